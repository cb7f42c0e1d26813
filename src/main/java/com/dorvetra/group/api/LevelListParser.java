/*
 * Parses a level listing reply in XML. It fills one PostMeta with paging data and adds GroupInfo
 * records to levels, then passes the PostMeta to callback as its extra value when res closes. The
 * PostMeta starts with the orid and level given to the constructor. Each record is created on a
 * start tag that also reads its orid attribute, filled by later end tags, and added when its
 * closing branch runs.
 */
package com.dorvetra.group.api;

import java.util.ArrayList;

import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.group.model.PostMeta;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import cn.a.a.util.EmojiUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class LevelListParser extends XmlHandler {
	final GroupApi owner;

	private final ApiResponse callback;
	/**
	 * May be null; the add branch checks for this and still clears the current record.
	 */
	private final ArrayList levels;
	
	PostMeta levelInfo;
	/**
	 * Record currently being built, or null between records; every branch that writes to it checks
	 * for null first.
	 */
	GroupInfo group;

	LevelListParser(GroupApi owner, ApiResponse root, String orid, String level, ApiResponse callback, ArrayList levels) {
		super(root);
		this.owner = owner;
		this.callback = callback;
		this.levels = levels;
		this.levelInfo = new PostMeta(orid, level);
		this.group = null;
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
			// Needs five fields, in this order: page index, page size, total, a finished flag, and
			// a checked flag. For example, "2,20,57,0,1" gives page 2, size 20, total 57, finished
			// false and checked true.
			String[] values = info.split(",");
			this.levelInfo.pageIndex = EmojiUtils.parseIntOrDefault(values[0], 0);
			this.levelInfo.pageSize = EmojiUtils.parseIntOrDefault(values[1], 0);
			this.levelInfo.total = EmojiUtils.parseIntOrDefault(values[2], 0);
			this.levelInfo.finished = EmojiUtils.parseIntOrDefault(values[3], 0) == 1;
			this.levelInfo.checked = EmojiUtils.parseIntOrDefault(values[4], 0) == 1;
		}
		else if (localName.equals("levelName")) {
			// The level name text is stored in errorMessage on PostMeta.
			this.levelInfo.errorMessage = buffer.toString();
		}
		else if (localName.equals("")) {
			if(this.group!=null)
			{
				this.group.title = buffer.toString();
			}
		}
		else if (localName.equals("")) {
			if(this.group!=null)
			{
				this.group.description = buffer.toString();
			}
		}
		else if (localName.equals("")) {
			if(this.group!=null && this.levels!=null)
			{
				this.levels.add(this.group);
			}
			// Cleared even when nothing was added, so the next record starts from null.
			this.group = null;
		}
		else if (localName.equals("viewNum")) {
			if(this.group!=null)
			{
				this.group.count = EmojiUtils.parseIntOrDefault(buffer.toString(),0);
			}
		}		
		else if (localName.equals("res")) {
			// Handed over after everything inside res has been parsed.
			this.callback.setExtra(this.levelInfo);
		}
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			this.response.parseAttributes(attributes);
		}
		else if (localName.equals("")) {
			this.group = new GroupInfo();
			this.group.orid = attributes.getValue("");
		}

		super.startElement(uri, localName, name, attributes);
	}
}
