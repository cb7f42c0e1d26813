/*
 * Shows a resource's info page in a JavaScript-enabled WebView and times how long the screen stays
 * open. launch puts the type, code and name into the intent. onCreate rebuilds a PageItem,
 * configures the WebView, loads the URL from buildInfoUrl() and starts the timer. onPause and
 * onResume pause or resume WebView timers and call the WebView's own onPause or onResume by
 * reflection. onDestroy tears the WebView down before sending the duration to CollectLauncher.
 */
package com.dorvetra.park.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.a.a.g;
import com.baidu.mobstat.StatService;
import com.dorvetra.data.PageItem;
import com.dorvetra.data.Resource;
import com.dorvetra.park.cache.CollectLauncher;
import com.dorvetra.util.AppConfig;

import java.lang.reflect.InvocationTargetException;

/**
 * 网页播放视频，记录播放时长
 */
public class VideoPlayWebActivity extends BaseActivity {
    // 视频ID
    private static final String INTENT_ID = "com.dorvetra.park.activity.VideoPlayWebActivity.INTENT_ID";
    // 视频标题
    private static final String INTENT_NAME = "com.dorvetra.park.activity.VideoPlayWebActivity.INTENT_NAME";
    private static final String INTENT_RESTYPE = "com.dorvetra.park.activity.VideoPlayWebActivity.INTENT_RESTYPE";
    // Web View
    WebView webView;

    private int recordType = -1;
    private long startTime;
    private String resourceId;
    private Resource resource;

    public static void launch(
        Context context, int resType, String code, String altCode) {
        Intent intent = new Intent(context, VideoPlayWebActivity.class);
        intent.putExtra(INTENT_RESTYPE, resType);
        // 播放视频编码
        intent.putExtra(INTENT_ID, code);
        // 播放视频名称
        intent.putExtra(INTENT_NAME, altCode);
        // Same start rules as the stream player: a non-Activity context needs
        // FLAG_ACTIVITY_NEW_TASK, and the base activities use startActivityWithTransition.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityWithTransition(intent, 6);
        } else if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).startActivityWithTransition(intent, 6);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * onCreate passes the code from the intent, the same value set on the resource, so the
     * reported id matches the page shown.
     */
    private void startRecord(String resourceId) {
        this.resourceId = resourceId;
        recordType = resource.getType();
        startTime = System.currentTimeMillis();
    }

    /**
     * Reports once and clears the fields; a screen open from 5,000 ms to 65,000 ms reports 60000.
     */
    private void reportRecord() {
        if (resourceId != null) {
            CollectLauncher.launch(
                recordType, resourceId, (int)(System.currentTimeMillis() - startTime), true);
            resourceId = null;
            startTime = 0;
            recordType = -1;
        }
    }

    public void loadPage() {
        String url = resource.buildInfoUrl();
        // Without a URL, a built-in error page is loaded as data, so the screen still shows a
        // message instead of staying blank.
        if (url == null) {
            webView.loadData("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>出错了</title></head><body><p>您正在访问错误的内容</p></body><html>",
                "text/html; charset=UTF-8", null);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public String getPageTitle() {
        return new StringBuilder().append("星宝影院-网页播放").toString();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // 初始化
        resource = new PageItem(getIntent().getIntExtra(INTENT_RESTYPE, -1));
        resource.setCode(getIntent().getStringExtra(INTENT_ID));
        resource.setAltCode(getIntent().getStringExtra(INTENT_NAME));
        webView = new WebView(this);
        // WebErrorClient receives the page-loading callbacks for this view.
        webView.setWebViewClient(new WebErrorClient(this));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Caching follows the normal HTTP rules, and the app cache is stored under
        // AppConfig.cacheDir.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(AppConfig.cacheDir);
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        loadPage();
        // Timing starts after the load is issued, so the duration covers loading as well as
        // viewing.
        startRecord(intent.getStringExtra(INTENT_ID));
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the view is removed from its parent before destroy(); any
        // exception is printed, so reportRecord below still runs.
        try {
            webView.stopLoading();
            ViewParent parent = webView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        reportRecord();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // pauseTimers applies to every WebView in the process. onPause is then looked up and
            // invoked by reflection, and each caught reflection failure is only printed before the
            // activity's own onPause continues.
            webView.pauseTimers();
            webView.getClass()
                .getMethod("onPause")
                .invoke(webView, (Object[])null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        super.onPause();
        StatService.onPause(this);
        g.b((getPageName()));
        g.a(this);
    }

    @Override
    protected void onResume() {
        try {
            // Mirrors onPause: timers and the WebView are resumed before super.onResume.
            webView.resumeTimers();
            webView.getClass()
                .getMethod("onResume")
                .invoke(webView, (Object[])null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        super.onResume();
        StatService.onResume(this);
        g.a((getPageName()));
        g.b(this);
    }

}
