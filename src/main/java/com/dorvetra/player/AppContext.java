package com.dorvetra.player;

import com.dorvetra.ui.game.BaseGameView;

/**
 * What a page view and its cells may ask of the reader that shows them (the book pager): page
 * navigation, auto flip, background sound and the read setting.
 */
public interface AppContext {

	/**
	 * No method has a default, so an implementer must supply every one.
	 */
	public PlayController getSetting();

	public PlayController getReadSetting();

	public void setReadSetting(PlayController setting);

	public void bindReader(PageLoader reader);

	public int getCurrentPage();

	public BaseGameView getCurrentPageView();

	public boolean isCurrentPageBusy();

	public void goToPage(int target, boolean reloadAll, int direction);

	public void nextPage();

	public void prevPage();

	public void refreshPage();

	public void checkAutoFlip();

	public void scheduleAutoFlip(boolean checkAudio, boolean objectCheck);

	public void cancelPending();

	public void onIdle();

	public void onReset();

	public void pause();

	public void onResume();

	public void setAudioEnabled(boolean flag);

	public void setBackgroundSound(boolean flag);

	public void pauseAudio();

	public void stopAudio();

	public void playAudio();

	public void onSettingChanged();

	public void pausePlayback();

	public void resumePlayback();

	public void pauseItems();

	public void resumeItems();

	public void onMediaStart();

	public void onMediaStop();

	public void setPlaying(boolean playing, boolean fromUser);

	public void onAudioFinished();
}
