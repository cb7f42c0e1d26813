/*
 * Exercises group topics through the publish screen and the topic detail screen. Cases cover
 * publishing from a group page and finding the topic listed, and replying with an emoji that
 * becomes an image. They also cover hiding and deleting a reply, limiting replies, deleting the
 * topic, liking and collecting, and the tv_odowner switch. Other cases check a resource link
 * inside a post, parsing of reply markup, and the publish screen's tag rows and picture chooser.
 * Screens are read through the GroupTests helpers plus local ones that find a text view by
 * contained text and poll for it.
 */
package com.dorvetra.group.activity;

import static com.dorvetra.group.activity.GroupTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvetra.baike.activity.BaikeDetailActivity;
import com.dorvetra.group.model.Post;
import com.dorvetra.group.model.ReplyItem;
import com.dorvetra.huiben.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class GroupTopicTest {
	/**
	 * Ids of topics already present when the server starts: TOPIC holds the tooth-brushing topic
	 * and LINKS a post with a resource link.
	 */
	static final String TOPIC = "6d0b3e8a1f7c4a2b9e5d8c0f3a6b1e27", LINKS = "a5d3f7b9c1e24a6b8d0f2e4c6a8b0d31";

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/**
	 * The 2500 ms settle gives the topic and its replies time to load before callers read the
	 * screen.
	 */
	static GroupTopicDetail topic(String id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupTopicDetail.class);
		i.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", id);
		GroupTopicDetail t = Robolectric.buildActivity(GroupTopicDetail.class, i).setup().get();
		Host.settle(2500);
		return t;
	}

	/** The visible text view (not a text field) showing a text that contains this, one with a picture in it when there is. */
	static TextView containing(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		TextView found = null;
		// Text fields are excluded so that a reply still typed in the edit box is not mistaken for
		// a posted one.
		if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().contains(text))
			found = (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView f = containing(((ViewGroup) v).getChildAt(i), text);
			// A descendant match replaces the current one only if nothing was found yet or it
			// carries an ImageSpan. So the first match wins unless a later match holds a picture,
			// and then the last such match wins.
			if (f != null && (found == null || f.getText() instanceof Spanned && ((Spanned) f.getText()).getSpans(0, f.length(), ImageSpan.class).length > 0))
				found = f;
		}
		return found;
	}

	/** Polls the list for a text for up to ten seconds. */
	static TextView await(View list, String text) {
		TextView v = null;
		// 20 tries of 500 ms give about ten seconds; null comes back if the text never appears.
		for (int i = 0; i < 20 && (v = containing(list, text)) == null; i++)
			Host.settle(500);
		return v;
	}

	@Test
	public void publishedTopicComesBackInTheGroupAndItsAuthorModeratesRepliesAndDeletesIt() {
		register("gpub");
		ActivityController<GroupDetailActivity> dc = Robolectric.buildActivity(GroupDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("com.dorvetra.group.activity.INTENT_GROUPID", G2)).setup();
		GroupDetailActivity d = dc.get();
		Host.settle(2000);
		// The user has to join the group before the menu offers publishing.
		d.findViewById(R.id.group_detail_img_join).performClick();
		Host.settle(1500);
		// Menu progress 1 starts the publish screen, which is captured as the next started
		// activity and built from that intent.
		new GroupDetailMenuListener(d).onProgress(1);
		Intent publish = shadowOf(d).getNextStartedActivity();
		GroupTopicPublish p = Robolectric.buildActivity(GroupTopicPublish.class, publish).setup().get();
		((EditText) p.findViewById(R.id.leyuan_topic_publish_et_title)).setText("小熊的故事");
		((EditText) p.findViewById(R.id.leyuan_topic_publish_et_content)).setText("讲了三遍[可爱]");
		((ViewGroup) p.findViewById(R.id.leyuan_topic_publish_tagview)).getChildAt(1).performClick();
		new GroupTopicPublishListener(p).onProgress(1);
		Host.settle(2500);
		assertTrue(p.isFinishing());
		assertEquals(1, shadowOf(p).getResultCode());
		// Feeding the result between pause and resume makes the group page reload its list, so the
		// new topic shows up.
		dc.pause();
		shadowOf(d).receiveResult(publish, 1, null);
		dc.resume();
		Host.settle(2500);
		assertTrue(texts(d).contains("小熊的故事|"));

		String id = null;
		// The new topic's id is recovered by matching its title among the group's loaded posts.
		for (Object o : d.group.getReplies())
			if ("小熊的故事".equals(((Post) o).getTitle()))
				id = ((Post) o).getTopicId();
		GroupTopicDetail t = topic(id);
		assertTrue(texts(t).contains("讲了三遍"));
		((EditText) t.findViewById(R.id.leyuan_topic_detail_reply_edit)).setText("第二遍更好");
		t.findViewById(R.id.group_topic_detail_reply_send).performClick();
		await(t.getWindow().getDecorView(), "第二遍更好");
		// Polls until the reply's delete control is visible, since its row actions appear only
		// after the reply list reloads.
		for (int i = 0; i < 20 && visible(t.getWindow().getDecorView(), R.id.group_item_detail_post_del) == null; i++)
			Host.settle(500);
		visible(t.getWindow().getDecorView(), R.id.group_item_detail_post_hide).performClick();
		Host.settle(2000);
		assertEquals("取消屏蔽", ((TextView) visible(t.getWindow().getDecorView(), R.id.group_item_detail_post_hide)).getText().toString());
		t.findViewById(R.id.group_topic_detail_header_limit).performClick();
		// The two options with ids 1302 and 1303 are clicked in this order after the limit header
		// opens them.
		visible(t.getWindow().getDecorView(), 1302).performClick();
		visible(t.getWindow().getDecorView(), 1303).performClick();
		Host.settle(2000);
		assertEquals("不可回复", ((TextView) t.findViewById(R.id.group_topic_detail_header_limit)).getText().toString());
		visible(t.getWindow().getDecorView(), R.id.group_item_detail_post_del).performClick();
		// Confirms the dialog through its button with id 90001.
		visible(t.getWindow().getDecorView(), 90001).performClick();
		Host.settle(2500);
		assertEquals(null, containing(t.getWindow().getDecorView(), "第二遍更好"));
		t.findViewById(R.id.group_topic_detail_header_del).performClick();
		visible(t.getWindow().getDecorView(), 90001).performClick();
		Host.settle(2000);
		assertTrue(t.isFinishing());
		// Reopening the topic by id must no longer show the deleted content.
		assertFalse(texts(topic(id)).contains("讲了三遍"));
	}

	@Test
	public void topicRepliesWithEmojiAfterJoiningLikesCollectsAndSorts() {
		register("greply");
		GroupTopicDetail t = topic(TOPIC);
		String s = texts(t);
		assertTrue(s, s.contains("两岁宝宝不爱刷牙怎么办|") && s.contains("每次刷牙都要哭一场"));
		TextView like = (TextView) t.findViewById(R.id.group_topic_detail_header_like);
		String before = like.getText().toString();
		like.performClick();
		Host.settle(1500);
		// The like count is parsed as an integer, so the header must show a bare number both
		// before and after the click.
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(like.getText().toString()));
		t.findViewById(R.id.group_topic_detail_header_collect).performClick();
		Host.settle(1500);
		assertEquals("取消收藏", ((TextView) t.findViewById(R.id.group_topic_detail_header_collect)).getText().toString());

		((EditText) t.findViewById(R.id.leyuan_topic_detail_reply_edit)).setText("试试唱歌[微笑]");
		t.findViewById(R.id.group_topic_detail_reply_send).performClick();
		// The first send is refused until the user joins. Button 90002 is clicked and membership
		// of G1 is polled for up to ten seconds before sending again.
		visible(t.getWindow().getDecorView(), 90002).performClick();
		for (int i = 0; i < 20 && !com.dorvetra.group.helper.GroupHelper.isJoined(G1); i++)
			Host.settle(500);
		t.findViewById(R.id.group_topic_detail_reply_send).performClick();
		TextView reply = await(t.getWindow().getDecorView(), "试试唱歌");
		Spanned text = (Spanned) reply.getText();
		// The single emoji code in the typed text must turn into exactly one ImageSpan.
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);

		t.findViewById(R.id.group_topic_detail_tv_odowner).performClick();
		Host.settle(2000);
		// After the tv_odowner switch, this account's reply is no longer shown.
		assertEquals(null, containing(t.getWindow().getDecorView(), "试试唱歌"));
	}

	@Test
	public void resourceLinkInAPostOpensThatResource() {
		GroupTopicDetail t = topic(LINKS);
		TextView post = containing(t.getWindow().getDecorView(), "宝宝为什么爱咬手指");
		Spanned text = (Spanned) post.getText();
		// The span's onClick is called directly, because performClick on the view does not reach
		// spans.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(post);
		Host.settle(1000);
		Intent next = shadowOf(t).getNextStartedActivity();
		assertEquals(BaikeDetailActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aClosingMarkTypedBeforeALinkStaysText() {
		ReplyItem r = new ReplyItem();
		r.parseContent("写错了</xb>，看<xb type=3;id=" + G1 + ">亲子乐园</xb>");
		// The stray closing mark has to stay literal, while the real link renders only its label.
		assertTrue(r.toText(), r.toText().startsWith("写错了</xb>，看亲子乐园"));
	}

	/**
	 * Keys are 1..n in the same order as the tags; for example, publish("求助", "分享") sends keys [1,
	 * 2] with values ["求助", "分享"].
	 */
	static GroupTopicPublish publish(String... tags) {
		ArrayList<Integer> keys = new ArrayList<Integer>();
		for (int i = 1; i <= tags.length; i++)
			keys.add(i);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupTopicPublish.class)
				.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_GROUPID", G1)
				.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TAG_KEYS", keys)
				.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TAG_VALUES", new ArrayList<String>(Arrays.asList(tags)));
		return Robolectric.buildActivity(GroupTopicPublish.class, i).setup().get();
	}

	@Test
	public void aTagWiderThanTheScreenIsShownOnItsOwnRow() {
		// The middle tag is wider than the screen, so after the tag view opens each child must sit
		// lower than the one before it.
		GroupTopicPublish p = publish("求助", "一起来说说宝宝第一次上幼儿园的那些事儿，哭了没有，几天习惯的，老师怎么说", "分享");
		p.findViewById(R.id.leyuan_topic_publish_tv_tag).performClick();
		Host.settle(300);
		ViewGroup grid = (ViewGroup) p.findViewById(R.id.leyuan_topic_publish_tagview);
		assertTrue(grid.getChildAt(1).getTop() > grid.getChildAt(0).getTop());
		assertTrue(grid.getChildAt(2).getTop() > grid.getChildAt(1).getTop());
	}

	@Test
	public void aSecondPictureCanBeAdded() {
		GroupTopicPublish p = publish("求助");
		p.publishLayout.addImage("first.jpg");
		ViewGroup images = (ViewGroup) p.findViewById(R.id.leyuan_topic_publish_imgchoose);
		// The last child of the image row is the add button. The assertion passes only if
		// dismiss() returns true after it is clicked.
		images.getChildAt(images.getChildCount() - 1).performClick(); // the add button
		assertTrue(p.popupView.dismiss());
	}
}
