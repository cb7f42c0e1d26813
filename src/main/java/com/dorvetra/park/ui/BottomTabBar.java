/*
 * Builds a five-tab bottom navigation strip in code and reports which tab the user taps. The
 * constructor stacks a thin separator above a horizontal panel of five equal cells, each holding
 * one centered icon. The icons' selected flags drive their selector drawables. onClick keeps
 * exactly one of the four non-search icons selected, then calls the matching BottomTabListener
 * method. attachTo creates the bar and pins it to the bottom of a RelativeLayout.
 */
package com.dorvetra.park.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvetra.huiben.R;

public class BottomTabBar extends LinearLayout implements OnClickListener {
	/**
	 * Click targets for the five cells; onClick compares the clicked view against each of these to
	 * decide which tab was hit.
	 */
	private RelativeLayout todayTab;
	private RelativeLayout leyuanTab;
	private RelativeLayout searchTab;
	private RelativeLayout mineTab;
	private RelativeLayout groupTab;
	
	/**
	 * Icon views whose selected flag switches their selector drawable; the tab containers
	 * themselves are never marked selected.
	 */
	private View todayIcon;
	private View leyuanIcon;
	private View searchIcon;
	private View mineIcon;
	private View groupIcon;
	
	private BottomTabListener callback;

	/**
	 * f scales every pixel size, so each dimension below is a design value times f. The view is
	 * built on the application context, not on the activity itself.
	 */
	public BottomTabBar(Activity activity, float f, BottomTabListener listener) {
		super(activity.getApplicationContext());
		Context context=activity.getApplicationContext();
		this.callback=listener;
		this.setOrientation(LinearLayout.VERTICAL);

		View seprate = new View(context);
		seprate.setBackgroundColor(0xe5eeeeee);
		// The separator is 3*f pixels tall but never under 2; for example f = 0.5 gives (int)1.5 =
		// 1, which is raised to 2.
		int h=(int)(3*f);
		if(h<2) h=2;
		LinearLayout.LayoutParams sepParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
		seprate.setLayoutParams(sepParam);
		this.addView(seprate);
		
		LinearLayout panel = new LinearLayout(context);
		panel.setBackgroundColor(0xe5f8f8f8);
		panel.setOrientation(LinearLayout.HORIZONTAL);
		// A weight sum of 5 with each tab at weight 1 splits the width into equal fifths, whatever
		// the tab content is.
		panel.setWeightSum(5);
		LinearLayout.LayoutParams panelp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		panel.setLayoutParams(panelp);
		this.addView(panel);
		
		todayTab = new RelativeLayout(context);
		todayTab.setOnClickListener(this);
		// One params object is shared by all five tabs, so changing it later would resize every
		// tab at once.
		LinearLayout.LayoutParams rltlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rltlp.weight=1;
		todayTab.setLayoutParams(rltlp);
		panel.addView(todayTab);
		
		leyuanTab = new RelativeLayout(context);
		leyuanTab.setOnClickListener(this);
		leyuanTab.setLayoutParams(rltlp);
		panel.addView(leyuanTab);
		
		searchTab = new RelativeLayout(context);
		searchTab.setOnClickListener(this);
		searchTab.setLayoutParams(rltlp);
		panel.addView(searchTab);
		
		groupTab = new RelativeLayout(context);
		groupTab.setOnClickListener(this);
		groupTab.setLayoutParams(rltlp);
		panel.addView(groupTab);
		
		mineTab = new RelativeLayout(context);
		mineTab.setOnClickListener(this);
		mineTab.setLayoutParams(rltlp);
		panel.addView(mineTab);
		
		// Icons are 154*f by 120*f and centered in their cell; like the tab params, this one
		// object is shared by all five icons.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int)(154*f), (int)(120*f));
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		this.todayIcon = new View(context);
		todayIcon.setBackgroundResource(R.drawable.park_bottom_today_selector);
		todayIcon.setLayoutParams(rlp);
		// Today starts selected so the bar opens with that tab highlighted; no listener call is
		// made for this initial state.
		todayIcon.setSelected(true);
		todayTab.addView(todayIcon);
		
		this.leyuanIcon = new View(context);
		leyuanIcon.setBackgroundResource(R.drawable.park_bottom_leyuan_selector);
		leyuanIcon.setLayoutParams(rlp);
		leyuanTab.addView(leyuanIcon);
		
		this.searchIcon = new View(context);
		searchIcon.setBackgroundResource(R.drawable.park_bottom_search_selector);
		searchIcon.setLayoutParams(rlp);
		searchTab.addView(searchIcon);
		
		this.groupIcon = new View(context);
		groupIcon.setBackgroundResource(R.drawable.park_bottom_group_selector);
		groupIcon.setLayoutParams(rlp);
		groupTab.addView(groupIcon);
		
		this.mineIcon = new View(context);
		mineIcon.setBackgroundResource(R.drawable.park_bottom_mine_selector);
		mineIcon.setLayoutParams(rlp);
		mineTab.addView(mineIcon);
	}
	
	/**
	 * The bar is 123*f tall: the separator takes its 2-or-more pixels and the panel fills the
	 * rest. The listener is called directly on every tab click, so it must be non-null.
	 */
	public static BottomTabBar attachTo(Activity activity, RelativeLayout container, float f,BottomTabListener listener){
		BottomTabBar tab = new BottomTabBar(activity, f, listener);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(123*f));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tab.setLayoutParams(rlp);
		container.addView(tab);
		return tab;
	}

	@Override
	public void onClick(View v) {
		// Each branch selects its own icon and clears the other four before notifying the
		// listener, so the highlight is already current when the callback runs.
		if(v.equals(todayTab)){
			this.todayIcon.setSelected(true);
			this.leyuanIcon.setSelected(false);
			this.searchIcon.setSelected(false);
			this.groupIcon.setSelected(false);
			this.mineIcon.setSelected(false);
			this.callback.onTodayTabSelected();
		}else if(v.equals(leyuanTab)){
			this.leyuanIcon.setSelected(true);
			this.todayIcon.setSelected(false);
			this.searchIcon.setSelected(false);
			this.groupIcon.setSelected(false);
			this.mineIcon.setSelected(false);
			this.callback.onLeyuanTabSelected();
		}else if(v.equals(searchTab)){
			// The search tab only notifies the listener and leaves the highlight alone, so the
			// previously selected tab stays lit.
			callback.onSearchTabSelected();
		}else if(v.equals(groupTab)){
			this.groupIcon.setSelected(true);
			this.todayIcon.setSelected(false);
			this.leyuanIcon.setSelected(false);
			this.searchIcon.setSelected(false);
			this.mineIcon.setSelected(false);
			this.callback.onGroupTabSelected();
		}else if(v.equals(mineTab)){
			this.mineIcon.setSelected(true);
			this.todayIcon.setSelected(false);
			this.leyuanIcon.setSelected(false);
			this.searchIcon.setSelected(false);
			this.groupIcon.setSelected(false);
			this.callback.onMineTabSelected();
		}
	}
}
