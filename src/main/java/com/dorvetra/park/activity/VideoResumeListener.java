/*
 * Continue button of the cancel prompt: dismisses the dialog and resumes playback on the activity,
 * reached through the owning VideoCancelListener.
 */
package com.dorvetra.park.activity;

import android.view.View;

class VideoResumeListener implements View.OnClickListener {
	final VideoCancelListener owner;

	VideoResumeListener(VideoCancelListener cancelListener) {
		this.owner = cancelListener;
	}

	@Override
	public void onClick(View view) {
		this.owner.activity.dialogHelper.dismiss();
		this.owner.activity.resumePlayback();
	}
}
