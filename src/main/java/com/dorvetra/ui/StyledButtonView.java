/*
 * Paints a button-like view entirely in onDraw: a filled or rounded background with optional
 * shadow, partial borders, main text, an icon, a right-side chevron, a right image and a sub text.
 * onLayout sets bounds, inset so the shadow fits, and onDraw places each part against those bounds
 * in a fixed order. The chevron and right image take space from the right edge, tracked in
 * rightMaxX, and the sub text lines up against what is left. onTouchEvent tracks the pressed
 * highlight, passes it to an optional group parent through setPressedState, and calls performClick
 * on a release inside bounds. copyView copies most settings into a new view.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class StyledButtonView extends View {
	public String text = null;
	public int textColor = 0xFFFFFFFF;
	public float textSize = 16;
	public int gravity = Gravity.CENTER;
	public Typeface typeface = Typeface.DEFAULT;
	public String subText = null;
	public int subTextColor = 0xFFFFFFFF;
	public float subTextSize = 16;
	public int backgroundColor = 0x00000000;
	
	/**
	 * Used for the background shadow layer and to inset bounds in onLayout.
	 */
	private int shadowDx = 0;
	private int shadowDy = 0;
	private int shadowRadius = 0;
	private int shadowColor = 0;
	
	/**
	 * highlighted enables the pressed colors; pressed is true from a touch down until up, cancel
	 * or a move outside bounds.
	 */
	private boolean highlighted = false;
	private boolean pressed = false;
	private int highlightColor = 0xFF000000;
	//text color when highlight & pressed, if -2, don't change text color
	private int highlightTextColor = 0xfffffffe;
	
	/**
	 * A cornerRadius of 0 fills a plain rectangle; otherwise cornerStyle 0 rounds every corner, 1
	 * the top only and 2 the bottom only, and any other style draws no fill.
	 */
	public float cornerRadius = 0;
	public int cornerStyle = 0;
	/**
	 * Serves both as the inset from the edges and as the gap between drawn parts.
	 */
	public int padding = 0;
	
	public Bitmap icon = null;
	/**
	 * When set, onDraw draws altIcon in place of icon.
	 */
	public boolean useAltIcon = false;
	public Bitmap altIcon = null;
	public boolean textBesideIcon = false;
	
	public Bitmap rightImage = null;
	/**
	 * Values of zero or less, including the WRAP_CONTENT default, fall back to the right image
	 * bitmap's own size.
	 */
	public int rightImageWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	public int rightImageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	public int iconWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	public int iconHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	public int rightImageGravity = Gravity.CENTER_VERTICAL;
	
	/**
	 * Scratch rectangles reused between draws; rightRect is shared by the corner arcs and the
	 * right image.
	 */
	private Rect srcRect;
	private RectF rightRect;
	
	private boolean showArrow = false;
	private int arrowColor = 0xffffffff;
	/**
	 * arrowOffset is the chevron's horizontal depth and arrowSpread its vertical opening.
	 */
	private float arrowOffset;
	private float arrowSpread;
	private int arrowStroke = 3;
	
	public boolean centered = false;
    /**
     * bounds is the drawable area set in onLayout; destRect is scratch space for the icon.
     */
    private RectF bounds;
    private RectF destRect;
    
    public Paint paint = null;
    
    /**
     * borderStartX 1 draws the left edge and borderTopX 1 the right edge, while nonzero borderEndX
     * draws the top edge and nonzero borderBottomX the bottom edge; for those two, 2 insets the
     * start by padding, 3 the end, and 4 both.
     */
    private boolean borderEnabled = false;
    private int borderColor = 0xff888888;
    private int borderStartX;
    private int borderEndX;
    private int borderTopX;
    private int borderBottomX;
    private int borderWidth = 1;
    
    /**
     * Set only through setPressedState; a value of 1 hides the top border line.
     */
    private int pressedState = 0; //0,normal;1,pressed;2,not pressed
    private boolean inGroup = false;
    private StyledButtonView groupParent = null;
    
    /**
     * Value onTouchEvent returns when the view is not clickable.
     */
    public boolean clickFallback = false;
    
    /**
     * Compares with bounds rather than the view size, so a touch in the shadow margin on the right
     * or bottom counts as outside.
     */
    private boolean isOutside(float x,float y){
    	return x < 0 || y < 0 || x > bounds.right || y > bounds.bottom;
    }
    
	public StyledButtonView(Context context) {
        super(context);
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        bounds = new RectF();
        destRect = new RectF();
    }
	public void hideArrow(){
		this.showArrow = false;
	}
	/**
	 * Also makes the view clickable, since onTouchEvent tracks presses only for clickable views.
	 */
	public void setHighlightColors(int highlightColor,int highlightTextColor){
		this.highlighted = true;
		this.highlightColor = highlightColor;
		this.highlightTextColor = highlightTextColor;
		this.setClickable(true);
	}
	public void showArrow(int color,int offset,int spread,int stroke){
		this.showArrow = true;
		this.arrowColor = color;
		this.arrowOffset = offset;
		this.arrowSpread = spread;
		this.arrowStroke = stroke;
	}
	/**
	 * Enables the border; width stays at its current value, 1 by default.
	 */
	public void setBorder(int color,int startX,int endX,int topX,int bottomX){
		this.borderEnabled = true;
		this.borderColor = color;
		this.borderStartX = startX;
		this.borderEndX = endX;
		this.borderTopX = topX;
		this.borderBottomX = bottomX;
	}
	public void setBorderStyle(int color,int width,int startX,int endX,int topX,int bottomX){
		setBorder(color,startX,endX,topX,bottomX);
		this.borderWidth = width;
	}
	/**
	 * Called by a grouped child; redraws only the top border strip, e.g. padding 10, bounds.right
	 * 200 and borderEndX 4 give the area from 10 to 190, borderWidth high.
	 */
	public void setPressedState(boolean pressed){
		pressedState = pressed ? 1 : 2;
		invalidate(borderEndX == 4 || borderEndX == 2 ? padding : 0,0,
				borderEndX == 4 || borderEndX == 3 ? Math.round(bounds.right) - padding : Math.round(bounds.right),borderWidth);
	}
	public void setGroup(boolean inGroup,StyledButtonView groupParent){
		this.inGroup = inGroup;
		this.groupParent = groupParent;
	}
	public StyledButtonView copy(){
		return copyView();
	}

	public void setArrow(int color,int offset,int spread,int stroke){
		showArrow(color, offset, spread, stroke);
	}

	/**
	 * Bitmaps are shared by reference; typeface, icon and right image sizes, useAltIcon, the group
	 * link, pressedState and the click listener are not copied.
	 */
	public StyledButtonView copyView(){
		StyledButtonView view = new StyledButtonView(getContext());
		view.text = this.text;
		view.textColor = this.textColor;
		view.highlightTextColor = this.highlightTextColor;
		view.textSize = this.textSize;
		view.gravity = this.gravity;
		view.subText = this.subText;
		view.subTextColor = this.subTextColor;
		view.subTextSize = this.subTextSize;
		view.backgroundColor = this.backgroundColor;
		view.highlighted = this.highlighted;
		view.pressed = this.pressed;
		view.highlightColor = this.highlightColor;
		view.cornerRadius = this.cornerRadius;
		view.cornerStyle = this.cornerStyle;
		view.padding = this.padding;
		view.icon = this.icon;
		view.textBesideIcon = this.textBesideIcon;
		view.altIcon = this.altIcon;
		view.rightImage = this.rightImage;
		view.rightImageGravity = this.rightImageGravity;
		view.centered = this.centered;
		view.showArrow = this.showArrow;
		view.arrowColor = this.arrowColor;
		view.arrowOffset = this.arrowOffset;
		view.arrowSpread = this.arrowSpread;
		view.arrowStroke = this.arrowStroke;
		view.paint.setFlags(this.paint.getFlags());
		view.paint.setTextAlign(this.paint.getTextAlign());
		// Copying bounds lets the copy draw at the source's size before its own layout runs.
		view.bounds.left = this.bounds.left;
		view.bounds.top = this.bounds.top;
		view.bounds.right = this.bounds.right;
		view.bounds.bottom = this.bounds.bottom;
		
		view.borderEnabled = this.borderEnabled;
		view.borderColor = this.borderColor;
		view.borderStartX = this.borderStartX;
		view.borderEndX = this.borderEndX;
		view.borderTopX = this.borderTopX;
		view.borderBottomX = this.borderBottomX;
		view.borderWidth = this.borderWidth;
		
		view.shadowColor = this.shadowColor;
		view.shadowDx = this.shadowDx;
		view.shadowDy = this.shadowDy;
		view.shadowRadius = this.shadowRadius;
		
		view.clickFallback = this.clickFallback;
		view.setClickable(this.isClickable());
		
		return view;
	}
	
	/**
	 * Takes effect at the next layout, which insets bounds by radius and offset; the shadow is
	 * applied only to the background fill.
	 */
	public void setShadow(int radius,int dx,int dy,int color){
		shadowRadius = radius;
		shadowDx = dx;
		shadowDy = dy;
		shadowColor = color;
	}
	
	@Override
	public Object clone(){
		return this.copyView();
	}
	
	/**
	 * Leaves the paint set to the text's color, size and typeface.
	 */
	public float getTextWidth(){
    	float textWidth = 0;
    	if(text != null && !"".equals(text)){
    		paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTypeface(typeface);
			textWidth = paint.measureText(text);
    	}
    	return textWidth;
    }
	/**
	 * Sums text, icon and padding, e.g. text 80, icon 40 and padding 10 give 80 + 40 + 30 = 150;
	 * it uses icon's bitmap width even when useAltIcon or iconWidth is set.
	 */
	public float getViewMinWidth(){
		float textWidth = getTextWidth();
		
		float iconWidth = 0;
		if(icon != null){
			iconWidth = icon.getWidth();
		}
		return (int)(textWidth + iconWidth + (padding*2 + (textWidth > 0 && iconWidth > 0 ? padding : 0)));
	}
	@Override
    protected void onDraw(Canvas canvas) {
    	final Bitmap icon = useAltIcon ? altIcon : this.icon;
    	// An explicit size above zero wins; otherwise the bitmap's size is used, or 0 with no
    	// bitmap.
    	int rightImageHeight = 0;
    	if(this.rightImageHeight > 0){
    		rightImageHeight = this.rightImageHeight;
    	}else if(rightImage != null){
    		rightImageHeight = rightImage.getHeight();
    	}
    	int rightImageWidth = 0;
    	if(this.rightImageWidth > 0){
    		rightImageWidth = this.rightImageWidth;
    	}else if(rightImage != null){
    		rightImageWidth = rightImage.getWidth();
    	}
    	
    	// While highlighted and pressed the highlight color fills; a fill color of 0 skips the
    	// fill.
    	boolean shouldDrawBackground = false;
    	if(highlighted && pressed){
    		if(highlightColor != 0){
    			paint.setColor(highlightColor);
    			shouldDrawBackground = true;
    		}
    	}else{
    		if(backgroundColor != 0){
        		paint.setColor(backgroundColor);
        		shouldDrawBackground = true;
        	}
    	}
    	if(shouldDrawBackground){
    		// The shadow layer is set just for the fill and cleared after it, so borders, text and
    		// images draw without shadow.
    		if(shadowRadius > 0)paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        	if(cornerRadius == 0){
        		canvas.drawRect(bounds, paint);
        	}else{
        		if(cornerStyle == 0){
    		    	canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        		}else if(cornerStyle == 1){//top only
            		// Builds a path with arcs at the two top corners and straight edges elsewhere.
            		Path path = new Path();
            		path.moveTo(bounds.left, bounds.top+cornerRadius);
            		if(rightRect == null){
            			rightRect = new RectF();
            		}
            		rightRect.left = bounds.left;
            		rightRect.top = bounds.top;
            		rightRect.right = bounds.left + cornerRadius*2;
            		rightRect.bottom = bounds.top + cornerRadius*2;
            		path.addArc(rightRect, 180, 90);
            		path.lineTo(bounds.right-cornerRadius, bounds.top);
            		rightRect.left = bounds.right - cornerRadius*2;
            		rightRect.top = bounds.top;
            		rightRect.right = bounds.right;
            		rightRect.bottom = bounds.top + cornerRadius*2;
            		path.addArc(rightRect, -90, 90);
            		path.lineTo(bounds.right, bounds.bottom);
            		path.lineTo(bounds.left, bounds.bottom);
            		path.lineTo(bounds.left, bounds.top+cornerRadius);
            		path.close();
            		canvas.drawPath(path, paint);
        		}else if(cornerStyle == 2){//bottom only
            		// Same as the top style, with the arcs at the two bottom corners.
            		Path path = new Path();
            		path.moveTo(bounds.right, bounds.bottom-cornerRadius);
            		if(rightRect == null){
            			rightRect = new RectF();
            		}
            		rightRect.left = bounds.right-cornerRadius*2;
            		rightRect.top = bounds.bottom-cornerRadius*2;
            		rightRect.right = bounds.right;
            		rightRect.bottom = bounds.bottom;
            		path.addArc(rightRect, 0, 90);
            		path.lineTo(bounds.left+cornerRadius, bounds.bottom);
            		rightRect.left = bounds.left;
            		rightRect.top = bounds.bottom-cornerRadius*2;
            		rightRect.right = bounds.left + cornerRadius*2;
            		rightRect.bottom = bounds.bottom;
            		path.addArc(rightRect, 90, 90);
            		path.lineTo(bounds.left, bounds.top);
            		path.lineTo(bounds.right, bounds.top);
            		path.lineTo(bounds.right, bounds.bottom-cornerRadius);
            		path.close();
            		canvas.drawPath(path, paint);
        		}
        	}
        	if(shadowRadius > 0)paint.setShadowLayer(0, 0, 0, 0);
    	}
    	
    	if(this.borderEnabled){
    		paint.setStrokeWidth(borderWidth);
    		paint.setColor(borderColor);
    		paint.setStyle(Paint.Style.STROKE);
    		// Only the all-corners rounded style gets a rounded outline; every other case draws
    		// separate edge lines starting at x 0 rather than bounds.left.
    		if(cornerRadius != 0 && cornerStyle == 0){
    			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    		}else{
    			if(this.borderStartX == 1)
    				canvas.drawLine(0, 0, 0,bounds.bottom, paint);
    			// The top line is skipped while a grouped view is pressed or after
    			// setPressedState(true).
    			if(this.borderEndX != 0 && (!inGroup || !pressed) && pressedState != 1)
    				canvas.drawLine(this.borderEndX == 4 || borderEndX == 2 ? padding : 0, 
    						0, this.borderEndX == 4 || borderEndX == 3 ? bounds.right - padding : bounds.right, 0, paint);
    			if(this.borderTopX == 1)
    				canvas.drawLine(bounds.right-0, 0, bounds.right-0, bounds.bottom, paint);
    			if(this.borderBottomX != 0)
    				canvas.drawLine(this.borderBottomX == 4 || borderBottomX == 2 ? padding : 0, 
    						bounds.bottom-0, this.borderBottomX == 4 || borderBottomX == 3 ? bounds.right - padding : bounds.right, 
    								bounds.bottom-0, paint);
    		}
    		// Restored to FILL because the text, icon and later fills use this same paint.
    		paint.setStyle(Paint.Style.FILL);
    	}
    	
    	// use the bitmap's own size unless both icon dimensions are set explicitly
    	int iconWidth = this.iconWidth;
    	int iconHeight = this.iconHeight;
    	if((iconWidth == ViewGroup.LayoutParams.WRAP_CONTENT || iconHeight == ViewGroup.LayoutParams.WRAP_CONTENT) && icon != null){
    		iconWidth = icon.getWidth();
    		iconHeight = icon.getHeight();
    	}
    	
    	// -1 means no text was drawn; icon placement checks for this.
    	float textLeft = -1;
    	float textTop = -1;
    	Paint.FontMetrics fm = null;
    	//draw text
    	if(text != null && !"".equals(text)){
    		if(highlighted && pressed && this.highlightTextColor != 0xfffffffe){
    			paint.setColor(this.highlightTextColor);
    		}else{
        		paint.setColor(textColor);
    		}
			paint.setTextSize(textSize);
			paint.setTypeface(typeface);
			
			fm = paint.getFontMetrics();
    		float textWidth = paint.measureText(text);
			
    		// Left gravity starts after the icon unless centered; right gravity leaves room for
    		// the right image and chevron; otherwise text is centered, shifted when beside an
    		// icon, e.g. width 200, text 60, icon 40, padding 10 give (200 - 60 + 50) / 2 = 95.
    		if((gravity & Gravity.LEFT) == Gravity.LEFT){
    			textLeft = centered ? padding : (icon != null ? padding*2 + iconWidth : padding);
    		}else if((gravity & Gravity.RIGHT) == Gravity.RIGHT){
    			textLeft = bounds.right - textWidth - padding;
    			if(!centered){
    				if(this.rightImage != null){
        				textLeft -= padding + rightImageWidth;
        			}
        			if(showArrow){
        				textLeft -= padding + arrowOffset;
        			}
    			}
    		}else{
    			if(centered || icon == null || !textBesideIcon)
    				textLeft = (bounds.right - textWidth)/2;
    			else {
    				textLeft = (bounds.right - textWidth + iconWidth + padding)/2;
    			}
    		}
    		
    		// textTop is a baseline, so the negative ascent is subtracted; centering uses (bottom
    		// - descent - ascent) / 2, e.g. bottom 100, ascent -30, descent 8 give 61.
    		if((gravity & Gravity.TOP)==Gravity.TOP){
    			textTop = centered && icon != null ? padding*2 + iconHeight - fm.ascent : padding - fm.ascent;
    		}else if((gravity & Gravity.BOTTOM) == Gravity.BOTTOM){
    			textTop = bounds.bottom - padding - fm.descent;
    		}else{
				float textHeight = fm.descent-fm.ascent;
    			// With a centered icon above the text, the text is centered in the space below the
    			// icon.
    			if(centered && icon != null && textBesideIcon){
    				textTop = padding + iconHeight + (bounds.bottom - textHeight - padding - iconHeight)/2 - fm.ascent;
    			}else
    				textTop = (bounds.bottom - fm.descent-fm.ascent)/2;
    		}
			canvas.drawText(text, textLeft, textTop, paint);
			
			if(typeface != Typeface.DEFAULT){
        		paint.setTypeface(Typeface.DEFAULT);
        	}
    	}
    	
    	if(icon != null){
    		float iconLeft;
    		float iconTop;
    		
        	if(this.textBesideIcon){
        		if(centered){
        			// A centered icon beside text sits above it, worked back from the text
        			// baseline; otherwise it sits padding to the left of the text, or in the
        			// middle when there is no text.
        			iconTop = textTop > -1 ? textTop - (padding + iconHeight - fm.ascent) : (bounds.bottom - iconHeight)/2;
        			iconLeft = (bounds.right - iconWidth)/2;
        		}else{
        			iconLeft = textLeft > -1 ? textLeft - (padding + iconWidth) : (bounds.right - iconWidth)/2;
        			iconTop = (bounds.bottom - iconHeight)/2;
        		}
        	}else{
        		if(centered){
        			iconLeft = (bounds.right - iconWidth)/2;
        			iconTop = padding;
        		}else{
        			iconLeft = padding;
        			iconTop = (bounds.bottom - iconHeight)/2;
        		}
        	}
			// A recycled bitmap is skipped, since drawing one throws.
			if(!icon.isRecycled()){
				destRect.left = iconLeft;
				destRect.top = iconTop;
				destRect.right = iconLeft + iconWidth;
				destRect.bottom = iconTop + iconHeight;
				canvas.drawBitmap(icon, null, destRect, paint);
			}
    	}
    	
    	// rightMaxX marks the left edge of content on the right; the chevron and right image each
    	// move it left, and the sub text ends padding before it.
    	float rightMaxX = bounds.right;
		if(showArrow){
			paint.setStrokeWidth(arrowStroke);
			paint.setColor(arrowColor);
			paint.setStrokeCap(Paint.Cap.SQUARE);
			rightMaxX = bounds.right - padding - arrowOffset;
			// Two lines meet at the tip (bounds.right - padding, middle), e.g. bottom 100 and
			// spread 20 run from y 40 and y 60 to y 50.
			canvas.drawLine(rightMaxX, 
					(bounds.bottom - arrowSpread)/2, bounds.right - padding, bounds.bottom/2,
					paint);
			canvas.drawLine(rightMaxX, 
					(bounds.bottom + arrowSpread)/2, bounds.right - padding, bounds.bottom/2,
					paint);
		}
		// Draws the whole bitmap scaled into its rectangle, e.g. right 300, padding 10, no
		// chevron, width 24 give left 266, right 290, and rightMaxX becomes 266.
		if(rightImage != null){
			if(srcRect == null){
				srcRect = new Rect();
			}
			srcRect.left = 0;
			srcRect.top = 0;
			srcRect.right = rightImage.getWidth();
			srcRect.bottom = rightImage.getHeight();
			if(rightRect == null){
				rightRect = new RectF();
			}
			rightRect.right = rightMaxX - padding;
			rightMaxX -= padding + rightImageWidth;
			rightRect.left = rightMaxX;
			if((rightImageGravity & Gravity.TOP)==Gravity.TOP){
				rightRect.top = 0;
    		}else if((rightImageGravity & Gravity.BOTTOM) == Gravity.BOTTOM){
    			rightRect.top = bounds.bottom - rightImageHeight;
    		}else{
    			rightRect.top = (bounds.bottom - rightImageHeight)/2;
    		}
    		rightRect.bottom = rightRect.top + rightImageHeight;
			canvas.drawBitmap(rightImage, srcRect, rightRect, null);
		}
		
		// Centered sub text sits at the bottom center; otherwise it ends padding before rightMaxX
		// and is centered vertically.
		if(!(subText == null || "".equals(subText))){
			paint.setColor(subTextColor);
			paint.setTextSize(subTextSize);
			fm = paint.getFontMetrics();
			
			if(centered){
				textLeft = (bounds.right - paint.measureText(subText))/2;
    			textTop = bounds.bottom - fm.descent - padding;
			}else{
				textLeft = rightMaxX - (paint.measureText(subText) + padding);
				textTop = (bounds.bottom - fm.descent-fm.ascent)/2;
			}
			
    		canvas.drawText(this.subText, textLeft, textTop, paint);
    	}
    }
	
	/**
	 * With a shadow, bounds shrink on the shadow's side, e.g. width 200, radius 4, dx 2 give left
	 * 0, right 194; without one only right and bottom are set.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if(shadowRadius > 0){
			if(shadowDx > 0){
				bounds.left = 0;
				bounds.right = (right-left) - shadowDx - shadowRadius;
			}else if(shadowDx < 0){
				bounds.left = 0 - shadowDx + shadowRadius;
				bounds.right = (right-left);
			}else{
				bounds.left = shadowRadius;
				bounds.right = (right-left) - shadowRadius;
			}
			if(shadowDy > 0){
				bounds.top = 0;
				bounds.bottom = (bottom-top) - shadowDy - shadowRadius;
			}else if(shadowDy < 0){
				bounds.top = 0 - shadowDy + shadowRadius;
				bounds.bottom = (bottom-top);
			}else{
				bounds.top = shadowRadius;
				bounds.bottom = (bottom-top) - shadowRadius;
			}
		}else{
			bounds.right = right-left;
    		bounds.bottom = bottom-top;
		}
		
		super.onLayout(changed, left, top, right, bottom);
	}
	
	/**
	 * Returns true for clickable views and clickFallback otherwise; moving back inside after
	 * leaving bounds does not restore the pressed state.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		boolean touched = true;
		
		if(isClickable()){
	        switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:{
	            	if(highlighted){
	            		pressed = true;
	            		invalidate();
	            		if(groupParent != null){
	            			groupParent.setPressedState(true);
	            		}
	            	}
	                break;
	            }
	            case MotionEvent.ACTION_MOVE:{
		            if (isOutside(event.getX(), event.getY())) {
		            	if(highlighted){
		            		pressed = false;
		            		invalidate();
		            		if(groupParent != null){
		            			groupParent.setPressedState(false);
		            		}
		            	}
		            }
		            break;
	            }
	            case MotionEvent.ACTION_CANCEL:{
	            	if(highlighted){
	            		pressed = false;
	            		invalidate();
	            		if(groupParent != null){
	            			groupParent.setPressedState(false);
	            		}
	            	}
	                break;
	            }
	            case MotionEvent.ACTION_UP:{
	            	if(highlighted){
	            		pressed = false;
	            		invalidate();
	            		if(groupParent != null){
	            			groupParent.setPressedState(false);
	            		}
	            	}
	            	// performClick fires only when the finger lifts inside bounds.
	            	if (!isOutside(event.getX(), event.getY())){
	            		performClick();
	            	}
	            }
	            default:
	                break;
	        }
		}else{
			touched = clickFallback;
		}
		
        return touched;
    }
	
	/**
	 * Like setHighlightColors, but keeps the current highlight text color.
	 */
	public void setHilighted(int highlightColor){
		highlighted = true;
		this.highlightColor = highlightColor;
		this.setClickable(true);
	}
	
	/**
	 * Clearing the listener makes the view unclickable, so touches then return clickFallback.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		if(l == null){
			this.setClickable(false);
		}else{
			this.setClickable(true);
		}
	}
}
