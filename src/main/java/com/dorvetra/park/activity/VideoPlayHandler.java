/*
 * Turns numbered playback messages from VideoPlayerListener and VideoDelayTask into UI changes on
 * the playback activity, on the thread this handler belongs to. Codes 1 to 7 show or hide loading,
 * errors and the prepared state, and 10 starts playback. Other codes, including 8 and 9, change
 * nothing.
 */
package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.IOException;
import java.lang.ref.WeakReference;

final class VideoPlayHandler extends Handler {
   /**
    * Weak, so the handler skips all work once the activity has been collected.
    */
   WeakReference activityRef;

   VideoPlayHandler(VideoPlayStreamActivity act) {
      this.activityRef = new WeakReference(act);
   }

   @Override
   public void handleMessage(Message msg) {
      VideoPlayStreamActivity act = (VideoPlayStreamActivity) this.activityRef.get();
      if (act != null) {
         switch (msg.what) {
         case 1:
            act.showLoading((String) msg.obj, 0);
            break;
         case 2:
            act.hideLoading(false);
            break;
         case 3:
            act.preparing = true;
            act.hideLoading(true);
            act.errorView.setVisibility(View.GONE);
            break;
         case 4:
            act.hideLoading(false);
            StringBuilder sb = new StringBuilder("打开失败：");
            // An IOException is reported with the IO label; any other object in msg.obj gets the
            // other label.
            sb.append((msg.obj instanceof IOException) ? "IO错误" : "IA错误").append("，轻触屏幕重试！");
            act.showError(sb.toString());
            break;
         case 5:
            act.hideLoading(false);
            act.showPlayError("视频连接无效，即将退出！");
            break;
         case 6:
            act.hideLoading(false);
            act.showPlayError("初始化错误，即将退出！");
            break;
         case 7:
            act.hideLoading(false);
            // arg1 is the player's error what code; 200 is MediaPlayer's
            // MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK.
            if (msg.arg1 == 200) {
               act.showPlayError("格式不支持，即将退出！");
            } else {
               act.showPlayError("未知错误，即将退出！");
            }
            break;
         case 10:
            act.videoView.setVideoSource(act.resource.getPlayUrl(), act.videoListener);
            act.videoView.start();
            break;
         default:
            break;
         }

         super.handleMessage(msg);
      }
   }
}
