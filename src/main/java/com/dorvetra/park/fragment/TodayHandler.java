/*
 * Main-thread handler for HomeTodayFragment, held weakly, that applies load results to the views.
 * Code 0 detaches the fragment before a refresh, 1 attaches it and refreshes the header, and 5
 * rebinds after a load-more. Codes 2 and 3 show a retry prompt, while 6 and 7 only toast a
 * load-more failure. Codes 1 and 5 rebind the adapter to fragment.items.
 */
package com.dorvetra.park.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.activity.HomeActivity;

import java.lang.ref.WeakReference;

class TodayHandler extends Handler{
    TodayHandler(HomeTodayFragment fragment)
    {
        super();
        fragmentRef=new WeakReference(fragment);
    }
    
    @Override
    public void handleMessage(Message msg) {
    	HomeTodayFragment fragment = (HomeTodayFragment)fragmentRef.get();
    	if(fragment==null){
    		super.handleMessage(msg);
    		return;
    	}
    	HomeActivity activity = (HomeActivity)fragment.getActivity();
		if (activity==null) {
			super.handleMessage(msg);
			return;
		}
    	switch (msg.what) {
	    	case 0:
	    		activity.onFragmentDetached(fragment);
	    		break;
	    	case 1:
	    		activity.onFragmentAttached(fragment);
		    	fragment.adapter.setData(fragment.items);
	    		// Only a String obj is toasted; a null obj means the load had no error.
	    		if (msg.obj!=null && msg.obj instanceof String) {
	    			Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    		}
				activity.refreshUserHeader();
	    		break;
	    	// Sent before a load-more: the list stays as it is while the next days load.
	    	case 4:
	    		Toast.makeText(activity, "正在加载数据···", Toast.LENGTH_SHORT).show();
	    		break;
	    	case 5:
	    		fragment.adapter.setData(fragment.items);
	    		if (msg.obj!=null && msg.obj instanceof String) {
	    			Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    		}
				break;
	    	case 6:
	    		if (msg.obj!=null && msg.obj instanceof String) {
	    			// obj is the server message from TodayLoadMoreTask and follows the failure
	    			// prefix.
	    			Toast.makeText(activity, "加载失败:"+msg.obj, Toast.LENGTH_SHORT).show();
	    		}else {
	    			Toast.makeText(activity, "加载失败！", Toast.LENGTH_SHORT).show();
	    		}
				break;
	    	case 3:
	    		activity.onFragmentProgress(fragment, "!-_-由于网络原因加载失败，请检查网络后重试！");
				break;
			case 2:
				activity.onFragmentProgress(fragment, "!-_-加载失败："+msg.obj+",轻触屏幕重试！");
				break;
			case 7:
				Toast.makeText(activity, "!-_-由于网络原因加载失败，请检查网络后重试！", Toast.LENGTH_SHORT).show();
				break;
		}
    	super.handleMessage(msg);
    }
    
    private WeakReference fragmentRef;
}
