/*
 * Tells the user the account signed in on another device and, once they acknowledge it, applies
 * the member and user ids handed over by the splash screen. onCreate reads both extras and lays
 * out a title, a message and one button. The button (id 1) and the back key both call
 * unbindAccount, which updates the session and headers, clears members, shows a progress dialog
 * that cannot be cancelled and runs UnbindTask on the thread pool. goNextScreen chooses guide or
 * home by the session's syncing state, as the splash screen does.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.UserSession;

public class UnbindAct extends BaseActivity implements View.OnClickListener{
	/**
	 * Stays 0 when the intent has no extras, and the same holds for userId.
	 */
	private int memberId;
	private long userId;
	final Handler handler = new UnbindHandler(this);
	final void goNextScreen(){
		Intent intent;
		if(AppManager.getUserSession().isSyncing())
			intent = new Intent(getApplicationContext(), GuideAct.class);
		else
			intent = new Intent(getApplicationContext(), HomeActivity.class);
		// CLEAR_TOP plus finish keeps this screen out of the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.animation_in, R.anim.animation_out);
	}
	private void unbindAccount(){
		UserSession session = AppManager.getUserSession();
		// Headers are rewritten only when the id differs from the session's current value.
		if(memberId!=session.getUserType()){
			session.setUserType(memberId);
			AppManager.getHeaderClient().setHeader("mid", String.valueOf(memberId));
		}
		if(userId!=session.getUserId()){
			session.setUserId(userId);
			AppManager.getHeaderClient().setHeader("uid", String.valueOf(userId));
		}
		
		// Clears the stored members after the ids are switched.
		session.setMembers(null);
		
		ProgressDialog dialog = new ProgressDialog(this);
		// Not cancellable, so the dialog stays up while UnbindTask runs.
		dialog.setCancelable(false);
		dialog.setMessage("请稍等...");
		dialog.show();
		AppHost.threadPool.execute(new UnbindTask(this,dialog));
	}
	@Override
	public String getPageTitle(){
		return new StringBuilder("被注销提示").toString();
	}
	@Override
	public void onClick(View v){
		switch(v.getId()){
		// Id 1 is the only id given to a view here, the acknowledge button.
		case 1:
			unbindAccount();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null){
			memberId = extras.getInt("com.dorvetra.park.EXTRA_MID_AFTERUNBIND", 0);
			userId = extras.getLong("com.dorvetra.park.EXTRA_UID_AFTERUNBIND", 0);
		}
		XbLayout root = new XbLayout(this);
		root.setBackgroundColor(0xffebebeb);
		root.setScrollContainer(true);
		root.setVerticalScrollBarEnabled(true);
        TitleBar title = new TitleBar(this,null);
		title.title = "友情提示";
		title.backEnabled = false;
		title.setBackgroundColor(0xff19b3ee);
		title.layout(0,0,AppManager.getScreenWidth(this),TitleBar.barHeight);
		root.addView(title);
		float scale = AppManager.getWidthScale(this);
		int buttonHeight = Math.round(100*scale);
		int margin = Math.round(20*scale);
		int padding = Math.round(20*scale);
		// The message fills the space between the title bar and the button, inset by padding and
		// margin. Example: width 1080, height 1920 and scale 1 give a text area from 20 to 1060
		// across and from bar height plus 20 down to 1800, with the button from 1800 to 1900.
		int textT = TitleBar.barHeight+padding;
		int textB = AppManager.getScreenHeight(this)-buttonHeight-padding;
		int textL = margin;
		int textR = AppManager.getScreenWidth(this)-margin;
		TextView text = new TextView(this);
		text.setText(Html.fromHtml(new StringBuilder()
				.append("<p>☆ 您的账号已经在其他终端上登录，为了您的账号安全请重新登录后及时修改密码！")
				.append("</p>").toString()));
		text.setWidth(textR-textL);
		text.setHeight(textB-textT);
		text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		text.setTextColor(0xff666666);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46*scale);
		text.layout(textL, textT, textR, textB);
		root.addView(text);
		StyledButtonView button=new StyledButtonView(this);
		button.setId(1);
		button.setOnClickListener(this);
		button.cornerRadius = 10f;
		button.text="我知道了";
		button.textSize = scale*46;
		button.textColor = 0xffffffff;
		button.subText = null;
		button.backgroundColor = 0xffcc0014;
		button.gravity = Gravity.CENTER;
		button.setBorder(0, 1, 1, 1, 1);
		button.padding = 0;
		button.setHilighted(0xff0066cc);
		button.layout(textL, textB, textR, textB+buttonHeight);
		root.addView(button);
		setContentView(root);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back acts like the button and is consumed, so the screen cannot be left without
			// unbinding.
			unbindAccount();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(this.getPageName());
		com.a.a.g.a(this);
	}

	@Override
	protected void onResume(){
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(this.getPageName());
		com.a.a.g.b(this);
	}
}
