/*
 * List adapter for downloaded stories with a single view kind: a TellStoryItemView for item type
 * 48, built with no edit listener, while other types get no view. Any view that also listens to
 * downloads is tracked in the inherited listener list through a weak reference, so the list does
 * not keep discarded views alive.
 */
package com.dorvetra.dorvetra.adapter;

import android.app.Activity;

import com.dorvetra.park.adapter.FooterListAdapter;
import com.dorvetra.park.widget.CloseCallback;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.dorvetra.storyitem.BookItemListener;
import com.dorvetra.dorvetra.storyitem.TellStoryItemView;

import java.lang.ref.WeakReference;

public class DownloadAdapter extends FooterListAdapter {
	private BookItemListener listener;
	
	public DownloadAdapter(Activity activity, BookItemListener listener,
			CloseCallback load_retry) {
		super(activity, load_retry);
		this.listener = listener;
	}

	@Override
	public ItemView createItemView(int itemType, boolean recyle) {
		ItemView view = null;
		if (itemType == 48) {
			view = new TellStoryItemView(activity, scale, listener, null);
		}
		if (view != null && view instanceof DownloadListener2) {
			listeners.add(new WeakReference<DownloadListener2>((DownloadListener2) view));
		}
		return view;
	}

}
