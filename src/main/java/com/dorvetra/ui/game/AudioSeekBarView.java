package com.dorvetra.ui.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import cn.lorronia.format.record.CellInfo2;
import cn.zalratec.page.AudioItem;
import cn.a.a.util.PageEvent;

import com.dorvetra.huiben.R;
import com.dorvetra.player.AppContext;
import com.dorvetra.player.PlaybackCallback;
import com.dorvetra.ui.item.AudioController;
import com.dorvetra.ui.item.GameCell;
import com.dorvetra.ui.overclass.SeekBarControlView;
import com.dorvetra.util.AppHost;

@SuppressLint("ViewConstructor")
public class AudioSeekBarView extends BaseGameView implements PlaybackCallback {

	/**
	 * Each instance creates its own seek bar once, with its own activity, when a page that has
	 * audio is set. refresh adds it and suspendItems removes it.
	 */
	private SeekBarControlView seekBar;
	private AudioController currentAudio;
	
	public AudioSeekBarView(Activity context, AppHost controller, AppContext dataProvider) {
		super(context, controller, dataProvider);
	}

	// 累加当前音频及其后续链接音频的时长
	private int calculateDuration(AudioController cell){
		// With a cell, the first stop rule of type 2 with action 7 whose target is missing or
		// audio (item type 2) decides: missing gives 0, audio adds its duration plus its own
		// chain. With null, the chain starts at currentAudio, e.g. 4000 + 2500 for two linked
		// clips.
		if (cell != null) {
			for (PageEvent cstop : ((CellInfo2)cell.getmBaseItem()).getStops()) {
				if (cstop.getType() == 2 && cstop.getAction() == 7) {
					GameCell target = findView(cstop.getTargetId());
					if (target == null) {
						return 0;
					}
					if (target.getItemType() == 2) {
						return ((AudioController)target).getDuration() + calculateDuration((AudioController)target);
					}
				}
			}
			return 0;
		}

		return currentAudio != null ? currentAudio.getDuration() + calculateDuration(currentAudio) : 0;
	}

	@Override
	public void start() {
		if (seekBar != null && currentAudio != null) {
			seekBar.resumeAudio(true, false);
			seekBar.startProgressUpdates();
		}
	}
	
	@Override
	public void setPage(AudioItem page) {
		super.setPage(page);
		
		currentAudio = null;
		int id = this.page.getPageId();
		if (id != -1) {
			currentAudio = (AudioController) this.findView(id);
			if (currentAudio != null) {
				currentAudio.setReader(controller);

				if (seekBar == null) {
					seekBar = (SeekBarControlView) View.inflate(activity, R.layout.audioseekbarcontrolview, null);
					seekBar.measure(itemHelper.getDisplayWidth(), itemHelper.getDisplayHeight());
					seekBar.layout(0, 0, itemHelper.getDisplayWidth(), itemHelper.getDisplayHeight());
				}
			}
		}
	}

	@Override
	public void stop(){
		if (seekBar != null) {
			seekBar.stopProgressUpdates();
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		// addView throws IllegalStateException while the seek bar still has a parent; that case is
		// ignored, so repeated refreshes keep a single copy.
		// A page whose audio cell is missing has no seek bar to add.
		if (seekBar != null && currentAudio != null) {
		try {
			addView(seekBar);
		} catch (IllegalStateException e) {
		}
		}
	}
	
	@Override
	public void resetItems() {
		super.resetItems();
		if (seekBar != null && currentAudio != null)
		seekBar.setAudio(page.getName(), currentAudio);
	}

	@Override
	public int getFgAudioDuration() {
		return calculateDuration(null);
	}

	@Override
	public void suspendItems() {
		super.suspendItems();
		if (seekBar != null) {
		seekBar.stopProgressUpdates();
		removeView(seekBar);
		}
	}
	
	@Override
	public boolean canFlip() {
		return false;
	}

	public void dismissSeekBar() {
		if (seekBar != null) {
			seekBar.resetProgress();
		}
	}

}
