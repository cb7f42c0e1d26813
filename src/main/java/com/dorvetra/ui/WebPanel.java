/*
 * Builds a full-screen web panel as a ViewGroup whose children are all placed once in the
 * constructor with explicit layout() calls, because onLayout does nothing. The children are a
 * title bar, the WebView, a bottom tip bar, a centered spinner, a hidden confirm sheet made of an
 * overlay, a box and two buttons, and a hidden child panel. WebViewNavigationClient and other code
 * change these views through UiHandler messages; clicks come back to onClick and title-bar actions
 * to onProgress. The constructor also attaches the shared LoginDialog to this panel, so its
 * dialogs appear over the page.
 */
package com.dorvetra.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;

/**
 * 内嵌网页面板, 带标题条、进度条和确认框.
 *
 */
@SuppressLint("ViewConstructor")
public class WebPanel extends ViewGroup implements OnClickListener, TitleBarListener {
    
    private WebActionListener listener;
    private boolean confirmVisible = false;
    private String url;
    private String homeUrl;
    /**
     * When false, the back action closes the panel through the listener instead of stepping back
     * through the WebView history.
     */
    public boolean allowBackNavigation = true;
    /**UI事件处理器.*/
    public UiHandler handler = new UiHandler(this);
    /**标题条.*/
    public TitleBar titleBar;
    /**浏览器控件.*/
    WebView webView;
    /**状态指示器.*/
    final StyledButtonView tipView;
    /**加载进度条.*/
    final ProgressBar progressBar;
    /**遮挡层, 为了截获底下WebView的点击消息.*/
    StyledButtonView overlay;
    /**确认框.*/
    StyledButtonView promptView;
    /**确认按钮.*/
    StyledButtonView confirmButton;
    /**取消按钮.*/
    StyledButtonView cancelButton;
    /**儿童面板.*/
    VipBannerView childPanel;
    /**加载失败标志, 为true时返回不再后退网页.*/
    boolean loadFailed = false;
    /**对话框*/
    public LoginDialog dialog;
    /**
     * 构造函数.
     * @param activity 活动.
     * @param listener 动作事件监听器.
     * @param backgroundColor 背景色.
     * @param title 标题.
     * @param url 页面地址. 为null时显示一个错误页面.
     * @param rightText 标题栏右侧按钮文字.
     * @param homeUrl 首页地址, 到达首页时将隐藏右侧文字(不为null时)
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	public WebPanel(Activity activity, WebActionListener listener, int backgroundColor, String title, String url, String rightText, String homeUrl){
		super(activity.getApplicationContext());
		this.listener = listener;
		this.url = url;
		this.homeUrl = homeUrl;
		float density = AppManager.getWidthScale(activity);
 		int screenWidth = AppManager.getScreenWidth(activity);
 		int screenHeight = AppManager.getScreenHeight(activity);
 		
 		this.setBackgroundColor(0xFFFFFFFF);
 		this.titleBar = new TitleBar(activity, this);
		this.titleBar.setBackgroundColor(backgroundColor);
 		this.titleBar.setTitle(title);
 		if(rightText != null){
			this.titleBar.rightText = rightText;
		}
 		this.titleBar.layout(0, 0, screenWidth, TitleBar.barHeight);
 		this.addView(this.titleBar);
 		this.webView = new WebView(activity.getApplicationContext());
		this.webView.setWebViewClient(new WebViewNavigationClient(this, listener, activity, homeUrl, rightText));
		this.webView.setWebChromeClient(new WebChromeTitleClient(this));
		WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setAppCacheEnabled(true);
		settings.setAppCachePath(AppConfig.cacheDir);
 		// If the alpha byte of backgroundColor is zero, the page starts at y = 0 under the title
 		// bar; otherwise it starts below the bar. bringToFront then keeps the bar drawn above the
 		// WebView that was added after it.
 		this.webView.layout(0, (backgroundColor&0xFF000000) == 0 ? 0 : TitleBar.barHeight, screenWidth, screenHeight);
 		this.addView(this.webView);
 		this.titleBar.bringToFront();
 		
 		this.tipView = new StyledButtonView(activity);
 		this.tipView.backgroundColor = 0xFFFF0000;
 		this.tipView.textColor = 0xFFFFFFFF;
 		this.tipView.textSize = 72*density;
 		this.tipView.setHilighted(0xFF0066CC);
 		// A bar 120 density units tall along the bottom edge; UiHandler fills it in and gives it
 		// an id of 1000 or more, which onClick forwards.
 		this.tipView.layout(0, screenHeight - Math.round(120*density), screenWidth, screenHeight);
 		this.tipView.setVisibility(View.GONE);
 		this.tipView.setOnClickListener(this);
 		this.addView(this.tipView);
 		this.progressBar = new ProgressBar(activity.getApplicationContext(), null, android.R.attr.progressBarStyleLarge);
 		this.progressBar.setIndeterminate(true);
 		this.progressBar.setVisibility(View.GONE);
 		// The spinner is a square 96 density units wide; on a screen 1080 wide with a factor of 1,
 		// it spans 492 to 588 horizontally.
 		float d = 96*density;
 		float pbx = (screenWidth - d)/2f;
 		float pby = (screenHeight - TitleBar.barHeight - d)/2f;
 		this.progressBar.layout(Math.round(pbx), Math.round(pby), Math.round(pbx + d), Math.round(pby + d));
 		this.addView(this.progressBar);
 		
 		this.confirmVisible = false;
 		int boxTop;
 		// With a factor of 1, the box covers the bottom 300 pixels and the button pair is centered
 		// inside it: confirm spans H-260 to H-160 and cancel spans H-140 to H-40, where H is the
 		// screen height.
 		final int buttonHeight = Math.round(100*density);
 		final int margin = Math.round(20*density);
 		final int gap = Math.round(20*density);
 		final int boxHeight = Math.round(300*density);
 		StyledButtonView btn;
 		this.overlay = new StyledButtonView(activity);
 		// Ids 10, 11 and 12 mark the overlay, confirm and cancel; they are below 1000, so onClick
 		// handles them itself instead of forwarding them.
 		this.overlay.setId(10);
 		this.overlay.setOnClickListener(this);
 		this.overlay.layout(0, 0, screenWidth, screenHeight);
 		this.overlay.setVisibility(View.GONE);
 		this.addView(this.overlay);
 		this.promptView = new StyledButtonView(activity);
 		this.promptView.clickFallback = true;
 		this.promptView.backgroundColor = 0xFFFFFFFF;
 		this.promptView.cornerRadius = 10;
 		this.promptView.setShadow(2, 0, -2, 0xFF000000);
 		this.promptView.layout(2, screenHeight - boxHeight, screenWidth - 2, screenHeight + 10);
 		this.promptView.setVisibility(View.GONE);
 		this.addView(this.promptView);
 		boxTop = screenHeight - boxHeight;
 		boxTop += (boxHeight - 2*buttonHeight - gap)/2;
 		btn = new StyledButtonView(activity);
 		btn.setOnClickListener(this);
 		btn.setId(11);
 		btn.cornerRadius = 10;
 		btn.text = "确认";
 		btn.textSize = 46*density;
 		btn.textColor = 0xFFFFFFFF;
 		btn.subText = null;
 		btn.backgroundColor = Color.rgb(0xCC, 0x00, 0x14);
 		btn.gravity = Gravity.CENTER;
 		btn.setBorder(0, 1, 1, 1, 1);
 		btn.padding = 0;
 		btn.setHilighted(0xFF0066CC);
 		btn.layout(margin, boxTop, screenWidth - margin, boxTop + buttonHeight);
 		btn.setVisibility(View.GONE);
 		this.addView(btn);
 		this.confirmButton = btn;
 		boxTop += buttonHeight + gap;
 		btn = btn.copyView();
 		btn.setOnClickListener(this);
 		btn.setId(12);
 		btn.text = "取消";
 		btn.backgroundColor = 0xFF33CC33;
 		btn.layout(margin, boxTop, screenWidth - margin, boxTop + buttonHeight);
 		btn.setVisibility(View.GONE);
 		this.addView(btn);
 		this.cancelButton = btn;
 		this.childPanel = new VipBannerView(activity);
 		this.childPanel.setVisibility(View.GONE);
 		this.childPanel.setOnClickListener(this);
 		this.addView(this.childPanel);
 		//获取对话框并关联到本面板
 		this.dialog = LoginDialog.show(this, activity);
  	}
    
    /**
     * 设置JS访问对象.
     * @param jsObject JS访问对象.
     */
    @SuppressLint("SetJavaScriptEnabled")
	public void setJsObject(Object jsObject){
    	if(jsObject != null){
	    	// Pages reach the object under the JavaScript name used here; a null object is
	    	// ignored.
	    	this.webView.addJavascriptInterface(jsObject, "dorvetra");
    	}
	}
    
    /**
     * 显示确认框。
     * @param questionId 确认按钮上的文字。
     */
    void showConfirm(String questionId){
    	// Despite its name, the parameter is the text shown on the confirm button.
    	this.confirmButton.text = questionId;
		this.overlay.setVisibility(View.VISIBLE);
		this.promptView.setVisibility(View.VISIBLE);
		this.confirmButton.setVisibility(View.VISIBLE);
		this.cancelButton.setVisibility(View.VISIBLE);
		this.confirmVisible = true;
    }
    
    /**
     * 隐藏确认框.
     */
    final void hideConfirm(){
		this.overlay.setVisibility(View.GONE);
		this.promptView.setVisibility(View.GONE);
		this.confirmButton.setVisibility(View.GONE);
		this.cancelButton.setVisibility(View.GONE);
		this.confirmVisible = false;
    }
    
    /**
     * 重新加载当前页面.
     */
    public void reload(){
    	// With no url, an inline error page is loaded instead of a network page.
    	if(this.url == null){
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>出错了</title></head><body><p>您正在访问错误的内容</p></body><html>";
			this.webView.loadData(html, "text/html; charset=UTF-8", null);
		}else{
			this.webView.loadUrl(this.url);
		}
    }
    
    /**
     * 响应标题条的动作.
     *  @param action 动作：0 返回，其他 回到首页.
     */
    @Override
    public void onProgress(int action){
    	// Action 0 steps back in the page history only when back navigation is allowed, no load
    	// has failed and there is history; otherwise it asks the listener to close the panel. Any
    	// other action loads the home page, if one is set, after hiding the tip and the child
    	// panel.
    	if(action == 0){
			if(this.allowBackNavigation && !this.loadFailed && this.webView.canGoBack()){
				this.tipView.setVisibility(View.GONE);
				this.childPanel.setVisibility(View.GONE);
				this.webView.goBack();
			}else if(this.listener != null){
				this.listener.onClose();
			}
		}else{
			if(this.homeUrl != null){
				this.tipView.setVisibility(View.GONE);
				this.childPanel.setVisibility(View.GONE);
				this.webView.loadUrl(this.homeUrl);
			}
		}
    }

    /**
     * 确认框显示时隐藏它, 否则执行返回动作.
     */
    public void toggleConfirm(){
    	// Gives the back action two stages: first it closes an open confirm sheet, and only the
    	// next call goes back.
    	if(this.confirmVisible){
    		this.hideConfirm();
    	}else{
    		this.onProgress(0);
    	}
    }
        
    /**
     *  单击事件响应函数.
     *  @param view 当前单击的控件.
     */
    @Override
    public void onClick(View view){
    	int id = view.getId();
   		// Ids of 1000 or more come from the tip view; subtracting 1000 returns the arg2 that
   		// UiHandler stored, so 1003 is reported as onProgress(3).
   		if(id >= 1000){
   			id -= 1000;
   			if(this.listener != null){
   				this.listener.onProgress(id);
   			}
   		}else{
   			switch (id){
   				case 10:
   				case 12:
   					this.hideConfirm();
   					break;
   				// Confirm reports action 0 to the listener, while a tap on the overlay or on
   				// cancel only hides the sheet.
   				case 11:
   					this.hideConfirm();
   					if(this.listener != null){
   						this.listener.onProgress(0);
   					}
   					break;
   			}
   		}
    }
    
    /**
     * Empty on purpose: the children keep the bounds that the constructor set with layout().
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b){}
}
