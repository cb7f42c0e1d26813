/*
 * Builds a colored title bar in code and forwards its button taps to a TitleBarListener. It has a
 * centered title, an optional back button on the left, and a search button or text option button
 * on the right. The constructor sets the bar's own layout params, so the static factories only add
 * it to a container. In embedded park mode search is hidden. When a download button is also
 * requested, the back button is hidden and, for recent enough app builds, a store download button
 * is added and handled by MarketDownloadClickListener.
 */
package com.dorvetra.park.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.util.AppManager;
import com.dorvetra.util.UserSession;
import com.dorvetra.huiben.R;
import com.dorvetra.park.view2.ParkConfig;

public class TitleBar extends RelativeLayout implements OnClickListener {
	private ImageView backButton;
	private TextView optionButton;
	private ImageView searchButton;
	private LinearLayout centerContainer;
	private TitleBarListener listener;
	private TextView titleText;
	/**
	 * The bar's height in pixels, 110*f, returned by getRealHeight; at f = 1.5 it is 165.
	 */
	private int realHeight;

	/**
	 * f scales every pixel size. The view is built on the application context; the activity itself
	 * is kept only for the download button's listener.
	 */
	public TitleBar(Activity activity, float f, TitleBarListener listener, 
			boolean hasBackButton, boolean hasSearchButton, boolean hasDownloadParkButton) {
		super(activity.getApplicationContext());
		int margin_icon = (int)(35*f);
		int margin_option = (int)(35*f);
		int margin_image = (int)(42*f);
		int title_size=45;
		int height = (int)(110*f);
		int lpicon_height = (int)(height);
		realHeight=height;

		Context context=activity.getApplicationContext();

		this.listener=listener;
		this.setBackgroundColor(0xff18b4ed);

		// The bar pins itself to the top of a RelativeLayout parent, so the factory methods add it
		// without params.
		LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.setLayoutParams(rlp);
		
		this.centerContainer = new LinearLayout(context);
		centerContainer.setOnClickListener(this);
		centerContainer.setGravity(Gravity.CENTER);
		centerContainer.setOrientation(LinearLayout.HORIZONTAL);
		// Side padding of 116*f and 117*f matches the back button width and the right-side button
		// width, keeping the title clear of both.
		centerContainer.setPadding((int)(116*f), 0, (int)(117*f), 0);
		LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		centerContainer.setLayoutParams(centerParams);
		this.addView(centerContainer);
		
		this.titleText = new TextView(context);
		titleText.setTextColor(0xffffffff);
		titleText.setSingleLine();
		// A long title stays on one line and is cut with an ellipsis at the end.
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,title_size*f);
		LinearLayout.LayoutParams titled = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleText.setLayoutParams(titled);
		centerContainer.addView(titleText);

		searchButton = new ImageView(context);
		searchButton.setId(R.id.titleuisearch);
		searchButton.setPadding(margin_icon, (int)(31*f), margin_icon, (int)(31*f));
		RelativeLayout.LayoutParams searchParam = new RelativeLayout.LayoutParams((int)(117*f),lpicon_height);
		searchParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.searchButton.setImageResource(R.drawable.park_title_search);
		searchButton.setLayoutParams(searchParam);
		searchButton.setOnClickListener(this);
		if(!hasSearchButton)searchButton.setVisibility(View.GONE);
		this.addView(searchButton);
		
		// The option button shares the right edge with the search button and starts hidden;
		// setTitleAndOption shows it and setTitle hides it.
		optionButton = new TextView(context);
		optionButton.setOnClickListener(this);
		optionButton.setId(R.id.titleuioption);
		optionButton.setGravity(Gravity.CENTER);
		optionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,30*f);
		optionButton.setTextColor(0xffffffff);
		optionButton.setPadding(margin_option, 0, margin_option, 0);
		RelativeLayout.LayoutParams optionParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(110*f));
		optionParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		optionButton.setLayoutParams(optionParam);
		this.addView(optionButton);
		optionButton.setVisibility(View.GONE);
		
		this.backButton = new ImageView(context);
		backButton.setId(R.id.titleuiback);
		backButton.setPadding(margin_image, (int)(32*f), margin_image, (int)(32*f));
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams((int)(116*f),lpicon_height);
		backParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.backButton.setLayoutParams(backParam);
		this.backButton.setImageResource(R.drawable.park_title_back);
		this.backButton.setOnClickListener(this);
		if(hasBackButton){
			backButton.setVisibility(View.VISIBLE);
		}else{
			backButton.setVisibility(View.GONE);
		}
		this.addView(backButton);
		// Embedded mode overrides hasSearchButton and hides search.
		if(ParkConfig.isEmbeddedPark()) searchButton.setVisibility(View.GONE);
		if(ParkConfig.isEmbeddedPark() && hasDownloadParkButton){
			this.backButton.setVisibility(View.GONE);
			UserSession session=AppManager.getSession();
			// The download button needs a session and a build date after a fixed threshold; with
			// no session it is skipped, and the back button stays hidden either way.
			boolean downSupport=session!=null && session.getAppInfo().getBuildDate()>20150429L;
			if(downSupport){
				int pp_margin_image = (int)(28*f);
				int t = (int)(25*f);
				ImageView downButton = new ImageView(context);
				downButton.setScaleType(ImageView.ScaleType.FIT_XY);
				downButton.setPadding(pp_margin_image, t, pp_margin_image, t);
				// Same size and right alignment as the search button, which embedded mode has
				// already hidden, so the two never show together.
				LayoutParams lp = new LayoutParams((int)(117*f),lpicon_height);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				downButton.setImageResource(R.drawable.park_title_downpark);
				downButton.setLayoutParams(lp);
				downButton.setOnClickListener(new MarketDownloadClickListener(this,activity));
				this.addView(downButton);
			}
		}
	}
	
	public static TitleBar createTitleBar(Activity activity, RelativeLayout container, float f, TitleBarListener listener, boolean hasBackButton) {
		TitleBar tab = new TitleBar(activity, f, listener, hasBackButton, true, false);
		container.addView(tab);
		return tab;
	}
	
	/**
	 * Only mode 1 requests the download button; search is always requested, though embedded mode
	 * may still hide it.
	 */
	public static TitleBar createTitleBarByMode(Activity activity, RelativeLayout container, float f, TitleBarListener listener, boolean hasBackButton, int mode) {
		TitleBar tab = new TitleBar(activity, f, listener, hasBackButton, true, mode==1);
		container.addView(tab);
		return tab;
	}
	
	public static TitleBar createTitleBarWithSearch(Activity activity, RelativeLayout container, float f, TitleBarListener listener, boolean hasBackButton, boolean hasSearchButton) {
		TitleBar tab = new TitleBar(activity, f, listener, hasBackButton, hasSearchButton, false);
		container.addView(tab);
		return tab;
	}

	/**
	 * A null option leaves the option button's text and visibility as they were, so an earlier
	 * option stays visible.
	 */
	public void setTitleAndOption(String title, String option) {
		titleText.setText(title);
		if(option!=null){
			optionButton.setText(option);
			optionButton.setVisibility(View.VISIBLE);
		}
	}
	
	public int getRealHeight(){
		return realHeight;
	}
	
	/**
	 * Dispatches by view id. The center title area also uses this listener but matches no id, so
	 * its taps are consumed with no effect. The download button has its own listener and never
	 * comes here.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.titleuisearch){
			listener.onSearch();
		} else if(v.getId()==R.id.titleuiback){
			listener.onBack();
		} else if(v.getId()==R.id.titleuioption){
			listener.onOption();
		}
	}

	/**
	 * Unlike setTitleAndOption, this always hides the option button.
	 */
	public void setTitle(String title) {
		titleText.setText(title);
		optionButton.setVisibility(View.GONE);
	}

}
