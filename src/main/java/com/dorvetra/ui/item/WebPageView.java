/*
 * Shows a web page inside a page cell. The WebView loads the record's text as a URL with
 * JavaScript on and stays invisible until attachListeners. Its cache is cleared on detach, and it
 * is blanked with about:blank on recycle.
 */
package com.dorvetra.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import cn.lorronia.format.record.BaseRecord;
import cn.lorronia.format.record.NameRecord;

import com.dorvetra.util.ScreenLayout;
import com.dorvetra.ui.game.BaseGameView;

@SuppressLint("ViewConstructor")
public class WebPageView extends GameCell {

	private WebView webView;

	/**
	 * Create ui and listener.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public WebPageView(Context context, BaseGameView activity,
			BaseRecord element, ScreenLayout style) {
		super(context, activity, element, style);
        setmIntercept(false);
		webView = new WebView(context);
		webView.layout(0, 0, width, height);
		webView.getSettings().setJavaScriptEnabled(true);//支持js
		webView.setWebViewClient(new WebPageViewClient(this)); 
		// The record must be a NameRecord; its text is loaded unchanged as the URL.
		webView.loadUrl(((NameRecord)element).getText());
		addView(webView);
		webView.setVisibility(INVISIBLE);
	}

	@Override
	public void applyLayout() {
		super.applyLayout();
	}

	@Override
	public void attachListeners() {
		webView.setVisibility(VISIBLE);
		super.attachListeners();
	}

	@Override
	public void detachListeners() {
		super.detachListeners();
		webView.clearCache(true);
	}

	@Override
	public void onRecycle() {
		webView.clearCache(true);
		// Loading about:blank drops the current page's content before the parent recycles the
		// cell.
		webView.loadUrl("about:blank");
		super.onRecycle();
	}

	@Override
	public void recycle() {
		webView.clearCache(true);
		webView.loadUrl("about:blank");
		super.recycle();
	}

}
