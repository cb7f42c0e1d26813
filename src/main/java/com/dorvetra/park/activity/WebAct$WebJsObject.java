/*
 * Exposes methods that page JavaScript can call in a WebAct's web view, and turns each call into a
 * message posted to the WebPanel's or the activity's handler, so the UI work runs on that
 * handler's thread instead of the JavaScript bridge thread. Purchase calls store their inputs on
 * the shared WebAct (goods, member id, yearly and monthly prices) and post a ChildInfo that
 * describes which buttons to show. The action numbers put in it, 5 to 10, are the step values
 * WebAct.onProgress handles. pay packs its arguments into a PayRequest for the activity's handler.
 */
package com.dorvetra.park.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;
import com.dorvetra.pay.Goods;
import com.dorvetra.ui.ChildInfo;
import com.dorvetra.ui.WebPanel;

public class WebAct$WebJsObject {
	
	/**
	 * Activity whose fields the bridge writes directly and whose handler receives registration and
	 * pay requests.
	 */
	final WebAct activity;
    private Context context;  
    private WebPanel webView;  

    public WebAct$WebJsObject(WebAct activity, Context context, WebPanel webView) {  
    	this.activity = activity;
        this.context = context;  
        this.webView = webView;  
    }  

    @JavascriptInterface  
    public void findBook(String bookId){
    	// A null id or "0" returns without posting, so the panel's button is left as it was.
    	if(bookId==null||bookId.equals("0"))
    		return;
    	// Posts message 1 with arg1 0xffff0000 and arg2 1 when the book is already owned, or arg2
    	// 2 otherwise, each with its own button label.
    	if(AppManager.getInstanceFor(context).getStorageHelper().isBookOwned(bookId))
    		webView.handler.obtainMessage(1,0xffff0000,1,"立即阅读").sendToTarget();
    	else
    		webView.handler.obtainMessage(1,0xffff0000,2,"到星宝书店购买").sendToTarget();

    }
    
    @JavascriptInterface  
    public long getSuberId(){
    	return AppManager.getInstance().getSubscriberId();
    }
    
    @JavascriptInterface
    public void toReg(){
    	// Message 2 on the activity's handler carries no data; what it triggers is decided there.
    	activity.handler.obtainMessage(2).sendToTarget();
    }
    
    @JavascriptInterface
    public void buyGoods(String id,int price,int memberPrice,String goodName){
    	//id 商品资源ID
    	//price 单位：分
    	//goodName 商品名称
    	activity.goods = new Goods(goodName, goodName,price/100f,memberPrice/100f,id);
    	
    	ChildInfo info = new ChildInfo();
    	
    	StringBuilder sb = new StringBuilder();
    	// Members of any default type see one centre button: the member price with action 6 when
    	// it is above zero, otherwise the normal price with action 5.
    	if(AppManager.getInstance().isMemberOfAny(AppConfig.defaultTypes)){
        	if(memberPrice>0){
            	info.centerAction = 6;
            	info.centerHighlight = true;
            	
        		// Whole yuan first, then a two-digit fraction only when cents are non-zero: 1205
        		// gives "￥12.05购买", 1250 gives "￥12.50购买", 1200 gives "￥12购买".
        		sb.delete(0,sb.length()).append("￥").append(memberPrice/100);
        		int cents = memberPrice%100;
        		if(cents!=0)
        			sb.append('.').append(cents<10?(new StringBuilder()).append('0').append(cents):cents);

        		info.centerText =sb.append("购买").toString();
        	}else{

            	info.centerAction = 5;
            	info.centerHighlight = false;
            	
        		sb.delete(0,sb.length()).append("￥").append(price/100);
        		int cents = price%100;
        		if(cents!=0)
        			sb.append('.').append(cents<10?(new StringBuilder()).append('0').append(cents):cents);
                	
            	info.centerText =sb.append("购买").toString();
        	}
    		
    	}else{
        	// Non-members see two buttons only when a distinct member price exists: the
        	// highlighted member price on the left (action 6) and the normal price on the right
        	// (action 5). Otherwise they get a single centre button at the normal price.
        	if(memberPrice>0&&memberPrice!=price){
            	info.leftAction = 6;

        		sb.delete(0,sb.length()).append("￥").append(memberPrice/100);
        		int cents = memberPrice%100;
        		if(cents!=0)
        			sb.append('.').append(cents<10?(new StringBuilder()).append('0').append(cents):cents);

            	info.leftText =sb.append("购买").toString();
            	info.leftHighlight = true;
            	info.rightAction = 5;

        		// The builder is cleared and reused here, which works because the left label was
        		// already taken with toString.
        		sb.delete(0,sb.length()).append("￥").append(price/100);
        		cents = price%100;
        		if(cents!=0)
        			sb.append('.').append(cents<10?(new StringBuilder()).append('0').append(cents):cents);

            	info.rightText =sb.append("购买").toString();
            	info.rightHighlight = false;
        	}else{
            	info.centerAction = 5;
            	info.centerHighlight = false;
            	
        		sb.delete(0,sb.length()).append("￥").append(price/100);
        		int cents = price%100;
        		if(cents!=0)
        			sb.append('.').append(cents<10?(new StringBuilder()).append('0').append(cents):cents);
                	
            	info.centerText =sb.append("购买").toString();
        	}
    		
    	}

    	// Message 7 hands the finished button layout to the web panel.
    	webView.handler.obtainMessage(7,info).sendToTarget();
    	
    }
    
    @JavascriptInterface
    public void buyMember(int memberId,int yearPrice,int monthPrice){
    	// Id 0 returns early, leaving any previously stored member id and prices in place.
    	if(memberId==0)
    		return;
    	activity.memberId = memberId;
    	activity.yearPrice = yearPrice;
    	activity.monthPrice = monthPrice;
    	
    	ChildInfo info = new ChildInfo();
    	
    	StringBuilder sb = new StringBuilder();
    	sb.append("￥").append(yearPrice/100);
    	int cents = yearPrice%100;
    	if(cents!=0)
    		sb.append('.').append(cents<10?(new StringBuilder()).append('0').append(cents):cents);
		info.rightHighlight = false;
    	// Non-members get the yearly purchase action 9; members of this id get the renewal action
    	// 10. The monthly button below follows the same rule with 7 and 8.
    	if(!AppManager.getInstance().isMember(memberId)){
        	info.rightAction = 9;
        	info.rightText =sb.append("(年)购买").toString();
        }else{
        	info.rightAction = 10;
        	info.rightText =sb.append("(年)续费").toString();
        }
    	

    	// A fresh builder, because the previous one already holds the yearly label.
    	sb = new StringBuilder();
    	sb.append("￥").append(monthPrice/100);
    	cents = monthPrice%100;
    	if(cents!=0)
    		sb.append('.').append(cents<10?(new StringBuilder()).append('0').append(cents):cents);

		info.leftHighlight = false;
    	if(!AppManager.getInstance().isMember(memberId)){
        	info.leftAction = 7;
        	info.leftText =sb.append("(月)购买").toString();
        }else{
        	info.leftAction = 8;
        	info.leftText =sb.append("(月)续费").toString();
        }
    	

    	webView.handler.obtainMessage(7,info).sendToTarget();
    }
    
    @JavascriptInterface
    public void changeTitleColor(String colorStr){
    	// The colour string is forwarded unparsed as message 8; the panel interprets it.
    	webView.handler.obtainMessage(8,colorStr).sendToTarget();
    }
    
    @JavascriptInterface
    public void pay(String name,String notes,int channel,int num,int cost,int suber,String payTo,String callbackUrl){
    	// Values are copied as given: cost stays in cents and payTo becomes the notify URL. The
    	// request then goes to the activity as message 1.
    	PayRequest request = new PayRequest(activity);
    	request.amountInCents = cost;
    	request.suberId = suber;
    	request.notifyUrl = payTo;
    	request.callbackUrl = callbackUrl;
    	request.count = num;
    	request.channel = channel;
    	request.name = name;
    	request.notes = notes;
    	
    	activity.handler.obtainMessage(1,request).sendToTarget();
    	
    }
}
