/*
 * Click handler for the filter bar that starts FilterActivity with the bar's current rule set,
 * read at click time.
 */
package com.dorvetra.park.widget;

import android.app.Activity;
import android.view.View;

import com.dorvetra.park.activity.FilterActivity;

class FilterClickListener implements View.OnClickListener {

	final FilterBar bar;
	private final Activity activity;

	FilterClickListener(FilterBar containView, Activity mainActivity) {
		bar = containView;
		activity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		FilterActivity.start(activity, bar.data);
	}

}
