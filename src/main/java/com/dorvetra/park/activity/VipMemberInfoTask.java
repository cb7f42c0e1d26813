/*
 * Fetches the account, dismisses the progress dialog and posts the response, possibly null, to the
 * handler as what 1; VipHandler checks it before use.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;

class VipMemberInfoTask implements Runnable {
   final VIPAct activity;
   private final ProgressDialog progressDialog;

   VipMemberInfoTask(VIPAct act, ProgressDialog pg) {
      this.activity = act;
      this.progressDialog = pg;
   }

   @Override
   public void run() {
      ApiResponse resp = AccountApi.getInstance().getAccount();
      this.progressDialog.dismiss();
      activity.handler.obtainMessage(1, resp).sendToTarget();
   }
}
