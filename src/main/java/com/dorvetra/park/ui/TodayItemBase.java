/*
 * A shared frame for each card of the today list: a header with an icon, a title and a tag with a
 * catalog icon at the right, then a body that a subclass builds, then a spacer. The constructor
 * builds the header, calls buildContent, gives contentLayout a fixed id and places the divider
 * below that id. Subclasses must therefore assign and add contentLayout in buildContent, and later
 * call setItem from their bind to fill the header. All sizes are design values multiplied by
 * density.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;

public abstract class TodayItemBase extends RelativeLayout{
	
	protected RelativeLayout contentLayout;
	private View iconView;
	private TextView titleView;
	private TextView tagView;
	private View dividerView;
	/**
	 * Factor from design pixels to screen pixels; each size is computed as (int)(value*density).
	 */
	protected float density;
	/**
	 * Holds the same value as density.
	 */
	protected float scale;
	/**
	 * Target for taps from subclasses; it may be null, and subclasses check for that before using
	 * it.
	 */
	protected TodayItemListener listener;
	@SuppressLint("NewApi")
	public TodayItemBase(Context context,float density,TodayItemListener l){
		super(context);
		this.density=density;
		this.scale=density;
		this.listener=l;
		iconView=new View(context);
		// With density 0.5 the icon is 27 by 28 px, placed 15 from the left and 14 from the top.
		int iconWidth=(int)(54*density);
		int iconHeight=(int)(56*density);
		int iconMarginTop=(int)(28*density);
		int iconMarginLeft=(int)(31*density);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(iconWidth,iconHeight);
		lp.topMargin=iconMarginTop;
		lp.leftMargin=iconMarginLeft;
		iconView.setLayoutParams(lp);
		addView(iconView);
		
		int titleMarginTop=(int)(30*density);
		int titleMarginLeft=(int)(91*density);
		titleView=new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34.8f*density);
		titleView.setTextColor(0xFF333333);
		lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin=titleMarginTop;
		lp.leftMargin=titleMarginLeft;
		titleView.setLayoutParams(lp);
		addView(titleView);
		
		int tagMarginTop=(int)(36*density);
		int tagMarginRight=(int)(46*density);
		tagView=new TextView(context);
		tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f*density);
		tagView.setTextColor(0xFFFF8A00);
		lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin=tagMarginTop;
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.rightMargin=tagMarginRight;
		tagView.setLayoutParams(lp);
		addView(tagView);
		
		Drawable tagIcon=context.getResources().getDrawable(R.drawable.park_today_catalog_icon);
		int iconWh=(int)(26*density);
		tagIcon.setBounds(0, 0, iconWh, iconWh);
		tagView.setCompoundDrawablePadding((int)(10*density));
		tagView.setCompoundDrawables(tagIcon, null, null, null);

		// This runs before the subclass constructor body, and any subclass field given a value in
		// its declaration is reset to that value after this call returns.
		buildContent();
		contentLayout.setId(R.id.today_item_content);
		
		dividerView=new View(context);
		// The divider is an empty view 140 design px tall below the body; hiding it with GONE
		// removes that space.
		int dividerHeight=(int)(140*density);
		lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,dividerHeight);
		lp.addRule(RelativeLayout.BELOW,R.id.today_item_content);
		dividerView.setLayoutParams(lp);
		addView(dividerView);
	}
	
	/** Creates {@link #contentLayout} and adds it to this view. */
	public abstract void buildContent();
	
	/**
	 * Fills the header: the title always, the tag only for non-null text, and the icon through a
	 * fixed mapping of the first argument, which is a lesson index, not a resource id. Values
	 * outside the switch hide the icon; for example, 80 and 64 both give the audio icon, and 0
	 * hides it.
	 */
	public void setItem(int iconRes,String title,String tagText,boolean hasDivider){
		titleView.setText(title);
		if(tagText!=null){
			tagView.setText(tagText);
			tagView.setVisibility(VISIBLE);
		}else{
			tagView.setVisibility(GONE);
		}
		int drawId=0;
		switch(iconRes){
		case 48:
			drawId=R.drawable.park_today_tellstory_icon;
			break;
		case 64:
		case 80:
			drawId=R.drawable.park_today_audio_icon;
			break;
		case 96:
			drawId=R.drawable.park_today_cinema_icon;
			break;
		case 112:
			drawId=R.drawable.park_today_pictureaudio_icon;
			break;
		case 240:
			drawId=R.drawable.park_today_activity_icon;
			break;
		}
		if(drawId!=0){
			iconView.setBackgroundResource(drawId);
			iconView.setVisibility(VISIBLE);
		}else{
			iconView.setVisibility(GONE);
		}
		if(hasDivider){
			dividerView.setVisibility(VISIBLE);
		}else{
			dividerView.setVisibility(GONE);
		}
	}
	
	/**
	 * One design pixel scaled by density, with a floor of 1 so the border stays visible; for
	 * example, density 0.75 gives 0, which is raised to 1.
	 */
	public int getBorderWidth(){
		int margin=(int)(1*density);
		if(margin<1){
			margin=1;
		}
		return margin;
	}

}
