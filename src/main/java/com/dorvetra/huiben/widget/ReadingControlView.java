/*
 * Draws a reading overlay: a translucent top bar with the item's title and a back button, and a
 * translucent bottom bar with a play button between previous-page and next-page labels. Whenever
 * the overlay is shown, a 4-second AutoHideHandler message that sets it to GONE is rescheduled. It
 * is shown through showItem, showControls, any click on it, or the page turner's accept callback.
 * Button actions go to the ReadingControlCallback, whose boolean results become each button's
 * selected state.
 */
package com.dorvetra.huiben.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.huiben.model.BookItem;
import com.dorvetra.park.ui.RightCardView;

public class ReadingControlView extends RelativeLayout implements View.OnClickListener{

	private TextView titleView;
    private ImageView playButton;
    private TextView prevButton;
    private TextView nextButton;
    private RightCardView pageTurner;
    
    private BookItem currentItem;
    /**
     * May be null; every use checks it first, and without a callback the buttons only keep the
     * overlay shown.
     */
    private ReadingControlCallback callback;
    
    /**
     * The single handler whose queued MSG_HIDE is removed and resent on every show, so at most one
     * hide is pending.
     */
    private AutoHideHandler hideHandler = new AutoHideHandler(ReadingControlView.this);
    
    @SuppressLint("NewApi")
	public ReadingControlView(Context context, ReadingControlCallback callback, float scale) {
		super(context);
		this.callback = callback;
		
		titleView = new TextView(context);
		titleView.setId(R.id.huiben_reading_ctrl_title);
		titleView.setOnClickListener(this);
		titleView.setGravity(Gravity.CENTER);	
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40.8f*scale);
		int dp130 = (int)(130*scale);
		// 130 units of side padding keep the centred title clear of the 100-unit back button at
		// the top left.
		titleView.setPadding(dp130, 0, dp130, 0);		
		titleView.setTextColor(0xFFFFFFFF);
		titleView.setBackgroundColor(0xCC000000);
		LayoutParams tvl = new LayoutParams(LayoutParams.MATCH_PARENT,(int)(100*scale));
		titleView.setLayoutParams(tvl);
		this.addView(titleView);
		
		ImageView backButton = new ImageView(context);
		backButton.setId(R.id.huiben_reading_ctrl_back);
		backButton.setOnClickListener(this);
		backButton.setScaleType(ImageView.ScaleType.FIT_XY);
		backButton.setImageResource(R.drawable.park_title_back);
		int dp27 = (int)(27*scale);
		int dp34 = (int)(34*scale);
		// At scale 1.0 the back icon is drawn in the 100 by 100 box minus its padding, an area of
		// 32 by 46.
		backButton.setPadding(dp34, dp27, dp34, dp27);
		LayoutParams b1Layout = new LayoutParams((int)(100*scale),(int)(100*scale));
		backButton.setLayoutParams(b1Layout);
		this.addView(backButton);
		
		
		// A plain view that serves as the bottom bar behind the buttons; clicking it only keeps
		// the overlay shown.
		View bottomContainer = new View(context);
		bottomContainer.setId(R.id.huiben_reading_ctrl_bottom);
		bottomContainer.setOnClickListener(this);
		bottomContainer.setBackgroundColor(0xCC000000);
		LayoutParams pagerDotsLayout = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int)(104*scale));
		pagerDotsLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomContainer.setLayoutParams(pagerDotsLayout);
		this.addView(bottomContainer);
		
		playButton = new ImageView(context);
		playButton.setId(R.id.huiben_reading_ctrl_play);
		playButton.setOnClickListener(this);
		playButton.setScaleType(ImageView.ScaleType.FIT_XY);
		playButton.setImageResource(R.drawable.huiben_play_btn_selector);
		int dp54 = (int)(54*scale);
		int dp30 = (int)(30*scale);
		// At scale 1.0 the play image gets a 36 by 43 area inside its 144 by 103 box.
		playButton.setPadding(dp54, dp30, dp54, dp30);
		LayoutParams bpl1 = new LayoutParams((int)(144*scale),(int)(103*scale));
		bpl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bpl1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		playButton.setLayoutParams(bpl1);
		this.addView(playButton);
		
		prevButton = new TextView(context);
		prevButton.setId(R.id.huiben_reading_ctrl_prev);
		prevButton.setOnClickListener(this);
		prevButton.setGravity(Gravity.CENTER);	
		prevButton.setText("上一页");
		prevButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*scale);						
		// The selected colour must come first: the first matching state set wins, and the empty
		// set matches every state.
		int[][] states = new int [][]{
				new int []{android.R.attr.state_selected},
				new int[]{}
		};
		int[] normalColor = new int[]{0xffcccccc,0xffffffff};
		ColorStateList bgColor = new ColorStateList(states, normalColor);
		prevButton.setTextColor(bgColor);
		int dp30Prev = (int)(30*scale);
		prevButton.setPadding(dp30Prev, 0, dp30Prev, 0);
		LayoutParams prevButtonLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,(int)(104*scale));
		prevButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Previous sits left of the centred play button and next sits right of it, both along the
		// bottom edge.
		prevButtonLayout.addRule(RelativeLayout.LEFT_OF,R.id.huiben_reading_ctrl_play);
		prevButton.setLayoutParams(prevButtonLayout);
		this.addView(prevButton);
		
		nextButton = new TextView(context);
		nextButton.setId(R.id.huiben_reading_ctrl_next);
		nextButton.setOnClickListener(this);
		nextButton.setGravity(Gravity.CENTER);	
		nextButton.setText("下一页");
		nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*scale);						
		nextButton.setTextColor(bgColor);
		int dp301 = (int)(30*scale);
		nextButton.setPadding(dp301, 0, dp301, 0);
		LayoutParams nextButtonLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,(int)(104*scale));
		nextButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		nextButtonLayout.addRule(RelativeLayout.RIGHT_OF,R.id.huiben_reading_ctrl_play);
		nextButton.setLayoutParams(nextButtonLayout);
		this.addView(nextButton);
		
		// The page turner's accept callback goes through ReadingControlListener, so page-turner
		// activity restarts the hide timer.
		pageTurner = RightCardView.create(context, this, scale, new ReadingControlListener(ReadingControlView.this));
	}
	
	/**
	 * Clears any queued hide before hiding at once.
	 */
	private void hideControls() {
		hideHandler.removeMessages(AutoHideHandler.MSG_HIDE);
		setVisibility(GONE);
	}
	
	public void refresh(){
		// Without a current item nothing is refreshed; without a callback only the title is.
		if(null != currentItem) {
			titleView.setText(currentItem.getAltCode());
			if(callback!=null){
				playButton.setSelected(callback.isPlaySelected());
				prevButton.setSelected(callback.isPrevSelected());
				nextButton.setSelected(callback.isNextSelected());
			}
		}
	}
	
	/**
	 * Binds the page turner first, then refresh reads the new item, then the overlay is shown and
	 * the 4-second hide is rescheduled.
	 */
	public void showItem(BookItem item) {
		currentItem =  item;
		pageTurner.bind(item, true, true, false);
		refresh();
		hideHandler.removeMessages(AutoHideHandler.MSG_HIDE);
		setVisibility(VISIBLE);
		hideHandler.sendEmptyMessageDelayed(AutoHideHandler.MSG_HIDE, AutoHideHandler.INTERVAL);
	}
	public void showControls(){
		hideHandler.removeMessages(AutoHideHandler.MSG_HIDE);
		setVisibility(VISIBLE);
		hideHandler.sendEmptyMessageDelayed(AutoHideHandler.MSG_HIDE, AutoHideHandler.INTERVAL);
	}
	/**
	 * Hides at once when visible; otherwise shows the overlay and starts the timer.
	 */
	public void toggleControls() {
		if(getVisibility() == VISIBLE) {
			hideControls();
		} else {
			showControls();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Every click first keeps the overlay shown, so clicks on the title and bottom bar, whose
		// branches are empty, only restart the timer.
		showControls();
		if (id == R.id.huiben_reading_ctrl_back) {
			if(callback!=null){
				callback.onBackClicked();
			}
		}else if(id==R.id.huiben_reading_ctrl_title){
		}else if(id == R.id.huiben_reading_ctrl_bottom){
		}else if(id==R.id.huiben_reading_ctrl_next){
			if(callback!=null){
				// The callback's result becomes the button's selected state; for example, false
				// deselects next.
				boolean res=callback.onNextClicked();
				nextButton.setSelected(res);
				
			}
		}else if(id==R.id.huiben_reading_ctrl_play){
			if(callback!=null){
				boolean res=callback.onPlayClicked();
				playButton.setSelected(res);
			}
		}else if(id==R.id.huiben_reading_ctrl_prev){
			if(callback!=null){
				boolean res=callback.onPrevClicked();
				prevButton.setSelected(res);
			}
		}
	}
}
