/*
 * Draws a fixed marker bitmap over the image at the top-left of each rectangle added through
 * addRect; clearRects drops them all. The one- and two-argument constructors load the marker by
 * resource name from the app's own package.
 */
package com.dorvetra.ui.overclass;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 在指定区域上画圈的视图
 */
@SuppressWarnings("rawtypes")
public class DiffImageView extends ImageView {
	/**
	 * Raw list of RectF. onDraw uses only left and top, so the marker keeps its own size whatever
	 * the rectangle's extent.
	 */
	public ArrayList rects = new ArrayList();
	
	Bitmap bitmap; // 画圈的图片
	
	public DiffImageView(Context context) {
		super(context);
		
		Resources resources = context.getResources();
		BitmapDrawable image = (BitmapDrawable) resources.getDrawable(
				resources.getIdentifier(context.getPackageName()+":drawable/diffgame_quan", null, null));
		bitmap = image.getBitmap();
	}
	
	public DiffImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		
		Resources resources = context.getResources();
		BitmapDrawable image = (BitmapDrawable) resources.getDrawable(
				resources.getIdentifier(context.getPackageName()+":drawable/diffgame_quan", null, null));
		bitmap = image.getBitmap();
	}

	public DiffImageView(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);

	}
	
	/**
	 * 清除圈圈
	 */
	public void clearRects(){
		// Requests no redraw, so old markers stay on screen until the view is next invalidated.
		rects.clear();
	}
	
	/**
	 * 增加圈圈
	 */
	public void addRect(RectF  rect){
		rects.add(rect);
		// postInvalidate queues a redraw and may be called off the UI thread.
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	
		int count = rects.size();
		for(int i =0;i < count; ++i ){
			canvas.drawBitmap(bitmap, ((RectF)rects.get(i)).left, ((RectF)rects.get(i)).top, null);
		}
	}
}
