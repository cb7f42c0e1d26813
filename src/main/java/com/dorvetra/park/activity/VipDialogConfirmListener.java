/*
 * Confirm button of the purchase success dialog: closes the dialog, then reloads member info on
 * the VIPAct reached through the owning VipPayCallback.
 */
package com.dorvetra.park.activity;

import android.view.View;

import com.dorvetra.ui.LoginDialog;

class VipDialogConfirmListener implements View.OnClickListener {
   final VipPayCallback callback;
   private final LoginDialog dialog;

   VipDialogConfirmListener(VipPayCallback payCallback, LoginDialog d) {
      this.callback = payCallback;
      this.dialog = d;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
      this.callback.activity.loadMemberInfo();
   }
}
