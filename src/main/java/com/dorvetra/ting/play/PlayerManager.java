/*
 * Holds the process-wide playlist state: the current album, the selected index, the repeat mode
 * and timing for the track being listened to. getInstance(Context) creates the single instance
 * lazily and recordPlayback discards it, after which the next getInstance call builds an empty
 * one. nextIndex, previousIndex and getCurrentIndex move or clamp the index. selectTrack commits
 * an index, broadcasts it and restarts listening-time tracking through switchTrackRecord.
 */
package com.dorvetra.ting.play;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.cache.CollectLauncher;

import java.util.Random;

public class PlayerManager {
	final String tag = "CDRetriever";
	
	AudioAlbum playlist = null;
	/**
	 * -1 means nothing is selected; setPlaylist and reset return to it.
	 */
	int index = -1;
	int lastIndex = -1;
	/**
	 * 0 wraps around at both ends of the list in nextIndex and previousIndex; any other value
	 * stops there. MusicService replays the current track on completion when the value is 1.
	 */
	private int repeatMode = 0;
	Random random = new Random();
	private Context context = null;
	
	public String currentTitle = null;
	/**
	 * MusicService.setPlayState copies its state here on every call.
	 */
	public PlayerState state = PlayerState.Retrieving;
	
	private int currentTrackId;
	private String currentTrackKey;
	private long startTime;
	
	
	private static PlayerManager instance = null; 
	
	public static PlayerManager peekInstance() {
		return instance;
	}
	
	public static PlayerManager getCurrent() {
		return instance;
	}
	
	public static PlayerManager getInstance() {
		return instance;
	}
	
	public static PlayerManager getInstance(Context context) {
		if(instance == null) {
			instance = new PlayerManager(context);
		}
		return instance;
	}
	
	public static String repeatModeName(int mode) {
		String name = null;
		switch(mode) {
		case 0: name = "列表循环"; break;
		case 1: name = "单曲循环"; break;
		case 2: name = "顺序播放"; break;
		}
		return name;
	}
	
	public static String getCycleModeName(int mode) {
		return repeatModeName(mode);
	}
	
	/**
	 * Flushes the current track's listening time only when one is being timed, then always resets
	 * the singleton.
	 */
	public static void recordPlayback() {
		PlayerManager manager = peekInstance();
		if(manager != null) {
			if(manager.currentTrackKey != null && manager.startTime > 0) {
				int dur = (int)(System.currentTimeMillis() - manager.startTime);
				CollectLauncher.launch(manager.currentTrackId, manager.currentTrackKey, dur, true);
				manager.currentTrackId = -1;
				manager.currentTrackKey = null;
				manager.startTime = 0;
			}
			manager.reset();
		}
	}
	
	private void reset() {
		playlist = null;
		index = -1;
		lastIndex = -1;
		repeatMode = 0;
		currentTitle = null;
		context = null;
		state = PlayerState.Retrieving;
		
		// Dropping the static reference makes getInstance(Context) create a new manager next time.
		instance = null;
	}
	
	public PlayerManager(Context context){
		this.context = context;
	}

	private void broadcastSelection() {
		// With no context, the home activity instance is used. If that is null too, the broadcast
		// throws, the catch below swallows it, and switchTrackRecord is skipped.
		if(context == null) context = HomeActivity.getInstance();
		try{
			if(lastIndex != index){
				lastIndex = index;
			}
			Intent intent = new Intent("com.xingpark.ting.play.cditem.action.change");
	        intent.putExtra("selected", this.index);
	        context.sendBroadcast(intent);
	        
	        switchTrackRecord();
		}catch(java.lang.Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void showEmptyToast()
	{
		if(context != null)
			Toast.makeText(context, "播放列表为空", Toast.LENGTH_SHORT).show();
	}
	
	private void showFirstToast()
	{
		if(context != null)
			Toast.makeText(context, "已经是第一首", Toast.LENGTH_SHORT).show();
	}
	
	private void showLastToast()
	{
		if(context != null)
			Toast.makeText(context, "已经是最后一首", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Closes the previous track's timing with its elapsed milliseconds, then starts timing the
	 * current track, keyed by its type and code.
	 */
	private void switchTrackRecord() {
		if(currentTrackKey != null) {
			int dur = (int)(System.currentTimeMillis() - startTime);
			CollectLauncher.launch(currentTrackId, currentTrackKey, dur, true);
			currentTrackId = -1;
			currentTrackKey = null;
			startTime = 0;
		}
		AudioItem audio = getCurrentTrack();
		if(audio != null) {
			currentTrackId = audio.getType();
			currentTrackKey = audio.getCode();
			startTime = System.currentTimeMillis();
		}
	}
	
	public void setPlaylist(AudioAlbum list) {
		if(list != null) {
			index = -1;
			playlist = list;
			currentTitle = playlist.getTitle();
		}
	}

	public AudioItem selectTrack(int index){
		AudioItem current = null;
		// A missing playlist or out-of-range index returns null and leaves index untouched.
		if(playlist != null && index >= 0 && index <= playlist.getItems().size() - 1)
		{
			this.index = index;
			broadcastSelection();
			current = (AudioItem)playlist.getItems().get(this.index);
		}
		return current;
	}
	
	public void refreshSelection(){
		this.broadcastSelection();
	}
	
	public AudioAlbum getPlaylist()
	{
		return this.playlist;
	}
	
	public void setRepeatMode(int mode)
	{
		this.repeatMode = mode;
	}
	
	public int getCurrentIndex()
	{	
		// On an empty list, index is first raised to 0 and then lowered to getCount()-1, so the
		// method returns -1.
		if(this.playlist == null || this.playlist.getItems().size() <= 0)
			this.showEmptyToast();
			
		if(this.index < 0)
		{
			this.index = 0;
		}
		if(this.index > this.getCount()-1)
		{
			this.index = this.getCount()-1;
		}
		return this.index;
	}
	
	public int previousIndex() {
		int _index = -1;
		this.index--;
		if(this.playlist == null || this.playlist.getItems().size() <= 0)
		{
			this.index ++;
			this.showEmptyToast();
		}else{
			// At index 0 in mode 0 the index wraps to the last item. In other modes it stays 0 and
			// -1 is returned.
			if(this.index < 0){
				if(this.repeatMode != 0) {
					this.index ++;
					this.showFirstToast();
					return _index;
				}else{
					this.index = this.playlist.getItems().size() -1 ;
				}
			}
			_index = this.index;
		}
		return _index;
	}
	
	public int nextIndex(){		
		int _index = -1;
		this.index++;
		// Guards against an index below -1, so incrementing always lands on at least 0.
		if(this.index < 0)
		{
			this.index = 0;
		}
		if(this.playlist == null || this.playlist.getItems().size() <= 0)
		{
			this.index --;
			this.showEmptyToast();
		}else{
			// Example with 3 items at index 2: mode 0 wraps to 0; other modes restore 2, show the
			// last-track toast and return -1.
			if(this.index > this.playlist.getItems().size() -1){
				if(this.repeatMode != 0) {
					this.index--;
					this.showLastToast();
					return _index;
				}else{
					this.index = 0;
				}
			}
			_index = this.index;
		}
		return _index;
	}
	
	public AudioItem getCurrentTrack(){
		AudioItem curtrack = null;
		try{
			// A null playlist or an out-of-range index, such as -1, falls into the catch and
			// yields null.
			curtrack = (AudioItem)playlist.getItems().get(this.index);
		}catch(java.lang.Exception e)
		{
			
		}
		return curtrack;
	}
	
	public int getCount(){
		return playlist == null ? 0 : playlist.getItems().size();
	}

	public int getRepeatMode() {
		return repeatMode;
	}
	
	public int cycleRepeatMode() {
		// Cycles 0 to 1 to 2 and back to 0.
		repeatMode = (repeatMode + 1) % 3;
		return repeatMode;
	}
	
	public AudioItem getCurrentItem() {
		return getCurrentTrack();
	}
	
	public AudioItem getCurrentAudio() {
		return getCurrentTrack();
	}
	
	public AudioAlbum getAlbum() {
		return playlist;
	}
	
	public AudioAlbum getCurrentAlbum() {
		return playlist;
	}
	
	public void setAlbum(AudioAlbum list) {
		setPlaylist(list);
	}
	
	public int getQueueSize() {
		return getCount();
	}
	
	public int getCycleMode() {
		return repeatMode;
	}
	
	public void setCycleMode(int mode) {
		repeatMode = mode;
	}
	
	public int switchCycleMode() {
		return cycleRepeatMode();
	}
}
