/*
 * SAX handler for account replies that writes directly into the shared AppManager.account object
 * while it also fills the ApiResponse. startElement clears the text buffer and reads attributes,
 * and characters collects the text. endElement then copies that text into the matching UserInfo
 * field, so each leaf value is stored when its element closes. Device entries are gathered into a
 * map between the deviceList and device tags. The closing res tag decides whether that map or the
 * user becomes the response extra.
 */
package com.dorvetra.park.remote;

import java.util.HashMap;

import org.xml.sax.Attributes;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.data.UserInfo;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import com.dorvetra.util.AppManager;

class AccountInfoParser extends XmlHandler {
	private final ApiResponse result;
	/**
	 * This field is bound at construction to the global account object, so parsing changes that
	 * shared object, not a separate copy.
	 */
	UserInfo user=AppManager.account;
	/**
	 * devices stays null until a deviceList element starts; did and dname hold the current
	 * device's values until its device element closes.
	 */
	HashMap<String, String> devices=null;
	String did=null,dname=null;
	
	AccountInfoParser(ApiResponse result){
		super(result);
		this.result=result;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		buffer.append(ch,start,length);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if(localName.equals("message")){
			result.setMessage(buffer.toString());
		}else if(localName.equals("uname")){
			user.account=buffer.toString();
		}else if(localName.equals("email")){
			user.email=buffer.toString();
		}else if(localName.equals("mdn")){
			user.mdn=buffer.toString();
		}else if(localName.equals("balance")){
			user.balance=EmojiUtils.parseInt(buffer.toString(), 0);
		}else if(localName.equals("birthday")){
			user.birthday=EmojiUtils.parseInt(buffer.toString(), 0);
		}else if(localName.equals("gender")){
			user.gender=EmojiUtils.parseInt(buffer.toString(), 0);
		}else if(localName.equals("userState")){
			user.memberType=EmojiUtils.parseInt(buffer.toString(), 0);
		}else if(localName.equals("point")){
			user.points=EmojiUtils.parseInt(buffer.toString(), 0);
		}else if(localName.equals("grade")) {
			user.grade=EmojiUtils.parseInt(buffer.toString(), 0);
		}else if(localName.equals("bookNum")) {
			user.bookNum=EmojiUtils.parseInt(buffer.toString(), 0);
		}else if(localName.equals("members")){
			// members goes to the user session, not to the UserInfo object.
			AppManager.getUserSession().setMembers(buffer.toString());
		}else if(localName.equals("memberOver")) {
			user.memberOver = EmojiUtils.parseLong(buffer.toString(), 0L);
		}else if(localName.equals("inviter")) {
			user.inviter=EmojiUtils.parseLong(buffer.toString(), 0L);
		}else if(localName.equals("inviterName")) {
			user.inviterName=buffer.toString();
		}else if(localName.equals("friendInfo")) {
			user.friendInfo=buffer.toString();
		}else if(localName.equals("did")){
			did=buffer.toString();
		}else if(localName.equals("dname")){
			dname=buffer.toString();
		}else if(localName.equals("device")){
			// did and dname are cleared after each device, so a device that lacks either one does
			// not inherit the value of the previous device.
			devices.put(did, dname);
			did=null;
			dname=null;
		}else if(localName.equals("icon")){
			user.setRegion(buffer.toString());
		}else if(localName.equals("res")){
			// result 2016 carries the device list instead of the account
			if(result.getResult() == 2016){
				result.setExtra(devices);
			}else result.setExtra(user);
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) {
		// Clearing the buffer here keeps text from the previous element out of this one.
		buffer.delete(0, buffer.length());
		if(localName.equals("res")){
			response.parseAttributes(attributes);
			// memberType is first set from the res result code, 0 giving 1 and anything else 0; a
			// userState element closing later overwrites it.
			if(response.getResult()==0)user.memberType=1;
			else user.memberType=0;
			// The uid comes from the res attribute, not from a child element.
			user.setUid(EmojiUtils.parseLong(attributes.getValue("uid"), 0L));
		}else if(localName.equals("email")){
			user.emailState=EmojiUtils.parseInt(attributes.getValue("state"), 0);
		}else if(localName.equals("mdn")){
			user.mdnState=EmojiUtils.parseInt(attributes.getValue("state"), 0);
		}else if(localName.equals("deviceList")){
			devices=new HashMap<String, String>();
		}
	}
}
