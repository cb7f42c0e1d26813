/*
 * Builds the account management screen by hand: a title bar and a column of StyledButtonView rows
 * placed with absolute layout calls and filled from the static AppManager.account. Tapping an
 * editable row starts AccountEditAct under request code 1, with the row id as the edit type.
 * onActivityResult then reads the returned result code, which matches those ids, and refreshes
 * only that row from AppManager.account. The logout button (id 100) instead runs an
 * AccountDeleteTask on AppHost.executor behind a modal progress dialog.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.data.UserInfo;
import com.dorvetra.huiben.R;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AppHost;

public class AccountManagerAct extends BaseActivity implements View.OnClickListener {
	final AccountManagerHandler rowBuilder = new AccountManagerHandler(this);
	private StyledButtonView emailRow;
	private StyledButtonView inviterRow;
	private StyledButtonView nicknameRow;
	private StyledButtonView passwordRow;
	private StyledButtonView phoneRow;
	
	/**
	 * BaseActivity.getPageName returns this value, so it is the page name reported to PageTracker
	 * on pause and resume.
	 */
	public String getPageTitle(){
		return "我的-账号管理";
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled, because that is the code onClick uses for
		// AccountEditAct; a result code of 0 (Activity.RESULT_CANCELED) leaves every row
		// unchanged.
		if (requestCode != 1 || resultCode == 0) {
			return;
		}
		
		UserInfo account = AppManager.account;
		// Result codes equal the row ids sent as the edit type, so each case redraws just the
		// edited row from the updated account.
		switch (resultCode) {
		case 1:
			this.nicknameRow.subText = account.getDisplayName();
			this.nicknameRow.invalidate();
			AppManager.needRefresh=true;
			break;
		case 2:
			this.emailRow.subText = account.email;
			this.emailRow.invalidate();
			break;
		case 3:
			this.phoneRow.subText = account.mdn;
			this.phoneRow.invalidate();
			break;
		// Code 5 comes from the lower row as it is built when hasAccount() is false. Afterwards
		// the top row shows the account name, and the lower row becomes id 4, so the next tap
		// opens edit type 4.
		case 5:
			this.nicknameRow.subText = account.account;
			AppManager.needRefresh=true;
			this.nicknameRow.invalidate();
			this.passwordRow.setId(4);
			this.passwordRow.text = "修改密码";
			break;
		case 6:
			// View.setOnClickListener marks a view clickable even when given null, so
			// setClickable(false) has to come after it to leave the row read-only.
			this.inviterRow.setOnClickListener(null);
			this.inviterRow.setClickable(false);
			this.inviterRow.hideArrow();
			this.inviterRow.text = "邀请人";
			String iname=UserInfo.userTypeLabel(account.inviterName);
			this.inviterRow.subText = iname + '(' + account.inviter
					+ ')';
			this.inviterRow.invalidate();
			break;
		default:
			return;
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View view) {
		// Id 100 is the logout button; every other clickable row id is forwarded unchanged as the
		// edit type.
		int id = view.getId();
		if (id == 100) {
			final ProgressDialog dialog = new ProgressDialog(this);
			// The user cannot dismiss the dialog; it is handed, with this activity, to the task
			// run on AppHost.executor.
			dialog.setCancelable(false);
			dialog.setMessage( "正在退出登录...");
			dialog.show();
			AppHost.executor.execute(new AccountDeleteTask(this, dialog));
		}else{
			Intent intent = new Intent(this, AccountEditAct.class);
			intent.putExtra("com.dorvetra.intent.edittype", id);
			startActivityForResult(intent, 1);
			// This runs after startActivityForResult, so it replaces the zero transition
			// BaseActivity has just set because skipStartAnim is true.
			this.overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.getInstanceFor(getApplicationContext());
		UserInfo account = AppManager.account;
		int screenWidth = AppManager.getScreenWidth(this);
		XbLayout layout = new XbLayout(this);
		layout.setBackgroundColor(Color.rgb(245, 245, 245));
		layout.setScrollContainer(true);
		layout.setVerticalScrollBarEnabled(true);
		TitleBar titleBar = new TitleBar(this, null);
		titleBar.title = "账号管理";
		titleBar.backgroundColor = Color.rgb(25, 179, 238);
		titleBar.layout(0, 0, screenWidth, TitleBar.barHeight);
		layout.addView(titleBar);
		// All sizes scale with screen width. With a width scale of 1.5, rows are 150 px high,
		// margin and padding are 30 px, and the first row's top is TitleBar.barHeight + 30.
		float widthScale = AppManager.getWidthScale(this);
		int buttonHeight = Math.round(100.0F * widthScale);
		int margin = Math.round(20.0F * widthScale);
		int top = TitleBar.barHeight + margin;
		int right = screenWidth - margin;
		int padding = Math.round(20.0F * widthScale);
		Resources resources = getResources();
		this.nicknameRow = new StyledButtonView(this);
		this.nicknameRow.setOnClickListener(this);
		this.nicknameRow.setId(1);
		this.nicknameRow.textSize = 46.0F * widthScale;
		this.nicknameRow.textColor = -10066330;
		this.nicknameRow.subText = account.getDisplayName();
		this.nicknameRow.subTextColor = -10830858;
		this.nicknameRow.subTextSize = 36.0F * widthScale;
		this.nicknameRow.backgroundColor = Color.WHITE;
		this.nicknameRow.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		this.nicknameRow.setBorder(Color.GRAY, 1, 1, 1, 0);
		this.nicknameRow.padding = padding;
		this.nicknameRow.setHilighted(-2763307);
		// When hasAccount() is false the row gets another label and no edit icon.
		// setClickable(false) follows the listener call because that call makes the view
		// clickable.
		if (account.hasAccount()) {
			this.nicknameRow.text = "昵称";
			this.nicknameRow.rightImage = AppManager.decodeResource(resources,
					R.drawable.user_edit);
		} else {
			this.nicknameRow.text = "账号";
			this.nicknameRow.setClickable(false);
		}
		this.nicknameRow.layout(margin, top, right, top + buttonHeight);
		layout.addView(this.nicknameRow);
		// Each later row is a copyView of an earlier one, with only the differing fields
		// overwritten. The first four rows touch, since top grows by exactly buttonHeight.
		StyledButtonView starIdRow = this.nicknameRow.copyView();
		starIdRow.text = "星宝ID";
		starIdRow.subText = String.valueOf(account.getUid());
		starIdRow.setBorder(Color.GRAY, 1, 4, 1, 0);
		starIdRow.setClickable(false);
		this.nicknameRow.setGroup(true, starIdRow);
		starIdRow.rightImage = null;
		top += buttonHeight;
		starIdRow.layout(margin, top, right, top + buttonHeight);
		layout.addView(starIdRow);
		this.emailRow = starIdRow.copyView();
		this.emailRow.setOnClickListener(this);
		this.emailRow.setId(2);
		this.emailRow.text = "邮箱";
		this.emailRow.subText = account.email == null ? "未设置" : account.email;
		this.emailRow.subTextColor = -10830858;
		// The edit icon bitmap is shared when the first row already decoded it, and decoded here
		// only otherwise.
		if (this.nicknameRow.rightImage == null) {
			this.emailRow.rightImage = AppManager.decodeResource(resources,
					R.drawable.user_edit);
		} else {
			this.emailRow.rightImage = this.nicknameRow.rightImage;
		}
		this.emailRow.setHilighted(-2763307);
		top += buttonHeight;
		this.emailRow.layout(margin, top, right, top + buttonHeight);
		layout.addView(this.emailRow);
		this.phoneRow = this.emailRow.copyView();
		this.emailRow.setGroup(true, this.phoneRow);
		this.phoneRow.setOnClickListener(this);
		this.phoneRow.setId(3);
		this.phoneRow.text = "手机";
		this.phoneRow.subText = account.mdn == null ? "未设置" : account.mdn;
		this.phoneRow.setBorder(Color.GRAY, 1, 4, 1, 1);
		this.phoneRow.setGroup(true, null);
		top += buttonHeight;
		this.phoneRow.layout(margin, top, right, top + buttonHeight);
		layout.addView(this.phoneRow);
		top += buttonHeight + margin;
		this.passwordRow = this.nicknameRow.copyView();
		this.passwordRow.setOnClickListener(this);
		// Id 4 or 5 becomes the edit type; a result of 5 later turns this row into id 4.
		if (account.hasAccount()) {
			this.passwordRow.setId(4);
			this.passwordRow.text = "修改密码";
		} else {
			this.passwordRow.text = "完善信息";
			this.passwordRow.setId(5);
		}
		this.passwordRow.subText = null;
		this.passwordRow.rightImage = null;
		this.passwordRow.setHilighted(-2763307);
		int dpn = Math.round(26.0F * widthScale);
		int dpm = Math.round(48.0F * widthScale);
		this.passwordRow.showArrow(-6645094, dpn, dpm, 1);
		this.passwordRow.setBorder(Color.GRAY, 1, 1, 1, 1);
		this.passwordRow.layout(margin, top, right, top + buttonHeight);
		layout.addView(this.passwordRow);
		top += buttonHeight + margin;
		this.inviterRow = this.passwordRow.copyView();
		this.inviterRow.setId(6);
		// An inviter counts as set only if its id is positive and its name non-empty. For example,
		// inviter 42 shows the userTypeLabel text followed by "(42)". Only the unset branch
		// attaches the listener.
		if ((account.inviter > 0L)
				&& (account.inviterName != null)
				&& (!"".equals(account.inviterName))) {
			this.inviterRow.text = "邀请人";
			String iname=UserInfo.userTypeLabel(account.inviterName);
			this.inviterRow.subText = iname + '(' + account.inviter
					+ ')';
		} else {
			this.inviterRow.setOnClickListener(this);
			this.inviterRow.text = "我的邀请人";
			this.inviterRow.subText = "填写";
			this.inviterRow
					.showArrow(-6645094, Math.round(26.0F * widthScale), Math
							.round(48.0F * widthScale), 1);
		}
		this.inviterRow.setBorder(Color.GRAY, 1, 1, 1, 1);
		this.inviterRow.layout(margin, top, right, top + buttonHeight);
		layout.addView(this.inviterRow);
		top += buttonHeight + margin + margin;
		StyledButtonView redButton = this.passwordRow.copyView();
		redButton.setOnClickListener(this);
		redButton.setId(100);
		redButton.cornerRadius = 10.0F;
		redButton.text = "退出登录";
		redButton.textColor = Color.WHITE;
		redButton.subText = null;
		redButton.backgroundColor = -26326;
		redButton.gravity = Gravity.CENTER;
		redButton.setBorder(0, 1, 1, 1, 1);
		redButton.padding = 0;
		redButton.setHilighted(-16750900);
		redButton.layout(margin, top, right, top + buttonHeight);
		layout.addView(redButton);
		setContentView(layout);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int code = event.getKeyCode();
		// Back finishes without an exit animation, because BaseActivity.finish sees skipFinishAnim
		// still true.
		if (code == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		PageTracker.endPage(getPageName());
		PageTracker.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		PageTracker.startPage(getPageName());
		PageTracker.onResume(this);
	}
}
