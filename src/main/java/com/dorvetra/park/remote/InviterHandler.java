/*
 * Reads the reply to setting an inviter: the message goes to the response and inviterName is
 * stored on the AppManager account. Unlike the other handlers it calls no superclass start or end
 * method and sets no extra, so the caller gets only the header, the message and the account
 * change.
 */
package com.dorvetra.park.remote;

import org.xml.sax.Attributes;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import com.dorvetra.util.AppManager;

/**
 *<b>Title:</b>InviterHandler
 *<p>
 *填写邀请人的结果处理 
 </p><br>
 */
class InviterHandler extends XmlHandler {
	
	/** 要返回的服务器响应对象 */
	private final ApiResponse response;

	InviterHandler(ApiResponse r, ApiResponse x) {
		super(r);
		response = x;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if(localName.equals("message")) response.setMessage(text.toString());
		else if(localName.equals("inviterName")) AppManager.account.inviterName = text.toString();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.delete(0, text.length());
		if(localName.equals("res")) header.readHeader(attributes);
	}

}
