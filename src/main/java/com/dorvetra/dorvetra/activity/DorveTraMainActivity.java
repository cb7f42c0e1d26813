package com.dorvetra.dorvetra.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.adapter.FooterListAdapter;
import com.dorvetra.park.adapter.TypedListAdapter;
import com.dorvetra.park.rule.Progress;
import com.dorvetra.park.rule.RuleSet;
import com.dorvetra.park.ui.CloseConfirmView;
import com.dorvetra.park.ui.LoadingRetryListener;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.widget.ParamHandler;
import com.dorvetra.park.widget.FilterBar;
import com.dorvetra.park.widget.MainTitleListener;
import com.dorvetra.park.widget.MainTitleView;
import com.dorvetra.service.download.DownloadManager2;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.play.PlayerState;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.dorvetra.adapter.DownloadAdapter;
import com.dorvetra.dorvetra.adapter.ScaledStoryAdapter;
import com.dorvetra.dorvetra.adapter.StoryAdapter;
import com.dorvetra.dorvetra.listener.PurchaseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DorveTraMainActivity extends BaseActivity implements DownloadManager2 {
  protected MainTitleView titleBar;

  private RelativeLayout rootLayout;

  private LinearLayout menuLayout;

  FilterBar dataView;

  ListView listView;

  LoadingView loadingView;

  private CloseConfirmView floatPlayer;

  FooterListAdapter offlineAdapter;

  TypedListAdapter downloadAdapter;

  FooterListAdapter seriesAdapter;

  /**
   * Filter data handed to the filter bar every time tab 1 is shown by refreshContent.
   */
  RuleSet bookList;

  ArrayList offlineBooks;

  ArrayList downloadBooks;

  /**
   * LinkedHashMap keeps the filter parameters in the order they were inserted.
   */
  HashMap filterParams = new LinkedHashMap();

  ArrayList seriesBooks;

  Progress bookFilter;

  Progress priceFilter;

  private ProgressDialog progressDialog;
  private MainTitleListener tabListener = new MainSearchCallback(this);

  private LoadingRetryListener loadingListener = new MainTabListener(this);
  protected ParamHandler pageListener = new DataLoadCallback(this);

  com.dorvetra.dorvetra.storyitem.BookItemListener bookListener = new MainBookItemListener(this);
  PurchaseCallback payListener = new MainPayCallback(this);

  @Override
  public String getPageTitle() {
    return "";
  }

  /**
   * Read and written only through the synchronized isLoading/setLoading pair. loadRemoteData and
   * loadRemoteSeries return at once while it is true, so no further remote load starts until
   * setLoading(false) is called.
   */
  private boolean loading = false;

  /**
   * Receives the status messages that the load methods post. It is created with the activity, so
   * the UI work it does runs on the activity's thread.
   */
  MainActivityHandler handler = new MainActivityHandler(this);
  /**
   * Clears every view from the menu row and any visible error first. It then shows a tab from
   * memory when its adapter has items, or loads it after the given delay when the adapter is
   * empty. Only tab 1 gets the filter bar added back, fed with bookList. Example:
   * refreshContent(0, 300) with an empty download adapter calls loadDownloadPage(300), which posts
   * (1, 0, 0). An index outside 0 to 2 leaves an empty menu and the list unchanged.
   */
  private void refreshContent(int tabIndex, int delay) {
    this.menuLayout.removeAllViews();
    this.loadingView.hideError();
    if (isOfflineTab(tabIndex)) {
      if (this.offlineAdapter.hasItems()) {
        this.listView.setAdapter(this.offlineAdapter);
      } else {
        loadOfflinePage(delay);
      }
    } else if (isDownloadTab(tabIndex)) {
      if (this.downloadAdapter.hasItems()) {
        this.listView.setAdapter(this.downloadAdapter);
      } else {
        loadDownloadPage(delay);
      }
    } else if (onProgress(tabIndex)) {
      this.dataView.setData(this.bookList);
      this.menuLayout.addView(this.dataView);
      if (this.seriesAdapter.hasItems()) {
        this.listView.setAdapter(this.seriesAdapter);
      } else {
        loadSeriesPage(delay);
      }
    }

  }

  // Lets the helper classes of this package reach the private members.
  static void callRefreshContent(DorveTraMainActivity activity, int tabIndex, int delay) {
    activity.refreshContent(tabIndex, delay);
  }

  static void callShowProgress(DorveTraMainActivity activity, String text, boolean animated) {
    activity.showProgress(text, animated);
  }

  /**
   * Tab 1 is the series tab with the filter bar; getDefaultTab returns this same index.
   */
  public boolean onProgress(int tabIndex)
  {
    return tabIndex == 1;
  }

  public int getDefaultTab() {
    return 1;
  }

  public boolean isOfflineTab(int tabIndex) {
    return tabIndex == 2;
  }

  /**
   * This page size of 48 sets the offset of both Progress filters in onCreate, with bookFilter's
   * offset going through ResourceTypeHelper.markAlbum first.
   */
  public int getPageSize() {
    return 48;
  }

  public synchronized boolean isLoading() {
    return this.loading;
  }

  public boolean isDownloadTab(int tabIndex) {
    return tabIndex == 0;
  }
  /**
   * Lazily creates one ProgressDialog and reuses it afterwards. A repeated call only updates the
   * message and the indeterminate flag, and shows the dialog only if it is hidden. The user cannot
   * cancel the dialog, so hideProgress must be called to close it.
   */
  private void showProgress(String text, boolean animated) {
    if (this.progressDialog == null) {
      this.progressDialog = new ProgressDialog(this);
    }

    this.progressDialog.setMessage(text);
    this.progressDialog.setIndeterminate(animated);
    this.progressDialog.setCancelable(false);

    if (!this.progressDialog.isShowing())
      this.progressDialog.show();
  }

  /**
   * Does nothing when no dialog was ever created or it is already hidden, which lets onDestroy
   * call it unconditionally.
   */
  final void hideProgress()
  {
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
      this.progressDialog.dismiss();
  }

  /**
   * The what=1 message names the tab in arg1: 1 here, 0 in loadDownloadPage and 2 in
   * loadOfflinePage. It is sent before the task is queued.
   */
  final void loadSeriesPage(int delay) {
    this.handler.obtainMessage(1, 1, 0).sendToTarget();
    AppHost.executor.execute(new FilterPageLoadTask(this, delay));
  }

  /**
   * Sets the flag before posting what=4 with arg1 1 and queuing PageLoadTask, so a second call
   * arriving before the flag is cleared returns without doing anything.
   */
  final void loadRemoteData() {
    if (!isLoading()) {
      setLoading(true);
      this.handler.obtainMessage(4, 1, 0).sendToTarget();
      AppHost.executor.execute(new PageLoadTask(this));
    }
  }

  final void loadDownloadPage(int delay) {
    this.handler.obtainMessage(1, 0, 0).sendToTarget();
    AppHost.executor.execute(new FilterLoadTask(this, delay));
  }

  /**
   * Same guard as loadRemoteData, but posts what=4 with arg1 2 and runs MainListLoadTask.
   */
  final void loadRemoteSeries() {
    if (!isLoading()) {
      setLoading(true);
      this.handler.obtainMessage(4, 2, 0).sendToTarget();
      AppHost.executor.execute(new MainListLoadTask(this));
    }
  }

  final void loadOfflinePage(int delay) {
    this.handler.obtainMessage(1, 2, 0).sendToTarget();
    AppHost.executor.execute(new AltFilterLoadTask(this, delay));
  }

  public synchronized void setLoading(boolean value) {
    this.loading = value;
  }

  @Override
  public void onDownloadRequested(String albumId, String title, String imagePath, int progress)
  {
    // Forwards the request unchanged to the app-wide download manager that the three adapters
    // listen to.
    AppManager.getInstanceFor(this).getDownloadManager().startDownload(albumId, title, imagePath, progress);
  }

  final void goBack() {
    finishWithTransition(5);
  }

  /**
   * Toggles the exit confirmation view. If the view is visible it is hidden. Otherwise its dialog
   * is shown, passing true only when a PlayerManager instance exists and its state is Playing.
   */
  private void handleBackPress() {
    if (this.floatPlayer.getVisibility() == View.VISIBLE) {
      this.floatPlayer.hide();
    } else {
      PlayerManager playerManager = PlayerManager.getInstance();
      this.floatPlayer.showDialog((playerManager != null) && (playerManager.state == PlayerState.Playing));
    }
  }

  /**
   * Builds the whole view tree in code before calling super.onCreate. The stacking is title bar,
   * then menuLayout placed BELOW the title id, then the list placed BELOW the menu id. The
   * filters, the three book lists and the three adapters are all created here. No tab content is
   * loaded in this method.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    Context context = getApplicationContext();
    this.rootLayout = new RelativeLayout(context);
    this.rootLayout.setBackgroundColor(Color.WHITE);
    float f = AppManager.getUniformScale(this);
    this.titleBar = MainTitleView.create(this, this.rootLayout, f, this.tabListener);
    this.titleBar.setId(R.id.hometitleui);
    this.menuLayout = new LinearLayout(context);
    this.menuLayout.setId(R.id.quality_menulayout);
    RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    menuParams.addRule(RelativeLayout.BELOW, R.id.hometitleui);
    this.menuLayout.setLayoutParams(menuParams);
    this.rootLayout.addView(this.menuLayout);
    this.listView = new ListView(context);
    this.listView.setDividerHeight(0);
    this.listView.setSelector(R.color.transparent);
    this.listView.setCacheColorHint(16777215);
    RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    listParams.addRule(RelativeLayout.BELOW, R.id.quality_menulayout);
    this.listView.setLayoutParams(listParams);
    this.rootLayout.addView(this.listView);
    this.loadingView = LoadingView.attachTo(this, this.rootLayout, f, this.loadingListener);
    // Reuses listParams, so the loading view occupies exactly the list's area below the menu row.
    this.loadingView.setLayoutParams(listParams);
    this.dataView = new FilterBar(this, AppManager.getUniformScale(this));
    this.dataView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    this.priceFilter = new Progress();
    this.priceFilter.setOffset(getPageSize());
    this.bookFilter = new Progress();
    this.bookFilter.setOffset(ResourceTypeHelper.markAlbum(getPageSize()));
    this.offlineBooks = new ArrayList();
    this.downloadBooks = new ArrayList();
    this.seriesBooks = new ArrayList();
    // One tab-change listener is shared by the offline adapter and the series adapter.
    MainTabChangeListener tabChangeListener = new MainTabChangeListener(this);
    this.offlineAdapter = new ScaledStoryAdapter(this, tabChangeListener);
    this.downloadAdapter = new StoryAdapter(this, this.pageListener);
    this.seriesAdapter = new DownloadAdapter(this, this.bookListener, tabChangeListener);
    setContentView(this.rootLayout);
    this.listView.setOnScrollListener(new EndlessScrollListener(this));
    // The exit confirmation view starts hidden; handleBackPress is what shows or hides it later.
    this.floatPlayer = CloseConfirmView.attachTo(this.rootLayout, this, AppManager.getUniformScale(this), AppConfig.createExitHandler(this));
    this.floatPlayer.hide();
    super.onCreate(savedInstanceState);
    AppManager.getInstanceFor(this).getDownloadManager().addListener(this.downloadAdapter);//注册监听
    // Each adapter registered here must be removed again in onDestroy.
    AppManager.getInstanceFor(this).getDownloadManager().addListener(this.seriesAdapter);
    AppManager.getInstanceFor(this).getDownloadManager().addListener(this.offlineAdapter);

    this.titleBar.updateInfo("", 0, "", "", "");
    PlayingHintView.create(getApplicationContext(), this.rootLayout, AppManager.getUniformScale(this), 0, 0, 0, 0);
  }

  protected void onDestroy()
  {
    // Dismisses any open dialog first, then unregisters the same three adapters that onCreate
    // added to the download manager.
    hideProgress();
    AppManager.getInstanceFor(this).getDownloadManager().removeListener(this.downloadAdapter);
    AppManager.getInstanceFor(this).getDownloadManager().removeListener(this.seriesAdapter);
    AppManager.getInstanceFor(this).getDownloadManager().removeListener(this.offlineAdapter);
    super.onDestroy();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean flag;
    // Back is always consumed by returning true, whichever branch handles it. Every other key goes
    // to the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (AppConfig.isSupported())
        handleBackPress();
      else
        goBack();
      flag = true;
    } else {
      flag = super.onKeyDown(keyCode, event);
    }
    return flag;
  }

  @Override
  public void onPause() {
	  super.onPause();
	  StatService.onPause(this);
	  PageTracker.onPageEnd(getPageName());
	  PageTracker.onPause(this);
  }

  public void onResume() {
    super.onResume();
    StatService.onResume(this);
    PageTracker.onPageStart(getPageName());
	PageTracker.onResume(this);
    // On resume, tab 1 reloads immediately (delay 0) when the filter bar reports it needs a
    // reload. Otherwise, a visible error triggers the same retry the loading view offers.
    int i = this.titleBar.getSelectedIndex();
    if ((onProgress(i)) && (this.dataView.needsReload())) {
      loadSeriesPage(0);
    } else if (this.loadingView.isErrorVisible())
      this.loadingListener.onRetry();
  }
}
