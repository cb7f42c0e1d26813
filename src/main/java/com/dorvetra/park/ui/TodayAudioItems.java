/*
 * Shows up to three audio tracks from a lesson side by side and lets a tap play or pause them.
 * buildContent, run from the TodayItemBase constructor, creates three slots, each with a cover, a
 * play icon, a title and a subtitle. bind stores the lesson, fills the slots and tags each visible
 * container with its AudioItem. The slot whose code matches PlayerManager's current item is marked
 * selected, first by bind and then by receivers active while the view is attached. Tapping a
 * selected slot sends a pause request; tapping any other plays the whole lesson as an album
 * starting at that track.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.data.Resource;
import com.dorvetra.huiben.R;
import com.dorvetra.park.rule.Lesson;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.PlayerStateReceiver;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypeHelper;

public class TodayAudioItems extends TodayItemBase implements android.view.View.OnClickListener{
	
	private ImageView covers[];
	private TextView titles[];
	private TextView subtitles[];

	/**
	 * Package-visible so the listener classes can read tags and set selection. Index i is the same
	 * slot in every array, and each array holds three entries after buildContent.
	 */
	RelativeLayout itemContainers[];
	View playIcons[];
	/**
	 * Lesson from the last bind, even one that hid the view; playTrack builds its album from it.
	 */
	private Lesson currentItem;
	/**
	 * Created on the first attach and reused; it is registered on every attach and unregistered on
	 * every detach.
	 */
	private PlayerStateReceiver playerReceiver = null;
	private TingRetrieverReceiver retrieverReceiver = null;

	public TodayAudioItems(Context context,float density,TodayItemListener l){
		super(context,density,l);
	}

	/**
	 * Registers for player-state and retriever broadcasts on the view's context. A new retriever
	 * receiver and listener are created on each call. Paired with the unregister calls in
	 * onDetachedFromWindow.
	 */
	private void startReceivers() {
		if (this.playerReceiver == null) {
			this.playerReceiver = new PlayerStateReceiver(
					new PlayerStateListener(this));
		}
		this.playerReceiver.register(getContext());
        retrieverReceiver = new TingRetrieverReceiver(new TingRetrieverListener(this));
		retrieverReceiver.register(getContext());
	}
	
	@SuppressLint("NewApi")
	@Override
	public void buildContent() {
		Context context=getContext();
		contentLayout=new RelativeLayout(getContext());
		// There are always three slots; every per-slot array uses this length, and loops elsewhere
		// use itemContainers.length.
		itemContainers=new RelativeLayout[3];
		covers=new ImageView[3];
		titles=new TextView[3];
		subtitles=new TextView[3];
		playIcons=new View[3];
		int itemWidth=(int)(244*density);
		int coverWidth=(int)(163*density);
		int coverHeight=(int)(163*density);
		int coverMarginTop=(int)(46*density);
		int titleMarginTop=(int)(240*density);
		int subtitleMarginTop=(int)(338*density);
		int iconWidthHeight=(int)(28*density);
		int playIconWidthHeight=(int)(57*density);
		int playIconMarginTop=(int)(99*density);
		
		Drawable subtitleIcon=context.getResources().getDrawable(R.drawable.park_today_recommend_blue);
		// One drawable instance serves all three subtitles, so its bounds are set once here;
		// setCompoundDrawables uses the bounds as they are.
		subtitleIcon.setBounds(0, 0,iconWidthHeight,iconWidthHeight);
		for(int i=0;i<itemContainers.length;i++){
			itemContainers[i]=new RelativeLayout(context);
			// The slot container takes the click, so onClick receives the container and reads its
			// tag and selected state.
			itemContainers[i].setOnClickListener(this);
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(itemWidth,RelativeLayout.LayoutParams.MATCH_PARENT);
			// Slot i starts at i×244 design px, so the three slots exactly fill the 732-wide card.
			lp.leftMargin=(i*itemWidth);
			itemContainers[i].setLayoutParams(lp);
			contentLayout.addView(itemContainers[i]);
			
			covers[i]=new ImageView(context);
			covers[i].setScaleType(ImageView.ScaleType.FIT_XY);
			covers[i].setBackgroundColor(0xFFCCCCCC);
			lp=new RelativeLayout.LayoutParams(coverWidth,coverHeight);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.topMargin=coverMarginTop;
			covers[i].setLayoutParams(lp);
			itemContainers[i].addView(covers[i]);
			
			// The icon's top of 99 plus half of 57 gives a centre at 127.5, the same as the
			// cover's centre at 46 plus half of 163, so the icon sits centred on the cover.
			playIcons[i]=new View(context);
			// This selector switches with the selected state that bind and the listeners set.
			playIcons[i].setBackgroundResource(R.drawable.park_today_audio_play_selector);
			lp=new RelativeLayout.LayoutParams(playIconWidthHeight,playIconWidthHeight);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.topMargin=playIconMarginTop;
			playIcons[i].setLayoutParams(lp);
			itemContainers[i].addView(playIcons[i]);
			
			titles[i]=new TextView(context);
			titles[i].setTextColor(0xFF333333);
			titles[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,26*1.2f*density);
			titles[i].setGravity(Gravity.CENTER);
			titles[i].setMaxLines(2);
			titles[i].setEllipsize(TextUtils.TruncateAt.END);
			lp=new RelativeLayout.LayoutParams(coverWidth,RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.topMargin=titleMarginTop;
			titles[i].setLayoutParams(lp);
			itemContainers[i].addView(titles[i]);

			subtitles[i]=new TextView(context);
			subtitles[i].setTextColor(0xFF999999);
			subtitles[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,23*1.2f*density);
			subtitles[i].setCompoundDrawablePadding((int)(5*density));
			subtitles[i].setCompoundDrawables(subtitleIcon, null, null, null);
			lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.topMargin=subtitleMarginTop;
			subtitles[i].setLayoutParams(lp);
			itemContainers[i].addView(subtitles[i]);
		}
		// The card is 732 by 408 design px, centred horizontally and placed 92 down, below the
		// base class header.
		int contentWidth=(int)(732*density);
		int contentMarginTop=(int)(92*density);
		int contentHeight=(int)(408*density);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(contentWidth,contentHeight);
		lp.topMargin=contentMarginTop;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentLayout.setLayoutParams(lp);
		
		addView(contentLayout);
		if(Build.VERSION.SDK_INT>=16){
			contentLayout.setBackground(ShapeDrawables.createShape(getBorderWidth(), 0xFFCCCCCC, (int)(25*density), 0xFFFFFFFF));
		}else{
			contentLayout.setBackgroundDrawable(ShapeDrawables.createShape(getBorderWidth(), 0xFFCCCCCC, (int)(25*density), 0xFFFFFFFF));
		}
	}
	
	/**
	 * Only a non-null lesson with index 80 or 64 and a non-empty item list is shown; setItem maps
	 * both values to the audio icon. Items past the third are not displayed. A slot with no item
	 * gets a null tag and is hidden, so no selection pass can match it. For example, two items
	 * fill slots 0 and 1 and hide slot 2.
	 */
	public void bind(Lesson l,boolean hasDivider){
		currentItem = l;
		if(l!=null&&(l.getIndex()==80||l.getIndex()==64)&&l.getItems()!=null&&l.getItems().size()>0){
			setVisibility(VISIBLE);
			setItem(l.getIndex(), l.getTitle(),l.formatStartTime(), hasDivider);
			int size=l.getItems().size();
			for(int i=0;i<itemContainers.length;i++){
				if(i<size){
					// Items are cast to AudioItem, so these lesson types must hold AudioItem
					// entries in the positions shown.
					AudioItem item=(AudioItem)l.getItems().get(i);
					itemContainers[i].setVisibility(VISIBLE);
					itemContainers[i].setTag(l.getItems().get(i));
					ImageLoader.displayImage(item.getCoverUrl(false), covers[i], -1, false, true, 0);
					titles[i].setText(item.getTitle());
					subtitles[i].setText(item.getSubtitle());
				}else{
					itemContainers[i].setTag(null);
					itemContainers[i].setVisibility(GONE);
				}
			}
            AudioItem player = PlayerManager.getInstance(getContext()).getCurrentItem();
            // With nothing loaded in the player, the selection states from the previous bind are
            // cleared.
            if (player == null){
            	for (int i = 0; i < itemContainers.length; i++) {
            		playIcons[i].setSelected(false);
            		itemContainers[i].setSelected(false);
            	}
            	return;
            }
            // highlight the item that is currently loaded in the player
            for (int i = 0; i < itemContainers.length; i++) {
            	Object audio = itemContainers[i].getTag();
            	if ((audio != null)
            			&& ((audio instanceof AudioItem))
            			&& (((AudioItem) audio).getCode() != null)
            			&&  (((AudioItem) audio).getCode().equals(player.getCode()))) {
            		playIcons[i].setSelected(true);
            		itemContainers[i].setSelected(true);
            	} else {
            		playIcons[i].setSelected(false);
            		itemContainers[i].setSelected(false);
            	}
            }    	
			
		}else{
			setVisibility(GONE);
		}

	}
	
    /**
     * Copies every item of the last bound lesson, not only the three shown, into a new album.
     * Playback starts at the last position whose code matches the tapped track, or at 0 if nothing
     * matches or the tapped code is null. For example, tapping B in A, B, C gives index 1. A bind
     * must have happened first, because currentItem is read directly.
     */
    public void playTrack(AudioItem audio) {
        // The temporary album takes the album type of the tapped track's category.
        int albumId = ResourceTypeHelper.markAlbum(audio.getType());
        AudioAlbum audioAlbum = new AudioAlbum(albumId);
        // The key joins a fixed prefix with the current time in milliseconds, so taps made in
        // different milliseconds get different album keys.
        audioAlbum.setKey("CCCCCCCCCCCCCCCCCCC" + System.currentTimeMillis());
    	int index=0;
    	for(int i=0;i<currentItem.getItems().size();i++){
    		audioAlbum.addItem((AudioItem)currentItem.getItems().get(i));
    		if(audio.getCode()!=null&&audio.getCode().equals(((Resource)currentItem.getItems().get(i)).getCode())){
    			index=i;
    		}
    	}
    	audioAlbum.setTitle("今日推荐");
    	Toast.makeText(getContext(), "即将播放，请稍候···", Toast.LENGTH_SHORT).show();
        TingPlayAct.playAlbum(audioAlbum, index, getContext(), false, false);
    }

	/**
	 * Requests a pause by starting a service with an Intent that carries only an action; it does
	 * not check which track is playing.
	 */
	public void pausePlayback() {
		Intent intent = new Intent("com.111.xingpark.ting.play.musicservice.action.PAUSE");
        getContext().startService(intent);
	}

        @Override
	protected void onAttachedToWindow() {
		// Receivers start before the superclass hook, so selection updates begin as soon as the
		// view is attached.
		startReceivers();
		super.onAttachedToWindow();
	}
        
        @Override
	public void onClick(View v) {
        	if(listener!=null){
        		Object audio=v.getTag();
        		if(audio!=null&&(audio instanceof AudioItem)){
    				if(v.isSelected()){
    					pausePlayback();
    				}else{
    					playTrack((AudioItem)audio);
        			}
        		}
        	}
	}
	@Override
	protected void onDetachedFromWindow() {
        // Both receivers are unregistered from the context used in startReceivers, so each detach
        // must follow an attach.
        playerReceiver.unregister(getContext());
        retrieverReceiver.unregister(getContext());
		super.onDetachedFromWindow();
	}

}
