/*
 * Shows a day header for a lesson list: an optional spacer and gray band, then a 150-unit white
 * row with a title at the left and the date at the right, then a thin divider. The constructor
 * builds every view once. bindItem shows the header only for lessons whose index is
 * Integer.MIN_VALUE, chooses between a title image and title text, and fills the date through
 * setTime. The date views are positioned relative to weekdayText through its id, so that view
 * anchors the month and day text.
 */
package com.dorvetra.park.ui;

import android.content.Context;
import android.graphics.Color;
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
import com.dorvetra.park.rule.Lesson;
import com.dorvetra.util.ImageLoader;

import java.util.Calendar;
import java.util.Date;

public class DateHeaderView extends LinearLayout {
	private TextView weekdayText, monthText, dayText, titleText;
	private ImageView titleImage;
	/**
	 * Both are hidden by bindItem when showDate is false, so only the white row and divider
	 * remain.
	 */
	private View topSpacer,sectionDivider;

	public DateHeaderView(Context context, float density) {
		super(context);
		
		setOrientation(LinearLayout.VERTICAL);
		int marginHor = (int) (20 * density);
		
		topSpacer = new View(context);
		topSpacer.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (28 * density)));
		addView(topSpacer);
		
		sectionDivider = new View(context);
		sectionDivider.setBackgroundColor(0xFFE9E9E9);
		sectionDivider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (17 * density)));
		addView(sectionDivider);
		
		
		RelativeLayout content = new RelativeLayout(context);
		content.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (150 * density));
		content.setLayoutParams(params0);
		addView(content);
		
		// The title text and the title image share these params, so they fill the same slot.
		// bindItem keeps only one of them visible. The 240-unit right margin keeps the title clear
		// of the date block.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int) (58 * density));
		params1.rightMargin = (int) (240 * density);
		params1.topMargin = (int) (70 * density);
		params1.leftMargin = marginHor;
		
		titleText = new TextView(context);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 39.6f * density);
		titleText.setTextColor(0xFF18B4ED);
		titleText.setSingleLine();
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setLayoutParams(params1);
		content.addView(titleText);
		
		titleImage = new ImageView(context);
		titleImage.setScaleType(ScaleType.FIT_XY);
		titleImage.setLayoutParams(params1);
		content.addView(titleImage);
		int titleHeight = (int) (40 * density);
		weekdayText = new TextView(context);
		// This id is the anchor for monthText's ALIGN_LEFT and dayText's LEFT_OF rules below, so
		// it must stay set for those rules to resolve.
		weekdayText.setId(R.id.today_title_day);
		weekdayText.setGravity(Gravity.BOTTOM);
		weekdayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34f * density);
		weekdayText.setTextColor(0xFF666666);
		weekdayText.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, titleHeight);
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The weekday sits 80 units down and the month 30 units down, each 40 units high, so the
		// month is stacked above the weekday.
		params2.topMargin = (int) (80 * density);
		params2.rightMargin = marginHor;
		weekdayText.setLayoutParams(params2);
		content.addView(weekdayText);
		monthText = new TextView(context);
		monthText.setGravity(Gravity.TOP);
		monthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34f * density);
		monthText.setTextColor(0xFF666666);
		monthText.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, titleHeight);
		params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params4.topMargin = (int) (30 * density);
		params4.addRule(RelativeLayout.ALIGN_LEFT, R.id.today_title_day);
		params4.rightMargin = marginHor;
		monthText.setLayoutParams(params4);
		
		content.addView(monthText);
		dayText = new TextView(context);
		dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 104.6f * density);
		dayText.setTextColor(0xFF71D5FA);
		dayText.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int) (150 * density));
		// The large day number stands immediately left of the weekday and month column, 5 units
		// away, filling the full 150-unit row height.
		params3.addRule(RelativeLayout.LEFT_OF, R.id.today_title_day);
		params3.rightMargin = (int) (5 * density);
		dayText.setLayoutParams(params3);
		content.addView(dayText);
		
		View divide = new View(context);
		divide.setBackgroundColor(0xFFCCCCCC);
		// This is LinearLayout.LayoutParams, since the divider is added to this vertical layout.
		// It is a 2 px line inset by 20 units on each side.
		LayoutParams divideParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
		divideParams.rightMargin = marginHor;
		divideParams.leftMargin = marginHor;
		divide.setLayoutParams(divideParams);
		addView(divide);
	}

	public void bindItem(Lesson item, boolean showDate) {
		// Only the date-header marker index Integer.MIN_VALUE is shown. Other lessons hide this
		// view and leave its contents unchanged.
		if (item.getIndex() != Integer.MIN_VALUE) {
			setVisibility(View.GONE);
			return;
		}
		
		String titleImagePath = item.getSubtitle();
		// The subtitle is used as an image path only when it has a dot after the first character.
		// For example "head.png" has indexOf 4 and loads an image, while ".png" has indexOf 0 and
		// falls back to the title text.
		if (titleImagePath != null && !"".equals(titleImagePath) && titleImagePath.indexOf(".") > 0) {
			ImageLoader.displayImage(titleImagePath, titleImage, 0, false, true, 0f);
			titleText.setVisibility(View.GONE);
			titleImage.setVisibility(View.VISIBLE);
		}else{
			titleText.setText(item.getTitle());
			titleText.setVisibility(View.VISIBLE);
			titleImage.setVisibility(View.GONE);
		}
		
		// The spacer and band are toggled only after the date is set, and the whole view is made
		// visible last.
		setTime(item.getTimestamp());
		if(showDate){
			sectionDivider.setVisibility(View.VISIBLE);
			topSpacer.setVisibility(View.VISIBLE);
		}else{
			sectionDivider.setVisibility(View.GONE);
			topSpacer.setVisibility(View.GONE);
		}
		setVisibility(View.VISIBLE);
	}
	
	public void setTime(long time) {
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one
		// indexes this Sunday-first array. A Wednesday gives 4, then index 3.
		String[] titles = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		String[] months = new String[]{"一月","二月","三月","四月","五月","六月","七月","八月","九月","十月","十一月","十二月"};
		Date d = new Date(time);
		// Calendar.getInstance uses the device's default time zone and locale, so the shown day
		// follows local time for the given milliseconds.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if(dayOfWeek < 0) dayOfWeek = 0;
		weekdayText.setText(titles[dayOfWeek]);
		int month = calendar.get(Calendar.MONTH);
		if(month < 0) {
		}
		// Calendar.MONTH is zero-based, 0 to 11, matching the twelve entries here. MONTH 2 picks
		// the third name.
		monthText.setText(months[calendar.get(Calendar.MONTH)]);
		// Concatenating with "" turns the day-of-month int into the text shown.
		dayText.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
		
	}
}
