/*
 * Draws a dark bar pinned to the bottom of the screen with up to three styled buttons, and
 * forwards their clicks to one listener. The constructor fixes every child's position once, and
 * onLayout is left empty so those positions are kept. setChildVisibility is then called with a
 * ChildInfo to show, label and tag each button. The listener receives the clicked button and tells
 * it apart by its id, which is the action number plus 1000.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;

public class VipBannerView extends ViewGroup implements View.OnClickListener {

    public VipBannerView(Activity context) {
        // The view is built on the application context, but the Activity is still passed to
        // initViews for screen size and scale.
        super(context.getApplicationContext());
        vipIcon=AppManager.decodeResource(context.getResources(), R.drawable.buy_vip_icon);
        initViews(context);
    }

    private void initViews(Activity activity) {
        // Field initializers run before the constructor body, so bgColor and the other defaults
        // below are already set here.
        setBackgroundColor(bgColor);
        float scale=AppManager.getUniformScale(activity);
        int h=AppManager.getScreenHeight(activity);
        int w=AppManager.getScreenWidth(activity);
        // The bar is barHeight scaled, e.g. 120 at scale 1, so on a 1920-pixel-high screen it
        // spans from 1800 to 1920.
        int s=Math.round(barHeight*scale);
        layout(0,h-s,w, h);

        firstItem=new StyledButtonView(activity);
        firstItem.setOnClickListener(this);
        firstItem.textSize=46*scale;
        firstItem.textColor=Color.WHITE;
        firstItem.rightImage=vipIcon;
        firstItem.rightImageGravity=Gravity.TOP;
        firstItem.backgroundColor=accentColor;
        firstItem.cornerRadius=10;
        firstItem.gravity=Gravity.CENTER;
        firstItem.setBorder(Color.GRAY, 1,1,1,1);
        firstItem.padding=0;
        firstItem.setHilighted(highlightColor);
        // Positions are in w/40 units, with w/40 truncated before multiplying: for w=1080 this
        // button spans 27 to 513, the second 297 to 783 and the third 567 to 1053, each from s/6
        // to 5s/6 (20 to 100 when s=120).
        firstItem.layout(w/40,s/6,w/40*19,s/6*5);
        firstItem.setVisibility(GONE);
        addView(firstItem);

        // Copies are taken after firstItem is fully styled so they inherit its colours, border and
        // text size, but each one needs its own listener and layout.
        secondItem=firstItem.copyView();
        secondItem.setOnClickListener(this);
        secondItem.layout(w/40*11,s/6,w/40*29,s/6*5);
        secondItem.setVisibility(GONE);
        addView(secondItem);

        thirdItem=firstItem.copyView();
        thirdItem.rightImage=null;
        thirdItem.setOnClickListener(this);
        thirdItem.layout(w/40*21,s/6,w/40*39,s/6*5);
        thirdItem.setVisibility(GONE);
        addView(thirdItem);
    }

    @Override
    public void onClick(View v){
        if(clickListener!=null){
            clickListener.onClick(v);
        }
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }
    
    /**
     * An action of 0 or less hides that button (8 is GONE, 0 is VISIBLE); its id becomes
     * action+1000, so the listener can recover the action from v.getId().
     */
    public void setChildVisibility(ChildInfo item){
    	firstItem.setVisibility(item.leftAction>0?0:8);
    	firstItem.setId(item.leftAction+1000);
    	firstItem.text= item.leftText;
    	firstItem.rightImage= item.leftHighlight ? vipIcon : null;
    	secondItem.setVisibility(item.centerAction>0?0:8);
    	secondItem.setId(item.centerAction+1000);
    	secondItem.text= item.centerText;
    	secondItem.rightImage= item.centerHighlight ? vipIcon : null;
    	thirdItem.setVisibility(item.rightAction>0?0:8);
    	thirdItem.setId(item.rightAction+1000);
    	thirdItem.text= item.rightText;
    	thirdItem.rightImage= item.rightHighlight ? vipIcon : null;
    	firstItem.invalidate();
    	thirdItem.invalidate();
    	secondItem.invalidate();
    }

    private Bitmap vipIcon;
    
    private StyledButtonView firstItem;
    private StyledButtonView thirdItem;
    private StyledButtonView secondItem;

    private int barHeight=120;
    private int bgColor=0xff333333;
    private int accentColor=0xff0099ff;
    private int highlightColor=0x22999999;
    private OnClickListener clickListener;

    @Override
    public void setOnClickListener(OnClickListener listener){
        clickListener=listener;
    }
}
