/*
 * Reads only the status header from res and the message text, which goes to the callback.
 */
package com.dorvetra.park.remote;

import org.xml.sax.Attributes;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class ScTask extends XmlHandler {

	private final ApiResponse callback;

	ScTask(ApiResponse response, ApiResponse callback) {
		super(response);
		this.callback = callback;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Chunks are appended because the parser may split text; the buffer is emptied in
		// startElement, so message gets only its own text.
		textBuffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("message"))
			callback.setMessage(textBuffer.toString());
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		textBuffer.delete(0, textBuffer.length());
		if (localName.equals("res")) {
			header.parseHeader(attributes);
		}
	}
}
