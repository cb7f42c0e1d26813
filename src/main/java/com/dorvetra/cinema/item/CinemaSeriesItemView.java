/*
 * Tile for a video series. The constructor builds a tall poster-style thumbnail with a dark strip
 * of icon and flags along its bottom, an episode-count badge in its top-right corner and a
 * two-line title below. bind accepts only resources that ResourceTypeHelper reports as album with
 * category 96 and hides the tile for anything else. A click opens the bound series' detail.
 */
package com.dorvetra.cinema.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.data.Resource;
import com.dorvetra.data.ResourceList;
import com.dorvetra.huiben.R;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.SizeConfig;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypeHelper;

public class CinemaSeriesItemView extends RelativeLayout implements View.OnClickListener, ItemView {
	private ImageView thumb;
	private TextView recommendText,countText,titleText;
	private View topPadding;
	
	private ResourceList video;
	private Context context;
	
	/**
	 * The suppression covers setBackground, which runs only on Jelly Bean or later because of the
	 * version check below.
	 */
	@SuppressLint("NewApi")
	public CinemaSeriesItemView(Context context, float scale, boolean vericalMarginUsed) {
		super(context);
		this.context = context;
		setOnClickListener(this);
		if(vericalMarginUsed){
			// The left and right padding here uses paddingVertical, while the top spacer below
			// uses paddingHorizontal for its height.
			int pv = (int)(SizeConfig.paddingVertical*scale);
			setPadding(pv, 0, pv, 0);
		}
		
		topPadding = new View(context);
		topPadding.setId(R.id.blockui_toppadding);
		topPadding.setLayoutParams(new LayoutParams(1,(int)(SizeConfig.paddingHorizontal*scale)));
		topPadding.setVisibility(View.GONE);
		addView(topPadding);
		
		thumb = new ImageView(context);
		thumb.setId(R.id.videoitemui_thumb);
		thumb.setScaleType(ImageView.ScaleType.FIT_XY);
		thumb.setBackgroundColor(0xFFCCCCCC);
		// 220x332 design units, taller than wide; at scale 2 this is 440x664 pixels.
		LayoutParams slp = new LayoutParams((int)(220f*scale),(int)(332f*scale));
		slp.addRule(RelativeLayout.BELOW, R.id.blockui_toppadding);
		thumb.setLayoutParams(slp);
		addView(thumb);
		
		RelativeLayout bubble = new RelativeLayout(context);
		int pdpx6 = (int)(6f*scale);
		bubble.setPadding(pdpx6,pdpx6,pdpx6,pdpx6);
		bubble.setBackgroundColor(0x4D000000);
		LayoutParams lbl=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lbl.addRule(RelativeLayout.ALIGN_LEFT,R.id.videoitemui_thumb);
		lbl.addRule(RelativeLayout.ALIGN_RIGHT,R.id.videoitemui_thumb);
		lbl.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.videoitemui_thumb);
		bubble.setLayoutParams(lbl);
		addView(bubble);
		
		View rimg = new View(context);
		rimg.setId(R.id.videoitemui_recommend);
		int lr = (int)(28f*scale);
		LayoutParams lparam=new LayoutParams(lr,lr);
		lparam.addRule(RelativeLayout.CENTER_VERTICAL);
		rimg.setLayoutParams(lparam);
		rimg.setBackgroundResource(R.drawable.park_today_recommend_white);
		bubble.addView(rimg);
		
		recommendText = new TextView(context);
		recommendText.setTextSize(TypedValue.COMPLEX_UNIT_PX,28*scale);
		recommendText.setTextColor(0xFFFFFFFF);
		LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF,R.id.videoitemui_recommend);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		recommendText.setLayoutParams(lp);
		bubble.addView(recommendText);
		
		countText = new TextView(context);
		countText.setTextSize(TypedValue.COMPLEX_UNIT_PX,28*scale);
		countText.setTextColor(0xFFFFFFFF);
		countText.setBackgroundColor(0x4D000000);
		int pdpx8 = (int)(8f*scale);
		countText.setPadding(pdpx8,pdpx8,pdpx8,pdpx8);
		LayoutParams lp3=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.ALIGN_TOP,R.id.videoitemui_thumb);
		lp3.addRule(RelativeLayout.ALIGN_RIGHT,R.id.videoitemui_thumb);
		// Both margins are set together so the badge sits 8 design units in from the thumbnail's
		// top and right edges.
		lp3.topMargin = lp3.rightMargin = (int)(8f*scale);
		// setBackground exists from API 16 on; older devices get the same shape through
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			countText.setBackground(ShapeDrawables.createShape(0, 0xFFFFFF,(int)(10f*scale),0xFF2ED482));
		}else{
			countText.setBackgroundDrawable(ShapeDrawables.createShape(0, 0xFFFFFF,(int)(10f*scale),0xFF2ED482));
		}
		countText.setLayoutParams(lp3);
		addView(countText);
		
		titleText = new TextView(context);
		titleText.setTextColor(0xFF666666);
		titleText.setGravity(Gravity.CENTER_HORIZONTAL);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28*scale);
		int pdpx = (int)(24*scale);
		titleText.setPadding(0,pdpx,0,pdpx);
		titleText.setMaxLines(2);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams lp2=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.BELOW,R.id.videoitemui_thumb);
		lp2.addRule(RelativeLayout.ALIGN_LEFT,R.id.videoitemui_thumb);
		lp2.addRule(RelativeLayout.ALIGN_RIGHT,R.id.videoitemui_thumb);
		titleText.setLayoutParams(lp2);
		addView(titleText);
	}

	@Override
	public void bind(Resource info, int index, boolean vericalMarginUsed) {
		// info must be non-null, since its type is read before any check.
		int resType = info.getType();
		int category = ResourceTypeHelper.getCategory(resType);
		// Both tests must pass before the cast, so a resource that fails them is rejected; a
		// failed cast is caught and also leaves video null.
		if(ResourceTypeHelper.isAlbum(resType) && category==96){
			try{
				this.video = (ResourceList) info;
			}catch(Exception ex){
				ex.printStackTrace();
				video = null;
			}
		} else {
			video = null;
		}
		if(video == null){
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			if(vericalMarginUsed) {
				topPadding.setVisibility(View.VISIBLE);
			} else {
				topPadding.setVisibility(View.GONE);
			}
			// Thumbnail loading goes through ImageLoader with the same arguments as the other
			// cinema tiles.
			ImageLoader.displayImage(video.buildImageUrl(false), thumb, -1, false, true,0);
			recommendText.setText(video.getFormattedFlags());
			// The badge text wraps the total; for example, a total of 12 gives 共12集.
			countText.setText("共"+video.getTotal()+"集");
			titleText.setText(video.getAltCode());
		}
	}
	
	@Override
	public int getResType(){
		return this.video!=null?this.video.getType():ResourceTypeHelper.markAlbum(96);
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing until bind has accepted a series.
		if(video!=null)
			ResourceTypeHelper.openItemDetail(context, video);
	}
}
