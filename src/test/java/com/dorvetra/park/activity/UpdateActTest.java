/*
 * Tests the update screen reached two ways: from the launch check-in, and from the check button on
 * the version page. setUp sets the server's static needUpdate and version name. tearDown puts
 * needUpdate back to 0 so that later tests check in normally.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AccountEndpoints;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class UpdateActTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
		AccountEndpoints.needUpdate = 2;
		AccountEndpoints.newVersionName = "2.1";
	}

	@After
	public void tearDown() {
		AccountEndpoints.needUpdate = 0;
	}

	@Test
	public void forcedUpdateAtCheckInShowsNewVersionAndDownloads() {
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		Host.settle(2000);
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(UpdateAct.class.getName(), next.getComponent().getClassName());
		UpdateAct act = Robolectric.buildActivity(UpdateAct.class, next).setup().get();
		// versionView.text and primaryButton are read straight off the activity, so both must stay
		// reachable from this package.
		assertEquals("检测到新版本 v2.1", act.versionView.text);
		act.primaryButton.performClick();
		Intent browser = shadowOf(act).getNextStartedActivity();
		// The button's effect is checked only through the data string of the intent it starts.
		assertEquals("http://app2.vendor.example/store/apkdown.do", browser.getDataString());
	}

	@Test
	public void versionPageChecksAndShowsNewVersion() {
		// Overrides the name set in setUp, so the expected text differs from the first test's.
		AccountEndpoints.newVersionName = "2.2";
		VersionAct version = Robolectric.buildActivity(VersionAct.class).setup().get();
		version.findViewById(1).performClick();
		Intent next = shadowOf(version).getNextStartedActivity();
		UpdateAct act = Robolectric.buildActivity(UpdateAct.class, next).setup().get();
		// Unlike the check-in path, the screen is settled before its version text is read.
		Host.settle(1500);
		assertEquals("检测到新版本 v2.2", act.versionView.text);
		// The button's tag is checked as well as the text, so both must agree that a newer version
		// was found.
		assertEquals("update", act.primaryButton.getTag());
	}
}
