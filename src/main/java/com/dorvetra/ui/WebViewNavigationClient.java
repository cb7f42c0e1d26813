package com.dorvetra.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView导航客户端.
 *
 */
class WebViewNavigationClient extends WebViewClient {
	private final Activity activity;
	private final WebActionListener listener;
	final WebPanel panel;
	private final String homeUrl;
	private final String rightText;
	
	WebViewNavigationClient(WebPanel panel, WebActionListener listener, Activity activity, String homeUrl, String rightText){
		this.panel = panel;
		this.listener = listener;
		this.activity = activity;
		this.homeUrl = homeUrl;
		this.rightText = rightText;
	}
	
	@Override
	public void onPageFinished(WebView view, String url){
		if(url.startsWith("http://")){
			this.panel.handler.obtainMessage(3).sendToTarget();
		}
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon){
		if(url.startsWith("http://")){
			this.panel.handler.obtainMessage(2).sendToTarget();
			//更新按钮
			if(this.homeUrl != null){
				if(url.equals(this.homeUrl)){
					this.panel.titleBar.rightText = null;
				}else{
					this.panel.titleBar.rightText = this.rightText;
				}
				this.panel.titleBar.postInvalidate();
			}
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
		// The error code goes into the page title; loadFailed then makes the back action close the
		// panel instead of going back.
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>出错了:"+errorCode+"</title></head><body><p>您正在访问错误的内容</p></body><html>";
		this.panel.webView.loadData(html, "text/html; charset=UTF-8", null);
		this.panel.loadFailed = true;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading (WebView view, String url){
		boolean isHttpRequest = url.startsWith("http://") || url.startsWith("https://");
		if(isHttpRequest){
			int p = url.lastIndexOf("#out");
			// Everything before the last #out marker goes to onExit, so ".../done#out" reports
			// ".../done".
			if(p > -1){
				if(this.listener != null){
					this.listener.onExit(url.substring(0, p));
				}
			}else{
				p = url.indexOf("http://site.example/a/");
				if(p > -1){
					if(this.listener != null){
						// Index 22 is the first character after the 22-character prefix; the
						// message starts at index 24, which skips that character and the one after
						// it.
						char actId = url.charAt(22);
						this.listener.onLink(actId, url.substring(24));
					}
				}else{
					view.loadUrl(url);
				}
			}
		}else{
			if(url.startsWith("tel:")){
				// tel: opens the dialer, mailto: sends a plain-text intent with the address, and
				// geo: opens a viewer for the location.
				this.activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
			}else if(url.startsWith("mailto:")){
	            String address = url.replaceFirst("mailto:", "").trim();
	            Intent i = new Intent(Intent.ACTION_SEND);
	            i.setType("plain/text").putExtra(Intent.EXTRA_EMAIL, new String[]{address});
	            this.activity.startActivity(i);
	        } else if (url.startsWith("geo:")) {
	        	Intent geoMapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        	this.activity.startActivity(geoMapIntent);
	        }else {
	        	view.loadUrl(url);
	        }
		}
		// Returning true on every path means the WebView never loads a url by itself; every load
		// goes through view.loadUrl above.
		return true;
	}
}
