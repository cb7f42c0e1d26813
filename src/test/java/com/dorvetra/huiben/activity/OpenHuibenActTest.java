/*
 * Tests OpenHuibenAct, the screen that stands between a tapped book and the reader. It stops other
 * audio by starting a service with a STOP action and fetches the book's details with xq.do. On
 * success it starts HuibenReadingActivity with a BookItem extra and finishes. On failure it shows
 * a toast, starts nothing and finishes. The open helper is shared with HuibenReadingActivityTest.
 */
package com.dorvetra.huiben.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dorvetra.huiben.model.BookItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OpenHuibenActTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** OpenHuibenAct as the app starts it (OpenHuibenAct.start), left to fetch the book. */
	static OpenHuibenAct open(String bookId) {
		// OpenHuibenAct.start starts the activity from the application, so the intent it built is
		// taken from the application's shadow and used as is to build the activity.
		Application app = RuntimeEnvironment.getApplication();
		OpenHuibenAct.start(app, bookId);
		return Robolectric.buildActivity(OpenHuibenAct.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	@Test
	public void stopsOtherAudioFetchesTheBookAndOpensTheReader() throws Exception {
		// Counts earlier xq.do requests, so the check below sees exactly one new fetch.
		int fetched = StandInServer.start().served("xq.do").size();
		OpenHuibenAct act = open("74afbfc946f747babb9218a39570cdb1");
		// The app's first start also starts DownloadService (AppManager): look among all the starts.
		boolean stop = false;
		// Every service start is scanned, and |= keeps stop true once any start carries the STOP
		// action, whatever its position.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices())
			stop |= "com.111.xingpark.ting.play.musicservice.action.STOP".equals(i.getAction());
		assertTrue(stop);
		Host.settle(1000);
		assertEquals(fetched + 1, StandInServer.start().served("xq.do").size());
		Intent reader = shadowOf(act).getNextStartedActivity();
		assertEquals(HuibenReadingActivity.class.getName(), reader.getComponent().getClassName());
		BookItem book = (BookItem) reader.getSerializableExtra("com.dorvetra.huiben.activity.HuibenReadingActivity.INTENT_BEAN");
		// The BookItem carries the title through getAltCode, the page images in order, and one
		// start offset per image: 0 and 500.
		assertEquals("风筝飞呀飞", book.getAltCode());
		assertEquals("[http://img.example/i/hb/zw/hb2p1.jpg, http://img.example/i/hb/zw/hb2p2.jpg]", book.getImageUrls().toString());
		assertEquals("[0, 500]", book.getPageOffsets().toString());
		assertTrue(act.isFinishing());
	}

	@Test
	public void aBookTheServerDoesNotKnowShowsTheMessage() throws Exception {
		OpenHuibenAct act = open("00000000000000000000000000000000");
		Host.settle(1000);
		// When the fetch fails no reader is started. Only the fixed start of the toast text is
		// checked.
		assertNull(shadowOf(act).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("绘本信息获取失败："));
		assertTrue(act.isFinishing());
	}
}
