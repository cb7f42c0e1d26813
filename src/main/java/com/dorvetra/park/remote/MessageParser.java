/*
 * SAX handler that fills the AppManager.account user from an account reply, taking the res
 * attributes and uid, the state attributes of email and mdn, and the text of each known child
 * element. characters appends to textBuffer, startElement clears it and endElement reads it, so
 * each value is the text of the element that just closed.
 */
package com.dorvetra.park.remote;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.data.UserInfo;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import com.dorvetra.util.AppManager;

import org.xml.sax.Attributes;

class MessageParser extends XmlHandler {
	final AccountApi owner;
	private final ApiResponse callback;
	
	/**
	 * Bound to whatever AppManager.account refers to when the parser is built; every user field
	 * below is written onto that object.
	 */
	UserInfo user = AppManager.account;
	
	MessageParser(AccountApi _owner, ApiResponse response, ApiResponse _callback) {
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
			// Numeric elements go through EmojiUtils, with 0 or 0L passed as the second argument.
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
			// The members text is stored on the user session, not on the user object.
			AppManager.getUserSession().setMembers(textBuffer.toString());
		}
		else if(localName.equals("memberOver")){
			user.memberOver = EmojiUtils.parseLong(textBuffer.toString(), 0L);
		}
		else if(localName.equals("inviter")){
			user.inviter = EmojiUtils.parseLong(textBuffer.toString(), 0L);
		}
		else if(localName.equals("inviterName")){
			user.inviterName = textBuffer.toString();
		}
		else if(localName.equals("friendInfo")){
			user.friendInfo = textBuffer.toString();
		}
		else if(localName.equals("icon")){
			user.setRegion(textBuffer.toString());
		}
		else if(localName.equals("promptInfo")){
			// The promptInfo text goes to the response's extra slot, not to the user.
			callback.setExtra(textBuffer.toString());
		}
		
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) {
		textBuffer.delete(0, textBuffer.length());
		if(localName.equals("res")){
			resHeader.parseAttributes(attributes);
			
			// The uid comes from the res attribute, not from a child element.
			user.setUid(EmojiUtils.parseLong(attributes.getValue("uid"), 0L));
		}else if(localName.equals("email")){
			// email and mdn have a state attribute that is read when the element opens, while
			// their text is read when it closes.
			user.emailState = EmojiUtils.parseInt(attributes.getValue("state"), 0);
		}else if(localName.equals("mdn")){
			user.mdnState = EmojiUtils.parseInt(attributes.getValue("state"), 0);
		}
	}

}
