/*
 * Maps a click on one of DrawGameView's six tool buttons to its array index. That index becomes
 * the drawing view's brush type, and only the matching button is left selected.
 */
package com.dorvetra.ui.game;

import android.view.View;

class ColorClickListener implements View.OnClickListener
{
	final DrawGameView owner;
	
	public ColorClickListener(DrawGameView draw) {
		this.owner = draw;
	}
	
	@Override
	public void onClick(View view) {
		owner.progressListener.onProgress(0);
		// A view matching none of the six buttons leaves selectedColor unchanged, so the previous
		// brush type is set again.
		if (view == owner.colorButtons[0])
			owner.selectedColor = 0;
		else if (view == owner.colorButtons[1])
			owner.selectedColor = 1;
		else if (view == owner.colorButtons[2])
			owner.selectedColor = 2;
		else if (view == owner.colorButtons[3])
			owner.selectedColor = 3;
		else if (view == owner.colorButtons[4])
			owner.selectedColor = 4;
		else if (view == owner.colorButtons[5])
			owner.selectedColor = 5;
		owner.drawView.setBrushType(owner.selectedColor);

		if (owner.selectedColor < 0) return;
		
		for (int i=0; i<6; ++i) {
			if (i == owner.selectedColor) owner.colorButtons[i].setSelected(true);
			else owner.colorButtons[i].setSelected(false);
		}
	}
}
