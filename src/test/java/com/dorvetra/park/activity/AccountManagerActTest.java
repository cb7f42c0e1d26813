/*
 * Tests AccountManagerAct's rows against an account bound to this device. Each row starts
 * AccountEditAct. The edit helper fills the editor's fields, submits, and hands the result back to
 * the manager, and the test then reads the changed values straight from the server's store. setUp
 * runs StartAct's check-in first, so the bind and later requests have a session. Logging out
 * finishes the screen and removes this device from the account.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.ui.StyledButtonView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AccountEndpoints;
import standin.Host;
import standin.StandInServer;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerActTest {
	/**
	 * The server that Host.start returns. Its store is read directly to check what each request
	 * changed.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	/** Opens the editor a row of the account page starts, types the values and submits. */
	private static int edit(AccountManagerAct manager, int row, String... values) throws Exception {
		manager.findViewById(row).performClick();
		Intent intent = shadowOf(manager).getNextStartedActivity();
		AccountEditAct editor = Robolectric.buildActivity(AccountEditAct.class, intent).setup().get();
		String[] fields = { "inputField", "secondInput" };
		for (int i = 0; i < values.length; i++) {
			java.lang.reflect.Field f = AccountEditAct.class.getDeclaredField(fields[i]);
			f.setAccessible(true);
			((EditText) f.get(editor)).setText(values[i]);
		}
		editor.findViewById(1).performClick();
		Host.settle(1000);
		int result = shadowOf(editor).getResultCode();
		shadowOf(manager).receiveResult(intent, result, null);
		return result;
	}

	@Test
	public void editsRowsThroughServerAndLogsOut() throws Exception {
		Store.Account kid = server.store.register("mgrkid");
		// The password is stored in its EmojiUtils.encode form, the same form that bindAccount
		// sends.
		kid.pwd = EmojiUtils.encode("secret");
		assertEquals(0, AccountApi.getInstance().bindAccount("mgrkid", kid.pwd).getResult());
		AccountManagerAct manager = Robolectric.buildActivity(AccountManagerAct.class).setup().get();

		// Each editor returns its row id as its result code: 2 for email, 4 for the password, 1
		// for the name. The row then shows the new value as its subText.
		assertEquals(2, edit(manager, 2, "mgr@example.org"));
		assertEquals("mgr@example.org", kid.email);
		assertEquals("mgr@example.org", ((StyledButtonView) manager.findViewById(2)).subText);
		assertEquals(4, edit(manager, 4, "secret", "secret2"));
		assertEquals(EmojiUtils.encode("secret2"), kid.pwd);
		assertEquals(1, edit(manager, 1, "mgrkid2"));
		assertEquals("mgrkid2", kid.uname);

		// Row 100 logs out. Afterwards the activity finishes and this device's id is no longer
		// among the account's devices.
		manager.findViewById(100).performClick();
		Host.settle(1000);
		assertTrue(manager.isFinishing());
		assertFalse(AccountEndpoints.devicesOf(kid).containsKey(com.dorvetra.util.AppManager.getUserSession().getDeviceId()));
	}
}
