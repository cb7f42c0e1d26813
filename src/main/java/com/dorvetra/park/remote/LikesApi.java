/*
 * Singleton client for three GET calls: all likes, the MutilIntel value and hot keys. The first
 * two go through getCached and the last through plain get, all on AppManager.getHeaderClient().
 * Each call parses the body with its own handler once HttpRequester.isSuccessCode accepts the
 * status. It returns null when the status fails or when parseInto returns anything but 100.
 */
package com.dorvetra.park.remote;

import org.apache.http.message.BasicNameValuePair;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.util.AppManager;

public class LikesApi {
	private static LikesApi instance;
	public static LikesApi getInstance(){
		if(instance==null){
			instance=new LikesApi();
		}
		return instance;
	}

	public ApiResponse getAllLikes(){
		ApiResponse res=null;
		int code=AppManager.getHeaderClient().getCached("http://app2.storyland.example/v2/getAllLikes.do",true,new BasicNameValuePair[0]);
		if(HttpRequester.isSuccessCode(code)){
			res=new ApiResponse(code);
			if(AppManager.getHeaderClient().parseInto(new LikesParser(res)) != 100)
				res=null;
		}
		return res;
	}

	public ApiResponse getSuberMutilIntel(){
		ApiResponse res=null;
		int code=AppManager.getHeaderClient().getCached("http://app2.storyland.example/v2/getSuberMutilIntel.do",true,new BasicNameValuePair[0]);
		if(HttpRequester.isSuccessCode(code)){
			res=new ApiResponse(code);
			if(AppManager.getHeaderClient().parseInto(new MutilIntelParser(res)) != 100)
				res=null;
		}
		return res;
	}
	
	public ApiResponse getHotKeys(){
		ApiResponse res=null;
		int code=AppManager.getHeaderClient().get("http://app2.storyland.example/v2/hotKeys.do");
		if(HttpRequester.isSuccessCode(code)){
			res=new ApiResponse(code);
			if(AppManager.getHeaderClient().parseInto(new HotKeysParser(res)) != 100)
				res=null;
		}
		return res;
	}
}
