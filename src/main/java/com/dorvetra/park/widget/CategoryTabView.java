/*
 * Titled block of rounded, wrapping chips built from a Rule's selection map of code to label.
 * setData rebuilds one chip per key and marks the one equal to the rule's current code. A click on
 * an unselected chip writes its code back into the Rule with setCode, moves the selected state and
 * passes the rule's category and that code to the OnCategorySelectedListener. The view hides
 * itself when the rule or its map is null or empty.
 */
package com.dorvetra.park.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.park.rule.Rule;
import com.dorvetra.park.ui.ShapeDrawables;

import java.util.HashMap;
import java.util.Iterator;

public class CategoryTabView extends RelativeLayout implements OnClickListener{
	
	private TextView title;
	FlowLayout tabRow;
	private Rule rule;
	float density;
	private OnCategorySelectedListener listener;
	
	public CategoryTabView(Context context,float density,OnCategorySelectedListener listener){
		super(context);
		this.density=density;
		this.listener=listener;
		title=new TextView(context);
		title.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX,30*density);
		title.setTextColor(0xff666666);
		RelativeLayout.LayoutParams rll=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(70*density));
		rll.leftMargin=(int)(44*density);
		title.setLayoutParams(rll);
		this.addView(title);
		// These are set on the class, not the instance, so they affect every FlowLayout; the last
		// view built decides the gaps.
		FlowLayout.verticalGap=(int)(40*density);
		FlowLayout.horizontalGap=(int)(26*density);
		tabRow=new FlowLayout(context, this);
		rll=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,1);
		// The top margin equals the title's 70-unit height, so the chips start just below it.
		rll.topMargin=(int)(70*density);
		tabRow.setLayoutParams(rll);
		this.addView(tabRow);
	}
	@Override
	public void onClick(View v) {
		Object tag=v.getTag();
		// Clicks on the chip already selected, or on a view without an Integer tag, are ignored,
		// so the listener never hears a repeat.
		if(v.isSelected()||null==tag||(!(tag instanceof Integer))){
			return;
		}
		// The rule is updated before the chips change and before the listener reads the category
		// back.
		rule.setCode(((Integer)tag).intValue());
		
		int childCount=tabRow.getChildCount();
    	for(int i=0;i<childCount;i++){
    		View child=tabRow.getChildAt(i);
    		child.setSelected(false);
    	}
    	v.setSelected(true);
		listener.onCategorySelected(rule.getCategory(),((Integer)tag).intValue());
	}
	@SuppressLint("NewApi")
	public void setData(Rule rule){
		this.rule=rule;
		if(rule==null||rule.getSelection()==null||rule.getSelection().size()<=0){
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		title.setText(rule.getLabel());
		// A HashMap's key order is not insertion order, so chip order can differ from how the map
		// was filled.
		HashMap selection=rule.getSelection();
		tabRow.removeAllViews();
		Context ctx=getContext();
		int[][] states=new int[][]{new int[]{android.R.attr.state_selected},new int[]{}};
		int[] tss=new int[]{0xff19b6ed,0xff666666};
		ColorStateList ts=new ColorStateList(states, tss);
		int tabStrock=(int)(2*density);
		if(tabStrock<2) tabStrock=2;
		float corner=30*density;
		// Padding is half the corner radius; density 2 gives corner 60 and padding 30.
		int padding=(int)(corner/2);
		for(Iterator it=selection.keySet().iterator();it.hasNext();){
			int code=((Integer)it.next()).intValue();
			TextView tv=new TextView(ctx);
			//set selected
			if(code==rule.getCode()) tv.setSelected(true);
			tv.setTag(Integer.valueOf(code));
			tv.setText((CharSequence)selection.get(Integer.valueOf(code)));
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(ts);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,32*density);
			StateListDrawable bg=new StateListDrawable();
			// States are matched in order, so a selected chip keeps its blue outline even while
			// pressed.
			bg.addState(new int[]{android.R.attr.state_selected}, ShapeDrawables.createShape(tabStrock,0xff19b6ed,(int)corner,0xffffffff));
			bg.addState(new int[]{android.R.attr.state_pressed}, ShapeDrawables.createShape(tabStrock,0xffe8e8e8,(int)corner,0xffe8e8e8));
			bg.addState(new int[]{}, ShapeDrawables.createShape(tabStrock,0xffe8e8e8,(int)corner,0xffffffff));
			// setBackground exists only from API 16; older platforms use setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= 16){
				tv.setBackground(bg);
			} else {
				tv.setBackgroundDrawable(bg);
			}
			tv.setPadding(padding,padding,padding,padding);
			tv.setGravity(Gravity.CENTER);
			ViewGroup.LayoutParams ll=new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,(int)(70*density));
			tv.setLayoutParams(ll);
			tabRow.addView(tv);
			tv.setOnClickListener(this);
		}
	}
	
}
