/*
 * Plays one video in a VideoView, with a MediaControllerView on top and an error panel above both,
 * all stacked in a black RelativeLayout. launch packs the resource type, code, name, play URL and
 * an optional series pair into the intent. onCreate rebuilds a PageItem from those extras, then
 * calls onProgress, which shows a loading dialog and hands a VideoDelayTask to AppHost.executor.
 * onCreate also starts the viewing timer. onPause and onResume save and restore the position and
 * the play state. The elapsed time is sent to CollectLauncher once, from onDestroy.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.a.a.g;
import com.baidu.mobstat.StatService;
import com.dorvetra.cinema.controller.MediaControllerView;
import com.dorvetra.data.PageItem;
import com.dorvetra.data.Resource;
import com.dorvetra.huiben.R;
import com.dorvetra.park.cache.CollectLauncher;
import com.dorvetra.ui.LoginDialog;
import com.dorvetra.ui.overclass.PlaybackListener;
import com.dorvetra.ui.overclass.VideoView;
import com.dorvetra.util.AppHost;

/**
 * VideoView，播视频
 * 
 * @see VideoView
 */
public class VideoPlayStreamActivity extends BaseActivity implements OnClickListener {
    // 视频ID
    private static final String INTENT_ID = "com.dorvetra.park.activity.VideoPlayStreamActivity.INTENT_ID";
    // 视频标题
    private static final String INTENT_NAME = "com.dorvetra.park.activity.VideoPlayStreamActivity.INTENT_NAME";
    /**
     * Extra keys are qualified by the class name; launch writes them and onCreate reads them back
     * with defaults of -1 or null.
     */
    private static final String INTENT_URL = "com.dorvetra.park.activity.VideoPlayStreamActivity.INTENT_URL";
    private static final String INTENT_RESTYPE = "com.dorvetra.park.activity.VideoPlayStreamActivity.INTENT_RESTYPE";
    private static final String INTENT_SERIESTYPE = "com.dorvetra.park.activity.VideoPlayStreamActivity.INTENT_SERIESTYPE";
    private static final String INTENT_SERIESID = "com.dorvetra.park.activity.VideoPlayStreamActivity.INTENT_SERIESID";
    // 视频播放控制器
    MediaControllerView mediaController;
    // 视频播放视图
    VideoView videoView;
    // 视频错误显示视图
    View errorView;
    // 标题文本控件
    private TextView titleView;
    // 错误显示文字控件
    private TextView messageView;
    // 错误显示控制器
    private View retryView;
    private ProgressDialog loadingDialog;
    private long startTime;
    private String recordId;
    private int recordType = -1;
    private int savedPosition = 0;
    private boolean wasPlaying = false;
    private int seriesType = -1;
    private String seriesId = null;
    Resource resource;
    LoginDialog dialogHelper;
    /**
     * Cleared by onProgress; resumePlayback shows the preparing dialog only while this is false.
     */
    boolean preparing = false;
    VideoPlayHandler handler = new VideoPlayHandler(this);
    PlaybackListener videoListener = new VideoPlayerListener(this);

    public static void launch(
        Context context,
        int resType,
        String code,
        String altCode,
        String playUrl,
        int seriesType,
        String seriesId) {
        Intent intent = new Intent(context, VideoPlayStreamActivity.class);
        intent.putExtra(INTENT_RESTYPE, resType);
        // 播放视频编码
        intent.putExtra(INTENT_ID, code);
        // 播放视频名称
        intent.putExtra(INTENT_NAME, altCode);
        intent.putExtra(INTENT_URL, playUrl);
        // Series extras are written only as a pair; if either is missing, onCreate reads
        // seriesType -1 and seriesId null.
        if (seriesType != -1 && seriesId != null) {
            intent.putExtra(INTENT_SERIESTYPE, seriesType);
            intent.putExtra(INTENT_SERIESID, seriesId);
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; contexts
        // that extend the two base classes start it through startActivityWithTransition with
        // argument 6.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).startActivityWithTransition(intent, 6);
        } else if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity)context).startActivityWithTransition(intent, 6);
        } else {
            context.startActivity(intent);
        }
    }
    
    /**
     * Switches to the error state: the retry control and the error panel become visible and the
     * controller is removed from layout; while the panel stays visible, onResume won't show the
     * controller again.
     */
    void showError(String error) {
        messageView.setText(error);
        retryView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        mediaController.setVisibility(View.GONE);
    }

    /**
     * The loading dialog goes up before the delay is handed to a VideoDelayTask on
     * AppHost.executor; onCreate passes 150 and a retry passes 0.
     */
    private void onProgress(int delay) {
        showLoading("即将播放···", 0);
        preparing = false;
        AppHost.executor.execute(new VideoDelayTask(this, delay));
    }

    /**
     * Does nothing while the dialog helper is showing its own dialog. The ProgressDialog is
     * created once and then reused; back cancels it through VideoCancelListener, but a touch
     * outside does not. resid is read only when message is null, and the calls in this class
     * always pass a message.
     */
    synchronized void showLoading(String message, int resid) {
        if (dialogHelper.isShowing()) return;
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new VideoCancelListener(this));
        }
        loadingDialog.setMessage(message == null ? getString(resid) : message);
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    /**
     * Dismisses the dialog if it is showing; with resetDialog true the reference is also dropped,
     * so the next showLoading builds a new dialog and listener. Both methods lock on the activity,
     * so this reset can't interleave with the lazy creation.
     */
    synchronized void hideLoading(boolean resetDialog) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (resetDialog && loadingDialog != null) {
            loadingDialog = null;
        }
    }

    /**
     * Captures the resource and the start time; reportRecord turns them into a single duration.
     */
    private void startRecord() {
        recordId = resource.getCode();
        recordType = resource.getType();
        startTime = System.currentTimeMillis();
    }

    final void showPlayError(String message) {
        dialogHelper.showDialog("播放错误", message, "我知道了", null,
            new VideoFinishListener(this), null, false, false);
    }

    /**
     * Sends the elapsed milliseconds once and clears the fields, so a second call does nothing;
     * started at 1,000,000 ms and destroyed at 1,090,000 ms, it reports 90000.
     */
    private void reportRecord() {
        if (recordId != null) {
            CollectLauncher.launch(
                recordType, recordId, (int)(System.currentTimeMillis() - startTime), true);
            recordId = null;
            recordType = -1;
            startTime = 0;
        }
    }

    /**
     * Runs after the dialog helper consumes a key. Playback restarts, and the preparing dialog is
     * shown unless preparing is set or the retry control is visible.
     */
    public void resumePlayback() {
        videoView.start();
        if (!preparing && retryView.getVisibility() != View.VISIBLE) {
            showLoading("视频准备中···", 0);
        }
    }

    @Override
    public String getPageTitle() {
        return new StringBuilder().append("星宝影院-播放").toString();
    }

    @Override
    public void onClick(View v) {
        // Retry hides its own control and restarts preparation with no delay; the back control on
        // the error panel closes the screen.
        if (v.getId() == R.id.xingcinema_error_ll_getfailed) {
            retryView.setVisibility(View.GONE);
            onProgress(0);
        } else if (v.getId() == R.id.xingcinema_error_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化
        resource = new PageItem(getIntent().getIntExtra(INTENT_RESTYPE, -1));
        resource.setCode(getIntent().getStringExtra(INTENT_ID));
        resource.setAltCode(getIntent().getStringExtra(INTENT_NAME));
        resource.setPlayUrl(getIntent().getStringExtra(INTENT_URL));
        // Absent when launch got no series pair; the defaults match the field defaults.
        seriesType = getIntent().getIntExtra(INTENT_SERIESTYPE, -1);
        seriesId = getIntent().getStringExtra(INTENT_SERIESID);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(0xFF000000);
        setContentView(layout);
        // 播放器
        videoView = new VideoView(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(lp);
        layout.addView(videoView);
        // 播放控制器
        mediaController = new MediaControllerView(this, resource.getType(), resource.getCode());
        mediaController.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setMediaController(mediaController);
        layout.addView(mediaController);
        mediaController.setName(resource.getAltCode());
        // Error显示
        errorView = View.inflate(this, R.layout.xingcinema_layout_error, null);
        errorView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        retryView = (View)errorView.findViewById(R.id.xingcinema_error_ll_getfailed);
        retryView.setOnClickListener(this);
        messageView = (TextView)errorView.findViewById(R.id.xingcinema_error_tv_getfailed);
        titleView = (TextView)errorView.findViewById(R.id.xingcinema_error_title);
        titleView.setText(resource.getAltCode());
        errorView.findViewById(R.id.xingcinema_error_back).setOnClickListener(this);
        layout.addView(errorView);
        layout.setOnTouchListener(new VideoTouchListener(this));
        // showLoading, onKeyDown and showPlayError all read dialogHelper, so it must exist before
        // onProgress runs on the next line.
        dialogHelper = LoginDialog.showWithOrientation(layout, this, true);
        // Preparation is requested before the timer starts; the recorded duration runs from here
        // to onDestroy and includes loading and pauses.
        onProgress(150);
        startRecord();
    }
    
    @Override
    protected void onDestroy() {
        reportRecord();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dialog helper gets the key first. Back otherwise pauses the video and asks for
        // confirmation, with VideoBackListener and VideoRetryListener on the two buttons. Handled
        // keys return true; all others go to super.
        if (dialogHelper.onKey(keyCode, event)) {
            resumePlayback();
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            videoView.pause();
            dialogHelper.showDialog("退出播放", "确定退出播放？", "确定退出", "继续观看",
                    new VideoBackListener(this),
                    new VideoRetryListener(this),
                    false, true);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onPause() {
        // Read before pause() so that a video that is playing or about to play is remembered; the
        // position is saved after pausing, so it can't move between saving and resuming.
        wasPlaying = videoView.isPlaying() || videoView.playWhenReady;
        videoView.pause();
        savedPosition = videoView.getCurrentPosition();
        super.onPause();
        StatService.onPause(this);
        g.b((getPageName()));
        g.a(this);
    }

    @Override
    protected void onResume() {
        // Seeks only when the position has changed, so a plain resume causes no seek.
        if (videoView.getCurrentPosition() != savedPosition) {
            videoView.seekTo(savedPosition);
        }
        if (errorView.getVisibility() != View.VISIBLE) {
            mediaController.show();
        }
        // Restarts only if the video was playing at the last pause; the flag is reset once it has
        // been used.
        if (wasPlaying) {
            wasPlaying = false;
            videoView.start();
        }
        super.onResume();
        StatService.onResume(this);
        g.a((getPageName()));
        g.b(this);
    }

}
