/*
 * Started service that plays the selected playlist track with one MediaPlayer. onStartCommand
 * dispatches action strings to the play, pause, toggle, skip, rewind, stop, selection and
 * shutdown-timer handlers. It begins in Retrieving while LoadPlaylistTask runs; requests made then
 * are parked in pendingSelect and pendingIndex and replayed by onPlaylistLoaded. playTrack resets
 * the player and calls prepareAsync, onPrepared starts output through updateVolume, and
 * onCompletion picks the next track. Every state change goes through setPlayState, which mirrors
 * the state into PlayerManager, broadcasts it and refreshes the foreground notification.
 * Audio-focus callbacks only adjust volume or pause the player.
 */
package com.dorvetra.ting.play;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.huiben.R;
import com.dorvetra.ting.activity.TingPlayAct;

import java.io.IOException;
import java.util.Timer;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, FocusListener, PlaylistLoadListener{
	/**
	 * Static handle to the running service: set in onCreate, cleared in onDestroy.
	 */
	public static MusicService instance = null;
	
	WifiLock wifiLock;
	PlayerManager playlistManager;
	Bitmap largeIcon;
	ComponentName mediaButtonReceiver;
		
	AudioManager audioManager;
	NotificationManager notificationManager;
	
	MediaPlayer mediaPlayer = null;
	AudioFocusHelper audioFocusHelper = null;
	
	Timer shutdownTimer;
	private int shutdownDelay;
	
	/**
	 * Stays Retrieving until onPlaylistLoaded sets Stopped; handlers check it to decide whether to
	 * act now or park the request.
	 */
	PlayerState playState = PlayerState.Retrieving;	
	/**
	 * Parked request made while Retrieving; pause clears the flag, and onPlaylistLoaded honors it.
	 */
	boolean pendingSelect = false;	
	Integer pendingIndex = null;
	StopReason stopReason = StopReason.UserRequest;
	AudioFocusState audioFocusState = AudioFocusState.NoFocusNoDuck;
	String currentTitle = "";
	boolean isStreaming = false;

    /**
     * Shared by the posted notification and the foreground notification, so each replaces the
     * other.
     */
    final int foregroundId = 9001;
    final int pendingRequestCode = 9002;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setPlayState(PlayerState.Completion);
		// Repeat mode 1 replays the current index. Otherwise nextIndex may return -1 at the list
		// end, and playTrack(-1) stops the service.
		playTrack(PlayerManager.getInstance(this).getRepeatMode() == 1 ? PlayerManager.getInstance(this).getCurrentIndex() : PlayerManager.getInstance(this).nextIndex());
	}

	@Override
	public void onCreate() {
		this.firstStart = true;
		
		instance = this;
		
		// Create the Wifi lock (this does not acquire the lock, this just creates it)
        this.wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
        		.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
        
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);		
		this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// Loads in the background; onPlaylistLoaded runs on the main thread when it completes.
		this.playlistManager = PlayerManager.getInstance(this);
		AsyncTask<Void, Void, Void> task = new LoadPlaylistTask(this.playlistManager, this);
		task.execute();
					
		// Audio focus APIs start at API level 8. Below that, the service treats itself as always
		// focused and never requests focus.
		if(Build.VERSION.SDK_INT >= 8)
			this.audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
		else
			audioFocusState = AudioFocusState.Focused;
			
		largeIcon = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.icon));  
		mediaButtonReceiver = new ComponentName(this, MusicIntentReceiver.class); 		
	}
		
	@Override
	public void onDestroy() {
		instance = null;
		setPlayState(PlayerState.Stopped);
		releasePlayer(true);
		abandonAudioFocus();
	}
		
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast toast = Toast.makeText(getApplicationContext(), "播放出现错误，请稍等...", Toast.LENGTH_SHORT);
		toast.show();
		setPlayState(PlayerState.Stopped);
		releasePlayer(true);
		abandonAudioFocus();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
        
	@Override
	public void onPrepared(MediaPlayer mp) {
		setPlayState(PlayerState.Playing);
		showNotification(this.currentTitle + " (正在播放)");
		// Starts the prepared player, unless focus is lost without ducking.
		updateVolume();
	}
	
	boolean firstStart = false;
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
		String action = intent.getAction();

		// The first command that is neither STOP nor the shutdown-delay action announces START,
		// once per service instance.
		if(!(action.equals("com.111.xingpark.ting.play.musicservice.action.STOP")
				|| action.equals("com.111.xingpark.ting.play.musicservice.action.ACTION_SHUTDOWN_DELAY"))) {
			if(firstStart) {
				this.sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.START"));
				firstStart = false;
			}
		}
		if(action.equals("com.111.xingpark.ting.play.musicservice.action.TOGGLE_PLAYBACK")){
			this.togglePlayback();
		}else if (action.equals("com.111.xingpark.ting.play.musicservice.action.PLAY")){
			this.play();
			this.sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.START"));
		}else if (action.equals("com.111.xingpark.ting.play.musicservice.action.PAUSE")){
			this.pause();
			this.sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.PAUSE"));
		}else if (action.equals("com.111.xingpark.ting.play.musicservice.action.SKIP")){
			this.skip();
			this.sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.START"));
		}else if (action.equals("com.111.xingpark.ting.play.musicservice.action.STOP")){
			this.stop();
		}else if (action.equals("com.111.xingpark.ting.play.musicservice.action.REWIND")){
			this.rewind();
			this.sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.START"));
		}else if (action.equals("com.111.xingpark.ting.play.musicservice.action.ACTION_SELECTED")){
			this.handleSelected(intent);
			this.sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.START"));
		}else if (action.equals("com.111.xingpark.ting.play.musicservice.action.ACTION_SHUTDOWN_DELAY")){
			scheduleShutdown(intent.getExtras().getInt("time"));
		}
		// After the process is killed, the system restarts this service only if start intents are
		// still pending.
		return Service.START_NOT_STICKY;
    }
	
	private void setPlayState(PlayerState state)
	{
		this.playState = state;
		PlayerManager.getInstance(this).state = state;
		
		String action = null;
		// Retrieving and Completion only broadcast; the other states also rebuild the foreground
		// notification with the current title and a status suffix.
		if(state == PlayerState.Paused)
		{
			action = "com.xingpark.ting.play.musicplayer.action.PAUSED";
			this.startForegroundNotification(this.currentTitle + " (已暂停)");
		}
		else if(state == PlayerState.Playing)
		{
			action = "com.xingpark.ting.play.musicplayer.action.PLAYING";
			this.startForegroundNotification(this.currentTitle + " (正在播放)");
		}
		else if(state == PlayerState.Preparing)
		{
			action = "com.xingpark.ting.play.musicplayer.action.PREPARING";
			this.startForegroundNotification(this.currentTitle + " (准备中)");
		}
		else if(state == PlayerState.Retrieving)
		{
			action = "com.xingpark.ting.play.musicplayer.action.RETRIEVING";
		}
		else if(state == PlayerState.Stopped)
		{
			action = "com.xingpark.ting.play.musicplayer.action.STOPPED";
			this.startForegroundNotification(this.currentTitle + " (已停止)");
		}
		else if(state == PlayerState.Completion)
		{
			action = "com.xingpark.ting.play.musicplayer.action.COMPLETION";
		}
		this.sendBroadcast(new Intent(action));
	}
	
	/**
	 * Cancels any pending shutdown first. A delay of 0 only cancels, a positive delay schedules
	 * StopTimerTask after that many milliseconds, and a negative one makes Timer.schedule throw.
	 */
	private void scheduleShutdown(int delay){
		this.shutdownDelay = delay;
		if(this.shutdownTimer != null){
			this.shutdownTimer.cancel();
		}
		if(delay != 0)
		{
			this.shutdownTimer = new Timer();
			this.shutdownTimer.schedule(new StopTimerTask(this), delay);
		}
	}
	
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
	
	public int getShutdownDelay() {
		return shutdownDelay;
	}
	
	void prepareMediaPlayer(){
		// Created once with a partial wake lock and this service as listener. Later calls reset it
		// to the idle state so setDataSource is allowed again.
		if(this.mediaPlayer == null){
			this.mediaPlayer = new MediaPlayer();
			this.mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			this.mediaPlayer.setOnPreparedListener(this);
			this.mediaPlayer.setOnCompletionListener(this);
			this.mediaPlayer.setOnErrorListener(this);
		}
		else{
			this.mediaPlayer.reset();
		}
	}
	
	void playTrack(int index){		
		// -1 is what nextIndex and previousIndex return when they refuse to move, and what
		// getCurrentIndex returns on an empty list; it stops the service.
		if(index < 0) {
			setPlayState(PlayerState.Stopped);
			releasePlayer(true);
			stopPlayback(true);
		} else {
			setPlayState(PlayerState.Stopped);
			// Keeps the MediaPlayer object for reuse but drops foreground status and the Wi-Fi
			// lock.
			releasePlayer(false);
			
			// selectTrack also broadcasts the selection and restarts listening-time tracking; it
			// returns null for an index past the list.
			AudioItem track = this.playlistManager.selectTrack(index);
			try {
				if(track == null){
					Toast.makeText(this, "没有可播放的音频", Toast.LENGTH_LONG).show();
					stopPlayback(true);
				}else{
					prepareMediaPlayer();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setDataSource(track.getDataUrl());
					// Streaming sources hold the Wi-Fi lock while playing; local files release it.
					this.isStreaming = track.getDataUrl().startsWith("http:") || track.getDataUrl().startsWith("https:");
					this.currentTitle = track.getTitle();
					// Set only after setDataSource succeeds; an IOException leaves the state
					// Stopped.
					setPlayState(PlayerState.Preparing);
					
					MediaButtonHelper.registerReceiver(audioManager, mediaButtonReceiver);
					mediaPlayer.prepareAsync();

					if(this.isStreaming){
						this.wifiLock.acquire();
					}else if (this.wifiLock.isHeld()){
						this.wifiLock.release();
					}
				}	
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	void handleSelected(Intent intent){
		// Preparing and Completion ignore the selection; a missing index extra reads as 0.
		if(this.playState == PlayerState.Retrieving){
			this.pendingIndex = intent.getExtras().getInt("index");
			this.pendingSelect = true;
		}else if(this.playState == PlayerState.Playing 
				|| this.playState == PlayerState.Paused 
				|| this.playState == PlayerState.Stopped){
			requestAudioFocus();
			playTrack(intent.getExtras().getInt("index"));
		}
	}
	
	void showNotification(String status){
		Intent intent = new Intent(getApplicationContext(), TingPlayAct.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The same request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its
		// extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), this.pendingRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification notification = new NotificationCompat.Builder(getApplicationContext())
        .setContentTitle("故事播放器")
        .setContentText(status)
        .setSmallIcon(R.drawable.icon)
        .setContentIntent(pendingIntent)
        .setOngoing(true)
        .getNotification();
		
		notificationManager.notify(foregroundId, notification);
	}
	
	void stopPlayback(boolean force){
		// force stops even from Stopped or Completion. The STOP broadcast, playback recording and
		// stopSelf happen in every case.
		if(this.playState == PlayerState.Playing 
				|| this.playState == PlayerState.Paused 
				|| this.playState == PlayerState.Preparing 
				|| this.playState == PlayerState.Retrieving
				|| force ){
			this.setPlayState(PlayerState.Stopped);
			this.releasePlayer(true);
			this.abandonAudioFocus();
		}
		this.sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.STOP"));
		// recordPlayback also discards the PlayerManager singleton.
		PlayerManager.recordPlayback();
		this.stopSelf();
	}
	
	void togglePlayback(){
		// Any other state, including Retrieving and Preparing, is treated as playing and routed to
		// pause.
		if(playState == PlayerState.Paused || playState == PlayerState.Stopped){
			play();
			this.sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.START"));
		}else{
			pause();
			this.sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.PAUSE"));
		}
	}
	
	void startForegroundNotification(String text){
		Intent intent = new Intent(getApplicationContext(), TingPlayAct.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), this.pendingRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification notification = new NotificationCompat.Builder(getApplicationContext())
        .setContentTitle("故事播放器")
        .setContentText(text)
        .setSmallIcon(R.drawable.icon)
        .setContentIntent(pendingIntent)
        .setOngoing(true)
        .getNotification();
		
		startForeground(foregroundId, notification);		
	}
	
	void releasePlayer(boolean release){
		// Always leaves the foreground and removes its notification, even when the player is kept.
		stopForeground(true);
        if(release && this.mediaPlayer != null){
	        mediaPlayer.reset();
	        mediaPlayer.release();
	        mediaPlayer = null;
        }
        if(this.wifiLock.isHeld()){
        	this.wifiLock.release();
        }
	}
	
	void play(){
		// While the playlist loads, remember the current index to play once it arrives.
		if(this.playState == PlayerState.Retrieving){
			this.pendingIndex = this.playlistManager.getCurrentIndex();
			this.pendingSelect = true;
		}else{
			requestAudioFocus();
			if(this.playState == PlayerState.Stopped){
				playCurrentTrack();
			}else if(this.playState == PlayerState.Paused){
				// The paused player is kept, so updateVolume resumes it from where it stopped.
				this.setPlayState(PlayerState.Playing);
				if(this.isStreaming && !this.wifiLock.isHeld()){
					this.wifiLock.acquire();
				}
				updateVolume();
			}
		}
	}
	
	@Override
	public void onFocusLost(boolean canDuck) {
		this.audioFocusState = canDuck ? 
				AudioFocusState.NoFocusCanDuck : AudioFocusState.NoFocusNoDuck;
		// Volume is only touched while sound is coming out; a paused player stays paused.
		if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()){
			updateVolume();
		}
	}
	
	void pause(){
		if(this.playState == PlayerState.Retrieving){
			this.pendingSelect = false;
		}else if(this.playState == PlayerState.Playing){
			this.setPlayState(PlayerState.Paused);
			// releasePlayer(false) keeps the player and its position for play(), but drops the
			// Wi-Fi lock and the foreground notification set just above.
			this.mediaPlayer.pause();
			releasePlayer(false);
		}
	}
	
	void rewind(){
		if(this.playState == PlayerState.Playing 
			|| this.playState == PlayerState.Paused 
			|| this.playState == PlayerState.Stopped 
			|| this.playState == PlayerState.Preparing 
			|| this.playState == PlayerState.Retrieving){
			requestAudioFocus();
			// previousIndex returns -1 at the first track in any mode other than 0, which stops
			// playback.
			playTrack(PlayerManager.getInstance(this).previousIndex());
		}
	}
	
	@Override
	public void onFocusGained() {
		this.audioFocusState = AudioFocusState.Focused;
		// Resumes a player that updateVolume paused on a no-duck loss, since that pause leaves
		// playState Playing.
		if(this.playState == PlayerState.Playing){
			updateVolume();
		}
	}
	
	void skip(){
		if(this.playState == PlayerState.Playing 
				|| this.playState == PlayerState.Paused 
				|| this.playState == PlayerState.Stopped 
				|| this.playState == PlayerState.Preparing 
				|| this.playState == PlayerState.Retrieving){
			requestAudioFocus();
			playTrack(PlayerManager.getInstance(this).nextIndex());
		}
	}
	
	void stop(){
		this.stopPlayback(false);
	}
	
	void abandonAudioFocus(){
		// The state changes only when the system grants the release; with no helper it stays as
		// is.
		if(this.audioFocusState == AudioFocusState.Focused 
				&& this.audioFocusHelper != null 
				&& this.audioFocusHelper.abandonFocus()){
			this.audioFocusState = AudioFocusState.NoFocusNoDuck;
		}
	}
	
	void updateVolume(){
		// Requires a non-null mediaPlayer. Without focus the player is paused but playState is
		// left unchanged; a duckable loss plays at 10% volume, and full focus at 100%.
		if(this.audioFocusState == AudioFocusState.NoFocusNoDuck){
			if(this.mediaPlayer.isPlaying()) this.mediaPlayer.pause();
		}else{
			if (this.audioFocusState == AudioFocusState.NoFocusCanDuck){
	            this.mediaPlayer.setVolume(0.1f, 0.1f);
	        }else{
	            this.mediaPlayer.setVolume(1.0f, 1.0f);
	        }
	        if (!this.mediaPlayer.isPlaying()){
	            this.mediaPlayer.start();
	        }
		}
	}
	
	void requestAudioFocus(){
		// Without a helper, or when the request is refused, the state stays unfocused, and
		// updateVolume will then keep the player paused.
		if(this.audioFocusState != AudioFocusState.Focused 
				&& this.audioFocusHelper != null 
				&& this.audioFocusHelper.requestFocus()){
			this.audioFocusState = AudioFocusState.Focused;
		}
	}
	
	void playCurrentTrack(){
		playTrack(this.playlistManager.getCurrentIndex());
	}
	
	@Override
	public void onPlaylistLoaded() {
		// Leaves Retrieving; handlers now act on requests directly.
		this.setPlayState(PlayerState.Stopped);
		if(this.pendingSelect){
			requestAudioFocus();
			// pendingIndex is null only if no index was parked, in which case the next track is
			// taken.
			playTrack((this.pendingIndex == null ? 
					PlayerManager.getInstance(this).nextIndex() : this.pendingIndex));
		}
	}
}
