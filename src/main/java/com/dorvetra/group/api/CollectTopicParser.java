/*
 * Reads the SAX events of a collect-topic reply. The attributes of a res tag go into the response,
 * and the text of a message tag becomes the result's message. GroupApi passes one ApiResponse as
 * both.
 */
package com.dorvetra.group.api;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class CollectTopicParser extends XmlHandler{
	final GroupApi api;
	private final ApiResponse result;
	CollectTopicParser(GroupApi api,ApiResponse resp,ApiResponse info){
		super(resp);
		this.api = api;
		result = info;
	}
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}
	public void endElement(String uri, String name, String qName) {
		if (name.equals("message")) {
			result.setMessage(textBuffer.toString());
		}
	}
	public void startElement(String uri, String name, String qName, Attributes attributes) throws SAXException {
		// Emptied at every start tag, so at a message end tag the buffer holds no text from
		// earlier elements.
		textBuffer.delete(0, textBuffer.length());
		if(name.equals("res")){
			response.readAttributes(attributes);
		}
		super.startElement(uri, name, qName, attributes);
	}
}
