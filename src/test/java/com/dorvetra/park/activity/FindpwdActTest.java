/*
 * Drives the password-reset screen against the server's account store. setUp starts the server and
 * runs StartAct once before each test. resetBy fills the form, submits it and reads back the
 * message line, which the test checks for each way of naming the account.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandInServer;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class FindpwdActTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	/**
	 * Returns the text of the form's last child after submitting. The first EditText met gets name
	 * and every later one gets email, so the form is expected to list the name field before the
	 * email field.
	 */
	private static String resetBy(String name, String email) {
		FindpwdAct act = Robolectric.buildActivity(FindpwdAct.class).setup().get();
		ViewGroup form = act.findViewById(6);
		int edit = 0;
		for (int i = 0; i < form.getChildCount(); i++)
			if (form.getChildAt(i) instanceof EditText)
				((EditText) form.getChildAt(i)).setText(edit++ == 0 ? name : email);
		act.findViewById(4).performClick();
		Host.settle(1000);
		return ((TextView) form.getChildAt(form.getChildCount() - 1)).getText().toString();
	}

	@Test
	public void resetMailGoesToAccountsAddressByNameOrEmail() {
		Store.Account kid = server.store.register("findkid");
		kid.email = "findkid@example.org";
		assertTrue(resetBy("findkid", "").contains("findkid@example.org"));
		// An upper-case email still finds the account, and the reply shows the address as it is
		// stored, in lower case.
		assertTrue(resetBy("", "FINDKID@example.org").contains("findkid@example.org"));
		assertTrue(resetBy("findkid", "other@example.org").contains("账号与邮箱不匹配"));
	}
}
