/*
 * Sends collect and cancel-collect requests for a content id to the store service and turns the
 * XML reply into an ApiResponse. Each call first posts the id on the shared header client and
 * checks the HTTP status. It then parses the reply from that same client with the matching
 * handler, so the post must come before parseInto. addCollect and removeCollect only delegate.
 */
package com.dorvetra.ting.collect;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.model.XmlHandler;
import com.dorvetra.util.AppManager;

import org.apache.http.message.BasicNameValuePair;

public class CollectManager {

	private static CollectManager instance = null;

	/**
	 * Lazily creates one shared instance on the first call and returns it afterwards.
	 */
	public static CollectManager getInstance(){
		if (instance == null){
			instance = new CollectManager();
		}
		return instance;
	}

	public ApiResponse collect(String id){
		ApiResponse apiResponse = null;

		int i = AppManager.getHeaderClient()
			.post("http://api.audioshop.example/store/collectAudioContent.do", new BasicNameValuePair[] { new BasicNameValuePair("contentId", id) });
		if (HttpRequester.isSuccessCode(i)){
			apiResponse = new ApiResponse(i);
			XmlHandler xmlHandler = new CollectResponseHandler(this, apiResponse, apiResponse);
			i = AppManager.getHeaderClient().parseInto(xmlHandler);
			// Any parse result other than 100 discards the response, so callers get null both when
			// the HTTP status fails and when parsing fails.
			if (i != 100){
				apiResponse = null;
			}
		}
		return apiResponse;
	}

	public ApiResponse cancelCollect(String id){
		ApiResponse apiResponse = null;

		int i = AppManager.getHeaderClient().post("http://api.audioshop.example/store/cancelAudioContentCollect.do", 
				new BasicNameValuePair[] { new BasicNameValuePair("contentId", id) });
		if (HttpRequester.isSuccessCode(i)){
			apiResponse = new ApiResponse(i);
			XmlHandler xmlHandler = new CancelResponseHandler(this, apiResponse, apiResponse);
			
			i = AppManager.getHeaderClient().parseInto(xmlHandler);
			if (i != 100){
				apiResponse = null;
			}
		}
		return apiResponse;
	}

	public ApiResponse addCollect(String id){
		return collect(id);
	}

	public ApiResponse removeCollect(String id){
		return cancelCollect(id);
	}
}
