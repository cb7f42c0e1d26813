/*
 * Keeps all link navigation inside the cell's own WebView.
 */
package com.dorvetra.ui.item;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Open all links inside the same web view.
 */
class WebPageViewClient extends WebViewClient {

    final WebPageView host;

    WebPageViewClient(WebPageView webPageView) {
        host = webPageView;
    }
    
    @Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	view.loadUrl(url);
    	// Returning true marks the URL as handled here, after it has been loaded in the same view.
    	return true;
	}
}
