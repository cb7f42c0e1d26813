/*
 * Shows the user's coin (星币) balance, lets them earn coins by daily login, sharing and rating, and
 * lets them spend coins on two membership exchanges. onCreate builds a fixed-position view tree
 * and calls loadCoinInfo at once. loadCoinInfo, claimReward and startExchange each hand a task
 * that holds this activity to AppHost.executor. applyCoinStatus and onRewardClaimed turn a coin
 * status or a claim result into card texts and button states, and they keep
 * AppManager.account.balance in step, raising AppManager.needRefresh when it changes. The loading
 * flag, set before requests, keeps onProgress from closing the page.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.data.PageRange;
import com.dorvetra.data.UserInfo;
import com.dorvetra.huiben.R;
import com.dorvetra.ui.LoginDialog;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.TitleBarListener;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ShareContent;
import cn.a.a.util.EmojiUtils;

/**
 * Serves as the single click listener for all five action buttons, which it tells apart by view
 * id, and as the title bar listener through onProgress.
 */
public class XingbiAct extends BaseActivity implements View.OnClickListener,TitleBarListener {
	private XbLayout rootLayout;
	private StyledButtonView dailyLoginButton;
	private StyledButtonView coinBalanceCard;
	private StyledButtonView dailyLoginCard;
	private StyledButtonView exchange50Button;
	private StyledButtonView vip50Card;
	private StyledButtonView exchange500Button;
	private StyledButtonView vip500Card;
	private StyledButtonView rateButton;
	private StyledButtonView shareButton;
	/**
	 * Set true by loadCoinInfo and startExchange, and by onResume before a rating claim. While it
	 * is true, onProgress ignores every value except 1 instead of finishing.
	 */
	boolean loading=false;
	/**
	 * Created lazily by getMessageDialog and reused for every progress and result message on this
	 * page.
	 */
	private LoginDialog messageDialog=null;
	XingbiResultHandler handler=new XingbiResultHandler(this);
	/**
	 * Reads a packed long from AppManager: the top byte (timeCount>>56) is checked against 100,
	 * and the low 56 bits are compared with AppManager.getTodayMillis(). Example: a top byte of 3
	 * with low bits earlier than today gives a clickable "立即领取". A top byte of 100 gives "达到上限"
	 * whatever the time is.
	 */
	private void refreshRateButton(){
		long timeCount=AppManager.getInstanceFor(this.getApplicationContext()).getAppComment();
		String text="";
		boolean clickable=false;
		if((timeCount>>56)<100){//没有超限额
			if((timeCount&0xffffffffffffffl)<AppManager.getTodayMillis()){
				clickable=true;
				text="立即领取";
			}else{
				text="明日再来";
			}
		}else{
			text="达到上限";
		}		
		// The button is rewritten only when its clickable state changes. Its text and colour
		// follow that state.
		if(clickable!=this.rateButton.isClickable()){
			this.rateButton.text=text;
			this.rateButton.backgroundColor=clickable?0xffff992a:0xff999999;
			this.rateButton.setClickable(clickable);
			this.rateButton.invalidate();
		}
	}
	/**
	 * from chooses the reward kind as in getRewardTitle (0 daily login, 1 rating, 2 sharing).
	 * coinCount is the amount just granted and coinTotal the new balance. A coinCount of 0 shows
	 * the limit message instead of an amount.
	 */
	final void onRewardClaimed(int from,int coinCount,int coinTotal){
		LoginDialog dialog=this.getMessageDialog();
		StringBuilder buffer=new StringBuilder();
		if(coinCount==0){
			buffer.append("您已达到领取星币次数上限，请明天再试！");
		}else{
			buffer.append("您已成功领取").append(coinCount).append("星币");
		}
		dialog.showDialog(getRewardTitle(from),
				buffer.toString(), "我知道了", null,null,null,true,true);		
		// The balance card's view id was seeded with the account balance in onCreate. The shown
		// number is rewritten when coinTotal differs from that id.
		if(coinTotal!=this.coinBalanceCard.getId()){
			buffer.delete(0, buffer.length()).append(coinTotal);
			this.coinBalanceCard.subText=buffer.toString();
			this.coinBalanceCard.invalidate();
		}
		// Each reward kind then marks its own source as used. Rating stores the current time
		// through setAppComment, sharing calls updateAppShare, and the daily-login button is set
		// straight to its claimed look.
		if(from==1){
			AppManager.getInstanceFor(this.getApplicationContext()).setAppComment(System.currentTimeMillis());
			this.refreshRateButton();
		}else if(from==2){
			AppManager.getInstanceFor(this.getApplicationContext()).updateAppShare();
			this.refreshShareButton();
		}else if(from==0){
			this.dailyLoginButton.text="已经领取";
			this.dailyLoginButton.backgroundColor=0xff999999;
			this.dailyLoginButton.setClickable(false);
			this.dailyLoginButton.invalidate();
		}
		// Updates the shared account balance, and raises needRefresh, only on an actual change.
		UserInfo user=AppManager.account;
		if(user.balance!=coinTotal){
			user.balance=coinTotal;
			AppManager.needRefresh=true;
		}
	}
	/**
	 * Reads PageRange as follows: first is the balance, complete says whether today's login reward
	 * is taken, current is today's login amount, and total and count are the prices of the 50 and
	 * 500 cards. When status is null, the balance comes from AppManager.account instead.
	 */
	void applyCoinStatus(PageRange status){
		UserInfo user=AppManager.account;
		StringBuilder buffer=new StringBuilder();
		int coinBalance=status==null?user.balance:status.first;
		if(coinBalance!=this.coinBalanceCard.getId()){
			this.coinBalanceCard.subText=buffer.append(coinBalance).toString();
			this.coinBalanceCard.invalidate();
		}
		if(status!=null){//无status表示是兑换VIP操作
			// Equal values mean the button disagrees with the status (claimed yet clickable, or
			// unclaimed yet disabled), so only then is it redrawn.
			if(status.complete==this.dailyLoginButton.isClickable()){
				this.dailyLoginButton.text=status.complete?"已经领取":"立即领取";
				this.dailyLoginButton.backgroundColor=status.complete?0xff999999:0xffff992a;
				this.dailyLoginButton.setClickable(!status.complete);
				this.dailyLoginButton.invalidate();
			}
			// Example: complete false with current 10 gives "今日可领10星币".
			buffer.delete(0, buffer.length()).append("今日").append(status.complete?"已":"可").append("领")
				.append(status.current).append("星币");
			this.dailyLoginCard.subText=buffer.toString();
			this.dailyLoginCard.invalidate();
			// A status load also re-reads the locally stored rating and share states.
			this.refreshRateButton();
			this.refreshShareButton();
			//会员卡片的id存放兑换所需星币数
			if(status.total!=this.vip50Card.getId()){
				this.vip50Card.setId(status.total);
				this.vip50Card.text=buffer.delete(0, buffer.length()).append(status.total).append("星币").toString();
				this.vip50Card.invalidate();
			}
			if(status.count!=this.vip500Card.getId()){
				this.vip500Card.setId(status.count);
				this.vip500Card.text=buffer.delete(0, buffer.length()).append(status.count).append("星币").toString();
				this.vip500Card.invalidate();
			}
		}
		// Prices come from the card ids, which the status has just set or onCreate seeded with 50
		// and 500. Example: a balance of 120 enables the first button and shows "星币不足" on the
		// second.
		boolean clickable=coinBalance>=this.vip50Card.getId();
		if(clickable!=this.exchange50Button.isClickable()){
			this.exchange50Button.setClickable(clickable);
			this.exchange50Button.text=clickable?"立即兑换":"星币不足";
			this.exchange50Button.backgroundColor=clickable?0xff18b4ed:0xff999999;
			this.exchange50Button.invalidate();
		}
		clickable=coinBalance>=this.vip500Card.getId();
		if(clickable!=this.exchange500Button.isClickable()){
			this.exchange500Button.setClickable(clickable);
			this.exchange500Button.text=clickable?"立即兑换":"星币不足";
			this.exchange500Button.backgroundColor=clickable?0xff18b4ed:0xff999999;
			this.exchange500Button.invalidate();
		}
		// After an exchange, the expiry date is read from AppManager.account, and needRefresh is
		// raised without comparing balances.
		if(status==null){
			LoginDialog dialog=this.getMessageDialog();
			buffer.delete(0, buffer.length()).append("星币兑换会员成功，您的会员有效期至")
				.append(EmojiUtils.formatDate(user.memberExpire));
			dialog.showDialog("星币兑换会员",
					buffer.toString(), "我知道了", null,null,null,true,true);
			AppManager.needRefresh=true;
		}else if(user.balance!=coinBalance){
			user.balance=coinBalance;
			AppManager.needRefresh=true;
		}
	}
	/**
	 * Any from other than 0 or 1 maps to the share title.
	 */
	final String getRewardTitle(int from){
		return from==0?"每日登录领星币":(from==1?"五星好评领星币":"分享应用领星币");
	}
	private void refreshShareButton(){
		// isShareExpired returning true means the share reward can be taken again.
		boolean clickable=AppManager.getInstanceFor(this.getApplicationContext()).isShareExpired();
		if(clickable!=this.shareButton.isClickable()){
			this.shareButton.text=clickable?"立即领取":"明日再来";
			this.shareButton.backgroundColor=clickable?0xffff992a:0xff999999;
			this.shareButton.setClickable(clickable);
			this.shareButton.invalidate();
		}
	}
	/**
	 * Needs rootLayout, so it must not be called before onCreate has built it.
	 */
	final LoginDialog getMessageDialog() {
		if(this.messageDialog==null){
			this.messageDialog=LoginDialog.show(this.rootLayout, this);
		}
		return this.messageDialog;
	}
	/**
	 * serviceType 1 comes from the 500 button (id 4) and 0 from the 50 button (id 5). While the
	 * task runs, the dialog shows only a message and no buttons.
	 */
	private void startExchange(int serviceType){
		loading=true;
		this.getMessageDialog().showDialog("兑换会员",
				"正在兑换会员...", null,null,null,null,false,false);
		AppHost.executor.execute(new XingbiFetchByIdTask(this,serviceType));
	}
	private void loadCoinInfo(){
		loading=true;
		// The dialog cannot be cancelled and is handed to XingbiLoadDialogTask together with the
		// activity.
		ProgressDialog dialog=new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("正在加载星币信息...");
		dialog.show();
		AppHost.executor.execute(new XingbiLoadDialogTask(this,dialog));
	}
	/**
	 * Unlike the other two starters, this leaves loading unchanged, so onResume sets it before
	 * calling.
	 */
	final void claimReward(int from) {
		this.getMessageDialog().showDialog(getRewardTitle(from),
				"正在领取星币奖励...", null,null,null,null,false,false);
		AppHost.executor.execute(new XingbiFetchByPositionTask(this,from));
	}

	@Override
	public void onProgress(int value) {
		// Value 1 reloads the coin info. Any other value closes the page unless a request has set
		// loading.
		if(value==1){
			loadCoinInfo();
		}else if(!loading){
			finish();
		}
	}

	@Override
	public String getPageTitle() {
		return new StringBuilder("我的星币").toString();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A result of 1 for request 2001 triggers a fresh coin load. Every result is still passed
		// on to the superclass.
		if (requestCode==2001&&resultCode==1) {
			loadCoinInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
	@Override
	public void onClick(View v) {
		// The ids are assigned in onCreate: 1 daily login, 2 share, 3 rating, 4 the 500 exchange,
		// 5 the 50 exchange.
		switch(v.getId()){
		case 1:claimReward(0);break;
		case 2:
			// No reward is claimed on this click. The share flow continues in SNSShareActivity
			// with an XingbiShareListener attached.
			ShareContent content=new ShareContent(-1, "00000000000000000000000000000000", "星宝乐园",
					"首款哈佛多元智能教育故事，一键测评，轻松教出好孩子！",
				"http://www.storybook.example/dl.php", "http://www.storybook.example/icon.png");
			SNSShareActivity.start(this, content, new XingbiShareListener(this));
			break;
		case 3:
			LoginDialog dialog=this.getMessageDialog();
			// Only the confirm button gets a listener, XingbiMarketClickListener, which also
			// receives the dialog.
			dialog.showDialog("五星好评领星币",
					"亲，点击确定打开应用商店赏五星好评，即可获得100星币哦~", "取消","确定",null,
					new XingbiMarketClickListener(this,dialog),true,true);
			break;
		case 4:this.startExchange(1);break;
		case 5:this.startExchange(0);break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int screenWidth=AppManager.getScreenWidth(this);
		int screenHeight=AppManager.getScreenHeight(this);
		
		rootLayout=new XbLayout(this);
		rootLayout.setBackgroundColor(0xffebebeb);
		// Every view is placed by explicit layout() calls with absolute pixel bounds, so each
		// child's box is worked out below.
		rootLayout.layout(0, 0, screenWidth, screenHeight);		
		TitleBar titleBar=new TitleBar(this,this);
		titleBar.title="我的星币";
		titleBar.rightText="刷新";
		titleBar.setBackgroundColor(0xff19b3ee);
		titleBar.layout(0, 0, screenWidth, TitleBar.barHeight);
		rootLayout.addView(titleBar);
		
		XbLayout layout=new XbLayout(this);
		layout.setBackgroundColor(0xffebebeb);
		layout.fixedMeasure=true;
		
		ScrollView scrollView=new ScrollView(this);
		scrollView.setBackgroundColor(0xffebebeb);
		scrollView.setScrollContainer(true);
		scrollView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		scrollView.layout(0, TitleBar.barHeight, screenWidth, screenHeight);
		scrollView.addView(layout);
		rootLayout.addView(scrollView);
		
		// All sizes scale from design pixels by rate. With rate 1.0, l=16, each card row is dy=200
		// tall and padding=40.
		float rate=AppManager.getWidthScale(this);
		StringBuilder buffer=new StringBuilder();
		int l=Math.round(16*rate);
		int r=screenWidth-l;
		int dy=Math.round(200*rate);
		int padding=Math.round(40*rate);
		Resources resources=this.getResources();
		
		UserInfo account=AppManager.account;
		this.coinBalanceCard=new StyledButtonView(this);
		this.coinBalanceCard.setId(account.balance);
		this.coinBalanceCard.backgroundColor=0xffffffff;
		this.coinBalanceCard.text="我的星币";
		this.coinBalanceCard.textColor=0xff656565;
		this.coinBalanceCard.textSize=40f*rate;
		this.coinBalanceCard.subText=buffer.append(account.balance).toString();
		this.coinBalanceCard.subTextSize=40f*rate;
		this.coinBalanceCard.subTextColor=0xffff992a;
		this.coinBalanceCard.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		this.coinBalanceCard.padding=padding;
		// top and bottom move down the page, and each row starts where the previous one ended.
		int top=Math.round(166*rate)+0;
		this.coinBalanceCard.layout(0, 0, screenWidth, top);
		layout.addView(this.coinBalanceCard);
		
		StyledButtonView infoCard=new StyledButtonView(this);
		infoCard.text="免费获得星币";
		infoCard.textColor=0xff656565;
		infoCard.textSize=40f*rate;
		infoCard.padding=this.coinBalanceCard.padding;
		infoCard.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		int bottom=Math.round(130*rate)+top;
		infoCard.layout(0, top, screenWidth, bottom);
		layout.addView(infoCard);
		
		StyledButtonView checkinCard=new StyledButtonView(this);
		checkinCard.backgroundColor=0xffffffff;
		checkinCard.icon=AppManager.decodeResource(resources, R.drawable.xingbi_by_checkin);
		
		checkinCard.cornerRadius=30;
		checkinCard.cornerStyle=1;
		checkinCard.padding=padding;
		top=bottom;
		bottom=top+dy;
		checkinCard.layout(l, top, r, bottom);
		layout.addView(checkinCard);
		
		// Action buttons are w by h, right-aligned 16*rate inside the card, and y is the button's
		// bottom edge. With dy 200 and h 78, the button ends 61 pixels above the row bottom and
		// starts 61 below the row top, so it is centred.
		int w=Math.round(226*rate);
		int h=Math.round(78*rate);
		int x=r-Math.round(16*rate)-w;
		int y=bottom-(dy-h)/2;		
		this.dailyLoginButton=new StyledButtonView(this);
		this.dailyLoginButton.setId(1);
		this.dailyLoginButton.setOnClickListener(this);
		this.dailyLoginButton.backgroundColor=0xffff992a;
		this.dailyLoginButton.text="立即领取";
		this.dailyLoginButton.textColor=0xffffffff;
		this.dailyLoginButton.textSize=40f*rate;
		this.dailyLoginButton.cornerRadius=30;
		this.dailyLoginButton.setHilighted(0xff0066cc);
		this.dailyLoginButton.layout(x, y-h, x+w, y);
		layout.addView(this.dailyLoginButton);
		
		// Text cards fill the space between the icon and the button. They are centred vertically
		// the same way using cardHeight 126*rate.
		int left=l+padding+checkinCard.icon.getWidth();		
		int cardHeight=Math.round(126*rate);		
		y=bottom-(dy-cardHeight)/2;		
		this.dailyLoginCard=new StyledButtonView(this);
		this.dailyLoginCard.text="每日登录";
		this.dailyLoginCard.textSize=40f*rate;
		this.dailyLoginCard.textColor=0xff9a9a9a;
		this.dailyLoginCard.subText="10星币";
		this.dailyLoginCard.subTextSize=dailyLoginCard.textSize;
		this.dailyLoginCard.subTextColor=0xffff992a;
		this.dailyLoginCard.centered=true;
		this.dailyLoginCard.gravity=Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		this.dailyLoginCard.padding=Math.round(12*rate);
		this.dailyLoginCard.layout(left, y-cardHeight, x, y);
		layout.addView(this.dailyLoginCard);
		
		// Later rows copy the check-in card's look, then change the icon, corners and border.
		StyledButtonView card=checkinCard.copyView();
		card.icon=AppManager.decodeResource(resources, R.drawable.xingbi_by_share);
		card.cornerRadius=0;
		card.setBorderStyle(0xffebebeb, Math.round(2*rate), 0, 4, 0, 0);
		top=bottom;
		bottom=top+dy;
		card.layout(l, top, r, bottom);
		layout.addView(card);
		y=bottom-(dy-h)/2;
		// Copies are taken while dailyLoginButton still has its clickable "立即领取" look, so the
		// share and rating buttons start clickable. Each copy gets its own id for onClick and
		// registers this activity as its listener.
		this.shareButton=this.dailyLoginButton.copyView();
		this.shareButton.setId(2);
		this.shareButton.setOnClickListener(this);
		this.shareButton.layout(x, y-h, x+w, y);
		layout.addView(this.shareButton);
		
		y=bottom-(dy-cardHeight)/2;
		StyledButtonView numCard=this.dailyLoginCard.copyView();
		numCard.text="分享领星币";
		numCard.subText="20星币";
		numCard.layout(left, y-cardHeight, x, y);
		layout.addView(numCard);
		
		card=checkinCard.copyView();
		card.icon=AppManager.decodeResource(resources, R.drawable.xingbi_by_comment);
		card.cornerStyle=2;
		card.setBorderStyle(0xffebebeb, Math.round(2*rate), 0, 4, 0, 0);
		top=bottom;
		bottom=top+dy;
		card.layout(l, top, r, bottom);
		layout.addView(card);
		y=bottom-(dy-h)/2;
		this.rateButton=this.dailyLoginButton.copyView();
		this.rateButton.setId(3);
		this.rateButton.setOnClickListener(this);
		this.rateButton.layout(x, y-h, x+w, y);
		layout.addView(this.rateButton);
		
		y=bottom-(dy-cardHeight)/2;		
		numCard=this.dailyLoginCard.copyView();
		numCard.text="五星好评领星币";
		numCard.subText="100星币";
		numCard.layout(left, y-cardHeight, x, y);
		layout.addView(numCard);
		
		infoCard=infoCard.copyView();
		infoCard.text="星币兑换会员";
		top=bottom;
		bottom=Math.round(130*rate)+top;
		infoCard.layout(0, top, screenWidth, bottom);
		layout.addView(infoCard);
		
		this.vip50Card=checkinCard.copyView();
		// The vip card ids double as prices until a status load replaces them.
		this.vip50Card.setId(50);
		this.vip50Card.icon=AppManager.decodeResource(resources, R.drawable.vip_1);		
		this.vip50Card.text=buffer.delete(0, buffer.length()).append(50).append("星币").toString();
		this.vip50Card.textColor=0xff18b4ed;
		this.vip50Card.textSize=40f*rate;
		this.vip50Card.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		top=bottom;
		bottom=top+dy;
		this.vip50Card.layout(l, top, r, bottom);
		layout.addView(this.vip50Card);
		
		y=bottom-(dy-h)/2;
		this.exchange50Button=this.dailyLoginButton.copyView();
		this.exchange50Button.setId(5);
		this.exchange50Button.setOnClickListener(this);
		this.exchange50Button.backgroundColor=0xff18b4ed;
		this.exchange50Button.text="立即兑换";
		this.exchange50Button.layout(x, y-h, x+w, y);
		layout.addView(this.exchange50Button);
		
		Bitmap hot=AppManager.decodeResource(resources, R.drawable.xingbi_hot);
		ImageView imageView=new ImageView(this);
		imageView.setImageBitmap(hot);
		// The hot badge sits just after the first vip card's icon, 25*rate below that card's top.
		int hotX=l+padding+this.vip50Card.icon.getWidth();
		int hotY=bottom-dy+Math.round(25*rate);
		imageView.layout(hotX, hotY, hotX+hot.getWidth(), hotY+hot.getHeight());
		layout.addView(imageView);
		
		this.vip500Card=this.vip50Card.copyView();
		this.vip500Card.setId(500);
		this.vip500Card.icon=AppManager.decodeResource(resources, R.drawable.vip_12);
		this.vip500Card.text=buffer.delete(0, buffer.length()).append(500).append("星币").toString();
		this.vip500Card.cornerStyle=2;
		this.vip500Card.setBorderStyle(0xffebebeb, Math.round(2*rate), 0, 4, 0, 0);
		top=bottom;
		bottom=top+dy;
		this.vip500Card.layout(l, top, r, bottom);
		layout.addView(this.vip500Card);
		
		y=bottom-(dy-h)/2;
		// Copied from the 50 exchange button so it keeps the blue exchange background.
		this.exchange500Button=this.exchange50Button.copyView();
		this.exchange500Button.setId(4);
		this.exchange500Button.setOnClickListener(this);
		this.exchange500Button.text="立即兑换";
		this.exchange500Button.layout(x, y-h, x+w, y);
		layout.addView(this.exchange500Button);
		
		// The scroll content is as tall as the last row plus 130*rate of bottom space.
		layout.layout(0,0,screenWidth,bottom+Math.round(130*rate));
		
		// The daily-login button starts in its claimed look until applyCoinStatus enables it from
		// loaded data. The exchange buttons start from the cached balance compared with the seeded
		// prices 50 and 500.
		this.dailyLoginButton.text="已经领取";
		this.dailyLoginButton.backgroundColor=0xff999999;
		this.dailyLoginButton.setClickable(false);
		if(account.balance<50){
			this.exchange50Button.setClickable(false);
			this.exchange50Button.text="星币不足";
			this.exchange50Button.backgroundColor=0xff999999;
		}
		if(account.balance<500){
			this.exchange500Button.setClickable(false);
			this.exchange500Button.text="星币不足";
			this.exchange500Button.backgroundColor=0xff999999;
		}
		this.setContentView(rootLayout);	
		// Loading starts at once, so loading is true from the moment the page opens.
		this.loadCoinInfo();
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		PageTracker.onPageEnd(this.getPageName());
		PageTracker.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		PageTracker.onPageStart(this.getPageName());
		PageTracker.onResume(this);
		long timeCount=AppManager.getInstanceFor(this).getAppComment();
		// Low 56 bits equal to exactly 1 start a rating reward claim. loading is set first so that
		// an onProgress during the request does not finish the page.
		if((timeCount&0xffffffffffffffl)==1){
			loading=true;
			this.claimReward(1);
		}
	}	
}
