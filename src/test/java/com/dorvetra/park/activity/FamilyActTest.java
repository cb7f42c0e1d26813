/*
 * Tests FamilyAct against an account bound to this device. The role, gender and birthday rows are
 * saved to the server's store and shown again after AppManager is recreated. Choosing the account
 * row opens LoginAct, and a login there shows the nickname once FamilyAct resumes. setUp runs
 * StartAct's check-in first so the requests have a session.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.util.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Host;
import standin.StandInServer;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class FamilyActTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	/**
	 * Reads a private StyledButtonView field of FamilyAct by its name, so that rows without an
	 * accessor can be checked.
	 */
	private static StyledButtonView item(FamilyAct act, String name) throws Exception {
		java.lang.reflect.Field f = FamilyAct.class.getDeclaredField(name);
		f.setAccessible(true);
		return (StyledButtonView) f.get(act);
	}

	@Test
	public void roleGenderAndBirthdaySavedAndShownAgain() throws Exception {
		Store.Account kid = server.store.register("famkid");
		kid.pwd = EmojiUtils.encode("secret");
		assertEquals(0, AccountApi.getInstance().bindAccount("famkid", kid.pwd).getResult());
		FamilyAct act = Robolectric.buildActivity(FamilyAct.class).setup().get();
		act.findViewById(4).performClick(); // mother
		Host.settle(1000);
		act.findViewById(10).performClick(); // girl
		Host.settle(1000);
		// The stored gender combines both choices. Mother and girl give (2 << 2) | 2 = 8 | 2 = 10.
		assertEquals(2 << 2 | 2, kid.gender);
		// The month is zero-based as in Android's date picker, so month 2 with day 7 is stored as
		// 20200307.
		act.onDateSet(null, 2020, 2, 7);
		Host.settle(1000);
		assertEquals("20200307", kid.birthday);
		// The birthday text shown now is kept so it can be compared after the restart.
		String birthday = act.babyBirthdayItem.subText;

		new AppManager(RuntimeEnvironment.getApplication()); // the app started again
		act = Robolectric.buildActivity(FamilyAct.class).setup().get();
		// useAltIcon marks the chosen rows, so the chosen role and gender are still marked after
		// the restart.
		assertTrue(item(act, "motherItem").useAltIcon);
		assertTrue(item(act, "girlItem").useAltIcon);
		assertEquals(birthday, act.babyBirthdayItem.subText);
	}

	@Test
	public void aLoginFromTheAccountRowShowsOnReturn() throws Exception {
		server.store.register("famlogin").pwd = EmojiUtils.encode("secret");
		ActivityController<FamilyAct> c = Robolectric.buildActivity(FamilyAct.class).setup();
		c.get().findViewById(5).performClick();
		// FamilyAct is paused while LoginAct is in front, and resuming it below is when the new
		// login has to show.
		c.pause();
		LoginAct login = Robolectric.buildActivity(LoginAct.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
		login.accountInput.setText("famlogin");
		login.passwordInput.setText("secret");
		// View 4 submits the login, and the settle lets the server answer before FamilyAct
		// resumes.
		login.findViewById(4).performClick();
		Host.settle(1000);
		c.resume();
		assertEquals("famlogin", item(c.get(), "nicknameItem").subText);
	}
}
