/*
 * Drives a mixed search-result list whose entries can be search headers (Config), groups of
 * resources, or single resources such as stories, picture books, songs, videos, topic posts or
 * encyclopedia cards. getItemViewType maps each entry to a code from 1 to 13. getView uses that
 * code to rebind a recycled view or build a new one, and it builds single-resource rows through
 * createItemView. onDataChanged also collects song and story items into two albums that
 * getSearchList returns. getView answers the last position with the footer view.
 */
package com.dorvetra.park.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.audio.item.AudioItemView;
import com.dorvetra.audio.item.AudioListItemView;
import com.dorvetra.audio.item.ItemActionListener;
import com.dorvetra.baike.data.BaikeInfo;
import com.dorvetra.baike.view.BaikeItemCard;
import com.dorvetra.cinema.item.CinemaSeriesItemView;
import com.dorvetra.cinema.item.CinemaSimpleItemView;
import com.dorvetra.cinema.item.VideoItemView;
import com.dorvetra.cinema.model.CinemaVideoItem;
import com.dorvetra.data.Resource;
import com.dorvetra.data.ResourceList;
import com.dorvetra.group.model.Post;
import com.dorvetra.huiben.model.BookItem;
import com.dorvetra.huiben.widget.HuibenListItemView;
import com.dorvetra.park.rule.Config;
import com.dorvetra.park.rule.Group;
import com.dorvetra.park.ui.GroupTopicItemView;
import com.dorvetra.park.ui.SearchActionListener;
import com.dorvetra.park.ui.SearchResultView;
import com.dorvetra.park.widget.BookItemView;
import com.dorvetra.park.widget.CardItemView;
import com.dorvetra.park.widget.CloseCallback;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.SummaryItemView;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.dorvetra.book.CoverBook;
import com.dorvetra.dorvetra.storyitem.BookItemListener;
import com.dorvetra.dorvetra.storyitem.TellStoryItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ParkListAdapter extends FooterListAdapter{
	/**
	 * Both albums are rebuilt by onDataChanged; each stays null while the list has no entries of
	 * its type (65 for songs, 80 for stories).
	 */
	private AudioAlbum songSearchList;
	private AudioAlbum storySearchList;
	/**
	 * Callbacks handed to row views: audioSource to audio list rows, resourceLoader to story rows,
	 * listener to search headers.
	 */
	private ItemActionListener audioSource;
	private BookItemListener resourceLoader;	
	private SearchActionListener listener;
	
	public ParkListAdapter(Activity activity, CloseCallback callback, ItemActionListener audioSource, BookItemListener resourceLoader, SearchActionListener listener) {
		super(activity, callback);
		this.activity = activity;
		// The list starts empty, so getSearchList returns null until data arrives and
		// onDataChanged runs.
		this.items = new ArrayList<Object>();
		this.audioSource = audioSource; 
		this.resourceLoader = resourceLoader;
		this.listener = listener;
		
	}
	
	/**
	 * Looks up by the album-marked type, the same value onDataChanged passes to the AudioAlbum
	 * constructor; markAlbum(65) returns the song album, while plain 65 or any other value returns
	 * null.
	 */
	public AudioAlbum getSearchList(int resType) {
		if(resType == ResourceTypeHelper.markAlbum(65))
			return songSearchList;
		if(resType == ResourceTypeHelper.markAlbum(80))
			return storySearchList;
		return null;
	}
	
	@Override
	public ItemView createItemView(int resType, boolean addToListener) {
		ItemView view=null;
		boolean album=ResourceTypeHelper.isAlbum(resType);
		int category=ResourceTypeHelper.getCategory(resType);
		if(resType==48)
			view=new TellStoryItemView(activity, scale, resourceLoader, null);
		else if(resType==112)
			view=new HuibenListItemView(activity, scale);
		else if(resType==80)
			view=new AudioListItemView(activity, scale, audioSource, null, false);
		else if(resType==65)
			view=new AudioListItemView(activity, scale, audioSource, null, false);
		else if(resType==66)
			view=new AudioItemView(activity, scale);
		else if(category==96) {
			// Inside category 96 the album flag is tested first, so an album type becomes a series
			// view before 97 or 99 are compared; any other type in this category gives null.
			if(album)
				view=new CinemaSeriesItemView(activity, scale, false);
			else if(resType==97)
				view=new CinemaSimpleItemView(activity, scale, false);
			else if(resType==99)
				view=new VideoItemView(activity, scale, false);
		}
		else if(resType==192)
			view=new GroupTopicItemView(activity, scale);
		else if(resType==208)
			view=new BaikeItemCard(activity, scale);
		// Held through weak references so the listener list does not keep discarded rows alive
		// while download events still reach live ones.
		if(view!=null&&view instanceof DownloadListener2)
			listeners.add(new WeakReference<DownloadListener2>((DownloadListener2)view));
		return view;
	}
	
	@Override
	public void onDataChanged() {
		// Both albums are cleared first so that data with no songs or stories reports null instead
		// of the old albums.
		songSearchList=null;
		storySearchList=null;
		// Albums are created on the first matching item and filled in list order; items [song A,
		// story B, song C] give a song album [A, C] and a story album [B]. Non-audio entries and
		// other audio types are skipped.
		for(Object item:items)
			if(item instanceof AudioItem) {
				int type=((AudioItem)item).getType();
				if(type==65) {
					if(songSearchList==null) {
						songSearchList=new AudioAlbum(ResourceTypeHelper.markAlbum(type));
						songSearchList.setStyle(AudioAlbum.createSongStyle());
						songSearchList.setTitle("小树儿歌搜索列表");
					}
					songSearchList.addItem((AudioItem)item);
				}
				else if(type==80) {
					if(storySearchList==null) {
						storySearchList=new AudioAlbum(ResourceTypeHelper.markAlbum(type));
						storySearchList.setStyle(AudioAlbum.createStoryStyle());
						storySearchList.setTitle("小树听听搜索列表");
					}
					storySearchList.addItem((AudioItem)item);
				}
			}
		// The superclass handling runs only after both albums are rebuilt.
		super.onDataChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Integer.MIN_VALUE means no match; such entries, like null entries, fall back to the
		// superclass type.
		int type=Integer.MIN_VALUE;
		Object item=getItem(position);
		if(item==null) return super.getItemViewType(position);
		// Codes 1 to 13 are the values getView switches on; any new code must also stay below
		// getViewTypeCount, as the list widget requires.
		if(item instanceof Config) type=1;
		else if(item instanceof Group) {
			// Mode 3 gives 12, mode 1 gives 13, and every other mode, including 0, gives 11.
			int gtype=((Group)item).getMode();
			if(gtype==3)
				type=12;
			else if(gtype==1)
				type=13;
			else
				type=11;
		}
		else if(item instanceof Resource) {
			int resType=((Resource)item).getType();
			boolean album=ResourceTypeHelper.isAlbum(resType);
			int category=ResourceTypeHelper.getCategory(resType);
			// Types 65 and 80 share code 4, so a recycled song row can be offered for a story row;
			// the resType check in getView then forces a new view.
			if(resType==48)
				type=2;
			else if(resType==112)
				type=3;
			else if(resType==80)
				type=4;
			else if(resType==65)
				type=4;
			else if(resType==66)
				type=5;
			else if(category==96) {
				// A category-96 type that is neither an album nor 97 or 99 keeps the sentinel and
				// falls back to the superclass.
				if(album)
					type=6;
				else if(resType==97)
					type=7;
				else if(resType==99)
					type=8;
			}
			else if(resType==192)
				type=9;
			else if(resType==208)
				type=10;
		}
		if(type==Integer.MIN_VALUE)
			return super.getItemViewType(position);
		else
			return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		// The final position belongs to the footer and is answered before the item or its type is
		// read.
		if(position==getCount()-1) return footer;
		int itemType=getItemViewType(position);
		Object item=getItem(position);
		// A null entry gives a null view.
		if(item==null) return view;			
		// Each case checks the entry's class before casting; an entry of an unexpected class
		// leaves view null.
		switch(itemType) {
		case 1:
			if(item instanceof Config) {
				// Only a SearchResultView can be refilled; any other recycled view is replaced.
				if(convertView!=null&&convertView instanceof SearchResultView) {
					((SearchResultView)convertView).setData((Config)item);
					view=convertView;
				}
				else {
					SearchResultView resultView=new SearchResultView(activity, scale, listener);
					view=resultView;
					resultView.setData((Config)item);
					// Header rows take a fixed height from the view itself instead of wrapping
					// their content.
					resultView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, resultView.getRealHeight()));
				}
			}
			break;
		case 2:
			if(item instanceof CoverBook) {
				int resType=((Resource)item).getType();
				// Reuse also needs the same resType, because one code can cover several resource
				// types; a view bound for type 65 is not reused for type 80.
				if(convertView!=null&&convertView instanceof ItemView&&((ItemView)convertView).getResType()==resType) {
					((ItemView)convertView).bind((Resource)item, resType, false);
					view=convertView;
				}
				else {
					// New views come from createItemView, which also adds them to the download
					// listeners when they implement the interface.
					ItemView resultView=createItemView(resType, true);
					resultView.bind((Resource)item, resType, false);
					view=(View)resultView;
					view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				}
			}
			break;
		case 3:
			if(item instanceof BookItem) {
				int resType=((Resource)item).getType();
				if(convertView!=null&&convertView instanceof ItemView&&((ItemView)convertView).getResType()==resType) {
					((ItemView)convertView).bind((Resource)item, resType, false);
					view=convertView;
				}
				else {
					ItemView resultView=createItemView(resType, true);
					resultView.bind((Resource)item, resType, false);
					view=(View)resultView;
					view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				}
			}
			break;
		case 4:
			if(item instanceof AudioItem) {
				int resType=((Resource)item).getType();
				if(convertView!=null&&convertView instanceof ItemView&&((ItemView)convertView).getResType()==resType) {
					((ItemView)convertView).bind((Resource)item, resType, false);
					view=convertView;
				}
				else {
					ItemView resultView=createItemView(resType, true);
					resultView.bind((Resource)item, resType, false);
					view=(View)resultView;
					view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				}
			}
			break;
		case 5:
			if(item instanceof AudioItem) {
				int resType=((Resource)item).getType();
				if(convertView!=null&&convertView instanceof ItemView&&((ItemView)convertView).getResType()==resType) {
					((ItemView)convertView).bind((Resource)item, resType, false);
					view=convertView;
				}
				else {
					ItemView resultView=createItemView(resType, true);
					resultView.bind((Resource)item, resType, false);
					view=(View)resultView;
					view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				}
			}
			break;
		case 6:
			if(item instanceof ResourceList) {
				int resType=((Resource)item).getType();
				if(convertView!=null&&convertView instanceof ItemView&&((ItemView)convertView).getResType()==resType) {
					((ItemView)convertView).bind((Resource)item, resType, false);
					view=convertView;
				}
				else {
					ItemView resultView=createItemView(resType, true);
					resultView.bind((Resource)item, resType, false);
					view=(View)resultView;
					view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				}
			}
			break;
		case 7:
			if(item instanceof CinemaVideoItem) {
				int resType=((Resource)item).getType();
				if(convertView!=null&&convertView instanceof ItemView&&((ItemView)convertView).getResType()==resType) {
					((ItemView)convertView).bind((Resource)item, resType, false);
					view=convertView;
				}
				else {
					ItemView resultView=createItemView(resType, true);
					resultView.bind((Resource)item, resType, false);
					view=(View)resultView;
					view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				}
			}
			break;
		case 8:
			if(item instanceof CinemaVideoItem) {
				int resType=((Resource)item).getType();
				if(convertView!=null&&convertView instanceof ItemView&&((ItemView)convertView).getResType()==resType) {
					((ItemView)convertView).bind((Resource)item, resType, false);
					view=convertView;
				}
				else {
					ItemView resultView=createItemView(resType, true);
					resultView.bind((Resource)item, resType, false);
					view=(View)resultView;
					view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				}
			}
			break;
		case 9:
			if(item instanceof Post) {
				int resType=((Resource)item).getType();
				if(convertView!=null&&convertView instanceof ItemView&&((ItemView)convertView).getResType()==resType) {
					((ItemView)convertView).bind((Resource)item, resType, false);
					view=convertView;
				}
				else {
					ItemView resultView=createItemView(resType, true);
					resultView.bind((Resource)item, resType, false);
					view=(View)resultView;
					view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				}
			}
			break;
		case 10:
			if(item instanceof BaikeInfo) {
				int resType=((Resource)item).getType();
				if(convertView!=null&&convertView instanceof ItemView&&((ItemView)convertView).getResType()==resType) {
					((ItemView)convertView).bind((Resource)item, resType, false);
					view=convertView;
				}
				else {
					ItemView resultView=createItemView(resType, true);
					resultView.bind((Resource)item, resType, false);
					view=(View)resultView;
					view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				}
			}
			break;
		case 11:
			if(item instanceof Group) {
				// Only mode 0 is drawn here; any other mode that maps to code 11 leaves view null.
				if(((Group)item).getMode()==0) {
					// A divider goes on the first row or directly under a search header; position
					// 3 after a Config at position 2 gets one.
					boolean divider=position==0||(position>0&&getItemViewType(position-1)==1);
					if(convertView!=null&&convertView instanceof BookItemView) {
						((BookItemView)convertView).bind((Group)item, divider);
						view=convertView;
					}
					else {
						// The factory lets the group view build its child rows through this
						// adapter's createItemView.
						BookItemView booksView = new BookItemView(activity, scale, new AlbumItemFactory(this));
						view=booksView;
						booksView.bind((Group)item, divider);
						booksView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					}
				}
			}
			break;
		case 12:
			if(item instanceof Group) {
				if(((Group)item).getMode()==3) {
					if(convertView!=null&&convertView instanceof SummaryItemView) {
						((SummaryItemView)convertView).setData((Group)item);
						view=convertView;
					}
					else {
						SummaryItemView summaryView=new SummaryItemView(activity, scale);
						view=summaryView;
						summaryView.setData((Group)item);
						summaryView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					}
				}
			}
			break;
		case 13:
			if(item instanceof Group) {
				if(((Group)item).getMode()==1) {
					if(convertView!=null&&convertView instanceof CardItemView) {
						((CardItemView)convertView).setData((Group)item);
						view=convertView;
					}
					else {
						// As with the group rows above, the card builds its child views through
						// this adapter's createItemView via the factory.
						CardItemView summaryView=new CardItemView(activity, scale, new AuxItemFactory(this));
						view=summaryView;
						summaryView.setData((Group)item);
						summaryView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					}
				}
			}
			break;
		default:
			// Any other code, including the superclass's, returns the recycled view unchanged,
			// which may be null.
			view=convertView;
			break;
		}
		return view;
	}
}
