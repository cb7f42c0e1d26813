package com.dorvetra.data;

import cn.zalratec.engine.BookInfo;

import com.dorvetra.util.AppManager;

import java.io.Serializable;

/**
 * Base for a value that may be unset; each subclass chooses its unset state, which clear()
 * restores and isSet() reports.
 */
public abstract class Setting implements Serializable {

	public Setting() {
	}
	
	public abstract boolean isSet();
	
	public abstract void clear();

	/** The sleep state of the book this setting belongs to (the book the reader has open). */
	public BookInfo.State getSleepInfo() {
		// Looks up the book on every call rather than holding one.
		return AppManager.getInstance().getDataRepository().getBook().getSleepInfo();
	}

	/** The record state of the book this setting belongs to (the book the reader has open). */
	public BookInfo.State getRecordInfo() {
		return AppManager.getInstance().getDataRepository().getBook().getRecordInfo();
	}

	/** Ends the reading session; a setting that marks what is read stops marking. A plain value has nothing to end. */
	public void stop() {
	}
}
