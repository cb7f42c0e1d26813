/*
 * Shows a scrollable strip of sticker images from a shape record; the user presses one, drags a
 * floating copy and releases it onto a matching target. onTouch stores the pressed index from the
 * view's tag and hands this controller to the page. The MoveController callbacks moveTo and
 * moveCenterTo add and move an overlay ImageView through the WindowManager. placeAt then judges
 * hit or miss. Targets are the centres of every sticker sharing the pressed sticker's image id,
 * and each hit consumes one of them.
 */
package com.dorvetra.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import cn.lorronia.format.record.BaseRecord;
import cn.lorronia.format.record.ShapeRecord;
import cn.a.a.io.FrameData;
import cn.a.a.util.CellRect;
import cn.a.a.util.GradientStop;
import cn.a.a.util.Point;

import com.dorvetra.player.PageLoader;
import com.dorvetra.ui.game.BaseGameView;
import com.dorvetra.ui.game.ImageStripView;
import com.dorvetra.ui.overclass.MoveController;
import com.dorvetra.ui.overclass.PasterHorizontalScrollView;
import com.dorvetra.ui.overclass.PasterScrollView;
import com.dorvetra.util.ScreenLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("ViewConstructor")
public class DragReleaseListener extends GameCell implements OnTouchListener, MoveController {
	
	/**
	 * Index of the pressed sticker in pasterItems, or -1 when no drag is under way; finishDrag and
	 * cancelDrag set it back to -1.
	 */
	private int selectedIndex=-1;
	/**
	 * True only while dragView is attached to the window manager, so the overlay is added once and
	 * removed only when present.
	 */
	private boolean dragging=false;
	/**
	 * Index of the sticker whose centre the last hit consumed, or -1; resetDragView passes it to
	 * the page's showImage.
	 */
	private int hitIndex=-1;
	private PageLoader loader;
	
	private ShapeRecord pasterData;
	/**
	 * pasterItems, pasterRects, pasterCenters, pasterViews and pasterSounds are parallel arrays,
	 * all indexed by sticker position.
	 */
	private GradientStop[] pasterItems;
	private CellRect[] pasterRects;
	private Point[] pasterCenters;
	/**
	 * Maps an image id to a list of the centre Points of all stickers with that id; hitPaster
	 * removes a Point on each hit, so each target takes one drop until the groups are rebuilt.
	 */
	private HashMap pasterGroups;
	private Bitmap background=null;
	private ImageView[] pasterViews;
	private FrameData[] pasterSounds;
	private ImageView dragView;
	
	private WindowManager windowManager;
	/**
	 * Window parameters for the overlay: top-left gravity, not touchable and not focusable, so the
	 * floating copy does not take touches from the page.
	 */
	private WindowManager.LayoutParams dragParams;
	
	private LinearLayout containor;
	/**
	 * True when the cell is at least as wide as it is tall; this picks the scroll view type,
	 * container orientation and item margins.
	 */
	private boolean horizontal;
	private View scrollView;
	private MediaPlayer player;
	private FrameData bgSound;
	
	@SuppressLint("UseSparseArrays")
	public DragReleaseListener(Context context, BaseGameView page, BaseRecord record,
							ScreenLayout layout, PageLoader loader){
		super(context,page,record,layout);

		this.loader=loader;
		pasterData=(ShapeRecord)record;
		pasterItems=pasterData.getRules();
		pasterRects=new CellRect[pasterItems.length];
		pasterCenters=new Point[pasterItems.length];
		pasterGroups=new HashMap();
		pasterViews=new ImageView[pasterItems.length];
		pasterSounds=new FrameData[pasterItems.length];
		
		dragView=new ImageView(context);
		dragView.setScaleType(ScaleType.FIT_XY);
		// dragView stays invisible and detached until moveTo adds it to the window.
		dragView.setOnTouchListener(this);
		dragView.setVisibility(View.INVISIBLE);
		windowManager=(WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
		dragParams=new WindowManager.LayoutParams();
		
		// Sound played on a miss; a hit plays the sticker's own sound instead.
		this.bgSound=this.loader.getSound(pasterData.getSpan());
        player=new MediaPlayer();
		
		// initPasters must run first because createScrollView reads the background bitmap that it
		// loads.
		initPasters();
		createScrollView();
	}
	
	private void initPasters(){
		int count=pasterItems.length;
		for(int i=0;i<count;i++){
			// Scaled rectangles keep centres and drag offsets in the same units as the scaled
			// layout.
			if(style.isScaled()){
				pasterRects[i]=style.scaleRect(pasterItems[i].getRect());
			}else{
				pasterRects[i]=pasterItems[i].getRect();
			}
			pasterSounds[i]=loader.getSound(pasterItems[i].getSoundId());
			// Centre uses integer halves, e.g. left 100 and width 51 give x 125.
			pasterCenters[i]=new Point(pasterRects[i].left+pasterRects[i].width/2,
					pasterRects[i].top+pasterRects[i].height/2);
			Bitmap bmp=loader.getBitmap(pasterItems[i].getImageId());
			if(bmp!=null){
				pasterViews[i]=new ImageView(context);
				pasterViews[i].setImageBitmap(bmp);
				// The tag carries the index that onTouch reads back on ACTION_DOWN.
				pasterViews[i].setTag(Integer.valueOf(i));
				pasterViews[i].setOnTouchListener(this);
			}else{
				// A sticker without a bitmap gets no view, and addItemView skips null.
				pasterViews[i]=null;
			}
		}
		background=loader.getBitmap(pasterData.getTop());
		
		dragParams.gravity=Gravity.LEFT | Gravity.TOP; 
        dragParams.width=ViewGroup.LayoutParams.WRAP_CONTENT;   
        dragParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;       
        // FLAG_NOT_TOUCHABLE keeps the overlay from intercepting the move events that drive it.
        dragParams.flags=WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        		| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        		| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        		| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        dragParams.format=PixelFormat.TRANSLUCENT; 
        dragParams.windowAnimations=0;
	}
	
	private void finishDrag(boolean hasEvent){
		// Does nothing when no sticker is selected, so a second release is ignored.
		if(selectedIndex!=-1){
			if(hasEvent){
				playSound(true);
			}
			if(dragging){
				// resetDragView runs before selectedIndex is cleared because it indexes
				// pasterViews with it.
				resetDragView(true);
			}
			// Status 10 reports a successful drop; cancelDrag reports 11.
			page.notifyStatus(position,10);
			selectedIndex=-1;
			hitIndex=-1;
		}
	}
	
	private void cancelDrag(boolean hasEvent){
		if(selectedIndex!=-1){
			if(hasEvent){
				playSound(false);
			}
			if(dragging){
				resetDragView(false);
			}
			page.notifyStatus(position, 11);
			selectedIndex=-1;
			hitIndex=-1;
		}
	}
	
	private void resetDragView(boolean hitInGroup){
		dragView.setVisibility(View.INVISIBLE);
        // Safe to remove here because callers only reach this when dragging is true, which means
        // the view was added.
        windowManager.removeView(dragView);
		dragging=false;
		if(!hitInGroup){
			// On a miss the source sticker reappears in the strip.
			pasterViews[selectedIndex].setVisibility(View.VISIBLE);
		}else{
			// On a hit the sticker leaves the strip and the container is re-laid out. Its
			// visibility is restored so it shows again when attachListeners adds it back.
			removePasterView();
			pasterViews[selectedIndex].setVisibility(View.VISIBLE);
			// Here the page must be an ImageStripView; it is told which target image to reveal.
			if(hitIndex!=-1){
				((ImageStripView)page).showImage(hitIndex);
			}
		}
	}
	
	// 命中条件：落点在选中贴纸的原区域内，或同组某个中心点落在以落点为左上角的区域内
	private boolean hitPaster(int x, int y){
		boolean hit=false;
		if(selectedIndex!=-1){
			// The key is the image id, so any sticker with the same image is a valid target.
			int key=pasterItems[selectedIndex].getImageId();
			ArrayList group=(ArrayList)pasterGroups.get(key);
			CellRect selRect=pasterRects[selectedIndex];
			Point center;
			Iterator it=group.iterator();
			while(it.hasNext()){
				center=(Point)it.next();
				// The first clause depends only on the drop point, so a drop inside the source
				// rect matches the first centre in the group. Example: rect width 50 and height
				// 40, drop at (300,300), centre (320,310) lies within 300..350 and 300..340, which
				// is a hit. The comparisons are strict, so points on an edge miss.
				if((x>selRect.left && x<selRect.left+selRect.width && 
						y>selRect.top && y<selRect.top+selRect.height)
					|| (center.x>x && center.x<x+selRect.width &&
						center.y>y && center.y<y+selRect.height)){
					hit=true;
					// Identity comparison works because the group lists hold the same Point
					// objects as pasterCenters.
					for(int i=0;i<pasterCenters.length;i++){
						if(pasterCenters[i]==center){
							hitIndex=i;
						}
					}
					group.remove(center);
					// Leaving the loop right after remove gives one target per drop and keeps the
					// iterator from being used after the list changed.
					break;
				}
			}
		}
		return hit;
	}
	
	
	private void buildPasterGroups(){
		int key;
		ArrayList group;
		// Cleared first so that every attach starts with full groups, including centres consumed
		// earlier.
		pasterGroups.clear();
		for(int i=0;i<pasterItems.length;i++){
			key=pasterItems[i].getImageId();
			if(pasterGroups.containsKey(key)){
				group=(ArrayList)pasterGroups.get(key);
				group.add(pasterCenters[i]);
			}else{
				group=new ArrayList();
				group.add(pasterCenters[i]);
				pasterGroups.put(key, group);
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void createScrollView(){
		LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		containor=new LinearLayout(context);
		containor.setLayoutParams(layout);
		containor.setGravity(Gravity.CENTER);
		// Example: a 400×100 cell uses the horizontal scroll view with a horizontal container.
		horizontal=width>=height;
		if(horizontal){
			scrollView=new PasterHorizontalScrollView(context, this);
			containor.setOrientation(LinearLayout.HORIZONTAL);
		}else{
			scrollView=new PasterScrollView(context, this);
			containor.setOrientation(LinearLayout.VERTICAL);
		}
		scrollView.setLayoutParams(layout);
		((FrameLayout)scrollView).setForegroundGravity(Gravity.CENTER);
		((ViewGroup)scrollView).addView(containor);
		if(background!=null){
			// setBackground exists from API 16; older versions use setBackgroundDrawable.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				scrollView.setBackground(new BitmapDrawable(getResources(),background));
			}else{
				scrollView.setBackgroundDrawable(new BitmapDrawable(getResources(),background));
			}
		}
	}
	
	private void layoutContainer(){
		containor.measure(width, height);
		int w=containor.getMeasuredWidth();
		int h=containor.getMeasuredHeight();
		// The container is laid out at least as large as the cell. Content 800 wide in a 400-wide
		// cell keeps 800 and can scroll; content 200 wide stretches to 400.
		containor.layout(0, 0, w>width?w:width, h>height?h:height);
	}
	
	private void removePasterView(){
		containor.removeView(pasterViews[selectedIndex]);
		layoutContainer();
	}
	
	public void stopSound(){
		if(player.isPlaying()){
			// IllegalStateException from the player is ignored, so stopping never throws.
			try {
				player.pause();
				player.stop();
			} catch (IllegalStateException e) {
			}
		}
	}
	
	@Override
	public void setNoMove(boolean noMove) {

	}
	
	@Override
	public void placeAt(int x, int y, boolean hasEvent) {
		// The touch listener is dropped first, so the page stops routing touches here once the
		// drop is decided.
		page.setActivityTouchListener(null);
		if(hitPaster(x, y)){
			finishDrag(hasEvent);
		}else{
			cancelDrag(hasEvent);
		}
	}
	
	public void addItemView(View view){
		LinearLayout.LayoutParams paras=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if(horizontal){
			// A horizontal strip gets 5 above and below and 10 at each side; a vertical strip only
			// gets 10 above each item.
			paras.topMargin=5;paras.bottomMargin=5;
			paras.leftMargin=10;paras.rightMargin=10;
		}else{
			paras.topMargin=10;
		}
		if(view!=null){
			containor.addView(view, paras);
		}
	}
	
	public void playSound(boolean isCorrect){
		FrameData sound;
		if(isCorrect){
			// This reads selectedIndex, so it must run before the drag state is cleared, as
			// finishDrag and cancelDrag do.
			sound=this.pasterSounds[selectedIndex];
		}else{
			sound=this.bgSound;
		}
		if(sound!=null){
			try{
				// reset lets the single player load a new sound for every drop; load errors are
				// printed, not thrown.
				player.reset();
				player.setDataSource(
						sound.getFileDescriptor(),sound.getOffset(),sound.getLength());
		        player.prepare();
		        player.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void moveCenterTo(int x, int y) {
		if(selectedIndex!=-1){
			// The offset centres the copy on the finger, e.g. x 300 with width 60 puts the left
			// edge at 270.
			this.dragParams.x=x-pasterRects[selectedIndex].width/2;
			this.dragParams.y=y-pasterRects[selectedIndex].height/2;
			// Before moveTo attaches the overlay, only the parameters change.
			if(this.dragging){
				this.windowManager.updateViewLayout(dragView, dragParams);
			}
		}
	}

	@Override
	public void applyLayout() {
        super.applyLayout();
	}

	@Override
	public void moveTo(int x, int y) {
		if(selectedIndex!=-1){
			// The source sticker is hidden while its copy is dragged.
			pasterViews[selectedIndex].setVisibility(View.INVISIBLE);
			Bitmap bmp=loader.getBitmap(pasterItems[selectedIndex].getImageId());
			if(bmp!=null){
				dragView.setImageBitmap(bmp);
				dragParams.x=x-pasterRects[selectedIndex].width/2;
				dragParams.y=y-pasterRects[selectedIndex].height/2;
		        // The overlay is added only on the first call; later calls change dragParams
		        // without pushing them to the window, which moveCenterTo does.
		        if(!dragging){
		        	windowManager.addView(dragView, dragParams);
			        dragView.setVisibility(View.VISIBLE);
			        dragging=true;
		        }
			}
		}
	}
	
	@Override
	public void attachListeners() {
		// Each attach rebuilds the groups and refills the strip, which detachListeners emptied.
		buildPasterGroups();
		for(int i=0;i<pasterViews.length;i++){
			addItemView(pasterViews[i]);
		}
		layoutContainer();
		super.attachListeners();
	}

	@Override
	public void detachListeners() {
		super.detachListeners();
		containor.removeAllViews();
		stopSound();
	}
	
	@Override
	public void onRecycle() {
		super.onRecycle();
	}

	@Override
	public void recycle() {
		super.recycle();
		// After release the player cannot be used, so playSound must not run after recycle.
		player.release();
	}
	
	public View getItemView(){
		// The container is laid out before the scroll view is placed at the cell's bounds.
		layoutContainer();
		scrollView.layout(left, top, left+width, top+height);
		return scrollView;
	}
	
	@Override
	public boolean getMovingState() {
		return dragging;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean consume=false;
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				consume=true;
				if(horizontal){
					((PasterHorizontalScrollView)scrollView).setDragOutList(false);
				}else{
					((PasterScrollView)scrollView).setDragOutList(false);
				}
				// The tag set in initPasters gives the pressed sticker's index.
				selectedIndex=(Integer)view.getTag();
				page.setActivityTouchListener(this);
				break;
			case MotionEvent.ACTION_UP:
				consume=true;
				// A release on the sticker itself uses raw screen coordinates; hasEvent is false,
				// so no sound plays.
				placeAt((int)event.getRawX(), (int)event.getRawY(), false);
				break;
		}
		return consume;
	}
}
