/*
 * Builds the main screen's header as a process-wide singleton ViewGroup. Its children are created
 * and given fixed bounds once, at construction, from screen size and a width scale; onLayout is
 * empty, so those bounds are never recomputed. Clicks on the icons and title report their view id
 * through HeaderClickListener, while onTitleAction reports its action plus 10. refreshImages
 * rereads the account's nickname and avatars, and setAnimating and setWindmillViewPause forward to
 * the windmill.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvetra.data.UserInfo;
import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;

public class MainHeaderView extends ViewGroup implements View.OnClickListener, OptionListener {

	private WindmillView windmill;
	private ImageView leftIcon;
	private ImageView rightIcon;
	private StyledButtonView titleText;
	private Resources resources;
	private HeaderClickListener listener;
	/**
	 * Created on the first getInstance call; later calls only swap the listener, so a later
	 * Activity's sizes are never applied.
	 */
	private static MainHeaderView instance = null;

	private MainHeaderView(Activity activity, HeaderClickListener headerClickListener) {
		// Uses the application context, so the view does not hold the first Activity as its
		// context.
		super(activity.getApplicationContext());
		listener = headerClickListener;
		setupLayout(activity);
	}

	public static MainHeaderView getInstance(Activity activity, HeaderClickListener headerClickListener) {
		if (instance == null) {
			instance = new MainHeaderView(activity, headerClickListener);
		}
		else {
			instance.listener = headerClickListener;
		}
		return instance;
	}
	
	private void setupLayout(Activity activity) {
		Context context = activity.getApplicationContext();
        float scale = AppManager.getWidthScale(activity);
		int sw = AppManager.getScreenWidth(activity);
		int sh = AppManager.getScreenHeight(activity);
		resources = context.getResources();
		setBackgroundColor(Color.argb(255, 0x99, 0xe6, 0xff));
		
		Bitmap bgBm = AppManager.decodeResource(resources, R.drawable.main_bg_c);
		BitmapDrawable bgBd = new BitmapDrawable(resources, bgBm);
		bgBd.setGravity(Gravity.FILL);
		// Repeats the bitmap horizontally and extends its edge pixels vertically.
		bgBd.setTileModeX(Shader.TileMode.REPEAT);
		bgBd.setTileModeY(Shader.TileMode.CLAMP);
		// sr is the background strip's top, 544 scaled pixels above the screen bottom. The
		// drawable spans 374 scaled pixels from there, while the ImageView runs to the bottom. For
		// example, scale 1 and sh 1920 give sr 1376, drawable bounds to 1750, and the view to
		// 1920.
		int sr = sh - Math.round(544 * scale);
		bgBd.setBounds(0, sr, sw, sr + Math.round(374*scale));
		ImageView iv = new ImageView(context);
		iv.setImageDrawable(bgBd);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Bounds are set here directly because onLayout does nothing.
		iv.layout(0, sr, sw, sh);
		this.addView(iv);
		
		int d;
		leftIcon = new ImageView(context);
		leftIcon.setId(1);
		leftIcon.setOnClickListener(this);
		// d is a 20-scaled-pixel margin and b the icon's far edge, giving a 150-scaled-pixel
		// square; at scale 1 it spans 20 to 170.
		d = Math.round(20 * scale);
		int b = Math.round(150 * scale) + d;
		leftIcon.layout(d, d, b, b);
		this.addView(leftIcon);
		
		titleText = new StyledButtonView(context);
		// Shares id 1 with leftIcon, so tapping either reports 1 to the listener.
		titleText.setId(1);
		titleText.setOnClickListener(this);
		titleText.text = "星宝";
		titleText.textSize = 40 * scale;
		titleText.textColor = Color.WHITE;
		titleText.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		int w = d + b;
		// The title starts at d + b and is 50 scaled pixels tall, centred within 0 to b. At scale
		// 1 this gives x 190 to 490 and y 60 to 110.
		titleText.layout(w, Math.round((b - (50 * scale))/2), w + Math.round(300 * scale), Math.round((b - (50 * scale))/2) + Math.round(50 * scale));
		this.addView(titleText);
		
		Bitmap rBm = AppManager.decodeResource(resources, R.drawable.mold_parent);
		rightIcon = new ImageView(context);
		rightIcon.setId(2);
		rightIcon.setOnClickListener(this);
		d = Math.round(20 * scale);
		// b is reused as the right icon's bottom, d plus the bitmap width, so the icon is a square
		// of that width.
		b = d + rBm.getWidth();
		rightIcon.layout(sw - rBm.getWidth() - d, d, sw - d, b);
		this.addView(rightIcon);
		// A second view shows the same bitmap, with the same id 2 and listener. It is centred
		// vertically on rightIcon's bottom edge, since its top is half the bitmap height above b.
		iv = new ImageView(context);
		iv.setImageBitmap(rBm);
		iv.setId(2);
		iv.setOnClickListener(this);
		int dd = b - rBm.getHeight()/2;
		iv.layout(sw - rBm.getWidth() - d, dd, sw - d, dd + rBm.getHeight());
		this.addView(iv);
		// Must run after titleText, leftIcon and rightIcon exist, since it writes to all three.
		refreshImages();
		
		Bitmap fBm = AppManager.decodeResource(resources, R.drawable.main_wm_stand);
		iv = new ImageView(context);
		iv.setImageBitmap(fBm);
		// fy puts the stand flush with the screen bottom, and d now centres it horizontally.
		int fy = sh - fBm.getHeight();
		d = Math.round((sw - fBm.getWidth())/2.0F);
		iv.layout(d, fy, sw - d, sh);
		this.addView(iv);
		
		// ww is the side of the windmill's square bounds.
		float ww = 762 * scale;
		windmill = new WindmillView(getContext());
		windmill.setup(ww, this);
		// the windmill is centred horizontally, 80 scaled pixels above the stand's top
		float half = ww / 2;
		float xx = sw / 2f;
		float yy = fy - 80 * scale;
		windmill.layout(Math.round(xx - half), Math.round(yy - half), Math.round(xx + half), Math.round(yy + half));
		this.addView(windmill);
	}
	
	public void refreshImages() {
		UserInfo acc = AppManager.account;
		// Reads AppManager.account on each call, so it must be set before the header is built or
		// refreshed.
		titleText.text = acc.getNickname();
		titleText.invalidate();
		Bitmap bm = acc.getChildAvatar(getResources());
		leftIcon.setImageBitmap(bm);
		leftIcon.invalidate();
		bm = acc.getParentAvatar(getResources());
		rightIcon.setImageBitmap(bm);
		rightIcon.invalidate();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		
		super.onDetachedFromWindow();
	}

	/**
	 * Does nothing, so children keep the bounds set in setupLayout whatever size the header is
	 * given.
	 */
	@Override
	protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {

	}

	public void setAnimating(boolean isAnimating) {
		windmill.setRunning(isAnimating);
	}
	
	@Override
	public void onTitleAction(int action) {
		// Offsets the action by 10 before reporting; for example, action 2 reaches the listener as
		// 12.
		if (listener != null) listener.onProgress(action + 10);
	}
	
	public void setWindmillViewPause(boolean pause)
	{
		windmill.setPaused(pause);
	}

	@Override
	public void onClick(View view) {
		// Reports the tapped view's id: 1 for leftIcon or titleText, 2 for rightIcon or its
		// overlapping image.
		if (listener != null) listener.onProgress(view.getId());
	}
}
