/*
 * Shows a cell as one of three state backgrounds, with an optional overlay image and text label as
 * children. applyLayout loads the three state bitmaps and the overlay from the page loader, then
 * restores the state saved on the page or picks a start state. setState swaps the background and
 * saves the state to the page; when asked, and when the record's extra bits allow it, it also
 * reports the change. drawableStateChanged turns presses into state changes, either as press and
 * release or as a toggle.
 */
package com.dorvetra.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalratec.core.TextStyle;
import cn.lorronia.format.record.BaseRecord;
import cn.lorronia.format.record.CellRecord;
import cn.a.a.util.CellRect;
import com.dorvetra.player.PageLoader;
import com.dorvetra.ui.game.BaseGameView;
import com.dorvetra.util.ScreenLayout;

@SuppressLint("ViewConstructor")
public class ImageItemView extends GameCell {

	private CellRecord imageItem;

	private PageLoader imageLoader = null;

	private BitmapDrawable[] stateDrawables;

	private ImageView overlayImage;

	private int state;

	public ImageItemView(Context context, BaseGameView gameView,
			BaseRecord item, ScreenLayout style, PageLoader pageLoader) {
		super(context, gameView, item, style);
		imageLoader = pageLoader;
		imageItem = (CellRecord) item;
		// Slots 0, 1 and 2 hold the backgrounds for states 0 to 2; an empty slot falls back to
		// slot 0.
		stateDrawables = new BitmapDrawable[3];
		CellRect bounds = imageItem.getStyle();
		if (imageItem.isFlagBit6()) {
			overlayImage = new ImageView(context);
			overlayImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			overlayImage.layout(bounds.left, bounds.top, bounds.left
					+ bounds.width, bounds.top + bounds.height);
			addView(overlayImage);
		}
		if (imageItem.isFlagBit7()) {
			String label = imageItem.getText();
			if (label != null && !"".equals(label)) {
				TextStyle bstyle = imageItem.getBorder();
				CellRect ninePatchImage = imageItem.getValue();
				TextView labelView = new TextView(context);
				DrawableUtils.applyTextStyle(labelView, bstyle, style, context,
						labelView);
				labelView.setText(label);
				labelView.layout(ninePatchImage.left, ninePatchImage.top,
						ninePatchImage.left + ninePatchImage.width,
						ninePatchImage.top + ninePatchImage.height);
				addView(labelView);
			}
		}
		state = 0;
	}

	@SuppressLint("NewApi")
	public void setState(int state, boolean animate) {
		// Asking for the current state skips the background and page update, but the change can
		// still be reported when animate is set.
		if (state != this.state) {
			// When both the wanted slot and slot 0 are empty, the old background stays.
			if (stateDrawables[state] != null || stateDrawables[0] != null) {
				if (Build.VERSION.SDK_INT >= 16) {
					setBackground(stateDrawables[state] == null ? stateDrawables[0]
							: stateDrawables[state]);
				} else {
					@SuppressWarnings("deprecation")
					BitmapDrawable drawable = stateDrawables[state] == null ? stateDrawables[0]
							: stateDrawables[state];
					setBackgroundDrawable(drawable);
				}
			}
			this.state = state;
			page.setItemState(imageItem.getLastColumn(), this.state);
		}
		// A report needs extra bits, flag bit 5 and a clear extra bit 7; it passes the state,
		// column and extra bits to the page.
		if (animate && imageItem.hasExtraBits()) {
			if (imageItem.isFlagBit5()) {
				if (!imageItem.isExtraBit7()) {
					page.onItemChanged(state, imageItem.getLastColumn(),
							imageItem.getExtraBits());
				}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void applyLayout() {
		super.applyLayout();
		// Each slot is rebuilt from the loader on every layout, so a null bitmap empties that
		// slot.
		Bitmap bitmap = imageLoader.loadBitmap(imageItem.getFontIndex());
		if (bitmap != null) {
			stateDrawables[0] = new BitmapDrawable(getResources(), bitmap);
		} else {
			stateDrawables[0] = null;
		}
		bitmap = imageLoader.loadBitmap(imageItem.getFormatIndex());
		if (bitmap != null) {
			stateDrawables[1] = new BitmapDrawable(getResources(), bitmap);
		} else {
			stateDrawables[1] = null;
		}
		bitmap = imageLoader.loadBitmap(imageItem.getColumnSpan());
		if (bitmap != null) {
			stateDrawables[2] = new BitmapDrawable(getResources(), bitmap);
		} else {
			stateDrawables[2] = null;
		}
		if (overlayImage != null) {
			bitmap = imageLoader.loadBitmap(imageItem.getRowSpan());
			overlayImage.setImageBitmap(bitmap);
		}
		// The background for the current state is set here because setState skips an unchanged
		// state and would leave the reloaded background unset.
		if (stateDrawables[state] != null || stateDrawables[0] != null) {
			if (Build.VERSION.SDK_INT >= 16) {
				setBackground(stateDrawables[state] == null ? stateDrawables[0]
						: stateDrawables[state]);
			} else {
				@SuppressWarnings("deprecation")
				BitmapDrawable drawable = stateDrawables[state] == null ? stateDrawables[0]
						: stateDrawables[state];
				setBackgroundDrawable(drawable);
			}
		}
		// When the page returns -1 for this position, extra bit 6 picks state 2 and its absence
		// picks 0. No change is reported because animate is false.
		int mstate = page.getItemState(position);
		if (mstate == -1) {
			if (imageItem.isExtraBit6()) {
				setState(2, false);
			} else {
				setState(0, false);
			}
		} else {
			setState(mstate, false);
		}
	}

	@Override
	public void attachListeners() {
		super.attachListeners();
	}

	@Override
	public void detachListeners() {
		super.detachListeners();
	}

	@SuppressLint("NewApi")
	@Override
	public void onRecycle() {
		if (overlayImage != null) {
			overlayImage.setImageBitmap(null);
		}
		if (Build.VERSION.SDK_INT >= 16) {
			setBackground(null);
		} else {
			@SuppressWarnings("deprecation")
			Drawable drawable = null;
			setBackgroundDrawable(drawable);
		}
		super.onRecycle();
	}

	@Override
	public void recycle() {
		super.recycle();
	}

	public int getmCurrentState() {
		return state;
	}

	@Override
	public void drawableStateChanged() {
		int[] stateset = getDrawableState();
		// With flag bit 4, the cell follows the press: pressed gives state 1 and released gives
		// state 0. Otherwise, an update that includes pressed moves the cell to state 2. If it is
		// already in state 2, the update resets it to 0, but only when the record has no extra
		// bits or has extra bit 7 set.
		if (imageItem.isFlagBit4()) {
			boolean pressed = false;
			for (int value : stateset) {
				if (value == android.R.attr.state_pressed) {
					pressed = true;
					break;
				}
			}
			setState(pressed ? 1 : 0, true);
		} else {
			for (int value : stateset) {
				if (value == android.R.attr.state_pressed) {
					if (state != 2) {
						setState(2, true);
					} else {
						if (!imageItem.hasExtraBits()
								|| imageItem.isExtraBit7()) {
							setState(0, true);
						}
					}
					break;
				}
			}
		}
	}

}
