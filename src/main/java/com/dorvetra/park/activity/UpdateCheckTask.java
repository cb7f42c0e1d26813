/*
 * Runs the version check and posts the response to the activity's handler as what 200, or sends an
 * empty message with what -1 when there is no response or the status is not 200.
 */
package com.dorvetra.park.activity;

import android.os.Message;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;

class UpdateCheckTask implements Runnable {
   final UpdateAct activity;

   UpdateCheckTask(UpdateAct act) {
      this.activity = act;
   }

   @Override
   public void run() {
      ApiResponse resp = AccountApi.getInstance().checkVersion();
      if ((resp != null) && (resp.getStatus() == 200)) {
         Message.obtain(activity.handler, 200, resp).sendToTarget();
      } else {
         activity.handler.sendEmptyMessage(-1);
      }
   }
}
