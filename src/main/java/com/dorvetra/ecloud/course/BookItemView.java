/*
 * Builds one course card by hand: a thumbnail with a progress bar over it, a lock overlay, a
 * title, an action button and tag views, all sized from a 360 by 334 design multiplied by scale.
 * bindWithNavType stores the item, lesson flag and nav type and calls refresh, which sets most
 * views' visibility, text and button tag from the item; with no item it shows a placeholder picked
 * by nav type. The download callbacks act only when the given filename equals the item's image
 * URL. Clicks are routed by view id, and the action button's tag decides which
 * CourseActionListener method runs.
 */
package com.dorvetra.ecloud.course;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.ecloud.model.CourseDownloadInfo;
import com.dorvetra.ecloud.model.CourseItem;
import com.dorvetra.huiben.R;
import com.dorvetra.service.download.DownloadTask;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

public class BookItemView extends RelativeLayout implements OnClickListener {

	private ImageView lockIcon, thumbnail;
	private View lessonTab, markTag;
	private Button actionButton;
	private View progressFill, progressTrack, navTag;
	private TextView titleText,progressText;
	
	private RelativeLayout progressPanel;
	
	/**
	 * realWidth and realHeight are the card's scaled outer size, so scale 1.5 gives 540 by 501;
	 * navType holds one of the BookItemHandler NAV_TYPE values and defaults to none.
	 */
	private int realWidth, realHeight, navType=0;

	/**
	 * Multiplier applied to every design-pixel size, margin and text size in this view.
	 */
	private float scale;
	private CourseActionListener listener;
	private boolean isLesson;
	private CourseItem item;
	
	/**
	 * Used to post the delayed refresh after a download reports state 5.
	 */
	private BookItemHandler handler=new BookItemHandler(this);
	
	public BookItemView(Context context, float scale, CourseActionListener listener) {
		super(context);
		this.scale=scale;
		this.listener=listener;

		setBackgroundResource(R.drawable.ecloud_bookitem_bg);
		realWidth=(int)(360*scale);
		realHeight=(int)(334*scale);
		// initViews reads scale, so scale must be assigned before it runs.
		initViews();
	}

	/**
	 * Children are added in drawing order, so later ones paint over earlier ones: the progress
	 * panel covers the thumbnail, the lock overlay covers both, and the lesson, mark and nav tags
	 * sit on top.
	 */
	private void initViews(){
		final Context context=getContext();
		final int pad=(int)(10*scale);
		
		thumbnail = new ImageView(context);
		thumbnail.setBackgroundColor(0xFFCCCCCC);
		thumbnail.setScaleType(ScaleType.FIT_XY);
		// A width of 340 plus two margins of 10 fills the 360 card width.
		LayoutParams params = new LayoutParams((int)(340*scale), (int)(220*scale));
		params.setMargins(pad, pad, pad, pad);
		thumbnail.setLayoutParams(params);
		addView(thumbnail);

		titleText = new TextView(context);
		titleText.setTextColor(0xFF666666);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24*scale);
		titleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		titleText.setLines(2);
		titleText.setEllipsize(TruncateAt.END);
		params = new LayoutParams((int)(210*scale), LayoutParams.WRAP_CONTENT);
		params.topMargin=(int)(247*scale);
		params.leftMargin=pad;
		titleText.setLayoutParams(params);
		addView(titleText);
		
		final int bh=(int)(250*scale);
		actionButton = new Button(context);
		actionButton.setPadding(0, 0, 0, 0);
		// Ids 1, 2 and 3 for lessonTab, markTag and actionButton are the values onClick switches
		// on.
		actionButton.setId(3);
		actionButton.setOnClickListener(this);
		actionButton.setBackgroundResource(R.drawable.ecloud_bookitem_operate_btn_selector);
		actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		actionButton.setTextColor(0xFFFFFFFF);
		params = new LayoutParams((int)(122*scale), (int)(58*scale));
		params.addRule(ALIGN_PARENT_RIGHT);
		params.rightMargin=pad;
		params.topMargin = bh;
		actionButton.setLayoutParams(params);
		addView(actionButton);
		
		progressPanel=new RelativeLayout(context);
		// Same size and margins as the thumbnail, so the bar children aligned to its bottom sit
		// along the thumbnail's lower edge.
		params = new LayoutParams((int)(340*scale), (int)(220*scale));
		params.setMargins(pad, pad, pad, pad);
		progressPanel.setLayoutParams(params);
		addView(progressPanel);
		
		progressTrack = new View(context);
		progressTrack.setBackgroundColor(0x54000000);
		params = new LayoutParams((int)(340*scale), (int)(40*scale));
		params.addRule(ALIGN_PARENT_BOTTOM);
		progressTrack.setLayoutParams(params);
		progressPanel.addView(progressTrack);
		
		progressFill = new View(context);
		progressFill.setBackgroundColor(0xFF8FA1C7);
		// The fill starts at zero width; setProgress and showProgress replace its layout params
		// with a width proportional to the percent.
		params = new LayoutParams((int)(0*scale), (int)(40*scale));
		params.addRule(ALIGN_PARENT_BOTTOM);
		progressFill.setLayoutParams(params);
		progressPanel.addView(progressFill);
		
		progressText=new TextView(context);
		progressText.setTextColor(0xFFFFFFFF);
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24*scale);
		progressText.setGravity(Gravity.CENTER);
		params = new LayoutParams((int)(340*scale), (int)(40*scale));
		params.addRule(ALIGN_PARENT_BOTTOM);
		progressText.setLayoutParams(params);
		progressPanel.addView(progressText);
		
		lockIcon = new ImageView(context);
		lockIcon.setBackgroundColor(0x54000000);
		lockIcon.setScaleType(ScaleType.FIT_XY);
		lockIcon.setImageResource(R.drawable.ecloud_bookitem_lock_icon);
		int pw=(int)(145*scale), ph=(int)(80*scale);
		// Padding of 145 and 80 on each side leaves a 50 by 60 area inside the 340 by 220 overlay,
		// which centres the lock image on a dimmed backdrop.
		lockIcon.setPadding(pw, ph, pw, ph);
		params = new LayoutParams((int)(340*scale), (int)(220*scale));
		params.setMargins(pad, pad, pad, pad);
		lockIcon.setLayoutParams(params);
		addView(lockIcon);

		lessonTab = new View(context);
		lessonTab.setId(1);
		lessonTab.setOnClickListener(this);
		params = new LayoutParams((int) (168 * scale), (int) (53 * scale));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(pad, pad, pad, pad);
		lessonTab.setLayoutParams(params);
		addView(lessonTab);

		markTag = new View(context);
		markTag.setId(2);
		markTag.setOnClickListener(this);
		params = new LayoutParams((int) (75 * scale), (int) (94 * scale));
		params.setMargins(pad, pad, pad, pad); 
		markTag.setLayoutParams(params);
		addView(markTag);
		
		navTag = new View(context);
		params = new LayoutParams((int) (139 * scale), (int) (38 * scale));
		params.leftMargin=(int) (6 * scale);
		params.topMargin=(int) (19 * scale);
		navTag.setLayoutParams(params);
		addView(navTag);
	}
	
	/**
	 * Rebuilds the card from item, isLesson and navType; BookItemHandler also calls it after a
	 * download finishes.
	 */
	public void refresh() {
		if (item != null) {
			// When isAvailable returns true the card is shown as locked: overlay visible, progress
			// hidden, button unselected.
			boolean locked=item.isAvailable(isLesson);
			boolean done=item.getInfo().isFinished();
			if(!done){
				progressPanel.setVisibility(View.VISIBLE);
				actionButton.setText("下载");
				actionButton.setTag("startdown");
				actionButton.setSelected(true);
				// Passing the item's own image URL makes the filename check in updateDownloadState
				// match; with -1 and no task found, it hides the panel and leaves the button on
				// startdown.
				updateDownloadState(item.getImageUrl(), -1);
			}else{
				progressPanel.setVisibility(View.GONE);
				actionButton.setText("打开");
				actionButton.setTag("open");
				actionButton.setSelected(true);
			}

			// Runs after the download branch so the lock state wins: the panel is hidden again and
			// the button unselected even if a download state was just shown.
			if(locked){
				lockIcon.setVisibility(View.VISIBLE);
				progressPanel.setVisibility(View.GONE);
				actionButton.setSelected(false);
			}else{
				lockIcon.setVisibility(View.GONE);
			}

			// Lesson cards always show the mark tag and switch its image on isMarked; other cards
			// show it only once marked.
			if(isLesson){
				if (item.isMarked()) {
					markTag.setBackgroundResource(R.drawable.ecloud_bookitem_complete);
					markTag.setVisibility(View.VISIBLE);
				} else {
					markTag.setBackgroundResource(R.drawable.ecloud_bookitem_mark);
					markTag.setVisibility(View.VISIBLE);
				}
				lessonTab.setBackgroundResource(R.drawable.ecloud_bookitem_btn_lesson);
			}else{
				if(item.isMarked()){
					markTag.setBackgroundResource(R.drawable.ecloud_bookitem_complete);
					markTag.setVisibility(View.VISIBLE);
				}else{
					markTag.setBackgroundResource(R.drawable.ecloud_bookitem_mark);
					markTag.setVisibility(View.GONE);
				}
				lessonTab.setBackgroundResource(R.drawable.ecloud_bookitem_btn_yuer);
			}

			CourseDownloadInfo idi=item.getInfo();
			titleText.setText(idi.getAltCode());
			ImageLoader.displayImage(item.getPlan(), thumbnail, -1, false, true, 0);
		}else{
			progressPanel.setVisibility(View.GONE);
			lockIcon.setVisibility(View.GONE);
			markTag.setVisibility(View.GONE);
			lessonTab.setVisibility(View.GONE);
			actionButton.setSelected(false);
			actionButton.setText("下载");
			
			String info;
			if(navType==BookItemHandler.NAV_TYPE_PREV){
				info="您还没有上期课程";
				thumbnail.setImageResource(R.drawable.ecloud_bookitem_noprev_thume);
			}else if(navType==BookItemHandler.NAV_TYPE_NEXT){
				info="已经没有下期课程";
				thumbnail.setImageResource(R.drawable.ecloud_bookitem_nonext_thume);
			}else{
				info="暂无课程信息";
				ImageLoader.displayImage("null", thumbnail, -1, false, true, 0);
			}
			titleText.setText(info);
		}
		
		
		// Applied last, so a previous or next card hides the mark tag even when the code above
		// made it visible.
		if (navType!=BookItemHandler.NAV_TYPE_NONE) {
			if(navType==BookItemHandler.NAV_TYPE_PREV){
				markTag.setVisibility(View.GONE);
				navTag.setVisibility(View.VISIBLE);
				navTag.setBackgroundResource(R.drawable.ecloud_bookitem_tag_prev);				
			}else if(navType==BookItemHandler.NAV_TYPE_NEXT){
				markTag.setVisibility(View.GONE);
				navTag.setVisibility(View.VISIBLE);
				navTag.setBackgroundResource(R.drawable.ecloud_bookitem_tag_next);
			}
		}
	}

	/**
	 * Binds a card that has no previous or next tag.
	 */
	public void bind(CourseItem item, boolean isLesson) {
		bindWithNavType(item, isLesson, BookItemHandler.NAV_TYPE_NONE);
	}
	
	/**
	 * @param item null shows the placeholder chosen by navType
	 */
	public void bindWithNavType(CourseItem item, boolean isLesson, int navType) {
		// All three fields are set before refresh, which reads each of them.
		this.navType=navType;
		this.item = item;
		this.isLesson = isLesson;
		refresh();
	}

	/**
	 * Shows a waiting state at 0% with a pausedown tag for the matching item, but only when the
	 * download manager has a task for the item's code.
	 */
	public void pauseDownload(String filename) {
		if (item == null) return;
		if (filename != null
				&& filename.equals(item.getImageUrl())) {
			DownloadTask task = AppManager.getInstanceFor(getContext()).getDownloadManager().findTask(item.getInfo().getCode());
			if(task==null) return;
			showProgress(filename, 0);
			actionButton.setSelected(false);
			actionButton.setText("暂停");
			actionButton.setTag("pausedown");
			progressText.setText(R.string.waiting);
		}
	}


	/**
	 * When the manager has a task for the item's code, that task's state and progress replace
	 * newstate; with no task, newstate -1 means not downloaded and hides the panel, and any other
	 * value is shown at 0%.
	 */
	public void updateDownloadState(String filename, int newstate) {
		if (item == null) return;
		if (filename != null && filename.equals(item.getImageUrl())) {
			DownloadTask task = AppManager.getInstanceFor(getContext()).getDownloadManager().findTask(item.getInfo().getCode());
			int newprogress;
			if(task==null){
				if(newstate==-1){
					actionButton.setSelected(true);
					actionButton.setText("下载");
					progressText.setText("未下载");
					actionButton.setTag("startdown");
					progressPanel.setVisibility(View.GONE);
					progressPanel.invalidate();
					return;
				}else{
					newprogress=0;
				}
			}else{
				newstate=task.getState();
				newprogress=task.getProgress();
			}
			// States 0 and 1 show waiting, 2 shows connecting, 3 shows a running bar with a
			// selectable pause button, 4 shows paused and 6 shows an error (both back on
			// startdown), and 5 shows done; any other value shows an unknown error.
			switch (newstate) {
			case 0:
			case 1:
				setProgress(filename, 0);
				actionButton.setSelected(false);
				actionButton.setText("暂停");
				actionButton.setTag("pausedown");
				progressText.setText(R.string.waiting);
				break;
			case 2:
				setProgress(filename, newprogress);
				actionButton.setSelected(false);
				actionButton.setText("暂停");
				actionButton.setTag("pausedown");
				progressText.setText(R.string.connecting);
				break;
			case 3:
				setProgress(filename, newprogress);
				actionButton.setSelected(true);
				actionButton.setText("暂停");
				actionButton.setTag("pausedown");
				break;
			case 6:
				setProgress(filename, newprogress);
				actionButton.setSelected(true);
				actionButton.setText("下载");
				progressText.setText(R.string.download_error);
				actionButton.setTag("startdown");
				break;
			case 4:
				setProgress(filename, newprogress);
				actionButton.setSelected(true);
				actionButton.setText("下载");
				progressText.setText(R.string.download_pause);
				actionButton.setTag("startdown");
				break;
			case 5:
				setProgress(filename, 100);
				actionButton.setSelected(false);
				actionButton.setText("请稍等");
				progressText.setText(R.string.download_done);
				actionButton.setTag("open");
				// The button stays unselected so clicks only toast; 200 ms later the handler calls
				// refresh, which switches to the finished layout if the item's info reports
				// finished.
				handler.sendEmptyMessageDelayed(BookItemHandler.MSG_REFRESH_DOWNLOADING_AREA, 200);
				break;
			default:
				setProgress(filename, 0);
				actionButton.setSelected(true);
				actionButton.setText("下载");
				progressText.setText(R.string.unknown_error);
				actionButton.setTag("startdown");
				break;
			}
			// Reached for every state except the not-downloaded return above, so the panel is
			// visible after any reported state.
			progressPanel.setVisibility(View.VISIBLE);
			progressPanel.invalidate();
		}
	}

	/**
	 * Same mark-tag rule as in refresh, for updating only the mark; item must be non-null because
	 * it is dereferenced without a check.
	 */
	public void updateMark(){
		if(this.isLesson){
			if (item.isMarked()) {
				markTag.setBackgroundResource(R.drawable.ecloud_bookitem_complete);
				markTag.setVisibility(View.VISIBLE);
			} else {
				markTag.setBackgroundResource(R.drawable.ecloud_bookitem_mark);
				markTag.setVisibility(View.VISIBLE);
			}
		}else{
			if(item.isMarked()){
				markTag.setBackgroundResource(R.drawable.ecloud_bookitem_complete);
				markTag.setVisibility(View.VISIBLE);
			}else{
				markTag.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Sets the percent label and resizes the fill without changing panel visibility; scale 1.0 and
	 * 45 give a fill 153 px wide out of 340.
	 */
	public void setProgress(String filename, int percent) {
		if (item == null) return;
		if (filename != null && filename.equals(item.getImageUrl())) {
            progressText.setText(String.valueOf(percent)+"%");
            final int h=(int)(40*scale);
            // Multiplying in float before dividing keeps small percents from truncating early;
            // scale 0.5 and 1% give (int)1.7 = 1 px.
            int w=(int)(340*scale*percent/100);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
			lp.addRule(ALIGN_PARENT_BOTTOM);
			progressFill.setLayoutParams(lp);
		}
	}

	/**
	 * Same as setProgress, but also makes the progress panel visible.
	 */
	public void showProgress(String filename, int percent) {
		if (item == null) return;
		if (filename != null && filename.equals(item.getImageUrl())) {
			progressText.setText(String.valueOf(percent) + "%");
			final int h=(int)(40*scale);
            int w=(int)(340*scale*percent/100);
            RelativeLayout.LayoutParams p1=new RelativeLayout.LayoutParams(w, h);
            p1.addRule(ALIGN_PARENT_BOTTOM);
            progressFill.setLayoutParams(p1);
			progressPanel.setVisibility(View.VISIBLE);
			progressPanel.invalidate();
		}
	}

	public int getRealHeight() {
		return realHeight;
	}

	public int getRealWidth() {
		return realWidth;
	}

	/**
	 * Rejects the click with a toast when no item is bound or when item.isAvailable(isLesson)
	 * returns true, then dispatches on the view ids set in initViews.
	 */
	@Override
	public void onClick(View view) {
		if(item==null){
			Toast.makeText(getContext(), "暂无课程信息！", Toast.LENGTH_SHORT).show();
			return;
		}

		if(item.isAvailable(isLesson)){
			if(isLesson){
			}
			Toast.makeText(getContext(), "当前课还未解锁，请先学习其他课~", Toast.LENGTH_SHORT).show();
			return;
		}
		
		switch (view.getId()) {
		case 1:{
			// lessonTab passes the item's name for lessons or its title otherwise, together with
			// its icon.
			String name=isLesson?item.getName():item.getTitle();
			listener.onResult(isLesson, name,item.getIcon());
			break;
		}
		case 2:{
			// markTag clicks reach the listener only on lesson cards.
			if(isLesson){
				listener.onLessonEvent(item, this);
			}
			break;
		}
		case 3: {
			// The button is unselected in the waiting, connecting, locked and finishing states set
			// above, so the click only toasts.
			if(!view.isSelected()){
				Toast.makeText(getContext(), "请稍等···", Toast.LENGTH_SHORT).show();
				return;
			}
			// The tag set by refresh or updateDownloadState picks the action; on pause the button
			// is unselected until the next state update selects it again.
			Object tag = view.getTag();
			if(tag==null) return;
			if ("open".equals(tag)) {
				listener.onLessonToggle(item, isLesson);
			} else if ("startdown".equals(tag)) {
				listener.onLessonClick(item);
			} else if ("pausedown".equals(tag)) {
				actionButton.setSelected(false);
				listener.onCodeSelected(item.getInfo().getCode());
			}
			break;
		}
		
		default:
			break;
		}
	}
}
