/*
 * ./start's runner (the host's part): runs the app under Robolectric with the server stand-in as
 * Android would. It starts an activity (default: the launcher), follows each activity it starts,
 * delivers the taps and back presses in order, prints each screen's class and visible texts (with
 * those the app's own views draw), the server calls and the last toast, and writes a PNG of each
 * under target/screens/. Arguments come from target/start-args.txt, one a line:
 * [activity] [setup or extra=value ...] [tap:TEXT | tap:@id/NAME | tap:X,Y | drag:X1,Y1,X2,Y2,... | type:TEXT |
 * text:@id/NAME=TEXT | media:KEY | unplug | pick | crop | back | wait:MS ...].
 * back is the back key (down and up), as a device sends it; tap:X,Y touches the screen there (through the activity, as a device does).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private int shot;
	private android.widget.Toast lastToast;
	/** The last request for another app, and the activity that made it. */
	private Intent outside;
	private Activity outsideFrom;
	/** The intents of the activities started for a result (startActivityForResult), by identity. */
	private final java.util.Set<Intent> forResult = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Intent, Boolean>());

	@Test
	public void run() throws Exception {
		Host.start();
		File argFile = new File(StandInServer.OUT, "start-args.txt");
		List<String> args = argFile.isFile() ? Files.readAllLines(argFile.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
		args.removeIf(String::isEmpty);
		String first = args.isEmpty() || args.get(0).contains("=") || args.get(0).contains(":") || args.get(0).equals("back") ? null : args.remove(0);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName(RuntimeEnvironment.getApplication(), first == null ? launcher() : activityName(first));
		while (!args.isEmpty() && args.get(0).contains("=") && !args.get(0).startsWith("tap:")) {
			String[] kv = args.remove(0).split("=", 2);
			if (kv[0].equals("shelf")) // shelf=<book code>: the book is downloaded onto the shelf first (Shelf.put)
				System.out.println("   shelf " + kv[1] + ": downstate " + Shelf.put(kv[1]));
			else if (kv[0].equals("earlier")) // earlier=<code>:<title>,...: an earlier install of the app left those game books (type 8) on its shelf, which the app's upgrade carries over (Shelf.earlier)
				Shelf.earlier(kv[1].split("[:,]"));
			else if (kv[0].equals("book")) { // book=<code>: that shelf book is opened first, by OpenBookAct (its cover is not shown), for screens that read the open book (CoverFlowAct)
				Activity open = org.robolectric.Robolectric.buildActivity(com.dorvetra.park.activity.OpenBookAct.class, new Intent().putExtra("com.dorvetra.park.BOOK_ID", kv[1])).setup().get();
				Host.settle(1500);
				shadowOf(open).getNextStartedActivity();
			} else if (kv[0].equals("invite")) // invite=<code>: the account joins a class first, through the app's own invite.do call (EcCloudApi)
				System.out.println("   invite " + kv[1] + ": result " + invite(kv[1]));
			else if (kv[0].equals("collect")) // collect=<type>:<code>: the account collects it first, through the app's own sc.do call (FavoriteManager's ParkRequests.requestSc)
				System.out.println("   collect " + kv[1] + ": result " + collect(kv[1]));
			else if (kv[0].equals("elsewhere")) { // elsewhere=<name>:<device>,...: the stand-in holds account <name> (password 123456), signed in on those other devices and not on this one
				String[] nd = kv[1].split(":", 2);
				Store.Account a = StandInServer.start().store.register(nd[0]);
				a.pwd = cn.a.a.util.EmojiUtils.md5Hex("123456");
				for (String d : nd.length > 1 && !nd[1].isEmpty() ? nd[1].split(",") : new String[0])
					AccountEndpoints.devicesOf(a).put(d, d);
			} else if (kv[0].equals("unbind")) // unbind=<name>: another device logs this one out of account <name> (what its deleteDevice.do does), so the next check-in finds this device unbound
				AccountEndpoints.devicesOf(StandInServer.start().store.byName(kv[1])).remove(com.dorvetra.util.AppManager.getUserSession().getDeviceId());
			else if (kv[0].equals("update")) { // update=<need>:<version name>: the update check-in and checkVersion.do offer (1 new data, 2 a new version)
				String[] nv = kv[1].split(":", 2);
				AccountEndpoints.needUpdate = Integer.parseInt(nv[0]);
				AccountEndpoints.newVersionName = nv.length > 1 ? nv[1] : "";
			} else if (kv[0].equals("delay")) // delay=<ms>: the stand-in answers check-in that late
				AccountEndpoints.checkinDelay = Long.parseLong(kv[1]);
			else if (kv[0].equals("slow")) // slow=<ms>: xz.do sends each download in a few pieces over about that long, so it can be paused
				CatalogueEndpoints.slow = Long.parseLong(kv[1]);
			else if (kv[0].equals("qualifiers")) // qualifiers=<Robolectric qualifiers>: another device, e.g. w1024dp-h768dp-land a tablet held sideways, the screen the books' pages are made for (default: a 320 x 470 phone upright)
				RuntimeEnvironment.setQualifiers(kv[1]);
			else if (kv[0].equals("editor")) // editor=<name>: that account is one of the service's editors, who moderate the encyclopedia's comments
				StandInServer.start().store.byName(kv[1]).editor = true;
			else if (kv[0].equals("join")) // join=<group id>: the account joins that group first, through the app's own joinGroup.do call (GroupApi)
				System.out.println("   join " + kv[1] + ": result " + join(kv[1]));
			else if (kv[0].equals("register")) // register=<name>: a new account (password 123456) signed in first, through the app's own register.do call
				System.out.println("   register " + kv[1] + ": result " + register(kv[1]));
			else
			putExtra(intent, kv[0], kv[1]);
		}
		open(intent);
		for (String action : args) {
			System.out.println("> " + action);
			Activity top = top();
			if (top == null)
				break;
			if (action.equals("back")) {
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (action.matches("tap:\\d+,\\d+")) {
				String[] xy = action.substring(4).split(",");
				float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
				long now = android.os.SystemClock.uptimeMillis();
				View root = top.getWindow().getDecorView();
				top.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				top.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
				android.widget.EditText field = fieldAt(root, x, y); // a tap on a text field focuses it, as on a device
				if (field != null)
					field.requestFocus();
			} else if (action.matches("drag:\\d+,\\d+(,\\d+,\\d+)+")) { // drag:X1,Y1,X2,Y2,...: one stroke through the points
				String[] xy = action.substring(5).split(",");
				long now = android.os.SystemClock.uptimeMillis();
				for (int i = 0; i < xy.length; i += 2) { // the points come 25 ms apart, and the app's main thread runs between them, as on a device
					top.dispatchTouchEvent(MotionEvent.obtain(now, android.os.SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, Float.parseFloat(xy[i]), Float.parseFloat(xy[i + 1]), 0));
					Host.run(25);
				}
				top.dispatchTouchEvent(MotionEvent.obtain(now, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, Float.parseFloat(xy[xy.length - 2]), Float.parseFloat(xy[xy.length - 1]), 0));
			} else if (action.startsWith("media:")) { // media:KEY (PLAY_PAUSE, NEXT, ...): a media button pressed (down and up), broadcast as Android does
				for (int a : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
					top.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(top.getPackageName())
							.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(a, KeyEvent.keyCodeFromString("KEYCODE_MEDIA_" + action.substring(6)))));
			} else if (action.equals("unplug")) { // the headphones unplugged
				top.sendBroadcast(new Intent(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY).setPackage(top.getPackageName()));
			} else if (action.equals("pick") || action.equals("crop")) { // the gallery answers the last pick request, or the crop app the last crop request (standin.Gallery)
				if (outside == null)
					System.out.println("  no request to answer");
				else if (action.equals("pick"))
					Gallery.pick(outsideFrom, outside);
				else
					Gallery.crop(outsideFrom, outside);
			} else if (action.startsWith("wait:")) {
				Host.settle(Long.parseLong(action.substring(5)));
			} else if (action.startsWith("type:")) { // type:TEXT: the text goes into the focused text field (a tap:X,Y on a field focuses it), else the screen's first visible one
				View focus = top.getWindow().getDecorView().findFocus();
				android.widget.EditText field = focus instanceof android.widget.EditText ? (android.widget.EditText) focus : firstField(top.getWindow().getDecorView());
				if (field == null)
					System.out.println("  no text field");
				else
					field.setText(action.substring(5));
			} else if (action.startsWith("text:@id/")) { // text:@id/NAME=TEXT types TEXT into that field
				String[] nv = action.substring(9).split("=", 2);
				int id = top.getResources().getIdentifier(nv[0], "id", top.getPackageName());
				View v = id == 0 ? null : top.findViewById(id);
				if (v instanceof TextView && nv.length == 2)
					((TextView) v).setText(nv[1]);
				else
					System.out.println("  no text field " + nv[0]);
			} else if (action.startsWith("tap:@id/")) {
				int id = top.getResources().getIdentifier(action.substring(8), "id", top.getPackageName());
				View v = id == 0 ? null : top.findViewById(id);
				if (v == null)
					System.out.println("  no view " + action.substring(4));
				else
					click(v);
			} else if (action.startsWith("tap:")) {
				View v = findText(top.getWindow().getDecorView(), action.substring(4));
				if (v == null)
					System.out.println("  no visible text " + action.substring(4));
				else
					click(v);
			} else {
				System.out.println("  unknown action " + action);
			}
			follow();
		}
	}

	/** As FavoriteManager.collect does: sc.do with the item's code and type. */
	private static int collect(String typeAndCode) {
		com.dorvetra.util.AppManager m = com.dorvetra.util.AppManager.getInstanceFor(RuntimeEnvironment.getApplication());
		if (com.dorvetra.util.AppManager.account == null)
			m.loadAccount();
		String[] tc = typeAndCode.split(":", 2);
		com.dorvetra.park.model.ApiResponse r = com.dorvetra.park.remote.ParkRequests.requestSc(tc[1], Integer.parseInt(tc[0]), true);
		return r == null ? -1 : r.getResult();
	}

	/** As EcloudInviteAct's InviteTask does: invite.do with the code. */
	private static int invite(String code) {
		com.dorvetra.util.AppManager m = com.dorvetra.util.AppManager.getInstanceFor(RuntimeEnvironment.getApplication());
		if (com.dorvetra.util.AppManager.account == null)
			m.loadAccount();
		com.dorvetra.park.model.ApiResponse r = com.dorvetra.ecloud.network.EcCloudApi.getInstance().acceptInvite(code);
		return r == null ? -1 : r.getResult();
	}

	/** As GroupDetailActivity's join button does: joinGroup.do with the group's id. */
	private static int join(String id) {
		com.dorvetra.util.AppManager m = com.dorvetra.util.AppManager.getInstanceFor(RuntimeEnvironment.getApplication());
		if (com.dorvetra.util.AppManager.account == null)
			m.loadAccount();
		com.dorvetra.park.model.ApiResponse r = com.dorvetra.group.api.GroupApi.getInstance().joinGroup(true, id, "", null);
		return r == null ? -1 : r.getResult();
	}

	/** As RegAct's RegisterTask does: register.do, then the account is kept. */
	private static int register(String name) {
		com.dorvetra.util.AppManager m = com.dorvetra.util.AppManager.getInstanceFor(RuntimeEnvironment.getApplication());
		if (com.dorvetra.util.AppManager.account == null)
			m.loadAccount();
		com.dorvetra.data.UserInfo info = new com.dorvetra.data.UserInfo();
		info.account = name;
		info.pwd = cn.a.a.util.EmojiUtils.md5Hex("123456");
		info.email = info.mdn = "";
		com.dorvetra.park.model.ApiResponse r = com.dorvetra.park.remote.AccountApi.getInstance().register(info);
		if (r != null && r.getResult() == 0)
			m.saveAccount(true);
		return r == null ? -1 : r.getResult();
	}

	private static android.widget.EditText fieldAt(View v, float x, float y) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		int[] at = new int[2];
		v.getLocationInWindow(at);
		if (v instanceof android.widget.EditText && x >= at[0] && x < at[0] + v.getWidth() && y >= at[1] && y < at[1] + v.getHeight())
			return (android.widget.EditText) v;
		for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) { // the one on top first
			android.widget.EditText f = fieldAt(((ViewGroup) v).getChildAt(i), x, y);
			if (f != null)
				return f;
		}
		return null;
	}

	private static android.widget.EditText firstField(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof android.widget.EditText)
			return (android.widget.EditText) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			android.widget.EditText f = firstField(((ViewGroup) v).getChildAt(i));
			if (f != null)
				return f;
		}
		return null;
	}

	private static void click(View v) {
		while (v != null && !v.isClickable() && v.getParent() instanceof View) {
			if (v.getParent() instanceof android.widget.AdapterView) { // a row of a list: the list's item click, as a touch on the row gives
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				return;
			}
			v = (View) v.getParent();
		}
		if (v != null)
			v.performClick();
	}

	private Activity top() {
		ActivityController<? extends Activity> gone = null;
		while (!stack.isEmpty() && stack.get(stack.size() - 1).get().isFinishing()) // a finished activity is destroyed, as Android does
			if (!(gone = stack.remove(stack.size() - 1)).get().isDestroyed())
				gone.pause().stop().destroy();
		org.robolectric.shadows.ShadowActivity s = gone == null ? null : shadowOf(gone.get());
		boolean asked = gone != null && forResult.remove(gone.get().getIntent());
		if (s != null && (s.getResultCode() != Activity.RESULT_CANCELED || s.getResultIntent() != null)) // the result it set, shown
			System.out.println("   result of " + gone.get().getClass().getSimpleName() + ": " + s.getResultCode()
					+ (s.getResultIntent() == null || s.getResultIntent().getExtras() == null ? "" : " " + s.getResultIntent().getExtras()));
		if (gone != null && !stack.isEmpty()) { // back to the activity below, as Android does: it gets the result set for it and resumes
			if (asked || s.getResultCode() != Activity.RESULT_CANCELED || s.getResultIntent() != null)
				shadowOf(stack.get(stack.size() - 1).get()).receiveResult(gone.get().getIntent(), s.getResultCode(), s.getResultIntent());
			stack.get(stack.size() - 1).resume();
			Host.settle(1000);
		}
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	private void open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).pause();
		stack.add(c);
		if (c.create().get().isFinishing()) // finished in onCreate: Android neither starts nor resumes it
			c.destroy();
		else
			c.start().postCreate(null).resume().visible().windowFocusChanged(true);
		follow();
	}

	/** Lets the app run, then opens what it started and shows the screen on top. */
	private void follow() throws Exception {
		Host.settle(1500);
		for (int i = 0; i < stack.size(); i++) {
			org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(stack.get(i).get()).getNextStartedActivityForResult();
			Intent next = shadowOf(stack.get(i).get()).getNextStartedActivity();
			if (asked != null && asked.requestCode >= 0) // started for a result: it gets one when it ends, even a cancel
				forResult.add(next);
			if (next != null && next.getComponent() != null) {
				open(next);
				return;
			}
			if (next != null) { // for another app (a browser, the installer, the gallery...): shown, not run
				System.out.println("   intent: " + next.getAction() + " " + next.getData());
				outside = next;
				outsideFrom = stack.get(stack.size() - 1).get(); // the started list is the application's, not the activity's: the one on top started it
			}
		}
		StandInServer server = StandInServer.start();
		synchronized (server.log) {
			for (String line : server.log)
				System.out.println("   server: " + line);
			server.log.clear();
		}
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (toast != null && toast != lastToast) { // the toast the app showed last, once
			lastToast = toast;
			System.out.println("   toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
		Activity top = top();
		if (top == null) {
			System.out.println("== no activity left");
			return;
		}
		show(top);
	}

	private void show(Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		System.out.println("== " + a.getClass().getName());
		List<String> texts = new ArrayList<String>();
		texts(root, texts);
		for (String t : texts)
			System.out.println("   " + t);
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			root.draw(canvas);
			overlays(a, canvas);
			File dir = new File(StandInServer.OUT, "screens");
			dir.mkdirs();
			File f = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
			try (FileOutputStream o = new FileOutputStream(f)) {
				bm.compress(Bitmap.CompressFormat.PNG, 100, o);
			}
			System.out.println("   [" + f + "]");
		}
	}

	/** Draws the views the activity added to the window manager over its window (a dragged sticker or jigsaw piece), at their places. */
	private static void overlays(Activity a, Canvas canvas) throws Exception {
		Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
		java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews"), params = global.getClass().getDeclaredField("mParams");
		views.setAccessible(true);
		params.setAccessible(true);
		List<?> vs = (List<?>) views.get(global), ps = (List<?>) params.get(global);
		for (int i = 0; i < vs.size(); i++) {
			View v = (View) vs.get(i);
			android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) ps.get(i);
			if (v.getContext() != a || v == a.getWindow().getDecorView() || v.getVisibility() != View.VISIBLE)
				continue;
			canvas.save();
			canvas.translate(lp.x, lp.y);
			v.draw(canvas);
			canvas.restore();
		}
	}

	private static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0)
				out.add(t.toString().trim().replace('\n', ' '));
		}
		for (String t : drawnTexts(v))
			if (t != null && t.trim().length() > 0)
				out.add(t.trim().replace('\n', ' '));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	private static View findText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && ((TextView) v).getText() != null && ((TextView) v).getText().toString().trim().equals(text))
			return v;
		if (text.equals(String.valueOf(v.getContentDescription())))
			return v;
		for (String t : drawnTexts(v))
			if (t != null && t.trim().equals(text))
				return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The texts the app's own views draw themselves (its buttons and labels are no TextViews). */
	private static String[] drawnTexts(View v) {
		if (v instanceof com.dorvetra.ui.StyledButtonView)
			return new String[] { ((com.dorvetra.ui.StyledButtonView) v).text, ((com.dorvetra.ui.StyledButtonView) v).subText };
		if (v instanceof com.dorvetra.ui.TextLabelView)
			return new String[] { ((com.dorvetra.ui.TextLabelView) v).text };
		return new String[0];
	}

	private static void putExtra(Intent intent, String key, String value) {
		if (value.matches("-?\\d{1,9}"))
			intent.putExtra(key, Integer.parseInt(value));
		else if (value.matches("-?\\d+L"))
			intent.putExtra(key, Long.parseLong(value.substring(0, value.length() - 1)));
		else if (value.equals("true") || value.equals("false"))
			intent.putExtra(key, Boolean.parseBoolean(value));
		else
			intent.putExtra(key, value);
	}

	private static String manifest() throws Exception {
		return new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), StandardCharsets.UTF_8);
	}

	private static String launcher() throws Exception {
		String m = manifest();
		int main = m.indexOf("android.intent.action.MAIN");
		int start = m.lastIndexOf("<activity", main);
		String tag = m.substring(start, main);
		return tag.replaceAll("(?s).*android:name=\"([^\"]+)\".*", "$1");
	}

	private static String activityName(String name) throws Exception {
		if (name.contains("."))
			return name;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("android:name=\"([\\w.]*\\." + name + ")\"").matcher(manifest());
		if (!m.find())
			throw new IllegalArgumentException("no activity " + name + " in the manifest");
		return m.group(1);
	}
}
