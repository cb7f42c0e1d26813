/*
 * Resource that bindControls fills with the type and code saved by the constructor, then binds to
 * the newly created card helper; download and text hooks do nothing.
 */
package com.dorvetra.cinema.controller;

import com.dorvetra.data.Resource;
import com.dorvetra.service.download.DownloadInfo;

class ControllerFallbackEntry extends Resource {
	final MediaControllerView controller;

	ControllerFallbackEntry(MediaControllerView controllerview, int i) {
		super(i);
		controller = controllerview;
	}

	@Override
	public DownloadInfo createDownloadTask() {
		return null;
	}

	@Override
	public void setCountText(String s) {
	}

	@Override
	public void setExtraText(String s) {
	}
}
