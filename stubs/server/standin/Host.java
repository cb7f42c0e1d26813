/*
 * The host's part (not the app's), shared by the tests and ./start: starts the server stand-in,
 * tells Robolectric's MediaPlayer each media's duration (it cannot read the files), creates the
 * service the app binds as Android would (Robolectric binds none on its own) and lets the app's
 * background threads and the main looper run for a while, as time passes on a device.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorvetra.service.download.DownloadService;

import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class Host {
	/** The duration Robolectric's MediaPlayer gives every media, in ms. */
	public static final int MEDIA_DURATION = 30000;

	private Host() {}

	public static StandInServer start() throws IOException {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION, 0));
		Application app = RuntimeEnvironment.getApplication();
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(new Intent(app, DownloadService.class)));
		return StandInServer.start();
	}

	/**
	 * Runs the main looper for the given time of the app's clock, in 100 ms steps, giving the
	 * app's threads (network, files) real time between the steps.
	 */
	public static void settle(long millis) {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
