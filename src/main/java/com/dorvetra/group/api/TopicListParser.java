/*
 * Parses a topic list reply in XML into PostItem objects. Items are added to the caller's list,
 * which is cleared when res opens. markTime is handed to callback when res closes. Each item
 * starts with an empty prefix. One end tag stores the prefix text, and another passes the prefix
 * through UserInfo.displayName and joins it in front of the content before parsing. Because the
 * joining branch reads prefix, the result depends on the order of the tags inside each item.
 */
package com.dorvetra.group.api;

import java.util.ArrayList;

import com.dorvetra.data.UserInfo;
import com.dorvetra.group.model.GroupMember;
import com.dorvetra.group.model.PostItem;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import cn.a.a.util.EmojiUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class TopicListParser extends XmlHandler {
	final GroupApi owner;

	private final ArrayList items;
	private final ApiResponse callback;

	PostItem item = null;
	/**
	 * Reset to the empty string on each item start, so a prefix from one item does not carry over
	 * to the next.
	 */
	String prefix = "";
	long markTime = 0;

	TopicListParser(GroupApi owner, ApiResponse root, ArrayList items, ApiResponse callback) {
		super(root);
		this.owner = owner;
		this.items = items;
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
		else if (localName.equals("")) {
			String info = buffer.toString();
			// Needs four fields: raw, sequence, author, and userId. For example, "r1,17,bo,33"
			// gives sequence 17 and userId 33.
			String[] values = info.split(",");
			this.item.raw = values[0];
			this.item.sequence = EmojiUtils.parseLongOrDefault(values[1], 0L);
			this.item.author = values[2];
			this.item.userId = EmojiUtils.parseIntOrDefault(values[3], 0);
		}
		else if (localName.equals("")) {
			if(this.prefix != null)
			{
				// The display name replaces the raw prefix, so if this branch runs twice, the
				// second run converts text that has already been converted.
				this.prefix = UserInfo.displayName(this.prefix);
			}
			this.item.parseContent("" + this.prefix + "" + buffer.toString());
		}
		else if (localName.equals("")) {
			this.item.avatar = buffer.toString();
		}
		else if (localName.equals("")) {
			this.item.content = buffer.toString();
		}
		else if (localName.equals("")) {
			this.prefix = buffer.toString();
		}
		else if (localName.equals("")) {
			if (this.item != null){
				// Checked and cleared, so each item is added at most once.
				this.items.add(this.item);
				this.item = null;
			}
		}
		else if (localName.equals("markTime")) {
			this.markTime = EmojiUtils.parseLongOrDefault(buffer.toString(), 0l);
		}
		else if (localName.equals("res")) {
			// Always passed on, even if no markTime tag appeared, in which case it is 0.
			this.callback.setExtra(this.markTime);
		}
		
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			this.response.parseAttributes(attributes);
			this.items.clear();
		}
		else if (localName.equals("")) {
			this.item = new PostItem();
			this.prefix = "";
		}
		else if (localName.equals("")) {
			this.item.link = new GroupMember();
		}

		super.startElement(uri, localName, name, attributes);
	}
}
