/*
 * Tests sign-up. fill writes values into RegAct's private EditText fields by reflection, and the
 * submit view is id 4. A successful submit must create the account in the server store and sign it
 * in.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorvetra.util.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandInServer;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class RegActTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	/**
	 * values fill the fields in the listed order. Fields past values.length keep what they already
	 * held, so the second call in the test changes only the name and the password.
	 */
	private static void fill(RegAct act, String... values) throws Exception {
		String[] fields = { "nameInput", "passwordInput", "emailInput", "phoneInput", "inviterInput" };
		for (int i = 0; i < values.length; i++) {
			java.lang.reflect.Field f = RegAct.class.getDeclaredField(fields[i]);
			f.setAccessible(true);
			((EditText) f.get(act)).setText(values[i]);
		}
	}

	@Test
	public void registersAndSignsIn() throws Exception {
		RegAct act = Robolectric.buildActivity(RegAct.class).setup().get();
		fill(act, "regkid", "12345", "kid@example.org", "");
		act.findViewById(4).performClick();
		// The five-character password is rejected in the app: the toast shows and no account
		// reaches the store.
		assertEquals("请输入正确的密码（6~12位任意字符）", ShadowToast.getTextOfLatestToast());
		assertNull(server.store.byName("regkid"));

		fill(act, "regkid", "123456");
		act.findViewById(4).performClick();
		Host.settle(1000);
		Store.Account kid = server.store.byName("regkid");
		// The email comes from the first fill, which the second fill left in place.
		assertEquals("kid@example.org", kid.email);
		assertEquals(kid.uid, AppManager.getUserSession().getUserId());
		assertEquals("注册成功，欢迎加入！", ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
	}
}
