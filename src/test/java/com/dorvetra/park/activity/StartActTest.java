package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvetra.util.AppManager;
import com.dorvetra.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		int before = server.served("checkin.do").size();
		StartAct act = Robolectric.buildActivity(StartAct.class).setup().get();
		Host.settle(2000);
		assertEquals(before + 1, server.served("checkin.do").size());
		UserSession session = AppManager.getUserSession();
		assertFalse(session.getSid().isEmpty());
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// the headers now speak for the guest check-in made: the account page knows it
		assertEquals(0, com.dorvetra.park.remote.AccountApi.getInstance().getAccount().getResult());
	}
}
