/*
 * Turns taps on the today list's cards into navigation or purchases. Plain taps open groups,
 * cinema items, downloads, picture links or detail pages through ResourceTypeHelper, and play
 * launches OpenBookAct for the book's code. The action button buys straight away when the book's
 * group is 0, the user session supports AppConfig.defaultTypes, or PaidBookRegistry lists the
 * code. Otherwise it opens the detail page.
 */
package com.dorvetra.park.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dorvetra.cinema.model.CinemaVideoItem;
import com.dorvetra.huiben.activity.OpenHuibenAct;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.rule.DownloadItem;
import com.dorvetra.park.ui.TodayItemListener;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.dorvetra.book.CoverBook;
import com.dorvetra.dorvetra.listener.PaidBookRegistry;
import com.dorvetra.dorvetra.listener.PurchaseManager;

class TodayCardListener implements TodayItemListener {
    TodayCardListener(HomeTodayFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onMoreClick() {
        ResourceTypeHelper.openDefaultGroup(fragment.getActivity());
    }

    @Override
    public void onCinemaClick(CinemaVideoItem item) {
        ResourceTypeHelper.openCinemaItem(fragment.getActivity(), item);
    }
    
    @Override
    public void onItemClick(DownloadItem item) {
        ResourceTypeHelper.openDownloadItem(fragment.getActivity(), item);
    }

    @Override
    public void onBookClick(CoverBook book) {
    	FragmentActivity activity=fragment.getActivity();
    	// This method and onBookPlay skip the call when the fragment is detached.
    	if(activity!=null){
	    	ResourceTypeHelper.openItemDetail(activity, book);
    	}
    }
    
    @Override
    public void onLink(String picPath) {
        OpenHuibenAct.start(fragment.getActivity(), picPath);
    }

    @Override
    public void onBookPlay(CoverBook book) {
    	Activity activity=fragment.getActivity();
    	if(activity!=null){
	        Intent intent = new Intent(activity, OpenBookAct.class);
	        // Both extras use package-prefixed keys: the book code and a TO_STORE flag set to
	        // false.
	        intent.putExtra("com.dorvetra.park.BOOK_ID", book.getCode());
	        intent.putExtra("com.dorvetra.park.TO_STORE", false);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        activity.startActivity(intent);
    	}
    }
    
    @Override
	public void onBookAction(CoverBook book) {
		if(book!=null){
			if(book instanceof CoverBook){
				// The three tests are short-circuited, so the registry is consulted only when the
				// group is nonzero and the session check fails.
				if(book.getGroup()==0||AppManager.getUserSession().supports(AppConfig.defaultTypes)||PaidBookRegistry.isRegistered(book.getCode())){
					(new PurchaseManager(fragment.getActivity(), book, (HomeActivity)fragment.getActivity(), fragment.updateListener)).purchaseWithExtra(0, book.getGroup());
				}
				else {
					ResourceTypeHelper.openItemDetail(fragment.getActivity(), book);
				}
			}
		    else {
		    	(new PurchaseManager(fragment.getActivity(), book, (HomeActivity)fragment.getActivity(), fragment.updateListener)).purchase(0);
		    }
		}
	}
    
    final HomeTodayFragment fragment;
}
