/*
 * Click handler for the detail screen's favorite control that toggles the favorite state of the
 * activity's current video. The state is read at click time, and any failure is reported through
 * the matching error callback.
 */
package com.dorvetra.cinema.activity;

import android.view.View;

import com.dorvetra.park.cache.FavoriteManager;

class FavoriteClickListener implements View.OnClickListener {
	final XingVideoSeriesDetailActivity activity;
	
	FavoriteClickListener(XingVideoSeriesDetailActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if(FavoriteManager.isCollected(activity.videoId)){
			FavoriteManager.cancelCollect(activity.resType, activity.videoId, new FavoriteCancelCallback(this));
		} else {
			FavoriteManager.collect(activity.resType, activity.videoId, new FavoriteAddCallback(this));
		}
	}
}
