package com.dorvetra.group.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.data.UserInfo;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.util.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GroupExploreTest {
	static final String G1 = "74458a07325a45889aa22d7094d39bdf";

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	static void dump(String tag, Activity a) throws Exception {
		StringBuilder b = new StringBuilder();
		texts(a.getWindow().getDecorView(), b);
		System.out.println("### " + tag + " " + a.getClass().getSimpleName() + ": " + b);
		System.out.println("### toast " + ShadowToast.getTextOfLatestToast());
		StandInServer s = StandInServer.start();
		synchronized (s.log) { System.out.println("### log " + s.log); s.log.clear(); }
	}

	static void register(String name) {
		Robolectric.buildActivity(com.dorvetra.park.activity.RegAct.class).setup();
		UserInfo info = new UserInfo();
		info.account = name;
		info.pwd = "0123456789abcdef";
		info.email = ""; info.mdn = "";
		System.out.println("### register " + AccountApi.getInstance().register(info).getResult() + " uid " + AppManager.account.getUid() + " type " + AppManager.account.memberType);
		AppManager.getInstanceFor(RuntimeEnvironment.getApplication()).saveAccount(true);
	}

	@Test
	public void explore() throws Exception {
		register("tester" + System.nanoTime() % 100000);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
		i.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", G1);
		org.robolectric.android.controller.ActivityController<GroupDetailActivity> dc = Robolectric.buildActivity(GroupDetailActivity.class, i).setup();
		GroupDetailActivity d = dc.get();
		Host.settle(2000);
		dump("detail", d);
		d.findViewById(com.dorvetra.huiben.R.id.group_detail_img_join).performClick();
		Host.settle(2000);
		dump("joined", d);
		d.findViewById(com.dorvetra.huiben.R.id.group_detail_tv_signin).performClick();
		Host.settle(2000);
		dump("signin", d);
		d.findViewById(com.dorvetra.huiben.R.id.group_detail_tv_odnew).performClick();
		Host.settle(2000);
		dump("new", d);
		d.publishTopic();
		Host.settle(500);
		Intent next = shadowOf(d).getNextStartedActivity();
		System.out.println("### next " + next + " " + (next == null ? null : next.getExtras()));
		GroupTopicPublish p = Robolectric.buildActivity(GroupTopicPublish.class, next).setup().get();
		dump("publish", p);
		((android.widget.EditText) p.findViewById(com.dorvetra.huiben.R.id.leyuan_topic_publish_et_title)).setText("我的新话题");
		((android.widget.EditText) p.findViewById(com.dorvetra.huiben.R.id.leyuan_topic_publish_et_content)).setText("大家好[桃心]");
		ViewGroup tags = (ViewGroup) p.findViewById(com.dorvetra.huiben.R.id.leyuan_topic_publish_tagview);
		System.out.println("### tags " + tags.getChildCount());
		tags.getChildAt(1).performClick();
		new GroupTopicPublishListener(p).onProgress(1);
		Host.settle(2000);
		dump("published", p);
		System.out.println("### finishing " + p.isFinishing() + " result " + shadowOf(p).getResultCode());
		dc.pause();
		shadowOf(d).receiveResult(next, 1, null);
		dc.resume();
		Host.settle(2000);
		dump("after publish", d);
		String tid = null;
		for (Object o : d.group.getReplies()) if ("我的新话题".equals(((com.dorvetra.group.model.Post) o).getTitle())) tid = ((com.dorvetra.group.model.Post) o).getTopicId();
		System.out.println("### tid " + tid);
		Intent ti = new Intent(RuntimeEnvironment.getApplication(), GroupTopicDetail.class);
		ti.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", tid);
		GroupTopicDetail t = Robolectric.buildActivity(GroupTopicDetail.class, ti).setup().get();
		Host.settle(2000);
		dump("topic", t);
		t.findViewById(com.dorvetra.huiben.R.id.group_topic_detail_header_like).performClick();
		Host.settle(1500);
		dump("liked", t);
		t.findViewById(com.dorvetra.huiben.R.id.group_topic_detail_header_collect).performClick();
		Host.settle(1500);
		dump("collected", t);
		((android.widget.EditText) t.findViewById(com.dorvetra.huiben.R.id.leyuan_topic_detail_reply_edit)).setText("第一条回复");
		t.findViewById(com.dorvetra.huiben.R.id.group_topic_detail_reply_send).performClick();
		Host.settle(2500);
		dump("replied", t);
		t.findViewById(com.dorvetra.huiben.R.id.group_topic_detail_header_del).performClick();
		Host.settle(500);
		dump("del dialog", t);
	}
}
