package com.dorvetra.park.activity;

import android.app.ProgressDialog;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.FileUtils;

/**
 * Unbinds the account off the UI thread; arg1 of what 3 is 0 when the server answered with status
 * 200 and 1 otherwise, and the result code stays in the response.
 */
class AccountDeleteTask implements Runnable {
   private final ProgressDialog progressDialog;
   final AccountManagerAct activity;

   AccountDeleteTask(AccountManagerAct act, ProgressDialog pg) {
      this.activity = act;
      this.progressDialog = pg;
   }

   @Override
   public void run() {
      ApiResponse resp = AccountApi.getInstance().unBind();
      if (resp != null && resp.getStatus() == 200) {
         if (resp.getResult() == 0) {
            // reset the locally stored account after a successful unbind
            AppManager.account.setUid(0L);
            AppManager.account.account = null;
            AppManager.account.nickname = null;
            // The two icon keys (region, city) go back to 32 zeros, as AppManager.loadAccount sets
            // them for a new account, rather than null.
            AppManager.account.region = "00000000000000000000000000000000";
            AppManager.account.city = "00000000000000000000000000000000";
            // Saved before the cache is cleared and before the UI is told.
            AppManager.getInstanceFor(activity.getApplicationContext()).saveAccount(true);
            FileUtils.clearCacheDir();
         }
         progressDialog.dismiss();
         activity.rowBuilder.obtainMessage(3, 0, 0, resp).sendToTarget();
      } else {
         progressDialog.dismiss();
         activity.rowBuilder.obtainMessage(3, 1, 0, resp).sendToTarget();
      }
   }
}
