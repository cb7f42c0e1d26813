package com.dorvetra.group.api;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import cn.core.common.util.EmojiUtils;
import com.dorvetra.group.model.GroupMember;
import com.dorvetra.group.model.ReplyItem;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

/**
 * SAX handler that appends member replies to a list the caller owns. The list is not cleared, so
 * existing entries stay.
 */
class MemberListParser extends XmlHandler {
	private final ApiResponse callback;
	final GroupApi context;
	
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
			// Needs four fields, and a fifth for the top-level item. A shorter line throws
			// ArrayIndexOutOfBoundsException once a reply is open.
			String[] arr = text.toString().split(",");
			if(currentMember != null){
				if(currentMember.replyTo==null){
					currentMember.id = arr[0];//id kind ct statWater img
					currentMember.kind = EmojiUtils.parseInt(arr[1], 0);
					currentMember.time = EmojiUtils.parseLong(arr[2], 0);
					currentMember.flag = EmojiUtils.parseInt(arr[3], 0);
					// Relies on the pb start having created author for this reply.
					currentMember.author.icon = arr[4];
				}
				else{
					currentMember.replyTo.id = arr[0];//id kind ct statWater
					currentMember.replyTo.kind = EmojiUtils.parseInt(arr[1], 0);
					currentMember.replyTo.time = EmojiUtils.parseLong(arr[2], 0);
					currentMember.replyTo.flag = EmojiUtils.parseInt(arr[3], 0);
				}
			}
		}
		else if(localName.equals("pb"))//用户名
			currentMember.author.setName(text.toString());
		else if(localName.equals("c"))
			currentMember.setContent(text.toString());
		else if(localName.equals("pub"))
			currentMember.replyTo.author.setName(text.toString());
		else if(localName.equals("ct")){
			currentMember.replyTo.setContent(text.toString());//内容
		}
		else if(localName.equals("p") && currentMember!=null){
			// Only completed replies are appended, in document order.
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
			currentMember.author = new GroupMember();
			currentMember.author.setId(EmojiUtils.parseLong(attributes.getValue("id"),0));//用户id
			currentMember.author.setState(EmojiUtils.parseInt(attributes.getValue("state"), 0));
			currentMember.author.setRole(attributes.getValue("role"));
		}
		else if(localName.equals("t")){
			// After t, later i, pub and ct tags describe the quoted item, not the reply itself.
			currentMember.replyTo = new ReplyItem();
		}
		else if(localName.equals("pub")){
			currentMember.replyTo.author = new GroupMember();
			currentMember.replyTo.author.setId(EmojiUtils.parseLong(attributes.getValue("id"),0));
			currentMember.replyTo.author.setState(EmojiUtils.parseInt(attributes.getValue("state"), 0));
		}
		
		super.startElement(uri, localName, name, attributes);
	}
	
}
