/*
 * Lays out one GradeGroup as a list with a fixed shape: an info card, the current item, a
 * previous/next pair, an action header, and then one card per reply Post of the group, or a single
 * empty-tip row when there are none. getItemViewType maps each position to a row kind, and getView
 * builds or rebinds the matching view. The current-item and previous/next views are kept after
 * binding, so the DownloadListener2 callbacks can push download state and progress into them
 * directly. notifyDataSetChanged first refreshes the download state of the three course items from
 * the shelf, then redraws.
 */
package com.dorvetra.ecloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.ecloud.course.BookItemContainer;
import com.dorvetra.ecloud.course.CourseActionHeader;
import com.dorvetra.ecloud.course.CourseActionListener;
import com.dorvetra.ecloud.course.CourseCardView;
import com.dorvetra.ecloud.course.LessonItemView;
import com.dorvetra.ecloud.course.PairLayout;
import com.dorvetra.ecloud.model.CourseDownloadInfo;
import com.dorvetra.ecloud.model.CourseItem;
import com.dorvetra.ecloud.model.GradeGroup;
import com.dorvetra.group.model.Post;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.util.AppManager;

public class MixedListAdapter extends BaseAdapter implements DownloadListener2 {
	
	/**
	 * The source of every row; while it is null, getCount returns 0.
	 */
	private GradeGroup itemList = null;
	private Activity activity = null;
	/**
	 * Built once in the constructor and returned for the empty-tip row each time that row is
	 * shown.
	 */
	private LinearLayout emptyView = null;
	/**
	 * The view last bound for position 1; it stays null until that row is drawn, and the download
	 * callbacks skip it while it is null.
	 */
	private BookItemContainer headerView = null;
	/**
	 * The view last bound for position 2; it follows the same use and null rule as headerView.
	 */
	private PairLayout prevNextView = null;
	private CourseActionListener source = null;

	/**
	 * Needs the Activity for the width scale, while the views themselves use the application
	 * context. With scale 1.5 the padding is 19 px (13*1.5 truncated) and the text is 42 px.
	 */
	public MixedListAdapter(Activity activity, CourseActionListener source) {
		this.activity = activity;
		this.source = source;
		Context context = activity.getApplicationContext();
		float scale = AppManager.getWidthScale(activity);
		int pad13 = (int)(scale*13);
		TextView tv = null;
		
		emptyView = new LinearLayout(context);
		emptyView.setPadding(pad13, pad13, pad13, pad13);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setOrientation(LinearLayout.HORIZONTAL);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		emptyView.setLayoutParams(lp);
		
		tv = new TextView(context);
		tv.setTextColor(0xFFAAAAAA);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28*scale);
		tv.setText("暂时没有互动信息");
		emptyView.addView(tv);
	}
	
	/**
	 * Number of reply posts in the group; 0 when the list, its group or the reply list is null.
	 */
	private int getBookCount() {
		int num = 0;
		if (itemList!=null && itemList.getGroup()!=null && itemList.getGroup().getReplies()!=null) {
			num = itemList.getGroup().getReplies().size();
		}
		return num;
	}
	
	/**
	 * Maps a list position to a reply. Reply rows start at position 4, so position 5 gives reply
	 * index 1.
	 */
	private Post getBookItem(int position) {
		Post item = null;
		// Only the upper bound is checked, because the only caller passes reply-row positions of 4
		// or more. When the group is missing the count is 0, so nothing is read and null is
		// returned.
		if (position-4<getBookCount()) {
			item = (Post) itemList.getGroup().getReplies().get(position-4);
		}
		return item;
	}
	
	/**
	 * Replaces the group and redraws through the overridden notifyDataSetChanged, which refreshes
	 * the download states first.
	 */
	public void setItemList(GradeGroup item) {
		itemList = item;
		notifyDataSetChanged();
	}

	@Override
	public void onQueueChanged() {
		
	}

	@Override
	public void onTaskRemoved(String code) {
		
	}

	/**
	 * Passes a task's state to the kept current-item view and to both sides of the previous/next
	 * pair; views that have not been drawn yet are skipped.
	 */
	@Override
	public void onStateChanged(String code, int progress) {
		if (headerView!=null) headerView.getBookView().updateDownloadState(code, progress);
		if (prevNextView!=null) {
			prevNextView.getPrev().updateDownloadState(code, progress);
			prevNextView.getNext().updateDownloadState(code, progress);
		}
	}

	@Override
	public void onProgress(String code, int progress) {
		// The current-item view takes progress through showDownloadProgress, and the pair views
		// through showProgress.
		if (headerView!=null) headerView.getBookView().showDownloadProgress(code, progress);
		if (prevNextView!=null) {
			prevNextView.getPrev().showProgress(code, progress);
			prevNextView.getNext().showProgress(code, progress);
		}
	}

	@Override
	public void onTaskAdded(String code) {
		// A newly queued task puts the current-item view into its waiting state and calls
		// pauseDownload on both pair views.
		if (headerView!=null) headerView.getBookView().showWaitingState(code);
		if (prevNextView!=null) {
			prevNextView.getPrev().pauseDownload(code);
			prevNextView.getNext().pauseDownload(code);
		}
	}

	@Override
	public void onError(String code, int progress) {
		// Errors are reported as state 6, whatever the progress value.
		if (headerView!=null) headerView.getBookView().updateDownloadState(code, 6);
		if (prevNextView!=null) {
			prevNextView.getPrev().updateDownloadState(code, 6);
			prevNextView.getNext().updateDownloadState(code, 6);
		}
	}
	
	@Override
	public int getCount() {
		// Four fixed rows, plus one per reply, plus one empty-tip row when there are no replies: 3
		// replies give 7 rows, and none gives 5.
		return (itemList!=null) ? (4+getBookCount()+((getBookCount()==0) ? 1 : 0)) : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Row kinds 1 to 4 cover the fixed rows at positions 0 to 3, 5 is each reply, and 7 is the
	 * empty tip, which is only ever the last row when there are no replies. With no group it falls
	 * back to BaseAdapter's type 0.
	 */
	@Override
	public int getItemViewType(int position) {
		if (itemList!=null) {
			if (position==0) return 1;	//info card
			else if (position==1) return 2;	//current card
			else if (position==2) return 3;	//pre&next card
			else if (position==3) return 4;	//action title&tab
			else if (!(position==getCount()-1 && getBookCount()==0)) return 5;	//action list item
			else return 7;	//empty tips
			
		} else return super.getItemViewType(position);
	}
	
	@Override
	public int getViewTypeCount() {
		// getItemViewType returns 0 to 7.
		return 8;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each branch reuses convertView only when it is of the row's view class. Otherwise it
		// builds a new view with full-width, wrap-content list layout params, and it binds from
		// itemList in both cases.
		final int type = getItemViewType(position);
		View itemView = convertView;
		Context context = activity.getApplicationContext();
		float scale = AppManager.getWidthScale(activity);
		
		// The info card reads the course's title, number and summary, so getCourse() must not be
		// null whenever itemList is set.
		if (type==1) {
			if (convertView!=null && convertView instanceof LessonItemView) {
				itemView = convertView;
				((LessonItemView) itemView).bind(itemList.getGradeId(), itemList.getCourse().getTitle(), itemList.getCourse().getNumber(), itemList.getGradeName(), itemList.getCourse().getSummary(), itemList.getBrief(), itemList.isEnabled());
				
			} else {
				itemView = new LessonItemView(context, scale, source);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				itemView.setLayoutParams(lp);
				((LessonItemView) itemView).bind(itemList.getGradeId(), itemList.getCourse().getTitle(), itemList.getCourse().getNumber(), itemList.getGradeName(), itemList.getCourse().getSummary(), itemList.getBrief(), itemList.isEnabled());
			}
			
		} else if (type==2) {
			if (convertView!=null && convertView instanceof BookItemContainer) {
				itemView = convertView;
				((BookItemContainer) itemView).bind(itemList.getCurrent(), itemList.isEnabled());
				
			} else {
				itemView = new BookItemContainer(context, scale, source);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				itemView.setLayoutParams(lp);
				((BookItemContainer) itemView).bind(itemList.getCurrent(), itemList.isEnabled());
			}
			// Kept so that later download callbacks can update this row without redrawing the
			// list.
			headerView = (BookItemContainer) itemView;
			
		} else if (type==3) {
			if (convertView!=null && convertView instanceof PairLayout) {
				itemView = convertView;
				((PairLayout) itemView).bind(itemList.getPrevious(), itemList.getNext(), itemList.isEnabled());
				
			} else {
				itemView = new PairLayout(context, source, scale);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				itemView.setLayoutParams(lp);
				((PairLayout) itemView).bind(itemList.getPrevious(), itemList.getNext(), itemList.isEnabled());
			}
			prevNextView = (PairLayout) itemView;
			
		} else if (type==4) {	//main action
			// The header gets the group's orid, or null when the group is absent.
			if (convertView!=null && convertView instanceof CourseActionHeader) {
				itemView = convertView;
				((CourseActionHeader) itemView).setData(itemList.getGroup() != null ? itemList.getGroup().orid : null);
				
			} else {
				itemView = new CourseActionHeader(context, source, scale);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				itemView.setLayoutParams(lp);
				((CourseActionHeader) itemView).setData(itemList.getGroup() != null ? itemList.getGroup().orid : null);
			}
			
		} else if (type==5) {
			Post item = getBookItem(position);
			if (item==null) return null;
			
			if (convertView!=null && convertView instanceof CourseCardView) {
				itemView = convertView;
				((CourseCardView) itemView).setData(item);
				
			} else {
				itemView = new CourseCardView(context, source, scale);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				itemView.setLayoutParams(lp);
				((CourseCardView) itemView).setData(item);
			}
			
		} else if (type==7) {
			// The single shared empty view gets fresh list layout params each time before it is
			// returned.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			emptyView.setLayoutParams(lp);
			itemView = emptyView;
		}
		
		return itemView;
	}

	/**
	 * Before redrawing, syncs the download state of the current, next and previous items. It sets
	 * state 4 when ShelfDao reports an orf file for the code, or 0 if the item is already
	 * downloaded, and otherwise leaves the state unchanged.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (itemList!=null) {
			final CourseItem current = itemList.getCurrent();
			if (current!=null) {
				final CourseDownloadInfo video = current.getDownloadInfo();
				if (video!=null) {
					if (ShelfDao.hasOrfFile(video.getCode())) video.setState(4);
					else if (video.isDownloaded()) video.setState(0);
				}
			}
			final CourseItem next = itemList.getNext();
			if (next!=null) {
				final CourseDownloadInfo video = next.getDownloadInfo();
				if (video!=null) {
					if (ShelfDao.hasOrfFile(video.getCode())) video.setState(4);
					else if (video.isDownloaded()) video.setState(0);
				}
			}
			final CourseItem pre = itemList.getPrevious();
			if (pre!=null) {
				final CourseDownloadInfo video = pre.getDownloadInfo();
				if (video!=null) {
					if (ShelfDao.hasOrfFile(video.getCode())) video.setState(4);
					else if (video.isDownloaded()) video.setState(0);
				}
			}
		}
		// Runs after the sync, so views bound during the redraw see the updated states.
		super.notifyDataSetChanged();
	}
}
