/*
 * Parses a reply-notification reply in XML into PostItem objects. Each item holds a GroupMember
 * link and, optionally, a nested next item. Items are added to the caller's list, which is cleared
 * when res opens. A mark time is passed to callback as its extra value when res closes. Start tags
 * create the reply, its link and its nested item. End tags fill them from the buffer, which is
 * cleared at every start tag.
 */
package com.dorvetra.group.api;

import java.util.ArrayList;

import com.dorvetra.group.model.GroupMember;
import com.dorvetra.group.model.PostItem;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import cn.a.a.util.EmojiUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ReplyNotifyParser extends XmlHandler{
	
	final GroupApi owner;
	
	private final ArrayList items;
	private final ApiResponse callback;

	PostItem reply = null;
	/**
	 * Stays at 0 unless its tag is parsed; a value that cannot be parsed also gives 0.
	 */
	long markTime = 0;

	ReplyNotifyParser(GroupApi owner, ApiResponse root, ArrayList items, ApiResponse callback) {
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
			// Needs six fields: link id, sequence, time, author, likes, and link code. For
			// example, "8,42,noon,ann,0,x" gives id 8, sequence 42 and likes 0.
			String[] values = buffer.toString().split(",");
			this.reply.link.setId(EmojiUtils.parseLongOrDefault(values[0], 0L));
			this.reply.sequence = EmojiUtils.parseLongOrDefault(values[1], 0L);
			this.reply.time = values[2];
			this.reply.author = values[3];
			this.reply.likes = EmojiUtils.parseIntOrDefault(values[4], 0);
			this.reply.link.code = values[5];
		}
		else if (localName.equals("")) {
			this.reply.link.setName(buffer.toString());
		}
		else if (localName.equals("")) {
			this.reply.content = buffer.toString();
		}
		else if (localName.equals("")) {
			this.reply.parseContent(buffer.toString());
		}
		else if (localName.equals("")) {
			// Picks one of two fixed label prefixes: the first when likes is 0, the second
			// otherwise. The prefix is joined to the text before parsing.
			String title = this.reply.likes == 0 ? "回复我的主题：" : "回复我的贴子：";
			this.reply.next.parseContent(title + buffer.toString());
		}
		else if (localName.equals("")) {
			if (this.reply != null){
				// Added only if a reply exists, and cleared so that it is not added twice.
				this.items.add(this.reply);
				this.reply = null;
			}
		}
		else if (localName.equals("")) {
			this.markTime = EmojiUtils.parseLongOrDefault(buffer.toString(), 0l);
		}
		else if (localName.equals("res")) {
			// The long is autoboxed when it is passed as the extra value.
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
			this.reply = new PostItem();
			this.reply.link = new GroupMember();
		}
		else if (localName.equals("")) {
			// The nested item exists only after its start tag; the branch that fills it relies on
			// this order.
			this.reply.next = new PostItem();
		}

		super.startElement(uri, localName, name, attributes);
	}		
}
