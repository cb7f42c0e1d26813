/*
 * Tests LoginAct's password sign-in against the server's account store, and its QQ and WeChat
 * buttons. Before LoginAct is built, the account gets an encoded password and three bound devices
 * through AccountEndpoints. Because of those devices, the first correct sign-in ends at the device
 * list instead of finishing.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.util.AppManager;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AccountEndpoints;
import standin.Host;
import standin.StandInServer;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	@Test
	public void passwordLoginPastWrongPasswordAndDeviceLimit() {
		Store.Account kid = server.store.register("loginkid");
		kid.pwd = EmojiUtils.encode("secret");
		// bound is the account's device map as the server holds it, so a device the app logs out
		// disappears from this map and the test can read that directly.
		Map<String, String> bound = AccountEndpoints.devicesOf(kid);
		bound.put("pad1", "Pad");
		bound.put("phone1", "Phone");
		bound.put("tv1", "TV");
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		act.accountInput.setText("loginkid");
		act.passwordInput.setText("wrong");
		act.findViewById(4).performClick();
		Host.settle(1000);
		// The wrong password only gives a toast and leaves the activity open for a second try.
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

		act.passwordInput.setText("secret");
		act.findViewById(4).performClick();
		Host.settle(1000);
		View pad = act.logoutDeviceView.findViewWithTag("pad1");
		assertTrue(pad.isShown());
		pad.performClick();
		Host.settle(1000);
		assertFalse(bound.containsKey("pad1"));
		assertEquals(null, act.logoutDeviceView.findViewWithTag("pad1"));
		// View 2 of the device list goes on with the sign-in once a slot is free. The session then
		// holds the account's uid, and its device id joins the bound map.
		act.logoutDeviceView.findViewById(2).performClick();
		Host.settle(1000);
		assertTrue(act.isFinishing());
		assertEquals(kid.uid, AppManager.getUserSession().getUserId());
		assertTrue(bound.containsKey(AppManager.getUserSession().getDeviceId()));
	}

	@Test
	public void qqAndWeChatButtonsGoThroughStandIns() {
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		act.findViewById(7).performClick();
		// Neither button finishes the activity; each only reports through a toast.
		assertEquals("登录异常：QQ sign-in is not available(-6)", ShadowToast.getTextOfLatestToast());
		act.findViewById(9).performClick();
		assertEquals("您没有安装微信或者微信版本太低，安装微信后再试吧！", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
	}
}
