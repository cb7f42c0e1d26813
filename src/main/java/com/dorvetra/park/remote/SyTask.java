/*
 * Reads the status header from the res attributes and the message text for the callback. Every
 * other tag passes straight to the XmlHandler methods, which run after this handler's step.
 */
package com.dorvetra.park.remote;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class SyTask extends XmlHandler {

	private final ApiResponse callback;

	SyTask(ApiResponse response, ApiResponse callback) {
		super(response);
		this.callback = callback;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("message")) {
			callback.setMessage(textBuffer.toString());
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Emptying here keeps text from earlier tags out of the message.
		textBuffer.delete(0, textBuffer.length());
		if (localName.equals("res")) {
			header.parseHeader(attributes);
		}
		super.startElement(uri, localName, qName, attributes);
	}
}
