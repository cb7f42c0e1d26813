/*
 * A login screen that builds its whole view tree in code and starts account-and-password, QQ or
 * WeChat sign-in. onCreate places every widget with absolute pixel coordinates scaled to the
 * screen width, and onClick routes taps by the numeric view ids assigned there. A password login
 * hands the entered text and its own progress dialog to a LoginTask on AppHost.executor. A
 * third-party login ends in startLogin, which queues a ThirdPartyLoginTask unless exitLogin has
 * already set the finished flag. showLogoutDevice swaps the content to a device list, and
 * onProgress brings back the stored form.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.park.ui.LogoutDeviceView;
import com.dorvetra.park.wxapi.WXEntryActivity;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.TextLabelView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.TitleBarListener;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.util.HashMap;

public class LoginAct extends BaseActivity implements android.view.View.OnClickListener, TitleBarListener {
	EditText accountInput;
	EditText passwordInput;
	/**
	 * Set before each flow starts: 0 for account and password, 1 for QQ, 3 for WeChat.
	 */
	int loginType = 0;
	String loginSource = null;
	boolean toAccountManager = false;
	/**
	 * Set only by exitLogin, so that startLogin drops any callback that arrives once the activity
	 * has begun finishing.
	 */
	private boolean finished = false;
	com.tencent.tauth.Tencent tencentAuth;
	String fromActivity = null;
	private com.sina.weibo.sdk.auth.sso.SsoHandler weiboSsoHandler;// 授权处理对象
	LogoutDeviceView logoutDeviceView;
	/**
	 * Shared by showProgress and dismissProgress and created on first use. It is separate from the
	 * dialog that doLogin creates.
	 */
	private ProgressDialog progressDialog;
	XbLayout rootLayout;
	
	/**
	 * Does nothing if the dialog was never created or is hidden, so onDestroy can call it every
	 * time.
	 */
	final void dismissProgress(){
		if (progressDialog!=null && progressDialog.isShowing()) 
			progressDialog.dismiss();
	}
	
	/**
	 * Shows the shared dialog with an empty message, then queues the third-party credentials
	 * together with this activity on the shared executor.
	 */
	final void startLogin(int loginType,String qqOpenId,String token,int tokenDays,String userName,String loginName){
		if (finished) return;
		showProgress("");
		AppHost.executor.execute(new ThirdPartyLoginTask(this,loginType,qqOpenId,token,tokenDays,userName,loginName));
	}
	
	/**
	 * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
	 * not an Activity, such as a service or the application.
	 */
	public final static void start(Context context) {
		Intent intent = new Intent(context, LoginAct.class);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * The dialog is not cancelable, so Back cannot dismiss it while a task runs. A repeat call
	 * only updates the message, and the isShowing check avoids showing it twice.
	 */
	void showProgress(String msg){
		if (progressDialog==null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing())
		progressDialog.show();
	}
	
	 /**
	  * Sets the flag before finish() so that later startLogin calls return early.
	  */
	 final void exitLogin(){
		 finished = true;
		 finish();
	 }

    @Override
    public void onProgress(int state) {
    	if (state!= 1){
	    	setContentView(rootLayout);
    	}
    }
	
	/**
	 * Builds the device view once and reuses it on later calls. rootLayout stays in its field, so
	 * onProgress can switch back to it.
	 */
	public void showLogoutDevice(HashMap loggedDevicesResult) {
		if (logoutDeviceView == null) {
			logoutDeviceView = new LogoutDeviceView(this);
			logoutDeviceView.setBackgroundColor(0xfff5f5f5);
			logoutDeviceView.listener = new LoginClickListener(this);
		}
		logoutDeviceView.showLogoutDevices(loggedDevicesResult, this, this);

		setContentView(logoutDeviceView);
	}

	@Override
	public String getPageTitle() {
		return "";
	}
	

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the Weibo SSO handler only when one exists.
		if (weiboSsoHandler!=null)
			weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
    	AppManager.hideKeyboard(this);
		switch (v.getId()){
		case 4://登录
			doLogin();
			break;
		case 5://注册
			Intent intent = new Intent(this,RegAct.class);
			intent.putExtra("com.dorvetra.park.activity.RegAct_TOACCOUNTMANAGERACT", toAccountManager);
			startActivity(intent);
			
			// Sets result code 1 for the caller, then closes the form with exitLogin.
			setResult(1);
			exitLogin();
			break;
		case 7://QQ
			loginType = 1;
			loginSource = null;
			// Ends a still-valid QQ session first, so the login below starts from a new session.
			if ( tencentAuth.isSessionValid())
				tencentAuth.logout(this);
			 tencentAuth.login(this,"all",new QqLoginListener(this));
			break;
		case 9://WeChat
	    	loginType = 3;
	    	loginSource = null;
	    	
	      	com.tencent.mm.sdk.openapi.SendAuth.Req req = new com.tencent.mm.sdk.openapi.SendAuth.Req();
	      	req.scope = "snsapi_userinfo";
	    	req.state = "wechat_sdk_demo_test";

	    	// The WeChat API object is created on first use and cached in AppManager.sdk. If
	    	// registration fails, it is reset to null, so this tap shows the not-installed toast
	    	// and the next tap tries again.
	    	if (AppManager.sdk == null){
	    		AppManager.sdk = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(this, "", true);
	    		if (!AppManager.sdk.registerApp(""))
	    			AppManager.sdk = null;
	    	}
	    	
	    	if (AppManager.sdk!=null){
	    		// The static listener is set before sendReq, so the response that WXEntryActivity
	    		// receives reaches a handler bound to this activity.
	    		WXEntryActivity.listener = new WxEventHandler(this);
		    	if (!AppManager.sdk.sendReq(req))
					Toast.makeText(this,"本次登录失败，请稍后重试！！",Toast.LENGTH_LONG).show();
	    	}else
				Toast.makeText(this,"您没有安装微信或者微信版本太低，安装微信后再试吧！",Toast.LENGTH_LONG).show();
			break;
		case 3://忘记密码
			startActivity(new Intent(this,FindpwdAct.class));
			exitLogin();
			break;
		}
	}
    
	/**
	 * Both handlers are bound to this activity when it is constructed.
	 */
	final WeChatAuthHandler sessionCallback = new WeChatAuthHandler(this);
	LoginHandler loginCallback = new LoginHandler(this);


	/**
	 * Resets loginType to 0 so a password login is not mistaken for an earlier third-party
	 * attempt.
	 */
	private void doLogin() {
		loginType = 0;
		loginSource = null;
		Editable inputName = accountInput.getText();
		Editable inputPassword = passwordInput.getText();
    	
		// An empty account or password shows a toast, and no task is started.
		if (inputName.length() == 0 || inputPassword.length() == 0) {
			Toast.makeText(this, "账号或密码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}

		// A local dialog rather than the shared field. It goes to LoginTask, so dismissProgress
		// and onDestroy never touch it.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("");
		progressDialog.show();
		
		// The Editable objects themselves are passed, not strings copied from them.
		AppHost.executor.execute(new LoginTask(this,inputName,inputPassword,progressDialog));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are optional. Without them, toAccountManager stays false and fromActivity
		// stays null.
		Bundle arguments = this.getIntent().getExtras();
		if (arguments != null) {
			toAccountManager = arguments.getBoolean("com.dorvetra.park.activity.LoginAct_TOACCOUNTMANAGERACT");
			fromActivity = arguments.getString("com.dorvetra.park.activity.INTENT_FROMACTIVITY");
		}
		tencentAuth = com.tencent.tauth.Tencent.createInstance("", this.getApplicationContext());
		
		// Every size is the base value times the width scale. For example, a scale of 1.5 gives
		// itemHeight 150, textSize 69 and margins of 30.
		float widthScale = AppManager.getWidthScale(this);
		int itemHeight = Math.round(100 * widthScale);
		float textSize = 46 * widthScale;
		
		int left = Math.round(20 * widthScale);
		int top = Math.round(20 * widthScale);
		int right =  AppManager.getScreenWidth(this)-left;
		int bottom;
		
		rootLayout = new XbLayout(this);
		rootLayout.setId(6);
		// The root is clickable and given a listener so that a tap on empty space reaches onClick,
		// which hides the keyboard.
		rootLayout.setClickable(true);
		rootLayout.setOnClickListener(this);
		rootLayout.setBackgroundColor(0xfff5f5f5);
		rootLayout.setScrollContainer(true);
		rootLayout.setVerticalScrollBarEnabled(true);
		
		TitleBar titleBar = new TitleBar(this,null);
		titleBar.title= "";
		titleBar.setBackgroundColor(0xff19b3ee);
		// Each view is placed with layout() in absolute pixels. The title bar spans the full
		// screen width at the top.
		titleBar.layout(0, 0, AppManager.getScreenWidth(this), TitleBar.barHeight);
		rootLayout.addView(titleBar);
		
		left = Math.round(20 * widthScale);
		// The form starts below the title bar plus the top margin.
		top +=TitleBar.barHeight;
		right =  AppManager.getScreenWidth(this)-left;
		bottom = top+itemHeight;
		int padding = Math.round(20 * widthScale);

		StyledButtonView accountNameTextView = new StyledButtonView(this);
		accountNameTextView.text = "";
		accountNameTextView.textSize = textSize;
		accountNameTextView.textColor = 0xff666666;
		accountNameTextView.backgroundColor = 0xffffffff;
		accountNameTextView.gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT;
		accountNameTextView.setBorder(0xff888888, 1, 1, 1, 0);
		accountNameTextView.padding = padding;
		accountNameTextView.layout(left, top, right, bottom);
		rootLayout.addView(accountNameTextView);
		
		
		// The label is assumed to be two characters of textSize wide. With textSize 46 and padding
		// 20, textWidth is 92 and the input starts at 20 + 40 + 92 = 152.
		int textWidth = Math.round(accountNameTextView.textSize*2);
		int left2 = left + padding*2 + textWidth;
		int right2 = right - padding;
		accountInput = new EditText(this);
		accountInput.setWidth(right2-left2);
		accountInput.setHeight(itemHeight);
		accountInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		accountInput.setTextColor(0xff5abbf6);
		accountInput.setHint("昵称/邮箱/手机号");
		accountInput.setHintTextColor(0xffaaaaaa);
		accountInput.setSingleLine();
		accountInput.setGravity(Gravity.CENTER_VERTICAL);
		accountInput.setBackgroundResource(0);
		accountInput.layout(left2, top, right2, bottom);
		rootLayout.addView(accountInput);
		
		
		// Copies the account label's styling and sits directly below it, because top takes the
		// previous bottom.
		StyledButtonView passwordTextView = accountNameTextView.copyView();
		top = bottom;
		bottom = top+itemHeight;
		passwordTextView.text = "";
		passwordTextView.setBorder(0xff888888, 1, 4, 1, 1);
		passwordTextView.layout(left, top, right, bottom);
		rootLayout.addView(passwordTextView);
		
		passwordInput = new EditText(this);
		passwordInput.setWidth(right2-left2);
		passwordInput.setHeight(itemHeight);
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		passwordInput.setTextColor(0xff5abbf6);
		passwordInput.setHint("");
		passwordInput.setHintTextColor(0xffaaaaaa);
		passwordInput.setSingleLine();
		// The password variation masks the typed characters.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setGravity(Gravity.CENTER_VERTICAL);
		passwordInput.setBackgroundResource(0);
		passwordInput.layout(left2, top, right2, bottom);
		rootLayout.addView(passwordInput);
		
		padding = Math.round(20 * widthScale);
		// The login button is set two paddings below the password row.
		top = bottom+2*padding;
		bottom = top+itemHeight;
		StyledButtonView loginTextView = accountNameTextView.copyView();
		loginTextView.setOnClickListener(this);
		loginTextView.setId(4);
		loginTextView.cornerRadius = 10;
		loginTextView.text= "";
		loginTextView.textColor = 0xffffffff;
		loginTextView.subText = null;
		loginTextView.backgroundColor= 0xff6cd047;
		loginTextView.gravity= Gravity.CENTER;
		loginTextView.setBorder(0, 1, 1, 1, 1);
		loginTextView.padding = 0;
		loginTextView.setHilighted(0xff0066cc);
		loginTextView.layout(left, top, right, bottom);
		rootLayout.addView(loginTextView);
		
		padding = Math.round(20 * widthScale);
		top = bottom+padding;
		bottom = top+itemHeight;
		
		StyledButtonView findpwdTextView = new StyledButtonView(this);
		findpwdTextView.setOnClickListener(this);
		findpwdTextView.setId(3);
		findpwdTextView.padding = padding;
		findpwdTextView.text = "";
		findpwdTextView.textSize = textSize;
		findpwdTextView.textColor = 0xff5abbf6;
		findpwdTextView.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		findpwdTextView.setHighlightColors(0, 0xffff992a);
		// The width fits the text plus padding on each side, anchored at the left. The register
		// link on the same row is anchored at the right edge.
		findpwdTextView.layout(left, top, left+padding*2+(int)findpwdTextView.getTextWidth(), bottom);
		rootLayout.addView(findpwdTextView);
		
		StyledButtonView registTextView = findpwdTextView.copyView();
		registTextView.setOnClickListener(this);
		registTextView.setId(5);
		registTextView.text = "";
		registTextView.layout(
				right-(int)(padding*2+registTextView.getTextWidth()), top,
				right, bottom);
		rootLayout.addView(registTextView);
		
		
		top = bottom+padding;
		bottom = top+itemHeight;
		TextLabelView thirdAccountTextView = new TextLabelView(this);
		thirdAccountTextView.text= "";
		thirdAccountTextView.textSize = 48*widthScale;
		thirdAccountTextView.textColor = 0xffaaaaaa;
		thirdAccountTextView.setLineStyle(0xff888888, 0, 0);
		thirdAccountTextView.iconGap = 10;
		thirdAccountTextView.layout(left, top, right, bottom);
		rootLayout.addView(thirdAccountTextView);
		
		
		top = bottom+padding;
		int picWidth = Math.round(216*widthScale);
		bottom = top+picWidth;
		// Two icons with three equal gaps: gap = (screenWidth - 2 * picWidth) / 3. For a width of
		// 1080 at scale 1, picWidth and gap are both 216, so QQ spans 216–432 and WeChat spans
		// 648–864.
		int gap = (AppManager.getScreenWidth(this)-picWidth*2)/3;
		left = gap;
		
		StyledButtonView qqImgTextView = new StyledButtonView(this);
		qqImgTextView.icon = AppManager.decodeResource(this.getResources(),R.drawable.login_qq);
		qqImgTextView.setId(7);
		qqImgTextView.setOnClickListener(this);
		qqImgTextView.backgroundColor = 0xff19b3ee;
		qqImgTextView.textBesideIcon = true;
		qqImgTextView.cornerRadius = picWidth/2;
		qqImgTextView.setHilighted(0xffd5d5d5);
		qqImgTextView.layout(left, top, left+picWidth, bottom);
		rootLayout.addView(qqImgTextView);
		
		
		// The labels sit just below the icons and reuse ids 7 and 9, so tapping a label acts like
		// tapping its icon.
		itemHeight = Math.round(90*widthScale);
		StyledButtonView qqTextView = new StyledButtonView(this);
		qqTextView.setId(7);
		qqTextView.setOnClickListener(this);
		qqTextView.text= "";
		qqTextView.textSize = 40*widthScale;
		qqTextView.textColor = 0xff666666;
		qqTextView.gravity = Gravity.CENTER;
		qqTextView.setHighlightColors(0, 0xffff992a);
		qqTextView.layout(left, bottom, left+picWidth, bottom+itemHeight);
		rootLayout.addView(qqTextView);
		
		
		
		// Moves one gap plus one icon width to the right for the WeChat column.
		left+=(gap+picWidth);
		right = left+picWidth;
		
		StyledButtonView wxImgTextView = qqImgTextView.copyView();
		wxImgTextView.icon = AppManager.decodeResource(this.getResources(),R.drawable.login_wx);
		wxImgTextView.setId(9);
		wxImgTextView.setOnClickListener(this);
		wxImgTextView.backgroundColor = 0xff3cb034;
		wxImgTextView.layout(left, top, right,bottom);
		rootLayout.addView(wxImgTextView);
		
		
		StyledButtonView wxTextView = qqTextView.copyView();
		wxTextView.setId(9);
		wxTextView.setOnClickListener(this);
		wxTextView.text= "";
		wxTextView.layout(left, bottom, right,bottom+itemHeight);
		rootLayout.addView(wxTextView);		

		setContentView(rootLayout);
	}
	
	@Override
	protected void onDestroy() {
		// Hides the shared dialog before the window goes away, so it does not stay attached to a
		// destroyed activity.
		dismissProgress();
		super.onDestroy();
	}


	/**
	 * Back closes the form through exitLogin and consumes the key. Other keys return false without
	 * calling super, so the default Activity key handling never runs for them.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean result = false;

		if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK) {
			exitLogin();
			result = true;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses Baidu page statistics, paired with StatService.onResume below.
		com.baidu.mobstat.StatService.onPause(this);
		com.a.a.g.b(getPageName());
		com.a.a.g.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.baidu.mobstat.StatService.onResume(this);
		com.a.a.g.a(getPageName());
		com.a.a.g.b(this);
	}
}
