/*
 * One topic row of an InsetTopicsView. It forwards its item's load callbacks to the owner's
 * topicsBinder as messages 1 to 3 carrying this row, and handles taps.
 */
package com.dorvetra.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.data.LoadListener;
import com.dorvetra.data.PageItem;
import com.dorvetra.group.activity.GroupTopicDetail;

public class InsetTopicsItem implements View.OnClickListener, LoadListener
{
	ImageView cover;
	ImageView icon;
	TextView titleText;
	TextView subtitleText;
	LinearLayout loadingLayout;
	TextView retryText;
	String errorMessage;
	int position;
	final InsetTopicsView owner;

	public InsetTopicsItem(InsetTopicsView topicsView)
	{
		this.owner = topicsView;
	}

	@Override
	public void onLoadComplete()
	{
		this.owner.topicsBinder.obtainMessage(2, this).sendToTarget();
	}

	@Override
	public void onLoadError(String message)
	{
		// Stored before posting so the handler can put it in the retry prompt.
		this.errorMessage = message;
		this.owner.topicsBinder.obtainMessage(3, this).sendToTarget();
	}

	@Override
	public void onLoadStart()
	{
		this.owner.topicsBinder.obtainMessage(1, this).sendToTarget();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		// View id 2 restarts loading of the topic at this row's position.
		case 2:
			((PageItem)this.owner.topics.get(this.position)).startLoading();
			break;
		// View id 1 opens the topic detail screen, passing the tagged PageItem's id as the
		// topic-id extra. A missing tag or one of any other type does nothing.
		case 1:
			if(view.getTag() == null || !(view.getTag() instanceof PageItem)){
				return;
			}
			Intent intent = new Intent(owner.getContext(), GroupTopicDetail.class);
			intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", ((PageItem)view.getTag()).getId());
			owner.getContext().startActivity(intent);
			break;
		}
	}
}
