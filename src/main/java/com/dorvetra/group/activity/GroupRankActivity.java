/*
 * Shows a group's ranking list for a group id passed as a string extra, and finishes the page when
 * that extra is missing. The page reuses the "my" list layout with pull-to-refresh turned off and
 * no item click handler. onProgress has no loading guard: each call sends message 1 to the handler
 * and queues a GroupRankLoadTask. The first load runs with a 150 delay from onCreate, and later
 * ones with 0 from onLoadMore or a tap on the failure view.
 */
package com.dorvetra.group.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvetra.group.adapter.LoadMoreListener2;
import com.dorvetra.group.adapter.RankAdapter;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

public class GroupRankActivity extends BaseActivity implements View.OnClickListener,LoadMoreListener2{

	String groupId;
	
	PullToRefreshListView listView;
	RankAdapter adapter;
	
	LoadingOverlay statusHelper;
	View failedView;
	private TextView failedText;
	
	ArrayList items;
	
	/**
	 * Every call queues a task, so repeated taps on the failure view each start a load.
	 */
	private void onProgress(int delay) {
			handler.sendEmptyMessage(1);
			AppHost.executor.execute(new GroupRankLoadTask(this, delay));
	}
	
	private RelativeLayout rootLayout;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        rootLayout = (RelativeLayout)View.inflate(this,R.layout.group_layout_my, null);
        setContentView(rootLayout);
        Bundle bundle = getIntent().getExtras();
		if(bundle!=null && bundle.containsKey("com.dorvetra.group.activity.GroupRankActivity.INTENT_GROUPID")){
			// The id is read as a string, matching the string extra the group pages use.
			groupId = bundle.getString("com.dorvetra.group.activity.GroupRankActivity.INTENT_GROUPID");
		}
		else{
			//bundle没有groupId，关闭页面
			finish();
		}

        String ctrTitle = "明星榜";
        TitleBar ctrBar = new TitleBar(this, null);
        ctrBar.title = ctrTitle;
        ctrBar.setBackgroundColor(0xff8fa1c7);
        ctrBar.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this), TitleBar.barHeight));
        ((RelativeLayout)findViewById(R.id.group_my_title)).addView(ctrBar);

        items = new ArrayList();
		listView = (PullToRefreshListView)findViewById(R.id.group_my_lv_topic);
		// Pull-to-refresh is disabled because the ranking is loaded in full. Reloading happens
		// only through onLoadMore() or a tap on the failure view.
		listView.setMode(Mode.DISABLED);
		// The adapter is given the activity's items list itself, so both refer to the same list.
		adapter = new RankAdapter(this, items);
		
		listView.setAdapter(adapter);
		// Hidden at start; the list stays gone here even after the adapter is set.
		listView.setVisibility(View.GONE);
		
		failedView = findViewById(R.id.group_my_ll_getfailed);
		failedText = (TextView) findViewById(R.id.group_my_tv_getfailed);
		failedView.setOnClickListener(this);

		statusHelper = LoadingOverlay.attach(rootLayout, this);
		onProgress(150);
    }

    /**
     * Initialized with the fields, so onCreate's first onProgress call can post to it.
     */
    GroupRankHandler handler = new GroupRankHandler(this);
    /**
     * Puts the message into the failure view, and tapping that view retries the load through
     * onClick.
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
		String reportPage = "圈子-明星榜";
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
    protected void onPause() {
    	super.onPause();
    	StatService.onPause(this);
    	PageTracker.onPageEnd(this.getPageName());
    	PageTracker.onPause(this);
    }
    
    @Override
    protected void onResume() {
    	// Attached again on each resume, which replaces the overlay reference set in onCreate.
    	statusHelper = LoadingOverlay.attach(rootLayout, this);
    	super.onResume();
    	StatService.onResume(this);
    	PageTracker.onPageStart(this.getPageName());
    	PageTracker.onResume(this);
    }
}
