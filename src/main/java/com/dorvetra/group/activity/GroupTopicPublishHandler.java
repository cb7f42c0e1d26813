/*
 * Applies publish-task results to the topic publish screen, holding it weakly so late messages
 * after it is collected are ignored. Codes 7 and 8 show or dismiss progress, and 9 toasts obj with
 * arg1 as the duration. Code 11 reports failure. Code 10 clears the form, sets result code 1 and
 * closes the screen.
 */
package com.dorvetra.group.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class GroupTopicPublishHandler extends Handler{
	private WeakReference publishRef;
	
	protected GroupTopicPublishHandler(GroupTopicPublish publish){
		publishRef = new WeakReference(publish);
	}

	@Override
	public void handleMessage(Message msg) {
		GroupTopicPublish publish = (GroupTopicPublish) publishRef.get();
		if (publish == null)
			return;
        switch (msg.what) {
        case 7:
        	publish.showProgress((String)msg.obj, false);
        	break;
        case 8:
        	publish.dismissProgress();
        	break;
        case 9:
        	Toast.makeText(publish, (String) msg.obj,msg.arg1)
			.show();
        	break;
        case 10:
        	publish.publishLayout.clearInputs(null);
        	publish.dismissProgress();
        	Toast.makeText(publish, "发布成功",Toast.LENGTH_LONG).show();
        	// Result code 1 reaches the caller when this screen was started for a result.
        	publish.setResult(1);
        	publish.finish();
        	break;
        case 11:
        	publish.dismissProgress();
        	Toast.makeText(publish, "发布失败："+msg.obj ,Toast.LENGTH_SHORT).show();
        	break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
