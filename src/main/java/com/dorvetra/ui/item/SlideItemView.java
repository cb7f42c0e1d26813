package com.dorvetra.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.lorronia.format.record.BaseRecord;
import cn.lorronia.format.record.CellInfo;
import com.dorvetra.player.PageLoader;
import com.dorvetra.ui.game.BaseGameView;
import com.dorvetra.util.ScreenLayout;

/**
 * Type-1 cell: one picture of the book, the record's count being the image id, stretched over the
 * cell. The bitmap is loaded when the cell is laid out and freed when it is recycled.
 */
@SuppressLint("ViewConstructor")
public class SlideItemView extends GameCell {

	private final PageLoader imageLoader;
	private final ImageView imageView;
	private Bitmap bitmap;

	public SlideItemView(Context context, BaseGameView gameView, BaseRecord element,
			ScreenLayout style, PageLoader loader) {
		super(context, gameView, element, style);
		imageLoader = loader;
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void applyLayout() {
		super.applyLayout();
		removeAllViews();
		// The bitmap is kept across layouts and loaded only on the first layout or after onRecycle
		// freed it.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = imageLoader.loadBitmap(((CellInfo) item).getCount());
		}
		imageView.setImageBitmap(bitmap);
		addView(imageView);
		imageView.layout(0, 0, width, height);
	}

	@Override
	public void onRecycle() {
		super.onRecycle();
		// Detached before recycling so the view never draws a recycled bitmap.
		imageView.setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// Cleared in every case so the next applyLayout loads it again.
		bitmap = null;
		removeAllViews();
	}
}
