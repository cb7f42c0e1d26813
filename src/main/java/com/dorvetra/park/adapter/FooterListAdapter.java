/*
 * Abstract list adapter that shows Group and Resource rows followed by one footer row, and relays
 * download events to weakly held listeners. getView picks the row view by the item's class: a
 * BookItemView for a Group, and a view from the subclass's createItemView for a Resource. setItems
 * and addItems update the rows, call the onDataChanged hook, then notify the list. Each
 * DownloadListener2 callback forwards to every live listener and prunes collected references.
 */
package com.dorvetra.park.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorvetra.data.Resource;
import com.dorvetra.park.rule.Group;
import com.dorvetra.park.widget.BookItemView;
import com.dorvetra.park.widget.CloseCallback;
import com.dorvetra.park.widget.FooterView;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.ViewProvider;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.util.AppManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 带页脚的列表数据管理器
 */
public abstract class FooterListAdapter extends BaseAdapter implements DownloadListener2 {

	/**
	 * Row data; only Group and Resource entries get a view, anything else renders as null.
	 */
	protected ArrayList items;
	protected FooterView footer;
	protected Activity activity;
	protected float scale;
	/**
	 * Holds WeakReference wrappers around DownloadListener2 objects, so the listeners themselves
	 * can still be garbage collected; empty references are pruned on the next event.
	 */
	protected ArrayList listeners;
	
	/**
	 * Given to each BookItemView so it can build nested item views through createItemView with
	 * forList false.
	 */
	private ViewProvider viewProvider=new FooterListViewProvider(this);

	/**
	 * 构造函数
	 * @param activity
	 * @param callback
	 */
	public FooterListAdapter(Activity activity,CloseCallback callback){
		this.activity=activity;
		scale=AppManager.getWidthScale(activity);
		listeners=new ArrayList();
		items=new ArrayList();
		// One footer instance is created here and returned for the last position on every getView
		// call.
		footer=new FooterView(activity,scale,callback);
		footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * 更新显示的项
	 * @param items
	 */
	public void setItems(ArrayList items){
		this.items.clear();
		// A null argument simply empties the list; onDataChanged runs before notifyDataSetChanged
		// so subclasses can update state before the rows rebind.
		if(items!=null) this.items.addAll(items);
		onDataChanged();
		notifyDataSetChanged();
	}
	
	/**
	 * 添加更多的项
	 * @param items
	 */
	public void addItems(ArrayList items){
		// The argument must not be null, since ArrayList.addAll throws on null.
		this.items.addAll(items);
		onDataChanged();
		notifyDataSetChanged();
	}
	
	/**
	 * 创建显示资源用的视图
	 * @param type
	 * @param forList
	 * @return
	 */
	public abstract ItemView createItemView(int type,boolean forList);
	
	/**
	 * 是否有数据项
	 * @return
	 */
	public boolean hasItems(){
		return items.size()>0;
	}
	
	/**
	 * 在数据项发生变化时其他派生类可以在此处做一些处理
	 */
	public void onDataChanged(){		
		
	}
	
	@Override
	public int getCount() {
		// One extra row for the footer: with 3 items the count is 4 and the footer sits at
		// position 3.
		return items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the footer position and for any out-of-range index instead of throwing.
		return position < items.size() && position >= 0 ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Object o = getItem(position);
		// The footer test runs first, so the last position always shows the shared footer whatever
		// convertView is.
		if (position == getCount() - 1) {
			view = footer;
		} else if (o!=null&&o instanceof Group) {
			Group item=(Group)o;
			// A recycled view is reused only if it is a BookItemView; the second bindData argument
			// is true only for position 0.
			if (convertView != null && convertView instanceof BookItemView) {
				((BookItemView) convertView).bindData((Group) o, position == 0);
			} else {
				view = new BookItemView(activity, scale,viewProvider);
				view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				((BookItemView)view).bindData(item, position == 0);
			}
		} else if (o!=null&&o instanceof Resource) {
			Resource resource=(Resource)o;
			// Reuse also needs the recycled ItemView's getResType to equal the resource type;
			// otherwise a new view is built for that type.
			if (convertView != null && convertView instanceof ItemView&&((ItemView) convertView).getResType() == resource.getType()) {
				((ItemView) convertView).bind(resource, resource.getType(), position == 0);
			} else {
				ItemView itemView=createItemView(resource.getType(),true);
				// If the subclass returns null, the method falls back to convertView, which may be
				// null or an unrelated view.
				if(itemView!=null){
					AbsListView.LayoutParams params=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					((View) itemView).setLayoutParams(params);
					itemView.bind(resource, resource.getType(), position == 0);
					view = (View)itemView;
				}
			}
		} else {
			view = null;
		}
		return view;
	}

	@Override
	public void onProgress(String source, int progress) {
		// Dead references are collected in a side list and removed after the loop, because
		// removing from listeners while iterating it would throw ConcurrentModificationException.
		ArrayList list = new ArrayList();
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
		// This and the following callbacks use the same fan-out and pruning as onProgress, passing
		// their arguments through unchanged.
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
	
	/**
	 * 取得页脚
	 * @return
	 */
	public FooterView getFooter(){
		return footer;
	}
}
