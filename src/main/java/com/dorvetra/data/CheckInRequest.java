/*
 * Posts device details to the check-in endpoint and, on HTTP 200, parses the XML reply through
 * UpdateXmlHandler. The handler writes update, member, city, notice, gift and sign-in values into
 * this object's public fields. The caller reads those fields after checkIn returns a response;
 * null means the post failed or the parse result was not 100.
 */
package com.dorvetra.data;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ScreenLayout;
import com.dorvetra.util.UpdateInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;

/**
 * 应用签到请求，向发布系统汇报应用与用户状态信息，并申请应用更新和版本信息
 */
public class CheckInRequest {
	
	public UpdateInfo updateInfo;
	public int needUpdate = 0;
	public String info, packageName = null;
	/**
	 * Gets FilePair entries only when the reply's update element has needUpdate 1; params likewise
	 * gets name/value pairs.
	 */
	public ArrayList files = new ArrayList();
	public ArrayList params = new ArrayList(); 
	public long resourceTime;
	public long userId;	// uid of the <res> header
	/**
	 * Overwritten by the reply's price element.
	 */
	public int pageCount = AppConfig.defaultPageCount;
	public int memberId , cityId;
	public int noticeId;
	public int gift = -1;
	public boolean unbind = false;
	public int signInGolds = 0;
	public String signInPrompt = null;
	/** Server setting and extra configuration of the answer; the answer names no element for them, so they stay null. */
	public String serverSetting, extraConfig;
	
	public ApiResponse checkIn() { //http请求
		// Stays 0 if URL-encoding throws, which skips parsing and returns null.
		int code = 0;
		try {
			code = AppManager.getHeaderClient().post("http://app2.example/checkin.do", new BasicNameValuePair[]{
					new BasicNameValuePair("model", URLEncoder.encode(AppManager.getUserSession().getModel(), "UTF-8")), //设备型号
					new BasicNameValuePair("os", AppManager.getUserSession().getOsVersion()),    //系统版本
					new BasicNameValuePair("loc", AppManager.getUserSession().getLocation()),   //位置信息
					new BasicNameValuePair("apn", AppManager.getUserSession().getApn()),   //接入点				
					new BasicNameValuePair("scr", ScreenLayout.sizeText)               //屏幕分辨率
			});
					
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ApiResponse out = new ApiResponse(code);
		return ( code==HttpStatus.SC_OK && AppManager.getHeaderClient().parse(new UpdateXmlHandler(this, out))==100 )? out: null;
	}
	
}
