package com.dorvetra.dorvetra.activity;

import static com.dorvetra.dorvetra.activity.DorveTraTests.PAID;
import static com.dorvetra.dorvetra.activity.DorveTraTests.downloaded;
import static com.dorvetra.dorvetra.activity.DorveTraTests.next;
import static com.dorvetra.dorvetra.activity.DorveTraTests.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dorvetra.group.activity.GroupTests;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.activity.SNSShareActivity;
import com.dorvetra.park.activity.VIPAct;
import com.dorvetra.park.activity.XingbiAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.HostRunner;
import standin.StandInServer;
import standin.Store;

@RunWith(HostRunner.class)
public class DorveTraDetailActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	private static DorveTraDetailActivity open(String code) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DorveTraDetailActivity.class)
				.putExtra("com.dorvetra.park.activity.TellStoryDetailActivity.INTENT_STORYID", code);
		DorveTraDetailActivity detail = Robolectric.buildActivity(DorveTraDetailActivity.class, i).setup().get();
		Host.settle(1000);
		return detail;
	}

	/**
	 * A non-member is sent to VIPAct, the share button opens the share panel; 30 star coins buy the
	 * book (gm.do), whose download starts; once downloaded the card's "打开" opens it.
	 */
	@Test
	public void starCoinsBuyTheBookWhichDownloadsAndThenOpens() throws Exception {
		DorveTraTests.clear(PAID);
		Store.Account kid = DorveTraTests.signIn(server, "detail");
		DorveTraDetailActivity detail = open(PAID);
		tap(detail, "会员下载");
		assertEquals(VIPAct.class.getName(), next(detail));
		java.lang.reflect.Field share = detail.detailView.getClass().getDeclaredField("shareButton");
		share.setAccessible(true);
		((View) share.get(detail.detailView)).performClick();
		assertEquals(SNSShareActivity.class.getName(), next(detail));
		tap(detail, "30星币兑换");
		Host.settle(1000);
		assertEquals(XingbiAct.class.getName(), next(detail)); // no coins yet

		server.store.grant(kid, 0, 50);
		View buy = GroupTests.find(detail.getWindow().getDecorView(), "30星币兑换");
		while (!buy.isClickable())
			buy = (View) buy.getParent();
		buy.performClick();
		Thread.sleep(2000); // the stand-in has answered, and its answer waits for the main thread
		System.gc(); // nothing but the purchase's handler holds the purchase now
		assertEquals(4, downloaded(PAID));
		assertEquals(20, kid.balance);
		detail = open(PAID);
		tap(detail, "打开");
		assertEquals(OpenBookAct.class.getName(), next(detail));
	}
}
