/*
 * Loads the first page of the today list in the background. After waiting delayMillis, it fetches
 * the account, and if the user is logged in it stamps lastRefreshTime, queries from position 0
 * into fragment.items and refreshes every lesson's names. checkResult code 1 or 3 maps to message
 * 1 (code 3 adds an error text), 2 maps to 2 with the server text, and anything else to 3. A
 * logged-out user gets message 2 with a user-info text.
 */
package com.dorvetra.park.fragment;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.park.rule.Lesson;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

class TodayDataLoader implements Runnable {
    TodayDataLoader(HomeTodayFragment fragment, int delayMillis)
    {
        this.fragment = fragment;
        this.delayMillis=delayMillis;
    }
    
    @Override
    public void run() {
        int i;
    	String errMsg=null;
    	int what;
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
        // The result is ignored; the fetch runs only so that isLogin is checked against fresh
        // account data.
        AccountApi.getInstance().getAccount();
        if (AppManager.isLogin()) {
	    	// Static, so TodayLoadMoreTask later passes this same time as its date bound for
	    	// following pages.
	    	HomeTodayFragment.lastRefreshTime=System.currentTimeMillis();
	    	ApiResponse response = ParkRequests.queryJr(0, 0L, fragment.items);
            for (Lesson item : (ArrayList<Lesson>) fragment.items) {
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
        fragment.handler.obtainMessage(what, errMsg).sendToTarget();
        // Cleared last, after the message is queued, so a new refresh cannot start while this one
        // still uses items.
        fragment.loading=false;
    }
    
    final HomeTodayFragment fragment;
	private final int delayMillis;
}
