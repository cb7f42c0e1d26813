/*
 * Parses a level reply in XML into a single Options object, which is handed to callback as its
 * extra value when res closes. The message text goes to callback.setMessage. Each start tag clears
 * the buffer, so each end tag reads only its own text.
 */
package com.dorvetra.group.api;

import com.dorvetra.group.model.Options;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import cn.a.a.util.EmojiUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class LevelInfoParser extends XmlHandler {
	final GroupApi owner;

	private final ApiResponse callback;
	
	/**
	 * Created once per parser and filled as the tags arrive, so a parser instance should handle
	 * only one reply.
	 */
	Options levelInfo = new Options();

	LevelInfoParser(GroupApi owner, ApiResponse root, ApiResponse callback) {
		super(root);
		this.owner = owner;
		this.callback = callback;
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
		else if (localName.equals("levelInfo")) {
			String info = buffer.toString();
			// Needs four fields: level, width, height, and a checked flag. For example,
			// "3,10,20,1" gives level 3, width 10, height 20 and checked true. A field that cannot
			// be parsed becomes 0.
			String[] values = info.split(",");
			this.levelInfo.level = EmojiUtils.parseIntOrDefault(values[0], 0);
			this.levelInfo.width = EmojiUtils.parseIntOrDefault(values[1], 0);
			this.levelInfo.height = EmojiUtils.parseIntOrDefault(values[2], 0);
			// Only the value 1 means checked; 0, any other number, and text all give false.
			this.levelInfo.checked = EmojiUtils.parseIntOrDefault(values[3], 0) == 1;
		}
		else if (localName.equals("levelName")) {
			this.levelInfo.label = buffer.toString();
		}
		else if (localName.equals("res")) {
			// Passed on when the root closes, after all the fields inside it have been read.
			this.callback.setExtra(this.levelInfo);
		}
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			this.response.parseAttributes(attributes);
		}

		super.startElement(uri, localName, name, attributes);
	}
}
