package com.dorvetra.group.helper;

import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.group.api.GroupApi;
import com.dorvetra.park.model.HttpRequester;

import java.util.ArrayList;
import java.util.Iterator;

public class GroupHelper 
{
	private static ArrayList entries = null;
	public static boolean forced = false;
	public static boolean enabled = false;
	private static boolean firstCheck = true;
	
	public static ArrayList getEntries()
	{
		if(null==entries) entries = new ArrayList();
		return entries;
	}
	
	public static void add(GroupInfo e,boolean mandatory)
	{
		e.selected = true;
		if(!contains(e.orid))
		{
			if(null==entries) entries = new ArrayList();
			if(mandatory) forced = mandatory;
			entries.add(e);
		}
	}
	
	public static boolean contains(String orid)
	{
		if(null==entries||null==orid) return false;
		for(Iterator it=entries.iterator();it.hasNext();)
		{
			GroupInfo e = (GroupInfo)it.next();
			if(orid.equals(e.orid)) return true;
		}
		return orid.length()>0&&'#'==orid.charAt(0);
	}
	
	public static boolean remove(String orid,boolean mandatory)
	{
		if(null==entries||null==orid) return false;
		GroupInfo e = null;
		for(Iterator it=entries.iterator();it.hasNext();)
		{
			e = (GroupInfo)it.next();
			if(orid.equals(e.orid))
			{
				break;
			}
			else e = null;
		}
		if(null!=e)
		{
			if(mandatory) forced = mandatory;
			return entries.remove(e);
		}
		return false;
	}
	
	public static void clear()
	{
		if(null!=entries) entries.clear();
		enabled = false;
		firstCheck = true;
	}
	
	public static boolean isPlainId(String orid)
	{
		return null==orid||orid.length()<=0||'#'!=orid.charAt(0);
	}
	
	public static boolean checkEnabled()
	{
		if(firstCheck||!enabled)
		{
			int status = HttpRequester.classify(GroupApi.getInstance().getMyJoinedGroups());
			if(status == 1)
			{
				enabled = true;
				firstCheck = false;
			}
			else if(status == 3)
			{
				enabled = true;
			}
		}
		return enabled;
	}
}
