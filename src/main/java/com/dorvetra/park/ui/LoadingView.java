/*
 * Builds a loading indicator and a tap-to-retry error panel in code, inside a RelativeLayout. Both
 * panels fill the view and start hidden. Showing loading hides the error, showing the error stops
 * and hides loading, and hiding either one stops the animation. Tapping the error panel reaches
 * the LoadingRetryListener through LoadingRetryClickListener. The loading icon's background must
 * be an AnimationDrawable, because both the start and stop paths cast it.
 */
package com.dorvetra.park.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;

public class LoadingView extends RelativeLayout  {
	private LinearLayout loadingContainer = null;
	private ImageView loadingIcon = null;
	private TextView loadingText = null;
	
	private LinearLayout errorContainer = null;
	private ImageView errorIcon = null;
	private TextView errorText = null;
	/**
	 * Package-private so LoadingRetryClickListener can read it on each tap; it must be non-null
	 * before the error panel is tapped.
	 */
	LoadingRetryListener retryListener = null;
	
	/**
	 * No layout params are set here, so the container applies its defaults to the added view.
	 */
	public static LoadingView attachTo(Activity activity, RelativeLayout container, 
			float f, LoadingRetryListener listen) {
		LoadingView loading = new LoadingView(activity, f, listen);
		container.addView(loading);
		return loading;
	}

	public LoadingView(Context activity, float f, LoadingRetryListener retryListener) {
		super(activity);
		this.retryListener = retryListener;
		// A 30*f padding on every side insets both panels from the view's edges.
		this.setPadding((int)(30*f), (int)(30*f), (int)(30*f), (int)(30*f));
		
		this.loadingContainer = new LinearLayout(activity);
		loadingContainer.setOrientation(LinearLayout.VERTICAL);
		loadingContainer.setGravity(Gravity.CENTER);
		LayoutParams lp0 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadingContainer.setLayoutParams(lp0);
		// Both panels share the full area and start GONE; visibility alone decides which one
		// shows.
		loadingContainer.setVisibility(GONE);
		this.addView(loadingContainer);
		
		this.loadingIcon = new ImageView(activity);
		// Set as the background rather than the image because displayLoading and stopLoading fetch
		// it with getBackground and cast it to AnimationDrawable.
		loadingIcon.setBackgroundResource(R.drawable.loading_pb_drawable);
		LinearLayout.LayoutParams progressParam = new LinearLayout.LayoutParams((int)(180*f),(int)(180*f));
		this.loadingIcon.setLayoutParams(progressParam);
		this.loadingContainer.addView(loadingIcon);
		
		this.loadingText = new TextView(activity);
		loadingText.setTextColor(0xff18b0ff);
		loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX,35*f);
		LinearLayout.LayoutParams loadingTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingText.setLayoutParams(loadingTextParams);
		this.loadingContainer.addView(loadingText);
		
		this.errorContainer = new LinearLayout(activity);
		errorContainer.setBackgroundColor(0x1ffffff);
		errorContainer.setOrientation(LinearLayout.VERTICAL);
		errorContainer.setGravity(Gravity.CENTER);
		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		errorContainer.setLayoutParams(lp1);
		// The whole error panel is the retry target, not just its icon or text.
		errorContainer.setOnClickListener(new LoadingRetryClickListener(this));
		errorContainer.setVisibility(GONE);
		this.addView(errorContainer);
		
		this.errorIcon = new ImageView(activity);
		errorIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		errorIcon.setImageResource(R.drawable.net_refresh);
		LinearLayout.LayoutParams erroricp = new LinearLayout.LayoutParams((int)(108*f), (int)(108*f));
		this.errorIcon.setLayoutParams(erroricp);
		this.errorContainer.addView(errorIcon);
		
		this.errorText = new TextView(activity);
		errorText.setGravity(Gravity.CENTER);
		errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX,35*f);
		errorText.setTextColor(0xff999999);
		errorText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		LinearLayout.LayoutParams errortxp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		errorText.setLayoutParams(errortxp);
		this.errorContainer.addView(errorText);
	}
	
	
	
	/**
	 * A null message shows empty text. Visibility is written only when it differs, and the
	 * animation is started only when not already running, so repeated calls leave the state
	 * unchanged.
	 */
	private void displayLoading(String strloading){
		loadingText.setText(strloading==null ? "" : strloading);
		if(loadingContainer.getVisibility()!=VISIBLE)
			loadingContainer.setVisibility(VISIBLE);
		if(errorContainer.getVisibility()==VISIBLE)
			errorContainer.setVisibility(GONE);
		AnimationDrawable ad = (AnimationDrawable) loadingIcon.getBackground();
        if (!ad.isRunning()) {
        	ad.start();
        }
	}
	
	/**
	 * Hides only the loading panel and stops its animation; the error panel is left as it is.
	 */
	private void stopLoading(){
		if(loadingContainer.getVisibility()==VISIBLE)
			loadingContainer.setVisibility(GONE);
		AnimationDrawable ad = (AnimationDrawable) loadingIcon.getBackground();
        if (ad.isRunning()) {
        	ad.stop();
        }
	}
	  
	private void displayError(String strloading){
		// A null message falls back to a built-in Chinese prompt asking the user to tap the screen
		// to retry.
		errorText.setText(strloading==null ? "轻触屏幕重试" : strloading);
		if(errorContainer.getVisibility()!=VISIBLE)
		errorContainer.setVisibility(VISIBLE);
	}
	
	public void showLoading(String c) {
		displayLoading(c);
	}
	
	/**
	 * Reports only the error panel; the loading panel's state is not considered.
	 */
	public boolean isErrorVisible(){
		return errorContainer.getVisibility()==VISIBLE;
	}

	public void hideLoading() {
		stopLoading();
	}

	/**
	 * Stopping loading first means the two panels are never visible together after this call.
	 */
	public void showError(String c) {
		stopLoading();
		displayError(c);
	}

	/**
	 * Also stops loading, so after this call neither panel is visible.
	 */
	public void hideError() {
		stopLoading();
		if(errorContainer.getVisibility()!=GONE)
			errorContainer.setVisibility(GONE);
	}

	

}
