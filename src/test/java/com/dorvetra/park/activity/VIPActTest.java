/*
 * Exercises the membership screen for a bound account. With no coins it shows a non-member and an
 * exchange that cannot be clicked. A payment attempt ends in the cancel message of the screen's
 * dialog. After coins are granted and the screen reloads, the exchange buys membership. setUp runs
 * a launch check-in first.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.ui.LoginDialog;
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
public class VIPActTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	/**
	 * Reads a private field by reflection from the given declaring class, so it works for both
	 * VIPAct and LoginDialog fields.
	 */
	private static Object field(Class<?> c, Object o, String name) throws Exception {
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void paymentAnswersUnpaidAndCoinsBuyMembership() throws Exception {
		Store.Account kid = server.store.register("vipkid");
		kid.pwd = EmojiUtils.encode("secret");
		assertEquals(0, AccountApi.getInstance().bindAccount("vipkid", kid.pwd).getResult());
		VIPAct act = Robolectric.buildActivity(VIPAct.class).setup().get();
		StyledButtonView state = (StyledButtonView) field(VIPAct.class, act, "balanceView");
		assertEquals("我还不是会员", state.subText);
		StyledButtonView exchange = (StyledButtonView) field(VIPAct.class, act, "exchange1kButton");
		assertEquals("星币不足", exchange.text); // no coins: the exchange is refused
		assertFalse(exchange.isClickable());

		// The view with id 2 starts a payment; the outcome is read from the dialog's private
		// message text, not from the server.
		act.findViewById(2).performClick();
		Host.settle(1000);
		LoginDialog dialog = act.getDialogHelper();
		assertEquals("用户中途取消支付操作(6001)", ((TextView) field(LoginDialog.class, dialog, "messageText")).getText().toString());
		assertFalse(kid.isMember());

		// The second argument is the membership expiry (0 here, so no membership) and the third
		// the coins (1000).
		server.store.grant(kid, 0, 1000);
		// Called directly so that the screen picks up the new balance before the exchange is
		// clicked.
		act.onProgress(1);
		Host.settle(1000);
		act.findViewById(4).performClick();
		Host.settle(1000);
		// Membership is checked on the store's record, and the screen's expiry text is checked
		// only by its prefix.
		assertTrue(kid.isMember());
		assertTrue(state.subText.startsWith("有效期至"));
	}
}
