/*
 * Builds and runs a centered popup card for one CoverBook story. The card shows a header, title,
 * author, up to three tag chips, a recommendation line, a sideways strip of cover images, a row of
 * purchase, download, open or progress controls, and a loading or error overlay. The constructor
 * creates every view in code once, sizing each by the scale factor. setTellStory then fills those
 * views and calls refreshActionButtons, which picks the row's control from the story's priority.
 * As a DownloadListener2 it drops callbacks whose file name differs from the current story's code
 * or whose ShelfDao state is -1, and turns the rest into progress-bar width and status text, while
 * onClick routes taps to StoryItemListener methods or to the app download manager's start and
 * pause calls.
 */
package com.dorvetra.dorvetra.storyitem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.huiben.R;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.service.download.DownloadTask;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.LevelCodec;
import com.dorvetra.dorvetra.book.CoverBook;
import com.dorvetra.dorvetra.listener.PaidBookRegistry;

import java.util.ArrayList;

public class TellStoryDetailView extends RelativeLayout implements DownloadListener2,OnClickListener{
    
    private ImageView closeButton;
    private ImageView shareButton;
    private TextView storyTitleText;
    
    private LinearLayout tagsLayout;
    private TextView firstTag;
    private TextView secondTag;
    private TextView thirdTag;
    private TextView introText;
    private TextView authorText;
    private TextView recommendText;
    private LinearLayout coverLayout;
    private TextView goldPriceText;    
    private LinearLayout vipBuyLayout;
    private LinearLayout goldBuyLayout;
    private Button downloadButton;
    private Button openButton;
    
    /**
     * Gray rounded bar that serves as both the progress display and a tappable control; what a tap
     * does depends on the story priority, see onClick.
     */
    private RelativeLayout actionArea;
    /**
     * Container whose width setProgressWidth changes; it holds a dark bar of full width, so
     * narrowing the container shows only the completed share of that bar.
     */
    private RelativeLayout progressFill;
    private TextView progressText;
    
    /**
     * Overlay below the header that hosts either the spinner or the retry message; it starts
     * visible with both of those children gone.
     */
    private RelativeLayout loadingLayer;
    private ProgressBar loadingBar;
    private LinearLayout errorLayout;
    private ImageView errorIcon;
    private TextView errorText;
    
    /**
     * Multiplier applied to every design-pixel size and pixel text size in this view, for example
     * 659f*scale for the card width, which is 988 px at scale 1.5.
     */
    private float scale;
    /**
     * Story currently shown; it is null until setTellStory runs, and while it is null the download
     * callbacks ignore events and the story buttons show a toast.
     */
    private CoverBook tellStory;
    /**
     * Kept for toasts and for the AppManager lookups in onClick; the views themselves are built on
     * the application context.
     */
    private Activity activity;
    
    
    /**
     * Created around this view; onStateChanged posts message 1 to it 800 ms after a download
     * reports status 5.
     */
    private DownloadPanelHandler handler = new DownloadPanelHandler(this);
    private ShelfDao downloadManager;   //not actually a download manager
    
    /**
     * Receiver of the card's actions; onClick maps each tapped control to one of its methods.
     */
    StoryItemListener listener;
    
    @SuppressLint("NewApi") 
    public TellStoryDetailView(Activity activity,float scale,StoryItemListener listener){
        super(activity.getApplicationContext());
        this.activity=activity;
        this.scale=scale;
        this.listener=listener;
        // Storage helper from AppManager whose getState result gates every download callback
        // below.
        this.downloadManager=AppManager.getInstanceFor(activity.getApplicationContext()).getStorageHelper();
        // Semi-transparent black fills the parent behind the card, and with this root as its own
        // click listener a tap outside the card reaches onClick's fallback branch, which calls
        // onOpenAll.
        setBackgroundColor(0x33000000);
        
        setOnClickListener(this);
        // Side margin shared by every row in the info column: 34 design pixels, for example 51 px
        // at scale 1.5.
        int offset=(int) (34f*scale);
        Context context=activity.getApplicationContext();
        
        // The card is 659 design pixels wide, centered, with a rounded white background and 35
        // pixels of bottom padding; everything except the dim root is nested in it.
        RelativeLayout contentLayout=new RelativeLayout(context); {
            contentLayout.setPadding(0, 0, 0, (int)(35f*scale));
            contentLayout.setOnTouchListener(new TouchBlocker(this));
            
            int r=(int) (35f*scale);
            // The API 16 check uses setBackground where it exists and the older
            // setBackgroundDrawable below it; every shaped background in this constructor repeats
            // the pattern.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
                contentLayout.setBackground(ShapeDrawables.createShape(0, 0xffffff, r, 0xffffffff));
            }else{
                contentLayout.setBackgroundDrawable(ShapeDrawables.createShape(0, 0xffffff, r, 0xffffffff));   
            }
            
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int) (659f*scale), RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.setLayoutParams(params);
            addView(contentLayout);
        }
        
        RelativeLayout titleLayout=new RelativeLayout(context);{
            // This id anchors the BELOW rules of infoLayout and loadingLayer, so both start under
            // the 108-pixel header.
            titleLayout.setId(R.id.tellstorydetail_title);
            
            int r0=(int) (35f*scale);

            // Only the first four radii are non-zero; the other four corners stay square.
            float[] roundRadius = new float[] { r0, r0, r0, r0, 0, 0, 0, 0};
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
                titleLayout.setBackground(ShapeDrawables.createShapeWithRadii(0, 0xffffff, roundRadius, 0xff18b4ed));
            }else{
                titleLayout.setBackgroundDrawable(ShapeDrawables.createShapeWithRadii(0, 0xffffff, roundRadius, 0xff18b4ed));
            }
            
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (108f*scale));
            titleLayout.setLayoutParams(params);
            contentLayout.addView(titleLayout);
        }
        
        introText=new TextView(context); {
            // Side padding of 136 and 138 matches the widths of the close and share buttons, so
            // the centered header text never runs under them.
            introText.setPadding((int) (136f*scale), 0, (int) (138f*scale), 0);
            introText.setGravity(Gravity.CENTER);
            introText.setTextColor(0xffffffff);
            introText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38.4f*scale);
            introText.setText("星宝教育故事介绍");
            
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) (108f*scale));
            introText.setLayoutParams(params);
            titleLayout.addView(introText);
        }
        
        closeButton=new ImageView(context);{
            // A tap here reaches onClick, which calls the listener's onOpenAll.
            closeButton.setOnClickListener(this);
            closeButton.setScaleType(ScaleType.FIT_XY);
            closeButton.setImageResource(R.drawable.park_tellstory_detail_close);
            // Uneven padding shrinks the drawn icon inside a 136 by 108 touch area, so the tap
            // target is larger than the icon.
            closeButton.setPadding((int) (34f*scale), (int) (33f*scale), (int) (60f*scale), (int) (33f*scale));
            
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int) (136f*scale), (int)(108f*scale));
            closeButton.setLayoutParams(params);
            titleLayout.addView(closeButton);
        }
        
        shareButton=new ImageView(context); {
            shareButton.setOnClickListener(this);
            shareButton.setScaleType(ScaleType.FIT_XY);
            shareButton.setImageResource(R.drawable.park_tellstory_detail_share);
            shareButton.setPadding((int) (60f*scale), (int) (34f*scale), (int) (34f*scale), (int) (34f*scale));
            
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int) (138f*scale), (int)(108f*scale));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            shareButton.setLayoutParams(params);
            titleLayout.addView(shareButton);
        }

        //Story info
        LinearLayout infoLayout=new LinearLayout(context);{
            infoLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.tellstorydetail_title);
            infoLayout.setLayoutParams(params);
            contentLayout.addView(infoLayout);
        }
        
        storyTitleText=new TextView(context); {
            storyTitleText.setGravity(Gravity.CENTER);
            storyTitleText.setTextColor(0xff333333);
            storyTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36f*scale);
            storyTitleText.setSingleLine();
            storyTitleText.setEllipsize(TextUtils.TruncateAt.END);
            
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin=(int) (40f*scale);
            params.leftMargin=offset; 
            params.rightMargin=offset; 
            storyTitleText.setLayoutParams(params);
            infoLayout.addView(storyTitleText);
        }
        
        authorText=new TextView(context); {
            authorText.setTextColor(0xff666666);
            authorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32.4f*scale);
            authorText.setSingleLine();
            authorText.setEllipsize(TextUtils.TruncateAt.END);
            
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin=(int) (40f*scale);
            params.leftMargin=offset; 
            params.rightMargin=offset; 
            authorText.setLayoutParams(params);
            infoLayout.addView(authorText);
        }
        
        tagsLayout = new LinearLayout(context);{
            tagsLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) (25f * scale);
            params.leftMargin = offset;
            params.rightMargin = offset;
            tagsLayout.setLayoutParams(params);
            infoLayout.addView(tagsLayout);
        }
        
        // Corner radius shared by the three tag chips.
        int r=(int) (10f*scale);
        
        // Three fixed chips of 148 by 52 design pixels, each in its own color; setTellStory fills
        // them and hides the ones beyond the number of decoded levels.
        firstTag = new TextView(context);{
            firstTag.setGravity(Gravity.CENTER);
            firstTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f*scale);
            firstTag.setTextColor(0xffffffff);
            
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
                firstTag.setBackground(ShapeDrawables.createShape(0, 0xffffff, r, 0xffffd33c));
            }else{
                firstTag.setBackgroundDrawable(ShapeDrawables.createShape(0, 0xffffff, r, 0xffffd33c));
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(148f * scale), (int)(52f* scale));
            firstTag.setLayoutParams(params);
            tagsLayout.addView(firstTag);
        }

        secondTag = new TextView(context);{
            secondTag.setGravity(Gravity.CENTER);
            secondTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f*scale);
            secondTag.setTextColor(0xffffffff);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
                secondTag.setBackground(ShapeDrawables.createShape(0, 0xffffff, r, 0xffff8b8c));
            }else{
                secondTag.setBackgroundDrawable(ShapeDrawables.createShape(0, 0xffffff, r, 0xffff8b8c));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(148f * scale), (int)(52f* scale));
            params.leftMargin = (int)(8f* scale);
            secondTag.setLayoutParams(params);
            tagsLayout.addView(secondTag);
        }
        
        thirdTag = new TextView(context);{
            thirdTag.setGravity(Gravity.CENTER);
            thirdTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f*scale);
            thirdTag.setTextColor(0xffffffff);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
                thirdTag.setBackground(ShapeDrawables.createShape(0, 0xffffff, r, 0xff76e364));
            }else{
                thirdTag.setBackgroundDrawable(ShapeDrawables.createShape(0, 0xffffff, r, 0xff76e364));
            }
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(148f * scale), (int)(52f* scale));
            params.leftMargin = (int)(8f* scale);
            thirdTag.setLayoutParams(params);
            tagsLayout.addView(thirdTag);
        }

        LinearLayout recommendLayout=new LinearLayout(context); {
            recommendLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Right gravity pushes the recommendation text to the card's right edge.
            recommendLayout.setGravity(Gravity.RIGHT);
            
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin=(int) (23f*scale);
            params.leftMargin=offset; 
            params.rightMargin=offset; 
            recommendLayout.setLayoutParams(params);
            infoLayout.addView(recommendLayout);
        }
        
        recommendText=new TextView(context); {
            recommendText.setTextColor(0xff999999);
            recommendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33.6f*scale);
            recommendText.setSingleLine();
            recommendText.setEllipsize(TextUtils.TruncateAt.END);
                
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            recommendText.setLayoutParams(params);
            recommendLayout.addView(recommendText);
            
            // The icon gets explicit 28 by 28 bounds because setCompoundDrawables draws with the
            // bounds already set on the drawable, unlike the intrinsic-size variant.
            Drawable rec=context.getResources().getDrawable(R.drawable.park_today_recommend_blue);
            rec.setBounds(0, 0, (int)(28f*scale), (int)(28*scale));
            recommendText.setCompoundDrawablePadding((int)(8f*scale));
            recommendText.setCompoundDrawables(rec, null, null, null);
        }
        
        // Fixed strip 301 pixels high, the same height setTellStory gives each cover image; it
        // scrolls sideways when the covers are wider than the card.
        HorizontalScrollView bookScroll=new HorizontalScrollView(context);{
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(301f*scale));
            params.topMargin=(int) (13f*scale);
            params.leftMargin=offset; 
            params.rightMargin=offset;
            bookScroll.setLayoutParams(params);
            infoLayout.addView(bookScroll);
        }
        
        coverLayout=new LinearLayout(context);{
            coverLayout.setOrientation(LinearLayout.HORIZONTAL);
            coverLayout.setGravity(Gravity.CENTER_VERTICAL);
            coverLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // coverLayout is the scroll view's single direct child, which is all
            // HorizontalScrollView accepts.
            bookScroll.addView(coverLayout);
        }
        
        //ACTION AREA
        int actionRadius=(int) (25f*scale);
        
        RelativeLayout action=new RelativeLayout(context);{
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin=(int) (35f*scale);
            params.leftMargin=offset; 
            params.rightMargin=offset;
            action.setLayoutParams(params);
            infoLayout.addView(action);
        }
        
        // Left half of the purchase pair, shown together with goldBuyLayout when the story has a
        // price and is not registered as paid.
        vipBuyLayout=new LinearLayout(context); {
            vipBuyLayout.setOnClickListener(this);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
                vipBuyLayout.setBackground(ShapeDrawables.createShape(0, 0xffffff, actionRadius, 0xffff2121));
            }else{
                vipBuyLayout.setBackgroundDrawable(ShapeDrawables.createShape(0, 0xffffff, actionRadius, 0xffff2121));
            }
            vipBuyLayout.setOrientation(LinearLayout.HORIZONTAL);
            vipBuyLayout.setGravity(Gravity.CENTER);
            vipBuyLayout.setLayoutParams(new RelativeLayout.LayoutParams((int)(283*scale), (int)(75f*scale)));
            action.addView(vipBuyLayout);
        }
        
        View vipBuyIcon=new View(context); {
            vipBuyIcon.setBackgroundResource(R.drawable.park_tellstory_detail_vipbuy);
            vipBuyIcon.setLayoutParams(new LinearLayout.LayoutParams((int)(45f*scale), (int)(45f*scale)));
            vipBuyLayout.addView(vipBuyIcon);
        }
        
        TextView vipBuyText=new TextView(context);{
            vipBuyText.setTextColor(0xffffffff);
            vipBuyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33.6f*scale);
            vipBuyText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            vipBuyText.setText("会员下载");
            vipBuyLayout.addView(vipBuyText);
        }
        
        // Right half of the purchase pair; refreshActionButtons sets its label through
        // goldPriceText.
        goldBuyLayout=new LinearLayout(context);{
            goldBuyLayout.setOnClickListener(this);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
                goldBuyLayout.setBackground(ShapeDrawables.createShape(0, 0xffffff, actionRadius, 0xffff8a00));
            }else{
                goldBuyLayout.setBackgroundDrawable(ShapeDrawables.createShape(0, 0xffffff, actionRadius, 0xffff8a00));
            }
            goldBuyLayout.setGravity(Gravity.CENTER);
            
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int)(283*scale), (int)(75f*scale));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            goldBuyLayout.setLayoutParams(params);
            action.addView(goldBuyLayout);
        }
        
        View goldBuyIcon=new View(context); {
            goldBuyIcon.setBackgroundResource(R.drawable.park_tellstory_detail_glodsbuy);
            goldBuyIcon.setLayoutParams(new LinearLayout.LayoutParams((int)(38f*scale), (int)(42f*scale)));
            goldBuyLayout.addView(goldBuyIcon);
        }
        
        goldPriceText=new TextView(context);{
            goldPriceText.setTextColor(0xffffffff);
            goldPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33.6f*scale);
            goldPriceText.setSingleLine();
            
            goldPriceText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            goldBuyLayout.addView(goldPriceText);
        }
        
        // Centered download button in the same row as the buy pair; refreshActionButtons switches
        // its label between the plain and the re-download texts.
        downloadButton=new Button(context);{
            downloadButton.setOnClickListener(this);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                downloadButton.setBackground(ShapeDrawables.roundedBlueDrawable(scale));
            } else {
                downloadButton.setBackgroundDrawable(ShapeDrawables.roundedBlueDrawable(scale));
            }
            downloadButton.setPadding(0, 0, 0, 0);
            downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33.6f*scale);
            downloadButton.setText("立即下载");
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int)(593*scale), (int)(75f*scale));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            downloadButton.setLayoutParams(params);
            action.addView(downloadButton);
        }
        
        // Shown only for priority 4, where a tap calls onItemRead.
        openButton=new Button(context);{
            openButton.setOnClickListener(this);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                openButton.setBackground(ShapeDrawables.roundedDarkBlueDrawable(scale));
            } else {
                openButton.setBackgroundDrawable(ShapeDrawables.roundedDarkBlueDrawable(scale));
            }
            openButton.setPadding(0, 0, 0, 0);
            openButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33.6f*scale);
            openButton.setText("打开");
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int)(593*scale), (int)(75f*scale));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            openButton.setLayoutParams(params);
            action.addView(openButton);
        }
            
        // Progress control in the same row, added after the buttons so it draws above them when
        // visible.
        actionArea=new RelativeLayout(context);{
            actionArea.setOnClickListener(this);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                actionArea.setBackground(ShapeDrawables.roundedGrayDrawableAsDrawable(scale));
            } else {
                actionArea.setBackgroundDrawable(ShapeDrawables.roundedGrayDrawableAsDrawable(scale));
            }
            
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int)(593*scale), (int)(75f*scale));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            actionArea.setLayoutParams(params);
            action.addView(actionArea);
        }
        
        // Starts at the full 593 pixels; setProgressWidth narrows it while the child bar keeps its
        // full width, so only the bar's left part shows.
        progressFill=new RelativeLayout(context);{
            progressFill.setLayoutParams(new RelativeLayout.LayoutParams((int)(593*scale), (int)(75f*scale)));
            actionArea.addView(progressFill);
        }
        
        View progressImage=new View(context);{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
                progressImage.setBackground(ShapeDrawables.roundedDarkBlueDrawable(scale));
            }else{
                progressImage.setBackgroundDrawable(ShapeDrawables.roundedDarkBlueDrawable(scale));   
            }
            progressImage.setLayoutParams(new RelativeLayout.LayoutParams((int)(593*scale), (int)(75f*scale)));
            progressFill.addView(progressImage);
        }
        
        // Added after progressFill so the status text draws over the bar and stays centered in the
        // whole control at any fill width.
        progressText=new TextView(context);{
            progressText.setTextColor(0xffffffff);
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33.6f*scale);
            
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressText.setLayoutParams(params);
            actionArea.addView(progressText);
        }

        //Loading background
        loadingLayer=new RelativeLayout(context);{
            // Overlay 756 pixels high, added last to the card so that when shown it covers the
            // info column under the header.
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (756f*scale));
            params.addRule(RelativeLayout.BELOW, R.id.tellstorydetail_title);
            loadingLayer.setLayoutParams(params);
            contentLayout.addView(loadingLayer);
        }
        
        loadingBar=new ProgressBar(context);{
            loadingBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.myprogressbar));
            int s=(int)(80f*scale);
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(s,s);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingBar.setLayoutParams(params);
            // Starts hidden; showLoading reveals it.
            loadingBar.setVisibility(View.GONE);
            loadingLayer.addView(loadingBar);
        }

        //Error overlay
        errorLayout=new LinearLayout(context);{
            errorLayout.setBackgroundColor(0x1ffffff);
            errorLayout.setOrientation(LinearLayout.VERTICAL);
            errorLayout.setGravity(Gravity.CENTER);
            errorLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            errorLayout.setOnClickListener(new ClickForwarder(this));
            errorLayout.setVisibility(View.GONE);
            loadingLayer.addView(errorLayout);
        }
        
        errorIcon=new ImageView(context);{
            errorIcon.setScaleType(ScaleType.FIT_XY);
            errorIcon.setImageResource(R.drawable.net_refresh);
            int size=(int)(100f*scale);
            errorIcon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            errorLayout.addView(errorIcon);
        }
        
        errorText=new TextView(context);{
            errorText.setGravity(Gravity.CENTER);
            errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28f*scale);
            errorText.setTextColor(0xff999999);
            errorText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            errorText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            errorLayout.addView(errorText);
        }
    }
    
    /**
     * Sets the fill to a percentage of the 593-pixel bar; integer division runs before the scale
     * multiply, so 50 gives 593*50/100 = 296, then 296*1.5 = 444 px at scale 1.5, while 100 gives
     * full width and 0 none.
     */
    private void setProgressWidth(int percents){
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int)(593*percents/100*scale), (int)(75f*scale));
        progressFill.setLayoutParams(params);
        // On the first progress update every action button is hidden so the bar replaces them;
        // hideActionButtons also hides actionArea, which the next line shows again.
        if(actionArea.getVisibility()!=View.VISIBLE){
            hideActionButtons();
            actionArea.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Shows the retry overlay with the given text, or the default tap-to-retry text when message
     * is null, and hides the spinner; the content views are left as they are.
     */
    private void showErrorMessage(String message){
        errorText.setText(message==null?"轻触屏幕重试":message);
        errorLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        loadingLayer.setVisibility(View.VISIBLE);
    }
    
    /**
     * Hides every control in the action row, the progress control included; callers then show the
     * one they need.
     */
    private void hideActionButtons(){
        vipBuyLayout.setVisibility(View.GONE);
        goldBuyLayout.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        actionArea.setVisibility(View.GONE);
        openButton.setVisibility(View.GONE);
    }
    
    private void hideLoadingLayer(){
        loadingLayer.setVisibility(View.GONE);
    }
    
    /**
     * Picks the action-row control from tellStory.getPriority() and needs tellStory to be
     * non-null. Every control is hidden first, so a priority outside -1 to 4 leaves the row empty.
     * For 0 to 3 no button is shown; instead a status goes into onStateChanged, which may replace
     * it with the live task's state.
     */
    public void refreshActionButtons(){
        int priority=tellStory.getPriority();
        hideActionButtons();
        switch (priority) {
        // Priority -1: a positive getGroup() is read as a price, so a story with group 30 that is
        // not registered shows both buy buttons, with 30 at the start of the coin-redeem label.
        case -1:{
            boolean owned=PaidBookRegistry.isRegistered(tellStory.getCode());
            boolean hasPrice=tellStory.getGroup()>0;
            if(hasPrice&&!owned){
                vipBuyLayout.setVisibility(View.VISIBLE);
                goldBuyLayout.setVisibility(View.VISIBLE);
                goldPriceText .setText(tellStory.getGroup()+"星币兑换");
            }else if(owned){
                //has owned
                downloadButton.setText("已购，再次下载");
                downloadButton.setVisibility(View.VISIBLE);
            }else{
                downloadButton.setText("立即下载");
                downloadButton.setVisibility(View.VISIBLE);
            }
            break;
        }
            
        // Priorities 0 and 2 show the progress control in the paused state, status 4, using the
        // stored task progress if a task exists.
        case 0:
        case 2:
            onStateChanged(tellStory.getCode(), 4);
            break;
        // Priority 1 shows the wait text first and then starts the download through the app
        // download manager.
        case 1:
            onStateChanged(tellStory.getCode(), 0);
            AppManager.getInstanceFor(getContext()).getDownloadManager().startDownload(tellStory.getCode());
            break;
        // Priority 3 shows the error state, status 6.
        case 3:
            onStateChanged(tellStory.getCode(), 6);
            break; 
        // Priority 4 shows only the open button.
        case 4:
            openButton.setVisibility(View.VISIBLE);
            break;
        }
    }
    
    @Override
    public void onStateChanged(String filename, int status) {
        if(filename==null) return;      
        if (tellStory == null || !filename.equals(tellStory.getCode()))
            return;
        
        // A ShelfDao state of -1 makes this callback and the other download callbacks ignore the
        // event entirely.
        if(downloadManager.getState(filename)==-1){
            return;
        }
        
        int progress = 0;
        DownloadTask downloadTask= AppManager.getInstanceFor(getContext()).getDownloadManager().findTask(filename);
        if(downloadTask != null) {
            status=downloadTask.getState();
            progress = downloadTask.getProgress();
        }
        // The final status is stored on the story before the UI switch, so it is recorded even for
        // status 5, which leaves the bar untouched.
        tellStory.setCategory(status);
        
        switch (status) {
        // Status 3 goes to onProgress, which shows the percentage.
        case 3:
            onProgress(filename, progress);
            break;
        case 4:
            progressText.setText(R.string.download_pause);
            setProgressWidth(progress);
            break;
        case 5:
            progressText.setText(R.string.download_done);
            // Status 5 shows the done text and posts message 1 to the handler after 800 ms; the
            // bar width is not changed.
            handler.sendEmptyMessageDelayed(1, 800);
            break;
        case 6:
            progressText.setText(R.string.download_error);
            setProgressWidth(progress);
            break;
        // Statuses 0 and 1 both show the wait text.
        case 0:
            progressText.setText("请稍等···");
            setProgressWidth(progress);
            break;
        case 1:
            progressText.setText("请稍等···");
            setProgressWidth(progress);
            break;
        case 2:
            progressText.setText(R.string.connecting);
            setProgressWidth(progress);
            break;
        // Any other status is shown like status 6, with the error text.
        default:
            progressText.setText(R.string.download_error);
            setProgressWidth(progress);
            break; 
        }
    }

    @Override
    public void onQueueChanged() {
        //do nothing
    }

    @Override
    public void onTaskRemoved(String filename) {
        if(filename!=null&&tellStory!=null&&filename.equals(tellStory.getCode())){
            tellStory.setCategory(7);
            refreshActionButtons();     //reset the buttons
        }
    }

    @Override
    public void onProgress(String filename, int percents) {
        if (filename==null||tellStory == null || !filename.equals(tellStory.getCode()))
            return;
        
        if(downloadManager.getState(filename)==-1){
            return;
        }
                
        progressText.setText(percents+"%");
        setProgressWidth(percents);
    }

    @Override
    public void onTaskAdded(String filename) {

        if (filename==null||tellStory == null || !filename.equals(tellStory.getCode()))
            return;
        
        if(downloadManager.getState(filename)==-1){
            return;
        }
        
        progressText.setText("请稍等···");
        setProgressWidth(0);
    }
    
    /**
     * Hides the content and action views but leaves the close button and header text, so the card
     * can still be closed while loading.
     */
    public void hideAllViews(){
        shareButton.setVisibility(View.GONE);
        storyTitleText.setVisibility(View.GONE);
        authorText.setVisibility(View.GONE);
        recommendText.setVisibility(View.GONE);
        vipBuyLayout.setVisibility(View.GONE);
        goldBuyLayout.setVisibility(View.GONE);
        goldPriceText.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        openButton.setVisibility(View.GONE);
        actionArea.setVisibility(View.GONE);
        coverLayout.setVisibility(View.GONE);
        tagsLayout.setVisibility(View.GONE);
        firstTag.setVisibility(View.GONE);
        secondTag.setVisibility(View.GONE);
        thirdTag.setVisibility(View.GONE);
    }
    
    /**
     * Public entry to the retry overlay; unlike showLoading it does not hide the content views.
     */
    public void showError(String info){
        showErrorMessage(info);
    }
    
    @Override
    public void onError(String filename, int errorCode) {
        if (filename==null||tellStory == null || !filename.equals(tellStory.getCode()))
            return;
        
        if(downloadManager.getState(filename)==-1){
            return;
        }
        
        progressText.setText(R.string.download_error);
        hideActionButtons();
        actionArea.setVisibility(View.VISIBLE);
    }
    
    /**
     * Makes every view visible, all five action controls at once; setTellStory follows it with
     * refreshActionButtons, which hides all of them but the right one.
     */
    public void showAllViews(){
        shareButton.setVisibility(View.VISIBLE);
        storyTitleText.setVisibility(View.VISIBLE);
        authorText.setVisibility(View.VISIBLE);
        recommendText.setVisibility(View.VISIBLE);
        vipBuyLayout.setVisibility(View.VISIBLE);
        goldBuyLayout.setVisibility(View.VISIBLE);
        goldPriceText.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.VISIBLE);
        actionArea.setVisibility(View.VISIBLE);
        coverLayout.setVisibility(View.VISIBLE);
        tagsLayout.setVisibility(View.VISIBLE);
        firstTag.setVisibility(View.VISIBLE);
        secondTag.setVisibility(View.VISIBLE);
        thirdTag.setVisibility(View.VISIBLE);
    }
    
    /**
     * Hides the content views and any error message, then shows the spinner on the overlay.
     */
    public void showLoading(){
        hideAllViews();
        errorLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        loadingLayer.setVisibility(View.VISIBLE);
    }
    
    /**
     * Hides the whole overlay, spinner and error message together.
     */
    public void hideLoading(){
        hideLoadingLayer();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(closeButton)){
            if(listener!=null){
                listener.onOpenAll();
            }
        }else if(v.equals(shareButton)){
            if(tellStory!=null){
                if(listener!=null){
                    listener.onItemDownload(tellStory);
                }
            }else{
                Toast.makeText(activity,"故事数据错误，请关闭当前页面重试",Toast.LENGTH_LONG).show();
            }
        }else if (v.equals(vipBuyLayout)){
            if(tellStory!=null){
                if(listener!=null){
                    listener.onItemSelected(tellStory);
                }
            }else{
                Toast.makeText(activity,"故事数据错误，请关闭当前页面重试",Toast.LENGTH_LONG).show();
            }
        }else if (v.equals(goldBuyLayout)){
            if(tellStory!=null){
                if(listener!=null){
                    listener.onItemDelete(tellStory);
                }
            }else{
                Toast.makeText(activity,"故事数据错误，请关闭当前页面重试",Toast.LENGTH_LONG).show();
            }
        }else if(v.equals(downloadButton)){
            if(tellStory!=null){
                if(listener!=null){
                    listener.onItemOpen(tellStory);
                }
            }else{
                Toast.makeText(activity,"故事数据错误，请关闭当前页面重试",Toast.LENGTH_LONG).show();
            }
        }else if (v.equals(openButton)){
            if(tellStory!=null){
                listener.onItemRead(tellStory);
            }else{
                Toast.makeText(activity,"故事数据错误，请关闭当前页面重试",Toast.LENGTH_LONG).show();
            }
        }else if (v.equals(actionArea)){
            if(tellStory!=null){
                switch(tellStory.getPriority()){
                case -1:
                    listener.onItemOpen(tellStory);
                    break;
                case 0:
                case 2:
                case 3:
                    AppManager.getInstanceFor(activity).getDownloadManager().startDownload(tellStory.getCode());    //resume or restart
                    break;
                case 1:
                    progressText.setText("暂停中…");
                    AppManager.getInstanceFor(activity).getDownloadManager().pauseDownload(tellStory.getCode());    //pause
                    break;
                }
            }else{
                Toast.makeText(activity,"故事数据错误，请关闭当前页面重试",Toast.LENGTH_LONG).show();
            }
        }else{
            listener.onOpenAll();
        }
    }
    
    /**
     * Binds a story and fills every view; a null story shows a toast and closes through onOpenAll
     * instead. showAllViews runs first, so views hidden for an earlier story or by showLoading
     * come back before the tag, cover and action logic hides what does not apply.
     */
    public void setTellStory(CoverBook story){
        this.tellStory=story;
        
        if(story!=null){
            showAllViews();
            // The title comes from getAltCode and the author line from getDownloadUrl.
            storyTitleText.setText(story.getAltCode());
            authorText.setText(story.getDownloadUrl());
            
            // Levels decoded from getTimestamp fill up to three chips in order; a list of two
            // shows the first two chips and hides the third, entries after the third are not
            // shown, and a null or empty list hides the whole tag row.
            ArrayList<String> levelList = LevelCodec.decodeLevels(story.getTimestamp());
            if(levelList!=null&&levelList.size()!=0){
                tagsLayout.setVisibility(VISIBLE);
                int size = levelList.size();
                firstTag.setText(levelList.get(0));
                if (size > 1) {
                    secondTag.setText(levelList.get(1));
                    secondTag.setVisibility(VISIBLE);
                } else {
                    secondTag.setVisibility(GONE);
                }
    
                if (size > 2) {
                    thirdTag.setText(levelList.get(2));
                    thirdTag.setVisibility(VISIBLE);
                } else {
                    thirdTag.setVisibility(GONE);
                }
            }else{
                tagsLayout.setVisibility(GONE);
            }
            
            // The getTitle3 value is shown with the parent-recommendation suffix appended.
            recommendText.setText(story.getTitle3()+"父母推荐");
            
            // Old covers are removed first so that switching stories does not stack images.
            coverLayout.removeAllViews();
            // One ImageView per page count, each 477 by 301 design pixels on a gray placeholder,
            // with a 10-pixel gap before every image but the first; three covers at scale 1 span
            // 3*477 + 2*10 = 1451 pixels and scroll sideways, while a count of zero or less leaves
            // the strip empty.
            int size=story.getPageCount2();
            if(size>0){
                Context context=getContext();
                int l=(int)(477f*scale);
                int h=(int)(301f*scale);
                int offset=(int)(10f*scale);
                for(int i=0;i<size;i++){
                    ImageView imageView=new ImageView(context);
                    imageView.setScaleType(ScaleType.FIT_XY);
                    imageView.setBackgroundColor(0xffcccccc);
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(l,h);
                    if(i!=0){
                        params.leftMargin=offset;
                    }
                    imageView.setLayoutParams(params);
                    coverLayout.addView(imageView);
                    // The image for index i comes from getCoverUrl(i) through ImageLoader.
                    ImageLoader.displayImage(story.getCoverUrl(i), imageView, -1, true, false, 0f);
                }
            }
            
            // Chooses the action-row control now that tellStory is set.
            refreshActionButtons();
        }else{
            Toast.makeText(activity,"故事数据错误，页面已自动关闭",Toast.LENGTH_LONG).show();
            listener.onOpenAll();
        }
    }
}
