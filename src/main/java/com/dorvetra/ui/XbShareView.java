/*
 * Builds a share sheet: a half-transparent full-size overlay with a white panel at the bottom
 * holding five share buttons in two rows and a cancel button. Every button and the overlay use one
 * click listener, the hosting Activity when it implements OnClickListener, and are told apart by
 * ids 1 to 8. All sizes come from the screen width scale, and children are placed with explicit
 * layout() calls in initViews.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;

public class XbShareView extends RelativeLayout  {

    private XbLayout shareLayout;

    public XbShareView(Activity context) {
        super(context.getApplicationContext());
        initViews(context);
    }
    public XbShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When inflated with a non-Activity context, null is passed on, so the buttons get no
        // listener.
        Activity activity=context instanceof Activity? (Activity) context:null;
        initViews(activity);
    }

    public XbShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Activity activity=context instanceof Activity? (Activity) context:null;
        initViews(activity);
    }

    public void initViews(Activity activity) {
        OnClickListener listener=null;
        if(activity instanceof OnClickListener){
            listener=(OnClickListener) activity;
        }
        // The overlay itself has id 1, so a tap outside the panel reaches the same listener as the
        // buttons.
        setOnClickListener(listener);
        setId(1);
        setBackgroundColor(0x7F000000);
        Context context=getContext();
        float scale=AppManager.getWidthScale(activity);
        // Design sizes are doubled and scaled; at scale 1, b0=100 (cancel height), b1=165 (button
        // height), b2=215 (button width), b3=20 (horizontal gap), b4=20 (vertical gap), b5=30
        // (text size), b6=6 (padding).
        int b0=Math.round(50*2f*scale);
        int b1=Math.round(82.5f*2f*scale);
        int b2=Math.round(107.5f*2f*scale);
        int b3=Math.round(10*2*scale);
        int b4=Math.round(10.0f*2f*scale);
        int b5=Math.round(15.0f*2f*scale);
        int b6=Math.round(3.0f*2f*scale);
        shareLayout=new XbLayout(context);
        // The panel height is 680*3/4*scale, 510 at scale 1, and it is anchored to the bottom of
        // the overlay.
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  (int) (680*3f / 4f*scale));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        shareLayout.setBackgroundColor(Color.WHITE);
        shareLayout.setId(7);
        shareLayout.setOnTouchListener(new TouchConsumer(this));
        shareLayout.setLayoutParams(lp);
        addView(shareLayout);
        
        int left=0,top=0;
        top+=b4;
        left+=b3;
        StyledButtonView item0=new StyledButtonView(context);
        item0.centered=true;
        item0.cornerRadius=10;
        item0.textSize=b5;
        item0.textColor=0xffaaaaaa;
        item0.gravity=Gravity.CENTER_HORIZONTAL;
        item0.padding=b6;
        item0.setHilighted(0xffff6600);
        item0.textBesideIcon=true;
        item0.setId(2);
        item0.setOnClickListener(listener);
        item0.icon=AppManager.decodeResource(context.getResources(), R.drawable.share_weixin);
        item0.layout(left,top,left+b2,top+b1);
        shareLayout.addView(item0);
        
        // Each button moves right by gap plus width: at scale 1 the first row starts at 20, 255
        // and 490.
        left+=b3+b2;
        // copyView is called after item0 is fully styled so every share button matches it, while
        // each copy still sets its own id, listener and icon.
        StyledButtonView item1=item0.copyView();
        item1.setId(3);
        item1.setOnClickListener(listener);
        item1.icon=AppManager.decodeResource(context.getResources(), R.drawable.share_wxgroup);
        item1.layout(left,top,left+b2,top+b1);
        shareLayout.addView(item1);
        
        left+=b3+b2;
        StyledButtonView item2=item0.copyView();
        item2.setId(5);
        item2.setOnClickListener(listener);
        item2.icon=AppManager.decodeResource(context.getResources(), R.drawable.share_sina);
        item2.layout(left,top,left+b2,top+b1);
        shareLayout.addView(item2);
        
        // The second row starts at top 20+20+165=205 at scale 1 and holds two buttons.
        top+=b4+b1;
        left=b3;
        StyledButtonView item3=item0.copyView();
        item3.setId(6);
        item3.setOnClickListener(listener);
        item3.icon=AppManager.decodeResource(context.getResources(), R.drawable.share_qq);
        item3.layout(left,top,left+b2,top+b1);
        shareLayout.addView(item3);
        left+=b2;
        left+=b3;
        StyledButtonView item4=item0.copyView();
        item4.setId(4);
        item4.setOnClickListener(listener);
        item4.icon=AppManager.decodeResource(context.getResources(), R.drawable.share_qzone);
        item4.layout(left,top,left+b2,top+b1);
        shareLayout.addView(item4);
        
        // The cancel button starts at 390 and ends at 490 at scale 1, which fits inside the
        // 510-pixel panel. It spans from b3 to b3 short of the screen's right edge.
        top+=b4+b1;
        left=b3;
        float r=AppManager.getUniformScale(activity)*10;
        StyledButtonView item5=new StyledButtonView(context);
        item5.setOnClickListener(listener);
        item5.text= "取消";
        item5.cornerRadius=r;
        item5.textSize=46*scale;
        item5.textColor=Color.WHITE;
        item5.subText=null;
        item5.backgroundColor=0xffc6c6c6;
        item5.setHilighted(0xff9a9a9a);
        item5.gravity=Gravity.CENTER;
        item5.setBorder(0xffb5b5b5,1,1,1,1);
        item5.padding=0;
        item5.layout(left,top,AppManager.getScreenWidth(activity)-b3,top+b0);
        item5.setId(8);
        shareLayout.addView(item5);
        top+=b4+b1;
        View divide=new View(context);
        // laid out but never added to the layout
        divide.layout(b3,top,b3+1,top);
    }  

}
