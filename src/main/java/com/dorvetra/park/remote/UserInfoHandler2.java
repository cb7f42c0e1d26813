/*
 * Fills the account object from AppManager with profile fields, or collects a device map, from one
 * reply. startElement reads state attributes and resets the buffer. endElement copies each leaf's
 * text into a field of user, while did, dname and device build the map. When res closes, the
 * callback's extra becomes the device map if its result is 2016 and the user otherwise.
 */
package com.dorvetra.park.remote;

import static cn.a.a.util.EmojiUtils.parseIntOrDefault;
import static cn.a.a.util.EmojiUtils.parseLongOrDefault;

import java.util.HashMap;

import org.xml.sax.Attributes;

import com.dorvetra.util.AppManager;
import com.dorvetra.data.UserInfo;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

/**
 * 用户信息和设备列表
 *
 */
class UserInfoHandler2 extends XmlHandler {
	final AccountApi parser;
	private final ApiResponse callback;
	/**
	 * Taken when the handler is created and written through directly, so parsing changes the same
	 * object that AppManager.account refers to.
	 */
	UserInfo user = AppManager.account;
	/**
	 * Stays null until a deviceList tag is seen.
	 */
	HashMap devices = null;
	String deviceId = null;
	String deviceName = null;

	UserInfoHandler2(AccountApi parser, ApiResponse response,
			ApiResponse callback) {
		super(response);
		this.parser = parser;
		this.callback = callback;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		textBuffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("message")) {
			callback.setMessage(textBuffer.toString());
		} else if (localName.equals("uname")) {
			user.account = textBuffer.toString();
		} else if (localName.equals("email")) {
			user.email = textBuffer.toString();
		} else if (localName.equals("mdn")) {
			user.mdn = textBuffer.toString();
		} else if (localName.equals("balance")) {
			// Numeric fields go through parseIntOrDefault or parseLongOrDefault with 0 passed as
			// the default value.
			user.balance = parseIntOrDefault(textBuffer.toString(), 0);
		} else if (localName.equals("birthday")) {
			user.birthday = parseIntOrDefault(textBuffer.toString(), 0);
		} else if (localName.equals("gender")) {
			user.gender = parseIntOrDefault(textBuffer.toString(), 0);
		} else if (localName.equals("userState")) {
			// userState overwrites the memberType set from the header code at res start, so this
			// value wins when both are present.
			user.memberType = parseIntOrDefault(textBuffer.toString(), 0);
		} else if (localName.equals("point")) {
			user.points = parseIntOrDefault(textBuffer.toString(), 0);
		} else if (localName.equals("grade")) {
			user.grade = parseIntOrDefault(textBuffer.toString(), 0);
		} else if (localName.equals("bookNum")) {
			user.bookNum = parseIntOrDefault(textBuffer.toString(), 0);
		} else if (localName.equals("members")) {
			AppManager.getUserSession().setMembers(textBuffer.toString());
		} else if (localName.equals("memberOver")) {
			user.memberOver = parseLongOrDefault(textBuffer.toString(), 0);
		} else if (localName.equals("inviter")) {
			user.inviter = parseLongOrDefault(textBuffer.toString(), 0);
		} else if (localName.equals("inviterName")) {
			user.inviterName = textBuffer.toString();
		} else if (localName.equals("friendInfo")) {
			user.friendInfo = textBuffer.toString();
		} else if (localName.equals("did")) {
			deviceId = textBuffer.toString();
		} else if (localName.equals("dname")) {
			deviceName = textBuffer.toString();
		} else if (localName.equals("device")) {
			// did and dname must close before device. Both are cleared after the put so that one
			// device's values cannot carry into the next.
			devices.put(deviceId, deviceName);
			deviceId = null;
			deviceName = null;
		} else if (localName.equals("icon")) {
			String icon = textBuffer.toString();
			user.setRegion(icon);
		} else if (localName.equals("res")) {
			// With result 2016 and no deviceList tag, the extra set here is null.
			if (callback.getResult() == 2016) {
				callback.setExtra(devices);
			} else {
				callback.setExtra(user);
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		textBuffer.delete(0, textBuffer.length());
		if (localName.equals("res")) {
			header.parseHeader(attributes);
			// Example: header code 0 gives memberType 1; any other code gives 0.
			if(header.getHeaderCode() == 0) {
				user.memberType = 1;
			} else {
				user.memberType = 0;
			}
			user.setUid(parseLongOrDefault(attributes.getValue("uid"), 0));
		} else if (localName.equals("email")) {
			int state = parseIntOrDefault(attributes.getValue("state"), 0);
			user.emailState = state;
		} else if (localName.equals("mdn")) {
			int state = parseIntOrDefault(attributes.getValue("state"), 0);
			user.mdnState = state;
		} else if (localName.equals("deviceList")) {
			devices = new HashMap();
		}
	}
}
