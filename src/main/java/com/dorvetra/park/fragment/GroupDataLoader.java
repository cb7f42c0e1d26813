/*
 * Loads the group lists for HomeGroupFragment in the background after waiting delayMillis. When
 * logged in, it maps the HttpRequester.checkResult code to a handler message: 1 means loaded, 2 is
 * a failure with text, and 3 is a network failure. Code 4 means the list loaded but the user-info
 * refresh failed. setLoading(false) runs last and ends the load.
 */
package com.dorvetra.park.fragment;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.util.AppManager;

class GroupDataLoader implements Runnable {
    GroupDataLoader(HomeGroupFragment fragment, int delayMillis)
    {
        this.fragment = fragment;
        this.delayMillis = delayMillis;
    }
    
    @Override
    public void run() {
        int i;
    	String errMsg=null;
    	// Stays 4 when checkResult gives 1 or 3 but refreshUserInfo(false) returns false;
    	// GroupHandler still shows the list in that case.
    	int what=4;
		try {
			// An interrupt only cuts the wait short; the load still runs.
			Thread.sleep(delayMillis);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
    	if (!AppManager.isLogin()) {
    		what=2;
    		errMsg="用户数据加载失败";
        }
    	else {
	    	// Fills fragment.groups and fragment.topGroups in place.
	    	ApiResponse response = GroupApi.getInstance().loadGroups(fragment.groups, fragment.topGroups);
	    	i = HttpRequester.checkResult(response);
	    	if (i == 1) {
	    		if(AppManager.refreshUserInfo(false))
	    			what=1;
	    	}
	    	else if(i == 3) {
	    		if(AppManager.refreshUserInfo(false))
	    			what=1;
	    		errMsg="网络数据加载失败，请稍后再试！";
	    	}
	    	else if(i == 2) {
	    		what=2;
	    		// The server's own message becomes the text of the retry prompt.
	    		errMsg=response.getMessage();
	    	}
	    	else {
	    		what=3;
	    	}
    	}
        fragment.handler.obtainMessage(what, errMsg).sendToTarget();
        fragment.setLoading(false);
    }
    
    final HomeGroupFragment fragment;
	private final int delayMillis;
}
