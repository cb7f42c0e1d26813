/*
 * Builds the cell's four children once in the constructor and positions each with explicit layout
 * calls at the cell's width and height. applyLayout stacks them: video at the bottom, then the
 * cover, the centred play button and the seek-bar panel on top. attachListeners gives the video
 * its source, and detachListeners releases it. playState is shared by the start, pause and reset
 * methods. Each of them can report to the page's controller and, when asked to, dispatch page
 * actions with codes 5, 6 and 7.
 */
package com.dorvetra.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import cn.lorronia.format.record.BaseRecord;
import cn.lorronia.format.record.TextRecord;
import com.dorvetra.huiben.R;
import com.dorvetra.player.PageLoader;
import com.dorvetra.ui.game.BaseGameView;
import com.dorvetra.ui.overclass.PlaybackListener;
import com.dorvetra.ui.overclass.VideoSeekBarView;
import com.dorvetra.ui.overclass.VideoView;
import com.dorvetra.util.ScreenLayout;

/**
 * Type-14 cell: a video played inside the cell, with a seek-bar panel along its bottom. The
 * record's name is the video (a stream URL or a file path) and its length the cover image id; its
 * italic flag opens the panel at once and its bold flag makes the panel's back button close the
 * reader instead of only leaving the video. The first tap on the video shows the panel and the
 * next one closes it.
 */
@SuppressLint("ViewConstructor")
public class PlaybackHost extends GameCell implements CheckableCell, PlaybackListener {

	VideoView videoView;
	VideoSeekBarView optionPanel;
	ImageView toggleButton;
	boolean inReader;
	private ImageView coverImage;
	private Bitmap coverBitmap;
	private final PageLoader dataSource;
	private final String videoPath;
	/** -1 not started, 0 playing, 1 paused, 2 stopped. */
	private int playState = -1;

	public PlaybackHost(Context context, BaseGameView gameView, BaseRecord element,
			ScreenLayout style, PageLoader source) {
		super(context, gameView, element, style);
		dataSource = source;
		videoPath = ((TextRecord) element).getName();
		inReader = ((TextRecord) element).isBold();

		videoView = new VideoView(context);
		// Children get no layout params, so width and height must already be set by the super
		// constructor.
		videoView.layout(0, 0, width, height);
		videoView.setOnTouchListener(new PanelShowTouchListener(this));
		videoView.setOnClickListener(new PanelCloseClickListener(this));

		coverImage = new ImageView(context);
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		coverImage.layout(0, 0, width, height);
		coverImage.setOnTouchListener(new PanelToggleTouchListener(this));

		toggleButton = new ImageView(context);
		toggleButton.setScaleType(ImageView.ScaleType.FIT_XY);
		toggleButton.setImageResource(R.drawable.video_play);
		int size = context.getResources().getDimensionPixelSize(R.dimen.item_video_notfull_playwh);
		// Centres a size-by-size square. For example, width 400, height 300 and size 80 give 160,
		// 110, 240, 190. An odd size loses one pixel to the integer halves.
		toggleButton.layout(width / 2 - size / 2, height / 2 - size / 2, width / 2 + size / 2, height / 2 + size / 2);
		toggleButton.setOnClickListener(new PanelOpenClickListener(this));

		optionPanel = new VideoSeekBarView(context, this, new PlaybackCallbacks(this));
		// Exact width with an unspecified height lets the panel choose its own height. The next
		// line then pins it to the bottom, so a 60 px panel in a 300 px cell starts at 240.
		optionPanel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0);
		optionPanel.layout(0, height - optionPanel.getMeasuredHeight(), width, height);
		optionPanel.setVisibility(INVISIBLE);
	}

	/**
	 * Opening the panel also starts the video; closing only hides the panel.
	 */
	public void setPanelOpen(boolean open) {
		if (open) {
			showPanel(true);
			startFlip(true);
		} else {
			closePanel();
		}
	}

	public void showPanel(boolean show) {
		if (show) {
			optionPanel.setVisibility(VISIBLE);
			optionPanel.bringToFront();
			// Progress updates run only while playing, so a paused or stopped panel stays still.
			if (playState == 0) {
				optionPanel.startProgressUpdates();
			}
		} else {
			optionPanel.stopProgressUpdates();
			optionPanel.setVisibility(INVISIBLE);
		}
	}

	public void closePanel() {
		showPanel(false);
	}

	/**
	 * Stops the video and shows the cover and the play button again.
	 */
	public void exitPlayback() {
		resetFlip(true);
		closePanel();
		coverImage.setVisibility(VISIBLE);
	}

	@Override
	public void resumeFlip() {
		if (playState == 1) {
			startFlip(false);
		}
	}

	@Override
	public void startFlip(boolean hasEvent) {
		page.applyGroupState(item.getLastRow(), item.getLastColumn(), 2);
		// The state changes before the video starts, so toggleFlip and pauseFlip already see it as
		// playing.
		playState = 0;
		toggleButton.setVisibility(INVISIBLE);
		coverImage.setVisibility(INVISIBLE);
		if (page.getmController() != null) {
			page.getmController().onMediaStart();
		}
		videoView.start();
		optionPanel.showPlayingIcon();
		// Updates start only on a visible panel, the same rule showPanel keeps.
		if (optionPanel.getVisibility() == VISIBLE) {
			optionPanel.startProgressUpdates();
		}
		if (hasEvent) {
			// resumeFlip passes false, so resuming after a pause does not fire the start actions
			// again.
			page.dispatchActions(position, 5);
		}
	}

	@Override
	public void toggleFlip() {
		// Any state but playing starts the video, including not started and stopped.
		if (playState == 0) {
			pauseFlip(true);
		} else {
			startFlip(true);
		}
	}

	@Override
	public void pauseFlip(boolean hasEvent) {
		// Only a playing video pauses, so onMediaStop and action 6 are not sent twice.
		if (playState != 0) {
			return;
		}
		playState = 1;
		videoView.pause();
		optionPanel.showPausedIcon();
		optionPanel.stopProgressUpdates();
		toggleButton.setVisibility(VISIBLE);
		if (page.getmController() != null) {
			page.getmController().onMediaStop();
		}
		if (hasEvent) {
			page.dispatchActions(position, 6);
		}
	}

	@Override
	public void resetFlip(boolean hasEvent) {
		// Read before playState is overwritten. A paused video already reported its stop in
		// pauseFlip, so only a playing one reports it here.
		boolean wasPlaying = playState == 0;
		playState = 2;
		if (videoView.isPlaying()) {
			videoView.pause();
		}
		// Rewinds to 1 ms rather than 0.
		videoView.seekTo(1);
		optionPanel.showPausedIcon();
		optionPanel.stopProgressUpdates();
		optionPanel.resetProgress();
		toggleButton.setVisibility(VISIBLE);
		if (wasPlaying && page.getmController() != null) {
			page.getmController().onMediaStop();
		}
		if (hasEvent) {
			page.dispatchActions(position, 7);
		}
	}

	@Override
	public void applyLayout() {
		super.applyLayout();
		// Clearing first keeps repeated layouts from adding the same child twice. The add order
		// sets the stacking.
		removeAllViews();
		addView(videoView);
		coverBitmap = dataSource.loadBitmap(((TextRecord) item).getLength());
		coverImage.setImageBitmap(coverBitmap);
		coverImage.setVisibility(VISIBLE);
		addView(coverImage);
		addView(toggleButton);
		addView(optionPanel);
	}

	@Override
	public void attachListeners() {
		// The source is set before any start. Autoplay opens the panel and plays, while the italic
		// flag only shows the panel.
		videoView.setVideoURI(videoPath, this);
		videoView.seekTo(1);
		if (item.getDataRecord().isAutoPlay()) {
			setPanelOpen(true);
		} else if (((TextRecord) item).isItalic()) {
			showPanel(true);
		}
		super.attachListeners();
	}

	@Override
	public void detachListeners() {
		super.detachListeners();
		closePanel();
		if (videoView.isPlaying()) {
			videoView.pause();
		}
		videoView.release();
		// Set to stopped after release, so resumeFlip, which needs the paused state, cannot
		// restart a released player.
		playState = 2;
	}

	@Override
	public void onRecycle() {
		super.onRecycle();
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			// The image is cleared before recycling, so the view never draws a recycled bitmap.
			coverImage.setImageBitmap(null);
			coverBitmap.recycle();
			coverBitmap = null;
		}
		removeAllViews();
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer, boolean playWhenReady) {
		optionPanel.resetProgress();
	}

	@Override
	public boolean onPlayError(MediaPlayer mediaPlayer, int errorType, int extra) {
		return false;
	}

	/**
	 * A looping video starts again; otherwise the cell goes back to its cover, and inside the
	 * reader the page may turn again.
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// The loop restarts from 1 ms without changing playState or sending actions.
		if (item.getDataRecord().isLoop()) {
			videoView.seekTo(1);
			videoView.start();
			return;
		}
		// On a natural end this goes through resetFlip(true), so action 7 is dispatched.
		exitPlayback();
		if (page.getmController() != null) {
			page.getmController().setPlaying(false, false);
		}
	}

	@Override
	public void onNoSource() {
	}

	@Override
	public void onException(Exception exception) {
	}

	@Override
	public void onNoSurface() {
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaplayer, int i) {
	}
}
