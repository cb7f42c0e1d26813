package com.dorvetra.group.model;

/**
 * One row of a group's member ranking (rank.do); row 0 of the list is the current user.
 */
public class RankItem{
	public String groupId;
	public int level;
	public int points;
	public int count;
	public int rank;
	public int hits;
	public int misses;
	public int bonus;
	public int penalty;
	public int extra;
	public String title;
	public String avatar;
	public String levelName;
	
	/**
	 * uid changes only through setUid, which keeps avatar in step; a later write to the public
	 * avatar field breaks that link.
	 */
	private long uid;
	private long timestamp;
	private String role;
	private String name;
	
	public RankItem(String groupId){
		this.groupId=groupId;
	}
	
	/**
	 * The user icon is looked up by the user id, so the avatar key follows the uid.
	 */
	public void setUid(long uid){
		this.uid=uid;
		this.avatar=String.valueOf(uid);
	}
	
	public long getUid(){
		return uid;
	}
	
	public void setTimestamp(long timestamp){
		this.timestamp=timestamp;
	}
	
	public long getTimestamp(){
		return timestamp;
	}
	
	public void setRole(String role){
		this.role=role;
	}
	
	/**
	 * The getters are named differently from their setters: setRole pairs with getRoleName, and
	 * setName pairs with getUserName.
	 */
	public String getRoleName(){
		return role;
	}
	
	public void setName(String name){
		this.name=name;
	}
	
	public String getUserName(){
		return name;
	}
}
