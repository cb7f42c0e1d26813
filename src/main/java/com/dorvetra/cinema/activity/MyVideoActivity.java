/*
 * Builds a screen in code: a title bar on top, an empty LinearLayout strip below it, and a
 * ListView filling the rest, with a LoadingView laid over the same area as the list. Each resume
 * calls onProgress(150), which posts message 1 to uiHandler and runs a MyVideoLoadTask on
 * AppHost.executor; that task fills seriesGroups and answers with message 2 or 3. Small listener
 * classes each hold this activity and call back into it: back finishes it, retry reloads with no
 * delay, a tag index swaps the adapter's items, and the adapter's callback opens
 * XingVideoMainActivity.
 */
package com.dorvetra.cinema.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.dorvetra.cinema.adapter.CinemaGridAdapter;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.ui.LoadingRetryListener;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.park.widget.CloseCallback;
import com.dorvetra.park.widget.OnIndexSelectedListener;
import com.dorvetra.park.widget.CatalogChangeLine;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.util.LinkedHashMap;

public class MyVideoActivity extends BaseActivity {
    private RelativeLayout rootLayout;

    private TitleBar titleBar;
    CatalogChangeLine tagSelector;
    ListView videoList;
    LoadingView sideMenu;
    /**
     * Filled by MyVideoLoadTask through ParkRequests.requestWd; MyVideoSeriesSelectListener reads
     * its keys as Config objects and its values as ArrayLists, relying on insertion order to map a
     * tag index to a key.
     */
    LinkedHashMap seriesGroups;
    CinemaGridAdapter videoAdapter;
    /**
     * Passed through ResourceTypeHelper.getCategory and withFlags to build the type argument of
     * the load request.
     */
    int resType = 96;
    LinearLayout qualityMenuLayout;

    /**
     * Receives what code 1 from onProgress, and what code 2 or 3 with a hint string from
     * MyVideoLoadTask.
     */
    MyVideoHandler uiHandler = new MyVideoHandler(this);
    /**
     * These listeners are created with the instance, so each holds this activity from construction
     * on; onCreate hands them to the views it builds.
     */
    private TitleBarListener titleListener = new MyVideoBackListener(this);
    private LoadingRetryListener sideMenuListener = new MyVideoRefreshListener(this);
    private OnIndexSelectedListener tagSelectListener = new MyVideoSeriesSelectListener(this);
    private CloseCallback homeListener = new MyVideoHomeListener(this);

    /**
     * Package-visible so MyVideoBackListener can end the screen from its onBack.
     */
    final void closeActivity() {
        finish();
    }

    /**
     * Posts what code 1 at once, then queues a task that sleeps delay ms before requesting;
     * onResume passes 150 and the retry listener passes 0.
     */
    public void onProgress(int delay) {
        uiHandler.obtainMessage(1).sendToTarget();
        AppHost.executor.execute(new MyVideoLoadTask(this, delay));
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getApplicationContext();
        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(0xffffffff);
        setContentView(rootLayout);
        float scale = AppManager.getUniformScale(this);
        // The LoadingView is attached before the list exists; it later takes the list's layout
        // params and is brought to front so it covers the content area.
        sideMenu = LoadingView.attachTo(this, rootLayout, scale, sideMenuListener);

        tagSelector = new CatalogChangeLine(this, scale, tagSelectListener);
        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagSelector.setLayoutParams(tagParams);
        // Created empty so the select listener's range check sees size 0 before the first load.
        seriesGroups = new LinkedHashMap();

        videoAdapter = new CinemaGridAdapter(this, homeListener);

        qualityMenuLayout = new LinearLayout(context);
        qualityMenuLayout.setId(R.id.quality_menulayout);
        videoList = new ListView(context);
        videoList.setDividerHeight(0);
        videoList.setSelector(R.color.transparent);
        videoList.setCacheColorHint(0xffffff);

        // The id set next lets the strip below be placed BELOW the title bar.
        titleBar = TitleBar.createTitleBarWithSearch(this, rootLayout, scale, titleListener, true,
                false);
        titleBar.setId(R.id.hometitleui);
        titleBar.setTitle("");

        RelativeLayout.LayoutParams menulp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        menulp.addRule(RelativeLayout.BELOW, R.id.hometitleui);
        qualityMenuLayout.setLayoutParams(menulp);
        rootLayout.addView(qualityMenuLayout);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The list sits under the strip, which sits under the title bar, giving a top-to-bottom
        // stack inside the RelativeLayout.
        contentParams.addRule(RelativeLayout.BELOW, R.id.quality_menulayout);
        videoList.setLayoutParams(contentParams);
        rootLayout.addView(videoList);

        // Sharing contentParams gives the LoadingView the same region as the list; bringToFront
        // keeps it drawn above the list.
        sideMenu.setLayoutParams(contentParams);
        sideMenu.bringToFront();

        PlayingHintView.create(this, rootLayout, AppManager.getUniformScale(this), 0, 0, 0, 0);

        // The base onCreate runs only after the view tree and all fields above are in place.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        com.a.a.g.b(getPageName());
        com.a.a.g.a(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        com.a.a.g.a(getPageName());
        com.a.a.g.b(this);
        // Reloads on every resume after a 150 ms pause, so returning to the screen requests the
        // data again.
        onProgress(150);
    }
}
