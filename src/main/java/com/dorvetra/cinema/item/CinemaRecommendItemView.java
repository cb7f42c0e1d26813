/*
 * Recommendation tile for a cinema video. setupView builds a wide thumbnail with a dark strip over
 * its bottom edge, holding an icon and the flags text, and a two-line title below. bind then fills
 * these from a CinemaVideoItem or hides the whole tile, and a click opens the item's detail unless
 * the click filter consumes it.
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

public class CinemaRecommendItemView extends RelativeLayout implements View.OnClickListener, ItemView {
	private ImageView thumb;
	private TextView recommendText,titleText;
	private View topPadding;
	
	private CinemaVideoItem video;
	private Context context;
	private float scale;
	private CinemaClickFilter clickFilter;

	/**
	 * scale converts the layout's design sizes to pixels; vericalMarginUsed here decides only the
	 * side padding, while bind's argument of the same name toggles the top spacer.
	 */
	public CinemaRecommendItemView(Context context, float scale, CinemaClickFilter clickFilter, boolean vericalMarginUsed) {
		super(context);
		this.context = context;
		this.scale = scale;
		this.clickFilter = clickFilter;
		setupView(vericalMarginUsed);
	}

	@Override
	public void bind(Resource info, int index, boolean vericalMarginUsed) {
		// A resource of another type makes the cast throw, which is caught so the tile is hidden
		// instead of crashing the list.
		try{
			this.video = (CinemaVideoItem) info;
		}catch(Exception ex){
			ex.printStackTrace();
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
			ImageLoader.displayImage(video.buildImageUrl(false), thumb, -1, false, true,0);
			recommendText.setText(video.getFormattedFlags());
			titleText.setText(video.getAltCode());
		}
	}

	@Override
	public int getResType() {
		return this.video!=null?this.video.getType():97;
	}

	@Override
	public void onClick(View v) {
		if(video!=null){
			if(clickFilter == null || !clickFilter.interceptClick(video))
				ResourceTypeHelper.openItemDetail(context, video);
		}
	}
	
	/**
	 * Called once from the constructor; each call adds another set of child views.
	 */
	public void setupView(boolean vericalMarginUsed){
		setOnClickListener(this);
		if(vericalMarginUsed){
			int pv = (int)(SizeConfig.paddingVertical*scale);
			setPadding(pv, 0, pv, 0);
		}
		
		topPadding = new View(context);
		topPadding.setId(R.id.blockui_toppadding);
		// A 1-pixel-wide spacer whose height comes from SizeConfig.paddingHorizontal; bind shows
		// it to push the thumbnail down.
		topPadding.setLayoutParams(new LayoutParams(1,(int)(SizeConfig.paddingHorizontal*scale)));
		topPadding.setVisibility(View.GONE);
		addView(topPadding);
		
		thumb = new ImageView(context);
		thumb.setId(R.id.videoitemui_thumb);
		thumb.setScaleType(ImageView.ScaleType.FIT_XY);
		thumb.setBackgroundColor(0xFFCCCCCC);
		// The thumbnail is 344x193 design units; for example, scale 1.5 gives 516x289 pixels, with
		// the fraction dropped by the int cast.
		LayoutParams slp = new LayoutParams((int)(344f*scale),(int)(193f*scale));
		slp.addRule(RelativeLayout.BELOW, R.id.blockui_toppadding);
		thumb.setLayoutParams(slp);
		addView(thumb);
		
		RelativeLayout bubble = new RelativeLayout(context);
		int pdpx6 = (int)(6f*scale);
		bubble.setPadding(pdpx6,pdpx6,pdpx6,pdpx6);
		bubble.setBackgroundColor(0x4D000000);
		// Aligned to the thumbnail's left, right and bottom, the strip spans its width and
		// overlays its lower edge; the 0x4D alpha makes it about 30% black.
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
		// rimg and recommendText are siblings inside bubble, so the RIGHT_OF rule can resolve the
		// icon's id.
		lp.addRule(RelativeLayout.RIGHT_OF,R.id.videoitemui_recommend);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		recommendText.setLayoutParams(lp);
		bubble.addView(recommendText);
		
		titleText = new TextView(context);
		titleText.setTextColor(0xFF666666);
		titleText.setGravity(Gravity.CENTER_HORIZONTAL);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28*scale);
		int pdpx = (int)(24*scale);
		titleText.setPadding(0,pdpx,0,pdpx);
		titleText.setMaxLines(2);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams lp2=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// titleText sits under the thumbnail and shares its width, so a long title wraps to two
		// lines and then ends in an ellipsis.
		lp2.addRule(RelativeLayout.BELOW,R.id.videoitemui_thumb);
		lp2.addRule(RelativeLayout.ALIGN_LEFT,R.id.videoitemui_thumb);
		lp2.addRule(RelativeLayout.ALIGN_RIGHT,R.id.videoitemui_thumb);
		titleText.setLayoutParams(lp2);
		addView(titleText);
	}

}
