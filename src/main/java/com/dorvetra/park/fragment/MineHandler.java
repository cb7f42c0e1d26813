/*
 * Main-thread handler for HomeMineFragment, holding it weakly and dropping messages once the
 * fragment is gone or has no activity. Code 2 shows the loading indicator labelled with obj, 3 and
 * 4 end a cache clear with a toast, and 1 applies an account load. Unlike the other handlers, it
 * never calls super.handleMessage.
 */
package com.dorvetra.park.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.model.ApiResponse;

import java.lang.ref.WeakReference;

class MineHandler extends Handler{
    MineHandler(HomeMineFragment fragment)
    {
        super();
        fragmentRef=new WeakReference(fragment);
    }

	@Override
	public void handleMessage(Message msg) {
		HomeMineFragment fragment = (HomeMineFragment)fragmentRef.get();
    	if(fragment==null){
    		return;
    	}
		HomeActivity activity = (HomeActivity)fragment.getActivity();
		if (activity==null) return;
    	switch (msg.what) {
    		case 2:
				String note=(String) msg.obj;
				activity.showLoading(note);//显示加载动画
    			break;
			case 3:
				activity.dismissLoading();
				Toast.makeText(activity, "缓存清除成功！", Toast.LENGTH_LONG).show();
				break;
			case 4:
				activity.dismissLoading();
				Toast.makeText(activity, "缓存清除失败，稍后再试吧！", Toast.LENGTH_LONG).show();
				break;
			// arg1 is 200 only for an HTTP 200; a result of 0 redraws the user views, and any
			// other result changes nothing visible.
			case 1:
				ApiResponse response = (ApiResponse) msg.obj;
				if (msg.arg1==200) {
					if (response.getResult()==0) {
						fragment.refreshUserViews();
					}
				}else {
					Toast.makeText(activity, "由于网络原因未能加载账号信息，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
				// Clears the flag here as well as in the loader, so either order leaves it false.
				fragment.loading=false;
				break;
		}
	}
	
	private WeakReference fragmentRef;
}
