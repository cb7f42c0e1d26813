/*
 * An audio bar with a play/pause button, seek bar, title and time label that drives an
 * AudioController. The button's tag holds the state the bar believes it is in. On "play" a click
 * pauses, on "pause" it resumes, and onStopTrackingTouch branches on it too. Progress updates are
 * queued as message 0 on a ProgressHandler built with this view, added by startProgressUpdates and
 * removed by stopProgressUpdates.
 */
package com.dorvetra.ui.overclass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.ui.item.AudioController;
import com.dorvetra.util.TimeFormat;

/**
 * 音频SeekBar
 */
public class SeekBarControlView extends LinearLayout implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private ImageView playButton;
	int duration;
	SeekBar seekBar;
	TextView progressText;
	AudioController audioPlayer;
	private TextView titleText;
	private Handler progressHandler = new ProgressHandler(this);

	public SeekBarControlView(Context context) {
		super(context);
		initViews(context);
	}

	public SeekBarControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public SeekBarControlView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void seekPlayerTo(int currentposition) {
		if (audioPlayer != null) {
			audioPlayer.getPlayer().seekTo(currentposition);
		}
	}

	private void initViews(Context context) {
		View view = View.inflate(context, R.layout.audio_seekbar, null);
		this.seekBar = ((SeekBar) view
				.findViewById(R.id.audio_seekbar_seekbar));
		this.seekBar.setOnSeekBarChangeListener(this);
		this.playButton = ((ImageView) view
				.findViewById(R.id.audio_seekbar_img_playctrl));
		playButton.setTag("play");
		playButton.setOnClickListener(this);
		progressText = ((TextView) view
				.findViewById(R.id.audio_seekbar_tv_progress));
		titleText = ((TextView) view
				.findViewById(R.id.audio_seekbar_tv_aideotitle));
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	private void pauseAudio(boolean showIcon, boolean playEffect) {
		if (audioPlayer != null) {
			// Pauses only a playing player, but the icon still switches whenever showIcon is set
			// and a player exists.
			if (audioPlayer.getPlayer().isPlaying()) {
				audioPlayer.pauseFlip(playEffect);
			}

			if (showIcon) {
				showPlayIcon();
			}
		}
	}

	private void showPauseIcon() {
		playButton
				.setBackgroundResource(R.drawable.audio_pause_selector);
		// The tag names the state while this icon shows, so the pause icon pairs with "play".
		playButton.setTag("play");
	}

	private void showPlayIcon() {
		playButton.setBackgroundResource(R.drawable.audio_play_selector);
		playButton.setTag("pause");
	}

	public void startProgressUpdates() {
		progressHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * With a null controller the button shows the play icon and the title becomes the missed-audio
	 * string; the field keeps any earlier controller.
	 */
	public void setAudio(String name, AudioController audioPlayer) {
		if (audioPlayer == null) {
			if (playButton.getTag().equals("pause")) {
			} else {
				playButton
						.setBackgroundResource(R.drawable.audio_play_selector);
				playButton.setTag("pause");
			}
			name = getResources().getString(R.string.missed_audio);
			;
		} else {
			this.audioPlayer = audioPlayer;
			if (playButton.getTag().equals("play")) {
			} else {
				playButton
						.setBackgroundResource(R.drawable.audio_pause_selector);
				playButton.setTag("play");
			}
		}
		titleText.setText(name);
		// Reads the parameter, not the field, so a null argument gives a duration of 0 and a seek
		// bar maximum of 0.
		this.duration = (audioPlayer == null ? 0 : audioPlayer.getDuration());
		this.seekBar.setMax(this.duration);
		this.seekBar.setProgress(0);
		// Label reads elapsed over total, both formatted by TimeFormat, reset here to zero
		// elapsed.
		this.progressText.setText(TimeFormat.formatTime(0, false, true, true)
				+ "/"
				+ TimeFormat.formatTime(this.duration, false, true, true));
	}

	public void resumeAudio(boolean showIcon, boolean hasEffect) {
		if (audioPlayer != null) {
			audioPlayer.startFlip(hasEffect);
			if (showIcon)
				showPauseIcon();
		}
	}

	public void stopProgressUpdates() {
		progressHandler.removeMessages(0);
	}

	public void resetProgress() {
		duration = audioPlayer == null ? 0 : audioPlayer.getDuration();
		this.seekBar.setMax(duration);
		this.seekBar.setProgress(0);
		this.progressText.setText(TimeFormat.formatTime(0, false, true, true)
				+ "/"
				+ TimeFormat.formatTime(this.duration, false, true, true));
		showPlayIcon();
	}

	@Override
	public void onClick(View v) {
		if (v == playButton) {
			if (v.getTag().equals("play")) {
				stopProgressUpdates();
				pauseAudio(true, true);
			} else if (v.getTag().equals("pause")) {
				startProgressUpdates();
				resumeAudio(true, true);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			// Only user-made changes refresh the time label in this method.
			seekBar.setProgress(progress);
			this.progressText.setText(TimeFormat.formatTime(progress, false,
					true, true)
					+ "/"
					+ TimeFormat.formatTime(this.duration, false, true, true));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Pauses without touching the icon or tag, so the release can still tell from the tag
		// whether to resume.
		pauseAudio(false, false);
		progressHandler.removeMessages(0);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The seek bar's maximum is the controller's duration, so progress is passed to seekTo in
		// those same units.
		seekPlayerTo(seekBar.getProgress());
		// Resumes only when the tag still reads "play", the state it held when the drag began.
		if (playButton.getTag().equals("play")) {
			resumeAudio(false, false);
			progressHandler.sendEmptyMessageAtTime(0, 1000L);
		}
	}
}
