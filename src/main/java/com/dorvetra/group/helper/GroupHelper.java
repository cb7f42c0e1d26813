/*
 * Keeps one app-wide, lazily created list of GroupInfo entries keyed by orid, together with
 * several public static flags. Many one-line alias methods forward to the same few operations. add
 * and remove change the list and raise forced when mandatory is set. contains and isPlainId give
 * an orid starting with '#' special treatment: it counts as joined and cannot change membership.
 * checkEnabled asks GroupApi for the joined groups and caches the answer in enabled until clear()
 * resets the check.
 */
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
	public static boolean needRefresh = false;
	public static boolean initialized = false;
	public static boolean ready = false;
	
	public static ArrayList getEntries()
	{
		if(null==entries) entries = new ArrayList();
		return entries;
	}
	
	public static void add(GroupInfo e,boolean mandatory)
	{
		// selected is set even when the orid is already present and the entry is not added, so a
		// duplicate still gets marked.
		e.selected = true;
		if(!contains(e.orid))
		{
			if(null==entries) entries = new ArrayList();
			// forced only ever goes from false to true here; a false mandatory leaves it as it
			// was, and clear() does not reset it.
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
		// Once the list exists, an orid that is not in it still counts as contained when it starts
		// with '#'; for example "#x" gives true with no entries, while an empty orid gives false.
		return orid.length()>0&&'#'==orid.charAt(0);
	}
	
	public static boolean remove(String orid,boolean mandatory)
	{
		if(null==entries||null==orid) return false;
		GroupInfo e = null;
		// e is reset to null on every mismatch, so after the loop a non-null e is the first entry
		// whose orid matches.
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
		// firstCheck goes back to true so the next checkEnabled call queries GroupApi again;
		// forced and the other flags keep their values.
		firstCheck = true;
	}
	
	public static boolean isPlainId(String orid)
	{
		return null==orid||orid.length()<=0||'#'!=orid.charAt(0);
	}
	
	public static boolean checkEnabled()
	{
		// A query is made on the first call and whenever enabled is false; after status 1 has been
		// seen, later calls return the cached true without a request.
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
				// Status 3 also enables but keeps firstCheck true, so the next call queries again;
				// any other status leaves enabled as it was.
				enabled = true;
			}
		}
		return enabled;
	}
	
	public static ArrayList getMyGroups(){ return getEntries(); }
	public static ArrayList getGroups(){ return getEntries(); }
	public static ArrayList getInstance(){ return getEntries(); }
	public static boolean isJoined(String orid){ return contains(orid); }
	/**
	 * Matches contains(): an orid starting with '#' is reported as joined and cannot change
	 * membership.
	 */
	public static boolean canChangeMembership(String orid){ return isPlainId(orid); }
	public static boolean isReady(){ return checkEnabled(); }
	public static void release(){ clear(); }
	public static void addGroup(GroupInfo e,boolean mandatory){ add(e, mandatory); }
	public static void saveGroup(GroupInfo e,boolean mandatory){ add(e, mandatory); }
	public static void setJoined(GroupInfo e,boolean mandatory){ add(e, mandatory); }
	public static void updateJoinState(GroupInfo e,boolean mandatory){ add(e, mandatory); }
	public static void updateJoinState(String orid,boolean mandatory){ remove(orid, mandatory); }
	
	/**
	 * The category is the numeric group code; a missing or non-numeric code gives 0.
	 */
	public static int parseCategory(String code){
		return cn.a.a.util.EmojiUtils.parseIntOrDefault(code, 0);
	}
}
