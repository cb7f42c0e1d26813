/*
 * Plays a frame sequence in a cell and, for floating records, lets the user drag a copy of it in a
 * separate window. Frame timing posts message 1 to FrameHandler after the current frame's
 * duration. startFlip, pauseFlip and resetFlip move frameState between its values and may dispatch
 * codes 5, 6 and 7 when recording. A drag runs through three methods: moveTo adds the floating
 * window and hides the cell, moveCenterTo moves that window, and placeAt removes it and may
 * relocate the cell. onDraw paints the current bitmap, stretched to the cell when the layout is
 * scaled.
 */
package com.dorvetra.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.lorronia.format.record.ArrayRecord;
import cn.lorronia.format.record.BaseRecord;
import cn.a.a.util.FrameInfo;
import com.dorvetra.player.PageLoader;
import com.dorvetra.ui.game.BaseGameView;
import com.dorvetra.ui.overclass.MoveController;
import com.dorvetra.util.ScreenLayout;

@SuppressLint("ViewConstructor")
public class DraggableItemView extends GameCell implements CheckableCell,
		MoveController {

	PageLoader imageLoader;

	ArrayRecord item3;

	Bitmap currentBitmap = null;

	Bitmap nextBitmap = null;

	/**
	 * The frame that stopFrames jumps to through advanceFrame, taken from the record's second
	 * index.
	 */
	private int targetIndex = 0;

	int currentIndex = 0;

	int frameCount;

	boolean timing = false;

	boolean autoPlay = false;

	/**
	 * Set from outside through setNoMove. While it is true, placeAt dispatches action 4 on
	 * release; a false value is set back to true instead.
	 */
	private boolean noMove = true;

	private boolean floating = false;

	private boolean moving = false;

	private int frameState = -1; // -1 = invalid, 0 = playing, 1 = paused, 2 =
									// stopped
	
	int[] frameDurations;

	float downX;

	float downY;

	private WindowManager windowManager;

	private ImageView floatingImage;

	private WindowManager.LayoutParams windowParams;

	private Rect fullRect;
	
	private Handler frameHandler = new FrameHandler(this);


	public DraggableItemView(Context context, BaseGameView gameView,
			BaseRecord item, ScreenLayout style, PageLoader pageLoader) {
		super(context, gameView, item, style);
		imageLoader = pageLoader;
		item3 = (ArrayRecord) item;
		targetIndex = item3.getIndex2();
		frameCount = item3.getCount();
		// Durations are copied once. Only the first frameCount entries are read, so the record
		// must hold at least that many.
		frameDurations = new int[frameCount];
		FrameInfo[] frames = item3.getEntries();
		for (int i = 0; i < frameCount; i++) {
			frameDurations[i] = frames[i].getDuration();
		}
		autoPlay = item3.getDataRecord().isAutoPlay();
		floating = item3.getDataRecord().isFloating();
		this.setWillNotDraw(false);
		initFloatingWindow();
		// With a scaled layout, onDraw stretches bitmaps into a rect the size of the cell;
		// otherwise they are drawn unscaled at the origin.
		if (style.isScaled()) {
			fullRect = new Rect(0, 0, width, height);
		} else {
			fullRect = null;
		}
	}

	private void initFloatingWindow() {
		if (floating) {
			windowManager = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			floatingImage = new ImageView(context);
			floatingImage.layout(0, 0, width, height);
			floatingImage.setScaleType(ImageView.ScaleType.FIT_XY);
			windowParams = new WindowManager.LayoutParams();
			windowParams.gravity = Gravity.LEFT | Gravity.TOP;
			windowParams.width = width;
			windowParams.height = height;
			// The floating window takes neither focus nor touches, so touches keep reaching the
			// views beneath it while the copy is dragged.
			windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			windowParams.format = PixelFormat.TRANSLUCENT;
			windowParams.windowAnimations = 0;
			// Only floating cells get the drag listener.
			setOnTouchListener(new DragTouchListener(this));
		}
	}

	final void refreshImage() {
		if (moving) {
			floatingImage.setImageBitmap(currentBitmap);
		}
		this.invalidate();
	}

	/**
	 * The timing flag stops a second message from being scheduled; pause and stop clear it and
	 * remove the pending message.
	 */
	private void startFrames() {
		if (!timing) {
			timing = true;
			if (frameHandler != null) {
				frameHandler.sendEmptyMessageDelayed(1,
						frameDurations[currentIndex]);
			}
		}
	}

	private void stopFrames() {
		if (timing) {
			timing = false;
			if (frameHandler != null) {
				frameHandler.removeMessages(1);
			}
			// Unlike pauseFrames, a stop also jumps to the target frame.
			advanceFrame();
		}
	}

	private void pauseFrames() {
		if (timing) {
			timing = false;
			if (frameHandler != null) {
				frameHandler.removeMessages(1);
			}
		}
	}

	/**
	 * Does nothing when the cell already shows the target frame. Otherwise it shows that frame and
	 * preloads frame 0, which startFlip uses when it restarts from the stopped state.
	 */
	private void advanceFrame() {
		if(currentIndex==targetIndex){
			return;
		}
		currentIndex = targetIndex;
		currentBitmap = imageLoader
				.loadBitmap(item3.getEntries()[currentIndex].getImageIndex());
		refreshImage();
		nextBitmap = imageLoader.loadBitmap(item3.getEntries()[0].getImageIndex());
	}

	@Override
	public void resumeFlip() {
		if (frameState == 1) {
			startFrames();
			frameState = 0;
		}
	}

	@Override
	public void startFlip(boolean recording) {
		page.applyGroupState(item.getLastRow(), item.getLastColumn(), 2);
		// From stopped, playback restarts at frame 0 with the preloaded bitmap. PreloadThread then
		// fetches the next frame in the background: index 0 + 1, or 0 again for a one-frame
		// record.
		if (frameState == 2) {
			currentBitmap = nextBitmap;
			nextBitmap = null;
			new PreloadThread(this).start();
			currentIndex = 0;
			refreshImage();
			startFrames();
			if (recording) {
				page.dispatchActions(position, 5);
			}
			frameState = 0;
		} else if (frameState == -1 || frameState == 1) {
			startFrames();
			if (recording) {
				page.dispatchActions(position, 5);
			}
			frameState = 0;
		}
	}

	@Override
	public void toggleFlip() {
		// Any state other than playing, including stopped and invalid, starts playback.
		if (frameState == 0) {
			pauseFlip(true);
		} else {
			startFlip(true);
		}
	}

	@Override
	public void placeAt(int x, int y, boolean link) {
		// Ends a drag. For a relocatable record, the cell is laid out so the touch keeps its
		// offset; for example, a drop at x 300 with downX 20 puts left at 280. The floating window
		// is then removed and the cell is shown again.
		if (moving) {
			if (item3.getDataRecord().isRelocatable()) {
				int newLeft = (int) (x - downX);
				int newTop = (int) (y - downY);
				this.layout(newLeft, newTop, width + newLeft, height + newTop);
			}
			page.setActivityTouchListener(null);
			windowManager.removeView(floatingImage);
			moving = false;
			setVisibility(View.VISIBLE);
		}
		if (noMove) {
			page.dispatchActions(position, 4);
		} else {
			noMove = true;
		}
	}

	@Override
	public void pauseFlip(boolean recording) {
		if (frameState == 0) {
			pauseFrames();
			if (recording) {
				page.dispatchActions(position, 6);
			}
			frameState = 1;
		}
	}

	@Override
	public void resetFlip(boolean recording) {
		if (frameState == 0) {
			stopFrames();
			if (recording) {
				page.dispatchActions(position, 7);
			}
		}
		// The state becomes stopped even when the cell was paused or invalid, but only a playing
		// cell dispatches action 7 and jumps frames.
		frameState = 2;
	}

	@Override
	public void applyLayout() {
		super.applyLayout();
		FrameInfo[] famel = item3.getEntries();
		Bitmap image = imageLoader.loadBitmap(famel[0].getImageIndex());
		currentBitmap = image;
		// A one-frame record uses the same bitmap as its next frame.
		if (famel.length > 1) {
			nextBitmap = imageLoader.loadBitmap(famel[1].getImageIndex());
		} else {
			nextBitmap = image;
		}
		refreshImage();
		if (floating) {
			floatingImage.setImageBitmap(image);
		}
	}

	@Override
	public void moveCenterTo(int x, int y) {
		// The window is placed at the touch point minus the down offset, so the point that was
		// grabbed stays under the finger.
		windowParams.x = (int) (x - downX);
		windowParams.y = (int) (y - downY);
		if (floatingImage != null && moving) {
			windowManager.updateViewLayout(floatingImage, windowParams);
		}
	}

	@Override
	public void moveTo(int x, int y) {
		windowParams.x = (int) (x - downX);
		windowParams.y = (int) (y - downY);
		// The first move starts the drag: the window is added once and the cell stays hidden until
		// placeAt.
		if (!moving) {
			page.setActivityTouchListener(this);
			windowManager.addView(floatingImage, windowParams);
			moving = true;
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void attachListeners() {
		super.attachListeners();
		if (item3.getDataRecord().isAutoStart()) {
			startFlip(true);
		}
	}

	@Override
	public void detachListeners() {
		super.detachListeners();
		// Leaving the page pauses without dispatching and rewinds the frame index to 0.
		pauseFlip(false);
		currentIndex = 0;
	}

	@Override
	public void onRecycle() {
		if (floating) {
			floatingImage.setImageBitmap(null);
		}
		if (currentBitmap != null) {
			// nextBitmap can be the same object as currentBitmap for a one-frame record, so the
			// isRecycled check keeps it from being recycled twice.
			if (!currentBitmap.isRecycled()) {
				currentBitmap.recycle();
			}
			currentBitmap = null;
		}
		if (nextBitmap != null) {
			if (!nextBitmap.isRecycled()) {
				nextBitmap.recycle();
			}
			nextBitmap = null;
		}
		super.onRecycle();

	}

	@Override
	public void recycle() {
		super.recycle();
	}

	@Override
	public boolean getMovingState() {
		return moving;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			if (fullRect != null) {
				canvas.drawBitmap(currentBitmap, null, fullRect, null);
			} else {
				canvas.drawBitmap(currentBitmap, 0, 0, null);
			}
			// Keeps the floating copy showing the same frame as the cell.
			if (floating) {
				floatingImage.setImageBitmap(currentBitmap);
			}
		}
	}

	@Override
	public void setNoMove(boolean noMove) {
		this.noMove = noMove;
	}

}
