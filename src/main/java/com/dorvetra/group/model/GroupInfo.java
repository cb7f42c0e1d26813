/*
 * Holds one group's display data and parses parts of it from compact strings. parseHeader reads a
 * comma-separated id, kind and count. parseTexts reads ';'-separated 'key:value' pairs into an
 * int-keyed SparseArray. Admins, attachments and replies are kept in lists created on first use.
 * Several accessors expose the same field under a second name, such as getCreator for link and
 * getTopics for replies. getMode and isEnabled read bits of the private flags value.
 */
package com.dorvetra.group.model;

import android.util.SparseArray;

import com.dorvetra.group.emoji.GroupConfig;

import cn.a.a.util.EmojiUtils;

import java.util.ArrayList;

public class GroupInfo{
	public String orid;
	public String title;
	public int kind;
	public String caption;
	public String url;
	public String description;
	
	private int flags;
	
	private SparseArray texts;
	private GroupMember link;
	private ArrayList  links;
	private ArrayList attachments;
	
	private ArrayList replies;
	public int replyCount;
	public int sort;
	public int page;
	
	public int position;
	
	public long time;
	public long lastUpdate;
	public int count;
	public String extra;
	
	public boolean selected;
	public boolean pinned=false;
	
	public String code;
	public int category;
	public int rank;
	public int topicCount;
	public int postCount;
	public int memberCount;
	public int limit;
	public String countText;
	public String source;
	public String label;
	
	public GroupInfo(){
	}
	
	public void setFlags(int flags){
		this.flags=flags;
	}
	
	/**
	 * Example: 'g1,2,15' gives orid g1, kind 2 and count 15. Non-numeric kind or count values fall
	 * back to 0, and fewer than three fields throw.
	 */
	public void parseHeader(String header){
		String[] temp=header.split(",");
		orid=temp[0];
		kind=EmojiUtils.parseIntOrDefault(temp[1], 0);
		count=EmojiUtils.parseIntOrDefault(temp[2], 0);
	}
	
	public void putText(int type, String value){
		if(texts==null){
			texts=new SparseArray();
		}
		texts.append(type, value);
	}
	
	/**
	 * Example: '1:a;2:b' stores a under 1 and b under 2. Entries without exactly one ':' are
	 * skipped, and a non-numeric key becomes 0. SparseArray.append behaves like put for a key that
	 * is not above all existing keys, so a repeated key replaces the earlier value.
	 */
	public void parseTexts(String texts){
		if(texts!=null&&texts.length()>0){
			String[] sets=texts.split(";");
			if(sets.length>0){
				String[] kv;
				for(String entry:sets){
					kv=entry.split(":");
					if(kv.length==2){
						putText(EmojiUtils.parseIntOrDefault(kv[0], 0), kv[1]);
					}
				}
			}
		}
	}
	
	public SparseArray getTexts(){
		return texts;
	}
	
	public void setLink(GroupMember link){
		this.link=link;
	}
	
	public GroupMember getLink(){
		return link;
	}
	
	public void addLink(GroupMember value){
		if(links==null){
			links=new ArrayList(3);
		}
		links.add(value);
	}
	
	public ArrayList getLinks(){
		return links;
	}
	
	public void addAttachment(Post value){
		if(attachments==null){
			attachments=new ArrayList();
		}
		attachments.add(value);
	}
	
	public ArrayList getAttachments(){
		if(attachments==null){
			attachments=new ArrayList();
		}
		return attachments;
	}
	
	public ArrayList getReplies(){
		if(replies==null){
			replies=new ArrayList();
		}
		return replies;
	}
	
	public void addReply(Post value){
		if(replies==null){
			replies=new ArrayList();
		}
		replies.add(value);
	}
	
	public void addReplies(ArrayList values){
		if(replies==null){
			replies=new ArrayList();
		}
		replies.addAll(values);
	}
	
	public String buildUrl(){
		// String.replace throws when orid is null.
		return GroupConfig.ORID_URL.replace("${orid}", orid);
	}
	
	public void setLimit(int limit){
		this.limit=limit;
	}
	
	public GroupMember getCreator(){
		return link;
	}
	
	/**
	 * Returns null until addLink has been called, unlike getReplies and getAttachments, which
	 * create their lists on demand.
	 */
	public ArrayList<GroupMember> getAdmins(){
		return links;
	}
	
	public ArrayList<Post> getTopics(){
		return getReplies();
	}
	
	public SparseArray<String> getTags(){
		return texts;
	}
	
	public String getIconUrl(){
		return buildUrl();
	}
	
	/**
	 * Counts of 10000 and up are rounded down to whole ten-thousands and get a '+'; for example,
	 * 23456 gives '20000+'.
	 */
	public String getCountText(){
		StringBuilder countSB=new StringBuilder();
		if(count<10000){
			countSB.append(count);
		}else{
			int count10k=count/10000;
			countSB.append(count10k*10000).append("+");
		}
		return countSB.toString();
	}
	
	/**
	 * Reads bits 3 and 4; for example, flags 24 gives mode 3.
	 */
	public int getMode(){
		return (flags>>3)&0x3;
	}
	
	/**
	 * True only when bit 2 is clear, so flags 4 gives false.
	 */
	public boolean isEnabled(){
		return ((flags>>2)&0x1)==0x0;
	}
}
