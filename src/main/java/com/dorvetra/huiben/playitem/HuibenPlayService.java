/*
 * Runs audio playback as an Android service driven by start intents: onStartCommand sends play,
 * pause, stop and play-URL actions to handlers that drive one shared MediaPlayer through the
 * PlaybackState values. Every state change goes through setState, which stores the state and
 * broadcasts it so receivers elsewhere can follow playback. Preparation is asynchronous: playUrl
 * resets the player and calls prepareAsync, and onPrepared later seeks and starts playback through
 * applyFocusState. Audio focus callbacks adjust volume or pause the player, while cleanup,
 * releaseAudioFocus and stopSelf tear things down on stop, completion, error or destroy.
 */
package com.dorvetra.huiben.playitem;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import com.dorvetra.huiben.R;
import com.dorvetra.ting.play.AudioFocusHelper;
import com.dorvetra.ting.play.FocusListener;
import com.dorvetra.ting.play.MusicIntentReceiver;

import java.io.IOException;

public class HuibenPlayService extends Service implements
		OnCompletionListener, OnErrorListener, OnPreparedListener,
		FocusListener {

	final static public String ACTION_PLAY = "com.111.xingpark.huiben.play.musicservice.action.PLAY";
	final static public String ACTION_PAUSE = "com.111.xingpark.huiben.play.musicservice.action.PAUSE";

	final static public String ACTION_STOP = "com.111.xingpark.huiben.play.musicservice.action.STOP";
	final static public String ACTION_PLAYURL = "com.111.xingpark.huiben.play.musicservice.action.ACTION_PLAYURL";

	final static public String ACTION_STATECHANGE = "com.xingpark.huiben.play.musicservice.action.ACTION_STATECHANGE";
	final static public String EXTRA_STATE = "state";

	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while the service exists.
	 */
	public static HuibenPlayService instance = null;
	MediaPlayer mediaPlayer = null;
	AudioFocusHelper audioFocusHelper = null;
	/**
	 * Changed only through setState, so each change is broadcast.
	 */
	PlaybackState state = PlaybackState.Stopped;
	PauseReason pauseReason = PauseReason.UserRequest;
	/**
	 * On API levels below 8 no helper is created and onCreate marks focus as held, so
	 * requestAudioFocus and releaseAudioFocus then do nothing.
	 */
	AudioFocus audioFocus = AudioFocus.NoFocusNoDuck;

	AudioManager audioManager;
	NotificationManager notificationManager;

	WifiLock wifiLock;
	Bitmap largeIcon;
	/**
	 * True when the last URL began with http: or https:; it decides whether the Wi-Fi lock is held
	 * while playing.
	 */
	boolean isStreaming = false;

	final int playNotificationId = 9001;
	final int pauseNotificationId = 9002;

	ComponentName musicIntentReceiver;
	boolean started = false;
	/**
	 * Offset in milliseconds from the "seek" extra; onPrepared applies it once and then sets it
	 * back to 0.
	 */
	private int seekPosition = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Completion is broadcast before Stopped so listeners can tell a finished track from a
		// stop; the forced stopPlayback then ends the service.
		setState(PlaybackState.Completion);
		try {
			setState(PlaybackState.Stopped);
			cleanup(true);
			stopPlayback(true);
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate() {
		started = true;
		instance = this;
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (Build.VERSION.SDK_INT >= 8) {
			audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
		} else {
			audioFocus = AudioFocus.Focused;
		}
		largeIcon = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.icon));
		musicIntentReceiver = new ComponentName(this, MusicIntentReceiver.class);
	}

	@Override
	public void onDestroy() {
		instance = null;
		setState(PlaybackState.Stopped);
		cleanup(true);
		releaseAudioFocus();
	}

	/**
	 * Pause passes false to keep the prepared player for resuming; every other caller releases it.
	 */
	void cleanup(boolean releasePlayer) {
		stopForeground(true);
		if (releasePlayer && mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (wifiLock.isHeld()) {
			wifiLock.release();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(getApplicationContext(), "播放出现错误，请稍等...", Toast.LENGTH_SHORT).show();
		setState(PlaybackState.Stopped);
		cleanup(true);
		releaseAudioFocus();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onFocusGained() {
		audioFocus = AudioFocus.Focused;
		// Only a Playing state resumes; a user pause stays paused when focus returns.
		if (state == PlaybackState.Playing)
			applyFocusState();
	}

	@Override
	public void onFocusLost(boolean transient_) {
		// Transient loss lets playback continue at volume 0.1; permanent loss makes
		// applyFocusState pause.
		audioFocus = transient_ ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			applyFocusState();
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		setState(PlaybackState.Playing);
		// Seeking before start means an intent with seek=30000 begins 30 seconds in; the reset
		// keeps the offset from carrying into a later prepare.
		mediaPlayer.seekTo(seekPosition);
		seekPosition = 0;
		applyFocusState();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		// Cleared here so only PLAY and PLAYURL intents that carry a "seek" extra set an offset.
		seekPosition = 0;
		if (!action.equals(ACTION_STOP)) {
			if (started) {
				started = false;
			}
		}
		if (action.equals(ACTION_PLAY)) {
			seekPosition = intent.getIntExtra("seek", 0);
			handlePlayRequest(intent);
		} else if (action.equals(ACTION_PAUSE)) {
			pause();
		} else if (action.equals(ACTION_STOP)) {
			stop();
		} else if (action.equals(ACTION_PLAYURL)) {
			seekPosition = intent.getIntExtra("seek", 0);
			handlePlayUrlRequest(intent);
		}
		return START_NOT_STICKY; // Means we started the service, but don't want
									// it to
		// restart in case it's killed.
	}

	private void setState(PlaybackState state) {
		this.state = state;
		Intent i = new Intent(ACTION_STATECHANGE);
		// PlaybackState is an enum and therefore Serializable; the receiver reads it back with
		// getSerializableExtra.
		i.putExtra(EXTRA_STATE, state);
		sendBroadcast(i);
	}

	/**
	 * Needs a non-null mediaPlayer. Without focus it pauses; with ducking it plays at volume 0.1;
	 * with full focus it plays at 1.0.
	 */
	void applyFocusState() {
		if (audioFocus == AudioFocus.NoFocusNoDuck) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.pause();
		} else {
			if (audioFocus == AudioFocus.NoFocusCanDuck) {
				mediaPlayer.setVolume(0.1f, 0.1f);
			} else {
				mediaPlayer.setVolume(1.0f, 1.0f);
			}
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		}
	}

	void createOrResetPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
		} else {
			mediaPlayer.reset();
		}
	}

	void handlePlayRequest(Intent intent) {
		requestAudioFocus();
		// From Stopped it starts the "url" extra afresh; from Paused it resumes the kept player
		// and re-takes the Wi-Fi lock that pause released; in other states only focus is
		// requested.
		if (state == PlaybackState.Stopped) {
			playUrl(intent.getStringExtra("url"));
		} else if (state == PlaybackState.Paused) {
			setState(PlaybackState.Playing);
			if (isStreaming && !wifiLock.isHeld()) {
				wifiLock.acquire();
			}
			applyFocusState();
		}
	}

	void handlePlayUrlRequest(Intent intent) {
		// A new URL replaces the current one in any state except Preparing and Completion.
		if (state == PlaybackState.Playing || state == PlaybackState.Paused || state == PlaybackState.Stopped) {
			requestAudioFocus();
			playUrl(intent.getExtras().getString("url"));
		}
	}

	void pause() {
		if (state == PlaybackState.Playing) {
			setState(PlaybackState.Paused);
			mediaPlayer.pause();
			cleanup(false);
		}
	}

	void playUrl(String url) {
		// A missing or empty URL forces a full stop, which also ends the service.
		if (url == null || "".equals(url)) {
			setState(PlaybackState.Stopped);
			cleanup(true);
			stopPlayback(true);
		} else {
			setState(PlaybackState.Stopped);
			cleanup(false);
			try {
				createOrResetPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(url);
				isStreaming = url.startsWith("http:") || url.startsWith("https:");
				setState(PlaybackState.Preparing);
				// The player's own listener receives the prepared, error and completion callbacks.
				mediaPlayer.prepareAsync();
				// The lock is taken only for network sources and dropped for local ones.
				if (isStreaming) {
					wifiLock.acquire();
				} else if (wifiLock.isHeld()) {
					wifiLock.release();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	void releaseAudioFocus() {
		// Focus is marked lost only if abandonFocus succeeds.
		if (audioFocus == AudioFocus.Focused && audioFocusHelper != null && audioFocusHelper.abandonFocus()) {
			audioFocus = AudioFocus.NoFocusNoDuck;
		}
	}

	void requestAudioFocus() {
		if (audioFocus != AudioFocus.Focused && audioFocusHelper != null && audioFocusHelper.requestFocus()) {
			audioFocus = AudioFocus.Focused;
		}
	}

	void stop() {
		// A non-forced stop tears down only from Playing, Paused or Preparing, but stopSelf runs
		// in every case.
		stopPlayback(false);
	}

	void stopPlayback(boolean force) {
		// Completion and the empty-URL path pass force so teardown happens even when the state is
		// already Stopped.
		if (state == PlaybackState.Playing || state == PlaybackState.Paused || state == PlaybackState.Preparing
				|| force) {
			setState(PlaybackState.Stopped);
			cleanup(true);
			releaseAudioFocus();
		}
		stopSelf();
	}

	public PlaybackState getState() {
		return state;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

}
