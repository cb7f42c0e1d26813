package com.dorvetra.dorvetra.activity;

import android.widget.Toast;

import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.dorvetra.listener.PurchaseCallback;

class MyDownPayListener implements PurchaseCallback {
final MyDownDorveTraActivity activity;

MyDownPayListener(MyDownDorveTraActivity act) {
 this.activity = act;
}

public void onPurchaseSuccess() {
}

public void onInsufficientBalance() {
  ResourceTypeHelper.openXingbiPage(this.activity);
  Toast.makeText(this.activity, "您的金币不足~", Toast.LENGTH_SHORT).show();
}

@Override
public void showMessage(String paramString, boolean paramBoolean) {
  this.activity.showProgress(paramString, paramBoolean);
}

@Override
public void hideLoading() {
  this.activity.hideProgress();
}

}
