/*
 * Builds the bottom bar for edit mode: a select-all toggle and a delete action split by a thin
 * divider. refresh takes every state from the EditActionListener (whether editing, what is
 * allowed, whether all are selected), and clicks call back into it. The selected flag that refresh
 * sets on select-all decides whether a click selects or deselects all.
 */
package com.dorvetra.audio.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.park.ui.EditActionListener;

public class EditBar extends RelativeLayout implements View.OnClickListener
{
	private RelativeLayout container;

	private TextView deleteView;
	private TextView selectAllView;
	
	private EditActionListener listener;
	
	public EditBar(Context context, float scale, EditActionListener l) {
		super(context);
		listener = l;
		setBackgroundColor(0xFFf7f7f7);
		buildLayout(context, scale);
	}

	private void buildLayout(Context context, float scale) {
		final int height = (int)(66.f * scale);
		
		container = new RelativeLayout(context);
		container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
		addView(container);
		
		// ColorStateList uses the first matching row, so the enabled row must come before the
		// empty catch-all row; enabled text is dark grey and disabled text light grey.
		int[][] states = new int[][] { 
		    new int[] { android.R.attr.state_enabled},//enabled
		    new int[] { }//otherwise
		};

		int[] colors = new int[] {
				0xFF666666, 
		    0xFFCCCCCC
		};
		
		ColorStateList colorList = new ColorStateList(states, colors);
		
		final int paddingRight = (int)(28.f * scale);
		final int paddingLeft = (int)(34.f * scale);
		
		selectAllView = new TextView(context);
		selectAllView.setId(R.id.parkeditlayout_allselect);
		selectAllView.setOnClickListener(this);
		selectAllView.setGravity(Gravity.CENTER);
		selectAllView.setPadding(paddingLeft, 0, paddingRight, 0);
		selectAllView.setTextColor(colorList);
		// Raw pixels, because the size is already scaled.
		selectAllView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32.f * scale);
		LayoutParams lparams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		selectAllView.setLayoutParams(lparams);
		container.addView(selectAllView);
		
		View line = new View(context);
		line.setId(R.id.parkeditlayout_splitline);
		line.setBackgroundColor(0xFFCCCCCC);
		// A divider 2 px wide and 50 design units tall, centred and placed right of select-all;
		// delete is placed right of it, so these ids set the order.
		LayoutParams lpline = new LayoutParams(2, (int)(50 * scale));
		lpline.addRule(RelativeLayout.CENTER_VERTICAL);
		lpline.addRule(RelativeLayout.RIGHT_OF, R.id.parkeditlayout_allselect);
		line.setLayoutParams(lpline);
		container.addView(line);
		
		deleteView = new TextView(context);
		deleteView.setId(R.id.parkeditlayout_delete);
		deleteView.setOnClickListener(this);
		deleteView.setGravity(Gravity.CENTER);
		deleteView.setText("删除");
		// Uses the same two paddings swapped, so the pair sits symmetrically around the divider.
		deleteView.setPadding(paddingRight, 0, paddingLeft, 0);
		deleteView.setTextColor(colorList);
		deleteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32.f * scale);
		
		LayoutParams ddparams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		ddparams.addRule(RelativeLayout.RIGHT_OF, R.id.parkeditlayout_splitline);
		deleteView.setLayoutParams(ddparams);
		container.addView(deleteView);
	}
	
	/**
	 * When not editing, the bar is hidden, but the enabled and selected states are still updated
	 * so they are current when it shows again.
	 */
	public void refresh() {
		if(listener.isEditing()) {
			deleteView.setVisibility(View.VISIBLE);
			selectAllView.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
		
		selectAllView.setEnabled(listener.canSelectAll());
		deleteView.setEnabled(listener.canDelete());
		
		boolean sel = listener.isAllSelected();
		selectAllView.setSelected(sel);
		// The label flips between deselect-all and select-all, matching what the next click will
		// do.
		if(sel) {
			selectAllView.setText("取消全选");
		} else {
			selectAllView.setText("全选");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.parkeditlayout_allselect) {
			// Depends on refresh having set this flag from isAllSelected.
			if(v.isSelected()) {
				if(listener != null) {
					listener.deselectAll();
				}
			} else {
				if(listener != null) {
					listener.selectAll();
				}
			}
		} else if (v.getId() == R.id.parkeditlayout_delete) {
			if(listener != null) {
				listener.deleteSelected();
			}
		}
	}

}
