/*
 * Scrolling container holding one LyricTextView inside a LinearLayout and tying it to a Lyric and
 * a MediaPlayer. For a timed lyric, attachPlayer starts the LyricHandler poll loop, which feeds
 * player positions to the text view while autoScroll is on; reset and pause stop it. A touch sets
 * touching to hold back automatic scrolling, and a timer clears it resumeDelay ms after the finger
 * lifts.
 */
package com.dorvetra.ting.lyric;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;
import java.util.Timer;

public class LyricView extends ScrollView {
	boolean touching = false;
	List lines;
	private LinearLayout container;
	public LyricTextView textView;
	/**
	 * Milliseconds after a finger lift before automatic scrolling may resume.
	 */
	public int resumeDelay = 2000;
	public boolean autoScroll = false;
	Lyric lyric;
	MediaPlayer player;
	Timer resumeTimer;
	
	LyricHandler handler = new LyricHandler(this);
	/**
	 * Estimates the height at one lineSpacing per line, ignoring wrapping; the next onDraw resizes
	 * to the real wrapped height.
	 */
	public void updateHeight() {
		if(lines == null || lyric == null) return;
		
		if(lyric.hasTail) {
			textView.setHeight(getHeight() / 2 + textView.topPadding + (int)textView.highlightTextSize + textView.lineSpacing * lines.size());
		} else {
			textView.setHeight(textView.topPadding * 2 + (int)textView.highlightTextSize + textView.lineSpacing * lines.size());
		}
	}
	
	public LyricView(Activity context) {
		// The scroll view gets the application context, but setup still receives the Activity so
		// the text view scales from it.
		super(context.getApplicationContext());
		setup(context);
	}

	public LyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public void setup(Context context) {
		Activity activity = null;
		if(context instanceof Activity) {
			activity = (Activity)context;
		}
		container = new LinearLayout(context);
		container.setLayoutParams(new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
		));
		textView = new LyricTextView(this, activity == null ? context : activity);
		textView.setLayoutParams(new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
		));
		container.addView(textView);
		addView(container);
		setVerticalScrollBarEnabled(false);
	}

	public void attachPlayer(MediaPlayer player) {
		// Clearing pending message 0 first keeps two poll loops from running; a null player stops
		// the loop and keeps the previous player.
		handler.removeMessages(0);
		if(player == null) return;
		
		this.player = player;
		// Only timed lyrics start polling; untimed ones stay static.
		if(lyric != null && lyric.hasTail) {
			autoScroll = true;
			handler.sendEmptyMessage(0);
		}
	}
	
	public void reset() {
		handler.removeMessages(0);
		autoScroll = false;
		textView.currentIndex = -1;
		// Untimed lyrics keep their scroll position.
		if(lyric == null || !lyric.hasTail) return;
		scrollTo(0, 0);
		textView.postInvalidate();
	}
	
	public void start(MediaPlayer player) {
		attachPlayer(player);
	}
	
	public void stop() {
		reset();
	}
	
	public void refresh() {
		updateHeight();
	}
	
	public void pause() {
		autoScroll = false;
		handler.removeMessages(0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Cancels a resume still pending from an earlier lift, so it cannot clear touching
			// during this touch.
			if(resumeTimer != null) {
				resumeTimer.cancel();
			}
			touching = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Each lift schedules a fresh Timer whose task only clears touching.
			resumeTimer = new Timer();
			resumeTimer.schedule(new ResumeScrollTask(this), resumeDelay);
		}
		return super.onTouchEvent(event);
	}
	
	public void setLyric(Lyric lyric) {
		this.lyric = lyric;
		// Shares the lyric's own list, so later load or clear calls on that Lyric reach drawing
		// without calling setLyric again.
		lines = this.lyric.lines;
		textView.currentIndex = -1;
		// Restarts polling with any player already attached; with none, attachPlayer only clears
		// pending messages.
		if(lyric.hasTail) {
			attachPlayer(player);
		}
	}
}
