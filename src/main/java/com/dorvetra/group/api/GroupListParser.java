/*
 * Builds a list of group categories from SAX events. Each c element becomes a PostList, and each g
 * inside it becomes a GroupInfo whose fields are filled from the text of n, b and i. A group joins
 * its current list at the g end tag, and the list joins the caller's list at the c end tag.
 */
package com.dorvetra.group.api;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.group.model.PostList;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class GroupListParser extends XmlHandler{
	final GroupApi api;
	private final ApiResponse result;
	private final ArrayList list;
	GroupListParser(GroupApi api,ApiResponse resp,ApiResponse info,ArrayList list){
		super(resp);
		this.api = api;
		result = info;
		this.list = list;
	}
	/**
	 * At most one list and one group are open at a time; each is null outside its element.
	 */
	PostList team = null;
	GroupInfo group = null;
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}
	public void endElement(String uri, String name, String qName) {
		if (name.equals("message")) {
			result.setMessage(textBuffer.toString());
		}
		else if(name.equals("n")){
			if (group != null) {
				group.title = textBuffer.toString();
			}
			else if (team != null) {
				team.name = textBuffer.toString();
			}
		}
		else if(name.equals("b")){
			if (group != null) {
				group.description = textBuffer.toString();
			}
		}
		else if(name.equals("i")){
			if (group != null) {
				group.orid = textBuffer.toString();
				// selected is true when GroupHelper already contains this id.
				group.selected = GroupHelper.contains(group.orid);
			}
		}
		else if(name.equals("g")){
			// A g with no open c is never added, and the group then stays set until the next g
			// replaces it.
			if (team != null && group != null) {
				team.addItem(group);
				group = null;
			}
		}
		else if(name.equals("c")){
			if (team != null) {
				list.add(team);
				team = null;
			}
		}
	}
	public void startElement(String uri, String name, String qName, Attributes attributes) throws SAXException {
		textBuffer.delete(0, textBuffer.length());
		if(name.equals("res")){
			response.readAttributes(attributes);
		}
		else if(name.equals("c")){
			team = new PostList();
		}
		else if(name.equals("g")){
			group = new GroupInfo();
		}
		super.startElement(uri, name, qName, attributes);
	}
}
