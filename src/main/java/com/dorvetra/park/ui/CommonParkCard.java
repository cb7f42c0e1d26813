/*
 * Builds a scaled, clickable card for one book lesson, with the same layout as the video card: a
 * cover, a top-right badge, a play icon and a single-line bar. Clicks on contentLayout go through
 * CommonCardClickListener, which reports targetId. bindItem fills the views created by
 * buildContent, so buildContent must run first. bindItem accepts only lessons with index 112 and
 * at least one item, and takes the code of the first item as the link target.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.huiben.model.BookItem;
import com.dorvetra.park.rule.Lesson;
import com.dorvetra.util.ImageLoader;

public class CommonParkCard extends TodayItemBase {
	private TextView titleView2;
	private ImageView coverImage;
	private TextView parentTipView;
	/**
	 * Set by bindItem from the book's code and read by CommonCardClickListener. It is null before
	 * any accepted lesson, and a rejected lesson leaves it unchanged.
	 */
	String targetId;
	public CommonParkCard(Context context, float density,
			TodayItemListener listener) {
		super(context, density, listener);
	}
	@Override
	@SuppressLint("NewApi")
	public void buildContent() {
		Context context = getContext();
		contentLayout = new RelativeLayout(context);
		contentLayout.setOnClickListener(new CommonCardClickListener(this));
		// Every size is a design unit times density. At density 2 the cover is 1464 by 734 px
		// inside a 1464 by 900 px card.
		int realWidth = (int) (732 * density);
		int realHeight = (int) (367 * density);
		int cornerRadius = (int) (25 * density);
		//封面图
		coverImage = new ImageView(context);
		coverImage.setScaleType(ScaleType.FIT_XY);
		// The first four radii take cornerRadius and the last four are zero, so the cover shares
		// the 25-unit radius of the card background.
		float[] radiusArray = new float[] { cornerRadius, cornerRadius, cornerRadius,
				cornerRadius, 0, 0, 0, 0};
		// setBackground exists only from API 16, so older releases fall back to
		// setBackgroundDrawable. The NewApi suppression covers the guarded call.
		if (Build.VERSION.SDK_INT >= 16)
			coverImage.setBackground(ShapeDrawables.createShapeWithRadii(0,0xFFFFFF, radiusArray, 0xFFCCCCCC));
		else
			coverImage.setBackgroundDrawable(ShapeDrawables.createShapeWithRadii(0,0xFFFFFF, radiusArray, 0xFFCCCCCC));
		RelativeLayout.LayoutParams posterParams = new RelativeLayout.LayoutParams(realWidth, realHeight);
		coverImage.setLayoutParams(posterParams);
		contentLayout.addView(coverImage);
		//推荐标志
		int topMargin = (int) (24 * density);
		int rightMargin = (int) (12 * density);
		int paddingHor = (int) (29 * density);
		int paddingVer = (int) (10 * density);
		// The badge is aligned to the parent's right, 24 units down and 12 units in, and holds an
		// icon followed by parentTipView.
		LinearLayout recommentLayout = new LinearLayout(context);
		recommentLayout.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
		recommentLayout.setOrientation(LinearLayout.HORIZONTAL);
		recommentLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.topMargin = topMargin;
		lp.rightMargin = rightMargin;
		recommentLayout.setLayoutParams(lp);
		if (Build.VERSION.SDK_INT >= 16)
			recommentLayout.setBackground(ShapeDrawables.createShape(0,0xFFFFFF, (int) (50 * density), 0xFF18B4ED));
		else
			recommentLayout.setBackgroundDrawable(ShapeDrawables.createShape(0,0xFFFFFF, (int) (50 * density), 0xFF18B4ED));
		contentLayout.addView(recommentLayout);
		View jianhao = new View(context);
		int jianhaoSize = (int) (28 * density);
		jianhao.setLayoutParams(new LinearLayout.LayoutParams(jianhaoSize, jianhaoSize));
		jianhao.setBackgroundResource(R.drawable.park_today_recommend_white);
		recommentLayout.addView(jianhao);
		//父母推荐
		parentTipView = new TextView(context);
		// Size is in pixels: 23 × 1.2 × density, so 55.2 px at density 2.
		parentTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 23f * 1.2f * density);
		parentTipView.setTextColor(Color.WHITE);
		parentTipView.setPadding((int) (8 * density), 0, 0, 0);
		recommentLayout.addView(parentTipView);

		//播放
		int playSize = (int) (110 * density);
		int playTop = (int) (130 * density);
		View playImage = new View(context);
		playImage.setBackgroundResource(R.drawable.park_today_cinema_play);
		// The play icon is 110 units square, 130 units down, and centered horizontally over the
		// cover.
		RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(playSize, playSize);
		paramss.topMargin = playTop;
		paramss.addRule(RelativeLayout.CENTER_HORIZONTAL);
		playImage.setLayoutParams(paramss);
		contentLayout.addView(playImage);
		//底栏
		int titleTop = (int) (367 * density);
		// The bar fills the 450 − 367 strip below the cover. At density 2 that is 900 − 734 = 166
		// px, ending exactly at the card's bottom edge.
		int titleHeight = (int) (450 * density) - titleTop;
		int titlePadding = (int) (13 * density);
		titleView2 = new TextView(context);
		titleView2.setGravity(Gravity.CENTER_VERTICAL);
		titleView2.setPadding(titlePadding, 0, titlePadding, 0);
		titleView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25f * 1.2f * density);
		titleView2.setTextColor(0xFF333333);
		// One line, with an ellipsis at the end, keeps long text from pushing the bar past the
		// card.
		titleView2.setSingleLine();
		titleView2.setEllipsize(TextUtils.TruncateAt.END);
		titleView2.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams paramsd = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
		paramsd.topMargin = titleTop;
		titleView2.setLayoutParams(paramsd);
		contentLayout.addView(titleView2);

		
		//content
		int contentTop = (int) (92 * density);
		int realWidthc = (int) (732 * density);
		int realHeightc = (int) (450 * density);
		// contentLayout sits 92 units below this view's top and is centered horizontally. Its
		// background uses getBorderWidth() and the 25-unit radius.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(realWidthc, realHeightc);
		params.topMargin = contentTop;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentLayout.setLayoutParams(params);
		addView(contentLayout);
		if (Build.VERSION.SDK_INT >= 16)
			contentLayout.setBackground(ShapeDrawables.createShape(getBorderWidth(),0xFFCCCCCC, (int) (25 * density), 0xFFFFFFFF));
		else
			contentLayout.setBackgroundDrawable(ShapeDrawables.createShape(getBorderWidth(),0xFFCCCCCC, (int) (25 * density), 0xFFFFFFFF));

	}
	public void bindItem(Lesson item, boolean showDate){
		// Only index 112 with a non-empty item list is shown. Any other lesson hides the card and
		// returns before touching the views or targetId.
		if (item.getIndex() != 112 || item.getItems() == null || item.getItems().size() < 1) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		
		// The first item must be a BookItem or the cast throws ClassCastException. Any further
		// items are ignored.
		BookItem book = (BookItem) item.getItems().get(0);	
		setItem(item.getIndex(),item.getTitle(),item.formatStartTime(),showDate);
		ImageLoader.displayImage(book.buildImageUrl(true), coverImage, -1, false, true, 0f);
		titleView2.setText(book.getDownloadUrl());
		// The badge text is the book's formatted flags followed by a fixed suffix.
		parentTipView.setText(book.getFormattedFlags() + "父母推荐");
		// The code becomes the id that CommonCardClickListener passes to onLink.
		targetId = book.getCode();
	}
}
