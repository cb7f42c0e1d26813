/*
 * Builds and fills one list row for a group topic Post. The constructor decodes every icon bitmap
 * once and inflates the row layout. It sets all sizes in pixels as base values times scale, so
 * scale 1.5 gives a 51 px title and 45 px secondary text. bind then shows or hides the row and its
 * badges for each Post, and a tap on the inflated root opens that post's detail screen. The
 * inflated root is both a child of this view and what getLayout returns.
 */
package com.dorvetra.park.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.huiben.R;
import com.dorvetra.data.Resource;
import com.dorvetra.group.model.Post;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypeHelper;

public class GroupTopicItemView extends RelativeLayout implements ItemView, View.OnClickListener
{
    Activity activity;
    LinearLayout root;
    Post topic;
    ImageView imageIcon;
    ImageView hotIcon;
    ImageView newIcon;
    ImageView qualityIcon;
    ImageView recommendIcon;
    TextView userView;
    TextView timeView;
    TextView nameView;
    TextView viewCountView;
    private Drawable viewIcon;
    private Drawable userIcon;
    private Bitmap newBitmap;
    private Bitmap hotBitmap;
    private Bitmap imageBitmap;
    private Bitmap qualityBitmap;
    private Bitmap recommendBitmap;
    private int iconPadding;
    private int paddingSide;
    private int paddingBottom;
    private float titleTextSize;
    private float smallTextSize;

    public GroupTopicItemView(Activity activity, float scale)
    {
        // The view itself uses the application context, while the row layout below is inflated
        // with the activity, and the activity is kept for opening details.
        super(activity.getApplicationContext());
        this.activity = activity;
        Resources res = activity.getResources();
        Bitmap bmp = AppManager.decodeResource(res, R.drawable.group_scan_icon);
        this.viewIcon = new BitmapDrawable(res, bmp);
        // Compound drawables need explicit bounds; here they are the bitmap's own size, so the
        // icons draw unscaled.
        this.viewIcon.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
        bmp = AppManager.decodeResource(res, R.drawable.group_detail_usericon);
        this.userIcon = new BitmapDrawable(res, bmp);
        this.userIcon.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
        this.newBitmap = AppManager.decodeResource(res, R.drawable.group_detail_new);
        this.hotBitmap = AppManager.decodeResource(res, R.drawable.group_detail_hot);
        this.imageBitmap = AppManager.decodeResource(res, R.drawable.group_detail_img);
        this.qualityBitmap = AppManager.decodeResource(res, R.drawable.group_detail_quality);
        this.recommendBitmap = AppManager.decodeResource(res, R.drawable.group_detail_commend);

        this.titleTextSize = (34.0F * scale);
        this.smallTextSize = (30.0F * scale);
        this.paddingSide = ((int)(13.0F * scale));
        this.paddingBottom = ((int)(22.0F * scale));
        // iconPadding comes from AppManager's uniform scale rather than the scale argument, so the
        // two factors can differ.
        this.iconPadding = ((int)(AppManager.getUniformScale(activity) * 7.0F));

        this.root = ((LinearLayout)View.inflate(activity, R.layout.group_item_detail_topic, null));
        this.root.setOnClickListener(this);
        // Tagging the root with this view lets code that holds only the layout get back to the
        // item view.
        this.root.setTag(this);
        this.hotIcon = ((ImageView)this.root.findViewById(R.id.group_item_detail_topic_hot));
        this.imageIcon = ((ImageView)this.root.findViewById(R.id.group_item_detail_topic_hasimg));
        this.newIcon = ((ImageView)this.root.findViewById(R.id.group_item_detail_topic_new));
        this.qualityIcon = ((ImageView)this.root.findViewById(R.id.group_item_detail_topic_quality));
        this.recommendIcon = ((ImageView)this.root.findViewById(R.id.group_item_detail_topic_recommend));
        this.nameView = ((TextView)this.root.findViewById(R.id.group_item_detail_topic_name));
        this.viewCountView = ((TextView)this.root.findViewById(R.id.group_item_detail_topic_viewnum));
        this.timeView = ((TextView)this.root.findViewById(R.id.group_item_detail_topic_time));
        this.userView = ((TextView)this.root.findViewById(R.id.group_item_detail_topic_username));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.root
                .findViewById(R.id.group_item_detail_topic_ll_info).getLayoutParams();
        // The left margin is reduced by iconPadding, which each badge icon and the title carry as
        // left padding; with scale 1 and a uniform scale of 1 that is 13 - 7 = 6 px.
        params.setMargins(this.paddingSide - this.iconPadding, this.paddingBottom, this.paddingSide, 0);

        this.imageIcon.setPadding(this.iconPadding, 0, 0, 0);
        this.imageIcon.setImageBitmap(this.imageBitmap);
        this.hotIcon.setPadding(this.iconPadding, 0, 0, 0);
        this.hotIcon.setImageBitmap(this.hotBitmap);
        this.newIcon.setPadding(this.iconPadding, 0, 0, 0);
        this.newIcon.setImageBitmap(this.newBitmap);
        this.qualityIcon.setPadding(this.iconPadding, 0, 0, 0);
        this.qualityIcon.setImageBitmap(this.qualityBitmap);
        this.recommendIcon.setPadding(this.iconPadding, 0, 0, 0);
        this.recommendIcon.setImageBitmap(this.recommendBitmap);

        this.nameView.setPadding(this.iconPadding, 0, 0, 0);
        this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.titleTextSize);
        // Colors here are packed ARGB ints; the title uses one and the user, view-count and time
        // texts share another.
        this.nameView.setTextColor(-10066330);
        this.userView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.smallTextSize);
        // The user and view-count texts pad by paddingSide on both sides and paddingBottom below,
        // while the time text below gets no right padding.
        this.userView.setPadding(this.paddingSide, (int)(10.0F * scale), this.paddingSide, this.paddingBottom);
        this.userView.setCompoundDrawablePadding((int)(7.0F * scale));
        this.userView.setCompoundDrawables(this.userIcon, null, null, null);
        this.userView.setTextColor(-6710887);
        this.viewCountView.setCompoundDrawables(this.viewIcon, null, null, null);
        this.viewCountView.setCompoundDrawablePadding((int)(7.0F * scale));
        this.viewCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.smallTextSize);
        this.viewCountView.setPadding(this.paddingSide, (int)(10.0F * scale), this.paddingSide, this.paddingBottom);
        this.viewCountView.setTextColor(-6710887);
        this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.smallTextSize);
        this.timeView.setTextColor(-6710887);
        this.timeView.setPadding(this.paddingSide, (int)(10.0F * scale), 0, this.paddingBottom);

        LayoutParams lps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.root.setLayoutParams(lps);
        addView(this.root);
    }

    @Override
    public void bind(Resource res, int position, boolean selected)
    {
        try
        {
            // A null resource leaves topic null, which hides the whole row below.
            this.topic = ((Post)res);
        }
        catch (Exception e)
        {
        }

        if (this.topic == null)
        {
            this.root.setVisibility(View.GONE);
        }
        else
        {
            this.root.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.root
                    .findViewById(R.id.group_item_detail_topic_topline).getLayoutParams();
            // The top line's top margin is set again on every bind to half of paddingBottom, 11 px
            // at scale 1.
            params.setMargins(0, this.paddingBottom / 2, 0, 0);
            // Each badge shows only when its Post flag is true: locked for the image icon, hidden
            // for the hot icon, open for the quality icon and sticky for the recommend icon. The
            // new icon instead compares createdAt with the clock, and Math.abs makes a time up to
            // an hour ahead count as well.
            this.imageIcon.setVisibility(this.topic.locked ? View.VISIBLE : View.GONE);
            this.hotIcon.setVisibility(this.topic.hidden ? View.VISIBLE : View.GONE);
            // topics created within the last hour count as new
            this.newIcon.setVisibility(Math.abs(System.currentTimeMillis() - this.topic.createdAt) < 3600000L ? View.VISIBLE : View.GONE);
            this.qualityIcon.setVisibility(this.topic.open ? View.VISIBLE : View.GONE);
            this.recommendIcon.setVisibility(this.topic.sticky ? View.VISIBLE : View.GONE);
            // The four texts come from getAltCode, getPreviewUrl, the size formatted by
            // EmojiUtils.formatTime, and getFormattedFlags.
            this.nameView.setText(this.topic.getAltCode());
            this.userView.setText(this.topic.getPreviewUrl());
            this.timeView.setText(EmojiUtils.formatTime(this.topic.getSize()));
            this.viewCountView.setText(this.topic.getFormattedFlags());
        }
    }

    public View getLayout()
    {
        return this.root;
    }

    public int getResType()
    {
        // Fixed type code for this item view; SearchResultView maps the same value 192 to its
        // topic icon and title.
        return 192;
    }

    public void onClick(View v)
    {
        // Clicks arrive from the root, not this outer view, and nothing opens until bind has set a
        // topic.
        if (this.topic != null)
            ResourceTypeHelper.openItemDetail(this.activity, this.topic);
    }
}
