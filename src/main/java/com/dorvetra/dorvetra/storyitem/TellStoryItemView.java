/*
 * Builds one list row in code for a book: a cover with an optional corner badge and a translucent
 * download overlay, a title, a subtitle, a tag line, an optional count or selection mark, and one
 * action button. bindItem fills the row from a Resource and, outside edit mode, calls
 * refreshActionButtons. That method either replays a live download task's state into
 * onStateChanged or maps the book's stored priority onto the same download states. The download
 * callbacks redraw the row only for the bound book's code and only outside edit mode. Taps go
 * through ClickForwarder and TouchBlocker, which read the same priority to choose the listener or
 * download-manager call.
 */
package com.dorvetra.dorvetra.storyitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.data.Resource;
import com.dorvetra.huiben.R;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.park.ui.EditActionListener;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.service.download.DownloadTask;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.dorvetra.book.Book;
import com.dorvetra.dorvetra.book.CoverBook;

import java.lang.ref.WeakReference;

public class TellStoryItemView extends RelativeLayout implements ItemView, DownloadListener2 {
	/**
	 * Milliseconds the done text stays before the handler swaps the button to the open label.
	 */
	private static final int DISPLAY_INTER_TIME = 800;
	
	/**
	 * Message code posted by onStateChanged on state 5 and matched by StoryItemHandler.
	 */
	static final int MSG_AUTOOPEN = 1;
	
	/**
	 * Pixels per design unit; every size below is a design number times this, e.g. the 202-unit
	 * row is (int)(202 * 1.5) = 303 px at scale 1.5.
	 */
	float scale;

	/**
	 * Bound item, or null when the last bind got no Book; all download callbacks and
	 * ClickForwarder skip their work while it is null.
	 */
	Book book;
	
	BookItemListener listener;
	/**
	 * Null when the list has no edit mode; when set and isEditing() is true, the action area is
	 * hidden and taps toggle selection instead.
	 */
	EditActionListener editListener = null;
	
	/**
	 * Holder of the translucent fill over the cover; applyProgress shrinks its height as a
	 * download advances.
	 */
	RelativeLayout progressLayout;
	
	TextView statusText;
	/**
	 * Single action button; its label and colour follow the download state set by
	 * refreshActionButtons, onStateChanged and the handler.
	 */
	Button optionButton;

	private ImageView iconView;
	private View vipIcon;
	private View progressFill;
	
	private TextView titleText;
	private TextView subtitleText;
	private LinearLayout tagsLayout;
	private TextView recommendText;
	private TextView starText;
	
	private View divider;
	
	private TextView countText;
	
	/**
	 * Selection mark shown only in edit mode; its selected state mirrors editListener.
	 */
	View selectorView;
	
	/**
	 * Per-book download state store; a stored -1 makes the state, progress, add and error
	 * callbacks leave the row as it is.
	 */
	private ShelfDao shelfDao;
	/**
	 * Created with the view, so it posts to the looper of the thread that constructs the view.
	 */
	private StoryItemHandler handler = new StoryItemHandler(this);

	/**
	 * Builds the whole view tree once; later binds only change text, visibility and layout params.
	 */
	@SuppressLint("NewApi")
	public TellStoryItemView(Context context, float scale, BookItemListener listener, EditActionListener editListener) {
		super(context);
		
		this.scale = scale;
		shelfDao = AppManager.getInstanceFor(context).getStorageHelper();
		
		this.listener = listener;
		this.editListener = editListener;

		// Inner row of fixed height; the divider sits on its bottom edge.
		RelativeLayout itemView = new RelativeLayout(context);
		itemView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (202 * scale)));
		this.addView(itemView);

		// Its id is the anchor for the tap area and the text column, both laid out to its left.
		optionButton = new Button(context);
		optionButton.setOnClickListener(new ClickForwarder(this, context));
		optionButton.setId(R.id.tellstoryitemui_optionbtn);
		optionButton.setPadding(0, 0, 0, 0);
		optionButton.setGravity(Gravity.CENTER);
		optionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * 0.9f * scale);
		optionButton.setTextColor(0xffffffff);
		RelativeLayout.LayoutParams optionBtnParams = new RelativeLayout.LayoutParams((int) (119 * scale), (int) (62 * scale));
		optionBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		optionBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		optionBtnParams.rightMargin = (int) (26 * scale);
		optionButton.setLayoutParams(optionBtnParams);
		itemView.addView(optionButton);
		
		// Left gap for both the selection mark and the cover, 26 units when an edit listener
		// exists and 64 otherwise; it also sets the count text width so the count fills the same
		// band.
		int iconLeftMargin;
		if (editListener != null)
			iconLeftMargin = (int) (26 * scale);
		else
			iconLeftMargin = (int) (64 * scale);

		selectorView = new View(context);
		selectorView.setId(R.id.tellstoryitemui_selector);
		selectorView.setBackgroundResource(R.drawable.park_mydownload_selector_icon);
		int selectorSize = (int) (42 * scale);
		RelativeLayout.LayoutParams selectorParams = new RelativeLayout.LayoutParams(selectorSize, selectorSize);
		selectorParams.addRule(RelativeLayout.CENTER_VERTICAL);
		selectorParams.leftMargin = iconLeftMargin;
		selectorView.setLayoutParams(selectorParams);
		itemView.addView(selectorView);

		// Covers the row left of the option button, minus a gap of twice 26 units (52 px at scale
		// 1). Views added later have no click listeners, so taps on the cover or text fall through
		// to this view's TouchBlocker.
		View deleteView = new View(context);
		deleteView.setOnClickListener(new TouchBlocker(this));
		RelativeLayout.LayoutParams deleteViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		deleteViewParams.addRule(RelativeLayout.LEFT_OF, R.id.tellstoryitemui_optionbtn);
		deleteViewParams.rightMargin = 2 * (int) (26 * scale);
		deleteView.setLayoutParams(deleteViewParams);
		itemView.addView(deleteView);
		
		countText = new TextView(context);
		countText.setPadding(0, 0, 0, 0);
		countText.setTextColor(0xff58b2ff);
		countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * scale);
		countText.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams countTextParams = new RelativeLayout.LayoutParams(iconLeftMargin, LayoutParams.WRAP_CONTENT);
		countTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		countTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.tellstoryitemui_selector);
		countText.setLayoutParams(countTextParams);
		itemView.addView(countText);
		
		iconView = new ImageView(context);
		iconView.setId(R.id.tellstoryitemui_iconview);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		// setBackground exists from API 16; older versions use the deprecated
		// setBackgroundDrawable with the same drawable, and the same split recurs for every
		// background below.
		if (Build.VERSION.SDK_INT >= 16)
			iconView.setBackground(ShapeDrawables.roundedGrayDrawable(scale));
		else
			iconView.setBackgroundDrawable(ShapeDrawables.roundedGrayDrawable(scale));
		int iconViewSize = (int) (150 * scale);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconViewSize, iconViewSize);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconParams.addRule(RelativeLayout.RIGHT_OF, R.id.tellstoryitemui_selector);
		iconParams.leftMargin = iconLeftMargin;
		iconView.setLayoutParams(iconParams);
		itemView.addView(iconView);
		
		// Badge pinned to the cover's top-right corner; bindItem decides whether it shows.
		vipIcon = new View(context);
		vipIcon.setBackgroundResource(R.drawable.park_book_vip);
		RelativeLayout.LayoutParams vipParams = new RelativeLayout.LayoutParams((int)(68 * scale), (int)(68 * scale));
		vipParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tellstoryitemui_iconview);
		vipParams.addRule(RelativeLayout.ALIGN_TOP, R.id.tellstoryitemui_iconview);
		vipIcon.setLayoutParams(vipParams);
		itemView.addView(vipIcon);

		// Starts at full cover size, aligned to the cover's bottom-left; applyProgress later
		// changes its height.
		progressLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams progressLayoutParam = new RelativeLayout.LayoutParams(iconViewSize, iconViewSize);
		progressLayoutParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tellstoryitemui_iconview);
		progressLayoutParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.tellstoryitemui_iconview);
		progressLayout.setLayoutParams(progressLayoutParam);
		itemView.addView(progressLayout);
		
		progressFill = new View(context);
		if (Build.VERSION.SDK_INT >= 16)
			progressFill.setBackground(ShapeDrawables.roundedTranslucentDrawable(scale));
		else
			progressFill.setBackgroundDrawable(ShapeDrawables.roundedTranslucentDrawable(scale));
		RelativeLayout.LayoutParams progressFillParam = new RelativeLayout.LayoutParams(iconViewSize, iconViewSize);
		progressFillParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		progressFill.setLayoutParams(progressFillParam);
		progressLayout.addView(progressFill);
		
		// 142 units wide and shifted right by (int)(8 * scale / 2), so at scale 1 it sits 4 px in
		// from each side of the 150 px cover: 4 + 142 + 4 = 150.
		statusText = new TextView(context);
		statusText.setTextColor(0xffffffff);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * scale);
		statusText.setGravity(Gravity.CENTER);
		if (Build.VERSION.SDK_INT >= 16)
			statusText.setBackground(ShapeDrawables.roundedTranslucentDarkDrawable(scale));
		else
			statusText.setBackgroundDrawable(ShapeDrawables.roundedTranslucentDarkDrawable(scale));
		RelativeLayout.LayoutParams statusTextParams = new RelativeLayout.LayoutParams((int) (142 * scale), LayoutParams.WRAP_CONTENT);
		statusTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		statusTextParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.tellstoryitemui_iconview);
		statusTextParams.leftMargin = (int)(8 * scale / 2);
		statusText.setLayoutParams(statusTextParams);
		itemView.addView(statusText);
		
		// Text column between the cover and the option button, centred vertically.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.tellstoryitemui_iconview);
		layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tellstoryitemui_optionbtn);
		layoutParams.leftMargin = (int) (15 * scale);
		layout.setLayoutParams(layoutParams);
		itemView.addView(layout);
		
		titleText = new TextView(context);
		titleText.setSingleLine();
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setTextColor(0xff333333);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * 1.05f * scale);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleText.setLayoutParams(titleParams);
		layout.addView(titleText);
		
		subtitleText = new TextView(context);
		subtitleText.setSingleLine();
		subtitleText.setEllipsize(TextUtils.TruncateAt.END);
		subtitleText.setTextColor(0xff666666);
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * 0.9f * scale);
		LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subtitleParams.topMargin = (int)(15 * scale);
		subtitleParams.rightMargin = (int)(26 * scale);
		subtitleText.setLayoutParams(subtitleParams);
		layout.addView(subtitleText);
		
		tagsLayout = new LinearLayout(context);
		tagsLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams tagsParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tagsParams.topMargin = (int)(18 * scale);
		tagsLayout.setLayoutParams(tagsParams);
		layout.addView(tagsLayout);
		
		recommendText = new TextView(context);
		recommendText.setSingleLine();
		recommendText.setEllipsize(TextUtils.TruncateAt.END);
		recommendText.setTextColor(0xff999999);
		recommendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * scale);
		recommendText.setMinWidth((int)(210 * scale));
		LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		recommendText.setLayoutParams(ratingParams);
		tagsLayout.addView(recommendText);
		
		starText = new TextView(context);
		starText.setSingleLine();
		starText.setEllipsize(TextUtils.TruncateAt.END);
		starText.setTextColor(0xffff7937);
		starText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * scale);
		LinearLayout.LayoutParams ageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ageParams.leftMargin = (int)(25 * scale);
		starText.setLayoutParams(ageParams);
		tagsLayout.addView(starText);
		
		divider = new View(context);		
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		divider.setBackgroundColor(0xffcccccc);
		divider.setLayoutParams(dividerParams);
		itemView.addView(divider);
		
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set first
		// to fix each icon's pixel size.
		Drawable star = context.getResources().getDrawable(R.drawable.park_tellstory_star);
		star.setBounds(0, 0, (int)(29 * scale), (int)(28 * scale));
		starText.setCompoundDrawablePadding((int)(5 * scale));
		starText.setCompoundDrawables(star, null, null, null);
		
		Drawable recommend = context.getResources().getDrawable(R.drawable.park_today_recommend_blue);
		recommend.setBounds(0, 0, (int)(28 * scale), (int)(28 * scale));
		recommendText.setCompoundDrawablePadding((int)(8 * scale));
		recommendText.setCompoundDrawables(recommend, null, null, null);
	}
	
	/**
	 * Shows the part not yet downloaded as a translucent band over the bottom of the cover. The
	 * holder's height is (100 - progress)% of the cover, e.g. scale 1 and progress 40 give 90 px.
	 * The fill keeps its full 150 px size and gets topMargin 90 - 150 = -60, so only its lower 90
	 * px show inside the holder. Progress 100 gives height 0, and the band disappears.
	 */
	private void applyProgress(int progress) {
		int progressLayoutSize = (int) (150 * scale);
		int progressLayoutHeight = (int) (150 * scale * (100 - progress) / 100f);
		RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams((int) (150 * scale), progressLayoutHeight);
		progressLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tellstoryitemui_iconview);
		progressLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.tellstoryitemui_iconview);
		progressLayout.setLayoutParams(progressLayoutParams);
		
		RelativeLayout.LayoutParams progressFillParamCurrent = new RelativeLayout.LayoutParams(progressLayoutSize, progressLayoutSize);
		progressFillParamCurrent.topMargin = progressLayoutHeight - progressLayoutSize;
		progressFill.setLayoutParams(progressFillParamCurrent);
		progressLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Redraws the action area from scratch: hides status, overlay and button, and leaves them
	 * hidden in edit mode. Otherwise a live task wins unless the stored priority is -1. With no
	 * task, the stored priority is replayed as a download state, e.g. stored 0 or 2 is drawn as
	 * paused state 4 and stored 3 as error state 6.
	 */
	@SuppressLint("NewApi")
	public void refreshActionButtons() {
		statusText.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		optionButton.setVisibility(View.GONE);
		if (editListener != null && editListener.isEditing()) {}
		else {
			DownloadTask task = AppManager.getInstanceFor(getContext()).getDownloadManager().findTask(book.getCode());
			int state = book.getPriority();
			if (task != null && state != -1) {
				onStateChanged(book.getCode(), task.getState());
			} else {
				// without a running task, show the stored state as the matching download state
				switch (state) {
					case -1 :
						optionButton.setText("下载");
						if (Build.VERSION.SDK_INT >= 16) 
							optionButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
						else
							optionButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
						optionButton.setVisibility(View.VISIBLE);
						break;
					// These cases are reached only with no task, so onStateChanged keeps the
					// passed state and uses progress 0.
					case 0 :
					case 2 :
						onStateChanged(book.getCode(), 4);
						break;
					// Stored 1 is drawn as state 0 with a full-height overlay, and the download is
					// asked to start again.
					case 1 :
						onStateChanged(book.getCode(), 0);
						AppManager.getInstanceFor(getContext()).getDownloadManager().startDownload(book.getCode());
						break;
					case 3 :
						onStateChanged(book.getCode(), 6);
						break;
					// Same look the handler sets once a finished download's delay has passed.
					case 4 :
						statusText.setVisibility(View.GONE);
						progressLayout.setVisibility(View.GONE);
						optionButton.setText("打开");
						if (Build.VERSION.SDK_INT >= 16) 
							optionButton.setBackground(ShapeDrawables.roundedDarkBlueDrawable(scale));
						else							
							optionButton.setBackgroundDrawable(ShapeDrawables.roundedDarkBlueDrawable(scale));
						optionButton.setVisibility(View.VISIBLE);
						break;
					// Any other stored value leaves status, overlay and button hidden.
					default :
						break;
				}
			}
		}
	}
	
	/**
	 * Shows the divider and tags, and takes the count from the resource's sort order.
	 */
	@Override
	public void bind(Resource resource, int index, boolean sep) {
		bindItem(resource, index, sep, true, true, resource.getSortOrder());
	}
	
	/**
	 * Fills the row for one resource. The book is cleared first, so a null or non-Book resource
	 * hides the row and leaves book null for the callbacks. Outside edit mode a count above zero
	 * is shown and refreshActionButtons sets the action area; in edit mode only the selection mark
	 * shows. The cover's layout is rebuilt last because it depends on whether the mark or the
	 * count ended up visible.
	 */
	public void bindItem(Resource resource, int index, boolean sep, boolean showDivider, boolean showTags, int count) {
		this.book = null;
		if (resource == null || !(resource instanceof Book))
			this.setVisibility(View.GONE);
		else {
			book = (Book)resource;
			
			this.setVisibility(View.VISIBLE);
			
			if (showDivider)
				divider.setVisibility(View.VISIBLE);
			else
				divider.setVisibility(View.GONE);
			
			tagsLayout.setVisibility(showTags ? View.VISIBLE : View.GONE);
			
			String url = book.buildImageUrl(false);
			ImageLoader.displayImage(url, iconView, -1, true, true, 0.0f);
			// Badge only for a CoverBook whose hasDownloads() is true.
			if (book instanceof CoverBook) { 
				vipIcon.setVisibility(((CoverBook) book).hasDownloads() ? View.VISIBLE : View.GONE);
			} else {
				vipIcon.setVisibility(View.GONE);
			}
			statusText.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			titleText.setText(book.getAltCode());
			subtitleText.setText(book.getDownloadUrl());
			// Tags apply only to CoverBook; other books hide the tag line even when showTags is
			// true.
			if (book instanceof CoverBook) {
				recommendText.setText(((CoverBook) book).getTitle3() + "父母推荐");
				String formattedTime = ((CoverBook) book).getFormattedTime();
				// The star line shows only for a non-null, non-empty formatted time.
				if (formattedTime != null && !"".equals(formattedTime)) {
					starText.setVisibility(View.VISIBLE);
					starText.setText(formattedTime);
				} else {
					starText.setVisibility(View.GONE);
					starText.setText(null);
				}
			} else {
				tagsLayout.setVisibility(View.GONE);
			}
			
			// Default label and colour, before the mode-specific branch below.
			optionButton.setText("下载");
			if (Build.VERSION.SDK_INT >= 16) 
				optionButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
			else							
				optionButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
			
			if (editListener != null && editListener.isEditing()) {
				countText.setVisibility(View.GONE);
				statusText.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				optionButton.setVisibility(View.GONE);
				selectorView.setVisibility(View.VISIBLE);
				// The mark's selected state is read from editListener for this book's code.
				selectorView.setSelected(editListener.isSelected(book.getCode()));
			} else {
				if (count > 0) {
					countText.setText(String.valueOf(count));
					countText.setVisibility(View.VISIBLE);
				} else {
					countText.setVisibility(View.GONE);
				}
				
				selectorView.setVisibility(View.GONE);
				
				refreshActionButtons();
			}
			
			// The default cover margin is 26 units from the row's left edge. If the mark or count
			// shows, a list with an edit listener anchors the cover right of the mark, 26 units
			// after it. A list without one uses a 64-unit margin instead, e.g. 64 px at scale 1,
			// leaving room for the count.
			int iconViewSize = (int) (150 * scale);
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconViewSize, iconViewSize);
			iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			int iconLeftMargin = (int) (26 * scale);
			if (selectorView.getVisibility() == View.VISIBLE || countText.getVisibility() == View.VISIBLE) {
				if (editListener != null) 
					iconParams.addRule(RelativeLayout.RIGHT_OF, R.id.tellstoryitemui_selector);
				else 					
					iconLeftMargin = (int) (64 * scale);
			}
			iconParams.leftMargin = iconLeftMargin;
			iconView.setLayoutParams(iconParams);
		}
	}

	/**
	 * Draws one download state for the bound book. A live task, when found, overrides the passed
	 * state, supplies the progress and makes status and overlay visible; without one, progress
	 * stays 0. The state is written back with setCategory before the switch. States 0 and 1 show
	 * the wait text, 2 connecting, 3 the percent, 4 paused, 5 done, and 6 or any unknown value the
	 * error text. All except 5 show the button, with the same label for 0 to 3.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onStateChanged(String resId, int state) {
		if (editListener == null || !editListener.isEditing()) {
			if (resId != null && book != null && resId.equals(book.getCode())) {
				if (shelfDao.getShelfBookDownState(resId) == -1) {
				} else {
					int progress = 0;
					DownloadTask task = AppManager.getInstanceFor(getContext()).getDownloadManager().findTask(resId);
					if (task != null) {
						state = task.getState();
						progress = task.getProgress();
						statusText.setVisibility(View.VISIBLE);
						progressLayout.setVisibility(View.VISIBLE);
					}
					book.setCategory(state);
					switch (state) {
						case 6 :
							statusText.setText(R.string.download_error);
							optionButton.setText("重试");
							if (Build.VERSION.SDK_INT >= 16) 
								optionButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
							else							
								optionButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
							optionButton.setVisibility(View.VISIBLE);
							break;
						case 3 :
							// Delegates to onProgress, which repeats the checks and writes the
							// percent text and overlay.
							onProgress(resId, progress);
							optionButton.setText("暂停");
							if (Build.VERSION.SDK_INT >= 16) 
								optionButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
							else							
								optionButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
							optionButton.setVisibility(View.VISIBLE);
							break;
						case 5 :
							statusText.setText(R.string.download_done);
							// After 800 ms the handler swaps the button to the open label; until
							// then the button keeps what it showed before.
							handler.sendEmptyMessageDelayed(MSG_AUTOOPEN, DISPLAY_INTER_TIME);
							break;
						case 4 :
							statusText.setText(R.string.download_pause);
							optionButton.setText("继续");
							if (Build.VERSION.SDK_INT >= 16) 
								optionButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
							else
								optionButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
							optionButton.setVisibility(View.VISIBLE);
							break;
						case 2 :
							applyProgress(progress);
							statusText.setText(R.string.connecting);
							optionButton.setText("暂停");
							if (Build.VERSION.SDK_INT >= 16) 
								optionButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
							else
								optionButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
							optionButton.setVisibility(View.VISIBLE);
							break;
						case 0 :
						case 1 :
							applyProgress(progress);
							statusText.setText("请稍等···");
							optionButton.setText("暂停");
							if (Build.VERSION.SDK_INT >= 16) 
								optionButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
							else
								optionButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
							optionButton.setVisibility(View.VISIBLE);
							break;
						// Unknown states are drawn like state 6.
						default :
							statusText.setText(R.string.download_error);
							optionButton.setText("重试");
							if (Build.VERSION.SDK_INT >= 16) 
								optionButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
							else							
								optionButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
							optionButton.setVisibility(View.VISIBLE);
							break;
					}
				}
			}
		}
	}
	
	@Override
	public void onQueueChanged() {
		
	}

	/**
	 * When the bound book's task goes away, hides status and overlay and records 7 via
	 * setCategory. It then lets refreshActionButtons redraw from the stored priority and any
	 * remaining task.
	 */
	@Override
	public void onTaskRemoved(String resId) {
		if (editListener == null || !editListener.isEditing()) {
			if (resId != null && book != null && resId.equals(book.getCode())) {
				statusText.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				book.setCategory(7);
				refreshActionButtons();
			}
		}
	}

	/**
	 * For example, progress 40 shows "40%" and an overlay covering the remaining 60% of the cover.
	 */
	@Override
	public void onProgress(String resId, int progress) {
		if (editListener == null || !editListener.isEditing()) {
			if (resId != null && book != null && resId.equals(book.getCode())) {
				if (shelfDao.getShelfBookDownState(resId) == -1) {
					
				} else {
					statusText.setText(progress + "%");
					statusText.setVisibility(View.VISIBLE);
					applyProgress(progress);
				}
			}
		}
	}

	/**
	 * Shows the wait text and the same label as the active states once a task is queued; the
	 * overlay is left as it was.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onTaskAdded(String resId) {
		if (editListener == null || !editListener.isEditing()) {
			if (resId != null && book != null && resId.equals(book.getCode())) {
				if (shelfDao.getShelfBookDownState(resId) == -1) {
				} else {
					statusText.setText("请稍等···");
					statusText.setVisibility(View.VISIBLE);
					optionButton.setText("暂停");
					if (Build.VERSION.SDK_INT >= 16) 
						optionButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
					else							
						optionButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
					optionButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * The error code is not used; every error draws the same text and label as state 6.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onError(String resId, int error) {
		if (editListener == null || !editListener.isEditing()) {
			if (resId != null && book != null && resId.equals(book.getCode())) {
				if (shelfDao.getShelfBookDownState(resId) == -1) {
					
				} else {
					statusText.setText(R.string.download_error);
					statusText.setVisibility(View.VISIBLE);
					optionButton.setText("重试");
					if (Build.VERSION.SDK_INT >= 16) 
						optionButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
					else							
						optionButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
					optionButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Type of the bound book, or 48 when nothing is bound.
	 */
	@Override
	public int getResType() {
		return book != null ? book.getType() : 48;
	}
	
	public Object getTellStoryId() {
		return book == null ? null : book.getCode();
	}

/**
 * Handles the option button. In edit mode a tap toggles selection and shows the result. Otherwise
 * the stored priority picks the action, matching what refreshActionButtons drew: -1 asks the
 * listener to download, 0, 2 and 3 (drawn as paused or error) restart the download, 1 pauses it, 4
 * opens the book, and other values do nothing.
 */
class ClickForwarder implements View.OnClickListener {
	final TellStoryItemView owner;
	private final Context context;
	ClickForwarder(TellStoryItemView owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (owner.book == null)
			return;
		
		if (owner.editListener != null ? owner.editListener.isEditing() : false) {
			if (owner.editListener != null)
				owner.selectorView.setSelected(owner.editListener.toggleSelected(owner.book.getCode()));
		} else {
			switch (owner.book.getPriority()) {
			case -1 :
				owner.listener.onDownload(owner.book);
				break;
			case 0 :
			case 2 :
			case 3 :
				AppManager.getInstanceFor(context).getDownloadManager().startDownload(owner.book.getCode());
				break;
			case 1 :
				AppManager.getInstanceFor(context).getDownloadManager().pauseDownload(owner.book.getCode());
				break;
			case 4 :
				owner.listener.onOpen(owner.book);
				break;
			default :
				break;
			}
		}
	}
}

/**
 * Runs the delayed switch to the open label after a finished download. The view is read through a
 * weak reference; if it has been cleared, the message only reaches the base Handler.
 */
class StoryItemHandler extends Handler {
	private WeakReference viewRef;
	public StoryItemHandler(TellStoryItemView view) {
		viewRef = new WeakReference<>(view);
	}
	@SuppressLint("NewApi")
	@Override
	public void handleMessage(Message msg) {
		TellStoryItemView view = (TellStoryItemView) viewRef.get();
		if (view == null) {
			super.handleMessage(msg);
			return;
		}
		switch (msg.what) {
			case TellStoryItemView.MSG_AUTOOPEN :
				view.statusText.setVisibility(View.GONE);
				view.progressLayout.setVisibility(View.GONE);
				view.optionButton.setText("打开");
				if (Build.VERSION.SDK_INT >= 16) 
					view.optionButton.setBackground(ShapeDrawables.roundedDarkBlueDrawable(view.scale));
				else
					view.optionButton.setBackgroundDrawable(ShapeDrawables.roundedDarkBlueDrawable(view.scale));
				view.optionButton.setVisibility(View.VISIBLE);
				break;
			default :
				break;
		}
		super.handleMessage(msg);
	}
}

/**
 * Handles taps on the row outside the option button. In edit mode it toggles selection the same
 * way ClickForwarder does. Otherwise stored priority 4 opens the book, and any other value reports
 * a plain click to the listener.
 */
class TouchBlocker implements View.OnClickListener {
	final TellStoryItemView owner;
	TouchBlocker(TellStoryItemView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.editListener != null ? owner.editListener.isEditing() : false) {
			if (owner.editListener != null)
				owner.selectorView.setSelected(owner.editListener.toggleSelected(owner.book.getCode()));
		} else {
			if (owner.book.getPriority() == 4)
				owner.listener.onOpen(owner.book);
			else
				owner.listener.onClick(owner.book);
		}
	}
}
}
