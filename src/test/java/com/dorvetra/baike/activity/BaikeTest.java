/*
 * Runs the encyclopedia screens in Robolectric: the entry list and its paging, the detail screen
 * with its recommendations, like count and bottom bar, and the comment screen for posting, hiding,
 * deleting and replying with a picture. The helpers register, texts, find and visible come from
 * GroupTests by static import; tests that post, like or edit first call register with their own
 * name. Most steps act on a screen and then call Host.settle before reading views, and loops retry
 * the settle where a result can take longer.
 */
package com.dorvetra.baike.activity;

import static com.dorvetra.group.activity.GroupTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetra.baike.data.BaikeInfo;
import com.dorvetra.group.activity.GroupTopicDetail;
import com.dorvetra.huiben.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class BaikeTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@Test
	public void listLoadsTheEntriesOfFilter208AndATapOpensOne() {
		XingBaikeMainActivity main = Robolectric.buildActivity(XingBaikeMainActivity.class).setup().get();
		Host.settle(3000);
		StringBuilder titles = new StringBuilder();
		// items holds BaikeInfo objects, and the title checked here is read with getAltCode.
		for (Object o : main.items)
			titles.append(((BaikeInfo) o).getAltCode()).append('|');
		assertTrue(titles.toString(), titles.toString().contains("宝宝为什么爱咬手指|") && titles.toString().contains("怎样陪孩子读绘本|"));
		android.view.View card = main.listView.getChildAt(0);
		// Descends through first children of the first row until it reaches the BaikeItemCard, the
		// view that is clicked.
		while (!(card instanceof com.dorvetra.baike.view.BaikeItemCard))
			card = ((android.view.ViewGroup) card).getChildAt(0);
		card.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(BaikeDetailActivity.class.getName(), next.getComponent().getClassName());
	}

	/** Scrolling the entry list to its end loads the next page (ss.do from the count shown) and adds its rows. */
	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		XingBaikeMainActivity main = Robolectric.buildActivity(XingBaikeMainActivity.class).setup().get();
		Host.settle(3000);
		// rows is the adapter count before scrolling; the next page must add exactly one row.
		int rows = main.adapter.getCount();
		com.dorvetra.park.activity.HomeActivityTest.scrollToNextPage(main.listView);
		assertEquals(rows + 1, main.adapter.getCount()); // the 25th entry
		assertEquals("宝宝湿疹怎样护理", ((BaikeInfo) main.adapter.getItem(rows - 1)).getAltCode());
	}

	/**
	 * Opens the detail screen for an id passed under INTENT_BAIKEID and settles 2500 ms for the
	 * entry and its recommendations.
	 */
	static BaikeDetailActivity detail(String id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BaikeDetailActivity.class);
		i.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKEID", id);
		BaikeDetailActivity d = Robolectric.buildActivity(BaikeDetailActivity.class, i).setup().get();
		Host.settle(2500);
		return d;
	}

	/** The bottom bar shows while the entry loads: a tap on it then does nothing, and the entry still loads. */
	@Test
	public void barTappedBeforeTheEntryLoadsIsIgnored() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BaikeDetailActivity.class);
		i.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKEID", "4f7d1c2e9a3b4c5d8e6f7a8b9c0d1e2f");
		// Only create() runs here, so the taps below reach a screen that is neither started nor
		// resumed.
		org.robolectric.android.controller.ActivityController<BaikeDetailActivity> c = Robolectric.buildActivity(BaikeDetailActivity.class, i).create();
		BaikeDetailActivity d = c.get(); // the load has just started; its request goes out after 150 ms
		d.findViewById(R.id.baike_detail_tv_share).performClick();
		d.findViewById(R.id.baike_detail_tv_post).performClick();
		d.findViewById(R.id.baike_detail_tv_like).performClick();
		// None of share, post or like may start an activity while the entry is still loading.
		assertEquals(null, shadowOf(d).getNextStartedActivity());
		// Finishing the lifecycle afterwards shows that the early taps did not stop the load.
		c.start().resume().visible();
		Host.settle(2500);
		assertTrue(texts(d), texts(d).contains("怎样陪孩子读绘本"));
	}

	@Test
	public void detailShowsTheEntryAndItsRecommendationsLikesItAndOpensItsComments() {
		register("baike");
		BaikeDetailActivity first = detail("0043988625434646a42de321ce947406");
		String r = texts(first);
		assertTrue(r, r.contains("宝宝为什么爱咬手指") && r.contains("王医生") && r.contains("绘本乐园|") && r.contains("星宝影院|"));
		Intent book = null;
		for (int n = 0; n < 10 && book == null; n++) { // a tap before the book has loaded loads it again (InsetDorveTraView)
			visible(first.findViewById(R.id.baike_detail_ll_recommend), 1).performClick();
			Host.settle(500);
			book = shadowOf(first).getNextStartedActivity();
		}
		assertEquals("com.dorvetra.dorvetra.activity.DorveTraDetailActivity", book.getComponent().getClassName());

		BaikeDetailActivity d = detail("4f7d1c2e9a3b4c5d8e6f7a8b9c0d1e2f");
		String t = texts(d);
		assertTrue(t, t.contains("怎样陪孩子读绘本") && t.contains("阅读指导|") && t.contains("每天十分钟，让孩子翻页|"));
		TextView like = (TextView) d.findViewById(R.id.baike_detail_tv_like);
		// The like count is parsed as an integer before and after, so the tap must add exactly one
		// once its request answers.
		int before = Integer.parseInt(like.getText().toString());
		like.performClick();
		Host.settle(1500);
		assertEquals(before + 1, Integer.parseInt(like.getText().toString()));

		d.findViewById(R.id.baike_detail_tv_post).performClick();
		// The intent recorded for the post tap is fed to a new BaikeCommentActivity, since
		// Robolectric only records started activities.
		BaikeCommentActivity c = Robolectric.buildActivity(BaikeCommentActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		Host.settle(2500);
		assertTrue(texts(c).contains("怎样陪孩子读绘本|"));
		((EditText) c.findViewById(R.id.leyuan_topic_detail_reply_edit)).setText("我家也这样读");
		c.findViewById(R.id.group_topic_detail_reply_send).performClick();
		// Polls up to 20 times at 500 ms for the 回复成功 toast; a send that takes longer ends the
		// loop, and the check below then fails.
		for (int n = 0; n < 20 && !"回复成功".equals(ShadowToast.getTextOfLatestToast()); n++)
			Host.settle(500);
		// The comment screen is rebuilt from the same intent so that the reply must come back from
		// a fresh load.
		c = Robolectric.buildActivity(BaikeCommentActivity.class, c.getIntent()).setup().get();
		Host.settle(2500);
		// The '|' on both sides makes the match the reply's whole text.
		assertTrue(texts(c).contains("|我家也这样读|"));
	}

	@Test
	public void anEditorHidesAndDeletesAReply() throws Exception {
		register("editor");
		// Marks the current account as an editor in the server's store, found by the app's user
		// id, before the comment screen loads.
		standin.StandInServer.start().store.byUid(com.dorvetra.util.AppManager.account.getUserId()).editor = true;
		BaikeDetailActivity d = detail("0043988625434646a42de321ce947406");
		d.findViewById(R.id.baike_detail_tv_post).performClick();
		Intent i = shadowOf(d).getNextStartedActivity();
		BaikeCommentActivity c = Robolectric.buildActivity(BaikeCommentActivity.class, i).setup().get();
		Host.settle(2500);
		((EditText) c.findViewById(R.id.leyuan_topic_detail_reply_edit)).setText("广告回复");
		c.findViewById(R.id.group_topic_detail_reply_send).performClick();
		for (int n = 0; n < 20 && !"回复成功".equals(ShadowToast.getTextOfLatestToast()); n++)
			Host.settle(500);
		c = Robolectric.buildActivity(BaikeCommentActivity.class, i).setup().get();
		Host.settle(2500);
		// After the 屏蔽 tap the label must read 取消屏蔽, which shows the reply is now hidden.
		find(c.getWindow().getDecorView(), "屏蔽").performClick();
		Host.settle(1500);
		assertNotNull(texts(c), find(c.getWindow().getDecorView(), "取消屏蔽"));
		visible(c.getWindow().getDecorView(), R.id.group_item_detail_post_del).performClick();
		visible(c.getWindow().getDecorView(), 90001).performClick(); // 确定删除
		Host.settle(1500);
		assertFalse(texts(c), texts(c).contains("广告回复"));
	}

	@Test
	public void topicRecommendationNamesItsGroupAndOpensTheTopic() {
		BaikeDetailActivity d = detail("4f7d1c2e9a3b4c5d8e6f7a8b9c0d1e2f");
		View row = null;
		// The recommendations load after the entry, so the row is looked for up to 20 times at 500
		// ms; its text puts the group name in quotes before the topic title.
		for (int n = 0; n < 20 && (row = find(d.getWindow().getDecorView(), "“睡前故事会”的精华帖推荐几个适合三岁的睡前故事")) == null; n++)
			Host.settle(500);
		assertNotNull(texts(d), row);
		((View) row.getParent()).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(GroupTopicDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("c3e5a7b9d1f34b6a8c0e2a4c6e8a0b14", next.getStringExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID"));
	}

	@Test
	public void replyWithAPictureFromTheGalleryShowsThePicture() throws Exception {
		register("pic");
		BaikeDetailActivity d = detail("4f7d1c2e9a3b4c5d8e6f7a8b9c0d1e2f");
		d.findViewById(R.id.baike_detail_tv_post).performClick();
		Intent i = shadowOf(d).getNextStartedActivity();
		BaikeCommentActivity c = Robolectric.buildActivity(BaikeCommentActivity.class, i).setup().get();
		Host.settle(2500);
		c.onProgress(3); // the popup's 从相册选择
		Intent pick = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// standin.Gallery.pick answers the ACTION_GET_CONTENT intent on the comment screen with an
		// image.
		standin.Gallery.pick(c, pick);
		((EditText) c.findViewById(R.id.leyuan_topic_detail_reply_edit)).setText("看我画的");
		c.findViewById(R.id.group_topic_detail_reply_send).performClick();
		for (int n = 0; n < 20 && !"回复成功".equals(ShadowToast.getTextOfLatestToast()); n++)
			Host.settle(500);
		c = Robolectric.buildActivity(BaikeCommentActivity.class, i).setup().get();
		Host.settle(2500);
		View text = find(c.getWindow().getDecorView(), "看我画的");
		assertNotNull(texts(c), text);
		ViewGroup row = (ViewGroup) text.getParent();
		// The picture is the view right after the reply text within the same row.
		ImageView pic = (ImageView) row.getChildAt(row.indexOfChild(text) + 1);
		// The image loads after the row, so its drawable is awaited up to 20 times at 500 ms.
		for (int n = 0; n < 20 && pic.getDrawable() == null; n++)
			Host.settle(500);
		// The loaded bitmap must be 80 pixels wide.
		assertEquals(80, ((android.graphics.drawable.BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
	}
}
