package com.dorvetra.service.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dorvetra.park.view2.ParkPathsExt;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/**
	 * A song paused half way in an earlier run: once the service is back, the app's resume asks
	 * for the rest only (a whole file would be appended to the half and fail) and the finished
	 * track lands where the player opens it.
	 */
	@Test
	public void resumesAPausedDownloadWhereItStoppedAndMovesTheFile() throws Exception {
		String code = "5cf947b51f39475697a6e67a1e486a46";
		String url = "http://app2.storyhub.example/r/xz.do?fs=0&t=65&i=" + code;
		// The whole file is fetched first. It gives the size, the Last-Modified time and the bytes
		// the finished track must equal.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		byte[] all;
		try (InputStream in = c.getInputStream()) {
			all = in.readAllBytes();
		}
		DownloadTask paused = new DownloadTask(code, "月亮船", url, 3);
		paused.setTotalSize(all.length);
		// The record and the temp file must agree. For a 1000-byte file, both hold 500 bytes.
		paused.setDownloadedBytes(all.length / 2);
		// Copying the server's Last-Modified lets the resume treat the file as unchanged.
		paused.lastModified = c.getLastModified();
		// Files.write does not create parent directories, so downloadDir must exist first.
		new File(AppConfig.downloadDir).mkdirs();
		Files.write(paused.getTempFile().toPath(), Arrays.copyOf(all, all.length / 2));
		DownloadQueue queue = new DownloadQueue();
		queue.addTask(paused);
		// The saved queue is what the service reads on the next Host.start().
		queue.saveQueue();

		Host.start(); // the app comes back: its download service reads the saved queue
		DownloadManager manager = AppManager.getInstanceFor(RuntimeEnvironment.getApplication()).getDownloadManager();
		Host.settle(500);
		assertEquals(4, manager.findTask(code).getState());
		manager.startDownload(code, "月亮船", url, 3);
		Host.settle(2000);

		assertNull(manager.findTask(code));
		assertFalse(paused.getTempFile().exists());
		// An exact match rules out a whole file appended to the half, which would be 1.5 times the
		// length.
		assertArrayEquals(all, Files.readAllBytes(new File(ParkPathsExt.AUDIO_PATH + code + ".mp4").toPath()));
	}
	/** A paused download whose file changed on the server (its size differs) is reported as an error once, and its part is dropped. */
	@Test
	public void aChangedFileIsReportedAsAnErrorOnce() throws Exception {
		String code = "d56ebdadad034d9fa7f76bf0f32ff223";
		String url = "http://app2.storyhub.example/r/xz.do?fs=0&t=65&i=" + code;
		DownloadTask paused = new DownloadTask(code, "小星星睡了", url, 3);
		// A size of 999999 cannot match the server's file, so the resume must see a changed file.
		paused.setTotalSize(999999);
		paused.setDownloadedBytes(10);
		new File(AppConfig.downloadDir).mkdirs();
		Files.write(paused.getTempFile().toPath(), new byte[10]);
		DownloadQueue queue = new DownloadQueue();
		queue.addTask(paused);
		queue.saveQueue();

		Host.start();
		DownloadManager manager = AppManager.getInstanceFor(RuntimeEnvironment.getApplication()).getDownloadManager();
		Host.settle(500);
		// Cleared after the restart, so only toasts from startDownload are counted, and exactly
		// one is expected.
		ShadowToast.reset();
		manager.startDownload(code, "小星星睡了", url, 3);
		Host.settle(2000);

		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(6, manager.findTask(code).getState());
		assertFalse(paused.getTempFile().exists());
	}
}
