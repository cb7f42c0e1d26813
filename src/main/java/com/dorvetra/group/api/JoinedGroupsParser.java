/*
 * Reads a reply whose joinedGroupsi element holds a comma-separated list of group ids. Each id is
 * registered with GroupHelper as a GroupInfo that carries only its orid. The response attributes
 * are read from the res start tag.
 */
package com.dorvetra.group.api;

import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

import org.xml.sax.Attributes;

class JoinedGroupsParser extends XmlHandler {

	final GroupApi owner;

	JoinedGroupsParser(GroupApi owner, ApiResponse root) {
		super(root);
		this.owner = owner;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Appends the characters directly instead of calling the superclass, so the list of ids is
		// collected in the buffer.
		buffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if (localName.equals("joinedGroupsi")) {
			String info = buffer.toString();
			String[] values = info.split(",");
			// Every piece of the split becomes a group. Input such as "a,b" produces two groups,
			// "a" and "b".
			for(String value:values)
			{
				GroupInfo group = new GroupInfo();
				group.orid = value;
				GroupHelper.add(group, true);
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			this.response.parseAttributes(attributes);
		}
	}
}
