package com.dorvetra.park.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.park.view.SettingView;
import com.dorvetra.player.PageLoader;
import com.dorvetra.player.ProgressListener;
import com.dorvetra.ui.game.BaseGameView;
import com.dorvetra.ui.overclass.MoveController;
import com.dorvetra.ui.reader.BookPager;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ScreenLayout;

/**
 * The page reader of a book opened by OpenBookAct: a BookPager on the book the shared PageLoader
 * holds, starting at the page of the PAGE_ID extra (0 when absent). Pages that finish the reading
 * (games, videos) call onProgress(0), which returns to the cover (FCViewAct) with the page being
 * read as the result code (a paint book's cover scrolls its thumbnails to it); turning past the
 * last page (onProgress(1)) opens the back cover (BCViewAct).
 * The menu key shows a control bar (back, settings); the settings panel (SettingView) holds the
 * narration, page-turn, background-sound and loop switches and is also the pager's PlayController.
 */
public class ReadingAct extends BaseActivity implements ProgressListener, View.OnClickListener {

	/**
	 * Set in onCreate; onDestroy clears it only while it still holds that reader.
	 */
	private static ReadingAct instance = null;

	public static ReadingAct getInstance() {
		return instance;
	}

	final ReadingHandler handler = new ReadingHandler(this);
	private AppManager appManager;
	private BookPager pager;
	private SettingView settingView;
	private LinearLayout controlBar;
	private int currentPage = 0;

	@Override
	public String getPageTitle() {
		return "阅读";
	}

	/** step 0 (before the first page) closes the reader, step 1 (past the last page) opens the back cover, when the book has one. */
	public void onProgress(int step) {
		// A book without a tail closes the reader as step 0 does.
		if (step == 1 && appManager.getDataRepository().getDocument().getTail() == null) {
			onProgress(0);
		} else if (step == 1) {
			startActivity(new Intent(this, BCViewAct.class));
			finish();
			// Must follow startActivity and finish to apply to this switch: right to left going
			// forward, left to right going back.
			overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
		} else if (step == 0) {
			// FCViewAct reads the page from the result code; page 0 gives 0, the same value as
			// RESULT_CANCELED.
			setResult(currentPage);
			finish();
			overridePendingTransition(R.anim.slidein_ltr, R.anim.slideout_ltr);
		}
	}

	/** The layout the game pages are sized against. */
	public ScreenLayout getViewUtils() {
		return appManager.requireWindowInfo(this);
	}

	/** Fixes the screen orientation the shown page asks for (1 portrait, 2 landscape, 0 free). */
	public void applyBrightness(int orientation) {
		ScreenLayout.setOrientation(this, orientation, 0);
	}

	/** Shows the number of the page being read in the window title. */
	public void updateAudioTitle(int page) {
		currentPage = page;
		// Pages count from 1 in the title: page 0 shows "1".
		setTitle(String.valueOf(page + 1));
	}

	/** A new page hides the control bar and the settings panel. */
	public void hideControls() {
		// Any pending message 0 is dropped before the controls hide.
		handler.removeMessages(0);
		controlBar.setVisibility(View.GONE);
		settingView.setVisibility(View.GONE);
	}

	/** Called when the settings panel closes: the control bar comes back. */
	public void showControls() {
		controlBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Ids 1 and 2 are given by addButton in onCreate.
		case 1:
			onProgress(0);
			break;
		case 2:
			controlBar.setVisibility(View.GONE);
			// The panel takes the bar's place; showControls brings the bar back.
			settingView.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void addButton(int id, String text, float scale) {
		TextView button = new TextView(this);
		button.setId(id);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		// Sizes follow the width scale; at 0.5 the text is 20 px, the side padding 15 px and the
		// top and bottom padding 7 px.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * scale);
		int padding = Math.round(30 * scale);
		button.setPadding(padding, padding / 2, padding, padding / 2);
		button.setOnClickListener(this);
		controlBar.addView(button);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The screen stays on only while this window shows.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		appManager = AppManager.getInstanceFor(getApplicationContext());
		PageLoader reader = appManager.getDataRepository();
		currentPage = getIntent().getIntExtra("com.dorvetra.park.PAGE_ID", 0);
		RelativeLayout root = new RelativeLayout(this);
		pager = new BookPager(this, appManager);
		root.addView(pager);
		float scale = AppManager.getWidthScale(this);
		controlBar = new LinearLayout(this);
		controlBar.setOrientation(LinearLayout.HORIZONTAL);
		controlBar.setGravity(Gravity.CENTER_VERTICAL);
		// Black at alpha 0x99, about 60 percent opaque.
		controlBar.setBackgroundColor(0x99000000);
		addButton(1, "返回", scale);
		addButton(2, "设置", scale);
		// Hidden until the menu key shows it.
		controlBar.setVisibility(View.GONE);
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		root.addView(controlBar, barParams);
		settingView = new SettingView(this, pager, reader);
		settingView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		root.addView(settingView, panelParams);
		setContentView(root);
		// The book is bound and its first page shown only after the view tree is set.
		pager.bindReader(reader);
		pager.goToPage(currentPage, true, -1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back leaves as the back button does, returning the current page.
			onProgress(0);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Menu only toggles the bar; the settings panel is left as it is.
			controlBar.setVisibility(controlBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** As on the cover (FCViewAct): a touch the page's views leave moves the item being dragged on the page, and its release places it; the page has it too (a jigsaw piece dragged out of its gallery). */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a page view the touch goes straight to the activity.
		BaseGameView page = pager.getCurrentPageView();
		MoveController moveController = page == null ? null : page.getActivityTouchListener();
		if (moveController != null) {
			// With a controller the UP ends here, so the page never sees it.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				moveController.placeAt((int) event.getRawX(), (int) event.getRawY(), true);
				return true;
			}
			// On other events the item is moved to the touch point unless it is already moving,
			// then centred on it.
			moveController.setNoMove(false);
			if (!moveController.getMovingState())
				moveController.moveTo((int) event.getRawX(), (int) event.getRawY());
			moveController.moveCenterTo((int) event.getRawX(), (int) event.getRawY());
		}
		// The page also sees these events, after the item has moved.
		if (page != null && page.onTouchEvent(event))
			return true;
		return super.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		pager.pause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		pager.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Pending work and audio stop before the activity goes.
		pager.cancelPending();
		pager.stopAudio();
		// A newer reader may already hold instance; it is kept.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
}
