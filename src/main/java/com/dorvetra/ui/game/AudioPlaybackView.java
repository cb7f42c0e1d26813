/*
 * Plays a page's foreground audio cell: setPage finds the audio cell whose id equals the page id
 * and hands it the controller. start begins its playback at once or after a delay, and stop resets
 * it; both do nothing while locked. getFgAudioDuration adds this cell's duration to the durations
 * of the audio chained after it.
 */
package com.dorvetra.ui.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;

import cn.lorronia.format.record.CellInfo2;
import cn.zalratec.page.AudioItem;
import cn.a.a.util.PageEvent;

import com.dorvetra.player.AppContext;
import com.dorvetra.player.PlaybackCallback;
import com.dorvetra.ui.item.AudioController;
import com.dorvetra.ui.item.GameCell;
import com.dorvetra.util.AppHost;

@SuppressLint("ViewConstructor")
public class AudioPlaybackView extends BaseGameView implements PlaybackCallback {


	private AudioController currentAudio;

	public AudioPlaybackView(Activity context, AppHost controller, AppContext dataProvider) {
		super(context, controller, dataProvider);
	}

	// 累加当前音频及其后续链接音频的时长
	private int calculateDuration(AudioController cell){
		// Given a cell, walks its stops: the first stop of type 2 and action 7 whose target is an
		// audio cell adds that target's duration plus the target's own chain, and a missing target
		// ends the sum. Example: A (3000) links B (2000), which links nothing, giving 3000 + 2000
		// = 5000.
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
		if (!locked && currentAudio != null) {

			// A nonzero getColumnIndex value is the delay in ms; message 17 carries the page id
			// and 1 to the handler instead of starting now.
			int delay = ((CellInfo2)currentAudio.getmBaseItem()).getColumnIndex();
			if (delay == 0) {
				currentAudio.startFlip(true);
			}else{
				Message m = new Message();
				m.what = 17;
				m.arg1 = page.getPageId();
				m.arg2 = 1;
				handler.sendMessageDelayed(m, delay);
			}
		}
	}

	@Override
	public void setPage(AudioItem page) {
		super.setPage(page);
		
		int id = this.page.getPageId();
		if (id != -1) {
			currentAudio = (AudioController) this.findView(id);
			if (currentAudio != null)
				currentAudio.setReader(controller);
		}
	}

	@Override
	public void stop(){
		if (!locked && currentAudio != null) {
			currentAudio.resetFlip(false);
		}
	}

	@Override
	public int getFgAudioDuration() {
		return calculateDuration(null);
	}

	@Override
	public boolean canFlip() {
		return false;
	}
}
