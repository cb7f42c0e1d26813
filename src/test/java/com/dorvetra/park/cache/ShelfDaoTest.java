/*
 * Robolectric tests of ShelfDao, taken from AppManager's storage helper, and of DatabaseHelper's
 * upgrade path. They cover deleting books and albums together with their files, deleting single
 * tracks, reads from two threads at once, and opening a version-23 database. Track files are
 * written by the file helper at the path the DAO deletes from, so a delete has a real file to
 * remove.
 */
package com.dorvetra.park.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.dorvetra.book.PaidBook;
import com.dorvetra.park.view2.ParkConfig;
import com.dorvetra.park.view2.ParkPathsExt;
import com.dorvetra.util.AppManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.Shelf;

@RunWith(RobolectricTestRunner.class)
public class ShelfDaoTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/**
	 * A book downloaded through the app's download manager is marked downloaded and listed on the
	 * shelf (ShelfDao hears the end); deleting it, and an album, removes their rows and files.
	 */
	@Test
	public void deletingRemovesTheRowsAndTheFiles() throws Exception {
		ShelfDao dao = AppManager.getInstanceFor(RuntimeEnvironment.getApplication()).getStorageHelper();
		String bookId = "009039b74b174854806ddff3d603f8e8", albumId = "7a6b5c4d3e2f41a0b9c8d7e6f5a4b3c2", trackId = "0b1c2d3e4f5a46b7c8d9e0f1a2b3c4d5";
		// Shelf.put returns the book's downstate, and 4 is the downloaded state.
		assertEquals(4, Shelf.put(bookId)); // the shelf row, then the download from xz.do
		File orf = new File(ParkConfig.BOOK_PATH + bookId + ".orf");
		assertTrue(orf.isFile());
		boolean listed = false;
		// Shelf rows come back untyped and are cast to PaidBook; listed stays true once any row
		// has the book's id.
		for (Object book : dao.listShelfBooks())
			listed |= bookId.equals(((PaidBook) book).getId());
		assertTrue(listed);

		File mp4 = shelveAlbumWithTrack(dao, albumId, trackId);
		// A second album with no tracks checks that deleting an album with no files still succeeds
		// next to one with files.
		AudioAlbum empty = new AudioAlbum(32833);
		empty.setId("e0e0e0e0e0e0e0e0e0e0e0e0e0e0e0e0");
		assertTrue(dao.insertAudioAlbum(empty));

		assertTrue(dao.deleteShelfBooks(new ArrayList(Arrays.asList(bookId))));
		assertTrue(dao.deleteAudioAlbum(new ArrayList(Arrays.asList(albumId, "e0e0e0e0e0e0e0e0e0e0e0e0e0e0e0e0"))));
		// -1 is the state for a book with no row; Shelf.put uses the same value to decide whether
		// to insert one.
		assertEquals(-1, dao.getShelfBookDownState(bookId));
		assertFalse(dao.isShelfBookExist(bookId));
		assertFalse(orf.exists());
		assertEquals(null, dao.findLocalAudio(trackId));
		assertFalse(mp4.exists());
		assertEquals(0, dao.getAudioAlbumMark(albumId, 32833)); // 0: no such album
	}

	/** Shelves an album holding one track and gives the track's downloaded file. */
	private static File shelveAlbumWithTrack(ShelfDao dao, String albumId, String trackId) throws Exception {
		// The album lists its single track, and the track carries the album's id; the test itself
		// writes the track's file at the path a download would use.
		AudioAlbum album = new AudioAlbum(32833);
		album.setId(albumId);
		AudioItem track = new AudioItem(65);
		track.setId(trackId);
		track.setAlbumId(albumId);
		album.addAudio(track);
		assertTrue(dao.insertAudioAlbum(album));
		return file(ParkPathsExt.AUDIO_PATH + trackId + ".mp4");
	}

	/** Deleting single tracks leaves a track its album still lists, with its file. */
	@Test
	public void deletingSingleTracksKeepsAnAlbumsTrack() throws Exception {
		ShelfDao dao = AppManager.getInstanceFor(RuntimeEnvironment.getApplication()).getStorageHelper();
		String albumId = "1a2b3c4d5e6f47a8b9c0d1e2f3a4b5c6", trackId = "6c5b4a3f2e1d40c9b8a7f6e5d4c3b2a1";
		File mp4 = shelveAlbumWithTrack(dao, albumId, trackId);

		// The delete reports success, yet the track and its file stay, because the album still
		// lists the track.
		assertTrue(dao.deleteShelfAudios(new ArrayList(Arrays.asList(trackId))));
		assertEquals(trackId, dao.findLocalAudio(trackId).getId());
		assertTrue(mp4.exists());
	}

	/** Calls from two threads at once each get their answer: one call's close leaves the other's query open. */
	@Test
	public void twoThreadsReadTheShelfAtOnce() throws Exception {
		ShelfDao dao = AppManager.getInstanceFor(RuntimeEnvironment.getApplication()).getStorageHelper();
		String bookId = "5d2e8c1a7b3f4e6d9a0c1b2e3f4a5b6c";
		assertTrue(dao.insertShelfBook(new PaidBook(bookId, "小熊找星星"), true));
		// onTaskChanged is called with the arguments 1 and 3, which leave the book's downstate at
		// 1.
		dao.onTaskChanged(bookId, 1, 3); // downloading: downstate 1
		int[] worker = new int[1];
		Thread t = new Thread(() -> {
			// Each loop stops at the first read that isn't 1 and records its 1-based index, e.g. 5
			// if the read at i = 4 differed; 0 means all 300 reads saw 1.
			for (int i = 0; i < 300 && worker[0] == 0; i++)
				worker[0] = dao.getShelfBookDownState(bookId) == 1 ? 0 : i + 1;
		});
		t.start();
		int main = 0;
		for (int i = 0; i < 300 && main == 0; i++)
			main = dao.getShelfBookDownState(bookId) == 1 ? 0 : i + 1;
		// Joining the worker makes worker[0] final and visible to this thread before it is
		// checked.
		t.join();

		assertEquals(0, main);
		assertEquals(0, worker[0]);
	}

	/** Opening a version-23 database upgrades it and keeps its books on the shelf. */
	@Test
	public void upgradeKeepsTheBooksOfAnOldDatabase() {
		Application app = RuntimeEnvironment.getApplication();
		app.deleteDatabase("dorvetra.db");
		SQLiteDatabase old = app.openOrCreateDatabase("dorvetra.db", 0, null);
		// The old books table is built by hand with its version-23 columns, which include no
		// downstate column; the row has state 2.
		old.execSQL("CREATE TABLE books (id CHARACTER(32) PRIMARY KEY, name, dtime INTEGER, state INTEGER, bookMark, language,"
				+ " summary, rtime INTEGER, count INTEGER, setting, groupId INTEGER, od INTEGER, mVersion INTEGER, type INTEGER)");
		old.execSQL("INSERT INTO books VALUES ('009039b74b174854806ddff3d603f8e8', '小熊找星星', 7, 2, '', 'zh', '', 0, 0, '', 0, 0, 3, 0)");
		old.setVersion(23);
		old.close();

		DatabaseHelper helper = new DatabaseHelper(app);
		ArrayList books = new ArrayList();
		// getWritableDatabase opens the file at version 23, which runs the helper's upgrade before
		// loadShelfBooks reads the shelf.
		helper.loadShelfBooks(books, helper.getWritableDatabase());
		helper.close();

		assertEquals(1, books.size());
		PaidBook book = (PaidBook) books.get(0);
		assertEquals("009039b74b174854806ddff3d603f8e8", book.getId());
		assertEquals("小熊找星星", book.getName());
		// After the upgrade, the old row reads as downstate 4, the downloaded state.
		assertEquals(4, book.getDownState());
	}

	private static File file(String path) throws Exception {
		File f = new File(path);
		// The parent folders are created first; the three bytes only make the file exist, so a
		// later delete can be checked with exists().
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		return f;
	}
}
