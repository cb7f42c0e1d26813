/*
 * Builds the main encyclopedia page in code: a title bar, a filter bar below it, and a list with a
 * loading view over the same area. onProgress posts what 1 and runs LoadFilterTask for the first
 * page. loadMore, driven by ScrollEndListener, runs RefreshDataTask for the next page. Both
 * workers fill the shared items list through queryParams and report to MainHandler, which updates
 * the views. The loading flag, set by loadMore and cleared by RefreshDataTask, stops loadMore from
 * starting a second next-page request while one is running.
 */
package com.dorvetra.baike.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.analytics.agent.PageTracker;
import com.dorvetra.baike.adapter.PageFactory;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.adapter.FooterListAdapter;
import com.dorvetra.park.rule.Progress;
import com.dorvetra.park.rule.RuleSet;
import com.dorvetra.park.ui.CloseConfirmView;
import com.dorvetra.park.ui.LoadingRetryListener;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.widget.FilterBar;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.play.PlayerState;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

/**
 *  
 *百科主页类
 *
 */
public class XingBaikeMainActivity extends BaseActivity {

	private RelativeLayout rootLayout;
	protected TitleBar titleBar;

	private LinearLayout filterLayout;
	LoadingView statusView;
	ListView listView;
	FooterListAdapter adapter;
	FilterBar filterView;

	/**
	 * Filled by LoadFilterTask on first need and kept for later reloads.
	 */
	RuleSet filterInfo;
	/**
	 * Query state passed to every page request; LoadFilterTask loads it from filterInfo before the
	 * first page.
	 */
	Progress queryParams;
	/**
	 * Receives each page fetched by the workers, which MainHandler then binds or appends.
	 */
	ArrayList items;
	
    private LoadingRetryListener retryListener = new RetryListener(this);
	
	MainHandler handler = new MainHandler(this); //处理加载完数据的操作

	private CloseConfirmView playerView;

	
	/**
	 * 延迟delay毫秒后加载筛选信息和首页内容
	 */
	void onProgress(int delay) {
		// Posting 1 first clears the list and shows the loading view. The delay is in milliseconds
		// and goes to Thread.sleep in the worker.
		this.handler.obtainMessage(1).sendToTarget();  //发送一个加载的message
		AppHost.executor.execute(new LoadFilterTask(this, delay));  // 执行加载百科首页内容的方法
		
	}
	
    /**
     * Used for back when AppConfig.isSupported() is true. It hides the player view if visible,
     * otherwise shows it with whether the player is playing; a null PlayerManager counts as not
     * playing.
     */
    private void toggleFloatingPlayer() {
        if (this.playerView.getVisibility() == View.VISIBLE) {
            this.playerView.hide();
        } else {
            PlayerManager mgr = PlayerManager.getInstance();
            this.playerView.showDialog(mgr != null && mgr.state == PlayerState.Playing);
        }
    }
    
    final void handleBackKey() {
        finishWithTransition(5);
    }
	
	
	private boolean loading = false;

	/**
	 * Synchronized so that a value written by RefreshDataTask on a worker thread is seen by
	 * loadMore on the UI thread.
	 */
	public synchronized void setLoading(boolean loading) {
		this.loading = loading;
	}

	public synchronized boolean isLoading() {
		return loading;
	}

	/**
	 * Serves as the filter lookup key in LoadFilterTask and as the offset set on queryParams.
	 */
	protected int getPageId() {
		return 208;
	}

	protected void loadMore() { //加载更多(实际上是底端刷新加载更多)
		// When a request is running, nothing happens. Otherwise, posting 4 shows the footer
		// loading row before RefreshDataTask starts.
		if (!isLoading()) {
			setLoading(true);
			handler.obtainMessage(4).sendToTarget(); //消息传递
			AppHost.executor.execute(new RefreshDataTask(this)); // 在子线程中执行RefreshDataTask
		}

	}
	
	@Override
	public String getPageTitle() {
		return "百科主页";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Context context = getApplicationContext();

		this.rootLayout = new RelativeLayout(context);
		this.rootLayout.setBackgroundColor(Color.WHITE);

		float temp = AppManager.getUniformScale(this);
		
		titleBar = TitleBar.createTitleBarByMode(this, rootLayout, temp, new MainTitleListener(this), true, 1);
		titleBar.setTitle("育儿百科"); //标题为育儿百科
		titleBar.setId(R.id.hometitleui);
		
		this.filterLayout = new LinearLayout(context); //筛选框布局
		filterLayout.setId(R.id.quality_menulayout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The filter layout sits below the title bar and the list below the filter layout, chained
		// through these ids.
		params.addRule(RelativeLayout.BELOW, R.id.hometitleui);
		filterLayout.setLayoutParams(params);
		rootLayout.addView(filterLayout);

		this.listView = new ListView(context); //listview
		listView.setDividerHeight(0);
		listView.setSelector(R.color.transparent);
		listView.setCacheColorHint(0xffffff);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.quality_menulayout);
		listView.setLayoutParams(params);
		rootLayout.addView(listView);

		this.statusView = LoadingView.attachTo(this, rootLayout, temp, retryListener); //创建一个loadview
		// The loading view reuses the list's params, so it covers the same area below the filters.
		statusView.setLayoutParams(params);

		filterView = new FilterBar(this, AppManager.getUniformScale(this));
		filterView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		filterLayout.addView(filterView);

		queryParams = new Progress(); // 查询参数
		queryParams.setOffset(getPageId());
		items = new ArrayList();
		adapter = new PageFactory(this, new XingBaikeCloseListener(this));

		this.setContentView(rootLayout);//加载布局
		// Scrolling to rest at the end of the list triggers loadMore.
		this.listView.setOnScrollListener(new ScrollEndListener(this)); // 对listview的滚动加载监听
		
		//增加播放控件
		this.playerView = CloseConfirmView.attachTo(rootLayout, this, AppManager.getUniformScale(this), AppConfig.createExitHandler(this));
		this.playerView.hide();
		
		// BaseActivity's onCreate runs only after the content view and all its views exist.
		super.onCreate(savedInstanceState);
		PlayingHintView.create(getApplicationContext(), this.rootLayout, AppManager.getUniformScale(this), 0, 0, 0,
                0);
		// The first load waits 150 ms in LoadFilterTask before its request.
		onProgress(150); //调用定义的加载方法
	}

	@Override
	protected void onDestroy() {
		// The adapter is removed as a download listener before the activity is destroyed.
		AppManager.getInstanceFor(this).getDownloadManager().removeListener(adapter);
		super.onDestroy();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is always consumed, since result stays true; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppConfig.isSupported()) this.toggleFloatingPlayer();
            else this.handleBackKey();
        } else result = super.onKeyDown(keyCode, event);
        return result;
    }
    
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Page end and pause are reported to both analytics services, mirroring onResume.
		PageTracker.onPageEnd(getPageName());
        PageTracker.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		PageTracker.onPageStart(getPageName());
        PageTracker.onResume(this);
		// A changed filter bar makes the first page reload at once, with onProgress(0) skipping
		// the delay.
		if (this.filterView.isChanged()) {
			this.onProgress(0);
		}
	}

}
