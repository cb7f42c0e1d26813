/*
 * Builds the main screen in code: a title bar at the top, a bottom tab bar, a content FrameLayout
 * between them that holds the current Refreshable fragment, a loading overlay over the same area,
 * a header banner, a playing hint and an exit confirmation view. currentFragment is the shared
 * state: showCurrentFragment reads its type to set header and title visibility, then swaps it into
 * the container. Fragments report attach, detach and errors back, and only reports from the
 * current fragment change the overlay. The search, navigation, menu and retry listeners are built
 * with this activity. When AppConfig.isSupported() is true, onCreate starts HuibenMainActivity
 * instead of showing the first fragment.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.data.UserInfo;
import com.dorvetra.huiben.R;
import com.dorvetra.huiben.activity.HuibenMainActivity;
import com.dorvetra.park.fragment.HomeGroupFragment;
import com.dorvetra.park.fragment.HomeLeyuanFragment;
import com.dorvetra.park.fragment.HomeMineFragment;
import com.dorvetra.park.fragment.HomeTodayFragment;
import com.dorvetra.park.fragment.Refreshable;
import com.dorvetra.park.ui.BottomTabBar;
import com.dorvetra.park.ui.BottomTabListener;
import com.dorvetra.park.ui.CloseConfirmView;
import com.dorvetra.park.ui.LoadingRetryListener;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.LoginIncentiveView;
import com.dorvetra.park.ui.ParkBannerView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.service.download.DownloadManager2;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.play.PlayerState;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;

public class HomeActivity extends BaseFragmentActivity implements DownloadManager2{

	private BottomTabBar bottomBar;
	private TitleBar titleBar;
	private ProgressDialog progressDialog;
	private CloseConfirmView miniPlayer = null;
	private LoadingView drawer;
	private ParkBannerView headerView;
	private RelativeLayout rootLayout;
	private FrameLayout contentContainer;

	/**
	 * Set in onCreate and cleared in onDestroy, so both static getters return null outside that
	 * span.
	 */
	private static HomeActivity instance = null;
	public static Activity getInstance(){
		return instance;
	}
	
	public static Context getContext(){
		return instance == null ? null : instance.getApplicationContext();
	}
	
	/**
	 * It must also be a support Fragment, because showCurrentFragment casts it to one.
	 */
	Refreshable currentFragment;

	/**
	 * 显示当前活动页面
	 */
	final void showCurrentFragment() {
		// Only HomeTodayFragment shows the header banner and the title bar, and the other three
		// types hide both. An unrecognized type gets an empty title, a hidden header and a visible
		// title bar.
		String title = null;
		boolean visible = false, titleBarVisible = true;
		if(currentFragment instanceof HomeLeyuanFragment){
			visible = false;
			titleBarVisible = false;
			title = "学习乐园";
		} else if(currentFragment instanceof HomeTodayFragment){
			visible = true;
			titleBarVisible = true;
			title = "每日推荐";
		} else if(currentFragment instanceof HomeGroupFragment){
			visible = false;
			titleBarVisible = false;
			title = "圈子";
		} else if(currentFragment instanceof HomeMineFragment){
			visible = false;
			titleBarVisible = false;
			title = "我";
		}
		if(title == null)
			title = "";
		if(visible){
			refreshUserHeader();
			headerView.setVisibility(View.VISIBLE);
		}else{
			headerView.setVisibility(View.GONE);
			titleBar.setTitle(title);
		}
		if(titleBarVisible)
			titleBar.setVisibility(View.VISIBLE);
		else
			titleBar.setVisibility(View.GONE);
		// Clears any error left by the previous fragment before its replacement loads.
		drawer.hideError();
		// commitAllowingStateLoss lets the swap go through even after state has been saved, where
		// a plain commit would throw.
		getSupportFragmentManager().beginTransaction().replace(R.id.homecontentview, (Fragment)currentFragment).commitAllowingStateLoss();
	}
	
	/**
	 * 搜索处理
	 */
	private TitleBarListener titleListener = new HomeSearchListener(this);
	/**
	 * 导航处理
	 */
	private BottomTabListener bottomListener = new HomeNavListener(this);
	
	/**
	 * 处理用户返回
	 */
	private void handleBack() {
		// Back toggles the exit view: it hides it if shown, or else shows it and passes whether
		// the player is Playing, treating a missing player as not playing.
		if(miniPlayer.getVisibility() == View.VISIBLE)
			miniPlayer.hide();
		else {
			PlayerManager instance = PlayerManager.getInstance();
			miniPlayer.showDialog(instance != null && instance.state == PlayerState.Playing);
		}
	}
	
	/**
	 * 刷新器显示加载
	 */
	public void showLoading(String message) {
		// The dialog is created lazily once and reused. It cannot be cancelled by the user, so
		// dismissLoading must close it.
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		if(!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	/**
	 * 从刷新器回调关闭加载显示
	 */
	public void dismissLoading() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * equals against currentFragment drops callbacks from fragments that have been replaced;
	 * fragment must be non-null.
	 */
	public void onFragmentAttached(Refreshable fragment) {
		if(fragment.equals(currentFragment)) {
			drawer.hideLoading();
		}
	}

	/**
	 * A detach of the current fragment shows the overlay spinner again until a matching attach
	 * hides it.
	 */
	public void onFragmentDetached(Refreshable fragment) {
		if(fragment.equals(currentFragment)) {
			drawer.showLoading(null);
		}
	}
	
	public void onFragmentProgress(Refreshable fragment, String error) {
		if(fragment.equals(currentFragment)) {
			drawer.showError(error);
		}
	}
	
	private LoadingRetryListener playerListener = new HomeFragmentRefresher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screen stays on for as long as this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		instance = this;
		Context context = getApplicationContext();
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(Color.WHITE);
		setContentView(rootLayout);

		//标题栏
		titleBar = TitleBar.createTitleBarWithSearch(this, rootLayout, AppManager.getUniformScale(this), titleListener, false, false);
		// The ids let the RelativeLayout rules below place the content between the title and
		// bottom bars.
		titleBar.setId(R.id.hometitleui);
		//底部导航条
		bottomBar = BottomTabBar.attachTo(this, rootLayout, AppManager.getWidthScale(this), bottomListener);
		bottomBar.setId(R.id.homebottmui);
		
		//主内容区
		contentContainer = new FrameLayout(context);
		contentContainer.setId(R.id.homecontentview);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		p.addRule(RelativeLayout.BELOW, titleBar.getId());
		p.addRule(RelativeLayout.ABOVE, bottomBar.getId());
		contentContainer.setLayoutParams(p);
		rootLayout.addView(contentContainer);
		//转菊花容器
		drawer = LoadingView.attachTo(this, rootLayout, AppManager.getUniformScale(this), playerListener);
		// The same params as the content container, so the overlay covers exactly the fragment
		// area.
		drawer.setLayoutParams(p);
		//惊喜头像
		headerView = new ParkBannerView(context, AppManager.getUniformScale(this), new HomeMenuListener(this), false);
		headerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerView.getRealHeight()));
		// Added after the container and overlay, so the banner draws above them when visible.
		rootLayout.addView(headerView);
		
		//播放提示
		PlayingHintView.create(getApplicationContext(), rootLayout, AppManager.getUniformScale(this), 0, 0, 0, R.id.homebottmui);
		
		//创建退出提示
		miniPlayer = CloseConfirmView.attachTo(rootLayout, this, AppManager.getUniformScale(this), AppConfig.createExitHandler(this));
		// It starts hidden, and handleBack shows or hides it.
		miniPlayer.hide();
		
		// Daily recommendations is the default tab.
		currentFragment = new HomeTodayFragment();
		super.onCreate(savedInstanceState);

		Intent target = null;
		if(AppConfig.isSupported())
			target = new Intent(context, HuibenMainActivity.class);
			
		if(target != null)
			startActivity(target);
		else
			showCurrentFragment();
	}
	/**
	 * Fills the banner with the user's display name, age text and an icon URL made by substituting
	 * user.city into a template. With no account it shows placeholders and an empty URL.
	 */
	public void refreshUserHeader() {
		UserInfo user = AppManager.account;
		if(user != null){
			String name = user.getDisplayName();
			String desc = user.getAgeText();
			headerView.setContent(name, desc, "http://icons.example/sto/icon/c/${orid}.jpg".replace("${orid}", user.city));
		}else
			headerView.setContent("未登录", "宝宝-未设置年龄", "");
	}

	@Override
	protected void onDestroy(){
		// The dialog is dismissed and the static instance cleared before the manager is released
		// and the activity torn down.
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		instance = null;
		AppManager manager = AppManager.getInstanceFor(this);
		manager.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so the activity only closes through the exit view's
		// handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
	        return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		// A pending section id above 0 shows the incentive popup once, then is reset to 0 so later
		// resumes skip it.
		if(!AppConfig.isSupported()){
			int i = AppManager.getInstanceFor(this).getSectionId();
			if(i > 0){
				LoginIncentiveView.show(HomeActivity.this, rootLayout, AppManager.getWidthScale(HomeActivity.this), null, i, "星币", AppManager.getInstanceFor(this).getSectionName());
				AppManager.getInstanceFor(this).setSection(0, null);
			}
		}
		super.onResume();
		StatService.onResume(this);
		PageTracker.onResume(this);
		// If the overlay still shows an error when the activity returns, the load is retried
		// automatically.
		if(drawer.isErrorVisible()){
			playerListener.onRetry();
		}
	}
    
	@Override
	public void onDownloadRequested(String id, String name, String url, int type) {
		AppManager.getInstanceFor(this).getDownloadManager().startDownload(id, name, url, type);
	}
}
