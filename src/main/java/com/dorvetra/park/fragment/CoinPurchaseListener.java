/*
 * Purchase callback for the today fragment that routes loading and balance events to its host
 * activity. Each method reads fragment.getActivity() again and does nothing when the fragment is
 * detached. The loading calls take effect only when the host is a HomeActivity.
 */
package com.dorvetra.park.fragment;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.dorvetra.listener.PurchaseCallback;

class CoinPurchaseListener implements PurchaseCallback {
    CoinPurchaseListener(HomeTodayFragment fragment)
    {
        this.fragment = fragment;
    }

	@Override
	public void hideLoading() {
		FragmentActivity activity = fragment.getActivity();
	    if (activity!=null&&activity instanceof HomeActivity) {
	    	((HomeActivity)activity).dismissLoading();
        }
	}

	@Override
	public void onPurchaseSuccess() {
		
	}

	@Override
	public void showMessage(String text, boolean canDismiss) {
		FragmentActivity activity = fragment.getActivity();
	    if (activity!=null&&activity instanceof HomeActivity) {
	    	((HomeActivity)activity).showLoading(text);
        }
	}
	
	@Override
	public void onInsufficientBalance() {
		FragmentActivity activity = fragment.getActivity();
        if (activity!=null) {
        	ResourceTypeHelper.openXingbiPage(activity);
        	Toast.makeText(activity, "您的金币不足~", Toast.LENGTH_SHORT).show();
        }
	}
    
    final HomeTodayFragment fragment;
}
