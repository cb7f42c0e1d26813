/*
 * SAX handler that turns each resource element into a RuleSet: the start tag creates it from the
 * type and optional recursion attributes, character data is gathered, and the end tag has
 * RuleSet.parse read that text and, if it returns true, adds the set to FilterManager.filters.
 */
package com.dorvetra.park.cache;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.dorvetra.park.rule.RuleSet;

import cn.a.a.util.EmojiUtils;

class FilterXmlHandler extends DefaultHandler {
	StringBuilder text = new StringBuilder();
	RuleSet currentFilter = null;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("resource")) {
			if (currentFilter != null) {
				if (currentFilter.parse(text.toString())) {
					FilterManager.filters.add(currentFilter);
				}
				currentFilter = null;
			}
		}

		super.endElement(uri, localName, qName);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Text is reset at every start tag, so it holds only the characters after the most recent
		// start tag.
		text.delete(0, text.length());
		if (localName.equals("resource")) {
			currentFilter = new RuleSet(
					EmojiUtils.getInt(attributes.getValue("type"),
									-1));

			if (attributes.getIndex("recursion") != -1) {
				currentFilter.maxDepth = EmojiUtils.getInt(
						attributes.getValue("recursion"),
						currentFilter.maxDepth);

				// The recursion attribute is applied only when present, and values below 100 are
				// raised to it, e.g. 40 becomes 100.
				if (currentFilter.maxDepth < 100) {
					currentFilter.maxDepth = 100;
				}
			}
		}
		super.startElement(uri, localName, qName, attributes);
	}
}
