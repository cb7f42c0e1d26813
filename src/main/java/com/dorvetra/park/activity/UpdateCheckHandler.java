/*
 * Updates UpdateAct's version label and main button from the version check that UpdateCheckTask
 * posts. A message with what 200 carries the response. Result 0 with extra mode 2 shows the new
 * version and tags the button "update", and result 0 otherwise reports the app is current. Any
 * other result offers a retry tagged "recheck", and any other what is treated as a network
 * failure.
 */
package com.dorvetra.park.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.data.RequestParams;
import com.dorvetra.park.model.ApiResponse;

import java.lang.ref.WeakReference;

class UpdateCheckHandler extends Handler {
   /**
    * Held weakly so a pending message does not keep a closed activity alive; handleMessage does
    * nothing once the activity is collected.
    */
   private WeakReference activityRef;

   UpdateCheckHandler(UpdateAct act) {
      this.activityRef = new WeakReference(act);
   }

   @Override
   public void handleMessage(Message msg) {
      UpdateAct act = (UpdateAct) this.activityRef.get();
      if (act != null) {
         ApiResponse resp = (ApiResponse) msg.obj;
         if (msg.what == 200) {
            if (resp.getResult() == 0) {
               // mode 2 means a newer version is available
               if (((RequestParams) resp.getExtra()).mode == 2) {
                  // The version text is the resource name with every occurrence of a fixed title
                  // string removed.
                  act.versionView.text = "检测到新版本 v" + ((RequestParams) resp.getExtra()).resource.getName().replace("星宝乐园", "");
                  act.versionView.textColor = Color.RED;
                  act.versionView.invalidate();
                  act.primaryButton.text = "手动更新";
                  act.primaryButton.backgroundColor = -3407852;
                  act.primaryButton.setHilighted(-16750900);
                  act.primaryButton.setTag("update");
                  act.autoUpdateButton.setVisibility(View.VISIBLE);
               } else {
                  act.primaryButton.text = "已经是最新版本";
                  act.autoUpdateButton.setVisibility(View.GONE);
               }
            } else {
               act.primaryButton.text = "点击重试";
               act.primaryButton.backgroundColor = -3407852;
               act.primaryButton.setHilighted(-16750900);
               act.primaryButton.setTag("recheck");
               Toast.makeText(act, "检查失败：" + resp.getMessage(), Toast.LENGTH_SHORT).show();
            }
         } else {
            act.primaryButton.text = "点击重试";
            act.primaryButton.backgroundColor = -3407852;
            act.primaryButton.setHilighted(-16750900);
            act.primaryButton.setTag("recheck");
            Toast.makeText(act, "由于网络原因未能检查更新，请稍后再试！", Toast.LENGTH_SHORT).show();
         }

         // The button's fields are set directly, so it is redrawn here once for every branch.
         act.primaryButton.invalidate();
      }
   }
}
