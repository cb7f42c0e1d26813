/*
 * Drives an InsetVideoView's poster, play button and toasts from load and playback messages on the
 * handler's thread, with the view held weakly. Codes 1 to 3 show loading, bind the title and
 * poster from mediaItem, and show message.obj as an error with retry. Code 4 with arg1 of 1 hides
 * the poster and button once playback starts. Codes 5 to 9 restore the poster and a visible,
 * unselected button, and 5 to 8 also toast a reason.
 */
package com.dorvetra.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvetra.data.PageItem;
import com.dorvetra.util.ImageLoader;

import java.io.IOException;
import java.lang.ref.WeakReference;

class InsetVideoViewHandler extends Handler
{
	private WeakReference viewRef;

	InsetVideoViewHandler(InsetVideoView insetVideoView)
	{
		this.viewRef = new WeakReference(insetVideoView);
	}

	@Override
	public void handleMessage(Message message)
	{
		InsetVideoView insetVideoView = (InsetVideoView)this.viewRef.get();
		if (insetVideoView != null) {
			switch (message.what){
				case 1:
					insetVideoView.errorLayout.setVisibility(View.GONE);
					insetVideoView.loadingText.setText("正在加载···");
					break;
				case 2:
					PageItem mediaItem = insetVideoView.mediaItem;
					insetVideoView.loadingText.setText(mediaItem.getTitle());
					// FIT_XY stretches the poster to fill the view regardless of aspect ratio.
					insetVideoView.posterImage.setScaleType(ImageView.ScaleType.FIT_XY);
					ImageLoader.displayImage(insetVideoView.mediaItem.getImageUrl(false),
							insetVideoView.posterImage,
							-1,
							false,
							false,
							0.0F);
					break;
				case 3:
					insetVideoView.errorText.setText(message.obj + "点击重新加载");
					insetVideoView.errorLayout.setVisibility(View.VISIBLE);
					break;
				case 4:
					// Any other arg1 leaves the UI unchanged.
					if (message.arg1 == 1) {
						insetVideoView.playButton.setSelected(true);
						insetVideoView.playButton.setVisibility(View.GONE);
						insetVideoView.posterImage.setVisibility(View.GONE);
					}
					break;
				case 5:
					Toast.makeText(insetVideoView.getContext(),
							"打开失败：" + (((message.obj instanceof IOException)) ? "IO错误" : "IA错误"), Toast.LENGTH_SHORT).show();
					insetVideoView.playButton.setSelected(false);
					insetVideoView.playButton.setVisibility(View.VISIBLE);
					insetVideoView.posterImage.setVisibility(View.VISIBLE);
					break;
				case 6:
					Toast.makeText(insetVideoView.getContext(), "视频连接无效，请联系工作人员", Toast.LENGTH_SHORT).show();
					insetVideoView.playButton.setSelected(false);
					insetVideoView.playButton.setVisibility(View.VISIBLE);
					insetVideoView.posterImage.setVisibility(View.VISIBLE);
					break;
				case 7:
					Toast.makeText(insetVideoView.getContext(), "即将播放，请稍候···", Toast.LENGTH_LONG).show();
					insetVideoView.playButton.setSelected(false);
					insetVideoView.playButton.setVisibility(View.VISIBLE);
					insetVideoView.posterImage.setVisibility(View.VISIBLE);
					break;
				case 8:
					insetVideoView.playButton.setSelected(false);
					insetVideoView.playButton.setVisibility(View.VISIBLE);
					insetVideoView.posterImage.setVisibility(View.VISIBLE);
					// arg1 of 200 selects the unsupported-format message; every other value gets
					// the generic one.
					if (message.arg1 == 200) {
						Toast.makeText(insetVideoView.getContext(), "视频格式不支持，请联系工作人员", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(insetVideoView.getContext(), "未知错误无法播放", Toast.LENGTH_SHORT).show();
					}
					break;
				case 9:
					insetVideoView.playButton.setSelected(false);
					insetVideoView.playButton.setVisibility(View.VISIBLE);
					insetVideoView.posterImage.setVisibility(View.VISIBLE);
					break;
			}
			super.handleMessage(message);
		}
	}
}
