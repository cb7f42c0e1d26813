/*
 * Horizontal bar with a fixed caption and a rounded, outlined label that shows the current rule
 * set's description. Tapping the bar opens the filter screen. refresh hides the bar when there is
 * no rule set or it has no rules; otherwise it shows the bar, updates the label and returns true
 * only when the text differs from what the label held. setData stores the rule set and then
 * refreshes, and isChanged, hasData and needsReload each just call refresh.
 */
package com.dorvetra.park.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.park.rule.RuleSet;
import com.dorvetra.park.ui.ShapeDrawables;

public class FilterBar extends LinearLayout {
	
	RuleSet data;
	private TextView label;
	
	@SuppressLint("NewApi")
	public FilterBar(Activity activity,float density) {
		super(activity.getApplicationContext());
		Context context = activity.getApplicationContext();
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		// The listener reads the bar's data field at click time, so a later setData takes effect
		// without a new listener.
		this.setOnClickListener(new FilterClickListener(this, activity));
		int placeHolder;
		int topBottom = (int)(32 * density);
		TextView tv = new TextView(context);
		tv.setPadding(0, topBottom, 0, topBottom);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * density);
		tv.setTextColor(0xFF333333);
		tv.setText("筛选");
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int)(23 * density);
		tv.setLayoutParams(lp);
		this.addView(tv);
		label = new TextView(context);
		topBottom = (int)(13 * density);
		placeHolder = (int)(30 * density);
		// The corner radius is two thirds of 56 density units; for example, density 3 gives 112
		// px.
		int radius = (int)(56 * density * 2 / 3);
		int width = (int)(2*density);
		// The stroke is at least 2 px wide, so low-density screens still get a visible outline.
		if(width<2) width = 2;
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
		if(Build.VERSION.SDK_INT>=16){
			label.setBackground(ShapeDrawables.createShape(width, 0xFF999999,radius, 0x00FFFFFF));
		}else{
			label.setBackgroundDrawable(ShapeDrawables.createShape(width, 0xFF999999,radius, 0x00FFFFFF));
		}
		label.setPadding(placeHolder, topBottom, placeHolder, topBottom);
		label.setTextColor(0xFF666666);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * density);
		lp =new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int)(28 * density);
		label.setLayoutParams(lp);
		this.addView(label);
	}
	
	public boolean refresh(){
		boolean dataChanged = false;
		if(data != null && data.getRuleCount() != 0){
			this.setVisibility(VISIBLE);
		
			String text = data.describe();
			// The comparison runs before setText, which is what lets the return value report a
			// change in the shown text.
			if (!text.equals(label.getText()))
				dataChanged = true;
			label.setText(text);
		}else{
			// With no rules, the bar is GONE and takes no space in its parent.
			this.setVisibility(GONE);
		}
		return dataChanged;
	}

	public void setData(RuleSet data){
		this.data = data;
		refresh();
	}

	/**
	 * Names other screens use for refresh(): on resume, true when the filter text changed since
	 * it was last shown, so the list must be loaded again.
	 */
	public boolean isChanged(){
		return refresh();
	}

	public boolean hasData(){
		return refresh();
	}

	public boolean needsReload(){
		return refresh();
	}
}
