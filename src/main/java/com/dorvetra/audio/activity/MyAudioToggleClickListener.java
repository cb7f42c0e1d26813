package com.dorvetra.audio.activity;

import android.view.View;

/**
 * Reads the button's selected state as the current edit mode and asks the activity for the
 * opposite.
 */
class MyAudioToggleClickListener implements View.OnClickListener{
	final MyAudioActivity activity;
	MyAudioToggleClickListener(MyAudioActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		boolean isSelected = v.isSelected();
		activity.setEditMode(!isSelected);
	}
}
