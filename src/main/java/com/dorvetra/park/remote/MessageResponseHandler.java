/*
 * Reads a reply's status and message: the res attributes fill the header and the message text is
 * passed to the callback. Nothing else in the reply is kept.
 */
package com.dorvetra.park.remote;

import org.xml.sax.Attributes;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class MessageResponseHandler extends XmlHandler {

	private final ApiResponse callback;
	final AccountApi parser;

	MessageResponseHandler(AccountApi parser, ApiResponse response,
			ApiResponse callback) {
		super(response);
		this.parser = parser;
		this.callback = callback;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Appends each chunk because a parser may deliver one element's text in several calls;
		// startElement empties the buffer.
		textBuffer.append(ch, start, length);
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
		textBuffer.delete(0, textBuffer.length());
		if (localName.equals("res")) {
			header.parseHeader(attributes);
		}
	}
}
