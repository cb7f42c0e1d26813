/*
 * Sleeps delayMillis on the thread running it, then sends message 10 so VideoPlayHandler sets the
 * video source and starts playback.
 */
package com.dorvetra.park.activity;

class VideoDelayTask implements Runnable {
   final VideoPlayStreamActivity activity;
   private final int delayMillis;

   VideoDelayTask(VideoPlayStreamActivity act, int delay) {
      this.activity = act;
      this.delayMillis = delay;
   }

   @Override
   public void run() {
      try {
         Thread.sleep(this.delayMillis);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
      // Sent even when the sleep is interrupted.
      this.activity.handler.sendEmptyMessage(10);
   }
}
