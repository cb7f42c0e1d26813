/*
 * Binds load results to topic rows of an InsetTopicsView on the handler's thread. Each message's
 * obj is the InsetTopicsItem row, and the view is held weakly so late messages are dropped after
 * collection. Code 1 shows loading, 2 builds the styled title, and 3 shows the row's error with a
 * retry prompt.
 */
package com.dorvetra.ui;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.dorvetra.data.PageItem;

import java.lang.ref.WeakReference;

class InsetTopicsViewHandler extends Handler
{
	private WeakReference viewRef;

	InsetTopicsViewHandler(InsetTopicsView insetTopicsView)
	{
		this.viewRef = new WeakReference(insetTopicsView);
	}

	@Override
	public void handleMessage(Message message)
	{
		InsetTopicsView insetTopicsView = (InsetTopicsView)this.viewRef.get();
		if (insetTopicsView != null) {
			InsetTopicsItem topicsItem = (InsetTopicsItem)message.obj;
			switch (message.what) {
				case 1:
					topicsItem.loadingLayout.setVisibility(View.GONE);
					topicsItem.titleText.setText("正在加载···");
					break;
				case 2:
					PageItem topicItem = (PageItem)insetTopicsView.topics.get(topicsItem.position);
					SpannableStringBuilder title = new SpannableStringBuilder();
					title.append("“").append(topicItem.getAltCode()).append("”的精华帖");
					// si marks where the topic title starts, so only the title gets colour and
					// underline, not the quoted getAltCode prefix. For a 3-character alt code the
					// prefix is 1+3+1+4 = 9 characters, so a 5-character title is styled from 9 to
					// 14.
					int si = title.length();
					title.append(topicItem.getTitle());
					int ei = title.length();
					title.setSpan(new ForegroundColorSpan(0xff8fa1c7), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					title.setSpan(new UnderlineSpan(), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					topicsItem.titleText.setText(title);
					break;
				case 3:
					topicsItem.retryText.setText(topicsItem.errorMessage + "点击重新加载");
					topicsItem.loadingLayout.setVisibility(View.VISIBLE);
					break;
			}

			super.handleMessage(message);
		}
	}
}
