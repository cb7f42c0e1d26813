/*
 * Follows an account that the server marks unbound after it was bound. The next launch check-in
 * must route to the unbind screen with a new guest uid. Confirming there must make that guest the
 * session user and open home. A first StartAct launch runs a check-in before the bind.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.util.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandInServer;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class UnbindActTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	@Test
	public void unboundAccountConfirmsAndGoesOnAsGuest() {
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
		Store.Account kid = server.store.register("unbindkid");
		// The encoded password is stored on the server's record and also sent to bindAccount, so
		// the two match.
		kid.pwd = EmojiUtils.encode("secret");
		assertEquals(0, AccountApi.getInstance().bindAccount("unbindkid", kid.pwd).getResult());
		assertEquals(kid.uid, AppManager.getUserSession().getUserId());
		// The flag is set on the store's record only after the bind, so the bind succeeds and only
		// the next check-in sees it.
		kid.unbound = true;

		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		Host.settle(2000);
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(UnbindAct.class.getName(), next.getComponent().getClassName());
		// Defaults to 0 when the extra is missing; the next assertion also rules out the old uid.
		long guest = next.getLongExtra("com.dorvetra.park.EXTRA_UID_AFTERUNBIND", 0);
		assertNotEquals(kid.uid, guest);
		UnbindAct act = Robolectric.buildActivity(UnbindAct.class, next).setup().get();
		// The click on the view with id 1 is the confirmation this test relies on; its result
		// shows in the session and the next started activity.
		act.findViewById(1).performClick();
		Host.settle(1000);
		assertEquals(guest, AppManager.getUserSession().getUserId());
		assertEquals(HomeActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
