/*
 * Draws a BaikeInfo entry straight onto a Canvas as wrapped text with inline bitmaps, with no
 * child views. setItem() goes through bind(), which stores the item and sizes, scales the
 * recommend icon and rebuilds the age and expert-level badges; onLayout() records the view size in
 * bounds. onDraw() then fills up to four rows from the top: an optional recommend icon and the
 * title with its age badge, then the name with the level badge, then the footer text. Each text
 * block is wrapped character by character and cut with an ellipsis at the row limit, with curX,
 * curY and curLine carried from one block to the next.
 */
package com.dorvetra.baike.view;

import java.io.InputStream;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.dorvetra.baike.data.BaikeInfo;
import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;

public class BaikeItemView extends View {
	private int titleColor = 0xFF333333;
	private int subTextColor = 0xFF999999;
	private BaikeInfo item;
	/**
	 * Only right and bottom are ever set, to the view's width and height; left and top stay 0, so
	 * right doubles as the usable width.
	 */
	private RectF bounds;
	private float scale;

	private Paint paint = null;

	private Bitmap ageBadge;//年龄标签
	private Bitmap levelBadge;//专家

	private Bitmap recommendIcon;

	private float titleTextSize;
	private float rowHeight;
	private float subTextSize;
	private float footerHeight;
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		bounds.right = right - left;
		bounds.bottom = bottom - top;
		super.onLayout(changed, left, top, right, bottom);
	}

	public BaikeItemView(Context context) {
		super(context);
		scale = AppManager.getUniformScale(context instanceof Activity ? (Activity)context : null);
		titleTextSize = 35 * scale;
		rowHeight = 49* scale;
		subTextSize = 31* scale;
		footerHeight = 45* scale;

		paint = new Paint();
		bounds = new RectF();
		
		// Decoded once at full size; bind() replaces it with a copy scaled to the title row.
		InputStream is = getResources().openRawResource(R.drawable.baike_list_recomment);
		recommendIcon = BitmapFactory.decodeStream(is);
	}

	/**
	 * Builds the age label: from == to gives "5", from > to gives "5+" and otherwise "3-6". The
	 * label is drawn in white bold on the background bitmap, then rescaled to the requested height
	 * keeping the aspect ratio.
	 */
	private Bitmap makeAgeBadge(int from, int to, int height)
	{
		String ageStr;
		Context context = getContext();
		
		if (from == to) ageStr = String.valueOf(from); 
		else if (from > to) ageStr = "" + from + "+";
		else ageStr = "" + from + "-" + to;
		
		//背景图
		InputStream bgStream = context.getResources().openRawResource(R.drawable.baike_list_age_bg);
		Bitmap bgbmp = BitmapFactory.decodeStream(bgStream);
		int w = bgbmp.getWidth();
		int h = bgbmp.getHeight();

		//创建bitmap
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		//创建bitmap上的画布
		Canvas cv = new Canvas(newb); 
		//把第一张图片画到画布上
		Paint bmpPaint = new Paint();
		bmpPaint.setDither(true);
		bmpPaint.setFilterBitmap(true);
		cv.drawBitmap(bgbmp,new Rect(0,0,bgbmp.getWidth(),bgbmp.getHeight()),new Rect(0,0,w,h),bmpPaint);

		Paint ageTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		ageTextPaint.setTextSize(18);
		ageTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		ageTextPaint.setColor(Color.WHITE);

		float startX = 21;
		
		// Shorter labels start further right so they sit roughly centred on the background; labels
		// longer than four characters keep the default start.
		if (ageStr.length() == 4) startX = 21;
		else if (ageStr.length() == 3) startX = 25;
		else if (ageStr.length() == 2) startX = 29;
		else if (ageStr.length() == 1) startX = 34;
		
		cv.drawText(ageStr, startX, 19, ageTextPaint);
		//保存
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		
		// Width follows the height ratio in integer math, so an 80 x 40 background asked for
		// height 30 becomes 60 x 30. The unscaled copy is recycled because only the scaled one is
		// returned.
		if (height != h)
		{
			int sh = height;
			int sw = w * sh / h;
	        Bitmap sbm = Bitmap.createScaledBitmap(newb, sw, sh, false);
	        newb.recycle();
	        newb = sbm;
		}
		return newb;
	}
	
	
	/**
	 * Grades 1 to 5 each pick their own drawable and any other value picks the unknown one; the
	 * result is scaled proportionally so its height equals maxHeight.
	 */
	public Bitmap getExpertLevelBitmap(int grade, int maxHeight) {
		int bgId;
		
		switch (grade)
		{
		case 1: bgId = R.drawable.baike_expert_level_1; break;
		case 2: bgId = R.drawable.baike_expert_level_2; break;
		case 3: bgId = R.drawable.baike_expert_level_3; break;
		case 4: bgId = R.drawable.baike_expert_level_4; break;
		case 5: bgId = R.drawable.baike_expert_level_5; break;
		default: bgId = R.drawable.baike_expert_level_unkown; break;
		}
		
		//背景图
		InputStream bgStream = getResources().openRawResource(bgId);
		Bitmap newb = BitmapFactory.decodeStream(bgStream);

		if (maxHeight != newb.getHeight())
		{
			float scale = (float)maxHeight / newb.getHeight();
			Bitmap sbm = Bitmap.createScaledBitmap(newb, (int)(newb.getWidth() * scale), (int)(newb.getHeight() * scale), false);
	        newb.recycle();
	        newb = sbm;
		}
		
		
		return newb;
	}
	
	public void setItem(BaikeInfo item)
	{
		// Uses the sizes set in the constructor, so repeated calls leave them unchanged.
		bind(item, titleTextSize, rowHeight, subTextSize, footerHeight);
	}
	/**
	 * Stores the item and row sizes, then prepares every bitmap onDraw needs. item and
	 * item.getInfo() must be non-null because both are dereferenced here.
	 */
	public void bind(BaikeInfo item, float _titleTextSize, float _rowHeight, float _subTextSize, float _footerHeight) {
		this.item = item;
		this.titleTextSize = _titleTextSize;
		this.rowHeight = _rowHeight;
		this.subTextSize = _subTextSize;
		this.footerHeight = _footerHeight;
		
		// Badge height sits a third of the way from the text size to the row height: with scale 1,
		// (49 - 35) / 3 + 35 = 39.67, truncated to 39.
		int tmpH = (int)((_rowHeight - _titleTextSize) / 3 + _titleTextSize);
		int tmpW = recommendIcon.getWidth() * tmpH / recommendIcon.getHeight();
		// Once the icon is scaled, later binds find its height already equal and reuse the same
		// bitmap.
		if (recommendIcon.getHeight() != tmpH)
		{
			Bitmap sbm = Bitmap.createScaledBitmap(recommendIcon, tmpW, tmpH, false);
			recommendIcon.recycle();
			recommendIcon = sbm;
		}
		
		// The previous badges are recycled before replacement so each rebind frees their pixel
		// memory.
		if (ageBadge != null)
			ageBadge.recycle();
		this.ageBadge = makeAgeBadge(item.getOrder(), item.getGrade(), tmpH);

		if (levelBadge != null)
			levelBadge.recycle();
		// With scale 1 the level badge is 31 + (45 - 31) / 3 = 35.67, truncated to 35 pixels tall.
		this.levelBadge = getExpertLevelBitmap(item.getInfo().getLevel(), (int)(_subTextSize + (_footerHeight - _subTextSize) / 3));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn before the first bind or before layout gives a non-zero size.
		if (item == null || bounds.right == 0 || bounds.bottom == 0) return;
		float maxWidth = bounds.right;
		float curX = 0;
		// Row one starts a small scaled inset below the top.
		int curY = (int)(3 * scale);
		int curLine = 1;
		int start, index, len;
		float lineWidth;
		float[] widths;
		float textWidth;
		int recW, recH, bmpW, bmpH;

		recH = recommendIcon.getHeight();
		recW = recommendIcon.getWidth();
		
		bmpH = ageBadge.getHeight();
		bmpW = ageBadge.getWidth();
		
		if (item.isEnabled())
		{
			canvas.drawBitmap(recommendIcon, 0, curY + (rowHeight - recH) / 2, null);
			// The title then starts after the icon plus a scaled gap of 5.
			curX += recW + 5 * scale;
		}

		paint.setColor(titleColor);
		paint.setTextSize(titleTextSize);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
	    FontMetrics metrics = paint.getFontMetrics();
	    // Places the baseline so the text box is centred in the row; ascent is negative, so ascent
	    // -32, descent 8 and row 49 give (49 - 8 + 32) / 2 = 36.5.
	    float offsetY = (rowHeight - metrics.descent - metrics.ascent) / 2;
	    
	    String mainText = item.getAltCode();	
	    
	    if (mainText != null) {
	    	textWidth = paint.measureText(mainText);
	    	// The title is too wide for the first row, so it is wrapped over at most two rows,
	    	// ending with the age badge.
	    	if (curX + textWidth > maxWidth)
	    	{
	    		start = 0;
	    		index = 0;
	    		len = mainText.length();
	    		// Starts from curX so the recommend icon's width counts against the first row.
	    		lineWidth = curX;
	    		widths = new float[len];
	    		paint.getTextWidths(mainText, widths);//取每一个字符的宽度
	    		
	    		while (index < len){
	    			lineWidth += widths[index];//每取一个字符就累计宽度
	    			
	    			if (lineWidth > maxWidth){//若超出可用宽度
	    				
    					if (curLine == 1)
    					{
    			    		canvas.drawText(mainText.substring(start, index), curX, curY + offsetY, paint);//分行打印
    			         	// The character that overflowed begins the new row's width.
    			         	lineWidth = widths[index];
    			         	curX = 0;
    			         	curY += rowHeight;
    			         	// The second row keeps room for the age badge at its end.
    			         	maxWidth = bounds.right - bmpW;
    					    curLine++;
    					    start = index;
    					}
    					else if (curLine == 2)
    					{
    						float _curX;
    						String tmpStr;
    						
    						// The second row is full: the two characters before the overflowing
    						// one are dropped, an ellipsis is added, and the badge goes after it.
    						if (index - 2 > start)
    						{
	    						tmpStr = mainText.substring(start, index - 2) + "…";
	    						// Badge x is the row width minus the overflowing character and the
	    						// two dropped ones, plus the ellipsis width.
	    						_curX = lineWidth - widths[index] - widths[index-1] - widths[index-2] + paint.measureText("…");
    						} else {
    							tmpStr = "…";
	    						_curX = paint.measureText("…");
    						}
			        		canvas.drawText(tmpStr, curX, curY + offsetY, paint);
			        		canvas.drawBitmap(ageBadge, _curX, curY + (rowHeight - recH) / 2, null);
				        	curY += rowHeight;
				        	curX = 0;
				    	    curLine++;
				    	    maxWidth = bounds.right;
				    	    // Resetting index to 0 makes the check after the loop skip, since this
				    	    // row is already drawn.
				    	    index = 0;
    					    break;
    					}
	    			}
	    			index++;
	    		}
	    		// Draws the rest of the title, which fitted on its row, and puts the badge at its
	    		// measured end.
	    		if (index > 0 && lineWidth > 0) {
	        		canvas.drawText(mainText.substring(start, index), curX, curY + offsetY, paint);
	        		canvas.drawBitmap(ageBadge, lineWidth, curY + (rowHeight - bmpH) / 2, null);
		        	curY += rowHeight;
		        	curX = 0;
		    	    curLine++;
		    	    maxWidth = bounds.right;
	    		}
	    	} else if (curX + textWidth + bmpW > maxWidth)
	    	{
	    		// The title fits but the badge does not, so the last character moves to row two
	    		// and the badge follows it there.
	    		canvas.drawText(mainText.substring(0, mainText.length()-1), curX, curY + offsetY, paint);
	        	curY += rowHeight;
	        	maxWidth = bounds.right;
	    		canvas.drawText(mainText.substring(mainText.length()-1, mainText.length()), 0, curY + offsetY, paint);
	    		textWidth = paint.measureText(mainText.substring(mainText.length()-1, mainText.length()));
	    		curX = 0;
	    		canvas.drawBitmap(ageBadge, textWidth, curY + (rowHeight - bmpH) / 2, null);
	        	curY += rowHeight;
	    	    curLine = 3;
	    	    maxWidth = bounds.right;
	    	} else {
	    		canvas.drawText(mainText, curX, curY + offsetY, paint);
	    		curX += textWidth;
	    		canvas.drawBitmap(ageBadge, curX, curY + (rowHeight - bmpH) / 2, null);
	        	curX = 0;
	        	curY += rowHeight;
	    	    // Title and badge share row one, so the name starts on row two.
	    	    curLine = 2;
	    	    maxWidth = bounds.right;
	    	}
	    }

	    //draw the second title
		paint.setColor(subTextColor);
		paint.setTextSize(subTextSize);
		paint.setTypeface(Typeface.SERIF);
  		// Metrics are read again for the smaller size so offsetY centres the name text.
  		metrics = paint.getFontMetrics();
   		paint.setColor(0xFF8FA1C7);
   		offsetY = (rowHeight - metrics.descent - metrics.ascent) / 2;
   		String subTitle = item.getInfo().getName();
	    if (subTitle != null) {
	    	textWidth = paint.measureText(subTitle);
	    	if (textWidth > maxWidth)
	    	{
	    		start = 0;
	    		index = 0;
	    		len = subTitle.length();
	    		lineWidth = 0;
	    		widths = new float[len];
	    		paint.getTextWidths(subTitle, widths);//取每一个字符的宽度
	    		
	    		while (index < len){
	    			lineWidth += widths[index];//每取一个字符就累计宽度
	    			
	    			if (lineWidth > maxWidth){//若超出可用宽度
	    				
			        	// Wraps while curLine is below 4; once on row 4 the overflow is cut with
			        	// an ellipsis, and lineWidth set to 0 makes the draw after the loop skip.
			        	if (curLine < 4)
			        	{
				    		canvas.drawText(subTitle.substring(start, index), curX, curY + offsetY, paint);  //分行打印
				         	lineWidth = widths[index];
				        	curY += rowHeight;
				        	maxWidth = bounds.right;
				        	curX = 0;
					        curLine++;
		    			    start = index;
	    				}
	    				else
	    				{
			        		canvas.drawText(index - 2 > start ? subTitle.substring(start, index - 2) + "…" : "…", curX, curY + offsetY, paint);
				        	curY += rowHeight;
				        	index = len;
				    	    curLine++;
				    	    maxWidth = bounds.right;
				        	curX = 0;
				        	lineWidth = 0;
	    					break;
	    				}
	    			}
	    			index++;
	    		}
	    		//打印唯一一行或者最后一行 
	        	if (index > 0 && lineWidth > 0) {
	        		canvas.drawText(subTitle.substring(start, index), curX, curY + offsetY, paint);  //分行打印
		        	// curX becomes the last row's width so the level badge follows the text.
		        	curX = lineWidth;
	        	}
	    	} else {
	    		canvas.drawText(subTitle, curX, curY + offsetY, paint);
	        	curX += paint.measureText(subTitle);
	    	}
	    	
	    	
	    	bmpW = levelBadge.getWidth();
			bmpH = levelBadge.getHeight();
			
		    // The level badge moves to the next row when it does not fit after the name.
		    if (bmpW + curX > maxWidth)
		    {
		    	curY += rowHeight;
	        	curX = 0;
	    	    curLine++;
	    	    maxWidth = bounds.right;
		    }
		    
		    // Past the fourth row nothing more is drawn, neither the badge nor the footer.
		    if (curLine > 4) {
			    super.onDraw(canvas);
		    	return;
		    }
		    
		    // Centred using footerHeight rather than rowHeight.
		    canvas.drawBitmap(levelBadge, curX, curY + (footerHeight - bmpH) / 2, null);
		    curX += bmpW; 
	    }
	   
	    // The footer's first row may only use the space left after the badge.
	    maxWidth = bounds.right - curX;
	    //draw footer
	    subTitle = item.getDownloadUrl();
	    if (subTitle != null) 
	    {
	    	paint.setColor(subTextColor);
	    	
	    	textWidth = paint.measureText(subTitle);
	    	if (textWidth > maxWidth)
	    	{
	    		start = 0;
	    		index = 0;
	    		len = subTitle.length();
	    		lineWidth = 0;
	    		widths = new float[len];
	    		paint.getTextWidths(subTitle, widths);
	    		
	    		while (index < len){
	    			lineWidth += widths[index];     //叠加每个汉字的宽度
	    			
	    			if (lineWidth > maxWidth){      //若超出可用宽度
				    	// Same four-row limit as the name; index reset to 0 after the ellipsis
				    	// makes the final draw skip.
				    	if (curLine < 4)
				    	{
				    		canvas.drawText(subTitle.substring(start, index), curX, curY + offsetY, paint);
				         	lineWidth = widths[index];
				         	curX = 0;
				         	curY += rowHeight;
				         	maxWidth = bounds.right;
					        curLine++;
	    				    start = index;
				    	} else {
	    					canvas.drawText(index - 2 > start ? subTitle.substring(start, index - 2) + "…" : "…", curX, curY + offsetY, paint);
				        	curY += rowHeight;
				        	curX = 0;
				    	    curLine++;
				    	    maxWidth = bounds.right;
				        	lineWidth = 0;
				        	index = 0;
				        	break;
	    				}
	    			}
	    			index++;
	    		}
	    		//打印唯一一行或者最后一行
	        	if (index > 0 && lineWidth > 0) {
	        		canvas.drawText(subTitle.substring(start, index), curX, curY + offsetY, paint);  //分行打印
	        	}
	    	} else {
	    		canvas.drawText(subTitle, curX, curY + offsetY, paint);
	        	lineWidth = curX + paint.measureText(subTitle);
	    	}
	    }

		super.onDraw(canvas);
	}
}
