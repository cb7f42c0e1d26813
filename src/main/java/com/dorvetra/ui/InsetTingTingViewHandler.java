/*
 * Updates an InsetTingTingView on the handler's thread as its single media item loads, fails, or
 * cannot be played. The view is held weakly, so a collected view ignores late messages. Code 1
 * shows the loading text, 2 fills title, formatted duration and cover from the view's mediaItem, 3
 * shows message.obj with a retry prompt, and 4 clears the play button's selection and toasts an
 * open failure.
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

class InsetTingTingViewHandler extends Handler
{
	private WeakReference viewRef;

	InsetTingTingViewHandler(InsetTingTingView tingTingView)
	{
		this.viewRef = new WeakReference(tingTingView);
	}

	@Override
	public void handleMessage(Message message)
	{
		InsetTingTingView insetAudioView = (InsetTingTingView)this.viewRef.get();
		if (insetAudioView != null) {
			switch (message.what){
				case 1:
					insetAudioView.errorLayout.setVisibility(View.GONE);
					insetAudioView.loadingText.setText("正在加载···");
					break;
				case 2:
					// Case 2 reads mediaItem from the view, so it must be set before a 2 message
					// is sent.
					PageItem mediaItem = insetAudioView.mediaItem;
					insetAudioView.loadingText.setText(mediaItem.getTitle());
					insetAudioView.durationText.setText(TimeFormat.formatTime(mediaItem.getDuration(), false, true, true));
					ImageLoader.displayImage(insetAudioView.mediaItem.getImageUrl(false),
							insetAudioView.coverImage,
							R.drawable.default_inset_audio_icon,
							false,
							false,
							0.0F);
					break;
				case 3:
					insetAudioView.errorText.setText(message.obj + "点击重新加载");
					insetAudioView.errorLayout.setVisibility(View.VISIBLE);
					break;
				case 4:
					insetAudioView.playButton.setSelected(false);
					Toast.makeText(insetAudioView.getContext(), "连接资源无法打开", Toast.LENGTH_SHORT).show();
					break;
			}
			super.handleMessage(message);
		}
	}
}
