/*
 * Applies loading-state messages to a KeyEventHandler's views while holding it only through a
 * WeakReference, so a queued message cannot keep it alive. What 1 shows the loading tip, what 2
 * reveals the page scroll and loads page images, and what 3 shows the failure layout with msg.obj
 * prepended to a tap-to-reload prompt.
 */
package com.dorvetra.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class WeakHandler extends Handler {
	
	private WeakReference ref;
	
	WeakHandler(KeyEventHandler handler) {
		ref = new WeakReference(handler);
	}

	@Override
	public void handleMessage(Message msg) {
		KeyEventHandler hf = (KeyEventHandler) ref.get();
		// Once the target has been collected, messages are dropped silently.
		if (hf != null) {
			switch (msg.what) {
			case 1:
				hf.failedLayout.setVisibility(View.GONE);
				hf.pageScroll.setVisibility(View.GONE);
				hf.tipText.setVisibility(View.VISIBLE);
				hf.tipText.setText("正在加载···");
				break;
			case 2:
				hf.tipText.setVisibility(View.GONE);
				hf.pageScroll.setVisibility(View.VISIBLE);
				hf.loadPageImages();
				break;
			case 3:
				hf.tipText.setVisibility(View.GONE);
				hf.failedText.setText(msg.obj+"点击重新加载");
				hf.failedLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
