/*
 * Handles taps on WebAct's address form. A tap on the info layout only hides the keyboard. Any
 * other clicked view validates the form, stores it in the user session as a JSON-like string and
 * starts payment with PayDialogCallback.
 */
package com.dorvetra.park.activity;

import android.view.View;
import android.widget.Toast;

import com.dorvetra.pay.PayHelper;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AppUtil;

class AddressSubmitListener implements View.OnClickListener {
   final WebAct activity;
   /**
    * Chooses goods.renewPrice instead of goods.price as the payment amount.
    */
   private final boolean isRenew;

   AddressSubmitListener(WebAct act, boolean renew) {
      this.activity = act;
      this.isRenew = renew;
   }

   // escapes backslashes and quotes so user input stays inside its JSON string
   private static String escape(String value) {
      // Backslashes must be doubled before quotes are escaped, or the backslash added in front of
      // each quote would itself be doubled; for example the input a"b becomes a\"b.
      return value.replace("\\", "\\\\").replace("\"", "\\\"");
   }

   @Override
   public void onClick(View v) {
      if (v == activity.infoLayout) {
         AppManager.hideKeyboard(activity);
      } else {
         String name = activity.nameEdit.getText().toString();
         String addr = activity.addressEdit.getText().toString();
         String mdn = activity.mobileEdit.getText().toString();
         String postcode = activity.postcodeEdit.getText().toString();
         String errmsg = null;
         StringBuilder sb;
         // Checks run in this order and stop at the first failure: name present, name of at least
         // two characters, address present, then phone number. Postcode is never checked.
         if (name == null || "".equals(name)) {
            errmsg = "请填写姓名";
         } else if (name.length() < 2) {
            errmsg = "请填写正确的姓名";
         } else if (addr != null && !"".equals(addr)) {
            if (!AppUtil.isPhoneNumber(mdn)) {
               errmsg = "请填写正确的手机号";
            }
         } else {
            errmsg = "请填写收货地址";
         }

         if (errmsg != null) {
            Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
         } else {
            // Returns the activity to its web state and web view before payment starts.
            activity.state = activity.webState;
            activity.setContentView(activity.webView);
            sb = new StringBuilder();
            sb.append("{name:\"").append(escape(name));
            sb.append("\",addr:\"").append(escape(addr));
            sb.append("\",mdn:\"").append(escape(mdn));
            sb.append("\",postcode:\"").append(escape(postcode));
            sb.append("\"}");
            AppManager.getUserSession().setAddressInfo(sb.toString());
            // The address string is kept in the session and is also passed as the last payment
            // argument.
            PayHelper.pay(activity, AppManager.getUserSession().getAccountId(), activity.goods.id, activity.goods.id, this.isRenew ? activity.goods.renewPrice : activity.goods.price, 2, new PayDialogCallback(this, activity), -1, activity.goods.remark, sb.toString());
         }
      }

   }
}
