/*
 * On a load error, replaces the page in the activity's web view with a short local HTML error page
 * whose title carries the error code; the description and failing URL are not used.
 */
package com.dorvetra.park.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebErrorClient extends WebViewClient {
   final VideoPlayWebActivity activity;

   WebErrorClient(VideoPlayWebActivity act) {
      this.activity = act;
   }

   @Override
   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      this.activity.webView.loadData("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>出错了:" + errorCode + "</title></head><body><p>您正在访问错误的内容</p></body><html>", "text/html; charset=UTF-8", null);
   }
}
