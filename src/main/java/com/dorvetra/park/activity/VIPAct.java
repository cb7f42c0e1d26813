/*
 * Runs the membership screen: member status, star-coin balance, two paid plans and two coin
 * exchanges. onCreate builds fixed-position views inside a scroll view, then refreshMemberState
 * fills the status texts and enables or disables the exchange buttons from AppManager.account.
 * Buying goes through PayHelper with a VipPayCallback, while loading and exchanging submit tasks
 * to AppHost.executor after showing a progress or LoginDialog message. The loading flag set by
 * those calls stops onProgress from closing the screen, and the LoginDialog is created lazily on
 * first use and recreated on resume if it exists.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import cn.a.a.util.EmojiUtils;
import com.baidu.mobstat.StatService;
import com.dorvetra.data.UserInfo;
import com.dorvetra.huiben.R;
import com.dorvetra.pay.PayHelper;
import com.dorvetra.ui.LoginDialog;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.TitleBarListener;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

public class VIPAct extends BaseActivity implements View.OnClickListener,TitleBarListener
{
	private StyledButtonView balanceView,starCoinView,exchange10kButton,exchange1kButton;
	/**
	 * Set true by loadMemberInfo and exchangeMember; while true, onProgress will not finish the
	 * activity.
	 */
	boolean loading=false;
	private LoginDialog dialogHelper=null;
	VipHandler handler=new VipHandler(this);
	private XbLayout rootLayout;
	
	/**
	 * Creates the dialog over rootLayout only on first use, so it must not be called before
	 * onCreate has assigned rootLayout; later calls reuse the same instance.
	 */
	final LoginDialog getDialogHelper()
	{
		if(dialogHelper==null)
		{
			dialogHelper=LoginDialog.show(rootLayout,this);
		}
		return dialogHelper;
	}
	
	/**
	 * vip only picks the "renew" or "buy" label; month12 picks the 12-month or 1-month
	 * description, price 240 or 28 and the following value 1 or 3 passed to PayHelper.
	 */
	private void showMemberPayDialog(boolean vip, boolean month12)
	{
		String body=vip?"续费会员":"购买会员";
		String bodyInfo=month12?"晨光书屋12个月会员":"晨光书屋1个月会员";
		PayHelper.showPayDialog(this,AppManager.getUserSession().getUid(),body,bodyInfo,month12?240f:28f,month12?1:3,new VipPayCallback(this,this,vip),2,null,null);
	}
	
	final void loadMemberInfo()
	{
		loading=true;
		// The progress dialog cannot be cancelled and is handed to VipMemberInfoTask along with
		// this activity.
		ProgressDialog dialog=new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("正在加载会员信息...");
		dialog.show();
		AppHost.executor.execute(new VipMemberInfoTask(this,dialog));
	}
	
	private void exchangeMember(int month)
	{
		loading=true;
		// The progress message is shown through the shared LoginDialog rather than a
		// ProgressDialog before VipProductTask runs.
		getDialogHelper().showDialog("兑换会员","正在兑换会员...",null,null,null,null,false,false);
		AppHost.executor.execute(new VipProductTask(this,month));
	}
	
	@Override
	public void onProgress(int what)
	{
		// what==1 reloads member info; any other value closes the screen, but only when no load or
		// exchange is under way.
		if(what==1)
		{
			loadMemberInfo();
		}
		else if(!loading)
		{
			finish();
		}
	}
	
	/**
	 * Rebuilds the status text, coin text and exchange-button states from AppManager.account;
	 * what==3 additionally reports a finished exchange.
	 */
	public void refreshMemberState(int what)
	{
		int goldColor=0xff18b4ed;
		UserInfo account = AppManager.account;
		StringBuilder sb=new StringBuilder();
		if(AppManager.getUserSession().hasMemberType(AppConfig.defaultTypes))
		{
			// Even when the session has a member type, a memberType of 0 on the account is shown
			// as not logged in, and a non-positive expiry asks for a refresh.
			if(account.memberType==0)
			{
				balanceView.subText="未登录";
			}
			else if(account.memberExpire>0)
			{
				sb.delete(0, sb.length());
				sb.append("有效期至").append(EmojiUtils.formatExpireTime(account.memberExpire));
				balanceView.subText=sb.toString();
			}
			else
			{
				balanceView.subText="* 请刷新会员信息 *";
			}
		}
		else
		{
			balanceView.subText="我还不是会员";
		}
		balanceView.invalidate();
		
		boolean enabled=account.balance>=1000;
		// The button is restyled only when its enabled state changes; e.g. balance 5000 enables
		// the 1000-coin button and leaves the 10000-coin one disabled with "not enough coins".
		if(enabled!=exchange1kButton.isClickable())
		{
			exchange1kButton.setClickable(enabled);
			exchange1kButton.text=enabled?"立即兑换":"星币不足";
			exchange1kButton.backgroundColor=enabled?goldColor:0xff999999;
			exchange1kButton.invalidate();
		}
		
		enabled=account.balance>=10000;
		if(enabled!=exchange10kButton.isClickable())
		{
			exchange10kButton.setClickable(enabled);
			exchange10kButton.text=enabled?"立即兑换":"星币不足";
			exchange10kButton.backgroundColor=enabled?goldColor:0xff999999;
			exchange10kButton.invalidate();
		}
		
		// One StringBuilder is reused for every text here, so it is cleared before each new
		// message.
		sb.delete(0, sb.length());
		sb.append("可用星币： ").append(account.balance);
		starCoinView.subText=sb.toString();
		starCoinView.invalidate();
		
		// After a successful exchange, shows the new expiry in a dialog, overwrites the status
		// line, and sets AppManager.needRefresh.
		if(what==3)
		{
			LoginDialog dh=getDialogHelper();
			sb.delete(0, sb.length());
			sb.append("星币兑换会员成功，您的会员有效期至").append(EmojiUtils.formatExpireTime(account.memberExpire));
			dh.showDialog("星币兑换会员",sb.toString(),"我知道了",null,null,null,true,true);
			sb.delete(0, sb.length());
			balanceView.subText=sb.append("有效期至").append(EmojiUtils.formatExpireTime(account.memberExpire)).toString();
			AppManager.needRefresh=true;
		}
	}
	
	@Override
	public String getPageTitle()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("晨光会员");
		return sb.toString();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Reloads only for request code 2001 returning result code 1; other results just go to the
		// superclass.
		if(requestCode==2001 && resultCode==1)
		{
			loadMemberInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// IDs 1 and 2 are the 12-month and 1-month buy buttons; 3 and 4 are the 10000-coin and
		// 1000-coin exchange buttons, sending 1 and 0 to exchangeMember.
		case 1:
			showMemberPayDialog(AppManager.getUserSession().hasMemberType(AppConfig.defaultTypes), true);
			break;
		case 2:
			showMemberPayDialog(AppManager.getUserSession().hasMemberType(AppConfig.defaultTypes), false);
			break;
		case 3:
			exchangeMember(1);
			break;
		case 4:
			exchangeMember(0);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int screenWidth=AppManager.getScreenWidth(this);
		int screenHeight=AppManager.getScreenHeight(this);
		
		rootLayout=new XbLayout(this);
		rootLayout.setBackgroundColor(0xffebebeb);
		rootLayout.setScrollContainer(true);
		rootLayout.setVerticalScrollBarEnabled(true);
		
		TitleBar titleBar=new TitleBar(this, this);
		titleBar.title="晨光会员";
		titleBar.rightText="刷新";
		titleBar.setBackgroundColor(0xff19b3ee);
		titleBar.layout(0,0,screenWidth,TitleBar.barHeight);
		rootLayout.addView(titleBar);
		
		XbLayout fl=new XbLayout(this);
		fl.setBackgroundColor(0xffebebeb);
		fl.fixedMeasure=true;

		ScrollView sv=new ScrollView(this);
		sv.setBackgroundColor(0xffebebeb);
		sv.setScrollContainer(true);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		sv.setLayoutParams(lp);
		// The scroll view fills from below the title bar to the screen bottom; fl inside it is
		// positioned from 0, with nextTop tracking fl's next free row.
		sv.layout(0,TitleBar.barHeight,screenWidth,screenHeight);
		sv.addView(fl);
		rootLayout.addView(sv);
		
		float scale=AppManager.getWidthScale(this);
		int height=Math.round(200*scale);
		int pad=Math.round(40*scale);

		int margin=Math.round(16*scale);
		Resources res=getResources();
		float fontSize=40*scale;
		
		int nextTop=0;
		int left=0;
		int right=screenWidth;
		int top;
        
		balanceView=new StyledButtonView(this);
		balanceView.backgroundColor=0xffffffff;
		balanceView.text="我的会员";
		balanceView.textColor=0xff656565;
		balanceView.textSize=fontSize;
		balanceView.subText="我还不是会员";
		balanceView.subTextColor=0xffff992a;
		balanceView.subTextSize=fontSize;
		balanceView.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		balanceView.padding=pad;
		// nextTop+= inside the call both sets this view's bottom and moves nextTop to it, the
		// pattern every row below follows.
		balanceView.layout(left, nextTop, right, nextTop+=Math.round(166*scale));
		fl.addView(balanceView);
		
		StyledButtonView titleView=new StyledButtonView(this);
		titleView.text="在线购买";
		titleView.textColor=0xff656565;
		titleView.textSize=fontSize;
		titleView.padding=balanceView.padding;
		titleView.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		titleView.layout(left, nextTop, right, nextTop+=Math.round(130*scale));
		fl.addView(titleView);
		
		StyledButtonView item12View=new StyledButtonView(this);
		item12View.backgroundColor=0xffffffff;
		item12View.icon=AppManager.decodeResource(res, R.drawable.vip_12);
		item12View.cornerRadius=30;
		item12View.cornerStyle=1;
		item12View.padding=pad;
		item12View.layout(margin, nextTop, right-margin, nextTop+=height);
		fl.addView(item12View);
		
		int btnWidth=Math.round(226*scale);
		int btnHeight=Math.round(78*scale);
		int btnRight=right-margin-Math.round(16*scale);
		int btnLeft=btnRight-btnWidth;
		// Vertically centres the button in the row just added; at scale 1 the row spans 296 to
		// 496, so top is 435 and the 78 px button spans 357 to 435.
		top=nextTop-(height-btnHeight)/2;

		StyledButtonView buy12Button=new StyledButtonView(this);
		buy12Button.setId(1);
		buy12Button.setOnClickListener(this);
		buy12Button.backgroundColor=0xffff992a;
		buy12Button.text="立即购买";
		buy12Button.textColor=0xffffffff;
		buy12Button.textSize=fontSize;
		buy12Button.cornerRadius=30;
		buy12Button.setHilighted(0xff0066cc);
		buy12Button.layout(btnLeft, top-btnHeight, btnRight, top);
		fl.addView(buy12Button);
		
        ImageView price12Img = new ImageView(this);
        Bitmap price12=AppManager.decodeResource(res, R.drawable.vip_price_12);
        price12Img.setImageBitmap(price12);
        // Centres the price image between the icon's right edge and the buy button; e.g. btnLeft
        // 822, margin 16, pad 40, icon 200, price 150 gives left 464.
        left=(btnLeft+margin+pad+item12View.icon.getWidth()-price12.getWidth())/2;
        top=nextTop-(height-price12.getHeight())/2;
        price12Img.layout(left, top-price12.getHeight(), left+price12.getWidth(), top);
        fl.addView(price12Img);
        
		ImageView price12NoteImg = new ImageView(this);
        Bitmap price12Note=AppManager.decodeResource(res, R.drawable.vip_price_note_12);
        price12NoteImg.setImageBitmap(price12Note);
        int noteLeft=margin+Math.round(12*scale);
        // Places the note image 24 px (scaled) above the row's top edge, overlapping the row above
        // it.
        top=nextTop-height-Math.round(24*scale);
        price12NoteImg.layout(noteLeft, top, noteLeft+price12Note.getWidth(), top+price12Note.getHeight());
        fl.addView(price12NoteImg);
        
        // The 1-month row starts as a copy of the 12-month row, then gets its own icon, corner
        // style and border.
        StyledButtonView item1View=item12View.copyView();
		item1View.icon=AppManager.decodeResource(res, R.drawable.vip_1);
		item1View.cornerStyle=2;
		item1View.setBorderStyle(0xffebebeb, Math.round(2*scale), 0, 4, 0, 0);
		item1View.layout(margin, nextTop, right-margin, nextTop+=height);
		fl.addView(item1View);

		top=nextTop-(height-btnHeight)/2;
		StyledButtonView buy1Button=buy12Button.copyView();
		buy1Button.setId(2);
		buy1Button.setOnClickListener(this);
		buy1Button.text="立即购买";
		buy1Button.layout(btnLeft, top-btnHeight, btnRight, top);
		fl.addView(buy1Button);
		
        ImageView price1Img = new ImageView(this);
        Bitmap price1=AppManager.decodeResource(res, R.drawable.vip_price_1);
        price1Img.setImageBitmap(price1);
        left=(btnLeft+margin+pad+item1View.icon.getWidth()-price1.getWidth())/2;
        top=nextTop-(height-price1.getHeight())/2;
        price1Img.layout(left, top-price1.getHeight(), left+price1.getWidth(), top);
        fl.addView(price1Img);
        
		ImageView price1NoteImg = new ImageView(this);
        Bitmap price1Note=AppManager.decodeResource(res, R.drawable.vip_price_note_1);
        price1NoteImg.setImageBitmap(price1Note);
        top=nextTop-height-Math.round(24*scale);
        price1NoteImg.layout(noteLeft, top, noteLeft+price1Note.getWidth(), top+price1Note.getHeight());
        fl.addView(price1NoteImg);
        
        starCoinView=new StyledButtonView(this);
		starCoinView.text="星币兑换";
		starCoinView.textColor=0xff656565;
		starCoinView.textSize=fontSize;
		starCoinView.subText="可用星币： 0";
		starCoinView.subTextColor=0xff5abbf6;
		starCoinView.subTextSize=32*scale;
		starCoinView.padding=balanceView.padding;
		starCoinView.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		starCoinView.layout(0, nextTop, right, nextTop+=Math.round(130*scale));
		fl.addView(starCoinView);
		
		StyledButtonView coin10kView=new StyledButtonView(this);
		coin10kView.backgroundColor=0xffffffff;
		coin10kView.icon=AppManager.decodeResource(res, R.drawable.vip_12);
		coin10kView.text="10000星币";
		coin10kView.textColor=0xff18b4ed;
		coin10kView.textSize=fontSize;
		coin10kView.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		coin10kView.cornerRadius=30;
		coin10kView.cornerStyle=1;
		coin10kView.padding=pad;
		coin10kView.layout(margin, nextTop, right-margin, nextTop+=height);
		fl.addView(coin10kView);
		
		// These repeat the purchase-button geometry so the exchange buttons line up with the buy
		// buttons.
		btnWidth=Math.round(226*scale);
		btnHeight=Math.round(78*scale);
		btnRight=right-margin-Math.round(16*scale);
		btnLeft=btnRight-btnWidth;
		top=nextTop-(height-btnHeight)/2;

		exchange10kButton=new StyledButtonView(this);
		exchange10kButton.setId(3);
		exchange10kButton.setOnClickListener(this);
		exchange10kButton.backgroundColor=0xff18b4ed;
		exchange10kButton.text="立即兑换";
		exchange10kButton.textColor=0xffffffff;
		exchange10kButton.textSize=fontSize;
		exchange10kButton.cornerRadius=30;
		exchange10kButton.setHilighted(0xff0066cc);
		exchange10kButton.layout(btnLeft, top-btnHeight, btnRight, top);
		fl.addView(exchange10kButton);
		
		StyledButtonView coin1kView=coin10kView.copyView();
		coin1kView.icon=AppManager.decodeResource(res, R.drawable.vip_1);
		coin1kView.text="1000星币";
		coin1kView.cornerStyle=2;
		coin1kView.setBorderStyle(0xffebebeb, Math.round(2*scale), 0, 4, 0, 0);
		coin1kView.layout(margin, nextTop, right-margin, nextTop+=height);
		fl.addView(coin1kView);
		
		top=nextTop-(height-btnHeight)/2;
		exchange1kButton=exchange10kButton.copyView();
		exchange1kButton.setId(4);
		exchange1kButton.setOnClickListener(this);
		exchange1kButton.text="立即兑换";
		exchange1kButton.layout(btnLeft, top-btnHeight, btnRight, top);
		fl.addView(exchange1kButton);
		// fl gets an explicit height (last row bottom plus 130 px scaled) so the scroll view can
		// scroll through all rows.
		fl.layout(0,0,screenWidth,nextTop+Math.round(130*scale));
		
		setContentView(rootLayout);
		// Called only after every view exists, since it writes into balanceView, starCoinView and
		// both exchange buttons.
		refreshMemberState(1);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The dialog gets each key first; calling getDialogHelper here creates the dialog if none
		// exists yet.
		if(getDialogHelper().onKey(keyCode, event))
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * baidu work
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		// These end calls mirror the start calls in onResume so each visible period is bracketed.
		StatService.onPause(this);
		com.analytics.agent.PageTracker.endPage(getPageName());
    	com.analytics.agent.PageTracker.endSession(this);
	}
	
	/**
	 * baidu work
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Only a dialog created earlier is replaced with a fresh LoginDialog.show result; none is
		// created here otherwise.
		if(dialogHelper!=null)
		{
			dialogHelper=LoginDialog.show(rootLayout,this);
		}
		StatService.onResume(this);
		com.analytics.agent.PageTracker.startPage(getPageName());
    	com.analytics.agent.PageTracker.startSession(this);
	}
}
