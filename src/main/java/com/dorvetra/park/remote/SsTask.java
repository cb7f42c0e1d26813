/*
 * Reads grouped search results into a flat list and fills a shared Progress. Each b tag opens a
 * Group whose config path gives the limit and count for the Progress. Each i inside it creates a
 * resource that is added to the group at start and filled from its text at end. When b closes, the
 * optional key is stored in the config extra and the group's collectPairs result is appended.
 */
package com.dorvetra.park.remote;

import static cn.a.a.util.EmojiUtils.parseIntOrDefault;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.data.Resource;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import com.dorvetra.park.rule.Group;
import com.dorvetra.park.rule.Progress;

class SsTask extends XmlHandler {

	private Group book;
	private Resource item;
	private final ApiResponse callback;
	private final Progress shelf;
	private final String key;
	private final ArrayList list;
	/**
	 * Given as childmod in the constructor and passed to collectPairs for every group.
	 */
	private final boolean flag;

	SsTask(ApiResponse response, Progress shelf, ApiResponse callback, String key, ArrayList list, boolean childmod) {
		super(response);
		this.book = null;
		this.item = null;
		this.shelf = shelf;
		this.callback = callback;
		this.key = key;
		this.list = list;
		this.flag = childmod;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("message")) {
			callback.setMessage(textBuffer.toString());
		} else if (localName.equals("i")) {
			if (item != null) {
				item.parseFullRecord(textBuffer.toString());
				item = null;
			}
		} else if (localName.equals("b")) {
			if (book != null) {
			    // A null or empty key leaves the config extra as parsed; otherwise the key is
			    // prefixed, so "abc" becomes "$@sskey:abc".
			    if (key != null && !"".equals(key)) {
			        book.getConfig().setExtra("$@sskey:" + key);
			    }
				list.addAll(book.collectPairs(flag));
				book = null;
			}
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		textBuffer.delete(0, textBuffer.length());
		if (localName.equals("res")) {
			header.parseHeader(attributes);
		} else if (localName.equals("b")) {
			book = new Group();
			book.parse(attributes.getValue("p"));
			String range = book.getConfig().getPath(); // 逗号分隔的两个数值
			if (range != null) {
			    // Example: "20,135" sets limit 20 and count 135. A path without a comma leaves the
			    // Progress unchanged, and each later b overwrites the values from earlier ones.
			    String[] attrs = range.split(",");
			    if (attrs.length >= 2) {
			        shelf.setLimit(parseIntOrDefault(attrs[0], 0));
			        shelf.setCount(parseIntOrDefault(attrs[1], 0));
			    }
			}
		} else if (localName.equals("i")) {
			if (book != null) {
				int type = parseIntOrDefault(attributes.getValue("t"), -1);
				item = ResourceTypeHelper.createItem(
						type == -1 ? book.getPosition() : type, true);
				book.addEntry(item);
			}
		}
		super.startElement(uri, localName, qName, attributes);
	}
}
