/*
 * Named list of groups. addItem marks each group selected only if GroupHelper.contains its orid
 * when the group is added.
 */
package com.dorvetra.group.model;

import com.dorvetra.group.helper.GroupHelper;

import java.util.ArrayList;

public class PostList{ 
	public String name;
	private ArrayList items=new ArrayList();
	
	public ArrayList getItems(){
		return items;
	}
	
	public void addItem(GroupInfo item){
		item.selected=GroupHelper.contains(item.orid);
		items.add(item);
	}
}
