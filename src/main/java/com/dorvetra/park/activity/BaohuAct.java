/*
 * Shows a scrollable layout holding only a red title bar as wide as the screen. It extends
 * Activity directly, so BaseActivity's transition handling does not apply, and analytics pages are
 * named after the class's simple name.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;

public class BaohuAct extends Activity implements View.OnClickListener {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		XbLayout xLayout = new XbLayout(this);
		xLayout.setBackgroundColor(Color.rgb(245, 245, 245));
		xLayout.setScrollContainer(true);
		xLayout.setVerticalScrollBarEnabled(true);
		TitleBar title = new TitleBar(this, null);
		title.title = "儿童保护";
		title.setBackgroundColor(Color.rgb(204, 0, 20));
		title.layout(0, 0, AppManager.getScreenWidth(this), TitleBar.barHeight);
		xLayout.addView(title);
		setContentView(xLayout);
	}
	/**
	 * Clicks are ignored; no view built here registers this listener.
	 */
	public void onClick(View v) {
	}
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		PageTracker.endPage(this.getClass().getSimpleName());
		PageTracker.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		PageTracker.startPage(this.getClass().getSimpleName());
		PageTracker.onResume(this);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int code = event.getKeyCode();
		// finish is not overridden here, so leaving with Back plays the platform's default
		// transition.
		if (code == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
}
}
