/*
 * Fetches the account on a background thread and stores the account flag in AppManager when the
 * server result is 0. It then hides the HomeActivity loading indicator and posts message 1 to the
 * fragment's handler, in the shape MineHandler's case 1 reads: the status goes in arg1 (200 or -1)
 * and the response in obj. Clearing fragment.loading at the end lets the next account load start.
 */
package com.dorvetra.park.fragment;

import android.content.Context;

import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.util.AppManager;

class AccountInfoLoader implements Runnable {
    AccountInfoLoader(HomeMineFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
    	// Stays -1 unless the HTTP status is exactly 200, so the handler can tell a network
    	// failure from any server reply.
    	int code = -1;
    	ApiResponse response=AccountApi.getInstance().getAccount();
        if (response != null && response.getStatus() == 200) {
        	if (response.getResult() == 0) {
        		AppManager manager=null;
        		// The activity's application context is used when the fragment is attached; a
        		// detached fragment falls back to the AppManager instance obtained without a
        		// context.
        		Context context=fragment.getActivity();
        		if (context != null) {
        			manager=AppManager.getInstanceFor(context.getApplicationContext());
        		}
        		else{
        			manager=AppManager.getInstance();
        		}
		        if (manager!=null) {
		        	manager.saveAccount(true);
		        }
        	}
        	// Set for every 200 status, even when the result is nonzero; the handler checks the
        	// result again before redrawing.
        	code=200;
        }
        HomeActivity activity = (HomeActivity)fragment.getActivity();
		if (activity!=null) {
			activity.dismissLoading();
		}
        fragment.handler.obtainMessage(1, code, 0, response).sendToTarget();
        fragment.loading=false;
    }
    
    final HomeMineFragment fragment;
}
