/*
 * Confirm button of the recharge success dialog: sets result 1 for the calling activity and
 * finishes WebAct with its finish animation.
 */
package com.dorvetra.park.activity;

import android.view.View;

class WebRechargeConfirmListener implements View.OnClickListener {
   final WebRechargeCallback callback;

   WebRechargeConfirmListener(WebRechargeCallback rechargeCallback) {
	   callback = rechargeCallback;
   }

   @Override
   public void onClick(View view) {
	   callback.activity.setResult(1);
	   callback.activity.finishWithTransition(callback.activity.finishAnim);
   }
}
