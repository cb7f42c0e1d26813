package com.dorvetra.ting.receiver;

/**
 * Callbacks for the player's six state broadcasts, one per action PlayerStateReceiver registers.
 */
public interface PlayStateListener {
	/**
	 * Each method matches one of the six actions PlayerStateReceiver registers.
	 */
	public void onPaused();
	public void onPlaying();
	public void onPreparing();
	public void onRetrieving();
	public void onStopped();
	public void onCompletion();
}
