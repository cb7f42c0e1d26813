/*
 * On dialog cancel, pauses the video and asks whether to exit or keep waiting. VideoExitListener
 * and VideoResumeListener reach the activity through this listener's field.
 */
package com.dorvetra.park.activity;

import android.content.DialogInterface;

class VideoCancelListener implements DialogInterface.OnCancelListener {
   final VideoPlayStreamActivity activity;

   VideoCancelListener(VideoPlayStreamActivity act) {
      this.activity = act;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
	 this.activity.videoView.pause();
     VideoExitListener exitListener = new VideoExitListener(this);
     VideoResumeListener resumeListener = new VideoResumeListener(this);
     this.activity.dialogHelper.showDialog("退出播放", "由于网络原因，视频准备需要时间，请稍等···", "退出播放", "继续播放", exitListener, resumeListener, false, true);
   }

}
