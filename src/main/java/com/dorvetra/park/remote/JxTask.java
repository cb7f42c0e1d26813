/*
 * Flattens grouped resources from a reply into one list. Each b tag starts a Group parsed from its
 * p attribute. Each i inside it creates a resource that is added to the group at once and filled
 * from its text when i closes. When b closes, the group's collectByType result is appended to the
 * list, and calls to super run after this handler's own step.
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

class JxTask extends XmlHandler {

	private Group book;
	private Resource item;
	private final ApiResponse callback;
	private final ArrayList list;

	JxTask(ApiResponse response, ApiResponse callback, ArrayList list) {
		super(response);
		this.book = null;
		this.item = null;
		this.callback = callback;
		this.list = list;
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
				// Appended, so the entries of all b groups accumulate in the caller's list in
				// document order.
				list.addAll(book.collectByType());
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
		} else if (localName.equals("i")) {
			if (book != null) {
				// A missing or unparsable t gives -1, and the group's position is then used as the
				// resource type.
				int type = parseIntOrDefault(attributes.getValue("t"), -1);
				item = ResourceTypeHelper.createItem(
						type == -1 ? book.getPosition() : type, true);
				book.addEntry(item);
			}
		}
		super.startElement(uri, localName, qName, attributes);
	}
}
