/*
 * Reports WebAct's payment stages. Dialogs go through the web view's dialog, progress goes through
 * the activity, and isRenew picks renewal or purchase titles.
 */
package com.dorvetra.park.activity;

import android.content.Context;

import com.dorvetra.huiben.R;
import com.dorvetra.pay.PayCallback;

class WebPayCallback extends PayCallback {
   final WebAct activity;
   private final boolean isRenew;

   WebPayCallback(WebAct act, Context ctx, boolean renew) {
      super(ctx);
      this.activity = act;
      this.isRenew = renew;
   }

   @Override
   public void onLoginRequired() {
      // Login is left to the activity's own prompt.
      this.activity.showLoginPrompt();
   }

   @Override
   public void onOrderFailed(String msg) {
      this.activity.webView.dialog.showDialog(this.isRenew ? "续费失败" : "购买失败", msg, "我知道了", null, null, null, false, false);
   }

   @Override
   public void onPaySuccess(String orderid, String msg, String trackId) {
      // Only success gets a confirm listener, which returns result 1 and closes the activity.
      this.activity.webView.dialog.showDialog(this.isRenew ? "续费成功" : "购买成功", msg, "我知道了", null, new WebPayConfirmListener(this), null, false, false);
   }

   @Override
   public void onCreatingOrder() {
      // Progress shown here is hidden again in onFinish.
      activity.showProgress(null, R.string.recharge_getouttrade);
   }

   @Override
   public void onPayFailed(String msg) {
      this.activity.webView.dialog.showDialog("支付失败", msg, "我知道了", null, null, null, false, false);
   }

   @Override
   public void onFinish() {
      this.activity.hideProgress();
   }
}
