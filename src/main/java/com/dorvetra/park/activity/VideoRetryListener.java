/*
 * Click handler that dismisses the activity's dialog and resumes playback instead of finishing the
 * activity.
 */
package com.dorvetra.park.activity;

import android.view.View;

class VideoRetryListener implements View.OnClickListener {
   final VideoPlayStreamActivity activity;

   VideoRetryListener(VideoPlayStreamActivity act) {
      this.activity = act;
   }

   @Override
   public void onClick(View v) {
      this.activity.dialogHelper.dismiss();
      activity.resumePlayback();
   }
}
