/*
 * Hosts a WebPanel page and serves as its WebActionListener, swapping the activity's content
 * between the page, a login prompt and a delivery-address form. onCreate reads the page settings
 * from intent extras and attaches the JavaScript bridge only when jsEnabled is set; the bridge
 * then stores goods, member id and prices here. The panel reports link taps through onLink and
 * button steps through onProgress. These open the book screen, the address form, a member web page
 * or a PayManager payment order. The state field records which view is showing, so the back key
 * can return to the page from either overlay.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;
import com.dorvetra.pay.Goods;
import com.dorvetra.pay.PayManager;
import com.dorvetra.ui.LoginDialog;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.WebActionListener;
import com.dorvetra.ui.WebPanel;
import com.dorvetra.ui.XbLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAct extends BaseActivity implements WebActionListener{
	WebPanel webView;
	private XbLayout loginLayout;
	XbLayout infoLayout;
	EditText nameEdit,addressEdit,mobileEdit,postcodeEdit;
	ProgressDialog progressDialog;
	private String title;
	/**
	 * Set by onLink; onProgress step 0 opens a book only when it is 'b'.
	 */
	private char actionType = 'b';//b-书籍，a-android应用
	/**
	 * Id from the last link tap; onProgress step 0 consumes it and then clears it.
	 */
	private String bookId = null;
	Goods goods;
	private boolean owned = false;
	/**
	 * Filled by the bridge's buyMember; a memberId of 0 or less makes steps 7 to 10 do nothing.
	 */
	int yearPrice,monthPrice,memberId;
	private int titleColor;
	
	/**
	 * Transition passed to finishWithTransition on close; it is 0 unless the finishAni extra is
	 * given.
	 */
	int finishAnim = 0;
	
	int STATE_PAGE = 0;
	/**
	 * The three states select the shown content: 0 is the web page, 1 the login prompt, 2 the
	 * address form.
	 */
	int webState = STATE_PAGE;
	private int STATE_LOGIN = 1,STATE_INFO = 2;
	int state = STATE_PAGE;
	WebActHandler handler = new WebActHandler(this);

	static void access$1300(WebAct act, String message, int resId){
		// Forwards to showProgress on the given activity.
		act.showProgress(message, resId);
	}

	void showProgress(String message,int resId){
		
		// The dialog is created lazily and reused, and it is not cancelable, so only hideProgress
		// dismisses it.
		if(progressDialog==null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}

		// A null message falls back to the string resource resId; show is skipped when the dialog
		// is already visible, so calling again only updates the text.
		progressDialog.setMessage(message!=null?message:getString(resId));
		if(!progressDialog.isShowing())
			progressDialog.show();
		
	}
	
	final void startPay(final String code,final String title,final int amountInCents
			,final int period,final int type,final int cdtype,final String cdcodesNum,final String cardSN){
		// The amount is converted from cents to yuan, e.g. 4990 becomes 49.9. The callback gets
		// the two card values to use when the order returns.
		PayManager.commitPayOrder(this, AppManager.getInstance().getSubscriberId(), code, title, amountInCents/100.0f, period, new WebRechargeCallback(this,this,cdcodesNum,cardSN), type, null, null);
		
	}
	
	
	private void showInfoForm(final boolean renew){
		AddressSubmitListener clickListener = new AddressSubmitListener(this,renew);
		
		// The form is built once and kept, so later calls reuse the same edit fields and whatever
		// the user typed in them.
		if(infoLayout==null){

			infoLayout = new XbLayout(this);
			infoLayout.setBackgroundColor(0xfff5f5f5);
			infoLayout.setScrollContainer(true);
			infoLayout.setOnClickListener(clickListener);
			infoLayout.setVerticalScrollBarEnabled(true);
			
			final TitleBar titleBar = new TitleBar(this,new WebActBackListener(this));
			titleBar.title = "信息确认";
			titleBar.setBackgroundColor(0xffff6600);
			titleBar.layout(0,0,AppManager.getScreenWidth(this),TitleBar.barHeight);
			infoLayout.addView(titleBar);
			
			float rate = AppManager.getScale(this);
			// All sizes scale from fixed values by the screen scale: at rate 1.5 a row is 150 px
			// high, with 30 px margins and 30 px between rows.
			final int cellHeight = Math.round(100*rate),lMargin = Math.round(20*rate),rowSpace = Math.round(20*rate);
			final int left = lMargin, top = TitleBar.barHeight+rowSpace, right = AppManager.getScreenWidth(this)-left;
			final int textSize = 46;
			final int padding = Math.round(20*rate);
			
			StyledButtonView view = new StyledButtonView(this);
			view.text = "姓名";
			view.textSize = textSize*rate;
			view.textColor = 0xff666666;
			view.subText = "*";
			view.subTextSize = 36*rate;
			view.subTextColor = 0xffff0000;
			view.backgroundColor = 0xffffffff;
			view.gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT;
			view.setBorder(0xff888888,1,1,1,0);
			view.padding = padding;
			view.layout(left, top, right, top+cellHeight);
			infoLayout.addView(view);
			
			// Each edit field starts after its label's measured text width plus padding on both
			// sides, so its width follows the label length.
			int lefte = lMargin+Math.round(view.getTextWidth())+2*padding;
			
			nameEdit = new EditText(this);
			nameEdit.setWidth(right-padding-lefte);
			nameEdit.setHeight(cellHeight);
			nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize*rate);
			nameEdit.setTextColor(0xff5abbf6);
			nameEdit.setHint("请填写真实姓名");
			nameEdit.setSingleLine();
			nameEdit.setGravity(Gravity.CENTER_VERTICAL);
			nameEdit.setBackgroundResource(0);
			nameEdit.layout(lefte, top, right-padding, top+cellHeight);
			infoLayout.addView(nameEdit);
			
			final int top2 = top+cellHeight;
			// The address row is three rows tall; the rows after it are placed from bottom2.
			final int bottom2 = top2+cellHeight*3;
			
			StyledButtonView v2 = view.copyView();
			v2.text = "地址";
			v2.layout(left,top2,right,bottom2);
			infoLayout.addView(v2);
			
			lefte = lMargin+Math.round(v2.getTextWidth())+2*padding;
			
			addressEdit = new EditText(this);
			addressEdit.setWidth(right-padding-lefte);
			addressEdit.setHeight(cellHeight);
			addressEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize*rate);
			addressEdit.setTextColor(0xff5abbf6);
			addressEdit.setHint("请输入收货人详细地址");
			addressEdit.setMaxLines(5);
			addressEdit.setInputType(131073);//多行文本
			addressEdit.setGravity(Gravity.CENTER_VERTICAL);
			addressEdit.setBackgroundResource(0);
			addressEdit.layout(lefte, top2, right-padding, bottom2);
			infoLayout.addView(addressEdit);

			StyledButtonView v3 = v2.copyView();
			v3.text = "手机";
			v3.layout(left,bottom2,right,bottom2+cellHeight);
			infoLayout.addView(v3);
			
			lefte = lMargin+Math.round(v3.getTextWidth())+2*padding;
			
			mobileEdit = new EditText(this);
			mobileEdit.setWidth(right-padding-lefte);
			mobileEdit.setHeight(cellHeight);
			mobileEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize*rate);
			mobileEdit.setTextColor(0xff5abbf6);
			mobileEdit.setHint("您的常用手机号");
			mobileEdit.setSingleLine();
			mobileEdit.setInputType(3);//号码键盘
			mobileEdit.setGravity(Gravity.CENTER_VERTICAL);
			mobileEdit.setBackgroundResource(0);
			mobileEdit.layout(lefte, bottom2, right-padding, bottom2+cellHeight);
			infoLayout.addView(mobileEdit);
			
			StyledButtonView v4 = v2.copyView();
			v4.text = "邮编";
			v4.subText = null;
			v4.setBorder(0xff888888,1,1,1,1);
			v4.layout(left,bottom2+cellHeight,right,bottom2+cellHeight*2);
			infoLayout.addView(v4);
			
			lefte = lMargin+Math.round(v4.getTextWidth())+2*padding;
			
			postcodeEdit = new EditText(this);
			postcodeEdit.setWidth(right-padding-lefte);
			postcodeEdit.setHeight(cellHeight);
			postcodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize*rate);
			postcodeEdit.setTextColor(0xff5abbf6);
			postcodeEdit.setHint("请填写正确的邮政编码");
			postcodeEdit.setSingleLine();
			postcodeEdit.setInputType(2);//号码键盘
			postcodeEdit.setGravity(Gravity.CENTER_VERTICAL);
			postcodeEdit.setBackgroundResource(0);
			postcodeEdit.layout(lefte, bottom2+cellHeight, right-padding, bottom2+cellHeight*2);
			infoLayout.addView(postcodeEdit);
			
			StyledButtonView v5 = new StyledButtonView(this);
			v5.text = "请输入完整后点击『提交订单』按钮";
			v5.textSize = 36.8f*rate;
			v5.textColor = 0xffff0000;
			v5.gravity = Gravity.CENTER;
			v5.padding = padding;
			// The hint row is 0.8 of a row high; the submit button sits two row gaps below it.
			int bottom5 = (int)(bottom2+cellHeight*2+cellHeight*0.8f);
			v5.layout(left,bottom2+cellHeight*2,right,bottom5);
			infoLayout.addView(v5);
			
			int top3 = bottom5+rowSpace*2;
			StyledButtonView v6 = view.copyView();
			v6.setOnClickListener(clickListener);
			v6.cornerRadius = 10f;
			v6.text = "提交订单";
			v6.textColor = 0xffffffff;
			v6.subText = null;
			v6.backgroundColor = 0xffcc0014;
			v6.gravity = Gravity.CENTER;
			v6.setBorder(0,1,1,1,1);
			v6.padding = 0;
			v6.setHilighted(0xff0066cc);
			v6.layout(left,top3,right,top3+cellHeight);
			infoLayout.addView(v6);
		}
		
		// Saved delivery JSON pre-fills each field whose key (name, addr, mdn, postcode) is
		// present. Malformed JSON is only logged, so the fields keep their current text.
		if(AppManager.getInstance().deliveryInfo!=null){
			try{
				JSONObject jo = new JSONObject(AppManager.getInstance().deliveryInfo);
				if(jo.has("name"))
					nameEdit.setText(jo.getString("name"));
				if(jo.has("addr"))
					addressEdit.setText(jo.getString("addr"));
				if(jo.has("mdn"))
					mobileEdit.setText(jo.getString("mdn"));
				if(jo.has("postcode"))
					postcodeEdit.setText(jo.getString("postcode"));
				}catch(JSONException e){
					e.printStackTrace();
				}
		}
		
		// Setting the state before swapping content lets the back key return to the page.
		state = STATE_INFO;
		setContentView(infoLayout);
		
	}
	
	private void showMemberPurchase(boolean renew,boolean yearly){
		String title = renew?"会员续费":"会员购买";
		
		String desp = yearly?"星宝乐园会员资格(年)":"星宝乐园会员资格(月)";
		// Chooses the yearly or monthly price in cents and sends it in yuan, with 1 passed for
		// yearly and 3 for monthly, and the stored memberId for the order.
		PayManager.commitPayOrder(this, AppManager.getInstance().getSubscriberId(), title, desp, (yearly?yearPrice:monthPrice)/100f, yearly?1:3, new WebPayCallback(this,this,renew),memberId,null,null);
		
	}
	
	final void hideProgress(){		
		// Safe to call when no dialog was ever created, which onDestroy relies on.
		if(progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	final void showLoginPrompt(){
		WebTabClickListener listener = new WebTabClickListener(this);
		
		// Built once like the address form; the two buttons share one listener and are told apart
		// by ids 2 and 3.
		if(loginLayout==null){

			loginLayout = new XbLayout(this);
			loginLayout.setBackgroundColor(0xfff5f5f5);
			loginLayout.setScrollContainer(true);
			loginLayout.setVerticalScrollBarEnabled(true);
			
			TitleBar titleBar = new TitleBar(this,new WebDialogCallback(this));
			titleBar.setTitle("您还没有登录");
			titleBar.setBackgroundColor(0xffff6600);
			titleBar.layout(0,0,AppManager.getScreenWidth(this),TitleBar.barHeight);
			loginLayout.addView(titleBar);
			
			float rate = AppManager.getScale(this);
			final int cellHeight = Math.round(100*rate),lMargin = Math.round(20*rate),rowSpace = Math.round(20*rate);
			final int left = lMargin, top = TitleBar.barHeight+rowSpace, right = AppManager.getScreenWidth(this)-left;
			final int textSize = 46;
			
			// The message fills the space from under the title bar down to two rows and two gaps
			// above the screen bottom, where the buttons sit.
			final int bottom2 = AppManager.getScreenHeight(this)-cellHeight*2-rowSpace*2;

			
			TextView v5 = new TextView(this);
			v5.setText("为了您的财产安全，请您登录之后再执行该操作。");
			v5.setWidth(right-left);
			v5.setHeight(bottom2-top);
			v5.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			v5.setLayoutParams(new ViewGroup.LayoutParams(-2,-1));
			v5.setTextColor(0xff666666);
			v5.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize*rate);
			v5.layout(left,top,right,bottom2);
			loginLayout.addView(v5);
			
			StyledButtonView v6 = new StyledButtonView(this);
			v6.setOnClickListener(listener);
			v6.setId(2);
			v6.cornerRadius = 10f;
			v6.text = "立即登录";
			v6.textSize = textSize*rate;
			v6.textColor = 0xffffffff;
			v6.subText = null;
			v6.backgroundColor = 0xffcc0014;
			v6.gravity = Gravity.CENTER;
			v6.setBorder(0,1,1,1,1);
			v6.padding = 0;
			v6.setHilighted(0xff0066cc);
			int top3 = bottom2+cellHeight;
			v6.layout(left,bottom2,right,top3);
			loginLayout.addView(v6);
			
			StyledButtonView v7 = v6.copyView();
			v7.setOnClickListener(listener);
			v7.setId(3);
			v7.text = "返回";
			v7.backgroundColor = 0xff33cc33;
			v7.layout(left,top3+rowSpace,right,top3+rowSpace+cellHeight);
			loginLayout.addView(v7);

		}

		
		state = STATE_LOGIN;
		setContentView(loginLayout);
		
	}
    
	@Override
	public void onClose() {
		finishWithTransition(finishAnim);
	}

	@Override
	public void onLink(final char type,final String content) {
		// Type and content are kept for the later onProgress step 0, even for types that do
		// nothing here.
		actionType=type;
		bookId = content;
		switch(type){
		case 'a':
			// Type 'a' treats the content as an app package and opens its store page; when no
			// store app can handle the intent, a toast is shown instead.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+content));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try{
				startActivity(intent);
			}catch(ActivityNotFoundException e){
				Toast.makeText(this, "没有安装有效的应用商店哦~", Toast.LENGTH_SHORT).show();
			}
			break;
		case 'b':
	        // Type 'b' checks local ownership and sends message 4 with the matching button label
	        // to the panel.
	        owned = AppManager.getInstanceFor(this).getStorageHelper().isBookOwned(bookId);
	        if(owned)
	        	webView.handler.obtainMessage(4,"立即阅读").sendToTarget();
	        else
	        	webView.handler.obtainMessage(4,"到星宝书店购买").sendToTarget();
			break;
		default:
			break;

		}

	}


	@Override
	public void onProgress(int step) {
		switch(step){
		case 0:
			// Opens the book screen, with the store flag set, only for a pending book link. The id
			// is then cleared for any link type, so a repeated step 0 does nothing.
			if(bookId!=null){
				if(actionType=='b'){
					Intent it = new Intent(this, OpenBookAct.class);
					it.putExtra("com.dorvetra.park.BOOK_ID", bookId);
					it.putExtra("com.dorvetra.park.TO_STORE", true);
					startActivityWithTransition(it, 3);
					
				}
				bookId = null;
			}
			break;
			
		case 5://填写收货信息
			showInfoForm(false);
			break;
			
		// Members of a default type go straight to the address form in renew mode. Others get a
		// new WebAct with JavaScript enabled for the first default member type's page, using the
		// current title colour.
		case 6:
			if(AppManager.getInstance().isMemberOfAny(AppConfig.defaultTypes))
				showInfoForm(true);
			else{
				Intent intent = new Intent(this, WebAct.class);
        		intent.putExtra("title", "会员");
        		StringBuilder sb = new StringBuilder();
        		sb.append("http://app2.kidsapp.example/").append("member/").append(AppConfig.defaultTypes[0]).append(".html");
        		intent.putExtra("url",sb.toString());
        		intent.putExtra("titleColor",titleColor);
        		intent.putExtra("jsEnabled", true);//设置可以和js通讯
        		WebAct.this.startActivity(intent);
			}
			break;
			
		case 7://月费-新会员购买
			if(memberId>0)
				showMemberPurchase(false,false);
			
			break;
			
		case 8://月费-老会员续费
			if(memberId>0)
				showMemberPurchase(true, false);
			
			break;
			
		case 9://年费-新会员购买
			if(memberId>0)
				showMemberPurchase(false,true);
			
			break;
			
		case 10://年费-老会员续费
			if(memberId>0)
				showMemberPurchase(true, true);
			
			break;

		}
	}

	@Override
	public void onExit(String url) {
		// Hands the URL to whatever app handles a view intent, leaving this activity open.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The title colour defaults to 0xffcc0014 when no extra is given, and is passed on to
		// member pages opened later.
		titleColor = intent.getIntExtra("titleColor", 0xffcc0014);
		title = intent.getStringExtra("title");
		String url = intent.getStringExtra("url");
		
		String optionTitle = null,optionUrl=null;
		// optionUrl is read only when optionTitle is present, so both stay null otherwise.
		if(intent.hasExtra("optionTitle")){
			optionTitle = intent.getStringExtra("optionTitle");
			optionUrl = intent.getStringExtra("optionUrl");
		}
		
		if(intent.hasExtra("finishAni")){
			finishAnim = intent.getIntExtra("finishAni", 0);
		}

		webView = new WebPanel(this,this,titleColor,title,url,optionTitle,optionUrl);
		
		boolean jsEnabled = intent.getBooleanExtra("jsEnabled", false);
		// Without this extra the page has no bridge, so none of the purchase or pay calls can
		// reach this activity.
		if(jsEnabled)//设置可以和js通讯
			webView.setJsObject(new WebAct$WebJsObject(this,this,webView));
		
		// Back navigation through the page history is on unless useHistory is false.
		webView.allowBackNavigation = intent.getBooleanExtra("useHistory", true);
		
		webView.reload();

        setContentView(webView);
        
	}
	
	@Override
    protected void onDestroy() {
		hideProgress();
		super.onDestroy();
	}
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
    	
        // Back from the page asks the panel to toggle its confirm prompt; back from the login or
        // address view restores the page. Either way the key is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ) { 
        	if(state==STATE_PAGE)
        		webView.toggleConfirm();
        	else{
        		state = STATE_PAGE;
        		this.setContentView(webView);
        	}

            return true;  
        }  
        // Other keys are reported as unhandled.
        return false;  
    }  
    
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		PageTracker.pageEnd(getPageName());
		PageTracker.pause(this);

	}
	@Override
	protected void onResume() {
		// A login dialog is shown and stored on the panel on every resume, before super.onResume.
		webView.dialog = LoginDialog.show(webView,this);

		super.onResume();
		StatService.onResume(this);
		PageTracker.pageStart(getPageName());
		PageTracker.resume(this);
	}

	@Override
	public String getPageTitle() {
		return new StringBuilder("网页").toString();
	}



}
