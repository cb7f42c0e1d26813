/*
 * Builds a full-screen dimmed overlay with a centred reward card, entirely in code, with every
 * size multiplied by a caller-supplied scale. The static show method constructs the overlay and
 * adds it to a given RelativeLayout. It then fills in the title, the description and a spanned
 * reward line made of an icon, a number and a unit. The overlay absorbs clicks and the card
 * absorbs touches, so nothing behind them reacts. The confirm button hides and detaches the
 * overlay; the other button opens a page through ResourceTypeHelper with the stored activity, then
 * detaches it.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.util.ResourceTypeHelper;

//签到奖励窗口
public class LoginIncentiveView extends RelativeLayout {
	/**
	 * titleImage shows a drawable background with a large bold text size; show writes into the
	 * other three text views.
	 */
	private TextView titleImage, titleText, rewardText, descriptionText;
	private Button confirmButton, moreCoinsButton;
	/**
	 * Kept only so MoreCoinsClickListener can pass an Activity to ResourceTypeHelper; every view
	 * here is built on the application context instead.
	 */
	Activity activity;
	
	//构造函数，创建控件
	@SuppressLint("NewApi")
	public LoginIncentiveView(Activity activity , float scale){
		// The view is created with the application context rather than the activity, and every
		// child below uses that same context.
		super(activity.getApplicationContext());
		this.activity = activity;
		Context context = activity.getApplicationContext();
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// ARGB 0x7f000000 is black at alpha 127 of 255, roughly half opacity, dimming whatever
		// lies underneath the overlay.
		setBackgroundColor(0x7f000000);
		// Setting any click listener makes the overlay clickable, so taps on the dimmed area are
		// consumed here instead of reaching views behind it.
		setOnClickListener(new ConsumeClickListener(this));
		
		RelativeLayout rl = new RelativeLayout(context);
		// The card consumes every touch itself, so taps on its empty areas never reach the overlay
		// or the views behind it.
		rl.setOnTouchListener(new ConsumeTouchListener(this));
		// The card is 708 by 590 design units, centred; with scale 0.5 that is 354 by 295 pixels.
		RelativeLayout.LayoutParams rlP = new RelativeLayout.LayoutParams((int)(708*scale), (int)(590*scale));
		rlP.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.setLayoutParams(rlP);
		addView(rl);
		
		View back = new View(context);
		// The rounded fill starts 34 units down, so the title image, which has no top margin and
		// is 104 units tall, overhangs the card's top edge. setBackground exists only from API 16,
		// so older systems use the deprecated setter.
		if(Build.VERSION.SDK_INT >= 16)back.setBackground(ShapeDrawables.createShape(0, 0x00ffffff, (int)(20 * scale), 0xffd83437));
		else back.setBackgroundDrawable(ShapeDrawables.createShape(0, 0x00ffffff, (int)(20 * scale), 0xffd83437));
		RelativeLayout.LayoutParams backP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		backP.topMargin = (int)(34 * scale);
		back.setLayoutParams(backP);
		rl.addView(back);
		
		titleText = new TextView(context);
		titleText.setTextColor(0xaaffffff);
		// Text sizes are in raw pixels, so they grow with the same scale factor as the layout
		// rather than with the system font size.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 39 * scale);
		// Default text; show replaces it only when a non-null title is passed.
		titleText.setText("\u6b22\u8fce\u56de\u6765\uff0c\u60a8\u4eca\u5929\u53ef\u4ee5\u9886\u53d6");
		titleText.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams titleTextP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The card stacks its content by top margin alone: title 150, reward 208, description 344
		// and buttons 440 units.
		titleTextP.topMargin = (int)(150 * scale);
		titleText.setLayoutParams(titleTextP);
		rl.addView(titleText);
		
		// No text colour is set on this view because show colours each part of the reward text
		// with spans.
		rewardText = new TextView(context);
		rewardText.setGravity(Gravity.CENTER);
		rewardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * scale);
		RelativeLayout.LayoutParams rewardTextP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rewardTextP.topMargin = (int)(208 * scale);
		rewardText.setLayoutParams(rewardTextP);
		rl.addView(rewardText);
		
		descriptionText = new TextView(context);
		descriptionText.setTextColor(0xaaffffff);
		descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 31 * scale);
		// Default text, kept when show receives a null description.
		descriptionText.setText("\u7b2c\u4e00\u5929\u767b\u5f5510\u91d1\u5e01\uff0c\u7b2c\u4e8c\u5929\u767b\u5f55\u53ef\u83b7\u5f9720\u91d1\u5e01\n\u8fde\u7eed\u767b\u5f555\u5929\uff0c\u6bcf\u5929\u53ef\u83b7\u5f9750\u91d1\u5e01~");
		descriptionText.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams descriptionTextP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		descriptionTextP.topMargin = (int)(344 * scale);
		descriptionText.setLayoutParams(descriptionTextP);
		rl.addView(descriptionText);
		
		
		// Both buttons are inset 39 units from their own side, so on the 708-unit card two
		// 295-unit buttons leave a 40-unit gap between them (708 − 2×39 − 2×295).
		int buttonX = (int)(39 * scale);
		GradientDrawable buttonDrawable = ShapeDrawables.createShape(0, 0x00ffffff, (int)(15 * scale), 0xffffa550);
		confirmButton = new Button(context);
		confirmButton.setPadding(0, 0, 0, 0);
		if(Build.VERSION.SDK_INT >= 16)confirmButton.setBackground(buttonDrawable);
		else confirmButton.setBackgroundDrawable(buttonDrawable);
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
		confirmButton.setText("\u786e\u5b9a");
		RelativeLayout.LayoutParams confirmButtonP = new RelativeLayout.LayoutParams((int)(295 * scale), (int)(92 * scale));
		confirmButtonP.topMargin = (int)(440*scale);
		confirmButtonP.leftMargin = buttonX;
		confirmButton.setLayoutParams(confirmButtonP);
		rl.addView(confirmButton);
		// Confirm hides the overlay and removes it from its parent.
		confirmButton.setOnClickListener(new DismissClickListener(this));
		
		moreCoinsButton = new Button(context);
		moreCoinsButton.setPadding(0, 0, 0, 0);
		if(Build.VERSION.SDK_INT >= 16)moreCoinsButton.setBackground(buttonDrawable);
		else moreCoinsButton.setBackgroundDrawable(buttonDrawable);
		moreCoinsButton.setTextColor(Color.WHITE);
		moreCoinsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
		moreCoinsButton.setText("\u66f4\u591a\u91d1\u5e01>");
		RelativeLayout.LayoutParams moreCoinsButtonP = new RelativeLayout.LayoutParams((int)(295 * scale), (int)(92 * scale));
		moreCoinsButtonP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		moreCoinsButtonP.topMargin = (int)(440*scale);
		moreCoinsButtonP.rightMargin = buttonX;
		moreCoinsButton.setLayoutParams(moreCoinsButtonP);
		rl.addView(moreCoinsButton);
		// This button leaves the app through ResourceTypeHelper and then detaches the overlay.
		moreCoinsButton.setOnClickListener(new MoreCoinsClickListener(this));
		
		// Added last, so it draws on top of the card background and the text views, centred
		// horizontally at the card's top.
		titleImage = new TextView(context);
		titleImage.setBackgroundResource(R.drawable.park_loginincentive_title);
		titleImage.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams titleImageP = new RelativeLayout.LayoutParams((int)(529 * scale), (int)(104 * scale));
		titleImageP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleImage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 70 * scale);
		titleImage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		titleImage.setLayoutParams(titleImageP);
		rl.addView(titleImage);
	}
	
	//显示函数
	public static void show(Activity activity, RelativeLayout rl, float scale, String title, int rewardCount, String rewardUnit, String description){
		// The overlay is created and attached before any text is set; a null title or description
		// leaves the constructor's default text in place.
		LoginIncentiveView livRl = new LoginIncentiveView(activity, scale);
		rl.addView(livRl);
		//设置标题
		if(title != null)livRl.titleText.setText(title);
		//设置描述
		if(description != null)livRl.descriptionText.setText(description);
		//设置奖励文字
		SpannableStringBuilder sb = new SpannableStringBuilder();
		// Each part's character range is recorded as it is appended. For example, rewardCount 20
		// and unit "X" give "[icon] 20  X": the icon covers 0–6, the count 6–9 (including its
		// leading space) and the unit 9–12 (including its two spaces).
		int iconPositionStart = sb.length();sb.append("[icon]");int iconPositionEnd = sb.length();
		int countPositionStart = sb.length();sb.append(" ");
		sb.append(String.valueOf(rewardCount));
		int countPositionEnd = sb.length();
		int unitPositionStart = sb.length();sb.append("  ");sb.append(rewardUnit);
		int unitPositionEnd = sb.length();
		// The ImageSpan draws the coin drawable, sized 84 by 88 units, in place of the six
		// placeholder characters; if the drawable is null, the placeholder text stays visible.
		Drawable icon = activity.getApplicationContext().getResources().getDrawable(R.drawable.park_xinggolds);
		if(icon != null){
			icon.setBounds(0, 0, (int)(84 * scale), (int)(88 * scale));
			ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);
			sb.setSpan(span, iconPositionStart, iconPositionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The count gets its own colour and is drawn 1.8 times the 40-unit base size, that is 72
		// units; the unit gets a second colour at the base size.
		ForegroundColorSpan countForegroundSpan = new ForegroundColorSpan(0xfff7ed28);
		sb.setSpan(countForegroundSpan, countPositionStart, countPositionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		RelativeSizeSpan countSizeSpan = new RelativeSizeSpan(1.8f);
		sb.setSpan(countSizeSpan, countPositionStart, countPositionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan unitForegroundSpan = new ForegroundColorSpan(0xfffcff26);
		sb.setSpan(unitForegroundSpan, unitPositionStart, unitPositionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		livRl.rewardText.setText(sb);
	}
	
	//点击监听器（拦截点击，不做处理）
	class ConsumeClickListener implements View.OnClickListener{
		final LoginIncentiveView owner;
		
		ConsumeClickListener(LoginIncentiveView owner){
			this.owner = owner;
		}
		
		@Override
		public void onClick(View v) {
			
		}
		
	}
	
	//触控监听器
	class ConsumeTouchListener implements View.OnTouchListener {
		final LoginIncentiveView owner;
		ConsumeTouchListener(LoginIncentiveView owner){
			this.owner = owner;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true marks every touch as handled.
			return true;
		}
		
	}
	
	//点击监听器
	class DismissClickListener implements View.OnClickListener{
		final LoginIncentiveView owner;
		
		DismissClickListener(LoginIncentiveView owner){
			this.owner = owner;
		}
		
		@Override
		public void onClick(View v) {
			// Hiding and then removing detaches the overlay from the layout that show added it to.
			owner.setVisibility(View.GONE);
			((ViewGroup)owner.getParent()).removeView(owner);
		}
	}
	
	//点击监听器
	class MoreCoinsClickListener implements View.OnClickListener{
		final LoginIncentiveView owner;
		
		MoreCoinsClickListener(LoginIncentiveView owner){
			this.owner = owner;
		}
		
		@Override
		public void onClick(View v) {
			// The stored activity opens the page first, then the overlay is removed; unlike
			// confirm, this path does not set visibility to GONE.
			ResourceTypeHelper.openXingbiPage(owner.activity);
			((ViewGroup)owner.getParent()).removeView(owner);
		}
	}

}
