/*
 * Builds a screen listing the devices the account can log out of, shown when the account has
 * reached its device limit. showLogoutDevices rebuilds every child: a title bar, a prompt, one
 * button per device and a continue button at the bottom. Each child is placed with explicit
 * layout() coordinates scaled by the screen-width factor. Device buttons carry id 1 and the device
 * key as their tag; onClick starts a LogoutTask for that key behind a progress dialog, and
 * removeDeviceView later drops the button by the same tag.
 */
package com.dorvetra.park.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.TitleBarListener;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.util.HashMap;

public class LogoutDeviceView extends XbLayout implements View.OnClickListener{
	/**
	 * Receives onDone from the continue button; while it is null, onClick ignores every click.
	 */
	public Callback listener = null;
	LogoutHandler presenter = new LogoutHandler(this);

	public LogoutDeviceView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Set by each constructor and used to build the prompt, the buttons and the progress dialog.
	 */
	Context context;

	public LogoutDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public LogoutDeviceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Removes only the first child whose tag equals orid, then returns, so the loop never reads a
	 * shifted index. A null or empty orid, or one with no match, leaves the view unchanged.
	 */
	public void removeDeviceView(String orid) {
		if (orid != null && !orid.equals("")) {
			int c = getChildCount();
			if (c > 0) {
				for (int i = 0; i < c; i++) {
					View v = getChildAt(i);
					if (orid.equals(v.getTag())) {
						this.removeViewAt(i);
						return;
					}
				}
			}
		}
	}

	/**
	 * Clears all earlier children first, so calling this again replaces the screen rather than
	 * appending to it. An empty map still yields the title, the prompt and the continue button.
	 */
	public void showLogoutDevices(HashMap<String, String> devs, TitleBarListener titleListener, Activity contextAct) {
		this.removeAllViews();
		TitleBar titleBar = new TitleBar(contextAct, titleListener);
		titleBar.setTitle("绑定设备达到上限");
		titleBar.setBackgroundColor(0xff19b3ee);
		titleBar.layout(0, 0, AppManager.getScreenWidth(contextAct), TitleBar.barHeight);
		this.addView(titleBar);

		float WidthScale = AppManager.getWidthScale(contextAct);
		int itemH = Math.round(100f * WidthScale);
		int leftMargin = Math.round(20 * WidthScale);
		int gap = Math.round(20 * WidthScale);
		int top = TitleBar.barHeight;
		int right = AppManager.getScreenWidth(contextAct) - leftMargin;
		int padding = Math.round(20 * WidthScale);
		float lineH = 46f * WidthScale;
		String text = "亲，您登录的账号已经达到绑定设备上限啦，请您注销其他设备上的账号哦~。以下是您可注销的设备：";
		int textLen = text.length();
		int screenWidth = AppManager.getScreenWidth(contextAct);
		// estimated number of lines, one font size of width per character
		float lineNum = lineH * textLen / screenWidth;
		// The line estimate is rounded up and one spare line is added. Example: lineH 46, textLen
		// 50, screenWidth 1080 gives 2.13, so 4.13 lines × 46 ≈ 190; adding top and gap/2 (10)
		// makes bottom ≈ top + 199. A whole-number estimate such as 2.0 gets one spare line,
		// giving 3.
		int bottom = (int) ((lineNum > (int) lineNum ? lineNum + 2f : lineNum + 1f) * 46f * WidthScale + top
				+ gap / 2);
		TextView prompt = new TextView(context);
		prompt.setText(
				"亲，您登录的账号已经达到绑定设备上限啦，请您注销其他设备上的账号哦~。以下是您可注销的设备：");
		// The prompt spans the screen width minus leftMargin on each side, matching the device
		// buttons below.
		prompt.setWidth(right - leftMargin);
		prompt.setHeight(bottom - top);
		prompt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		prompt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		prompt.setTextColor(0xff666666);
		prompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46f * WidthScale);
		prompt.layout(leftMargin, top, right, bottom);
		this.addView(prompt);

		Resources res = this.context.getResources();
		// HashMap iteration order is unspecified, so the order of the device buttons can differ
		// between calls.
		for (String d : devs.keySet()) {
			// The first button sits one gap below the prompt; each later button sits one gap below
			// the previous button's bottom.
			top = bottom + gap;
			bottom = top + itemH;
			StyledButtonView devView = new StyledButtonView(this.context);
			devView.setOnClickListener(this);
			// Id 1 marks a device button for onClick. The tag holds the map key, which onClick
			// passes to LogoutTask and removeDeviceView matches on.
			devView.setId(1);
			devView.setTag(d);
			devView.text = devs.get(d);
			devView.textSize = 46f * WidthScale;
			devView.textColor = 0xff666666;
			devView.subText = "注销";
			devView.subTextColor = 0xff5abbf6;
			devView.subTextSize = 36f * WidthScale;
			devView.icon = AppManager.decodeResource(res, R.drawable.user_account);
			devView.backgroundColor = 0xffffffff;
			devView.cornerRadius = 10f;
			devView.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			devView.showArrow(0xff9a9a9a, Math.round(26f * WidthScale), Math.round(48f * WidthScale), 1);
			devView.setBorder(Color.GRAY, 1, 1, 1, 1);
			int p = padding;
			devView.padding = p;
			devView.setHilighted(0xffd5d5d5);
			devView.layout(leftMargin, top, right, bottom);
			this.addView(devView);
		}
		
		// The continue button is pinned one gap above the screen bottom, whatever the number of
		// device rows above it.
		top = AppManager.getScreenHeight(contextAct) - itemH - gap;
		bottom = top + itemH;
		StyledButtonView btnDone = new StyledButtonView(this.context);
		btnDone.setOnClickListener(this);
		btnDone.setId(2);
		btnDone.cornerRadius = 10f;
		btnDone.text = "继续登录";
		btnDone.textSize = 46f * WidthScale;
		btnDone.textColor = 0xffffffff;
		btnDone.subText = null;
		btnDone.backgroundColor = 0xff6cd047;
		btnDone.gravity = Gravity.CENTER;
		btnDone.setBorder(0, 1, 1, 1, 1);
		btnDone.padding = 0;
		btnDone.setHilighted(0xff0066cc);
		btnDone.layout(leftMargin, top, right, bottom);
		this.addView(btnDone);
	}
	@Override
	public void onClick(View v) {
		if(listener!=null){
			 // The progress dialog is not cancelable and is handed to LogoutTask together with the
			 // orid. The task runs on AppHost.executor rather than the UI thread.
			 if (v.getId() == 1) {
				String orid = (String) v.getTag();
				ProgressDialog progressDialog = new ProgressDialog(this.context);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("正在注销...");
				progressDialog.show();
				AppHost.executor.execute(new LogoutTask(this, orid, progressDialog));
			}
			 else if (v.getId() == 2) {
				listener.onDone();
			}
		}
	}
}
