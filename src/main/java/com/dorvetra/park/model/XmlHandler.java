package com.dorvetra.park.model;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX handlers of the XML replies. The res header goes to response (also reachable as
 * header and resHeader); characters() gathers element text into one buffer, reachable as
 * textBuffer, text and buffer, which the subclasses empty at each start tag.
 */
public class XmlHandler extends DefaultHandler {
	/**
	 * response, header and resHeader are one object, so a subclass may write to any of them.
	 */
	public final ApiResponse response;
	protected final ApiResponse header;
	protected final ApiResponse resHeader;
	protected final StringBuilder textBuffer = new StringBuilder();
	protected final StringBuilder text = textBuffer;
	protected final StringBuilder buffer = textBuffer;

	public XmlHandler(ApiResponse response) {
		this.response = response;
		this.header = response;
		this.resHeader = response;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		textBuffer.append(ch, start, length);
	}
}
