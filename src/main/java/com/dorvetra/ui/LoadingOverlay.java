/*
 * Shows a centered frame animation with an optional message inside a RelativeLayout, through one
 * shared instance. attach creates that instance if needed and hands off to attachOverlay, which
 * builds the icon-and-text container once and moves it between parents, stopping the animation
 * whenever it leaves one. show makes the container visible and starts the animation, and hide
 * undoes both. attach with a non-null parent must run before show or hide, since they use the
 * views it builds.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;

public class LoadingOverlay {
	
	/**
	 * Set to null again only when attach receives both a null parent and a null activity.
	 */
	private static LoadingOverlay instance;
	
	private Context context = null;
	private LinearLayout container = null;
	private RelativeLayout parent = null;
	private ImageView loadingIcon = null;
	private TextView messageView = null;
	
	private RelativeLayout.LayoutParams containerParams;
	
	private LoadingOverlay(){
		
	}
	
	/**
	 * attach(null, null) returns null, because attachOverlay clears the static field before it is
	 * returned.
	 */
	public static LoadingOverlay attach(RelativeLayout parent,Activity activity){		
		if(instance == null)
			instance = new LoadingOverlay();
		instance.attachOverlay(parent, activity);
		return instance;
	}
	
	private void attachOverlay(RelativeLayout parent,Activity activity){
		// A null parent detaches the container from its current parent and stops the animation,
		// but keeps the built views for a later attach.
		if(parent == null){
			if(this.parent != null){
				if(container != null){
					this.parent.removeView(container);
					// The cast relies on the background set from loading_pb_drawable below being
					// an AnimationDrawable.
					AnimationDrawable ad = (AnimationDrawable) this.loadingIcon.getBackground();
					if(ad != null && ad.isRunning()){
						ad.stop();
					}
				}	
				this.parent = null;
			}	
			if(activity == null) instance = null;
		}else{
			this.context = activity.getApplicationContext();
			
			// Built only on the first attach, so the scale of that first activity sizes the views
			// for all later parents.
			if(this.container == null){
				float scale = AppManager.getUniformScale(activity);
				this.container = new LinearLayout(this.context);
				this.container.setOrientation(LinearLayout.VERTICAL);
				this.container.setGravity(Gravity.CENTER);
				
				this.loadingIcon = new ImageView(this.context);
				this.loadingIcon.setBackgroundResource(R.drawable.loading_pb_drawable);
				// 180 units scaled, e.g. a scale of 1.5 gives a 270 by 270 pixel icon.
				this.loadingIcon.setLayoutParams(new LinearLayout.LayoutParams((int)(180 * scale), (int)(180 * scale)));
				this.container.addView(loadingIcon);
				
				this.messageView = new TextView(this.context);
				this.messageView.setTextColor(0xff18b0ff);
				// Size is in raw pixels, e.g. 35 * 1.5 = 52.5 px.
				this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
				this.messageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				this.container.addView(this.messageView);
			}
			// Re-attaching to the same parent does nothing; a new parent first takes the container
			// from the old one, because a view can have only one parent.
			if(parent.equals(this.parent) == false){
				if(this.parent != null){
					this.parent.removeView(container);
					AnimationDrawable ad = (AnimationDrawable) this.loadingIcon.getBackground();
					if(ad != null && ad.isRunning()){
						ad.stop();
					}
				}
				this.parent = parent;
				// Starts hidden on each new parent until show is called.
				container.setVisibility(View.GONE);
				if(this.containerParams == null){
					this.containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					this.containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				}
				this.parent.addView(container,containerParams);
			}
		}
	}
	
	public void show(){
		// Clears any message left from an earlier show(String).
		this.messageView.setText("");
		if(container.getVisibility() != View.VISIBLE){
			container.setVisibility(View.VISIBLE);
		}
		AnimationDrawable ad = (AnimationDrawable) this.loadingIcon.getBackground();
		if(!ad.isRunning()){
			ad.start();
		}
	}
	
	/**
	 * A null message shows empty text.
	 */
	public void show(String message){
		if(message != null){
			this.messageView.setText(message);
		}else{
			this.messageView.setText("");
		}
		if(container.getVisibility() != View.VISIBLE){
			container.setVisibility(View.VISIBLE);
		}
		AnimationDrawable ad = (AnimationDrawable) this.loadingIcon.getBackground();
		if(!ad.isRunning()){
			ad.start();
		}
	}
	
	/**
	 * Hides the container and also stops the animation.
	 */
	public void hide(){
		if(container.getVisibility() == View.VISIBLE){
			container.setVisibility(View.GONE);
		}
		AnimationDrawable ad = (AnimationDrawable) this.loadingIcon.getBackground();
		if(ad.isRunning()){
			ad.stop();
		}
	}

	public void startLoading(){
		show();
	}

	public void stopLoading(){
		hide();
	}
}
