/*
 * Draws an expert's name followed by a level badge bitmap, then the alias on the lines below,
 * wrapping the text by hand to the width recorded in onLayout. bind sets the expert, the sizes and
 * the badge together, and it must run before drawing because onDraw uses the badge whenever a name
 * is present. Nothing is drawn until onLayout has given a nonzero width and height. Once the alias
 * runs past the sixth line, it is cut with an ellipsis.
 */
package com.dorvetra.baike.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.dorvetra.baike.data.ExpertInfo;
import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;

public class ExpertCardView extends View{

	public int nameColor = 0xFF333333;	
	public int aliasColor = 0xFF666666;
	public float nameTextSize, lineHeight, aliasTextSize, iconSize;
	public ExpertInfo expert;
	
	public Paint paint = null;
	
    /**
     * Owned by this view: it is recycled and reloaded on every bind.
     */
    private Bitmap levelBadge;
    private RectF bounds;

	float density;

	
	public ExpertCardView(Activity activity) {
		super(activity.getApplicationContext());
		paint = new Paint();
		bounds = new RectF();

        density  = AppManager.getUniformScale(activity);
        nameTextSize = 39*density;
        lineHeight = 49*density;
        aliasTextSize = 32*density;
        iconSize = 43*density;
	}

	/**
	 * Levels 1 to 5 pick their own drawable and any other level picks the unknown one. The bitmap
	 * is scaled to the given height keeping its aspect, e.g. a 60 px tall image asked for at 40 px
	 * is scaled by 0.667 in both directions. The unscaled bitmap is then recycled.
	 */
	public Bitmap loadLevelBadge(int level,int height){
    	int resourceId = R.drawable.baike_expert_level_unkown;
    	switch(level){
    	case 1:resourceId = R.drawable.baike_expert_level_1;break;
    	case 2:resourceId = R.drawable.baike_expert_level_2;break;
    	case 3:resourceId = R.drawable.baike_expert_level_3;break;
    	case 4:resourceId = R.drawable.baike_expert_level_4;break;
    	case 5:resourceId = R.drawable.baike_expert_level_5;break;
		default:break;
    	}
        Bitmap b = BitmapFactory.decodeResource(getResources(),resourceId);
        float scale = (float)height/b.getHeight();
        if(scale!=1.0f){
	        Bitmap scaled = Bitmap.createScaledBitmap(b, (int)(b.getWidth()*scale), (int)(b.getHeight()*scale), false);
	        b.recycle();
	        b = scaled;
	    }
        return b;
    }
	
	public void bind(ExpertInfo _expert){
		bind(_expert, nameTextSize, lineHeight, aliasTextSize, iconSize);
	}
	
	public void bind(ExpertInfo _expert,float nameTextSize, float lineHeight, float aliasTextSize, float iconSize){
		expert = _expert;
		this.nameTextSize = nameTextSize;
		this.lineHeight = lineHeight;
		this.aliasTextSize = aliasTextSize;
		this.iconSize = iconSize;
		
		if(levelBadge!=null){
			levelBadge.recycle();
		}
		// Badge height is the alias size plus a third of the remaining line height; at scale 1
		// that is 32 + (49 - 32) / 3, truncated to 37 px.
		levelBadge = loadLevelBadge(_expert.getLevel(),(int)(this.aliasTextSize+(lineHeight-this.aliasTextSize)/3));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {	
		if(expert==null || bounds.right==0 || bounds.bottom == 0){
			return;
		}
		// bottom holds the width available on the current line and is reset to bounds.right on
		// every new line; lines ends as the number of the line the alias starts on.
		int lines = 1;
		float bottom = bounds.right;
		int y = 0;
		float x = 0;
		int i, start=0,end=0;
		float[] widths;
		float totalWidth=0;
		
		paint.setColor(nameColor);
		paint.setTextSize(nameTextSize);
		paint.setAntiAlias(true); 
		paint.setTypeface(Typeface.DEFAULT);
		FontMetrics metrics = paint.getFontMetrics();
		// Centres text vertically in a line: ascent is negative, so with ascent -36, descent 9 and
		// line height 49 the baseline is (49 - 9 + 36) / 2 = 38.
		float baseLine = (lineHeight-metrics.descent-metrics.ascent)/2;
		
		String showName = expert.getName();
		if(showName!=null){
			// There are three cases. A name wider than the line wraps character by character, and
			// a name that fits only without the badge moves its last character to a second line
			// beside the badge. Otherwise the name and badge share one line.
			if(paint.measureText(showName)+x>bottom){
				end = showName.length();
				widths = new float[end];
				paint.getTextWidths(showName, widths);
				for(i=0;i<end;i++){
					totalWidth+=widths[i];
					// The character that overflows starts the next line, so its width seeds the
					// new running total.
					if(totalWidth>bottom){
						canvas.drawText(showName.substring(start, i), x, y + baseLine, paint); 
						x = 0;
						y += lineHeight;
						bottom = bounds.right;
						lines++;
						start = i;
						totalWidth=widths[i];
					}
				}
				if(start<end && totalWidth>0){
					canvas.drawText(showName.substring(start,end), x, y + baseLine, paint);
					// The badge goes to a line of its own when the last piece, a 5-density gap and
					// the badge do not fit together.
					if(totalWidth+5*density+levelBadge.getWidth()>bottom){
						x = 0;
						y += lineHeight;
						lines++;
						bottom = bounds.right;
					}else{
						x+=totalWidth+5*density;
					}
				}
				canvas.drawBitmap(levelBadge, x, y + (lineHeight-levelBadge.getHeight())/2, null);
				y += lineHeight;
				lines++;
				bottom = bounds.right;
			}else if(paint.measureText(showName)+x+levelBadge.getWidth()>bottom){
				// E.g. "ABCD" draws ABC on the first line and D followed by the badge on the
				// second.
				canvas.drawText(showName.substring(0, showName.length()-1), x, y + baseLine, paint); 
				y += lineHeight;
				bottom = bounds.right;
				canvas.drawText(showName.substring(showName.length()-1, showName.length()), x,  y+baseLine, paint);
				x+= paint.measureText(showName.substring(showName.length()-1, showName.length()));
				canvas.drawBitmap(levelBadge, x, y + (lineHeight-levelBadge.getHeight())/2, null);
				y += lineHeight;
				lines = 3;
				bottom = bounds.right;
			}else{
				canvas.drawText(showName, x, y+baseLine, paint); 
				x+=paint.measureText(showName);
				canvas.drawBitmap(levelBadge, x, y + (lineHeight-levelBadge.getHeight())/2, null);
				y += lineHeight;
				lines = 2;
				bottom = bounds.right;
			}
		}
		
		
		paint.setColor(aliasColor);
		paint.setTextSize(aliasTextSize);
		paint.setTypeface(Typeface.SERIF);
		metrics = paint.getFontMetrics();
		paint.setColor(aliasColor);
		baseLine = (lineHeight-metrics.descent-metrics.ascent)/2;
		// The alias always starts at the left edge
		x = 0;
		String showAlias = expert.getAlias(); 
		if(showAlias!=null){
			if(paint.measureText(showAlias)>bottom){
				end = showAlias.length();
				widths = new float[end];
				paint.getTextWidths(showAlias, widths);
				totalWidth=0;
				start=0;
				
				for(i=0;i<end;i++){
					totalWidth+=widths[i];
					if(totalWidth>bottom){
						// Past the sixth line: cut the text and end it with an ellipsis
						if(lines>=6){
							// Two characters before the overflow are dropped to make room for the
							// ellipsis.
							if(i - 2 > start){
								canvas.drawText(showAlias.substring(start, i-2) + "…", x, y + baseLine, paint);
							}else{
								canvas.drawText("…", x, y + baseLine, paint);
							}
							// Resetting i makes the check after the loop skip the tail, so nothing
							// is drawn after the ellipsis.
							i = 0;
							y +=lineHeight;
							lines++;
							bottom=bounds.right;
							break;
						}
						canvas.drawText(showAlias.substring(start, i), x, y + baseLine, paint);
						x=0;
						totalWidth = widths[i];
						y += lineHeight;
						bottom = bounds.right;
						lines++;
						start=i;						
					}
				}	
				if(i>0 && totalWidth>0){
					canvas.drawText(showAlias.substring(start,i), x, y + baseLine, paint);
				}
				x+=totalWidth;
			}else{
				canvas.drawText(showAlias, x, y + baseLine, paint);
				x+=paint.measureText(showAlias);
			}
		}

		
		super.onDraw(canvas);
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Only right and bottom of bounds are used, and they hold the view's width and height.
		bounds.right = right - left;
		bounds.bottom = bottom - top;
		
		super.onLayout(changed, left, top, right, bottom);
	}
	
}
