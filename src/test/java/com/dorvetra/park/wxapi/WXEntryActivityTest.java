/*
 * Tests the WeChat login round trip. LoginAct starts a login that fails with a toast, then
 * WXEntryActivity is handed a cancelled reply and must show the cancel toast and finish.
 * AppManager.sdk is a static field that the test replaces and always clears in finally.
 */
package com.dorvetra.park.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvetra.park.activity.LoginAct;
import com.dorvetra.util.AppManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.i;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@Test
	public void handsWeChatAnswerToLoginsListener() {
		// The static API object is set before LoginAct is built, so the login screen sees it.
		AppManager.sdk = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "", true);
		try {
			LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
			login.findViewById(9).performClick(); // WeChat: the request goes out (the stand-in does not deliver it)
			assertEquals("本次登录失败，请稍后重试！！", ShadowToast.getTextOfLatestToast());
			WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
			i cancelled = new i(); // WeChat's answer: the user cancelled
			// The chained assignment gives both fields the same value, -2.
			cancelled.a = cancelled.errCode = -2;
			entry.onResp(cancelled);
			Host.settle(200);
			assertEquals("您取消了微信账号登录！", ShadowToast.getTextOfLatestToast());
			assertTrue(entry.isFinishing());
		} finally {
			// Clearing the static field keeps this API object from leaking into later tests in the
			// same JVM.
			AppManager.sdk = null;
		}
	}
}
