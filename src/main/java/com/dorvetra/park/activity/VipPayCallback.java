/*
 * Shows VIPAct's payment stages in its shared dialog helper; isRenew picks renewal or purchase
 * titles.
 */
package com.dorvetra.park.activity;

import android.content.Context;

import com.dorvetra.huiben.R;
import com.dorvetra.pay.PayCallback;
import com.dorvetra.ui.LoginDialog;

class VipPayCallback extends PayCallback {
   final VIPAct activity;
   private final boolean isRenew;

   VipPayCallback(VIPAct act, Context ctx, boolean renew) {
      super(ctx);
      this.activity = act;
      this.isRenew = renew;
   }

   @Override
   public void onLoginRequired() {
      // Asks for login with request code 2001, naming VIPAct as the target.
      this.activity.getDialogHelper().showLoginPromptForResult(this.activity, "登录后才能购买会员哦~", 2001, "com.dorvetra.park.activity.VIPAct");
   }

   @Override
   public void onOrderFailed(String msg) {
      this.activity.getDialogHelper().showDialog(this.isRenew ? "续费失败" : "购买失败", msg, "我知道了", null, null, null, false, false);
   }

   @Override
   public void onPaySuccess(String orderid, String msg, String trackId) {
      LoginDialog dlg = this.activity.getDialogHelper();
      // Only the success dialog gets a confirm listener, which closes it and reloads member info.
      dlg.showDialog(this.isRenew ? "续费成功" : "购买成功", msg, "我知道了", null, new VipDialogConfirmListener(this, dlg), null, false, false);
   }

   @Override
   public void onCreatingOrder() {
      // Shows a dialog with no buttons while the order is created; onFinish dismisses whatever the
      // helper is showing.
      this.activity.getDialogHelper().showDialog(this.isRenew ? "续费会员" : "购买会员", this.activity.getString(R.string.recharge_getouttrade), null, null, null, null, false, false);
   }

   @Override
   public void onPayFailed(String msg) {
      // This title does not depend on isRenew.
      this.activity.getDialogHelper().showDialog("支付失败", msg, "我知道了", null, null, null, false, false);
   }

   @Override
   public void onFinish() {
      this.activity.getDialogHelper().dismiss();
   }
}
