/*
 * Plays a page's video in two modes. Inline, a VideoView sits under a cover image, a centered play
 * button and, when the item has a click action, a full-screen button. For full screen,
 * onItemClicked releases the inline view, adds a black container with a second VideoView and a
 * seek-bar panel as WindowManager windows, and resumes at the saved position;
 * restoreFromFullscreen reverses this, and pending marks full screen. playState is 0 playing, 1
 * paused and 2 stopped, set by startFlip, pauseFlip and resetFlip. The constructor runs initViews,
 * applyLayout adds the children, attachListeners loads the source and detachListeners releases it.
 */
package com.dorvetra.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.a.a.io.FrameData;
import cn.lorronia.format.record.BaseRecord;
import cn.lorronia.format.record.DimensionRecord;

import com.dorvetra.util.ScreenLayout;
import com.dorvetra.player.PageLoader;
import com.dorvetra.huiben.R;
import com.dorvetra.ui.overclass.PlaybackListener;
import com.dorvetra.ui.overclass.VideoView;
import com.dorvetra.ui.game.BaseGameView;

/**
 * ui/controller for video play.
 */
@SuppressLint("ViewConstructor")
public class VideoPlayerView extends GameCell implements CheckableCell {

	/** Video ui container for full screen mode. */
	private RelativeLayout fullscreenContainer;
	/** Cover image for non-full screen. ex. the video frame. */
	private ImageView coverImage;
	/** ui for normal mode. */
	VideoView videoView;
	/** Control panel for full screen mode. */
	com.dorvetra.ui.overclass.VideoSeekBarView controlPanel;
	/** ui for full screen mode. */
	VideoView fullscreenVideoView;
	/** Play button for non-full screen mode. */
	ImageView playButton;
	/** Show full screen mode button. */
	private ImageView fullscreenButton;

	/** Window manager for floating video view */
	private WindowManager windowManager;
	/** Layout parameters for full screen mode. */
	private WindowManager.LayoutParams fullParams;
	/** Layout parameters for control penal bar. */
	private WindowManager.LayoutParams bottomParams;

	/** Video play status. */
	int playState = 2;
	/** Video detail data loader. */
	PageLoader dataSource;
	/** Show full screen mode flag. */
	private boolean fullscreenMode = false;
	/** Video start time. */
	private long startTime;
	/** Video end time. */
	private long endTime;
	/** Full cover image bitmap. */
	private Bitmap coverBitmap;
	/** Video play position. */
	private int playPosition = 1;
	/** Set to 1 once the video has been paused. */
	private int lastState = -1;
	/** Video source path. */
	private String videoPath;
	/** Close the reader on completion or back instead of leaving full screen mode. */
	boolean autoReturn = false;

	/** Video status callback listener. */
	PlaybackListener playerListener = new VideoPlayerListener(this);

	/**
	 * Initialize the video. 
	 * @param activity
	 *            Controller.
	 */
	public VideoPlayerView(Context context, BaseGameView activity,
			BaseRecord element, ScreenLayout style, PageLoader source) {
		super(context, activity, element, style);
		dataSource = source;
		// The video's path and its start and end times come from the loader's frame data for this
		// record.
		FrameData frame = source.getVideoInfo(((DimensionRecord) element).getWidth());
		// isHidden() turns on full screen at attach time, and isDirty() makes back and completion
		// close the reader instead of returning to the inline view.
		fullscreenMode = ((DimensionRecord) element).isHidden();
		autoReturn = ((DimensionRecord) element).isDirty();
		startTime = frame.getStartTime();
		endTime = frame.getEndTime();
		videoPath = frame.getPath();

		initViews();
	}

	/** Initialize the view and play button, which will be added on entering normal mode. */
	private void initViews() {
		videoView = new VideoView(context);
		videoView.layout(0, 0, width, height);
		// Any touch on the inline view pauses it while playing; see VideoTouchListener.
		videoView.setOnTouchListener(new VideoTouchListener(this));

		coverImage = new ImageView(context);
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		ViewGroup.LayoutParams coverParams = new ViewGroup.LayoutParams(100,
				100);
		coverImage.setLayoutParams(coverParams);
		coverImage.layout(0, 0, width, height);

		playButton = new ImageView(context);
		playButton.setScaleType(ImageView.ScaleType.FIT_XY);
		playButton.setImageResource(R.drawable.video_play);
		ViewGroup.LayoutParams playParams = new ViewGroup.LayoutParams(100, 100);
		playButton.setLayoutParams(playParams);
		playButton.measure(0, 0);
		int size = context.getResources().getDimensionPixelSize(
				R.dimen.item_video_notfull_playwh);
		// Centers a square of the dimension size: a 400x300 cell with size 80 gives bounds (160,
		// 110, 240, 190).
		playButton.layout(width / 2 - size / 2, height / 2 - size / 2, width
				/ 2 + size / 2, height / 2 + size / 2);
		playButton.setOnClickListener(new VideoPlayClickListener(this));

		if (super.hasClickAction) {
			fullscreenButton = new ImageView(context);
			fullscreenButton.setScaleType(ImageView.ScaleType.FIT_XY);
			fullscreenButton.setImageResource(R.drawable.video_fullscreen);
			ViewGroup.LayoutParams fullscreenParams = new ViewGroup.LayoutParams(
					80, 80);
			fullscreenButton.setLayoutParams(fullscreenParams);
			size = context.getResources().getDimensionPixelSize(
					R.dimen.item_video_notfull_fullwh);
			int top = context.getResources().getDimensionPixelSize(
					R.dimen.item_video_notfull_full_top);
			int right = context.getResources().getDimensionPixelSize(
					R.dimen.item_video_notfull_full_right);
			// Anchors the button to the top-right corner, inset by the right margin dimension and
			// pushed down by the top one.
			fullscreenButton.layout(width - size - right, top, width - right,
					top + size);
			fullscreenButton.setOnClickListener(new VideoFullscreenClickListener(this));
		}

		// The windows, container and control panel exist only when full screen can be entered,
		// through the full-screen button or through fullscreenMode in attachListeners. Code that
		// uses fullscreenVideoView or controlPanel depends on this.
		if (super.hasClickAction || fullscreenMode) {
			// Initialize window manager used to hover over other windows.
			windowManager = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			// Layout for full screen view on touch.
			fullParams = new WindowManager.LayoutParams();
			fullParams.gravity = Gravity.LEFT | Gravity.TOP;
			fullParams.x = 0;
			fullParams.y = 0;
			fullParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			fullParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			// These windows stay touchable so the container can toggle the panel;
			// FLAG_NOT_FOCUSABLE leaves key input to the window beneath.
			fullParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_FULLSCREEN;
			// Make the underlying application window visible
			// through any transparent parts.
			fullParams.format = PixelFormat.TRANSLUCENT;
			fullParams.windowAnimations = 0;
			
			// Layout for bottom bar.
			bottomParams = new WindowManager.LayoutParams();
			// The panel is a separate window pinned to the bottom, full width and as tall as its
			// content.
			bottomParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			bottomParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			bottomParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			bottomParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_FULLSCREEN;
			bottomParams.format = PixelFormat.TRANSLUCENT;
			bottomParams.windowAnimations = 0;
			
			fullscreenContainer = new RelativeLayout(context);
			fullscreenContainer.setBackgroundColor(Color.BLACK);
			fullscreenVideoView = new VideoView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			fullscreenVideoView.setLayoutParams(params);
			fullscreenContainer.addView(fullscreenVideoView);
			fullscreenContainer
					.setOnTouchListener(new VideoControlTouchListener(this));

			controlPanel = new com.dorvetra.ui.overclass.VideoSeekBarView(context, this,
					new VideoPlaybackCallback(this));
			controlPanel.resetProgress();
		}
	}

	/** Leave full screen mode and continue in the normal view. */
	final void restoreFromFullscreen() {
		// pending is cleared first so that later play, pause and completion calls target the
		// inline view.
		pending = false;
		playButton.setVisibility(VISIBLE);
		// The position is read before release and kept at least 1, so 0 becomes 1, matching the
		// seekTo(1) used as the start elsewhere.
		playPosition = fullscreenVideoView.getCurrentPosition();
		playPosition = playPosition >= 1 ? playPosition : 1;
		fullscreenVideoView.pause();
		fullscreenVideoView.release();
		controlPanel.showPausedIcon();
		controlPanel.stopProgressUpdates();
		// This must only run while pending is true, since removeView needs both windows to be
		// attached.
		windowManager.removeView(fullscreenContainer);
		windowManager.removeView(controlPanel);
		// The inline view was released on entry, so its source is set again before seeking.
		videoView.setVideoPath(videoPath, startTime, endTime, playerListener);
		videoView.seekTo(playPosition);
		// Other items paused on entry are resumed through the controller when one exists,
		// otherwise through the page.
		if (page.getmController() == null) {
			page.resumeItems();
		} else {
			page.getmController().resumeItems();
		}
	}

	@Override
	public void resumeFlip() {
		// Resumes only full-screen playback, and only once pauseFlip has set lastState to 1.
		if (lastState == 1 && pending) {
			playState = 0;
			controlPanel.showPlayingIcon();
			controlPanel.startProgressUpdates();
			fullscreenVideoView.start();
		}
	}

	@Override
	public void startFlip(boolean framePlay) {
		page.applyGroupState(item.getLastRow(), item.getLastColumn(), 2);
		playState = 0;
		playButton.setVisibility(INVISIBLE);
		coverImage.setVisibility(INVISIBLE);
		// The cover bitmap is freed on play; applyLayout loads it again.
		coverImage.setImageBitmap(null);
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			coverBitmap.recycle();
			coverBitmap = null;
		}
		// pending routes playback to the full-screen view and panel, otherwise to the inline view
		// and the page controller.
		if (pending) {
			controlPanel.showPlayingIcon();
			controlPanel.startProgressUpdates();
			fullscreenVideoView.start();
		} else {
			// FCViewAct and BCViewAct show pages without a reader.
			if (page.getmController() != null)
			page.getmController().onMediaStart();
			videoView.start();
			// framePlay false, as passed from onItemClicked, skips dispatching the play action 5.
			if (framePlay) {
				// Play action.
				page.dispatchActions(position, 5);
			}
		}
	}

	@Override
	public void toggleFlip() {
		// Paused (1) or stopped (2) starts playback; playing (0) pauses.
		if (playState == 1 || playState == 2) {
			startFlip(true);
		} else {
			pauseFlip(true);
		}
	}

	@Override
	public void pauseFlip(boolean framePlay) {
		playState = 1;
		playButton.setVisibility(VISIBLE);
		if (pending) {
			controlPanel.showPausedIcon();
			controlPanel.stopProgressUpdates();
			fullscreenVideoView.pause();
		} else {
			// FCViewAct and BCViewAct show pages without a reader.
			if (page.getmController() != null)
			page.getmController().onMediaStop();
			videoView.pause();
			if (framePlay) {
				// Pause action.
				page.dispatchActions(position, 6);
			}
		}
		// Records that a pause happened, which enables resumeFlip.
		lastState = 1;
	}

	@Override
	public void applyLayout() {
		super.applyLayout();
		// Children are re-added in a fixed order, so the play button is drawn on top, then the
		// full-screen button, the cover and the video.
		removeAllViews();
		// In fullscreenMode the inline children start hidden; attachListeners makes them visible
		// again after entering full screen.
		if (fullscreenMode) {
			if (hasClickAction) {
				fullscreenButton.setVisibility(INVISIBLE);
			}
			videoView.setVisibility(INVISIBLE);
			playButton.setVisibility(INVISIBLE);
			coverImage.setVisibility(INVISIBLE);
		}
		addView(videoView);
		// The cover bitmap is reloaded on each layout; a NullPointerException while setting it
		// leaves the cover out of the view.
		coverBitmap = dataSource.loadBitmap(((DimensionRecord) super.item).getHeight());
		try{
			coverImage.setImageBitmap(coverBitmap);
			addView(coverImage);
		}catch(NullPointerException e){}
		if (hasClickAction) {
			addView(fullscreenButton);
		}
		addView(playButton);
	}

	@Override
	public void resetFlip(boolean framePlay) {
		playState = 2;
		playButton.setVisibility(VISIBLE);
		// Rewinds to position 1 without starting playback; an inline reset dispatches action 7
		// only when framePlay is true.
		if (pending) {
			controlPanel.showPausedIcon();
			controlPanel.stopProgressUpdates();
			if (fullscreenVideoView.isPlaying()) {
				fullscreenVideoView.pause();
			}
			fullscreenVideoView.seekTo(1);
		} else {
			// FCViewAct and BCViewAct show pages without a reader.
			if (page.getmController() != null)
			page.getmController().onMediaStop();
			if (videoView.isPlaying()) {
				videoView.pause();
			}
			videoView.seekTo(1);
			if (framePlay) {
				// Reset action.
				page.dispatchActions(position, 7);
			}
		}
	}

	@Override
	public void attachListeners() {
		// The inline view always receives the source first; in fullscreenMode, onItemClicked then
		// moves it to the full-screen view at the current position.
		videoView.setVideoPath(videoPath, startTime, endTime, playerListener);
		videoView.seekTo(1);
		if (fullscreenMode) {
			onItemClicked();
		}
		coverImage.setVisibility(VISIBLE);
		if (hasClickAction) {
			fullscreenButton.setVisibility(VISIBLE);
		}
		videoView.setVisibility(VISIBLE);
		playButton.setVisibility(VISIBLE);
		// Autoplay starts whichever view is active at this point, which is the full-screen one if
		// it was entered above.
		if (item.getDataRecord().isAutoPlay()) {
			startFlip(true);
		}
		super.attachListeners();
	}

	@Override
	public void detachListeners() {
		super.detachListeners();
		// Leaving full screen first removes the windows and gives the source back to the inline
		// view, which is then paused and released.
		if (pending) {
			restoreFromFullscreen();
		}
		if (videoView.isPlaying()) {
			videoView.pause();
		}
		videoView.release();
		playState = 2;
	}

	@Override
	public void onRecycle() {
		super.onRecycle();
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			// The image is cleared before recycling so the ImageView never draws a recycled
			// bitmap.
			coverImage.setImageBitmap(null);
			coverBitmap.recycle();
			coverBitmap = null;
		}
		removeAllViews();
	}

	@Override
	public void recycle() {
		super.recycle();
	}

	/**
	 * Returns the full-screen view, not the inline one.
	 */
	public VideoView getmVideoView() {
		return fullscreenVideoView;
	}

	@Override
	protected void onItemClicked() {
		super.onItemClicked();
		pending = true;
		// The inline position is saved, at least 1, before the inline view is released below.
		playPosition = videoView.getCurrentPosition();
		playPosition = playPosition >= 1 ? playPosition : 1;
		// Other items on the page are paused while full screen is shown; restoreFromFullscreen
		// resumes them.
		if (page.getmController() == null) {
			page.pauseItems();
		} else {
			page.getmController().pauseItems();
		}
		videoView.release();
		windowManager.addView(fullscreenContainer, fullParams);
		// The panel window is added after the container so it is stacked above it.
		windowManager.addView(controlPanel, bottomParams);
		fullscreenVideoView.setVideoPath(videoPath, startTime, endTime,
				playerListener);
		fullscreenVideoView.seekTo(playPosition);
		// pending is already true, so startFlip takes the full-screen branch, and false keeps it
		// from dispatching the play action.
		startFlip(false);
		controlPanel.resetProgress();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts, so touches reach the video view and buttons directly.
		return false;
	}
}
