/*
 * Builds the invite-code screen on white: a banner image, a prompt, a numeric input, a submit
 * image and footer text, stacked by fixed top margins on a scaled design grid. The input and
 * callback are package-visible, so InviteSubmitListener can read the text and pass a valid code to
 * the InviteCallback given here.
 */
package com.dorvetra.ecloud.course;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;

public class InviteView extends RelativeLayout {
	EditText inviteCodeInput;
	InviteCallback callback;
	private ImageView submitButton;
	public InviteView(Context context, InviteCallback callback, float scale) {
		super(context);
		this.setBackgroundColor(0xffffffff);
		this.callback = callback;
		// 20-unit side margins inset the prompt, input and footer; the banner and button are
		// centred instead.
		int pad = (int)(20*scale);
		//提示图片
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ScaleType.FIT_XY);
		LayoutParams layoutParams = new LayoutParams((int)(737*scale), (int)(134*scale));
		// Top margins of 38, 236, 313, 452 and 636 units place each child by scale alone,
		// independent of the others; at scale 0.5 the input sits 156 px down.
		layoutParams.topMargin = (int)(38*scale);
		layoutParams.addRule(CENTER_HORIZONTAL);
		imageView.setLayoutParams(layoutParams);
		imageView.setImageResource(R.drawable.ecloud_invite_img);
		this.addView(imageView);
		
		//请输入邀请码开启课程
		TextView tv2 = new TextView(context);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48*scale);
		tv2.setTextColor(0xff333333);
		tv2.setText("请输入邀请码开启课程");
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = pad;
		layoutParams.rightMargin = pad;
		layoutParams.topMargin = (int)(236*scale);
		tv2.setLayoutParams(layoutParams);
		this.addView(tv2);
		
		//输入框
		inviteCodeInput = new EditText(context);
		inviteCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,48*scale);
		inviteCodeInput.setTextColor(0xff46affe);
		inviteCodeInput.setBackgroundColor(0xffdfdfdf);
		inviteCodeInput.setHint("请输入8位邀请码");
		// The number input type brings up a digit keyboard; the eight-character check still
		// happens in InviteSubmitListener.
		inviteCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(100*scale));
		layoutParams.leftMargin = pad;
		layoutParams.rightMargin = pad;
		layoutParams.topMargin = (int)(313*scale);
		inviteCodeInput.setLayoutParams(layoutParams);
		this.addView(inviteCodeInput);
		
		//确认输入按钮
		submitButton = new ImageView(context);
		submitButton.setScaleType(ScaleType.FIT_XY);
		submitButton.setImageResource(R.drawable.ecloud_invite_btn_selector);
		// The listener is created with this view, so it reads inviteCodeInput and callback at tap
		// time.
		submitButton.setOnClickListener(new InviteSubmitListener(this));
		layoutParams = new LayoutParams((int)(371*scale),(int)(82*scale));
		layoutParams.topMargin = (int)(452*scale);
		layoutParams.addRule(CENTER_HORIZONTAL);
		submitButton.setLayoutParams(layoutParams);
		this.addView(submitButton);
		
		//底部文字
		TextView tv3 = new TextView(context);
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*scale);
		tv3.setTextColor(0xff666666);
		tv3.setText("☆本课程由示例学堂和示例伙伴联合打造\n\n☆请与孩子所在幼儿园联系获取邀请码\n\n☆全国统一客服热线：400 000 0000");
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = (int)(636*scale);
		layoutParams.leftMargin = pad;
		layoutParams.rightMargin = pad;
		tv3.setLayoutParams(layoutParams);
		this.addView(tv3);
	}

}
