package com.dorvetra.group.activity;

import static com.dorvetra.group.activity.GroupTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.huiben.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.Host;
import standin.Reply;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	static GroupDetailActivity detail(String id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
		i.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", id);
		GroupDetailActivity d = Robolectric.buildActivity(GroupDetailActivity.class, i).setup().get();
		Host.settle(2000);
		return d;
	}

	@Test
	public void mainShowsBannerAndMyGroupsLeavingAndJoiningBySwipe() {
		register("gmain");
		// Joining G2 first gives the main screen exactly one of my groups, which shows as 我的圈子(1).
		detail(G2).findViewById(R.id.group_detail_img_join).performClick();
		Host.settle(1500);
		GroupMainAct main = Robolectric.buildActivity(GroupMainAct.class).setup().get();
		Host.settle(2000);
		String t = texts(main);
		assertTrue(t, t.contains("亲子乐园|") && t.contains("睡前故事会|") && t.contains("我的圈子(1)"));
		find(main.groupListView, "退出").performClick();
		Host.settle(1500);
		// Leaving and then rejoining from the main list gives a different toast from a first join:
		// 欢迎您回来 here against 欢迎您的加入 in the other tests.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("睡前故事会: 我会在这里等你回来的"));
		find(main.groupListView, "加入").performClick();
		Host.settle(1500);
		assertEquals("睡前故事会: 欢迎您回来 ^_^", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listShowsEachCatalogueJoinsAndOpensAGroup() {
		register("glist");
		GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		Host.settle(2000);
		assertTrue(texts(list).contains("睡前故事会|"));
		ListView catalogs = (ListView) list.findViewById(R.id.group_list_lv_catalog), groups = (ListView) list.findViewById(R.id.group_list_lv_group);
		// The catalogue click is checked without a settle, so the group list is expected to change
		// at once.
		catalogs.performItemClick(catalogs.getChildAt(1), 1, 1);
		String t = texts(list);
		assertTrue(t, t.contains("宝宝辅食|") && !t.contains("睡前故事会|"));
		// The view with id 1002 in the first row of the filtered list joins that group, as the
		// 宝宝辅食 toast confirms.
		groups.getChildAt(0).findViewById(1002).performClick();
		Host.settle(1500);
		assertEquals("宝宝辅食: 欢迎您的加入 ^_^", ShadowToast.getTextOfLatestToast());
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		// The first row of the filtered list opens the detail screen for G3.
		assertEquals(G3, shadowOf(list).getNextStartedActivity().getStringExtra("com.dorvetra.group.activity.INTENT_GROUPID"));
	}

	@Test
	public void detailJoinsSignsInFiltersAndOpensSearchRankAndInfo() {
		register("gdetail");
		GroupDetailActivity d = detail(G1);
		String t = texts(d);
		assertTrue(t, t.contains("亲子乐园|") && t.contains("乐园本月活动：亲子共读打卡|") && t.contains("两岁宝宝不爱刷牙怎么办|"));
		d.findViewById(R.id.group_detail_img_join).performClick();
		Host.settle(1500);
		assertEquals("亲子乐园: 欢迎您的加入 ^_^", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.group_detail_tv_signin).performClick();
		Host.settle(1500);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("签到成功^_^"));
		// The quality filter keeps the 分享 topic and drops the 求助 one; the all filter and then the
		// 求助 tag reverse that.
		d.findViewById(R.id.group_detail_tv_odquality).performClick();
		Host.settle(2000);
		t = texts(d);
		assertTrue(t, t.contains("分享：周末带娃去植物园|") && !t.contains("两岁宝宝不爱刷牙怎么办|"));
		d.findViewById(R.id.group_detail_tv_odall).performClick();
		Host.settle(2000);
		find(d.findViewById(R.id.group_detail_ll_tags), "求助").performClick();
		Host.settle(2000);
		t = texts(d);
		assertTrue(t, t.contains("两岁宝宝不爱刷牙怎么办|") && !t.contains("分享：周末带娃去植物园|"));

		d.findViewById(R.id.group_detail_tv_search).performClick();
		// The search screen is only checked by its component name and is never built.
		assertEquals("com.dorvetra.park.activity.SearchAct", shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		d.findViewById(R.id.group_detail_tv_rank).performClick();
		GroupRankActivity rank = Robolectric.buildActivity(GroupRankActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		Host.settle(2000);
		t = texts(rank);
		assertTrue(t, t.contains("等级|") && t.contains("经验|5|"));

		// Once the user has joined, the same image starts GroupInfoActivity instead of joining
		// again, as the next started intent shows.
		d.findViewById(R.id.group_detail_img_join).performClick();
		GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		t = texts(info);
		assertTrue(t, t.contains("育儿交流|") && t.contains("园长|") && t.contains("友善交流，不发广告"));
		// Leaving from the info screen shows the farewell toast and clears the joined state that
		// GroupHelper reports.
		info.findViewById(R.id.group_info_img_join).performClick();
		Host.settle(1500);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("亲子乐园: 我会在这里等你回来的"));
		assertFalse(GroupHelper.isJoined(G1));
	}

	@Test
	public void rankRetriedAfterAServerErrorShowsEachMemberOnce() throws Exception {
		register("grank");
		// endpoints is a private map in StandInServer; the real rank endpoint is kept so it can be
		// put back afterwards.
		java.lang.reflect.Field f = StandInServer.class.getDeclaredField("endpoints");
		f.setAccessible(true);
		Map<String, StandInServer.Endpoint> endpoints = (Map<String, StandInServer.Endpoint>) f.get(Host.start());
		StandInServer.Endpoint rank = endpoints.get("/group/rank.do");
		// Each rank request now gets an error reply with result 1 and the message 系统繁忙, which the
		// screen shows in its retry prompt.
		endpoints.put("/group/rank.do", r -> Reply.error(1, null, "系统繁忙"));
		try {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupRankActivity.class);
			i.putExtra("com.dorvetra.group.activity.GroupRankActivity.INTENT_GROUPID", G1);
			GroupRankActivity a = Robolectric.buildActivity(GroupRankActivity.class, i).setup().get();
			Host.settle(2000);
			assertTrue(texts(a).contains("加载失败：系统繁忙,轻触屏幕重试！|"));
			// The real endpoint is restored before the tap on the failure view, so the retry gets
			// a normal reply.
			endpoints.put("/group/rank.do", rank);
			a.findViewById(R.id.group_my_ll_getfailed).performClick();
			Host.settle(2000);
			// A count of 1 means the member appears once after one failed load and one retry.
			assertEquals(1, a.adapter.getCount());
		} finally {
			// Restoring in finally keeps the error reply from staying in place on the shared
			// server when an assertion above fails.
			endpoints.put("/group/rank.do", rank);
		}
	}
}
