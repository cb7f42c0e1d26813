/*
 * Minimal reply handler used by fetchCourseBook: res attributes go into the header, message text
 * into the response message, and url text into the extra. LoadTask later reads that extra back as
 * the pay URL.
 */
package com.dorvetra.ecloud.network;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ResultParser extends XmlHandler {
	final EcCloudApi api;

	private final ApiResponse result;

	/**
	 * Constructor
	 */
	ResultParser(EcCloudApi api, ApiResponse response, ApiResponse r) {
		super(response);
		this.api = api;
		result = r;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if (localName.equals("message")) {
			result.setMessage(text.toString());
		} else if (localName.equals("url")) {
			// The URL is stored as a String, which is the type LoadTask casts the extra back to.
			result.setExtra((Object) text.toString());
		}

	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes)
			throws SAXException {
		text.delete(0, text.length());
		if (localName.equals("res")) {
			resHeader.parse(attributes);
		}
		super.startElement(uri, localName, name, attributes);
	}
}
