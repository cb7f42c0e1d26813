/*
 * Handles two background results for VIPAct on the handler's thread. What 1 carries the account
 * response from VipMemberInfoTask, and what 3 carries the exchange response from VipProductTask.
 * Each path checks for a null response and status 200 before reading the result.
 */
package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.util.AppManager;

import java.lang.ref.WeakReference;

class VipHandler extends Handler {
   private WeakReference activityRef;

   VipHandler(VIPAct act) {
      this.activityRef = new WeakReference(act);
   }

   @Override
   public void handleMessage(Message msg) {
      VIPAct act = (VIPAct) this.activityRef.get();
      if (act == null) {
         return;
      }
      ApiResponse resp = (ApiResponse) msg.obj;
      // Stays true unless the account response passes every check, and then decides whether the
      // failure toast is shown.
      boolean flag = true;
      if (msg.what == 1) {
         if ((resp != null) && (resp.getStatus() == 200) && (resp.getResult() == 0) && (resp.getExtra() != null)) {
            AppManager.needRefresh = true;
            act.refreshMemberState(1);
            flag = false;
         }

         if (flag) {
            Toast.makeText(act, "由于网络原因未能加载会员信息，请稍后再试！", Toast.LENGTH_SHORT).show();
         }
      } else if (msg.what == 3) {
         if ((resp != null) && (resp.getStatus() == 200)) {
            if (resp.getResult() == 0) {
               act.refreshMemberState(3);
            } else if (resp.getResult() == 2004) {
               act.getDialogHelper().showLoginPromptForResult(act, "登录后才能兑换会员哦~", 2001, "com.dorvetra.park.activity.VIPAct");
            } else {
               act.getDialogHelper().showDialog("兑换会员", "兑换出错啦~ message:" + resp.getMessage() + "(" + resp.getResult() + ")", "我知道了", null, null, null, true, true);
            }
         } else {
            act.getDialogHelper().showDialog("兑换会员", "由于网络原因未能成功兑换会员，请稍后再试！", "我知道了", null, null, null, true, true);
         }
      }

      // Cleared after every message that finds a live activity, whatever its code.
      act.loading = false;
   }
}
