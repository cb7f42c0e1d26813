/*
 * Click handler that dismisses the activity's dialog and then finishes the video playback
 * activity.
 */
package com.dorvetra.park.activity;

import android.view.View;

class VideoBackListener implements View.OnClickListener {
   final VideoPlayStreamActivity activity;

   VideoBackListener(VideoPlayStreamActivity act) {
      this.activity = act;
   }

   @Override
   public void onClick(View v) {
      this.activity.dialogHelper.dismiss();
      activity.finish();
   }
}
