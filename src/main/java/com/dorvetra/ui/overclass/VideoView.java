/*
 * A SurfaceView that plays one video at a time through a MediaPlayer and serves as the
 * MediaPlayerControl for attached controls. Setting a source stores the URI and byte range, and
 * openVideo then builds a fresh player once both a source and a surface exist. Preparation is
 * asynchronous, so start and seekTo calls made before PreparedListener runs are kept in
 * playWhenReady and seekOnPrepare and applied later. The listener classes in this package read and
 * write this view's fields directly, sharing the player, size and state. SurfaceCallback reopens
 * the video on each new surface and releases the player when the surface is destroyed.
 */
package com.dorvetra.ui.overclass;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 视频播放
 */
public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {

	private Uri videoUri;
	SurfaceHolder surfaceHolder = null;
	MediaPlayer mediaPlayer = null;
	/**
	 * Set by start and cleared by pause; SurfaceCallback uses it to restart after a surface
	 * resize, whereas playWhenReady is cleared once a pending start is applied.
	 */
	boolean playRequested = false;
	
	/**
	 * Video size from the player, 0 until known; onMeasure and the listeners use it.
	 */
	int videoWidth;
	int videoHeight;
	int surfaceWidth;
	int surfaceHeight;
	VideoControls mediaController;
	PlaybackListener playerCallback;
	public boolean playWhenReady;
	/**
	 * True only after PreparedListener has run for the current player; openVideo resets it, and
	 * player queries return defaults while it is false.
	 */
	boolean prepared;
	/**
	 * Position in milliseconds to seek to once the player is prepared; 0 means no pending seek.
	 */
	int seekOnPrepare;
	int bufferPercent;
	/**
	 * Duration cache; a value of 0 or less means it has not been read yet.
	 */
	private int cachedDuration;
	private boolean isHttpSource=false;

	/**
	 * With a positive length and a non-negative offset, a local path is played as that byte range
	 * of the file.
	 */
	private long fileOffset;
	private long fileLength;
	MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeChangedListener(this);
	MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
	private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
	private MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
	private MediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingUpdateListener(this);
	SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
	/**
	 * Held only while an http or https source is open, keeping Wi-Fi awake for streaming.
	 */
	WifiManager.WifiLock wifiLock;
	Context context;

	SizeChangeListener sizeChangeListener;

	public VideoView(Context context) {
		super(context);
		WifiManager wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock"); 
		this.context=context;
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		WifiManager wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock"); 
		this.context=context;
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		WifiManager wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock"); 
		this.context=context;
		initVideoView();
	}

	/**
	 * Registers SurfaceCallback so that openVideo runs once the surface exists; focus lets
	 * onKeyDown receive keys.
	 */
	private void initVideoView() {
		videoWidth = 0;
		videoHeight = 0;
		getHolder().addCallback(surfaceCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	// 打开视频
	final void openVideo() {
		// Opening needs both a source and a surface; a missing one is reported, and openVideo runs
		// again later from setVideoURI or surfaceCreated.
		if (videoUri == null) {
			if (playerCallback != null)
				playerCallback.onNoSource();
			return;
		}
		if (surfaceHolder == null) {
			if (playerCallback != null)
				playerCallback.onNoSurface();
			return;
		}
		
		// Asks a music service that listens for this command to pause, so its audio does not play
		// over the video.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		context.sendBroadcast(i);
		// 重置播放器
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
			// State from the previous player is cleared before preparing, so queries return
			// defaults until PreparedListener runs.
			prepared = false;
			cachedDuration=-1;
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
			bufferPercent = 0;
			
			// Streams, non-positive lengths and negative offsets open the URI directly; otherwise
			// the path is opened as a file and the range is passed to the player. Example: offset
			// 4096 with length 100000 plays bytes 4096 up to 104096.
			if(isHttpSource ||fileLength<=0 || fileOffset<0) {
				mediaPlayer.setDataSource(context, videoUri);
			}else{
				mediaPlayer.setDataSource(new FileInputStream(videoUri.toString()).getFD(),fileOffset,fileLength);
			}
			
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// prepareAsync returns at once; PreparedListener completes any requested start later.
			mediaPlayer.prepareAsync();
			// The controls are attached now but disabled, because prepared is still false.
			attachController();
			if(isHttpSource) {
				if(!wifiLock.isHeld())
					wifiLock.acquire();
			} else if(wifiLock.isHeld())
				wifiLock.release();
		} catch (IOException e) {
			if (playerCallback != null)
				playerCallback.onException(e);
			return;
		} catch (IllegalArgumentException e) {
			if (playerCallback != null)
				playerCallback.onException(e);
		}
	}

	// 播放控制
	private void attachController() {
		// Anchors the controls to the parent view when there is one, and otherwise to this view.
		if (mediaPlayer != null && mediaController != null) {
			mediaController.setMediaPlayer(this);
			View anchorView = getParent() instanceof View ? (View) getParent() : this;
			mediaController.setAnchorView(anchorView);
			mediaController.setEnabled(prepared);
		}
	}

	/**
	 * Called only after onKeyDown has checked that mediaController is set.
	 */
	private void toggleController() {
		if (mediaController.isShowing()) {
			mediaController.hide();
		} else {
			mediaController.show();
		}
	}

	/**
	 * Stops and frees the player and drops the Wi-Fi lock; a new source or a new surface builds a
	 * fresh player.
	 */
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if(wifiLock.isHeld())
			wifiLock.release();
	}

	// 视频控制方法

	public void setVideoPath(String path, long offset, long length, PlaybackListener mediaPlayCallback) {
		this.fileOffset = offset;
		this.fileLength = length;
		setVideoURI(path, mediaPlayCallback);
	}

	public void setVideoSource(String path, PlaybackListener mediaPlayCallback) {
		setVideoURI(path, mediaPlayCallback);
	}

	/**
	 * A null or empty path clears the source, so openVideo reports onNoSource; any pending start
	 * and seek are dropped before opening.
	 */
	public void setVideoURI(String path, PlaybackListener mediaPlayCallback) {
		this.playerCallback = mediaPlayCallback;
		if(path!=null && !"".equals(path)){
			isHttpSource=path.startsWith("http:") || path.startsWith("https:");
			videoUri =Uri.parse(path);
		}else{
			videoUri=null;
		}
		playWhenReady = false;
		seekOnPrepare = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	@Override
	public boolean canPause() {
		return false;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	@Override
	public int getBufferPercentage() {
		if (mediaPlayer != null) {
			return bufferPercent;
		}
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		if (mediaPlayer != null && prepared) {
			return mediaPlayer.getCurrentPosition();
		}else{
			return 0;
		}
	}

	/**
	 * Reads the player's duration once and caches it; asking before preparation returns -1 and
	 * clears the cache.
	 */
	@Override
	public int getDuration() {
		if (mediaPlayer != null && prepared) {
			if(cachedDuration<=0)
				cachedDuration=mediaPlayer.getDuration();
			return cachedDuration;
		}
		cachedDuration=-1;
		return cachedDuration;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	@Override
	public boolean isPlaying() {
		if (mediaPlayer != null && prepared) {
			return mediaPlayer.isPlaying();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once the player is prepared, any key except back, volume, menu and the call keys acts on
		// it; the excluded keys only get default handling.
		boolean playAfterPrepare = prepared && keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN 
				&& keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL;
		if (playAfterPrepare && mediaPlayer != null && mediaController != null) {
			// Play/pause and headset hook toggle playback and consume the key. Stop pauses a
			// playing video, and any other key, including stop while not playing, toggles the
			// controls; these cases also fall through to default handling.
			if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
				if (mediaPlayer.isPlaying()) {
					pause();
					mediaController.show();
				} else {
					start();
					mediaController.hide();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && mediaPlayer.isPlaying()) {
				pause();
				mediaController.show();
			} else {
				toggleController();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Fits the view to the video's aspect ratio. Example: a 1920x1080 video in 1000x1000 gives
		// 1920*1000 > 1080*1000, so the height becomes 1080*1000/1920 = 562.
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			if (videoWidth * height > videoHeight * width)
				height = videoHeight * width / videoWidth;
			else if (videoWidth * height < videoHeight * width)
				width = videoWidth * height / videoHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void pause() {
		if (mediaPlayer != null && prepared) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
		// Clearing both flags cancels a start requested before preparation and stops
		// SurfaceCallback from restarting playback.
		playWhenReady = false;
		playRequested = false;
	}

	@Override
	public void seekTo(int i) {
		// Before preparation, the position is kept and applied later by PreparedListener or
		// SurfaceCallback.
		if (mediaPlayer != null && prepared)
			mediaPlayer.seekTo(i);
		else
			seekOnPrepare = i;
	}

	public void setMediaController(VideoControls controller) {
		// The old controls are hidden before they are replaced, then the new ones are attached to
		// the current player.
		if (mediaController != null)
			mediaController.hide();
		mediaController = controller;
		attachController();
	}
	
	public void setMySizeChangeLinstener(SizeChangeListener sizeChangeListener){
		this.sizeChangeListener=sizeChangeListener;
	}

	@Override
	public void start() {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.start();
			playWhenReady = false;

		} else {
			// Before preparation, this flag makes PreparedListener start the player.
			playWhenReady = true;
		}
		playRequested = true;
	}
}
