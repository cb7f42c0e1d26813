/*
 * Reacts on the handler's thread to the result LogoutTask posts after a device-deletion call,
 * showing a toast in every handled case. Message what 200 carries an ApiResponse that returned
 * status 200, and what −1 marks a null response or any other status. When the response result is
 * 0, the view is told to remove the device entry named by the response extra. The view is held
 * only weakly, so a pending message does not keep it alive; once the view has been collected,
 * messages are ignored.
 */
package com.dorvetra.park.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.model.ApiResponse;

import java.lang.ref.WeakReference;

//注销设备句柄
class LogoutHandler extends Handler {
	/**
	 * A raw WeakReference, so get() needs a cast back to LogoutDeviceView.
	 */
	WeakReference viewRef;
	
	LogoutHandler(LogoutDeviceView view){
		viewRef = new WeakReference(view);
	}

	@Override
	public void handleMessage(Message msg) {
		LogoutDeviceView view = (LogoutDeviceView)viewRef.get();
		if(view == null)return;
		
		switch (msg.what) {
		case 200:
			ApiResponse res = (ApiResponse)msg.obj;
			// A result of 0 takes the removal path, with the extra cast to String; any other
			// result shows a toast that includes the response message.
			if(res.getResult() == 0){
				view.removeDeviceView((String)res.getExtra());
				Toast.makeText(view.context, "\u6ce8\u9500\u6210\u529f\uff0c\u60a8\u53ef\u4ee5\u7ee7\u7eed\u767b\u5f55\u4e86\uff01", Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(view.context, "\u8bbe\u5907\u6ce8\u9500\u5931\u8d25\uff1a"+res.getMessage(), Toast.LENGTH_SHORT).show();
			}
			break;
		// Sent when the call returned nothing or a non-200 status; the response may be null here,
		// so it is not read.
		case -1:
			Toast.makeText(view.context, "\u7531\u4e8e\u7f51\u7edc\u539f\u56e0\u8bbe\u5907\u6ce8\u9500\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_SHORT).show();
			break;
		}

		super.handleMessage(msg);
	}

}
