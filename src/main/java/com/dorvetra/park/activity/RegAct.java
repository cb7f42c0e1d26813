/*
 * Builds a form of five labelled input rows and a submit button in code, each placed by absolute
 * pixels scaled from the screen width. A tap on submit checks the fields in a fixed order, fills a
 * UserInfo and runs RegisterTask on the shared executor behind a progress dialog. statHandler,
 * created on the main thread with the activity, turns the task's answer into a toast and, on
 * success, closes the form, first opening the account page when asked to.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.a.a.util.EmojiUtils;

import com.baidu.mobstat.StatService;
import com.dorvetra.data.UserInfo;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AppUtil;

/**
 * Registration: account name, password, e-mail, phone and an optional inviter id are sent to
 * register.do by RegisterTask, with the baby's birthday and gender already kept on this device.
 * After a successful registration the account page opens when LoginAct was asked for it.
 */
public class RegAct extends BaseActivity implements View.OnClickListener {

	/**
	 * Created in onCreate; read only when submit is tapped.
	 */
	private EditText nameInput, passwordInput, emailInput, phoneInput, inviterInput;
	/**
	 * From the RegAct_TOACCOUNTMANAGERACT extra; stays false when the intent has no extras.
	 */
	private boolean toAccountManager = false;

	/** RegisterTask's answer: what 200 with the ApiResponse, -1 when the server was not reached. */
	final Handler statHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The cast comes before the what check, but the response is read only on the 200
			// branch, so a failure message need not carry one.
			ApiResponse response = (ApiResponse) msg.obj;
			if (msg.what != 200) {
				Toast.makeText(RegAct.this, "由于网络原因未能注册成功，请稍后再试！", Toast.LENGTH_SHORT).show();
			} else if (response.getResult() == 0) {
				// Result 0 counts as success; the extra is shown only when it is a String,
				// otherwise a fixed success text.
				Object prompt = response.getExtra();
				Toast.makeText(RegAct.this, prompt instanceof String ? (String) prompt : "注册成功", Toast.LENGTH_SHORT).show();
				if (toAccountManager)
					startActivity(new Intent(RegAct.this, AccountManagerAct.class));
				// Finished after starting AccountManagerAct, so back from the account page does
				// not return to the form.
				finish();
			} else {
				// Any other result keeps the form open with the server's message, so the user can
				// correct it and submit again.
				Toast.makeText(RegAct.this, response.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public String getPageTitle() {
		return "注册";
	}

	@Override
	public void onClick(View view) {
		// The keyboard is hidden for any click, before the id check.
		AppManager.hideKeyboard(this);
		// Only the submit button, given id 4 in onCreate, goes on.
		if (view.getId() != 4)
			return;
		String name = nameInput.getText().toString();
		String password = passwordInput.getText().toString();
		String email = emailInput.getText().toString();
		String phone = phoneInput.getText().toString();
		String inviter = inviterInput.getText().toString();
		String error = null;
		// The checks stop at the first failure and only that one is shown; a 1-character name with
		// a 3-character password reports only the account error. Lengths count UTF-16 chars.
		// E-mail and phone may be left empty; only non-empty ones are checked.
		if (name.length() < 2 || name.length() > 20)
			error = "请输入正确的账号：长度为2~20个汉字或字母";
		else if (name.contains("@"))
			error = "账号中不能包含@字符";
		else if (!AppUtil.isValidUsername(name))
			error = "账号只能包含数字、字母、汉字、_";
		else if (password.length() < 6 || password.length() > 12)
			error = "请输入正确的密码（6~12位任意字符）";
		else if (email.length() > 0 && !AppUtil.isEmail(email))
			error = "请输入正确的电子邮箱地址";
		else if (phone.length() > 0 && !AppUtil.isPhoneNumber(phone))
			error = "请输入正确的手机号";
		if (error != null) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			return;
		}
		UserInfo info = new UserInfo();
		info.account = name;
		// pwd gets the value md5Hex derives from the password, not the typed text.
		info.pwd = EmojiUtils.md5Hex(password);
		info.email = email;
		info.mdn = phone;
		// 0L is the default handed to parseLong for the optional inviter field.
		info.inviter = EmojiUtils.parseLong(inviter, 0L);
		// With no account on this device, birthday and gender keep UserInfo's defaults.
		if (AppManager.account != null) {
			info.birthday = AppManager.account.birthday;
			info.gender = AppManager.account.gender;
		}
		ProgressDialog dialog = new ProgressDialog(this);
		// Not cancelable, so the back key cannot close it while the request is pending.
		dialog.setCancelable(false);
		dialog.setMessage("正在注册...");
		dialog.show();
		// The network call runs off the UI thread; its answer comes back through statHandler.
		AppHost.executor.execute(new RegisterTask(this, info, dialog));
	}

	/**
	 * Copies the template label for one row, spanning it across the full row width, and lays an
	 * EditText over it from labelRight to the right edge minus the label padding. top and bottom
	 * are absolute pixels in the XbLayout.
	 */
	private EditText addRow(XbLayout layout, StyledButtonView label, String text, int top, int bottom, int labelRight, int right, int inputType) {
		StyledButtonView row = label.copyView();
		row.text = text;
		row.layout(label.getLeft(), top, right, bottom);
		layout.addView(row);
		EditText input = new EditText(this);
		input.setTextSize(TypedValue.COMPLEX_UNIT_PX, label.textSize);
		input.setTextColor(0xff5abbf6);
		input.setInputType(inputType);
		input.setSingleLine();
		input.setGravity(Gravity.CENTER_VERTICAL);
		// Resource 0 removes the EditText's own background so the row's border and fill show
		// through.
		input.setBackgroundResource(0);
		input.layout(labelRight, top, right - label.padding, bottom);
		layout.addView(input);
		return input;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			toAccountManager = extras.getBoolean("com.dorvetra.park.activity.RegAct_TOACCOUNTMANAGERACT");
		int screenWidth = AppManager.getScreenWidth(this);
		XbLayout layout = new XbLayout(this);
		layout.setBackgroundColor(0xFFF5F5F5);
		TitleBar titleBar = new TitleBar(this, null);
		titleBar.title = "注册";
		titleBar.setBackgroundColor(0xFF19B3EE);
		titleBar.layout(0, 0, screenWidth, TitleBar.barHeight);
		layout.addView(titleBar);
		float scale = AppManager.getWidthScale(this);
		int itemHeight = Math.round(100 * scale);
		int margin = Math.round(20 * scale);
		int left = margin;
		int right = screenWidth - margin;
		// Rows start one margin below the title bar.
		int top = TitleBar.barHeight + margin;
		StyledButtonView label = new StyledButtonView(this);
		label.textSize = 46.0f * scale;
		label.textColor = 0xff666666;
		label.backgroundColor = 0xffffffff;
		label.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		label.setBorder(Color.GRAY, 1, 4, 1, 1);
		label.padding = Math.round(20 * scale);
		label.layout(left, top, right, top + itemHeight);
		// Room for a label of three characters, each taken as textSize wide, plus padding on both
		// sides. At scale 1: 20 * 2 + 20 + round(46 * 3) = 198, so every input starts at x = 198.
		int labelRight = label.padding * 2 + left + Math.round(label.textSize * 3);
		nameInput = addRow(layout, label, "账号", top, top + itemHeight, labelRight, right, InputType.TYPE_CLASS_TEXT);
		top += itemHeight;
		passwordInput = addRow(layout, label, "密码", top, top + itemHeight, labelRight, right, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		top += itemHeight;
		emailInput = addRow(layout, label, "邮箱", top, top + itemHeight, labelRight, right, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		top += itemHeight;
		phoneInput = addRow(layout, label, "手机", top, top + itemHeight, labelRight, right, InputType.TYPE_CLASS_PHONE);
		top += itemHeight;
		inviterInput = addRow(layout, label, "邀请人", top, top + itemHeight, labelRight, right, InputType.TYPE_CLASS_NUMBER);
		// Moves past the inviter row plus a gap of two margins. At scale 1 the inviter row ends at
		// barHeight + 520 and the button starts at barHeight + 560.
		top += 2 * margin + itemHeight;
		StyledButtonView submit = label.copyView();
		submit.setOnClickListener(this);
		// The id that onClick checks for.
		submit.setId(4);
		submit.cornerRadius = 10.0f;
		submit.text = "注册";
		submit.textColor = 0xffffffff;
		submit.backgroundColor = 0xff6cd047;
		submit.gravity = Gravity.CENTER;
		submit.setBorder(0, 1, 1, 1, 1);
		submit.padding = 0;
		submit.setHilighted(-16750900);
		submit.layout(left, top, right, top + itemHeight);
		layout.addView(submit);
		setContentView(layout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back only closes the form; no result is set for the caller.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
