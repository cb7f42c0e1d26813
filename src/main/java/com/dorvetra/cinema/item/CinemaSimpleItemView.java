/*
 * Plain poster tile for a cinema video. setupView lays out a 220x332 design-unit thumbnail under
 * an optional top spacer, with a centred two-line title beneath it. bind fills them from a
 * CinemaVideoItem or hides the tile when the resource is of another type, and a click opens the
 * video's detail unless a click filter intercepts it.
 */
package com.dorvetra.cinema.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.cinema.model.CinemaVideoItem;
import com.dorvetra.data.Resource;
import com.dorvetra.huiben.R;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.SizeConfig;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypeHelper;

public class CinemaSimpleItemView extends RelativeLayout implements View.OnClickListener, ItemView {
	private ImageView thumb;
	private TextView title;
	private View topPadding;
	
	private CinemaVideoItem video;
	private Context context;
	private float scale;
	private CinemaClickFilter clickFilter;
	
	/**
	 * scale is kept for setupView, which runs here before any bind.
	 */
	public CinemaSimpleItemView(Context context, float scale, boolean vericalMarginUsed) {
		super(context);
		this.context = context;
		this.scale = scale;
		setupView(vericalMarginUsed);
	}

	@Override
	public void bind(Resource resource, int index, boolean vericalMarginUsed) {
		// A resource that is not a CinemaVideoItem makes the cast throw; the catch sets video to
		// null so the tile is hidden.
		try{
			this.video = (CinemaVideoItem) resource;
		}catch(Exception ex){
			ex.printStackTrace();
			video = null;
		}
		if(video == null){
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			// The spacer adds SizeConfig.paddingHorizontal times scale above the thumbnail when
			// the bind caller asks for a vertical margin.
			if(vericalMarginUsed) {
				topPadding.setVisibility(View.VISIBLE);
			} else {
				topPadding.setVisibility(View.GONE);
			}
			ImageLoader.displayImage(video.buildImageUrl(false), thumb, -1, false, true,0);
			title.setText(video.getAltCode());
		}
	}
	
	@Override
	public int getResType(){
		return this.video!=null?this.video.getType():97;
	}

	@Override
	public void onClick(View v) {
		if(video!=null){
			// A filter that returns true consumes the click, and the detail screen is not opened.
			if(clickFilter == null || !clickFilter.interceptClick(video))
				ResourceTypeHelper.openItemDetail(context, video);
		}
	}
	
	public void setupView(boolean vericalMarginUsed){
		setOnClickListener(this);
		if(vericalMarginUsed){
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
		LayoutParams slp = new LayoutParams((int)(220f*scale),(int)(332f*scale));
		slp.addRule(RelativeLayout.BELOW, R.id.blockui_toppadding);
		thumb.setLayoutParams(slp);
		addView(thumb);
		
		title = new TextView(context);
		title.setTextColor(0xFF666666);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28*scale);
		// 24 design units above and below the title; at scale 1.5 that is 36 pixels each.
		int pdpx = (int)(24*scale);
		title.setPadding(0,pdpx,0,pdpx);
		title.setMaxLines(2);
		title.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams lp2=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Aligning left and right to the thumbnail bounds the title's width, so CENTER_HORIZONTAL
		// centres it under the image.
		lp2.addRule(RelativeLayout.BELOW,R.id.videoitemui_thumb);
		lp2.addRule(RelativeLayout.ALIGN_LEFT,R.id.videoitemui_thumb);
		lp2.addRule(RelativeLayout.ALIGN_RIGHT,R.id.videoitemui_thumb);
		title.setLayoutParams(lp2);
		addView(title);
	}
}
