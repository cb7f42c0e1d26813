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
	public void onClose()
	{
		// Only the book tab, index 2, triggers a reload.
		int page=activity.titleBar.getSelectedIndex();
		if(!activity.isBookPage(page))
			return;

		activity.startLoading();
	}
}
