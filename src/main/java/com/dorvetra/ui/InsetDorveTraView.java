/*
 * Builds a card laid out for a 742-pixel-wide design and scaled to the real width. It shows a
 * title bar with an enter button above a horizontal strip of page images, a loading text, or a
 * tap-to-retry error panel, all framed by four 1-pixel lines. bind creates every child and starts
 * the item's loading with this view as its listener, and the three load callbacks only post
 * messages 1, 2 and 3 to the handler field. Taps on the enter button open the loaded item or
 * restart loading, and taps on the error panel restart loading.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.data.LoadListener;
import com.dorvetra.data.PageItem;
import com.dorvetra.huiben.R;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypeHelper;

public class InsetDorveTraView extends RelativeLayout implements
	View.OnClickListener, LoadListener {
	
	/**
	 * Ratio of the real width to the 742-pixel design width; every size below is a design value
	 * times this, e.g. width 371 gives 0.5 and the 66 title height becomes 33.
	 */
	private float scale = 1f;
	
	private PageItem book;
	
	private TextView titleView;
	private ImageView enterButton;
	HorizontalScrollView scrollView;
	private LinearLayout pageContainer;
	TextView loadingView;
	LinearLayout errorLayout;
	private ImageView errorIcon;
	TextView errorText;
	private View leftDivider;
	private View topDivider;
	private View rightDivider;
	private View bottomDivider;
	
	/**
	 * Receives the load events as message codes 1 (start), 2 (complete) and 3 (error, with the
	 * error text as obj).
	 */
	private InsetDorveTraViewHandler handler = new InsetDorveTraViewHandler(this);
	public InsetDorveTraView(Context context) {
		super(context);
	}
	
	public InsetDorveTraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public InsetDorveTraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {
		// The ids are the ones bind assigns: 1 for the enter button, 2 for the error panel.
		int id = v.getId();
		if (id == 1 && book != null) {
			// An unloaded item is not opened; instead the click shows a loading toast and starts
			// loading again.
			if (book.loaded) {
				ResourceTypeHelper.openItemDetail(getContext(), book);
			}else {
				Toast.makeText(getContext(), "正在加载数据···", Toast.LENGTH_SHORT).show();
				book.startLoading();
			}
		}else if (id == 2) {
			this.book.startLoading();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Divides by the design width, so a 1080-pixel width gives a scale of about 1.456;
		// applyScale does nothing when this equals the value bind already computed from the same
		// width.
		applyScale(w / 742f);
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	// 以742像素的设计宽度为基准缩放各子视图
	private void applyScale(float s){
		// Skips all work when the scale is unchanged; otherwise every child created by bind is
		// read, so bind has to come first.
		if (this.scale != s) {
			this.scale = s;
			this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, s * 35);
			this.titleView.setPadding((int)(s * 22), 0,(int)(s * 22 * 6), 0);
			// Params objects are changed in place rather than replaced through setLayoutParams.
			LayoutParams params = (LayoutParams) this.titleView.getLayoutParams();
			params.width = (int)(s * 742);
			params.height = (int)(s * 66);
			this.enterButton.setPadding((int)(s * 22), (int)(s * 10),(int)(s * 22), (int)(s * 16));
			params = (LayoutParams)this.enterButton.getLayoutParams();
			params.width = (int)(s * 88);
			params.height = (int)(s * 66);
			// Right-aligns the 88-wide button: at scale 0.5 the margin is 327 and the button ends
			// at 371, the full width.
			params.leftMargin = (int)(s * (742 - 88));
			params = (LayoutParams) this.scrollView.getLayoutParams();
			// The 2 pixels subtracted here, together with the left margin of 1 set in bind, keep
			// the strip inside the left and right frame lines.
			params.width = (int)(s * 742) - 2;
			params.height = (int)(s * 280);
			params.topMargin = (int)(s * 66);
			params = (LayoutParams) this.pageContainer.getLayoutParams();
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = (int)(s * 280);
			this.loadingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, s * 35);
			this.loadingView.setPadding((int)(s * 22), 0, (int)(s * 22), 0);
			params = (LayoutParams) this.loadingView.getLayoutParams();
			params.width = (int)(s * 742) - 2;
			params.height = (int)(s * 280);
			params.topMargin = (int)(s * 66);
			this.loadingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, s * 35);
			this.loadingView.setPadding((int)(s * 22), 0, (int)(s * 22), 0);
			params = (LayoutParams) this.errorLayout.getLayoutParams();
			params.width = (int)(s * 742);
			params.height = (int)(s * 282);
			params.topMargin = (int)(s * 66);
			LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) this.errorIcon.getLayoutParams();
			pp.width = (int)(s * 65);
			pp.height = (int)(s * 69);
			this.errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, s * 27);
			params = (LayoutParams) this.leftDivider.getLayoutParams();
			params.width = 1;
			// 348 is the 66-pixel title bar plus the 282-pixel error panel, so the side lines span
			// the whole card; at scale 0.5 that is 174.
			params.height = (int)(s * 348);
			params = (LayoutParams) this.topDivider.getLayoutParams();
			params.width = (int)(s * 742);
			params.height = 1;
			params = (LayoutParams) this.rightDivider.getLayoutParams();
			params.width = 1;
			params.height = (int)(s * 348);
			params.leftMargin = (int)(s * 742 - 1);
			params = (LayoutParams) this.bottomDivider.getLayoutParams();
			params.width = (int)(s * 742);
			params.height = 1;
			params.topMargin = (int)(s * 348 - 1);
			// Any exception while resizing the page images is swallowed, which leaves the
			// remaining pages at their old size.
			try {
				int l = this.pageContainer.getChildCount();
				for (int i = 0; i < l; i++) {
					pp = (LinearLayout.LayoutParams) this.pageContainer.getChildAt(i).getLayoutParams();
					pp.width = (int)(s * 477);
					pp.height = (int)(s * 280);
					if (i > 0) {
						pp.leftMargin = (int)(s * 10);
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	final void loadPages(){
		// Clearing first makes a repeated call rebuild the strip instead of appending to it.
		this.pageContainer.removeAllViews();
		// Pages are numbered from 1 to book.mode, one image each; a mode of 0 or less leaves the
		// strip empty.
		for (int i = 1; i <= this.book.mode; i++) {
			ImageView img = new ImageView(getContext());
			img.setScaleType(ScaleType.FIT_XY);
			img.setBackgroundColor(Color.LTGRAY);
			ImageLoader.displayImage(this.book.getPageUrl(i), img, -1, false, false, 0f);
			// Each page is 477 by 280 design pixels; at scale 1, three pages take 477*3 + 10*2 =
			// 1451 pixels, which the horizontal scroll view lets the user pan across.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int)(477 * scale), (int)(280 * scale));
			if (i > 1) {
				p.leftMargin = (int)(10 * scale);
			}
			img.setLayoutParams(p);
			this.pageContainer.addView(img);
		}
	}
	
	@Override
	public void onLoadComplete() {
		// The event is not applied to views here but passed to the handler as message 2.
		this.handler.sendEmptyMessage(2);
	}

	@Override
	public void onLoadError(String error) {
		// The error text travels as the message's obj, with code 3.
		this.handler.obtainMessage(3, error).sendToTarget();
	}

	@Override
	public void onLoadStart() {
		this.handler.sendEmptyMessage(1);
	}
	
	/**
	 * Creates all children sized from width / 742, then starts loading the item if one was given;
	 * a null book still gets the full layout.
	 */
	public void bind(PageItem book, int width){
		this.book = book;
		this.scale = width / 742f;
		this.setBackgroundColor(Color.WHITE);
		Context context = getContext();
		this.titleView = new TextView(context);
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scale * 35);
		this.titleView.setTextColor(0xff666666);
		this.titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// The right padding of 22*6 = 132 design pixels keeps the title text clear of the 88-pixel
		// enter button at the bar's right end.
		this.titleView.setPadding((int)(this.scale * 22), 0, (int)(this.scale * 22 * 6), 0);
		this.titleView.setBackgroundColor(0xffefefef);
		this.titleView.setText("绘本乐园");
		RelativeLayout.LayoutParams params = new LayoutParams((int)(this.scale * 742), (int)(this.scale * 66));
		this.titleView.setLayoutParams(params);
		this.addView(this.titleView);
		this.enterButton = new ImageView(context);
		this.enterButton.setScaleType(ScaleType.FIT_XY);
		// Ids 1 and 2 are what onClick switches on.
		this.enterButton.setId(1);
		this.enterButton.setOnClickListener(this);
		this.enterButton.setPadding((int)(this.scale * 22), (int)(this.scale * 10), (int)(this.scale * 22), (int)(this.scale * 16));
		params = new LayoutParams((int)(this.scale *88), (int)(this.scale *66));
		params.leftMargin = (int)(this.scale * 654);
		this.enterButton.setLayoutParams(params);
		this.enterButton.setImageResource(R.drawable.inset_media_enter);
		this.addView(this.enterButton);
		this.scrollView = new HorizontalScrollView(context);
		this.scrollView.setVerticalScrollBarEnabled(true);
		params = new LayoutParams((int)(this.scale * 742) - 2, (int)(this.scale * 280));
		params.topMargin = (int)(this.scale * 66);
		params.leftMargin = 1;
		// The page strip starts hidden, while the loading text added next at the same position is
		// shown.
		this.scrollView.setVisibility(View.GONE);
		this.scrollView.setLayoutParams(params);
		this.addView(this.scrollView);
		this.pageContainer = new LinearLayout(context);
		this.pageContainer.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, (int)(this.scale * 280));
		this.pageContainer.setLayoutParams(params);
		this.scrollView.addView(this.pageContainer);
		
		this.loadingView = new TextView(context);
		this.loadingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scale * 35);
		this.loadingView.setTextColor(0xff666666);
		this.loadingView.setGravity(Gravity.CENTER);
		this.loadingView.setPadding((int)(this.scale * 22), 0, (int)(this.scale * 22), 0);
		params = new LayoutParams((int)(this.scale * 742) - 2, (int)(this.scale * 280));
		params.topMargin = (int)(this.scale * 66);
		params.leftMargin = 1;
		this.loadingView.setLayoutParams(params);
		this.loadingView.setText("正在加载···");
		this.addView(this.loadingView);
		
		// Added after the strip and the loading text, so it draws above both and its white
		// background covers them when visible.
		this.errorLayout = new LinearLayout(context);
		this.errorLayout.setBackgroundColor(Color.WHITE);
		this.errorLayout.setOnClickListener(this);
		this.errorLayout.setId(2);
		this.errorLayout.setGravity(Gravity.CENTER);
		this.errorLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.errorLayout.setVisibility(View.GONE);
		// Its height of 282 is 2 more than the strip's 280, and it has no 1-pixel side inset, so
		// it reaches the frame lines.
		params = new LayoutParams((int)(this.scale * 742), (int)(this.scale * 282));
		params.topMargin = (int)(this.scale * 66);
		this.errorLayout.setLayoutParams(params);
		this.addView(this.errorLayout);
		this.errorIcon = new ImageView(context);
		this.errorIcon.setScaleType(ScaleType.FIT_XY);
		LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams((int)(this.scale * 65), (int)(this.scale * 69));
		this.errorIcon.setLayoutParams(pp);
		this.errorIcon.setImageResource(R.drawable.net_failed_icon);
		this.errorLayout.addView(this.errorIcon);
		this.errorText = new TextView(context);
		this.errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scale * 27);
		this.errorText.setTextColor(0xff666666);
		pp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.errorText.setLayoutParams(pp);
		this.errorText.setText("资源加载失败，点击重新加载");
		this.errorLayout.addView(this.errorText);
		
		// The frame lines are added last so they draw above every other child.
		this.leftDivider = new View(context);
		this.leftDivider.setBackgroundColor(0xffe7e7e7);
		params = new LayoutParams(1, (int)(this.scale * 348));
		this.leftDivider.setLayoutParams(params);
		this.addView(this.leftDivider);
		this.topDivider = new View(context);
		this.topDivider.setBackgroundColor(0xffe7e7e7);
		params = new LayoutParams((int)(this.scale * 742), 1);
		this.topDivider.setLayoutParams(params);
		this.addView(this.topDivider);
		this.rightDivider = new View(context);
		this.rightDivider.setBackgroundColor(0xffe7e7e7);
		params = new LayoutParams(1, (int)(this.scale * 348));
		params.leftMargin = (int)(this.scale * 742 - 1);
		this.rightDivider.setLayoutParams(params);
		this.addView(this.rightDivider);
		this.bottomDivider = new View(context);
		this.bottomDivider.setBackgroundColor(0xffe7e7e7);
		params = new LayoutParams((int)(this.scale * 742), 1);
		params.topMargin = (int)(this.scale * 348 - 1);
		this.bottomDivider.setLayoutParams(params);
		this.addView(this.bottomDivider);
		
		// The listener is set before startLoading so the load callbacks reach this view.
		if (book != null) {
			book.setListener(this);
			book.startLoading();
		}
	}
}
