/*
 * Lists the books stored on the shelf and lets the user select and delete them. onCreate builds
 * the screen in code: a title bar, an edit bar below it driven by SelectableDownloadAdapter, and a
 * list plus a loading view below the edit bar. Every onResume reloads the shelf by signalling the
 * handler and running MyDownLoadTask on the shared executor with the shelf DAO. The adapter is
 * registered with the shared download manager from onCreate until onDestroy, and it calls back
 * into setEditMode to refresh the edit bar as its selection changes.
 */
package com.dorvetra.dorvetra.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.analytics.agent.PageTracker;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.park.ui.LoadingRetryListener;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.ParkEditBar;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.service.download.DownloadManager2;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.dorvetra.adapter.SelectableDownloadAdapter;
import com.dorvetra.dorvetra.listener.PurchaseCallback;
import com.dorvetra.dorvetra.storyitem.BookItemListener;

import java.util.ArrayList;

public class MyDownDorveTraActivity extends BaseActivity implements DownloadManager2  {
	private RelativeLayout rootLayout;
	private TitleBar titleBar;
	private LinearLayout editLayout;
	ParkEditBar editBar;
	ListView listView;
	LoadingView contentView;

	ProgressDialog progressDialog;
	
	SelectableDownloadAdapter selectableAdapter;
	/**
	 * Raw list, replaced with a new empty one at the start of onCreate.
	 */
	ArrayList items;
	
	
	MyDownHandler handler = new MyDownHandler(this);
	TitleBarListener contentCallback = new ActivityCloseListener(this);
	LoadingRetryListener listCallback = new MyDownRefreshListener(this);
	BookItemListener adapterListener = new MyDownBookListener(this);
	PurchaseCallback scaledAdapter = new MyDownPayListener(this);
	
	
	/**
	 * Called from onResume each time, so returning to this screen rereads the shelf; message 0
	 * goes to the handler before the task is queued.
	 */
	final void loadDownloads() {
		ShelfDao dao = AppManager.getInstanceFor(this).getStorageHelper();
		handler.sendEmptyMessage(0);
		AppHost.executor.execute(new MyDownLoadTask(this, dao));
	}

	void showProgress(String message, boolean indeterminate) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(false);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	
	
	@Override
	public void onDownloadRequested(String resourceType, String code,
			String tag, int state) {
		AppManager.getInstanceFor(this).getDownloadManager().startDownload(resourceType, code, tag, state);
	}
	
	/**
	 * Does nothing until onCreate has created editBar.
	 */
	public void setEditMode(boolean editMode) {
		if (editBar != null) {
			editBar.setEditMode(editMode);
		}
	}
	
	@Override
	public String getPageTitle() {
		return new StringBuilder("我下载的星宝书").toString();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from another activity leaves edit mode, which also clears the adapter's
		// selection.
		selectableAdapter.setEditMode(false);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
  	protected void onCreate(Bundle savedInstanceState) {
		items = new ArrayList();

		Context context = getApplicationContext();
		float scale = AppManager.getUniformScale(this);
		
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(Color.WHITE);
		int rootId;
		setContentView(rootLayout);
		
		
		
		titleBar = TitleBar.createTitleBarWithSearch(this, rootLayout, scale, contentCallback, true, false);
		// The fixed id gives the edit layout below a RelativeLayout anchor; rootId copies it for
		// the BELOW rule.
		titleBar.setId(R.id.hometitleui);

		titleBar.setTitle("我下载的星宝书");
		
		rootId = titleBar.getId();
		
		selectableAdapter = new SelectableDownloadAdapter(this, adapterListener, new MyDownStoreListener(this));

		
		editLayout = new LinearLayout(context);
        editLayout.setId(R.id.parkeditlayout);
        // The edit layout sits under the title bar, full width, and as tall as the edit bar it
        // holds.
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp1.addRule(RelativeLayout.BELOW, rootId);
		editLayout.setLayoutParams(rlp1);
		rootLayout.addView(editLayout);
		
		float editScale = AppManager.getWidthScale(this);
		// The adapter is handed to the edit bar; it implements EditActionListener, which supplies
		// the selection and delete operations.
		editBar = new ParkEditBar(this, editScale, selectableAdapter, true);
		editBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		editLayout.addView(editBar);
		
		listView = new ListView(context);
		listView.setCacheColorHint(0xFFFFFF);
		listView.setSelector(R.color.transparent);
		listView.setDividerHeight(0);
		// These params are shared by the list and the loading view, so both fill the space under
		// the edit layout.
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);		
		rlp2.addRule(RelativeLayout.BELOW, editLayout.getId());
		listView.setLayoutParams(rlp2);
		rootLayout.addView(listView);
		
		contentView = LoadingView.attachTo(this, rootLayout, AppManager.getUniformScale(this), listCallback);
		contentView.setLayoutParams(rlp2);
		PlayingHintView.create(this, rootLayout, AppManager.getUniformScale(this), 0, 0, 0, 0);
		// The screen opens out of edit mode.
		editBar.setEditMode(false);
		
		super.onCreate(savedInstanceState);
		
		// Registered only after the views exist; onDestroy removes it before calling
		// super.onDestroy.
		AppManager.getInstanceFor(this).getDownloadManager().addListener(selectableAdapter);
	}
	@Override
	public void onDestroy() {
		hideProgress();
		AppManager.getInstanceFor(this).getDownloadManager().removeListener(selectableAdapter);
		super.onDestroy();
	}
	@Override
	public void onPause() {  
		super.onPause();
		StatService.onPause(this);
		PageTracker.onPageEnd(getPageName());
 		PageTracker.onPause(this);
	}
	@Override
	public void onResume() {
		// The reload runs on every resume, including the first one after onCreate, so the list is
		// filled here rather than in onCreate.
		loadDownloads();
		super.onResume();
		StatService.onResume(this);
		PageTracker.onPageStart(getPageName());
 		PageTracker.onResume(this);
	}
}
