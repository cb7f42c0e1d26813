/*
 * Runs a picture jigsaw on a grid page. A start panel over the picture lets the player pick a
 * rows-by-columns level and press play; the picture is then cut into pieces that wait shuffled in
 * a gallery under it. buildLayout, run from setPage, creates the overlay, gallery, panel and
 * buttons and draws the first level's grid; touching play calls createPieceGrid. Dragged pieces
 * arrive through onItemChanged, follow onTouchEvent moves, and on release either snap home or
 * return to the gallery. When every cell is filled, checkCompletion clears the board and shows the
 * panel again.
 */
package com.dorvetra.ui.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorronia.format.record.CellInfo;
import cn.zalratec.page.AudioItem;
import cn.zalratec.page.GridPage;
import cn.a.a.util.CellRect;

import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BCViewAct;
import com.dorvetra.park.activity.ReadingAct;
import com.dorvetra.player.AppContext;
import com.dorvetra.ui.item.GameCell;
import com.dorvetra.ui.item.ImageItemView;
import com.dorvetra.ui.overclass.DropListener;
import com.dorvetra.ui.overclass.PasterView;
import com.dorvetra.ui.overclass.PinGallery;
import com.dorvetra.ui.overclass.Point;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.ScreenLayout;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Vector;

/**
 * @brief 拼图
 *
 */
@SuppressLint("ViewConstructor")
public class FlipPageView extends BaseGameView implements OnClickListener,
		OnTouchListener, DropListener {

	// =========================================================================
	// Private member variables
	// =========================================================================

	private int cols;
	/**
	 * Grid size of the current level; setGridSize stores the first value of a levelSizes pair as
	 * rows and the second as cols, and the constructor starts both at 2.
	 */
	private int rows;
	/**
	 * Full picture of the target cell, loaded in buildLayout; its size sets the size of the grid
	 * overlay and of every piece.
	 */
	private Bitmap sourceBitmap;
	private ImageView overlayImage;
	TextView[] levelButtons;
	private TextView titleView;
	private ImageView backButton;
	private ImageView nextButton;
	private ImageView promptButton;

	/**
	 * Every piece in row-major order as splitSourceImage creates it; the shuffle draws from this
	 * list.
	 */
	private ArrayList pieceList = new ArrayList();
	/**
	 * Pieces still waiting in the gallery; stop removes each one placed correctly.
	 */
	ArrayList shuffledPieces = new ArrayList();

	/**
	 * Indexed [column][row], matching the {cols, rows} shape used in createPieceGrid; null before
	 * play and after releasePieces.
	 */
	private com.dorvetra.ui.overclass.PasterView[][] pieceGrid;
	/**
	 * Counts pieces dropped on their home cell; checkCompletion compares it with cols * rows.
	 */
	public int moveCount = 0;
	private Vector randomOrder = new Vector();
	/**
	 * Piece being dragged, set by onItemChanged and cleared when it is released.
	 */
	private com.dorvetra.ui.overclass.PasterView selectedPiece = null;
	private com.dorvetra.ui.overclass.PinGallery gallery;

	/**
	 * One pair per level button, read from the page layout; the label shows the pair as first x
	 * second.
	 */
	int[][] levelSizes;

	private int screenHeight;
	private int screenWidth;

	/**
	 * Rectangle of the target cell, scaled when itemHelper reports scaling; overlay, panel and
	 * piece homes are placed from it, and the gallery sits below it.
	 */
	CellRect bounds;
	LinearLayout controlLayout;
	/**
	 * Cell holding the finished picture; shown as a fading hint and again when the puzzle is
	 * complete.
	 */
	View targetView;

	public BaseAdapter pieceAdapter;

	private AlphaAnimation fadeAnimation;

	/**
	 * 构造器，初始化成员
	 */
	public FlipPageView(Activity context, AppHost controller,
			AppContext pageDataProvider) {
		super(context, controller, pageDataProvider);
		this.cols = 2;
		this.rows = 2;
		this.screenHeight = com.dorvetra.util.ScreenLayout.displayHeight;
		this.screenWidth = com.dorvetra.util.ScreenLayout.displayWidth;
		pieceAdapter = new PieceAdapter(this);

		// The hint fades from half to full transparency over 3000 ms, after which FadeEndListener
		// hides the target view.
		this.fadeAnimation = new AlphaAnimation( 0.5f,  0f);
	    fadeAnimation.setDuration(3000);
	    fadeAnimation.setAnimationListener(new FadeEndListener(this));

	}

	/**
	 * 提供一个随机数字序列，用于打乱拼块
	 * 
	 * @param length
	 *            用于瓦片排序的最大值
	 */
	private void generateRandomOrder(int length) {
		if (!this.randomOrder.isEmpty()) {
			this.randomOrder.clear();
		}

		// 设置拼图中每个位置的随机瓦片
		for (int i = 0; i < length; i++) {
			int tempRandomInt;
			// 从可获得的数字中获取随机数，避免重复
			do {
				// Rejection sampling: Math.random() * length floors to 0..length-1 and values
				// already drawn are drawn again, so the result holds each index exactly once, for
				// example [2, 0, 3, 1] for length 4.
				tempRandomInt = (int) (Math.random() * length);
			} while (this.randomOrder.contains(tempRandomInt));
			// 将随机数加到序列中
			this.randomOrder.add(tempRandomInt);
		}
	}

	private void buildLayout() {

		// The page's getRowCount value serves as the view id of the target cell here and in
		// onTouch; that cell is dimmed to 180/255 opacity (about 0.71) until play is pressed.
		int overlayImageId = ((GridPage) page).getRowCount();

		View imageHolder = findViewById(((GridPage) page).getRowCount());
		targetView = imageHolder;
		
		CellInfo mycell = (CellInfo) ((GameCell) imageHolder)
				.getmBaseItem();
		// The target cell's getCount value is the bitmap key of the full picture that gets cut
		// into pieces.
		sourceBitmap = dataProvider.getBitmap(mycell.getCount());

		((GameCell) findViewById(overlayImageId)).setAlpha(180 / 255f);
		
		final CellRect originalRect;
		// Geometry comes from the cell's format rect, scaled when the layout is scaled, so every
		// later view uses screen coordinates.
		if (itemHelper.isScaled()) {
			originalRect = itemHelper.scaleRect(getItem(overlayImageId)
					.getFormat().getRect());
		} else {
			originalRect = getItem(overlayImageId).getFormat().getRect();
		}
		bounds = originalRect;
		
		this.overlayImage = new ImageView(activity);
		this.overlayImage.layout(originalRect.left, originalRect.top,
				originalRect.left + originalRect.width, originalRect.top
						+ originalRect.height);
		addView(this.overlayImage);

		// The gallery fills the strip from 5 px below bounds to the screen bottom and reports
		// pieces dragged out of it to onItemChanged.
		gallery = new PinGallery(activity);
		gallery.setSpacing(20);
		layoutGallery();
		addView(gallery);
		gallery.setDragOutListener(this);

		 controlLayout = new LinearLayout(activity);
		 controlLayout.setOrientation(LinearLayout.VERTICAL);
		 controlLayout.setGravity(Gravity.CENTER);

		controlLayout.layout(originalRect.left, originalRect.top,
				originalRect.left + originalRect.width, originalRect.top
						+ originalRect.height);
		addView(controlLayout);

		LinearLayout.LayoutParams bp0 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		ImageView playController = new ImageView(activity);
		// Id 1 is how onTouch recognises the play button.
		playController.setId(1);
		playController.setImageResource(R.drawable.fc_control_audio_play);
		playController.setOnTouchListener(this);
		playController.setLayoutParams(bp0);
		controlLayout.addView(playController);

		LinearLayout levelButtonLayout = new LinearLayout(activity);
		levelButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		

		 levelSizes = ((GridPage) page).getLayout();
		levelButtons = new TextView[levelSizes.length];

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.rightMargin = 10;

		LevelClickListener levelClickListener = new LevelClickListener(this);
		if (levelSizes != null && levelSizes.length > 0) {
			for (int i = 0; i < levelSizes.length; i++) {
				levelButtons[i] = new TextView(activity);
				levelButtons[i]
						.setBackgroundResource(R.drawable.pingame_tv_level_selector);
				levelButtons[i].setTextSize(20.0f);
				levelButtons[i].setTextColor(0xffffffff);
				// Example: a pair {3, 4} gives the label 3x4, and clicking it sets rows 3 and cols
				// 4.
				levelButtons[i].setText(levelSizes[i][0] + "x"
						+ levelSizes[i][1]);
				// The tag is the level index; LevelClickListener reads it back to pick the pair.
				levelButtons[i].setTag(Integer.valueOf(i));
				levelButtons[i].setGravity(Gravity.CENTER);
				levelButtons[i].setOnClickListener(levelClickListener);
				levelButtonLayout.addView(levelButtons[i], layoutParam);
			}
		}
		// The first level is selected by default and start draws its grid at once.
		levelButtons[0].setSelected(true);
		setGridSize(levelSizes[0][0], levelSizes[0][1]);
		start();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(originalRect.width,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 3;
		
		levelButtonLayout.setLayoutParams(params);
		controlLayout.addView(levelButtonLayout);

		// Measure and layout run again after the level row is added, so the children fit within
		// bounds.
		controlLayout.measure(originalRect.width, originalRect.height);

		controlLayout.layout(originalRect.left, originalRect.top,
				originalRect.left + originalRect.width, originalRect.top
						+ originalRect.height);

		if (titleView == null) {
			titleView = new TextView(activity);
			titleView.setTextSize(14f);
			titleView.setGravity(Gravity.CENTER);
			titleView.setBackgroundResource(R.drawable.pingame_title_bg);
		}
		addView(titleView);

		titleView.setText(((GridPage) page).getName());
		titleView.measure(10, 20);

		// Centres the title at the top: with a screen 1280 wide and a title 200 wide it spans x
		// 540 to 740.
		titleView.layout((screenWidth - titleView.getMeasuredWidth()) / 2, 0,
				screenWidth - (screenWidth - titleView.getMeasuredWidth()) / 2,
				titleView.getMeasuredHeight());

		// Back, next and prompt buttons are 56 px squares 10 px from the edges, with the prompt
		// button just below next.
		if (backButton == null) {
			backButton = new ImageView(activity);
			backButton.setOnClickListener(this);
			backButton.layout(10, 10, 66, 66);
		}
		addView(backButton);

		if (nextButton == null) {
			nextButton = new ImageView(activity);
			nextButton.setOnClickListener(this);
			nextButton.layout(screenWidth - 66, 10, screenWidth - 10, 66);
		}
		addView(nextButton);

		if (promptButton == null) {
			promptButton = new ImageView(activity);
			promptButton.setImageResource(R.drawable.pingame_img_prompt_selector);
			promptButton.setOnClickListener(this);
			promptButton.layout(screenWidth - 66, 76, screenWidth - 10, 132);
		}
		// The prompt stays disabled until play is released in onTouch and is disabled again on
		// completion.
		promptButton.setEnabled(false);
		promptButton.setSelected(true);
		addView(promptButton);
		 
		// Book types 6 and 8 get back and refresh images here and, in onClick, back closes the
		// reader instead of turning to the previous page.
		if (dataProvider.getBook().getInfo().getType()==6||dataProvider.getBook().getInfo().getType()==8) {
			backButton.setBackgroundResource(R.drawable.game_back_selector);
			nextButton.setBackgroundResource(R.drawable.game_refresh_selector);
		}else {
			backButton.setBackgroundResource(R.drawable.btn_pre_pressed);
			nextButton.setBackgroundResource(R.drawable.btn_next_pressed);
		}
	}

	private void showTargetView() {
		targetView.setVisibility(View.VISIBLE);
		// The hint shows the full picture, then fades it out through fadeAnimation.
		targetView.startAnimation(fadeAnimation);
	}

	/**
	 * 初始化游戏的各个组件
	 */
	private void createPieceGrid() {
		// The shape {cols, rows} makes the first index the column, matching pieceGrid[x][y] in
		// splitSourceImage.
		int[] iTakeAShapeISeeA = new int[] { cols, rows };
		this.pieceGrid = ((PasterView[][]) Array.newInstance(
				com.dorvetra.ui.overclass.PasterView.class,
				iTakeAShapeISeeA));
		splitSourceImage();
	}

	/**
	 * 将图片分成多个瓦片
	 */
	private void splitSourceImage() {
		// Integer division drops spare pixels at the right and bottom edges; a 600 by 400 picture
		// at 2 rows by 3 columns gives 200 by 200 pieces.
		int pieceWidth = this.sourceBitmap.getWidth() / cols;
		int pieceHeight = this.sourceBitmap.getHeight() / rows;
		int initX = bounds.top;
		int initY = 0;

		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < cols; x++) {
				Bitmap bitPiece = Bitmap.createBitmap(this.sourceBitmap,
						x * pieceWidth, y * pieceHeight, pieceWidth,
						pieceHeight);
				this.pieceGrid[x][y] = new com.dorvetra.ui.overclass.PasterView(
						activity, bitPiece, pieceWidth, pieceHeight);
				this.pieceGrid[x][y]
						.setScaleType(ImageView.ScaleType.FIT_CENTER);
				this.pieceGrid[x][y].setAdjustViewBounds(true);
				// Caps the piece's height 4 px below the gallery strip's height, the strip running
				// from 5 px under bounds to the screen bottom.
				this.pieceGrid[x][y].setMaxHeight(screenHeight - bounds.top - bounds.height - 9);
				this.pieceGrid[x][y].setImageBitmap(bitPiece);
				// Home position: in that example the piece at column 1, row 1 goes to (bounds.left
				// + 200, bounds.top + 200).
				this.pieceGrid[x][y]
						.setImageInitLocation(new Point(x * pieceWidth
								+ bounds.left, initX + y * pieceHeight + initY));
				this.pieceGrid[x][y].setTouchedListener(gallery);
				this.pieceList.add(this.pieceGrid[x][y]);
			}
		}
		loadShuffledPieces(this.pieceList);
		gallery.setAdapter(this.pieceAdapter);
		// Starts the gallery near the middle; with 4 pieces it selects position 1.
		gallery.setSelection(this.shuffledPieces.size() / 2 - 1);
		layoutGallery();
	}

	private void layoutGallery() {
		// Re-run after each change to the gallery's contents, so it keeps filling the strip below
		// bounds.
		gallery.measure(screenWidth, screenHeight);
		gallery.layout(bounds.left, bounds.height + bounds.top + 5,
				bounds.left + bounds.width, screenHeight);
	}

	private void resetBoard() {
		// Empties the move count and both piece lists; the pieces on the board are removed
		// separately by releasePieces.
		moveCount = 0;
		pieceList.clear();
		shuffledPieces.clear();
		pieceAdapter.notifyDataSetChanged();
		layoutGallery();
	}

	private void releasePieces() {
		if (pieceGrid != null) {
			for (int y = 0; y < rows; y++) {
				for (int x = 0; x < cols; x++) {
					if (pieceGrid[x][y] != null) {
						// Each piece is taken off the board; pieceGrid then becomes null, so a
						// second call does nothing.
						pieceGrid[x][y].removePaster();
					}
				}
			}
			pieceGrid = null;
		}
	}

	public void start() {
		// Redraws the grid preview for the current rows and cols; the level buttons call this
		// after each choice.
		Paint linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setDither(true);
		linePaint.setStrokeWidth(2.0f);

		// Each line is drawn twice, in the up colour and 2 px further on in the down colour, with
		// an emboss filter, giving a raised edge.
		EmbossMaskFilter filter = new EmbossMaskFilter(
				new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
		linePaint.setMaskFilter(filter);

		int width = this.sourceBitmap.getWidth();
		int height = this.sourceBitmap.getHeight();
		Bitmap linesBackground = Bitmap.createBitmap(width, height,
				Config.ARGB_8888);
		Canvas minCav = new Canvas(linesBackground);

		for (int i = 0; i <= rows; i++) {
			linePaint.setColor(this.getResources().getColor(
					R.color.game_line_up));
			// With height 400 and 2 rows, lines fall at y 0, 200 and 400 (and 2, 202, 402 in the
			// second colour); the loop includes rows so the outer edge is drawn too.
			minCav.drawLine(0, height / rows * i, width, height / rows * i,
					linePaint);
			linePaint.setColor(this.getResources().getColor(
					R.color.geme_line_down));
			minCav.drawLine(0, height / rows * i + 2, width, height / rows * i
					+ 2, linePaint);
		}
		for (int i = 0; i <= cols; i++) {
			linePaint.setColor(this.getResources().getColor(
					R.color.game_line_up));
			minCav.drawLine(width / cols * i, 0, width / cols * i, height,
					linePaint);
			linePaint.setColor(this.getResources().getColor(
					R.color.geme_line_down));
			minCav.drawLine(width / cols * i + 2, 0, width / cols * i + 2,
					height, linePaint);
		}
		this.overlayImage.setImageBitmap(linesBackground);
		this.overlayImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void setPage(AudioItem page) {
		super.setPage(page);
		// The layout is built only after the page is set, since every id and size comes from it.
		buildLayout();
	}

	// =========================================================================
	// Interface methods
	// =========================================================================
	@Override
	public void onItemChanged(Object selectedImage, int newPos, int centerPos,
			int left, int top) {
		this.selectedPiece = (PasterView) selectedImage;
		// A positive left means the piece was dragged out of the gallery: it is hidden there and
		// pasted on the board at (left, top).
		if (left > 0) {
			selectedPiece.setVisibility(View.INVISIBLE);
			selectedPiece.addPaster(left, top);
			pieceAdapter.notifyDataSetChanged();
			layoutGallery();
		}
	}

	/**
	 * 使用一套随机顺序打乱图片瓦片，以避免重复性
	 * 
	 * @param vpv
	 *            编号的拼图瓦片
	 */
	public void loadShuffledPieces(ArrayList vpv) {
		if (!this.shuffledPieces.isEmpty()) {
			this.shuffledPieces.clear();
		}
		// Example: four pieces with order [2, 0, 3, 1] give the gallery order p2, p0, p3, p1.
		int num_vpv = vpv.size();
		generateRandomOrder(num_vpv);
		for (int i = 0; i < num_vpv; i++) {
			this.shuffledPieces.add((PasterView) vpv.get((Integer) this.randomOrder
					.get(i)));
		}
	}

	/**
	 * 放下选中瓦片
	 * 
	 * @param event
	 *            释放事件
	 * @return 是否处理了该事件
	 */
	public boolean onPieceReleased(MotionEvent event) {
		boolean eventSolved = false;
		if (this.selectedPiece != null) {
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			
			// A release inside the piece's bounds snaps it to its home location, drops it from the
			// gallery via stop and counts it. Any other release plays effect 5, takes the pasted
			// copy off and shows the piece in the gallery again.
			if (selectedPiece.bounds.contains(x, y)) {
				this.selectedPiece.setPasterPosition(this.selectedPiece.initLocation.posX, this.selectedPiece.initLocation.posY);

				stop();
				checkCompletion();

				pageConfig.playEffect(6);
			} else {
				pageConfig.playEffect(5);
				this.selectedPiece.removePaster();
				selectedPiece.setVisibility(View.VISIBLE);
				this.pieceAdapter.notifyDataSetChanged();
				layoutGallery();
			}

			// Cleared in both cases, so move and up events are ignored until the next drag starts.
			this.selectedPiece = null;
			eventSolved = true;
		}
		return eventSolved;
	}

	/**
	 * 将选中瓦片从瓦片数组中移除
	 */
	public void stop() {

		// Drops the piece just placed from the gallery list and lays out the smaller gallery;
		// onPieceReleased calls this before checkCompletion.
		this.shuffledPieces.remove(this.selectedPiece);
		this.pieceAdapter.notifyDataSetChanged();

		layoutGallery();
	}

	/**
	 * 在拼图上随着鼠标的移动拖拽瓦片
	 * 
	 * @param event
	 *            触摸事件
	 * @return 如果选中瓦片不为null，则为true，否则为false。
	 */
	public boolean onPieceDragged(MotionEvent event) {
		boolean eventSolved = false;
		if (this.selectedPiece != null) {
			// Raw screen coordinates are used, so the piece centre follows the finger.
			this.selectedPiece.movePasterCenter((int) event.getRawX(),
					(int) event.getRawY());
			eventSolved = true;
		}
		return eventSolved;
	}

	/**
	 * The first argument is rows; callers pass levelSizes[i][0] first.
	 */
	void setGridSize(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
	}

	public com.dorvetra.ui.overclass.PasterView getmSelectedImage() {
		return selectedPiece;
	}

	@Override
	public void suspendItems() {
		super.suspendItems();
		// Suspending the page also removes every placed piece from the board.
		releasePieces();
	}

	@Override
	public boolean canFlip() {
		return true;
	}

	/**
	 * 检查是否完成
	 */
	public void checkCompletion() {
		moveCount++;
		// The puzzle is done when placements equal cells: a 3x4 level finishes on the 12th correct
		// drop.
		if (moveCount == (int) (cols * rows)) {
			pageConfig.playEffect(7);

			moveCount = 0;
			
			promptButton.setEnabled(false);
			promptButton.setSelected(true);
			
			// The board is cleared and its pieces removed, then the full picture and the start
			// panel return so a level can be played again.
			resetBoard();
			releasePieces();
			
			targetView.setVisibility(View.VISIBLE);
			controlLayout.setVisibility(View.VISIBLE);
			
			AudioItem[] pages = dataProvider.getBook().getPages();
			// Finds this page's index in the book and passes it to the controller, cast to
			// BookPager, through setGameSelectedMark.
			for (int i = 0; i < pages.length; i++) {
				if (pages[i] == page) {
					((com.dorvetra.ui.reader.BookPager)controller).setGameSelectedMark(i);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == promptButton) {
			showTargetView();
		} else if (v == backButton) {
			if (dataProvider.getBook().getInfo().getType()==6||dataProvider.getBook().getInfo().getType()==8) {
				if (ReadingAct.getInstance()!=null) {
					ReadingAct.getInstance().onProgress(0);
				}
				if (BCViewAct.getInstance()!=null) {
					BCViewAct.getInstance().closeReader();
				}
			}else {
				controller.prevPage();
			}
		}else if (v==nextButton) {
			controller.nextPage();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean eventSolved = false;
		// Only the play button (id 1) is handled here: pressing dims it to opacity 100 and
		// releasing restores 255.
		if (v.getId() == 1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// 改变play的透明度
				ScreenLayout.setImageOpacity((ImageView) v, 100);
				break;
			case MotionEvent.ACTION_UP:
				ScreenLayout.setImageOpacity((ImageView) v, 255);
				pageConfig.playEffect(0);

				// Releasing play starts the game: the prompt becomes usable, the panel hides, the
				// target cell is set to full opacity but hidden, and the pieces are cut and
				// shuffled.
				promptButton.setEnabled(true);
				promptButton.setSelected(false);

				controlLayout.setVisibility(View.GONE);

				int overlayImageId = ((GridPage) page).getRowCount();
				((GameCell) findViewById(overlayImageId)).setAlpha(1f);
				findViewById(overlayImageId).setVisibility(View.INVISIBLE);

				createPieceGrid();

				break;
			default:
				// 改变play的透明度
				ScreenLayout.setImageOpacity((ImageView) v, 100);
				break;
			}
			eventSolved = true;
		}
		return eventSolved;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Board touches: up ends a drag and move continues it; every other action returns false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			return onPieceReleased(event);

		case MotionEvent.ACTION_MOVE:
			return onPieceDragged(event);
		}
		return false;
	}
}
