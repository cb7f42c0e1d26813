/*
 * SAX handler that writes the same user fields onto AppManager.account and also collects the text
 * of each orfId element in order. When res closes, the collected list becomes the callback's
 * extra.
 */
package com.dorvetra.park.remote;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.data.UserInfo;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

import org.xml.sax.Attributes;

class ResultListParser extends XmlHandler {
	final AccountApi owner;
	private final ApiResponse callback;
	
	UserInfo user = AppManager.account;
	/**
	 * One list per parser: each orfId adds one string, in document order.
	 */
	ArrayList orfIds = new ArrayList();
	ResultListParser(AccountApi _owner, ApiResponse response, ApiResponse _callback) {
		super(response);
		owner = _owner;
		callback = _callback;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		this.textBuffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		
		if(localName.equals("message")){
			callback.setMessage(textBuffer.toString());
		}else if(localName.equals("orfId")){
			orfIds.add(textBuffer.toString());
		}else if(localName.equals("uname")){
			user.account = textBuffer.toString();
		}
		else if(localName.equals("email")){
			user.email = textBuffer.toString();
		}
		else if(localName.equals("mdn")){
			user.mdn = textBuffer.toString();
		}
		else if(localName.equals("balance")){
			user.balance = EmojiUtils.parseInt(textBuffer.toString(),0);
		}
		else if(localName.equals("birthday")){
			user.birthday = EmojiUtils.parseInt(textBuffer.toString(),0);
		}
		else if(localName.equals("gender")){
			user.gender = EmojiUtils.parseInt(textBuffer.toString(),0);
		}
		else if(localName.equals("userState")){
			user.memberType = EmojiUtils.parseInt(textBuffer.toString(), 0);
		}
		else if(localName.equals("point")){
			user.points = EmojiUtils.parseInt(textBuffer.toString(), 0);
		}
		else if(localName.equals("grade")){
			user.grade = EmojiUtils.parseInt(textBuffer.toString(), 0);
		}
		else if(localName.equals("bookNum")){
			user.bookNum = EmojiUtils.parseInt(textBuffer.toString(), 0);
		}
		else if(localName.equals("members")){
			AppManager.getUserSession().setMembers(textBuffer.toString());
		}
		else if(localName.equals("res")){
			callback.setExtra(orfIds);
		}
		
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) {
		textBuffer.delete(0, textBuffer.length());
		if(localName.equals("res")){
			resHeader.parseAttributes(attributes);
			user.setUid(EmojiUtils.parseLong(attributes.getValue("uid"), 0L));
		}else if(localName.equals("email")){
			user.emailState = EmojiUtils.parseInt(attributes.getValue("state"), 0);
		}else if(localName.equals("mdn")){
			user.mdnState = EmojiUtils.parseInt(attributes.getValue("state"), 0);
		}
	}

}
