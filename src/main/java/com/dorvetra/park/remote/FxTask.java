/*
 * Parses a reply that carries a message and a gold count. The attributes of res fill the header,
 * the message text becomes the callback's message, and the golds number becomes its extra.
 */
package com.dorvetra.park.remote;

import static cn.a.a.util.EmojiUtils.parseIntOrDefault;

import org.xml.sax.Attributes;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class FxTask extends XmlHandler {

	private final ApiResponse callback;

	FxTask(ApiResponse response, ApiResponse callback) {
		super(response);
		this.callback = callback;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Chunks are appended because a parser may split one element's text over several calls;
		// startElement empties the buffer.
		textBuffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("message")) {
			callback.setMessage(textBuffer.toString());
		} else if (localName.equals("golds")) {
			// The text goes to parseIntOrDefault with 0 as the default, and the int is boxed to an
			// Integer for setExtra.
			callback.setExtra(Integer.valueOf(parseIntOrDefault(textBuffer.toString(), 0)));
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
