/*
 * Builds a fixed-height list row in code: a cover image on the left and a vertical text column to
 * its right, then fills it from an AudioItem. The constructor lays out every child once,
 * multiplying each size by the scale factor, and bind afterwards changes only text, image and
 * visibility. Taps go to AudioItemClickListener, which reads the activity and audioItem fields, so
 * nothing opens until a non-null item is bound. The generic ItemView bind casts the Resource and
 * always asks for the info row and the divider.
 */
package com.dorvetra.audio.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.huiben.R;
import com.dorvetra.data.Resource;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.util.ImageLoader;

public class AudioItemView extends RelativeLayout implements ItemView{
	
	private ImageView coverView;
	private TextView titleView;
	private TextView starView;
	private TextView recommendView;
	
	private LinearLayout infoLayout;
	/**
	 * Multiplier for every pixel size set in the constructor, and for the value passed to
	 * ImageLoader in bind.
	 */
	private float scale;
	
	/**
	 * The view itself is built on the application context, so the activity is kept here for the
	 * click listener to open the detail screen from. It is package-private for that listener.
	 */
	Activity activity;
	AudioItem audioItem;
	private View divider;
	
	@SuppressLint("NewApi")
	public AudioItemView(Activity activity,float s) {
		super(activity.getApplicationContext());
		this.activity=activity;
		this.scale=s;
		Context context=activity.getApplicationContext();
        setOnClickListener(new AudioItemClickListener(this));
        // At scale 1 the cover sits 35 px from the left and 14 px from the top, so its 98 px
        // height ends at 112 px, inside the 126 px text column.
        int leftWidth=(int) (35*scale);
        int topHeight=(int) (14*scale);
        coverView=new ImageView(context);
    	coverView.setId(R.id.audioitem_donghua_img);
    	coverView.setScaleType(ScaleType.FIT_XY);
        // setBackground exists only from API 16, so older releases get the same shape through
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= 16){
        	coverView.setBackground(ShapeDrawables.createShape(Color.TRANSPARENT, 0x00ffffff, (int)(10*scale), 0xffcccccc));
        }else{
        	coverView.setBackgroundDrawable(ShapeDrawables.createShape(Color.TRANSPARENT, 0x00ffffff, (int)(10*scale), 0xffcccccc));
        }
        LayoutParams lp=new LayoutParams((int)(168*scale),(int)(98*scale));
    	lp.topMargin=topHeight;
    	lp.leftMargin=leftWidth;
    	coverView.setLayoutParams(lp);
    	addView(coverView);
    	
    	LinearLayout layout=new LinearLayout(context);
    	layout.setOrientation(LinearLayout.VERTICAL);
    	layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    	lp=new LayoutParams(LayoutParams.MATCH_PARENT,(int)(126*scale));
    	// Anchoring to the cover's id keeps the column beside the cover at any scale.
    	lp.addRule(RIGHT_OF,R.id.audioitem_donghua_img);
    	lp.leftMargin=(int) (16 * scale);
    	lp.rightMargin=(int) (20 * scale);
    	layout.setLayoutParams(lp);
    	addView(layout);
    	
    	titleView=new TextView(context);
    	// Sizes are in raw pixels, so at scale 1.5 the title is 33.6 * 1.5 = 50.4 px.
    	titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,33.6f*scale);
    	titleView.setTextColor(0xff333333);
    	titleView.setSingleLine();
    	titleView.setEllipsize(TruncateAt.END);
    	layout.addView(titleView);
    	
    	infoLayout=new LinearLayout(context);
    	infoLayout.setOrientation(LinearLayout.HORIZONTAL);
    	layout.addView(infoLayout);
    	
    	// Whatever the names say, recommendView shows the recommend text and starView shows the
    	// formatted time; both sit in the horizontal infoLayout.
    	recommendView=new TextView(context);
    	recommendView.setTextSize(TypedValue.COMPLEX_UNIT_PX,24f*scale);
    	recommendView.setTextColor(0xff666666);
    	recommendView.setSingleLine();
    	recommendView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
    	infoLayout.addView(recommendView);
    	
    	starView=new TextView(context);
    	starView.setTextSize(TypedValue.COMPLEX_UNIT_PX,24f*scale);
    	starView.setTextColor(0xffff7937);
    	starView.setSingleLine();
    	LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	llp.leftMargin = (int) (25 * scale);
    	starView.setLayoutParams(llp);
    	infoLayout.addView(starView);
    	
    	// setCompoundDrawables draws each drawable at the bounds set beforehand, so both icons are
    	// forced to a 28*scale square, e.g. 42 px at scale 1.5.
    	Drawable starDrawable=context.getResources().getDrawable(R.drawable.park_tellstory_star);
    	starDrawable.setBounds(0, 0, (int) (28 * scale),(int) (28 * scale));
    	starView.setCompoundDrawablePadding((int) (5 * scale));
    	starView.setCompoundDrawables(starDrawable, null, null, null);
    	Drawable framDrawable=context.getResources().getDrawable(R.drawable.park_today_recommend_blue);
    	framDrawable.setBounds(0, 0, (int) (28 * scale),(int) (28 * scale));
    	recommendView.setCompoundDrawablePadding((int) (8 * scale));
    	recommendView.setCompoundDrawables(framDrawable, null, null, null);
    	
    	divider=new View(context);
    	divider.setBackgroundColor(0xffcccccc);
    	lp=new LayoutParams(LayoutParams.MATCH_PARENT,1);
    	// A 1 px line whose top margin is one less than the column height, so at scale 1 it fills
    	// pixel row 125, the last row of the 126 px row.
    	lp.topMargin=(int) (126*scale-1);
    	divider.setLayoutParams(lp);
    	addView(divider);
	}
    
	public void bind(AudioItem item,boolean showStar,boolean showDivider,boolean deleteVisible){
		// A null item hides the whole row and resets nothing else.
		if(item==null){
			 setVisibility(GONE);
		}else{
			audioItem=item;
			// A positive sort order becomes a prefix: 3 gives "3." before the alt code, while zero
			// or a negative value gives no prefix.
			String seq=item.getSortOrder()>0? item.getSortOrder()+".":"";				
			titleView.setText(seq+item.getAltCode());	
			ImageLoader.displayImage(audioItem.buildImageUrl(false), coverView, -1,false,true, 10*scale);
			if(showStar){
				String starString=item.getRecommendText();				
				recommendView.setText(starString);
				String timeString=item.getFormattedTime();
				// The time view is shown only for a non-null, non-empty time. Otherwise its text
				// is cleared as well as hidden, so a reused row keeps no old time.
				if(timeString!=null&&!"".equals(timeString)){
					starView.setVisibility(VISIBLE);
					starView.setText(timeString);
	    		}else{
	    			starView.setVisibility(GONE);
	    			starView.setText(null);
	    		}
				infoLayout.setVisibility(VISIBLE);
			}else{
				infoLayout.setVisibility(GONE);
			}
			if(showDivider){
				divider.setVisibility(VISIBLE);
			}else{
				divider.setVisibility(GONE);
			}
		}
	}
	
	@Override
	public void bind(Resource resource,int position, boolean showDeleteIcon) {
		// If resource is not an AudioItem, the cast throws and the trace is printed. item then
		// stays null, and the delegated bind hides the row.
		AudioItem item=null;
		try{
			item=(AudioItem) resource;
		} catch (Exception e) {
			e.printStackTrace();
		}
		bind(item,true,true,true);
	}

	@Override
	public int getResType() {
		return 66;
	}
	
}
