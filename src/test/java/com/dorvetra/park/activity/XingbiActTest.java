/*
 * Walks the coin screen for a bound account through the daily claim, the share reward, and
 * spending granted coins on membership. Each step is checked against the balance in the server's
 * store as well as the button texts. The buttons are private fields read by reflection.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.ui.StyledButtonView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandInServer;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class XingbiActTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	/**
	 * Reads a private StyledButtonView field of XingbiAct; a renamed field fails with
	 * NoSuchFieldException.
	 */
	private static StyledButtonView field(XingbiAct act, String name) throws Exception {
		java.lang.reflect.Field f = XingbiAct.class.getDeclaredField(name);
		f.setAccessible(true);
		return (StyledButtonView) f.get(act);
	}

	@Test
	public void dailyLoginEarnsCoinsThatBuyMembership() throws Exception {
		Store.Account kid = server.store.register("coinkid");
		kid.pwd = EmojiUtils.encode("secret");
		assertEquals(0, AccountApi.getInstance().bindAccount("coinkid", kid.pwd).getResult());
		XingbiAct act = Robolectric.buildActivity(XingbiAct.class).setup().get();
		Host.settle(1000);
		StyledButtonView daily = field(act, "dailyLoginButton"), exchange = field(act, "exchange50Button");
		assertEquals("立即领取", daily.text);
		assertEquals("星币不足", exchange.text);

		daily.performClick();
		Host.settle(1000);
		// The daily claim takes the store balance from 0 to 10 and switches the button's label.
		assertEquals(10, kid.balance);
		assertEquals("已经领取", daily.text);

		// the share reward: the share panel hands the text to WeChat; back from it, the reward is claimed
		field(act, "shareButton").performClick();
		// The intent the share button started is built into the share activity, whose option with
		// view id 2 then starts the other app for a result.
		SNSShareActivity share = Robolectric.buildActivity(SNSShareActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		share.findViewById(2).performClick();
		Intent sent = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals("com.tencent.mm", sent.getPackage());
		// Sending RESULT_OK back stands for the return from the other app; the balance goes from
		// 10 to 30, so the share reward is 20.
		shadowOf(share).receiveResult(sent, android.app.Activity.RESULT_OK, null);
		Host.settle(1000);
		assertEquals(30, kid.balance);

		server.store.grant(kid, 0, 1000);
		// Called directly so the screen reloads the granted balance before the exchange button is
		// read.
		act.onProgress(1);
		Host.settle(1000);
		assertEquals("立即兑换", exchange.text);
		exchange.performClick();
		Host.settle(1000);
		assertTrue(kid.isMember());
		assertEquals(0, kid.balance);
		assertEquals("星币不足", exchange.text);
	}
}
