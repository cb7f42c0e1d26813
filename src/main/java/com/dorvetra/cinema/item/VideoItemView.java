/*
 * Grid cell for a video: a top spacer, a thumbnail frame and a title of up to two lines, all sized
 * by a scale factor. setupView builds the child views once. bind fills them from a
 * CinemaVideoItem, hides the cell when the resource is not one, and resizes the thumbnail frame
 * when the resource type differs from currentResType. A click opens the item's detail view unless
 * the optional filter claims it.
 */
package com.dorvetra.cinema.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.cinema.model.CinemaVideoItem;
import com.dorvetra.data.Resource;
import com.dorvetra.huiben.R;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.SizeConfig;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypeHelper;

public class VideoItemView extends RelativeLayout implements View.OnClickListener, ItemView{

	private ImageView thumbImage;
	private TextView titleView;
	private LinearLayout thumbContainer;
	private View topSpacer;
	private float scale;
	private CinemaVideoItem item;
	private Context context;
	private int currentResType;
	/**
	 * Optional; without it every click on a bound item opens the detail view.
	 */
	private CinemaClickFilter interceptor;
	
	
	public VideoItemView(Context cxt, float scale, CinemaClickFilter interceptor, boolean needPadding) {
		super(cxt);
		context = cxt;
		this.scale = scale;
		this.interceptor = interceptor;
		setupView(needPadding);
	}

	public VideoItemView(Context cxt, float scale, boolean needPadding) {
		super(cxt);
		context = cxt;
		this.scale = scale;
		setupView(needPadding);
	}

	@Override
	public void bind(Resource item, int resType, boolean hasTopPadding) {
		try {
			// A resource of another class throws ClassCastException and is caught here; a null
			// resource casts fine and reaches the null check below.
			this.item = (CinemaVideoItem) item;
		}catch (Exception e) {
			e.printStackTrace();
			this.item = null;
		}
		if(this.item == null){
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		
		if(hasTopPadding){
			topSpacer.setVisibility(View.VISIBLE);
		}else{
			topSpacer.setVisibility(View.GONE);
		}		
		// Type 99 gets a frame 128 high and other types 332, both 220 wide; at scale 1.5 that is
		// 330 by 192 or 330 by 498.
		if(currentResType != resType){
			int width = (int) (220 * scale);
			int height = (resType == 99) ? (int) (128 * scale) : (int) (332 * scale);
			LayoutParams params = new LayoutParams(width, height);
			// Keeps the frame below the spacer, whose id setupView assigns.
			params.addRule(RelativeLayout.BELOW, R.id.blockui_toppadding);
			thumbContainer.setLayoutParams(params);
		}
		String imgUrl = this.item.buildImageUrl(false);
		ImageLoader.displayImage(imgUrl, thumbImage, -1, false, true, 10*scale);
		titleView.setText(this.item.getAltCode());
	}
	
	@Override
	public int getResType() {
		// Reports 99 when nothing is bound.
		return item == null ? 99 : item.getType();
	}

	@Override
	public void onClick(View v) {
		// && binds tighter than ||, so this returns when there is no item, or when a filter exists
		// and consumes the click.
		if(item == null || interceptor != null && interceptor.interceptClick(item)){
			return;
		}
		ResourceTypeHelper.openItemDetail(context, item);
	}
	
	@SuppressLint("NewApi")
	public void setupView(boolean needPadding){
		setOnClickListener(this);
		if(needPadding){
			int padding = (int) ((SizeConfig.paddingVertical) * scale);
			setPadding(padding, 0, padding, 0);
		}
		topSpacer = new View(context);
		topSpacer.setId(R.id.blockui_toppadding);
		// The spacer is 1 px wide; its height uses SizeConfig.paddingHorizontal, while the side
		// padding above uses paddingVertical.
		topSpacer.setLayoutParams(new LayoutParams(1, (int) ((SizeConfig.paddingHorizontal) * scale)));
		topSpacer.setVisibility(View.GONE);
		addView(topSpacer);
		
		thumbContainer = new LinearLayout(context);
		thumbContainer.setOrientation(LinearLayout.VERTICAL);
		thumbContainer.setGravity(Gravity.CENTER);
		thumbContainer.setId(R.id.videoitemui_thumb);
		addView(thumbContainer);
		
		thumbImage = new ImageView(context);
		thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// setBackground needs API 16; older devices use setBackgroundDrawable with the same shape.
		if(Build.VERSION.SDK_INT >= 16){
			thumbImage.setBackground(ShapeDrawables.createShape(0, 0xffffff, (int) (10*scale), 0xffcccccc));
		}else{
			thumbImage.setBackgroundDrawable(ShapeDrawables.createShape(0, 0xffffff, (int) (10*scale), 0xffcccccc));
		}
		int width = (int) (220 * scale);
		int height = (int) (128 * scale);
		// The image keeps this 220 by 128 scaled size; bind only changes the container's params.
		thumbContainer.addView(thumbImage, new LinearLayout.LayoutParams(width, height));
		
		titleView = new TextView(context);
		titleView.setTextColor(0xff666666);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		// Size is in pixels so the text scales by the same factor as the layout.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * scale);
		int padding = (int) (24*scale);
		titleView.setPadding(0, padding, 0, padding);
		titleView.setMaxLines(2);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Sits below the thumbnail and aligns both edges to it, so the title is exactly as wide as
		// the thumbnail.
		params.addRule(RelativeLayout.BELOW, R.id.videoitemui_thumb);
		params.addRule(RelativeLayout.ALIGN_LEFT, R.id.videoitemui_thumb);
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.videoitemui_thumb);
		titleView.setLayoutParams(params);
		addView(titleView);
	}
}
