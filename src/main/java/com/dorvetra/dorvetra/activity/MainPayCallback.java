/*
 * Purchase callbacks for the main screen. Insufficient balance opens the coin page and then shows
 * a short toast. Progress is shown through the activity's static callShowProgress and hidden with
 * hideProgress. A completed purchase leaves the main screen as it is.
 */
package com.dorvetra.dorvetra.activity;

import android.widget.Toast;

import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.dorvetra.listener.PurchaseCallback;

class MainPayCallback implements PurchaseCallback {
    final DorveTraMainActivity activity;

    MainPayCallback(DorveTraMainActivity dorveTraMainActivity) {
        this.activity = dorveTraMainActivity;
    }

    @Override
    public void onInsufficientBalance() {
        ResourceTypeHelper.openXingbiPage(this.activity);
        // The duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, "\u60a8\u7684\u91d1\u5e01\u4e0d\u8db3~", 0).show();
    }

    @Override
    public void showMessage(String message, boolean isTransparent) {
        DorveTraMainActivity.callShowProgress(this.activity, message, isTransparent);
    }

    @Override
    public void hideLoading() {
        this.activity.hideProgress();
    }

    @Override
    public void onPurchaseSuccess() {
    }
}
