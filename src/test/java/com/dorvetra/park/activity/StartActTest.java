/*
 * Drives the launch screen's check-in against the server that Host.start returns. One test counts
 * the check-in requests served and follows the new session to the home screen. The other holds the
 * answer back, to show that the screen moves on by itself after a timeout.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.UserSession;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AccountEndpoints;
import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartActTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	@Test
	public void checkInSetsSessionThenOpensHome() {
		// Compared with the count taken before launch, so only this launch's request is measured.
		int before = server.served("checkin.do").size();
		StartAct act = Robolectric.buildActivity(StartAct.class).setup().get();
		Host.settle(2000);
		assertEquals(before + 1, server.served("checkin.do").size());
		UserSession session = AppManager.getUserSession();
		assertFalse(session.getSid().isEmpty());
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// the sid, mid and uid headers now speak for the guest check-in made: the account page knows it
		assertEquals(session.getUserId(), ((com.dorvetra.data.UserInfo) AccountApi.getInstance().getAccount().getExtra()).getUid());
	}

	@Test
	public void noAnswerGoesHomeAfterTimeout() throws Exception {
		// A static delay shared by every test, so the finally block resets it to 0 whatever the
		// assertions do.
		AccountEndpoints.checkinDelay = 8000;
		try {
			StartAct act = Robolectric.buildActivity(StartAct.class).setup().get();
			Thread.sleep(1000); // check-in is under way and unanswered
			// The two idleFor steps bracket the timeout: nothing has started at 6900 ms of
			// main-looper time, and home has started by 7100 ms. The real Thread.sleep before them
			// does not advance the looper's clock.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
			assertNull(shadowOf(act).getNextStartedActivity());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			assertEquals(HomeActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		} finally {
			AccountEndpoints.checkinDelay = 0;
		}
	}
}
