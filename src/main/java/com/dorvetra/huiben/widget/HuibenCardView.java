/*
 * Builds a card for one BookItem entirely in code: an optional top spacer, a square cover with a
 * play icon over it, and a title of up to two lines beneath. Every size is a base value multiplied
 * by scale. bind shows the card only for a BookItem and fills in the cover and title, and a click
 * opens the bound item's detail.
 */
package com.dorvetra.huiben.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.data.Resource;
import com.dorvetra.huiben.R;
import com.dorvetra.huiben.model.BookItem;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.SizeConfig;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypeHelper;

public class HuibenCardView extends RelativeLayout implements ItemView,View.OnClickListener{

	private Context context;
	private ImageView thumb;
	private TextView title;
	private BookItem item;
	private View topPadding;
	
	@SuppressLint("NewApi")
	public HuibenCardView(Context context, float scale,boolean usePadding) {
		super(context);
		
		this.context = context;
		setOnClickListener(this);
		
		if(usePadding) {
			// Side padding is SizeConfig.paddingVertical times scale; for example, a value of 20
			// at scale 1.5 gives 30 px on the left and right.
			int size = (int)(scale * SizeConfig.paddingVertical);
			setPadding(size,0,size,0);
		}
		
		//add top padding
		topPadding = new View(context);
		// The cover is placed BELOW this id, so showing the spacer in bind pushes the cover and
		// the title under it down.
		topPadding.setId(R.id.blockui_toppadding);
		topPadding.setLayoutParams(new LayoutParams(1,(int) (SizeConfig.paddingHorizontal * scale)));
		topPadding.setVisibility(View.GONE);
		this.addView(topPadding);
		
		//add thumb
		thumb = new ImageView(context);
		thumb.setId(R.id.videoitemui_thumb);
		thumb.setScaleType(ImageView.ScaleType.FIT_XY);
		// setBackground exists from API 16 on; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			thumb.setBackground(ShapeDrawables.roundedGrayDrawable(scale));
		} else {
			thumb.setBackgroundDrawable(ShapeDrawables.roundedGrayDrawable(scale));
		}		
		LayoutParams thumbLayout = new LayoutParams((int)(174 * scale),(int)(174 * scale));
		thumbLayout.addRule(RelativeLayout.BELOW,R.id.blockui_toppadding);
		thumbLayout.leftMargin = (int)(24 * scale);
		thumb.setLayoutParams(thumbLayout);
		this.addView(thumb);
		
		//add play icon
		View play = new View(context);
		play.setBackgroundResource(R.drawable.park_today_audio_play);
		int playIconWidth = (int)(60 * scale);
		int playIconHeight = (int)(60 * scale);
		LayoutParams playLayout = new LayoutParams(playIconWidth,playIconHeight);
		playLayout.topMargin = (int) (57 * scale);
		// 81 = 24 (the cover's margin) + (174 - 60) / 2, which centres the 60-unit icon
		// horizontally over the 174-unit cover.
		playLayout.leftMargin = (int) (81 * scale);
		play.setLayoutParams(playLayout);
		this.addView(play);
		
		//add title
		title = new TextView(context);
		title.setTextColor(0xFF666666);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX,28*scale);
		title.setGravity(Gravity.CENTER_HORIZONTAL);	
		int dp24 = (int) (24 * scale);
		title.setPadding(0, dp24, 0, dp24);
		title.setMaxLines(2);
		title.setEllipsize(TruncateAt.END);
		LayoutParams titleLayout = new LayoutParams((int)(222*scale),LayoutParams.WRAP_CONTENT);
		titleLayout.addRule(RelativeLayout.BELOW,R.id.videoitemui_thumb);
		title.setLayoutParams(titleLayout);
		this.addView(title);
	}

	@Override
	public void bind(Resource src, int position, boolean shouldShow) {
		// A resource that is not a BookItem throws ClassCastException, which is printed and
		// becomes a null item, so the card is hidden; a null src also hides it.
		try{
		item = (BookItem) src; 
		}catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		
		if(null == item) {
			this.setVisibility(GONE);
		} else {
			this.setVisibility(VISIBLE);
			// shouldShow only controls the top spacer.
			if(shouldShow) {
				topPadding.setVisibility(VISIBLE);
			} else {
				topPadding.setVisibility(GONE);
			}
			ImageLoader.displayImage(this.item.buildImageUrl(false), thumb, -1, false, true, 0);
			this.title.setText(item.getAltCode());
		}
	}

	@Override
	public int getResType() {
		return 112;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks before a successful bind, or after a failed one, do nothing.
		if(item!=null) {
			ResourceTypeHelper.openItemDetail(context,item);
		}
	}
}
