/*
 * Builds a banner of fixed height 150 × scale. A 100-unit colored top bar has a rounded panel
 * hanging below it, with a round poster, title and subtitle over them. An optional search icon
 * sits at the top right, and a teach button sits beside it. The view is its own click listener:
 * onClick compares the clicked view with its stored children and calls the matching
 * ParkBannerListener method. setContent fills the texts and the poster after construction.
 * getRealHeight reports the height that the top bar and panel add up to.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.util.ImageLoader;

public class ParkBannerView extends RelativeLayout implements View.OnClickListener{
	private ImageView posterImage, searchIcon;
	private TextView titleText, subtitleText;
	private View teachButton;
	private ParkBannerListener listener;
	/**
	 * Kept so getRealHeight can recompute the banner height after construction.
	 */
	private float scale;
	@SuppressLint("NewApi")
	public ParkBannerView(Context context, float scale, ParkBannerListener listener,boolean showSearchButton) {
		super(context);
		this.scale = scale;
		this.listener = listener;
		//top bar
		int toph = (int) (100 * scale);
		View topBar = new View(context);
		topBar.setBackgroundColor(0xFF18B4ED);
		topBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,toph));
		addView(topBar);
		//rounded panel below the top bar
		int margin = (int) (18 * scale);
		int width = (int) (400 * scale);
		// The panel covers the rest of the 150-unit height below the bar. At scale 1.5, toph is
		// 150 and the height is 225 − 150 = 75 px.
		int height = (int) (150 * scale - toph);
		View panel = new View(context);
		float h = height / 2f;
		// The first four radii are zero and the last four are half the panel height, 37.5 at scale
		// 1.5.
		float[] radiusArray = new float[] { 0, 0, 0, 0, h, h, h, h };
		// setBackground exists only from API 16, so older releases use setBackgroundDrawable under
		// the NewApi suppression.
		if (Build.VERSION.SDK_INT >= 16)
			panel.setBackground(ShapeDrawables.createShapeWithRadii(0,0xFFFFFF, radiusArray,  0xFF18B4ED));
		else
			panel.setBackgroundDrawable(ShapeDrawables.createShapeWithRadii(0,0xFFFFFF, radiusArray,  0xFF18B4ED));
		
		LayoutParams params = new LayoutParams(width, height);
		params.leftMargin = margin;
		params.topMargin = toph;
		panel.setLayoutParams(params);
		addView(panel);
		
		int leftMargin = (int) (42 * scale);
		int posterWidth = (int) (123 * scale);
		int padding = (int) (5 * scale);
		
		posterImage = new ImageView(context);
		posterImage.setOnClickListener(this);
		posterImage.setScaleType(ScaleType.FIT_XY);
		if (Build.VERSION.SDK_INT >= 16) 
			posterImage.setBackground(ShapeDrawables.createShape(0,0xFFFFFF, posterWidth / 2, 0xFFFFFFFF));
		else 
			posterImage.setBackgroundDrawable(ShapeDrawables.createShape(0,0xFFFFFF, posterWidth / 2, 0xFFFFFFFF));
		
		posterImage.setPadding(padding, padding, padding, padding);
		LayoutParams posterParams = new LayoutParams(posterWidth, posterWidth);
		posterParams.leftMargin = leftMargin;
		posterParams.addRule(RelativeLayout.CENTER_VERTICAL);
		posterImage.setLayoutParams(posterParams);
		addView(posterImage);
		
		int textLeftMargin = (int) (186 * scale);
		titleText = new TextView(context);
		// The title, the subtitle and the poster all use this view as their click listener, and
		// onClick maps each of them to onCardClick.
		titleText.setOnClickListener(this);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35f * 1.2f * scale);
		titleText.setTextColor(0xFFFFFFFF);
		RelativeLayout.LayoutParams titleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParam.topMargin = (int) (30 * scale);
		titleParam.leftMargin = textLeftMargin;
		titleText.setLayoutParams(titleParam);
		addView(titleText);

		
		//描述
		int subLeft = (int) (186*scale);
		subtitleText = new TextView(context);
		subtitleText.setOnClickListener(this);
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 23f * 1.2f * scale);
		subtitleText.setTextColor(0xFFFFFFFF);
		RelativeLayout.LayoutParams subtitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		subtitleParams.topMargin = (int) (95 * scale);
		subtitleParams.leftMargin = subLeft;
		subtitleText.setLayoutParams(subtitleParams);
		addView(subtitleText);
		
		// The search icon exists only when requested, so searchIcon stays null otherwise and
		// onClick checks for that.
		if(showSearchButton){
			searchIcon = new ImageView(context);
			searchIcon.setId(R.id.titleuisearch);
			int paddingHor = (int) (35 * scale);
			int paddingVer = (int) (31 * scale);
			searchIcon.setPadding(paddingHor,paddingVer,paddingHor,paddingVer);
			RelativeLayout.LayoutParams sparams = new LayoutParams((int)(117 * scale), (int)(110 * scale));
			sparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			searchIcon.setImageResource(R.drawable.park_title_search);
			searchIcon.setLayoutParams(sparams);
			searchIcon.setOnClickListener(this);
			addView(searchIcon);
		}
		
		// The teach button is 19 × scale / 2 from the top, truncated: 19 px at scale 2, 14 px at
		// scale 1.5.
		int teachBtnMargin = (int) (19 * scale / 2);
		// The teach button sits 100 units from the right when the search icon is shown, and 18
		// units otherwise.
		int rightMargin =(int) ((showSearchButton ? 100:18)* scale);
		teachButton = new View(context);
		teachButton.setOnClickListener(this);
		teachButton.setBackgroundResource(R.drawable.park_today_teachresult_btn);
		RelativeLayout.LayoutParams teachParams = new LayoutParams((int) (193 * scale), (int) (81 * scale));
		teachParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		teachParams.rightMargin = rightMargin;
		teachParams.topMargin = teachBtnMargin;
		teachButton.setLayoutParams(teachParams);
		addView(teachButton);
	}
	
	public void setContent(String title, String subTitle, String imageUrl){
		titleText.setText(title);
		subtitleText.setText(subTitle);
		ImageLoader.displayImageInDir(imageUrl, posterImage, -1, false, false, 0f, 0, null, true, null,null);
	}

	@Override
	public void onClick(View view) {
		// Matching goes by view identity through equals. A null listener makes every click do
		// nothing.
		if(view.equals(posterImage) || view.equals(subtitleText) || view.equals(titleText)){
			if(listener != null) listener.onCardClick();
		}else if(searchIcon != null &&view.equals(searchIcon)){
			if(listener != null) listener.onSearchClick();
		}else if(view.equals(teachButton)){
			if(listener != null) listener.onTeachClick();
		}
	}
	
	public int getRealHeight(){
		// This equals the top bar plus the panel height, both derived from 100 and 150 units times
		// scale.
		return (int) (150 * scale);
	}
	
}
