package com.dorvetra.huiben.widget;

/**
 * Actions of the reading control bar. Each click returns the selected state its button takes; the
 * is...Selected methods give the states when the bar is refreshed.
 */
public interface ReadingControlCallback {
	public boolean onBackClicked();
	public boolean onPrevClicked();
	public boolean onPlayClicked();
	public boolean onNextClicked();
	public boolean isPlaySelected();
	public boolean isPrevSelected();
	public boolean isNextSelected();
}
