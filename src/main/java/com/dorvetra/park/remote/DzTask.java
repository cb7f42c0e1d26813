/*
 * Parses a plain reply: the attributes of the res tag fill the header, and the text of the message
 * tag is handed to the callback.
 */
package com.dorvetra.park.remote;

import org.xml.sax.Attributes;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class DzTask extends XmlHandler {

	private final ApiResponse callback;

	DzTask(ApiResponse response, ApiResponse callback) {
		super(response);
		this.callback = callback;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("message")) {
			callback.setMessage(textBuffer.toString());
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Emptying the buffer at each opening tag means that, at a leaf's closing tag, it holds
		// only that leaf's text.
		textBuffer.delete(0, textBuffer.length());
		if (localName.equals("res")) {
			header.parseHeader(attributes);
		}
	}
}
