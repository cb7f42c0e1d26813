/*
 * Builds one resource from a detail reply and hands it to the callback as extra when res closes.
 * An xi tag creates the resource and its own text fills the full record. The sibling tags e, j, g,
 * t, w and q each fill one more part: summary, thumb and cover URLs, dimensions, time and extra
 * text. Tags met before any xi are ignored.
 */
package com.dorvetra.park.remote;

import static cn.a.a.util.EmojiUtils.parseIntOrDefault;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.data.Resource;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class ResHeader extends XmlHandler {

	/**
	 * Fallback resource type, used when xi has no usable t attribute.
	 */
	private final int type;
	private final ApiResponse callback;
	private Resource item;

	ResHeader(ApiResponse response, int type, ApiResponse callback) {
		super(response);
		this.type = type;
		this.item = null;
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
			// item is kept after xi closes, so the later detail tags all apply to the same
			// resource; a second xi would replace it.
			if (item != null) {
				item.parseFullRecord(textBuffer.toString());
			}
		} else if (localName.equals("e")) {
			if (item != null) {
				item.parseSummaryRecord(textBuffer.toString());
			}
		} else if (localName.equals("j")) {
			if (item != null) {
				item.setEscapedThumbUrl(textBuffer.toString());
			}
		} else if (localName.equals("g")) {
			if (item != null) {
				item.setEscapedCoverUrl(textBuffer.toString());
			}
		} else if (localName.equals("t")) {
			if (item != null) {
				item.parseDimensionRecord(textBuffer.toString());
			}
		} else if (localName.equals("w")) {
			if (item != null) {
				item.parseTimeRecord(textBuffer.toString());
			}
		} else if (localName.equals("q")) {
			if (item != null) {
				item.setExtraText(textBuffer.toString());
			}
		} else if (localName.equals("res")) {
			// Null when the reply had no xi tag or its type gave no resource.
			callback.setExtra(item);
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
			int ntype = parseIntOrDefault(attributes.getValue("t"), -1);
			item = ResourceTypeHelper.createItem(ntype == -1 ? type : ntype,
					true);
		}
		super.startElement(uri, localName, qName, attributes);
	}
}
