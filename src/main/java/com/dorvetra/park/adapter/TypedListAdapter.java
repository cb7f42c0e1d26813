/*
 * Abstract list adapter that mixes block header rows with group rows drawn in several styles, and
 * relays download events to weakly held listeners. getItemViewType maps each item to a code, and
 * getView builds or reuses the matching view: a BlockHeaderView for a Config, and a BookItemView,
 * CardItemView or SummaryItemView for a Group depending on its mode. There is no footer, so the
 * row count equals the item count.
 */
package com.dorvetra.park.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorvetra.park.rule.Config;
import com.dorvetra.park.rule.Group;
import com.dorvetra.park.widget.BlockHeaderView;
import com.dorvetra.park.widget.BookItemView;
import com.dorvetra.park.widget.CardItemView;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.ParamHandler;
import com.dorvetra.park.widget.SummaryItemView;
import com.dorvetra.park.widget.ViewProvider;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.util.AppManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 按类型显示分类标题以及各类资源包的数据管理器
 * @see BlockHeaderView
 * @see BookItemView
 * @see CardItemView
 */
public abstract class TypedListAdapter extends BaseAdapter implements DownloadListener2{
	
	/**
	 * WeakReference wrappers around DownloadListener2 objects; collected ones are pruned when an
	 * event arrives.
	 */
	protected ArrayList listeners;
	private ArrayList items;
	protected Activity activity;
	protected float scale;
	/**
	 * Passed to every BlockHeaderView this adapter creates.
	 */
	protected ParamHandler config;
	
	/**
	 * Given to BookItemView and CardItemView rows so they can build nested item views through
	 * createItemView with forList false.
	 */
	private ViewProvider viewProvider=new TypedListViewProvider(this);
	
	/**
	 * 构造函数
	 * @param activity
	 * @param config
	 */
	public TypedListAdapter(Activity activity,ParamHandler config){
		this.activity=activity;
		this.config=config;
		scale=AppManager.getWidthScale(activity);
		listeners=new ArrayList();
		items=new ArrayList();
	}
	
	/**
	 * 更新显示的项
	 * @param items
	 */
	public void setItems(ArrayList items){
		this.items.clear();
		// The argument must not be null, since addAll throws on null; no onDataChanged hook runs
		// here, only the list notification.
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	/**
	 * 是否有数据项
	 * @return
	 */
	public boolean hasItems(){
		return items.size()>0;
	}
	
	/**
	 * 创建显示资源用的视图
	 * @param type
	 * @param forList
	 * @return
	 */
	public abstract ItemView createItemView(int type,boolean forList);
	
	@Override
	public void onProgress(String source, int progress) {
		ArrayList list = new ArrayList();
		// Collected references are gathered and removed after the loop, because removing from
		// listeners while iterating it would throw ConcurrentModificationException.
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			WeakReference ref = (WeakReference) i.next();
			DownloadListener2 listener = (DownloadListener2) ref.get();
			if (listener != null) {
				listener.onProgress(source, progress);
			} else {
				list.add(ref);
			}
		}
		for (Iterator i = list.iterator(); i.hasNext();) {
			listeners.remove(i.next());
		}
	}

	@Override
	public void onError(String url, int error) {
		// The remaining callbacks forward their arguments to live listeners and prune collected
		// references the same way.
		ArrayList list = new ArrayList();
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			WeakReference ref = (WeakReference) i.next();
			DownloadListener2 listener = (DownloadListener2) ref.get();
			if (listener != null) {
				listener.onError(url, error);
			} else {
				list.add(ref);
			}
		}
		for (Iterator i = list.iterator(); i.hasNext();) {
			listeners.remove(i.next());
		}
	}

	@Override
	public void onQueueChanged() {
		ArrayList list = new ArrayList();
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			WeakReference ref = (WeakReference) i.next();
			DownloadListener2 listener = (DownloadListener2) ref.get();
			if (listener != null) {
				listener.onQueueChanged();
			} else {
				list.add(ref);
			}
		}
		for (Iterator i = list.iterator(); i.hasNext();) {
			listeners.remove(i.next());
		}

	}

	@Override
	public void onTaskRemoved(String url) {
		ArrayList list = new ArrayList();
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			WeakReference ref = (WeakReference) i.next();
			DownloadListener2 listener = (DownloadListener2) ref.get();
			if (listener != null) {
				listener.onTaskRemoved(url);
			} else {
				list.add(ref);
			}
		}
		for (Iterator i = list.iterator(); i.hasNext();) {
			listeners.remove(i.next());
		}
	}

	@Override
	public void onTaskAdded(String url) {
		ArrayList list = new ArrayList();
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			WeakReference ref = (WeakReference) i.next();
			DownloadListener2 listener = (DownloadListener2) ref.get();
			if (listener != null) {
				listener.onTaskAdded(url);
			} else {
				list.add(ref);
			}
		}
		for (Iterator i = list.iterator(); i.hasNext();) {
			listeners.remove(i.next());
		}
	}

	@Override
	public void onStateChanged(String url, int status) {
		ArrayList list = new ArrayList();
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			WeakReference ref = (WeakReference) i.next();
			DownloadListener2 listener = (DownloadListener2) ref.get();
			if (listener != null) {
				listener.onStateChanged(url, status);
			} else {
				list.add(ref);
			}
		}
		for (Iterator i = list.iterator(); i.hasNext();) {
			listeners.remove(i.next());
		}
	}

	@Override
	public int getCount() {
		// No footer row, so an empty item list gives a count of zero.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for any index outside the items.
		return position<items.size()&&position>=0?items.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Codes: 1 for a Config, and for a Group, 2 for mode 0, 3 for mode 1 and 4 for mode 3;
		// mode 2 or any other value falls through to the base class, which gives 0.
		Object item=getItem(position);
		if(item!=null){
			if(item instanceof Config){
				return 1;
			}else if(item instanceof Group) {
				int mode=((Group)item).getMode();
				if(mode==0){
					return 2;
				}else if(mode==1){
					return 3;
				}else if(mode==3){
					return 4;
				}
			}
		}		
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The type code decides the view class; for example a Group with mode 1 gets code 3 and a
		// CardItemView.
		int type=getItemViewType(position);
		if(type==1){
			// A recycled view is reused only when it has the class this code needs; otherwise a
			// new one is built with full width and wrapped height.
			if(convertView!=null&&convertView instanceof BlockHeaderView){
				((BlockHeaderView)convertView).setData((Config)getItem(position));
			}else{
				// Only header rows receive the config handler.
				view=new BlockHeaderView(activity,scale,config);
				view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				((BlockHeaderView)view).setData((Config)getItem(position));
			}
		}else if(type==4){
			if(convertView!=null&&convertView instanceof SummaryItemView){
				((SummaryItemView)convertView).setData((Group)getItem(position));
			}else{
				view=new SummaryItemView(activity,scale);
				view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				((SummaryItemView)view).setData((Group)getItem(position));
			}
		}else if(type==2){
			if(convertView!=null&&convertView instanceof BookItemView){
				((BookItemView)convertView).setData((Group)getItem(position));
			}else{
				// Book and card rows receive viewProvider; summary rows are built without one.
				view=new BookItemView(activity,scale,viewProvider);
				view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				((BookItemView)view).setData((Group)getItem(position));
			}
		}else if(type==3){
			if(convertView!=null&&convertView instanceof CardItemView){
				((CardItemView)convertView).setData((Group)getItem(position));
			}else{
				view=new CardItemView(activity,scale,viewProvider);
				view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				((CardItemView)view).setData((Group)getItem(position));
			}
		}else{
			// Code 0, for null items, other classes or unhandled group modes, yields a null view.
			view = null;
		}
		return view;
	}

	

}
