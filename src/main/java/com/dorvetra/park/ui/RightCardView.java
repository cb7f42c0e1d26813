/*
 * A vertical card of up to three rows (recommend, collect and download), each an icon above a
 * label, bound to one Resource. bind chooses which rows show and fills them from RecommendManager,
 * FavoriteManager or the resource itself. A click goes first to the IndexPredicate; if that does
 * not accept it, the card toggles the recommend or favorite state through the managers, and their
 * callbacks post error text to handler. While the card is attached, two broadcast receivers redraw
 * the rows whenever recommend or collect state changes.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.data.Resource;
import com.dorvetra.huiben.R;
import com.dorvetra.park.cache.FavoriteManager;
import com.dorvetra.park.cache.RecommendManager;
import com.dorvetra.park.receiver.CollectReceiver;
import com.dorvetra.park.receiver.RecommendReceiver;

public class RightCardView extends LinearLayout implements View.OnClickListener {
	/**
	 * Package-visible so the callback classes can post error text to it as message 0; the download
	 * row posts its notice the same way.
	 */
	ToastHandler handler = new ToastHandler(this);
	/**
	 * Asked first on every click; when accept returns true, the card's own handling is skipped.
	 */
	private IndexPredicate listener;
	private LinearLayout recommendLayout, collectLayout, downloadLayout;
	/**
	 * Set by bind and may be null. The refresh methods and onClick read its code, type and
	 * priority.
	 */
	private Resource bookInfo;
	private RecommendReceiver recommendReceiver;
	private com.dorvetra.park.receiver.CollectReceiver collectReceiver;
	private View recommendIcon, collectIcon, downloadIcon;
	private TextView recommendText, collectText, downloadText;

	@SuppressLint("NewApi")
	public RightCardView(Context context, float WidthScale, IndexPredicate listener, int backgroundColor) {
		super(context);

		this.listener = listener;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		this.setOnClickListener(this);
		int radius = (int)(10f * WidthScale);
		// setBackground exists from API 16; older versions fall back to setBackgroundDrawable with
		// the same shape.
		if(android.os.Build.VERSION.SDK_INT>=16)
			this.setBackground(ShapeDrawables.createShape(0, 0xffffff, radius, backgroundColor));
		else
			this.setBackgroundDrawable(ShapeDrawables.createShape(0, 0xffffff, radius, backgroundColor));

		int margin = (int) (16f * WidthScale);
		int padding = (int) (20f * WidthScale);
		int px = (int) (24f * WidthScale);
		int iconSize = (int) (54f * WidthScale);
		float textSize = 33.6f * WidthScale;

		this.recommendLayout = new LinearLayout(context);
		this.recommendLayout.setOrientation(LinearLayout.VERTICAL);
		this.recommendLayout.setGravity(Gravity.CENTER);
		this.recommendLayout.setPadding(0, padding, 0, padding);
		// These row ids are what the onClick switch dispatches on.
		this.recommendLayout.setId(R.id.rightcrdui_recommend);
		this.recommendLayout.setOnClickListener(this);
		this.recommendLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.addView(this.recommendLayout);

		this.recommendIcon = new View(context);
		LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconLayout.rightMargin = px;
		iconLayout.leftMargin = px;
		this.recommendIcon.setLayoutParams(iconLayout);
		this.recommendLayout.addView(this.recommendIcon);
		
		this.recommendText = new TextView(context);
		// ColorStateList uses the first entry that matches. The empty set matches every state, so
		// it must come last or the selected color would never apply.
		int[][] states = new int[][] { new int[] { android.R.attr.state_selected }, // state_selected
				new int[] {}// default
		};
		// Selected text is drawn 0xffcccccc and every other state white; all three labels share
		// this one list.
		int[] colors = new int[] { 0xffcccccc, 0xffffffff };
		ColorStateList colorList = new ColorStateList(states, colors);

		this.recommendText.setTextColor(colorList);
		this.recommendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		this.recommendText.setGravity(Gravity.CENTER);
		this.recommendText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.recommendLayout.addView(this.recommendText);

		this.collectLayout = new LinearLayout(context);
		this.collectLayout.setOrientation(LinearLayout.VERTICAL);
		this.collectLayout.setGravity(Gravity.CENTER);
		this.collectLayout.setPadding(0, padding, 0, padding);
		this.collectLayout.setId(R.id.rightcrdui_collect);
		this.collectLayout.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = margin;
		this.collectLayout.setLayoutParams(lp);
		this.addView(this.collectLayout);

		this.collectIcon = new View(context);
		iconLayout = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconLayout.rightMargin = px;
		iconLayout.leftMargin = px;
		this.collectIcon.setLayoutParams(iconLayout);
		this.collectLayout.addView(this.collectIcon);

		this.collectText = new TextView(context);
		this.collectText.setTextColor(colorList);
		this.collectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		this.collectText.setGravity(Gravity.CENTER);
		this.collectText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.collectLayout.addView(this.collectText);

		this.downloadLayout = new LinearLayout(context);
		this.downloadLayout.setOrientation(LinearLayout.VERTICAL);
		this.downloadLayout.setGravity(Gravity.CENTER);
		this.downloadLayout.setPadding(0, padding, 0, padding);
		this.downloadLayout.setId(R.id.rightcrdui_down);
		this.downloadLayout.setOnClickListener(this);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = margin;
		this.downloadLayout.setLayoutParams(lp);
		this.addView(this.downloadLayout);

		this.downloadIcon = new View(context);
		iconLayout = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconLayout.rightMargin = px;
		iconLayout.leftMargin = px;
		this.downloadIcon.setLayoutParams(iconLayout);
		this.downloadLayout.addView(this.downloadIcon);

		this.downloadText = new TextView(context);
		this.downloadText.setTextColor(colorList);
		this.downloadText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		this.downloadText.setGravity(Gravity.CENTER);
		this.downloadText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.downloadLayout.addView(this.downloadText);
	}
	
	public static RightCardView create(Context context, RelativeLayout panel, float WidthScale, IndexPredicate listener){
		// Defaults to a translucent black background, 0x4D000000.
		return create(context, panel, WidthScale, listener, 0x4D000000);
	}

	public static RightCardView create(Context context, RelativeLayout panel, float WidthScale, IndexPredicate listener, int bgColor) {
		RightCardView pagerLayout = new RightCardView(context, WidthScale, listener, bgColor);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The card is anchored to the panel's right edge, centered vertically, with a right margin
		// of 10 × WidthScale.
		layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.rightMargin = (int) (10f * WidthScale);
		pagerLayout.setLayoutParams(layout);
		panel.addView(pagerLayout);
		return pagerLayout;
	}

	/**
	 * Runs only while the recommend row is visible and a non-null bookInfo is bound.
	 */
	final void refreshRecommend() {
		if(this.recommendLayout.getVisibility()==VISIBLE && bookInfo != null) {
			// The icon and label come from RecommendManager's state for the resource code.
			if (RecommendManager.isRecommended(bookInfo.getCode())) {
				recommendIcon.setBackgroundResource(R.drawable.park_rightcrd_recommended);
				recommendText.setText("已推荐");
			} else {
				recommendIcon.setBackgroundResource(R.drawable.park_rightcrd_unrecommend);
				recommendText.setText("推荐");
			}
		}
	}

	/**
	 * Like refreshRecommend, this runs only while the collect row is visible and a non-null
	 * bookInfo is bound, and reads FavoriteManager's state for the resource code.
	 */
	final void refreshCollect() {
		if(this.collectLayout.getVisibility()==VISIBLE && bookInfo != null) {
			if (FavoriteManager.isCollected(bookInfo.getCode())) {
				collectIcon.setBackgroundResource(R.drawable.park_rightcrd_collected);
				collectText.setText("已收藏");
			} else {
				collectIcon.setBackgroundResource(R.drawable.park_rightcrd_uncollect);
				collectText.setText("收藏");
			}
		}
	}

	/**
	 * There is no null check on bookInfo; the only caller is bind, inside its branch where
	 * bookInfo is non-null.
	 */
	private void refreshDownload() {
		if(this.downloadLayout.getVisibility()==VISIBLE) {
			boolean isDownloaded = false;
			if (bookInfo instanceof AudioAlbum)
				isDownloaded = ((AudioAlbum) bookInfo).isDownloaded();
			else
				isDownloaded = bookInfo.getPriority() == -1 || bookInfo.getPriority() == 0 ? false : true;
			if (isDownloaded) {
				downloadIcon.setBackgroundResource(R.drawable.park_rightcrd_recommended);
				downloadText.setText("已下载");
			} else {
				downloadIcon.setBackgroundResource(R.drawable.park_rightcrd_unrecommend);
				downloadText.setText("下载");
			}
		}
	}
	
	public void bind(Resource bookInfo, boolean showRecommend, boolean showCollect, boolean showDownload) {
		this.bookInfo = bookInfo;
		// bookInfo is stored even when it is null, and the whole card is then hidden.
		if((!showRecommend && !showCollect && !showDownload) || bookInfo == null)
			this.setVisibility(GONE);
		else {
			// Each row is made visible before its refresh, because the refresh methods do nothing
			// for hidden rows. Example: bind(r, true, false, true) shows the recommend and
			// download rows and hides the collect row.
			if(showRecommend) {
				this.recommendLayout.setVisibility(VISIBLE);
				this.refreshRecommend();
			}else
				this.recommendLayout.setVisibility(GONE);
			if(showCollect) {
				this.collectLayout.setVisibility(VISIBLE);
				this.refreshCollect();
			}else
				this.collectLayout.setVisibility(GONE);
			if(showDownload) {
				this.downloadLayout.setVisibility(VISIBLE);
				this.refreshDownload();
			}else
				this.downloadLayout.setVisibility(GONE);
			this.setVisibility(VISIBLE);
		} 
	}
	
	@Override
	protected void onAttachedToWindow() {
		// The receivers are created once and registered on every attach; onDetachedFromWindow
		// unregisters them, keeping the pairs balanced.
		if(recommendReceiver==null)
			recommendReceiver = new RecommendReceiver(new RightCardRecommendListener(this));
		recommendReceiver.register(getContext());
		if(collectReceiver==null)
			collectReceiver = new CollectReceiver(new ForwardingListener(this));
		collectReceiver.register(getContext());
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A click with no listener, or one the listener declines, falls through to the switch. The
		// card's own click matches no case and does nothing.
		if (this.listener == null || !this.listener.accept(id))
			switch (id) {
			case R.id.rightcrdui_recommend: {
				int resType = bookInfo.getType();
				String orid = bookInfo.getCode();
				// The toggle direction comes from the manager's current state. This method does
				// not redraw the row; the row updates through refreshRecommend when the recommend
				// receiver gets a broadcast.
				if(RecommendManager.isRecommended(orid)) {
					RecommendManager.cancelRecommendRequest(resType, orid, new CancelRecommendCallback(this));
				}else {
					RecommendManager.requestRecommend(resType, orid, new RecommendCallback(this));
				}
				break;
			}
			case R.id.rightcrdui_collect: {
				int resType = bookInfo.getType();
				String orid = bookInfo.getCode();
				// The collect row is toggled the same way; only errors come back here, through
				// CollectCallback or CancelCollectCallback.
				if(FavoriteManager.isCollected(orid)) {
					FavoriteManager.cancelCollect(resType, orid, new CancelCollectCallback(this));
				}else {
					FavoriteManager.collect(resType, orid, new CollectCallback(this));
				}
				break;
			}
			case R.id.rightcrdui_down:
				// The download row only posts a notice through the handler and starts no request.
				this.handler.obtainMessage(0, "暂未开放该功能！").sendToTarget();
				break;
			}
	}	

	@Override
	protected void onDetachedFromWindow() {
		// The null checks cover a detach that happens without an earlier attach.
		if(this.recommendReceiver!=null)
			this.recommendReceiver.unregister(getContext());
		if(this.collectReceiver!=null)
			this.collectReceiver.unregister(getContext());
		super.onDetachedFromWindow();
	}
}
