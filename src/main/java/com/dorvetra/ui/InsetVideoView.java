/*
 * Builds and sizes a card with a title strip, an enter icon, a poster with a centred play icon, a
 * loading caption, a hidden error panel and one-pixel frame lines. Every size is taken from a
 * 742-pixel-wide design and multiplied by width/742. bind creates the children and starts loading
 * the PageItem, with this view registered as its listener; the three load callbacks forward to an
 * InsetVideoViewHandler as messages. Taps are routed by view id, either to reload or to open the
 * item detail. onSizeChanged recomputes the factor, and applyScale rewrites the existing layout
 * params, so bind must run before a size change reaches applyScale.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.data.LoadListener;
import com.dorvetra.data.PageItem;
import com.dorvetra.huiben.R;
import com.dorvetra.ui.overclass.VideoView;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypeHelper;

public class InsetVideoView extends RelativeLayout
    implements View.OnClickListener, LoadListener
{

    /**
     * All three constructors only create the handler, which is given this view; no child views
     * exist until bind runs.
     */
    public InsetVideoView(Context context)
    {
        super(context);
        handler = new InsetVideoViewHandler(this);
    }

    public InsetVideoView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        handler = new InsetVideoViewHandler(this);
    }

    public InsetVideoView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        handler = new InsetVideoViewHandler(this);
    }

    // Layout is designed for a 742px wide view and scaled by the given factor.
    private void applyScale(float f)
    {
        // Equal factors return early, so repeated size callbacks at one width do no work. Because
        // bind already stores width/742 in scale, the first onSizeChanged at the bound width is
        // skipped as well.
        if(scale == f)
            return;
        scale = f;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35F * f);
        // The right padding is six times the left, 132 px at scale 1, so the title text ends at
        // x=610 and stays clear of the enter icon at x=654.
        titleView.setPadding((int)(22F * f), 0, (int)(22F * f * 6F), 0);
        android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams)titleView.getLayoutParams();
        layoutparams.width = (int)(742F * f);
        layoutparams.height = (int)(66F * f);
        enterButton.setPadding((int)(22F * f), (int)(10F * f), (int)(22F * f), (int)(16F * f));
        android.widget.RelativeLayout.LayoutParams layoutparams1 = (android.widget.RelativeLayout.LayoutParams)enterButton.getLayoutParams();
        layoutparams1.width = (int)(88F * f);
        layoutparams1.height = (int)(66F * f);
        // At scale 0.5 the icon is 44 px wide at leftMargin 327, and 327+44 = 371, the full card
        // width, so it sits flush right.
        layoutparams1.leftMargin = (int)(654F * f);
        android.widget.RelativeLayout.LayoutParams layoutparams2 = (android.widget.RelativeLayout.LayoutParams)coverLayout.getLayoutParams();
        // The cover and poster are inset one pixel left, right and bottom so the frame lines stay
        // visible; at scale 1 this gives 740x416 at (1,66).
        layoutparams2.width = (int)(742F * f) - 2;
        layoutparams2.height = (int)(417F * f) - 1;
        layoutparams2.topMargin = (int)(66F * f);
        layoutparams2.leftMargin = 1;
        android.widget.RelativeLayout.LayoutParams layoutparams3 = (android.widget.RelativeLayout.LayoutParams)posterImage.getLayoutParams();
        layoutparams3.width = (int)(742F * f) - 2;
        layoutparams3.height = (int)(417F * f) - 1;
        layoutparams3.topMargin = (int)(66F * f);
        layoutparams3.leftMargin = 1;
        // Padding of half of 576 and 251 on each side squeezes the drawable into the middle. At
        // scale 1, 288 px left and right and 125 px top and bottom leave about 166x167 px of the
        // 742x417 area for the icon.
        playButton.setPadding((int)(576F * f / 2.0F), (int)(251F * f / 2.0F), (int)(576F * f / 2.0F), (int)(251F * f / 2.0F));
        android.widget.RelativeLayout.LayoutParams layoutparams4 = (android.widget.RelativeLayout.LayoutParams)playButton.getLayoutParams();
        layoutparams4.topMargin = (int)(66F * f);
        layoutparams4.width = (int)(742F * f);
        layoutparams4.height = (int)(417F * f);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35F * f);
        loadingText.setPadding((int)(22F * f), 0, (int)(22F * f), 0);
        android.widget.RelativeLayout.LayoutParams layoutparams5 = (android.widget.RelativeLayout.LayoutParams)loadingText.getLayoutParams();
        layoutparams5.width = (int)(742F * f - 2F);
        layoutparams5.height = (int)(66F * f);
        // Places the caption over the bottom 66 design pixels of the 483-pixel-tall card. At scale
        // 1 this is 483-66-1 = 416, so it ends at 482, just above the bottom frame line.
        layoutparams5.topMargin = (int)(483F * f - 66F * f) - 1;
        android.widget.RelativeLayout.LayoutParams layoutparams6 = (android.widget.RelativeLayout.LayoutParams)errorLayout.getLayoutParams();
        layoutparams6.width = (int)(742F * f);
        layoutparams6.height = (int)(417F * f);
        layoutparams6.topMargin = (int)(66F * f);
        // errorIcon is a child of the LinearLayout errorLayout, so its params are LinearLayout
        // params, unlike the rest.
        android.widget.LinearLayout.LayoutParams layoutparams7 = (android.widget.LinearLayout.LayoutParams)errorIcon.getLayoutParams();
        layoutparams7.width = (int)(65F * f);
        layoutparams7.height = (int)(69F * f);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27F * f);
        android.widget.RelativeLayout.LayoutParams layoutparams8 = (android.widget.RelativeLayout.LayoutParams)leftDivider.getLayoutParams();
        layoutparams8.width = 1;
        layoutparams8.height = (int)(483F * f);
        android.widget.RelativeLayout.LayoutParams layoutparams9 = (android.widget.RelativeLayout.LayoutParams)topDivider.getLayoutParams();
        layoutparams9.width = (int)(742F * f);
        layoutparams9.height = 1;
        android.widget.RelativeLayout.LayoutParams layoutparams10 = (android.widget.RelativeLayout.LayoutParams)rightDivider.getLayoutParams();
        layoutparams10.width = 1;
        layoutparams10.height = (int)(483F * f);
        // The right line sits at width-1, e.g. x=741 at scale 1; the bottom line below likewise
        // sits at y=482.
        layoutparams10.leftMargin = (int)((742F * f) - 1.0F);
        android.widget.RelativeLayout.LayoutParams layoutparams11 = (android.widget.RelativeLayout.LayoutParams)bottomDivider.getLayoutParams();
        layoutparams11.width = (int)(742F * f);
        layoutparams11.height = 1;
        layoutparams11.topMargin = (int)((483F * f) - 1.0F);
    }

    @Override
    public void onLoadComplete()
    {
        // Only posts message 2 to the handler; no child view is touched here.
        handler.sendEmptyMessage(2);
    }

    /**
     * i is the card width in pixels, so scale = i/742, e.g. 371 gives 0.5. Children are added in
     * z-order: header, cover, poster, play icon, caption, error panel, then frame lines on top.
     */
    public void bind(PageItem pageitem, int i)
    {
        mediaItem = pageitem;
        scale = (float)i / 742F;
        setBackgroundColor(Color.WHITE);
        android.content.Context context = getContext();
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35F * scale);
        titleView.setTextColor(0xff666666);
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleView.setPadding((int)(22F * scale), 0, (int)(22F * scale * 6F), 0);
        titleView.setBackgroundColor(0xffefefef);
        titleView.setText("\u661F\u5B9D\u5F71\u9662");
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams((int)(742F * scale), (int)(66F * scale));
        titleView.setLayoutParams(layoutparams);
        addView(titleView);
        enterButton = new ImageView(context);
        enterButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // The ids 2, 3, 4 and 5 set here are what onClick switches on, so changing one needs the
        // matching case changed.
        enterButton.setId(3);
        enterButton.setOnClickListener(this);
        enterButton.setPadding((int)(22F * scale), (int)(10F * scale), (int)(22F * scale), (int)(16F * scale));
        android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams((int)(88F * scale), (int)(66F * scale));
        layoutparams1.leftMargin = (int)(654F * scale);
        enterButton.setLayoutParams(layoutparams1);
        enterButton.setImageResource(R.drawable.inset_media_enter);
        addView(enterButton);
        coverLayout = new RelativeLayout(context);
        // Id 5 has no case in onClick, so taps on the cover fall to the default branch and do
        // nothing.
        coverLayout.setId(5);
        coverLayout.setOnClickListener(this);
        coverLayout.setBackgroundColor(Color.BLACK);
        android.widget.RelativeLayout.LayoutParams layoutparams2 = new android.widget.RelativeLayout.LayoutParams((int)(742F * scale) - 2, (int)(417F * scale) - 1);
        layoutparams2.topMargin = (int)(66F * scale);
        layoutparams2.leftMargin = 1;
        coverLayout.setLayoutParams(layoutparams2);
        addView(coverLayout);
        posterImage = new ImageView(context);
        posterImage.setScaleType(ImageView.ScaleType.FIT_XY);
        posterImage.setBackgroundColor(Color.LTGRAY);
        ImageLoader.displayImage(null, posterImage, -1, false, false, 0.0F);
        android.widget.RelativeLayout.LayoutParams layoutparams3 = new android.widget.RelativeLayout.LayoutParams((int)(742F * scale) - 2, (int)(417F * scale) - 1);
        layoutparams3.topMargin = (int)(66F * scale);
        layoutparams3.leftMargin = 1;
        posterImage.setLayoutParams(layoutparams3);
        // The poster is added after coverLayout with the same params, so it draws over the black
        // cover.
        addView(posterImage);
        playButton = new ImageView(context);
        playButton.setScaleType(ImageView.ScaleType.FIT_XY);
        playButton.setId(2);
        playButton.setOnClickListener(this);
        playButton.setPadding((int)(576F * scale / 2.0F), (int)(251F * scale / 2.0F), (int)(576F * scale / 2.0F), (int)(251F * scale / 2.0F));
        android.widget.RelativeLayout.LayoutParams layoutparams4 = new android.widget.RelativeLayout.LayoutParams((int)(742F * scale), (int)(417F * scale));
        layoutparams4.topMargin = (int)(66F * scale);
        playButton.setLayoutParams(layoutparams4);
        playButton.setImageResource(R.drawable.inset_media_playctrl_selector);
        // The play icon is added after the poster, so it draws above it. Its padding is part of
        // its bounds, so it takes taps across the whole 742x417 area.
        addView(playButton);
        loadingText = new TextView(context);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35F * scale);
        loadingText.setTextColor(Color.WHITE);
        loadingText.setBackgroundColor(0x66000000);
        loadingText.setGravity(Gravity.CENTER_VERTICAL);
        loadingText.setPadding((int)(22F * scale), 0, (int)(22F * scale), 0);
        android.widget.RelativeLayout.LayoutParams layoutparams5 = new android.widget.RelativeLayout.LayoutParams((int)(742F * scale - 2.0F), (int)(66F * scale));
        layoutparams5.topMargin = (int)(483F * scale - 66F * scale) - 1;
        layoutparams5.leftMargin = 1;
        loadingText.setLayoutParams(layoutparams5);
        loadingText.setText("\u6B63\u5728\u52A0\u8F7D\u00B7\u00B7\u00B7");
        addView(loadingText);
        errorLayout = new LinearLayout(context);
        errorLayout.setBackgroundColor(Color.WHITE);
        errorLayout.setOnClickListener(this);
        errorLayout.setId(4);
        errorLayout.setGravity(Gravity.CENTER);
        errorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The error panel starts GONE; it is added after the play icon, so when visible it covers
        // that area and takes its taps.
        errorLayout.setVisibility(View.GONE);
        android.widget.RelativeLayout.LayoutParams layoutparams6 = new android.widget.RelativeLayout.LayoutParams((int)(742F * scale), (int)(417F * scale));
        layoutparams6.topMargin = (int)(66F * scale);
        errorLayout.setLayoutParams(layoutparams6);
        addView(errorLayout);
        errorIcon = new ImageView(context);
        errorIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        android.widget.LinearLayout.LayoutParams layoutparams7 = new android.widget.LinearLayout.LayoutParams((int)(65F * scale), (int)(69F * scale));
        errorIcon.setLayoutParams(layoutparams7);
        errorIcon.setImageResource(R.drawable.net_failed_icon);
        errorLayout.addView(errorIcon);
        errorText = new TextView(context);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27F * scale);
        errorText.setTextColor(0xff666666);
        android.widget.LinearLayout.LayoutParams layoutparams8 = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        errorText.setLayoutParams(layoutparams8);
        errorText.setText("\u8D44\u6E90\u52A0\u8F7D\u5931\u8D25\uFF0C\u70B9\u51FB\u91CD\u65B0\u52A0\u8F7D");
        errorLayout.addView(errorText);
        leftDivider = new View(context);
        leftDivider.setBackgroundColor(0xffe7e7e7);
        // The frame lines are added last so they draw over everything; 483 is the 66-pixel header
        // plus the 417-pixel media area.
        android.widget.RelativeLayout.LayoutParams layoutparams9 = new android.widget.RelativeLayout.LayoutParams(1, (int)(483F * scale));
        leftDivider.setLayoutParams(layoutparams9);
        addView(leftDivider);
        topDivider = new View(context);
        topDivider.setBackgroundColor(0xffe7e7e7);
        android.widget.RelativeLayout.LayoutParams layoutparams10 = new android.widget.RelativeLayout.LayoutParams((int)(742F * scale), 1);
        topDivider.setLayoutParams(layoutparams10);
        addView(topDivider);
        rightDivider = new View(context);
        rightDivider.setBackgroundColor(0xffe7e7e7);
        android.widget.RelativeLayout.LayoutParams layoutparams11 = new android.widget.RelativeLayout.LayoutParams(1, (int)(483F * scale));
        layoutparams11.leftMargin = (int)((742F * scale) - 1.0F);
        rightDivider.setLayoutParams(layoutparams11);
        addView(rightDivider);
        bottomDivider = new View(context);
        bottomDivider.setBackgroundColor(0xffe7e7e7);
        android.widget.RelativeLayout.LayoutParams layoutparams12 = new android.widget.RelativeLayout.LayoutParams((int)(742F * scale), 1);
        layoutparams12.topMargin = (int)((483F * scale) - 1.0F);
        bottomDivider.setLayoutParams(layoutparams12);
        addView(bottomDivider);
        // The listener is set before startLoading so callbacks from this load reach this view; a
        // null item leaves the card built but idle.
        if(pageitem != null)
        {
            pageitem.setListener(this);
            pageitem.startLoading();
        }
    }

    @Override
    public void onLoadError(String s)
    {
        // obtainMessage puts s in Message.obj, so the handler receives the error text along with
        // message 3.
        handler.obtainMessage(3, s).sendToTarget();
    }

    @Override
    public void onLoadStart()
    {
        // Posts message 1; all three callbacks defer their reaction to the handler's queue.
        handler.sendEmptyMessage(1);
    }

    public void stopPlayback()
    {
        // Does nothing when no video view is set.
        if(videoView != null)
            videoView.release();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view)
    {
        // Dispatches on the ids assigned in bind.
        switch(view.getId())
        {
        // A tap on the error panel only restarts loading of the same item.
        case 4:
            mediaItem.startLoading();
            break;

        // The play icon and the enter icon share one branch.
        case 2:
        case 3:
            // Opening details needs loaded data. Otherwise the tap shows a short toast and restarts
            // loading.
            if(mediaItem.loaded)
                ResourceTypeHelper.openItemDetail(getContext(), mediaItem);
            else
            {
                // While loading is not finished, a short toast is shown and loading is started
                // again instead of opening the detail.
                Toast.makeText(getContext(), "\u6B63\u5728\u52A0\u8F7D\u6570\u636E\u00B7\u00B7\u00B7", Toast.LENGTH_SHORT).show();
                mediaItem.startLoading();
            }
            break;

        default:
            // Covers id 5 (the cover) and any other id.
            return;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int i, int j, int k, int l)
    {
        // The new width is divided by the design width, e.g. 1484 px gives 2.0; applyScale runs
        // before super.onSizeChanged.
        float f = (float)i / 742F;
        applyScale(f);
        super.onSizeChanged(i, j, k, l);
    }

    /**
     * These package-private views, along with errorLayout and mediaItem, can be reached by other
     * classes in this package.
     */
    ImageView playButton;
    ImageView posterImage;
    TextView loadingText;
    TextView errorText;
    /**
     * Width/742 for the current layout; bind and applyScale update it, and applyScale compares
     * against it to skip repeat work.
     */
    private float scale = 1.0F;
    private TextView titleView;
    private ImageView enterButton;
    private RelativeLayout coverLayout;
    private ImageView errorIcon;
    private View leftDivider;
    private View topDivider;
    private View rightDivider;
    private View bottomDivider;
    private VideoView videoView;
    LinearLayout errorLayout;
    /**
     * The item passed to bind; it is null when bind received null.
     */
    PageItem mediaItem;
    /**
     * Set in every constructor and receives messages 1 to 3 from the load callbacks.
     */
    private InsetVideoViewHandler handler;

}
