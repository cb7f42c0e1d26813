/*
 * Collects request headers as FilePair entries and parameters as name/value pairs in two lists,
 * keeping call order and duplicates, next to public mode and resource fields.
 */
package com.dorvetra.data;

import com.dorvetra.util.UpdateInfo;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
	
	private ArrayList mHdrs = new ArrayList();
	private ArrayList mVars = new ArrayList();
	public UpdateInfo resource;
	public int mode = 0;
	public String name, value;
	
	public void addHeader(String name, String value) {
		mHdrs.add(new FilePair(name, value));
	}
	public void addParam(String name, String value) {
		mVars.add(new BasicNameValuePair(name, value));
	}

}
