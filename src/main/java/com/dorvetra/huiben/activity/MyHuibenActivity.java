/*
 * "My picture books" list screen, built in code. It has a title bar, an empty menu area, and a
 * list backed by HuibenPageAdapter, with a loading view laid over the list. Each resume calls
 * onProgress, which posts message 1 to MyHuibenHandler and queues a DataLoadTask on the shared
 * executor. The handler, task and listener objects are each given this activity at construction.
 */
package com.dorvetra.huiben.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.a.a.g;
import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.huiben.adapter.HuibenPageAdapter;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.widget.CatalogChangeLine;
import com.dorvetra.park.widget.OnIndexSelectedListener;
import com.dorvetra.park.widget.CloseCallback;
import com.dorvetra.park.ui.LoadingRetryListener;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.util.LinkedHashMap;

public class MyHuibenActivity extends BaseActivity
{
	private RelativeLayout rootLayout;
	private TitleBar titleBar;
	LoadingView statusView;
	LinearLayout menuLayout;
	CatalogChangeLine tabBar;
	ListView listView;
	
	int requestCode = 112;
	LinkedHashMap cache;
	HuibenPageAdapter adapter;

	MyHuibenHandler handler=new MyHuibenHandler(this);
	
	private TitleBarListener titleListener=new MyHuibenCallback(this);
	private LoadingRetryListener statusListener=new MyHuibenRetryListener(this);
	private OnIndexSelectedListener tabListener=new CategorySelectListener(this);
	private CloseCallback itemListener=new HuibenMainLauncher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Context context = getApplicationContext();		
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(Color.WHITE);
		setContentView(rootLayout);
		
		float uniScale=AppManager.getUniformScale(this);
		statusView=LoadingView.attachTo(this, rootLayout, uniScale, statusListener);
		
		tabBar=new CatalogChangeLine(this, uniScale, tabListener);
		tabBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		cache=new LinkedHashMap();
		adapter=new HuibenPageAdapter(this, itemListener);
		menuLayout=new LinearLayout(context);
		menuLayout.setId(R.id.quality_menulayout);
		listView=new ListView(context);
		listView.setDividerHeight(0);
		// The transparent selector, zero divider height and fully transparent cache hint leave
		// each row's look to the adapter.
		listView.setSelector(R.color.transparent);
		listView.setCacheColorHint(0x00ffffff);
		
		titleBar=TitleBar.createTitleBarWithSearch(this, rootLayout, uniScale, titleListener, true, false);
		titleBar.setId(R.id.hometitleui);
		titleBar.setTitle("我的绘本");
		
		// BELOW rules refer to the ids hometitleui and quality_menulayout, so those ids must stay
		// on the title bar and the menu layout.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.hometitleui);
		menuLayout.setLayoutParams(params);
		rootLayout.addView(menuLayout);
		
		params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.quality_menulayout);
		listView.setLayoutParams(params);
		rootLayout.addView(listView);

		// The loading view reuses the list's params and fills the same area below the menu layout;
		// bringToFront draws it above the list.
		statusView.setLayoutParams(params);
		statusView.bringToFront();
		
		PlayingHintView.create(this, rootLayout, AppManager.getUniformScale(this), 0, 0, 0, 0);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getPageTitle()
	{
		return "我的绘本";
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
		g.b(getPageName());
		g.a(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		StatService.onResume(this);
		g.a(getPageName());
		g.b(this);
		
		// Reloads on every resume, passing 150 as the delay.
		onProgress(150);
	}
	
	/**
	 * Posts message 1 to the handler, then hands a DataLoadTask with this delay to the shared
	 * executor.
	 */
	public void onProgress(int delay)
	{
		handler.obtainMessage(1).sendToTarget();
		AppHost.executor.execute(new DataLoadTask(this,delay));
	}
	
	/**
	 * Wraps finish for callers in this package.
	 */
	final void close()
	{
		finish();
	}
}
