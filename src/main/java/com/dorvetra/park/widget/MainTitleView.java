/*
 * Blue title bar with a centred title, a row of segmented tabs beneath it, a back button on the
 * left and a search button on the right, all sized by multiplying fixed units by density. The
 * constructor builds the fixed parts; setTitleAndTabs fills the tab row and reports the default
 * tab, and clicks or setSelected move the selection and notify the MainTitleListener. When
 * ParkConfig.isSupported() is true, back and search are hidden, and a session past a release-date
 * threshold gets a download button, handled by MarketOpener, in the right slot.
 */
package com.dorvetra.park.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.park.view2.ParkConfig;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.UserSession;

import java.util.ArrayList;

public class MainTitleView extends RelativeLayout implements OnClickListener{

	private TextView titleView;
	private LinearLayout tabContainer;
	private ImageView backButton,searchButton;
	private ArrayList<TextView> tabs;
	private float density;
	/**
	 * Stays -1 until setTitleAndTabs runs, and again after a call with no tab titles.
	 */
	private int selectedIndex=-1;
	private boolean hideSearch=false;
	private MainTitleListener listener;
	Activity activity;
	@SuppressLint("NewApi")
	public MainTitleView(Activity activity,float density,MainTitleListener listener,boolean hideSearch){
		super(activity.getApplicationContext());
		this.activity=activity;
		this.density=density;
		this.listener=listener;
		this.hideSearch=hideSearch;
		setBackgroundColor(0xff18b4ed);
		tabs=new ArrayList<TextView>();
		// Bar height of 170 units; the back, search and download buttons use the same height so
		// they fill it vertically.
		LayoutParams ll=new LayoutParams(LayoutParams.MATCH_PARENT,(int)(170*density));
		ll.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		setLayoutParams(ll);
		Context ctx=activity.getApplicationContext();
		//title
		titleView=new TextView(ctx);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,40*density);
		titleView.setTextColor(0xffffffff);
		RelativeLayout.LayoutParams rll=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rll.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rll.topMargin=(int)(23*density);
		titleView.setLayoutParams(rll);
		addView(titleView);
		//tabs
		int tabHeight=(int)(64*density);
		int tabMt=(int)(82*density);
		int tabWidth=(int)(564*density);
		int tabStrock=(int)(2*density);
		if(tabStrock<2) tabStrock=2;
		int bdSize=(int)(15*density);
		tabContainer=new LinearLayout(ctx);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		// Padding equal to the stroke lets the white container show around the blue tabs as a
		// border; with the left margin between tabs it also draws the dividers.
		tabContainer.setPadding(tabStrock, tabStrock, tabStrock, tabStrock);
		if (android.os.Build.VERSION.SDK_INT >= 16){
			tabContainer.setBackground(ShapeDrawables.createShape(0,0x00ffffff,bdSize,0xffffffff));
		} else {
			tabContainer.setBackgroundDrawable(ShapeDrawables.createShape(0,0x00ffffff,bdSize,0xffffffff));
		}
		rll=new RelativeLayout.LayoutParams(tabWidth,tabHeight);
		rll.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rll.topMargin=tabMt;
		tabContainer.setLayoutParams(rll);
		addView(tabContainer);
		//back
		int l1=(int)(25*density);
		int tv=(int)(62*density);
		backButton=new ImageView(ctx);
		backButton.setScaleType(ScaleType.FIT_XY);
		// With FIT_XY the large padding shrinks the icon into the middle of a tall touch area: 170
		// units high minus 62 top and bottom leaves 46 for the image.
		backButton.setPadding(l1, tv, l1, tv);
		backButton.setImageResource(R.drawable.park_title_back);
		rll=new RelativeLayout.LayoutParams((int)(82*density),(int)(170*density));
		rll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButton.setLayoutParams(rll);
		backButton.setOnClickListener(this);
		addView(backButton);
		//search
		l1=(int)(25*density);
		tv=(int)(61*density);
		searchButton=new ImageView(ctx);
		searchButton.setScaleType(ScaleType.FIT_XY);
		searchButton.setPadding(l1, tv, l1, tv);
		searchButton.setImageResource(R.drawable.park_title_search);
		rll=new RelativeLayout.LayoutParams((int)(97*density),(int)(170*density));
		rll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		searchButton.setLayoutParams(rll);
		searchButton.setOnClickListener(this);
		addView(searchButton);
		if(hideSearch){
			searchButton.setVisibility(View.GONE);
		}
		if(ParkConfig.isSupported()){
			backButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			UserSession usrSession=AppManager.getUserSession();
			// The download button needs both a session and a release date above the threshold.
			boolean havePayCode=usrSession!=null;
			if(havePayCode) havePayCode=(usrSession.getVersionInfo().getReleaseDate()>20150429L);
			if(havePayCode){
				//download
				l1=(int)(18*density);
				tv=(int)(55*density);
				ImageView payButton=new ImageView(ctx);
				payButton.setScaleType(ScaleType.FIT_XY);
				payButton.setPadding(l1, tv, l1, tv);
				payButton.setImageResource(R.drawable.park_title_downpark);
				rll=new RelativeLayout.LayoutParams((int)(97*density),(int)(170*density));
				// Pinned right, taking the slot of the hidden search button.
				rll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				payButton.setLayoutParams(rll);
				payButton.setOnClickListener(new MarketOpener(this));
				addView(payButton);
			}
		}
	}
	public static MainTitleView createAndAttach(Activity activity,RelativeLayout parent,float density,MainTitleListener li){
		MainTitleView v=new MainTitleView(activity, density, li,false);
		parent.addView(v);
		return v;
	}
	public static MainTitleView createAndAttach(Activity activity,RelativeLayout parent,float density,MainTitleListener li,boolean hideSearch){
		MainTitleView v=new MainTitleView(activity, density, li,hideSearch);
		parent.addView(v);
		return v;
	}
	@SuppressLint("NewApi")
	public void setTitleAndTabs(String title,int defaultIndex,String ...tabTitles){
		titleView.setText(title);
		// A null varargs array counts as no tabs.
		int tecount=tabTitles!=null?tabTitles.length:0;
		// State is cleared before the early return, so an empty call leaves no tabs and
		// selectedIndex -1.
		selectedIndex=-1;
		tabs.clear();
		tabContainer.removeAllViews();
		if(0==tecount){
			return;
		}
		float density=this.density;
		float textSize=30*density;
		int tabStrock=(int)(2*density);
		if(tabStrock<2) tabStrock=2;
		int bdSize=(int)(15*density);
		// Weight sum equal to the count, with weight 1 per tab and width 0, splits the row into
		// equal widths.
		tabContainer.setWeightSum(tecount);
		int tabHeight=(int)(64*density);
		int[][] states=new int[][]{new int[]{android.R.attr.state_selected},new int[]{}};
		int[] tss=new int[]{0xff18b4ed,0xffffffff};
		ColorStateList ts=new ColorStateList(states, tss);
		for(int i=0;i<tecount;i++){
			TextView tv=new TextView(getContext());
			tabs.add(tv);
			tv.setTag(Integer.valueOf(i));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
			tv.setTextColor(ts);
			StateListDrawable bg=new StateListDrawable();
			// End tabs get bdSize radii on their outer side to match the container's rounded
			// corners; middle tabs are square.
			if(0==i){
				float[] bdi=new float[]{bdSize,bdSize,0,0,0,0,bdSize,bdSize};
				// A selected tab turns white behind blue text, inverting the unselected
				// blue-on-white-text look.
				bg.addState(new int[]{android.R.attr.state_selected}, ShapeDrawables.createShapeWithRadii(0, 0x00ffffff,bdi,0xffffffff));
				bg.addState(new int[]{}, ShapeDrawables.createShapeWithRadii(0, 0x00ffffff,bdi,0xff18b4ed));
			}else if(tecount-1==i){
				float[] bdi=new float[]{0,0,bdSize,bdSize,bdSize,bdSize,0,0};
				bg.addState(new int[]{android.R.attr.state_selected}, ShapeDrawables.createShapeWithRadii(0, 0x00ffffff,bdi,0xffffffff));
				bg.addState(new int[]{}, ShapeDrawables.createShapeWithRadii(0, 0x00ffffff,bdi,0xff18b4ed));
			}else{
				bg.addState(new int[]{android.R.attr.state_selected}, ShapeDrawables.createShape(0, 0x00ffffff,0,0xffffffff));
				bg.addState(new int[]{}, ShapeDrawables.createShape(0, 0x00ffffff,0,0xff18b4ed));
			}
			if (android.os.Build.VERSION.SDK_INT >= 16){
				tv.setBackground(bg);
			} else {
				tv.setBackgroundDrawable(bg);
			}
			// Two strokes shorter so the tab fits inside the container's padding; at density 1
			// that is 64 - 4 = 60.
			LinearLayout.LayoutParams cs=new LinearLayout.LayoutParams(0,tabHeight-tabStrock*2);
			cs.weight=1.0f;
			if(i>0) cs.leftMargin=tabStrock;
			tv.setLayoutParams(cs);
			tabContainer.addView(tv);
			tv.setOnClickListener(this);
		}
		// Text and selection are set in a second pass once every tab is in the row.
		for(int i=0;i<tecount;i++){
			tabs.get(i).setText(tabTitles[i]);
			// A defaultIndex outside 0..count-1 selects no tab, yet it is still stored and
			// reported below.
			tabs.get(i).setSelected(defaultIndex==i);
		}
		selectedIndex=defaultIndex;
		// Reported even when defaultIndex equals the previous selection, since selectedIndex was
		// reset first.
		listener.onTabSelected(defaultIndex, 150);
	}
	/**
	 * A custom right-hand view is only accepted when the search button was hidden, since that
	 * frees the right slot; it is pinned to the right edge.
	 */
	public boolean addOptionView(View v){
		if(hideSearch){
			ViewGroup.LayoutParams p=v.getLayoutParams();
			if(p!=null&&p instanceof RelativeLayout.LayoutParams){
				((RelativeLayout.LayoutParams)p).addRule(ALIGN_PARENT_RIGHT);
			}else{
				p=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
				((RelativeLayout.LayoutParams)p).addRule(ALIGN_PARENT_RIGHT);
				v.setLayoutParams(p);
			}
			this.addView(v);
			return true;
		}else{
			System.err.println("CommonMainTitleUI.addOptionView can't add this view when hideSearch=false");
			return false;
		}
	}
	public int getSelectedIndex(){
		return selectedIndex;
	}
	@Override
	public void onClick(View v) {
		if(v.equals(backButton)){
			listener.onBackClicked();
		}else if(v.equals(searchButton)){
			listener.onSearchClicked();
		}else{
			Object tag=v.getTag();
			// Only tab views carry Integer tags; the download button has its own listener and
			// never reaches here.
			if(tag!=null&&tag instanceof Integer&&tabs!=null){
				int count=tabs.size();
				int index=((Integer)tag).intValue();
				if(index<count){
					// The listener runs before selectedIndex and the selected states change, so
					// getSelectedIndex still returns the old tab inside the callback, and a click
					// on the current tab reports it again.
					listener.onTabSelected(index,0);
					selectedIndex=index;
					for(int i=0;i<count;i++){
						tabs.get(i).setSelected(i==index);
					}
				}
			}
		}
	}
	/**
	 * Takes an int, so it overloads rather than overrides View.setSelected(boolean); unlike a
	 * click, it skips an index that is already selected or out of range.
	 */
	public void setSelected(int tindex) {
		int count=tabs.size();
		if(tindex>=0&&tindex<count){
			if(tindex!=selectedIndex){
				listener.onTabSelected(tindex,0);
				selectedIndex=tindex;
				for(int i=0;i<count;i++){
					tabs.get(i).setSelected(i==tindex);
				}
			}
		}
	}
	 

	// Names other screens use for the methods above.
	public static MainTitleView create(Activity activity,RelativeLayout parent,float density,MainTitleListener li){
		return createAndAttach(activity, parent, density, li);
	}
	public static MainTitleView create(Activity activity,RelativeLayout parent,float density,MainTitleListener li,boolean hideSearch){
		return createAndAttach(activity, parent, density, li, hideSearch);
	}
	public void updateInfo(String title,int defaultIndex,String ...tabTitles){
		setTitleAndTabs(title, defaultIndex, tabTitles);
	}
	public void setup(String title,int defaultIndex,String ...tabTitles){
		setTitleAndTabs(title, defaultIndex, tabTitles);
	}
	public boolean setRightView(View v){
		return addOptionView(v);
	}
}
