package com.dorvetra.huiben.activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyHuibenActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@Test
	public void myBooksByCategory() throws Exception {
		MyHuibenActivity a = Robolectric.buildActivity(MyHuibenActivity.class).setup().get();
		Host.settle(2000);
		java.util.LinkedHashMap m = new java.util.LinkedHashMap(); com.dorvetra.park.model.ApiResponse r = com.dorvetra.park.remote.ParkRequests.requestWd(m, 0xc070, 0); System.out.println("R " + r + " " + (r == null ? "" : r.getStatus() + " " + r.getResult() + " " + r.getMessage() + " " + com.dorvetra.park.model.HttpRequester.classify(r)) + " ready=" + com.dorvetra.util.AppManager.isReady());
		System.out.println("LOG " + StandInServer.start().log + " cache=" + a.cache + " adapter=" + a.listView.getAdapter());
	}
}
