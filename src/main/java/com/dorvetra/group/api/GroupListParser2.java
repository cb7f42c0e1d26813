/*
 * Parses a list reply in XML into Post objects, which are added to the caller's groups list, and
 * copies the message text into callback. Each start tag empties the shared buffer, so each end tag
 * reads only its own text. On res it reads the response attributes and clears groups. A Post is
 * created on one start tag, filled from comma-separated and plain-text fields in later end tags,
 * and appended when its closing branch runs.
 */
package com.dorvetra.group.api;

import java.util.ArrayList;

import com.dorvetra.group.model.Post;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import cn.a.a.util.EmojiUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GroupListParser2 extends XmlHandler {
	final GroupApi owner;

	/**
	 * Caller-owned list, filled in place and cleared at the start of each reply.
	 */
	private final ArrayList groups;
	private final ApiResponse callback;

	/**
	 * The record being built; the field branches use it without a null check, so they rely on its
	 * start tag coming first.
	 */
	Post group = null;

	GroupListParser2(GroupApi owner, ApiResponse root, ArrayList groups, ApiResponse callback) {
		super(root);
		this.owner = owner;
		this.groups = groups;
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
			String text = buffer.toString();
			// Needs five fields, for example "9,2000,5,misc,30", which gives id "9", createdAt
			// 2000, viewCount2 5, subject "misc" and count 30. A field that cannot be parsed
			// becomes 0, and fewer than five fields throws an index exception.
			String[] values = text.split(",");
			this.group.setId(values[0]);
			this.group.createdAt = EmojiUtils.parseLongOrDefault(values[1], 0L);
			this.group.viewCount2 = EmojiUtils.parseIntOrDefault(values[2], 0);
			this.group.subject = values[3];
			this.group.count = EmojiUtils.parseIntOrDefault(values[4], 0);
		}
		else if (localName.equals("")) {
			this.group.setTitle(buffer.toString());
		}
		else if (localName.equals("")) {
			this.group.body = buffer.toString();
		}
		else if (localName.equals("")) {
			// Adds the post once, then sets group to null so that a repeated closing tag adds
			// nothing.
			if(this.group!=null)
			{
				this.groups.add(this.group);
				this.group = null;
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			this.response.parseAttributes(attributes);
			this.groups.clear();
		}
		else if (localName.equals("")) {
			group = new Post();
		}

		super.startElement(uri, localName, name, attributes);
	}
}
