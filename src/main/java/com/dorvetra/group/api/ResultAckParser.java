/*
 * Reads a plain result reply in XML. It takes the response attributes from the res start tag and
 * copies the text of message into callback; all other elements are ignored.
 */
package com.dorvetra.group.api;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ResultAckParser extends XmlHandler{

	final GroupApi owner;

	private final ApiResponse callback;

	ResultAckParser(GroupApi owner, ApiResponse root, ApiResponse callback) {
		super(root);
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if (localName.equals("message")) {
			callback.setMessage(buffer.toString());
		}
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// Cleared on every start tag, so the message branch sees only the message element's own
		// text.
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			this.response.parseAttributes(attributes);
		}

		super.startElement(uri, localName, name, attributes);
	}
}
