/*
 * Applies per-row load and playback results to an InsetTingTingViews list on the handler's thread.
 * Each message carries its InsetTingTingViewsItem row in obj, and the list view is held weakly so
 * late messages are dropped after collection. Code 1 hides the retry layout and shows loading
 * text, 2 binds title, duration and cover, 3 shows the row's errorMessage with a retry prompt, and
 * 4 clears the play button and toasts.
 */
package com.dorvetra.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.data.PageItem;
import com.dorvetra.huiben.R;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.TimeFormat;

import java.lang.ref.WeakReference;

class InsetTingTingViewsHandler
		extends Handler
{
	private WeakReference viewsRef;

	InsetTingTingViewsHandler(InsetTingTingViews insetAudiosView)
	{
		this.viewsRef = new WeakReference(insetAudiosView);
	}

	@Override
	public void handleMessage(Message message)
	{
		InsetTingTingViews insetAudiosView = (InsetTingTingViews)this.viewsRef.get();
		if (insetAudiosView != null) {
			InsetTingTingViewsItem mediaView = (InsetTingTingViewsItem)message.obj;
			switch (message.what) {
				case 1:
					mediaView.loadingLayout.setVisibility(View.GONE);
					mediaView.titleText.setText("正在加载···");
					break;
				case 2:
					// The row's position indexes the owner's items, so positions must stay aligned
					// with that list.
					PageItem mediaItem = (PageItem)insetAudiosView.items.get(mediaView.position);
					mediaView.titleText.setText(mediaItem.getTitle());
					mediaView.subtitleText.setText(TimeFormat.formatTime(mediaItem.getDuration(), false, true, true));
					ImageLoader.displayImage(mediaItem.getImageUrl(false),
							mediaView.cover,
							R.drawable.default_inset_audio_icon,
							false,
							false,
							0.0F);
					break;
				case 3:
					mediaView.retryText.setText(mediaView.errorMessage + "点击重新加载");
					mediaView.loadingLayout.setVisibility(View.VISIBLE);
					break;
				case 4:
					mediaView.playButton.setSelected(false);
					Toast.makeText(insetAudiosView.getContext(), "连接资源无法打开", Toast.LENGTH_SHORT).show();
					break;
			}

			super.handleMessage(message);
		}
	}
}
