/*
 * Builds one ResourceList from a reply and hands it to the callback when res closes. The xi tag
 * creates the list using the constructor's type, and the tags e, j, g, t, w and q fill its
 * summary, URLs, dimensions, time and extra text. Each b tag then opens a Group whose i children
 * are parsed and added as they close. The group's collectChunks(false) result is appended to the
 * list when b closes.
 */
package com.dorvetra.park.remote;

import static cn.a.a.util.EmojiUtils.parseIntOrDefault;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.data.Resource;
import com.dorvetra.data.ResourceList;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import com.dorvetra.park.rule.Group;

class XlTask extends XmlHandler {

	private ResourceList book;
	private Group bookItem;
	private Resource item;
	/**
	 * Id read from the current b tag; it also serves as the fallback type for i tags without a
	 * usable t.
	 */
	private int bookId;
	private final int type;
	private final ApiResponse callback;

	XlTask(ApiResponse response, int type, ApiResponse callback) {
		super(response);
		this.book = null;
		this.bookItem = null;
		this.item = null;
		this.bookId = -1;
		this.type = type;
		this.callback = callback;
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
		} else if (localName.equals("xi")) {
			if (book != null) {
				book.parseFullRecord(textBuffer.toString());
			}
		} else if (localName.equals("e")) {
			if (book != null) {
				book.parseSummaryRecord(textBuffer.toString());
			}
		} else if (localName.equals("j")) {
			if (book != null) {
				book.setEscapedThumbUrl(textBuffer.toString());
			}
		} else if (localName.equals("g")) {
			if (book != null) {
				book.setEscapedCoverUrl(textBuffer.toString());
			}
		} else if (localName.equals("t")) {
			if (book != null) {
				book.parseDimensionRecord(textBuffer.toString());
			}
		} else if (localName.equals("w")) {
			if (book != null) {
				book.parseTimeRecord(textBuffer.toString());
			}
		} else if (localName.equals("q")) {
			if (book != null) {
				book.setExtraText(textBuffer.toString());
			}
		} else if (localName.equals("i")) {
			// The resource joins the group only after its text has been parsed into it.
			if (item != null) {
				item.parseFullRecord(textBuffer.toString());
				bookItem.addEntry(item);
				item = null;
			}
		} else if (localName.equals("b")) {
			// Groups that appear before xi are not appended, since there is no list yet.
			if (book != null && bookItem != null) {
				book.addAll(bookItem.collectChunks(false));
				bookItem = null;
			}
		} else if (localName.equals("res")) {
			callback.setExtra(book);
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		textBuffer.delete(0, textBuffer.length());
		if (localName.equals("res")) {
			header.parseHeader(attributes);
		} else if (localName.equals("xi")) {
			// The cast requires type to make createItem return a ResourceList; otherwise it throws
			// ClassCastException.
			book = (ResourceList) ResourceTypeHelper.createItem(type, true);
		} else if (localName.equals("b")) {
			String head = attributes.getValue("p");
			if (head != null) {
				String[] attrs = head.split("`");
				// Example: p "42`x" sets bookId 42. Without p, the previous bookId is kept, or -1
				// at the start.
				bookId = parseIntOrDefault(attrs[0], -1);
			}
			bookItem = new Group();
			bookItem.setPosition(bookId);
			bookItem.setMode(2);
		} else if (localName.equals("i")) {
			int ntype = parseIntOrDefault(attributes.getValue("t"), -1);
			item = ResourceTypeHelper.createItem(ntype == -1 ? bookId : ntype,
					true);
		}
		super.startElement(uri, localName, qName, attributes);
	}
}
