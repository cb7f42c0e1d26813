/*
 * Parses a group overview reply in XML, and its results go to several places at once. Groups go to
 * GroupHelper or to the topics list, depending on which section is open. Carousel entries become
 * PageItem objects in turns. Account fields are written straight into AppManager.account. The int
 * field state records which section is open, and it is set by startElement. endElement then reads
 * the current board or turnInfo, plus the text gathered since the last start tag, and hands each
 * finished object to its destination.
 */
package com.dorvetra.group.api;

import java.util.ArrayList;

import com.dorvetra.data.PageItem;
import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import com.dorvetra.util.AppManager;
import cn.a.a.util.EmojiUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GroupInfoParser2 extends XmlHandler {
	final GroupApi owner;

	private final ApiResponse callback;
	private final ArrayList topics;
	private final ArrayList turns;

	/**
	 * 0 before any section opens, 1 for the section whose groups go to GroupHelper, and 2 for the
	 * section whose groups go to topics. Any other value drops the finished group.
	 */
	int state = 0;
	GroupInfo board = null;
	/**
	 * Carousel entry being built, or null outside a turn element. Each branch that touches it
	 * checks for null first.
	 */
	PageItem turnInfo;

	GroupInfoParser2(GroupApi owner, ApiResponse root, ApiResponse callback, ArrayList topics, ArrayList turns) {
		super(root);
		this.owner = owner;
		this.callback = callback;
		this.topics = topics;
		this.turns = turns;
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
		else if (localName.equals("info")) {
			if(turnInfo!=null)
			{
				String link= buffer.toString();
				// Expects the order number and a source URL separated by a comma. For example,
				// "4,page" sets order 4 and source "page". If there are fewer than two parts, the
				// entry keeps its defaults.
				String[] images = link.split(",");
				if(images.length>=2)
				{
					turnInfo.setOrder(EmojiUtils.parseIntOrDefault(images[0], 0));
					turnInfo.setSourceUrl(images[1]);
					turnInfo.setImageUrl("http://app2.storyhub.example/sto/group/turn/${orid}.jpg".replace("", images[0]));
				}
			}				
		}
		else if (localName.equals("title")) {
			if(turnInfo!=null)
			{
				turnInfo.setTitle(buffer.toString());
			}				
		}
		else if (localName.equals("")) {
			if(this.board!=null)
			{
				this.board.title = buffer.toString();
			}
		}
		else if (localName.equals("")) {
			if(this.board!=null)
			{
				this.board.description = buffer.toString();
			}
		}
		else if (localName.equals("")) {
			if(this.board!=null)
			{
				// The same kind of GroupInfo record goes to a different place depending on the
				// section opened before it.
				if(this.state==1)
				{
					GroupHelper.add(this.board, false);
				}
				else if(this.state==2)
				{
					this.topics.add(this.board);
				}
				// Reset even when state matches neither section, so the next group starts from
				// null.
				this.board = null;
			}
		}
		else if (localName.equals("viewNum")) {
			if(this.board!=null)
			{
				this.board.count = EmojiUtils.parseIntOrDefault(buffer.toString(),0);
			}
		}
		else if (localName.equals("turn")) {
			// A turn is added only if its PageItem was created, and clearing turnInfo afterwards
			// keeps later info or title tags from changing it.
			if(this.turnInfo!=null)
			{
				this.turns.add(this.turnInfo);
				this.turnInfo= null;
			}
		}
		else if (localName.equals("")) {
			// These branches change the app-wide account object directly, so parsing this reply
			// updates the session state as a side effect.
			AppManager.account.account = buffer.toString();
		}
		else if (localName.equals("uid")) {
			// A uid that is missing or not a number is stored as 0.
			AppManager.account.setUid(EmojiUtils.parseLongOrDefault(buffer.toString(),0));
		}
		else if (localName.equals("")) {
			AppManager.account.memberType = EmojiUtils.parseIntOrDefault(buffer.toString(),0);
		}
		else if(localName.equals("icon"))
		{
			AppManager.account.region = buffer.toString();
		}
		else if (localName.equals("")) {
			GroupHelper.enabled = true;
		}
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// Clearing here scopes the buffer to the element just opened.
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			this.response.parseAttributes(attributes);
		}
		else if (localName.equals("")) {
			// GroupHelper is emptied before the state 1 section fills it, so its contents come
			// from this reply only.
			GroupHelper.clear();
			this.state = 1;
		}
		else if (localName.equals("")) {
			this.state = 2;
		}
		else if (localName.equals("")) {
			board = new GroupInfo();
			board.orid = attributes.getValue("");
		}
		else if (localName.equals("turn")) {
			// -1 is passed to the PageItem constructor; the fields are filled later, in the info
			// and title branches.
			turnInfo = new PageItem(-1);
		}

		super.startElement(uri, localName, name, attributes);
	}
}
