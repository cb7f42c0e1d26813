/*
 * Turns a group-detail XML response into one GroupInfo through SAX callbacks. startElement clears
 * the text buffer and creates objects as tags open: each m adds a new manager to groupInfo, o sets
 * the owner, tp starts a topic, t starts a sub-team, and p gives the open team a last-reply
 * author. endElement fills whichever object is open from the collected text and attaches finished
 * topics and teams to groupInfo. On the closing res it derives the category and hands groupInfo to
 * the callback through setExtra.
 */
package com.dorvetra.group.api;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.group.model.GroupMember;
import com.dorvetra.group.model.Post;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class GroupDetailParser extends XmlHandler {
	private final ApiResponse callback;
	final GroupApi context;
	
	/**
	 * topic and team are non-null only between their tp or t open and close tags, and endElement
	 * uses them to decide where te, i, p and ims text belongs.
	 */
	Post topic = null;//话题
	Post team = null;//小组
	GroupMember managerEntry = null;//管理员
	GroupMember ownerEntry = null;//所有者
	GroupInfo groupInfo = new GroupInfo();//小组信息
	
	GroupDetailParser(GroupApi ctx,ApiResponse res,ApiResponse callback) {
		super(res);        
        this.context = ctx;
        this.callback = callback;
    }
	
	@Override
	public void characters(char[] buffer, int start, int length) {
		super.characters(buffer, start, length);
	}

	@Override
	public void endElement(String uri,String localName,String name) {
		if(localName.equals("message"))
			callback.setMessage(text.toString());
		else if(localName.equals("limit"))
			groupInfo.setLimit(EmojiUtils.parseInt(text.toString(), 0));
		else if(localName.equals("gi")){
			// Expects at least nine comma fields, and every semicolon entry in the second field
			// must contain a colon, or indexing throws. For example "g1,1:a;2:b,5,10,20,99,3,4,6"
			// gives code "g1", icon texts 1 to "a" and 2 to "b", rank 5, topicCount 10, postCount
			// 20, time 99, memberCount 3, flags 4 and limit 6.
			String[] arr = text.toString().split(",");
			groupInfo.code = arr[0];
			String[] images = arr[1].split(";");
			for(String s : images){//图标
				String[] sub = s.split(":");
				groupInfo.putText(EmojiUtils.parseInt(sub[0], 0), sub[1]);
			}
			groupInfo.rank = EmojiUtils.parseInt(arr[2], 0);//排序权重
			groupInfo.topicCount = EmojiUtils.parseInt(arr[3], 0);//主题数
			groupInfo.postCount = EmojiUtils.parseInt(arr[4], 0);//回复数
			groupInfo.time = EmojiUtils.parseLong(arr[5], 0);//最后有效时间
			groupInfo.memberCount = EmojiUtils.parseInt(arr[6], 0);//成员数
			groupInfo.setFlags(EmojiUtils.parseInt(arr[7], 0));//标记
			// Writes the limit field directly, whereas the separate limit element goes through
			// setLimit.
			groupInfo.limit = EmojiUtils.parseInt(arr[8], 0);
		}
		else if(localName.equals("i")){
			if(team != null)
				team.parseFields(text.toString());
		}
		else if(localName.equals("n"))
			groupInfo.title = text.toString();
		else if(localName.equals("c"))
			groupInfo.countText = text.toString();
		else if(localName.equals("b"))
			groupInfo.url = text.toString();
		else if(localName.equals("s"))
			groupInfo.source = text.toString();
		else if(localName.equals("m"))//管理员姓名
			managerEntry.setName(text.toString());
		else if(localName.equals("o"))
			ownerEntry.setName(text.toString());
		else if(localName.equals("l"))
			groupInfo.label = text.toString();
		else if(localName.equals("te")){//主题
			// A te inside an open tp names the topic; otherwise it names the open team, and
			// outside both it is dropped.
			if(topic!=null)
				topic.setSubject(text.toString());
			else if(team!=null)//下级小组最后回复
				team.setSubject(text.toString());
		}
		else if(localName.equals("tp")){//主题
			// Nothing checks for null here. A tp close with no matching open passes null to
			// addAttachment.
			groupInfo.addAttachment(topic);
			topic = null;
		}
		else if(localName.equals("p")){//下级小组最后回复
			// author2 exists only if p opened while a team was open, so both checks are needed
			// before naming it.
			if(team != null && team.author2!=null){
				team.author2.setName(text.toString());
			}
		}
		else if(localName.equals("t")){
			// The team is added as a reply and then cleared, so a later te outside any tp or t is
			// dropped.
			groupInfo.addReply(team);
			team = null;
		}
		else if(localName.equals("isSignIn"))
			groupInfo.pinned = EmojiUtils.parseInt(text.toString(), 0)==1;
		else if(localName.equals("mt"))
			groupInfo.lastUpdate = EmojiUtils.parseLong(text.toString(), 0);
		else if(localName.equals("ims")){
			if(team != null)
				team.setTags(text.toString());
		}
		else if(localName.equals("res")){
	    	String code = groupInfo.code;
	    	// The category comes from the code set by gi, so gi must close before res for it to be
	    	// derived.
	    	groupInfo.category = GroupHelper.parseCategory(code);
	    	
	    	callback.setExtra(groupInfo);
		}
	}

	@Override
	public void startElement(String uri,String localName,String name,Attributes attributes) throws SAXException {
		text.delete(0, text.length());
		
		if(localName.equals("res"))
			response.parseAttributes(attributes);
		else if(localName.equals("m")){
			managerEntry = new GroupMember();
			managerEntry.setId(EmojiUtils.parseLong(attributes.getValue("id"),0));
			managerEntry.icon = attributes.getValue("icon");
			// Managers are added when m opens, so several m elements give several managers; each
			// closing m names only the latest one through managerEntry.
			groupInfo.addLink(managerEntry);
		}
		else if(localName.equals("o")){
			ownerEntry = new GroupMember();
			ownerEntry.setId(EmojiUtils.parseLong(attributes.getValue("id"),0));
			ownerEntry.icon = attributes.getValue("icon");
			groupInfo.setLink(ownerEntry);
		}
		else if(localName.equals("tp")){
			topic = new Post();
			topic.setId(attributes.getValue("id"));
		}
		else if(localName.equals("t")){
			team = new Post();
			team.setId(attributes.getValue("id"));
		}
		else if(localName.equals("p")){
			if(team!=null){//下级小组最后回复
				team.author2 = new GroupMember();
				team.author2.setId(EmojiUtils.parseLong(attributes.getValue("id"),0L));
			}
		}
		
		super.startElement(uri, localName, name, attributes);
	}
	
}
