/*
 * Builds and fills the activity card of the today list: a banner image with a view-count badge in
 * its top right corner, and below it a single-line title and a more button. buildContent runs from
 * the TodayItemBase constructor and creates the views. bind later fills them from the first item
 * of a lesson, or hides the whole card. Taps on the card go through ActivityItemClickListener with
 * the item stored by bind, and taps on the more button go through MoreClickListener; both read the
 * base class's listener.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.park.rule.DownloadItem;
import com.dorvetra.park.rule.Lesson;
import com.dorvetra.util.ImageLoader;

public class TodayActivityItem extends TodayItemBase{

	private ImageView image;
	private TextView viewCount;
	private TextView title;
	private TextView moreButton;
	/**
	 * Set by bind and read by ActivityItemClickListener. It is null until a lesson with items is
	 * bound, and a bind that hides the card keeps the previous value.
	 */
	DownloadItem item;
	
	public TodayActivityItem(Context context,float density,TodayItemListener l){
		super(context,density,l);
	}
	@SuppressLint("NewApi")
	@Override
	public void buildContent() {
		Context context=getContext();
		contentLayout=new RelativeLayout(context);
		contentLayout.setOnClickListener(new ActivityItemClickListener(this));
		
		// All sizes are design pixels multiplied by density and truncated to int. For example,
		// with density 0.5 the banner is 366 by 183 px.
		int imgWidth=(int)(732*density);
		int imgHeight=(int)(367*density);
		int imgRadius=(int)(25*density);
		
		image=new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// only the top corners are rounded
		float cir[]={imgRadius,imgRadius,imgRadius,imgRadius,0,0,0,0};
		// setBackground exists from API 16 onward; older releases get the same drawable through
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT>=16){
			image.setBackground(ShapeDrawables.createShapeWithRadii(0, 0x00FFFFFF, cir, 0xFFCCCCCC));
		}else{
			image.setBackgroundDrawable(ShapeDrawables.createShapeWithRadii(0, 0x00FFFFFF, cir, 0xFFCCCCCC));
		}
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(imgWidth,imgHeight);
		image.setLayoutParams(lp);
		contentLayout.addView(image);
		
		int badgeMarginTop=(int)(24*density);
		int badgeMarginRight=(int)(12*density);
		int vcHpadding=(int)(29*density);
		int vcVpadding=(int)(10*density);
		// The badge is a horizontal pill holding the eye icon and the count, pinned to the card's
		// top right corner over the banner.
		LinearLayout viewLayout=new LinearLayout(context);
		viewLayout.setPadding(vcHpadding, vcVpadding, vcHpadding, vcVpadding);
		viewLayout.setOrientation(LinearLayout.HORIZONTAL);
		viewLayout.setGravity(Gravity.CENTER);
		lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.topMargin=badgeMarginTop;
		lp.rightMargin=badgeMarginRight;
		viewLayout.setLayoutParams(lp);
		int badgeBgRadius=(int)(50*density);
		if(Build.VERSION.SDK_INT>=16){
			viewLayout.setBackground(ShapeDrawables.createShape(0, 0x00FFFFFF, badgeBgRadius, 0xFF18B4ED));
		}else{
			viewLayout.setBackgroundDrawable(ShapeDrawables.createShape(0, 0x00FFFFFF, badgeBgRadius, 0xFF18B4ED));
		}
		contentLayout.addView(viewLayout);
		View eyeView=new View(context);
		int eyeWidth=(int)(29*density);
		int eyeHeight=(int)(16*density);
		eyeView.setLayoutParams(new LinearLayout.LayoutParams(eyeWidth,eyeHeight));
		eyeView.setBackgroundResource(R.drawable.park_today_eye_icon);
		viewLayout.addView(eyeView);
		
		viewCount=new TextView(context);
		// The size is in raw pixels, so it follows density directly and not the system font scale;
		// 23×1.2 gives 27.6 design px.
		viewCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,23*1.2f*density);
		viewCount.setTextColor(0xFFFFFFFF);
		viewCount.setPadding((int)(8*density), 0, 0, 0);
		viewLayout.addView(viewCount);
		
		// The title row starts where the banner ends, at 367, and fills the rest of the 450-tall
		// card, which gives 83 design px.
		int titleHeight=(int)(367*density);
		int contentHeight=(int)(450*density)-titleHeight;
		
		int titleHpadding=(int)(13*density);
		title=new TextView(context);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setPadding(titleHpadding, 0, titleHpadding, 0);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f*density);
		title.setTextColor(0xFF333333);
		title.setSingleLine();
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setGravity(Gravity.CENTER_VERTICAL);
		lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,contentHeight);
		lp.topMargin=titleHeight;
		// This right margin equals the more button's width, so the ellipsized title never runs
		// under the button.
		lp.rightMargin=(int)(120*density);
		title.setLayoutParams(lp);
		contentLayout.addView(title);
		
		int moreButtonWidth=(int)(120*density);
		moreButton=new TextView(context);
		moreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,30f*density);
		moreButton.setText("更多 > ");
		moreButton.setTextColor(0xFFCCCCCC);
		moreButton.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		moreButton.setOnClickListener(new MoreClickListener(this));
		lp=new RelativeLayout.LayoutParams(moreButtonWidth,contentHeight);
		lp.topMargin=titleHeight;
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		moreButton.setLayoutParams(lp);
		contentLayout.addView(moreButton);

		// The card is 732 by 450 design px, centred horizontally and placed 92 down, which leaves
		// room above for the base class's header icon, title and tag.
		int contentMarginTop=(int)(92*density);
		int contentWidth=(int)(732*density);
		int contentHeight0=(int)(450*density);
		lp=new RelativeLayout.LayoutParams(contentWidth,contentHeight0);
		lp.topMargin=contentMarginTop;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentLayout.setLayoutParams(lp);
		
		// contentLayout must be created and added here, because the base constructor sets its id
		// right after this returns and anchors the divider below it.
		addView(contentLayout);
		if(Build.VERSION.SDK_INT>=16){
			// The border width comes from getBorderWidth, which is never under 1 px, around a
			// white fill with 25 design px corners.
			contentLayout.setBackground(ShapeDrawables.createShape(getBorderWidth(), 0xFFCCCCCC, (int)(25*density), 0xFFFFFFFF));
		}else{
			contentLayout.setBackgroundDrawable(ShapeDrawables.createShape(getBorderWidth(), 0xFFCCCCCC, (int)(25*density), 0xFFFFFFFF));
		}
	}
	
	/**
	 * The card is shown only for a lesson with index 240 and a non-empty item list, and only the
	 * first item is used, cast to DownloadItem. Any other lesson hides the card and leaves the
	 * previous text, image and item as they were.
	 */
	public void bind(Lesson l,boolean hasDivider){
		if(l.getIndex()==240&&l.getItems()!=null&&l.getItems().size()>0){
			setVisibility(VISIBLE);
			DownloadItem item=(DownloadItem)l.getItems().get(0);
			// setItem maps index 240 to the activity icon and uses the formatted start time as the
			// tag text, hiding the tag when that text is null.
			setItem(l.getIndex(), l.getTitle(), l.formatStartTime(), hasDivider);
			ImageLoader.displayImage(item.buildImageUrl(true), image, -1, false, true, 0);
			title.setText(item.getActivityName());
			viewCount.setText(item.getViewCountText());
			this.item=item;
		}else{
			setVisibility(GONE);
		}
	}
}
