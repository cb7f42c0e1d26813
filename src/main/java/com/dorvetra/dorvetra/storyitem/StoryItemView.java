/*
 * Shows one book as a square cover with a VIP badge, a two-line title and a download overlay, and
 * keeps that overlay in step with the book's download task by acting as a download listener. bind
 * stores the CoverBook, loads the cover, resets the overlay and calls refreshState. refreshState
 * replays the state of an existing task or derives a state from the book's priority. Each download
 * callback first drops events whose code differs from the bound book's code or whose shelf state
 * is -1, then updates statusText and the translucent mask through updateMask. Clicks start, pause,
 * open or show the book according to the same priority value.
 */
package com.dorvetra.dorvetra.storyitem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.data.Resource;
import com.dorvetra.huiben.R;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.SizeConfig;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.service.download.DownloadTask;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.dorvetra.book.Book;
import com.dorvetra.dorvetra.book.CoverBook;

public class StoryItemView extends RelativeLayout 
    implements View.OnClickListener,ItemView,DownloadListener2{
	/**
	 * 进度显示控制
	 */
    RelativeLayout maskLayout;
    /**
     * 进度显示
     */
    private View maskView;
    /**
     * 状态文字
     */
    TextView statusText;
    /**
     * 封面
     */
    private ImageView iconView;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * VIP标识
     */
    private View vipBadge;

    /**
     * Set only by bind; every download callback compares its code with the event's URL string and
     * ignores mismatches.
     */
    private CoverBook item;
    /**
     * Built during field initialization with no Looper argument, so it posts to the Looper of the
     * thread that constructs the view.
     */
    private StoryItemHandler handler = new StoryItemHandler(this);
    /**
     * 标题的padding值
     */
    private static final int titlePaddingUnit = SizeConfig.paddingHorizontal;
    /**
     * 父容器
     */
    private Activity activity;
    /**
     * 显示大小
     */
    private float scale;
    /**
     * 下载状态查询
     */
    private ShelfDao downloadState;
    
    @SuppressLint("NewApi")
    public StoryItemView(Activity act,float s) {
        // The view is built on the application context, while the Activity is kept for opening
        // item details from onClick.
        super(act.getApplicationContext());
        final Context context = act.getApplicationContext();

        activity = act;
        scale = s;
        // Queried for the shelf download state of a code; a result of -1 makes the callbacks
        // ignore the event.
        downloadState = AppManager.getInstanceFor(context).getStorageHelper();
        setOnClickListener(this);
        
        iconView = new ImageView(context);
        iconView.setId(R.id.tellstoryitemui_iconview);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        if(android.os.Build.VERSION.SDK_INT >= 16){
            iconView.setBackground(ShapeDrawables.roundedGrayDrawable(s));
        }else{
            iconView.setBackgroundDrawable(ShapeDrawables.roundedGrayDrawable(s));
        }
        // The cover, the mask and the title all share this width; for example, scale 0.8 gives 120
        // pixels.
        int iconSize = (int) (150 * s);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(iconSize,iconSize);
        iconView.setLayoutParams(imageParams);
        addView(iconView);
        vipBadge = new View(context);
        vipBadge.setBackgroundResource(R.drawable.park_book_vip);
        // A 68-unit badge sits in the cover's top-right corner; bind shows it only when the book
        // hasDownloads.
        imageParams = new RelativeLayout.LayoutParams((int)(68 * s),(int)(68 * s) );
        imageParams.addRule(ALIGN_RIGHT,R.id.tellstoryitemui_iconview);
        imageParams.addRule(ALIGN_TOP,R.id.tellstoryitemui_iconview);
        vipBadge.setLayoutParams(imageParams);
        addView(vipBadge);
        
        // Starts at full cover size; bind hides it, and updateMask lowers its top edge as progress
        // grows.
        maskLayout = new RelativeLayout(context);
        LayoutParams maskLayoutParams = new RelativeLayout.LayoutParams(
                iconSize, iconSize);
        maskLayoutParams.addRule(ALIGN_BOTTOM, R.id.tellstoryitemui_iconview);
        maskLayoutParams.addRule(ALIGN_LEFT, R.id.tellstoryitemui_iconview);
        maskLayout.setLayoutParams(maskLayoutParams);
        addView(maskLayout);
        maskView = new View(context);
        if(android.os.Build.VERSION.SDK_INT >= 16){
            maskView.setBackground(ShapeDrawables.roundedTranslucentDrawable(s));
        }else{
            maskView.setBackgroundDrawable(ShapeDrawables.roundedTranslucentDrawable(s));
        }
        
        LayoutParams maskViewParams = new RelativeLayout.LayoutParams
        		(iconSize, iconSize);
        // Before updateMask runs, this keeps the mask at the bottom; updateMask later replaces
        // these params with a negative top margin.
        maskViewParams.addRule(ALIGN_PARENT_BOTTOM);
        maskView.setLayoutParams(maskViewParams);
        maskLayout.addView(maskView);
        
        statusText = new TextView(context);
        statusText.setTextColor(0xFFFFFFFF);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * s);
        statusText.setGravity(Gravity.CENTER);
        if(android.os.Build.VERSION.SDK_INT >= 16){
            statusText.setBackground(ShapeDrawables.roundedTranslucentDarkDrawable(s));
        }else{
            statusText.setBackgroundDrawable(ShapeDrawables.roundedTranslucentDarkDrawable(s));
        }
        imageParams = new RelativeLayout.LayoutParams((int) (142 * s), LayoutParams.WRAP_CONTENT);
        imageParams.topMargin = (int) (56 * s);
        // A width of 142 plus a left margin of 4 units centres the text across the 150-unit cover,
        // 56 units down from the top.
        imageParams.leftMargin = (int) (8 * s / 2);
        statusText.setLayoutParams(imageParams);
        addView(statusText);
        
        titleText = new TextView(context);
        final int padding = (int) (titlePaddingUnit * s);
        titleText.setPadding(0, padding,0,padding);
        titleText.setTextColor(0xFF333333);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * s);
        // Exactly two lines, so every title takes the same height whatever its length.
        titleText.setLines(2);
        titleText.setEllipsize(android.text.TextUtils.TruncateAt.END);
        LayoutParams titleParams = new RelativeLayout.LayoutParams
        		(iconSize, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(BELOW, R.id.tellstoryitemui_iconview);
        titleText.setLayoutParams(titleParams);
        addView(titleText);
        
    }

    /**
     * Shows the translucent mask over the part of the cover not yet downloaded, for progress from
     * 0 to 100. At scale 1 and progress 40, maskLayout becomes 150 by 90, aligned to the cover's
     * bottom-left, so the lower 60 percent is covered; at 100 its height is zero.
     */
    private void updateMask(int progress){
        int iconSize = (int) (150 * scale);
        int displayHeight = (int) (150 * scale * (100 - progress) / 100);
        RelativeLayout.LayoutParams maskLayoutParams =
                new RelativeLayout.LayoutParams((int) (150 * scale), displayHeight);
        maskLayoutParams.addRule(ALIGN_BOTTOM, R.id.tellstoryitemui_iconview);
        maskLayoutParams.addRule(ALIGN_LEFT,R.id.tellstoryitemui_iconview);
        maskLayout.setLayoutParams(maskLayoutParams);
        
        LayoutParams maskViewParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        // The inner view keeps the full cover height and is shifted up by the difference (here 90
        // minus 150 is -60), so only its lower 90 pixels lie inside maskLayout.
        maskViewParams.topMargin = displayHeight - iconSize;
        maskView.setLayoutParams(maskViewParams);
        maskLayout.setVisibility(View.VISIBLE);
    }
    
    
    /**
     * Needs a bound item. An existing download task wins and its state is replayed. Otherwise
     * priority 0 or 2 reports state 4; priority 1 reports state 0 and starts the download;
     * priority 3 reports state 6; any other priority changes nothing.
     */
    public void refreshState(){
        int priority = item.getPriority();
        DownloadTask task = AppManager.getInstanceFor(getContext()).getDownloadManager().findTask(item.getCode());
        if(task != null){
            onStateChanged(item.getCode(),task.getState());
            return ;
        }
        switch(priority){
        case 0:
        case 2:
            onStateChanged(item.getCode(),4);
            break;
        case 1:
            onStateChanged(item.getCode(),0);
            AppManager.getInstanceFor(getContext()).getDownloadManager()
            .startDownload(item.getCode());
            break;
        case 3:
            onStateChanged(item.getCode(),6);
            break;
        }        
    }
    
	@Override
	public void bind(Resource resource, int position, boolean needTitle) {
		// A resource that is null or not a Book is ignored, leaving the previous binding and its
		// overlay in place.
		if(resource==null||!(resource instanceof Book))
			return;
        item=(CoverBook)resource;
        String url = item.buildImageUrl(false);
        ImageLoader.displayImage(url, iconView, -1, true, false, 0f);
        titleText.setText(item.getAltCode());
        // Overlays from the previous item are cleared before refreshState decides what to show.
        statusText.setVisibility(View.GONE);
        maskLayout.setVisibility(View.GONE); 
        if(item.hasDownloads())
            vipBadge.setVisibility(View.VISIBLE);
        else
            vipBadge.setVisibility(View.GONE);
        refreshState();
	}

    @Override
    public void onStateChanged(String url, int status) {
        // Events for another book, or events arriving before bind, are dropped; the same guard
        // opens every download callback.
        if(url == null || item == null || !url.equals(item.getCode())){
            return ;
        }
        // A shelf state of -1 for this code also drops the event.
        int downState = downloadState.getShelfBookDownState(url);
        if(downState == -1){
            return ;
        }
        
        int progress = 0;
        DownloadTask task = AppManager.getInstanceFor(getContext())
                .getDownloadManager().findTask(url);
        // A live task overrides the reported status and supplies the progress, and only then are
        // the text and mask made visible. Without a task, the status text keeps its current
        // visibility.
        if(task != null){
            status = task.getState();
            progress = task.getProgress();
            statusText.setVisibility(View.VISIBLE);
            maskLayout.setVisibility(View.VISIBLE);
        }
        // The resolved status is stored on the book through setCategory.
        item.setCategory(status);
        switch(status){
        case 4:
            updateMask(progress);
            statusText.setText(R.string.download_pause);
            break;
        case 2:
            updateMask(progress);
            statusText.setText(R.string.connecting);
            break;
        case 0:
        case 1:
            updateMask(progress);
            statusText.setText("请稍等···");
            break;
        case 3:
            // Status 3 delegates to onProgress, which repeats the guards and shows the percentage.
            onProgress(url, progress);
            break;
        case 5:
            statusText.setText(R.string.download_done);
            // The done text stays for 800 ms, after which StoryItemHandler hides the text and mask
            // through message 1.
            handler.sendEmptyMessageDelayed(1, 800);
            break;
        case 6:
            updateMask(progress);
            statusText.setText(R.string.download_error);
            break;
        default:
            updateMask(progress);
            statusText.setText(R.string.download_error);
            break;
        }
    }

    @Override
    public void onQueueChanged() {
        
    }

    @Override
    public void onTaskRemoved(String url) {
        if(url == null || item == null || !url.equals(item.getCode())){
            return ;
        }
        // Removal marks the book with category 7, clears the overlay and recomputes the state,
        // which starts a new download when priority is 1.
        item.setCategory(7);
        statusText.setVisibility(View.GONE);
        maskLayout.setVisibility(View.GONE); 
        refreshState();
    }

    @Override
    public void onProgress(String url,int progress) {
        if(url == null || item == null || !url.equals(item.getCode())){
            return ;
        }
        int downState = downloadState.getShelfBookDownState(url);
        if(downState == -1){
            return ;
        }
        // For example, progress 37 shows "37%" and leaves 63 percent of the cover masked.
        statusText.setText(progress + "%");
        statusText.setVisibility(View.VISIBLE);
        updateMask(progress);
    }

    @Override
    public void onTaskAdded(String url) {
        if(url == null || item == null || !url.equals(item.getCode())){
            return ;
        }
        int downState = downloadState.getShelfBookDownState(url);
        if(downState == -1){
            return ;
        }
        // Only the text changes here; the mask is left as it was.
        statusText.setText("请稍等···");
        statusText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String url, int status) {
        if(url == null || item == null || !url.equals(item.getCode())){
            return ;
        }
        int downState = downloadState.getShelfBookDownState(url);
        if(downState == -1){
            return ;
        }
        statusText.setText(R.string.download_error);
        statusText.setVisibility(View.VISIBLE);
    }
    

    @Override
	public int getResType() {
    	// 48 is returned while nothing is bound.
    	return item!=null ? item.getType() : 48;
	}
    
    public String getTellStoryId() {
        return item != null ? item.getCode() : null;
    }

	@Override
	public void onClick(View arg0) {
        if(item != null){
            // Priority 0, 2 or 3 starts the download, priority 1 pauses it, priority 4 opens the
            // book in OpenBookAct, and any other value opens the item detail from the Activity.
            int priority = item.getPriority();
            switch(priority){
            case 3:
            case 2:
            case 0:
                AppManager.getInstanceFor(getContext()).getDownloadManager().startDownload(item.getCode());
                break;
            case 1:
                AppManager.getInstanceFor(getContext()).getDownloadManager().pauseDownload(item.getCode());
                break;
            case 4:
                Intent intent = new Intent(getContext(), OpenBookAct.class);
                intent.putExtra("com.dorvetra.park.BOOK_ID", item.getCode());
                intent.putExtra("com.dorvetra.park.TO_STORE", false);
                // getContext is the application context, which needs FLAG_ACTIVITY_NEW_TASK to
                // start an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            default:
                ResourceTypeHelper.openItemDetail(activity, item);
            }
        }
	}
}
