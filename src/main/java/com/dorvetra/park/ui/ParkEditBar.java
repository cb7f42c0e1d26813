/*
 * Draws a strip with a play-cycle-mode toggle and, optionally, an edit toolbar for selecting and
 * deleting list items. Two layers share the top-left of the bar: a row with the cycle icon and
 * label, and, when hasedit is true, an action bar with select-all, a divider, delete, and an edit
 * or cancel button on the right. setEditMode and onClick swap which pieces are visible. They pull
 * item and selection state from an EditActionListener and report select, delete and edit changes
 * back to it. Cycle mode is read from and advanced through PlayerManager.
 */
package com.dorvetra.park.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.ting.play.PlayerManager;

public class ParkEditBar extends RelativeLayout implements OnClickListener {
	private LinearLayout container;
	private RelativeLayout actionBar;
	private TextView selectAllButton;
	private TextView deleteButton;
	private TextView cancelButton;
	private ImageView editButton;
	/**
	 * Source of item, selection and editing state; setEditMode queries it on every call and caches
	 * none of it.
	 */
	private EditActionListener callback;
	private TextView plskind_cycle_text;
	private ImageView plskind_cycle_icon;
	/**
	 * When set and reporting busy, cancel clicks are ignored.
	 */
	private ItemBusyChecker busyChecker;
	/**
	 * The editmode flag from the last setEditMode call; cancel uses it to decide whether the cycle
	 * row comes back.
	 */
	private boolean editing=false;
	
	/**
	 * f scales every pixel size, and the bar row is 66*f tall. With hasedit false, actionBar and
	 * its four buttons stay null, so only the cycle row exists.
	 */
	public ParkEditBar(Context context, float f, EditActionListener listener, boolean hasedit) {
		super(context);
		int height = (int)(66*f);
		this.callback=listener;
		this.setBackgroundColor(0xfff7f7f7);
		
		container = new LinearLayout(context); 
		container.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams ctnorParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		container.setLayoutParams(ctnorParams);
		this.addView(container);
		
		int spac_left = (int)(15*f);
		
		this.plskind_cycle_icon = new ImageView(context);
		this.plskind_cycle_icon.setScaleType(ImageView.ScaleType.FIT_XY);
		// Vertical padding of 18*f on each side of the 66*f-tall icon leaves a 30*f band for the
		// FIT_XY image; at f = 1 that is 18 + 30 + 18.
		this.plskind_cycle_icon.setPadding(0,(int)(36*f/2),0,(int)(36*f/2));
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int)(41*f), (int)(66*f));
		iconParams.leftMargin = (int)(34*f);
		plskind_cycle_icon.setLayoutParams(iconParams);
		plskind_cycle_icon.setOnClickListener(this);
		container.addView(plskind_cycle_icon);
		
		plskind_cycle_text = new TextView(context);
		plskind_cycle_text.setGravity(Gravity.CENTER_VERTICAL);

		plskind_cycle_text.setPadding(spac_left,0,0,0);
		plskind_cycle_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,32*f);
		plskind_cycle_text.setTextColor(0xff666666);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(66*f));
		plskind_cycle_text.setLayoutParams(params);
		plskind_cycle_text.setOnClickListener(this);
		container.addView(plskind_cycle_text);
		
		// Modes 0, 1 and 2 pick the list, single and order drawables; any other value sets the
		// label but leaves the icon with no image.
		int mode = PlayerManager.getInstance(context).getCycleMode();
		plskind_cycle_text.setText(PlayerManager.getCycleModeName(mode));
 		if( mode== 0){
			plskind_cycle_icon.setImageResource(R.drawable.park_hotaudio_cycle_list);
		}else if(mode== 1){
			plskind_cycle_icon.setImageResource(R.drawable.park_hotaudio_cycle_single);
		}else if(mode== 2){
			plskind_cycle_icon.setImageResource(R.drawable.park_hotaudio_cycle_order);
		}
		
		if(hasedit){
			// The action bar is added after the cycle row at the same top-left position and
			// height, so it draws over it; the row is hidden while editing so the two do not show
			// together.
			actionBar = new RelativeLayout(context);
			RelativeLayout.LayoutParams cbParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
			actionBar.setLayoutParams(cbParams);
			this.addView(actionBar);
			
			// The first matching state set wins: enabled text is dark grey, and the empty set
			// catches disabled buttons, which turn light grey.
			int[][] states = new int[][] {
				      new int[] { android.R.attr.state_enabled}, // enabled
				      new int[] {}
				    };

			int[] colors = new int[] {
					0xff666666,
					0xffcccccc
				    };
			ColorStateList csl =new ColorStateList(states, colors);
			
			int margin1 = (int)(28*f);
			int margin2 = (int)(34*f);
			
			this.selectAllButton = new TextView(context);
			selectAllButton.setId(R.id.parkeditlayout_allselect);
			selectAllButton.setOnClickListener(this);
			selectAllButton.setGravity(Gravity.CENTER);
			selectAllButton.setPadding(margin2,0,margin1,0);
			selectAllButton.setTextColor(csl);
			selectAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,32*f);
			RelativeLayout.LayoutParams lbParams0 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
			selectAllButton.setLayoutParams(lbParams0);
			actionBar.addView(selectAllButton);
			
			View split = new View(context);
			split.setId(R.id.parkeditlayout_splitline);
			split.setBackgroundColor(0xffcccccc);
			// A 2-pixel divider, 50*f tall, sits between select-all and delete, chained by
			// RIGHT_OF on their ids.
			RelativeLayout.LayoutParams splitParams = new RelativeLayout.LayoutParams(2, (int)(50*f));
			splitParams.addRule(RelativeLayout.CENTER_VERTICAL);
			splitParams.addRule(RelativeLayout.RIGHT_OF, R.id.parkeditlayout_allselect);
			split.setLayoutParams(splitParams);
			actionBar.addView(split);
			
			this.deleteButton = new TextView(context);
			deleteButton.setId(R.id.parkeditlayout_delete);
			deleteButton.setOnClickListener(this);
			deleteButton.setGravity(Gravity.CENTER);
			deleteButton.setText("删除");
			deleteButton.setPadding(margin1,0,margin2,0);
			deleteButton.setTextColor(csl);
			deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32*f);
			RelativeLayout.LayoutParams lbParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
			lbParams1.addRule(RelativeLayout.RIGHT_OF, R.id.parkeditlayout_splitline);
			deleteButton.setLayoutParams(lbParams1);
			actionBar.addView(deleteButton);
			
			this.editButton = new ImageView(context);
			editButton.setId(R.id.parkeditlayout_edit);
			editButton.setOnClickListener(this);
			editButton.setImageResource(R.drawable.park_mydownload_edit);
			// The vertical padding centers a 39*f glyph: at f = 1 the row is 66, giving (66 - 39)
			// / 2 = 13 pixels above and below, and the width is 42 + 2*34 = 110.
			editButton.setPadding(margin2,(int)((height-39*f)/2),margin2,(int)((height-39*f)/2));
			RelativeLayout.LayoutParams lbParams3 = new RelativeLayout.LayoutParams((int)(42*f+margin2*2), height);
			lbParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			editButton.setLayoutParams(lbParams3);
			actionBar.addView(editButton);
			
			// Cancel shares the right edge with the edit button; once setEditMode or an edit or
			// cancel click has run, only one of the two is visible.
			cancelButton = new TextView(context);
			cancelButton.setId(R.id.parkeditlayout_cancle);
			cancelButton.setOnClickListener(this);
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setPadding(margin2,0,margin2,0);
			cancelButton.setTextColor(0xff666666);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,32*f);
			cancelButton.setText("取消");
			RelativeLayout.LayoutParams lbParams4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
			lbParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			cancelButton.setLayoutParams(lbParams4);
			actionBar.addView(cancelButton);
		}
	}
	
	/**
	 * Always makes the bar visible first, then may hide it again. With editmode false the cycle
	 * row is hidden, and the whole bar goes GONE if the listener reports no items. Example:
	 * editmode false with hasItems false leaves the bar GONE; editmode true never hides it.
	 */
	public void setEditMode(boolean editmode){
		this.setVisibility(VISIBLE);
		editing=editmode;
		if(editmode){
			// Refreshes the label and icon from PlayerManager's current mode, using the same 0/1/2
			// mapping as the constructor.
			int mode = PlayerManager.getInstance(getContext()).getCycleMode();
			plskind_cycle_text.setText(PlayerManager.getCycleModeName(mode));
	 		if( mode== 0){
				plskind_cycle_icon.setImageResource(R.drawable.park_hotaudio_cycle_list);
			}else if(mode== 1){
				plskind_cycle_icon.setImageResource(R.drawable.park_hotaudio_cycle_single);
			}else if(mode== 2){
				plskind_cycle_icon.setImageResource(R.drawable.park_hotaudio_cycle_order);
			}
		}else{
			container.setVisibility(GONE);
			if(callback!=null && !callback.hasItems()){
				this.setVisibility(GONE);
			}
		}
		// The listener's own isEditing, not editmode, picks which buttons show; editmode only
		// decides whether the cycle row returns outside editing.
		if(actionBar!=null && callback!=null){
			if(callback.isEditing()){
				deleteButton.setVisibility(VISIBLE);
				selectAllButton.setVisibility(VISIBLE);
				cancelButton.setVisibility(VISIBLE);
				editButton.setVisibility(GONE);
				container.setVisibility(GONE);
			}else{
				deleteButton.setVisibility(GONE);
				selectAllButton.setVisibility(GONE);
				cancelButton.setVisibility(GONE);
				editButton.setVisibility(VISIBLE);
				if(editmode){
					container.setVisibility(VISIBLE);
				}
			}
			
			// Select-all is usable only when there are items, and delete only when there is a
			// selection; the text colors follow through the state list.
			selectAllButton.setEnabled(callback.hasItems());
			deleteButton.setEnabled(callback.hasSelectedItems());

			// The selected flag on select-all is what onClick reads to choose between selectAll
			// and unselectAll. The label switches between the Chinese texts for deselect all and
			// select all.
			boolean selectedall=callback.isAllSelected();
			selectAllButton.setSelected(selectedall);
			if(selectedall){
				selectAllButton.setText("取消全选");
			}else{
				selectAllButton.setText("全选");
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Toggles on the button's selected state as last set by setEditMode; the button's own
		// state and label change only on the next setEditMode call.
		if(v.getId()==R.id.parkeditlayout_allselect){
			if(v.isSelected()){
				if (callback != null )callback.unselectAll();
			}else{
				if (callback != null )callback.selectAll();
			}
		} else if ( v.getId() == R.id.parkeditlayout_cancle){
			// Leaving edit mode restores the edit button and hides the action buttons; the cycle
			// row comes back only if the last setEditMode had editmode true.
			if(busyChecker==null || !busyChecker.isBusy()){
				if(editing) container.setVisibility(VISIBLE);
				editButton.setVisibility(VISIBLE);
				cancelButton.setVisibility(GONE);
				selectAllButton.setVisibility(GONE);
				deleteButton.setVisibility(GONE);
				callback.setEditing(false);
			}
		} else if(v.getId() == R.id.parkeditlayout_delete){
			if(callback!=null)callback.deleteSelected();
		} else if(v.getId()==R.id.parkeditlayout_edit){
			container.setVisibility(GONE);
			editButton.setVisibility(GONE);
			cancelButton.setVisibility(VISIBLE);
			selectAllButton.setVisibility(VISIBLE);
			deleteButton.setVisibility(VISIBLE);
			callback.setEditing(true);
		} else if (container != null ) {
			// switch to the next play cycle mode
			int mode = PlayerManager.getInstance(this.getContext()).switchCycleMode();
			this.plskind_cycle_text.setText(PlayerManager.getCycleModeName(mode));
			if( mode== 0){
				this.plskind_cycle_icon.setImageResource(R.drawable.park_hotaudio_cycle_list);
			}else if(mode== 1){
				this.plskind_cycle_icon.setImageResource(R.drawable.park_hotaudio_cycle_single);
			}else if(mode== 2){
				this.plskind_cycle_icon.setImageResource(R.drawable.park_hotaudio_cycle_order);
			}
		}
	}
}
