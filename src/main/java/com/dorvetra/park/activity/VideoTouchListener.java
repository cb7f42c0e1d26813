/*
 * Toggles the media controller on each touch down over the video.
 */
package com.dorvetra.park.activity;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {
   final VideoPlayStreamActivity activity;

   VideoTouchListener(VideoPlayStreamActivity act) {
      this.activity = act;
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      // Only ACTION_DOWN toggles, so a tap's later events don't flip it back.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
    	  if (activity.mediaController.isShowing()) {
    		  activity.mediaController.hide();
         } else {
        	 activity.mediaController.show();
         }
      }
      // Returning false leaves the event unconsumed for the view's other handlers.
      return false;
   }

}
