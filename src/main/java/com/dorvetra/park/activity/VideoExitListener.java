/*
 * Exit button of the cancel prompt: dismisses the dialog and finishes the playback activity,
 * reached through the owning VideoCancelListener.
 */
package com.dorvetra.park.activity;

import android.view.View;

class VideoExitListener implements View.OnClickListener {
   final VideoCancelListener owner;

   VideoExitListener(VideoCancelListener cancelListener) {
      this.owner = cancelListener;
   }

   @Override
   public void onClick(View view) {
	   this.owner.activity.dialogHelper.dismiss();
	   this.owner.activity.finish();
   }
}
