/*
 * Shows the page entry currently selected in the shared PageLoader inside a BookPageView in mode
 * 1, under an inflated overlay whose back image closes the screen. The static instance is set in
 * onCreate and cleared in closeReader, which also stops the view and asks FCViewAct to refresh. On
 * each resume it releases FCViewAct's book view and marks that screen dirty. Touches are forwarded
 * to the view's MoveController.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.zalratec.core.ControlAction;
import cn.zalratec.core.PageEntry;
import cn.zalratec.core.content.PageInfo;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.player.PageLoader;
import com.dorvetra.ui.game.BookPageView;
import com.dorvetra.ui.overclass.MoveController;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AudioPlayer;
import com.dorvetra.util.ScreenLayout;

public class BCViewAct extends BaseActivity implements View.OnClickListener {
	public static BCViewAct instance = null;
	public static BCViewAct getInstance( ) {
		return instance;
	}
	private PageLoader bookSession;	
	private PageInfo pageInfo;
	BookPageView readerView;                                                       
	private AppManager appManager;
	AudioPlayer soundManager;
	
	public void dispatchCommand(int command, Object... values) {
		switch (command) {
		// Command 17 expects values[0] to be an Integer page id; any other type fails the cast.
		// The reader is closed before ReadingAct starts, and the slide transition set last
		// replaces the zero transitions set by finish and startActivityForResult.
		case 17:
			Intent rspIntent = new Intent(this, ReadingAct.class);
			rspIntent.putExtra("com.dorvetra.park.PAGE_ID", ((Integer)values[0]).intValue());
			closeReader();
			this.startActivityForResult(rspIntent, 0);
			this.overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
			break;
		}
	}
	public void closeReader( ) {
		readerView.stop();
		if(FCViewAct.getInstance() != null){
			FCViewAct.getInstance().refreshBookView();
		}
		instance = null;
		finish();		
	}
	public String getPageTitle(){
		return "星宝书-阅读封底";
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bcback_img_back:
			soundManager.playSound(0);
			closeReader();
			break;
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// keep the screen on while reading
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		instance = this;
		appManager = AppManager.getInstanceFor(getApplicationContext());
		soundManager = AudioPlayer.getInstance();
		bookSession = appManager.getDataRepository();
		PageEntry mCurEntry = bookSession.getCurrentEntry();
		// The entry's content is cast to PageInfo, and its orientation plus the book's screen mode
		// fix the screen orientation before any view is built.
		pageInfo = (PageInfo)mCurEntry.getContent();
	    ScreenLayout.setOrientation(this, pageInfo.getOrientation(), mCurEntry.getBook().getScreenMode());
		RelativeLayout layout = new RelativeLayout(this);
		if (pageInfo != null) {
			readerView = new BookPageView(this, pageInfo,
					appManager, null);
			readerView.setMode(1);
			readerView.prepare();
			layout.addView(readerView);
			readerView.start();
		}
		RelativeLayout rightContent = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.bcback, null);
		layout.addView(rightContent, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		rightContent.findViewById(R.id.bcback_img_back)
				.setOnClickListener(this);
		setContentView(layout);
		// The loader is notified only after the content view is set, and page index 0 is then
		// selected.
		bookSession.notifyPage(ControlAction.defaultType);
		bookSession.onPageSelected(0);
		
	}
	protected void onDestroy() {
		// closeReader only stops the view; the release happens here.
		readerView.release();
		readerView = null;
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int code = event.getKeyCode();
		if (code == KeyEvent.KEYCODE_BACK) {
			closeReader();
			// Because this call comes after closeReader's finish, the hyperspace pair replaces the
			// zero transition set there.
			this.overridePendingTransition(R.anim.hyperspace_in, R.anim.hyperspace_out_back);
			return true;
		}
		return false;
	}
	protected void onPause() {
		super.onPause();
		AudioPlayer.getInstance().pause();
		StatService.onPause(this);
		PageTracker.endPage(getPageName());
		PageTracker.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		AudioPlayer.getInstance().resume();
		FCViewAct fcAct=FCViewAct.getInstance();
		if(fcAct!=null){
			fcAct.getBookView().release();
			fcAct.markDirty();
		}
		StatService.onResume(this);
		PageTracker.startPage(getPageName());
		PageTracker.onResume(this);
	}

	public boolean onTouchEvent(MotionEvent evt) {
		
		// Raw coordinates are screen-relative. ACTION_UP places the controller at the release
		// point and consumes the event. Any other action clears the no-move flag, starts a move if
		// none is running and moves the centre to the touch point.
		MoveController ctrl = readerView.getActivityTouchListener();
		if(ctrl != null) {
			switch(evt.getAction()) {
			case MotionEvent.ACTION_UP: {
				ctrl.placeAt((int)evt.getRawX(), (int)evt.getRawY(), true);
				return true; 
			}
			default: { 
				ctrl.setNoMove(false); 
				if(!ctrl.getMovingState()) ctrl.moveTo((int)evt.getRawX(), (int)evt.getRawY());
				ctrl.moveCenterTo((int)evt.getRawX(), (int)evt.getRawY());
				break;
			}
			}
		}
		// Apart from a consumed ACTION_UP, the result comes from readerView.isTouchHandled(),
		// including when there is no controller.
		return readerView.isTouchHandled();
	}
}
