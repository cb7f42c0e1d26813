/*
 * Parses reply-style entries from XML into ReplyItems and appends them, in document order, to the
 * list the caller passes in. Each p element opens a new currentMember. Within it, pb gives the
 * item an author, a nested t adds a second item in next with its own pub author, and i, c and ct
 * text fill whichever item is current. Closing p adds the item and resets currentMember.
 */
package com.dorvetra.group.api;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.group.model.GroupMember;
import com.dorvetra.group.model.ReplyItem;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class MemberListParser extends XmlHandler {
	private final ApiResponse callback;
	final GroupApi context;
	
	/**
	 * Owned by the caller and only appended to; it is never cleared here, so entries from earlier
	 * parses remain.
	 */
	private final ArrayList members;
	ReplyItem currentMember;
	
	MemberListParser(GroupApi ctx,ApiResponse response,ApiResponse callback,ArrayList list) {
		super(response);        
        this.context = ctx;
        this.callback = callback;
        this.members = list;
    }
	
	@Override
	public void characters(char[] buffer, int start, int length) {
		super.characters(buffer, start, length);
	}

	@Override
	public void endElement(String uri,String localName,String name) {
		if(localName.equals("message"))
			callback.setMessage(text.toString());
		else if(localName.equals("i")){
			String[] arr = text.toString().split(",");
			if(currentMember != null){
				// Until a t opens inside the p, i fills the outer item, whose fifth field becomes
				// the author icon and needs pb to have opened first; after that it fills next from
				// the first four fields.
				if(currentMember.next==null){
					currentMember.raw = arr[0];//id kind ct statWater img
					currentMember.spacing = EmojiUtils.parseInt(arr[1], 0);
					currentMember.sequence = EmojiUtils.parseLong(arr[2], 0);
					currentMember.expandState = EmojiUtils.parseInt(arr[3], 0);
					currentMember.link.icon = arr[4];
				}
				else{
					currentMember.next.raw = arr[0];//id kind ct statWater
					currentMember.next.spacing = EmojiUtils.parseInt(arr[1], 0);
					currentMember.next.sequence = EmojiUtils.parseLong(arr[2], 0);
					currentMember.next.expandState = EmojiUtils.parseInt(arr[3], 0);
				}
			}
		}
		else if(localName.equals("pb"))//用户名
			currentMember.link.setName(text.toString());
		else if(localName.equals("c"))
			currentMember.parseContent(text.toString());
		else if(localName.equals("pub"))
			currentMember.next.link.setName(text.toString());
		else if(localName.equals("ct")){
			currentMember.next.parseContent(text.toString());//内容
		}
		else if(localName.equals("p") && currentMember!=null){
			// Only a p that opened a currentMember is added, so a stray closing p does nothing.
			members.add(currentMember);
			currentMember = null;
		}
	}

	@Override
	public void startElement(String uri,String localName,String name,Attributes attributes) throws SAXException {
		text.delete(0, text.length());
		
		if(localName.equals("res"))
			response.parseAttributes(attributes);
		else if(localName.equals("p")){
			currentMember = new ReplyItem();
		}
		else if(localName.equals("pb")){
			currentMember.link = new GroupMember();
			currentMember.link.setId(EmojiUtils.parseLong(attributes.getValue("id"),0));//用户id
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
