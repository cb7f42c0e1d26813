/*
 * Shows one of two lists of group posts for the current user, picked by an int extra: posts the
 * user replied to (0, the default) or replies to the user's posts (1). onCreate builds the title
 * bar and wires the list's refresh and last-item listeners. It also picks the adapter for the type
 * and starts the first load with a 150 delay. onLoadMore and a tap on the failure view also call
 * onProgress, which sends message 1 to the handler and queues a load task on AppHost.executor.
 * Tapping a post row opens the topic detail page.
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
import com.dorvetra.group.adapter.LoadMoreListener2;
import com.dorvetra.group.adapter.MinePostAdapter;
import com.dorvetra.group.adapter.PostMeAdapter;
import com.dorvetra.group.model.PostItem;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

public class GroupMinePostActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,LoadMoreListener2{

	int contentType = 0;//0表示我回复的帖子列表,1表示回复我的帖子列表
	
	PullToRefreshListView listView;
	MinePostAdapter adapter;
	LoadingOverlay statusHelper;
	View failedView;
	private TextView failedText;
	
	ArrayList items;
	
	long lastTime;
	boolean loading = false;
	/**
	 * Synchronized so that checking and setting loading happen as one step. While loading is true,
	 * later calls do nothing, so taps and load-more events cannot queue a second task. The delay
	 * is 150 for the first load from onCreate and 0 for the other calls shown, and it is passed on
	 * to the task.
	 */
	synchronized private void onProgress(int delay) {
		if (false == loading) {
			loading = true;
			handler.sendEmptyMessage(1);
			AppHost.executor.execute(new GroupMinePostLoadTask(this, delay));
		}
	}
	
	private RelativeLayout rootLayout;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        rootLayout = (RelativeLayout)View.inflate(this,R.layout.group_layout_my, null);
        setContentView(rootLayout);
        
        Bundle bundle = getIntent().getExtras();
		// The key must match the one GroupMyTopicMainActivity puts. With no extras, or without
		// this key, contentType stays 0.
		if(bundle!=null && bundle.containsKey("com.dorvetra.group.activity.GroupMinePostActivity.INTENT_TYPE")){
			contentType = bundle.getInt("com.dorvetra.group.activity.GroupMinePostActivity.INTENT_TYPE");
		}

        String ctrTitle = null;
        if(contentType == 1){
        	ctrTitle = "回复我的";
        }
        else{
        	ctrTitle = "我回复的";
        }
        TitleBar ctrBar = new TitleBar(this, null);
        ctrBar.title = ctrTitle;
        ctrBar.setBackgroundColor(0xff8fa1c7);
        ctrBar.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this), TitleBar.barHeight));
        ((RelativeLayout)findViewById(R.id.group_my_title)).addView(ctrBar);
        
        items = new ArrayList();
		listView = (PullToRefreshListView)findViewById(R.id.group_my_lv_topic);
		listView.setVisibility(View.GONE);
		listView.setOnRefreshListener(new MinePostRefreshListener(this));
		listView.setOnLastItemVisibleListener(new GroupMinePostRefreshListener(this));
		// PostMeAdapter is stored in a MinePostAdapter field, so it must be a subtype. Both
		// adapters receive this activity as their load-more listener.
		if(contentType==1){
			adapter = new PostMeAdapter(this, this);
		}else{
			adapter = new MinePostAdapter(this, this);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		failedView = findViewById(R.id.group_my_ll_getfailed);
		failedText = (TextView) findViewById(R.id.group_my_tv_getfailed);
		failedView.setOnClickListener(this);

		// The overlay is attached to the root layout built above, so it covers the whole page.
		statusHelper = LoadingOverlay.attach(rootLayout, this);
		onProgress(150);
    }

    /**
     * Created by the field initializer, so it already exists when onCreate calls onProgress.
     */
    GroupMinePostHandler handler = new GroupMinePostHandler(this);
    /**
     * Reuses the failure view to show a message. Because that view is clickable, a tap on it also
     * triggers a reload through onClick.
     */
    void showEmptyMessage(String message) {
		failedText.setText(message);
		failedView.setVisibility(View.VISIBLE);
	}
    
	@Override
	public void onLoadMore() {
		onProgress(0);
	}

	@Override
	public String getPageTitle() {
		String reportPage = null;
		if(contentType == 1){
			reportPage = "圈子-回复我的";
		}
		else{
			reportPage = "圈子-我回复的";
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The row object comes from the parent's adapter at the given position. A null item, or
		// any item that is not a PostItem, is ignored.
		Adapter a = (Adapter) parent.getAdapter();
		Object o = a.getItem(position);
		if (o == null)
			return;
		if (o instanceof PostItem) {
			Intent i = new Intent(this, GroupTopicDetail.class);
			// The raw field of the post is used as the topic id for the detail page.
			String topicId = ((PostItem)o).raw;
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
    	// Attached again on every resume, so the field holds the newest overlay. On first start
    	// this runs right after the attach in onCreate.
    	statusHelper = LoadingOverlay.attach(rootLayout, this);
    	super.onResume();
    	StatService.onResume(this);
    	PageTracker.onPageStart(this.getPageName());
    	PageTracker.onResume(this);
    }
}
