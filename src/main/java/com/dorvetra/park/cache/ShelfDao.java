/*
 * Keeps the local shelf of books and audio tracks in SQLite and keeps it in step with downloads.
 * Shelf rows (shelfbooks, shelf_audios, album) point at shared resource rows (books, audios),
 * whose ref column counts the shelf entries that use them. Adding an entry for an existing
 * resource raises ref, and deleting an entry lowers it. Rows that fall to zero or below are
 * removed in the same transaction, and their files are deleted after the commit. Each method that
 * opens the database does so through openDatabase and gives it back through closeDatabase in a
 * finally block; the private query helpers use the caller's handle instead. The download manager's
 * reports reach onTaskChanged, which writes downstate values and moves finished files out of the
 * temporary folder.
 */
package com.dorvetra.park.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.BaseAdapter;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.player.PageFilter;
import com.dorvetra.ecloud.model.CourseDownloadInfo;
import com.dorvetra.ecloud.model.CourseItem;
import com.dorvetra.data.IntSetting;
import com.dorvetra.data.Resource;
import com.dorvetra.data.BoolGridSetting;
import com.dorvetra.park.rule.Group;
import com.dorvetra.park.view2.ParkConfig;
import com.dorvetra.park.view2.ParkPathsExt;
import com.dorvetra.service.download.DownloadInfo;
import com.dorvetra.service.download.DownloadListener;
import com.dorvetra.service.download.DownloadManager;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.dorvetra.book.PaidBook;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Acts as the PageFilter through accept, which saves a book's reader state, and as the
 * DownloadListener through onTaskChanged, which records download progress.
 */
public class ShelfDao implements PageFilter, DownloadListener {
	
	/**
	 * Download records for the shelf view, filled by setItems and addItem with CourseDownloadInfo
	 * entries; an entry whose .orf file is already in the book folder is marked downstate 4 before
	 * it is added.
	 */
	private ArrayList items = new ArrayList();
	
	/**
	 * Source of every SQLiteDatabase handed out by openDatabase; each instance creates its own
	 * helper in the constructor.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Taken from the AppManager in the constructor; after a delete method commits, it is sent
	 * sendDelete for each id that method was given or gathered.
	 */
	private DownloadManager downloadManager;
	private BaseAdapter adapter;


	
	public ShelfDao(Context context) {
		dbHelper = new DatabaseHelper(context);
		
		// Registers this object, as a DownloadListener, with the shared download manager;
		// onTaskChanged is the method that turns the manager's reports into downstate updates.
		AppManager appManager = AppManager.getInstanceFor(context);
		downloadManager = appManager.getDownloadManager();
		downloadManager.setCallback(this);
	}
	
	/**
	 * Every public call opens and closes its own handle. Both helpers are synchronized on this
	 * instance, but the queries between them are not: the helper hands every call the same
	 * database, so each call takes a reference of its own, which its close gives back, and a call
	 * on another thread keeps its database open. The method label is not used.
	 */
	private synchronized SQLiteDatabase openDatabase(boolean writable, String method) {
		SQLiteDatabase db = writable ? dbHelper.getWritableDatabase() : dbHelper.getReadableDatabase();
		db.acquireReference();
		return db;
	}
	
	/**
	 * Null is accepted because callers reach their finally block even when openDatabase threw
	 * before db was assigned.
	 */
	private synchronized void closeDatabase(SQLiteDatabase db, String method) {
		if (db != null) {
			db.close();
		}
	}
	
	/**
	 * Builds the path as BOOK_PATH + bookId + ".orf" with no separator added, so for id b1 it
	 * checks BOOK_PATH followed directly by b1.orf.
	 */
	public static boolean hasOrfFile(String bookId) {
		File target = new File(new StringBuilder().append(ParkConfig.BOOK_PATH).append(bookId).append(".orf").toString());
		return target.exists();
	}
	
	/**
	 * 将特殊字符进行转义
	 * @param text 需要处理的文本
	 */
	public static String escapeSql(String text) {
		// Null becomes an empty string, so a null id is written as '' in the statements built
		// below rather than as the text null.
		if (text == null) {
			return "";
		}
		// Doubling each quote keeps the value inside a SQL string literal: O'Neil becomes O''Neil,
		// which SQLite reads back as O'Neil.
		return text.replaceAll("'", "''");
	}
	
	/**
	 * 根据表字段及值构建insert语句
	 * @param table 表名
	 * @param values 字段与值集合
	 * @param ioSql 用于存储构建的sql,如果为空,则新创建一个StringBuilder
	 * @return 使用写入数据的ioSql
	 */
	public static StringBuilder buildInsertSql(String table, HashMap values, StringBuilder ioSql) {
		// A builder that is passed in is emptied first, so callers can reuse one StringBuilder for
		// several statements, as insertShelfBook and insertAudioAlbum do.
		if (ioSql == null) {
			ioSql = new StringBuilder();
		} else {
			ioSql.delete(0, ioSql.length());
		}
		ioSql.append("INSERT INTO ").append(table).append(" (");
		// keySet and values are walked on the same unchanged HashMap, so both loops see one order
		// and each column lines up with its value, even though that order is not the order of the
		// put calls.
		for (Object key : values.keySet()) {
			ioSql.append(key).append(',');
		}
		// Drops the comma after the last column name before the list is closed.
		int endPos = ioSql.length();
		ioSql.delete(endPos - 1, endPos);
		ioSql.append(") VALUES (");
		for (Object value : values.values()) {
			// Strings are quoted and escaped. Other values, numbers and null alike, go in through
			// toString, so a null becomes the SQL NULL keyword. For {id="a'b", ref=2} the result
			// is INSERT INTO t (id,ref) VALUES ('a''b',2), with the columns in the map's order.
			if (value instanceof String) {
				ioSql.append('\'').append(escapeSql((String)value)).append("',");
			} else {
				ioSql.append(value).append(',');
			}
		}
		endPos = ioSql.length();
		ioSql.delete(endPos - 1, endPos);
		ioSql.append(')');
		return ioSql;
	}
	
	/**
	 * Returns the single-track shelf entries (mark 0) of one type, each joined with its audios
	 * row, ordered by shelf_audios.id ascending. Returns null when no row matches or the query
	 * throws.
	 */
	private ArrayList queryAudioShelf(int type, SQLiteDatabase db) {
		ArrayList results = null;
		Cursor cursor = null;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ")
			.append("shelf_audios").append(".").append("albumid").append(',')
			.append("shelf_audios").append(".").append("albumname").append(',')
			.append("shelf_audios").append(".").append("audioid").append(',')
			.append("shelf_audios").append(".").append("od").append(',')
			.append("shelf_audios").append(".").append("mark").append(',')
			.append("shelf_audios").append(".").append("rtime").append(',')
			.append("shelf_audios").append(".").append("brief").append(',')
			.append("shelf_audios").append(".").append("type").append(',')
			.append("audios").append(".").append("name").append(',')
			.append("audios").append(".").append("duration").append(',')
			.append("audios").append(".").append("bookid").append(',')
			.append("audios").append(".").append("downstate").append(',')
			.append("audios").append(".").append("ref").append(',')
			.append("audios").append(".").append("dtime");
		sql.append(" FROM ").append("shelf_audios").append(',').append("audios");
		sql.append(" WHERE ").append("audios").append(".").append("id").append('=')
			.append("shelf_audios").append(".").append("audioid");
		sql.append(" AND ").append("shelf_audios").append(".").append("mark").append("=").append(0);	//音频单曲
		sql.append(" AND type=").append(type);
		sql.append(" ORDER BY ").append("shelf_audios").append(".id ASC");
		
		try {
			cursor = db.rawQuery(sql.toString(), null);
			int i = 0;
			while (cursor.moveToNext()) {
				i = 0;
				// Indexes follow the SELECT list: 0 albumid, 1 albumname, 2 audioid, 3 od and 4
				// mark, then 5 rtime through 13 dtime. The constructor reads column 7
				// (shelf_audios.type) before the running index reaches it.
				AudioItem ab = new AudioItem(cursor.getInt(7));
				ab.setAlbumId(cursor.getString(i++));	//专辑ID
				ab.setAlbumName(cursor.getString(i++));	//专辑名称
				ab.setId(cursor.getString(i++));	//音频ID
				// od and mark are read by getDownAudioAlbum and findLocalAudio but not here, so
				// the index only steps past them.
				i++;								//od
				i++;								//mark
				ab.setReadTime(cursor.getLong(i++));
				ab.setBrief(cursor.getString(i++));			// 简介
				ab.setType(cursor.getInt(i++));			// 类型
				ab.setName(cursor.getString(i++));	//音频名称
				ab.setDuration(cursor.getLong(i++));	//时长	
				ab.setBookId(cursor.getString(i++)); //书籍ID
				ab.setDownState(cursor.getInt(i++));		//本地状态
				ab.setRefCount(cursor.getInt(i++));		//计数
				ab.setDownTime(cursor.getLong(i++));	//下载时间
				// The list is created on the first row only, so an empty result comes back as null
				// rather than as an empty list.
				if (results == null) {
					results = new ArrayList();
				}
				results.add(ab);
			}
		} catch (Exception e) {
			// An exception throws away any rows already read, so the caller sees null, just as for
			// an empty result.
			results = null;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return results;
	}
	/**
	 * Returns albums of one type whose mark has every bit of markFlag set, newest ctime first.
	 * Returns null when none match or on SQLException; other exceptions are not caught and reach
	 * the caller.
	 */
	private ArrayList queryAlbums(int type, int markFlag, SQLiteDatabase db) {
		ArrayList results = null;
		Cursor cursor = null;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ")
			.append("id").append(',')
			.append("name").append(',')
			.append("contentnum").append(',')
			.append("type").append(',')
			.append("summary").append(',')
			.append("brief").append(',')
			.append("mark").append(',')
			.append("ctime").append(',')
			.append("mtime").append(',')
			.append("imgurl");
		sql.append(" FROM ").append("album");
		sql.append(" WHERE ").append("type").append('=').append(type);
		// Bit test: with markFlag 1, mark 3 passes (3&1=1) and mark 2 does not (2&1=0). In SQLite,
		// & binds tighter than =.
		sql.append(" AND ").append("mark").append('&').append(markFlag).append('=').append(markFlag);
		sql.append(" ORDER BY ").append("ctime").append(" DESC");
		
		try {
			cursor = db.rawQuery(sql.toString(), null);
			int i = 0;
			while (cursor.moveToNext()) {
				i = 0;
				// The constructor takes column 3 (type) directly, and the sequential reads later
				// pass the same column to setType.
				AudioAlbum album = new AudioAlbum(cursor.getInt(3));
				album.setId(cursor.getString(i++));
				album.setName(cursor.getString(i++));
				album.setContentNum(cursor.getInt(i++));
				album.setType(cursor.getInt(i++));
				album.setSummary(cursor.getString(i++));
				album.setBrief(cursor.getString(i++));
				album.setMark(cursor.getInt(i++));
				album.setCreateTime(cursor.getLong(i++));
				album.setModifyTime(cursor.getLong(i++));
				album.setImgUrl(cursor.getString(i++));
				if (results == null) {
					results = new ArrayList();
				}
				results.add(album);
			}
		} catch (SQLException e) {
			results = null;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return results;
	}
	
	/**
	 * Used by getShelfBookDownState. Each filter key is appended as a column, and its value must
	 * carry the operator and the quoted operand itself. Rows are ordered by od ascending, then
	 * dtime descending.
	 */
	private ArrayList queryBookShelf(SQLiteDatabase db, HashMap filters) {
		ArrayList<PaidBook> results = null;
		Cursor cursor = null;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ")
			.append("shelfbooks").append(".").append("id").append(',')
			.append("books").append(".").append("name").append(',')
			.append("shelfbooks").append(".").append("bookmark").append(',')
			.append("shelfbooks").append(".").append("setting").append(',')
			.append("shelfbooks").append(".").append("rtime").append(',')
			.append("books").append(".").append("downstate").append(',')
			.append("books").append(".").append("type").append(',')
			.append("books").append(".").append("language").append(',')
			.append("books").append(".").append("brief").append(',')
			.append("books").append(".").append("summary").append(',')
			.append("books").append(".").append("dversion").append(',')
			.append("books").append(".").append("lversion").append(',')
			.append("books").append(".").append("dtime").append(',')
			.append("books").append(".").append("ref").append(',')
			.append("books").append(".").append("imgurl");
		sql.append(" FROM ").append("books").append(',').append("shelfbooks").append(" WHERE ");
		sql.append("books").append(".").append("id").append('=')
			.append("shelfbooks").append(".").append("id");
		// Each entry adds " AND " + key + value, so the entry shelfbooks.id -> ='b1' adds AND
		// shelfbooks.id='b1'.
		if (filters != null && filters.size() > 0) {
			for (Object key : filters.keySet()) {
				sql.append(" AND ").append(key).append(filters.get(key));
			}
		}
		sql.append(" ORDER BY ").append("od").append(" ASC")
				.append(',').append("dtime").append(" DESC");
		
		try {
			cursor = db.rawQuery(sql.toString(), null);
			int i = 0;
			while (cursor.moveToNext()) {
				i = 0;
				PaidBook book = new PaidBook(cursor.getString(i++), cursor.getString(i++));
				// The bookmark kind follows the type column (6), which setBookType reads later.
				if (cursor.getInt(6) == 8) {
					book.setBookmark(new BoolGridSetting(cursor.getString(i++)));
				} else {
					book.setBookmark(new IntSetting(cursor.getString(i++)));
				}
				// With limit 6, any extra ';' stays inside the last field. Example: "1;2;1;0;0;1"
				// gives tab 1, dial 2, sound on, loop off and unread on. A value with fewer than
				// six fields throws ArrayIndexOutOfBoundsException, which ends the loop.
				String[] settings = ((String)cursor.getString(i++)).split(";", 6);
				book.setTabPosition(EmojiUtils.parseInt(settings[0], 0));
				book.setDialScale(EmojiUtils.parseInt(settings[1], 0));
				book.setSoundOn(EmojiUtils.parseInt(settings[2], 0) == 1);
				book.setLoopPlay(EmojiUtils.parseInt(settings[3], 0) == 1);
				book.setTextUnread(EmojiUtils.parseInt(settings[5], 0) == 1);
				book.setReadTime(cursor.getLong(i++));
				book.setDownState(cursor.getInt(i++));		//本地状态
				book.setBookType(cursor.getInt(i++));		//类型
				book.setLanguage((String)cursor.getString(i++));	//语言
				book.setBrief((String)cursor.getString(i++));			//简介
				book.setSummary((String)cursor.getString(i++));	// 摘要,描述之类吧
				book.setDownVersion(cursor.getInt(i++));		//下载版本
				book.setLatestVersion(cursor.getInt(i++));		//最新版本
				book.setDownTime(cursor.getLong(i++));	//下载时间
				book.setRefCount(cursor.getInt(i++));		//计数
				book.setImgUrl((String)cursor.getString(i++));	//封面图地址
				
				if (results == null) {
					results = new ArrayList();
				}
				results.add(book);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return results;
	}
	
	/**
	 * Returns true unless execSQL throws. An id with no books row updates nothing and still
	 * returns true.
	 */
	private boolean updateBookDownState(String bookId, int downstate) {
		boolean result = true;
		SQLiteDatabase db = null;
		try {
			db = openDatabase(true, "updateBookDownState>>String,int");
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE ").append("books");
			sql.append(" SET ").append("downstate").append('=').append(downstate);
			sql.append(" WHERE ").append("id").append("='").append(escapeSql(bookId)).append('\'');
			db.execSQL(sql.toString());
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			closeDatabase(db, "updateBookDownState>>String,int");
		}
		return result;
	}
	
	/**
	 * Does for the audios table what updateBookDownState does for books, with the same result
	 * rules.
	 */
	private boolean updateAudioDownState(String audioId, int downstate) {
		boolean result = true;
		SQLiteDatabase db = null;
		try {
			db = openDatabase(true, "updateAudioDownState>>String,int");
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE ").append("audios");
			sql.append(" SET ").append("downstate").append('=').append(downstate);
			sql.append(" WHERE ").append("id").append("='").append(escapeSql(audioId)).append('\'');
			db.execSQL(sql.toString());
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			closeDatabase(db, "updateAudioDownState>>String,int");
		}
		return result;
	}
	
	/**
	 * Moves DOWNLOAD_TEMP_PATH + id + ".orf" into BOOK_PATH under the same name, then writes
	 * downstate 4. The state is written whether or not a temp file was found.
	 */
	private void moveDownloadedFile(String bookId) {
		File targetFile = new File(new StringBuilder().append(ParkConfig.DOWNLOAD_TEMP_PATH).append(bookId).append(".orf").toString());
		if (targetFile.exists()) {
			File newFile = new File(new StringBuilder().append(ParkConfig.BOOK_PATH).append(bookId).append(".orf").toString());
			targetFile.renameTo(newFile);
		}
		updateBookDownState(bookId, 4);
	}
	
	/**
	 * Joins audios with shelf_audios and filters by the shelf entry's type, so a state is found
	 * only while a shelf entry of that type exists; any mark matches. Returns the first downstate
	 * found, or -1 when there is none or the query throws.
	 */
	public int getLocalAudioDownState(String audioId, int audioType) {
		int downstate = -1;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDatabase(false, "getLocalAudiodownState>>String,int");
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT a.").append("downstate");
			sql.append(" FROM ").append("audios").append(" a,").append("shelf_audios").append(" s");
			sql.append(" WHERE a.").append("id").append("=s.").append("audioid");	
			sql.append(" AND s.").append("audioid").append("='").append(escapeSql(audioId)).append('\'');
			sql.append(" AND s.").append("type").append("=").append(audioType);

			cursor = db.rawQuery(sql.toString(), null);
			if (cursor.moveToNext()) {
				downstate = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db, "getLocalAudiodownState>>String,int");
		}
		return downstate;
	}
	
	/**
	 * Reads every shelf book joined with its books row, in the same order as queryBookShelf, and
	 * also reads downurl at column 14 and imgurl at 15. Returns null when the shelf is empty or
	 * any row fails, because the catch drops the partial list.
	 */
	public ArrayList listShelfBooks() {
		ArrayList listItems = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ")
			.append("shelfbooks").append(".").append("id").append(',')
			.append("books").append(".").append("name").append(',')
			.append("shelfbooks").append(".").append("bookmark").append(',')
			.append("shelfbooks").append(".").append("setting").append(',')
			.append("shelfbooks").append(".").append("rtime").append(',')
			.append("books").append(".").append("downstate").append(',')
			.append("books").append(".").append("type").append(',')
			.append("books").append(".").append("language").append(',')
			.append("books").append(".").append("brief").append(',')
			.append("books").append(".").append("summary").append(',')
			.append("books").append(".").append("dversion").append(',')
			.append("books").append(".").append("lversion").append(',')
			.append("books").append(".").append("dtime").append(',')
			.append("books").append(".").append("ref").append(',')
			.append("books").append(".").append("downurl").append(',')
			.append("books").append(".").append("imgurl");
		sql.append(" FROM ").append("books").append(',').append("shelfbooks").append(" WHERE ");
		sql.append("books").append(".").append("id").append('=')
			.append("shelfbooks").append(".").append("id");
		sql.append(" ORDER BY ").append("od").append(" ASC")
			.append(',').append("dtime").append(" DESC");
		
		try {
			db = openDatabase(false, "listShelfTellStoryInfos");
			cursor = db.rawQuery(sql.toString(), null);
			int i = 0;
			while (cursor.moveToNext()) {
				i = 0;
				PaidBook book = new PaidBook(cursor.getString(i++), cursor.getString(i++));
				// Column 6 is books.type: type 8 gets a BoolGridSetting bookmark, and every other
				// type gets an IntSetting.
				if (cursor.getInt(6) == 8) {
					book.setBookmark(new BoolGridSetting(cursor.getString(i++)));
				} else {
					book.setBookmark(new IntSetting(cursor.getString(i++)));
				}
				String[] settings = ((String)cursor.getString(i++)).split(";", 6);
				book.setTabPosition(EmojiUtils.parseInt(settings[0], 0));
				book.setDialScale(EmojiUtils.parseInt(settings[1], 0));
				book.setSoundOn(EmojiUtils.parseInt(settings[2], 0) == 1);
				book.setLoopPlay(EmojiUtils.parseInt(settings[3], 0) == 1);
				book.setTextUnread(EmojiUtils.parseInt(settings[5], 0) == 1);
				book.setReadTime(cursor.getLong(i++));
				book.setDownState(cursor.getInt(i++));		//本地状态
				book.setBookType(cursor.getInt(i++));		//类型
				book.setLanguage((String)cursor.getString(i++));	//语言
				book.setBrief((String)cursor.getString(i++));			//简介
				book.setSummary((String)cursor.getString(i++));	// 摘要,描述之类吧
				book.setDownVersion(cursor.getInt(i++));		//下载版本
				book.setLatestVersion(cursor.getInt(i++));		//最新版本
				book.setDownTime(cursor.getLong(i++));	//下载时间
				book.setRefCount(cursor.getInt(i++));		//计数
				book.setDownUrl((String)cursor.getString(i++));	//下载地址
				book.setImgUrl((String)cursor.getString(i++));	//封面图地址
				if (listItems == null) {
					listItems = new ArrayList();
				}
				listItems.add(book);
			}
		} catch (Exception e) {
			listItems = null;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db, "listShelfTellStoryInfos");
		}
		return listItems;
	}
	
	/**
	 * Clears the map and refills it only for subBook 64 or 80; any other value leaves it empty.
	 * For 64 the queries use type 65 and markAlbum(65), and for 80 they use 80 and markAlbum(80).
	 */
	public void fillMyAudios(int subBook, LinkedHashMap items) {
		items.clear();
		SQLiteDatabase db = null;
		try {
			db = openDatabase(false, "listMyAudios>>int,LinkedHashMap");
			// The single-track group is put before the album group, and the LinkedHashMap keeps
			// that order. A group is added only when its query returned rows, because both queries
			// return null for no rows.
			if (subBook == 64) {
				ArrayList datas = queryAudioShelf(65, db);
				if (datas != null && datas.size() > 0) {
					Group groups = new Group();
					groups.setPosition(65);
					groups.setMode(2);
					groups.getConfig().setLayout("儿歌单曲");
					for (AudioItem shelfAudio : (ArrayList<AudioItem>)datas) {
						groups.addAudio(shelfAudio);
					}
					items.put(groups.getConfig(), groups.collectGroups(false, false));
				}
				// markFlag 1 keeps only albums whose mark has bit 1 set, which is the mark
				// insertAudioAlbum writes.
				datas = queryAlbums(ResourceTypeHelper.markAlbum(65), 1, db);
				if (datas != null && datas.size() > 0) {
					Group groups = new Group();
					groups.setPosition(ResourceTypeHelper.markAlbum(65));
					groups.setMode(2);
					groups.getConfig().setLayout("儿歌专辑");
					for (AudioAlbum album : (ArrayList<AudioAlbum>)datas) {
						groups.addAlbum(album);
					}
					items.put(groups.getConfig(), groups.collectGroups(false, false));
				}
			} else if (subBook == 80) {
				ArrayList datas = queryAudioShelf(80, db);
				if (datas != null && datas.size() > 0) {
					Group groups = new Group();
					groups.setPosition(80);
					groups.setMode(2);
					groups.getConfig().setLayout("听听单曲");
					for (AudioItem shelfAudio : (ArrayList<AudioItem>)datas) {
						groups.addAudio(shelfAudio);
					}
					items.put(groups.getConfig(), groups.collectGroups(false, false));
				}
				datas = queryAlbums(ResourceTypeHelper.markAlbum(80), 1, db);
				if (datas != null && datas.size() > 0) {
					Group groups = new Group();
					groups.setPosition(ResourceTypeHelper.markAlbum(80));
					groups.setMode(2);
					groups.getConfig().setLayout("听听专辑");
					for (AudioAlbum album : (ArrayList<AudioAlbum>)datas) {
						groups.addAlbum(album);
					}
					items.put(groups.getConfig(), groups.collectGroups(false, false));
				}
			}
		} catch (Exception e) {
			// After a failure the map keeps whatever groups were put into it before the exception.
			e.printStackTrace();
		} finally {
			closeDatabase(db, "listMyAudios>>int,LinkedHashMap");
		}
	}
	
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Writes the book's six reader settings, its bookmark and its read time back to its shelfbooks
	 * row. Returns false for a null item or when the update throws.
	 */
	@Override
	public boolean accept(PaidBook item) {
		boolean result = false;
		SQLiteDatabase db = null;
		if (item != null) {
			result = true;
			try {
				db = openDatabase(true, "updateBookSetting>>DorveTraShelfBean");
				StringBuilder setting = new StringBuilder();
				// The field order must match the split in the readers: tab, dial, sound, loop,
				// night, unread. With tab 2, dial 3, sound on, loop off, night on and unread off,
				// the string is 2;3;1;0;1;0.
				setting.append(item.getTabPosition()).append(";")
					   .append(item.getDialScale()).append(";")
					   .append(item.isSoundOn() ? 1 : 0).append(";")
					   .append(item.isLoopPlay() ? 1 : 0).append(";")
					   .append(item.isNightMode() ? 1 : 0).append(";")
					   .append(item.isTextUnread() ? 1 : 0);
				StringBuilder sql = new StringBuilder();
				sql.append("UPDATE ").append("shelfbooks");
				sql.append(" SET ").append("setting").append("='").append(setting.toString()).append('\'');
				// SQLite matches column names without regard to case, so bookMark updates the
				// bookmark column. A null bookmark is stored as an empty string.
				sql.append(",").append("bookMark").append("='").append(item.getBookmark() == null ? "" : escapeSql(item.getBookmark().toString())).append('\'');
				sql.append(",").append("rtime").append('=').append(item.getReadTime());
				sql.append(" WHERE ").append("id").append("='").append(escapeSql(item.getId())).append('\'');
				db.execSQL(sql.toString());
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			} finally {
				closeDatabase(db, "updateBookSetting>>DorveTraShelfBean");
			}
		}
		return result;
	}
	
	/**
	 * Adds a book to the shelf in one transaction. The books row is created or updated according
	 * to its current downstate, and then a shelfbooks row holding only the id is inserted. Returns
	 * false for null input or when any statement throws.
	 */
	public boolean insertShelfBook(PaidBook bookInfo, boolean distinctIfExist) {
		boolean result = false;
		if (bookInfo != null) {
			result = true;
			SQLiteDatabase db = null;
			try {
				db = openDatabase(true, "insertShelfBook>>DorveTraShelfBean,boolean");
				db.beginTransaction();
				StringBuilder sql = new StringBuilder();
				sql.append("SELECT ").append("downstate")
					.append(" from ").append("books");
				sql.append(" WHERE ").append("id").append("='").append(escapeSql(bookInfo.getId())).append('\'');
				Cursor c = db.rawQuery(sql.toString(), null);
				int bookdownstate = -1;
				// bookdownstate stays -1 when the books row is missing, and that case inserts a
				// fresh row.
				if (c.moveToNext()) {
					bookdownstate = c.getInt(0);
				}
				if (bookdownstate == -1) {
					sql.delete(0, sql.length());
					HashMap values = new HashMap();
					values.put("id", bookInfo.getId());
					values.put("name", bookInfo.getName());
					values.put("type", bookInfo.getBookType());
					values.put("language", bookInfo.getLanguage());
					values.put("brief", bookInfo.getBrief());
					values.put("summary", bookInfo.getSummary());
					// A fresh row gets the same version for dversion and lversion, and dtime is
					// set to the current time in milliseconds.
					values.put("dversion", bookInfo.getVersion());
					values.put("lversion", bookInfo.getVersion());	//最新版本
					values.put("dtime", System.currentTimeMillis());
					values.put("downurl", bookInfo.getDownUrl());
					values.put("imgurl", bookInfo.getImgUrl());
					buildInsertSql("books", values, sql);
					db.execSQL(sql.toString());
				} else if (bookdownstate == 4){
					sql.delete(0, sql.length());
					sql.append("UPDATE ").append("books");
					sql.append(" SET ").append("ref").append("=").append("ref").append("+1");					//增加引用数
					sql.append(",").append("lversion").append("=").append(bookInfo.getNewVersion());	//设置最新版
					sql.append(" WHERE ").append("id").append("='").append(escapeSql(bookInfo.getId())).append('\'');
					db.execSQL(sql.toString());
				} else {
					sql.delete(0, sql.length());
					sql.append("UPDATE ").append("books");
					sql.append(" SET ").append("ref").append("=").append("ref").append("+1");					//增加引用数
					sql.append(",").append("lversion").append("=").append(bookInfo.getNewVersion());	//设置最新版
					sql.append(",").append("dversion").append("=").append(bookInfo.getNewVersion());
					sql.append(" WHERE ").append("id").append("='").append(escapeSql(bookInfo.getId())).append('\'');
					db.execSQL(sql.toString());
				}
				
				// If this insert throws, the books change above is rolled back with it, because
				// setTransactionSuccessful is never reached.
				sql.delete(0, sql.length());
				HashMap values = new HashMap();
				values.put("id", bookInfo.getId());
				buildInsertSql("shelfbooks", values, sql);
				db.execSQL(sql.toString());
				db.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			} finally {
				if (db != null) {
					// endTransaction commits only when setTransactionSuccessful ran before it, so
					// an exception at any statement undoes the whole shelf change.
					db.endTransaction();
				}
				closeDatabase(db, "insertShelfBook>>DorveTraShelfBean,boolean");
			}
		}
		return result;
	}

	/**
	 * Removes the shelf rows and decrements books.ref for each id in one transaction. Both
	 * statements use the same IN list. Books no longer referenced (ref 0) leave the books table,
	 * and after the commit their files are deleted; downloads of the ids are removed too.
	 * A null or empty list returns false without touching the database.
	 */
	public boolean deleteShelfBooks(ArrayList shelfIds) {
		boolean result = true;
		ArrayList released = new ArrayList();
		SQLiteDatabase db = null;
		
		if (shelfIds != null && shelfIds.size() > 0) {
			try {
				db = openDatabase(true, "deleteShelfBooks>>ArrayList");
				db.beginTransaction();
				StringBuilder sql = new StringBuilder();
				//从书架删除
				sql.append("DELETE FROM ").append("shelfbooks");
				// For ids [a, b] the statement is DELETE FROM shelfbooks WHERE id IN ('a','b');
				// the comma after the last id is removed before the closing parenthesis.
				sql.append(" WHERE ").append("id").append(" IN (");
				for (String bookId : (ArrayList<String>)shelfIds) {
					sql.append('\'').append(escapeSql(bookId)).append("',");
				}
				sql.delete(sql.length() - 1, sql.length());
				sql.append(')');
				db.execSQL(sql.toString());
				//书籍引用数减1
				sql.delete(0, sql.length());
				sql.append("UPDATE ").append("books");
				// Each listed books row loses one ref whether or not a shelfbooks row was deleted
				// for it. An id listed twice still matches its row only once.
				sql.append(" SET ").append("ref").append("=").append("ref").append("-1");
				sql.append(" WHERE ").append("id").append(" IN (");
				for (String shelfBookId : (ArrayList<String>)shelfIds) {
					sql.append('\'').append(escapeSql(shelfBookId)).append("',");
				}
				sql.delete(sql.length() - 1, sql.length());
				sql.append(')');
				db.execSQL(sql.toString());
				// Runs inside the transaction, so the rows it deletes come back if the commit does
				// not happen. The released ids are used only when result is still true.
				releaseUnreferenced(db, "books", released);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
				}
				closeDatabase(db, "deleteShelfBooks>>ArrayList");
			}
		} else {
			result = false;
		}
		// shelfIds is not null here, because result can be true only on the branch that checked
		// it.
		if (result) {
			for (String bookId : (ArrayList<String>)shelfIds) {
				downloadManager.sendDelete(bookId);
			}
			deleteFiles(released, ParkConfig.BOOK_PATH, ".orf");
		}
		return result;
	}

	/**
	 * Rows of table (books or audios) that no shelf refers to any more (ref 0) are deleted; their
	 * ids are added to released, so that their files can go once the transaction commits.
	 */
	private void releaseUnreferenced(SQLiteDatabase db, String table, ArrayList released) {
		// The condition is ref<=0, so rows with a negative count are released as well as those at
		// zero.
		Cursor c = db.rawQuery("SELECT id FROM " + table + " WHERE ref<=0", null);
		while (c.moveToNext()) {
			released.add(c.getString(0));
		}
		// The ids are read and the cursor is closed before the DELETE runs, because once the rows
		// are deleted there is nothing left to read.
		c.close();
		db.execSQL("DELETE FROM " + table + " WHERE ref<=0");
	}

	/** Deletes the downloaded file dir + id + ext of each id. */
	private static void deleteFiles(ArrayList ids, String dir, String ext) {
		// File.delete returns false for a missing file, so an id whose file was never downloaded
		// is passed over without error.
		for (String id : (ArrayList<String>)ids) {
			new File(dir + id + ext).delete();
		}
	}
	
	/**
	 * Adds an album and its tracks in one transaction. It writes the album row with mark 1, a
	 * mark-1 shelf_audios entry for each track with its order, and for each track either a ref
	 * increment on the existing audios row or a new audios row. Any failure, including a null
	 * album or a null track list, rolls everything back and returns false.
	 */
	public boolean insertAudioAlbum(AudioAlbum album) {
		boolean result = true;
		SQLiteDatabase db = null;
		try {
			db = openDatabase(true, "insertAudioAlbum>>AudioAlbum");
			db.beginTransaction();
			StringBuilder sql = new StringBuilder();
			HashMap values = new HashMap();
			values.put("id", album.getId());
			values.put("name", album.getName());
			values.put("contentnum", album.getContentNum());
			values.put("type", album.getType());
			values.put("summary", album.getSummary());
			values.put("brief", album.getBrief());
			values.put("mark", 1);
			long now = System.currentTimeMillis();
			values.put("ctime", now);
			values.put("mtime", now);
			values.put("imgurl", album.getImgUrl());
			buildInsertSql("album", values, sql);
			db.execSQL(sql.toString());
			boolean newAudio = false;
			Cursor cursor = null;
			for (AudioItem audio : (ArrayList<AudioItem>)album.getAudios()) {
				newAudio = false;
				sql.delete(0, sql.length());
				sql.append("SELECT * FROM ").append("audios").append(" WHERE ")
					.append("id").append("='").append(escapeSql(audio.getId())).append('\'');
				cursor = db.rawQuery(sql.toString(), null);
				// newAudio is true when an audios row with this id already exists. In that case
				// only ref is raised; otherwise the row is inserted below.
				newAudio = cursor.moveToNext();
				if (cursor != null) {
					cursor.close();
				}
				sql.delete(0, sql.length());
				values.clear();
				values.put("albumid", audio.getAlbumId());
				values.put("albumname", audio.getAlbumName());
				values.put("audioid", audio.getId());
				// od keeps the track's position in the album, and getDownAudioAlbum sorts by it.
				values.put("od", audio.getOrder());
				values.put("mark", 1);
				values.put("brief", audio.getBrief());
				values.put("type", audio.getType());
				buildInsertSql("shelf_audios", values, sql);
				db.execSQL(sql.toString());
				sql.delete(0, sql.length());
				if (newAudio) {
					sql.append("UPDATE ").append("audios").append(" SET ").append("ref").append("=")
						.append("ref").append("+1 WHERE ").append("id").append("='")
						.append(escapeSql(audio.getId())).append('\'');
					db.execSQL(sql.toString());
				} else {
					sql.delete(0, sql.length());
					values.clear();
					values.put("id", audio.getId());
					values.put("name", audio.getName());
					values.put("duration", audio.getDuration());
					values.put("bookid", audio.getBookId());
					values.put("dtime", System.currentTimeMillis());
					buildInsertSql("audios", values, sql);
					db.execSQL(sql.toString());
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			closeDatabase(db, "insertAudioAlbum>>AudioAlbum");
		}
		return result;
	}
	
	public void onBookChanged(PaidBook shelfBook) {
	}
	
	/**
	 * Removes only single-track shelf entries (mark 0) and decrements audios.ref once per id whose
	 * entry was removed, all in one transaction. Download tasks are removed only after the
	 * transaction commits. Ids are handled one by one, so a duplicate id decrements ref only
	 * once. Audios no longer referenced
	 * leave the audios table and their files are deleted. A null or empty list returns false.
	 */
	public boolean deleteShelfAudios(ArrayList audioIds) {
		boolean result = true;
		ArrayList released = new ArrayList();
		

		if (audioIds != null && audioIds.size() > 0) {
			result = true;
			SQLiteDatabase db = null;
			try {
				StringBuilder sql = new StringBuilder();
				db = openDatabase(true, "deleteShelfAudios>>ArrayList");
				db.beginTransaction();
				//从书架删除
				for (String audioId : (ArrayList<String>)audioIds) {
					sql.delete(0, sql.length());
					// Builds the where clause audioid='x' AND mark=0 for db.delete, which returns
					// the number of rows it removed.
					sql.append("audioid").append("='").append(escapeSql(audioId)).append("'");
					sql.append(" AND ").append("mark").append("=").append(0);	//只删除添加到书架的列表,不删除以专辑形式添加的
					int removed = db.delete("shelf_audios", sql.toString(), null);
					sql.delete(0, sql.length());
					// If an id had two mark-0 entries, both are removed here, but its ref still
					// drops by only one.
					if (removed == 0) {
						continue;
					}
					//音频引用数减1
					sql.append("UPDATE ").append("audios");
					sql.append(" SET ").append("ref").append("=").append("ref").append("-1");
					sql.append(" WHERE ").append("id").append("='").append(escapeSql(audioId)).append('\'');
					db.execSQL(sql.toString());
				}
				releaseUnreferenced(db, "audios", released);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
				}
				closeDatabase(db, "deleteShelfAudios>>ArrayList");
			}
		} else {
			result = false;
		}
		if (!result) {
			return result;
		}
		
		// Every given id is sent sendDelete, including ids whose mark-0 entry was not found.
		for (String audioId : (ArrayList<String>)audioIds) {
			downloadManager.sendDelete(audioId);
		}
		deleteFiles(released, ParkPathsExt.AUDIO_PATH, ".mp4");

		return result;
	}
	
	/**
	 * Deletes albums that have bit 1 of mark set, together with their mark-1 shelf entries, and
	 * decrements ref on each audio in those entries. All albums go in one transaction. Audio ids
	 * are gathered so their download tasks are removed only after a successful commit; audios no
	 * longer referenced leave the audios table and their files are deleted.
	 */
	public boolean deleteAudioAlbum(ArrayList albumIds) {
		boolean result = true;
		SQLiteDatabase db = null;
		ArrayList audioIds = new ArrayList();
		ArrayList released = new ArrayList();
		if (albumIds != null && albumIds.size() > 0) {
			result = true;
			try {
				db = openDatabase(true, "deleteAudioAlbum>>ArrayList");
				db.beginTransaction();
				
				ArrayList audios = new ArrayList();
				Cursor c = null;
				StringBuilder sql = new StringBuilder();
				for (String albumId : (ArrayList<String>)albumIds) {
					audios.clear();
					sql.delete(0, sql.length());
					// The track ids are read before the entries are deleted, because afterwards
					// they could no longer be found.
					sql.append("SELECT ").append("audioid").append(" FROM ").append("shelf_audios")
						.append(" WHERE ").append("mark").append("=").append(1)
						.append(" AND ").append("albumid").append("='").append(escapeSql(albumId)).append('\'');
					c = db.rawQuery(sql.toString(), null);
					while (c.moveToNext()) {
						audios.add(c.getString(0));
					}
					c.close();
					
					sql.delete(0, sql.length());
					// The album row is deleted only if its mark has bit 1 set, while the
					// shelf_audios delete below matches mark=1 exactly.
					sql.append("DELETE FROM ").append("album").append(" WHERE ")
						.append("id").append("='").append(escapeSql(albumId))
						.append("' AND ").append("mark").append('&').append(1).append('=').append(1);
					db.execSQL(sql.toString());
					
					sql.delete(0, sql.length());
					sql.append("DELETE FROM ").append("shelf_audios")
					.append(" WHERE ").append("mark").append("=").append(1)
					.append(" AND ").append("albumid").append("='").append(escapeSql(albumId)).append('\'');
					db.execSQL(sql.toString());
					
					sql.delete(0, sql.length());
					sql.append("UPDATE ").append("audios")
					.append(" SET ").append("ref").append("=").append("ref").append("-1")
					.append(" WHERE ").append("id").append(" IN (");
					// A track listed twice in one album appears twice in the IN list, but its
					// audios row matches once, so its ref drops by one.
					for (String audio : (ArrayList<String>)audios) {
						sql.append('\'').append(escapeSql(audio)).append("',");
					}
					// An album with no mark-1 entries has no audios to release, and its "IN ()"
					// list would be invalid, so the update is skipped.
					sql.delete(sql.length() - 1, sql.length()).append(')');
					if (audios.size() > 0)
						db.execSQL(sql.toString());
					// audioIds collects ids across all the albums, so a track that belongs to two
					// of them is sent sendDelete twice after the commit.
					audioIds.addAll(audios);
				}
				releaseUnreferenced(db, "audios", released);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
				}
				closeDatabase(db, "deleteAudioAlbum>>ArrayList");
			}
		} else {
			result = false;
		}
		if (!result) {
			return result;
		}
		
		for (String audioId : (ArrayList<String>)audioIds) {
			downloadManager.sendDelete(audioId);
		}
		deleteFiles(released, ParkPathsExt.AUDIO_PATH, ".mp4");
		return result;
	}

	/**
	 * Adds one track as a single-track entry (mark 0, no od) in one transaction. It then raises
	 * ref on the track's audios row if that row exists, or inserts a new audios row. Returns false
	 * when any step throws, and the whole change is rolled back.
	 */
	public boolean insertShelfAudio(AudioItem shelfAudio) {
		
		boolean result = true;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = openDatabase(true, "insertShelfAudio>>AudioBean");
			db.beginTransaction();
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM ").append("audios").append(" WHERE ")
				.append("id").append("='").append(escapeSql(shelfAudio.getId())).append('\'');
			c = db.rawQuery(sql.toString(), null);
			boolean newAudio = c.moveToNext();
			sql.delete(0, sql.length());
			HashMap values = new HashMap();
			values.put("albumid", shelfAudio.getAlbumId());
			values.put("albumname", shelfAudio.getAlbumName());
			values.put("audioid", shelfAudio.getId());
			values.put("mark", 0);
			values.put("brief", shelfAudio.getBrief());
			values.put("type", shelfAudio.getType());
			buildInsertSql("shelf_audios", values, sql);
			db.execSQL(sql.toString());
			sql.delete(0, sql.length());
			if (newAudio) {
				sql.append("UPDATE ").append("audios").append(" SET ").append("ref").append("=")
					.append("ref").append("+1 WHERE ").append("id").append("='")
					.append(escapeSql(shelfAudio.getId())).append('\'');
				db.execSQL(sql.toString());
			} else {
				sql.delete(0, sql.length());
				values.clear();
				values.put("id", shelfAudio.getId());
				values.put("name", shelfAudio.getName());
				values.put("duration", shelfAudio.getDuration());
				values.put("bookid", shelfAudio.getBookId());
				values.put("dtime", System.currentTimeMillis());
				buildInsertSql("audios", values, sql);
				db.execSQL(sql.toString());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.endTransaction();
			}
			closeDatabase(db, "insertShelfAudio>>AudioBean");
		}
		return result;
	}

	/**
	 * Returns -1 for a null or empty id, when the book is not on the shelf, or when the query
	 * fails; otherwise it returns the downstate of the first joined row.
	 */
	public int getShelfBookDownState(String bookId) {
		int result = -1;
		
		ArrayList shelfBooks = null;
		if (bookId != null && !"".equals(bookId)) {
			SQLiteDatabase db = null;
			try {
				db = openDatabase(false, "getShelfBookDownState>>String");
				HashMap filters = new HashMap();
				// The value carries its operator, so the query gets AND shelfbooks.id='<escaped
				// id>'.
				filters.put("shelfbooks.id", "='" + escapeSql(bookId) + "'");
				shelfBooks = queryBookShelf(db, filters);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(db, "getShelfBookDownState>>String");
			}
		}
		
		if (shelfBooks != null && shelfBooks.size() > 0) {
			result = ((PaidBook)shelfBooks.get(0)).getDownState();
		}
		return result;
	}
	
	/**
	 * Returns the album's whole mark value, not only bit 1. Returns 0 when no album with that id
	 * and type exists or the query throws.
	 */
	public int getAudioAlbumMark(String albumId, int albumType) {
		int state = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDatabase(false, "getAudioAlbumMark>>String,int");
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ").append("mark").append(" FROM ").append("album").append(" WHERE ")
				.append("id").append("='").append(escapeSql(albumId)).append('\'')
				.append(" AND ").append("type").append('=').append(albumType);
			cursor = db.rawQuery(sql.toString(), null);
			if (cursor.moveToNext()) {
				state = cursor.getInt(0);
			}
		} catch (Exception e) {
			state = 0;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db, "getAudioAlbumMark>>String,int");
		}
		return state;
	}
	
	/**
	 * Loads an album whose mark has bit 1 set, and then its entries with bit 1 set, in track
	 * order. Returns null when there is no such album or on SQLException; other exceptions reach
	 * the caller.
	 */
	public AudioAlbum getDownAudioAlbum(String albumId) {
		AudioAlbum album = null;
		SQLiteDatabase db = null;
		Cursor cursorAlbums = null;
		Cursor cursorAudios = null;
		try {
			StringBuilder sqlAlbum = new StringBuilder();
			sqlAlbum.append("SELECT ").append("id").append(',')
					.append("name").append(',')
					.append("contentnum").append(',')
					.append("type").append(',')
					.append("summary").append(',')
					.append("brief").append(',')
					.append("mark").append(',')
					.append("ctime").append(',')
					.append("mtime").append(',')
					.append("imgurl")
					.append(" FROM ").append("album")
					.append(" WHERE ").append("id").append("='").append(escapeSql(albumId)).append('\'')
					.append(" AND ").append("mark").append('&').append(1).append("=").append(1);
			StringBuilder sqlAudios = new StringBuilder();
			sqlAudios.append("SELECT ").append("shelf_audios").append(".").append("albumid").append(',')
					.append("shelf_audios").append(".").append("albumname").append(',')
					.append("shelf_audios").append(".").append("audioid").append(',')
					.append("shelf_audios").append(".").append("od").append(',')
					.append("shelf_audios").append(".").append("mark").append(',')
					.append("shelf_audios").append(".").append("rtime").append(',')
					.append("shelf_audios").append(".").append("brief").append(',')
					.append("shelf_audios").append(".").append("type").append(',')
					.append("audios").append(".").append("name").append(',')
					.append("audios").append(".").append("duration").append(',')
					.append("audios").append(".").append("bookid").append(',')
					.append("audios").append(".").append("downstate").append(',')
					.append("audios").append(".").append("ref").append(',')
					.append("audios").append(".").append("dtime");
			sqlAudios.append(" FROM ").append("shelf_audios").append(',').append("audios");
			sqlAudios.append(" WHERE ").append("audios").append(".").append("id").append('=')
					.append("shelf_audios").append(".").append("audioid");
			sqlAudios.append(" AND ").append("shelf_audios").append(".").append("albumid").append("='").append(escapeSql(albumId)).append('\'');
			sqlAudios.append(" AND ").append("shelf_audios").append(".").append("mark").append("&1=1")
					.append(" ORDER BY ").append("shelf_audios").append(".").append("od").append(" ASC");
			
			int i;
			db = openDatabase(false, "getDownAudioAlbum>>String");
			cursorAlbums = db.rawQuery(sqlAlbum.toString(), null);
			if (cursorAlbums.moveToNext()) {
				album = new AudioAlbum(cursorAlbums.getInt(3));	//albumtype
				album.setId(cursorAlbums.getString(0));
				album.setName(cursorAlbums.getString(1));
				album.setContentNum(cursorAlbums.getInt(2));
				album.setType(cursorAlbums.getInt(3));
				album.setSummary(cursorAlbums.getString(4));
				album.setBrief(cursorAlbums.getString(5));
				album.setMark(cursorAlbums.getInt(6));
				album.setCreateTime(cursorAlbums.getLong(7));
				album.setModifyTime(cursorAlbums.getLong(8));
				album.setImgUrl(cursorAlbums.getString(9));
			}
			// Returning here still runs the finally block, which closes the album cursor and gives
			// back the database.
			if (album == null) {
				return null;
			}
			cursorAudios = db.rawQuery(sqlAudios.toString(), null);
			while (cursorAudios.moveToNext()) {
				i = 0;
				// Uses the same column layout as queryAudioShelf, but keeps od at column 3 as the
				// track order.
				AudioItem audio = new AudioItem(cursorAudios.getInt(7));
				audio.setAlbumId(cursorAudios.getString(i++));
				audio.setAlbumName(cursorAudios.getString(i++));
				audio.setId(cursorAudios.getString(i++));
				audio.setOrder(cursorAudios.getInt(i++));
				i++;
				audio.setReadTime(cursorAudios.getLong(i++));
				audio.setBrief(cursorAudios.getString(i++));
				audio.setType(cursorAudios.getInt(i++));
				audio.setName(cursorAudios.getString(i++));
				audio.setDuration(cursorAudios.getLong(i++));
				audio.setBookId(cursorAudios.getString(i++));
				audio.setDownState(cursorAudios.getInt(i++));
				audio.setRefCount(cursorAudios.getInt(i++));
				audio.setDownTime(cursorAudios.getLong(i++));
				album.addAudio(audio);
			}
		} catch (SQLException e) {
			album = null;
			e.printStackTrace();
		} finally {
			if (cursorAlbums != null) {
				cursorAlbums.close();
			}
			if (cursorAudios != null) {
				cursorAudios.close();
			}
			closeDatabase(db, "getDownAudioAlbum>>String");
		}
		return album;
	}
	
	/**
	 * Finds a track whose shelf entry has mark 0 or 1, joined with its audios row; returns null
	 * when there is none or on error. There is no ORDER BY, so when a track has several entries
	 * the row returned is whichever SQLite yields first.
	 */
	public AudioItem findLocalAudio(String audioId) {
		AudioItem ab = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ")
			.append("shelf_audios").append(".").append("albumid").append(',')
			.append("shelf_audios").append(".").append("albumname").append(',')
			.append("shelf_audios").append(".").append("audioid").append(',')
			.append("shelf_audios").append(".").append("od").append(',')
			.append("shelf_audios").append(".").append("mark").append(',')
			.append("shelf_audios").append(".").append("rtime").append(',')
			.append("shelf_audios").append(".").append("brief").append(',')
			.append("shelf_audios").append(".").append("type").append(',')
			.append("audios").append(".").append("name").append(',')
			.append("audios").append(".").append("duration").append(',')
			.append("audios").append(".").append("bookid").append(',')
			.append("audios").append(".").append("downstate").append(',')
			.append("audios").append(".").append("ref").append(',')
			.append("audios").append(".").append("dtime");
		sql.append(" FROM ").append("shelf_audios").append(',').append("audios");
		sql.append(" WHERE ").append("audios").append(".").append("id").append('=')
			.append("shelf_audios").append(".").append("audioid");
		sql.append(" AND ").append("shelf_audios").append(".").append("mark").append("<=")
			.append(1);
		sql.append(" AND ").append("shelf_audios").append(".").append("audioid").append("=")
			.append("'").append(escapeSql(audioId)).append('\'');
		
		try {
			db = openDatabase(true, "findLocalAudioFromDb>>String");
			cursor = db.rawQuery(sql.toString(), null);
			int i = 0;
			if (cursor.moveToNext()) {
				i = 0;
				AudioItem audio = new AudioItem(cursor.getInt(7));
				audio.setAlbumId(cursor.getString(i++));	//专辑ID
				audio.setAlbumName(cursor.getString(i++));	//专辑名称
				audio.setId(cursor.getString(i++));	//音频ID
				audio.setOrder(cursor.getInt(i++));	//音频在专辑内Od
				i++;	//mark
				audio.setReadTime(cursor.getLong(i++));
				audio.setBrief(cursor.getString(i++));	//简介
				audio.setType(cursor.getInt(i++)); // 类型
				audio.setName(cursor.getString(i++));	//音频名称
				audio.setDuration(cursor.getLong(i++));	//时长
				audio.setBookId(cursor.getString(i++));	//书籍ID
				audio.setDownState(cursor.getInt(i++));		//本地状态
				audio.setRefCount(cursor.getInt(i++));		//计数
				audio.setDownTime(cursor.getLong(i++));	//下载时间
				ab = audio;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db, "findLocalAudioFromDb>>String");
		}
		return ab;
	}
	
	/**
	 * Maps one row as listShelfBooks does. Returns null when the book is not on the shelf, when
	 * its books row is missing, or when reading the row throws.
	 */
	public PaidBook findShelfBookInfo(String bookId) {
		PaidBook book = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ")
			.append("shelfbooks").append(".").append("id").append(',')
			.append("books").append(".").append("name").append(',')
			.append("shelfbooks").append(".").append("bookmark").append(',')
			.append("shelfbooks").append(".").append("setting").append(',')
			.append("shelfbooks").append(".").append("rtime").append(',')
			.append("books").append(".").append("downstate").append(',')
			.append("books").append(".").append("type").append(',')
			.append("books").append(".").append("language").append(',')
			.append("books").append(".").append("brief").append(',')
			.append("books").append(".").append("summary").append(',')
			.append("books").append(".").append("dversion").append(',')
			.append("books").append(".").append("lversion").append(',')
			.append("books").append(".").append("dtime").append(',')
			.append("books").append(".").append("ref").append(',')
			.append("books").append(".").append("downurl").append(',')
			.append("books").append(".").append("imgurl");
		sql.append(" FROM ").append("books").append(',').append("shelfbooks");
		sql.append(" WHERE ").append("books").append(".").append("id").append('=')
			.append("shelfbooks").append(".").append("id");
		sql.append(" AND ").append("shelfbooks").append(".").append("id")
			.append("=").append("'").append(escapeSql(bookId)).append('\'');
		
		try {
			db = openDatabase(false, "findShelfBookInfoFromDb>>String");
			cursor = db.rawQuery(sql.toString(), null);
			int i = 0;
			if (cursor.moveToNext()) {
				i = 0;
				PaidBook shelfBook = new PaidBook(cursor.getString(i++), cursor.getString(i++));
				if (cursor.getInt(6) == 8) {
					shelfBook.setBookmark(new BoolGridSetting(cursor.getString(i++)));
				} else {
					shelfBook.setBookmark(new IntSetting(cursor.getString(i++)));
				}
				String[] settings = ((String)cursor.getString(i++)).split(";", 6);
				shelfBook.setTabPosition(EmojiUtils.parseInt(settings[0], 0));
				shelfBook.setDialScale(EmojiUtils.parseInt(settings[1], 0));
				shelfBook.setSoundOn(EmojiUtils.parseInt(settings[2], 0) == 1);
				shelfBook.setLoopPlay(EmojiUtils.parseInt(settings[3], 0) == 1);
				shelfBook.setTextUnread(EmojiUtils.parseInt(settings[5], 0) == 1);
				shelfBook.setReadTime(cursor.getLong(i++));
				shelfBook.setDownState(cursor.getInt(i++));		//本地状态
				shelfBook.setBookType(cursor.getInt(i++));		//类型
				shelfBook.setLanguage((String)cursor.getString(i++));	//语言
				shelfBook.setBrief((String)cursor.getString(i++));			//简介
				shelfBook.setSummary((String)cursor.getString(i++));	// 摘要,描述之类吧
				shelfBook.setDownVersion(cursor.getInt(i++));		//下载版本
				shelfBook.setLatestVersion(cursor.getInt(i++));		//最新版本
				shelfBook.setDownTime(cursor.getLong(i++));	//下载时间
				shelfBook.setRefCount(cursor.getInt(i++));		//计数
				shelfBook.setDownUrl((String)cursor.getString(i++));	//下载地址
				shelfBook.setImgUrl((String)cursor.getString(i++));	//封面图地址
				book = shelfBook;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db, "findShelfBookInfoFromDb>>String");
		}
		return book;
	}

	/**
	 * Counts rows present in both shelfbooks and books, so a shelf row without its books row
	 * counts as absent. A null id returns false without opening the database.
	 */
	public boolean isShelfBookExist(String shelfId) {
		SQLiteDatabase db = null;
		boolean result = false;
		Cursor cursor = null;
		if (shelfId != null) {
			try {
				db = openDatabase(false, "isShelfBookInfoExistInDB>>String");
				StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ");
				sql.append("shelfbooks").append(',').append("books");
				sql.append(" WHERE ").append("shelfbooks").append(".").append("id").append('=')
					.append("books").append(".").append("id");
				sql.append(" AND ").append("shelfbooks").append(".").append("id")
					.append("=").append("'").append(escapeSql(shelfId)).append('\'');
				cursor = db.rawQuery(sql.toString(), null);
				if (cursor.moveToNext()) {
					result = cursor.getInt(0) > 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				closeDatabase(db, "isShelfBookInfoExistInDB>>String");
			}
		}
		return result;
	}

	/**
	 * Replaces the contents with the info object of each CourseItem; a null or empty list only
	 * clears it.
	 */
	public void setItems(ArrayList shelfBooks) {
		items.clear();
		if (shelfBooks != null && shelfBooks.size() != 0) {
			for (CourseItem entry : (ArrayList<CourseItem>)shelfBooks) {
				CourseDownloadInfo item = entry.getInfo();
				if (hasOrfFile(item.getId())) {
					item.setDownState(4);
				}
				items.add(item);
			}
		}
	}
	
	public void clearItems() {
		items.clear();
	}
	
	/**
	 * A null item is ignored. As in setItems, an existing .orf file sets downstate 4 before the
	 * item is added.
	 */
	public void addItem(CourseDownloadInfo item) {
		if (item != null) {
			if (hasOrfFile(item.getId())) {
				item.setDownState(4);
			}
			items.add(item);
		}
	}

	/**
	 * Maps the manager's states to downstate values: 3 becomes 1, 4 becomes 2, 6 becomes 3, and 5
	 * moves the finished file and sets 4. Types 1 and 2 update books and types 3 and 4 update
	 * audios; other types and states change nothing.
	 */
	@Override
	public void onTaskChanged(String resId, int resType, int state) {
		switch (resType) {
		case 1:
		case 2:
			//书籍
			switch (state) {
			case 3:
				updateBookDownState(resId, 1);
				break;
			case 4:
				updateBookDownState(resId, 2);
				break;
			case 5:
				moveDownloadedFile(resId);
				break;
			case 6:
				updateBookDownState(resId, 3);
				break;
			}
			break;
		case 3:
		case 4:
			//音频
			switch (state) {
			case 3:
				updateAudioDownState(resId, 1);
				break;
			case 4:
				updateAudioDownState(resId, 2);
				break;
			case 5:
				// The audio file moves from DOWNLOAD_TEMP_PATH to AUDIO_PATH as <id>.mp4.
				// Downstate 4 is written only when the temp file existed, unlike books, where
				// moveDownloadedFile writes it either way.
				File targetFile = new File(new StringBuilder().append(ParkConfig.DOWNLOAD_TEMP_PATH).append(resId).append(".mp4").toString());
				if (targetFile.exists()) {
					File newFile = new File(new StringBuilder().append(ParkPathsExt.AUDIO_PATH).append(resId).append(".mp4").toString());
					targetFile.renameTo(newFile);
					updateAudioDownState(resId, 4);
				}
				break;
			case 6:
				updateAudioDownState(resId, 3);
				break;
			}
			break;
		}
	}

	public void onDataRefreshed(boolean fromCache, ArrayList results,
			RecommendMarker recommendFlag) {
	}
	
	/**
	 * True whenever a shelf entry of that type exists, whatever its downstate, because
	 * getLocalAudioDownState returns -1 only for a missing row or an error.
	 */
	public boolean isAudioDownloaded(String audioId, int albumType) {
		return getLocalAudioDownState(audioId, albumType) != -1;
	}
	
	/**
	 * Moves every .orf file left in the temp folder into the book folder and marks it downstate 4;
	 * nothing happens when the folder is missing.
	 */
	public void moveAllDownloaded() {
		File downDir = new File(ParkConfig.DOWNLOAD_TEMP_PATH);
		if (downDir.exists() && downDir.isDirectory()) {
			File[] allFiles = downDir.listFiles();
			String fileName;
			for (File downFile : allFiles) {
				fileName = downFile.getName();
				if (fileName.endsWith(".orf")) {
					// The id is the name up to the last dot, so b1.v2.orf gives the id b1.v2.
					String bookId = fileName.substring(0, fileName.lastIndexOf('.'));
					moveDownloadedFile(bookId);
				}
			}
		}
	}

	/**
	 * Looks the id up as a shelf book first and then as a local audio, and returns null when
	 * neither is found. Both results are used through the Resource type.
	 */
	public DownloadInfo getDownloadTask(String resId) {
		Resource resource = findShelfBookInfo(resId);
		if (resource == null) {
			resource = findLocalAudio(resId);
		}
		return resource == null ? null : resource.createDownloadTask();
	}

	/**
	 * Type 1 removes the book from the shelf, and types 3 and 4 remove the single-track audio
	 * entry. Every other type, type 2 included, changes nothing.
	 */
	public void handleDownloadTask(DownloadInfo taskInfo) {
		if (taskInfo.getResType() == 1) {
			ArrayList items = new ArrayList();
			items.add(taskInfo.getResId());
			deleteShelfBooks(items);
		}else if (taskInfo.getResType() == 4) {
			ArrayList items = new ArrayList();
			items.add(taskInfo.getResId());
			deleteShelfAudios(items);
		}else if (taskInfo.getResType() == 3) {
			ArrayList items = new ArrayList();
			items.add(taskInfo.getResId());
			deleteShelfAudios(items);
		}else {
			taskInfo.getResType();
		}
	}

	/** A bought book is put on the shelf (PurchaseHandler), so owning it means having its row. */
	public boolean isBookOwned(String bookId) {
		return isShelfBookExist(bookId);
	}

	/** The books downstate of a shelf book, -1 when it is not on the shelf. */
	public int getState(String bookId) {
		return getShelfBookDownState(bookId);
	}
}
