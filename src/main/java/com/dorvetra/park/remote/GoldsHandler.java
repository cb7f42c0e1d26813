/*
 * Joins the text of every golds and allGolds element, in document order, into one comma-separated
 * string and sets it as the response extra when res closes. For example, golds 5 followed by
 * allGolds 120 yields "5,120".
 */
package com.dorvetra.park.remote;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

/**
 *<b>Title:</b>GoldsHandler
 *<p>
 *将解析到的 golds 和 allGolds 以逗号连接后作为结果返回</p><br>
 */
class GoldsHandler extends XmlHandler {
	
	/** 以逗号分隔的金币数值 */
	StringBuilder golds;
	/** 要返回的服务器响应对象 */
	private final ApiResponse response;

	GoldsHandler(ApiResponse r, ApiResponse x) {
		super(r);
		golds = new StringBuilder();
		response = x;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(localName.equals("message")) response.setMessage(text.toString());
		else if(localName.equals("golds")) {
			// A comma is added only once the builder is non-empty, so there is no leading comma;
			// an empty element after a value still adds one, so 5 then an empty allGolds gives
			// "5,".
			if(golds.length() > 0) golds.append(',');
			golds.append(text);
		} else if(localName.equals("allGolds")) {
			if(golds.length() > 0) golds.append(',');
			golds.append(text);
		} else if(localName.equals("res")) response.setExtra((Object)golds.toString());
		super.endElement(uri, localName, qName);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.delete(0, text.length());
		if(localName.equals("res")) header.readHeader(attributes);
		super.startElement(uri, localName, qName, attributes);
	}

}
