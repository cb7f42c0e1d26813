/*
 * Shows a modal message dialog drawn inside a caller's ViewGroup rather than in its own window.
 * One shared instance builds a dimmed full-screen container that holds a white box, a title, a
 * message text and two buttons, and it places them with explicit layout() calls. show or
 * showWithOrientation must run first to attach the instance to a parent. The showDialog methods
 * then fill in and position the views and add the container to that parent, and dismiss removes it
 * again. Taps on the backdrop, and on buttons that have no listener of their own, come back to
 * onClick, and the host passes back-key presses to onKey.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.util.AppManager;

/**
 *  消息通知对话框.
 *
 */
public class LoginDialog implements OnClickListener{
	/**
	 * These ids are set on the container and on the two buttons, so that the shared onClick can
	 * tell which view was tapped.
	 */
	private final static int PAD = 90000;
	private final static int BUTTON_1 = 90001;
	private final static int BUTTON_2 = 90002;
	/**
	 * The shared instance is created by the first showWithOrientation call and reused after that;
	 * inside this class it is cleared only when attach receives a null parent and a null activity.
	 */
	private static LoginDialog instance;
	
	/**
	 * Application context of the most recently attached activity; the views built on the first
	 * attach keep the context they were created with.
	 */
	private Context context;
	private XbLayout container;
	private StyledButtonView titleView;
	private StyledButtonView messageView;
	private TextView messageText;
	private StyledButtonView primaryButton;
	private StyledButtonView secondaryButton;
	
	/**
	 * The group the container is shown in; while this is null, showDialogStyled does nothing.
	 */
	private ViewGroup parent;
	private float density;
	/**
	 * Copied from autoClose on each show call and read by onClick to decide whether a tap on the
	 * backdrop dismisses the dialog.
	 */
	private boolean autoDismiss = false;
	private boolean cancelable = true;
	/**
	 * When set, width and height are swapped when sizing the container and when centering the box
	 * and buttons.
	 */
	private boolean landscape = false;
	private int maxWidth;
	private int padding;
	private int buttonHeight;
	private int buttonWidth;
	private int titleHeight;
	private int screenWidth;
	private int screenHeight;
		
	/**
	 * 获取消息对话框并关联到父布局.
	 * @param parent 父布局.
	 * @param activity 活动.
	 * @return 返回消息对话框实例.
	 */
	public static LoginDialog show(ViewGroup parent, Activity activity){
		return LoginDialog.showWithOrientation(parent, activity, false);
	}
	
	/**
	 * 以指定的横竖屏方式获取消息对话框并关联到父布局.
	 * @param parent 父布局.
	 * @param activity 活动.
	 * @param landscape 是否横屏.
	 * @return 返回消息对话框实例.
	 */
	public static LoginDialog showWithOrientation(ViewGroup parent, Activity activity, boolean landscape){
		if(LoginDialog.instance == null){
			LoginDialog.instance = new LoginDialog(activity);
		}
		LoginDialog.instance.landscape = landscape;
		LoginDialog.instance.attach(parent, activity);
		return LoginDialog.instance;
	}

	/**
	 * 构造函数.
	 * @param activity 活动.
	 */
	private LoginDialog(Activity activity){
		// All sizes are pixels, scaled once here by the width factor; with a factor of 1.5,
		// maxWidth is 900, padding 27, buttonHeight 120, buttonWidth 345 and titleHeight 98 (97.5
		// rounded).
		this.density = AppManager.getWidthScale(activity);
		this.maxWidth = Math.round(600*density);
		this.padding = Math.round(18*density);
		this.buttonHeight = Math.round(80*density);
		this.buttonWidth = Math.round(230*density);
		this.titleHeight = Math.round(65*density);
		// The screen size is captured only once, so every later showDialogStyled call lays out
		// against the first activity's screen.
		this.screenWidth = AppManager.getScreenWidth(activity);
		this.screenHeight = AppManager.getScreenHeight(activity);
	}
	
	/**
	 * 将对话框关联到指定的父布局上, 如果没有指定父布局，代表要隐藏对话框.
	 * @param parent 父布局.
	 * @param activity 活动.
	 */
	private void attach(ViewGroup parent, Activity activity){
		// A null parent detaches the dialog; if the activity is null as well, the shared instance
		// is dropped, so the next show builds a new instance with fresh views.
		if(parent == null){
			if(this.parent != null){
				this.parent.removeView(this.container);
				this.parent = null;
			}
			if(activity == null){
				LoginDialog.instance = null;
			}
		}else{
			this.context = activity.getApplicationContext();			
			// The views are built only once per instance; later attaches reuse them and only
			// switch the parent.
			if(this.container == null){
				this.container = new XbLayout(this.context);
				this.container.setOnClickListener(this);
				this.container.suppressLayout = true;
				this.container.setBackgroundColor(0x80000000);
				if(this.landscape){
					this.container.layout(0, 0, AppManager.getScreenHeight(activity), AppManager.getScreenWidth(activity));
				}else{
					this.container.layout(0, 0, AppManager.getScreenWidth(activity), AppManager.getScreenHeight(activity));
				}
				this.container.setId(PAD);
				this.messageView = new StyledButtonView(this.context);
				this.messageView.clickFallback = true;
				this.messageView.backgroundColor = 0xFFFFFFFF;
				this.messageView.cornerRadius = 10;
				this.container.addView(this.messageView);
				this.titleView = new StyledButtonView(this.context);
				this.titleView.textColor = 0xFF333333;
				this.titleView.textSize = 40 * AppManager.getWidthScale(activity);
				this.titleView.gravity = Gravity.CENTER;
				this.titleView.setBorderStyle(0xFF333333, 2, 0, 0, 0, 1);
				this.container.addView(this.titleView);
				this.messageText = new TextView(this.context);
				this.messageText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				this.messageText.setTextColor(0xFF333333);
				this.messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * AppManager.getWidthScale(activity));
				this.container.addView(this.messageText);
				this.primaryButton = new StyledButtonView(this.context);
				this.primaryButton.setId(BUTTON_1);
				this.primaryButton.backgroundColor = 0xFFCC0014;
				this.primaryButton.cornerRadius = 10;
				this.primaryButton.gravity = Gravity.CENTER;
				this.primaryButton.textSize = 40 * AppManager.getWidthScale(activity);
				this.primaryButton.textColor = 0xFFFFFFFF;
				this.primaryButton.setHilighted(0xFF0066CC);
				this.container.addView(this.primaryButton);
				// The secondary button starts as a copy of the primary so it shares its styling,
				// and then gets its own id so onClick can still tell the two apart.
				this.secondaryButton = this.primaryButton.copyView();
				this.secondaryButton.setId(BUTTON_2);
				this.container.addView(this.secondaryButton);
			}
			// When the parent changes, the container is removed from the old parent here, but it
			// is added to the new one only by the next showDialogStyled call.
			if(!parent.equals(this.parent)){
				if(this.parent != null){
					this.parent.removeView(this.container);
				}
				this.parent = parent;
			}
		}
	}
	
	/**
	 * 隐藏对话框.
	 */
	public void dismiss(){
		// this.parent is kept, so a later show call adds the container back to the same parent.
		if(this.parent != null){
			this.parent.removeView(this.container);
		}
	}
	
	/**
	 * 显示登录提示.
	 * @param activity 活动.
	 * @param message 消息文字内容.
	 */
	public void showLoginPrompt(Activity activity, String message){
		// The cancel button has no listener, so it falls back to onClick and only dismisses; the
		// login button gets a LoginClickListener; the cancel button is grey and the login button
		// is blue.
		showDialogStyled("登录提示", message, "取消", "立即登录", null, new LoginClickListener(this, activity), true, true, 0xFFAAAAAA, 0xFF18B4ED, 0xFFCCCCCC, 0xFF18B4ED);
	}
	
	/**
	 * 显示登录提示以便从登录页返回结果.
	 * @param activity 活动.
	 * @param message 消息文字内容.
	 * @param requestCode 请求码.
	 * @param from 请求登录的模块名.
	 */
	public void showLoginPromptForResult(Activity activity, String message, int requestCode, String from){
		showDialogStyled("登录提示", message, "取消", "立即登录", null, new LoginResultClickListener(this, activity, from, requestCode), true, true, 0xFFAAAAAA, 0xFF18B4ED, 0xFFCCCCCC, 0xFF18B4ED);
	}
	
	/**
	 * 显示对话框.
	 * @param title 标题文字.
	 * @param message 消息文字内容.
	 * @param button1 按钮1文字.
	 * @param button2 按钮2文字.
	 * @param click1 按钮1事件监听器.
	 * @param click2 按钮2事件监听器.
	 * @param autoClose 单击背景时是否关闭对话框.
	 * @param cancelable 可否用返回键取消显示.
	 */
	public void showDialog(String title, CharSequence message, String button1, String button2, OnClickListener click1, OnClickListener click2, boolean autoClose, boolean cancelable){
		showDialogColored(title, message, button1, button2, click1, click2, autoClose, cancelable, 0xFFCC0014, 0xFF0066CC, 0xFF333333);
	}

	/**
	 * 显示对话框.
	 * @param title 标题文字.
	 * @param message 消息文字内容.
	 * @param button1 按钮1文字.
	 * @param button2 按钮2文字.
	 * @param click1 按钮1事件监听器.
	 * @param click2 按钮2事件监听器.
	 * @param autoClose 单击背景时是否关闭对话框.
	 * @param cancelable 可否用返回键取消显示.
	 * @param button1Color 两个按钮的底色.
	 * @param button1HilightColor 按钮按下时的颜色.
	 * @param button1BorderColor 标题边框颜色.
	 */
	public void showDialogColored(String title, CharSequence message, String button1, String button2, OnClickListener click1, OnClickListener click2, boolean autoClose, boolean cancelable, int button1Color, int button1HilightColor, int button1BorderColor){
		// The same colour is passed for both buttons, so the two buttons always match.
		showDialogStyled(title, message, button1, button2, click1, click2, autoClose, cancelable, button1Color, button1Color, button1HilightColor, button1BorderColor);
	}
	
	/**
	 * 显示对话框.
	 * @param title 标题文字.
	 * @param message 消息文字内容.
	 * @param button1 按钮1文字.
	 * @param button2 按钮2文字.
	 * @param click1 按钮1事件监听器.
	 * @param click2 按钮2事件监听器.
	 * @param autoClose 单击背景时是否关闭对话框.
	 * @param cancelable 可否用返回键取消显示.
	 * @param button1Color 按钮1底色.
	 * @param button2Color 按钮2底色.
	 * @param button1HilightColor 按钮按下时的颜色.
	 * @param button1BorderColor 标题边框颜色.
	 */
	public void showDialogStyled(String title, CharSequence message, String button1, String button2, OnClickListener click1, OnClickListener click2, boolean autoClose, boolean cancelable, int button1Color, int button2Color, int button1HilightColor, int button1BorderColor){
		// Nothing happens unless show has attached a parent first.
		if(this.parent != null){
			this.primaryButton.backgroundColor = button1Color;
			this.primaryButton.setHilighted(button1HilightColor);
			this.secondaryButton.backgroundColor = button2Color;
			this.secondaryButton.setHilighted(button1HilightColor);
			this.titleView.setBorderStyle(button1BorderColor, 2, 0, 0, 0, 1);
			this.autoDismiss = autoClose;
			this.cancelable = cancelable;
			// A null or empty title hides the title view, and the content moves up to start one
			// padding below the top of the box.
			boolean hasTitle = title != null && !"".equals(title);			
			// A message whose first character is '<' is parsed as HTML; any other message is shown
			// as plain text.
			if(message != null && message.length() > 0 && message.charAt(0) == '<'){
				this.messageText.setText(Html.fromHtml(message.toString()));
			}else{
				this.messageText.setText(message);
			}
			if(this.landscape){
				this.container.layout(0, 0, this.screenHeight, this.screenWidth);			
			}else{
				this.container.layout(0, 0, this.screenWidth, this.screenHeight);
			}
			// The text is measured at most the box width minus the side paddings wide; a height
			// spec of 0 is UNSPECIFIED, so the measured height is the full wrapped height of the
			// text.
			this.messageText.measure(View.MeasureSpec.makeMeasureSpec(Math.round(this.maxWidth - 2*this.padding), View.MeasureSpec.AT_MOST), 0);
			int messageHeight = this.messageText.getMeasuredHeight();
			boolean hasButton = button1 != null || button2 != null;
			// With a factor of 1, a title and a message 100 pixels tall, the height is
			// 90+100+80+65 = 335, which leaves 36 pixels below the buttons.
			int height = 5*this.padding + messageHeight + (hasButton ? this.buttonHeight : 0) + (hasTitle ? this.titleHeight : 0);
			int x;
			int y;
			if(this.landscape){
				// Centers the box; for example, a portrait screen 1080 wide with maxWidth 600
				// gives x = 240.
				x = Math.round((this.screenHeight - this.maxWidth)/2);
				y = Math.round((this.screenWidth - height)/2);
			}else{
				x = Math.round((this.screenWidth - this.maxWidth)/2);
				y = Math.round((this.screenHeight - height)/2);
			}
			this.messageView.layout(x, y, x + this.maxWidth, y + height);
			int top;
			if(hasTitle){
				this.titleView.text = title;
				this.titleView.setVisibility(View.VISIBLE);
				top = y;
				this.titleView.layout(x + this.padding, top, x + this.maxWidth - this.padding, top + this.titleHeight);
				top += this.titleHeight;
			}else{
				this.titleView.text = null;
				this.titleView.setVisibility(View.GONE);
				top = y + this.padding;	
			}
			this.titleView.invalidate();
			top += this.padding;
			this.messageText.layout(x + this.padding, top, x + this.maxWidth - this.padding, top + messageHeight);
			top += messageHeight;
			boolean hasButton1 = button1 != null;
			boolean hasButton2 = button2 != null;
			if(hasButton1){
				// Two paddings separate the message from the buttons.
				top += 2*this.padding;
				int x1;
				if(this.landscape){
					// Centers the single button or the pair; on a screen 1080 wide, two 230-pixel
					// buttons with an 18-pixel gap give x1 = (1080-230-248)/2 = 301, so the second
					// button starts at 549.
					x1 = (this.screenHeight - this.buttonWidth - (hasButton2 ? this.buttonWidth + this.padding : 0))/2;
				}else{
					x1 = (this.screenWidth - this.buttonWidth - (hasButton2 ? this.buttonWidth + this.padding : 0))/2;
				}
				x = x1 + this.buttonWidth;
				this.primaryButton.text = button1;
				this.primaryButton.layout(x1, top, x, top + this.buttonHeight);
				this.primaryButton.invalidate();
				// Without a caller listener, the click goes to this.onClick, which dismisses the
				// dialog through the button's id.
				if(click1 != null){
					this.primaryButton.setOnClickListener(click1);
				}else{
					this.primaryButton.setOnClickListener(this);
				}
				this.primaryButton.setVisibility(View.VISIBLE);
			}else{
				this.primaryButton.setVisibility(View.GONE);
			}
			if(hasButton2){
				x += this.padding;
				if(click2 != null){
					this.secondaryButton.setOnClickListener(click2);
				}else{
					this.secondaryButton.setOnClickListener(this);
				}
				this.secondaryButton.setVisibility(View.VISIBLE);
				this.secondaryButton.text = button2;
				this.secondaryButton.layout(x, top, x + this.buttonWidth, top + this.buttonHeight);
				this.secondaryButton.invalidate();
			}else{
				this.secondaryButton.setVisibility(View.GONE);
			}
			// The container is added only if it is not already a child of the parent, so repeated
			// show calls just update the dialog in place.
			if(!this.parent.equals(this.container.getParent())){
				this.parent.addView(this.container);
			}
		}
	}
	
	/**
	 * 处理按键事件.
	 * @param keyCode 键编码.
	 * @param event 按键事件.
	 * @return 返回true表示事件被处理了.
	 */
	public boolean onKey(int keyCode, KeyEvent event){
    	// While the dialog is visible, back is reported as handled even when it is not cancelable,
    	// so the host does not also act on it.
    	switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				if(this.parent != null && this.parent.equals(this.container.getParent())){
					if(this.cancelable){
						this.dismiss();
					}
    				return true;
    			}
    			break;
		}
		return false;
	}
	
	/**
	 * 返回当前对话框是否显示在用户面前.
	 * @return 返回true表示正在显示.
	 */
	public boolean isShowing(){
		return this.parent != null && this.parent.equals(this.container.getParent());
	}
	
	/**
	 *  单击事件响应函数.
	 *  @param view 当前单击的控件.
	 */
	@Override
	public void onClick(View view){
   		switch(view.getId()){
   			case PAD:
   				// PAD is the dimmed backdrop; a tap on it closes the dialog only when autoClose
   				// was set.
   				if(this.autoDismiss){
   					this.dismiss();
   				}
   				break;
   			case BUTTON_1:
   			case BUTTON_2:
   				this.dismiss();
   				break;
   		}
   	}
}
