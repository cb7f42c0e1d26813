/*
 * Tests the class and course screens. Each test registers a fresh account and may join classes by
 * invite code through acceptInvite. It opens screens with Robolectric and reads them through local
 * helpers that walk the view tree. The cases cover an empty class page redirecting to the invite
 * screen, lessons and links on the class page, and picking a class from the list and handing it
 * back through onActivityResult. They also check that marking a lesson in the course grid reaches
 * modifyState.do once.
 */
package com.dorvetra.ecloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.baike.activity.BaikeDetailActivity;
import com.dorvetra.data.UserInfo;
import com.dorvetra.ecloud.course.MarkProgressView;
import com.dorvetra.ecloud.network.EcCloudApi;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.util.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class EcloudTest {
	/**
	 * Kept so the last test can count the modifyState.do requests it has served.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		ECloudGradeDetailAct.setGradeInfo(null); // a class handed on by an earlier test's invite (a static)
		// a new account of this test's own, signed in as RegAct does, then in the classes of the codes
		AppManager m = AppManager.getInstanceFor(RuntimeEnvironment.getApplication());
		// An account must be loaded before saveAccount is called.
		if (AppManager.account == null)
			m.loadAccount();
		UserInfo info = new UserInfo();
		// Full nanoTime keeps every test's account name distinct on the shared server.
		info.account = "ec" + System.nanoTime();
		info.pwd = EmojiUtils.md5Hex("123456");
		info.email = info.mdn = "";
		// A result of 0 means registration succeeded; anything else fails setUp before any test
		// runs.
		assertEquals(0, AccountApi.getInstance().register(info).getResult());
		m.saveAccount(true);
	}

	/**
	 * The code decides which class is joined and in which role; each code must be accepted with
	 * result 0.
	 */
	private static void join(String... codes) {
		for (String code : codes)
			assertEquals(0, EcCloudApi.getInstance().acceptInvite(code).getResult());
	}

	/**
	 * setup() creates, starts and resumes the screen, and the 2000 ms settle lets its loads finish
	 * before the caller reads it.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		Host.settle(2000);
		return a;
	}

	/**
	 * This collects the text of each visible TextView, followed by '|', depth-first in child
	 * order. The visibility test in the loop skips whole hidden subtrees. Unlike GroupTests.texts,
	 * it does not settle first.
	 */
	private static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView) b.append(((TextView) v).getText()).append('|');
		for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/**
	 * Returns the first view of that type in depth-first order, hidden or not, or null if there is
	 * none.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T f = find(((ViewGroup) v).getChildAt(i), type);
			if (f != null) return f;
		}
		return null;
	}

	@Test
	public void noClassInvitesAndACodeJoinsOne() {
		// With no class joined, the page starts the invite screen and finishes itself.
		ECloudGradeDetailAct detail = open(ECloudGradeDetailAct.class, null);
		Intent invite = shadowOf(detail).getNextStartedActivity();
		assertEquals(EcloudInviteAct.class.getName(), invite.getComponent().getClassName());
		assertTrue(detail.isFinishing());
		EcloudInviteAct a = open(EcloudInviteAct.class, invite);
		EditText code = find(a.getWindow().getDecorView(), EditText.class);
		// The submit control is taken as the sibling right after the code field in the same
		// parent.
		View submit = (View) ((ViewGroup) code.getParent()).getChildAt(((ViewGroup) code.getParent()).indexOfChild(code) + 1);
		code.setText("12345678");
		submit.performClick();
		Host.settle(1500);
		assertEquals("操作失败:邀请码不正确，请与幼儿园联系", ShadowToast.getTextOfLatestToast());
		// After the rejected code, this one is accepted and the invite screen moves on to the
		// class page.
		code.setText("20261202");
		submit.performClick();
		Host.settle(1500);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(ECloudGradeDetailAct.class.getName(), page.getComponent().getClassName());
		String shown = texts(open(ECloudGradeDetailAct.class, page).getWindow().getDecorView());
		// startsWith is used because the course header is the first visible text on the page.
		assertTrue(shown, shown.startsWith("共3课>|")); // the second class's course
	}

	@Test
	public void classPageShowsLessonsAndOpensThem() {
		join("20261211"); // as the class's teacher
		ECloudGradeDetailAct a = open(ECloudGradeDetailAct.class, null);
		String shown = texts(a.getWindow().getDecorView());
		assertTrue(shown, shown.contains("共4课>|给小树浇水|") && shown.contains("您还没有上期课程|") && shown.contains("小树开花了|"));
		// the current lesson's plan opens in the encyclopedia
		find(a.getWindow().getDecorView(), com.dorvetra.ecloud.course.BookItemView2.class).findViewById(1).performClick();
		Intent plan = shadowOf(a).getNextStartedActivity();
		assertEquals(BaikeDetailActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals("4f7d1c2e9a3b4c5d8e6f7a8b9c0d1e2f", plan.getStringExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKEID"));
		// a teacher's title bar offers the class list on its right
		View screen = a.getWindow().getDecorView(); // drawn once, as on a device (the bar lays out its right text as it draws)
		screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
		long now = SystemClock.uptimeMillis();
		// The point lies 10 px in from the bar's right edge, at half its height, which is where
		// the right text is drawn.
		float x = a.titleBar.getWidth() - 10, y = a.titleBar.getHeight() / 2f;
		a.titleBar.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		a.titleBar.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(ECloudGradeListAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void classListReturnsTheTappedClass() {
		join("20261202", "20261201");
		ECloudGradeListAct list = open(ECloudGradeListAct.class, null);
		String shown = texts(list.getWindow().getDecorView());
		assertTrue(shown, shown.contains("小树一班|") && shown.contains("小树二班|") && shown.contains("班主任：王老师"));
		// Position 1 is the second row, so the result carries g2002 with result code 1.
		list.listView.performItemClick(null, 1, 0);
		assertEquals(1, shadowOf(list).getResultCode());
		Intent chosen = shadowOf(list).getResultIntent();
		assertEquals("g2002", chosen.getStringExtra("com.dorvetra.ecloud.activity.ECloudGradeDetailAct.INTENT_GRADEID"));
		// back on the course page, the class chosen is shown
		org.robolectric.android.controller.ActivityController<ECloudGradeDetailAct> c = Robolectric.buildActivity(ECloudGradeDetailAct.class).setup();
		Host.settle(2000);
		assertTrue(texts(c.get().getWindow().getDecorView()).contains("共4课>|"));
		// The result is delivered between pause and resume, in the order Android uses. The page
		// therefore reloads with g2002 and shows 3 lessons.
		c.pause();
		c.get().onActivityResult(3097, 1, chosen);
		c.resume();
		Host.settle(2000);
		assertTrue(texts(c.get().getWindow().getDecorView()).contains("共3课>|"));
	}

	@Test
	public void courseGridShowsLessonsAndMarksOne() {
		join("20261212"); // as teacher of the second class
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECloudCourseDetailAct.class);
		intent.putExtra("com.dorvetra.ecloud.activity.ECloudCourseDetailAct.INTENT_COURSEID", "c2");
		intent.putExtra("com.dorvetra.ecloud.activity.ECloudCourseDetailAct.INTENT_GRADEID", "g2002");
		intent.putExtra("com.dorvetra.ecloud.activity.ECloudCourseDetailAct.INTENT_ISTEACHER", true);
		ECloudCourseDetailAct a = open(ECloudCourseDetailAct.class, intent);
		String shown = texts(a.getWindow().getDecorView());
		assertTrue(shown, shown.contains("小兔找家|") && shown.contains("松鼠的松果|") && shown.contains("刺猬过河|"));
		// The count is taken first, so the check is relative to requests that earlier tests have
		// already sent.
		int marks = server.served("modifyState.do").size();
		((ViewGroup) a.courseGrid.getChildAt(0)).findViewById(2).performClick(); // the first lesson's mark tag
		// Clicking the child with id 1 of the MarkProgressView must send exactly one
		// modifyState.do request and show the success toast.
		find(a.getWindow().getDecorView(), MarkProgressView.class).findViewById(1).performClick();
		Host.settle(1500);
		assertEquals(marks + 1, server.served("modifyState.do").size());
		assertEquals("标记成功！", ShadowToast.getTextOfLatestToast());
	}
}
