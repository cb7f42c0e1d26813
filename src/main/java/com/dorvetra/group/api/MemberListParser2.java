/*
 * Parses a ranking reply in XML into RankItem rows. Index 0 of items always holds a summary row
 * for the current account, named root. startElement adds root when res opens, creates a new row on
 * each record start tag, and clears the buffer. endElement fills the current row, or root when no
 * row is open, and numbers the rows in order with the count field. When res closes, root takes the
 * rank of the listed row whose uid matches its own. So the result depends on the order of the
 * calls: root is added first, then the rows are numbered, then the ranks are matched.
 */
package com.dorvetra.group.api;

import java.util.ArrayList;

import com.dorvetra.group.model.RankItem;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import com.dorvetra.util.AppManager;
import cn.a.a.util.EmojiUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class MemberListParser2 extends XmlHandler {
	final GroupApi owner;

	private final String name;
	private final ArrayList items;
	private final ApiResponse callback;

	/**
	 * Row currently being built, or null outside a record.
	 */
	RankItem current = null;
	/**
	 * Summary row for the account, built once in the constructor; its uid and name come from
	 * AppManager.account.
	 */
	RankItem root;
	/**
	 * Rank counter. The first row whose field record is parsed gets rank 1, the next gets rank 2,
	 * and so on.
	 */
	int count;

	MemberListParser2(GroupApi owner, ApiResponse root, String name, ArrayList items, ApiResponse callback) {
		super(root);
		this.owner = owner;
		this.name = name;
		this.items = items;
		this.callback = callback;

		this.root = new RankItem(name);
		this.count = 0;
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
			if(this.current!=null)
			{
				String text = buffer.toString();
				// Needs ten fields: level, points, uid, hits, misses, bonus, penalty, extra,
				// timestamp and title. A field that cannot be parsed becomes 0, while title is
				// copied as it is.
				String[] values = text.split(",");
				this.current.level = EmojiUtils.parseIntOrDefault(values[0], 0);
				this.current.points = EmojiUtils.parseIntOrDefault(values[1], 0);
				this.current.setUid(EmojiUtils.parseLongOrDefault(values[2], 0L));
				this.current.hits = EmojiUtils.parseIntOrDefault(values[3], 0);
				this.current.misses = EmojiUtils.parseIntOrDefault(values[4], 0);
				this.current.bonus = EmojiUtils.parseIntOrDefault(values[5], 0);
				this.current.penalty = EmojiUtils.parseIntOrDefault(values[6], 0);
				this.current.extra = EmojiUtils.parseIntOrDefault(values[7], 0);
				this.current.setTimestamp(EmojiUtils.parseLongOrDefault(values[8], 0L));
				this.current.title = values[9];
				// The rank comes from the order in which records are parsed, not from any value in
				// the reply.
				this.current.rank = ++count;
			}
		}
		else if (localName.equals("role")) {
			// A role tag outside a record sets the role of the summary row.
			if(this.current!=null)
			{
				this.current.setRole(buffer.toString());
			}
			else 
			{
				this.root.setRole(buffer.toString());
			}
		}
		else if (localName.equals("")) {
			if(this.current!=null)
			{
				this.current.setName(buffer.toString()); 
			}
		}
		else if (localName.equals("")) {
			if(this.current!=null)
			{
				this.current.levelName = buffer.toString(); 
			}
		}
		else if (localName.equals("levelInfo")) {
			String info = buffer.toString();
			String[] values = info.split(",");
			// Needs three fields, for example "5,880,12", which gives level 5, points 880 and
			// count 12 for root. The identity is then copied from the account.
			this.root.level = EmojiUtils.parseIntOrDefault(values[0], 0);
			this.root.points = EmojiUtils.parseIntOrDefault(values[1], 0);
			this.root.count = EmojiUtils.parseIntOrDefault(values[2], 0);
			this.root.setUid(AppManager.account.getUid());
			this.root.setName(AppManager.account.account);
		}
		else if (localName.equals("levelName")) {
			this.root.levelName = buffer.toString();
		}
		else if (localName.equals("")) {
			this.root.rank = EmojiUtils.parseIntOrDefault(buffer.toString(), 0);
		}
		else if (localName.equals("")) {
			if(this.current!=null)
			{
				this.items.add(this.current);
				this.current = null;
			}
		}
		else if (localName.equals("res")) { 
			// index 0 holds the current user's own entry
			int length = this.items.size();
			// Starting at 1 skips root itself. For example, with items [root, A rank 1, B rank 2]
			// and root's uid equal to B's, root.rank becomes 2. If several rows match, the last
			// one wins. If none match, the earlier value stays.
			for(int i=1;i<length;i++)
			{
				RankItem item = (RankItem)this.items.get(i);
				if(item.getUid()==this.root.getUid())
				{
					this.root.rank = ((RankItem)this.items.get(i)).rank;
				}
			} 
		}
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		buffer.delete(0, buffer.length());
		if (localName.equals("res")) {
			this.response.parseAttributes(attributes);
			// Added before any row, which puts root at index 0 for the loop that runs when res
			// closes.
			this.items.add(this.root);
		}
		else if (localName.equals("")) {
			this.current = new RankItem(this.name);
		}

		super.startElement(uri, localName, name, attributes);
	}
}
