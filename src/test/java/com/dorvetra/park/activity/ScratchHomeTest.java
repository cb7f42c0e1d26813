package com.dorvetra.park.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchHomeTest {
	static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}
	@Test
	public void search() throws Exception {
		StandInServer s = Host.start();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchAct.class);
		i.putExtra("com.dorvetra.park.activity.EXTRA_SEARCH_KEY", "小熊");
		SearchAct a = Robolectric.buildActivity(SearchAct.class, i).setup().get();
		Host.settle(3000);
		System.out.println("### items " + a.searchAdapter.getCount() + " " + a.resultListView.getAdapter() + " log " + s.log);
		for (int k = 0; k < a.searchAdapter.getCount(); k++) System.out.println("### " + a.searchAdapter.getItem(k));
		StringBuilder b = new StringBuilder(); texts(a.getWindow().getDecorView(), b);
		System.out.println("### " + b);
	}
}
