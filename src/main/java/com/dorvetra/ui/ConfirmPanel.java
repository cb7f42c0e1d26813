/*
 * Builds a bottom-sheet confirmation panel from three layers: a full-screen backdrop, a white bar
 * along the bottom edge, and two stacked buttons inside that bar. Every child is placed by direct
 * layout calls in createViews(), since onLayout does nothing. One shared PanelClickListener
 * receives clicks from the backdrop and both buttons and tells them apart by the ids set here. The
 * slide animations are built once in the constructor from the screen density, and dismiss() hides
 * the panel and clears shown.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.dorvetra.util.AppManager;

public class ConfirmPanel extends ViewGroup {
	/**
	 * View ids that PanelClickListener switches on; a click on the backdrop is handled the same
	 * way as a click on cancel.
	 */
	static final int ID_ROOT = 10;
	static final int ID_OK = 11;
	static final int ID_CANCEL = 12;
	/**
	 * Field initializers run before the constructor body, so the listener already exists when
	 * createViews() attaches it to each child.
	 */
	View.OnClickListener clickListener = new PanelClickListener(this);
	StyledButtonView backdrop;
	StyledButtonView bottomBar;
	StyledButtonView confirmButton;
	StyledButtonView cancelButton;
	
	Context context;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	private int screenWidth;
	private int screenHeight;
	private float density;
	boolean shown = false;
	
	/**
	 * super receives the application context, while the Activity is kept in context for building
	 * the child views and for the page opened on confirm.
	 */
	public ConfirmPanel(Activity context) {
		super(context.getApplicationContext());
		this.context = context;
		
		// Density and screen size must be read before createViews(), which sizes and places every
		// child from them.
		density = AppManager.getWidthScale(context);
		screenWidth = AppManager.getScreenWidth(context);
		screenHeight = AppManager.getScreenHeight(context);
		
		createViews();
		
		// Both animations move only vertically, by 300 scaled pixels, which equals the bottom bar
		// height; with density 2 the bar travels 600 pixels to or from just below the screen edge.
		slideInAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 300 * density, TranslateAnimation.ABSOLUTE, 0);
		slideInAnimation.setDuration(300);
		slideOutAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 300 * density);
		slideOutAnimation.setDuration(300);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// children are positioned once in createViews()
	}
	
	/**
	 * Sets the panel GONE and clears shown; only when animated is true does it also start the
	 * slide-out, and the confirm path passes false.
	 */
	final void dismiss(boolean animated) {
		this.setVisibility(View.GONE);
		shown = false;
		if (animated) startAnimation(slideOutAnimation);
	}
	
	private void createViews(){
		
		// All sizes are design pixels times density; density 1.5 gives buttons 150 tall, 30 of
		// padding and a 450 high bar.
		int btnHeight = Math.round(100*density);
		int edgePadding = Math.round(20*density);
		int wpadding = Math.round(20*density);
		
		int bottomBarHeight = Math.round(300 * density);
		
		backdrop = new StyledButtonView(this.context);
		backdrop.setId(ID_ROOT);
		// The backdrop takes clicks, so a tap outside the bottom bar dismisses the panel.
		backdrop.setOnClickListener(clickListener);
		backdrop.layout(0, 0, screenWidth, screenHeight);
		addView(backdrop);
		
		bottomBar = new StyledButtonView(this.context);
		
		bottomBar.clickFallback = true;
		int color = 0xffffffff;
		bottomBar.backgroundColor = color;
		bottomBar.setBorderStyle(0xffff3333, (int)(4*density), 0, 1, 0, 0);
		bottomBar.layout(0, screenHeight - bottomBarHeight, screenWidth, screenHeight);
		addView(bottomBar);
		
		// vertically center both buttons inside the bottom bar
		int offsetHeight = screenHeight - bottomBarHeight + (bottomBarHeight - btnHeight*2 - wpadding)/2;
		
		// Above this, offsetHeight is the confirm button's top; with screenHeight 1920 and density
		// 1 it is 1620 + (300 - 200 - 20) / 2 = 1660, leaving 40 pixels above it inside the bar.
		confirmButton = new StyledButtonView(this.context);
		confirmButton.setOnClickListener(clickListener);
		confirmButton.setId(ID_OK);
		confirmButton.cornerRadius = 10;
		confirmButton.text = "确认";
		confirmButton.textSize = 46*density;
		confirmButton.textColor = 0xffffffff;
		confirmButton.subText = null;
		color = Color.rgb(204,0,20);
		confirmButton.backgroundColor = color;
		confirmButton.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		confirmButton.setBorder(0, 1, 1, 1, 1);
		confirmButton.padding = 0;
		confirmButton.setHilighted(0xff0066cc);
		confirmButton.layout(edgePadding, offsetHeight, screenWidth - edgePadding, offsetHeight+btnHeight);
		addView(confirmButton);
		
		// Advances past the confirm button and the gap, so in the example cancel spans 1780 to
		// 1880, leaving 40 pixels below it, the same as above.
		offsetHeight+=btnHeight+wpadding;
		
		// The cancel button starts from confirmButton.copyView(); the lines after it set its own
		// listener, id, label and background.
		cancelButton = confirmButton.copyView();
		cancelButton.setOnClickListener(clickListener);
		cancelButton.setId(ID_CANCEL);
		cancelButton.text = "取消";
		cancelButton.backgroundColor = 0xff33cc33;
		confirmButton.setHilighted(0xff0066cc);
		cancelButton.layout(edgePadding, offsetHeight, screenWidth - edgePadding, offsetHeight+btnHeight);
		addView(cancelButton);
	}
	
}
