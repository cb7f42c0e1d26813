/*
 * Parses a reply that holds a message and a url. The attributes of res fill the header, the
 * message text becomes the callback's message, and the url text becomes its extra as a String.
 */
package com.dorvetra.park.remote;

import org.xml.sax.Attributes;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class GmTask extends XmlHandler {

	private final ApiResponse callback;

	GmTask(ApiResponse response, ApiResponse callback) {
		super(response);
		this.callback = callback;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("message")) {
			callback.setMessage(textBuffer.toString());
		} else if (localName.equals("url")) {
			callback.setExtra((Object) textBuffer.toString());
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Reset so that the message and url values carry no text from earlier tags.
		textBuffer.delete(0, textBuffer.length());
		if (localName.equals("res")) {
			header.parseHeader(attributes);
		}
	}
}
