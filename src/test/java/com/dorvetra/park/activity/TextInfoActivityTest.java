/*
 * Checks that the text info screen shows the title and body passed to its launch helper, and that
 * the back view in its title bar finishes it.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorvetra.huiben.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class TextInfoActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@Test
	public void showsTheTitleAndTextItWasGivenAndBackCloses() {
		// as the album screen's intro menu opens it
		TextInfoActivity.launch(RuntimeEnvironment.getApplication(), "快乐儿歌 第一辑", "拍拍手唱起来");
		// The intent that launch started is taken back from the application's shadow and built
		// into a real activity, so the extras arrive exactly as launch wrote them.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		TextInfoActivity act = Robolectric.buildActivity(TextInfoActivity.class, intent).setup().get();
		View root = act.getWindow().getDecorView();
		assertTrue(HomeActivityTest.shows(root, "快乐儿歌 第一辑"));
		assertTrue(HomeActivityTest.shows(root, "拍拍手唱起来"));
		// The back view is found by its resource id, and the check is only that the activity is
		// finishing.
		act.findViewById(R.id.titleuiback).performClick();
		assertTrue(act.isFinishing());
	}
}
