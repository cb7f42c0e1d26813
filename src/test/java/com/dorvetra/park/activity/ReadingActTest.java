package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		Host.settle(Host.MEDIA_DURATION);
		assertEquals("2", reading.getTitle().toString());
	}
}
