/*
 * Sets the WebPanel's title-bar text from each title the WebView reports, and uses a fixed
 * placeholder when the title is null. postInvalidate then queues the redraw on the UI thread.
 */
package com.dorvetra.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeTitleClient extends WebChromeClient {
	final WebPanel panel;
	
	WebChromeTitleClient(WebPanel panel){
		this.panel = panel;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress){
		super.onProgressChanged(view, newProgress);
	}
	
	@Override
	public void onReceivedTitle(WebView view, String title){
		super.onReceivedTitle(view, title);
		if(title != null){
			this.panel.titleBar.setTitle(title);
		}else{
			this.panel.titleBar.setTitle("无标题");
		}
		this.panel.titleBar.postInvalidate();
	}
}
