/*
 * Horizontally scrolling strip of text tabs, one per Config in a set, with a grey rule under the
 * strip and a coloured underline under the chosen tab. setItems rebuilds every tab in the set's
 * iteration order, clamps the selection and reports it to the OnIndexSelectedListener. onClick
 * then moves the selection, using the CatalogItem kept as each tab's tag to flip label and
 * underline together. getResType, getSelectedTag and getTagSize read back items and selectedIndex;
 * before setItems they give -1, "0000" and 0.
 */
package com.dorvetra.park.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.park.rule.Config;

import java.util.Iterator;
import java.util.Set;

public class CatalogChangeLine extends RelativeLayout implements OnClickListener{

	/**
	 * Top and bottom padding of each tab label, in units that setItems multiplies by density.
	 */
	private final static int paddingUnit=SizeConfig.paddingHorizontal;
	
	//default: blue
	private int selectedColor=0xff18b4ed;
	private OnIndexSelectedListener listener;
	private LinearLayout tabContainer;
	private Activity activity;
	private int selectedIndex;
	/**
	 * Raw set of Config; a tab's index is its position in this set's iteration order, so every
	 * reader must walk it the same way.
	 */
	private Set items;
	private float density;
	
	public CatalogChangeLine(Activity activity,float density,OnIndexSelectedListener li){
		super(activity.getApplicationContext());
		this.activity=activity;
		this.density=density;
		this.listener=li;
		initViews();
	}
	private void initViews(){
		Context ctx=activity.getApplicationContext();
		HorizontalScrollView scroll=new HorizontalScrollView(ctx);
		// The id lets the grey bottom line align its bottom, left and right edges to the scroll
		// view.
		scroll.setId(R.id.catalogchangelineui_scroll);
		scroll.setHorizontalScrollBarEnabled(false);
		RelativeLayout.LayoutParams rlle=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		scroll.setLayoutParams(rlle);
		addView(scroll);
		//bottom line
		int tabLineHeight=(int)(2*density);
		// Kept at least 2 px; density 0.75 gives 1, which is raised to 2.
		if(tabLineHeight<2) tabLineHeight=2;
		View bottomLine=new View(ctx);
		bottomLine.setBackgroundColor(0xffe0e0e0);
		RelativeLayout.LayoutParams p1=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,tabLineHeight);
		p1.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.catalogchangelineui_scroll);
		p1.addRule(RelativeLayout.ALIGN_LEFT,R.id.catalogchangelineui_scroll);
		p1.addRule(RelativeLayout.ALIGN_RIGHT,R.id.catalogchangelineui_scroll);
		bottomLine.setLayoutParams(p1);
		addView(bottomLine);
		//tabs
		tabContainer=new LinearLayout(ctx);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		int padding=(int)(10*density);
		tabContainer.setPadding(padding, 0, padding, 0);
		ViewGroup.LayoutParams ll=new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tabContainer.setLayoutParams(ll);
		scroll.addView(tabContainer);
	}
	
	public void setItems(Set items,int selection){
		this.items=items;
		this.selectedIndex=selection;
		if(items!=null&&items.size()>0){
			// An out-of-range selection falls back to the first tab; selection 5 with 3 items
			// becomes 0.
			if(selection<0) selection=0;
			if(selection>=items.size()) selection=0;
			this.selectedIndex=selection;
			setVisibility(VISIBLE);
			tabContainer.removeAllViews();
			int index=0;
			Context ctx=activity.getApplicationContext();
			float textSize=30*density;
			// The first matching state wins, so the selected entry must come before the empty
			// catch-all.
			int[][] states=new int[][]{new int[]{android.R.attr.state_selected},new int[]{}};
			int[] tss=new int[]{selectedColor,0xff666666};
			ColorStateList ts=new ColorStateList(states, tss);
			int tabLineHeight=(int)(8*density);
			// Below 4 px the underline drops to 2 px; density 0.4 gives 3, so 2.
			if(tabLineHeight<4) tabLineHeight=2;
			int padding=(int)(paddingUnit*density);
			int sep=(int)(37*density);
			for(Iterator it=items.iterator();it.hasNext();){
				Config config=(Config)it.next();
				RelativeLayout tabLayout=new RelativeLayout(ctx);
				// Post-increment gives this item its 0-based position and leaves index counting
				// the tabs made so far, hence index-1 below.
				CatalogItem item=new CatalogItem(this,index++);
				tabLayout.setTag(item);
				tabLayout.setOnClickListener(this);
				LayoutParams ll=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				tabLayout.setLayoutParams(ll);
				tabContainer.addView(tabLayout);
				TextView tv=new TextView(ctx);
				// Each tab is its own RelativeLayout, so reusing one id per tab is safe and the
				// underline rules resolve within that tab.
				tv.setId(R.id.catalogchangelineui_tv);
				tv.setPadding(sep, padding, sep, padding);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				tv.setTextColor(ts);
				tabLayout.addView(tv);

				item.label=tv;
				View line=new View(ctx);
				line.setBackgroundColor(selectedColor);
				RelativeLayout.LayoutParams p1=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,tabLineHeight);
				p1.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.catalogchangelineui_tv);
				p1.addRule(RelativeLayout.ALIGN_LEFT,R.id.catalogchangelineui_tv);
				p1.addRule(RelativeLayout.ALIGN_RIGHT,R.id.catalogchangelineui_tv);
				line.setLayoutParams(p1);
				tabLayout.addView(line);
				item.indicator=line;
				tv.setText(config.getName());
				if(index-1==selection){
					line.setVisibility(View.VISIBLE);
					tv.setSelected(true);
				}else{
					line.setVisibility(View.GONE);
				}
			}
			// The listener fires on every setItems with a non-empty set, even when the selected
			// index has not changed.
			if(selection>=0&&selection<items.size()){
				listener.onIndexSelected(selection);
			}
		}else{
			// A null or empty set hides the whole strip.
			this.selectedIndex=0;
			setVisibility(GONE);
		}
	}
	/**
	 * Walks the set to the selected position and returns that Config's priority; -1 when items is
	 * null or the index lies past the end.
	 */
	public int getResType(){
		if(items!=null){
			int index=0;
			for(Iterator it=items.iterator();it.hasNext();){
				Config config=(Config)it.next();
				if(index==selectedIndex) return config.getPriority();
				index++;
			}
		}
		return -1;
	}
	public int getSelectedIndex(){
		return selectedIndex;
	}
	public String getSelectedTag(){
		int total=items!=null?items.size():0;
		// Two-digit count followed by two-digit index: 12 items with index 3 give "1203", 3 items
		// with index 0 give "0300".
		String tag=""+(total<10?"0":"")+total+""+(selectedIndex<10?"0":"")+selectedIndex;
		return tag;
	}
	public int getTagSize(){
		return items!=null?items.size():0;
	}
	@Override
	public void onClick(View clickView) {
		// The tag is the CatalogItem stored in setItems.
		CatalogItem item=(CatalogItem) clickView.getTag();
		if(item.index!=selectedIndex){
			// Child order in tabContainer matches item index, so this finds the previously chosen
			// tab to uncheck.
			if(selectedIndex>=0&&selectedIndex<tabContainer.getChildCount()){
				CatalogItem pitem=(CatalogItem)tabContainer.getChildAt(selectedIndex).getTag();
				pitem.setChecked(false);
			}
			selectedIndex=item.index;
			item.setChecked(true);
			// Fires only on a real change; a click on the current tab does nothing.
			listener.onIndexSelected(selectedIndex);
		}
	}

	// Names other screens use for setItems.
	public void setFilters(Set items,int selection){
		setItems(items, selection);
	}
	public void setTags(Set items,int selection){
		setItems(items, selection);
	}
	public void setTabs(Set items,int selection){
		setItems(items, selection);
	}
}
