/*
 * SAX callbacks that read only the message element of a response into callback, while res
 * attributes are parsed into the inherited resHeader.
 */
package com.dorvetra.ecloud.network;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class MessageHandler extends XmlHandler {
	final EcCloudApi view;
	private final ApiResponse callback;
	
	MessageHandler(EcCloudApi view, ApiResponse response, ApiResponse callback) {
		super(response);
		this.callback=callback;
		this.view = view;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if(localName.equals("message")){
			callback.setMessage(buffer.toString());
		}
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// Emptying the buffer at each start tag means endElement reads only text gathered since
		// the latest start tag.
		buffer.delete(0, buffer.length());
		if(localName.equals("res")){
			// The res attributes go to resHeader.parse before any child element is read.
			resHeader.parse(attributes);
		}
		super.startElement(uri, localName, name, attributes);
	}
}
