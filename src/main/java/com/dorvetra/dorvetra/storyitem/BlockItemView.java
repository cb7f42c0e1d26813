/*
 * Builds a list card for a BookRefreshList, laid out in code with every size multiplied by scale:
 * an optional top spacer, a fixed-size rounded thumbnail, and then either a two-line title or a
 * blank gap. bind casts the resource and hides the whole card when that yields no item. Otherwise
 * it toggles the spacer, loads the image and sets the title. A click opens the bound item's detail
 * through ResourceTypeHelper, and getResType reports the item's type.
 */
package com.dorvetra.dorvetra.storyitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.data.Resource;
import com.dorvetra.huiben.R;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.SizeConfig;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.dorvetra.book.BookRefreshList;

public class BlockItemView extends RelativeLayout
		implements View.OnClickListener,ItemView {
	private ImageView thumb;
	private TextView titleText;
	private View topPadding;
	private Context context;

	/**
	 * Null until bind succeeds; onClick and getResType fall back when it is null.
	 */
	private BookRefreshList item;
	
	@SuppressLint("NewApi")
	public BlockItemView(Context context, float scale, boolean api15, boolean showTitle) {
		super(context);
		this.context=context;
		
		setOnClickListener(this);
		
		// With api15 set, left and right padding of SizeConfig.paddingVertical times scale is
		// added; top and bottom stay zero.
		if (api15) {
		    int padding = (int) (SizeConfig.paddingVertical * scale);
			setPadding(padding, 0, padding, 0);
		}
		
        // A spacer one pixel wide whose height is SizeConfig.paddingHorizontal times scale. It
        // starts hidden, bind shows it on request, and the thumbnail is anchored below it.
        topPadding = new View(context);
        topPadding.setId(R.id.blockui_toppadding);
        LayoutParams imageParams = new RelativeLayout.LayoutParams(
                1, (int) (SizeConfig.paddingHorizontal * scale));
        topPadding.setLayoutParams(imageParams);
        topPadding.setVisibility(View.GONE);
        addView(topPadding);
		
		thumb=new ImageView(context);
		thumb.setId(R.id.videoitemui_thumb);
		thumb.setScaleType(ImageView.ScaleType.FIT_XY);

        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if(android.os.Build.VERSION.SDK_INT >= 16){
            thumb.setBackground(ShapeDrawables.roundedGrayDrawable(scale));
        }else{
            thumb.setBackgroundDrawable(ShapeDrawables.roundedGrayDrawable(scale));
        }

		// The thumbnail is 326 by 160 units of scale; for example, scale 0.5 gives 163 by 80
		// pixels.
		LayoutParams thumbParams=new RelativeLayout.LayoutParams(
				(int) (326 * scale), (int) (160 * scale));
		thumbParams.addRule(RelativeLayout.BELOW, R.id.blockui_toppadding);
		thumb.setLayoutParams(thumbParams);
		addView(thumb);

		if (showTitle) {
			// Created only when showTitle is set; otherwise titleText stays null, which bind
			// checks before setting text.
			titleText = new TextView(context);
			
	        titleText.setTextColor(0xFF666666);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * scale);
			
			int padding = (int) (24 * scale);
			titleText.setPadding(0, padding, 0, padding);		

			titleText.setMaxLines(2);
			titleText.setEllipsize(android.text.TextUtils.TruncateAt.END);
			LayoutParams titleParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.BELOW, R.id.videoitemui_thumb);
			// Aligning both edges to the thumbnail gives the title the thumbnail's width, so long
			// titles wrap within it and are cut with an ellipsis after two lines.
			titleParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.videoitemui_thumb);
			titleParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.videoitemui_thumb);
			titleText.setLayoutParams(titleParams);
			addView(titleText);
		} else {
			View blank = new View(context);
			// Without a title, a gap 24 units high still separates the thumbnail from what
			// follows.
			LayoutParams blankParams=new RelativeLayout.LayoutParams(1, (int) (24 * scale));
			blankParams.addRule(RelativeLayout.BELOW, R.id.videoitemui_thumb);
			blank.setLayoutParams(blankParams);
			addView(blank);
		}
	}


	@Override
	public void bind(Resource resource, int position, boolean showTopPadding) {
		// A resource of another type throws ClassCastException, which is caught here, and a null
		// resource casts to null. Either way item is null and the card is hidden.
		try {
			item=(BookRefreshList)resource;
		} catch (Exception e) {
			e.printStackTrace();
			item=null;
		}
		if (item == null) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			// Both branches set the spacer, so its state from an earlier bind does not carry over.
			if (showTopPadding) {
				topPadding.setVisibility(View.VISIBLE);
			} else {
				topPadding.setVisibility(View.GONE);
			}
			String url = item.buildImageUrl(false);
			ImageLoader.displayImage(url, thumb, -1, false, true, 0);
			if (titleText != null)
				titleText.setText(item.getAltCode());
		}
	}


	@Override
	public int getResType() {
		// 97 is returned while nothing is bound.
		return item!=null ? item.getType() : 97;
	}

	@Override
	public void onClick(View arg0) {
		// Clicks before a successful bind do nothing.
		if (item != null)
			ResourceTypeHelper.openItemDetail(context, item);
	}

}
