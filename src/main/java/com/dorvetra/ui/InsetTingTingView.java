/*
 * A fixed-layout card that shows one shared audio item with a title bar, an enter button, a cover,
 * loading and duration text, a play/pause toggle and a retry panel. The caller must call bind,
 * which builds every child view sized from a 742-unit reference width and starts loading the item.
 * Loader callbacks are turned into handler messages, and the clicks route by view id to playAudio,
 * pausePlayback or a reload. Receivers are registered on attach and unregistered on detach, and
 * onSizeChanged rescales the built children in place.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.data.LoadListener;
import com.dorvetra.data.PageItem;
import com.dorvetra.huiben.R;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.play.PlayerState;
import com.dorvetra.ting.receiver.PlayerStateReceiver;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;

public class InsetTingTingView extends RelativeLayout implements View.OnClickListener, LoadListener{
	private View leftDivider,topDivider, rightDivider, bottomDivider;
	private TextView titleText;
	ImageView coverImage;
	private ImageView enterButton;
	ImageView playButton;
	/**
	 * Ratio of actual pixel width to the 742-unit reference; bind sets it and scaleViews compares
	 * against it so an unchanged width does no work.
	 */
	private float scale = 1;
	TextView loadingText;
	TextView durationText;
	TextView errorText;
	LinearLayout errorLayout;
	private ImageView errorIcon;
	/**
	 * Item passed to bind; onClick and playAudio read it without a null check.
	 */
	PageItem mediaItem;
	private PlayerStateReceiver playerStateReceiver = null;
	private TingRetrieverReceiver retrieverReceiver = null;
	/**
	 * Loader callbacks post to this handler instead of touching views directly: what 1 is load
	 * start, 2 is load complete, and 3 is load error with the message as obj.
	 */
	private InsetTingTingViewHandler handler = new InsetTingTingViewHandler(this);
	public InsetTingTingView(Context context) {
		super(context);
	}
	
	public InsetTingTingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InsetTingTingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Rewrites the sizes, margins, paddings and text sizes that bind set, using the same reference
	 * numbers, by mutating the existing LayoutParams objects. Every child field must already
	 * exist, so bind has to run before any size change that alters the scale.
	 */
	private void scaleViews(float newScale) {
		if(scale != newScale) {
			scale = newScale;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftDivider.getLayoutParams();
			params.height = (int) (193 * scale);
			
			params = (RelativeLayout.LayoutParams) topDivider.getLayoutParams();
			params.width = (int) (742 * scale);
			
			params = (RelativeLayout.LayoutParams) rightDivider.getLayoutParams();
			params.height = (int) (193 * scale);
			// Minus one pixel keeps the 1px divider inside the right edge; at scale 2 the margin
			// is 1483, the last pixel of a 1484px card.
			params.leftMargin = (int) (742 * scale - 1);
			
			params = (RelativeLayout.LayoutParams) bottomDivider.getLayoutParams();
			params.width = (int) (742 * scale);
			// Same trick for the bottom edge: card height is 193 units, so at scale 2 the line
			// sits at 385 of 386.
			params.topMargin = (int) (193 * scale - 1);
			
			titleText.setPadding((int) (22 * scale), 0, 0, 0);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
			params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
			params.width = (int) (742 * scale);
			params.height = (int) (66 * scale);
			
			enterButton.setPadding((int) (22 * scale), (int) (10 * scale), (int) (22 * scale), (int) (16 * scale));
			params = (RelativeLayout.LayoutParams) enterButton.getLayoutParams();
			params.width = (int) (88 * scale);
			params.height = (int) (66 * scale);
			params.leftMargin = (int) (654 * scale);
			
			params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
			params.width = (int) (105 * scale);
			params.height = (int) (105 * scale);
			params.leftMargin = (int) (22 * scale);
			params.topMargin = (int) (78 * scale);
			
			loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
			params = (RelativeLayout.LayoutParams) loadingText.getLayoutParams();
			params.leftMargin = (int) (147 * scale);
			params.topMargin = (int) (80 * scale);
			
			durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27 * scale);
			params = (RelativeLayout.LayoutParams) durationText.getLayoutParams();
			params.leftMargin = (int) (150 * scale);
			params.topMargin = (int) (147 * scale);
			
			// The wide left padding lets the 221-unit touch area extend left while the icon is
			// drawn near the right edge.
			playButton.setPadding((int) (100 * scale), 0, (int) (22 * scale), 0);
			params = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
			params.width = (int) (221 * scale);
			params.height = (int) (99 * scale);
			params.leftMargin = (int) (521 * scale);
			params.topMargin = (int) (81 * scale);
			
			params = (RelativeLayout.LayoutParams) errorLayout.getLayoutParams();
			params.width = (int) (742 * scale);
			params.height = (int) (127 * scale);
			params.topMargin = (int) (66 * scale);
			
			// The icon lives inside the LinearLayout, so its params are LinearLayout params, not
			// RelativeLayout ones.
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) errorIcon.getLayoutParams();
			p.width = (int) (65 * scale);
			p.height = (int) (69 * scale);
			errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27 * scale);
		}
	}
	
	
	/**
	 * Broadcasts the selected index for other components listening for that action; playAudio
	 * always sends 0 because its album holds one item.
	 */
	private void sendChangeBroadcast(int offset) {
		Intent intent = new Intent("com.xingpark.ting.play.cditem.action.change");
		intent.putExtra("selected", offset);
		getContext().sendBroadcast(intent);
	}
	
	/**
	 * The player-state receiver is created once and reused across attaches, while the retriever
	 * receiver is rebuilt on every attach.
	 */
	private void registerReceivers() {
		if(playerStateReceiver == null) {
			playerStateReceiver = new PlayerStateReceiver(new InsetTingTingViewReceiver(this));
		}
		playerStateReceiver.register(getContext());
		retrieverReceiver = new TingRetrieverReceiver(new InsetTingTingViewStateListener(this));
		retrieverReceiver.register(getContext());
	}

	@Override
	public void onLoadComplete() {
		handler.sendEmptyMessage(2);
	}

	
	/**
	 * Creates and adds all children, so calling it twice on one view would add a second set.
	 * Example: screenWidth 1484 gives scale 2, a 132px title bar and a 386px card height.
	 */
	public void bind(PageItem item, int screenWidth) {
		mediaItem = item;
		scale = screenWidth / 742f;
		// Background is set here with the children, so an unbound view has none.
		setBackgroundColor(0xffffffff);

		Context context = getContext();
		titleText = new TextView(context);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
		titleText.setTextColor(0xff666666);
		titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleText.setPadding((int) (22 * scale), 0, 0, 0);
		titleText.setBackgroundColor(0xffefefef);
		titleText.setText("星宝听听");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (742 * scale), (int) (66 * scale));
		titleText.setLayoutParams(params);
		addView(titleText);
		
		enterButton = new ImageView(context);
		enterButton.setScaleType(ScaleType.FIT_XY);
		// The ids 1, 2 and 3 given to the play button, the enter button and the error panel are
		// the cases onClick switches on.
		enterButton.setId(2);
		enterButton.setOnClickListener(this);
		enterButton.setPadding((int) (22 * scale), (int) (10 * scale), (int) (22 * scale), (int) (16 * scale));
		params = new RelativeLayout.LayoutParams((int) (88 * scale), (int) (66 * scale));
		params.leftMargin = (int) (654 * scale);
		enterButton.setLayoutParams(params);
		enterButton.setImageResource(R.drawable.inset_media_enter);
		addView(enterButton);
		
		coverImage = new ImageView(context);
		coverImage.setScaleType(ScaleType.FIT_XY);
		params = new RelativeLayout.LayoutParams((int) (105 * scale), (int) (105 * scale));
		params.leftMargin = (int) (22 * scale);
		params.topMargin = (int) (78 * scale);
		coverImage.setLayoutParams(params);
		coverImage.setImageResource(R.drawable.default_inset_audio_icon);
		addView(coverImage);
		
		loadingText = new TextView(context);
		loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
		loadingText.setTextColor(0xff000000);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) (147 * scale);
		params.topMargin = (int) (80 * scale);
		loadingText.setLayoutParams(params);
		loadingText.setText("正在加载···");
		addView(loadingText);
		
		durationText = new TextView(context);
		durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27 * scale);
		durationText.setTextColor(0xff666666);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) (150 * scale);
		params.topMargin = (int) (147 * scale);
		durationText.setLayoutParams(params);
		durationText.setText("时长：00:00");
		addView(durationText);
		
		playButton = new ImageView(context);
		playButton.setScaleType(ScaleType.FIT_XY);
		playButton.setPadding((int) (100 * scale), 0, (int) (22 * scale), 0);
		playButton.setId(1);
		playButton.setOnClickListener(this);
		params = new RelativeLayout.LayoutParams((int) (221 * scale), (int) (99 * scale));
		params.leftMargin = (int) (521 * scale);
		params.topMargin = (int) (81 * scale);
		playButton.setLayoutParams(params);
		playButton.setImageResource(R.drawable.inset_media_playctrl_selector);
		addView(playButton);
		
		errorLayout = new LinearLayout(context);
		errorLayout.setId(3);
		errorLayout.setOnClickListener(this);
		errorLayout.setBackgroundColor(0xffffffff);
		errorLayout.setGravity(Gravity.CENTER);
		errorLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Hidden until a load error; the handler message sent for errors is the path by which it
		// can be shown.
		errorLayout.setVisibility(View.GONE);
		params = new RelativeLayout.LayoutParams((int) (742 * scale), (int) (127*scale));
		params.topMargin = (int) (66 * scale);
		errorLayout.setLayoutParams(params);
		addView(errorLayout);
		errorIcon = new ImageView(context);
		errorIcon.setScaleType(ScaleType.FIT_XY);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) (65 * scale), (int) (69 * scale));
		errorIcon.setLayoutParams(p);
		errorIcon.setImageResource(R.drawable.net_failed_icon);
		errorLayout.addView(errorIcon);
		errorText = new TextView(context);
		errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27 * scale);
		errorText.setTextColor(0xff666666);
		p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		errorText.setLayoutParams(p);
		errorText.setText("资源加载失败，点击重新加载");
		errorLayout.addView(errorText);
		
		leftDivider = new View(context);
		leftDivider.setBackgroundColor(0xffe7e7e7);
		// Four 1px views draw the card's border, since the layout has no border of its own.
		params = new RelativeLayout.LayoutParams(1, (int) (193*scale));
		leftDivider.setLayoutParams(params);
		addView(leftDivider);
		topDivider = new View(context);
		topDivider.setBackgroundColor(0xffe7e7e7);
		params = new RelativeLayout.LayoutParams((int) (742 * scale), 1);
		topDivider.setLayoutParams(params);
		addView(topDivider);
		rightDivider = new View(context);
		rightDivider.setBackgroundColor(0xffe7e7e7);
		params = new RelativeLayout.LayoutParams(1, (int) (193*scale));
		params.leftMargin = (int) (742*scale - 1);
		rightDivider.setLayoutParams(params);
		addView(rightDivider);
		bottomDivider = new View(context);
		bottomDivider.setBackgroundColor(0xffe7e7e7);
		params = new RelativeLayout.LayoutParams((int) (742 * scale), 1);
		params.topMargin = (int) (193*scale - 1);
		bottomDivider.setLayoutParams(params);
		addView(bottomDivider);
		
		// A null item skips loading and leaves the play button unselected.
		if(item != null) {
			item.setListener(this);
			item.startLoading();
			// If this item's audio id matches the player's current item and the player is Playing,
			// the button starts selected, meaning the next tap pauses.
			AudioItem currentItem = PlayerManager.getInstance(getContext()).getCurrentItem();
			// Show the pause state if this item is the one currently playing
			if(item.getAudioId() != null && currentItem != null && item.getAudioId().equals(currentItem.getAudioId()) && PlayerManager.getInstance(context).state == PlayerState.Playing) {
				playButton.setSelected(true);
			}
		}
	}

	@Override
	public void onLoadError(String message) {
		// The error text travels as the message obj so the handler can display it.
		Message msg = handler.obtainMessage(3, message);
		msg.sendToTarget();
	}
	
	/**
	 * Wraps the item in a new one-entry album and starts playback at index 0; notify is true for
	 * the enter button and false for the play button, and only the false case shows a toast.
	 */
	public void playAudio(boolean notify) {
		// Album id set below replaces whatever id the constructor's -1 argument produced; the item
		// is tied to it through al.getId().
		AudioAlbum al = new AudioAlbum(-1);
		al.setTitle("来自分享");
		al.setId("f2bad3d750e04cfc9907284c5d381d38");
		sendChangeBroadcast(0);
		al.addItem(new AudioItem(mediaItem.getTitle(),mediaItem.getAudioId(), mediaItem.getAudioUrl(), al.getId(), mediaItem.getCoverUrl()));
		if(!notify) {
			Toast.makeText(getContext(),"即将播放，请稍候···", Toast.LENGTH_SHORT).show();
		}
		TingPlayAct.startPlay(al, 0, getContext(), false, notify);
	}

	@Override
	public void onLoadStart() {
		handler.sendEmptyMessage(1);
	}
	
	public void pausePlayback() {
		Intent intent = new Intent("com.111.xingpark.ting.play.musicservice.action.PAUSE");
		getContext().startService(intent);
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Registering before super keeps the receivers live for the whole time the view is
		// attached; onDetachedFromWindow assumes this ran.
		registerReceivers();
		super.onAttachedToWindow();
	}


	@Override
	public void onClick(View v) {
		// Case 2 needs a loaded item, otherwise it toasts and reloads; case 1 toggles between play
		// and pause using the selected flag; case 3 retries loading from the error panel.
		switch (v.getId()) {
		case 2:
			if(mediaItem.loaded) {
				playAudio(true);
			}else {
				Toast.makeText(getContext(),"正在加载数据···", Toast.LENGTH_SHORT).show();
				mediaItem.startLoading();
			}
			break;
		case 1:
			// Selected means playing: an unselected tap starts playback and selects, a selected
			// tap pauses and clears it.
			if(!v.isSelected()) {
				playAudio(false);
				v.setSelected(true);
			}else {
				pausePlayback();
				v.setSelected(false);
			}
			break;
		case 3:
			mediaItem.startLoading();
			break;
		}
	}


	@Override
	protected void onDetachedFromWindow() {
		// Both receivers must have been set in onAttachedToWindow, which the framework calls
		// before any detach.
		playerStateReceiver.unregister(getContext());
		retrieverReceiver.unregister(getContext());
		super.onDetachedFromWindow();
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Recomputes the ratio from the new width; for w of 371 the scale is 0.5, so the enter
		// button's left margin becomes 327px.
		scaleViews(w / 742f);
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
}
