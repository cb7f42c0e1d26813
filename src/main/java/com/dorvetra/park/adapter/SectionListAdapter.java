/*
 * Abstract list adapter that also records the section a row list belongs to: a type, an id and a
 * title, all set together with the rows by setItems. Rows end with one footer; Group items show as
 * BookItemView, Resource items as views from createItemView, and other items as null. Download
 * callbacks are forwarded to weakly held listeners, with collected references pruned.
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
 * 带分区以及页脚的列表数据管理器
 * 
 * 实际使用过程中请为分区设定合适的数据类型，数据ID，数据内容，分区标题
 * 
 */
public abstract class SectionListAdapter extends BaseAdapter implements DownloadListener2 {

	private ArrayList items;
	/**
	 * Stays -1, and the id and title stay null, until the first setItems call.
	 */
	private int sectionType = -1;// 数据类型
	private String sectionId = null;// 数据id
	private String sectionTitle = null;// 标题
	
	/**
	 * Lets each BookItemView build nested item views through createItemView with forList false.
	 */
	protected ViewProvider viewProvider=new SectionListViewProvider(this);
	protected FooterView footer;
	protected Activity activity;
	protected float scale;
	/**
	 * WeakReference wrappers around DownloadListener2 objects; references whose listener was
	 * collected are removed on the next event.
	 */
	protected ArrayList listeners;

	/**
	 * 构造函数
	 * @param activity
	 */
	public SectionListAdapter(Activity activity) {
		this.activity = activity;
		scale = AppManager.getWidthScale(activity);
		items = new ArrayList();
		listeners = new ArrayList();
		// Without a callback the footer gets null; the other constructor passes one through.
		footer = new FooterView(activity, scale,null);
		footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	
	/**
	 * 构造函数
	 * @param activity
	 * @param callback
	 */
	public SectionListAdapter(Activity activity,CloseCallback callback) {
		this.activity = activity;
		scale = AppManager.getWidthScale(activity);
		items = new ArrayList();
		listeners = new ArrayList();
		footer = new FooterView(activity, scale, callback);
		footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	

	/**
	 * 更新显示的项
	 * @param items
	 * @param sectionType
	 * @param sectionId
	 * @param sectionTitle
	 */
	public void setItems(ArrayList items, int sectionType, String sectionId, String sectionTitle) {
		this.items.clear();
		// A null or empty list leaves the rows empty; the section fields are overwritten in every
		// case, even with nulls.
		if (items != null && items.size() > 0)
			this.items.addAll(items);
		this.sectionType = sectionType;
		this.sectionId = sectionId;
		this.sectionTitle = sectionTitle;
		// onDataChanged is abstract here, so every subclass must implement it; it runs before the
		// list is notified.
		onDataChanged();
		notifyDataSetChanged();
	}
	
	/**
	 * 是否有数据项
	 * @return
	 */
	public boolean hasItems() {
		return items.size() > 0 ? true : false;
	}

	/**
	 * 在数据项发生变化时其他派生类可以在此处做一些处理
	 */
	public abstract void onDataChanged();
	
	/**
	 * 创建显示资源用的视图
	 * @param type
	 * @param forList
	 * @return
	 */
	public abstract ItemView createItemView(int type,boolean forList);

	@Override
	public int getCount() {
		// Always one more than the items for the footer: an empty list still has a count of 1, the
		// footer alone.
		return items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Null for the footer position and any index outside the items.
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
		// Checked first, so the last position is always the footer.
		if (position == getCount() - 1) {
			view = footer;
		} else if (o != null && o instanceof Group) {
			Group item = (Group) o;
			// Reuses only a recycled BookItemView; bindData's second argument is true only at
			// position 0.
			if (convertView != null && convertView instanceof BookItemView) {
				((BookItemView) convertView).bindData(item, position == 0);
			} else {
				view = new BookItemView(activity, scale,viewProvider);
				view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				((BookItemView) view).bindData(item, position == 0);
			}
		} else if (o != null && o instanceof Resource) {
			Resource resource = (Resource) o;
			// Reuse also requires getResType on the recycled view to match the resource type; for
			// example a type 2 view is not rebound to a type 5 resource.
			if (convertView != null && convertView instanceof ItemView && ((ItemView) convertView).getResType() == resource.getType()) {
				((ItemView) convertView).bind(resource, resource.getType(), position == 0);
			} else {
				ItemView itemView = createItemView(resource.getType(), true);
				// When createItemView returns null, convertView is returned unchanged and may be
				// null or of another kind.
				if (itemView != null) {
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					((View) itemView).setLayoutParams(params);
					itemView.bind(resource, resource.getType(), position == 0);
					view = (View) itemView;
				}
			}
		} else {
			view = null;
		}
		return view;
	}

	@Override
	public void onProgress(String source, int progress) {
		// Collected references go into a side list and are removed after the loop, since changing
		// listeners while iterating it would throw ConcurrentModificationException.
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
		// Each remaining callback forwards its arguments the same way and prunes collected
		// references afterwards.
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

	public ArrayList getItems() {
		// Returns the live backing list, not a copy; changing it bypasses onDataChanged and
		// notifyDataSetChanged.
		return this.items;
	}

	public int getSectionType() {
		return sectionType;
	}

	public String getSectionId() {
		return sectionId;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	/**
	 * 取得页脚
	 * @return
	 */
	public FooterView getFooter() {
		// The same footer that getView shows at the last position.
		return footer;
	}
}
