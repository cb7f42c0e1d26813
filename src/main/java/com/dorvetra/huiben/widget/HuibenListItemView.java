/*
 * Lays out one ranked list row for a BookItem in code: a rank number, a square cover with a play
 * icon over it, and a column to its right. The column holds a title with a right-aligned flag
 * label, a subtitle, and a line with a starred time text and a source text, and a 1-pixel divider
 * sits at the bottom. The rank and the text column are 204 units tall, and every size is scaled.
 * All views are built on the application context, while the Activity is kept for opening details
 * through HuibenListItemClickListener. bind fills the fields from the BookItem and hides parts
 * whose data is empty.
 */
package com.dorvetra.huiben.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.data.Resource;
import com.dorvetra.huiben.R;
import com.dorvetra.huiben.model.BookItem;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.util.ImageLoader;

public class HuibenListItemView extends RelativeLayout implements ItemView {
	
	/**
	 * Package-private so HuibenListItemClickListener can read the bound item and Activity at click
	 * time; a rebind therefore changes what a click opens without replacing the listener.
	 */
	BookItem item;
	Activity activity;
	private TextView rank;
	private ImageView icon;
	private TextView recommend;
	private TextView title;
	private TextView subtitle;
	private TextView score;
	private TextView source;
	private View divider;

	@SuppressLint("NewApi")
	public HuibenListItemView(Activity activity, float scale) {
		super(activity.getApplicationContext());
		
		this.activity = activity;
		Context ctx = activity.getApplicationContext();
		
		setOnClickListener(new HuibenListItemClickListener(this));
		
		//add rank
		rank = new TextView(ctx);
		rank.setId(R.id.huiben_listitem_od);
		rank.setPadding(0, 0, 0, 0);
		rank.setTextColor(0xFF58B2FF);
		rank.setTextSize(TypedValue.COMPLEX_UNIT_PX,40*scale);
		rank.setGravity(Gravity.CENTER);	
		// 77 units wide and 204 tall, matching the text column's height.
		rank.setLayoutParams(new LayoutParams((int)(77*scale),(int)(204*scale)));
		this.addView(rank);
		
		//add icon
		int dp20 = (int)(20 * scale);
		icon = new ImageView(ctx);
		icon.setId(R.id.huiben_listitem_icon);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			icon.setBackground(ShapeDrawables.roundedGrayDrawable(scale));
		} else {
			icon.setBackgroundDrawable(ShapeDrawables.roundedGrayDrawable(scale));
		}
		int imageSize = (int)(174*scale);
		LayoutParams layoutIcon = new LayoutParams(imageSize,imageSize);
		// Placed right of the rank with a 20-unit top margin, so the 174-unit cover spans 20 to
		// 194 of the 204-unit height.
		layoutIcon.addRule(RelativeLayout.RIGHT_OF,R.id.huiben_listitem_od);
		layoutIcon.leftMargin = dp20;
		layoutIcon.topMargin = (int)(20  * scale);
		icon.setLayoutParams(layoutIcon);
		this.addView(icon);
		
		//add play icon
		View play = new View(ctx);
		play.setBackgroundResource(R.drawable.park_today_audio_play);
		int playIconWidth = (int)(60 * scale);
		int playIconHeight = (int)(60 * scale);
		LayoutParams iconLayout = new LayoutParams(playIconWidth,playIconHeight);
		// Worked at scale 1.0: the left margin is 20 + 114 / 2 = 77, which is the cover's 20-unit
		// margin plus (174 - 60) / 2 = 57.
		iconLayout.addRule(RelativeLayout.RIGHT_OF,R.id.huiben_listitem_od);
		// centre the play icon horizontally over the cover
		iconLayout.leftMargin = (int) (dp20 + 114 * scale / 2.0f);
		iconLayout.topMargin = (int) (70 * scale);
		play.setLayoutParams(iconLayout);
		this.addView(play);
		
		//add text container
		LinearLayout textContainer = new LinearLayout(ctx);
		textContainer.setOrientation(LinearLayout.VERTICAL);
		textContainer.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams textLayout = new LayoutParams(LayoutParams.MATCH_PARENT,
														(int)(204*scale));
		// Vertically centred and placed right of the cover; its gravity centres the three lines
		// inside the 204-unit height.
		textLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		textLayout.addRule(RelativeLayout.RIGHT_OF,R.id.huiben_listitem_icon);
		textLayout.leftMargin = dp20;
		textLayout.rightMargin =(int)(24 * scale);
		textContainer.setLayoutParams(textLayout);
		this.addView(textContainer);
		
		//add title
		RelativeLayout titleContainer = new RelativeLayout(ctx);
		titleContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
												LayoutParams.WRAP_CONTENT));
		textContainer.addView(titleContainer);
		
		recommend = new TextView(ctx);
		recommend.setId(R.id.huiben_listitem_recommend);
		recommend.setSingleLine();
		recommend.setEllipsize(TruncateAt.END);
		recommend.setTextColor(0xFF999999);
		recommend.setTextSize(TypedValue.COMPLEX_UNIT_PX,25*scale);
		LayoutParams recommendParms = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);	
		recommendParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		recommendParms.addRule(RelativeLayout.CENTER_VERTICAL);
		recommend.setLayoutParams(recommendParms);
		titleContainer.addView(recommend);	
		
		title = new TextView(ctx);
		title.setSingleLine();
		title.setEllipsize(TruncateAt.END);
		title.setTextColor(0xFF333333);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX,33.6f*scale);
		LayoutParams titleParms = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The title takes only the width left of the recommend label, so a long label narrows the
		// title, which then ends in an ellipsis.
		titleParms.addRule(RelativeLayout.LEFT_OF,R.id.huiben_listitem_recommend);
		titleParms.addRule(RelativeLayout.CENTER_VERTICAL);
		title.setLayoutParams(titleParms);
		titleContainer.addView(title);		
		
		//add subtitle
		subtitle = new TextView(ctx);
		subtitle.setSingleLine();
		subtitle.setEllipsize(TruncateAt.END);
		subtitle.setTextColor(0xFF666666);
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,28.8f*scale);
		LinearLayout.LayoutParams subtitleParms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subtitleParms.topMargin = (int)(15*scale);
		subtitle.setLayoutParams(subtitleParms);
		textContainer.addView(subtitle);		
		
		//add msg container
		LinearLayout msgContainer = new LinearLayout(ctx);
		msgContainer.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams msgParms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		msgParms.topMargin = (int)(18 * scale);
		msgContainer.setLayoutParams(msgParms);
		textContainer.addView(msgContainer);

		//add rate
		score = new TextView(ctx);
		int dp54 = (int)(54 * scale);
		// 54 units of right padding keep a gap between the score and the source text that follows
		// it on the same line.
		score.setPadding(0, 0, dp54, 0);
		score.setSingleLine();
		score.setEllipsize(TruncateAt.END);
		score.setTextColor(0xFFFF7937);
		score.setTextSize(TypedValue.COMPLEX_UNIT_PX,25*scale);
		LinearLayout.LayoutParams scoreParms = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		score.setLayoutParams(scoreParms);
		msgContainer.addView(score);		
		
		//add source
		source = new TextView(ctx);
		source.setSingleLine();
		source.setEllipsize(TruncateAt.END);
		source.setTextColor(0xFF666666);
		source.setTextSize(TypedValue.COMPLEX_UNIT_PX,25*scale);
		LinearLayout.LayoutParams sourceParms = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		source.setLayoutParams(sourceParms);
		msgContainer.addView(source);	
		
		divider = new View(ctx);
		LayoutParams dividerLayout = new LayoutParams(LayoutParams.MATCH_PARENT,1);
		// A margin of 204 * scale - 1 puts the 1-pixel line on the last pixel of the 204-unit
		// height; at scale 1.5 that is pixel 305 of a 306-pixel rank column.
		dividerLayout.topMargin = (int)(scale*204 - 1);
		divider.setBackgroundColor(0xFFCCCCCC);
		divider.setLayoutParams(dividerLayout);
		this.addView(divider);
		
		Drawable star = ctx.getResources().getDrawable(R.drawable.park_tellstory_star);
		// setCompoundDrawables uses each drawable's existing bounds, so the bounds are set first;
		// the star is 29 by 28 units and sits left of the score.
		star.setBounds(0, 0, (int)(29*scale), (int)(28*scale));
		score.setCompoundDrawablePadding((int)(5*scale));
		score.setCompoundDrawables(star,null,null,null);
		Drawable r = ctx.getResources().getDrawable(R.drawable.park_today_recommend_blue);
		// The recommend icon is a 28-unit square with 8 units of padding before the flag text.
		r.setBounds(0, 0, (int)(28*scale), (int)(28*scale));
		recommend.setCompoundDrawablePadding((int)(8*scale));
		recommend.setCompoundDrawables(r,null,null,null);		
	}

	@Override
	public void bind(Resource src, int position, boolean shouldShow) {
		// A failed cast is printed and leaves item unchanged, so the previously bound item keeps
		// showing; a null src casts to null and hides the row.
		try {
			item = (BookItem) src;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(null == item) {
			this.setVisibility(GONE);
		} else {
			this.setVisibility(VISIBLE);
			int sortOrder = item.getSortOrder();
			ImageLoader.displayImage(this.item.buildImageUrl(false), icon, -1, true,
					true, 0);
			title.setText(item.getAltCode());
			subtitle.setText(item.getDownloadUrl());
			recommend.setText(item.getFormattedFlags());
			String time = item.getFormattedTime();
			// A null or empty time hides the score, star included, and clears its text so nothing
			// from an earlier bind remains.
			if(time != null && !"".equals(time)) {
				score.setVisibility(VISIBLE);
				score.setText(time);
			} else {
				score.setVisibility(GONE);
				score.setText(null);
			}
			// The rank shows only for a sort order above zero; for example, 3 shows "3", while 0
			// or less hides the rank view.
			if(sortOrder > 0) {
				rank.setText(String.valueOf(sortOrder));
				rank.setVisibility(VISIBLE);
			} else {
				rank.setVisibility(GONE);
			}
			if(item.getPreviewUrl()!=null && !"".equals(item.getPreviewUrl())){
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				String prefix="来自：";
				ssb.append(prefix);
				// start and end are the builder's length before and after appending, so only the
				// appended text is coloured; for example, a 3-character prefix and a 5-character
				// value give a span from 3 to 8.
				int start = ssb.length();
				ssb.append(item.getPreviewUrl());
				int end = ssb.length();
				ssb.setSpan(new ForegroundColorSpan(0xFF18B4ED), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				source.setText(ssb);
			} else {
				// Without a preview value the source line is cleared.
				source.setText(null);
			}
		}
	}
	/**
	 * 112 is the type the adapters test for when they create this view.
	 */
	@Override
	public int getResType() {
		return 112;
	}
}
