/*
 * Acts on book fetch results while the activity exists and is not paused. Code 10 opens the
 * reading screen with the BookItem, while codes 11 and -1 show a failure toast. Each message ends
 * by finishing the activity, except when the activity is gone or paused or the book object is
 * invalid.
 */
package com.dorvetra.huiben.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.huiben.model.BookItem;

import java.lang.ref.WeakReference;

final class OpenHuibenHandler extends Handler {
	
	WeakReference activityRef;
	
	OpenHuibenHandler(OpenHuibenAct activity) {
		 this.activityRef = new WeakReference(activity);
	}
	
	@Override
	public void handleMessage(Message msg) {
		OpenHuibenAct activity = (OpenHuibenAct)activityRef.get();
		
		do {
			// A paused or collected activity drops the message entirely, without finishing and
			// without reaching the superclass.
			if (activity == null || activity.paused) {
				return;
			}
			
			switch(msg.what) {
			case 10:
				// An invalid book object returns straight away, so the activity stays open after
				// the toast.
				if (msg.obj == null || !(msg.obj instanceof BookItem)) {
					Toast.makeText(activity, "无效的绘本信息！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// A book with no page images finishes the activity after the toast instead of
				// opening the reader.
				if (((BookItem)msg.obj).getImageUrls().size() == 0) {
					Toast.makeText(activity, "绘本内容为空", Toast.LENGTH_SHORT).show();
					break;
				}
				
				Intent intent = new Intent(activity, HuibenReadingActivity.class);
				intent.putExtra(
						"com.dorvetra.huiben.activity.HuibenReadingActivity.INTENT_BEAN",
						(BookItem)msg.obj);
				activity.startActivity(intent);
				
				break;
			case 11:
				Toast.makeText(activity, "绘本信息获取失败：" + msg.obj + "，再试试！", 
						Toast.LENGTH_SHORT).show();
				break;
				
			case -1:
				Toast.makeText(activity, "连不上网哦，再试试！", Toast.LENGTH_SHORT).show();
				
				break;
			}
			
			activity.finish();
			
		} while(false);
		
		super.handleMessage(msg);
	}

}
