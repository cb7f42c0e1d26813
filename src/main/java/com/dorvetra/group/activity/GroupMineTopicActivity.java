/*
 * Shows the topics the user published (type 0, the default) or collected (type 1), picked by an
 * int extra and sharing one MyTopicAdapter. Setup and loading follow the same pattern as the post
 * list: onProgress is guarded by a synchronized loading flag, sends message 1 to the handler and
 * queues a GroupMineTopicLoadTask. The adapter calls back through TopicActionListener. A footer
 * click loads more, a topic click opens the topic detail, and a group click opens the group
 * detail. A plain row tap on a Post also opens its topic.
 */
package com.dorvetra.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvetra.group.adapter.MyTopicAdapter;
import com.dorvetra.group.adapter.TopicActionListener;
import com.dorvetra.group.model.Post;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

public class GroupMineTopicActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,TopicActionListener{

	int contentType = 0;//0表示我发布的话题列表,1表示我收藏的话题列表
	
	PullToRefreshListView listView;
	MyTopicAdapter adapter;
	LoadingOverlay statusHelper;
	View failedView;
	private TextView failedText;
	
	ArrayList items;
	
	boolean loading = false;
	/**
	 * Check and set of loading happen under the activity's lock. Once loading is true, further
	 * footer clicks and failure-view taps queue nothing.
	 */
	synchronized private void onProgress(int delay) {
		if (false == loading) {
			loading = true;
			handler.sendEmptyMessage(1);
			AppHost.executor.execute(new GroupMineTopicLoadTask(this, delay));
		}
	}
	
	private RelativeLayout rootLayout;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        rootLayout = (RelativeLayout)View.inflate(this,R.layout.group_layout_my, null);
        setContentView(rootLayout);
        
        Bundle bundle = getIntent().getExtras();
		// This key names GroupMyTopicActivity, not this class, and must stay the same string that
		// GroupMyTopicMainActivity writes. Otherwise every launch falls back to type 0.
		if(bundle!=null && bundle.containsKey("com.dorvetra.group.activity.GroupMyTopicActivity.Intent_CONTENT_TYPE")){
			contentType = bundle.getInt("com.dorvetra.group.activity.GroupMyTopicActivity.Intent_CONTENT_TYPE");
		}

        String ctrTitle = null;
        if(contentType == 1){
        	ctrTitle = "我收藏的";
        }
        else{
        	ctrTitle = "我发布的";
        }
        TitleBar ctrBar = new TitleBar(this, null);
        ctrBar.title = ctrTitle;
        ctrBar.setBackgroundColor(0xff8fa1c7);
        ctrBar.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this), TitleBar.barHeight));
        ((RelativeLayout)findViewById(R.id.group_my_title)).addView(ctrBar);

        items = new ArrayList();
		listView = (PullToRefreshListView)findViewById(R.id.group_my_lv_topic);
		listView.setVisibility(View.GONE);
		listView.setOnRefreshListener(new GroupMineTopicPullListener(this));
		listView.setOnLastItemVisibleListener(new GroupMineTopicRefreshListener(this));
		
		// One adapter serves both types; contentType only changes the title and the reported page
		// name.
		adapter = new MyTopicAdapter(this, this);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		failedView = findViewById(R.id.group_my_ll_getfailed);
		failedText = (TextView) findViewById(R.id.group_my_tv_getfailed);
		failedView.setOnClickListener(this);

		statusHelper = LoadingOverlay.attach(rootLayout, this);
		onProgress(150);
    }

    /**
     * Initialized with the fields, before onCreate runs, because onCreate's first onProgress call
     * posts to it.
     */
    GroupMineTopicHandler handler = new GroupMineTopicHandler(this);
    /**
     * Shows the message in the tappable failure view, whose click handler retries the load.
     */
    final void showEmptyMessage(String message) {
		failedText.setText(message);
		failedView.setVisibility(View.VISIBLE);
	}
    
	@Override
	public void onFooterClick() {
		onProgress(0);
	}
	
	@Override
	public void onTopicClick(String topicId) {
		Intent i = new Intent(this, GroupTopicDetail.class);
		i.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", topicId);
		startActivity(i);
	}

	@Override
	public void onGroupClick(String groupId) {
		// The group id goes under a key that has no class name in it, unlike the topic key.
		Intent i = new Intent(this, GroupDetailActivity.class);
		i.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", groupId);
		startActivity(i);
	}

	@Override
	public String getPageTitle() {
		String reportPage = null;
		if(contentType == 1){
			reportPage = "圈子-我收藏的";
		}
		else{
			reportPage = "圈子-我发布的";
		}
		return reportPage;
	}
    
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	if(id == R.id.group_my_ll_getfailed){
    		onProgress(0);
    	}
    } 
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
    	// The item is looked up through the parent's adapter. Rows that are null or not Post are
    	// ignored.
    	Adapter a = (Adapter) parent.getAdapter();
	 	Object o = a.getItem(position);
		if (o == null)
			return;
		if (o instanceof Post) {
				Intent i = new Intent(this, GroupTopicDetail.class);
				String topicId = ((Post)o).getTopicId();
				i.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", topicId);
				startActivity(i);
		}
	}

	@Override
    protected void onPause() {
    	super.onPause();
    	StatService.onPause(this);
    	PageTracker.onPageEnd(this.getPageName());
    	PageTracker.onPause(this);
    }
    
    @Override
    protected void onResume() {
    	// Re-attached on each resume, replacing the overlay stored in onCreate.
    	statusHelper = LoadingOverlay.attach(rootLayout, this);
    	super.onResume();
    	StatService.onResume(this);
    	PageTracker.onPageStart(this.getPageName());
    	PageTracker.onResume(this);
    }
}
