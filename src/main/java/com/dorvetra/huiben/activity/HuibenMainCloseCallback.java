/*
 * Load-more callback for the main screen's book list; it starts loading only while the book tab,
 * index 2, is selected.
 */
package com.dorvetra.huiben.activity;

import com.dorvetra.park.widget.CloseCallback;

class HuibenMainCloseCallback implements CloseCallback
{
	final HuibenMainActivity activity;
	
	HuibenMainCloseCallback(HuibenMainActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onLoadMore()
	{
		int page=activity.titleBar.getSelectedIndex();
		if(!activity.onProgress(page))
			return;

		activity.startLoading();
	}
}
