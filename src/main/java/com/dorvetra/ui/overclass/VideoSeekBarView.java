/*
 * A bar of video controls inflated from a layout: a seek bar, a play/pause button and a back
 * button. The button's tag records the current state, and a click flips both the icon and the
 * CheckableCell controller. Dragging the seek bar pauses the controller and the periodic updates,
 * then seeks the VideoView and resumes both. The duration is read only in resetProgress, so that
 * call must come once the video is prepared.
 */
package com.dorvetra.ui.overclass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvetra.util.TimeFormat;
import com.dorvetra.huiben.R;
import com.dorvetra.ui.item.CheckableCell;

/**
 * 视频进度条
 */
@SuppressLint("ViewConstructor")
public class VideoSeekBarView extends LinearLayout implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {

	/**
	 * Posts message 0 to itself every second; startProgressUpdates and stopProgressUpdates add and
	 * remove that message.
	 */
	final Handler progressHandler = new VideoSeekBarHandler(this);// 进度条更新
	VideoSeekBarHost host;

	CheckableCell controller;
	VideoView videoView;
	SeekBar seekBar;
	private ImageView playButton;
	TextView progressText;
	/**
	 * Total length as reported by VideoView.getDuration, cached by resetProgress and used for the
	 * seek bar maximum and in every label.
	 */
	int duration;

	public VideoSeekBarView(Context context, CheckableCell controller, VideoSeekBarHost host) {
		super(context);
		this.host=host;
		this.controller = controller;

		videoView=host.getVideoView();
		View seekBarLayout = View.inflate(context, R.layout.video_seekbar, null);
		seekBar = (SeekBar) seekBarLayout.findViewById(R.id.video_seekbar_seekbar);
		seekBar.setOnSeekBarChangeListener(this);

		playButton = (ImageView) seekBarLayout.findViewById(R.id.video_seekbar_img_playctrl);
		// The tag holds the current state: "pause" goes with the play icon and "play" with the
		// pause icon; onClick and onStopTrackingTouch rely on these two values.
		playButton.setTag("pause");
		playButton.setBackgroundResource(R.drawable.video_play_selector);
		playButton.setOnClickListener(this);

		View backButton = seekBarLayout.findViewById(R.id.video_seekbar_img_back);
		backButton.setOnClickListener(this);

		progressText = (TextView) seekBarLayout.findViewById(R.id.video_seekbar_tv_progress);
		addView(seekBarLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * If the video is not yet prepared, VideoView.getDuration yields -1, so the result here is
	 * only 0 when there is no VideoView.
	 */
	private int getDuration() {
		if (videoView != null)
			return videoView.getDuration();
		else
			return 0;
	}

	/**
	 * Posts the first update after one second, and each handled message posts the next, so calling
	 * this twice runs two loops.
	 */
	public void startProgressUpdates() {
		progressHandler.sendEmptyMessageDelayed(0, 1000L);
	}

	/**
	 * Removing message 0 ends the chain, because handleMessage reposts only when it runs.
	 */
	public void stopProgressUpdates() {
		progressHandler.removeMessages(0);
	}

	public void resetProgress() {
		duration = getDuration();
		seekBar.setMax(duration);
		seekBar.setProgress(0);
		String text = TimeFormat.formatTime(Integer.valueOf(0).intValue(), false, true, true)+ "/"+ TimeFormat.formatTime(Integer.valueOf(duration).intValue(),false, true, true);
		progressText.setText(text);
	}

	/**
	 * Keeps the icon and tag in step without touching the controller, for playback state that
	 * changes elsewhere.
	 */
	public void showPlayingIcon() {
		playButton.setBackgroundResource(R.drawable.video_pause_selector);
		playButton.setTag("play");
	}

	public void showPausedIcon() {
		playButton.setBackgroundResource(R.drawable.video_play_selector);
		playButton.setTag("pause");
	}

	@Override
	public void onClick(View v) {
		// Play and pause go through the controller with true; the VideoView is not started or
		// paused directly here.
		if (v.getId() == R.id.video_seekbar_img_playctrl) {
			Object state = v.getTag();
			if (state.equals("play")) {
				v.setBackgroundResource(R.drawable.video_play_selector);
				controller.pauseFlip(true);
				v.setTag("pause");
			} else if (state.equals("pause")) {
				v.setBackgroundResource(R.drawable.video_pause_selector);
				controller.startFlip(true);
				v.setTag("play");
			}
		}else if (v.getId() == R.id.video_seekbar_img_back) {
			host.onBack();
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// Only user drags update the label here; the handler writes its own label when it moves
		// the thumb.
		if (fromUser) {
			seekBar.setProgress(progress);
			String text = TimeFormat.formatTime(Integer.valueOf(progress).intValue(), false, true, true) + "/"+ TimeFormat.formatTime(Integer.valueOf(duration).intValue(),false, true, true);
				progressText.setText(text);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Pauses the controller with false, unlike a button press, and removes pending progress
		// messages so the handler does not move the thumb during the drag.
		controller.pauseFlip(false);
		progressHandler.removeMessages(0);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks to where the drag ended; the button then shows the playing state, because the
		// controller is restarted below.
		videoView.seekTo(seekBar.getProgress());
		Object tag = playButton.getTag();
		if (!tag.equals("play")) {
			playButton.setBackgroundResource(R.drawable.video_pause_selector);
			playButton.setTag("play");
		}
		controller.startFlip(false);
		// An uptime of 1000 ms is already past, so the message runs at once and restarts the
		// one-second loop.
		progressHandler.sendEmptyMessageAtTime(0, 1000L);
	}

}
