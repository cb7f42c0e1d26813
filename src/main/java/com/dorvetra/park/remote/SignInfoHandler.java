/*
 * Reads the daily check-in reply into a PageRange, reusing its generic fields: allGolds goes to
 * first, continuousCount to last, todayGolds to current, mYear to count and mMonth to total, and
 * getToday becomes the complete flag. The filled PageRange is set as the response extra when res
 * closes.
 */
package com.dorvetra.park.remote;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.data.PageRange;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

/**
 *<b>Title:</b>SignInfoHandler
 *<p>
 *每日签到信息数据处理 
 *</p><br>
 */
class SignInfoHandler extends XmlHandler {
	
	/** 签到的信息 */
	PageRange signInfo;
	/** 要返回的服务器响应对象 */
	private final ApiResponse response;

	SignInfoHandler(ApiResponse r, ApiResponse x) {
		super(r);
		signInfo = new PageRange();
		response = x;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(localName.equals("message")) response.setMessage(text.toString());
		else if(localName.equals("allGolds")) signInfo.first = EmojiUtils.parseInt(text.toString(), 0);
		else if(localName.equals("continuousCount")) signInfo.last = EmojiUtils.parseInt(text.toString(), 0);
		else if(localName.equals("getToday")) signInfo.complete = EmojiUtils.parseInt(text.toString(), 1) == 1;
		else if(localName.equals("todayGolds")) signInfo.current = EmojiUtils.parseInt(text.toString(), 0);
		else if(localName.equals("mYear")) signInfo.count = EmojiUtils.parseInt(text.toString(), 0);
		else if(localName.equals("mMonth")) signInfo.total = EmojiUtils.parseInt(text.toString(), 0);
		else if(localName.equals("res")) response.setExtra(signInfo);		
		super.endElement(uri, localName, qName);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.delete(0, text.length());
		if(localName.equals("res")) header.readHeader(attributes);
		super.startElement(uri, localName, qName, attributes);
	}

}
