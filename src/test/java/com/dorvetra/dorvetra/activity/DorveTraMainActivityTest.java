package com.dorvetra.dorvetra.activity;

import static com.dorvetra.dorvetra.activity.DorveTraTests.next;
import static com.dorvetra.dorvetra.activity.DorveTraTests.tap;
import static com.dorvetra.group.activity.GroupTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorvetra.park.activity.SearchAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.Host;
import standin.HostRunner;

@RunWith(HostRunner.class)
public class DorveTraMainActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** The three tabs list the store (ph.do blocks, the ss.do list with its filter bar, the series); taps open a book, a series, the search. */
	@Test
	public void theTabsListTheStoreAndTapsOpenABookASeriesOrTheSearch() throws Exception {
		DorveTraMainActivity main = Robolectric.buildActivity(DorveTraMainActivity.class).setup().get();
		Host.settle(1500);
		String t = texts(main);
		// The first tab must show both block headings and books from those blocks.
		assertTrue(t, t.contains("最热|") && t.contains("最新|") && t.contains("兔子的红雨伞|") && t.contains("小猫钓鱼|"));
		tap(main, "小熊种南瓜");
		assertEquals(DorveTraDetailActivity.class.getName(), next(main));

		main.titleBar.setSelected(1);
		Host.settle(1500);
		t = texts(main);
		// The list tab shows a book's summary line and the filter bar.
		assertTrue(t, t.contains("筛选|") && t.contains("一把红雨伞给森林里的朋友们遮雨|") && t.contains("小熊找星星|"));

		main.titleBar.setSelected(2);
		Host.settle(1500);
		tap(main, "小熊的一年");
		assertEquals(DorveTraSeriesActivity.class.getName(), next(main));

		// searchButton is private and read by reflection. Renaming the field breaks this test.
		java.lang.reflect.Field search = main.titleBar.getClass().getDeclaredField("searchButton");
		search.setAccessible(true);
		((View) search.get(main.titleBar)).performClick();
		assertEquals(SearchAct.class.getName(), next(main));
	}

	/** Scrolling the book list, then the series, to the end loads the next page (ss.do from the count shown) and adds its rows. */
	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		DorveTraMainActivity main = Robolectric.buildActivity(DorveTraMainActivity.class).setup().get();
		Host.settle(1500);
		main.titleBar.setSelected(1); // 25 books: the 25th is on the second page
		Host.settle(1500);
		assertTrue(nextPage(main).contains("嫦娥奔月|"));
		main.titleBar.setSelected(2); // 25 series
		Host.settle(1500);
		assertTrue(nextPage(main).contains("睡前晚安|"));
	}

	/** Flings the list until it asks for the next page, then shows its last rows: the texts shown. */
	private static String nextPage(DorveTraMainActivity main) throws Exception {
		com.dorvetra.park.activity.HomeActivityTest.scrollToNextPage(main.listView);
		// A ListView only lays out rows on screen, so the last rows must be scrolled into view
		// before texts() can read them.
		main.listView.setSelection(main.listView.getCount() - 1);
		return texts(main);
	}
}
