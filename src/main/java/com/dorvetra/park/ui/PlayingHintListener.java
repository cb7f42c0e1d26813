/*
 * Maps music service callbacks onto the owning PlayingHintView: start turns the hint on, while
 * stop and pause both turn it off.
 */
package com.dorvetra.park.ui;

class PlayingHintListener implements com.dorvetra.ting.receiver.MusicServiceListener {
	final PlayingHintView owner;
	PlayingHintListener(PlayingHintView playinghintview) {
		super();
		owner = playinghintview;
	}
	@Override
	public void onStop(){
		owner.setPlayingHintState(false);
	}
	@Override
	public void onStart(){
		owner.setPlayingHintState(true);
	}
	@Override
	public void onPause(){
		owner.setPlayingHintState(false);
	}
}
