/*
 * Detail screen for one video series, opened by start with a resource type, an id and a name as
 * extras. onCreate builds a title bar and a ListView whose header holds the cover, text fields, a
 * brief link and a favorite toggle, attaches a CinemaPlayerAdapter keyed by the type and id, and
 * calls onProgress(150), which posts message 0 to uiHandler and runs a SeriesLoadTask on
 * AppHost.executor. A CollectReceiver registered in onCreate and unregistered in onDestroy calls
 * back through SeriesDetailRefreshListener, and updateCollectState redraws the favorite icon from
 * FavoriteManager for videoId. Tapping the brief opens XingVideoBriefAct with fields of
 * seriesInfo.
 */
package com.dorvetra.cinema.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dorvetra.cinema.adapter.CinemaPlayerAdapter;
import com.dorvetra.data.ResourceList;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.cache.FavoriteManager;
import com.dorvetra.park.receiver.CollectReceiver;
import com.dorvetra.park.ui.LoadingRetryListener;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypeHelper;

public class XingVideoSeriesDetailActivity extends BaseActivity implements
        android.view.View.OnClickListener {
    ImageView coverImage;
    TextView ownerText;
    TextView publishTimeText;
    TextView playCountText;
    TextView briefText;
    TextView titleText;
    TitleBar titleBar;
    LoadingView sideMenu;
    ListView detailList;
    /**
     * Source of the two extras handed to XingVideoBriefAct in onClick.
     */
    ResourceList seriesInfo;
    CinemaPlayerAdapter detailAdapter;
    /**
     * Set from the INTENT_ID extra in onCreate; used as the FavoriteManager key and passed to
     * CinemaPlayerAdapter.
     */
    String videoId;
    /**
     * Fallback for a missing INTENT_RESTYPE extra: 96 with the album mark from ResourceTypeHelper.
     */
    int resType = ResourceTypeHelper.markAlbum(96);
    private View collectIcon;
    private TextView collectText;
    private RelativeLayout rootLayout;

    /**
     * Kept so onDestroy can unregister the same receiver that onCreate registered.
     */
    private CollectReceiver collectReceiver;

    /**
     * Callback objects created with the instance; each keeps a reference to this activity.
     */
    TitleBarListener titleListener = new SeriesDetailCloseListener(this);
    LoadingRetryListener sideMenuListener = new SeriesDetailTabListener(this);
    SeriesDetailHandler uiHandler = new SeriesDetailHandler(this);

    /**
     * Posts empty message 0 first, then queues a SeriesLoadTask that waits delay ms; onCreate
     * passes 150.
     */
    final void onProgress(int delay) {
        uiHandler.sendEmptyMessage(0);
        AppHost.executor.execute(new SeriesLoadTask(this, delay));
    }

    /**
     * Stores the type, id and name under the three INTENT_* keys that onCreate reads back; a
     * non-Activity context gets FLAG_ACTIVITY_NEW_TASK because it cannot start an activity in its
     * own task.
     */
    public static final void start(Context ctx, int type, String catalogId,
            String name) {
        Intent intent = new Intent(ctx, XingVideoSeriesDetailActivity.class);
        intent.putExtra("com.dorvetra.cinema.activity.XingVideoSeriesDetailActivity.INTENT_RESTYPE", type);
        intent.putExtra("com.dorvetra.cinema.activity.XingVideoSeriesDetailActivity.INTENT_ID", catalogId);
        intent.putExtra("com.dorvetra.cinema.activity.XingVideoSeriesDetailActivity.INTENT_NAME", name);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public void updateCollectState() {
        // Calls made before onCreate has found both header views are ignored.
        if (collectIcon != null && collectText != null) {
            // The icon drawable follows FavoriteManager's state for videoId; the label is reset in
            // both branches.
            if (FavoriteManager.isCollected(videoId)) {
                collectIcon
                        .setBackgroundResource(R.drawable.park_audio_albumdetail_albumcollected);
                collectText.setText("");
            } else {
                collectIcon
                        .setBackgroundResource(R.drawable.park_audio_albumdetail_albumuncollect);
                collectText.setText("");
            }
        }
    }

    @Override
    public String getPageTitle() {
        return (new StringBuilder("")).toString();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Only the header's brief view has this activity as click listener; the brief extra
            // carries seriesInfo's download URL and the name extra its alt code, under the keys
            // XingVideoBriefAct reads.
            case R.id.xingcinema_detail_listheader_brief:
                Intent intent = new Intent(this, XingVideoBriefAct.class);
                intent.putExtra("com.dorvetra.cinema.brief", seriesInfo.getDownloadUrl());
                intent.putExtra("com.dorvetra.cinema.name", seriesInfo.getAltCode());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        videoId = getIntent().getStringExtra("com.dorvetra.cinema.activity.XingVideoSeriesDetailActivity.INTENT_ID");
        // The field's current value, the album-marked default, is used when the extra is missing.
        resType = getIntent().getIntExtra("com.dorvetra.cinema.activity.XingVideoSeriesDetailActivity.INTENT_RESTYPE", resType);
        String title = getIntent().getStringExtra("com.dorvetra.cinema.activity.XingVideoSeriesDetailActivity.INTENT_NAME");

        Context context = getApplicationContext();
        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(0xffffffff);
        setContentView(rootLayout);

        float scale = AppManager.getUniformScale(this);
        titleBar = TitleBar.createTitleBarWithSearch(this, rootLayout, scale, titleListener, true,
                false);
        titleBar.setId(R.id.hometitleui);
        // A null or empty name leaves the fixed default title.
        if (title == null || "".equals(title)) {
            titleBar.setTitle("");
        } else {
            titleBar.setTitle(title);
        }

        detailList = new ListView(context);
        detailList.setCacheColorHint(0xffffff);
        detailList.setSelector(R.color.transparent);
        detailList.setDividerHeight(0);

        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // These params, below the title bar, are reused for the LoadingView later, so both cover
        // the same area.
        labelParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        detailList.setLayoutParams(labelParams);
        // The list starts GONE and is set GONE again after the header is added.
        detailList.setVisibility(View.GONE);
        rootLayout.addView(detailList);

        int width = AppManager.getScreenWidth(this);
        View header = View.inflate(this, R.layout.xingcinema_detail_listheader, null);
        coverImage = (ImageView) header.findViewById(R.id.xingcinema_detail_listheader_img);
        coverImage.getLayoutParams().width = width;
        // Cover height keeps a 560:315 ratio to the screen width; a 1080 px screen gives
        // 1080*315/560 = 607 px with integer division.
        coverImage.getLayoutParams().height = (width * 315) / 560;
        coverImage.setBackgroundColor(0xffcccccc);
        ownerText = (TextView) header.findViewById(R.id.xingcinema_detail_listheader_owner);
        publishTimeText = (TextView) header.findViewById(R.id.xingcinema_detail_listheader_ptime);
        playCountText = (TextView) header.findViewById(R.id.xingcinema_detail_listheader_pcount);
        briefText = (TextView) header.findViewById(R.id.xingcinema_detail_listheader_brief);
        briefText.setOnClickListener(this);
        titleText = (TextView) header.findViewById(R.id.xingcinema_detail_listheader_title);
        collectIcon = header.findViewById(R.id.xingcinema_detail_listheader_collecticon);
        // One FavoriteClickListener serves both the icon and its label, so tapping either does the
        // same thing.
        View.OnClickListener clickListener = new FavoriteClickListener(this);
        // Icon size is 55x49 scaled by the width factor and truncated to int; at factor 2.0 that
        // is 110x98 px.
        collectIcon.getLayoutParams().width = (int) (55.f * AppManager.getWidthScale(this));
        collectIcon.getLayoutParams().height = (int) (49.f * AppManager.getWidthScale(this));
        collectIcon.setOnClickListener(clickListener);
        collectText = (TextView) header.findViewById(R.id.xingcinema_detail_listheader_collecttext);
        collectText.setOnClickListener(clickListener);
        // Draws the initial favorite state now that both header views exist.
        updateCollectState();
        detailList.addHeaderView(header);
        detailList.setVisibility(View.GONE);

        sideMenu = LoadingView.attachTo(this, rootLayout, AppManager.getUniformScale(this),
                sideMenuListener);
        sideMenu.setLayoutParams(labelParams);
        // The adapter takes the final resType and videoId, so it is built after the extras are
        // read.
        detailAdapter = new CinemaPlayerAdapter(this, resType, videoId);
        detailList.setAdapter(detailAdapter);
        onProgress(150);
        // The receiver lives for the activity's lifetime; onDestroy unregisters it before the base
        // class runs.
        collectReceiver = new CollectReceiver(new SeriesDetailRefreshListener(this));
        collectReceiver.register(this);
    }

    @Override
    protected void onDestroy() {
        collectReceiver.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        com.a.a.g.b(getPageName());
        com.a.a.g.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        com.a.a.g.a(getPageName());
        com.a.a.g.b(this);
    }

}
