/*
 * Lists grades so the user can pick one, and returns the choice to the caller as an activity
 * result. onCreate builds the title bar, list and retry view in code and starts the first load
 * through onProgress. onProgress is ignored while another load is running; otherwise it clears
 * gradeList, posts message 0 to the handler and runs a GradeListLoader on AppHost.executor.
 * Tapping a Grade row returns its id with result code 1 and finishes the screen.
 */
package com.dorvetra.ecloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dorvetra.ecloud.adapter.BookListAdapter;
import com.dorvetra.ecloud.model.Grade;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

public class ECloudGradeListAct extends BaseActivity implements
		AdapterView.OnItemClickListener {

	ListView listView;
	LinearLayout emptyView;
	TextView emptyText;
	/**
	 * Despite its name, this field holds the loading overlay; the visible title bar is the local
	 * header built in onCreate.
	 */
	LoadingOverlay titleBar;

	BookListAdapter adapter;

	private RelativeLayout rootLayout;
	/**
	 * A raw list, set to null at the start of each load.
	 */
	ArrayList gradeList;

	private boolean loading = false;
	GradeListHandler handler = new GradeListHandler(this);

	@Override
	public String getPageTitle() {
		return new StringBuilder("教育云-班级列表").toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Context context = getApplicationContext();

		adapter = new BookListAdapter(context,
				AppManager.getWidthScale(this));

		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(0xFFF5F5F5);
		setContentView(rootLayout);

		int w = AppManager.getScreenWidth(this);

		TitleBar header = new TitleBar(this, null);
		header.title = "班级列表";
		header.setBackgroundColor(0xFFCC0014);
		header.setLayoutParams(new RelativeLayout.LayoutParams(w,
				TitleBar.barHeight));
		rootLayout.addView(header);

		listView = new ListView(context);
		listView.setOnItemClickListener(this);
		listView.setCacheColorHint(0x00FFFFFF);
		// A transparent selector and a divider height of 0 leave rows with no press highlight and
		// no separator lines.
		listView.setSelector(R.color.transparent);
		listView.setDividerHeight(0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = TitleBar.barHeight;
		listView.setLayoutParams(params);
		rootLayout.addView(listView);

		emptyView = new LinearLayout(this);
		emptyView.setOrientation(LinearLayout.VERTICAL);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setOnClickListener(new GradeListClickListener(this));
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = TitleBar.barHeight;
		emptyView.setLayoutParams(params);
		emptyView.setVisibility(View.GONE);
		rootLayout.addView(emptyView);

		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageResource(R.drawable.net_refresh);
		w = getResources()
				.getDimensionPixelSize(R.dimen.net_getdata_failedimg_size);
		view.setLayoutParams(new LinearLayout.LayoutParams(w, w));
		emptyView.addView(view);

		emptyText = new TextView(this);
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				30 * AppManager.getUniformScale(this));
		emptyText.setTextColor(0xFF999999);
		emptyText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		emptyText.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		emptyView.addView(emptyText);

		// Attached again on each resume, which replaces this reference.
		titleBar = LoadingOverlay.attach(rootLayout, this);
		// The first load starts with code 150, which is handed unchanged to GradeListLoader.
		onProgress(150);

		super.onCreate(savedInstanceState);

	}

	void onProgress(int code) {
		if (!isLoading()) {
			setLoading(true);
			gradeList = null;
			handler.sendEmptyMessage(0);
			AppHost.executor.execute(new GradeListLoader(this, code));
		}
	}

	/**
	 * Synchronized so that reads and writes of the flag from any thread take the activity's lock.
	 */
	public synchronized boolean isLoading() {
		return loading;
	}

	public synchronized void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(this.getPageName());
		com.a.a.g.a(this);
	}

	@Override
	protected void onResume() {
		titleBar = LoadingOverlay.attach(rootLayout, this);
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(this.getPageName());
		com.a.a.g.b(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Rows that are null or not a Grade are ignored.
		Object obj = adapter.getItem(position);
		if (obj != null && obj instanceof Grade) {
			Intent intent = new Intent();
			intent.putExtra("com.dorvetra.ecloud.activity.ECloudGradeDetailAct.INTENT_GRADEID",
					((Grade) obj).getGradeId());
			// Code 1 passes the resultCode > 0 test that ECloudGradeDetailAct applies to request
			// 3097, and this extra key is the one it reads, so it reloads with this grade id.
			setResult(1, intent);
			finish();
		}
	}
}
