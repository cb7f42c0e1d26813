/*
 * Colouring game page. A full-screen DrawImageView sits under two GameCells named by DrawGameData,
 * and toggleView switches between mainView alone and drawing with altView. bindData builds the
 * drawing surface, title, buttons and a hidden bottom panel holding a twelve-colour grid and six
 * tool buttons. Each view is created on the first bind and only re-added on later binds. onEnter
 * finds the two cells and toggles once, which from the starting state shows the drawing surface.
 * Grid clicks set the stroke colour, ColorClickListener sets the tool, and onTouch feeds strokes.
 */
package com.dorvetra.ui.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BCViewAct;
import com.dorvetra.park.activity.ReadingAct;
import com.dorvetra.park.adapter.ColorGridAdapter;
import com.dorvetra.ui.item.GameCell;
import com.dorvetra.ui.overclass.DrawImageView;
import com.dorvetra.util.ScreenLayout;
import com.dorvetra.util.AppHost;
import com.dorvetra.player.AppContext;
import cn.zalratec.page.AudioItem;
import cn.zalratec.page.DrawGameData;

@SuppressLint("ViewConstructor")
public class DrawGameView extends BaseGameView implements View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener {

	ColorGridAdapter colorAdapter;
	TextView titleView;
	DrawImageView drawView;
	private GameCell mainView;
	private GameCell altView;
	private LinearLayout colorPanel;
	private ImageView settingsButton;
	private ImageView promptButton;
	private ImageView backButton;
	private ImageView refreshButton;
	/**
	 * Indexes colorButtons, not colorPalette, and is passed to DrawImageView as the brush type;
	 * range 0 to 5.
	 */
	int selectedColor = 0;
	Button[] colorButtons = new Button[6];
	/**
	 * Twelve colour ints in grid order; onItemClick uses the grid position as a direct index, and
	 * the adapter is built from this same array.
	 */
	private int[] colorPalette = {-41973, -1703904, -12224, -478208, -4989908, -8468975,
								 -16743988, -16109681, -1011295, -4843130, -1, -16777216};
	/**
	 * True while mainView is shown; it starts true so the toggle in onEnter switches to drawing.
	 */
	private boolean gridShown = true;
	private int viewHeight = ScreenLayout.displayHeight;
	private int viewWidth = ScreenLayout.displayWidth;
	
	public DrawGameView(Activity context,AppHost pager,AppContext appContext) {
		super(context,pager,appContext);
	}
	
	private void buildViews() {
		if (drawView == null) {
			drawView = new DrawImageView(context, screen);
			drawView.layout(0, 0, viewWidth, viewHeight);
			drawView.setOnTouchListener(this);
		}
		// Inserted at child index 0 so it draws beneath everything else. Its canvas is cleared and
		// the brush reset to selectedColor on every bind.
		addView(drawView,0);
		drawView.setBrushType(selectedColor);
		drawView.clearCanvas();
		if (titleView == null) {
			titleView = new TextView(context);
			titleView.setTextSize(14);
			titleView.setGravity(Gravity.CENTER);
			titleView.setBackgroundResource(R.drawable.pingame_title_bg);
		}
		addView(titleView);
		titleView.setText(((DrawGameData)gameData).getTitle());
		titleView.measure(10,20);
		// Measured with unspecified specs, then centred along the top edge the same way as in
		// DiffGameView.
		titleView.layout((viewWidth - titleView.getMeasuredWidth())/2,0,viewWidth - (viewWidth - titleView.getMeasuredWidth())/2,titleView.getMeasuredHeight());
		if (settingsButton == null) {
			settingsButton = new ImageView(context);
			settingsButton.setImageResource(R.drawable.drawgame_img_set_selector);
			settingsButton.setOnClickListener(this);
			// A 70 px square 20 px in from the bottom-left corner.
			settingsButton.layout(20, viewHeight-90, 90, viewHeight-20);
		}
		addView(settingsButton);
		if (backButton == null) {
			backButton = new ImageView(context);
			backButton.setOnClickListener(this);
			backButton.layout(10,10,66,66);
		}
		addView(backButton);
		if (refreshButton == null) {
			refreshButton = new ImageView(context);
			refreshButton.setOnClickListener(this);
			refreshButton.layout(viewWidth-66, 10, viewWidth-10, 66);
		}
		addView(refreshButton);
		if (promptButton == null) {
			promptButton = new ImageView(context);
			promptButton.setImageResource(R.drawable.pingame_img_prompt_selector);
			promptButton.setOnClickListener(this);
			// Sits below the refresh button with the same 56 px size.
			promptButton.layout(viewWidth-66, 76, viewWidth-10, 132);
		}
		addView(promptButton);
		// Item types 6 and 8 get the game back and refresh images, other types the previous and
		// next page images; onClick branches on the same types.
		if (appContext.getSession().getCurrentItem().getType()==6 || appContext.getSession().getCurrentItem().getType()==8) {
			backButton.setBackgroundResource(R.drawable.game_back_selector);
			refreshButton.setBackgroundResource(R.drawable.game_refresh_selector);
		}
		else {
			backButton.setBackgroundResource(R.drawable.btn_pre_pressed);
			refreshButton.setBackgroundResource(R.drawable.btn_next_pressed);
		}
		if (colorPanel == null) {
			// buildColorPanel calls drawView.setColor, so it has to run after drawView is created
			// above.
			buildColorPanel();
			colorPanel.setOnClickListener(this);
		}
		addView(colorPanel);
	}
	
	private void buildColorPanel() {
		colorPanel = new LinearLayout(context);
		colorPanel.setOrientation(LinearLayout.HORIZONTAL);
		colorPanel.setBackgroundResource(R.drawable.drawgame_bottom_bg);
		colorPanel.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams colorlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		colorPanel.setLayoutParams(colorlp);
		// The left part holds the palette grid and the right part holds the tool buttons.
		LinearLayout palleteFrom = new LinearLayout(context);
		palleteFrom.setGravity(Gravity.CENTER);
		palleteFrom.setWeightSum(1.0f);
		LinearLayout.LayoutParams palleteFromlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		palleteFromlp.setMargins(8, 0, 0, 0);
		colorPanel.addView(palleteFrom,palleteFromlp);
		GridView palletGridView = new GridView(context);
		palletGridView.setGravity(Gravity.CENTER);
		palletGridView.setBackgroundResource(R.drawable.drawgame_colors_bg);
		palletGridView.setFadingEdgeLength(0);
		palletGridView.setHorizontalSpacing(10);
		palletGridView.setVerticalSpacing(10);
		palletGridView.setNumColumns(6);
		palletGridView.setPadding(4, 8, 0, 0);
		colorAdapter = new ColorGridAdapter(context,colorPalette);
		palletGridView.setAdapter(colorAdapter);
		// Drawing starts with palette entry 0.
		this.drawView.setColor(colorPalette[0]);
		palletGridView.setOnItemClickListener(this);
		LinearLayout.LayoutParams palleteFormPanellp = new LinearLayout.LayoutParams(382,103);
		palleteFormPanellp.gravity = Gravity.CENTER;
		palleteFrom.addView(palletGridView,palleteFormPanellp);
		LinearLayout buttonsPanel = new LinearLayout(context);
		buttonsPanel.setGravity(Gravity.BOTTOM);
		buttonsPanel.setWeightSum(1.0f);
		LinearLayout.LayoutParams buttonsCenterlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonsCenterlp.gravity = Gravity.BOTTOM;
		colorPanel.addView(buttonsPanel,palleteFromlp);
		LinearLayout.LayoutParams colorButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		Button menuPick = new Button(context);
		menuPick.setBackgroundResource(R.drawable.drawgame_btn_qianbi_selector);
		colorButtonLayoutParams.setMargins(0, 0, 0, -8);
		buttonsPanel.addView(menuPick,colorButtonLayoutParams);
		Button menuEraser = new Button(context);
		menuEraser.setBackgroundResource(R.drawable.drawgame_btn_labi_selector);
		colorButtonLayoutParams.setMargins(0, 0, 0, -6);
		buttonsPanel.addView(menuEraser,colorButtonLayoutParams);
		Button menuDraw = new Button(context);
		menuDraw.setBackgroundResource(R.drawable.drawgame_btn_makebi_selector);
		colorButtonLayoutParams.setMargins(0, 0, 0, 0);
		buttonsPanel.addView(menuDraw,colorButtonLayoutParams);
		Button menuWaterPen = new Button(context);
		menuWaterPen.setBackgroundResource(R.drawable.drawgame_btn_shuibi_selector);
		colorButtonLayoutParams.setMargins(0, 0, 0, -1);
		buttonsPanel.addView(menuWaterPen,colorButtonLayoutParams);
		Button menuLightPen = new Button(context);
		menuLightPen.setBackgroundResource(R.drawable.drawgame_btn_shuifenbi_selector);
		colorButtonLayoutParams.setMargins(0, 0, 0, -2);
		buttonsPanel.addView(menuLightPen,colorButtonLayoutParams);
		Button menuSmudge = new Button(context);
		menuSmudge.setBackgroundResource(R.drawable.drawgame_btn_blur_selector);
		colorButtonLayoutParams.setMargins(0, 0, 0, -3);
		buttonsPanel.addView(menuSmudge,colorButtonLayoutParams);
		colorPanel.measure(viewWidth, 100);
		// viewWidth and 100 act as UNSPECIFIED specs, and the panel is then pinned to the bottom
		// edge: measured height 120 on an 800 px screen spans 680 to 800.
		colorPanel.layout(0,viewHeight-colorPanel.getMeasuredHeight(),viewWidth,viewHeight);
		// Array order fixes the indexes ColorClickListener assigns, from the first button added as
		// 0 to the last as 5. Button 0 starts selected to match selectedColor 0.
		this.colorButtons[0] = menuPick;
		this.colorButtons[0].setSelected(true);
		this.colorButtons[1] = menuEraser;
		this.colorButtons[2] = menuDraw;
		this.colorButtons[3] = menuWaterPen;
		this.colorButtons[4] = menuLightPen;
		this.colorButtons[5] = menuSmudge;
		for (int i=0;i<this.colorButtons.length;i++) this.colorButtons[i].setOnClickListener(new ColorClickListener(this));
	}
	
	/**
	 * Uses mainView and altView, which onEnter looks up, so it must not run before onEnter.
	 */
	public void toggleView() {
		if (gridShown) {
			gridShown = false;
			mainView.setVisibility(View.INVISIBLE);
			drawView.setVisibility(View.VISIBLE);
			altView.setVisibility(View.VISIBLE);
		} else {
			gridShown = true;
			altView.setVisibility(View.INVISIBLE);
			mainView.setVisibility(View.VISIBLE);
			drawView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void bindData(AudioItem data) {
		super.bindData(data);
		buildViews();
	} 
	
	@Override
	public void onEnter() {
		super.onEnter();
		// Both cells are found by the ids in DrawGameData and must exist among this view's
		// descendants.
		mainView = (GameCell) findViewById(((DrawGameData)gameData).getMainViewId());
		altView = (GameCell) findViewById(((DrawGameData)gameData).getAltViewId());
		altView.setmIntercept(false);
		mainView.setmIntercept(false);
		toggleView();
	}
	
	@Override
	public void reset() {
		super.reset();
		// Wipes the strokes and hides an open palette; the current view mode from toggleView is
		// kept.
		drawView.clearCanvas();
		if(colorPanel.getVisibility() == View.VISIBLE) colorPanel.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * A game page is busy: it turns only when the player leaves it.
	 */
	@Override
	public boolean canFlip() {
		return true;
	}

	@Override
	public boolean onBackPressed() {
		// Switches to drawing if mainView is showing and closes an open palette.
		if (gridShown) toggleView();
		if(colorPanel != null && colorPanel.getVisibility() == View.VISIBLE) colorPanel.setVisibility(View.INVISIBLE);
		return true;
	}
	
	@Override public void onClick(View view) {
		if (view == settingsButton) {
			// The settings button opens or closes the palette; the prompt button swaps the view
			// mode.
			if(colorPanel.getVisibility() == View.INVISIBLE) colorPanel.setVisibility(View.VISIBLE);
			else colorPanel.setVisibility(View.INVISIBLE);
		}
		else if (view == promptButton) {
			toggleView();
		}
		else if (view == backButton) {
			// For item types 6 and 8, back reports progress 0 to ReadingAct and closes the
			// BCViewAct reader, each only if that instance exists; other types turn back a page.
			if (appContext.getSession().getCurrentItem().getType()==6 || appContext.getSession().getCurrentItem().getType()==8)
			{
				if (ReadingAct.getInstance() != null)
					ReadingAct.getInstance().onProgress(0);
				if (BCViewAct.getInstance() != null)
					BCViewAct.getInstance().closeReader();
			}
			else 
				pager.prevPage();
		}
		else if (view == refreshButton) {
			pager.nextPage();
		}
	}
	
	@Override public void onItemClick(AdapterView adapterView, View view, int pos, long id) {
		// pos indexes colorPalette directly, so grid position 3 sets colorPalette[3]. The panel is
		// then measured and pinned to the bottom again, as in buildColorPanel.
		this.drawView.setColor(this.colorPalette[pos]);
		this.colorAdapter.setSelectedIndex(pos);
		colorPanel.measure(viewWidth, 100);
		colorPanel.layout(0,viewHeight-colorPanel.getMeasuredHeight(),viewWidth,viewHeight);
	}
	
	@Override 
	public boolean onTouch(View view, MotionEvent event) {
		// Touching mainView switches to drawing; touching drawView or altView only closes an open
		// palette.
		if (view==mainView) {
			if (gridShown) toggleView();
			if(colorPanel != null && colorPanel.getVisibility() == View.VISIBLE) colorPanel.setVisibility(View.INVISIBLE);
		}
		if (((view==drawView)||(view==altView))&&(colorPanel != null && colorPanel.getVisibility() == View.VISIBLE)) {
			colorPanel.setVisibility(View.INVISIBLE);
		}
		// Raw screen coordinates are used, which match drawView's own space because buildViews
		// lays it out from 0, 0 across the whole screen.
		float x = event.getRawX();
		float y = event.getRawY();
		this.drawView.setSelected(false);
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			this.drawView.startStroke(x, y);
			this.drawView.invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			this.drawView.moveStroke(x, y);
			this.drawView.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			this.drawView.endStroke();
			this.drawView.invalidate();
			break;
		}
		// Returning true for every action keeps the rest of the gesture coming here, so move and
		// up events reach the stroke.
		return true;
	}
	
	
}
