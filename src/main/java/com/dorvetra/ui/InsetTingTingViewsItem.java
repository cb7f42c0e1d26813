/*
 * One row of an InsetTingTingViews list that receives its item's load callbacks and also handles
 * taps. Load events are forwarded to the owner's viewBinder as messages 1 to 3 carrying this row,
 * so the UI changes run on that handler's thread.
 */
package com.dorvetra.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.data.LoadListener;
import com.dorvetra.data.PageItem;

public class InsetTingTingViewsItem implements View.OnClickListener, LoadListener
{
	ImageView cover;
	TextView titleText;
	TextView subtitleText;
	ImageView extraImage;
	ImageView playButton;
	LinearLayout loadingLayout;
	TextView retryText;
	View root;
	String errorMessage;
	int position;
	final InsetTingTingViews owner;

	public InsetTingTingViewsItem(InsetTingTingViews owner)
	{
		this.owner = owner;
	}

	@Override
	public void onLoadComplete()
	{
		this.owner.viewBinder.obtainMessage(2, this).sendToTarget();
	}

	@Override
	public void onLoadError(String message)
	{
		// Stored before posting, because the handler reads it from the row to build the retry
		// prompt.
		this.errorMessage = message;
		this.owner.viewBinder.obtainMessage(3, this).sendToTarget();
	}

	@Override
	public void onLoadStart()
	{
		this.owner.viewBinder.obtainMessage(1, this).sendToTarget();
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		// 1: play / pause toggle, 3: retry loading
		if (id == 1)
		{
			if (view.isSelected())
			{
				this.owner.pausePlayback();
				view.setSelected(false);
			}
			else
			{
				// Passes this row's position to the owner; the button is selected at once, before
				// any player event confirms playback.
				this.owner.playAll(false, this.position);
				view.setSelected(true);
			}
		}
		else if (id == 3)
		{
			((PageItem)this.owner.items.get(this.position)).startLoading();
		}
	}
}
