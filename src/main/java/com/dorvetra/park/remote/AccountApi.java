/*
 * Client calls for account, membership, gold, device and reading-log endpoints on one server. Most
 * methods follow the same path. They build BasicNameValuePair form fields and send them through
 * the shared client from AppManager.getHeaderClient(). If HttpRequester.isSuccessCode accepts the
 * status, they hand the body to a SAX handler through parseInto, which fills a fresh ApiResponse.
 * They return null when the status fails or when parseInto returns anything but 100. uploadImage
 * is the exception: it opens its own HttpURLConnection, writes a binary body and returns the
 * decoded reply text.
 */
package com.dorvetra.park.remote;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.pay.OrderInfo;
import com.dorvetra.data.UserInfo;
import com.dorvetra.data.ItemInfo;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DataStreamWriter;

public class AccountApi {
	private static AccountApi instance;
	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static AccountApi getInstance(){
		if(instance==null){
			instance=new AccountApi();
		}
		return instance;
	}
	/**
	 * packageId is appended as the etype query value, so 5 becomes etype=5; GoldHandler gets res
	 * in both of its argument positions.
	 */
	public ApiResponse exchangeMember(int packageId){
		ApiResponse res=null;
		int code=AppManager.getHeaderClient().get("http://app2.storyland.example/v2/exchangeMember.do?etype="+packageId);
		if(HttpRequester.isSuccessCode(code)){
			res=new ApiResponse(code);
			// Any parseInto return other than 100 drops the response, even though the HTTP status
			// already passed.
			if(AppManager.getHeaderClient().parseInto(new GoldHandler(res,res)) !=100)
				res=null;
		}
		return res;
	}
	public ApiResponse snsLogin(int type,String unique,String uname,int gender,String headimgurl,String city){
		ApiResponse res=null;
		long time=System.currentTimeMillis();
		// The sign is the EmojiUtils.digest of the session uid, unique and time joined as text,
		// e.g. uid 42, unique "ab" and time 1000 give "42ab1000"; the same time value is sent in
		// the time field.
		String sign=EmojiUtils.digest(""+AppManager.getUserSession().getUid()+ unique+time);
		BasicNameValuePair[] pairs={
			new BasicNameValuePair("type", type+""),
			new BasicNameValuePair("unique", unique),
			new BasicNameValuePair("time", time+""),
			new BasicNameValuePair("sign", sign),
			new BasicNameValuePair("uname",uname),
			new BasicNameValuePair("gender", gender+""),
			new BasicNameValuePair("headimgurl", headimgurl),
			new BasicNameValuePair("city",city)
		};
		int code=AppManager.getHeaderClient().post("http://app2.storyland.example/store/SNSLogin.do",pairs);
		if(HttpRequester.isSuccessCode(code)){
			res=new ApiResponse(code);
			// AccountInfoParser writes into AppManager.account, so a successful SNS login updates
			// the shared account object in place.
			if(AppManager.getHeaderClient().parseInto(new AccountInfoParser(res)) != 100)
				res=null;
		}
		return res;
	}
	public ApiResponse requestOutTradeNo(OrderInfo order){
		ApiResponse res=null;
		// The (int) cast binds to getMoney() before the concatenation, so a fractional amount is
		// truncated toward zero: 9.99 is sent as "9".
		BasicNameValuePair[] pairs={
				new BasicNameValuePair("suberId",order.getSuberId()+""),
				new BasicNameValuePair("time",order.getTime()+""),
				new BasicNameValuePair("money",(int)order.getMoney()+""),
				new BasicNameValuePair("sign",order.getSign()+""),
				new BasicNameValuePair("type",order.getType()+""),
				new BasicNameValuePair("memberId",order.getMemberId()+""),
				new BasicNameValuePair("goodsId",order.getGoodsId()),
				new BasicNameValuePair("addr", order.getAddr())
		};
		int code=AppManager.getHeaderClient().post("http://www.storyland.example/getOutTradeNo.php",pairs);
		if(HttpRequester.isSuccessCode(code)){
			res=new ApiResponse(code);
			// OutTrodeHandler also receives the order, along with res in two argument positions.
			if(AppManager.getHeaderClient().parseInto(new OutTrodeHandler(res,res,order)) != 100)
				res=null;
		}
		return res;
	}
	public ApiResponse register(UserInfo account){
		ApiResponse res=null;
		// birthday, gender and inviter are turned into text with +"", while the other UserInfo
		// fields are passed as they are.
		BasicNameValuePair[] pairs={
				new BasicNameValuePair("uname", account.account),
				new BasicNameValuePair("pwd", account.pwd),
				new BasicNameValuePair("mdn", account.mdn),
				new BasicNameValuePair("email", account.email),
				new BasicNameValuePair("birthday", account.birthday+""),
				new BasicNameValuePair("gender", account.gender+""),
				new BasicNameValuePair("inviter", account.inviter+"")
		};
		int code=AppManager.getHeaderClient().post("http://app2.storyland.example/store/register.do",pairs);
		if(HttpRequester.isSuccessCode(code)){
			res=new ApiResponse(code);
			if(AppManager.getHeaderClient().parseInto(new MessageParser(this,res,res)) != 100)
				res=null;
		}
		return res;
	}
	public ApiResponse deleteDevice(String did){
		ApiResponse result=null;
		BasicNameValuePair[] pairs={
				new BasicNameValuePair("did", did)
		};
		int code=AppManager.getHeaderClient().post("http://app2.storyland.example/store/deleteDevice.do",pairs);
		if(HttpRequester.isSuccessCode(code)){
			result=new ApiResponse(code);
			// DeleteDeviceParser sets the response extra to did when the res element closes.
			if(AppManager.getHeaderClient().parseInto(new DeleteDeviceParser(result,did)) != 100)
				result=null;
		}
		return result;
	}
	
	/**
	 * Sends exactly one form field whose name the caller chooses, e.g. ("email", x) posts email=x;
	 * InviterHandler parses the reply whatever the key is.
	 */
	public ApiResponse updateAccount(String key,String value){
		ApiResponse result=null;
		BasicNameValuePair[] pairs={
				new BasicNameValuePair(key, value)
		};
		int code=AppManager.getHeaderClient().post("http://app2.storyland.example/store/accountUpdate.do",pairs);
		if(HttpRequester.isSuccessCode(code)){
			result=new ApiResponse(code);
			if(AppManager.getHeaderClient().parseInto(new InviterHandler(result,result)) != 100)
				result=null;
		}
		return result;
	}
	
	/**
	 * The status code is not tested here: the ApiResponse is built from whatever getCached
	 * returns, and it is null only when parseInto does not return 100; skuIds goes to
	 * ItemListHandler.
	 */
	public ApiResponse getSuberMembers(ArrayList<ItemInfo> skuIds){
		int code=AppManager.getHeaderClient().getCached("http://app2.storyland.example/store/getSuberMembers.do",true,new BasicNameValuePair[0]);
		ApiResponse result=new ApiResponse(code);
		if(AppManager.getHeaderClient().parseInto(new ItemListHandler(result,skuIds,result)) != 100)
			result=null;
		return result;
	}

	/**
	 * Writes uid, time, sign, the header byte and then the content of the file at path appKey, in
	 * that fixed order; any connection or I/O failure is thrown as IOException.
	 */
	public String uploadImage(long uid,String appKey,int header)throws IOException{
		URL url = new URL("http://app2.storyland.example/servlet/imageUpload");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestMethod("POST");
		DataStreamWriter out = new DataStreamWriter(conn.getOutputStream());
		long time=System.currentTimeMillis();
		// request signature over uid, timestamp and the server root
		String sign=EmojiUtils.digest(uid + ""+time+"http://app2.storyland.example/");
		out.writeInt(uid);
		out.writeLong(time);
		out.writeString(sign);
		out.writeByte(header);
		out.writeFile(new File(appKey));
		// The reply is read only after the whole body is written, because getInputStream is what
		// completes the request.
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = "";
		String result = "";
		// readLine drops line terminators, so a multi-line reply is joined with no separator.
		while ((line = reader.readLine()) != null) {
			result += line;
		}
		// The text is decoded twice, so a doubly encoded value collapses fully: "%2541" becomes
		// "%41" and then "A".
		result = URLDecoder.decode(URLDecoder.decode(result, "UTF-8"), "UTF-8");
		out.close();
		reader.close();
		return result;
	}
	
	public ApiResponse getAccount(){
		ApiResponse res=null;
		int code=AppManager.getHeaderClient().get("http://app2.storyland.example/store/account.do");
		if(HttpRequester.isSuccessCode(code)){
			res=new ApiResponse(code);
			if(AppManager.getHeaderClient().parseInto(new UserInfoHandler(res,res)) != 100)
				res=null;
		}
		return res;
	}
	/**
	 * operate is sent as a query value, e.g. 3 becomes operate=3.
	 */
	public ApiResponse gainGolds(final int operate){
		ApiResponse res=null;
		int code=AppManager.getHeaderClient().get("http://app2.storyland.example/v2/gainGolds.do?operate="+ operate);
		if(HttpRequester.isSuccessCode(code)){
			res=new ApiResponse(code);
			if(AppManager.getHeaderClient().parseInto(new GoldsHandler(res,res)) != 100)
				res=null;
		}
		return res;
	}
	

	/**
	 * from is always sent as 1; data+"" turns a null argument into the text "null".
	 */
	public ApiResponse submitReadLog(String data){
		ApiResponse res=null;
		BasicNameValuePair[] pairs={
				new BasicNameValuePair("data",data+""),
				new BasicNameValuePair("from",1+"")
		};
		int code=AppManager.getHeaderClient().post("http://app2.storyland.example/store/submitReadLog.do",pairs);
		if(HttpRequester.isSuccessCode(code)){
			res=new ApiResponse(code);
			if(AppManager.getHeaderClient().parseInto(new MessageOnlyParser(this,res,res)) != 100)
				res=null;
		}
		return res;
	}
	
	/**
	 * The new name is sent in the newName field, not in uname.
	 */
	public ApiResponse completeSnsAccount(String uname , String pwd){
		ApiResponse res=null;
		BasicNameValuePair[] pairs={
				new BasicNameValuePair("newName",uname),
				new BasicNameValuePair("pwd",pwd)
		};
		int code=AppManager.getHeaderClient().post("http://app2.storyland.example/store/completeSNSAccount.do",pairs);
		if(HttpRequester.isSuccessCode(code)){
			res=new ApiResponse(code);
			if(AppManager.getHeaderClient().parseInto(new MessageResponseHandler(this,res,res)) != 100)
				res=null;
		}
		return res;
	}
	
	public ApiResponse getSuberGoldInfo(){
		ApiResponse res=null;
		int code=AppManager.getHeaderClient().get("http://app2.storyland.example/v2/suberGoldInfo.do");
		if(HttpRequester.isSuccessCode(code)){
			res=new ApiResponse(code);
			if(AppManager.getHeaderClient().parseInto(new SignInfoHandler(res,res)) != 100)
				res=null;
		}
		return res;
	}
	
	public ApiResponse bindAccount(String ukey,String pwd){
		ApiResponse result=null;
		BasicNameValuePair[] pairs={
				new BasicNameValuePair("ukey", ukey),
				new BasicNameValuePair("pwd", pwd)
		};
		int code=AppManager.getHeaderClient().post("http://app2.storyland.example/store/bind.do",pairs);
		if(HttpRequester.isSuccessCode(code)){
			result=new ApiResponse(code);
			if(AppManager.getHeaderClient().parseInto(new UserInfoHandler2(this,result,result)) != 100)
				result=null;
		}
		return result;
	}
	
	/**
	 * Posts an empty form; the session held by the header client is all the request carries.
	 */
	public ApiResponse unBind(){
		ApiResponse result=null;
		int code=AppManager.getHeaderClient().post("http://app2.storyland.example/store/unBind.do",new BasicNameValuePair[0]);
		if(HttpRequester.isSuccessCode(code)){
			result=new ApiResponse(code);
			if(AppManager.getHeaderClient().parseInto(new ResultListParser(this,result,result)) != 100)
				result=null;
		}
		return result;
	}
	/**
	 * The trailing comma in the array initializer is legal Java and adds no element.
	 */
	public ApiResponse findPwd(String uname,String email){
		ApiResponse result=null;
		BasicNameValuePair[] pairs={
				new BasicNameValuePair("uname", uname),
				new BasicNameValuePair("email", email),
		};
		int code=AppManager.getHeaderClient().post("http://app2.storyland.example/findPwd.do",pairs);
		if(HttpRequester.isSuccessCode(code)){
			result=new ApiResponse(code);
			if(AppManager.getHeaderClient().parseInto(new FindPwdParser(result)) != 100)
				result=null;
		}
		return result;
	}
	/**
	 * The method is synchronized on this singleton, so concurrent calls to it run one at a time;
	 * the other methods here take no lock.
	 */
	public synchronized ApiResponse getMyAllBooksId(){
		ApiResponse res=null;
		int code=AppManager.getHeaderClient().getCached("http://app2.storyland.example/store/getMyAllBooksId.do",true,new BasicNameValuePair[0]);
		if(HttpRequester.isSuccessCode(code)){
			res=new ApiResponse(code);
			if(AppManager.getHeaderClient().parseInto(new SerialParser(this,res,res)) != 100)
				res=null;
		}
		return res;
	}
	
	/**
	 * Only status 200 exactly is accepted, not HttpRequester.isSuccessCode; any other code, or a
	 * parseInto return other than 100, gives null.
	 */
	public ApiResponse checkVersion(){
		int code=AppManager.getHeaderClient().post("http://app2.storyland.example/checkVersion.do",new BasicNameValuePair[0]);
		ApiResponse result=new ApiResponse(code);
		if(code==200){
			if(AppManager.getHeaderClient().parseInto(new UpdateHandler(result)) != 100)
				result=null;
		}else
			result=null;
		return result;
	}
}
