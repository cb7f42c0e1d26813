/*
 * Collects one Post per t element from a team-list XML response and hands the whole list to the
 * callback through setExtra when res closes. currentTeam is the Post for the open t. Within it, i
 * text fills its fields, te its subject and ims its tags. A p opened inside it creates a
 * last-reply author whose name comes from the p text.
 */
package com.dorvetra.group.api;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.group.model.GroupMember;
import com.dorvetra.group.model.Post;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class TeamListParser extends XmlHandler {
	private final ApiResponse callback;
	final GroupApi context;
	
	Post currentTeam = null;
	ArrayList teams = new ArrayList();
	
	TeamListParser(GroupApi ctx,ApiResponse res,ApiResponse callback) {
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
		if(localName.equals("message")){
			callback.setMessage(text.toString());
		}
		else if(localName.equals("i")){
			if(currentTeam != null)
				currentTeam.parseFields(text.toString());
		}
		else if(localName.equals("te")){//主题
			// te is read only inside a t, where currentTeam is set.
			currentTeam.setSubject(text.toString());
		}
		else if(localName.equals("p")){//最后回复者
			if(currentTeam != null && currentTeam.author2!=null){
				currentTeam.author2.setName(text.toString());
			}
		}
		else if(localName.equals("ims")){
			if(currentTeam != null){
				currentTeam.setTags(text.toString());
			}
		}
		else if(localName.equals("t")){
			// Closing t appends the Post and clears currentTeam, so any te, i, p or ims after it
			// no longer changes that Post.
			teams.add(currentTeam);
			currentTeam = null;
		}
		else if(localName.equals("res")){//结束
	    	// The callback receives the same teams list, which already holds every t closed before
	    	// res.
	    	callback.setExtra(teams);
		}
	}

	@Override
	public void startElement(String uri,String localName,String name,Attributes attributes) throws SAXException {
		text.delete(0, text.length());
		
		if(localName.equals("res")){
			response.parseAttributes(attributes);
		}
		else if(localName.equals("t")){
			currentTeam = new Post();
		}
		else if(localName.equals("p")){//最后回复者id
			if(currentTeam != null){//最后回复
				currentTeam.author2 = new GroupMember();
				currentTeam.author2.setId(EmojiUtils.parseLong(attributes.getValue("id"),0L));
			}
		}
		
		super.startElement(uri, localName, name, attributes);
	}
	
}
