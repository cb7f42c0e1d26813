/*
 * SAX handler whose allLikes element pushes its comma-separated text into RecommendManager as a
 * list, instead of storing it on the response.
 */
package com.dorvetra.park.remote;

import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.park.cache.RecommendManager;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class LikesParser extends XmlHandler {
	private final ApiResponse result;
	
	LikesParser(ApiResponse result){
		super(result);
		this.result=result;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if(localName.equals("message")){
			result.setMessage(buffer.toString());
		}else if(localName.equals("allLikes")){
			// split(",") on "3,7,9" gives ["3","7","9"]; empty text gives a one-element list
			// holding "", which is still passed on.
			RecommendManager.addRecommendList(Arrays.asList(buffer.toString().split(",")));
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// The buffer is cleared before the superclass start handler runs.
		buffer.delete(0, buffer.length());
		if(localName.equals("res")) 
			response.parseAttributes(attributes);
		super.startElement(uri, localName, name, attributes);
	}
}
