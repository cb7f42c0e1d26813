/*
 * Group member built on TaskRecord. Nickname and user id map onto the inherited name and id, the
 * role is stored in label, and names pass through UserInfo.userTypeLabel.
 */
package com.dorvetra.group.model;

import com.dorvetra.data.TaskRecord;
import com.dorvetra.data.UserInfo;

public class GroupMember extends TaskRecord{
	public String title;
	public String label;
	public int index;
	public int width;
	public int height;
	
	public String code = null;
	public String icon = null;
	
	private String token = null;
	
	public GroupMember(){
	}
	
	public GroupMember(String title){
		this.title = title;
	}
	
	@Override
	public String getName() {
		String name = super.getName();
		return UserInfo.userTypeLabel(name);
	}
	
	/**
	 * Null or empty tokens are ignored, so the previous token is kept.
	 */
	public void setToken(String token) {
		if(token != null && !"".equals(token)) {
			this.token = token;
		}
	}
	
	public String getNickname() {
		return getName();
	}
	
	public long getUserId() {
		return getId();
	}
	
	public String getRole() {
		return label;
	}
	
	public void setRole(String role) {
		label = role;
	}
	
	public String getToken() {
		return token;
	}
}
