/*
 * The host's part (not the app's), shared by the tests and ./start: starts the server stand-in,
 * tells Robolectric's MediaPlayer each media's duration (it cannot read the files), creates the
 * service the app binds as Android would (Robolectric binds none on its own) and lets the app's
 * background threads and the main looper run for a while, as time passes on a device.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.pm.ResolveInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorvetra.service.download.DownloadManager;
import com.dorvetra.service.download.DownloadService;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class Host {
	/** The duration Robolectric's MediaPlayer gives every media, in ms. */
	public static final int MEDIA_DURATION = 30000;

	private Host() {}

	public static StandInServer start() throws IOException {
		// Every data source, even a 300 ms WAV, reports 30000 ms and is prepared at once, where a
		// device reads each file's own length.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION, 0));
		Application app = RuntimeEnvironment.getApplication();
		app.unregisterActivityLifecycleCallbacks(SURFACES);
		app.registerActivityLifecycleCallbacks(SURFACES);
		// A mounted external storage with free space, as on a device (the app checks both before downloading).
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		services.clear();
		services.put(DownloadService.class.getName(), service);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(new Intent(app, DownloadService.class)));
		// The app's download client is a process-wide singleton that outlives a test's application:
		// getInstance binds it again, now to this service (as the app's next call would).
		DownloadManager.getInstance(app);
		return StandInServer.start();
	}

	/**
	 * Runs the main looper for the given time of the app's clock, in 100 ms steps, giving the
	 * app's threads (network, files) real time between the steps.
	 */
	public static void settle(long millis) {
		for (long t = 0; t < millis; t += 100) {
			runServices();
			run(100);
			try {
				// Each 100 ms step of the app's clock gives the other threads only 40 ms of real
				// time, so settle(1000) takes about 0.4 s.
				Thread.sleep(40);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		run(0);
	}

	/**
	 * Runs the main looper for `millis` of the app's clock as Robolectric's idleFor does (each task
	 * at its time), except that a task posting itself again for the very instant it runs at moves
	 * the clock on by 1 ms each time, as the main thread's work takes time on a device: a Gallery's
	 * fling (a Scroller) then moves on and ends, where idleFor would run it forever at one instant.
	 */
	static void run(long millis) {
		org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = android.os.SystemClock.uptimeMillis() + millis;
		for (long next; (next = main.getNextScheduledTaskTime().toMillis()) != 0 && next <= end;) {
			if (next > android.os.SystemClock.uptimeMillis())
				org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(next - android.os.SystemClock.uptimeMillis()));
			idle(main);
		}
		if (end > android.os.SystemClock.uptimeMillis())
			org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(end - android.os.SystemClock.uptimeMillis()));
		idle(main);
	}

	/** Robolectric's idle() (ShadowPausedLooper's IdlingRunnable), with the 1 ms for a task posting itself again at once. */
	private static void idle(org.robolectric.shadows.ShadowLooper main) {
		try {
			java.lang.reflect.Method next = main.getClass().getDeclaredMethod("getNextExecutableMessage"),
					idlers = main.getClass().getDeclaredMethod("triggerIdleHandlersIfNeeded", android.os.Message.class);
			next.setAccessible(true);
			idlers.setAccessible(true);
			Runnable last = null;
			for (android.os.Message m; (m = (android.os.Message) next.invoke(main)) != null;) {
				if (m.getCallback() != null && m.getCallback() == last && m.getWhen() == android.os.SystemClock.uptimeMillis())
					org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(1));
				last = m.getCallback();
				m.getTarget().dispatchMessage(m);
				((org.robolectric.shadows.ShadowPausedMessage) org.robolectric.shadow.api.Shadow.extract(m)).recycleUnchecked();
				idlers.invoke(main, m);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Gives each SurfaceView of an activity its surface, as a device does at the first layout
	 * after the activity starts (Robolectric creates none): once its onCreate (and again its
	 * onResume) has returned, each new SurfaceView's callbacks get surfaceCreated once.
	 */
	private static final Application.ActivityLifecycleCallbacks SURFACES = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityPostCreated(android.app.Activity a, android.os.Bundle b) {
			createSurfaces(a.getWindow().getDecorView());
		}

		@Override
		public void onActivityPostResumed(android.app.Activity a) {
			createSurfaces(a.getWindow().getDecorView());
		}

		public void onActivityCreated(android.app.Activity a, android.os.Bundle b) {}
		public void onActivityStarted(android.app.Activity a) {}
		public void onActivityResumed(android.app.Activity a) {}
		public void onActivityPaused(android.app.Activity a) {}
		public void onActivityStopped(android.app.Activity a) {}
		public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle b) {}
		public void onActivityDestroyed(android.app.Activity a) {}
	};

	private static final java.util.Set<android.view.SurfaceView> surfaces = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<android.view.SurfaceView, Boolean>());

	private static void createSurfaces(android.view.View v) {
		if (v instanceof android.view.SurfaceView && surfaces.add((android.view.SurfaceView) v)) {
			org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder h = ((org.robolectric.shadows.ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(v)).getFakeSurfaceHolder();
			for (android.view.SurfaceHolder.Callback c : new ArrayList<android.view.SurfaceHolder.Callback>(h.getCallbacks()))
				c.surfaceCreated(h);
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
			createSurfaces(((android.view.ViewGroup) v).getChildAt(i));
	}

	/** The app's running services by class name (Robolectric only records startService). */
	private static final Map<String, Service> services = new HashMap<String, Service>();

	/**
	 * Delivers the startService and stopService calls the app made, as Android would: the intent
	 * is resolved through the manifest (the app's command intents are implicit), the service is
	 * created on its first start and gets onStartCommand; a stop, or stopSelf, destroys it.
	 */
	public static void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			String name = serviceName(app, i);
			if (name == null)
				continue;
			Service s = services.get(name);
			try {
				if (s == null) {
					s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create().get();
					services.put(name, s);
				}
			} catch (ClassNotFoundException e) {
				continue;
			}
			// flags are always 0 and startId always 1, where Android gives each start a higher
			// startId.
			s.onStartCommand(i, 0, 1);
			if (shadowOf(s).isStoppedBySelf())
				stop(name);
		}
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null;)
			stop(serviceName(app, i));
		for (String name : new ArrayList<String>(services.keySet()))
			if (shadowOf(services.get(name)).isStoppedBySelf())
				stop(name);
	}

	private static void stop(String name) {
		// DownloadService, made and bound by start(), is never destroyed here, whatever stop or
		// stopSelf asks.
		Service s = name == null || name.equals(DownloadService.class.getName()) ? null : services.remove(name);
		if (s != null)
			s.onDestroy();
	}

	private static String serviceName(Application app, Intent i) {
		if (i.getComponent() != null)
			return i.getComponent().getClassName();
		ResolveInfo r = app.getPackageManager().resolveService(i, 0);
		return r == null || r.serviceInfo == null ? null : r.serviceInfo.name;
	}
}
