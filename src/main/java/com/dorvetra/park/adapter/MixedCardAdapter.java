/*
 * Drives the start page's mixed list of Lesson cards. Each Lesson's index picks a view type, and
 * getView creates or rebinds the matching card view. Every card except the date header also gets
 * the shared width scale and the TodayItemListener. The adapter listens for download events and
 * passes each one to every RecommendCard it has created, which it holds in a weak set. A queue
 * change refreshes the whole list, and setData replaces the contents and redraws.
 */
package com.dorvetra.park.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorvetra.park.rule.Lesson;
import com.dorvetra.park.ui.DateHeaderView;
import com.dorvetra.park.ui.CinemaParkCard;
import com.dorvetra.park.ui.CommonParkCard;
import com.dorvetra.park.ui.RecommendCard;
import com.dorvetra.park.ui.TodayActivityItem;
import com.dorvetra.park.ui.TodayAudioItems;
import com.dorvetra.park.ui.TodayItemListener;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 <b>描述：</b>
 <p>起始页动态列表适配器</p>
  
*/
public class MixedCardAdapter extends BaseAdapter implements DownloadListener2{
	private Activity activity;
	/**
	 * Raw list whose entries getItemViewType and getView cast to Lesson.
	 */
	private ArrayList data;	
	/**
	 * Width scale from AppManager, passed to every card so it can size itself.
	 */
	private float screenWidth;
	/**
	 * Every RecommendCard the adapter creates is kept here so download callbacks can reach it. The
	 * references are weak, so a card the list view drops is let go.
	 */
	private Set<RecommendCard> itemViews;
	/**
	 * Passed to every card type except the date header.
	 */
	private TodayItemListener listener;
	
	// 构造函数
	public MixedCardAdapter(Activity act,TodayItemListener listener){
		this.activity=act;
		this.listener=listener;
		// Cards enter this set only in getView and are read only by the download callbacks below.
		itemViews = Collections.newSetFromMap(new WeakHashMap<RecommendCard, Boolean>());
		data=new ArrayList();
		screenWidth = AppManager.getWidthScale(act);
	}

	@Override
	public void onProgress(String fileName, int percent) {
		// Every card receives progress for every file; picking out its own file is left to the
		// card.
		for(RecommendCard v:itemViews){
    		if(v!=null)v.onProgress(fileName,percent);
    	}
	}

	/**
	 * A task removed from the queue is passed on to the cards.
	 */
	@Override
	public void onTaskRemoved(String fileName) {
		for(RecommendCard v:itemViews){
    		if(v!=null)v.onTaskRemoved(fileName);
    	}
	}

	@Override
	public void onStateChanged(String fileName, int status) {
		for(RecommendCard v:itemViews){
    		if(v!=null)v.onStateChanged(fileName,status);
    	}
	}

	@Override
	public void onError(String fileName, int error) {
		for(RecommendCard v:itemViews){
    		if(v!=null)v.onError(fileName,error);
    	}
	}

	@Override
	public void onTaskAdded(String fileName) {
		for(RecommendCard v:itemViews){
    		if(v!=null)v.onTaskAdded(fileName);
    	}
	}	
	
	/** 更新适配器的数据源 */
	public void setData(ArrayList data) {
		// Clearing first means a null or empty argument leaves the list empty. addAll copies the
		// entries' references into the adapter's own list, so later changes to the caller's list
		// do not show here.
		this.data.clear();
		if(data!=null&&data.size()>0){
			this.data.addAll(data);
		}			
		this.notifyDataSetChanged();
	}

	@Override
	public void onQueueChanged() {
		// Any queue change redraws the visible rows, which rebinds their cards.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing; getView then returns null
		// for that row.
		return (position<getCount())?data.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps a lesson's index to a view type: MIN_VALUE gives a date header, 48 recommend, 240
	 * activity, 64 and 80 audio, 112 common park, 96 cinema. Other values fall back to the default type,
	 * which getView renders as an empty view. getViewTypeCount is not overridden, so the list view may
	 * reuse a row across types; the instanceof checks in getView handle that.
	 */
	@Override
	public int getItemViewType(int position) {
		int viewType = 0;
		// For example, index 80 gives type 4, which getView renders with TodayAudioItems.
		switch (((Lesson)getItem(position)).getIndex()) {
		case Integer.MIN_VALUE:
			viewType = 1;
			break;
		case 48:
			viewType = 2;
			break;
		case 240:
			viewType = 3;
			break;
		case 64:
		case 80:
			viewType = 4;
			break;
		case 112:
			viewType = 5;
			break;
		case 96:
			viewType = 6;
			break;
		default:
			// BaseAdapter's default here is 0, which no branch of getView matches, so such rows
			// become an empty View.
			viewType = super.getItemViewType(position);
			break;
		}
		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object objItem=getItem(position);
		if (objItem==null) {
			convertView = null;
		} else {
			int iViewType = getItemViewType(position);
			if (iViewType == 1) {
				if (convertView == null|| !(convertView instanceof DateHeaderView)) {
					DateHeaderView v = new DateHeaderView(activity, screenWidth);
					v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					// position!=0 is false only for the first row of the list.
					v.bindItem((Lesson)objItem, position!=0);
					convertView = v;
				} else {
					((DateHeaderView) convertView).bindItem((Lesson)objItem,position!=0);
				}
			} else if (iViewType == 2) {
				if (convertView == null|| !(convertView instanceof RecommendCard)) {
					RecommendCard v = new RecommendCard(activity, screenWidth,	listener);
					// Only RecommendCards are registered for download callbacks; a reused card is
					// already in the set.
					itemViews.add(v);
					v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					// The flag is true only for the last row, e.g. position 9 of a 10-item list.
					v.bindData((Lesson)objItem,position==getCount()-1);
					convertView = v;
				} else {
					((RecommendCard) convertView).bindData((Lesson)objItem,position==getCount()-1);
				}
			} else if (iViewType == 3) {
				if (convertView == null|| !(convertView instanceof TodayActivityItem)) {
					TodayActivityItem v = new TodayActivityItem(activity,screenWidth,listener);
					v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					v.bind((Lesson)objItem,position==getCount()-1);
					convertView = v;
				} else {
					((TodayActivityItem) convertView).bind((Lesson)objItem,position==getCount()-1);
				}
			} else if (iViewType == 4) {
				if (convertView == null|| !(convertView instanceof TodayAudioItems)) {
					TodayAudioItems v = new TodayAudioItems(activity,screenWidth,listener);
					v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					v.bind((Lesson)objItem,position==getCount()-1);
					convertView = v;
				} else {
					((TodayAudioItems) convertView).bind((Lesson)objItem,position==getCount()-1);
				}
			} else if(iViewType==5){
				if (convertView == null|| !(convertView instanceof CommonParkCard)) {
					CommonParkCard v = new CommonParkCard(activity,screenWidth,listener);
					v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					v.bindItem((Lesson)objItem, position==getCount()-1);
					convertView = v;
				} else {
					((CommonParkCard) convertView).bindItem((Lesson)objItem, position==getCount()-1);
				}						
			} else if(iViewType==6){
				if (convertView == null|| !(convertView instanceof CinemaParkCard)) {
					CinemaParkCard v = new CinemaParkCard(activity,screenWidth,listener);
					v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					v.bindItem((Lesson)objItem, position==getCount()-1);
					convertView = v;
				} else {
					((CinemaParkCard) convertView).bindItem((Lesson)objItem, position==getCount()-1);
				}	
			}else {
				// Unknown types get a fresh empty View on every bind; nothing is reused.
				convertView = new View(activity);
			}
		}
		// Null when getItem returned null for this position.
		return convertView;
	}
}
