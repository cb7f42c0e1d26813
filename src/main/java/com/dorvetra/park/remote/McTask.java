/*
 * The text of ids is handed unchanged to FavoriteManager.restoreCollected, the message text goes
 * to the callback, and the res attributes fill the header. Each handler step runs before the
 * XmlHandler step.
 */
package com.dorvetra.park.remote;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.park.cache.FavoriteManager;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

/**
 * 解析返回的收藏ID列表
 */
class McTask extends XmlHandler {

	private final ApiResponse callback;

	McTask(ApiResponse response, ApiResponse callback) {
		super(response);
		this.callback = callback;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("message")) {
			callback.setMessage(textBuffer.toString());
		} else if (localName.equals("ids")) {
            // No splitting happens here; FavoriteManager receives the raw ids text, which may be
            // empty.
            FavoriteManager.restoreCollected(textBuffer.toString());
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		textBuffer.delete(0, textBuffer.length());
		if (localName.equals("res")) {
			header.parseHeader(attributes);
		}
		super.startElement(uri, localName, qName, attributes);
	}
}
