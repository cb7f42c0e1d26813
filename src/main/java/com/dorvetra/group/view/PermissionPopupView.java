/*
 * Builds, entirely in code, a picker with three options over a translucent dark backdrop and
 * reports the choice as an index from 0 to 2. All sizes are design units multiplied by
 * uniformScale and applied as raw pixels. Option rows carry ids 1300 to 1302 and go through
 * PermissionOptionClickListener to selectOption, which keeps the radio images and selectedIndex in
 * step. show marks the current value and reveals the popup; onClick then decides by view id
 * whether to report selectedIndex, ignore the tap or just hide.
 */
package com.dorvetra.group.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.XbLayout;

public class PermissionPopupView extends LinearLayout implements View.OnClickListener {

	/**
	 * Called only from the confirm button; when null, confirming simply hides the popup.
	 */
	private OnPermissionOptionSelectedListener listener;

	private ImageView option1Radio;
	private ImageView option2Radio;
	private ImageView option3Radio;

	/**
	 * Zero-based index of the marked option; it is 0 until selectOption runs, even though no radio
	 * image is marked before the first show.
	 */
	private int selectedIndex = 0;
	/**
	 * One listener shared by all three rows, since it reads the tapped row's id to decide which
	 * option to mark.
	 */
	private OnClickListener optionClickListener = new PermissionOptionClickListener(this);

	public PermissionPopupView(Context context, float uniformScale, OnPermissionOptionSelectedListener listener) {
		super(context);
		// Sizes below use COMPLEX_UNIT_PX, so the scale is the only conversion: with uniformScale
		// 1.5 this 40-unit title becomes 60 px.
		int TextSize = 40;

		this.listener = listener;
		setBackgroundColor(0x4C000000);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		// The backdrop has no id set, so a tap on it reaches onClick as neither 1303 nor 1304 and
		// closes the popup.
		setOnClickListener(this);

		float density = uniformScale;

		// Dialog body; its id keeps taps inside it from closing the popup
		LinearLayout layout = new LinearLayout(context);
		layout.setId(1304);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xFFFFFFFF);
		layout.setOnClickListener(this);

		// The body is 695 units wide; the button positions further down are measured against this
		// width.
		LinearLayout.LayoutParams layoutlp = new LinearLayout.LayoutParams((int) (695 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutlp);
		addView(layout);

		TextView titleTextLayout = new TextView(context);
		titleTextLayout.setTextColor(0xFF333333);
		titleTextLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX,  TextSize * density);
		titleTextLayout.setGravity(Gravity.CENTER);
		titleTextLayout.setText("设置回复阅读权限");
		LinearLayout.LayoutParams TitleTextLayoutlp = new LinearLayout.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT, (int) (74 * density));
		titleTextLayout.setLayoutParams(TitleTextLayoutlp);
		layout.addView(titleTextLayout);
		// One-pixel light grey divider under the title, inset 18 units on each side.
		View fenge = new View(context);
		fenge.setBackgroundColor(Color.LTGRAY);
		LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		flp.leftMargin = flp.rightMargin = (int) (18 * density);
		fenge.setLayoutParams(flp);
		layout.addView(fenge);
		int SelectedIcon = (int) (36 * density);
		float SelectedTextSize = 36 * density;
		int SelectedTextLeftMargin = (int) (5 * density);

		// Option rows use ids 1300..1302; the selected index is the offset from 1300
		LinearLayout rlOption1 = new LinearLayout(context);
		rlOption1.setId(1300);
		rlOption1.setOnClickListener(optionClickListener);
		rlOption1.setPadding((int) (35 * density), 0, 0, 0);
		rlOption1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		rlOption1.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rlOption1lp = new LinearLayout.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT, (int) (78 * density));
		// Only the first row gets a top margin and only the third a bottom margin, spacing the
		// group as a whole inside the body.
		rlOption1lp.topMargin = (int) (10 * density);
		rlOption1.setLayoutParams(rlOption1lp);
		layout.addView(rlOption1);

		option1Radio = new ImageView(context);
		option1Radio.setScaleType(ScaleType.FIT_XY);
		// Each radio uses the same selector drawable, so its look follows the setSelected calls
		// made in selectOption.
		option1Radio.setImageResource(R.drawable.group_radio_selector);
		LinearLayout.LayoutParams Option1Radiolp = new LinearLayout.LayoutParams(
		                SelectedIcon, SelectedIcon);
		option1Radio.setLayoutParams(Option1Radiolp);
		rlOption1.addView(option1Radio);

		TextView Option1Text = new TextView(context);
		Option1Text.setTextColor(0xFF666666);
		Option1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, SelectedTextSize);
		Option1Text.setText("完全开放");
		LinearLayout.LayoutParams Option1Textlp = new LinearLayout.LayoutParams(
		                ViewGroup.LayoutParams.WRAP_CONTENT,
		                ViewGroup.LayoutParams.WRAP_CONTENT);
		Option1Textlp.leftMargin = SelectedTextLeftMargin;
		Option1Text.setLayoutParams(Option1Textlp);
		rlOption1.addView(Option1Text);

		LinearLayout rlOption2 = new LinearLayout(context);
		rlOption2.setId(1301);
		rlOption2.setOnClickListener(optionClickListener);
		rlOption2.setPadding((int) (35 * density), 0, 0, 0);
		rlOption2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		rlOption2.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rlOption2Regionlp = new LinearLayout.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT, (int) (78 * density));
		rlOption2.setLayoutParams(rlOption2Regionlp);
		layout.addView(rlOption2);

		option2Radio = new ImageView(context);
		option2Radio.setScaleType(ScaleType.FIT_XY);
		option2Radio.setImageResource(R.drawable.group_radio_selector);
		LinearLayout.LayoutParams Option2Radiolp = new LinearLayout.LayoutParams(
		                SelectedIcon, SelectedIcon);
		option2Radio.setLayoutParams(Option2Radiolp);
		rlOption2.addView(option2Radio);

		TextView Option2Text = new TextView(context);
		Option2Text.setTextColor(0xFF666666);
		Option2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, SelectedTextSize);
		Option2Text.setText("允许发言，但只有我能看到");
		LinearLayout.LayoutParams Option2Textlp = new LinearLayout.LayoutParams(
		                ViewGroup.LayoutParams.WRAP_CONTENT,
		                ViewGroup.LayoutParams.WRAP_CONTENT);
		Option2Textlp.leftMargin = SelectedTextLeftMargin;
		Option2Text.setLayoutParams(Option2Textlp);
		rlOption2.addView(Option2Text);

		LinearLayout rlOption3 = new LinearLayout(context);
		rlOption3.setId(1302);
		rlOption3.setOnClickListener(optionClickListener);
		rlOption3.setPadding((int) (35 * density), 0, 0, 0);
		rlOption3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		rlOption3.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rlOption3lp = new LinearLayout.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT, (int) (78 * density));
		rlOption3lp.bottomMargin = (int) (20 * density);
		rlOption3.setLayoutParams(rlOption3lp);
		layout.addView(rlOption3);

		option3Radio = new ImageView(context);
		option3Radio.setScaleType(ScaleType.FIT_XY);
		option3Radio.setImageResource(R.drawable.group_radio_selector);
		LinearLayout.LayoutParams Option3Radiolp = new LinearLayout.LayoutParams(
		                SelectedIcon, SelectedIcon);
		option3Radio.setLayoutParams(Option3Radiolp);
		rlOption3.addView(option3Radio);

		TextView Option3Text = new TextView(context);
		Option3Text.setTextColor(0xFF666666);
		Option3Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, SelectedTextSize);
		Option3Text.setText("不允许发言");
		LinearLayout.LayoutParams Option3Textlp = new LinearLayout.LayoutParams(
		                ViewGroup.LayoutParams.WRAP_CONTENT,
		                ViewGroup.LayoutParams.WRAP_CONTENT);
		Option3Textlp.leftMargin = SelectedTextLeftMargin;
		Option3Text.setLayoutParams(Option3Textlp);
		rlOption3.addView(Option3Text);

		// Button bar 115 units tall; the two buttons inside are placed by explicit layout() calls
		// in coordinates relative to this bar, not by layout params.
		XbLayout xl = new XbLayout(context);
		xl.setBackgroundColor(0xFFEAEAEA);
		LinearLayout.LayoutParams xllp = new LinearLayout.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT, (int) (115 * density));
		xl.setLayoutParams(xllp);
		layout.addView(xl);

		int top, left, width, height;
		width = (int) (230 * density);
		height = (int) (80 * density);
		top = (int) (16 * density);
		left = (int) (50 * density);

		StyledButtonView btCancel = new StyledButtonView(context);
		btCancel.backgroundColor = 0xFFC5C5C5;
		btCancel.setOnClickListener(this);
		btCancel.cornerRadius = 10;
		btCancel.text = "取消";
		btCancel.gravity = Gravity.CENTER;
		btCancel.textSize = 39 * density;
		btCancel.textColor = Color.WHITE;
		btCancel.setHilighted(0xFFAAAAAA);
		// The cancel button gets no id, so onClick handles it like the backdrop and only hides.
		btCancel.layout(left, top, left + width, top + height);
		xl.addView(btCancel);

		// Right-aligns the confirm button with the same 50-unit inset used on the left: at scale 1
		// cancel spans 50 to 280 and confirm 415 to 645 in the 695-wide body.
		left = (int) (645 * density) - width;
		StyledButtonView btOK = new StyledButtonView(context);
		// 1303 is the id onClick checks before reporting the selection.
		btOK.setId(1303);
		btOK.text = "确定";
		btOK.backgroundColor = 0xFF3CA0EC;
		btOK.setOnClickListener(this);
		btOK.cornerRadius = 10;
		btOK.gravity = Gravity.CENTER;
		btOK.textSize = 39 * density;
		btOK.textColor = Color.WHITE;
		btOK.setHilighted(0xFFAAAAAA);
		btOK.layout(left, top, left + width, top + height);
		xl.addView(btOK);
	}

	/**
	 * Marks exactly one radio for ids 1300, 1301 or 1302 and stores the id minus 1300; any other
	 * id leaves the radios and selectedIndex as they were.
	 */
	final void selectOption(int id) {
		if (id == 1300) {
			option1Radio.setSelected(true);
			option2Radio.setSelected(false);
			option3Radio.setSelected(false);
			selectedIndex = id - 1300;
		} else if (id == 1301) {
			option1Radio.setSelected(false);
			option2Radio.setSelected(true);
			option3Radio.setSelected(false);
			selectedIndex = id - 1300;
		} else if (id == 1302) {
			option1Radio.setSelected(false);
			option2Radio.setSelected(false);
			option3Radio.setSelected(true);
			selectedIndex = id - 1300;
		}
	}

	/**
	 * Expects a value from 0 to 2: show(2) marks the third row and sets selectedIndex to 2, while
	 * a value outside that range keeps the previous selection but still shows the popup.
	 */
	public void show(int selectedPermission) {
		selectOption(selectedPermission + 1300);
		setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true only when the popup was visible and this call hid it, and false when it was
	 * already hidden.
	 */
	public boolean hide() {
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == 1303) {
			if (listener != null) {
				// The listener runs before the popup hides and receives the index as last marked
				// by selectOption.
				listener.onOptionSelected(selectedIndex);
			}
			setVisibility(View.GONE);
		} else if (id != 1304) {
			setVisibility(View.GONE);
		}
	}

}
