package com.dorvetra.baike.activity;

import static com.dorvetra.group.activity.GroupTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvetra.baike.data.BaikeInfo;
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
		for (Object o : main.items)
			titles.append(((BaikeInfo) o).getAltCode()).append('|');
		assertTrue(titles.toString(), titles.toString().contains("宝宝为什么爱咬手指|") && titles.toString().contains("怎样陪孩子读绘本|"));
		android.view.View card = main.listView.getChildAt(0);
		while (!(card instanceof com.dorvetra.baike.view.BaikeItemCard))
			card = ((android.view.ViewGroup) card).getChildAt(0);
		card.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(BaikeDetailActivity.class.getName(), next.getComponent().getClassName());
	}

	static BaikeDetailActivity detail(String id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BaikeDetailActivity.class);
		i.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKEID", id);
		BaikeDetailActivity d = Robolectric.buildActivity(BaikeDetailActivity.class, i).setup().get();
		Host.settle(2500);
		return d;
	}

	@Test
	public void detailShowsTheEntryAndItsRecommendationsLikesItAndOpensItsComments() {
		register("baike");
		BaikeDetailActivity first = detail("0043988625434646a42de321ce947406");
		String r = texts(first);
		assertTrue(r, r.contains("宝宝为什么爱咬手指") && r.contains("王医生") && r.contains("绘本乐园|") && r.contains("星宝影院|"));
		visible(first.findViewById(R.id.baike_detail_ll_recommend), 1).performClick();
		assertEquals("com.dorvetra.dorvetra.activity.DorveTraDetailActivity", shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		BaikeDetailActivity d = detail("4f7d1c2e9a3b4c5d8e6f7a8b9c0d1e2f");
		String t = texts(d);
		assertTrue(t, t.contains("怎样陪孩子读绘本") && t.contains("阅读指导|") && t.contains("每天十分钟，让孩子翻页|"));
		TextView like = (TextView) d.findViewById(R.id.baike_detail_tv_like);
		int before = Integer.parseInt(like.getText().toString());
		like.performClick();
		Host.settle(1500);
		assertEquals(before + 1, Integer.parseInt(like.getText().toString()));

		d.findViewById(R.id.baike_detail_tv_post).performClick();
		BaikeCommentActivity c = Robolectric.buildActivity(BaikeCommentActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		Host.settle(2500);
		assertTrue(texts(c).contains("怎样陪孩子读绘本|"));
		((EditText) c.findViewById(R.id.leyuan_topic_detail_reply_edit)).setText("我家也这样读");
		c.findViewById(R.id.group_topic_detail_reply_send).performClick();
		for (int n = 0; n < 20 && !"回复成功".equals(ShadowToast.getTextOfLatestToast()); n++)
			Host.settle(500);
		c = Robolectric.buildActivity(BaikeCommentActivity.class, c.getIntent()).setup().get();
		Host.settle(2500);
		assertTrue(texts(c).contains("|我家也这样读|"));
	}
}
