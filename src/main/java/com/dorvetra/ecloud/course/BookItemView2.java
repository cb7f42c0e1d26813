/*
 * Builds one course card from plain views sized on a 738×456 design grid times a scale: a cover, a
 * two-line title, an action button, a download strip over the cover, a lock overlay and a lesson
 * button. bind stores the CourseItem and calls refresh, which picks the button's text, tag and
 * selected flag from the download info and the lock check. updateDownloadState redraws the strip
 * from the download manager's task. onClick reads that tag and flag to call CourseActionListener,
 * and UpdateHandler re-runs refresh 200 ms after a finished download.
 */
package com.dorvetra.ecloud.course;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.huiben.R;
import com.dorvetra.ecloud.model.CourseDownloadInfo;
import com.dorvetra.ecloud.model.CourseItem;
import com.dorvetra.service.download.DownloadTask;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

public class BookItemView2 extends RelativeLayout implements View.OnClickListener{
	private boolean isLesson;
	private CourseItem lesson;
	private Button actionButton;
	private ImageView cover;
	private TextView titleView;
	private View lessonButton;
	private View badgeView;
	private RelativeLayout progressContainer;
	private View progressBar;
	private View progressOverlay;
	private ImageView lockIcon;
	private TextView progressText;
	private CourseActionListener listener;
	/**
	 * Built with the view, so it posts to the Looper of the constructing thread; it holds only a
	 * weak reference back to this view.
	 */
	private UpdateHandler handler = new UpdateHandler(this);
	private int realWidth,realHeight;
	private float scale;

	public BookItemView2(Context context, float f, CourseActionListener courseActionListener) {
		super(context);
		this.scale = f;
		this.listener = courseActionListener;
		this.setBackgroundResource(R.drawable.ecloud_bookitem_bg);
		// Card size is the 738×456 design grid times scale; at scale 0.5 it is 369×228 px, which
		// callers read through getRealWidth and getRealHeight to size their layout params.
		int width = (int) (f * 738);
		int height = (int)(f*456);
		realWidth = width;
		realHeight = height;
		initViews();
	}
	
	private void initViews() {
		Context context = getContext();
		float scale = this.scale;
		
		int pad = (int)(10*scale);
		cover = new ImageView(context);
		cover.setBackgroundColor(0xffcccccc);
		cover.setScaleType(ScaleType.FIT_XY);
		// A 10-unit margin on each side of the 718-unit cover fills the 738-unit card width
		// exactly; the cover ends at 352 units, just above the title at 371.
		LayoutParams layoutParams = new LayoutParams((int)(718*scale),(int)(342*scale));
		layoutParams.setMargins(pad, pad, pad, pad);
		cover.setLayoutParams(layoutParams);
		this.addView(cover);
		//标题
		titleView = new TextView(context);
		titleView.setTextColor(0xff666666);
		titleView.setTextSize(COMPLEX_UNIT_PX, 24*scale);
		titleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		titleView.setLines(2);
		titleView.setEllipsize(TruncateAt.END);
		layoutParams = new LayoutParams((int)(578*scale),LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = (int)(371*scale);
		layoutParams.leftMargin = pad;
		titleView.setLayoutParams(layoutParams);
		this.addView(titleView);
		
		//操作按钮
		int u_margin = (int)(374*scale);
		actionButton = new Button(context);
		actionButton.setPadding(0, 0, 0, 0);
		// onClick switches on id 2 to tell this button from the lesson button, which uses id 1.
		actionButton.setId(2);
		actionButton.setOnClickListener(this);
		actionButton.setBackgroundResource(R.drawable.ecloud_bookitem_operate_btn_selector);
		actionButton.setTextSize(COMPLEX_UNIT_PX, 30*scale);
		actionButton.setTextColor(Color.WHITE);
		layoutParams = new LayoutParams((int)(122*scale),(int)(58*scale));
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin = pad;
		layoutParams.topMargin = u_margin;
		actionButton.setLayoutParams(layoutParams);
		this.addView(actionButton);
		
		//下载进度条容器
		progressContainer = new RelativeLayout(context);
		// Same size and margins as the cover, so the strip overlays it; it is added after the
		// cover, so it draws on top.
		layoutParams = new LayoutParams((int)(718*scale),(int)(342*scale));
		layoutParams.setMargins(pad, pad, pad, pad);
		progressContainer.setLayoutParams(layoutParams);
		this.addView(progressContainer);
		
		//下载进度容器背景
		progressOverlay = new View(context);
		progressOverlay.setBackgroundColor(0x54000000);
		layoutParams = new LayoutParams((int)(718*scale),(int)(60*scale));
		layoutParams.addRule(ALIGN_PARENT_BOTTOM);
		progressOverlay.setLayoutParams(layoutParams);
		progressContainer.addView(progressOverlay);
		
		//下载进度
		progressBar = new View(context);
		progressBar.setBackgroundColor(0xff8fa1c7);
		// Starts at zero width; setDownloadProgress and showDownloadProgress replace these params
		// with a width proportional to the percentage.
		layoutParams = new LayoutParams((int)(718*scale*0),(int)(60*scale));
		layoutParams.addRule(ALIGN_PARENT_BOTTOM);
		progressBar.setLayoutParams(layoutParams);
		progressContainer.addView(progressBar);
		
		//进度值
		progressText = new TextView(context);
		progressText.setTextColor(Color.WHITE);
		progressText.setTextSize(COMPLEX_UNIT_PX, 24*scale);
		progressText.setGravity(Gravity.CENTER);
		layoutParams = new LayoutParams((int)(718*scale),(int)(60*scale));
		layoutParams.addRule(ALIGN_PARENT_BOTTOM);
		progressText.setLayoutParams(layoutParams);
		progressContainer.addView(progressText);
		
		//锁定遮罩
		lockIcon = new ImageView(context);
		lockIcon.setBackgroundColor(0x54000000);
		lockIcon.setScaleType(ScaleType.FIT_XY);
		lockIcon.setImageResource(R.drawable.ecloud_bookitem_lock_icon);
		// Padding of 334 and 141 units on a 718×342 box leaves a 50×60 area for the lock image,
		// centred over the cover; it is added after the progress container, so it covers that too.
		lockIcon.setPadding((int)(334*scale), (int)(141*scale), (int)(334*scale), (int)(141*scale));
		layoutParams = new LayoutParams((int)(718*scale),(int)(342*scale));
		layoutParams.setMargins(pad, pad, pad, pad);
		lockIcon.setLayoutParams(layoutParams);
		this.addView(lockIcon);
		
		//课程按钮
		lessonButton = new View(context);
		lessonButton.setId(1);
		lessonButton.setOnClickListener(this);
		layoutParams = new LayoutParams((int)(168*scale),(int)(53*scale));
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		layoutParams.setMargins(pad, (int)(20*scale), (int)(18*scale), pad);
		lessonButton.setLayoutParams(layoutParams);
		this.addView(lessonButton);
		
		//左上角视图
		badgeView = new View(context);
		layoutParams = new LayoutParams((int)(193*scale),(int)(65*scale));
		layoutParams.leftMargin = (int)(12*scale);
		layoutParams.topMargin =(int)(16*scale);
		badgeView.setLayoutParams(layoutParams);
		this.addView(badgeView);
	}

	/**
	 * 刷新UI
	 */
	public void refresh() {
		if(lesson != null){
			// The lock overlay here and the click guard in onClick both treat a true result of
			// isAvailable(isLesson) as locked, so the two stay consistent.
			boolean isLocked = lesson.isAvailable(isLesson);
			boolean isAvailable = !lesson.getDownloadInfo().isDownloaded();
			
			//判断操作按钮状态
			if(isAvailable){//未下载
				progressContainer.setVisibility(View.VISIBLE);
				actionButton.setText("下载");
				actionButton.setTag("startdown");
				actionButton.setSelected(true);
				// Passes the lesson's own URL with state -1. With no download task, the strip is
				// hidden again and the button stays on download; with a task, the task's state and
				// progress take over.
				updateDownloadState(lesson.getImageUrl(), -1);
			} else {//已有本地图书
				progressContainer.setVisibility(View.GONE);
				actionButton.setText("打开");
				actionButton.setTag("open");
				actionButton.setSelected(true);
			}
			//判断锁定状态
			if(isLocked){//被锁
				// Checked after the download branch, so a locked lesson hides any strip that
				// updateDownloadState just showed and leaves its button unselected.
				lockIcon.setVisibility(View.VISIBLE);
				progressContainer.setVisibility(View.GONE);
				actionButton.setSelected(false);
			} else {
				lockIcon.setVisibility(View.GONE);
			}
			
			//课程按钮文字（幼儿还是课程）
			if(isLesson){
				lessonButton.setBackgroundResource(R.drawable.ecloud_bookitem_btn_lesson);
			}else{
				lessonButton.setBackgroundResource(R.drawable.ecloud_bookitem_btn_yuer);
			}
			
			CourseDownloadInfo cd = lesson.getDownloadInfo();
			titleView.setText(cd.getAltCode());
			
			ImageLoader.displayImage(lesson.getGoal(), cover, -1, false, true, 0);
		}else{
			// With no lesson bound, the progress strip, lock overlay and lesson button are hidden
			// and the button is unselected; onClick answers taps with a toast before reading any
			// tag.
			progressContainer.setVisibility(View.GONE);
			lockIcon.setVisibility(View.GONE);
			lessonButton.setVisibility(View.GONE);//右方按钮
			actionButton.setSelected(false);
			actionButton.setText("下载");
			
			titleView.setText("暂无课程信息");
			
			ImageLoader.displayImage("null", cover, -1, false, true, 0);
		}
	}
 
	/**
	 * 绑定课程并刷新
	 * @param item
	 * @param isLesson
	 */
	public void bind(CourseItem item,boolean isLesson) {
		this.lesson = item;
		this.isLesson = isLesson;
		refresh();
	}
	
	/**
	 * 正在等待下载
	 * @param imageUrl
	 */
	public void showWaitingState(String imageUrl) {
		// Acts only when the URL matches the bound lesson and the download manager already holds a
		// task for its download id. It then shows 0% with the waiting text and a pause tag,
		// unselected so that taps are asked to wait.
		if(lesson!=null && imageUrl!=null && imageUrl.equals(lesson.getImageUrl())){
			DownloadTask task = AppManager.getInstanceFor(getContext()).getDownloadManager().findTask(lesson.getDownloadInfo().getDownloadId());
			if(task!=null){
				showDownloadProgress(imageUrl, 0);
				actionButton.setSelected(false);
				actionButton.setText("暂停");
				actionButton.setTag("pausedown");
				progressText.setText(R.string.waiting);
			}
		}
	}
	
	/**
	 * 更新下载状态
	 * @param state
	 */
	public void updateDownloadState(String imageUrl,int state) {
		// The URL match ties each update to the lesson bound now, so events for an item this view
		// no longer shows are dropped.
		if(lesson == null || imageUrl == null || !imageUrl.equals(lesson.getImageUrl())){
			return;
		}
		DownloadTask task = AppManager.getInstanceFor(getContext()).getDownloadManager().findTask(lesson.getDownloadInfo().getDownloadId());
		//根据下载状态，用户的操作，用户的下载进度分别修改UI
		int progress = 0;
		// With no task, only state -1 resets to the not-downloaded look and returns; any other
		// passed state falls through to the switch with progress 0.
		if(task == null){//无下载任务
			if(state == -1){
				actionButton.setSelected(true);
				actionButton.setText("下载");
				progressText.setText("未下载");
				actionButton.setTag("startdown");
				progressContainer.setVisibility(View.GONE);
				progressContainer.invalidate();
				return;
			}
		}else{
			// An existing task overrides the state argument, so the task's own state and progress
			// decide what is drawn.
			state = task.getState();
			progress = task.getProgress();
		}
		// Each case sets the button text, tag and selected flag. The tags open, startdown and
		// pausedown pick the listener call in onClick, and only a selected button reacts to taps.
		switch (state) {
		case 0:
		case 1:
			// For states 0 and 1 the text is written after setDownloadProgress, so the waiting
			// text replaces the 0% it set.
			setDownloadProgress(imageUrl, 0);
			actionButton.setSelected(false);
			actionButton.setText("暂停");
			actionButton.setTag("pausedown");
			progressText.setText(R.string.waiting);
			break;
		case 2:
			setDownloadProgress(imageUrl, progress);
			actionButton.setSelected(false);
			actionButton.setText("暂停");
			actionButton.setTag("pausedown");
			progressText.setText(R.string.connecting);
			break;
		case 3:
			setDownloadProgress(imageUrl, progress);
			actionButton.setSelected(true);
			actionButton.setText("暂停");
			actionButton.setTag("pausedown");
			break;
		case 4:
			setDownloadProgress(imageUrl, progress);
			actionButton.setSelected(true);
			actionButton.setText("下载");
			progressText.setText(R.string.download_pause);
			actionButton.setTag("startdown");
			break;
		case 5:
			setDownloadProgress(imageUrl, 100);
			actionButton.setSelected(false);
			actionButton.setText("请稍等");
			progressText.setText(R.string.download_done);
			actionButton.setTag("open");
			// The button stays unselected while message 1 waits 200 ms; UpdateHandler then calls
			// refresh, which rebuilds the card from the download info.
			handler.sendEmptyMessageDelayed(1, 200);
			break;
		case 6:
			setDownloadProgress(imageUrl, progress);
			actionButton.setSelected(true);
			actionButton.setText("下载");
			progressText.setText(R.string.download_error);
			actionButton.setTag("startdown");
			break;
		default:
			setDownloadProgress(imageUrl, 0);
			actionButton.setSelected(true);
			actionButton.setText("下载");
			progressText.setText(R.string.unknown_error);
			actionButton.setTag("startdown");
			break;
		}
		// Reached after every switch case, so any known or unknown state leaves the strip visible.
		progressContainer.setVisibility(View.VISIBLE);
		progressContainer.invalidate();
	}
	
	/**
	 * 设置下载进度
	 * @param progress
	 */
	public void setDownloadProgress(String imageUrl,int progress) {
		if(lesson!=null && imageUrl!=null && imageUrl.equals(lesson.getImageUrl())){
			progressText.setText(progress+"%");
			// Width is 718 units scaled by the percentage in float math, then truncated: at scale
			// 1 and progress 40, 718×40/100 = 287.2 gives 287 px.
			LayoutParams layoutParams = new LayoutParams((int)(718*scale*progress/100),(int)(60*scale));
			layoutParams.addRule(ALIGN_PARENT_BOTTOM);
			progressBar.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 显示下载进度
	 * @param progress
	 */
	public void showDownloadProgress(String imageUrl,int progress) {
		// Same as setDownloadProgress, but it also makes the strip visible and invalidates it, for
		// callers outside updateDownloadState's switch.
		if(lesson!=null && imageUrl!=null && imageUrl.equals(lesson.getImageUrl())){
			progressText.setText(progress+"%");
			LayoutParams layoutParams = new LayoutParams((int)(718*scale*progress/100),(int)(60*scale));
			layoutParams.addRule(ALIGN_PARENT_BOTTOM);
			progressBar.setLayoutParams(layoutParams);
			progressContainer.setVisibility(View.VISIBLE);
			progressContainer.invalidate();
		}
	}
	
	public int getRealHeight() {
		return realHeight;
	}
	public int getRealWidth() {
		return realWidth;
	}

	@Override
	public void onClick(View v) {
		// Guards run in order: no lesson, then the lock check, and only then the view id, so a
		// locked card never reaches the listener.
		if(lesson == null){
			Toast.makeText(getContext(), "暂无课程信息！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(lesson.isAvailable(isLesson)){//判断点击的课程是否被锁
			Toast.makeText(getContext(), "当前课还未解锁，请先学习其他课~", Toast.LENGTH_SHORT).show();
			return;
		}
		int id = v.getId();
		switch (id) {
		case 1:
			// For a lesson the name is passed, otherwise the title, together with the icon.
			listener.onResult(isLesson,isLesson?lesson.getName():lesson.getTitle(),lesson.getIcon());
			break;
        case 2://点击操作按钮
        	// Unselected marks a state set above where taps are not accepted, for example while
        	// waiting or connecting, or just after a download finishes.
        	if(!v.isSelected()){
        		Toast.makeText(getContext(), "请稍等···", Toast.LENGTH_SHORT).show();
        		return;
        	}
        	Object obj = v.getTag();
        	if(obj != null){
        		if("open".equals(obj)){
        			listener.onLessonToggle(lesson,isLesson);
        		}else if("startdown".equals(obj)){
        			listener.onLessonClick(lesson);
        		}else if("pausedown".equals(obj)){
        			// Deselecting at once makes further taps show the wait toast until the next
        			// state update reselects the button.
        			actionButton.setSelected(false);
        			listener.onCodeSelected(lesson.getDownloadInfo().getDownloadId());
        		}	
        	}
        	break;
		default:
			break;
		}
	}
}
