/*
 * A today-list card showing one recommended book from lesson 48: a cover, a recommend badge, a
 * title, and a download button whose label follows that book's download. bindData picks the book
 * and calls refreshButton. refreshButton takes the download manager's task state if a task exists,
 * and otherwise maps the book's priority onto onStateChanged. The DownloadListener2 callbacks act
 * only for the current book's code and skip repainting when the shelf state is -1.
 * CardClickListener, ActionClickListener and DownloadHandler read currentBook, downloadButton,
 * scale and listener directly. The views bindData writes are created in buildContent.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.huiben.R;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.park.rule.Lesson;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.service.download.DownloadTask;
import com.dorvetra.dorvetra.book.CoverBook;

public class RecommendCard extends TodayItemBase implements DownloadListener2 {

	
	private TextView recommendLabel;
	private TextView titleView4;
	private ImageView coverView;
	/**
	 * The download button is package-visible because the click listeners and DownloadHandler
	 * repaint it.
	 */
	TextView downloadButton;
	private ShelfDao downloadStore;

	/**
	 * The current book stays null until bindData shows a card. Every download callback checks for
	 * null before using it.
	 */
	CoverBook currentBook;
	
	/**
	 * The handler runs the delayed switch to the open label after a download completes.
	 */
	private DownloadHandler handler = new DownloadHandler(this);


	public RecommendCard(Context context, float scale, TodayItemListener listener) {
		super(context, scale, listener);
		
		AppManager amanager = AppManager.getInstanceFor(context.getApplicationContext());
		downloadStore = amanager.getStorageHelper();
	}


	@SuppressLint("NewApi")
	@Override
	public void buildContent() {
		Context context = getContext();
		contentLayout = new RelativeLayout(context);
		contentLayout.setOnClickListener(new CardClickListener(this));
		
		// The sizes are design units times scale. The 450-tall card holds a 367-tall cover at the
		// top and an 83-tall strip below it for the title and the button. For example, scale 1.5
		// gives a 1098×675 card with a 550-tall cover.
		int cardWidth = (int) (732 * scale);
		int coverHeight = (int) (367 * scale);
		int cardHeight = (int) (450 * scale);
		int coverRadius = (int) (25 * scale);
				
		coverView = new ImageView(context);
		coverView.setScaleType(ScaleType.FIT_XY);
		// Only the first four radii, which are the top corners in x,y pairs, are rounded. This
		// matches the card's rounded top while the cover's bottom edge stays square.
		float[] coverRadii = new float[] { coverRadius, coverRadius, coverRadius, coverRadius, 0, 0, 0, 0 };
		int geryColor = 0xffcccccc;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			coverView.setBackground(ShapeDrawables.createShapeWithRadii(Color.TRANSPARENT , 0xffffff, coverRadii, geryColor));
		}else{
			coverView.setBackgroundDrawable(ShapeDrawables.createShapeWithRadii(Color.TRANSPARENT , 0xffffff, coverRadii, geryColor));
		}
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(cardWidth, coverHeight);
		coverView.setLayoutParams(rlp);
		contentLayout.addView(coverView);
		
		//推荐文字区域
		int topMargin = (int) (24 * scale);
		int rightMargin = (int) (12 * scale);
		int padLR = (int) (29 * scale);
		int padTB = (int) (10 * scale);

		LinearLayout rlp1 = new LinearLayout(context);
		rlp1.setPadding(padLR, padTB, padLR, padTB);
		rlp1.setOrientation(LinearLayout.HORIZONTAL);
		rlp1.setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp2.topMargin = topMargin;
		rlp2.rightMargin = rightMargin;
		rlp1.setLayoutParams(rlp2);
		int corner = (int) (50 * scale);
		int color = 0xFF18B4ED;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			rlp1.setBackground(ShapeDrawables.createShape(Color.TRANSPARENT , 0xffffff, corner, color));
		}else{
			rlp1.setBackgroundDrawable(ShapeDrawables.createShape(Color.TRANSPARENT , 0xffffff, corner, color));
		}
		contentLayout.addView(rlp1);
		

		View iconView = new View(context);
		int iconSize = (int) (28 * scale);
		iconView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
		iconView.setBackgroundResource(R.drawable.park_today_recommend_white);
		rlp1.addView(iconView);
		
		recommendLabel = new TextView(context);
		recommendLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 23f * 1.2f * scale);
		recommendLabel.setTextColor(Color.WHITE);
		recommendLabel.setPadding((int) (8 * scale), 0, 0, 0);
		rlp1.addView(recommendLabel);
		
		// The title starts where the cover ends. It takes the remaining card height (450−367
		// scaled), and its 180 right margin keeps it clear of the 160-wide button, which has a 12
		// right margin.
		int topMargin3 = (int) (367 * scale);
		int height3 = cardHeight - topMargin3;
		int padding3 = (int) (13 * scale);
		titleView4 = new TextView(context);
		titleView4.setGravity(Gravity.CENTER_VERTICAL);
		titleView4.setPadding(padding3, 0, padding3, 0);
		titleView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25f * 1.2f * scale);
		titleView4.setTextColor(0xff333333);
		titleView4.setSingleLine();
		titleView4.setEllipsize(TruncateAt.END);
		titleView4.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				height3);
		rlp3.topMargin = topMargin3;
		rlp3.rightMargin = (int) (180 * scale);
		titleView4.setLayoutParams(rlp3);
		contentLayout.addView(titleView4);
		
		
		int buttonWidth = (int) (160*scale);
		int buttonHeight = (int) (53*scale);
		// The button top at 382 plus its 53 height ends at 435, inside the 450-tall card, below
		// the cover.
		int buttonTop = (int) (382*scale);
		
		downloadButton = new TextView(context);
		downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale*25f);
		downloadButton.setText("立即下载 ");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			downloadButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
		}else{
			downloadButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
		}
		downloadButton.setTextColor(Color.WHITE);
		downloadButton.setGravity(Gravity.CENTER);
		downloadButton.setOnClickListener(new ActionClickListener(this));
		RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		rlp5.topMargin = buttonTop;
		rlp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp5.rightMargin = (int) (12*scale);
		downloadButton.setLayoutParams(rlp5);
		contentLayout.addView(downloadButton);
	
		
		// The whole content block is centred horizontally, 92 scaled below the top of this item.
		int contentMarginTop = (int) (92 * 1.0f * scale);
		int contentWidth = (int) (cardWidth*1.0f );
		int contentHeight = (int) (cardHeight*1.0f );
		
		RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(contentWidth, contentHeight);
		rlp4.topMargin = contentMarginTop;
		rlp4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		contentLayout.setLayoutParams(rlp4);
		
		addView(contentLayout);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			contentLayout.setBackground(ShapeDrawables.createShape(getBorderWidth(), 0xFFCCCCCC, (int) (25*scale), Color.WHITE));
		}else{
			contentLayout.setBackgroundDrawable(ShapeDrawables.createShape(getBorderWidth(), 0xFFCCCCCC, (int) (25*scale), Color.WHITE));
		}
		
	}

	public void bindData(Lesson lesson, boolean isLast) {
		// Only lesson index 48 with at least one item shows the card, using the first item as a
		// CoverBook. Any other lesson hides the whole card, and currentBook keeps its old value.
		if(lesson.getIndex() == 48 && lesson.getItems() != null && lesson.getItems().size()>0){
			setVisibility(View.VISIBLE);
			
			CoverBook book = (CoverBook) lesson.getItems().get(0);
			setItem(lesson.getIndex(), lesson.getTitle(), lesson.formatStartTime(), isLast);
			
			ImageLoader.displayImage(book.buildImageUrl(true), coverView, -1, false, true, 0);
			
			titleView4.setText(book.getTitle());
			recommendLabel.setText(book.getTitle3()+ "父母推荐");
			
			currentBook = book;
			refreshButton();
		}else{
			setVisibility(View.GONE);
		}
		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onStateChanged(String code, int state){
		// The state is applied only to the bound book, and a shelf state of -1 suppresses
		// repainting.
		if(code != null && currentBook != null && code.equals(currentBook.getCode())){
			if(downloadStore.getShelfBookDownState(code) == -1) return;
			int progress = 0;
			
			DownloadTask task = AppManager.getInstanceFor(getContext()).getDownloadManager().findTask(code);
			if(task != null){
				// A live task overrides the state passed in. So the priority-mapped states from
				// refreshButton take effect only when no task is found.
				state = task.getState();
				progress = task.getProgress();
			}
			
			currentBook.setDownloadState(state);
			switch(state){
			case 0:
			case 1:
				downloadButton.setText("请稍等···");
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					downloadButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
				}else{
					downloadButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
				}
				break;
			case 2:
				downloadButton.setText(R.string.connecting);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					downloadButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
				}else{
					downloadButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
				}
				break;
			case 3:
				// State 3 is drawn as a percentage through onProgress, which repeats the code and
				// shelf checks.
				onProgress(code, progress);
				break;
			case 4:
				downloadButton.setText(R.string.download_pause);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					downloadButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
				}else{
					downloadButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
				}
				break;
			case 5:
				downloadButton.setText(R.string.download_done);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					downloadButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
				}else{
					downloadButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
				}
				// State 5 shows the done label now and queues message 1, which replaces it with
				// the open label after 800 ms.
				handler.sendEmptyMessageDelayed(1, 800);
				break;
			case 6:
				downloadButton.setText(R.string.download_error);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					downloadButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
				}else{
					downloadButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
				}
				break;
			default:
				downloadButton.setText(R.string.download_error);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					downloadButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
				}else{
					downloadButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
				}
				break;
			}
		}
	}
	
	@Override
	public void onQueueChanged() {
		
	}


	@Override
	public void onTaskRemoved(String code) {
		if(code != null && currentBook != null && code.equals(currentBook.getCode())){
			// A removed task marks the book with state 7, and refreshButton then falls back to the
			// priority-based label because no task remains.
			currentBook.setDownloadState(7);
			refreshButton();
		}
	}


	@Override
	public void onProgress(String code, int progress) {
		if(code != null && currentBook != null && code.equals(currentBook.getCode())){
			if(downloadStore.getShelfBookDownState(code) == -1) return;
			// Only the text changes here, so the button keeps whatever background the last state
			// set.
			downloadButton.setText(progress+"%");
		}
	}


	@SuppressLint("NewApi")
	@Override
	public void onTaskAdded(String code) {
		if(code != null && currentBook != null && code.equals(currentBook.getCode())){
			// A newly queued task shows the same waiting label as states 0 and 1.
			if(downloadStore.getShelfBookDownState(code) == -1) return;
			downloadButton.setText("请稍等···");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				downloadButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
			}else{
				downloadButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
			}
		}
	}
	
	@SuppressLint("NewApi")
	public void refreshButton(){
		// currentBook must be set before this is called, since it is dereferenced at once.
		final DownloadTask task = AppManager.getInstanceFor(getContext()).getDownloadManager().findTask(currentBook.getCode());
		if(task != null){
			onStateChanged(currentBook.getCode(), task.getState());
		}else{
			// With no task, the priority picks the label. -1 shows download, 0 and 2 show paused
			// (state 4), 3 shows error (state 6), 4 shows open in dark blue, and 1 shows waiting
			// (state 0) and asks the manager to resume. Any other priority leaves the button
			// unchanged.
			switch(currentBook.getPriority()){
			case -1:
				downloadButton.setText("立即下载");
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					downloadButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
				}else{
					downloadButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
				}
				break;
			case 0:
			case 2:
				onStateChanged(currentBook.getCode(), 4);
				break;
			case 1:
				onStateChanged(currentBook.getCode(), 0);
				AppManager.getInstanceFor(getContext()).getDownloadManager().sendResume(currentBook.getCode());
				break;
			case 3:
				onStateChanged(currentBook.getCode(), 6);
				break;
			case 4:
				downloadButton.setText("立即打开");
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					downloadButton.setBackground(ShapeDrawables.roundedDarkBlueDrawable(scale));
				}else{
					downloadButton.setBackgroundDrawable(ShapeDrawables.roundedDarkBlueDrawable(scale));
				}
				break;
			}
		}
	}


	@SuppressLint("NewApi")
	@Override
	public void onError(String code, int resultCode) {
		if(code != null && currentBook != null && code.equals(currentBook.getCode())){
			// Errors for the bound book always show the error label on the standard blue
			// background, unless the shelf state is -1.
			if(downloadStore.getShelfBookDownState(code) == -1) return;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				downloadButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
			}else{
				downloadButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
			}
			downloadButton.setText(R.string.download_error);
		}
	}
	
}
