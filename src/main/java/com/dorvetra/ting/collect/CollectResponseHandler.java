/*
 * SAX handler for the reply to a collect request. CollectManager.collect builds it with one
 * ApiResponse as both targets: res attributes are parsed into it, and the text of a message
 * element is stored as its message.
 */
package com.dorvetra.ting.collect;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class CollectResponseHandler extends XmlHandler {
	final CollectManager owner;
	private final ApiResponse result;

	CollectResponseHandler(CollectManager collectManager , ApiResponse response, ApiResponse result){
		super(response);
		this.owner = collectManager;
		this.result = result;
	}

	public void characters(char[] ch, int start, int length){
		super.characters(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName){
		if (localName.equals("message"))
			this.result.setMessage(this.text.toString());
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
		throws SAXException
	{
		// Resets the text buffer on every start tag so the message text does not carry text from
		// earlier elements.
		this.text.delete(0, this.text.length());

		if (localName.equals("res")){
			this.response.parseAttributes(attributes);
		}
		super.startElement(uri, localName, qName, attributes);
	}
}
