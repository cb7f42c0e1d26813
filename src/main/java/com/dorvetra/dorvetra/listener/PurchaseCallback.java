/*
 * Lets a screen follow a purchase: the busy message, its end, low balance, and success.
 */
package com.dorvetra.dorvetra.listener;

public interface PurchaseCallback {
    void showMessage(String message, boolean cancelable);

    void hideLoading();

    void onInsufficientBalance();

    void onPurchaseSuccess();
}
