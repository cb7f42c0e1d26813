/*
 * Parses a reply carrying a message, a gold balance and a member expiry time, writing the numbers
 * onto the account held by AppManager and setting that same account as the response extra when res
 * closes. Each startElement empties the text buffer, characters fills it and endElement reads it,
 * so each field sees only the text since the latest element start.
 */
package com.dorvetra.park.remote;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.data.UserInfo;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.UserSession;

/**
 *<b>Title:</b>GoldHandler
 *<p>
 *金币及会员到期时间的数据处理 
 *</p><br>
 */
class GoldHandler extends XmlHandler {
	
	/** 要返回数据的用户对象 */
	UserInfo user;
	/** 要返回的服务器响应对象 */
	private final ApiResponse response;
	
	GoldHandler(ApiResponse r, ApiResponse x) {
		super(r);
		// The handler works on the object AppManager.account refers to, so every field set below
		// is visible to any other code holding that account as soon as the element ends.
		user = AppManager.account;
		response = x;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(localName.equals("message")) response.setMessage(text.toString());
		else if(localName.equals("golds")) user.balance = EmojiUtils.parseInt(text.toString(), 0);
		else if(localName.equals("etime")) {
			// With 0 as the fallback passed to parseLong, and when a session exists its members
			// value is then set to "2".
			user.memberExpire = EmojiUtils.parseLong(text.toString(), 0L);
			UserSession s = AppManager.getUserSession();
			if(s != null) s.setMembers("2");
		} else if(localName.equals("res")) response.setExtra(user);
		super.endElement(uri, localName, qName);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.delete(0, text.length());
		if(localName.equals("res")) header.readHeader(attributes);
		super.startElement(uri, localName, qName, attributes);
	}

}
