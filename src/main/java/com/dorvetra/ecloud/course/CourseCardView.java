/*
 * Builds a white card that shows one Post: the author's icon and name, the creation time, the body
 * as a summary, and up to three image thumbnails taken from the post's tags. The constructor lays
 * out every child view once inside a RelativeLayout whose rules refer to child ids 1, 2 and 3.
 * setData later fills those views and switches thumbnails on or off. Taps on the card go through
 * CourseCardClickListener, which reads the course field that setData stores.
 */
package com.dorvetra.ecloud.course;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.group.model.Post;
import com.dorvetra.util.ImageLoader;

public class CourseCardView extends RelativeLayout{

	private ImageView coverImage;
	private TextView titleView;
	private TextView timeView;
	private TextView teacherView;
	private TextView summaryView;
	private RelativeLayout contentLayout;
	//作用是把创建的图片显示在矩形框上面
	private ImageView thumbImage1;
	private ImageView thumbImage2;
	private ImageView thumbImage3;
	/**
	 * Set by setData and read by CourseCardClickListener on each tap. It stays null until setData
	 * runs, and that listener then shows a toast instead of opening anything.
	 */
	public Post course;
	
	public CourseCardView(Context context, CourseActionListener listener, float unit) {
		super(context);
		// Bottom padding on the outer view leaves a gap below the white content. With unit 1.5 it
		// is 19 px, because 19.5 is cut down by the int cast.
		setPadding(0, 0, 0, (int) (13*unit));
		
		contentLayout = new RelativeLayout(context);
		// The click listener sits on the inner content layout, so taps in the outer bottom padding
		// do not open anything.
		contentLayout.setOnClickListener(new CourseCardClickListener(this, listener, context));
		contentLayout.setBackgroundColor(0xffffffff);
		contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(contentLayout);
		int contentPadding = (int) (23*unit);
		int contentTopBottomPadding = (int) (13*unit);
		contentLayout.setPadding(contentPadding, contentTopBottomPadding, contentPadding, contentTopBottomPadding);
		
		
		// All sizes scale by unit. For example, unit 1.5 gives a 120 px square cover and 351 px
		// square thumbnails.
		int coverImageSize = (int) (80*unit);
		coverImage = new ImageView(context);
		// Ids 1, 2 and 3 serve as anchors for the RelativeLayout rules below: title and time sit
		// right of the cover, the summary sits below it, and the thumbnails sit below the summary.
		coverImage.setId(1);
		coverImage.setScaleType(ScaleType.FIT_XY);
		coverImage.setBackgroundColor(0xffcccccc);
		coverImage.setLayoutParams(new RelativeLayout.LayoutParams(coverImageSize, coverImageSize));
		contentLayout.addView(coverImage);
		
		titleView = new TextView(context);
		titleView.setTextColor(0xff333333);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f*unit);
		RelativeLayout.LayoutParams titleViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
		titleViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
		titleViewLayoutParams.leftMargin = contentPadding/2;
		titleView.setLayoutParams(titleViewLayoutParams);
		contentLayout.addView(titleView);
		
		//时间显示
		timeView = new TextView(context);
		timeView.setId(3);
		timeView.setTextColor(0xff999999);
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28*unit);
		RelativeLayout.LayoutParams timeViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		timeViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
		timeViewLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
		timeViewLayoutParams.leftMargin = contentPadding/2;
		timeView.setLayoutParams(timeViewLayoutParams);
		contentLayout.addView(timeView);
		
		//老师显示（未添加到布局中）
		teacherView = new TextView(context);
		teacherView.setTextColor(0xff999999);
		teacherView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28*unit);
		RelativeLayout.LayoutParams teacherViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		teacherViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, 3);
		teacherViewLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
		teacherViewLayoutParams.leftMargin = contentPadding/2;
		teacherView.setLayoutParams(teacherViewLayoutParams);
		
		summaryView = new TextView(context);
		summaryView.setId(2);
		summaryView.setTextColor(0xff333333);
		summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35f*unit);
		// The body is cut to two lines with a trailing ellipsis.
		summaryView.setMaxLines(2);
		summaryView.setEllipsize(TruncateAt.END);
		RelativeLayout.LayoutParams summaryViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		summaryViewLayoutParams.addRule(RelativeLayout.BELOW, 1);
		summaryViewLayoutParams.topMargin = contentTopBottomPadding/2;
		summaryView.setLayoutParams(summaryViewLayoutParams);
		contentLayout.addView(summaryView);
		//URL缩略图
		int thumbImageSize = (int) (234*unit);
		thumbImage1 = new ImageView(context);
		thumbImage1.setScaleType(ScaleType.FIT_XY);
		thumbImage1.setBackgroundColor(0xffcccccc);
		thumbImage1.setVisibility(View.GONE);
		// The three thumbnails share one row below the summary. The first keeps the default left
		// edge, the second is centered and the third is pinned to the right edge.
		RelativeLayout.LayoutParams thumbImageLayoutParams1 = new RelativeLayout.LayoutParams(thumbImageSize, thumbImageSize);
		thumbImageLayoutParams1.addRule(RelativeLayout.BELOW, 2);
		thumbImageLayoutParams1.topMargin =contentTopBottomPadding/2;
		thumbImage1.setLayoutParams(thumbImageLayoutParams1);
		contentLayout.addView(thumbImage1);
		thumbImage2 = new ImageView(context);
		thumbImage2.setScaleType(ScaleType.FIT_XY);
		thumbImage2.setBackgroundColor(0xffcccccc);
		thumbImage2.setVisibility(View.GONE);
		RelativeLayout.LayoutParams thumbImageLayoutParams2 = new RelativeLayout.LayoutParams(thumbImageSize, thumbImageSize);
		thumbImageLayoutParams2.addRule(RelativeLayout.BELOW, 2);
		thumbImageLayoutParams2.topMargin =contentTopBottomPadding/2;
		thumbImageLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		thumbImage2.setLayoutParams(thumbImageLayoutParams2);
		contentLayout.addView(thumbImage2);
		thumbImage3 = new ImageView(context);
		thumbImage3.setScaleType(ScaleType.FIT_XY);
		thumbImage3.setBackgroundColor(0xffcccccc);
		thumbImage3.setVisibility(View.GONE);
		RelativeLayout.LayoutParams thumbImageLayoutParams3 = new RelativeLayout.LayoutParams(thumbImageSize, thumbImageSize);
		thumbImageLayoutParams3.addRule(RelativeLayout.BELOW, 2);
		thumbImageLayoutParams3.topMargin =contentTopBottomPadding/2;
		thumbImageLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		thumbImage3.setLayoutParams(thumbImageLayoutParams3);
		contentLayout.addView(thumbImage3);
	}
	
	/**
	 * Requires a non-null course with a non-null author2, since both are dereferenced without
	 * checks. Tags are used as image URLs, one per thumbnail slot, and any tags past the third are
	 * ignored.
	 */
	public void setData(Post course){
		this.course = course;
		ImageLoader.displayImage(ImageUtils.getSmallIconUrl(course.author2.icon), coverImage, -1, false, true, 0f);
		String[] imageUrls = course.getTags();
		// A null tag array counts as zero, which hides every thumbnail. With two tags, for
		// example, slots one and two load tags 0 and 1, and slot three is set to GONE.
		int count = imageUrls!=null?imageUrls.length:0;
		if (count>0){
			thumbImage1.setVisibility(View.VISIBLE);
			ImageLoader.displayImage(imageUrls[0], thumbImage1, -1, false, true, 0f);
		} else {
			// Each else branch resets a slot that an earlier setData call may have made visible.
			thumbImage1.setVisibility(View.GONE);
		}
		if (count>1){
			thumbImage2.setVisibility(View.VISIBLE);
			ImageLoader.displayImage(imageUrls[1], thumbImage2, -1, false, true, 0f);
		} else {
			thumbImage2.setVisibility(View.GONE);
		}
		if (count>2){
			thumbImage3.setVisibility(View.VISIBLE);
			ImageLoader.displayImage(imageUrls[2], thumbImage3, -1, false, true, 0f);
		} else {
			thumbImage3.setVisibility(View.GONE);
		}
		
		// The author name fills the title line, the formatted createdAt fills the time line, and
		// the body fills the summary.
		titleView.setText(course.author2.getName());
		timeView.setText(EmojiUtils.formatTime(course.createdAt));
		teacherView.setText(course.getSummary());
		summaryView.setText(course.body);
	}
}
