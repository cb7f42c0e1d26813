/*
 * Exchanges the member product with the given id through the account API and posts the response,
 * possibly null, to the handler as what 3.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;

class VipProductTask implements Runnable {
   final VIPAct activity;
   private final int vipId;

   VipProductTask(VIPAct act, int vip) {
      this.activity = act;
      this.vipId = vip;
   }

   @Override
   public void run() {
      ApiResponse resp = AccountApi.getInstance().exchangeMember(this.vipId);
      activity.handler.obtainMessage(3, resp).sendToTarget();
   }
}
