/*
 * Reports WebAct's recharge stages like WebPayCallback, but the success and failure titles come
 * from the caller instead of a renew flag.
 */
package com.dorvetra.park.activity;

import android.content.Context;

import com.dorvetra.huiben.R;
import com.dorvetra.pay.PayCallback;

class WebRechargeCallback extends PayCallback {
   final WebAct activity;
   private final String failTitle;
   private final String successTitle;

   WebRechargeCallback(WebAct act, Context ctx, String success, String fail) {
      super(ctx);
      this.activity = act;
      // successTitle is used only for the success dialog and failTitle only for order failure;
      // payment failure keeps its fixed title.
      this.successTitle = success;
      this.failTitle = fail;
   }

   @Override
   public void onLoginRequired() {
      this.activity.showLoginPrompt();
   }

   @Override
   public void onOrderFailed(String msg) {
	   activity.webView.dialog.showDialog(failTitle, msg, "我知道了", null, null, null, false, false);
   }

   @Override
   public void onPaySuccess(String orderid, String msg, String trackId) {
	   // Confirming this dialog sets result 1 and finishes the activity.
	   activity.webView.dialog.showDialog(successTitle, msg, "我知道了", null, new WebRechargeConfirmListener(this), null, false, false);
   }

   @Override
   public void onCreatingOrder() {
      // Hidden again by onFinish.
      activity.showProgress(null, R.string.recharge_getouttrade);
   }

   @Override
   public void onPayFailed(String msg) {
	   activity.webView.dialog.showDialog("支付失败", msg, "我知道了", null, null, null, false, false);
   }

   @Override
   public void onFinish() {
      this.activity.hideProgress();
   }
}
