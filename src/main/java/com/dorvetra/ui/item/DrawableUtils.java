package com.dorvetra.ui.item;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.a.a.util.ItemLayout;
import cn.zalratec.core.TextStyle;
import com.dorvetra.util.ScreenLayout;

/**
 * Applies a book text style to a text view: size (scaled with the layout), colour, bold, italic,
 * underline, alignment, shadow and spacing; the style's decoration (background colour, rounded
 * corners, border in the stroke colour) becomes the background of the given view.
 */
class DrawableUtils {

	private DrawableUtils() {
	}

	static void applyTextStyle(TextView view, TextStyle textStyle, ScreenLayout layout, Context context, View background) {
		if (textStyle == null) {
			return;
		}
		int size = textStyle.getFontSize();
		if (layout != null && layout.isScaled()) {
			size = layout.scaleLength(size);
		}
		// Set in raw pixels, not sp, so the size follows the layout factor and not the user's font
		// scale.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		view.setTextColor(textStyle.getFontColor());
		// Bold and italic together give Typeface.BOLD_ITALIC (1 | 2 = 3).
		int face = (textStyle.isBold() ? Typeface.BOLD : 0) | (textStyle.isItalic() ? Typeface.ITALIC : 0);
		view.setTypeface(Typeface.DEFAULT, face);
		if (textStyle.isUnderline()) {
			view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		view.setGravity(textStyle.getGravity());
		if (textStyle.getShadowRadius() > 0) {
			view.setShadowLayer(textStyle.getShadowRadius(), textStyle.getShadowDx(), textStyle.getShadowDy(),
					textStyle.getShadowColor());
		}
		if (textStyle.getLineSpace() > 0) {
			view.setLineSpacing(textStyle.getLineSpace(), 1f);
		}
		if (textStyle.getWordSpace() > 0 && textStyle.getFontSize() > 0) {
			// Letter spacing is measured in ems, hence the division by the unscaled font size; the
			// size check keeps this from dividing by zero.
			view.setLetterSpacing(textStyle.getWordSpace() / textStyle.getFontSize());
		}
		ItemLayout decoration = textStyle.getDecoration();
		// Without a target view the decoration is dropped, but the text is still styled.
		if (decoration != null && background != null) {
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(decoration.getBackgroundColor());
			drawable.setCornerRadius(decoration.getCornerRadius());
			if (decoration.getBorderWidth() > 0) {
				// The border takes the style's stroke colour, not a colour from the decoration.
				drawable.setStroke(decoration.getBorderWidth(), textStyle.getStrokeColor());
			}
			background.setBackground(drawable);
		}
	}
}
