/*
 * Builds an album page header in code: a cover image, then a grey bar with the track count on the
 * left and download, collect and play-all controls on the right. setData stores the album, and
 * refresh shows or hides controls based on its id, type, completion bit and FavoriteManager's
 * collect state. An icon and its text act alike, and clicks go to the AlbumActionListener. While
 * the header is attached, a CollectReceiver with a CollectStateListener updates the collect
 * controls from broadcasts; that listener reads album, collectIcon and collectText, which are
 * package-visible for it.
 */
package com.dorvetra.audio.item;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.huiben.R;
import com.dorvetra.park.cache.FavoriteManager;
import com.dorvetra.park.receiver.CollectReceiver;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypeHelper;

public class AlbumHeader extends RelativeLayout implements View.OnClickListener
{
	private ImageView coverView;
	private TextView countView;
	
	private View downloadIcon;
	private TextView downloadText;
	
	View collectIcon;
	TextView collectText;
	
	private View playAllIcon;
	private TextView playAllText;
	
	AudioAlbum album;
	
	private AlbumActionListener listener;
	
	private CollectReceiver collectReceiver;

	public AlbumHeader(Activity activity, float scale, AlbumActionListener l) {
		// Views are built with the application context; the activity is only read for the screen
		// width.
		super(activity.getApplicationContext());
		
		listener = l;
		
		final Context context = activity.getApplicationContext();
		
		int coverWidth = -1;
		// Keeps a 560:315 ratio over the full width: a 1080 px screen gives 1080 * 315 / 560 = 607
		// px after integer division. Width -1 is MATCH_PARENT.
		int coverHeight = AppManager.getScreenWidth(activity) * 315 / 560;
		
		coverView = new ImageView(context);
		// This id lets the bar, count and buttons be placed BELOW the cover.
		coverView.setId(R.id.audioseriestop_img);
		coverView.setScaleType(ImageView.ScaleType.FIT_XY);
		coverView.setBackgroundColor(0xFFcccccc);
		LayoutParams cParams = new LayoutParams(coverWidth, coverHeight);
		coverView.setLayoutParams(cParams);
		addView(coverView);
		
		// Design sizes are multiplied by scale and truncated, so 70 at scale 1.5 is 105 px; text
		// sizes are set in raw pixels for the same reason.
		int bodyHeight = (int)(70.f * scale);
		
		View texBar = new View(context);
		texBar.setBackgroundColor(0xFFf5f5f5);
		LayoutParams pTextBar = new LayoutParams(LayoutParams.MATCH_PARENT, bodyHeight);
		pTextBar.addRule(RelativeLayout.BELOW, R.id.audioseriestop_img);
		texBar.setLayoutParams(pTextBar);
		addView(texBar);
		
		int textMarginleft = (int)(24.f * scale);
		
		countView = new TextView(context);
		countView.setTextColor(0xFF999999);
		countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.f * scale);
		countView.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams pText = new LayoutParams(LayoutParams.WRAP_CONTENT, bodyHeight);
		pText.addRule(RelativeLayout.BELOW, R.id.audioseriestop_img);
		pText.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pText.leftMargin = textMarginleft;
		countView.setLayoutParams(pText);
		addView(countView);
		
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams pButtonBar = new LayoutParams(LayoutParams.WRAP_CONTENT, bodyHeight);
		pButtonBar.addRule(RelativeLayout.BELOW, R.id.audioseriestop_img);
		pButtonBar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonLayout.setLayoutParams(pButtonBar);
		addView(buttonLayout);
		
		final int iconHeight = (int)(48.f * scale);
		final int iconWidth = (int)(44.f * scale);
		
		downloadIcon = new View(context);
		// onClick switches on these ids, and each icon shares a case with its text so either one
		// triggers the action.
		downloadIcon.setId(R.id.audioseriestop_downicon);
		downloadIcon.setBackgroundResource(R.drawable.park_audioseries_down_selector);
		downloadIcon.setOnClickListener(this);
		LinearLayout.LayoutParams pDownload = new LinearLayout.LayoutParams(iconWidth, iconHeight);
		downloadIcon.setLayoutParams(pDownload);
		buttonLayout.addView(downloadIcon);
		
		downloadText = new TextView(context);
		downloadText.setId(R.id.audioseriestop_downtext);
		downloadText.setTextColor(0xFF999999);
		downloadText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.f * scale);
		// The three texts share this minimum width so the buttons line up.
		int taxtMinwidth = (int)(130.f * scale);
		downloadText.setMinWidth(taxtMinwidth);
		downloadText.setOnClickListener(this);
		LinearLayout.LayoutParams pDownText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		downloadText.setLayoutParams(pDownText);
		buttonLayout.addView(downloadText);
		
		collectIcon = new View(context);
		collectIcon.setId(R.id.audioseriestop_collecticon);
		collectIcon.setBackgroundResource(R.drawable.park_audioseries_collect_selector);
		collectIcon.setOnClickListener(this);
		LinearLayout.LayoutParams pCollect = new LinearLayout.LayoutParams(iconWidth, iconHeight);
		collectIcon.setLayoutParams(pCollect);
		buttonLayout.addView(collectIcon);
		
		collectText = new TextView(context);
		collectText.setId(R.id.audioseriestop_collecttext);
		collectText.setTextColor(0xFF999999);
		collectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.f * scale);
		collectText.setMinWidth(taxtMinwidth);
		collectText.setOnClickListener(this);
		LinearLayout.LayoutParams pCollectText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		collectText.setLayoutParams(pCollectText);
		buttonLayout.addView(collectText);
		
		playAllIcon = new View(context);
		playAllIcon.setId(R.id.audioseriestop_playallicon);
		playAllIcon.setBackgroundResource(R.drawable.park_audioseries_play_selector);
		playAllIcon.setOnClickListener(this);
		LinearLayout.LayoutParams pPlayall = new LinearLayout.LayoutParams(iconWidth, iconHeight);
		playAllIcon.setLayoutParams(pPlayall);
		buttonLayout.addView(playAllIcon);
		
		playAllText = new TextView(context);
		playAllText.setId(R.id.audioseriestop_playalltext);
		playAllText.setTextColor(0xFF999999);
		playAllText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.f * scale);
		playAllText.setMinWidth(taxtMinwidth);
		playAllText.setOnClickListener(this);
		LinearLayout.LayoutParams pPlayallText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		playAllText.setLayoutParams(pPlayallText);
		buttonLayout.addView(playAllText);
	}

	public void refresh() {
		// Without an album the whole header collapses; a later call with an album shows it again.
		if (album == null) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		
		countView.setText("共" + album.getTotal() + "首");
		ImageLoader.displayImage(album.buildImageUrl(true), coverView,
			-1, false, false, 0.f);
		
		playAllText.setText("播放");
		// Local albums keep only play-all: download and collect are hidden, and the type and
		// collect checks below are skipped.
		if (album.isLocalId()) {
			downloadIcon.setVisibility(View.GONE);
			downloadText.setVisibility(View.GONE);
			
			collectIcon.setVisibility(View.GONE);
			collectText.setVisibility(View.GONE);
			return;
		}
		
		// Download is offered only for base type 65 or 80; any other type also hides play-all.
		int quality = ResourceTypeHelper.getBaseType(album.getType());
		if (quality == 65 || quality == 80) {
			downloadIcon.setVisibility(View.VISIBLE);
			downloadText.setVisibility(View.VISIBLE);
			
			// The selected state switches the selector drawables, and the text switches to the
			// downloaded label.
			if (album.isCompleted()) {
				downloadIcon.setSelected(true);
				downloadText.setSelected(true);
				downloadText.setText("已下载");
			} else {
				downloadIcon.setSelected(false);
				downloadText.setSelected(false);
				downloadText.setText("下载");
			}
		} else {
			downloadIcon.setVisibility(View.GONE);
			downloadText.setVisibility(View.GONE);
			playAllIcon.setVisibility(View.GONE);
			playAllText.setVisibility(View.GONE);
		}
		
		collectIcon.setVisibility(View.VISIBLE);
		collectText.setVisibility(View.VISIBLE);
		// FavoriteManager is asked by code; after that, CollectStateListener keeps these views in
		// step.
		if (FavoriteManager.isCollected(album.getCode())) {
			collectIcon.setSelected(true);
			collectText.setSelected(true);
			collectText.setText("已收藏");
		} else {
			collectIcon.setSelected(false);
			collectText.setSelected(false);
			collectText.setText("收藏");
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// The receiver is created once and reused; each attach registers it and each detach
		// unregisters it, so the two calls stay paired.
		if (collectReceiver == null) {
			collectReceiver = new CollectReceiver(new CollectStateListener(this));
		}
		
		collectReceiver.register(getContext());
		
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		collectReceiver.unregister(getContext());

		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		// Assumes setData has supplied an album, since every branch except play-all reads it.
		switch (v.getId()) {
		case R.id.audioseriestop_downicon:
		case R.id.audioseriestop_downtext:
			// A completed album only gets a toast; the download request is sent only when bit 0 of
			// the mark is clear.
			if (album.isCompleted()) {
				Toast.makeText(getContext(), "专辑已下载", Toast.LENGTH_LONG).show();
			} else {
				listener.onDownloadAll();
			}
			break;
			
		case R.id.audioseriestop_collecticon:
		case R.id.audioseriestop_collecttext:
			// The header only asks the listener; its own collect views change in refresh or
			// through CollectStateListener.
			if (FavoriteManager.isCollected(album.getCode())) {
				listener.onUncollect(album);
			}  else {
				listener.onCollect(album);
			}
			break;
			
		case R.id.audioseriestop_playallicon:
		case R.id.audioseriestop_playalltext:
			listener.onPlayAll();
			break;
		default:
			break;
		}
	}

	public void setData(AudioAlbum series) {
		album = series;
		refresh();
	}
}
