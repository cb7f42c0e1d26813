/*
 * Drives the series screen end to end with a fresh signed-in account. It opens the series by its
 * id, taps the free book's "下载" button and waits until the shelf reports the book downloaded. It
 * then checks that the row's button now reads "打开" and opens the reader.
 */
package com.dorvetra.dorvetra.activity;

import static com.dorvetra.dorvetra.activity.DorveTraTests.FREE;
import static com.dorvetra.dorvetra.activity.DorveTraTests.SERIES;
import static com.dorvetra.dorvetra.activity.DorveTraTests.downloaded;
import static com.dorvetra.dorvetra.activity.DorveTraTests.next;
import static com.dorvetra.dorvetra.activity.DorveTraTests.tap;
import static com.dorvetra.group.activity.GroupTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorvetra.park.activity.OpenBookAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class DorveTraSeriesActivityTest {
	/**
	 * Kept so signIn can look the new account up in the server's store.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	/** The series lists its books (xl.do); "下载" buys the free one (gm.do), downloads it and the row turns to "打开", which opens it. */
	@Test
	public void aBookOfTheSeriesDownloadsAndItsButtonTurnsToOpen() {
		// Runs before anything else so that a copy of FREE left on the shelf cannot make the row
		// show "打开" before any download.
		DorveTraTests.clear(FREE);
		DorveTraTests.signIn(server, "series");
		// The screen is given the series id under this exact extra key, which is spelled with
		// TellStorySeriesActivity's name.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DorveTraSeriesActivity.class)
				.putExtra("com.dorvetra.park.activity.TellStorySeriesActivity.INTENT_SERIESID", SERIES);
		DorveTraSeriesActivity series = Robolectric.buildActivity(DorveTraSeriesActivity.class, i).setup().get();
		Host.settle(1000);
		assertTrue(texts(series).contains("下载|小熊找星星|") && texts(series).contains("下载|小熊种南瓜|"));

		// tap clicks the first visible view whose text is exactly "下载", climbing to a clickable
		// parent.
		tap(series, "下载"); // the first row's
		// Polls the shelf's downstate until it reaches 4; any other returned value means the
		// download did not end in time.
		assertEquals(4, downloaded(FREE));
		Host.settle(1500); // the row shows "done" a moment before "打开"
		assertTrue(texts(series), texts(series).contains("打开|小熊找星星|"));
		tap(series, "打开");
		// Only the intent is inspected: next reads the shadow's next started activity, so the
		// reader is never built.
		assertEquals(OpenBookAct.class.getName(), next(series));
	}
}
