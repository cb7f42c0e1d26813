/*
 * Bottom tab listener for HomeActivity. Four tabs build a new fragment instance on every
 * selection, store it in currentFragment and call showCurrentFragment. The search tab instead
 * launches SearchAct and leaves currentFragment unchanged. Because the field is replaced, a later
 * retry through HomeFragmentRefresher refreshes the newest fragment.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.fragment.HomeGroupFragment;
import com.dorvetra.park.fragment.HomeLeyuanFragment;
import com.dorvetra.park.fragment.HomeMineFragment;
import com.dorvetra.park.fragment.HomeTodayFragment;
import com.dorvetra.park.ui.BottomTabListener;

class HomeNavListener implements BottomTabListener {
	final HomeActivity activity;
	HomeNavListener(HomeActivity act){
		this.activity=act;
	}
	@Override
	public void onTodayTabSelected() {
		this.activity.currentFragment=new HomeTodayFragment();
		this.activity.showCurrentFragment();			
	}
	@Override
	public void onLeyuanTabSelected() {
		this.activity.currentFragment=new HomeLeyuanFragment();
		this.activity.showCurrentFragment();
	}
	@Override
	public void onMineTabSelected() {
		this.activity.currentFragment=new HomeMineFragment();
		this.activity.showCurrentFragment();
	}
	@Override
	public void onSearchTabSelected() {
		SearchAct.launch(this.activity,-1,null,false);
	}
	@Override
	public void onGroupTabSelected() {
		this.activity.currentFragment=new HomeGroupFragment();
		this.activity.showCurrentFragment();
	}
}
