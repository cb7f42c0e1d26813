/*
 * Builds the home playground screen as a scrollable page: a title strip, a child avatar banner
 * with a stamp, a divider and nine icon buttons with captions. Every piece is placed at absolute
 * pixel positions, scaled from fixed design numbers by the activity's width scale. Button ids 1 to
 * 9 follow the order of the title, icon and color arrays, and onClick turns each id into a launch
 * of the matching feature screen. The banner image comes from the signed-in account and can be
 * reloaded through refreshBanner.
 */
package com.dorvetra.park.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.audio.activity.XingAudioMainActivity;
import com.dorvetra.baike.activity.XingBaikeMainActivity;
import com.dorvetra.cinema.activity.XingVideoMainActivity;
import com.dorvetra.group.activity.GroupDetailActivity;
import com.dorvetra.group.activity.GroupTopicDetail;
import com.dorvetra.huiben.R;
import com.dorvetra.huiben.activity.HuibenMainActivity;
import com.dorvetra.paint.PaintGameAct;
import com.dorvetra.park.activity.MyLeyuanActivity;
import com.dorvetra.park.activity.WebAct;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.dorvetra.activity.DorveTraMainActivity;
import cn.a.a.util.EmojiUtils;

public class HomeLeyuanFragment
	extends BaseFragment
	implements View.OnClickListener, Refreshable {
	/**
	 * Kept as a field so refreshBanner can replace its bitmap after the view is built.
	 */
	private ImageView bannerView;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the calls in onPause so each visible span of this page is reported to both
		// analytics services.
		StatService.onResume(this);
		PageTracker.onPageStart(getPageName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		PageTracker.onPageEnd(getPageName());
	}

	@Override
	public View onCreateView(LayoutInflater il, ViewGroup parent, Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		int screenWidth = AppManager.getScreenWidth(activity);
		int paddingH;
		int top;
		int bottom;
		int columnCount = 3;
		XbLayout layout = new XbLayout(activity);
		float scale = AppManager.getWidthScale(activity);

		//1绘制Title
		int bannerIconWidth = (int) (311 * scale);
		// Centers the title horizontally: with scale 1 on a 1080 pixel wide screen, (1080 - 311) /
		// 2 gives a left edge of 384.
		paddingH = (screenWidth - bannerIconWidth) / 2;
		top = (int) (39 * scale);
		bottom = top + (int) (75 * scale);
		View title = new View(activity);
		title.setBackgroundResource(R.drawable.leyuan_title);
		// Each child gets explicit layout() bounds rather than layout params.
		title.layout(paddingH, top, paddingH + bannerIconWidth, bottom);
		layout.addView(title);
		//2绘制Banner
		bannerView = new ImageView(activity);
		bannerView.setId(R.id.home_leyuan_banner);
		bannerView.setOnClickListener(this);
		bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
		int bannerHorizontalPadding = 733;
		int bannerW = 115;
		int bannerX = (int) (bannerHorizontalPadding * scale);
		int bannerY = (int) (12 * scale);
		// The compound assignment truncates 115 * scale back to an int, and the height reuses that
		// value so the banner stays square.
		bannerW *= scale;
		int bannerH = bannerW;
		// The right edge is anchored at bannerX and the view extends bannerW to the left; at scale
		// 1 it spans 618 to 733 across and 12 to 127 down.
		bannerView.layout(bannerX - bannerW, bannerY, bannerX, bannerY + bannerH);
		layout.addView(bannerView);
		// Must run after bannerView is assigned, since refreshBanner writes into it.
		refreshBanner();

		//3绘制Banner图章
		ImageView bannerPointer = new ImageView(activity);
		bannerPointer.setImageResource(R.drawable.mold_child);
		// Shares the banner's id, so onClick handles a tap on the stamp the same way as a tap on
		// the banner.
		bannerPointer.setId(R.id.home_leyuan_banner);
		bannerPointer.setOnClickListener(this);
		bannerPointer.setScaleType(ImageView.ScaleType.FIT_XY);
		bannerHorizontalPadding = (int) (738 * scale);
		int bannerTop = (int) (106 * scale);
		int bannerPointerW = (int) (124 * scale);
		int bannerPointerH = (int) (35 * scale);
		bannerPointer.layout(bannerHorizontalPadding - bannerPointerW, bannerTop, bannerHorizontalPadding, bannerTop + bannerPointerH);
		layout.addView(bannerPointer);

		//4绘制按鈕線
		View hr = new View(activity);
		hr.setBackgroundColor(0xffc5c5c5);
		// The thickness factor is clamped to 1 when scale is below 1, so the line is at least 2
		// pixels; at scale 1 it runs from 153 to 155.
		hr.layout(0, (int) (153 * scale), screenWidth, (int) ((scale > 1 ? scale : 1) * 2 + 153 * scale));
		layout.addView(hr);

		//5添加功能按鈕
		int columnMarginTop = (int) (207 * scale);
		int columnGapH = (int) (66 * scale);
		int columnMarginH = (int) (54 * scale);
		int columGapV = (int) (28 * scale);
		// Three equal columns fill what is left after two outer margins and two gaps: at scale 1
		// on 1080 pixels, (1080 - 108 - 132) / 3 gives 280, and iconR of 140 makes these icons
		// round.
		int columW = (screenWidth - columnMarginH * 2 - columnGapH * 2) / 3;
		int iconR = columW / 2;
		int columH = (int) (280 * scale);

		int column2MarginH = (int) (64 * scale);
		int column2GapH = (int) (95 * scale);
		// The last row uses wider margins and gaps and a fixed corner radius, giving smaller
		// rounded squares: 254 pixels at the same scale and width.
		int column2W = (screenWidth - column2MarginH * 2 - column2GapH * 2) / 3;
		int column2H = (int) (280 * scale);
		int column2R = (int) (25 * scale);
		int buttonX = 0;
		int buttonY = columnMarginTop;
		StyledButtonView button;
		StyledButtonView buttonTitle;
		float textSize = 34 * scale;
		int textColor = 0xff333333;
		String[] buttonTitles = new String[] { "星宝书", "星妈绘本", "星宝听听", "星宝儿歌", "星宝影院", "星宝百科", "星宝画板", "星宝商城", "星宝活动" };
		int[] buttonIcons = new int[] {R.drawable.leyuan_dorvetra, R.drawable.leyuan_huiben, R.drawable.leyuan_listen, R.drawable.leyuan_music, R.drawable.leyuan_movie, R.drawable.leyuan_baike, R.drawable.leyuan_sketchpad, R.drawable.leyuan_shop, R.drawable.leyuan_active};
		int[] buttonColors = new int[] {0xff77bcff, 0xffff93c7, 0xff78e266, 0xffffd33c, 0xffb7b7f7, 0xff57d7d6, 0xffbedb4b, 0xfffe8a8b, 0xffffa455};
		// Walks the captions across both loops, so it always equals i.
		int index = 0;
		Resources res = getResources();
		// First two rows. A row starts whenever i is a multiple of columnCount; only later rows
		// move down by columH. At scale 1, x runs 54, 400, 746 and the rows sit at y 207 and 487.
		for (int i = 0; i < 6; i++) {
			if (i % columnCount == 0) {
				if (i > 0) {
					buttonY += columH;
				}
				buttonX = columnMarginH;
			} else {
				buttonX += columW + columnGapH;
			}
			button = new StyledButtonView(activity);
			// The array position plus one, which is the value onClick switches on.
			button.setId(1 + i);
			button.setOnClickListener(this);
			button.icon = AppManager.decodeResource(res, buttonIcons[i]);
			button.backgroundColor = buttonColors[i];
			button.cornerRadius = iconR;
			button.setHilighted(0xffcc0014);
			button.layout(buttonX, buttonY, buttonX + columW, buttonY + columW);
			layout.addView(button);
			buttonTitle = new StyledButtonView(activity);
			buttonTitle.textColor = textColor;
			buttonTitle.textSize = textSize;
			buttonTitle.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			buttonTitle.text = buttonTitles[index++];
			// The caption overhangs its icon column by half a margin on each side and starts
			// columGapV below the icon, ending at the row's bottom.
			buttonTitle.layout(buttonX - columnMarginH / 2, buttonY + columW + columGapV, buttonX + columW + columnMarginH / 2, buttonY + columH);
			layout.addView(buttonTitle);
		}
		for (int i = 6; i < 9; i++) {
			// i is 6 on entry, so the first pass always drops one row height and switches to the
			// wider margin; at scale 1 this row starts at x 64, y 767.
			if (i % columnCount == 0) {
				buttonY += column2H;
				buttonX = column2MarginH;
			}else{
				buttonX += column2W + column2GapH;
			}
			button = new StyledButtonView(activity);
			button.setId(1 + i);
			button.setOnClickListener(this);
			button.icon = AppManager.decodeResource(res, buttonIcons[i]);
			button.backgroundColor = buttonColors[i];
			button.cornerRadius = column2R;
			button.setHilighted(0xffcc0014);
			button.layout(buttonX, buttonY, buttonX + column2W, buttonY + column2W);
			layout.addView(button);
			buttonTitle = new StyledButtonView(activity);
			buttonTitle.textColor = textColor;
			buttonTitle.textSize = textSize;
			buttonTitle.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			buttonTitle.text = buttonTitles[index++];
			buttonTitle.layout(buttonX - columnMarginH / 2, buttonY + column2W + columGapV, buttonX + column2W + columnMarginH / 2, buttonY + column2H);
			layout.addView(buttonTitle);
		}
		layout.fixedMeasure = true;
		// Height covers the last row plus a bottom margin: at scale 1, 767 + 280 + 54 = 1101; the
		// ScrollView scrolls whatever the screen cannot show.
		layout.layout(0, 0, screenWidth, buttonY + column2H + columnMarginH);
		ScrollView scrollView = new ScrollView(activity);
		scrollView.setScrollContainer(true);
		scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		scrollView.addView(layout);
		return scrollView;
	}

	public void refreshBanner() {
		// With no account the banner keeps its current image, which is empty on first build.
		if (AppManager.account != null) {
			Bitmap bmp = AppManager.account.getChildAvatar(getResources());
			bannerView.setImageBitmap(bmp);
		}
	}

	@Override
	public String getTitle() {
		return "主界面-" + "学习乐园";
	}

	@Override
	public void refresh() {
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Activity activity = getActivity();
		// A click with no attached activity has nothing to launch from, so it is ignored.
		if (activity == null) {
			return;
		}
		switch (v.getId()) {
		case 1:
			intent = new Intent(activity, DorveTraMainActivity.class);
			break;
		case 2:
			// Screens opened through a static start method launch themselves and leave intent
			// null, so the zoom transition below is applied only to intent-based launches.
			HuibenMainActivity.start(activity);
			break;
		case 3:
			// Both audio entries open the same screen, with different numeric arguments.
			XingAudioMainActivity.start(activity, 80);
			break;
		case 4:
			XingAudioMainActivity.start(activity, 64);
			break;
		case 5:
			XingVideoMainActivity.start(activity);
			break;
		case 6:
			intent = new Intent(activity, XingBaikeMainActivity.class);
			break;
		case 7:
			intent = new Intent(activity, PaintGameAct.class);
			break;
		case 8:
			intent = new Intent(activity, WebAct.class);
			intent.putExtra("title", "星宝商城");
			intent.putExtra("jsEnabled", true);
			intent.putExtra("finishAni", 5);
			intent.putExtra("url", "http://app2.kidspark.example//store/goods.html");
			intent.putExtra("optionTitle", "我的订单");
			// The same now value goes into the t parameter and into the signed string, so the
			// query and its signature agree.
			long now = System.currentTimeMillis();
			long userId = AppManager.getUserSession().getUserId();
			// c为用户id与时间的签名
			intent.putExtra("optionUrl", "http://app2.kidspark.example/store/myOrders.do?u=" + userId + "&t=" + now + "&c=" + EmojiUtils.sign("YOUR_WECHAT_APP_ID`" + userId + "*" + now));
			intent.putExtra("titleColor", 0xfffe8a8b);
			break;
		case 9:
			intent = new Intent(activity, GroupDetailActivity.class);
			intent.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", "74458a07325a45889aa22d7094d39bdf");
			break;
		case 10:
			intent = new Intent(activity, GroupTopicDetail.class);
			intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", "f1404fa5f6c740d8aeb76f46f183d8f9");
			break;
		case R.id.home_leyuan_banner:
			intent = new Intent(activity, MyLeyuanActivity.class);
			break;
		}
		if (intent != null) {
			HomeLeyuanFragment.this.startActivity(intent);
			// Called right after startActivity so the zoom animation applies to that launch.
			activity.overridePendingTransition(R.anim.zoom_in_enter, R.anim.zoom_in_exit);
		}
	}
}
