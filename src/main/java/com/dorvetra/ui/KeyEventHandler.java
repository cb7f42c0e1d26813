/*
 * Shows a single shared modal overlay over a caller-supplied ViewGroup: a half-transparent
 * backdrop holding a white panel with a title, a close button, a horizontal strip of page images,
 * a load-failure row and one action button. show() creates the instance if needed and records the
 * parent, but does not add the overlay; bindBook() stores the book, starts its loading and adds
 * the overlay, so show must come first. Load callbacks go to the handler as messages. Clicks hide
 * the overlay, open the book or its detail screen, or retry loading.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.data.LoadListener;
import com.dorvetra.data.PageItem;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.dorvetra.book.PaidBook;

public class KeyEventHandler implements OnClickListener,LoadListener{
	
	/**
	 * Created on the first show() and reused afterwards. It is cleared only when attach gets both
	 * a null parent and a null host.
	 */
	private static KeyEventHandler instance;
	private RelativeLayout rootLayout;
	HorizontalScrollView pageScroll;
	LinearLayout failedLayout;
	TextView failedText;
	private ImageView failedIcon;
	private Context context;
	TextView tipText;
	private ViewGroup parent;
	private PageItem book;
	private StyledButtonView actionButton,panel,titleView;
	private ImageView closeButton;
	private boolean canRead;
	/**
	 * Neither flag is assigned anywhere else in this class, so backdrop taps always close the
	 * overlay and the back key always hides it.
	 */
	private boolean closeOnTap = true;
	private boolean backEnabled = true;
	private boolean landscape = false;
	private float density;
	private int panelWidth;
	private int padding;
	private int buttonHeight;
	private int buttonWidth;
	private int titleHeight;
	private int screenWidth;
	private int screenHeight;
	private float scale;
	private WeakHandler handler = new WeakHandler(this);
	/**
	 * Sizes are design units multiplied by the width scale. With a width scale of 1.5, panelWidth
	 * is round(708 × 1.5) = 1062 and padding is round(18 × 1.5) = 27.
	 */
	private KeyEventHandler(Activity context){
		density = AppManager.getWidthScale(context);
		scale = AppManager.getUniformScale(context);
		panelWidth = Math.round(708 * density);
		padding = Math.round(18 * density);
		buttonHeight = Math.round(80 * density);
		buttonWidth = Math.round(230 * density);
		titleHeight = Math.round(75 * density);
		screenWidth = AppManager.getScreenWidth(context);
		screenHeight = AppManager.getScreenHeight(context);
	}
	public static KeyEventHandler show(ViewGroup parent,Activity host) {
		return show(parent,host,false);
	}
	
	/**
	 * The landscape flag is stored on every call, but it only affects positions while the layout
	 * is first built. Later calls do not move an overlay that already exists.
	 */
	public static KeyEventHandler show(ViewGroup parent,Activity host,boolean landscape) {
		if(instance == null) {
			instance = new KeyEventHandler(host);
		}
		instance.landscape = landscape;
		instance.attach(parent,(Context)host);
		return instance;
	}
	
	/**
	 * A null parent detaches the overlay from the remembered parent. If host is also null, the
	 * singleton is dropped so the next show builds a new one.
	 */
	private void attach(ViewGroup parent,Context host) {
		if(parent == null) {
			if(this.parent != null) {
				this.parent.removeView(rootLayout);
				this.parent = null;
			}
			if(host == null) {
				instance = null;
			}
			return;
		}
		// All overlay views are created on the application context of the host.
		this.context = host.getApplicationContext();
		// The view tree and its absolute positions are built only once. Later attaches reuse them
		// unchanged.
		if(rootLayout == null) {
			rootLayout = new RelativeLayout(context);
			rootLayout.setOnClickListener(this);
			// The 0x80 alpha dims whatever lies underneath. Because the backdrop fills the parent
			// and has its own listener, a tap anywhere outside the child views reaches onClick
			// with id 90000.
			rootLayout.setBackgroundColor(0x80000000);
			rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Ids 90000, 90001, 90003 and 90004 are the values onClick dispatches on, so any
			// change here must be matched there.
			rootLayout.setId(90000);
			panel = new StyledButtonView(context);
			panel.clickFallback = true;
			panel.backgroundColor = 0xffffffff;
			panel.cornerRadius = 10;
			rootLayout.addView(panel);
			titleView = new StyledButtonView(context);
			titleView.textColor = 0xff333333;
			titleView.textSize = 40 * density;
			titleView.gravity = Gravity.CENTER;
			titleView.setBorderStyle(0xff333333, 2, 0, 0, 0, 1);
			rootLayout.addView(titleView);
			closeButton = new ImageView(context);
			closeButton.setId(90004);
			closeButton.setScaleType(ScaleType.FIT_XY);
			closeButton.setImageResource(R.drawable.close_top_right);
			closeButton.setOnClickListener(this);
			rootLayout.addView(closeButton);
			tipText = new TextView(context);
			tipText.setGravity(Gravity.CENTER);
			tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27 * scale);
			tipText.setTextColor(0xff666666);
			rootLayout.addView(tipText);
			pageScroll = new HorizontalScrollView(context);
			rootLayout.addView(pageScroll);
			failedLayout = new LinearLayout(context);
			failedLayout.setBackgroundColor(0xffffffff);
			failedLayout.setOnClickListener(this);
			failedLayout.setId(90003);
			failedLayout.setGravity(Gravity.CENTER);
			failedLayout.setOrientation(LinearLayout.HORIZONTAL);
			failedLayout.setVisibility(View.GONE);
			rootLayout.addView(failedLayout);
			failedIcon = new ImageView(context);
			failedIcon.setScaleType(ScaleType.FIT_XY);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (65 * scale), (int) (69 * scale));
			failedIcon.setLayoutParams(lp);
			failedIcon.setImageResource(R.drawable.net_failed_icon);
			failedLayout.addView(failedIcon);
			failedText = new TextView(context);
			failedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27 * scale);
			failedText.setTextColor(0xff666666);
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			failedText.setLayoutParams(lp);
			failedText.setText("资源加载失败，点击重新加载");
			failedLayout.addView(failedText);
			// A light strip spanning the full panel width, placed behind the action button's row.
			StyledButtonView line = new StyledButtonView(context);
			line.backgroundColor = 0xffeaeaea;
			rootLayout.addView(line);
			actionButton = new StyledButtonView(context);
			actionButton.setId(90001);
			actionButton.backgroundColor = 0xff3ca0ec;
			actionButton.cornerRadius = 10;
			actionButton.gravity = Gravity.CENTER;
			actionButton.textSize = 40 * density;
			actionButton.textColor = 0xffffffff;
			actionButton.setHilighted(0xffaaaaaa);
			rootLayout.addView(actionButton);
			// Panel height is four paddings plus the scroll, button and title heights. With
			// density and scale both 1, that is 72 + 280 + 80 + 75 = 507.
			int scrollHeight = (int) (280 * scale);
			int panelHeight = 4 * padding + scrollHeight + buttonHeight + titleHeight;
			int panelLeft , panelTop;
			// Landscape swaps screen width and height when centring the panel. For example, in
			// portrait with screenWidth 1080 and panelWidth 708, panelLeft = (1080 − 708) / 2 =
			// 186.
			if(landscape) {
				panelLeft = Math.round((screenHeight - panelWidth) / 2);
				panelTop = Math.round((screenWidth - panelHeight) / 2);
			} else {
				panelLeft = Math.round((screenWidth - panelWidth) / 2);
				panelTop = Math.round((screenHeight - panelHeight) / 2);
			}
			LayoutParams lp2 = new LayoutParams(
					panelWidth, panelHeight);
			lp2.leftMargin = panelLeft;
			lp2.topMargin = panelTop;
			panel.setLayoutParams(lp2);
			titleView.text = "星宝书";
			titleView.setVisibility(View.VISIBLE);
			lp2 = new LayoutParams(
					panelWidth - padding * 2, titleHeight);
			lp2.leftMargin = padding + panelLeft;
			lp2.topMargin = panelTop;
			titleView.setLayoutParams(lp2);
			titleView.invalidate();
			int size = (int) (75 * scale);
			int pad = (int) (13 * scale);
			lp2 = new LayoutParams(size, size);
			lp2.topMargin = panelTop;
			lp2.leftMargin = panelLeft + panelWidth - size;
			closeButton.setPadding(pad, pad, pad, pad);
			closeButton.setLayoutParams(lp2);
			
			// The tip text, the page scroll and the failure row share this same rectangle. The
			// failure row was added later, so it draws on top when it is visible.
			int scrollTop = panelTop + titleHeight + padding;
			lp2 = new LayoutParams(
					panelWidth - padding * 2, scrollHeight);
			lp2.leftMargin = padding + panelLeft;
			lp2.topMargin = scrollTop;
			tipText.setLayoutParams(lp2);
			
			lp2 = new LayoutParams(
					panelWidth - padding * 2, scrollHeight);
			lp2.leftMargin = padding + panelLeft;
			lp2.topMargin = scrollTop;
			pageScroll.setLayoutParams(lp2);
			
			lp2 = new LayoutParams(
					panelWidth - padding * 2, scrollHeight);
			lp2.leftMargin = padding + panelLeft;
			lp2.topMargin = scrollTop;
			failedLayout.setLayoutParams(lp2);
			
			// The strip starts one padding below the scroll and is one button high plus two
			// paddings. Its bottom therefore meets the panel's bottom, and the extra padding below
			// places the button in the middle of it.
			int buttonTop = scrollTop + scrollHeight + padding;
			lp2 = new LayoutParams(
					panelWidth, buttonHeight + padding * 2);
			lp2.leftMargin = panelLeft;
			lp2.topMargin = buttonTop;
			line.setLayoutParams(lp2);
			buttonTop += padding;
			int buttonLeft;
			// The button is centred on the screen, not offset from panelLeft. This lands at the
			// panel's centre because both are centred on the same width.
			if(landscape) {
				buttonLeft = (screenHeight - buttonWidth) / 2;
			} else {
				buttonLeft = (screenWidth - buttonWidth) / 2;
			}
			actionButton.text = "继续阅读";
			lp2 = new LayoutParams(
					buttonWidth, buttonHeight);
			lp2.leftMargin = buttonLeft;
			lp2.topMargin = buttonTop;
			actionButton.setLayoutParams(lp2);
			actionButton.invalidate();
			actionButton.setOnClickListener(this);
		}
		// Reattaching to the same parent changes nothing. A new parent takes the overlay away from
		// the old one, but only bindBook puts it on the new one.
		if(parent.equals(this.parent)) {
			return;
		}
		if(this.parent != null) {
			this.parent.removeView(rootLayout);
		}
		this.parent = parent;
	}

	/**
	 * Builds one grey-backed image per page, numbered 1 through book.mode, each 477 × 280 scaled,
	 * with a 10-unit gap before every page after the first. It replaces the scroll's content. At
	 * scale 1, three pages give 3 × 477 + 2 × 10 = 1451 px, so the strip scrolls. A mode below 1
	 * leaves it empty.
	 */
	final void loadPageImages() {
		LinearLayout.LayoutParams pageImageParams;
		LinearLayout hostLayout = new LinearLayout(context);
		hostLayout.setOrientation(LinearLayout.HORIZONTAL);
		for(int i=1;i<=book.mode;++i) {
			ImageView imv = new ImageView(context);
			imv.setScaleType(ImageView.ScaleType.FIT_XY);
			imv.setBackgroundColor(0xffcccccc);
			ImageLoader.displayImage(book.getPageUrl(i), imv, -1, false, false, 0f);
			pageImageParams = new LinearLayout.LayoutParams(
					(int)(477 * scale), (int)(280 * scale));
			if(i > 1) {
				pageImageParams.leftMargin = (int) (10 * scale);
			}
			imv.setLayoutParams(pageImageParams);
			hostLayout.addView(imv);
		}
		hostLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(280 * scale)));
		pageScroll.removeAllViews();
		pageScroll.addView(hostLayout);
	}

	/**
	 * Each load event becomes a handler message (1 start, 2 complete, 3 error carrying the text)
	 * rather than touching views here.
	 */
	@Override
	public void onLoadStart() {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onLoadComplete() {
		handler.sendEmptyMessage(2);
	}
	
	@Override
	public void onLoadError(String message) {
		handler.obtainMessage(3, message).sendToTarget();
	}

	/**
	 * Does nothing until show() has recorded a parent. The listener is registered before
	 * startLoading so that early load events reach this object.
	 */
	public void bindBook(PageItem book) {
		if(parent == null) {
			return;
		}
		this.book = book;
		book.setListener(this);
		book.startLoading();
		// The label and the canRead flag come from the shelf record with the same id. A missing
		// record counts as not readable.
		PaidBook paidBook = AppManager.getInstanceFor(context).getStorageHelper().findShelfBookInfo(book.getId());
		// Readable: downloaded to the end and its .orf file is in the book folder.
		if(paidBook != null && paidBook.isFinished() && ShelfDao.hasOrfFile(paidBook.getId())) {
			canRead = true;
			actionButton.text = "立即阅读";
		} else {
			canRead = false;
			actionButton.text = "查看详情";
		}
		actionButton.invalidate();
		// The check avoids adding the overlay twice, because ViewGroup.addView throws for a child
		// that already has a parent.
		if(!parent.equals(rootLayout.getParent())) {
			parent.addView(rootLayout);
		}
	}
	
	/**
	 * create, attach, show(PageItem) and handleItem are thin aliases for show(parent, host) and
	 * bindBook.
	 */
	public static KeyEventHandler create(ViewGroup parent,Activity host) {
		return show(parent, host);
	}

	public static KeyEventHandler attach(ViewGroup parent,Activity host) {
		return show(parent, host);
	}

	public void show(PageItem book) {
		bindBook(book);
	}

	public void handleItem(PageItem book) {
		bindBook(book);
	}

	public boolean handleKeyEvent(int keyCode,KeyEvent event) {
		return handleBackKey(keyCode, event);
	}

	/**
	 * The back key is consumed only while the overlay is attached to the current parent. It
	 * returns true even when backEnabled is false, so the key is still swallowed.
	 */
	public boolean handleBackKey(int keyCode,KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK 
				&& parent != null
				&& parent.equals(rootLayout.getParent())) {
			if(backEnabled) {
				hide();
			}
			return true;
		}
		return false;
	}

	/**
	 * Only removes the view. The parent, book and layout stay, so a later bindBook can show the
	 * overlay again.
	 */
	public void hide() {
		if(parent != null) {
			parent.removeView(rootLayout);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The action button opens the reader for the book id when it is readable, otherwise the
		// detail screen, and then hides. The failure row retries loading. The backdrop and close
		// button just hide.
		if(id == 90000 && closeOnTap) {
			hide();
		} else if(id == 90001) {
			Context host = v.getContext();
			if(canRead) {
				OpenBookAct.openBook(host, book.getId(), true);
			} else {
				ResourceTypeHelper.openItemDetail(host, book);
			}
			hide();
		} else if(id == 90003) {
			if(book != null) {
				book.startLoading();
			}
		} else if(id == 90004) {
			hide();
		}
		
	}

	

}
