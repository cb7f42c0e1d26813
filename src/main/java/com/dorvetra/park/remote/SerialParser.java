/*
 * SAX handler that registers the text of each i and serial element with PaidBookRegistry. When res
 * ends, it passes the registry's ids to the callback as its extra.
 */
package com.dorvetra.park.remote;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import com.dorvetra.dorvetra.listener.PaidBookRegistry;

import org.xml.sax.Attributes;

class SerialParser extends XmlHandler {
	final AccountApi owner;
	private final ApiResponse callback;
	SerialParser(AccountApi _owner, ApiResponse response, ApiResponse _callback) {
		super(response);
		owner = _owner;
		callback = _callback;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		this.textBuffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		
		// Both element names take the same path into the registry.
		if(localName.equals("i")){
			PaidBookRegistry.register(textBuffer.toString());
		}else if(localName.equals("serial")){
			PaidBookRegistry.register(textBuffer.toString());
		}else if(localName.equals("res")){
			// The extra is the registry's ids field itself, not a list built by this parser.
			callback.setExtra(PaidBookRegistry.ids);
		}
		
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) {
		textBuffer.delete(0, textBuffer.length());
		if(localName.equals("res")){
			resHeader.parseAttributes(attributes);
		}
	}

}
