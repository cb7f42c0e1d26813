/*
 * Tests the recommend card on the home screen and the side card's hidden case. The first test taps
 * the home screen's download button and checks the new label, the server request, the file on disk
 * and the stored download state. The second binds a side card to no resource and checks that
 * recommend and collect updates for some book leave it hidden.
 */
package com.dorvetra.park.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.activity.HomeActivityTest;
import com.dorvetra.park.activity.StartAct;
import com.dorvetra.park.activity.TextInfoActivity;
import com.dorvetra.park.cache.FavoriteManager;
import com.dorvetra.park.cache.RecommendManager;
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

@RunWith(RobolectricTestRunner.class)
public class RecommendCardTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** Today's story book card: "download now" buys the free book, downloads it and turns to "open now". */
	@Test
	public void downloadNowFetchesTheBookAndTurnsToOpen() throws Exception {
		HomeActivity home = HomeActivityTest.open().get();
		String code = "009039b74b174854806ddff3d603f8e8";
		// Searches the whole window, so it finds the first matching button in depth-first order
		// wherever the card sits.
		TextView button = text(home.getWindow().getDecorView(), "立即下载");
		button.performClick();
		Host.settle(3000);

		assertEquals("立即打开", button.getText().toString().trim());
		assertFalse(StandInServer.start().served("xz.do").isEmpty());
		// The book file is named by its code with an .orf suffix inside AppConfig.orfDir.
		assertTrue(new File(AppConfig.orfDir + code + ".orf").isFile());
		// Checks the state the storage helper keeps for this code against the value 4.
		assertEquals(4, AppManager.getInstanceFor(home).getStorageHelper().getShelfBookDownState(code));
	}

	/** A side card bound to no resource (hidden) while another screen recommends and collects a book. */
	@Test
	public void aCardWithoutAResourceIgnoresRecommendAndCollect() {
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
		Activity screen = Robolectric.buildActivity(TextInfoActivity.class).setup().get();
		RightCardView card = new RightCardView(screen, 1f, null, 0xff000000);
		screen.addContentView(card, new ViewGroup.LayoutParams(-2, -2));
		// With a null resource the card hides itself, and the updates below must not bring it
		// back.
		card.bind(null, true, true, false);
		RecommendManager.addRecommend("67205f8bef3f47e4a89e13907d4c5651", 112);
		FavoriteManager.addCollected("67205f8bef3f47e4a89e13907d4c5651", 112);
		Host.settle(500);
		// Half a second lets both updates be delivered before the visibility is read.
		assertEquals(View.GONE, card.getVisibility());
	}

	/**
	 * Unlike the exact lookup in HomeTodayFragmentTest, this one trims the text before comparing
	 * it and returns the match typed as TextView, checking each view before its children.
	 */
	static TextView text(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = text(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}
}
