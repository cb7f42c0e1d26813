/*
 * Draws a wheel with eight icons circling a central title, turned by a background thread that
 * advances the rotation about every 100 ms while the view is running. setup must run first, since
 * it loads the bitmaps and geometry that onDraw and the touch code use and starts that thread.
 * Touching an icon stops the turning; releasing on the same icon reports its index to the
 * listener, and a tap on the title toggles a pause. The running flag, changed through the
 * synchronized setPaused and setRunning, also starts or stops the background music.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AudioPlayer;

import java.io.IOException;

public class WindmillView extends View implements Runnable {
	
	/**
	 * Current turn in radians, kept in [0, 2π); rotationDegrees holds the same turn in degrees for
	 * the wheel bitmap.
	 */
	private float rotation;
	private float rotationDegrees;
	private float orbitRadius;
	private float iconRadius;
	private float centerX;
	private float centerY;
	private float wheelOffset;
	private float titleHalfWidth;
	private float titleHalfHeight;
	private boolean pressed = false;
	/**
	 * Icon index under the last ACTION_DOWN, or -1 when that touch was not on an icon.
	 */
	private int pressedIndex = -1;
	
	private boolean running;
	private boolean paused;
	
	private Bitmap wheelBitmap;
	private Bitmap titleBitmap;
	private Bitmap titleHighlightBitmap;
	
	private Bitmap[] iconBitmaps;
	private float[] iconAngles;
	
	private Matrix wheelMatrix;
	private Matrix iconMatrix;
	private Paint paint;
	private OptionListener listener;
	private AssetFileDescriptor musicFile;
	private Thread ticker;
	
	public WindmillView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindmillView(Context context) {
        super(context);
    }
    
    public WindmillView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}
    
    /**
     * 根据触摸点计算按下的图标序号，如超出有效范围，返回-1
     */
    private int indexAt(float dx, float dy){
    	int s;
    	// Adding π/8 centres each 45° sector on its icon, e.g. with rotation 0 a touch at 50°
    	// (0.87 rad) becomes 1.27 rad and floor(1.27 / 2π * 8) = 1. Screen y grows downward, so
    	// the angles run clockwise.
    	double angle =  Math.atan2(dy , dx) - rotation + Math.PI / 8d;
		if (angle < -Math.PI * 2) {
			angle += Math.PI * 2 * 2;
		}else if (angle < 0) {
			angle += Math.PI * 2;
		}else if (angle >= Math.PI * 2) {
			angle -= Math.PI * 2;
		}
		s = (int)Math.floor(angle / (Math.PI * 2d) * 8);
		if (s >= 0 && s < iconAngles.length) {
			angle = iconAngles[s] + rotation;
			if (angle > Math.PI * 2) {
				angle -= Math.PI * 2;
			}
			// The sector alone is not enough: the touch must also lie within iconRadius of that
			// icon's centre on the orbit.
			angle = Math.sqrt(Math.pow(dx - orbitRadius * Math.cos(angle), 2) +
					Math.pow(dy - orbitRadius * Math.sin(angle), 2));
			if (angle <= iconRadius) {
				return s;
			}
		}
		return -1;
    }
    
	private void updateMusic() {
		if (running) {
			// The raw resource is opened once and kept until the music stops; it is set to null
			// only after a successful close, so the next start reopens it.
			if (musicFile == null) {
				musicFile = getResources().openRawResourceFd(R.raw.bg);
			}
			AudioPlayer.getInstance().playDescriptor(musicFile
					.getFileDescriptor(), musicFile.getStartOffset(),
					musicFile.getLength(), true);
		}else {
			AudioPlayer.getInstance().stop();
			if (musicFile != null) {
				try {
					musicFile.close();
					musicFile = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
    
    private synchronized boolean isRunning(){
		return running;
    }
	
	public void setup(float size, OptionListener listener) {
		this.listener = listener;
		int[] ids = new int[] { R.drawable.main_btn_ting,
					R.drawable.main_btn_movie, R.drawable.main_btn_draw,
					R.drawable.main_btn_huiben, R.drawable.main_btn_arts,
					R.drawable.main_btn_erge, R.drawable.main_btn_other,
					R.drawable.main_btn_dorvetra};
		Resources resources = getResources();
		this.wheelBitmap = AppManager.decodeResource(resources, R.drawable.main_wm_wheel);
		this.titleBitmap = AppManager.decodeResource(resources,	R.drawable.main_wm_title);
		this.titleHighlightBitmap = AppManager.decodeResource(resources,R.drawable.main_wm_title_hl);
		this.iconBitmaps = new Bitmap[8];
		this.iconAngles = new float[8];
		for (int i = 0; i < 8; i++) {
				iconBitmaps[i] = AppManager.decodeResource(resources, ids[i]);
				iconAngles[i] = (float) (Math.PI * 2 / 8) * i;
		}
		this.rotation = 0;
		// The first icon's width sets the hit radius for all eight, and the orbit is shrunk by it
		// so the icons touch the view edge, e.g. size 600 and a 120-wide icon give orbitRadius
		// 240.
		this.iconRadius = iconBitmaps[0].getWidth()/2f;
		this.centerX = this.centerY = size/2f;
		this.orbitRadius = this.centerX - this.iconRadius;
		this.wheelOffset = (size - this.wheelBitmap.getWidth()) / 2f;
		this.titleHalfWidth = this.titleBitmap.getWidth() / 2f;
		this.titleHalfHeight = this.titleBitmap.getHeight() / 2f;
		this.wheelMatrix = new Matrix();
		this.iconMatrix = new Matrix();
		// Both flags start false, so the new thread idles until setPaused(false) or
		// setRunning(true).
		this.running = this.paused = false;
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Each call to setup replaces the previous thread, which ends when interrupted.
		if (ticker != null) {
			ticker.interrupt();
		}
		ticker = new Thread(this);
		ticker.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the thread only after setup has run and a detach has cleared the previous one.
		if (wheelBitmap != null && ticker == null) {
			ticker = new Thread(this);
			ticker.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (ticker != null) {
			ticker.interrupt();
			ticker = null;
		}
		super.onDetachedFromWindow();
	}
    
	@Override
	protected void onDraw(Canvas canvas){
		wheelMatrix.reset();
		wheelMatrix.setTranslate(wheelOffset, wheelOffset);
		// Only the wheel bitmap is rotated; the icons below are translated to their orbit
		// positions and stay upright.
		wheelMatrix.postRotate(rotationDegrees, centerX, centerY);
		canvas.drawBitmap(wheelBitmap, wheelMatrix, this.paint);
		double angle;
		for (int i=0; i<8; i++) {
			angle = iconAngles[i] + rotation;
			if (angle > Math.PI * 2) {
				angle = angle - Math.PI * 2;
			}
			iconMatrix.setTranslate(centerX + (float)(orbitRadius * Math.cos(angle)) - iconRadius,
					centerY + (float)(orbitRadius * Math.sin(angle)) - iconRadius);
			canvas.drawBitmap(iconBitmaps[i], iconMatrix, null);
		}
		iconMatrix.setTranslate(centerX - titleHalfWidth, centerY-titleHalfHeight);
		canvas.drawBitmap(pressed ? titleHighlightBitmap : titleBitmap, iconMatrix, null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Multi-touch events are not handled and return false.
		if (event.getPointerCount() == 1) {
			final float dx = event.getX() - centerX;
			final float dy = event.getY() - centerY;
		    switch(event.getAction()) {
		    case MotionEvent.ACTION_DOWN: {
					if (Math.abs(dx) <= titleHalfWidth && Math.abs(dy) <= titleHalfHeight) {
						pressed = true;
						invalidate();
						return true;
					}
					pressedIndex = indexAt(dx, dy);
					if (pressedIndex > -1) {
						// Stops the turning so the icon stays under the finger; this does nothing
						// while paused.
						setRunning(false);
						return true;
					}
		            break;
		    }
		    case MotionEvent.ACTION_UP: {
		    		if (Math.abs(dx) <= titleHalfWidth && Math.abs(dy) <= titleHalfHeight) {
						pressed = false;
						setPaused(!paused);
						invalidate();
						return true;
					}
					if (pressed) {
						pressed = false;
						invalidate();
					}
					int s = indexAt(dx, dy);
					if (s > -1) {
						// Releasing on the icon that was pressed reports it and leaves the wheel
						// stopped, while releasing on another icon resumes the turning.
						if (pressedIndex > -1 && pressedIndex == s) {
							if (listener != null) {
								listener.onTitleAction(s);
							}
							return true;
						}
						setRunning(true);
						return true;
					}
					if (pressedIndex > -1) {
						setRunning(true);
						return true;
					}
		            break;
		    }
		    case MotionEvent.ACTION_CANCEL:
		    		pressed = false;
		    		invalidate();
		    		if (pressedIndex > -1) {
		    			setRunning(true);
					}
		            return true;
		    case MotionEvent.ACTION_MOVE:
		            return true;
		    }
		}
		return false;
	}
	
	@Override
	public synchronized void run() {
		// The thread holds the view's monitor while ticking; wait(100) releases it, which is when
		// setPaused and setRunning can get in.
		while(!Thread.currentThread().isInterrupted()){
			if (isRunning()) {
				// 0.0052359877 rad is π/600, the same 0.3° added to rotationDegrees, so both stay
				// in step; 1200 ticks make one turn, about two minutes at 100 ms per tick.
				rotation += 0.0052359877f;
				rotationDegrees += 0.3f;
				if (rotation >= Math.PI * 2) {
					rotation -= Math.PI * 2;
				}
				if (rotationDegrees >= 360) {
					rotationDegrees -= 360;
				}
			    postInvalidate();
			}
			try {
				wait(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
	
	public synchronized void setPaused(boolean paused) {
		this.paused = paused;
		// Pausing forces running off and unpausing forces it on; the music changes only when the
		// state actually flips.
		if (running != !paused) {
			running = !paused;
			updateMusic();
		}
	}
	
	public synchronized void setRunning(boolean running) {
		// While paused, touch-driven start and stop requests are ignored.
		if (paused || (this.running == running))
			return;
		this.running = running;
		updateMusic();
	}
}
