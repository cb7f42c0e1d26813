/*
 * Builds a tabbed list screen in code: a title bar, a menu strip under it, and a list that shows
 * one of three adapters (quality, topic, book) depending on the selected tab. Subclasses supply
 * the tab tests, type codes, adapters and intent parsing. refreshPage either reattaches an adapter
 * that already has rows or starts one of the load methods. Each load method posts message 1 to the
 * activity's handler and hands a task to AppHost.executor. A synchronized loading flag keeps
 * startLoading from starting a second refresh while one is running. The three adapters are
 * registered as download listeners in onCreate and removed in onDestroy.
 */
package com.dorvetra.park.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.park.adapter.FooterListAdapter;
import com.dorvetra.park.adapter.SectionListAdapter;
import com.dorvetra.park.adapter.TypedListAdapter;
import com.dorvetra.park.rule.Progress;
import com.dorvetra.park.rule.RuleSet;
import com.dorvetra.park.ui.CloseConfirmView;
import com.dorvetra.park.ui.LoadingRetryListener;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.widget.CatalogChangeLine;
import com.dorvetra.park.widget.OnIndexSelectedListener;
import com.dorvetra.park.widget.FilterBar;
import com.dorvetra.park.widget.ParamHandler;
import com.dorvetra.park.widget.MainTitleView;
import com.dorvetra.park.widget.MainTitleListener;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.play.PlayerState;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypeHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class BaseXbMainActivity extends BaseActivity {

    /**
     * Strip offered on the quality tab; refreshPage adds it to menuLayout only when itemMap has
     * more than one entry.
     */
    protected CatalogChangeLine filterBar;
    /**
     * Header put into menuLayout on book tabs; onResume calls its refresh() to decide whether to
     * reload books.
     */
    FilterBar headerView;
    ListView listView;
    LoadingView loadingView;
    TypedListAdapter topicAdapter;
    RuleSet pageData;
    /**
     * Drives the quality tab's filter strip: a single entry or none means there is nothing to
     * switch between, so the strip is not shown.
     */
    LinkedHashMap itemMap;
    ArrayList selectedList;

    SectionListAdapter qualityAdapter;
    LinearLayout menuLayout;

    ArrayList itemList;

    private CloseConfirmView playerBar;
    private RelativeLayout rootLayout;
    Progress pageConfig;
    FooterListAdapter bookAdapter;

    public MainTitleView titleBar;
    /**
     * The listener fields are created with the instance, so they already exist when onCreate
     * passes them to the views.
     */
    private MainTitleListener titleListener=new MainActivityListener(this);
    private LoadingRetryListener refreshListener=new MainTabSelectListener(this);
    /**
     * Read and written only through the synchronized isLoading and setLoading.
     */
    private boolean loading=false;
    protected ParamHandler pageListener=new MainFilterCallback(this);
    private OnIndexSelectedListener filterListener=new MainItemSelectListener(this);

    /**
     * Rebuilds the strip under the title for the tab at tabIndex. If that tab's adapter already has rows it is
     * reattached; otherwise a load starts after delay ms. The menu is cleared first so views
     * from the previous tab never stay on screen.
     */
    void refreshPage(int tabIndex, int delay) {
        this.menuLayout.removeAllViews();
        this.loadingView.hideError();
        if (isQualityPage(tabIndex)) {
            if (this.qualityAdapter.hasItems()) {
                this.listView.setAdapter(this.qualityAdapter);
                // For example, with two entries in itemMap the strip is added; with one, the list
                // is shown without it.
                if (this.itemMap.size() > 1) {
                    this.menuLayout.addView(this.filterBar);
                    return;
                }
                return;
            }
            loadQualities(delay);
        } else if (isTopicPage(tabIndex)) {
            if (this.topicAdapter.hasItems()) {
                this.listView.setAdapter(this.topicAdapter);
            } else {
                loadTopics(delay);
            }
        } else if (onProgress(tabIndex)) {
            // The header gets the current pageData on every book-tab switch, even when the rows
            // are reused.
            this.headerView.setData(this.pageData);
            this.menuLayout.addView(this.headerView);
            if (this.bookAdapter.hasItems()) {
                this.listView.setAdapter(this.bookAdapter);
            } else {
                loadBooks(delay);
            }
        }
    }
    /**
     * The argument is the delay passed from refreshPage and goes only to the task. The message
     * carries the book type code as its first argument.
     */
    final void loadBooks(int i) {
        handler.obtainMessage(1, getBookType(), 0).sendToTarget();
        AppHost.executor.execute(new MainDelayedLoadTask(this, i));
    }

    final void loadTopics(int i) {
        handler.obtainMessage(1, getTopicType(), 0).sendToTarget();
        AppHost.executor.execute(new MainDelayedHeaderLoadTask(this, i));
    }

    /**
     * Same pattern as loadBooks, but with the quality type and a different task.
     */
    final void loadQualities(int i) {
        handler.obtainMessage(1, getQualityType(), 0).sendToTarget();
        AppHost.executor.execute(new MainDelayedFooterLoadTask(this, i));
    }

    final void goBack() {
        // Finishes with transition code 5; onKeyDown uses this when AppConfig.isSupported() is
        // false.
        finishWithTransition(5);
    }
    MainActivityHandler handler=new MainActivityHandler(this);

    /**
     * On back, a visible player bar is hidden and nothing else happens. Otherwise the dialog
     * opens, flagged true only when a PlayerManager instance exists and its state is Playing.
     */
    private void togglePlayer() {
        boolean playing = true;
        if (this.playerBar.getVisibility() == View.VISIBLE) {
            this.playerBar.hide();
            return;
        }
        PlayerManager instance=PlayerManager.getInstance();
        if (instance == null || instance.state != PlayerState.Playing) {
            playing = false;
        }
        this.playerBar.showDialog(playing);
    }

    public abstract int getPageType();

    public abstract void parseIntent(Intent intent);

    public synchronized void setLoading(boolean on){
        loading=on;
    }

    public abstract boolean onProgress(int i);

    public abstract void initData();

    public synchronized boolean isLoading() {
        return loading;
    }

    /**
     * Check then set: once setLoading(true) runs, later calls do nothing until something calls
     * setLoading(false). The message uses code 4 with the book type, unlike the code 1 used by the
     * load methods.
     */
    public void startLoading() {
        if(!isLoading()){
            setLoading(true);
            handler.obtainMessage(4,getBookType(),0).sendToTarget();
            AppHost.executor.execute(new MainRefreshTask(this));
        }
    }

    public SectionListAdapter getQualityAdapter() {
        return qualityAdapter;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        Context context=this.getApplicationContext();
        // Runs before any view is built, so subclasses can read intent extras that getPageType and
        // the create methods may depend on.
        parseIntent(getIntent());
        rootLayout=new RelativeLayout(context);
        rootLayout.setBackgroundColor(0xffffffff);
        float uniformScale=AppManager.getUniformScale(this);
        titleBar=MainTitleView.create(this, rootLayout, uniformScale, titleListener);
        titleBar.setId(R.id.hometitleui);
        this.menuLayout=new LinearLayout(context);
        this.menuLayout.setId(R.id.quality_menulayout);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Views stack through RelativeLayout.BELOW rules: the title, then menuLayout under it,
        // then the list under menuLayout. The ids set above must be in place before these rules
        // refer to them.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.hometitleui);
        this.menuLayout.setLayoutParams(layoutParams);
        rootLayout.addView(menuLayout);
        this.listView=new ListView(context);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        listView.setCacheColorHint(0xffffff);
        RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        p.addRule(RelativeLayout.BELOW, R.id.quality_menulayout);
        listView.setLayoutParams(p);
        rootLayout.addView(listView);
        this.loadingView=LoadingView.attachTo(this, rootLayout, uniformScale,refreshListener);
        // Uses the list's own layout params, so the loading view covers exactly the list area
        // below the menu strip.
        loadingView.setLayoutParams(p);
        this.headerView = new FilterBar(this,AppManager.getUniformScale(this));
        this.headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        filterBar = new CatalogChangeLine(this, uniformScale,filterListener);
        filterBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        pageConfig=new Progress();
        int type=getPageType();
        // Page types 64 and 80 go through ResourceTypeHelper.markAlbum before being used as the
        // offset; every other type is stored as is.
        if (type!=64 && type!=80)pageConfig.setOffset(type);
        else pageConfig.setOffset(ResourceTypeHelper.markAlbum(type));
        itemMap=new LinkedHashMap();
        this.itemList = new ArrayList();
        this.selectedList = new ArrayList();
        // The three adapters are created only after the collections above exist.
        qualityAdapter=createQualityAdapter();
        topicAdapter=createTopicAdapter();
        bookAdapter=createBookAdapter();
        setContentView(rootLayout);
        listView.setOnScrollListener(new MainScrollListener(this));
        playerBar=CloseConfirmView.attachTo(rootLayout, this, AppManager.getUniformScale(this),AppConfig.createExitHandler(this));
        playerBar.hide();
        // The superclass onCreate runs only after the content view and player bar are in place.
        super.onCreate(savedInstanceState);
        // Adapters are registered before initData runs; onDestroy removes these same three
        // adapters.
        AppManager.getInstanceFor(this).getDownloadManager().addListener(qualityAdapter);
        AppManager.getInstanceFor(this).getDownloadManager().addListener(topicAdapter);
        AppManager.getInstanceFor(this).getDownloadManager().addListener(bookAdapter);
        initData();
        PlayingHintView.create(this.getApplicationContext(),this.rootLayout,AppManager.getUniformScale(this),0,0,0,0);
    }

    @Override protected void onDestroy(){
        AppManager.getInstanceFor(this).getDownloadManager().removeListener(qualityAdapter);
        AppManager.getInstanceFor(this).getDownloadManager().removeListener(topicAdapter);
        AppManager.getInstanceFor(this).getDownloadManager().removeListener(bookAdapter);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is always consumed here. AppConfig.isSupported() chooses between the player bar and
        // closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(AppConfig.isSupported()){
                togglePlayer();
            }else{
                goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
    @Override public void onPause() {
        super.onPause();
        StatService.onPause(this);
        PageTracker.pageEnd(getPageName());
        PageTracker.sessionPause(this);
    }

    @Override public void onResume() {
        super.onResume();
        StatService.onResume(this);
        PageTracker.pageStart(getPageName());
        PageTracker.sessionResume(this);
        // Branches are checked in order, so the first match wins. A book tab whose header reports
        // refresh reloads at once with delay 0. Otherwise a visible error triggers the retry
        // listener. Otherwise the current tab's adapter is only redrawn, and only if it already
        // has rows.
        int i=titleBar.getSelectedIndex();
        if(onProgress(i) && headerView.refresh()){
            loadBooks(0);
        }else if(loadingView.isErrorVisible()){
            refreshListener.onRetry();
        }else if(onProgress(i)){
            if(bookAdapter!=null && bookAdapter.hasItems())bookAdapter.notifyDataSetChanged();
        }else if(isQualityPage(i)){
            if(qualityAdapter!=null && qualityAdapter.hasItems())qualityAdapter.notifyDataSetChanged();
        } else if(isTopicPage(i)){
            if(topicAdapter!=null && topicAdapter.hasItems())topicAdapter.notifyDataSetChanged();
        }
    }
    public abstract int getBookType();
    public abstract int getTopicType();
    public abstract int getQualityType();
    public abstract boolean isQualityPage(int i);
    public abstract boolean isTopicPage(int i);
    public abstract SectionListAdapter createQualityAdapter();
    public abstract TypedListAdapter createTopicAdapter();
    public abstract FooterListAdapter createBookAdapter();
}
