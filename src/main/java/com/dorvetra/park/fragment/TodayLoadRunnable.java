/*
 * Runs the first-page load that TodayRefreshTask hands to the executor, and reaches the fragment
 * through task.fragment. After the account fetch, a logged-in user gets lastRefreshTime stamped, a
 * query from position 0 into items and refreshed lesson names. checkResult code 1 or 3 maps to
 * message 1, 2 to 2 and anything else to 3. A logged-out user gets 2 with a user-info text.
 */
package com.dorvetra.park.fragment;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.park.rule.Lesson;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

class TodayLoadRunnable implements Runnable {
    TodayLoadRunnable(TodayRefreshTask task)
    {
        this.task=task;
    }
    
    @Override
    public void run() {
        int i;
    	String errMsg=null;
    	int what;
        AccountApi.getInstance().getAccount();
        if (AppManager.isLogin()) {
	    	// TodayLoadMoreTask later reads this time as its date bound.
	    	HomeTodayFragment.lastRefreshTime=System.currentTimeMillis();
	    	ApiResponse response = ParkRequests.queryJr(0, 0L, task.fragment.items);
            for (Lesson item : (ArrayList<Lesson>) task.fragment.items) {
            	item.refreshNames();
            }
	    	i = HttpRequester.checkResult(response);
	    	if (i == 1) {
	    		what=1;
	    	}
	    	else if(i == 3) {
	    		what=1;
	    		errMsg="网络数据加载失败，请稍后再试！";
	    	}
	    	else if(i == 2) {
	    		what=2;
	    		errMsg=response.getMessage();
	    	}
	    	else {
	        	what=3;
	    	}
        }
        else {
        	what=2;
        	errMsg="用户信息获取失败";
        }
        task.fragment.handler.obtainMessage(what, errMsg).sendToTarget();
        // Resets the flag TodayRefreshTask set before queuing this runnable, so the next pull can
        // reload.
        task.fragment.loading=false;
    }
    
    final TodayRefreshTask task;
}
