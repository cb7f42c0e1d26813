/*
 * Builds a white card with a grey header and a vertical list of topic rows, one per PageItem, each
 * with a small icon, a title and a hidden retry panel. setTopics creates the views, then gives
 * each PageItem its row object as loading listener and starts loading. Unlike a fixed grid, rows
 * wrap their content inside one LinearLayout (id 3), and the border lines are tied to that list
 * with RelativeLayout rules, so they follow its height. Sizes use units of a 742-wide design
 * multiplied by scale, and onSizeChanged re-applies them when the real width differs.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.data.PageItem;
import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

public class InsetTopicsView extends RelativeLayout {
	/**
	 * PageItem entries in display order; topicRows.get(i) is the row for entry i.
	 */
	ArrayList topics;

	/**
	 * One InsetTopicsItem per topic, holding that row's child views.
	 */
	private ArrayList topicRows;
	private View rightDivider;
	private View leftDivider,bottomDivider;
	private View topDivider;
	private TextView titleView;
	private LinearLayout topicList;
	private float scale = 1.0f;
	/**
	 * Created in each constructor with this view; it is not read by the code here.
	 */
	InsetTopicsViewHandler topicsBinder;
	
	public InsetTopicsView(Context context) {
		super(context);
		topicsBinder = new InsetTopicsViewHandler(this);
	}

	public InsetTopicsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		topicsBinder = new InsetTopicsViewHandler(this);
	}

	public InsetTopicsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		topicsBinder = new InsetTopicsViewHandler(this);
	}

	// all sizes are given for a design width of 742 and scaled to the real width
	private void applyScale(float scale)
	{
		// Only runs when the width gives a new scale; it rescales the header, top and bottom
		// lines, the right line's offset and each row's text and icons. Row heights are not set
		// here because rows wrap their content.
		if(this.scale != scale){
			this.scale = scale;
			
			// Despite its name this view is the 1-px horizontal line at the top of the card, so
			// its width is scaled.
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)rightDivider.getLayoutParams();
			p.width = (int) (scale * 742);
			p = (RelativeLayout.LayoutParams)bottomDivider.getLayoutParams();
			p.width = (int) (scale * 742);
			p = (RelativeLayout.LayoutParams)topDivider.getLayoutParams();
			// This view is the vertical line one pixel inside the right edge, hence the left
			// margin rather than a width.
			p.leftMargin = (int) (scale * 742 - 1);
			titleView.setPadding((int) (22*scale), 0, 0, 0);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,35*scale);
			p = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
			p.width = (int) (scale * 742);
			p.height = (int) (scale * 66);
			for (int i=0;i<topicRows.size();i++){
				InsetTopicsItem item = (InsetTopicsItem) topicRows.get(i);
				p = (RelativeLayout.LayoutParams)item.cover.getLayoutParams();
				p.height = (int) (25 * scale);
				p.width = (int) (25 * scale);
				p.leftMargin = (int) (15 * scale);
				
				item.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,35*scale);
				item.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,35*scale);
				p = (RelativeLayout.LayoutParams)item.titleText.getLayoutParams();
				p.leftMargin = (int) (45 * scale);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)item.icon.getLayoutParams();
				lp.width = (int) (65*scale);
				lp.height = (int) (69*scale);
				item.retryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,27*scale);
			}
		}
	}

	/**
	 * Creates the card for the given topics at the given width; scale comes from width/742, so a
	 * 371-px width gives 0.5 and a 33-px title text.
	 */
	public void setTopics(ArrayList items, int width) {
		this.topics = items;
		
		scale = width / 742.0f;
		this.setBackgroundColor(Color.WHITE);
		topicRows = new ArrayList();
		Context context = getContext();
		
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,35*scale);
		titleView.setTextColor(0xff666666);
		titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		titleView.setPadding((int) (22*scale), 0, 0, 0);

		titleView.setBackgroundColor(0xffefefef);
		titleView.setText("圈子话题");
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((int) (scale * 742), (int) (scale * 66));
		titleView.setLayoutParams(p);
		addView(titleView);

		topicList = new LinearLayout(context);
		// Id 3 is the anchor for the bottom and side lines added after the loop; their rules refer
		// to it.
		topicList.setId(3);
		topicList.setOrientation(LinearLayout.VERTICAL);
		p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Leaves one pixel on each side and at the bottom for the border lines, and starts the
		// list below the 66-unit header.
		p.setMargins(1, (int) (66*scale), 1, 1);
		topicList.setLayoutParams(p);
		addView(topicList);

		for (int i=0;i<items.size();i++){
			InsetTopicsItem item = new InsetTopicsItem(this);
			item.position = i;
			topicRows.add(item);
			RelativeLayout ll = new RelativeLayout(context);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			// Each row is tagged with its PageItem and uses its row object as click listener, so a
			// tap on the row can reach the item.
			ll.setId(1);
			ll.setTag(items.get(i));
			ll.setOnClickListener(item);
			topicList.addView(ll);
			
			RelativeLayout layout = new RelativeLayout(context);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll.addView(layout);
			
			item.subtitleText = new TextView(context);
			item.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,35*scale);
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Three spaces give this inner layout some height and width so the icon can be centred
			// vertically against one text line.
			item.subtitleText.setText("   ");
			layout.addView(item.subtitleText);
			
			item.cover = new ImageView(context);
			item.cover.setId(4);
			item.cover.setScaleType(ScaleType.FIT_XY);
			// The second call replaces FIT_XY, so the icon is drawn centred at its natural size
			// inside the 25-unit box.
			item.cover.setScaleType(ScaleType.CENTER);
			p = new RelativeLayout.LayoutParams((int) (25 * scale), (int) (25 * scale));
			p.leftMargin = (int) (15 * scale);
			p.addRule(CENTER_VERTICAL);
			item.cover.setLayoutParams(p);
			item.cover.setImageBitmap(AppManager.decodeResource(context.getResources(), 
					R.drawable.inset_topic_icon));
			layout.addView(item.cover);
			
			item.titleText = new TextView(context);
			item.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,35*scale);
			item.titleText.setTextColor(0xff999999);
			p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Placed to the right of the 15-unit margin plus 25-unit icon, leaving a 5-unit gap.
			p.leftMargin = (int) (45 * scale);
			item.titleText.setLayoutParams(p);
			item.titleText.setText("正在加载···");
			ll.addView(item.titleText);
			
			item.loadingLayout = new LinearLayout(context);
			item.loadingLayout.setId(2);
			item.loadingLayout.setOnClickListener(item);
			item.loadingLayout.setBackgroundColor(Color.WHITE);
			item.loadingLayout.setGravity(Gravity.CENTER);
			item.loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
			item.loadingLayout.setVisibility(View.GONE);

			// Spans the row's full width over the title once made visible; it starts hidden.
			p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			item.loadingLayout.setLayoutParams(p);
			ll.addView(item.loadingLayout);
			
			item.icon = new ImageView(context);
			item.icon.setScaleType(ScaleType.FIT_XY);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((int) (65*scale), (int) (69*scale));
			item.icon.setLayoutParams(lp1);
			item.icon.setImageResource(R.drawable.net_failed_icon);
			item.loadingLayout.addView(item.icon);
			
			item.retryText = new TextView(context);
			item.retryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,27*scale);
			item.retryText.setTextColor(0xff666666);
			lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			item.retryText.setLayoutParams(lp1);
			item.retryText.setText("资源加载失败，点击重新加载");
			item.loadingLayout.addView(item.retryText);
		}
		bottomDivider = new View(context);
		bottomDivider.setBackgroundColor(0xffe7e7e7);
		p = new RelativeLayout.LayoutParams((int) (scale * 742), 1);
		// Placed directly below the topic list, so the bottom line moves down as rows grow.
		p.addRule(BELOW,3);
		bottomDivider.setLayoutParams(p);
		addView(bottomDivider);
		
		leftDivider = new View(context);
		leftDivider.setBackgroundColor(0xffe7e7e7);
		p = new RelativeLayout.LayoutParams(1,LayoutParams.WRAP_CONTENT);
		// Aligned to both the top and bottom of the list, so this 1-px line always matches the
		// list's height whatever the rows contain.
		p.addRule(ALIGN_BOTTOM,3);
		p.addRule(ALIGN_TOP,3);
		leftDivider.setLayoutParams(p);
		addView(leftDivider);
		
		rightDivider = new View(context);
		rightDivider.setBackgroundColor(0xffe7e7e7);
		p = new RelativeLayout.LayoutParams((int) (scale * 742), 1);
		rightDivider.setLayoutParams(p);
		addView(rightDivider);

		topDivider = new View(context);
		topDivider.setBackgroundColor(0xffe7e7e7);
		p = new RelativeLayout.LayoutParams(1,LayoutParams.WRAP_CONTENT);	
		// One pixel in from the 742-unit edge so the line stays inside the card.
		p.leftMargin = (int) (scale * 742 - 1);
		p.addRule(ALIGN_BOTTOM,3);
		p.addRule(ALIGN_TOP,3);
		topDivider.setLayoutParams(p);
		addView(topDivider);
		
		// Runs after every view exists so loading callbacks find the rows built; a null entry
		// stops the pass and later rows never load.
		for(int i=0;i<items.size();i++){
			PageItem pi = (PageItem) items.get(i);
			InsetTopicsItem ti = (InsetTopicsItem) topicRows.get(i);
			if(pi == null || ti == null){
				break;
			}
			pi.setListener(ti);
			pi.startLoading();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The real laid-out width decides the scale; with the same width setTopics used, nothing
		// is re-applied.
		float scale = w / 742.0f;
		applyScale(scale);
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
