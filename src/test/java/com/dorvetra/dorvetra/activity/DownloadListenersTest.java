package com.dorvetra.dorvetra.activity;

import static com.dorvetra.dorvetra.activity.DorveTraTests.FREE;
import static com.dorvetra.dorvetra.activity.DorveTraTests.downloaded;
import static com.dorvetra.dorvetra.activity.DorveTraTests.shelf;
import static com.dorvetra.group.activity.GroupTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorvetra.dorvetra.book.PaidBook;
import com.dorvetra.park.activity.HomeActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class DownloadListenersTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	/**
	 * A book left downloading on the shelf whose task was lost: its card asks the service to go on,
	 * the service rebuilds the download through the home screen (DownloadManager2.onDownloadRequested
	 * after the purchase), and the card, one of the download listeners, follows it to "打开".
	 */
	@Test
	public void aLostDownloadIsRebuiltThroughTheHomeScreenAndTheCardFollowsItToOpen() {
		// The home screen is opened first because the lost download is rebuilt through it.
		HomeActivityTest.open();
		// Cleared so that no finished copy from an earlier test can satisfy downloaded at once.
		DorveTraTests.clear(FREE);
		DorveTraTests.signIn(server, "resume");
		// Put on the shelf directly, with no download task behind it; only the rebuild can bring
		// it to state 4.
		shelf().insertShelfBook(new PaidBook(FREE, "小熊找星星"), true);
		shelf().onTaskChanged(FREE, 1, 3); // was downloading (downstate 1)
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DorveTraDetailActivity.class)
				.putExtra("com.dorvetra.park.activity.TellStoryDetailActivity.INTENT_STORYID", FREE);
		DorveTraDetailActivity detail = Robolectric.buildActivity(DorveTraDetailActivity.class, i).setup().get();

		assertEquals(4, downloaded(FREE));
		Host.settle(1000); // the card shows "done" a moment before its buttons
		// "打开|" is checked after the extra settle, because the card first shows "done".
		assertTrue(texts(detail), texts(detail).contains("打开|"));
	}
}
