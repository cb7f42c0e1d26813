/*
 * Routes the home banner's three clicks: teach starts MutilIntelActivity, card starts FamilyAct,
 * and search opens SearchAct with -1, null and false, the same call the search tab makes.
 */
package com.dorvetra.park.activity;

import android.content.Intent;

import com.dorvetra.park.ui.ParkBannerListener;

class HomeMenuListener implements ParkBannerListener {

	final HomeActivity activity;
	HomeMenuListener(HomeActivity act){
		this.activity=act;
	}
	@Override
	public void onTeachClick() {
		Intent intent=new Intent(this.activity,MutilIntelActivity.class);
		this.activity.startActivity(intent);
	}
	@Override
	public void onSearchClick() {
		SearchAct.launch(this.activity,-1,null,false);
	}
	@Override
	public void onCardClick() {
		Intent intent =new Intent(this.activity,FamilyAct.class);
		this.activity.startActivity(intent);
	}	
}
