/*
 * Builds a clickable list card for one BaikeInfo: a white row framed by two one-pixel dividers,
 * with a square thumbnail on the left and a BaikeItemView that draws the text to its right. Every
 * size is a fixed design value multiplied by the scale passed to the constructor. bind() fills the
 * card or hides it as list rows are reused, and a tap opens the detail screen for the last bound
 * item.
 */
package com.dorvetra.baike.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvetra.baike.data.BaikeInfo;
import com.dorvetra.data.Resource;
import com.dorvetra.huiben.R;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypeHelper;

public class BaikeItemCard extends LinearLayout implements ItemView, View.OnClickListener {
	private Activity activity;
	private ImageView iconView;
	private BaikeItemView itemView;
	private BaikeInfo item;
	
	private int horizontalPadding;
	private int verticalPadding;
	private int iconSpacing;
	private int imageHeight;
	private int topMargin;
	
	/**
	 * With scale 1 the white row is 200 + 2 * 22 = 244 px tall and the icon slot is 210 x 200, the
	 * extra 10 being right padding that separates it from the text.
	 */
	public BaikeItemCard(Activity activity, float scale)
	{
		super(activity.getApplicationContext());
		this.activity = activity;
		Context context = activity.getApplicationContext();
		horizontalPadding = (int) (13 * scale);
		verticalPadding = (int) (22 * scale);
		topMargin = horizontalPadding;
		imageHeight = (int) (200 * scale);
		iconSpacing = (int)(10 * scale);
		
		setOrientation(LinearLayout.VERTICAL);
		setOnClickListener(this);
		LayoutParams lp;
		
		{
			View view = new View(context);
			view.setBackgroundColor(0xFFCCCCCC);
			// Top divider, kept apart from the previous card by topMargin.
			lp = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp.topMargin = topMargin;
			view.setLayoutParams(lp);
			addView(view);
		}
		RelativeLayout layout = new RelativeLayout(context);
		layout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		layout.setBackgroundColor(Color.WHITE);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, imageHeight + verticalPadding * 2));
		addView(layout);
		
		{
			View view = new View(context);
			view.setBackgroundColor(0xFFCCCCCC);
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
			addView(view);
		}
		iconView = new ImageView(context);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		iconView.setPadding(0, 0, iconSpacing, 0);
		iconView.setId(R.id.search_baikeitem_icon);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(imageHeight + iconSpacing, imageHeight);
		iconView.setLayoutParams(rlp);
		layout.addView(iconView);
		itemView = new BaikeItemView(context);
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.RIGHT_OF, R.id.search_baikeitem_icon);
		// Aligning top and bottom to the icon gives the text view exactly the icon's height, so
		// its drawing area matches the thumbnail.
		rlp.addRule(RelativeLayout.ALIGN_TOP, R.id.search_baikeitem_icon);
		rlp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.search_baikeitem_icon);
		itemView.setLayoutParams(rlp);
		layout.addView(itemView);
	}

	@Override
	public void onClick(View v) {
		// With no item bound the tap does nothing; when no activity is held, the view's own
		// context is used to open the detail.
		if (item != null)
			ResourceTypeHelper.openItemDetail(activity == null ? getContext() : activity, item); 
	}

	@Override
	public int getResType() {
		return 208;
	}

	@Override
	public void bind(Resource item, int indexInPageHint,
			boolean lastItemInPageHint) {
		try {
			// A null resource casts to null and hides the card, so an empty slot takes no space in
			// the list.
			this.item = (BaikeInfo)item;
		}catch(Exception e){
		}
		if (this.item == null) setVisibility(GONE);
		else {
			ImageLoader.loadImage(this.item.buildImageUrl(false), iconView, R.drawable.default_baike_thumb, true, true, 0);
			itemView.setItem(this.item);
			setVisibility(VISIBLE);
		}
	}
	
}
