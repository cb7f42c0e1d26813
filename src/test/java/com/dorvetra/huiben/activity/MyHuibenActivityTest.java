/*
 * Checks that MyHuibenActivity sorts a guest's books by tab. One book is collected and another is
 * recorded as read through ParkRequests against the server, after StartAct's check-in. The
 * collected book appears under the first tab and the read book appears only after tapping the
 * play-record tab.
 */
package com.dorvetra.huiben.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.dorvetra.huiben.activity.HuibenMainActivityTest.tap;
import static com.dorvetra.huiben.activity.HuibenMainActivityTest.text;

import com.dorvetra.park.activity.StartAct;
import com.dorvetra.park.remote.ParkRequests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class MyHuibenActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@Test
	public void myBooksShowByCategoryTab() throws Exception {
		Robolectric.buildActivity(StartAct.class).setup(); // check-in
		Host.settle(2000);
		// The guest collects one book and reads another, as the reader's buttons and exit report.
		assertEquals(0, ParkRequests.requestSc("74afbfc946f747babb9218a39570cdb1", 112, true).getResult());
		assertEquals(0, ParkRequests.requestSy(112, "67205f8bef3f47e4a89e13907d4c5651", 0, 5000).getResult());
		MyHuibenActivity a = Robolectric.buildActivity(MyHuibenActivity.class).setup().get();
		Host.settle(1500);
		assertNotNull(text(a, "我的收藏"));
		assertNotNull(text(a, "风筝飞呀飞"));
		// The read-only book is not in the collection tab.
		assertNull(text(a, "小鸭学游泳"));
		tap(text(a, "播放记录"));
		Host.settle(100);
		assertNotNull(text(a, "小鸭学游泳"));
	}
}
