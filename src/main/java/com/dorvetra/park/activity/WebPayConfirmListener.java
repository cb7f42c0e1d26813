/*
 * Confirm button of the web payment success dialog: sets result 1 for the caller and finishes
 * WebAct with its finish animation.
 */
package com.dorvetra.park.activity;

import android.view.View;

class WebPayConfirmListener implements View.OnClickListener {
   final WebPayCallback callback;

   WebPayConfirmListener(WebPayCallback payCallback) {
	   callback = payCallback;
   }

   @Override
   public void onClick(View view) {
	   callback.activity.setResult(1);
	   callback.activity.finishWithTransition(callback.activity.finishAnim);
   }
}
