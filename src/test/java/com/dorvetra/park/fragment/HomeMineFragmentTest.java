/*
 * Tests the home screen's mine tab. It covers the account card for a registered member with coins,
 * the rows that open other screens, clearing the image cache, and the card refresh on resume when
 * AppManager.needRefresh is set. mine switches to tab 4 and returns the tab's root view, whose
 * entries are found by small numeric ids.
 */
package com.dorvetra.park.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorvetra.audio.activity.MyAudioActivity;
import com.dorvetra.cinema.activity.MyVideoActivity;
import com.dorvetra.data.UserInfo;
import com.dorvetra.dorvetra.activity.MyDownDorveTraActivity;
import com.dorvetra.group.activity.GroupTopicDetail;
import com.dorvetra.huiben.R;
import com.dorvetra.huiben.activity.MyHuibenActivity;
import com.dorvetra.park.activity.FamilyAct;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.activity.HomeActivityTest;
import com.dorvetra.park.activity.MutilIntelActivity;
import com.dorvetra.park.activity.RegAct;
import com.dorvetra.park.activity.VIPAct;
import com.dorvetra.park.activity.XingbiAct;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeMineFragmentTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	/**
	 * Clicks tab 4 and settles 1500 ms before returning the view of the fragment in the content
	 * container.
	 */
	private static View mine(HomeActivity home) {
		HomeActivityTest.tab(home, 4).performClick();
		Host.settle(1500);
		return home.getSupportFragmentManager().findFragmentById(R.id.homecontentview).getView();
	}

	/**
	 * Casts the found view to StyledButtonView; an id that finds another view type throws
	 * ClassCastException.
	 */
	private static String text(View tab, int id) {
		return ((StyledButtonView) tab.findViewById(id)).text;
	}

	@Test
	public void cardShowsTheAccountsMembershipAndCoinsAndRowsOpenTheirScreens() {
		HomeActivity home = HomeActivityTest.open().get();
		// a registered member holding 520 coins (the stand-in's test-only grant)
		Robolectric.buildActivity(RegAct.class).setup();
		UserInfo info = new UserInfo();
		info.account = "mine" + System.nanoTime() % 100000;
		info.pwd = "0123456789abcdef";
		info.email = "";
		info.mdn = "";
		assertEquals(0, AccountApi.getInstance().register(info).getResult());
		// The expiry is one day ahead (86,400,000 ms), which makes the account a member, and the
		// balance is 520.
		server.store.grant(server.store.byName(info.account), System.currentTimeMillis() + 86400000L, 520);
		View tab = mine(home);
		assertEquals("星币: 520", text(tab, 4));
		assertEquals("我是会员", text(tab, 3));
		assertEquals(AppManager.account.getDisplayName(), text(tab, 1)); // registered: its name, no login button
		assertEquals(View.GONE, tab.findViewById(2).getVisibility());
		// opens[k] is the activity expected from id k+1. The null entries, ids 2 and 11, are not
		// clicked; id 2 is the login button, shown as GONE above.
		Class<?>[] opens = { FamilyAct.class, null, VIPAct.class, XingbiAct.class, MutilIntelActivity.class, MyDownDorveTraActivity.class,
				MyAudioActivity.class, MyAudioActivity.class, MyHuibenActivity.class, MyVideoActivity.class, null, GroupTopicDetail.class,
				GroupTopicDetail.class };
		for (int id = 1; id <= opens.length; id++)
			if (opens[id - 1] != null) {
				tab.findViewById(id).performClick();
				Intent next = shadowOf(home).getNextStartedActivity();
				assertEquals(opens[id - 1].getName(), next.getComponent().getClassName());
				// Ids 7 and 8 both open MyAudioActivity and differ only in the resource-type
				// extra, 80 and 64.
				if (id == 7 || id == 8)
					assertEquals(id == 7 ? 80 : 64, next.getIntExtra("com.dorvetra.audio.activity.MyDownAudioActivity.INTENT_RESTYPE", 0));
			}
		// Id 15 starts a view intent for the page of the app's own package.
		tab.findViewById(15).performClick();
		assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void clearingTheCacheDeletesItsFiles() throws Exception {
		// A file is made under the cache's image folder before the tab opens, so the clear has
		// something to delete.
		File dir = new File(AppConfig.cacheDir, "image");
		dir.mkdirs();
		File cached = new File(dir, "cover.jpg");
		// Opening and closing a FileOutputStream creates the empty file.
		new FileOutputStream(cached).close();
		View tab = mine(HomeActivityTest.open().get());
		// Id 14 clears the cache; the settle gives the deletion and its toast time to run.
		tab.findViewById(14).performClick();
		Host.settle(500);
		assertFalse(cached.exists());
		assertEquals("缓存清除成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resumingAfterTheFamilyPageChangedTheChildRefreshesTheCard() {
		ActivityController<HomeActivity> c = HomeActivityTest.open();
		View tab = mine(c.get());
		assertTrue(((StyledButtonView) tab.findViewById(1)).subText.startsWith("宝宝"));
		// Pausing first lets the change below happen while the screen is in the background, as
		// when the family page is in front.
		c.pause();
		// what FamilyAct does once the child's gender was saved
		AppManager.account.gender = 2;
		AppManager.needRefresh = true;
		c.resume();
		// The same view object now shows the new gender, so the card was updated in place rather
		// than rebuilt.
		assertTrue(((StyledButtonView) tab.findViewById(1)).subText.startsWith("女宝"));
		// The resume also clears the flag after refreshing.
		assertFalse(AppManager.needRefresh);
	}
}
