/*
 * SAX handler for replies where only the text matters: it parses the res element's attributes into
 * resHeader and copies the text of message into the callback.
 */
package com.dorvetra.park.remote;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

import org.xml.sax.Attributes;

class MessageOnlyParser extends XmlHandler {
	final AccountApi owner;
	private final ApiResponse callback;
	
	MessageOnlyParser(AccountApi _owner, ApiResponse response, ApiResponse _callback) {
		super(response);
		owner = _owner;
		callback = _callback;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		this.textBuffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		
		if(localName.equals("message")){
			callback.setMessage(textBuffer.toString());
		}
		
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) {
		// Clearing the buffer at every element start keeps text from earlier elements out of
		// message.
		textBuffer.delete(0, textBuffer.length());
		if(localName.equals("res")){
			resHeader.parseAttributes(attributes);
		}
	}

}
