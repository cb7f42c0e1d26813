/*
 * Hosts one picture-book page as a view group. setPage lays the group out to the page's window
 * size, builds one child cell per page record, collects each record's events into a shared action
 * list and its animation arrays into a per-column table, then hands the page to bindData for
 * subclasses. Cells and game subclasses call performActions, which matches stored events and
 * carries out their effects on target cells, on the hosting reader activity, or through delayed
 * handler messages. The locked flag, set and cleared by the pause, suspend, reset and resume
 * methods, decides whether events run at all. Background drawing, bitmap capture and cell
 * recycling complete the page's lifecycle.
 */
package com.dorvetra.ui.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.zalratec.core.ControlAction;
import cn.lorronia.format.record.BaseRecord;
import cn.lorronia.format.record.CellInfo2;
import cn.lorronia.format.record.CellRecord;
import cn.a.a.util.AnimItem;
import cn.a.a.util.PageEvent;
import cn.zalratec.page.AudioItem;

import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BCViewAct;
import com.dorvetra.park.activity.FCViewAct;
import com.dorvetra.park.activity.ReadingAct;
import com.dorvetra.player.AppContext;
import com.dorvetra.player.PageLoader;
import com.dorvetra.player.ProgressListener;
import com.dorvetra.ui.item.AudioController;
import com.dorvetra.ui.item.CameraItemView;
import com.dorvetra.ui.item.CheckableCell;
import com.dorvetra.ui.item.DragReleaseListener;
import com.dorvetra.ui.item.DraggableItemView;
import com.dorvetra.ui.item.FlipView;
import com.dorvetra.ui.item.FloatingHtmlView;
import com.dorvetra.ui.item.GameCell;
import com.dorvetra.ui.item.ImageItemView;
import com.dorvetra.ui.item.PlaybackHost;
import com.dorvetra.ui.item.SlideItemView;
import com.dorvetra.ui.item.TextItemView;
import com.dorvetra.ui.item.VideoPlayerView;
import com.dorvetra.ui.item.WebPageView;
import com.dorvetra.ui.overclass.MoveController;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AudioPlayer;
import com.dorvetra.util.ScreenLayout;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseGameView extends ViewGroup {

	protected Activity activity;
	protected AppContext controller;
	protected PageLoader dataProvider;
	protected AppHost layoutProvider;
	protected Context context;

	protected AudioItem page;
	/**
	 * Built cells in record order; stop() clears and refills it on every page build.
	 */
	protected List itemViews;
	/**
	 * PageEvent objects gathered from every built record, searched by findActions.
	 */
	protected List actions;
	/**
	 * Maps a record's column id to its AnimItem array; getItemResource reads it with a 1-based
	 * index.
	 */
	protected SparseArray itemResources;
	/**
	 * Null until updateStates first runs; getItemState answers -1 while it is null.
	 */
	private SparseIntArray itemStates;

	protected ScreenLayout itemHelper;
	protected AudioPlayer pageConfig;
	/**
	 * While true, performActions runs nothing and returns false.
	 */
	protected boolean locked = false;
	private int pageType;
	/**
	 * Set when the current page built a PlaybackHost or VideoPlayerView cell; setPage clears it
	 * before rebuilding.
	 */
	private boolean overlayActive;

	public BaseGameView(Activity activity, AppHost layoutProvider, AppContext controller) {
		// The group itself is built on the application context, while the context field used for
		// cells, toasts and activity casts holds the activity.
		super(activity.getApplicationContext());
		itemStates = null;
		overlayActive = false;
		pendingViews = null;
		mActivityTouchListener = null;
		handler = new AnimHandler(this);
		this.activity = activity;
		context = activity;
		this.layoutProvider = layoutProvider;
		dataProvider = layoutProvider.getDataRepository();
		this.controller = controller;
		pageConfig = AudioPlayer.getInstance();
		itemHelper = layoutProvider.requireWindowInfo(activity);
		actions = new ArrayList();
		itemViews = new ArrayList();
		itemResources = new SparseArray();
		// pendingViews and activeViews name the same list, so when recycle drains one, the other
		// empties too.
		pendingViews = new ArrayList();
		activeViews = pendingViews;
		// pager is the same controller object, under the name the game subclasses use.
		pager = controller;
		appContext = new GameSession(this);
		progressListener = new EffectListener(pageConfig);
	}

	@TargetApi(16)
	private void start() {
		// Sets the page background from its bitmap. getSubRecords picks the tiling: 0 clamps edge
		// pixels, 1 repeats the image, and any other value keeps the drawable's default.
		Bitmap pageBitmap = dataProvider.loadBitmap(page.getFormat());
		if (pageBitmap != null) {
			BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), pageBitmap);
			if (page.getSubRecords() == 0) {
				bitmapDrawable.setTileModeXY(android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP);
				bitmapDrawable.setDither(true);
			} else if (page.getSubRecords() == 1) {
				bitmapDrawable.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
				bitmapDrawable.setDither(true);
			} else if (page.getSubRecords() == 2) {
			} else {
				page.getSubRecords();
			}
			// setBackground exists from API 16; older systems take the deprecated setter.
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				setBackground(bitmapDrawable);
			} else {
				setBackgroundDrawable(bitmapDrawable);
			}
		} else {
			// Without a bitmap the page background is transparent.
			setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Returns a new list, in stored order, of every event whose item id, event type, source
	 * animation id and time point equal the four arguments, in that order; the list is empty when
	 * none match.
	 */
	private ArrayList findActions(int key, int uiEventType, int action, int eventType) {
		ArrayList actionList = new ArrayList();
		Iterator iterator = actions.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			PageEvent pageEvent = (PageEvent) iterator.next();
			if (pageEvent.getItemId() == key && pageEvent.getEventType() == uiEventType && pageEvent.getSourceAniId() == action && pageEvent.getTimePoint() == eventType) {
				actionList.add(pageEvent);
			}
		} while (true);
		return actionList;
	}

	@SuppressWarnings("rawtypes")
	private void stop() {
		// Animations are cleared one child at a time, and any exception is swallowed so one
		// failing child does not stop the rebuild.
		int count = getChildCount();
		for (int index = 0; index < count; index++) {
			try {
				getChildAt(index).clearAnimation();
			} catch (Exception exception) {
			}
		}

		// Old children, events and the cell list are removed before the new page's records are
		// read.
		removeAllViews();
		actions.clear();
		itemViews.clear();

		ArrayList items = page.getLastRow();
		// A page with no records ends here, with no cells and no events.
		if (items == null || items.size() <= 0) {
			return;
		}

		for (final Iterator iterator = items.iterator(); iterator.hasNext();) {
			BaseRecord baseRecord = (BaseRecord) iterator.next();
			// A record is built when there is no controller, or when isZoneEnabled is false for
			// it.
			if ((controller == null) || !ScreenLayout.isZoneEnabled(baseRecord)) {
				// The record's column becomes both the key for its animations and the id of its
				// view.
				int column = baseRecord.getLastColumn();

				PageEvent[] pageEvents = baseRecord.getCellRecords();
				if (pageEvents != null) {
					PageEvent[] pageEventList = pageEvents;
					int pageEventsLength = pageEventList.length;

					for (int _event = 0; _event < pageEventsLength; _event++) {
						PageEvent pageEvent = pageEventList[_event];
						actions.add(pageEvent);
					}
				}

				AnimItem cellRecords[] = baseRecord.getSubRecords();
				if (cellRecords != null) {
					itemResources.put(column, cellRecords);
				}

				GameCell baseItemView = null;
				// The record's first-row value picks the cell class; values 8 and 10, and any
				// value without a case, build nothing.
				switch (baseRecord.getFirstRow()) {
				case 2: // '\002'
					// Type 2 builds an AudioController only when the record's row index is
					// nonzero.
					if (((CellInfo2) baseRecord).getRowIndex() != 0) {
						baseItemView = new AudioController(context, this, baseRecord, itemHelper, dataProvider);
						addView(baseItemView);
					}
					break;

				case 0: // '\0'
					baseItemView = new FloatingHtmlView(context, this, baseRecord, itemHelper);
					addView(baseItemView);
					break;

				case 6: // '\006'
					baseItemView = new DraggableItemView(context, this, baseRecord, itemHelper, dataProvider);
					addView(baseItemView);
					break;

				case 5: // '\005'
					baseItemView = new FlipView(context, this, baseRecord, itemHelper, dataProvider);
					addView(baseItemView);
					break;

				case 14: // '\016'
					baseItemView = new PlaybackHost(context, this, baseRecord, itemHelper, dataProvider);
					// A page holding this cell or a VideoPlayerView reports true from
					// isOverlayActive.
					overlayActive = true;
					addView(baseItemView);
					break;

				case 7: // '\007'
					baseItemView = new ImageItemView(context, this, baseRecord, itemHelper, dataProvider);
					addView(baseItemView);
					break;

				case 10: // '\n'
					baseItemView = null;
					break;

				case 11: // '\013'
					// Here the child added to the group is the listener's item view, while the
					// listener itself is what goes into itemViews.
					final DragReleaseListener dragReleaseListener = new DragReleaseListener(context, this, baseRecord, itemHelper, dataProvider);
					addView(dragReleaseListener.getItemView());
					baseItemView = dragReleaseListener;
					break;

				case 3: // '\003'
					baseItemView = new VideoPlayerView(context, this, baseRecord, itemHelper, dataProvider);
					overlayActive = true;
					addView(baseItemView);
					break;

				case 8: // '\b'
					baseItemView = null;
					break;

				case 12: // '\f'
					baseItemView = new CameraItemView(context, this, baseRecord, itemHelper);
					addView(baseItemView);
					break;

				case 4: // '\004'
					baseItemView = new TextItemView(context, this, baseRecord, itemHelper);
					addView(baseItemView);
					break;

				case 9: // '\t'
					baseItemView = new WebPageView(context, this, baseRecord, itemHelper);
					addView(baseItemView);
					break;

				case 1: // '\001'
					baseItemView = new SlideItemView(context, this, baseRecord, itemHelper, dataProvider);
					addView(baseItemView);
					break;

				default:
					baseItemView = null;
					break;
				}
				if (baseItemView != null) {
					// This id is what findViewById matches against an event's target id in
					// performActions.
					baseItemView.setId(column);
					itemViews.add(baseItemView);
				}
			}
		}

	}

	/**
	 * Copies the drawing cache of this page, either whole or the region given
	 * by fractions of its width and height. Falls back to a 1x1 white bitmap
	 * when the copy cannot be made.
	 * 
	 * @param duplicate
	 *            true to copy only the given region, false to copy all
	 */
	public Bitmap captureBitmap(boolean duplicate, float xr, float yr, float widthScale, float heightScale) {
		Bitmap  original;
		 int backgroundColor;
		 boolean drawingCacheEnabled;
		clearFocus();
		setPressed(false);
		// The current no-cache flag is kept and caching forced on; both it and the background
		// color are put back at the end.
		drawingCacheEnabled = willNotCacheDrawing();
		setWillNotCacheDrawing(false);
		backgroundColor = getDrawingCacheBackgroundColor();
		// A nonzero previous background color means the existing cache was drawn with that fill,
		// so it is destroyed and buildDrawingCache redraws with the transparent fill.
		setDrawingCacheBackgroundColor(0);
		if (backgroundColor != 0)
			destroyDrawingCache();
		buildDrawingCache();
		original = getDrawingCache();
		Bitmap newBitmap ;
		try{
		// Region example: on an 800x600 cache, xr 0.5, yr 0, widthScale 0.5 and heightScale 1 copy
		// x 400, y 0, width 400, height 600.
		if (duplicate)
			newBitmap = Bitmap.createBitmap(original, (int)(original.getWidth() * xr), (int)(original.getHeight() * yr), (int)(original.getWidth() * widthScale), (int)(original.getHeight() * heightScale));
		else
			newBitmap = Bitmap.createBitmap(original);
		}catch(OutOfMemoryError ex){
			// Running out of memory, or a null drawing cache, yields a 1x1 opaque white bitmap, so
			// callers still get a bitmap.
			int[] colors={0xFFFFFFFF};
			newBitmap = Bitmap.createBitmap(colors, 1, 1, Bitmap.Config.ARGB_4444);
		}catch (NullPointerException e) {
			int[] colors={0xFFFFFFFF};
			newBitmap = Bitmap.createBitmap(colors, 1, 1, Bitmap.Config.ARGB_4444);
		}
		// The cache is dropped after copying, before the saved settings are restored.
		destroyDrawingCache();
		setWillNotCacheDrawing(drawingCacheEnabled);
		setDrawingCacheBackgroundColor(backgroundColor);
		return newBitmap;
	}

	public void updateStates(int direction) {
		// 0 moves to the previous page and 1 to the next. Any other value, such as the -1 from
		// reset, keeps the current page and only rebuilds the states.
		if (direction == 0){
			setPage(dataProvider.getSettings().getPrevPage());
		}else if (direction == 1)
			setPage(dataProvider.getSettings().getNextPage());
		if (itemStates == null)
			itemStates = new SparseIntArray();
		else
			itemStates.clear();
		if (itemViews.size() > 0) {
			Iterator iterator = itemViews.iterator();
			do {
				if (!iterator.hasNext())
					break;
				GameCell baseItemView = (GameCell) iterator.next();
				BaseRecord baseRecord = baseItemView.getmBaseItem();
				// Each type 7 cell starts at -1, the same value getItemState returns for a column
				// with no entry.
				if (baseRecord.getFirstRow() == 7) {
					itemStates.put(baseRecord.getLastColumn(), -1);
				}
			} while (true);
		}
	}

	public void onItemChanged(int fistRow, int lastColumn, int extraBits) {
		// Only a fistRow of 2 acts. Every other type 7 cell whose extra bits equal extraBits is
		// set to state 0. Example: cells 4 and 5 both have extra bits 3; a call with lastColumn 4
		// and extraBits 3 changes only cell 5.
		if (fistRow == 2)
			if (itemViews.size() > 0) {
				Iterator iterator = itemViews.iterator();
				do {
					if (!iterator.hasNext())
						break;
					GameCell baseItemView = (GameCell) iterator.next();
					BaseRecord baseRecord = baseItemView.getmBaseItem();
					if (baseRecord.getFirstRow() == 7 && baseRecord.getLastColumn() != lastColumn) {
						CellRecord cellRecord = (CellRecord) baseRecord;
						if (cellRecord.getExtraBits() == extraBits) {
							ImageItemView imageItemView = (ImageItemView) baseItemView;
							imageItemView.setState(0, false);
						}
					}
				} while (true);
			}
	}

	/**
	 * Each subclass decides whether the page may be turned now.
	 */
	public abstract boolean canFlip();

	/**
	 * Matches only events whose source animation id and time point are both 0.
	 */
	public boolean dispatchActions(int column, int action) {
		return performActions(column, action, 0, 0);
	}

	/**
	 * Returns false when locked or when no stored event matches. Otherwise it runs every match in
	 * order and returns true, even if some targets were missing.
	 */
	public boolean performActions(int column, int action, int UiEventType, int eventType) {
		boolean isSucess = false;
		if (!locked) {
			// With this argument order, action is matched against the event type and UiEventType
			// against the source animation id.
			ArrayList actionList = findActions(column, action, UiEventType, eventType);
			if (actionList.size() == 0) {
				return isSucess;
			}
			PageEvent pageEvent;
			for (Iterator iterator = actionList.iterator(); iterator.hasNext();) {
				pageEvent = (PageEvent) iterator.next();
				int eventAction = pageEvent.getEventAction();
				int targetId = pageEvent.getTargetId();
				// Targets are found by the id that stop() gave each cell.
				View baseItemView = (GameCell) findViewById(targetId);
				// Target ids 254 and 255 run the event even without a matching view; any other id
				// needs a built cell.
				if (baseItemView != null || targetId == 254 || targetId == 255) {
					switch (eventAction) {
					// Commands 11 to 14, 20 and 22 are forwarded to FCViewAct. When the page sits
					// in another activity, the cast fails and a toast is shown instead.
					case 13:
						try{
							((FCViewAct) context).onCommand(13);
						} catch (ClassCastException e) {
						    Toast.makeText(context, R.string.reading_prompt_bookException, Toast.LENGTH_SHORT).show();
							break;
						}
						break;

					// Resets reading progress to 0 and closes each reader activity that currently
					// has an instance.
					case 10: // '\n'
						if (ReadingAct.getInstance() != null) {
							ReadingAct.getInstance().onProgress(0);
						}
						if (FCViewAct.getInstance() != null) {
							FCViewAct.getInstance().exitToShelf();
						}
						if (BCViewAct.getInstance() != null) {
							BCViewAct.getInstance().closeReader();
						}
						break;

					case 21: // '\025'
						// Opens the event's URL through a view intent.
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(pageEvent.getUrl()));
						context.startActivity(intent);
						break;
					case 14:
						try{
							((FCViewAct) context).onCommand(14);
						} catch (ClassCastException e) {
						    Toast.makeText(context, R.string.reading_prompt_bookException, Toast.LENGTH_SHORT).show();
							break;
						}
						break;

					case 1: // '\001'
						((GameCell) baseItemView).hide();
						break;

					case 15: // '\017'
						((GameCell) baseItemView).toggle();
						break;

					case 11: // '\013'
						try{
						((FCViewAct) context).onCommand(11);
						} catch (ClassCastException e) {
						    Toast.makeText(context, R.string.reading_prompt_bookException, Toast.LENGTH_SHORT).show();
							break;
						}
						break;

					case 22: // '\026'
						try{
							((FCViewAct) context).onCommand(22);
						} catch (ClassCastException e) {
						    Toast.makeText(context, R.string.reading_prompt_bookException, Toast.LENGTH_SHORT).show();
							break;
						}
						break;

					case 2: // '\002'
						if (baseItemView instanceof CheckableCell) {
							// When a type 2 cell's group is nonzero, the other cells of that group
							// are reset first, skipping the one whose column is the target id.
							if (((GameCell) baseItemView).getItemType() == 2) {
								if (((GameCell) baseItemView).getItemGroup() != 0) {
									List viewList = getViewList();
									for (int i = 0; i < viewList.size(); i++) {
										GameCell baseItemView1 = (GameCell) viewList.get(i);
										if (baseItemView1.matchesItem(2, ((GameCell) baseItemView).getItemGroup()) && baseItemView1.getmBaseItem().getLastColumn() != targetId) {
											((CheckableCell) baseItemView1).resetFlip(true);
										}
									}
								}
								// The flip starts through handler message 17, which carries the
								// cell id and arg2 1. It is delayed by the record's column index
								// in milliseconds, and suspendItems cancels it if it is still
								// queued.
								Message message = new Message();
								message.what = 17;
								message.arg1 = ((GameCell) baseItemView).getId();
								message.arg2 = 1;
								handler.sendMessageDelayed(message, ((CellInfo2) ((GameCell) baseItemView).getmBaseItem()).getColumnIndex());
							} else {
								((CheckableCell) baseItemView).startFlip(true);
							}
						}
						break;

					case 16: // '\020'
						if (baseItemView instanceof CheckableCell) {
							((CheckableCell) baseItemView).toggleFlip();
						}
						break;

					case 4: // '\004'
						if (baseItemView instanceof CheckableCell) {
							((CheckableCell) baseItemView).resetFlip(true);
						}
						break;

					case 3: // '\003'
						if (baseItemView instanceof CheckableCell) {
							((CheckableCell) baseItemView).pauseFlip(true);
						}
						break;

					case 0: // '\0'
						((GameCell) baseItemView).show();
						break;

					case 5: // '\005'
						// Animation numbers are 1-based per target. Message 16 carries the
						// AnimItem and waits for its start delay, so a delay of 500 runs it half a
						// second later.
						int TargetAniId = pageEvent.getTargetAniId();
						AnimItem animItem = getItemResource(targetId, TargetAniId);
						if (animItem != null) {
							Message message = new Message();
							message.what = 16;
							message.arg1 = targetId;
							message.obj = animItem;
							handler.sendMessageDelayed(message, animItem.getStartDelay());
						}
						break;

					case 12: // '\f'
						try{
							((FCViewAct) context).onCommand(12);
							} catch (ClassCastException e) {
							    Toast.makeText(context, R.string.reading_prompt_bookException, Toast.LENGTH_SHORT).show();
								break;
							}
						break;

					case 7: // '\007'
						if (ReadingAct.getInstance() != null) {
							ReadingAct.getInstance().onProgress(0);
						}
						if (BCViewAct.getInstance() != null) {
							BCViewAct.getInstance().closeReader();
						}
						break;

					case 9: // '\t'
						// The page turn is skipped when the page's read count equals
						// STATUS_CANCELLED or STATUS_FAILED; case 8 below uses the same check.
						if (page.getReadCount() != ControlAction.STATUS_CANCELLED && page.getReadCount() != ControlAction.STATUS_FAILED )
							controller.prevPage();
						break;

					case 8: // '\b'
						if (page.getReadCount() != ControlAction.STATUS_CANCELLED && page.getReadCount() != ControlAction.STATUS_FAILED )
							controller.nextPage();
						break;

					case 6: // '\006'
						((GameCell) baseItemView).clearAnimation();
						break;

					case 17: // '\021'
						 // The group is notified first. The read count then picks who navigates:
						 // STATUS_FAILED goes to FCViewAct, STATUS_CANCELLED to BCViewAct, and any
						 // other value to the controller.
						 dataProvider.notifyPage(pageEvent.getPagenavGroupId());

						if(page.getReadCount() == ControlAction.STATUS_FAILED){
								((FCViewAct)context).onCommand(17, pageEvent.getPagenavPageId());
						}else if(page.getReadCount() == ControlAction.STATUS_CANCELLED){
							((BCViewAct)context).dispatchCommand(17, pageEvent.getPagenavPageId());
						}else{
							controller.goToPage(pageEvent.getPagenavPageId(),true,-1);
						}
						
						break;

					case 18: // '\022
						// STATUS_FAILED forwards to FCViewAct, STATUS_CANCELLED does nothing, and
						// other values turn auto flip on. Case 19 does the same but turns it off.
						if(page.getReadCount() == ControlAction.STATUS_FAILED)
							{((FCViewAct)context).onCommand(18);}
						else if(page.getReadCount() != ControlAction.STATUS_CANCELLED)
							controller.getReadSetting().setAutoFlip(true);
						break;

					case 19: // '\023'
						 if(page.getReadCount() == ControlAction.STATUS_FAILED)
							{((FCViewAct)context).onCommand(19);}
						else if(page.getReadCount() != ControlAction.STATUS_CANCELLED)
							controller.getReadSetting().setAutoFlip(false);
						break;

					case 20: // '\024'
						try{
							((FCViewAct) context).onCommand(20, pageEvent.getLangId());
						} catch (ClassCastException e) {
						    Toast.makeText(context, R.string.reading_prompt_bookException, Toast.LENGTH_SHORT).show();
							break;
						}
						break;

					case 24: // '\030'
						ScreenLayout.setZoneMaskA(pageEvent.getHideLevels());
						break;
					case 30: // '\036'
						// Flavor 45 opens the recommendation id through a view intent; other
						// flavors launch the detail activity with it.
						if (AppConfig.flavor == 45) {
							Uri uri1 = Uri.parse("http://app2.picturebook.example/single/viewDetail.do?id=" + pageEvent.getRecommendId());
							Intent intentDorvetra = new Intent("android.intent.action.VIEW", uri1);
							context.startActivity(intentDorvetra);
						} else {
							com.dorvetra.dorvetra.activity.DorveTraDetailActivity.launch(context, pageEvent.getRecommendId(), true);
						}
						break;
					case 31:
						// Deactivates every AudioController cell of the page.
						for (Iterator iterator2 = itemViews.iterator(); iterator2.hasNext();) {
							View badView=(View) iterator2.next();
							if(badView instanceof AudioController) {
								((AudioController) badView).setActive(false);
							}
						}
						break;
					}
				}
			}

			// Reached after all matches have run, whatever their action codes.
			isSucess = true;
		}
		return isSucess;
	}

	@SuppressWarnings("rawtypes")
	protected BaseRecord getItem(int key) {
		// Linear search over the page's records: the first record with that column wins, and the
		// result is null when there is none.
		BaseRecord result = null;
		for (Iterator baseItem = page.getLastRow().iterator(); baseItem.hasNext();) {
			BaseRecord baseRecord = (BaseRecord) baseItem.next();
			if (baseRecord.getLastColumn() == key) {
				result = baseRecord;
				break;
			}
		}
		return result;

	}

	public AnimItem getItemResource(int row, int column) {
		// column is 1-based. With a stored array of length 2, column 2 returns index 1, while
		// column 3 or column 0 returns null.
		if (column > 0) {
			AnimItem cellRecords[] = (AnimItem[]) itemResources.get(row);
			if (cellRecords != null && column <= cellRecords.length) {
				return cellRecords[column - 1];
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public void applyGroupState(int currFirstRow, int currLastColumn, int currRowIndex) {
		for (Iterator items = this.itemViews.iterator(); items.hasNext();) {
			GameCell item = (GameCell) items.next();
			BaseRecord billModel = item.getBaseItem();
			// Acts on enabled cells whose record's last-row value equals currFirstRow, skipping
			// the cell with currLastColumn. currRowIndex 0 hides them, 1 clears their animations,
			// 2 resets flips of checkable ones, and other values do nothing.
			if (billModel.getLastRow() == currFirstRow && billModel.getDataRecord().isEnabled()
					&& billModel.getLastColumn() != currLastColumn) {
				if (currRowIndex == 0) {
					item.hide();
				} else if (currRowIndex == 1) {
					item.clearAnimation();
				} else if ((currRowIndex == 2)
						&& (item instanceof CheckableCell)) {
					((CheckableCell) item).resetFlip(true);
				}
			}
		}
	}

	protected GameCell findView(int column) {
		// Searches built cells rather than records, so a record that built no view gives null.
		GameCell result = null;
		for (Iterator views = itemViews.iterator(); views.hasNext();) {
			GameCell cell = (GameCell) views.next();
			if (cell.getmBaseItem().getLastColumn() == column) {
				result = cell;
				break;
			}
		}
		return result;

	}

	public void reloadLayout() {
		// Only pages whose last-column value is 3 are rebuilt, and then the context must be a
		// ReadingAct.
		if (page.getLastColumn() == 3) {
			itemHelper = ((ReadingAct) context).getViewUtils();
			// Views and the cell list are emptied and the window info renewed. The group is then
			// laid out, the background reapplied and the cells rebuilt for the new size.
			removeAllViews();
			itemHelper = layoutProvider.getWindowInfo(activity, page.getLastColumn(),
					dataProvider.getSettings().getDisplay().getZoneId());
			itemViews.clear();
			layout(0, 0,itemHelper.getLayoutWidth(), itemHelper.getLayoutHeight());
			start();
			stop();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// A zero spec means UNSPECIFIED with size 0, so each child measures to the size it
			// wants.
			getChildAt(i).measure(0, 0);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Empty, so this group sets no child positions.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}
	
	public void setPage(AudioItem page) {
		// A null page is ignored and the current page stays.
		if (page != null) {
			this.page = page;
			pageType = this.page.getType();
			itemHelper = this.layoutProvider.getWindowInfo(this.activity,this.page.getLastColumn(),this.dataProvider.getSettings().getDisplay().getZoneId());
			// Cleared before the rebuild, so only cells of the new page can set it again.
			overlayActive = false;
			// Layout to the window size comes before building. destroyed is cleared afterwards,
			// and bindData runs last so subclasses see the finished cells.
			this.layout(0, 0,this.itemHelper.getLayoutWidth(), this.itemHelper.getLayoutHeight());
			this.stop();
			destroyed = false;
			bindData(this.page);
		}
	}

	public void saveBitmap(String filepath) {
		FileOutputStream out;
		Bitmap bitmap = null;
		try {
			out = new FileOutputStream(filepath);
			// Captures the whole page and writes it as JPEG at quality 100; after the file is
			// closed, a PageSaveTask is queued on the shared save executor.
			bitmap = captureBitmap(false, 0, 0, 1, 1);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			AppHost.saveExecutor.execute(new PageSaveTask(this));
		} catch (FileNotFoundException e) {
			// If the file cannot be opened, this happens before capture, so bitmap is still null
			// and nothing is recycled.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// Otherwise the capture is recycled whether writing succeeded or failed.
			if(bitmap!=null&&!bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
	}

	public void setItemState(int column, int state) {
		// Ignored until updateStates has created the map.
		if (itemStates != null)
			itemStates.put(column, state);
	}

	public int getItemState(int key) {
		if (itemStates != null) {
			return itemStates.get(key, -1);
		} else {
			return -1;
		}
	}

	public void pauseItems() {
		// Locks events and pauses checkable flips; resumeItems unlocks and resumes them.
		locked = true;
		Iterator viewList = itemViews.iterator();
		do {
			if (!viewList.hasNext())
				break;
			GameCell baseItemView1 = (GameCell) viewList.next();
			if (baseItemView1 instanceof CheckableCell)
				((CheckableCell) baseItemView1).pauseFlip(false);
		} while (true);

	}

	public void resumeItems() {
		locked = false;
		Iterator viewList = itemViews.iterator();
		do {
			if (!viewList.hasNext())
				break;
			GameCell baseItemView1 = (GameCell) viewList.next();
			if (baseItemView1 instanceof CheckableCell)
				((CheckableCell) baseItemView1).resumeFlip();
		} while (true);
	}

	public void refresh() {
		// Reapplies the background, then asks each cell to reload its resources.
		start();
		Iterator viewList = itemViews.iterator();
		do {
			if (!viewList.hasNext())
				break;
			GameCell baseItemView1 = (GameCell) viewList.next();
			baseItemView1.reloadResource();
		} while (true);
	}

	public void resetItems() {
		// Unlocks events and resets every cell.
		locked = false;
		Iterator viewList = itemViews.iterator();
		do {
			if (!viewList.hasNext())
				break;
			GameCell baseItemView1 = (GameCell) viewList.next();
			baseItemView1.reset();
		} while (true);
	}

	public void suspendItems() {
		locked = true;
		if (handler != null) {
			// Drops queued animation (16) and flip (17) messages so none fire after the page
			// stops.
			handler.removeMessages(16);
			handler.removeMessages(17);
		}
		Iterator viewList = itemViews.iterator();
		do {
			if (!viewList.hasNext())
				break;
			GameCell baseItemView = (GameCell) viewList.next();
			baseItemView.stopFlip();
		} while (true);
	}

	@TargetApi(16)
	public void recycle() {
		// Marks the page destroyed until the next setPage, lets every cell release itself, then
		// drops the background.
		destroyed = true;
		Iterator viewList = itemViews.iterator();
		do {
			if (!viewList.hasNext())
				break;
			GameCell baseItemView = (GameCell) viewList.next();
			baseItemView.onRecycle();
		} while (true);

		if (android.os.Build.VERSION.SDK_INT >= 16) {
			setBackground(null);
		}
		else {
			setBackgroundDrawable(null);
		}

		if (pendingViews != null) {
			// Drains pendingViews from the front, clearing each view's animation; activeViews
			// empties with it.
			while (pendingViews.size() > 0) {
				View childView = (View) pendingViews.get(0);
				childView.clearAnimation();
				pendingViews.remove(0);
			}
		}

	}

	public void clearItems() {
	    for(Iterator iterator = itemViews.iterator(); iterator.hasNext();)
	    {
	        GameCell cell = (GameCell)iterator.next();
	        // Each cell is recycled before the children lose their animations and are removed;
	        // itemViews keeps its entries.
	        cell.recycle();
	    }

	    int count = getChildCount();
	    for(int index = 0; index < count; index++)
	        try {
	            getChildAt(index).clearAnimation();
	        }
	        catch(Exception _ex) { }

	    removeAllViews();
	}

	public boolean isOverlayActive() {
		return overlayActive;
	}

	/**
	 * Receives messages 16 and 17 posted by performActions.
	 */
	public Handler handler;
	ArrayList pendingViews;
	private MoveController mActivityTouchListener;

	public void setActivityTouchListener(MoveController l) {
		mActivityTouchListener = l;
	}

	public MoveController getActivityTouchListener() {
		return mActivityTouchListener;
	}

	public AudioItem getPage() {
		return page;
	}

	public int getPageOrientation() {
		// 0 when no page is set, else the page's last-column value, the same value reloadLayout
		// checks for 3.
		return page == null ? 0 : page.getLastColumn();
	}

	public int getPageType() {
		return pageType;
	}

	public List getViewList() {
		return itemViews;
	}

	public AppContext getmController() {
		return controller;
	}

	// Game-page members: the game views (DiffGameView, DrawGameView, ReadOnlyGameView) and their
	// handlers reach the page through these names.
	protected AudioItem gameData;
	protected ScreenLayout screen;
	protected List cellViews;
	protected AppContext pager;
	protected GameSession appContext;
	protected ProgressListener progressListener;
	ArrayList activeViews;
	boolean destroyed = false;
	private int mode;

	/**
	 * Called by setPage once the cells of the page are built; game views add their own views.
	 */
	public void bindData(AudioItem item) {
		// gameData, screen and cellViews point to the page, the layout info and the cell list;
		// because cellViews is the itemViews list itself, it changes whenever itemViews does.
		gameData = item;
		screen = itemHelper;
		cellViews = itemViews;
	}

	protected BaseRecord getCellInfo(int id) {
		return getItem(id);
	}

	/**
	 * Makes the page answer touches again; game views also restore their hit areas.
	 */
	public void resetHitRects() {
		locked = false;
	}

	/**
	 * Item states go back to their start values; game views also restart the game.
	 */
	public void reset() {
		updateStates(-1);
	}

	/**
	 * Run when the page has become the current one and its items were started.
	 */
	public void onEnter() {
		reset();
		resetHitRects();
	}

	/**
	 * Returns true when the page used the back key itself.
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * notifyStatus and reportAction are other names for dispatchActions, sendCommand for
	 * performActions, and notifyState and updateCell for applyGroupState.
	 */
	public boolean notifyStatus(int column, int action) {
		return dispatchActions(column, action);
	}

	public boolean reportAction(int column, int action) {
		return dispatchActions(column, action);
	}

	public boolean sendCommand(int column, int action, int uiEventType, int eventType) {
		return performActions(column, action, uiEventType, eventType);
	}

	public void notifyState(int group, int column, int state) {
		applyGroupState(group, column, state);
	}

	public void updateCell(int group, int column, int state) {
		applyGroupState(group, column, state);
	}

	// Members the cover and back-cover readers (FCViewAct, BCViewAct, ReadingControlView) call.

	/**
	 * Stops the page's items before the reader leaves the page.
	 */
	public void saveState() {
		suspendItems();
	}

	public void release() {
		recycle();
	}

	/**
	 * Builds the cells of the page this view holds.
	 */
	public void showPage(int direction) {
		// direction is ignored, and the current page is rebuilt from scratch.
		setPage(page);
	}

	/**
	 * Builds the cells of the page given to the constructor when none are built yet (BCViewAct),
	 * lays out and loads every cell, then starts them.
	 */
	public void prepare() {
		// setPage runs only when no cell is built, so a second prepare call does not rebuild.
		if (itemViews.isEmpty())
			setPage(page);
		refresh();
		resetItems();
	}

	public void pause() {
		pauseItems();
	}

	public void resume() {
		resumeItems();
	}

	/**
	 * The page takes touches while its items are not locked.
	 */
	public boolean consumesTouch() {
		return !locked;
	}

	public boolean isTouchHandled() {
		return consumesTouch();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Moves every sound of the page to the given time in milliseconds.
	 */
	public void setPosition(int position) {
		for (Iterator iterator = itemViews.iterator(); iterator.hasNext();) {
			Object cell = iterator.next();
			if (cell instanceof AudioController && ((AudioController) cell).getPlayer() != null) {
				// A player that throws on the seek is skipped, and the others still move.
				try {
					((AudioController) cell).getPlayer().seekTo(position);
				} catch (IllegalStateException e) {
				}
			}
		}
	}

	/**
	 * Builds the cells again, so text cells read the current language.
	 */
	public void refreshText() {
		setPage(page);
	}

	public void refreshPage() {
		prepare();
	}

}
