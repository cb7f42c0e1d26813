/*
 * Tests ReadingAct's automatic page turning on a small book built with OrfWriter: a cover, then
 * three pages of type 2, each with a text item and an auto-playing sound. FCViewActTest.cover
 * opens the book on its cover before ReadingAct is built. The activity title is the page number,
 * which the tests read to detect each turn.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;

import com.dorvetra.util.AppConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Host;
import standin.OrfWriter;
import standin.Shelf;

@RunWith(RobolectricTestRunner.class)
public class ReadingActTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** A read-to-me book: pages of type 2 whose foreground sound is their item 2. */
	static void putReadToMeBook(String code) throws Exception {
		OrfWriter w = new OrfWriter("晚安月亮");
		// All three pages share this one wav resource.
		int sound = w.resource(OrfWriter.wav(300));
		w.group("晚安月亮");
		w.head();
		w.page(OrfWriter.COVER, w.resource(OrfWriter.png(32, 24, 0x112244)), "晚安月亮", 0, 0);
		for (int i = 1; i <= 3; i++) {
			w.page(2, w.resource(OrfWriter.png(32, 24, 0x223366 * i)), "Page " + i, 0, 2);
			w.textItem(112, 560, 800, 120, "晚安 " + i);
			w.audioItem(0, 0, 64, 64, sound, OrfWriter.AUTO_PLAY);
		}
		File f = File.createTempFile(code, ".orf");
		Files.write(f.toPath(), w.toBytes());
		assertEquals(4, Shelf.put(code, "晚安月亮", f));
	}

	@Test
	public void readToMeTurnsThePageWhenItsSoundEnds() throws Exception {
		putReadToMeBook("5e1f0b6c2d7a4e90b3c8a1d2e3f40516");
		FCViewActTest.cover("5e1f0b6c2d7a4e90b3c8a1d2e3f40516");
		ReadingAct reading = Robolectric.buildActivity(ReadingAct.class).setup().get();
		Host.settle(3000);
		assertEquals("1", reading.getTitle().toString());
		// Page 1's sound must end within Host.MEDIA_DURATION for the title to reach 2.
		Host.settle(Host.MEDIA_DURATION);
		assertEquals("2", reading.getTitle().toString());
	}

	@Test
	public void aCurlTurnPausedHalfwayGoesOnAfterResume() throws Exception {
		String code = "7c2e1a9d4b6f4c1e8a3d5f7091b2c3d4";
		putReadToMeBook(code);
		// Page 1 (type 2, bg 3, name 3) leaves with the curl (exit effect 21); page mode 1 makes the next page wait for it.
		File orf = new File(AppConfig.orfDir, code + ".orf");
		byte[] data = Files.readAllBytes(orf.toPath()), page1 = { 2, 0, 3, 0, 3, 0, 3, 0, 0, 0, 0, 2 };
		int at = 0;
		// Finds the first offset where the page1 bytes occur. If they never occur, the scan runs
		// past the end, copyOfRange throws, and the test fails.
		while (!Arrays.equals(Arrays.copyOfRange(data, at, at + page1.length), page1))
			at++;
		data[at + 7] = 1;
		data[at + 9] = 21;
		Files.write(orf.toPath(), data);
		FCViewActTest.cover(code);
		ActivityController<ReadingAct> c = Robolectric.buildActivity(ReadingAct.class).setup();
		// Polls every 100 ms until page 2 shows, for at most MEDIA_DURATION plus 6000 ms, which
		// leaves time for the sound and for the curl.
		for (int t = 0; t < Host.MEDIA_DURATION + 6000 && !"2".equals(c.get().getTitle().toString()); t += 100)
			Host.settle(100);
		assertEquals("2", c.get().getTitle().toString());
		// The pause can land while the curl to page 2 is still running; after resume, the reader
		// must still reach page 3 within the same time span.
		c.pause().resume();
		Host.settle(Host.MEDIA_DURATION + 6000);
		assertEquals("3", c.get().getTitle().toString());
	}
}
