/*
 * Builds, in code, a white card with a grey header, an enter button and one row per audio page
 * item, each row with a cover, title, subtitle, play toggle and a hidden retry panel. setItems has
 * to run first: it creates every child view, gives each PageItem its row object as loading
 * listener, starts loading, and marks the row that matches the player's current item while it is
 * playing. All geometry is written in units of a 742-wide design and multiplied by scale;
 * onSizeChanged recomputes scale from the real width and re-applies each size. Receivers are
 * registered on attach and unregistered on detach, and the enter button hands the whole list to
 * the player.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.data.PageItem;
import com.dorvetra.huiben.R;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.play.PlayerState;
import com.dorvetra.ting.receiver.PlayerStateReceiver;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;

import java.util.ArrayList;

/**
 * Handles clicks only for the enter button (id 2); the play buttons and retry panels use their row
 * object as click listener instead.
 */
public class InsetTingTingViews extends RelativeLayout implements OnClickListener {
	/**
	 * PageItem entries, in display order, as passed to setItems; index i matches rows.get(i).
	 */
	ArrayList items;
	/**
	 * One InsetTingTingViewsItem per entry of items, holding that row's child views; rebuilt by
	 * each setItems call.
	 */
	ArrayList rows;
	private View topDivider,leftDivider,rightDivider;
	private TextView titleView;
	private ImageView enterButton;
	/**
	 * Real width divided by 742; each design unit is multiplied by this before it becomes a pixel
	 * size.
	 */
	private float scale = 1.0f;
	/**
	 * Created lazily and kept across attach/detach cycles, so re-attaching reuses the same
	 * receiver object.
	 */
	private PlayerStateReceiver playerStateReceiver = null;
	private TingRetrieverReceiver retrieverReceiver = null;
	InsetTingTingViewsHandler viewBinder;
	
	public InsetTingTingViews(Context context) {
		super(context);
		viewBinder = new InsetTingTingViewsHandler(this);
	}

	public InsetTingTingViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewBinder = new InsetTingTingViewsHandler(this);
	}

	public InsetTingTingViews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		viewBinder = new InsetTingTingViewsHandler(this);
	}

	// all sizes are given for a design width of 742 and scaled to the real width
	private void applyScale(float scale)
	{
		// Skips all work when the width yields the scale setItems already used, which is the usual
		// case when setItems got the final width. It expects setItems to have run, since it reads
		// the views it created.
		if(this.scale != scale){
			int count = items.size();
			this.scale = scale;
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)leftDivider.getLayoutParams();
			// The side lines reach the bottom separator of the last row: header 66 plus 127 per
			// row gives 193 for row 0. With 3 rows and scale 1.5 that is 1.5*(193+254) = 670 px.
			p.height = (int) (scale * (193 + 127*(count-1)));
			p = (RelativeLayout.LayoutParams)topDivider.getLayoutParams();
			p.width = (int) (scale * 742);
			p = (RelativeLayout.LayoutParams)rightDivider.getLayoutParams();
			p.height = (int) (scale * (193 + 127*(count-1)));
			// One pixel in from the right edge so the 1-px line stays inside the 742-unit card
			// width.
			p.leftMargin = (int) (scale * 742 - 1);
			titleView.setPadding((int) (22*scale), 0, 0, 0);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,35*scale);
			p = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
			p.width = (int) (scale * 742);
			p.height = (int) (scale * 66);
			enterButton.setPadding((int) (22*scale), (int) (10*scale), (int) (22*scale), (int) (16*scale));
			p = (RelativeLayout.LayoutParams)enterButton.getLayoutParams();
			p.width = (int) (88 * scale);
			p.height = (int) (66 * scale);
			p.leftMargin = (int) (654*scale);
			// Re-applies the same per-row formulas setItems used, so both places must change
			// together to keep rows aligned.
			for (int i=0;i<rows.size();i++){
				int j = 127*i;	//row offset y
				InsetTingTingViewsItem item = (InsetTingTingViewsItem)rows.get(i);
				p = (RelativeLayout.LayoutParams)item.root.getLayoutParams();
				p.width = (int) (scale * 742);
				// The separator sits on the last pixel of row i, i.e. at 193+127*i units; for i =
				// 1 and scale 1 that is 319.
				p.topMargin = (int) (scale * (193 + j) - 1);
				p = (RelativeLayout.LayoutParams)item.cover.getLayoutParams();
				p.width = (int) (105 * scale);
				p.height = (int) (105 * scale);
				p.leftMargin =  (int) (22*scale);
				p.topMargin = (int) ((78 + j)*scale);
				item.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,35*scale);
				p = (RelativeLayout.LayoutParams)item.titleText.getLayoutParams();
				p.leftMargin = (int) (147*scale);
				p.topMargin = (int) ((80 + j)*scale);
				item.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,27*scale);
				p = (RelativeLayout.LayoutParams)item.subtitleText.getLayoutParams();
				p.leftMargin = (int) (150*scale);
				p.topMargin = (int) ((147 + j)*scale);
				item.playButton.setPadding((int) (100*scale), 0, (int) (22*scale), 0);
				p = (RelativeLayout.LayoutParams)item.playButton.getLayoutParams();
				p.width = (int) (221*scale);
				p.height = (int) (99*scale);
				p.leftMargin = (int) (521 * scale);
				p.topMargin = (int) ((81 + j)*scale);
	
				// The retry panel covers the whole row body, from 66+127*i down 127 units, hiding
				// the cover, texts and button beneath it when shown.
				p = (RelativeLayout.LayoutParams) item.loadingLayout.getLayoutParams();
				p.width = (int) (742*scale);
				p.height = (int) (127*scale);
				p.topMargin = (int) (scale * (66 +j));
				
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)item.extraImage.getLayoutParams();
				lp.width = (int) (65*scale);
				lp.height = (int) (69*scale);
				item.retryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,27*scale);
			}
		}
	}
	
	private void sendSelectBroadcast(int offset)
	{
		// Broadcasts the selected row index so listeners can update their current selection;
		// playAll calls this before starting playback.
		Intent intent = new Intent("com.xingpark.ting.play.cditem.action.change");
		intent.putExtra("selected", offset);
		getContext().sendBroadcast(intent);
	}
	
	private void registerReceivers()
	{
		// Only the player-state receiver is kept; the retriever receiver below is created anew on
		// every call.
		if (playerStateReceiver == null) {
			playerStateReceiver = new PlayerStateReceiver(new InsetTingTingViewsReceiver(this));
		}
		playerStateReceiver.register(getContext());
		retrieverReceiver = new TingRetrieverReceiver(new InsetTingTingViewsStateListener(this));
		retrieverReceiver.register(getContext());
	}

	public void pausePlayback()
	{
		// Asks the music service through an implicit start-service intent to pause, without
		// touching this view's own state.
		Intent intent = new Intent("com.111.xingpark.ting.play.musicservice.action.PAUSE");
		getContext().startService(intent);		
	}

	/**
	 * Builds the whole view tree for the given items and the width they will be shown at. Children
	 * are added directly to this RelativeLayout and positioned only by margins, so later views
	 * draw on top of earlier ones in the same area.
	 */
	public void setItems(ArrayList items, int width) {
		this.items = items;
		
		rows = new ArrayList();
		
		// For example a width of 1080 gives a scale of about 1.456, making the 66-unit header
		// about 96 px tall.
		scale = width / 742.0f;
		this.setBackgroundColor(Color.WHITE);
		Context context = getContext();
		
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,35*scale);
		titleView.setTextColor(0xff666666);
		titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		titleView.setPadding((int) (22*scale), 0, 0, 0);

		titleView.setBackgroundColor(0xffefefef);
		titleView.setText("乐果听听");
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((int) (scale * 742), (int) (scale * 66));
		titleView.setLayoutParams(p);
		addView(titleView);

		enterButton = new ImageView(context);
		enterButton.setScaleType(ScaleType.FIT_XY);
		// The id lets onClick tell this button apart; play buttons use 1 and retry panels 3.
		enterButton.setId(2);
		enterButton.setOnClickListener(this);
		enterButton.setPadding((int) (22*scale), (int) (10*scale), (int) (22*scale), (int) (16*scale));
		p = new RelativeLayout.LayoutParams((int) (88 * scale), (int) (66 * scale));

		p.leftMargin = (int) (654*scale);
		enterButton.setLayoutParams(p);
		enterButton.setImageResource(R.drawable.inset_media_enter);
		addView(enterButton);

		for (int i=0;i<items.size();i++){
			InsetTingTingViewsItem item = new InsetTingTingViewsItem(this);
			item.position = i;
			rows.add(item);
			// Each row is 127 design units tall and starts below the 66-unit header, so row i's
			// elements are shifted down by 127*i.
			int j = 127*i;	//row offset y
			item.cover = new ImageView(context);
			item.cover.setScaleType(ScaleType.FIT_XY);
			p = new RelativeLayout.LayoutParams((int) (105 * scale), (int) (105 * scale));
			p.leftMargin =  (int) (22*scale);
			p.topMargin = (int) ((78 + j)*scale);
			item.cover.setLayoutParams(p);
			item.cover.setImageResource(R.drawable.default_inset_audio_icon);
			addView(item.cover);
			
			item.titleText = new TextView(context);
			item.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,35*scale);
			item.titleText.setTextColor(0xff000000);
			p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.leftMargin = (int) (147*scale);
			p.topMargin = (int) ((80 + j)*scale);
			item.titleText.setLayoutParams(p);
			item.titleText.setText("正在加载···");
			addView(item.titleText);
			
			item.subtitleText = new TextView(context);
			item.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,27*scale);
			item.subtitleText.setTextColor(0xff666666);
			p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.leftMargin = (int) (150*scale);
			p.topMargin = (int) ((147 + j)*scale);
			item.subtitleText.setLayoutParams(p);
			item.subtitleText.setText("时长：00:00");
			addView(item.subtitleText);
			
			item.playButton = new ImageView(context);
			item.playButton.setScaleType(ScaleType.FIT_XY);
			item.playButton.setPadding((int) (100*scale), 0, (int) (22*scale), 0);
			// Row controls use the row object as click listener, so each row handles its own play
			// and retry taps.
			item.playButton.setId(1);
			item.playButton.setOnClickListener(item);
			p = new RelativeLayout.LayoutParams((int) (221 * scale), (int) (99 * scale));
			p.leftMargin = (int) (521 * scale);
			p.topMargin = (int) ((81 + j)*scale);
			item.playButton.setLayoutParams(p);
			item.playButton.setImageResource(R.drawable.inset_media_playctrl_selector);
			addView(item.playButton);

			item.loadingLayout = new LinearLayout(context);
			item.loadingLayout.setId(3);
			item.loadingLayout.setOnClickListener(item);
			item.loadingLayout.setBackgroundColor(Color.WHITE);
			item.loadingLayout.setGravity(Gravity.CENTER);
			item.loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Starts hidden; the row object set as listener for the PageItem is the one holding a
			// reference to show it.
			item.loadingLayout.setVisibility(View.GONE);

			p = new RelativeLayout.LayoutParams((int) (742*scale), (int) (127*scale));
			p.topMargin = (int) (scale * (66 +j));
			item.loadingLayout.setLayoutParams(p);
			addView(item.loadingLayout);
			
			item.extraImage = new ImageView(context);
			item.extraImage.setScaleType(ScaleType.FIT_XY);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (65*scale), (int) (69*scale));
			item.extraImage.setLayoutParams(lp);
			item.extraImage.setImageResource(R.drawable.net_failed_icon);
			
			item.loadingLayout.addView(item.extraImage);
			
			item.retryText = new TextView(context);
			item.retryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,27*scale);
			item.retryText.setTextColor(0xff666666);
			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			item.retryText.setLayoutParams(lp);
			item.retryText.setText("资源加载失败，点击重新加载");
			item.loadingLayout.addView(item.retryText);
			
			// A 1-px grey line at the bottom of the row; the same value drives the side lines'
			// height.
			item.root = new View(context);
			item.root.setBackgroundColor(0xffe7e7e7);
			p = new RelativeLayout.LayoutParams((int) (scale * 742), 1);
			p.topMargin = (int) (scale * (193 + j) - 1);
			item.root.setLayoutParams(p);
			addView(item.root);
		}
		leftDivider = new View(context);
		leftDivider.setBackgroundColor(0xffe7e7e7);
		// Added after the rows so the border lines draw above the row content.
		p = new RelativeLayout.LayoutParams(1,(int) (scale * (193 + 127*(items.size()-1))));
		leftDivider.setLayoutParams(p);
		addView(leftDivider);

		topDivider = new View(context);
		topDivider.setBackgroundColor(0xffe7e7e7);
		p = new RelativeLayout.LayoutParams((int) (scale * 742),1);
		topDivider.setLayoutParams(p);
		addView(topDivider);

		rightDivider = new View(context);
		rightDivider.setBackgroundColor(0xffe7e7e7);
		p = new RelativeLayout.LayoutParams(1,(int) (scale * (193 + 127*(items.size()-1))));	
		p.leftMargin = (int) (scale * 742 - 1);
		rightDivider.setLayoutParams(p);
		addView(rightDivider);
		
		// Second pass, run only after all views exist, so that loading callbacks arriving on the
		// listener find every row view built.
		for(int i=0;i<items.size();i++){
			PageItem pi = (PageItem) items.get(i);
			InsetTingTingViewsItem ti = (InsetTingTingViewsItem) rows.get(i);
			// A null entry ends the pass, leaving later rows unwired and not loading.
			if(pi == null || ti == null){
				break;
			}
			pi.setListener(ti);
			pi.startLoading();
			
			//显示当前播放状态
			AudioItem ai = PlayerManager.getInstance(getContext()).getCurrentItem();
			// Compares by id with the player's current item and checks that it is actually
			// playing; selecting the button switches the selector drawable to its playing look.
			if(pi.getId() != null && ai != null && pi.getId().equals(ai.getId()) && 
					PlayerManager.getInstance(context).state == PlayerState.Playing){
				ti.playButton.setSelected(true);
			}
		}
	}

	//播放所有条目
	public void playAll(boolean fromPause, int offset) {
		// Packs every item into a fresh album so the player gets the full list and can move
		// between entries; offset picks the entry to start with.
		AudioAlbum aa = new AudioAlbum(-1);
		aa.setTitle("来自分享");
		aa.setId("f2bad3d750e04cfc9907284c5d381d38");
		//发广播，通知当前选中项
		sendSelectBroadcast(offset);
		for(Object item : items){
			PageItem pi = (PageItem) item;
			// Each AudioItem is tagged with the album id set above, tying it to this album.
			aa.addItem(new AudioItem(pi.getTitle(),pi.getId(), pi.getUrl(),aa.getId(), pi.getDuration()));
		}
		// fromPause true suppresses the "about to play" toast; the enter button uses this path.
		if(!fromPause){
			Toast.makeText(getContext(), "即将播放，请稍候···",Toast.LENGTH_SHORT).show();
		}
		TingPlayAct.startPlay(aa, offset, getContext(), false, fromPause);
	}

	@Override
	protected void onAttachedToWindow() {
		// Receivers are live only while attached; onDetachedFromWindow unregisters the same two
		// objects.
		registerReceivers();
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		// Playback is started only when every item reports loaded; any not yet loaded item is
		// asked to load again and the user gets a "loading, try later" toast. Starting from offset
		// 0 plays the list from the top.
		if(v.getId() == 2){
			boolean isOver = true;
			for(Object item : items){
				PageItem pi = (PageItem) item;
				if(!pi.loaded){
					pi.startLoading();
					isOver = false;
				}
			}
			if(isOver){
				playAll(true,0);
			}else{
				Toast.makeText(getContext(), "正在加载数据，请稍后再试···", Toast.LENGTH_SHORT).show();
			}
		}
	}


	@Override
	protected void onDetachedFromWindow() {
		// Relies on registerReceivers having run on attach, since both fields are set there.
		playerStateReceiver.unregister(getContext());
		retrieverReceiver.unregister(getContext());
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Recomputed from the laid-out width on every size change; applyScale ignores it when
		// unchanged.
		float scale = w / 742.0f;
		applyScale(scale);
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
}
