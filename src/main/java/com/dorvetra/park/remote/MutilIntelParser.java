/*
 * SAX handler that keeps the message and stores the score element's raw text as the response
 * extra. On each tag it does its own work first and then calls the XmlHandler start or end
 * handler.
 */
package com.dorvetra.park.remote;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class MutilIntelParser extends XmlHandler {
	private final ApiResponse result;
	
	MutilIntelParser(ApiResponse result){
		super(result);
		this.result=result;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if(localName.equals("message")){
			result.setMessage(buffer.toString());
		}else if(localName.equals("score")){
			result.setExtra(buffer.toString());
		}
		// The superclass end handler runs only after the buffer has been read here.
		super.endElement(uri, localName, name);
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		buffer.delete(0, buffer.length());
		if(localName.equals("res")) 
			response.parseAttributes(attributes);
		super.startElement(uri, localName, name, attributes);
	}
}
