/*
 * Loads the next page of today lessons in the background, passing fragment.items to queryJr. Every
 * lesson's names are then refreshed. checkResult code 1 or 3 maps to message 5 (code 3 adds an
 * error text), 2 maps to 6 with the server text, and anything else to 7. Clearing loading last
 * allows the next load.
 */
package com.dorvetra.park.fragment;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.ParkRequests;
import com.dorvetra.park.rule.Lesson;

import java.util.ArrayList;

class TodayLoadMoreTask implements Runnable {
    TodayLoadMoreTask(HomeTodayFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
    	long lastDate=0;
    	int last=0;
        int i;
    	String errMsg=null;
        if (fragment.items.size()>0) {
        	// The next start is one past the last lesson's total; a last total of 9 requests from
        	// 10. An empty list keeps start 0 and date 0.
        	last=((Lesson) fragment.items.get(fragment.items.size()-1)).getTotal()+1;
        	// Using the first page's time as the date keeps following pages consistent with that
        	// refresh.
        	lastDate=HomeTodayFragment.lastRefreshTime;
        }
    	ApiResponse response = ParkRequests.queryJr(last, lastDate, fragment.items);
    	for (Lesson item : (ArrayList<Lesson>) fragment.items) {
        	item.refreshNames();
        }
    	int what;
    	i = HttpRequester.checkResult(response);
    	if (i == 1) {
    		what=5;
    	}
    	else if(i == 3) {
    		what=5;
    		errMsg="网络数据加载失败，请稍后再试！";
    	}
    	else if(i == 2) {
    		what=6;
    		errMsg=response.getMessage();
    	}
    	else {
    		what=7;
    	}
        fragment.handler.obtainMessage(what, errMsg).sendToTarget();
        fragment.loading=false;
    }
    
    final HomeTodayFragment fragment;
}
