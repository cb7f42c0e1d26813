/*
 * Shows one encyclopedia-style entry chosen by an id from the launching intent. onCreate reads the
 * id, type and course extras, sizes the views, then calls onProgress, which queues a background
 * LoadBaikeTask; bindData renders a loaded baikeInfo into the title, expert panel, idea, note and
 * recommendation sections. The type value (1, 2 or anything else) picks the title text, the
 * section header images, whether the bottom share/comment/like bar shows, and how the expert panel
 * opens. Fields such as baikeInfo, loading and the view references are shared with task and
 * callback objects built with this activity. Overlays, key handling and the outlink receiver are
 * set up again on every onResume, and the receiver is unregistered in onPause.
 */
package com.dorvetra.baike.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.baike.base.BaikeBase;
import com.dorvetra.baike.data.BaikeInfo;
import com.dorvetra.baike.data.ExpertInfo;
import com.dorvetra.baike.view.ExpertOverlay;
import com.dorvetra.group.helper.XbResOutlinkReceiver;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.activity.SNSShareActivity;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.ui.InsetTingTingViews;
import com.dorvetra.ui.InsetTopicsView;
import com.dorvetra.ui.InsetVideoView;
import com.dorvetra.ui.InsetDorveTraView;
import com.dorvetra.ui.KeyEventHandler;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ShareContent;

public class BaikeDetailActivity extends BaseActivity implements View.OnClickListener {

	XbResOutlinkReceiver outlinkReceiver;
	private RelativeLayout rootLayout;
	String baikeId;
	BaikeInfo baikeInfo;
	/**
	 * Set by onProgress before a load is queued; while it is true, further onProgress calls return
	 * without queuing another task.
	 */
	boolean loading = false;
	private TextView shareView;
	private TextView postView;
	private View recommendView;
	private TextView failedTextView;
	private LinearLayout recommendLayout;
	private View noteDivider;
	private LinearLayout noteLayout;
	private ImageView recommendTitle;
	private ImageView noteTitle;
	View failedView;
	private android.app.ProgressDialog progressDialog;
	private TextView expertBriefView;
	private ImageView expertIcon;
	private TextView expertNameView;
	private TextView titleView;
	private ImageView detailImage;
	private LinearLayout expertIdeaLayout;
	private ImageView expertIdeaTitle;
	private ExpertOverlay expertHelper;
	/**
	 * Taken from the intent extra in onCreate and defaults to 0; values 1 and 2 hide the bottom
	 * bar, drop the age badge and change titles and header images, and every other value gets the
	 * default layout.
	 */
	private int baikeType = 0;
	KeyEventHandler keyEventHandler;
	LoadingOverlay topBarHelper;
	/**
	 * Pixel margins set in initViews to 30 times the uniform scale; bindData uses them for widths
	 * and margins, while fillRecommendations declares its own local verticalMargin.
	 */
	int verticalMargin;
	int horizontalMargin;
	/**
	 * Read from a dimension resource in onCreate before initViews runs, because initViews uses it
	 * as the note padding and bindData subtracts it from the note content width.
	 */
	private int noteRadius;
	private String courseId;
	TextView likeView;
	Drawable likeNormalDrawable;
	Drawable likeSelectedDrawable;
	/**
	 * Built with this activity; onProgress sends it message 0 before it queues the load task.
	 */
	UiHandler handler = new UiHandler(this);

	/**
	 * Synchronized so the first load from onCreate and a retry tap cannot both pass the loading
	 * check and queue two tasks. onCreate passes a delay of 150 and the retry tap passes 0; both
	 * values go straight to LoadBaikeTask.
	 */
	private synchronized void onProgress(final int delay) {
		if (loading)
			return;
		loading = true;
		handler.sendEmptyMessage(0);
		AppHost.executor.execute(new LoadBaikeTask(this, delay));
	}

	/**
	 * Shows the failure panel with the given text; a tap on that panel reaches onClick, which
	 * retries through onProgress(0).
	 */
	void loadFailed(String message) {
		failedView.setVisibility(View.VISIBLE);
		failedTextView.setText(message);
	}

	/**
	 * Creates one non-cancelable dialog on first use and reuses it after that; it is shown only if
	 * not already visible, so a repeat call just changes the message and indeterminate flag of the
	 * dialog already on screen.
	 */
	private void showProgress(String message, boolean loading) {
		if (progressDialog == null) {
			progressDialog = new android.app.ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(loading);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	/**
	 * Opens the wait dialog and then queues a LikeTask with the requested state; onClick passes
	 * the inverse of baikeInfo.isLoaded().
	 */
	private void toggleLike(boolean like) {
		showProgress("请稍等···", false);
		AppHost.executor.execute(new LikeTask(this, like));
	}

	/**
	 * Builds the age badge from the badge background with the range drawn on top. For example, min
	 * 3 and max 6 give "3-6", min 3 and max 3 give "3", and min 6 and max 3 give "6+".
	 */
	private Drawable createAgeBadge(int minAge, int maxAge) {
		String ageString = "";
		if (minAge == maxAge)
			ageString = String.valueOf(minAge);
		else if (minAge > maxAge)
			ageString = String.valueOf(minAge) + "+";
		else
			ageString = String.valueOf(minAge) + "-" + String.valueOf(maxAge);

		// The background is decoded at its native size, and its width and height set the size of
		// the canvas the label is drawn on.
		Bitmap bm = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.baike_list_age_bg));
		int height = bm.getHeight();
		int width = bm.getWidth();
		Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBitmap);

		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		canvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, width, height), paint);

		// Text size 18 and baseline y 19 are in unscaled bitmap pixels, so the label grows and
		// shrinks with the badge when its bounds are scaled below.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paint.setTextSize(18);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.WHITE);

		// horizontal text offset depends on the label length
		int textOfx;
		// Shorter labels start further right so they sit across the background: "3-6" has length 3
		// and starts at x 25, and "3" starts at 34. Lengths above 4 fall to the same 21 as length
		// 4.
		if (ageString.length() == 4)
			textOfx = 21;
		else if (ageString.length() == 3)
			textOfx = 25;
		else if (ageString.length() == 2)
			textOfx = 29;
		else if (ageString.length() == 1)
			textOfx = 34;
		else
			textOfx = 21;

		canvas.drawText(ageString, textOfx, 19, paint);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		BitmapDrawable drawable = new BitmapDrawable(getResources(), canvasBitmap);

		// Scales the badge so its drawn height is 40 times the uniform scale. For example, a
		// background 20 px high with scale 1.5 gives a factor of 3, so the bounds become three
		// times the bitmap width by 60 px.
		float uniformScale = 40 * AppManager.getUniformScale(this) / height;
		int newWidth = (int) (width * uniformScale);
		int newMaxHeight = (int) (height * uniformScale);
		drawable.setBounds(0, 0, newWidth, newMaxHeight);
		return drawable;

	}

	/**
	 * Needs noteRadius to be set first. All sizes here are base pixel values multiplied by the
	 * uniform scale, so the layout keeps its proportions on any screen.
	 */
	private void initViews() {
		if (baikeType == 1 || baikeType == 2)
			findViewById(R.id.baike_detail_bottom).setVisibility(View.GONE);
		else
			findViewById(R.id.baike_detail_bottom).setVisibility(View.VISIBLE);
		float scale = AppManager.getUniformScale(this);
		verticalMargin = (int) (30 * scale);
		horizontalMargin = (int) (30 * scale);
		
		int iconPadding = (int) (43 * scale);

		titleView = (TextView) findViewById(R.id.baike_detail_tv_title);
		titleView.setTextColor(0xFF333333);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * scale);
		titleView.setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin / 2);

		detailImage = (ImageView) findViewById(R.id.baike_detail_img_detail);
		detailImage.setBackgroundColor(0xffcccccc);
		LinearLayout.LayoutParams imgDetailParams = (LinearLayout.LayoutParams) detailImage.getLayoutParams();
		// The detail image fills the screen width minus both side margins, and its height keeps a
		// 708:400 ratio; a width of 660 gives 660 * 400 / 708 = 372 px in integer math.
		int imgWidth = imgDetailParams.width = AppManager.getScreenWidth(this) - horizontalMargin * 2;
		int imgHeight = imgWidth * 400 / 708;
		imgDetailParams.height = imgHeight;
		imgDetailParams.leftMargin = horizontalMargin;
		imgDetailParams.rightMargin = horizontalMargin;

		expertIdeaTitle = (ImageView) findViewById(R.id.baike_detail_img_expertidea_title);
		expertIdeaTitle.setPadding(iconPadding, (int) (36 * scale), 0, (int) (26 * scale));

		View expertViewContianer = findViewById(R.id.baike_detail_rl_expertview);
		expertViewContianer.setPadding(horizontalMargin / 2, verticalMargin / 2, horizontalMargin / 2, verticalMargin / 2);
		((LinearLayout.LayoutParams) expertViewContianer.getLayoutParams()).setMargins(horizontalMargin, 0, horizontalMargin, 0);

		expertViewContianer.setOnClickListener(this);

		expertIcon = (ImageView) findViewById(R.id.baike_detail_img_experticon);
		int length = (int) (105 * scale);
		expertIcon.getLayoutParams().width = length;
		expertIcon.getLayoutParams().height = length;

		expertNameView = (TextView) findViewById(R.id.baike_detail_tv_expertname);
		expertNameView.setTextColor(0xFF333333);
		expertNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
		expertNameView.setPadding(horizontalMargin / 2, 0, horizontalMargin / 2, 0);

		expertBriefView = (TextView) findViewById(R.id.baike_detail_tv_expertbrief);
		expertBriefView.setTextColor(0xFF666666);
		expertBriefView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * scale);
		expertBriefView.setPadding(horizontalMargin / 2, verticalMargin / 2, horizontalMargin / 2, 0);

		expertIdeaLayout = (LinearLayout) findViewById(R.id.baike_detail_ll_expertidea);
		((LinearLayout.LayoutParams) expertIdeaLayout.getLayoutParams()).setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

		noteDivider = findViewById(R.id.baike_detail_pview_note);
		((LinearLayout.LayoutParams) noteDivider.getLayoutParams()).topMargin = verticalMargin / 5;

		noteTitle = (ImageView) findViewById(R.id.baike_detail_img_note_title);
		noteTitle.setPadding(iconPadding, (int) (13 * scale), 0, (int) (10 * scale));

		noteLayout = (LinearLayout) findViewById(R.id.baike_detail_ll_note);
		noteLayout.setBackgroundResource(R.drawable.baike_detail_note_bg);
		// The note box uses its background corner-radius dimension as padding on all four sides,
		// and bindData takes twice this value off the width it gives the note content.
		noteLayout.setPadding(noteRadius, noteRadius, noteRadius, noteRadius);
		((LinearLayout.LayoutParams) noteLayout.getLayoutParams()).setMargins(horizontalMargin, 0, horizontalMargin, (int) (20 * scale));

		recommendView = findViewById(R.id.baike_detail_pview_recommend);
		((LinearLayout.LayoutParams) recommendView.getLayoutParams()).topMargin = verticalMargin / 5;

		recommendTitle = (ImageView) findViewById(R.id.baike_detail_img_recommend_title);
		recommendTitle.setPadding(iconPadding, (int) (10 * scale), 0, (int) (27 * scale));

		recommendLayout = (LinearLayout) findViewById(R.id.baike_detail_ll_recommend);
		((LinearLayout.LayoutParams) recommendLayout.getLayoutParams()).setMargins(horizontalMargin, 0, horizontalMargin, (int) (20 * scale));

		shareView = (TextView) findViewById(R.id.baike_detail_tv_share);
		((TextView)shareView).setPadding(iconPadding, verticalMargin, horizontalMargin, verticalMargin);
		((TextView)shareView).setTextColor(Color.LTGRAY);
		((TextView)shareView).setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*scale);
		((TextView)shareView).setText("分享");
		// setCompoundDrawables draws a drawable at its bounds, so each icon below gets setBounds
		// at its bitmap size before it is attached.
		shareView.setOnClickListener(this);
		Resources res = getResources();
		Bitmap shareBm = AppManager.decodeResource(res, R.drawable.baike_share);
		Drawable shareDrawable = new BitmapDrawable(res, shareBm);
		shareDrawable.setBounds(0, 0, shareBm.getWidth(), shareBm.getHeight());
		((TextView)shareView).setCompoundDrawablePadding((int) (7*scale));
		((TextView)shareView).setCompoundDrawables(shareDrawable, null, null, null);
		
		postView = (TextView) findViewById(R.id.baike_detail_tv_post);
		((TextView)postView).setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		((TextView)postView).setTextColor(Color.LTGRAY);
		((TextView)postView).setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*scale);
		((TextView)postView).setText("评论");
		postView.setOnClickListener(this);
		Bitmap postBm = AppManager.decodeResource(res, R.drawable.baike_post);
		Drawable postDrawable = new BitmapDrawable(res, postBm);
		postDrawable.setBounds(0, 0, postBm.getWidth(), postBm.getHeight());
		((TextView)postView).setCompoundDrawablePadding((int) (7*scale));
		((TextView)postView).setCompoundDrawables(postDrawable, null, null, null);
		
		// When BaikeBase.isEnabled() returns true the comment entry is removed from the bottom
		// bar, leaving share and like.
		if (BaikeBase.isEnabled()) {
			postView.setVisibility(View.GONE);
		}
		
		likeView = (TextView) findViewById(R.id.baike_detail_tv_like);
		likeView.setPadding(horizontalMargin, verticalMargin, iconPadding, verticalMargin);
		likeView.setTextColor(Color.LTGRAY);
		likeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*scale);
		likeView.setOnClickListener(this);
		Bitmap likeN = AppManager.decodeResource(res, R.drawable.baike_like_normal);
		likeNormalDrawable = new BitmapDrawable(res, likeN);
		likeNormalDrawable.setBounds(0, 0, likeN.getWidth(), likeN.getHeight());
		// Both like drawables are built here once; bindData swaps between them based on
		// baikeInfo.isLoaded().
		Bitmap likeS = AppManager.decodeResource(res, R.drawable.baike_like_selected);
		likeSelectedDrawable = new BitmapDrawable(res, likeS);
		likeSelectedDrawable.setBounds(0, 0, likeS.getWidth(), likeS.getHeight());
		likeView.setCompoundDrawablePadding((int) (7*scale));
		// Starts with the normal icon until data is bound.
		likeView.setCompoundDrawables(likeNormalDrawable, null, null, null);

		failedView = findViewById(R.id.baike_detail_ll_getfailed);
		failedView.setOnClickListener(this);
		failedTextView = (TextView) findViewById(R.id.baike_detail_tv_getfailed);
		
		// Only type 1 uses the lesson header images; type 2 and the default branch load the same
		// three images.
		if (baikeType == 1) {
			expertIdeaTitle.setImageBitmap(AppManager.decodeResource(getResources(), R.drawable.baike_detail_title_expertidea_lesson));
			noteTitle.setImageBitmap(AppManager.decodeResource(getResources(), R.drawable.baike_detail_title_note_lessom));
			recommendTitle.setImageBitmap(AppManager.decodeResource(getResources(), R.drawable.baike_detail_title_recommend_lesson));
		} else if (baikeType == 2) {
			expertIdeaTitle.setImageBitmap(AppManager.decodeResource(getResources(), R.drawable.baike_detail_title_expertidea));
			noteTitle.setImageBitmap(AppManager.decodeResource(getResources(), R.drawable.baike_detail_title_note));
			recommendTitle.setImageBitmap(AppManager.decodeResource(getResources(), R.drawable.baike_detail_title_recommend));
		} else {
			expertIdeaTitle.setImageBitmap(AppManager.decodeResource(getResources(), R.drawable.baike_detail_title_expertidea));
			noteTitle.setImageBitmap(AppManager.decodeResource(getResources(), R.drawable.baike_detail_title_note));
			recommendTitle.setImageBitmap(AppManager.decodeResource(getResources(), R.drawable.baike_detail_title_recommend));
		}
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden. It is package-visible,
	 * so other classes in this package can call it.
	 */
	final void dismissProgress() {
		if (progressDialog == null) {
			return;
		} else {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	protected int getPageId() {
		return 208;
	}

	/**
	 * Levels 1 to 5 each have their own image and any other value gets the unknown image. The
	 * width is scaled to keep the aspect ratio at the requested height; a 60x20 bitmap asked for
	 * height 30 gets a factor of 1.5 and bounds of 90x30.
	 */
	public Drawable createExpertLevelDrawable(int level, int height) {
		int levelRes = -1;
		switch (level) {
		case 1:
			levelRes = R.drawable.baike_expert_level_1;
			break;
		case 2:
			levelRes = R.drawable.baike_expert_level_2;
			break;
		case 3:
			levelRes = R.drawable.baike_expert_level_3;
			break;
		case 4:
			levelRes = R.drawable.baike_expert_level_4;
			break;
		case 5:
			levelRes = R.drawable.baike_expert_level_5;
			break;
		default:
			levelRes = R.drawable.baike_expert_level_unkown;
			break;
		}

		Bitmap bm = BitmapFactory.decodeStream(getResources().openRawResource(levelRes));

		float uniformScale = (float) height / bm.getHeight();
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
		drawable.setBounds(0, 0, (int) (bm.getWidth() * uniformScale), height);
		return drawable;
	}

	/**
	 * Rebuilds the recommendation list from nothing on every call, in a fixed order: header item,
	 * image list, footer item, text topics. Each block is skipped when its data is null or empty.
	 * hasPrev gives a block a top gap only when a block has already been added, so the first block
	 * sits flush. The local verticalMargin (20 times the scale) hides the field of the same name.
	 */
	private void fillRecommendations() {
		int contentWidth = AppManager.getScreenWidth(this) - horizontalMargin * 2;
		int verticalMargin = (int) (20 * AppManager.getUniformScale(this));
		recommendLayout.removeAllViews();
		boolean hasPrev = false;
		if (baikeInfo.getHeaderItem() != null) {
			InsetDorveTraView v = new InsetDorveTraView(this);
			v.bind(baikeInfo.getHeaderItem(), contentWidth);
			v.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			recommendLayout.addView(v);
			hasPrev = true;
		}
		if (baikeInfo.getImages() != null && baikeInfo.getImages().size() > 0) {
			InsetTingTingViews v = new InsetTingTingViews(this);
			v.setItems(baikeInfo.getImages(), contentWidth);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (hasPrev)
				p.topMargin = verticalMargin;
			v.setLayoutParams(p);
			recommendLayout.addView(v);
			hasPrev = true;
		}
		if (baikeInfo.getFooterItem() != null) {
			InsetVideoView v = new InsetVideoView(this);
			v.bind(baikeInfo.getFooterItem(), contentWidth);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (hasPrev)
				p.topMargin = verticalMargin;
			v.setLayoutParams(p);
			recommendLayout.addView(v);
			hasPrev = true;
		}
		if (baikeInfo.getTexts() != null && baikeInfo.getTexts().size() > 0) {
			InsetTopicsView view = new InsetTopicsView(this);
			view.setTopics(baikeInfo.getTexts(), contentWidth);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (hasPrev)
				params.topMargin = verticalMargin;
			view.setLayoutParams(params);
			recommendLayout.addView(view);
			hasPrev = true;
		}
	}

	/**
	 * Needs a non-null baikeInfo and views already set up by initViews. Each section's visibility
	 * is set again from the data, so a second call refreshes the screen without leftover state.
	 */
	public void bindData() {
		float scale = AppManager.getUniformScale(this);
		int screen_width = AppManager.getScreenWidth(this);
		if (baikeType == 1 || baikeType == 2)
			findViewById(R.id.baike_detail_bottom).setVisibility(View.GONE);
		else
			findViewById(R.id.baike_detail_bottom).setVisibility(View.VISIBLE);
		findViewById(R.id.baike_detail_sv_content).setVisibility(View.VISIBLE);
		// 标题
		SpannableStringBuilder builderTitle = new SpannableStringBuilder();
		// A value of -1 means no recommend prefix was added, and the recommend image span is
		// skipped.
		int recommendStart = -1, recommendEnd = -1;
		if (baikeInfo.isEnabled()) {
			recommendStart = 0;
			// Placeholder text that the ImageSpan below draws over; the span covers exactly the
			// characters from recommendStart to recommendEnd.
			builderTitle.append("[推荐]");
			recommendEnd = builderTitle.length();
		}
		builderTitle.append(baikeInfo.getTitle());
		// Types 1 and 2 append no age text, so ageStart and ageEnd are equal for them.
		int ageStart = builderTitle.length();
		if (baikeType != 1 && baikeType != 2) {
			builderTitle.append("[age_" + baikeInfo.getMinAge() + "-" + baikeInfo.getMaxAge() + "]");
		}
		int ageEnd = builderTitle.length();
		if (recommendStart != -1 && recommendEnd != -1) {
			Drawable recommendDrawable = getResources().getDrawable(R.drawable.baike_list_recomment);
			int textHeight = titleView.getLineHeight();
			int newHeight = textHeight;
			// The recommend icon is set to the title's line height, with the width scaled to keep
			// its intrinsic aspect ratio.
			int newWidth = recommendDrawable.getIntrinsicWidth() * newHeight / recommendDrawable.getIntrinsicHeight();
			recommendDrawable.setBounds(0, 0, newWidth, newHeight);
			builderTitle.setSpan(new ImageSpan(recommendDrawable, ImageSpan.ALIGN_BOTTOM), recommendStart, recommendEnd,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (ageStart != -1 && ageEnd != -1) {
			builderTitle.setSpan(new ImageSpan(createAgeBadge(baikeInfo.getMinAge(), baikeInfo.getMaxAge()), ImageSpan.ALIGN_BASELINE), ageStart,
					ageEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		titleView.setText(builderTitle);
		likeView.setText(baikeInfo.getLikeLabel());
		// The like icon follows isLoaded(), and the next like tap asks for the opposite state.
		if (baikeInfo.isLoaded()) {
			likeView.setCompoundDrawables(likeSelectedDrawable, null, null, null);
		} else {
			likeView.setCompoundDrawables(likeNormalDrawable, null, null, null);
		}
		if (baikeInfo.isAvailable()) {
			detailImage.setVisibility(View.VISIBLE);
			detailImage.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.displayImage(baikeInfo.buildImageUrl(true), detailImage, -1, false, false, 0);
		} else {
			detailImage.setVisibility(View.GONE);
		}
		// When hasImage() is true the expert panel is filled from getInfo(): the name gets a level
		// badge sized to its line height, and the icon loads with a default image.
		if (baikeInfo.hasImage()) {
			final ExpertInfo info = baikeInfo.getInfo();

			findViewById(R.id.baike_detail_rl_expertview).setVisibility(View.VISIBLE);
			builderTitle = new SpannableStringBuilder(info.getName());
			int start = builderTitle.length();
			// Placeholder text that the level ImageSpan draws over, right after the name.
			builderTitle.append("[level:" + info.getLevel() + "]");
			int end = builderTitle.length();
			int textHeight = expertNameView.getLineHeight();
			ImageSpan span = new ImageSpan(createExpertLevelDrawable(info.getLevel(), textHeight), ImageSpan.ALIGN_BOTTOM);
			builderTitle.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			expertNameView.setText(builderTitle);
			expertBriefView.setText(info.getDisplayName());
			ImageLoader.displayImage(info.getThumbUrl(), expertIcon, R.drawable.default_baike_experticon, true, false, 0);
		} else {
			findViewById(R.id.baike_detail_rl_expertview).setVisibility(View.GONE);
		}

		// The idea section's top margin drops to 0 when the expert panel above it is hidden, so
		// the gap does not double.
		if (baikeInfo.hasTitle()) {
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) expertIdeaLayout.getLayoutParams();
			if (baikeInfo.hasImage())
				p.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			else
				p.setMargins(horizontalMargin, 0, horizontalMargin, verticalMargin);
			expertIdeaTitle.setVisibility(View.VISIBLE);
			expertIdeaLayout.setVisibility(View.VISIBLE);
			// The content width is the screen minus both side margins, the same width as the
			// detail image.
			baikeInfo.getTitle2().renderInto(expertIdeaLayout, this, 35 * scale, -1, screen_width - horizontalMargin * 2);
		} else {
			expertIdeaTitle.setVisibility(View.GONE);
			expertIdeaLayout.setVisibility(View.GONE);
		}

		if (baikeInfo.hasSubtitle()) {
			findViewById(R.id.baike_detail_pview_note).setVisibility(View.VISIBLE);
			// The note width takes off the side margins and the note padding on both sides,
			// matching the padding set in initViews.
			baikeInfo.getSubtitle2().renderInto(noteLayout, this, 32 * scale, -1, screen_width - (horizontalMargin + noteRadius) * 2);
		} else {
			findViewById(R.id.baike_detail_pview_note).setVisibility(View.GONE);
		}

		// When there is no content the list is cleared too, so children from an earlier bind do
		// not stay behind the hidden header.
		if (baikeInfo.hasContent()) {
			recommendView.setVisibility(View.VISIBLE);
			fillRecommendations();
		} else {
			recommendView.setVisibility(View.GONE);
			recommendLayout.removeAllViews();
		}
	}

	/**
	 * Fixed footer text with padding of 22 times the scale; onCreate appends it to the content
	 * column after initViews.
	 */
	public View createSloganView() {
		float scale = AppManager.getUniformScale(this);
		TextView slogan = new TextView(this);
		slogan.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * scale);
		slogan.setTextColor(0xFF666666);
		slogan.setText("☆ 家庭教育从晨光书屋开始 ☆");
		slogan.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		int padding = (int) (22 * scale);
		slogan.setPadding(padding, padding, padding, padding);
		return slogan;
	}

	/**
	 * The receiver is created once with an OutlinkCallback and then reused; onResume registers it
	 * each time the screen comes back.
	 */
	public void registerOutlinkReceiver() {
		if (outlinkReceiver == null)
			outlinkReceiver = new XbResOutlinkReceiver(new OutlinkCallback(this));
		this.outlinkReceiver.register(this);
	}

	@Override
	public String getPageTitle() {
		return new StringBuilder("百科-").append("详情").toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Paired with registerOutlinkReceiver; onPause calls it to balance the register done in
	 * onResume.
	 */
	public void unregisterOutlinkReceiver() {
		this.outlinkReceiver.unregister(this);
	}

	@Override
	public void onClick(View v) {
		// Comment, share and like need loaded data, so those taps do nothing until baikeInfo is
		// set; the expert panel and retry taps still go through.
		if (baikeInfo == null && (v.getId() == R.id.baike_detail_tv_post || v.getId() == R.id.baike_detail_tv_share
				|| v.getId() == R.id.baike_detail_tv_like))
			return;
		switch (v.getId()) {
		case R.id.baike_detail_tv_post:
			Intent intent = new Intent(BaikeDetailActivity.this, BaikeCommentActivity.class);
			intent.putExtra("com.dorvetra.baike.activity.BaikeCommentActivity.INTENT_TOPICID", baikeInfo.getBaikeId());
			startActivity(intent);
			break;
		case R.id.baike_detail_tv_share:
			String hostname = "http://app2.picturetales.example";
			String baikeUrl = "/group/viewSharedTopic.do";
			String baikeId = baikeInfo.getBaikeId();
			// The share text is the title, a colon, the expert name, the display name in
			// parentheses, a newline, then the plain text of getTitle2().
			StringBuilder shareContentBuilder = new StringBuilder(baikeInfo.getTitle()).append(":").append(baikeInfo.getInfo().getName())
					.append("(").append(baikeInfo.getInfo().getDisplayName()).append(")").append("\n")
					.append(baikeInfo.getTitle2().toText());
			// The share link is the host plus path with the entry id added as the id query
			// parameter.
			String toUrl = hostname + baikeUrl + "?id=" + baikeId;
			
			ShareContent shareContent = new ShareContent(baikeInfo.getType(), baikeInfo.getBaikeId(), 
					baikeInfo.getTitle(), shareContentBuilder.toString(), toUrl, baikeInfo.buildImageUrl(false));
			SNSShareActivity.start(this, shareContent, null);
			break;
		case R.id.baike_detail_tv_like:
			toggleLike(!baikeInfo.isLoaded());
			break;
		case R.id.baike_detail_rl_expertview:
			// Types 1 and 2 both open the labeled expert view with the same label; every other
			// type opens the plain view.
			if (baikeType == 1) {
				expertHelper.showExpertLabeled(baikeInfo.getInfo(), "课程简介");
			} else if (baikeType == 2) {
				expertHelper.showExpertLabeled(baikeInfo.getInfo(), "课程简介");
			} else {
				expertHelper.showExpert(baikeInfo.getInfo());
			}

			break;
		case R.id.baike_detail_ll_getfailed:
			onProgress(0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every extra is optional. A missing type leaves baikeType at 0, and a missing or empty id
		// ends the screen below.
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKEID"))
			baikeId = extras.getString("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKEID");
		if (extras != null && extras.containsKey("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKETYPE"))
			baikeType = extras.getInt("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKETYPE");
		if (extras != null && extras.containsKey("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_COURSEID"))
			courseId = extras.getString("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_COURSEID");
		// Without an id the screen closes before any setup or load.
		if (baikeId == null || "".equals(baikeId)) {
			// super.onCreate is still called before returning, because Activity requires it on
			// every path through onCreate.
			finish();
			super.onCreate(savedInstanceState);
			return;
		}

		rootLayout = (RelativeLayout) View.inflate(this, R.layout.baike_layout_detail, null);
		rootLayout.setBackgroundColor(0xfff0f0f0);
		setContentView(rootLayout);

		RelativeLayout titleContainer = (RelativeLayout) findViewById(R.id.baike_detail_rl_title);
		TitleBar titleBar = TitleBar.createTitleBarWithSearch(this, titleContainer, AppManager.getUniformScale(this), new TitleBackListener(this),
				true, false);

		if (baikeType == 1)
			titleBar.setTitle("教  案");
		else if (baikeType == 2)
			titleBar.setTitle("育儿经");
		else
			titleBar.setTitle("百科详情");
		titleBar.setId(R.id.hometitleui);

		// Must come before initViews, which uses noteRadius for the note padding.
		noteRadius = getResources().getDimensionPixelSize(R.dimen.baike_detail_note_bg_radius);
		initViews();
		((ViewGroup) findViewById(R.id.baike_detail_ll_content)).addView(createSloganView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Attached here so it exists before the first load; onResume attaches a new one each time
		// the screen resumes.
		topBarHelper = LoadingOverlay.attach(rootLayout, this);
		super.onCreate(savedInstanceState);
		// The first load uses a delay of 150, while a retry from the failure panel uses 0.
		onProgress(150);
	}

	@Override
	protected void onDestroy() {
		// Dismissing a dialog that is still showing before destruction keeps its window from
		// outliving the activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The expert overlay sees the key first, so an open expert panel uses the event before
		// keyEventHandler or the default handling. Both helpers are created in onResume.
		if (expertHelper.onBackKey(keyCode, event))
			return true;
		else if (keyEventHandler.handleKeyEvent(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Undoes the registration made in onResume, keeping register and unregister calls paired
		// across pause and resume.
		unregisterOutlinkReceiver();
		super.onPause();
		StatService.onPause(this);
		PageTracker.onPageEnd(this.getPageName());
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		// The expert overlay, loading overlay and key handler are created again on every resume,
		// replacing the earlier instances in these fields.
		this.expertHelper = ExpertOverlay.show(rootLayout, this);
		this.topBarHelper = LoadingOverlay.attach(rootLayout, this);
		this.keyEventHandler = KeyEventHandler.create(rootLayout, this);
		registerOutlinkReceiver();
		super.onResume();
		StatService.onResume(this);
		PageTracker.onPageStart(this.getPageName());
		PageTracker.onResume(this);
	}
}
