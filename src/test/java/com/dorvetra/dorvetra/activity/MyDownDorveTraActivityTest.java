/*
 * Checks the downloaded-books screen. Two books are put on the shelf and both are listed with
 * "打开". Edit mode, a touch on one title and "删除" then take that book off the shelf and delete its
 * .orf file. Finally the footer text starts DorveTraMainActivity.
 */
package com.dorvetra.dorvetra.activity;

import static com.dorvetra.dorvetra.activity.DorveTraTests.FREE;
import static com.dorvetra.dorvetra.activity.DorveTraTests.FREE2;
import static com.dorvetra.dorvetra.activity.DorveTraTests.next;
import static com.dorvetra.dorvetra.activity.DorveTraTests.shelf;
import static com.dorvetra.dorvetra.activity.DorveTraTests.tap;
import static com.dorvetra.group.activity.GroupTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvetra.huiben.R;
import com.dorvetra.park.view2.ParkConfig;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.Host;
import standin.HostRunner;
import standin.Shelf;

@RunWith(HostRunner.class)
public class MyDownDorveTraActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** The shelf's books are listed; edit, select one and delete removes it and its file; the footer opens the store. */
	@Test
	public void listsTheDownloadedBooksAndDeletesTheSelectedOne() throws Exception {
		// Shelf.put returns the book's downstate after placing it, and 4 means downloaded.
		assertEquals(4, Shelf.put(FREE));
		assertEquals(4, Shelf.put(FREE2));
		MyDownDorveTraActivity my = Robolectric.buildActivity(MyDownDorveTraActivity.class).setup().get();
		Host.settle(1000);
		String t = texts(my);
		assertTrue(t, t.contains("打开|小熊找星星|") && t.contains("打开|小猫钓鱼|"));

		my.findViewById(R.id.parkeditlayout_edit).performClick();
		// A real down/up touch at the title's centre is used instead of performClick, because the
		// row's touch area lies over the text.
		DorveTraTests.touch(my, "小猫钓鱼");
		tap(my, "删除");
		t = texts(my);
		assertTrue(t, t.contains("小熊找星星|") && !t.contains("小猫钓鱼|"));
		// -1 is the downstate reported once the book is no longer on the shelf.
		assertEquals(-1, shelf().getShelfBookDownState(FREE2));
		// The book's file is named after its code with an .orf suffix under ParkConfig.BOOK_PATH.
		assertFalse(new File(ParkConfig.BOOK_PATH + FREE2 + ".orf").exists());

		tap(my, "更多精彩，点击进入『星宝听听』看看吧~");
		assertEquals(DorveTraMainActivity.class.getName(), next(my));
	}
}
