/*
 * Runs the audio player screen, made of a title bar, a bottom control fragment and a detail area.
 * Horizontal flings switch the detail area between page fragments. Static helpers hand an album to
 * PlayerManager and send action intents to a playback service, optionally opening this screen.
 * onCreate finishes any earlier instance, so one stays open at a time.
 */
package com.dorvetra.ting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.analytics.agent.PageTracker;
import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.data.Resource;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseFragmentActivity;
import com.dorvetra.ting.fragment.TingPlayBottomFragment;
import com.dorvetra.ting.fragment.TingPlayContentFragment;
import com.dorvetra.ting.fragment.TingPlayFlipFragment;
import com.dorvetra.ting.fragment.TingPlayListFragment;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.play.PlayerState;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ScreenLayout;

import java.util.ArrayList;

public class TingPlayAct extends BaseFragmentActivity implements GestureDetector.OnGestureListener {
    /**
     * Handler that shows toasts for this activity; TingPlayMenuListener posts to it.
     */
    TingPlayHandler thispage = new TingPlayHandler(this);
    public TitleBar titleView;
    private View detailFrame;
    private GestureDetector gestureDetector;
	/**
	 * The current detail fragment, which onFling asks for the next or previous page.
	 */
	private TingPlayFlipFragment flipFragment;
	/**
	 * updateTitle changes the title only while this is true or the change is forced.
	 */
	private boolean titleEnabled = true;
	/**
	 * The most recently created instance, finished when a new one is created.
	 */
	private static TingPlayAct instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (instance != null){
        	instance.finish();
        }
        instance = this;
        setContentView(R.layout.ting_layout_play);
        titleView = new TitleBar(this, new TingPlayMenuListener(this));
        titleView.title = "";
        titleView.toggleMode = false;
        titleView.rightIcon = AppManager.decodeResource(getResources(), R.drawable.nav_list);
        titleView.layout(0, 0, AppManager.getScreenWidth(this), TitleBar.barHeight);
        ((RelativeLayout)findViewById(R.id.ting_play_rl_title)).addView(titleView);
        ((RelativeLayout)findViewById(R.id.ting_play_rl_title)).getLayoutParams().height = TitleBar.barHeight;
        findViews();
        gestureDetector = new GestureDetector(this, this);
		FragmentTransaction playFmt = getSupportFragmentManager().beginTransaction();
		playFmt.replace(R.id.ting_play_bottom_playctrl_fragment, new TingPlayBottomFragment()).commit();
        // Page 1 is shown at start, so flipFragment is set before any fling arrives.
        playTransition(1);
    }

	private void findViews(){
    	detailFrame = findViewById(R.id.ting_play_detail_FrameLayout);
    }
    
    public boolean onDown(MotionEvent e) {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // A fling is rejected if it travels more than 250 px vertically or either point lies
            // within 15 px of the detail frame's height.
            if (Math.abs(e1.getY() - e2.getY()) > 250){
                return false;
            }
            if (
            	(e1.getY() > detailFrame.getHeight() - 15) || 
            	(e2.getY() > detailFrame.getHeight() - 15)
            ) {
                return false;
            }
            int currentPage = -1;
            // 左滑
            if (e1.getX() - e2.getX() > ScreenLayout.portraitZones[6] / 2 && Math.abs(velocityX) > 200){
                currentPage = flipFragment.nextPage();
            // 右滑
            } else if (e2.getX() - e1.getX() > ScreenLayout.portraitZones[6] / 2 && Math.abs(velocityX) > 200){
                currentPage = flipFragment.previousPage();
            }
            // Only positive page numbers switch the view. True is returned even when no page
            // changed.
            if (currentPage > 0){
            	playTransition(currentPage);
            }
            return true;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    
    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the detector before the children handle it, so flings over child
        // views are still seen.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    // 切换播放内容视图（1：播放详情，2：曲目列表）
    private void playTransition(int type) {
        // Each call puts a new fragment instance in place of the old one. Types other than 1 and 2
        // do nothing.
        if(type == 1){
        	flipFragment = new TingPlayContentFragment();
            FragmentManager playDetailFmtMgr = getSupportFragmentManager();
            FragmentTransaction playDetailFmt = playDetailFmtMgr.beginTransaction();
            playDetailFmt.replace(R.id.ting_play_detail_FrameLayout, flipFragment).commit();
        }else if (type == 2){
        	flipFragment = new TingPlayListFragment();
            FragmentManager playDetailFmtMgr = getSupportFragmentManager();
            FragmentTransaction playDetailFmt = playDetailFmtMgr.beginTransaction();
            playDetailFmt.replace(R.id.ting_play_detail_FrameLayout, flipFragment).commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
		StatService.onPause(this);
		PageTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
		StatService.onResume(this);
		PageTracker.onResume(this);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
	final void exitPlay(){
		// While the player is Playing, only the screen closes. Otherwise a STOP action is sent to
		// the service first.
		if(PlayerManager.getInstance(this).state == PlayerState.Playing){
			finish();
		}else{
			Intent intent = new Intent("com.111.xingpark.ting.play.musicservice.action.STOP");
			startService(intent);
			finish();
		}
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes through exitPlay and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			exitPlay();
			return true;
		} else 
			return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Unlike selectAndPlay, this always replaces the album and selects index, even when that album
	 * is already loaded.
	 */
	public static void startPlay(AudioAlbum album, int index, Context context, boolean finish, boolean showActivity){
		
		PlayerManager.getInstance(context).setAlbum(album);
		Intent intent = new Intent("com.111.xingpark.ting.play.musicservice.action.ACTION_SELECTED");
		intent.putExtra("index", index);
		context.startService(intent);
		
		if (showActivity){
			Intent intent2 = new Intent(context, TingPlayAct.class);
			// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
			if (!(context instanceof Activity)){
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			context.startActivity(intent2);
		}
		// The caller is finished only when the context is an Activity.
		if (finish && (context instanceof Activity)){
			((Activity)context).finish();
		}
	}
	
	public static void selectAndPlay(AudioAlbum album, int index, Context context, boolean finish, boolean showActivity){
		PlayerManager manager = PlayerManager.getInstance(context);
		
		// The same album means an equal title, an equal track count and, checked below, equal
		// codes at every position. A matching title with one differing code loads the album again.
		boolean isSameAlbum=manager.currentTitle!=null &&
				manager.currentTitle.equals(album.getTitle())
				&& manager.getCount()==album.getTracks().size();
		
		if (isSameAlbum){
			ArrayList<Resource> selectTracks = album.getTracks();
			ArrayList<Resource> currentTracks = manager.getPlaylist().getTracks();
			for (int i = 0; i < manager.getCount(); i++) {
				if (!currentTracks.get(i).getCode().equals(selectTracks.get(i).getCode())){
					isSameAlbum=false;
					break;
				}
			}
		}
		
		if (!isSameAlbum){
			manager.setAlbum(album);
			Intent intent = new Intent("com.111.xingpark.ting.play.musicservice.action.ACTION_SELECTED");
			intent.putExtra("index", index);
			context.startService(intent);
		}else {
			// For the loaded album, another index sends ACTION_SELECTED. The current index sends
			// only PLAY, so the track is not selected again.
			if (index != manager.getCurrentIndex()){
				Intent intent = new Intent("com.111.xingpark.ting.play.musicservice.action.ACTION_SELECTED");
				intent.putExtra("index", index);
				context.startService(intent);
			} else {
				Intent intent0 = new Intent("com.111.xingpark.ting.play.musicservice.action.PLAY");
				context.startService(intent0);
			}
		}
		
		if (showActivity){
			Intent intent = new Intent(context, TingPlayAct.class);
			if (!(context instanceof Activity)){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			context.startActivity(intent);
		}
		if (finish && (context instanceof Activity)){
			if (context instanceof Activity){
				((Activity)context).finish();
			}
		}
	}
	
	/**
	 * play, start and playAlbum all forward their arguments unchanged to selectAndPlay.
	 */
	public static void play(AudioAlbum album, int index, Context context, boolean finish, boolean showActivity){
		selectAndPlay(album, index, context, finish, showActivity);
	}
	
	public static void start(AudioAlbum album, int index, Context context, boolean finish, boolean showActivity){
		selectAndPlay(album, index, context, finish, showActivity);
	}
	
	public static void playAlbum(AudioAlbum album, int index, Context context, boolean finish, boolean showActivity){
		selectAndPlay(album, index, context, finish, showActivity);
	}
	
	public void updateTitle(String text, boolean forceFixTitle, boolean titleEnabled){
		// The passed flag is stored. updateTitle(t, true, false) sets the title, then blocks
		// unforced updates until a forced call passes true.
		if (this.titleEnabled || forceFixTitle){
			this.titleEnabled=titleEnabled;
			titleView.setTitle(text);
			
		}
	}
}
