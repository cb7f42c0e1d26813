/*
 * Draws lyric lines centered in the view, highlights the line at currentIndex, wraps lines wider
 * than the view, and resizes itself to the text height so the parent LyricView can scroll. For
 * timed lyrics it draws from about half the owner's height downward and scrolls the owner to keep
 * the current line near the middle. For untimed lyrics it first measures the wrapped height, then
 * draws the block centered when it is shorter than the owner. updateProgress, driven by the poll
 * loop, moves the highlight.
 */
package com.dorvetra.ting.lyric;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.widget.TextView;

import com.dorvetra.util.AppManager;

public class LyricTextView extends TextView {
	final LyricView owner;
	public int normalColor;
	public int highlightColor;
	public Typeface normalTypeface;
	public Typeface highlightTypeface;
	public int backgroundColor;
	public float normalTextSize;
	public float highlightTextSize;
	/**
	 * Vertical step in pixels between rows of drawn text, including wrapped rows.
	 */
	public int lineSpacing;
	public int topPadding;
	/**
	 * Index of the highlighted line; -1 before any progress, Integer.MIN_VALUE when no line covers
	 * the position.
	 */
	public int currentIndex;
	private Paint normalPaint;
	private Paint currentPaint;
	/**
	 * Set in onSizeChanged; it is both the wrap limit and, halved, the x center for drawing, and
	 * is 0 until the first layout.
	 */
	private float viewWidth;
	
	public LyricTextView(LyricView owner, Context context) {
		super(context);
		normalColor = Color.WHITE;
		highlightColor = Color.GREEN;
		normalTypeface = Typeface.SERIF;
		highlightTypeface = Typeface.SERIF;
		backgroundColor = 0;
		currentIndex = -1;
		this.owner = owner;
		
		Activity activity = null;
		if(context instanceof Activity) {
			activity = (Activity)context;
		}
		
		// With a width scale of 1.0 text is 43 px high and rows are 85 px apart.
		float widthScale = AppManager.getWidthScale(activity);
		normalTextSize = 43 * widthScale;
		highlightTextSize = 43 * widthScale;
		lineSpacing = (int)(85 * widthScale);
		topPadding = (int)(18 * AppManager.getUniformScale(activity));
		initPaints();
	}
	
	private void initPaints() {
		setFocusable(true);
		normalPaint = new Paint();
		normalPaint.setAntiAlias(true);
		normalPaint.setTextAlign(Align.CENTER);
		currentPaint = new Paint();
		currentPaint.setAntiAlias(true);
		currentPaint.setTextAlign(Align.CENTER);
	}
	
	/**
	 * Redraws only when the index actually changes, so polls within one line cost no redraw.
	 */
	public void updateProgress(long progress) {
		if(owner.lyric != null) {
			int index = owner.lyric.indexAt(progress);
			if(currentIndex != index) {
				currentIndex = index;
				invalidate();
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(backgroundColor);
		// Until a lyric is set only the background is painted.
		if(owner.lines == null || owner.lyric == null) return;
		normalPaint.setColor(normalColor);
		currentPaint.setColor(highlightColor);
		normalPaint.setTextSize(normalTextSize);
		normalPaint.setTypeface(normalTypeface);
		currentPaint.setTextSize(highlightTextSize);
		currentPaint.setTypeface(highlightTypeface);
		int y = 0, vh = owner.getHeight();
		String line; Paint p;
		String[] lines;
		
		if(owner.lyric.hasTail) {
			// Starts below half the owner height so the first line can scroll to the middle;
			// height 1000 and text size 43 give a first baseline at 543.
			y = vh / 2 + (int)(highlightTextSize);
			for(int i = 0; i < owner.lines.size(); i++){
				line = ((LyricLine)owner.lines.get(i)).getText();
				if(line == null) line = "";
				p = i == currentIndex ? currentPaint : normalPaint;
				int len = line.length();
				if(len > 0) {
					// Wraps by summing glyph widths: when the sum passes viewWidth the characters
					// before j form a row and j starts the next. Five glyphs 100 wide with
					// viewWidth 250 give rows of 2, 2 and 1.
					if(p.measureText(line) > viewWidth) {
						float[] widths = new float[len];
						p.getTextWidths(line, widths);
						float sum = 0;
						int last = 0;
						for(int j = 0; j < len; j++) {
							sum += widths[j];
							if(sum > viewWidth) {
								lines = new String[] {
									line.substring(last, j)
								};
								for(int k = 0; k < lines.length; k++){
									canvas.drawText(lines[k], viewWidth / 2, y, p);
									y += lineSpacing;
								}
								sum = widths[j];
								last = j;
							}
						}
						if(last < len) {
							lines = new String[] {
								line.substring(last, len)
							};
							for(int k = 0; k < lines.length; k++){
								canvas.drawText(lines[k], viewWidth / 2, y, p);
								y += lineSpacing;
							}
						}
					} else {
						canvas.drawText(line, viewWidth / 2, y, p);
						y += lineSpacing;
					}
				} else {
					// Empty lines advance by the text size rather than lineSpacing, leaving a
					// smaller gap.
					y += i == currentIndex ? (int)(highlightTextSize) : (int)(normalTextSize);
				}
				if(i == currentIndex && !owner.touching) {
					// Integer math makes lineSpacing * 1 / 2 * 3 equal 126 for spacing 85, so
					// position y, just past the current line, lands 126 px below the owner's
					// middle; skipped while the user is touching.
					owner.scrollTo(0, y - vh / 2 - lineSpacing * 1 / 2 * 3);
				}
			}
			// Matches the view height to the drawn text plus padding, guarded so an unchanged
			// height asks for no new layout.
			if(topPadding + y != getHeight())setHeight(topPadding + y);
		} else {
			// first pass only measures the total height of the wrapped lines
			y = (int)(topPadding + highlightTextSize);
			for(int i = 0; i < owner.lines.size(); i++){
				line = ((LyricLine)owner.lines.get(i)).getText();
				if(line == null) line = "";
				p = i == currentIndex ? currentPaint : normalPaint;
				
				int len = line.length();
				if(len > 0) {
					if(p.measureText(line) > viewWidth) {
						float[] widths = new float[len];
						p.getTextWidths(line, widths);
						float sum = 0;
						int last = 0;
						for(int j = 0; j < len; j++) {
							sum += widths[j];
							if(sum > viewWidth) {
								lines = new String[] {
									line.substring(last, j)
								};
								for(int k = 0; k < lines.length; k++){
									y += lineSpacing;
								}
								sum = widths[j];
								last = j;
							}
						}
						if(last < len) {
							lines = new String[] {
								line.substring(last, len)
							};
							for(int k = 0; k < lines.length; k++){
								y += lineSpacing;
							}
						}
					} else {
						y += lineSpacing;
					}
				} else {
					// Same advance rules as the drawing passes, so the measured total matches what
					// is drawn.
					y += i == currentIndex ? (int)(highlightTextSize) : (int)(normalTextSize);
				}
				
				if(i == currentIndex && !owner.touching) {
					owner.scrollTo(0, y - vh / 2 - lineSpacing * 1 / 2 * 3);
				}
			}
			
			int origin;
			if(topPadding + y < vh){
				//融合父级滚动高度
				setHeight(vh);
				// Centers the block: owner height 1000, padding 18, text size 43 and measured y
				// 600 give 18 + 43 + (1000 - 618) / 2 = 252.
				origin = (int)(topPadding + highlightTextSize + (vh - (topPadding + y)) / 2);
			} else {
				//超出就直接显示
				setHeight(topPadding + y);
				origin = (int)(topPadding + highlightTextSize);
			}
			y = origin;
			// Second pass repeats the wrapping and advance rules from origin, this time drawing.
			for(int i = 0; i < owner.lines.size(); i++){
				line = ((LyricLine)owner.lines.get(i)).getText();
				if(line == null) line = "";
				p = i == currentIndex ? currentPaint : normalPaint;
				
				int len = line.length();
				if(len > 0) {
					if(p.measureText(line) > viewWidth) {
						float[] widths = new float[len];
						p.getTextWidths(line, widths);
						float sum = 0;
						int last = 0;
						for(int j = 0; j < len; j++) {
							sum += widths[j];
							if(sum > viewWidth) {
								lines = new String[] {
									line.substring(last, j)
								};
								for(int k = 0; k < lines.length; k++){
									canvas.drawText(lines[k], viewWidth / 2, y, p);
									y += lineSpacing;
								}
								sum = widths[j];
								last = j;
							}
						}
						if(last < len) {
							lines = new String[] {
								line.substring(last, len)
							};
							for(int k = 0; k < lines.length; k++){
								canvas.drawText(lines[k], viewWidth / 2, y, p);
								y += lineSpacing;
							}
						}
					} else {
						canvas.drawText(line, viewWidth / 2, y, p);
						y += lineSpacing;
					}	
				} else {
					y += i == currentIndex ? (int)(highlightTextSize) : (int)(normalTextSize);
				}
				
				if(i == currentIndex && !owner.touching) {
					owner.scrollTo(0, y - vh / 2 - lineSpacing * 1 / 2 * 3);
				}
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Records the new width used for wrapping and centering on the next draw.
		viewWidth = w;
	}
}
