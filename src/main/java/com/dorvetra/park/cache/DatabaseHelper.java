/*
 * Owns the app's SQLite database at schema version 25. onCreate builds the books, shelfbooks,
 * groups, audios, album and shelf_audios tables. onUpgrade migrates in three steps: it reads shelf
 * data out of the old schema, drops every table and rebuilds it through onCreate, then writes the
 * saved rows back. The loaders fill caller-supplied lists by joining the shelf tables with the
 * books and audios tables, and onUpgrade's version 24 path depends on them, so they must run
 * before the drops. deleteRecursive is shared with CacheCleanTask, which onUpgrade schedules on a
 * background executor.
 */
package com.dorvetra.park.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.data.BoolGridSetting;
import com.dorvetra.data.IntSetting;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppHost;
import com.dorvetra.dorvetra.book.Book;
import com.dorvetra.dorvetra.book.PaidBook;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // The file name and version 25 are handed to SQLiteOpenHelper; opening a database stored
        // at a lower version makes the framework call onUpgrade with that number, so onUpgrade's
        // newVersion==25 check and its version 23 and 24 branches must move together with this
        // value.
        super(context, "dorvetra.db", null, 25);
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
		// One try wraps every CREATE statement, so an SQLException from any of them is printed and
		// the statements after it are skipped, leaving those tables absent.
		try {
	    	// A single builder is reused for all six tables; each later statement starts with
	    	// delete(0, length) so no text from the previous statement stays in front of it.
	    	StringBuilder builder=new StringBuilder();
	    	//创建图书表
	    	builder.append("CREATE TABLE ").append("books").append(" (");
	    	// The same id is repeated in shelfbooks.id, which is the only link loadShelfBooks uses
	    	// to join a shelf entry to its book.
	    	builder.append("id").append(" CHARACTER(32) PRIMARY KEY");
	    	builder.append(',').append("name").append(" VARCHAR(100)");
	    	builder.append(',').append("downstate").append(" INTEGER DEFAULT 0");
	    	builder.append(',').append("type").append(" INTEGER DEFAULT 0");
	    	builder.append(',').append("language").append(" VARCHAR(100)");
	    	builder.append(',').append("brief").append(" TEXT");
	    	builder.append(',').append("summary").append(" TEXT");
	    	builder.append(',').append("dversion").append(" INTEGER DEFAULT 0");
	    	builder.append(',').append("lversion").append(" INTEGER DEFAULT 0");
	    	builder.append(',').append("dtime").append(" INTEGER DEFAULT 0");
	    	builder.append(',').append("ref").append(" INTEGER DEFAULT 1");
	    	builder.append(',').append("downurl").append(" VARCHAR(120)");
	    	builder.append(',').append("imgurl").append(" VARCHAR(120)");
	    	builder.append(')');
	    	db.execSQL(builder.toString());
	    	//创建书架图书表
	    	builder.delete(0, builder.length()).append("CREATE TABLE ").append("shelfbooks").append(" (");
	    	builder.append("id").append(" CHARACTER(32) PRIMARY KEY");
	    	builder.append(',').append("groupid").append(" INTEGER DEFAULT 0");
	    	builder.append(',').append("od").append(" INTEGER DEFAULT 0");
	    	builder.append(',').append("bookmark").append(" VARCHAR(100)");
	    	// The default setting has six semicolon-separated fields; loadShelfBooks reads -1 as
	    	// the last page, 0 as the read mode, the two 1s as auto-play and sound on, skips the
	    	// fifth field and reads the final 0 as subtitles off.
	    	builder.append(',').append("setting").append(" VARCHAR(100) DEFAULT '").append("-1;0;1;1;0;0").append('\'');
	    	builder.append(',').append("rtime").append(" INTEGER DEFAULT 0");
	    	builder.append(')');
	    	db.execSQL(builder.toString());
	    	//创建分组表
	    	builder.delete(0, builder.length()).append("CREATE TABLE ").append("groups").append(" (");
	    	builder.append("id").append(" INTEGER PRIMARY KEY");
	    	builder.append(',').append("name").append(" VARCHAR(50)");
	    	builder.append(')');
	    	db.execSQL(builder.toString());
	    	//创建音频表
	    	builder.delete(0, builder.length()).append("CREATE TABLE ").append("audios").append(" (");
	    	builder.append("id").append(" CHARACTER(32) PRIMARY KEY");
	    	builder.append(',').append("name").append(" VARCHAR(100)");
	    	builder.append(',').append("digest").append(" CHARACTER(32)");
	    	builder.append(',').append("duration").append(" INTEGER");
	    	builder.append(',').append("bookid").append(" CHARACTER(32)");
	    	builder.append(',').append("downstate").append(" INTEGER DEFAULT 0");
	    	// ref starts at 1 when an audio row is first inserted; during migration onUpgrade adds
	    	// 1 for every further shelf entry that points at the same audio id instead of
	    	// inserting a second row.
	    	builder.append(',').append("ref").append(" INTEGER DEFAULT 1");
	    	builder.append(',').append("dtime").append(" INTEGER DEFAULT 0");
	    	builder.append(',').append("downurl").append(" VARCHAR(120)");
	    	builder.append(')');
	    	db.execSQL(builder.toString());
	    	//创建专辑表
	    	builder.delete(0, builder.length()).append("CREATE TABLE ").append("album").append(" (");
	    	builder.append("id").append(" CHARACTER(32) PRIMARY KEY");
	    	builder.append(',').append("name").append(" VARCHAR(100)");
	    	builder.append(',').append("contentnum").append(" INTEGER");
	    	builder.append(',').append("type").append(" INTEGER DEFAULT 0");
	    	builder.append(',').append("summary").append(" TEXT");
	    	builder.append(',').append("brief").append(" VARCHAR(200)");
	    	builder.append(',').append("mark").append(" INTEGER");
	    	builder.append(',').append("ctime").append(" INTEGER");
	    	builder.append(',').append("mtime").append(" INTEGER");
	    	builder.append(',').append("imgurl").append(" VARCHAR(100)");
	    	builder.append(')');
	    	db.execSQL(builder.toString());
	    	//创建书架音频表
	    	builder.delete(0, builder.length()).append("CREATE TABLE ").append("shelf_audios").append(" (");
	    	// shelf_audios has its own autoincrement key, so one audio id can appear in several
	    	// rows, and queryUnmarkedAudios sorts by this key, that is, by insertion order.
	    	builder.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT");
	    	builder.append(',').append("albumid").append(" CHARACTER(32)");
	    	builder.append(',').append("albumname").append(" VARCHAR(100)");
	    	builder.append(',').append("audioid").append(" CHARACTER(32)");
	    	builder.append(',').append("od").append(" INTEGER");
	    	// mark is tested two ways: album loading keeps rows with mark&1=1, while
	    	// queryUnmarkedAudios keeps only rows where mark is exactly 0.
	    	builder.append(',').append("mark").append(" INTEGER DEFAULT 0");
	    	builder.append(',').append("rtime").append(" INTEGER");
	    	builder.append(',').append("brief").append(" TEXT");
	    	builder.append(',').append("type").append(" INTEGER DEFAULT 0");
	    	builder.append(')');
	    	db.execSQL(builder.toString());
        } catch (SQLException ex) {
        	ex.printStackTrace();
        }
    }
    
    // deletes every file below dir; the directories themselves are kept
    final boolean deleteRecursive(File dir) {
        // Recursion stops at the first entry that cannot be deleted and returns false, leaving any
        // later siblings in place; a null from list(), which File returns on an I/O error, is
        // treated like an empty directory.
        if (dir.isDirectory()) {
	        final String[] children = dir.list();
	        if (children != null) {
	            for (int i = 0; i < children.length; i++)
	                if (!deleteRecursive(new File(dir, children[i]))){
	                    return false;
	                }
	        }
        } else if (!dir.delete()) {
        	return false;
        }
    	return true;
    }
    
    /**
     * Appends every shelf_audios row with mark 0, joined to its audios row by audio id, as an
     * AudioItem in shelf_audios.id order; onUpgrade calls it so that unmarked shelf entries
     * survive the table rebuild.
     */
    private void queryUnmarkedAudios(ArrayList albums,SQLiteDatabase db){
        StringBuilder builder=new StringBuilder();
    	builder.append("SELECT ");
    	builder.append("shelf_audios").append('.').append("albumid").append(',');
    	builder.append("shelf_audios").append('.').append("albumname").append(',');
    	builder.append("shelf_audios").append('.').append("audioid").append(',');
    	builder.append("shelf_audios").append('.').append("od").append(',');
    	builder.append("shelf_audios").append('.').append("mark").append(',');
    	builder.append("shelf_audios").append('.').append("rtime").append(',');
    	builder.append("shelf_audios").append('.').append("brief").append(',');
    	builder.append("shelf_audios").append('.').append("type").append(',');
    	builder.append("audios").append('.').append("name").append(',');
    	builder.append("audios").append('.').append("duration").append(',');
    	builder.append("audios").append('.').append("bookid").append(',');
    	builder.append("audios").append('.').append("downstate").append(',');
    	builder.append("audios").append('.').append("ref").append(',');
    	builder.append("audios").append('.').append("dtime");
    	builder.append(" FROM ");
    	builder.append("shelf_audios").append(',').append("audios");
    	builder.append(" WHERE ");
    	builder.append("audios").append('.').append("id");
    	builder.append('=').append("shelf_audios").append('.').append("audioid");
    	// The comparison is exact: a row with mark 2 is picked neither here nor by loadAlbums,
    	// because 2&1 is 0 and 2 is not 0.
    	builder.append(" AND ").append("shelf_audios").append('.').append("mark");
    	builder.append("=0");
    	
    	builder.append(" ORDER BY ");
    	builder.append("shelf_audios").append('.').append("id");
    	builder.append(" ASC");
    	Cursor cur=null;
    	try {
    		cur=db.rawQuery(builder.toString(), null);
    		while(cur.moveToNext()){
    			// Column 7 (shelf_audios.type) feeds both the constructor and setType; od (3) and
    			// mark (4) are selected but not copied onto the item.
    			AudioItem item=new AudioItem(cur.getInt(7));
    			item.setAlbumId((cur.getString(0)));
    			item.setAlbumName((cur.getString(1)));
    			item.setId((cur.getString(2)));
    			item.setReadTime((cur.getLong(5)));
    			item.setBrief((cur.getString(6)));
    			item.setType((cur.getInt(7)));
    			item.setName((cur.getString(8)));
    			item.setDuration((cur.getLong(9)));
    			item.setBookId((cur.getString(10)));
    			item.setDownState((cur.getInt(11)));
    			item.setRef((cur.getInt(12)));
    			item.setDownloadTime(cur.getLong(13));
    			if(albums==null)albums=new ArrayList();
    			albums.add(item);
    		}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}finally{
    		if(cur!=null)cur.close();
    	}
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	int version=oldVersion;
        // Every old version up to 24 is rebuilt, but data is read back only for 24 and 23; any
        // lower version has its tables dropped and recreated empty.
        boolean upgraded=version<=24;
        if(newVersion==25){
        	// The thumbnail cleanup is queued whenever the target is 25, whatever the old version,
        	// and runs on AppHost.executor while the migration continues on this thread.
        	AppHost.executor.execute(new CacheCleanTask(DatabaseHelper.this));
        }
        // The download queue file is removed on every upgrade; errors here are ignored so they
        // cannot stop the migration.
        try{
	        File queueFile=new File(AppConfig.downloadDir+".queue");
	        if(queueFile.exists()){
	        	queueFile.delete();
	        }
        }catch(Exception ex){}
    	if(upgraded){
    		ArrayList books=new ArrayList();
    		ArrayList albums=new ArrayList();
    		ArrayList unMarkedAudios=new ArrayList();
        	StringBuilder builder=new StringBuilder();
    		// Version 24 already has the current table layout, so the normal loaders can read it;
    		// this must happen before the DROP statements below discard the data.
    		if(version==24){
    			loadAlbums(albums, db);
    			loadShelfBooks(books, db);
    			queryUnmarkedAudios(unMarkedAudios,db);
    		}else if(version==23){
	    		// Version 23 kept books in a single table with other column names; this reads them
	    		// directly instead of through loadShelfBooks.
	    		builder.delete(0, builder.length()).append(
	    				"SELECT id,name,dtime,state,bookMark,language,summary,rtime,count,setting,groupId,od,mVersion,type" +
	    				" FROM books");
	    		// rawQuery is outside the try, so if this query throws, onUpgrade exits before any
	    		// table is dropped.
	    		Cursor cur=db.rawQuery(builder.toString(), null);
	    		try{
		    		while(cur.moveToNext()){
		    			// Only id, name and some fields are carried over; columns 4 and 8 to 11
		    			// are selected but not used.
		    			PaidBook book=new PaidBook(cur.getString(0),cur.getString(1));
		    			book.setDownloadTime(cur.getLong(2));
		    			int state=0;
		    			// map the old download state onto the new one
		    			switch(cur.getInt(3)){
		    			// For example, an old state 0 becomes 1, any of 1, 2 or 3 becomes 4, and 5
		    			// becomes 3.
		    			case 0:state=1;break;
		    			case 1:
		    			case 2:
		    			case 3:
						state=4;break;
		    			case 4:state=0;break;
		    			case 5:state=3;break;
		    			// Old state 4 and any value outside 0 to 5 both end as 0.
		    			default:state=0;break;
		    			}
		    			book.setDownState(state);
		    			book.setLanguage(cur.getString(5));
		    			book.setSummary(cur.getString(6));
		    			book.setReadTime(cur.getLong(7));
		    			book.setDownloadVersion(cur.getInt(12));
		    			book.setBookType(cur.getInt(13));
		    			books.add(book);
		    		}
	    		}finally{
	    			if(cur!=null){
	    				cur.close();
	    			}
	    		}
    		}
    		try{
    			// Current and older tables are all dropped before onCreate rebuilds the schema,
    			// and IF EXISTS lets the same list run against any older version. A failure is
    			// printed, and the restore steps below still run.
    			db.execSQL(builder.delete(0, builder.length()).append("DROP TABLE IF EXISTS books").toString());
    			db.execSQL(builder.delete(0, builder.length()).append("DROP TABLE IF EXISTS menus").toString());
    			db.execSQL(builder.delete(0, builder.length()).append("DROP TABLE IF EXISTS audios").toString());
    			db.execSQL(builder.delete(0, builder.length()).append("DROP TABLE IF EXISTS course").toString());
    			db.execSQL(builder.delete(0, builder.length()).append("DROP TABLE IF EXISTS course_books").toString());
    			db.execSQL(builder.delete(0, builder.length()).append("DROP TABLE IF EXISTS course_content").toString());
    			db.execSQL(builder.delete(0, builder.length()).append("DROP TABLE IF EXISTS course_slog").toString());
    			db.execSQL(builder.delete(0, builder.length()).append("DROP TABLE IF EXISTS shelfbooks").toString());
    			db.execSQL(builder.delete(0, builder.length()).append("DROP TABLE IF EXISTS groups").toString());
    			db.execSQL(builder.delete(0, builder.length()).append("DROP TABLE IF EXISTS album").toString());
    			db.execSQL(builder.delete(0, builder.length()).append("DROP TABLE IF EXISTS shelf_audios").toString());
    			onCreate(db);
    		}catch(Exception ex){ex.printStackTrace();}
    		// Each saved book gets a books row with its fields and a shelfbooks row holding only
    		// its id, so bookmark, setting, group, order and read time come back as column
    		// defaults. Both loops share one transaction, so one failed insert rolls back every
    		// book.
    		if(books.size()>0){
    			db.beginTransaction();
    			try{
    				for(PaidBook book:(ArrayList<PaidBook>)books){
    					// The builder is emptied first because buildInsertSql writes the statement
    					// into it and the whole buffer is then executed.
    					builder.delete(0, builder.length());
    					HashMap map=new HashMap();
    					map.put("id", book.getId());
    					map.put("name", book.getName());
    					map.put("type", book.getProgress());
    					map.put("language", book.getLanguage());
    					map.put("brief", book.getBrief());
    					map.put("summary", book.getSummary());
    					map.put("dversion", book.getCount());
    					map.put("lversion", book.getTotal());
    					map.put("dtime", book.getLastUpdate());
    					map.put("downurl", book.getDownUrl());
    					map.put("imgurl", book.getImgUrl());
    					map.put("downstate", book.getDownState());
    					ShelfDao.buildInsertSql("books", map, builder);
    					db.execSQL(builder.toString());
    				}
    				for(PaidBook book:(ArrayList<PaidBook>)books){
    					builder.delete(0, builder.length());
    					HashMap map=new HashMap();
    					map.put("id", book.getId());
    					ShelfDao.buildInsertSql("shelfbooks", map, builder);
    					db.execSQL(builder.toString());
    				}
    				db.setTransactionSuccessful();
    			}catch(Exception ex){
    				ex.printStackTrace();
    			}finally{
    				db.endTransaction();
    			}
    		}
    		// Albums are reinserted with mark 1 and both times set to the current clock, and each
    		// of their audios gets a shelf_audios row with mark 1 and its old od; all albums share
    		// one transaction.
    		if(albums.size()>0){
    			try{
    				db.beginTransaction();
    				for(AudioAlbum album:(ArrayList<AudioAlbum>)albums){
    		    		HashMap map=new HashMap();
		    			map.put("id", album.getId());
		    			map.put("name", album.getName());
		    			map.put("contentnum", album.getContentNum());
		    			map.put("type", album.getType());
		    			map.put("summary", album.getSummary());
		    			map.put("brief", album.getBrief());
		    			map.put("mark", 1);
		    			long curTime=System.currentTimeMillis();
		    			map.put("ctime", curTime);
		    			map.put("mtime", curTime);
		    			map.put("imgurl", album.getImgUrl());
		    			// builder.delete returns the emptied builder, so buildInsertSql receives a
		    			// clean buffer within the same call.
		    			ShelfDao.buildInsertSql("album", map, builder.delete(0, builder.length()));
		    			db.execSQL(builder.toString());
		    			for(AudioItem item:(ArrayList<AudioItem>)album.getAudios()){
		    				builder.delete(0, builder.length());
		    				builder.append("SELECT * FROM ").append("audios").append(" WHERE ").append("id").append("=?");
		    				// The existence check chooses between raising ref and inserting a new
		    				// row: if a second album holds the same audio id, this query finds the
		    				// row the first album inserted, so its ref goes from 1 to 2.
		    				boolean hasAudio=db.rawQuery(builder.toString(), new String[]{String.valueOf(item.getId())}).moveToNext();
		    				builder.delete(0, builder.length());
		    				map.clear();
		    				map.put("albumid", item.getAlbumId());
		    				map.put("albumname", item.getAlbumName());
		    				map.put("audioid", item.getId());
		    				map.put("od", item.getOrder());
		    				map.put("mark", 1);
		    				map.put("brief", item.getBrief());
		    				map.put("type", item.getType());
		    				ShelfDao.buildInsertSql("shelf_audios", map, builder);
		    				db.execSQL(builder.toString());
		    				builder.delete(0, builder.length());
		    				if(hasAudio){
		    					builder.append("UPDATE ").append("audios");
		    					builder.append(" SET ").append("ref").append('=').append("ref").append("+1 WHERE ");
		    					builder.append("id").append("=?");
		    					db.execSQL(builder.toString(), new Object[]{String.valueOf(item.getId())});
		    				}else{
			    				builder.delete(0, builder.length());
			    				map.clear();
			    				// ref is left out of the insert, so a new audio row starts at the
			    				// column default of 1.
			    				map.put("id", item.getId());
			    				map.put("name", item.getName());
			    				map.put("duration", item.getDuration());
			    				map.put("bookid", item.getBookId());
			    				map.put("dtime", item.getDownloadTime());
			    				map.put("downstate", item.getDownState());
			    				ShelfDao.buildInsertSql("audios", map, builder);
			    				db.execSQL(builder.toString());
		    				}
		    			}
    				}
        			// This line is reached only when every insert succeeded; otherwise
        			// endTransaction rolls back all album and audio rows of this step, while books
        			// restored earlier stay committed.
        			db.setTransactionSuccessful();
    			}catch(Exception ex){
    				ex.printStackTrace();
    			}finally{
    				db.endTransaction();
        		}
    		}
    		// Unmarked audios get shelf_audios rows with mark 0 and no od or rtime. The audios
    		// rows are shared with the album entries above, so an audio already inserted there has
    		// its ref raised here instead of being inserted again.
    		if(unMarkedAudios.size()>0){
    			try{
    				db.beginTransaction();
    				for(AudioItem item:(ArrayList<AudioItem>)unMarkedAudios){
	    				builder.delete(0, builder.length());
	    				builder.append("SELECT * FROM ").append("audios").append(" WHERE ").append("id").append("=?");
	    				boolean hasAudio=db.rawQuery(builder.toString(), new String[]{String.valueOf(item.getId())}).moveToNext();
	    				builder.delete(0, builder.length());
	    				HashMap map=new HashMap();
	    				map.put("albumid", item.getAlbumId());
	    				map.put("albumname", item.getAlbumName());
	    				map.put("audioid", item.getId());
	    				map.put("mark", 0);
	    				map.put("brief", item.getBrief());
	    				map.put("type", item.getType());
	    				ShelfDao.buildInsertSql("shelf_audios", map, builder);
	    				db.execSQL(builder.toString());
	    				builder.delete(0, builder.length());
	    				if(hasAudio){
	    					builder.append("UPDATE ").append("audios");
	    					builder.append(" SET ").append("ref").append('=').append("ref").append("+1 WHERE ");
	    					builder.append("id").append("=?");
	    					db.execSQL(builder.toString(), new Object[]{String.valueOf(item.getId())});
	    				}else{
		    				builder.delete(0, builder.length());
		    				map.clear();
		    				map.put("id", item.getId());
		    				map.put("name", item.getName());
		    				map.put("duration", item.getDuration());
		    				map.put("bookid", item.getBookId());
		    				map.put("dtime", item.getDownloadTime());
		    				map.put("downstate", item.getDownState());
		    				ShelfDao.buildInsertSql("audios", map, builder);
		    				db.execSQL(builder.toString());
	    				}
    				}
        			db.setTransactionSuccessful();
    			}catch(Exception ex){
    				ex.printStackTrace();
    			}finally{
    				db.endTransaction();
        		}
    		}
    	}
    }
    
    /**
     * Appends each album whose mark has its lowest bit set (mark 1 or 3 qualify, 0 or 2 do not)
     * and fills it with its shelf audios that pass the same bit test, ordered by od. The album's
     * imgurl column is not read.
     */
    public void loadAlbums(ArrayList albums,SQLiteDatabase db){
    	StringBuilder builder=new StringBuilder();
    	builder.append("SELECT ").append("id").append(',').append("name").append(',').append("contentnum");
    	builder.append(',').append("type").append(',').append("summary").append(',').append("brief");
    	builder.append(',').append("mark").append(',').append("ctime").append(',').append("mtime");
    	builder.append(" FROM ").append("album");
    	builder.append(" WHERE ").append("mark").append("&").append(1);
    	builder.append("=").append(1);
    	Cursor cur=null;
    	try{
    		cur=db.rawQuery(builder.toString(), null);
    		while(cur.moveToNext()){
    			// Type (column 3) goes both to the constructor and to setType.
    			AudioAlbum album=new AudioAlbum(cur.getInt(3));
    			album.setId((cur.getString(0)));
    			album.setName(cur.getString(1));
    			album.setContentNum(cur.getInt(2));
    			album.setType(cur.getInt(3));
    			album.setSummary(cur.getString(4));
    			album.setBrief(cur.getString(5));
    			album.setMark(cur.getInt(6));
    			album.setCreateTime(cur.getLong(7));
    			album.setModifyTime(cur.getLong(8));
    			if(album!=null){
    				albums.add(album);
        	    	builder.delete(0, builder.length());
        	    	builder.append("SELECT ");
        	    	builder.append("shelf_audios").append('.').append("albumid").append(',');
        	    	builder.append("shelf_audios").append('.').append("albumname").append(',');
        	    	builder.append("shelf_audios").append('.').append("audioid").append(',');
        	    	builder.append("shelf_audios").append('.').append("od").append(',');
        	    	builder.append("shelf_audios").append('.').append("mark").append(',');
        	    	builder.append("shelf_audios").append('.').append("rtime").append(',');
        	    	builder.append("shelf_audios").append('.').append("brief").append(',');
        	    	builder.append("shelf_audios").append('.').append("type").append(',');
        	    	builder.append("audios").append('.').append("name").append(',');
        	    	builder.append("audios").append('.').append("duration").append(',');
        	    	builder.append("audios").append('.').append("bookid").append(',');
        	    	builder.append("audios").append('.').append("downstate").append(',');
        	    	builder.append("audios").append('.').append("ref").append(',');
        	    	builder.append("audios").append('.').append("dtime");
        	    	builder.append(" FROM ");
        	    	builder.append("shelf_audios").append(',').append("audios");
        	    	builder.append(" WHERE ");
        	    	builder.append("audios").append('.').append("id");
        	    	builder.append('=').append("shelf_audios").append('.').append("audioid");
        	    	builder.append(" AND ").append("shelf_audios").append('.').append("albumid");
        	    	builder.append("=?");
        	    	builder.append(" AND ").append("shelf_audios").append('.').append("mark");
        	    	builder.append("&").append(1).append("=").append(1);
        	    	builder.append(" ORDER BY ");
        	    	builder.append("shelf_audios").append('.').append("od");
        	    	builder.append(" ASC");
        	    	// One inner cursor is opened per album while the outer cursor is still open,
        	    	// and it is closed in its own finally.
        	    	final Cursor cur2=db.rawQuery(builder.toString(), new String[]{String.valueOf(album.getId())});
        	    	try{
            			while(cur2.moveToNext()){
            				AudioItem item=new AudioItem(cur2.getInt(7));
            				item.setAlbumId((cur2.getString(0)));
            				item.setAlbumName((cur2.getString(1)));
            				item.setId((cur2.getString(2)));
            				item.setOrder((cur2.getInt(3)));
            				item.setReadTime((cur2.getLong(5)));
            				item.setBrief((cur2.getString(6)));
            				item.setType((cur2.getInt(7)));
            				item.setName((cur2.getString(8)));
            				item.setDuration((cur2.getLong(9)));
            				item.setBookId((cur2.getString(10)));
            				item.setDownState((cur2.getInt(11)));
            				item.setRef((cur2.getInt(12)));
            				item.setDownloadTime(cur2.getLong(13));
            				album.addAudio(item);
            			}
        	    	}finally{
        	    		if(cur2!=null)cur2.close();
        	    	}
    			}
    		}
    	}catch(SQLException e){
    		e.printStackTrace();
    		albums.clear();
    	}finally{
    		if(cur!=null)cur.close();
    	}
    }
    
    
    /**
     * Appends one PaidBook for each shelfbooks row that has a matching books row, ordered by shelf
     * order ascending and then by download time, newest first. od and dtime need no table prefix
     * because each exists in only one of the two joined tables.
     */
    public void loadShelfBooks(ArrayList books,SQLiteDatabase db){
    	StringBuilder builder=new StringBuilder();
    	builder.append("SELECT ");
    	//图书基本信息
    	builder.append("shelfbooks").append('.').append("id").append(',');
    	builder.append("books").append('.').append("name").append(',');
    	builder.append("shelfbooks").append('.').append("bookmark").append(',');
    	builder.append("shelfbooks").append('.').append("setting").append(',');
    	builder.append("shelfbooks").append('.').append("rtime").append(',');
    	builder.append("books").append('.').append("downstate").append(',');
    	builder.append("books").append('.').append("type").append(',');
    	builder.append("books").append('.').append("language").append(',');
    	builder.append("books").append('.').append("brief").append(',');
    	builder.append("books").append('.').append("summary").append(',');
    	builder.append("books").append('.').append("dversion").append(',');
    	builder.append("books").append('.').append("lversion").append(',');
    	builder.append("books").append('.').append("dtime").append(',');
    	builder.append("books").append('.').append("ref").append(',');
    	builder.append("books").append('.').append("downurl").append(',');
    	builder.append("books").append('.').append("imgurl");
    	
    	builder.append(" FROM ");
    	builder.append("books").append(',').append("shelfbooks");
    	builder.append(" WHERE ");
    	builder.append("books").append('.').append("id");
    	builder.append('=').append("shelfbooks").append('.').append("id");
    	builder.append(" ORDER BY ");
    	builder.append("od").append(" ASC,");
    	builder.append("dtime").append(" DESC");
    	Cursor cur=null;
    	try{
    		cur=db.rawQuery(builder.toString(), null);
    		while(cur.moveToNext()){
    			PaidBook book=new PaidBook(cur.getString(0),cur.getString(1));
    			// Type 8 (column 6) stores the bookmark as a BoolGridSetting; every other value
    			// stores it as an IntSetting.
    			if(cur.getInt(6)==8)book.setBookmark(new BoolGridSetting(cur.getString(2)));
    			else book.setBookmark(new IntSetting(cur.getString(2)));
    			// The split limit of 6 keeps any extra semicolons inside the last field. A setting
    			// with fewer than six fields makes settings[5] throw, which the catch below
    			// handles, and the fifth field is never read.
    			String[] settings=cur.getString(3).split(";",6);
    			book.setLastPage(EmojiUtils.parseInt(settings[0], 0));
    			book.setReadMode(EmojiUtils.parseInt(settings[1], 0));
    			book.setAutoPlay(EmojiUtils.parseInt(settings[2], 0)==1);
    			book.setSoundEnabled(EmojiUtils.parseInt(settings[3], 0)==1);
    			book.setSubtitleEnabled(EmojiUtils.parseInt(settings[5], 0)==1);
    			book.setReadTime((cur.getLong(4)));
    			book.setDownState(cur.getInt(5));
        		book.setBookType(cur.getInt(6));
        		book.setLanguage(cur.getString(7));
        		book.setBrief(cur.getString(8));
        		book.setSummary(cur.getString(9));
        		book.setDownloadVersion(cur.getInt(10));
        		book.setLocalVersion(cur.getInt(11));
        		book.setDownloadTime(cur.getLong(12));
        		book.setRef(cur.getInt(13));
        		book.setDownUrl(cur.getString(14));
        		book.setImgUrl(cur.getString(15));
        		books.add(book);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    		books.clear();
    	}finally{
    		if(cur!=null)cur.close();
    	}
    }

}
