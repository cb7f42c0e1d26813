/*
 * Lays out one course row: an icon at the top left, a title beside it, and below them a subtitle
 * next to a tappable count reading 共N课>. bind sets the image and text and stores the id, name and
 * lock flag in package-visible fields, which LessonItemClickListener reads when the count is
 * tapped.
 */
package com.dorvetra.ecloud.course;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.ui.MarqueeTextView;
import com.dorvetra.util.ImageLoader;

public class LessonItemView extends RelativeLayout {
	private float scale;
	private MarqueeTextView titleView;
	private MarqueeTextView subtitleView;
	private TextView countView;
	private ImageView cover;
	private String imageUrl;
	CourseActionListener listener;
	String courseId;
	String courseName;
	boolean locked = false;
	
	public LessonItemView(Context context,float scale,CourseActionListener listener){
		super(context);
		this.scale = scale;
		this.listener = listener;
		initViews();
	}

	private void initViews() {
		this.setBackgroundColor(Color.WHITE);
		Context context = getContext();
		float scale = this.scale;
		
		int margin = (int)(26*scale);
		int h_margin = (int)(23*scale);
		
		int imgWidth = (int)(109*scale);
		int imgHeight = (int)(62*scale);
		
		//图标
		cover = new ImageView(context);
		LayoutParams layoutParams = new LayoutParams(imgWidth, imgHeight);
		layoutParams.leftMargin = h_margin;
		layoutParams.topMargin = margin;
		cover.setLayoutParams(layoutParams);
		this.addView(cover);
		
		//文字
		int left = imgWidth+h_margin/2+h_margin;
		//标题
		titleView = new MarqueeTextView(getContext());
		titleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		titleView.setTextcolor(0xff333333);
		titleView.setTextsize(48*scale);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, imgHeight);
		layoutParams.topMargin = margin;
		// The title starts after the icon plus one and a half margins: at scale 1, 109 + 23/2 + 23
		// = 109 + 11 + 23 = 143 px, with integer division dropping the half.
		layoutParams.leftMargin = left;
		layoutParams.rightMargin = h_margin;
		titleView.setLayoutParams(layoutParams);
		this.addView(titleView);
		//课数
		int sub_top_margin = (int)(margin+(imgHeight+15*scale));
		int sub_height = (int)(76*scale);
		int h_gap = (int)(10*scale);
		int h_margin2 = (int)(13*scale);
		countView = new TextView(context);
		// The fixed id lets the subtitle's LEFT_OF rule find this view; it must be set before that
		// rule is built, and the count view is added first.
		countView.setId(1045343);
		countView.setPadding(h_gap, 0, h_gap, 0);
		countView.setGravity(Gravity.CENTER);
		countView.setTextColor(0xff999999);
		countView.setTextSize(COMPLEX_UNIT_PX, 38*scale);
		countView.setOnClickListener(new LessonItemClickListener(this));
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, sub_height);
		layoutParams.topMargin = sub_top_margin;
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin = h_margin2;
		countView.setLayoutParams(layoutParams);
		this.addView(countView);
		//副标题
		subtitleView = new MarqueeTextView(context);
		subtitleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		subtitleView.setTextcolor(0xff333333);
		subtitleView.setTextsize(42*scale);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, sub_height);
		layoutParams.topMargin = sub_top_margin;
		layoutParams.leftMargin = h_margin;
		// Keeps the subtitle between its left margin and the count, so a long subtitle does not
		// run under the count.
		layoutParams.addRule(LEFT_OF, countView.getId());
		subtitleView.setLayoutParams(layoutParams);
		this.addView(subtitleView);
	}

	public void bind(String courseId, String courseName, int count, String title,
			String subtitle, String imageUrl, boolean locked) {
		this.courseId = courseId;
		this.courseName = courseName;
		this.locked = locked;
		this.imageUrl = imageUrl;
		
		ImageLoader.displayImage(imageUrl, cover, -1, false, false, 0);
		titleView.setTitle(title);
		subtitleView.setTitle(subtitle);
		// For example, a count of 12 shows 共12课>.
		countView.setText("共"+count+"课>");
	}
}
