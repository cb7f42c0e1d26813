/*
 * Shows an image only while music is playing; tapping it opens TingPlayAct. setPlayingHintState
 * switches visibility and the PlayingAnimHandler together. It is called on attach from the current
 * MusicService player state, and afterwards through PlayingHintListener, which is fed by a
 * MusicServiceStateReceiver. That receiver is registered on attach and unregistered on detach.
 */
package com.dorvetra.park.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvetra.huiben.R;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.MusicService;
import com.dorvetra.ting.receiver.MusicServiceStateReceiver;

public class PlayingHintView extends ImageView implements View.OnClickListener {
	private PlayingAnimHandler animator;	
	private MusicServiceStateReceiver stateReceiver;
	private boolean playing = false;
	
	public PlayingHintView(Context context, float WidthScale) {
		// The view starts hidden, showing the first frame image; the animator is only told to play
		// through setPlayingHintState.
		super(context);
		this.setImageResource(R.drawable.home_playing_1);
		this.setOnClickListener(this);
		this.animator = new PlayingAnimHandler(this);
		this.setVisibility(GONE);
	}
	
	/**
	 * Ids of 0 or less count as absent. With no vertical anchors the view aligns to the parent
	 * bottom, and with no horizontal anchors to the parent right. Example: WidthScale 1.5 gives
	 * padding 12 and an image area of 205, so the view is 217 × 217.
	 */
	public static PlayingHintView create(Context context, RelativeLayout parent, float WidthScale, int rightOf, int top, int leftOf, int bottom) {
		PlayingHintView playingView = new PlayingHintView(context, WidthScale);
		int right = (int) (8f * WidthScale);
		int bot = (int)(8f * WidthScale);
		playingView.setPadding(0, 0, right, bot);
		RelativeLayout.LayoutParams mLayout = new RelativeLayout.LayoutParams((int) (137f * WidthScale) + right, bot + (int) (137f * WidthScale));
		if(top>0 || bottom>0) {
			if(top>0)
				mLayout.addRule(RelativeLayout.BELOW, top);
			if(bottom>0)
				mLayout.addRule(RelativeLayout.ABOVE, bottom);
		}else
			mLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		if(rightOf>0 || leftOf>0) {
			if(rightOf>0)
				mLayout.addRule(RelativeLayout.RIGHT_OF, rightOf);
			if(leftOf>0)
				mLayout.addRule(RelativeLayout.LEFT_OF, leftOf);
		}else
			mLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		playingView.setLayoutParams(mLayout);
		parent.addView(playingView);
		return playingView;
	}
	
	/**
	 * Acts only on a change of state, so repeated calls with the same value neither touch
	 * visibility nor re-send the state to the animator.
	 */
	final synchronized void setPlayingHintState(boolean playing) {		
		if(this.playing != playing) {
			this.playing = playing;
			if(this.playing) {
				this.setVisibility(View.VISIBLE);
				this.animator.setPlaying(true);				
			}else {
				this.setVisibility(GONE);
				this.animator.setPlaying(false);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// The receiver is created once and registered on every attach; unregistering on detach
		// keeps the pairing balanced.
		if (this.stateReceiver == null) {
			this.stateReceiver = new MusicServiceStateReceiver(
					new PlayingHintListener(this));
		}
		this.stateReceiver.register(getContext());
		// Any exception while querying the player is swallowed, and the state is left as it was;
		// it is also unchanged when MusicService.instance is null.
		try {
			if (MusicService.instance != null) {
				MediaPlayer mediaPlayer = MusicService.instance.getMediaPlayer();
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					this.setPlayingHintState(true);
				} else {
					this.setPlayingHintState(false);
				}
			}
		} catch(Exception e) {
		}
		super.onAttachedToWindow();
	}
	@Override
	public void onClick(View view) {
		Context context = this.getContext();
		Intent intent = new Intent(context, TingPlayAct.class);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}


	@Override
	protected void onDetachedFromWindow() {
		// stateReceiver is non-null here because onAttachedToWindow always creates it before any
		// detach.
		this.stateReceiver.unregister(this.getContext());
		super.onDetachedFromWindow();
	}
}
