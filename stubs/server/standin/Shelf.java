/*
 * The host's part (not the app's), for the tests and ./start: puts a book of the stand-in's
 * catalogue on the app's shelf the way the app's own purchase path does (dorvetra
 * PurchaseHandler): a shelf row through park/cache ShelfDao.insertShelfBook, then the download
 * through the app's DownloadManager from r/xz.do; the service's completion (ShelfDao.onTaskChanged)
 * moves the .orf to AppConfig.orfDir and marks the book downloaded.
 */
package standin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorvetra.dorvetra.book.PaidBook;
import com.dorvetra.park.cache.DatabaseHelper;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;

import com.dorvetra.park.view2.ParkConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

public final class Shelf {
	private Shelf() {}

	/** Puts the catalogue's book `code` on the shelf and waits for its download; returns the book's downstate (4 = done). */
	public static int put(String code) throws Exception {
		Map<String, String> it = StandInServer.start().catalogue.get(code);
		AppManager app = AppManager.getInstanceFor(RuntimeEnvironment.getApplication());
		PaidBook book = new PaidBook(code, it.get("title"));
		book.setTitle(it.get("title"));
		if (app.getStorageHelper().getShelfBookDownState(code) == -1)
			app.getStorageHelper().insertShelfBook(book, true);
		app.getDownloadManager();
		Host.settle(200); // the service connection arrives on the main looper, as at the app's start
		String url = CatalogueEndpoints.XZ + "?fs=0&t=" + it.get("type") + "&i=" + code;
		app.getDownloadManager().startDownload(code, it.get("title"), url, 1);
		int state = -1;
		for (int i = 0; i < 100 && (state = app.getStorageHelper().getShelfBookDownState(code)) != 4; i++)
			Host.settle(200);
		return state;
	}

	/**
	 * Puts a book written by the test (OrfWriter) on the shelf as `code`: the shelf row, the file
	 * where the download service leaves it, then the app's own download completion
	 * (ShelfDao.onTaskChanged, state 5). Returns the book's downstate (4 = done).
	 */
	public static int put(String code, String title, File orf) throws Exception {
		AppManager app = AppManager.getInstanceFor(RuntimeEnvironment.getApplication());
		PaidBook book = new PaidBook(code, title);
		book.setTitle(title);
		if (app.getStorageHelper().getShelfBookDownState(code) == -1)
			app.getStorageHelper().insertShelfBook(book, true);
		new File(ParkConfig.DOWNLOAD_TEMP_PATH).mkdirs();
		Files.copy(orf.toPath(), new File(ParkConfig.DOWNLOAD_TEMP_PATH, code + ".orf").toPath(), StandardCopyOption.REPLACE_EXISTING);
		app.getStorageHelper().onTaskChanged(code, 1, 5);
		return app.getStorageHelper().getShelfBookDownState(code);
	}

	/**
	 * What an earlier install of the app (database version 24; this one is 25) left: game books
	 * (codes and titles in turn) downloaded on its shelf as books of type 8, their .orf files
	 * (OrfWriter.writeGames, kind 8) in the book folder. The app's own upgrade
	 * (DatabaseHelper.onUpgrade) carries the shelf over when it next opens its database; type 8 (a
	 * cover listing the book's games) has no other source in the app.
	 */
	public static void earlier(String... codeAndTitle) throws Exception {
		AppManager manager = AppManager.getInstanceFor(RuntimeEnvironment.getApplication());
		java.lang.reflect.Field f = AppManager.class.getDeclaredField("context");
		f.setAccessible(true);
		Context app = (Context) f.get(null); // the app's context, whose database the shelf opens (AppManager outlives a test's application)
		f = com.dorvetra.park.cache.ShelfDao.class.getDeclaredField("dbHelper");
		f.setAccessible(true);
		((DatabaseHelper) f.get(manager.getStorageHelper())).close(); // the shelf keeps its database open: it opens the earlier one next, as at a start
		app.deleteDatabase("dorvetra.db");
		SQLiteDatabase db = app.openOrCreateDatabase("dorvetra.db", 0, null);
		new DatabaseHelper(app).onCreate(db); // version 24 has this schema (DatabaseHelper.onUpgrade)
		new File(AppConfig.orfDir).mkdirs();
		for (int i = 0; i + 1 < codeAndTitle.length; i += 2) {
			db.execSQL("INSERT INTO books (id, name, type, downstate) VALUES (?, ?, 8, 4)", new Object[] { codeAndTitle[i], codeAndTitle[i + 1] });
			db.execSQL("INSERT INTO shelfbooks (id) VALUES (?)", new Object[] { codeAndTitle[i] });
			OrfWriter.writeGames(new File(AppConfig.orfDir, codeAndTitle[i] + ".orf"), codeAndTitle[i + 1], 8);
		}
		db.setVersion(24);
		db.close();
	}
}
