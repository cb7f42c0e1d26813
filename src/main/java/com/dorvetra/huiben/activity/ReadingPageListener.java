/*
 * Reacts to the user landing on a page. The first and last pages only push the pager back inward.
 * Other pages make the playback service start or seek so the audio matches the page, then restart
 * the progress tick. pageMarks holds the audio start position for each page index.
 */
package com.dorvetra.huiben.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dorvetra.huiben.playitem.HuibenPlayService;
import com.dorvetra.huiben.view.PageChangeCallback;

import java.io.Serializable;

class ReadingPageListener implements PageChangeCallback {

	final HuibenReadingActivity activity;
	
	ReadingPageListener(HuibenReadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageSelected(int page) {
		
		// Page 0 and the last page are bumpers: the pager is set to the neighbouring real page and
		// nothing else happens.
		if (page == 0) {
			page++;
			activity.pager.setCurrentItem(page);
			Toast.makeText(activity, "已经是第一页了", Toast.LENGTH_SHORT).show();
			return;
		}
		if (page == activity.pageViews.size() - 1) {
			activity.playing = true;
			page--;
			activity.pager.setCurrentItem(page);
			Toast.makeText(activity, "已经是最后一页了", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Re-read from the pager rather than taken from the argument.
		page = activity.pager.getCurrentItem();
		
		int seek = 0;
		Intent intent = null;
		HuibenPlayService service = HuibenPlayService.instance;
		// With no player yet, the service is started with the URL and this page's mark as the seek
		// point, so playback begins at this page.
		if (service == null || service.getMediaPlayer() == null) {
			intent = new Intent("com.111.xingpark.huiben.play.musicservice.action.ACTION_PLAYURL");
			intent.putExtra("url", activity.bookData.getInfoUrl());
			intent.putExtra("seek", (Serializable) activity.pageMarks.get(page));
			activity.startService(intent);
			Toast.makeText(activity, "请稍等···", Toast.LENGTH_SHORT).show();
		} else {
			// Reselecting the current page leaves the player untouched.
			if (page != activity.currentPage) {
				activity.currentPage = page;
				seek = (Integer) activity.pageMarks.get(page);
				int current = 0;
				try {
					current = service.getMediaPlayer().getCurrentPosition();
				} catch (Exception e) {
					e.printStackTrace();
				}
				int next = -1;
				// The upper bound is taken only when page+1 comes before the last slot; e.g. with
				// 6 marks, page 4 gives 5 < 5, so next stays -1 and no upper bound applies.
				if (page + 1 < activity.pageMarks.size() - 1) {
					next = (Integer) activity.pageMarks.get(page + 1);
				}
				// only jump when the playback position lies outside the selected page
				if (current < seek || (next != -1 && current > next)) {
					service.getMediaPlayer().seekTo(seek);
				}
				intent = new Intent("com.111.xingpark.huiben.play.musicservice.action.PLAY");
				activity.startService(intent);
			}
		}
		
		// Clearing pending ticks before sending one keeps a single progress loop running.
		activity.progressHandler.removeMessages(1);
		activity.progressHandler.sendEmptyMessage(1);
		
	}

}
