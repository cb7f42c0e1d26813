/*
 * Builds one album tile in code. The tile has a square cover with overlay badges, a caption strip
 * holding the title and a recommend icon, a play icon, and a two-line summary, all sized by
 * widthFactor. Each constructor stores the selector before initLayout runs, because initLayout
 * hides the caption strip and the play icon when a selector exists. bind fills the tile from a
 * resource and sets badge visibility from the download flag and the selector's edit state. onClick
 * either opens the album detail or, in edit mode, toggles the album's selection through the same
 * selector.
 */
package com.dorvetra.audio.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.data.Resource;
import com.dorvetra.huiben.R;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.park.ui.EditActionListener;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.SizeConfig;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypeHelper;

public class SeriesItemView extends RelativeLayout implements OnClickListener, ItemView {

	private ImageView thumb;
	private View topPadding, downTag, selectedIcon;
	private TextView titleView, summaryView;
	/**
	 * Null means plain browsing; when set, it supplies edit mode and the selection state of each
	 * album by id.
	 */
	private EditActionListener selector;
	/**
	 * Album last bound; null when the bound resource was not an album, which makes clicks do
	 * nothing and getResType fall back.
	 */
	private AudioAlbum audio;
	private Context context;
	
	public SeriesItemView(Context context, float widthFactor, boolean isFirst) {
		super(context);
		this.selector = null;
		this.context = context;
		initLayout(widthFactor, isFirst);
	}
	
	public SeriesItemView(Context context, float widthFactor, boolean isFirst, EditActionListener selector) {
		super(context);
		this.selector = selector;
		this.context = context;
		initLayout(widthFactor, isFirst);
	}

	public void initLayout(float widthFactor, boolean isFirst) {
		setOnClickListener(this);
		if ( isFirst ) {
			// Only the first tile gets side padding, scaled like every other size here.
			int padding = (int)(SizeConfig.paddingVertical*widthFactor);
			setPadding(padding, 0, padding, 0);
		}
		
		//列表头部间距
		topPadding = new View(context);
		topPadding.setId(R.id.blockui_toppadding);
		// Width 1 is enough because the spacer only pushes the cover down; it stays GONE until
		// bind marks the tile as first.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(1, (int)(SizeConfig.paddingHorizontal*widthFactor));
		topPadding.setLayoutParams(rlp);
		topPadding.setVisibility(View.GONE);
		addView(topPadding);
		
		thumb = new ImageView(context);
		thumb.setId(R.id.videoitemui_thumb);
		thumb.setScaleType(ScaleType.FIT_XY);
		thumb.setBackgroundColor(0xffcccccc);
		// Sizes are design units times widthFactor, cut to int: with widthFactor 1.5 the cover is
		// 330 px square and the download tag 90 px.
		rlp = new RelativeLayout.LayoutParams((int)(220f*widthFactor), (int)(220f*widthFactor));
		rlp.addRule(RelativeLayout.BELOW, R.id.blockui_toppadding);
		thumb.setLayoutParams(rlp);
		addView(thumb);
		
		//已下载标识
		int tmp = (int)(60f*widthFactor);
		downTag = new View(context);
		downTag.setBackgroundResource(R.drawable.park_audio_series_downtag);
		rlp = new RelativeLayout.LayoutParams(tmp, tmp);
		rlp.addRule(RelativeLayout.ALIGN_TOP,R.id.videoitemui_thumb);
		rlp.addRule(RelativeLayout.ALIGN_RIGHT,R.id.videoitemui_thumb);
		downTag.setLayoutParams(rlp);
		downTag.setVisibility(View.GONE);
		addView(downTag);

		//选择标识
		selectedIcon = new View(context);
		selectedIcon.setBackgroundResource(R.drawable.park_mydownload_selector_icon);
		tmp = (int)(42*widthFactor);
		rlp = new RelativeLayout.LayoutParams(tmp, tmp);
		rlp.addRule(RelativeLayout.ALIGN_TOP,R.id.videoitemui_thumb);
		rlp.addRule(RelativeLayout.ALIGN_LEFT,R.id.videoitemui_thumb);
		// Offsets the selection badge inside the cover's top-left corner instead of leaving it on
		// the edge.
		rlp.topMargin = rlp.leftMargin = (int)(10*widthFactor);
		selectedIcon.setLayoutParams(rlp);
		// Left visible here; bind sets its real visibility each time it binds an album.
		addView(selectedIcon);
		
		//专辑标题蒙版
		RelativeLayout layout = new RelativeLayout(context);
		tmp = (int)(6*widthFactor);
		layout.setPadding(tmp, tmp, tmp, tmp);
		layout.setBackgroundColor(0x4D000000);
		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_LEFT,R.id.videoitemui_thumb);
		rlp.addRule(RelativeLayout.ALIGN_RIGHT,R.id.videoitemui_thumb);
		rlp.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.videoitemui_thumb);
		layout.setLayoutParams(rlp);
		// The strip spans the cover's width and sits on its bottom edge, so the title overlays the
		// picture.
		addView(layout);
		
		//是否为推荐
		View icon = new View(context);
		icon.setId(R.id.videoitemui_recommend);
		tmp = (int)(28*widthFactor);
		rlp = new RelativeLayout.LayoutParams(tmp, tmp);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		icon.setLayoutParams(rlp);
		icon.setBackgroundResource(R.drawable.park_today_recommend_white);
		layout.addView(icon);
		
		//专辑标题
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28f*widthFactor);
		titleView.setTextColor(0xffffffff);
		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// RIGHT_OF needs the recommend icon's id, which is why that icon gets one.
		rlp.addRule(RelativeLayout.RIGHT_OF, R.id.videoitemui_recommend);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		titleView.setLayoutParams(rlp);
		layout.addView(titleView);
		
		//播放图标
		icon = new View(context);
		icon.setBackgroundResource(R.drawable.park_audio_series_playicon);
		tmp = (int)(60*widthFactor);
		rlp = new RelativeLayout.LayoutParams(tmp, tmp);
		rlp.addRule(RelativeLayout.ALIGN_RIGHT,R.id.videoitemui_thumb);
		rlp.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.videoitemui_thumb);
		rlp.rightMargin = rlp.bottomMargin = (int)(8f*widthFactor);
		icon.setLayoutParams(rlp);
		addView(icon);

		//专辑简介
		summaryView = new TextView(context);
		summaryView.setTextColor(0xff666666);
		summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28f*widthFactor);
		summaryView.setGravity(Gravity.CENTER);
		tmp = (int)(24f*widthFactor);
		summaryView.setPadding(0, tmp, 0, tmp);
		summaryView.setMaxLines(2);
		summaryView.setEllipsize(TextUtils.TruncateAt.END);
		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.BELOW,R.id.videoitemui_thumb);
		rlp.addRule(RelativeLayout.ALIGN_LEFT,R.id.videoitemui_thumb);
		rlp.addRule(RelativeLayout.ALIGN_RIGHT,R.id.videoitemui_thumb);
		summaryView.setLayoutParams(rlp);
		addView(summaryView);
		
		// In selection mode the caption strip and the play icon are hidden; icon refers to the
		// play icon here because it was reassigned above.
		if(selector!=null){
			layout.setVisibility(View.GONE);
			icon.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void bind(Resource res, int resIndex, boolean isFirst) {
		try {
			// A resource of another type throws ClassCastException and leaves audio null; a null
			// resource also casts to null, so both cases hide the tile.
			audio = (AudioAlbum) res;
		} catch (Exception e) {
			e.printStackTrace();
			audio = null;
		}
		if ( audio==null ) {
			setVisibility(View.GONE);
		} else {
			// Any failure while fetching the stored mark is swallowed, leaving the album's mark as
			// it was so binding still goes on.
			try {
				AppManager appManager = AppManager.getInstance();
				ShelfDao dao = appManager!=null? appManager.getStorageHelper():null;
				audio.setMark(dao.getAudioAlbumMark(audio.getId(), audio.getResType()));
			} catch (Exception e) {
			}
			setVisibility(View.VISIBLE);
			if ( isFirst )
				topPadding.setVisibility(View.VISIBLE);
			else
				topPadding.setVisibility(View.GONE);
			ImageLoader.displayImage(audio.getThumbUrl(false), thumb, -1, false, true, 0f);
			titleView.setText(audio.getTitle());
			summaryView.setText(audio.getSummary());
			// Only touched without a selector; in selection mode the tag keeps the GONE it got in
			// initLayout.
			if(selector==null){
				downTag.setVisibility(audio.isDownloaded()? View.VISIBLE:View.GONE);
			}
			// The badge shows only in edit mode, and its selected state is read from the selector
			// by album id on every bind, so a reused tile does not keep an old selection look.
			if(selector!=null&&selector.isEditMode()){
				selectedIcon.setVisibility(View.VISIBLE);
				selectedIcon.setSelected(selector.isSelected(audio.getId()));
			}else{
				selectedIcon.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public int getResType() {
		// Without a bound album this returns the fallback type from
		// ResourceTypeHelper.markAlbum(80).
		return audio!=null? audio.getResType(): ResourceTypeHelper.markAlbum(80);
	}

	@Override
	public void onClick(View v) {
		if (audio!=null) {
			// Outside edit mode, or with no selector, a click opens the album detail; in edit mode
			// it toggles the selection and shows the new state the selector returns.
			boolean isSel = (selector!=null) && selector.isEditMode();
			if ( !isSel ) {
				ResourceTypeHelper.openItemDetail(context, audio);
			}else if(selector!=null){
				 selectedIcon.setSelected(selector.toggleSelected(audio.getId()));
			 }
		}
	}

}
