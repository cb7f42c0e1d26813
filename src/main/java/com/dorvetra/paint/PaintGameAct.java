/*
 * Builds the paint screen in code: the drawing view takes the spare height, with a row of colour
 * swatches and a row of four tool buttons beneath it. One click handler matches the tool buttons
 * by identity and the swatches by their Integer tag. Saving writes a PNG to a temporary folder and
 * then moves it into the paint folder.
 */
package com.dorvetra.paint;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvetra.paint.view.PaintView;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AudioPlayer;

import java.io.File;
import java.io.IOException;

/**
 * The paint game: the child draws with a finger, picks colours, undoes and redoes strokes, clears
 * the page and saves the picture into AppConfig.paintDir.
 */
public class PaintGameAct extends Activity implements View.OnClickListener {
	/**
	 * Each swatch shows one of these colours and carries it as its tag.
	 */
	private static final int[] COLORS = { Color.RED, Color.rgb(0xff, 0x99, 0x00), Color.YELLOW,
			Color.GREEN, Color.BLUE, Color.rgb(0x99, 0x33, 0xcc), Color.BLACK, Color.WHITE };
	private PaintView paintView;
	private Button undoButton, redoButton, clearButton, saveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		paintView = new PaintView(this);
		// Zero height with weight 1 gives the view all the height left after the palette and tool
		// rows.
		root.addView(paintView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout palette = new LinearLayout(this);
		for (int i = 0; i < COLORS.length; i++) {
			View swatch = new View(this);
			swatch.setBackgroundColor(COLORS[i]);
			swatch.setTag(Integer.valueOf(COLORS[i]));
			swatch.setOnClickListener(this);
			// Swatches share the width equally and are 80 px tall.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 80, 1f);
			lp.setMargins(4, 4, 4, 4);
			palette.addView(swatch, lp);
		}
		root.addView(palette);

		LinearLayout tools = new LinearLayout(this);
		undoButton = addButton(tools, "撤销");
		redoButton = addButton(tools, "重做");
		clearButton = addButton(tools, "清空");
		saveButton = addButton(tools, "保存");
		root.addView(tools);

		setContentView(root);
	}

	private Button addButton(LinearLayout parent, String text) {
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(this);
		parent.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		return b;
	}

	@Override
	public void onClick(View v) {
		if (v == undoButton) {
			paintView.getHistory().undo();
		} else if (v == redoButton) {
			paintView.getHistory().redo();
		} else if (v == clearButton) {
			paintView.clear();
		} else if (v == saveButton) {
			save();
		} else if (v.getTag() instanceof Integer) {
			// the paint-select sound (fourth of the sounds AppManager loads)
			AudioPlayer.getInstance().playSound(3);
			paintView.setColor(((Integer) v.getTag()).intValue());
		}
	}

	/** Writes the picture to paintTempDir, then moves it into paintDir under the current time. */
	private void save() {
		// The file name is the current time in milliseconds, so each save gets a new name.
		String name = System.currentTimeMillis() + ".png";
		File temp = new File(AppConfig.paintTempDir + name);
		File target = new File(AppConfig.paintDir + name);
		// Both folders are created if needed. mkdirs returning false for an existing folder is
		// ignored.
		temp.getParentFile().mkdirs();
		target.getParentFile().mkdirs();
		boolean saved = false;
		try {
			// The rename is tried only when the PNG was written. An IOException leaves saved
			// false, so the failure toast appears.
			saved = paintView.save(temp) && temp.renameTo(target);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Toast.makeText(this, saved ? "已保存" : "保存失败", Toast.LENGTH_SHORT).show();
	}
}
