/*
 * Resource built from a type number, which the controller's constructor fills with a code for its
 * card helper; download and text hooks do nothing.
 */
package com.dorvetra.cinema.controller;

import com.dorvetra.data.Resource;
import com.dorvetra.service.download.DownloadInfo;

class ControllerEntry extends Resource {
	final MediaControllerView controller;

	ControllerEntry(MediaControllerView controllerview, int i) {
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
