/*
 * Parses a statistics reply in XML into one PostSize object, then hands that object to callback as
 * its extra value when res closes. Five count elements are stored in the object's fields: topicNum
 * goes to left, postNum to top, myReplyNum to right, newReplyNum to bottom, and collectNum to
 * padding. A value that cannot be parsed becomes 0.
 */
package com.dorvetra.group.api;

import com.dorvetra.group.model.PostSize;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import cn.a.a.util.EmojiUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class UserStatsParser extends XmlHandler {
	final GroupApi owner;

	private final ApiResponse callback;
	/**
	 * A new object is made in the constructor and filled for one reply; any count that is missing
	 * stays at its default value.
	 */
	private PostSize stats;

	UserStatsParser(GroupApi owner, ApiResponse root, ApiResponse callback) {
		super(root);
		this.owner = owner;
		this.callback = callback;
		this.stats = new PostSize(); 
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if (localName.equals("message")) {
			callback.setMessage(buffer.toString());
		}
		else if (localName.equals("topicNum")) {
			this.stats.left = EmojiUtils.parseIntOrDefault(buffer.toString(), 0);
		}
		else if (localName.equals("postNum")) {
			this.stats.top = EmojiUtils.parseIntOrDefault(buffer.toString(), 0);
		}
		else if (localName.equals("myReplyNum")) {
			this.stats.right = EmojiUtils.parseIntOrDefault(buffer.toString(), 0);
		}
		else if (localName.equals("newReplyNum")) {
			this.stats.bottom = EmojiUtils.parseIntOrDefault(buffer.toString(), 0);
		}
		else if (localName.equals("collectNum")) {
			this.stats.padding = EmojiUtils.parseIntOrDefault(buffer.toString(), 0);
		}
		else if (localName.equals("res")) {
			// Passed on once the root closes, after all the count elements inside it have been
			// read.
			this.callback.setExtra(this.stats);
		}
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// Each count reads only its own element's text, because the buffer is cleared here.
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			this.response.parseAttributes(attributes);
		}

		super.startElement(uri, localName, name, attributes);
	}
}
