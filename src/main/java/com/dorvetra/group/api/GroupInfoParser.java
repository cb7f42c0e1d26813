/*
 * Fills a caller-supplied Post from a topic-detail XML response and appends one ReplyItem to it
 * per p element. Opening res clears the Post's items, so reusing the same Post replaces its list
 * rather than extending it. Within a p, the pb tag creates the item's author and a nested t
 * creates a second ReplyItem in next. Once next exists, i, pub and ct text go to next instead of
 * the outer item. Closing p adds the item to the Post and clears currentMember.
 */
package com.dorvetra.group.api;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.group.model.GroupMember;
import com.dorvetra.group.model.Post;
import com.dorvetra.group.model.ReplyItem;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class GroupInfoParser extends XmlHandler {
	private final Post group;
	private final ApiResponse callback;
	ReplyItem currentMember;
	
	final GroupApi context;
	
	GroupInfoParser(GroupApi ctx,ApiResponse res,Post g,ApiResponse behavior) {
		super(res);        
        this.context = ctx;
        this.group = g;
        this.callback = behavior;
    }
	
	@Override
	public void characters(char[] buffer, int start, int length) {
		super.characters(buffer, start, length);
	}

	@Override
	public void endElement(String uri,String localName,String name) {
		if(localName.equals("message"))
			callback.setMessage(text.toString());
		else if(localName.equals("owner"))
			group.setTimestamp3(EmojiUtils.parseLong(text.toString(), 0));//所有者id
		else if(localName.equals("manager"))
			group.setSizes(text.toString());
		else if(localName.equals("limit"))//权限
			group.setState(EmojiUtils.parseInt(text.toString(), 0));
		else if(localName.equals("ti")){
			// The ti text needs at least ten comma fields. Index 3 is the view count and index 6
			// the like count.
			String[] arr = text.toString().split(",");
			// For example "42,1000,7,15,1,0,3,0,1,0" sets id "42", createdAt 1000, an author2 with
			// id 7, viewCount2 15, answered true, deleted false, flags 3, sticky false, open true
			// and hidden false; each boolean is true only for the value 1.
			group.setId(arr[0]);
			group.createdAt = EmojiUtils.parseLong(arr[1], 0L);
			group.author2 = new GroupMember();
			group.author2.setId(EmojiUtils.parseLong(arr[2], 0L));
			group.viewCount2 = EmojiUtils.parseInt(arr[3], 0);
			group.answered = EmojiUtils.parseInt(arr[4], 0)==1;
			group.deleted = EmojiUtils.parseInt(arr[5], 0)==1;
			group.setFlags(EmojiUtils.parseInt(arr[6], 0));
			group.sticky = EmojiUtils.parseInt(arr[7], 0)==1;
			group.open = EmojiUtils.parseInt(arr[8], 0)==1;
			group.hidden = EmojiUtils.parseInt(arr[9], 0)==1;
		}
		else if(localName.equals("te"))
			group.setSubject(text.toString());
		else if(localName.equals("type"))//小组类型
			group.level2 = EmojiUtils.parseInt(text.toString(), 0);
		else if(localName.equals("g"))//小组描述
			group.body = text.toString();
		else if(localName.equals("i")){
			String[] arr = text.toString().split(",");
			// i text is ignored outside a p. The outer item needs five fields and an author from
			// an earlier pb, since arr[4] becomes its icon; the nested item reads only four. For
			// example "u9,2,55,1,a.png" gives raw "u9", spacing 2, sequence 55 and expandState 1.
			if(currentMember != null){
				if(currentMember.next==null){
					currentMember.raw = arr[0];//id kind ct statW img
					currentMember.spacing = EmojiUtils.parseInt(arr[1], 0);
					currentMember.sequence = EmojiUtils.parseLong(arr[2], 0);
					currentMember.expandState = EmojiUtils.parseInt(arr[3], 0);
					currentMember.link.icon = arr[4];
				}
				else{
					currentMember.next.raw = arr[0];
					currentMember.next.spacing = EmojiUtils.parseInt(arr[1], 0);
					currentMember.next.sequence = EmojiUtils.parseLong(arr[2], 0);
					currentMember.next.expandState = EmojiUtils.parseInt(arr[3], 0);
				}
			}
		}
		else if(localName.equals("pb"))
			currentMember.link.setName(text.toString());
		else if(localName.equals("c"))
			currentMember.parseContent(text.toString());
		else if(localName.equals("pub"))
			currentMember.next.link.setName(text.toString());
		else if(localName.equals("ct")){
			currentMember.next.parseContent(text.toString());
		}
		else if(localName.equals("p") && currentMember!=null){
			group.addItem(currentMember);
			currentMember = null;
		}
	}

	@Override
	public void startElement(String uri,String localName,String name,Attributes attributes) throws SAXException {
		text.delete(0, text.length());
		
		if(localName.equals("res")){
			response.parseAttributes(attributes);
			group.items.clear();
		}
		else if(localName.equals("g"))//小组id
			group.subject = attributes.getValue("id");
		else if(localName.equals("p")){
			currentMember = new ReplyItem();
		}
		else if(localName.equals("pb")){
			currentMember.link = new GroupMember();
			currentMember.link.setId(EmojiUtils.parseLong(attributes.getValue("id"),0));
			currentMember.link.setState(EmojiUtils.parseInt(attributes.getValue("state"), 0));
			currentMember.link.setRole(attributes.getValue("role"));
		}
		else if(localName.equals("t")){
			currentMember.next = new ReplyItem();
		}
		else if(localName.equals("pub")){
			currentMember.next.link = new GroupMember();
			currentMember.next.link.setId(EmojiUtils.parseLong(attributes.getValue("id"),0));
			currentMember.next.link.setState(EmojiUtils.parseInt(attributes.getValue("state"), 0));
		}
		
		super.startElement(uri, localName, name, attributes);
	}
	
}
