/*
 * Copies a user-profile reply onto the AppManager account: attributes are read at element start
 * (uid on res, a state on email and mdn), and element text at element end into the matching field.
 * The members value goes to the user session instead of the account, and the account becomes the
 * response extra when res closes. Elements not listed are ignored.
 */
package com.dorvetra.park.remote;

import org.xml.sax.Attributes;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.data.UserInfo;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import com.dorvetra.util.AppManager;

/**
 *<b>Title:</b>UserInfoHandler<p>
 *用户信息数据解析 
 *</p><br>
 */
class UserInfoHandler extends XmlHandler {
	
	/** 要返回的服务器响应对象 */
	private final ApiResponse response;
	/** 要返回数据的用户对象 */
	UserInfo user;

	UserInfoHandler(ApiResponse r, ApiResponse x) {
		super(r);
		user = AppManager.account;
		response = x;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if(localName.equals("message")) response.setMessage(text.toString());
		else if(localName.equals("uname")) user.account = text.toString();
		else if(localName.equals("email")) user.email = text.toString();
		else if(localName.equals("mdn")) user.mdn = text.toString();
		else if(localName.equals("balance")) user.balance = EmojiUtils.parseInt(text.toString(),0);
		else if(localName.equals("birthday")) user.birthday = EmojiUtils.parseInt(text.toString(),0);
		else if(localName.equals("gender")) {
			/* 高位为年龄段，低两位为性别 */
			int g = EmojiUtils.parseInt(text.toString(),0);
			// For example, 9 (binary 1001) gives ageGroup 2 and gender 1.
			user.ageGroup = g >> 2;
			user.gender = g & 3;
		} else if(localName.equals("userState")) user.memberType = EmojiUtils.parseInt(text.toString(),0);
		else if(localName.equals("point")) user.points = EmojiUtils.parseInt(text.toString(),0);
		else if(localName.equals("grade")) user.grade = EmojiUtils.parseInt(text.toString(),0);
		else if(localName.equals("bookNum")) user.bookNum = EmojiUtils.parseInt(text.toString(),0);
		else if(localName.equals("members")) AppManager.getUserSession().setMembers(text.toString());
		else if(localName.equals("memberOver")) user.memberExpire = EmojiUtils.parseLong(text.toString(),0L);
		else if(localName.equals("inviter")) user.inviter = EmojiUtils.parseLong(text.toString(),0L);
		else if(localName.equals("inviterName")) user.inviterName = text.toString();
		else if(localName.equals("friendInfo")) user.friendInfo = text.toString();
		else if(localName.equals("icon")) user.setRegion(text.toString());
		else if(localName.equals("res")) response.setExtra(user);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.delete(0, text.length());
		// Only res, email and mdn read attributes here; a missing state attribute leaves the
		// fallback 0 in emailState or mdnState.
		switch(localName) {
		case "res": 
			header.readHeader(attributes);			
			// uid is set as soon as res opens, before any child text is read, with 0 as the
			// fallback.
			user.setUid(EmojiUtils.parseLong(attributes.getValue("uid"),0L));
			break;
		case "email": user.emailState = EmojiUtils.parseInt(attributes.getValue("state"),0); break;
		case "mdn": user.mdnState = EmojiUtils.parseInt(attributes.getValue("state"),0); break;
		}
	}

}
