/*
 * Builds a scaled, clickable card for one video lesson and fills it from a Lesson. buildContent
 * creates a cover image, a badge at the top right, a centered play icon and a single-line bar
 * under the cover, all inside contentLayout, whose clicks go to CinemaCardClickListener. bindItem
 * writes into the views that buildContent creates, so buildContent must run first. bindItem hides
 * the card unless the lesson has index 96 and at least one item, and stores the first item in
 * cinemaItem for the click handler to pass on.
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

import com.dorvetra.cinema.model.CinemaVideoItem;
import com.dorvetra.huiben.R;
import com.dorvetra.park.rule.Lesson;
import com.dorvetra.util.ImageLoader;

public class CinemaParkCard extends TodayItemBase {

	private TextView titleView3;
	private ImageView coverImage;
	private TextView parentTipView;
	/**
	 * Set by bindItem and read by CinemaCardClickListener. It is null until a lesson is accepted,
	 * and a later rejected lesson leaves it unchanged.
	 */
	CinemaVideoItem cinemaItem;

	public CinemaParkCard(Context context, float density,
			TodayItemListener listener) {
		super(context, density, listener);
	}

	@Override
	@SuppressLint("NewApi")
	public void buildContent() {
		Context context = getContext();
		contentLayout = new RelativeLayout(context);
		contentLayout.setOnClickListener(new CinemaCardClickListener(this));
		// Every size is a design unit times density. The cover spans the card's full 732 width and
		// the top 367 of its 450 height.
		int realWidth = (int) (732 * density);
		int realHeight = (int) (367 * density);
		int cornerRadius = (int) (25 * density);
		// 封面图
		coverImage = new ImageView(context);
		coverImage.setScaleType(ScaleType.FIT_XY);
		// The first four radii take cornerRadius and the last four are zero, so the cover matches
		// the 25-unit radius used for the card background.
		float[] radiusArray = new float[] { cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, 0, 0, 0, 0 };
		// setBackground exists only from API 16, so older releases use setBackgroundDrawable. The
		// NewApi suppression covers this guarded branch.
		if (Build.VERSION.SDK_INT >= 16)
			coverImage.setBackground(ShapeDrawables.createShapeWithRadii(0,
					0xFFFFFF, radiusArray, 0xFFCCCCCC));
		else
			coverImage.setBackgroundDrawable(ShapeDrawables.createShapeWithRadii(0,
					0xFFFFFF, radiusArray, 0xFFCCCCCC));
		RelativeLayout.LayoutParams posterParams = new RelativeLayout.LayoutParams(realWidth, realHeight);
		coverImage.setLayoutParams(posterParams);
		contentLayout.addView(coverImage);
		// 推荐标志
		int topMargin = (int) (24 * density);
		int rightMargin = (int) (12 * density);
		int paddingHor = (int) (29 * density);
		int paddingVer = (int) (10 * density);
		// The badge is pinned to the top right, 24 units down, and lays out an icon and
		// parentTipView side by side.
		LinearLayout recommentLayout = new LinearLayout(context);
		recommentLayout.setPadding(paddingHor, paddingVer, paddingHor,
				paddingVer);
		recommentLayout.setOrientation(LinearLayout.HORIZONTAL);
		recommentLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.topMargin = topMargin;
		lp.rightMargin = rightMargin;
		recommentLayout.setLayoutParams(lp);
		if (Build.VERSION.SDK_INT >= 16)
			recommentLayout.setBackground(ShapeDrawables.createShape(0,
					0xFFFFFF, (int) (50 * density), 0xFF18B4ED));
		else
			recommentLayout.setBackgroundDrawable(ShapeDrawables.createShape(0,
					0xFFFFFF, (int) (50 * density), 0xFF18B4ED));
		contentLayout.addView(recommentLayout);
		View jianhao = new View(context);
		int jianhaoSize = (int) (28 * density);
		jianhao.setLayoutParams(new LinearLayout.LayoutParams(jianhaoSize,
				jianhaoSize));
		jianhao.setBackgroundResource(R.drawable.park_today_recommend_white);
		recommentLayout.addView(jianhao);
		// 父母推荐
		parentTipView = new TextView(context);
		// Size is in pixels: 23 units times 1.2 times density, which is 41.4 px at density 1.5.
		parentTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 23f * 1.2f
				* density);
		parentTipView.setTextColor(Color.WHITE);
		parentTipView.setPadding((int) (8 * density), 0, 0, 0);
		recommentLayout.addView(parentTipView);

		// 播放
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
		// 底栏
		int titleTop = (int) (367 * density);
		// The bar runs from the cover's bottom edge to the card's bottom edge. At density 1.5 it
		// starts at 550 and is 675 − 550 = 125 px high, so truncation cannot leave a gap at the
		// bottom.
		int titleHeight = (int) (450 * density) - titleTop;
		int titlePadding = (int) (13 * density);
		titleView3 = new TextView(context);
		titleView3.setGravity(Gravity.CENTER_VERTICAL);
		titleView3.setPadding(titlePadding, 0, titlePadding, 0);
		titleView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25f * 1.2f * density);
		titleView3.setTextColor(0xFF333333);
		titleView3.setSingleLine();
		titleView3.setEllipsize(TextUtils.TruncateAt.END);
		titleView3.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams paramsd = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				titleHeight);
		paramsd.topMargin = titleTop;
		titleView3.setLayoutParams(paramsd);
		contentLayout.addView(titleView3);

		// content
		int contentTop = (int) (92 * density);
		int realWidthc = (int) (732 * density);
		int realHeightc = (int) (450 * density);
		// contentLayout is 732 by 450 units, placed 92 units down and centered horizontally. Its
		// background is drawn with getBorderWidth() and the same 25-unit radius.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(realWidthc, realHeightc);
		params.topMargin = contentTop;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentLayout.setLayoutParams(params);
		addView(contentLayout);
		if (Build.VERSION.SDK_INT >= 16)
			contentLayout.setBackground(ShapeDrawables.createShape(
					getBorderWidth(), 0xFFCCCCCC, (int) (25 * density),
					0xFFFFFFFF));
		else
			contentLayout.setBackgroundDrawable(ShapeDrawables.createShape(
					getBorderWidth(), 0xFFCCCCCC, (int) (25 * density),
					0xFFFFFFFF));

	}

	public void bindItem(Lesson item, boolean showDate) {
		// Only a lesson with index 96 and a non-empty item list is shown. Any other lesson hides
		// the card and leaves its views and cinemaItem as they were.
		if (item.getIndex() != 96 || item.getItems() == null || item.getItems().size() < 1) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		// The first item must be a CinemaVideoItem or the cast throws ClassCastException. Later
		// items are ignored.
		CinemaVideoItem video = (CinemaVideoItem) item.getItems().get(0);

		setItem(item.getIndex(), item.getTitle(), item.formatStartTime(), showDate);
		ImageLoader.displayImage(video.buildImageUrl(true), coverImage, -1, false, true, 0f);
		titleView3.setText(video.getDownloadUrl());
		// The badge shows the item's formatted flags followed by a fixed suffix.
		parentTipView.setText(video.getFormattedFlags() + "父母推荐");
		// It is stored last, so a click passes the same item whose cover and text were just bound.
		this.cinemaItem = video;
	}
}
