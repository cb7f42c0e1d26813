package com.dorvetra.dorvetra.storyitem;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorvetra.park.ui.ShapeDrawables;

import java.lang.ref.WeakReference;

/**
 * Runs on the thread whose looper was current when the row was created.
 */
class StoryItemHandler extends Handler {
	private WeakReference viewRef;
	public StoryItemHandler(TellStoryItemView view) {
		viewRef = new WeakReference<>(view);
	}
	@SuppressLint("NewApi")
	@Override
	public void handleMessage(Message msg) {
		// The row may already be collected; the message is then dropped.
		TellStoryItemView view = (TellStoryItemView) viewRef.get();
		if (view == null) {
			super.handleMessage(msg);
			return;
		}
		switch (msg.what) {
			case TellStoryItemView.MSG_AUTOOPEN :
				view.statusText.setVisibility(View.GONE);
				view.progressLayout.setVisibility(View.GONE);
				view.optionButton.setText("打开");
				if (Build.VERSION.SDK_INT >= 16) 
					view.optionButton.setBackground(ShapeDrawables.roundedDarkBlueDrawable(view.scale));
				else
					view.optionButton.setBackgroundDrawable(ShapeDrawables.roundedDarkBlueDrawable(view.scale));
				view.optionButton.setVisibility(View.VISIBLE);
				break;
			default :
				break;
		}
		super.handleMessage(msg);
	}
}
