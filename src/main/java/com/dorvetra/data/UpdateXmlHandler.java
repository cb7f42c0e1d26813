/*
 * SAX handler for the check-in reply. It clears the inherited text buffer at each start tag and
 * reads attributes there, then on each end tag copies the buffered text into the CheckInRequest or
 * the shared ApiResponse. The update element must come before package, file, data and info, since
 * those are gated by the needUpdate value it sets: 1 collects files and data, 2 takes a package
 * name, and info is kept for any positive value. Elements not named here are ignored.
 */
package com.dorvetra.data;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.UpdateInfo;

import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;

/**
 * 解析签到接口返回的XML
 */
class UpdateXmlHandler extends XmlHandler {
	
	final CheckInRequest request;
	UpdateXmlHandler(CheckInRequest request, ApiResponse response) {
		super(response);
		this.request = request;
	}

	@Override
	public void endElement(String ns, String localName, String qName) {
		
		if ( localName.equals("info") && request.needUpdate>0 ) {
			request.info = buffer.toString();	
		} else if ( localName.equals("res") ) {
			
		} else if ( localName.equals("message") ) {
			response.setMessage(buffer.toString());
		} else if ( localName.equals("mid") ) {
			// Numbers go through EmojiUtils.toInt with 0 as the second argument; gift passes -1,
			// its field's starting value.
			request.memberId = EmojiUtils.toInt(buffer.toString(), 0);
		} else if ( localName.equals("city") ) {
			request.cityId = EmojiUtils.toInt(buffer.toString(), 0);
		} else if ( localName.equals("noticeId") ) {
			request.noticeId = EmojiUtils.toInt(buffer.toString(), 0);
		} else if ( localName.equals("price") ) {
			request.pageCount = EmojiUtils.toInt(buffer.toString(), 0);
		} else if ( localName.equals("gift") ) {
			request.gift = EmojiUtils.toInt(buffer.toString(), -1);
		} else if ( localName.equals("members") ) {
			AppManager.getUserSession().setMembers(buffer.toString());
			// Members are also copied into the update info, but only if an update element came
			// earlier in the reply.
			if ( request.updateInfo!=null ) request.updateInfo.setMembers(buffer.toString());
		} else if ( localName.equals("unbind") ) {
			request.unbind = (EmojiUtils.toInt(buffer.toString(), 0)==1);
		} else if ( localName.equals("icon") ) {
			AppManager.iconConfig.setIcon(buffer.toString());
		} else if ( localName.equals("signInGolds") ) {
			request.signInGolds = EmojiUtils.toInt(buffer.toString(), 0);
		} else if ( localName.equals("signin_gold_prompt") ) {
			request.signInPrompt = buffer.toString();
		} 
	}

	@Override
	public void startElement(String ns, String localName, String qName,
			Attributes attributes) {
		// The text read at an end tag is whatever arrived after the most recent start tag, so only
		// an element with no children inside it gets its whole text.
		buffer.delete(0, buffer.length());
		if ( localName.equals("res") ) {
			response.readAttributes(attributes);
			request.resourceTime = response.getResourceTime();
			request.userId = response.getUid();
		} else if ( localName.equals("update") ) {
			request.updateInfo = new UpdateInfo();
			request.updateInfo.setVersionId(EmojiUtils.toInt(attributes.getValue("versionId"), 0));
			request.updateInfo.setVersionName(attributes.getValue("versionName"));
			request.updateInfo.setVersionCode(EmojiUtils.toInt(attributes.getValue("versionCode"), 0));
			request.updateInfo.setMinVersion(EmojiUtils.toLong(attributes.getValue("versionMini"), 0l));
			request.needUpdate = EmojiUtils.toInt(attributes.getValue("needUpdate"), 0);
		} else if ( localName.equals("package") ) {
			if ( request.needUpdate==2 ) {
				// Takes the first attribute by position, whatever its name.
				request.packageName = attributes.getValue(0);
			}
		} else if ( localName.equals("file") ) {
			if ( request.needUpdate==1 ) {
				request.files.add(new FilePair(attributes.getValue("src"), attributes.getValue("dst")));
			}
		} else if ( localName.equals("data") ) {
			if ( request.needUpdate==1 ) {
				request.params.add(new BasicNameValuePair(attributes.getValue("name"), attributes.getValue("value")));
			}
		}
	}
	
}
