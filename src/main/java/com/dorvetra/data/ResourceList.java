/*
 * A Resource that holds child items plus a count parsed from a record. addAll appends and re-sorts
 * by sort order, while addItem only appends, and sortItems prints and swallows any exception, such
 * as a ClassCastException from a non-Resource item.
 */
package com.dorvetra.data;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.service.download.DownloadInfo;

import java.util.ArrayList;
import java.util.Collections;

public class ResourceList extends Resource {
	private int count=0;
	private ArrayList items = new ArrayList();
	public ResourceList(int type) {
		super(0x8000|type);
	}
	public void addItem(Object i) {
		items.add(i);
	}
	public void addAll(ArrayList retres) {
		for(Object i: retres){
			addItem(i);
        }
        sortItems();
	}
	@Override
	public DownloadInfo createDownloadTask() {
		return null;
	}
	public int getTotal() {
		// A count of 0 means unset: 5 items with count 0 give 5, and count 120 gives 120.
		if (count==0) return items.size();
		else return count;
	}
	public ArrayList getItems() {
		return items;
	}
	public void setCount(int count) {
		this.count=count;
	}
	@Override
	public void setCountText(String countText) {
		setCount(EmojiUtils.parseInt(countText, 0));
	}
	public void sortItems() {
		 try{
			 Collections.sort(items, new ResourceComparator(this));
		 }catch(Exception ex){
			 ex.printStackTrace();
		 }
	}
	@Override
	public void setExtraText(String extText) {
		super.unescapeHtml(extText);
	}
}
