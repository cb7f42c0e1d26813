/*
 * Opens the in-app web page with JavaScript on for a bound account. It drives the page through the
 * object registered under the name its scripts use: the registration route, a direct payment, and
 * a goods purchase through the shipping form the activity builds. Results are read from the
 * started intents, from the LoginDialog message held by the web view, and from AppManager's saved
 * delivery info.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.ui.LoginDialog;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.util.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandInServer;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class WebActTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	/**
	 * messageText is private in LoginDialog, so it is read by reflection from the dialog that
	 * act.webView holds.
	 */
	private static String message(WebAct act) throws Exception {
		java.lang.reflect.Field f = LoginDialog.class.getDeclaredField("messageText");
		f.setAccessible(true);
		return ((TextView) f.get(act.webView.dialog)).getText().toString();
	}

	@Test
	public void loadsItsPageAndTheBridgeAndTheAddressFormReachTheApp() throws Exception {
		Store.Account kid = server.store.register("webkid");
		kid.pwd = EmojiUtils.encode("secret");
		assertEquals(0, AccountApi.getInstance().bindAccount("webkid", kid.pwd).getResult());
		Intent shop = new Intent(RuntimeEnvironment.getApplication(), WebAct.class)
				.putExtra("title", "星宝商城").putExtra("url", "http://app2.kidsapp.example/store/goods.html").putExtra("jsEnabled", true);
		WebAct act = Robolectric.buildActivity(WebAct.class, shop).setup().get();
		// act.webView is a container that also holds a dialog, so the platform WebView is searched
		// for inside it.
		WebView web = HomeActivityTest.find(act.webView, WebView.class);
		assertEquals("http://app2.kidsapp.example/store/goods.html", shadowOf(web).getLastLoadedUrl());
		// The bridge is fetched by its JavaScript name from the WebView's shadow, so the calls
		// below reach the same object the page would.
		WebAct$WebJsObject js = (WebAct$WebJsObject) shadowOf(web).getJavascriptInterface("dorvetra");

		js.toReg();
		Host.settle(500);
		assertEquals(RegAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		js.pay("1001", "星宝贴纸", 2, 1, 990, 0, "", "");
		Host.settle(2000);
		assertEquals("用户中途取消支付操作(6001)", message(act)); // the billing stand-in answers unpaid

		js.buyGoods("g1", 3000, 2500, "星宝水杯");
		Host.settle(500);
		act.onProgress(5); // the goods bar's buy button: the shipping form
		act.nameEdit.setText("王小明");
		act.addressEdit.setText("北京市海淀区1号");
		act.mobileEdit.setText("13800138000");
		act.postcodeEdit.setText("100080");
		// The submit button is found by its label among the form's direct children. If the label
		// changes, no click happens and only the later assertions fail.
		for (int i = 0; i < act.infoLayout.getChildCount(); i++) {
			View v = act.infoLayout.getChildAt(i);
			if (v instanceof StyledButtonView && "提交订单".equals(((StyledButtonView) v).text))
				v.performClick();
		}
		Host.settle(2000);
		// After the submit, the web view is the first child of the content frame again, so the
		// form has been swapped out.
		assertEquals(act.webView, ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals("用户中途取消支付操作(6001)", message(act));
		// The address is saved in AppManager even though the payment was cancelled.
		assertTrue(AppManager.getInstance().deliveryInfo.contains("北京市海淀区1号"));
		// Clearing the name first shows that the next onProgress(5) refills the form from the
		// saved info, not from the old field text.
		act.nameEdit.setText("");
		act.onProgress(5); // the form again shows the saved address
		assertEquals("王小明", act.nameEdit.getText().toString());
		assertEquals("13800138000", act.mobileEdit.getText().toString());
	}
}
