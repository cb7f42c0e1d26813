/*
 * Applies load-state changes to an InsetDorveTraView on the handler's thread, keyed by
 * message.what. Code 1 shows the loading text, 2 reveals the scroll view and calls loadPages, and
 * 3 shows message.obj as an error with a retry prompt. The view is held through a weak reference,
 * so messages that arrive after it is collected are dropped.
 */
package com.dorvetra.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class InsetDorveTraViewHandler extends Handler
{
	private WeakReference viewRef;

	InsetDorveTraViewHandler(InsetDorveTraView dorveTraView)
	{
		this.viewRef = new WeakReference(dorveTraView);
	}

	@Override
	public void handleMessage(Message message)
	{
		InsetDorveTraView insetXBView = (InsetDorveTraView)this.viewRef.get();
		if (insetXBView != null) {
			switch (message.what) {
				case 1:
					insetXBView.errorLayout.setVisibility(View.GONE);
					insetXBView.loadingView.setVisibility(View.VISIBLE);
					insetXBView.loadingView.setText("正在加载···");
					break;
				case 2:
					insetXBView.loadingView.setVisibility(View.GONE);
					insetXBView.scrollView.setVisibility(View.VISIBLE);
					insetXBView.loadPages();
					break;
				case 3:
					insetXBView.loadingView.setVisibility(View.GONE);
					insetXBView.errorText.setText(message.obj + "点击重新加载");
					insetXBView.errorLayout.setVisibility(View.VISIBLE);
					break;
			}
			super.handleMessage(message);
		}
	}
}
