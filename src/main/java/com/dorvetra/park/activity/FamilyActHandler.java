/*
 * Applies the results posted by the birthday and gender update tasks on the UI thread. Message 1
 * stores the birthday and redraws its list item; message 2 unpacks role and gender. On success
 * each saves the account; on failure each shows a network toast. The activity is held weakly, so a
 * message that arrives after it is gone is dropped.
 */
package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.util.AppManager;

import java.lang.ref.WeakReference;

/**
 * 更新用户信息时调用的handler
 *
 */
class FamilyActHandler extends Handler {
	
	private WeakReference activityRef;
	
	FamilyActHandler(FamilyAct activity) {
		this.activityRef = new WeakReference(activity);
	}
	
	@Override
	public void handleMessage(Message msg) {
		FamilyAct activity = (FamilyAct)activityRef.get();
		// The activity may have been collected after the task finished, so the message is ignored.
		if(activity == null) {
			return;
		}
		switch(msg.what) {
		case 1:
			if(msg.arg1 == 200) {
				activity.userInfo.birthday = msg.arg2;
				AppManager.getInstanceFor(activity.getApplicationContext()).saveAccount(false);
				activity.babyBirthdayItem.subText = activity.userInfo.getBirthdayText();
				activity.babyBirthdayItem.invalidate();
			} else {
				Toast.makeText(activity, "由于网络原因未能修改成功，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			if(msg.arg1 == 200) {
				int value = msg.arg2;
				// The sent value packs two fields: bits above the low two are the parent role, the
				// low two bits the gender, e.g. 6 gives role 1, gender 2.
				activity.userInfo.ageGroup = value >> 2;
				activity.userInfo.gender = value & 0x03;
				AppManager.getInstanceFor(activity.getApplicationContext()).saveAccount(false);
			} else {
				activity.refreshInfo(true);
				Toast.makeText(activity, "由于网络原因未能修改成功，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
}
