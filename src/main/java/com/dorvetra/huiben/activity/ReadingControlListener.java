/*
 * Backs the reading control bar's buttons. Previous and next move the pager one page, and play
 * starts, resumes or pauses the shared playback service through intents. The state queries read
 * the pager position and service state, and the click results reuse the same page checks.
 */
package com.dorvetra.huiben.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dorvetra.huiben.playitem.HuibenPlayService;
import com.dorvetra.huiben.playitem.PlaybackState;
import com.dorvetra.huiben.widget.ReadingControlCallback;

class ReadingControlListener implements ReadingControlCallback {

	final HuibenReadingActivity activity;
	
	ReadingControlListener(HuibenReadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onBackClicked() {
		activity.stopPlayback();
		return false;
	}

	@Override
	public boolean onPrevClicked() {
		// Page 0 works as a padding page, so the pager moves back only when the target is at least
		// 1; e.g. from page 1 the target 0 is refused with a toast.
		int index = activity.pager.getCurrentItem() - 1;
		if (index > 0) {
			activity.pager.setCurrentItem(index, true);
		} else {
			Toast.makeText(activity, "已经是第一页了", Toast.LENGTH_SHORT).show();
		}
		// Computed from the target index, not from the page actually shown.
		return !activity.isAfterFirstPage(index);
	}

	@Override
	public boolean onPlayClicked() {
		boolean isPlaying = true;
		
		Intent intent = null;
		// If no service instance exists it is started with the book's info URL. A service that is
		// not playing is told to play that URL, and a playing one is paused, which makes the
		// result false.
		HuibenPlayService service = HuibenPlayService.instance;
		if (service == null) {
			intent = new Intent("com.111.xingpark.huiben.play.musicservice.action.ACTION_PLAYURL");
			intent.putExtra("url", activity.bookData.getInfoUrl());
		} else if (service.getState() != PlaybackState.Playing) {
			intent = new Intent("com.111.xingpark.huiben.play.musicservice.action.PLAY");
			intent.putExtra("url", activity.bookData.getInfoUrl());
		} else {
			intent = new Intent("com.111.xingpark.huiben.play.musicservice.action.PAUSE");
			isPlaying = false;
		}

		if (intent != null) 
			activity.startService(intent);
		
		return isPlaying;
	}

	@Override
	public boolean onNextClicked() {
		int index = activity.pager.getCurrentItem() + 1;
		// The last page is padding too, so moves stop short of it; e.g. with 6 page views the
		// furthest reachable index is 4.
		if (index < activity.pageViews.size() - 1) {
			activity.pager.setCurrentItem(index, true);
		} else {
			Toast.makeText(activity, "已经是最后一页了", Toast.LENGTH_SHORT).show();
		}
		return !activity.hasNextPage(index);
	}

	@Override
	public boolean isPlaySelected() {
		HuibenPlayService service = HuibenPlayService.instance;
		// Selected only while the service exists and reports Playing.
		return service != null && service.getState() == PlaybackState.Playing;
	}

	@Override
	public boolean isPrevSelected() {
		int index = activity.pager.getCurrentItem();
		return !activity.isAfterFirstPage(index);
	}

	@Override
	public boolean isNextSelected() {
		int index = activity.pager.getCurrentItem();
		return !activity.hasNextPage(index);
	}

}
