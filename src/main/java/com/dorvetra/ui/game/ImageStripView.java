/*
 * Shows picture layers on a text page one at a time. setPage builds a hidden image view for each
 * rule of a shape record, placed at the rule's frame, and showImage reveals the layer at a given
 * index. recycle hides every layer again, so the page starts blank.
 */
package com.dorvetra.ui.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.lorronia.format.record.ShapeRecord;
import cn.zalratec.page.AudioItem;
import cn.zalratec.page.TextPage;
import cn.a.a.util.CellRect;
import cn.a.a.util.GradientStop;

import com.dorvetra.player.AppContext;
import com.dorvetra.util.AppHost;

/**
 * @brief 按序号显示图片层
 *
 */
@SuppressLint("ViewConstructor")
public class ImageStripView extends BaseGameView {
	
	private ImageView[] pieceViews;

	public ImageStripView(Activity context, AppHost controller, AppContext player) {
		super(context, controller, player);
	}

	private void start(){
		if (pieceViews != null) {
			for (int i = 0; i < pieceViews.length; i++) {
				if (pieceViews[i] != null) {
					pieceViews[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	public void setPage(AudioItem page) {
		super.setPage(page);
		
		// The page's getFontSize value is both the item index of the shape record and the child
		// index at which new layers are inserted.
		int textIndex = ((TextPage)page).getFontSize();
		
		ShapeRecord shape = (ShapeRecord) getItem(textIndex);

		GradientStop[] rules = shape.getRules();
		// Slots follow the shape's getLeft value; a rule whose bitmap is missing leaves its slot
		// null, and showImage and start skip null slots.
		pieceViews = new ImageView[shape.getLeft()];
		for (int i = 0; i < rules.length; i++) {
			CellRect frame;
			
			if(itemHelper.isScaled()){
				frame = itemHelper.scale(rules[i].getFrame());
			}else{
				frame = rules[i].getFrame();
			}
			
			Bitmap srcBitmap = dataProvider.getBitmap(rules[i].getImageKey());
			if ( srcBitmap != null) {
				pieceViews[i] = new ImageView(activity);
				pieceViews[i].setImageBitmap(srcBitmap);
				pieceViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
				// Each layer stays hidden until showImage reveals it.
				pieceViews[i].setVisibility(View.INVISIBLE);
				pieceViews[i].layout(frame.left, frame.top, frame.left + frame.width, frame.top + frame.height);
				addView(pieceViews[i], textIndex);
			}else{
				pieceViews[i] = null;
			}
		}
	}
	
	public void showImage(int pos){
		// pos indexes the same slots as the shape's rules, so layer i is drawn from rule i.
		if(pieceViews != null && pieceViews[pos] != null)
			pieceViews[pos].setVisibility(View.VISIBLE);
	}
	
	@Override
	public void recycle() {
		// 恢复各图层的默认隐藏状态
		super.recycle();
		start();
	}

	@Override
	public boolean canFlip() {
		return false;
	}
	
	
}
