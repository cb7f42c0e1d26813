/*
 * Applies join and leave results to GroupInfoActivity on the handler's looper. Code 3 shows the
 * leave image after a join and code 5 the join image after a leave; both then close progress and
 * toast the text in obj. Codes 4 and 6 are the matching failures, 7 and 8 open and close progress,
 * and 9 toasts with the duration in arg1. The activity is held weakly, and messages are dropped
 * once it is gone.
 */
package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.util.AppManager;
import com.dorvetra.huiben.R;

import java.lang.ref.WeakReference;

class GroupInfoHandler extends Handler {
	private WeakReference activityRef;

	GroupInfoHandler(GroupInfoActivity activity) {
		activityRef = new WeakReference(activity);
	}

	public void handleMessage(Message msg) {
		GroupInfoActivity activity = (GroupInfoActivity) activityRef.get();
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case 3:
			activity.joinImage.setImageBitmap(AppManager.decodeResource(
					activity.getResources(), R.drawable.group_leave));
			activity.dismissProgress();
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		case 4:
			activity.dismissProgress();
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		case 5:
			activity.joinImage.setImageBitmap(AppManager.decodeResource(
					activity.getResources(), R.drawable.group_join));
			activity.dismissProgress();
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		case 6:
			activity.dismissProgress();
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		case 7:
			activity.showProgress((String) msg.obj, false);
			break;
		case 8:
			activity.dismissProgress();
			break;
		case 9:
			Toast.makeText(activity, (String) msg.obj, msg.arg1).show();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
