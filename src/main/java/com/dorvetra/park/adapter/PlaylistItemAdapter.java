package com.dorvetra.park.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorvetra.park.rule.Rule;
import com.dorvetra.park.rule.RuleSet;
import com.dorvetra.park.widget.CategoryTabView;
import com.dorvetra.park.widget.OnCategorySelectedListener;
import com.dorvetra.util.AppManager;

public class PlaylistItemAdapter extends BaseAdapter implements OnCategorySelectedListener {
	private float screenWidth;
	private RuleSet source;
	private Activity activity;
	
	public PlaylistItemAdapter(Activity act) {
		activity = act;
		// Scale factor handed to each CategoryTabView so it can size itself.
		screenWidth = AppManager.getWidthScale(act);
	}

	/**
	 * A null source gives an empty list.
	 */
	public void setSource(RuleSet rs) {
		this.source = rs;
		this.notifyDataSetChanged();
	}

	/**
	 * Redraws only when the rule set reports a change for this category and code, which avoids a
	 * relayout on every progress tick.
	 */
	@Override
	public void onCategorySelected(String fileName, int percent) {
		if (source != null && source.match(fileName, percent))
			this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return source != null ? source.getRules().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position < getCount() ? source.getRules().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row has the same id, so stable ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object objItem=getItem(position);
		// Positions past the end, or items that are not a Rule, get a null view.
		if (objItem==null||!(objItem instanceof Rule)) {
			convertView = null;
		} else {
			// Only a CategoryTabView can be reused; any other recycled view is replaced.
			if (convertView == null
					|| !(convertView instanceof CategoryTabView)) {
				CategoryTabView v = new CategoryTabView(
						activity.getApplicationContext(), screenWidth, this);

				v.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				v.setData((Rule) objItem);
				convertView = v;
			} else {
				((CategoryTabView) convertView).setData((Rule) objItem);
			}
		}
		return convertView;
	}
}
