/*
 * Spot-the-difference game page. bindData reads the difference areas from a cell list, and
 * placeCells swaps the two image cells of the PairGameData for DiffImageViews before adding the
 * progress column, success animation, title and buttons. A touch down on either image inside a
 * still-unfound rectangle marks it on both images, updates a progress icon and drops it from
 * remainingRects. Once every pair is found, the page's audio item is marked, progress 7 is
 * reported, and DelayHandler turns the page three seconds after the success animation starts.
 */
package com.dorvetra.ui.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BCViewAct;
import com.dorvetra.park.activity.ReadingAct;
import com.dorvetra.ui.item.GameCell;
import com.dorvetra.ui.reader.BookPager;
import com.dorvetra.ui.overclass.DiffImageView;
import com.dorvetra.util.ScreenLayout;
import com.dorvetra.util.AppHost;
import com.dorvetra.player.AppContext;
import cn.lorronia.format.record.CellInfo;
import cn.lorronia.format.record.CellListInfo;
import cn.zalratec.page.AudioItem;
import cn.zalratec.page.PairGameData;
import cn.a.a.util.CellRect;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 找不同游戏视图
 */
@SuppressLint("ViewConstructor")
public class DiffGameView extends BaseGameView implements View.OnClickListener,View.OnTouchListener {
	
	/**
	 * 找不同游戏视图构造函数
	 * @param context 主Activity
	 * @param pager 应用界面
	 * @param appContext 应用上下文
	 */
	public DiffGameView(Activity context,AppHost pager,AppContext appContext) {
		// Field initialisers, including viewWidth and viewHeight, have already run here, so
		// buildContainer can centre the progress column.
		super(context,pager,appContext);
		hitRects = new ArrayList<>();
		remainingRects = new ArrayList<>();
		leftDiffView = new DiffImageView(this.context);
		leftDiffView.setScaleType(ImageView.ScaleType.FIT_XY);
		leftDiffView.setOnTouchListener(this);
		rightDiffView = new DiffImageView(this.context);
		rightDiffView.setScaleType(ImageView.ScaleType.FIT_XY);
		rightDiffView.setOnTouchListener(this);
		resultIcons = new ImageView[7];
		buildContainer();
	}
	
	/**
	 * Identity scan over direct children; returns -1 when the view is not a child.
	 */
	private int findChildIndex(View view) {
		int i = 0;
		for (; i < getChildCount(); ++i) {
			if (getChildAt(i) == view) return i;
		}
		return -1;
	}
	
	private void buildContainer() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams containerlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cellContainer = new LinearLayout(context);
		cellContainer.setOrientation(LinearLayout.VERTICAL);
		cellContainer.setLayoutParams(containerlp);
		// Seven slots are a fixed ceiling. placeCells shows the first totalPairs of them, and
		// onPairFound and reset check indexes against the array length.
		for (int i=0; i<7; ++i) {
			resultIcons[i] = new ImageView(context);
			resultIcons[i].setLayoutParams(layoutParams);
			cellContainer.addView(resultIcons[i]);
		}
		layoutContainer();
	}
	
	private void layoutContainer() {
		// Read as MeasureSpecs, 100 is UNSPECIFIED mode, so the column takes its content size. It
		// is then placed at x 0 and centred vertically: viewHeight 800 and measured height 300
		// give top 250 and bottom 550.
		cellContainer.measure(100, 100);
		cellContainer.layout(0,(viewHeight-cellContainer.getMeasuredHeight())/2,cellContainer.getMeasuredWidth(),(viewHeight+cellContainer.getMeasuredHeight())/2);
	}
	
	private void placeCells() {
		loadCellData();
		GameCell left = (GameCell) findViewById(((PairGameData)gameData).getLeftId());
		GameCell right = (GameCell) findViewById(((PairGameData)gameData).getRightId());
		// Indexes are taken before removal, and each remove is followed by an add at the same
		// index. That keeps the other stored index valid and gives each image view the drawing
		// slot of the cell it replaces; -1 means append.
		leftIndex = findChildIndex(left);
		rightIndex = findChildIndex(right);
		Bitmap map1 = appContext.loadBitmap(leftImageId);
		leftDiffView.setImageBitmap(map1);
		Bitmap map2 = appContext.loadBitmap(rightImageId);
		rightDiffView.setImageBitmap(map2);
		leftDiffView.layout(leftCell.x, leftCell.y, leftCell.x + leftCell.width, leftCell.y + leftCell.height);
		rightDiffView.layout(rightCell.x, rightCell.y, rightCell.x + rightCell.width, rightCell.y + rightCell.height);
		removeView(left);
		if (leftIndex != -1) this.addView(leftDiffView, leftIndex);
		else this.addView(leftDiffView);
		removeView(right);
		if (rightIndex != -1) this.addView(rightDiffView, rightIndex);
		else this.addView(rightDiffView);
		cellViews.remove(left);
		cellViews.remove(right);
		// With totalPairs 3, slots 0 to 2 show the not-found image and 3 to 6 turn invisible.
		for (int i=0;i<7;++i) {
			if (i < totalPairs) {
				resultIcons[i].setImageResource(R.drawable.diffgame_img_result_notfound);
				resultIcons[i].setVisibility(View.VISIBLE);
			} else {
				resultIcons[i].setVisibility(View.INVISIBLE);
			}
		}
		layoutContainer();
		addView(cellContainer);
		// Created once and re-added on each placeCells. measure(0, 0) gives the drawable's natural
		// size, which is centred on screen. getDrawable is cast to AnimationDrawable, so
		// game_success has to be an animation drawable.
		if (successIcon == null) {
			successIcon = new ImageView(context);
			successIcon.setVisibility(View.INVISIBLE);
			successIcon.setImageResource(R.drawable.game_success);
			successIcon.measure(0,0);
			successIcon.layout((viewWidth-successIcon.getMeasuredWidth())/2, (viewHeight-successIcon.getMeasuredHeight())/2,
					(viewWidth+successIcon.getMeasuredWidth())/2, (viewHeight+successIcon.getMeasuredHeight())/2);
			successAnim = (AnimationDrawable) successIcon.getDrawable();
		}
		addView(successIcon);
		if (titleView == null) {
			titleView = new TextView(context);
			titleView.setTextSize(14);
			titleView.setGravity(Gravity.CENTER);
			titleView.setBackgroundResource(R.drawable.pingame_title_bg);
		}
		addView(titleView);
		titleView.setText(((PairGameData)gameData).getTitle());
		titleView.measure(10,20);
		// Centred along the top edge: viewWidth 1280 and measured width 400 give left 440 and
		// right 840.
		titleView.layout((viewWidth - titleView.getMeasuredWidth())/2,0,viewWidth - (viewWidth - titleView.getMeasuredWidth())/2,titleView.getMeasuredHeight());
		if (backButton == null) {
			backButton = new ImageView(context);
			backButton.setBackgroundResource(R.drawable.game_back_selector);
			backButton.setOnClickListener(this);
			backButton.layout(10,10,66,66);
		}
		addView(backButton);
		if (refreshButton == null) {
			refreshButton = new ImageView(context);
			refreshButton.setBackgroundResource(R.drawable.game_refresh_selector);
			refreshButton.setOnClickListener(this);
			refreshButton.layout(viewWidth-66,10,viewWidth-10,66);
		}
		addView(refreshButton);
		// Item types 6 and 8 get the game back and refresh images; other types get the previous
		// and next page images. onClick branches on the same two types.
		if (appContext.getSession().getCurrentItem().getType()==6 || appContext.getSession().getCurrentItem().getType()==8) {
			backButton.setBackgroundResource(R.drawable.game_back_selector);
			refreshButton.setBackgroundResource(R.drawable.game_refresh_selector);
		} else {
			backButton.setBackgroundResource(R.drawable.btn_pre_pressed);
			refreshButton.setBackgroundResource(R.drawable.btn_next_pressed);
		}
	}
	
	private void loadCellData() {
		CellInfo leftCellInfo = (CellInfo) getCellInfo(((PairGameData)gameData).getLeftId());
		CellInfo rightCellInfo = (CellInfo) getCellInfo(((PairGameData)gameData).getRightId());
		leftImageId = leftCellInfo.getImageId();
		rightImageId = rightCellInfo.getImageId();
		// bindData must have filled cells before this runs, since cells.length becomes totalPairs.
		if (screen.isScaled()) {
			leftCell = screen.scaleRect(leftCellInfo.getDisplay().getRect());
			rightCell = screen.scaleRect(rightCellInfo.getDisplay().getRect());
		}
		else {
			leftCell = leftCellInfo.getDisplay().getRect();
			rightCell = rightCellInfo.getDisplay().getRect();
		}
		if (cells != null) {
			totalPairs = cells.length;
			for (int i=0; i<totalPairs; ++i) {
				// x 10, y 20, width 30, height 40 becomes RectF (10, 20, 40, 60).
				hitRects.add(new RectF(cells[i].x,cells[i].y,cells[i].x+cells[i].width,cells[i].y+cells[i].height));
			}
		}
	}
	
	private void onPairFound() {
		// Icons fill from the bottom of the column up: with totalPairs 5 the first find marks slot
		// 4 and the second slot 3. Above seven pairs the early finds skip the icon, but foundCount
		// still counts toward success.
		if (totalPairs - foundCount - 1 < resultIcons.length)
			resultIcons[totalPairs - foundCount - 1].setImageResource(R.drawable.diffgame_img_result_founded);
		foundCount++;
		if (foundCount == totalPairs) {
			AudioItem[] audioItems = appContext.getSession().getAudioItems();
			for (int i=0;i<audioItems.length;++i) {
				if (audioItems[i] == gameData) ((BookPager) pager).setGameSelectedMark(i);
			}
			progressListener.onProgress(7);
			showSuccess();
		}
	}
	
	private void showSuccess() {
		successIcon.setVisibility(View.VISIBLE);
		successAnim.start();
		delayHandler.sendMessageDelayed(new Message(), 3000);
	}
	
	/**
	 * 测试点击
	 * @param x 点击x坐标
	 * @param y 点击y坐标
	 * @return 返回RectF被命中的矩形区域
	 */
	public RectF hitCell(float x,float y) {
		// Returns the first unfound rectangle holding the point, or null when none does or the
		// list is empty. RectF.contains includes left and top edges but not right and bottom.
		Iterator iterator = remainingRects.iterator();
		RectF rect;
		do {
			if (!iterator.hasNext()) return null;
			rect = (RectF) iterator.next();
		} 
		while(!rect.contains(x, y));
		return rect;
	} 
	
	/**
	 * 绑定游戏数据
	 * @param item 要绑定的游戏数据
	 */
	@Override public void bindData(AudioItem item) {
		super.bindData(item);
		CellListInfo listInfo = (CellListInfo) getCellInfo(((PairGameData)item).getListId());
		// count sizes cells, so getRects must hold at least count entries. placeCells runs last
		// because loadCellData turns cells into totalPairs and hit rectangles.
		int c = listInfo.getCount();
		
		CellRect[] list = listInfo.getRects();
		cells = new CellRect[c];
		for (int i=0;i<c;++i) {
			if (screen.isScaled())
				cells[i] = screen.scaleRect(list[i]);
			else
				cells[i] = list[i];
		}
		placeCells();
	}
	
	/**
	 * 重置点击区域
	 */
	@Override
	public void resetHitRects() {
		super.resetHitRects();
		// Rebuilt from hitRects with the same RectF objects, so a rect returned by hitCell can be
		// removed here in onTouch.
		remainingRects.clear();
		for (Object object : hitRects) remainingRects.add((RectF)object);
	}
	
	/**
	 * 重置游戏
	 */
	@Override public void reset() {
		super.reset();
		// Needs placeCells to have run, since successIcon and successAnim are created there;
		// remainingRects is left to resetHitRects.
		foundCount = 0;
		successIcon.setVisibility(View.INVISIBLE);
		if (successAnim.isRunning()) successAnim.stop();
		for (int i=0;i<totalPairs && i<resultIcons.length;++i) {
			resultIcons[i].setImageResource(R.drawable.diffgame_img_result_notfound);
		}
		leftDiffView.clearRects();
		rightDiffView.clearRects();
	}
	
	@Override 
	public boolean onBackPressed() {return true;}

	/**
	 * A game page is busy: it turns only when the game is done or left.
	 */
	@Override
	public boolean canFlip() {
		return true;
	}
	
	@Override public void onClick(View view) {
		// For item types 6 and 8, back reports progress 0 to ReadingAct and closes the BCViewAct
		// reader, each only if that instance exists. Other types turn back a page.
		if (view == backButton) {
			if (appContext.getSession().getCurrentItem().getType()==6 || appContext.getSession().getCurrentItem().getType()==8)
			{
				if (ReadingAct.getInstance() != null)
					ReadingAct.getInstance().onProgress(0);
				if (BCViewAct.getInstance() != null)
					BCViewAct.getInstance().closeReader();
			}
			else 
				pager.prevPage();
		}
		else if (view == refreshButton) {
			pager.nextPage();
		}
	}
	
	@Override public boolean onTouch(View view, MotionEvent event) {
		// Only ACTION_DOWN is consumed, with x and y relative to the touched image. A hit is
		// marked and counted before it leaves remainingRects, so it can't score twice; progress 2
		// means a hit, 1 a miss.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();
			RectF rectF = hitCell(x, y);
			if (rectF != null) {
				progressListener.onProgress(2);
				leftDiffView.addRect(rectF);
				rightDiffView.addRect(rectF);
				onPairFound();
				remainingRects.remove(rectF);
			} else {
				progressListener.onProgress(1);
			}
			return true;
		}
		return false;
	}
	
	private DiffImageView leftDiffView;
	private DiffImageView rightDiffView;
	/* 两张图片的id */
	private int leftImageId;
	private int rightImageId;
	/* 两个显示差别的Cell的区域 */
	private CellRect leftCell;
	private CellRect rightCell;
	/* 左右两个图片视图在本视图中的索引 */
	private int leftIndex;
	private int rightIndex;
	/* 这几个参数用于存放游戏状态 */
	/* 总共有多少对不同点 */
	private int totalPairs;
	/* 找到了多少对不同点*/
	private int foundCount;
	/* cell容器视图，游戏进度视图存放在这里 */
	private LinearLayout cellContainer = null;
	/* 游戏进度图片数组 */
	private ImageView[] resultIcons;
	/* 显示游戏成功的成功图标 */
	private ImageView successIcon;
	private AnimationDrawable successAnim;
	/* 容器视图的高度和宽度 */
	private int viewHeight = ScreenLayout.displayHeight;
	private int viewWidth = ScreenLayout.displayWidth;
	/* 不同点所在的区域 */
	private CellRect[] cells = null;
	/* 存放提示区域的列表 */
	private ArrayList hitRects = null;
	/* 存放没有找出来的区域的列表 */
	private ArrayList remainingRects = null;
	/* 用于处理找出所有不同点以后延迟翻页操作 */
	Handler delayHandler = new DelayHandler(this);
	/* 返回页面按钮 */
	private ImageView backButton;
	/* 翻页按钮 */
	private ImageView refreshButton;
	/* 标题栏 */
	private TextView titleView;
}
