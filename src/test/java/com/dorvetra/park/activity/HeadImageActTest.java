/*
 * Follows the avatar flow through its two outside activities. The first tap starts a content pick,
 * Gallery answers it, the activity then starts a crop, Gallery answers that, and a second tap on
 * the same view uploads. The account is bound through AccountApi first, so the upload lands on
 * that account's record in the server.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandInServer;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class HeadImageActTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	@Test
	public void picksCropsUploadsAndShowsAvatar() throws Exception {
		Store.Account kid = server.store.register("headkid");
		kid.pwd = EmojiUtils.encode("secret");
		// A result of 0 means the bind succeeded; the later checks on AppManager.account rely on
		// the session it creates.
		assertEquals(0, AccountApi.getInstance().bindAccount("headkid", kid.pwd).getResult());
		HeadImageAct act = Robolectric.buildActivity(HeadImageAct.class).setup().get();
		act.findViewById(1).performClick();
		Intent pick = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		standin.Gallery.pick(act, pick); // the gallery answers with a picture, the crop app writes its square to the file it was given
		Intent crop = shadowOf(act).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		standin.Gallery.crop(act, crop);
		act.findViewById(1).performClick(); // 确认使用这个头像
		// Polls in 250 ms steps for at most 5 s and stops as soon as the activity is finishing
		// after the upload.
		for (int i = 0; i < 20 && !act.isFinishing(); i++)
			Host.settle(250);
		// 6 is the result code the activity hands back here on success. The avatar is then on disk
		// as c.jpg in the user icon directory, and its URL with child=1 is on the account.
		assertEquals(6, shadowOf(act).getResultCode());
		assertTrue(new File(AppConfig.userIconDir + "c.jpg").isFile());
		assertTrue(AppManager.account.hasChildAvatar);
		assertEquals("http://app2.storyland.example/servlet/avatar?uid=" + kid.uid + "&child=1", kid.icon);
	}

	@Test
	public void cropAnsweredWithoutDataStillOffersTheAvatar() throws Exception {
		HeadImageAct act = Robolectric.buildActivity(HeadImageAct.class).setup().get();
		act.findViewById(1).performClick();
		standin.Gallery.pick(act, shadowOf(act).getNextStartedActivity());
		Intent crop = shadowOf(act).getNextStartedActivity();
		// The crop intent carries its target file as the "output" Uri. The test writes a 480 by
		// 480 JPEG there itself before answering, so only that file can tell the activity that the
		// crop produced something.
		File out = new File(((android.net.Uri) crop.getParcelableExtra("output")).getPath());
		out.getParentFile().mkdirs();
		try (java.io.FileOutputStream o = new java.io.FileOutputStream(out)) {
			android.graphics.Bitmap.createBitmap(480, 480, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
		}
		shadowOf(act).receiveResult(crop, android.app.Activity.RESULT_OK, null); // the crop app answers with the file only, as return-data false allows
		assertEquals("确认使用这个头像", ((com.dorvetra.ui.StyledButtonView) act.findViewById(1)).text);
	}
}
