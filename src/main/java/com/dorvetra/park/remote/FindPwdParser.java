/*
 * SAX handler for the password-recovery reply. It takes the status attributes from res, keeps the
 * message text and stores the email element's text as the response extra. The buffer is reset at
 * every start tag, so each value holds only its own element's text.
 */
package com.dorvetra.park.remote;

import org.xml.sax.Attributes;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class FindPwdParser extends XmlHandler {
	private final ApiResponse result;
	
	FindPwdParser(ApiResponse result){
		super(result);
		this.result=result;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		buffer.append(ch,start,length);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if(localName.equals("message")){
			result.setMessage(buffer.toString());
		}else if(localName.equals("email")){
			result.setExtra(buffer.toString());
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		buffer.delete(0, buffer.length());
		if(localName.equals("res"))response.parseAttributes(attributes);
	}
}
