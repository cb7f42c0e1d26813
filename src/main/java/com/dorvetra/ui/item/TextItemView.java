package com.dorvetra.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import cn.lorronia.format.record.BaseRecord;
import cn.lorronia.format.record.SizeRecord;
import com.dorvetra.ui.game.BaseGameView;
import com.dorvetra.util.ScreenLayout;

/**
 * Type-4 cell: the name of the page, centred in the cell, the record's size being the text size
 * in layout pixels (scaled with the layout).
 */
@SuppressLint("ViewConstructor")
public class TextItemView extends GameCell {

	private final TextView textView;

	public TextItemView(Context context, BaseGameView gameView, BaseRecord element,
			ScreenLayout style) {
		super(context, gameView, element, style);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		int size = ((SizeRecord) element).getSize();
		// Scaled once at construction; a later change of the layout factor does not resize the
		// text.
		if (style.isScaled()) {
			size = style.scaleLength(size);
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	public void applyLayout() {
		super.applyLayout();
		removeAllViews();
		// A page without a model shows no text instead of failing.
		textView.setText(page.getPage() == null ? null : page.getPage().getName());
		addView(textView);
		textView.layout(0, 0, width, height);
	}
}
