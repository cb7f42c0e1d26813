/*
 * Purchase callbacks for the detail screen that route progress display to the activity.
 * Insufficient balance opens the coin page and then shows a short toast, and a completed purchase
 * closes the detail screen.
 */
package com.dorvetra.dorvetra.activity;

import android.widget.Toast;

import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.dorvetra.listener.PurchaseCallback;

class DetailPayCallback implements PurchaseCallback {
    final DorveTraDetailActivity activity;

    DetailPayCallback(DorveTraDetailActivity dorveTraDetailActivity) {
        this.activity = dorveTraDetailActivity;
    }

    @Override
    public void onInsufficientBalance() {
        ResourceTypeHelper.openXingbiPage(this.activity);
        // The duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, "\u60a8\u7684\u91d1\u5e01\u4e0d\u8db3~", 0).show();
    }

    @Override
    public void showMessage(String message, boolean isTransparent) {
        this.activity.showProgress(message, isTransparent);
    }

    @Override
    public void hideLoading() {
        this.activity.hideProgress();
    }

    @Override
    public void onPurchaseSuccess() {
        // Finishing here returns the user to the screen that opened the details.
        this.activity.finish();
    }
}
