package com.dorvetra.dorvetra.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.ui.LoadingRetryListener;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.service.download.DownloadManager2;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.dorvetra.adapter.DownloadAdapter;
import com.dorvetra.dorvetra.book.BookRefreshList;
import com.dorvetra.dorvetra.listener.PurchaseCallback;
import com.dorvetra.dorvetra.storyitem.BookItemListener;

public class DorveTraSeriesActivity extends BaseActivity implements DownloadManager2 {
  /**
   * Passed as the first argument of the series request that SeriesLoadTask makes.
   */
  static final int TITLE_HEIGHT = ResourceTypeHelper.markAlbum(48);
  ListView seriesList;
    TitleBar titleBar;
    LoadingView loadingView;
  private RelativeLayout rootLayout;
    /**
     * Written by SeriesLoadTask on the executor thread before it posts code 1, then read by
     * SeriesHandler on the handler's thread.
     */
    BookRefreshList seriesBook;
    String seriesId;
    DownloadAdapter seriesAdapter;
  private ProgressDialog progressDialog = null;
  
  private BookItemListener seriesListener = new SeriesBookListener(this);
  private TitleBarListener titleListener = new SeriesTitleBarListener(this);
  private LoadingRetryListener loadingListener = new SeriesRefreshListener(this);
  
  SeriesHandler handler = new SeriesHandler(this);
  PurchaseCallback payListener = new SeriesPayListener(this);
  
  /**
   * Starts a series load. Message 0 clears the list and shows the spinner. The task then sleeps
   * for delay milliseconds and requests the series. onCreate passes 150 and a retry passes 0.
   */
  final void onProgress(int delay) {
    this.handler.sendEmptyMessage(0);
    AppHost.executor.execute(new SeriesLoadTask(this, delay));
  }

  // Lets the helper classes of this package reach the private progress dialog.
  static void callShowProgress(DorveTraSeriesActivity activity, String text, boolean animated) {
    activity.showProgress(text, animated);
  }

  /**
   * One reusable dialog that the user cannot cancel. Later calls only change its text and
   * indeterminate flag, and show it only if it is hidden.
   */
  private void showProgress(String text, boolean animated){

    if (this.progressDialog == null){
      this.progressDialog = new ProgressDialog(this);
    }

    this.progressDialog.setMessage(text);
    this.progressDialog.setIndeterminate(animated);
    this.progressDialog.setCancelable(false);

    if (!this.progressDialog.isShowing())
      this.progressDialog.show();
  }
  
  final void hideProgress(){
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
      this.progressDialog.dismiss();
  }



  @Override
  public void onDownloadRequested(String coverId, String coverName, String albumPath, int isDownloaded)
  {
    // Forwards the request unchanged to the app-wide download manager that seriesAdapter listens
    // to.
    AppManager.getInstanceFor(this).getDownloadManager().startDownload(coverId, coverName, albumPath, isDownloaded);
  }

  @Override
  public String getPageTitle()
  {
    return "";
  }

  /**
   * Both extras are optional. A missing or empty series id makes the activity show a long toast
   * and finish right after super.onCreate, with no views built and no listener registered. A
   * missing name becomes a placeholder title until SeriesHandler sets the loaded series title.
   */
  protected void onCreate(Bundle savedInstanceState) {
    Bundle extras = getIntent().getExtras();
    String seriesName;
    if (extras != null) {
      if (extras.containsKey("com.dorvetra.park.activity.TellStorySeriesActivity.INTENT_SERIESID")){
        this.seriesId = extras.getString("com.dorvetra.park.activity.TellStorySeriesActivity.INTENT_SERIESID");
      }
      if (extras.containsKey("com.dorvetra.park.activity.TellStorySeriesActivity.INTENT_SERIESNAME")) {
        seriesName = extras.getString("com.dorvetra.park.activity.TellStorySeriesActivity.INTENT_SERIESNAME");
      }else {
        seriesName = null;
      }
    }else {
      seriesName = null;
    }

    if ((this.seriesId == null) || ("".equals(this.seriesId))) {
      // super.onCreate must still run even though the activity finishes immediately afterwards.
      super.onCreate(savedInstanceState);
      Toast.makeText(this, "抱歉，当前页面数据错误，请重新获取！", Toast.LENGTH_LONG).show();
      finish();
    } else {
      String title = seriesName;
      if (seriesName == null) {
        title = "";        
      }
      // The null third argument means no tab-change listener, unlike the series adapter on the
      // main screen.
      this.seriesAdapter = new DownloadAdapter(this, this.seriesListener, null);
      this.seriesAdapter.getFooter().setState(false, null);
      Context context = getApplicationContext();
      this.rootLayout = new RelativeLayout(context);
      this.rootLayout.setBackgroundColor(Color.WHITE);

      // The content view is set before any children are added; views added to rootLayout
      // afterwards still appear because it is already the content.
      setContentView(this.rootLayout);

      this.titleBar = TitleBar.createTitleBar(this, this.rootLayout, AppManager.getUniformScale(this), this.titleListener, true);
      this.titleBar.setId(R.id.hometitleui);
      this.titleBar.setTitle(title);

      this.seriesList = new ListView(context);
      this.seriesList.setCacheColorHint(16777215);
      this.seriesList.setSelector(R.color.transparent);
      this.seriesList.setDividerHeight(0);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      // Places the list below the title bar; the loading view reuses these params so it covers the
      // same area.
      layoutParams.addRule(RelativeLayout.BELOW, this.titleBar.getId());
      this.seriesList.setLayoutParams(layoutParams);
      this.rootLayout.addView(this.seriesList);

      this.loadingView = LoadingView.attachTo(this, this.rootLayout, AppManager.getUniformScale(this), this.loadingListener);
      this.loadingView.setLayoutParams(layoutParams);
      PlayingHintView.create(this, this.rootLayout, AppManager.getUniformScale(this), 0, 0, 0, 0);
      
      super.onCreate(savedInstanceState);
      // The first load is delayed by 150 and is started before the adapter registers for download
      // updates.
      onProgress(150);
      AppManager.getInstanceFor(this).getDownloadManager().addListener(this.seriesAdapter);
    }
  }

  protected void onDestroy()
  {
    // Dismisses any open dialog and unregisters the adapter that onCreate added.
    hideProgress();
    AppManager.getInstanceFor(this).getDownloadManager().removeListener(this.seriesAdapter);
    super.onDestroy();
  }
  protected void onPause()
  {
    // Reports page end and pause to both analytics services; onResume mirrors these calls in
    // reverse.
    super.onPause();
    StatService.onPause(this);
    PageTracker.onPageEnd(getPageName());
    PageTracker.onPause(this);
  }

  protected void onResume() {
    super.onResume();
    StatService.onResume(this);
    PageTracker.onPageStart(getPageName());
	PageTracker.onResume(this);
  }
}
