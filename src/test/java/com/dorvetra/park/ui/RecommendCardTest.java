package com.dorvetra.park.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.activity.HomeActivityTest;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
		TextView button = text(home.getWindow().getDecorView(), "立即下载");
		button.performClick();
		Host.settle(3000);

		assertEquals("立即打开", button.getText().toString().trim());
		assertFalse(StandInServer.start().served("xz.do").isEmpty());
		assertTrue(new File(AppConfig.orfDir + code + ".orf").isFile());
		assertEquals(4, AppManager.getInstanceFor(home).getStorageHelper().getShelfBookDownState(code));
	}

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
