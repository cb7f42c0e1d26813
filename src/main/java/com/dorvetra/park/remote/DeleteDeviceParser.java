/*
 * SAX handler for the device-deletion reply. It takes the status attributes from the res start tag
 * and keeps the message text. On the closing res tag it stores the device id given at construction
 * as the response extra, so the caller gets back the id it asked to delete.
 */
package com.dorvetra.park.remote;

import org.xml.sax.Attributes;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class DeleteDeviceParser extends XmlHandler {
	private final ApiResponse result;
	private final String deviceId;

	DeleteDeviceParser(ApiResponse result,String did){
		super(result);
		this.result=result;
		this.deviceId=did;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		buffer.append(ch,start,length);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if(localName.equals("message")){
			result.setMessage(buffer.toString());
		}else if(localName.equals("res")){
			result.setExtra(deviceId);
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String name,Attributes attributes) {
		buffer.delete(0, buffer.length());
		if(localName.equals("res"))response.parseAttributes(attributes);
	}
}
