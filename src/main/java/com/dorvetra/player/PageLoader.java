package com.dorvetra.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zalratec.core.ControlAction;
import cn.zalratec.core.LanguageItem;
import cn.common.base.Question;
import cn.common.base.Quiz;
import cn.a.a.io.FrameData;
import cn.zalratec.core.PageEntry;
import cn.zalratec.core.PlaySession;
import cn.zalratec.core.content.PageInfo;
import cn.zalratec.engine.BookInfo;
import cn.zalratec.core.Segment;
import cn.zalratec.page.AudioItem;
import cn.a.a.io.AnimDecoder;

import com.dorvetra.data.BoolGridSetting;
import com.dorvetra.data.Setting;
import com.dorvetra.util.AppConfig;
import com.dorvetra.dorvetra.book.PaidBook;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Player-side view of a PaidBook backed by an .orf package; every getter and setter reads or
 * writes a field of the current book.
 */
public class PageLoader extends AnimDecoder {
	
	private PaidBook book;
	private boolean ready = false;
	
	public PageLoader() {
		// The options are static, so every instance that is constructed replaces the options that
		// all loaders share.
		bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmapOptions.inPurgeable = true;
		bitmapOptions.inInputShareable = true;
	}
		
    //////////////////////////////////////////////////////////////
    // resource management
	
	public int getPageCount() {
		// Reads the same field that setPageIndex writes, so this returns the last page index that
		// was set.
		return book.getRank2();
	}
	
	public boolean isLoaded() {
		return book.isLocked();
	}
	
	public boolean isReady() {
		return ready;
	}
	
	/**
	 * Returns the result of load(); only 0 leads to the page being set and the pay info being
	 * attached. The book is replaced even when loading fails.
	 */
	public int loadPage(PaidBook item, int pageIndex) {
		resetState();
		book = item;
		int ret = load(new File(AppConfig.orfDir+item.getCode()+".orf"));
		if(ret==0) {
			// Page indexes start at 1, so zero or negative values are raised to 1.
			if(pageIndex<1) pageIndex = 1;
			setPageIndex(pageIndex);
			// state 8: attach the package grid to the pay info
			if(item.getProgress()==8) {
				Setting info = item.getPayInfo();
				// With no pay info yet, a new grid setting is created and stored; an existing one
				// is only initialised if it is not set yet.
				if(info==null) {
					info = new BoolGridSetting("");
					((BoolGridSetting) info).initGrid(getGrid());
					item.setPayInfo(info);
				} else if(!info.isSet()) ((BoolGridSetting) info).initGrid(getGrid());
			}
		}
		return ret;
	}
	
	public int loadPageForLocale(PaidBook item, Locale locale) {
		// A stored page of 1 or more is kept. Otherwise the page is the 1-based position of the
		// first language matching the locale, e.g. a match at index 2 gives page 3. With no match,
		// or no languages, it falls back to page 1.
		int page = item.getRank2();
		if(page<1) {
			resetState();
			book = item;
			load(new File(AppConfig.orfDir+item.getCode()+".orf"));
			boolean matched = false;
			if(getLanguages()!=null) {
				LanguageItem[] items = getLanguages();
				int len = items.length;
				if(len>0) {
					for (int i=0; i<len; i++) {
						if(items[i].getLocale().equals(locale)) {
							page = i+1;
							matched = true;
							break;
						}
					}
				}
			}
			if(!matched) {
				page = 1;
			}
		}
		return loadPage(item, page);
	}
	
	public void attach(Context ctx) {
	}
	
	public void applyFilter(PageFilter filter) {
		filter.accept(book);
	}
	
	public void setPlaying(boolean b) {
		// Once set here, ready stays true until the next book is loaded (resetState).
		ready = true;
		book.setLocked(b);
	}
	
	public void setLooping(boolean b) {
		book.setAutoRenew(b);
	}
	
	public void setAutoPlay(boolean b) {
		book.setEnabled(b);
	}
	
	public void setShowHint(boolean b) {
		book.setFree(b);
	}
	
	public void setVolume(int i) {
		book.setPriority2(i);
	}
	
	//////////////////////////////////////////////////////////
	// component management
	
    private static BitmapFactory.Options bitmapOptions;
    
    public Bitmap loadBitmap(int id) {
        Bitmap ret = null;
        // An id of 0 returns null without opening any stream.
        if(id!=0) {
        	InputStream in = null;
	        // -1 selects the cover stream
	        if(id==-1) in = openCoverStream();
	        else in = openPageStream(id);
	        if(in!=null) {
	            try {
	                // On OutOfMemoryError the result stays null, so callers must handle a null
	                // bitmap. The stream is closed in every case.
	                ret = BitmapFactory.decodeStream(in, null, bitmapOptions);
	            } catch(OutOfMemoryError e) {
	                e.printStackTrace();
	                System.gc();
	            } finally {
	                try {
	                    in.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
        }
        return ret;
    }
    
    public String getBookName() {
    	return book.getCode();
    }
    
    public void notifyPage(int i) {
		// Only real pages are marked in the grid; COVER and NONE are skipped.
		if(i!=ControlAction.COVER&&i!=ControlAction.NONE) {
			getGrid().mark(getPage(i).getIndex());
		}
	}
    
    public int getCurrentPage() {
    	return book.getPriority2();
    }
    
    public Setting getBookInfo() {
    	return book.getPayInfo();
    }
    
    public void onPageSelected(int i) {
    	position = i;
    }
    
    @Override
    public synchronized void setPageIndex(int i) {
    	super.setPageIndex(i);
    	// Mirrors the index into the book, so getPageCount reflects it.
    	book.setRank2(i);
    }
    
    public boolean isPlaying() {
		return book.isFree();
	}
	
	public boolean isPaused() {
		return book.isEnabled();
	}
	
	public boolean isFinished() {
		return book.isAutoRenew();
	}
	
	@Override 
	public void resetState() {
		super.resetState();
		ready = false;
		grid = null;
		bookInfo = null;
		position = 0;
	}

	private Quiz grid;

	/** The games of the loaded book with their pages (the rows of the game grid); built on first use. */
	public Quiz getGrid() {
		if (grid == null) {
			Segment[] games = getDocument().getSegments();
			ArrayList<Question> list = new ArrayList<Question>();
			for (int i = 0; games != null && i < games.length; i++)
				list.add(new Question(games[i].getItems()));
			grid = new Quiz(list.toArray(new Question[list.size()]));
		}
		return grid;
	}

	/** The group with the given code. */
	public ControlAction getPage(int code) {
		return getSymbol(code);
	}

	public Bitmap getBitmap(int id) {
		return loadBitmap(id);
	}

	// The reader screens' view of the open book.

	private BookInfo bookInfo;
	/** Position of the page shown, as the reader reports it through onPageSelected. */
	private int position = 0;
	/** 0 read to me, 1 record, 2 sleep. */
	private int readMode = 0;

	public BookInfo getBook() {
		if (bookInfo == null)
			bookInfo = new BookInfo(getDocument(), book == null ? null : book.getPayInfo());
		return bookInfo;
	}

	/** The back cover with the book. */
	public PageEntry getCurrentEntry() {
		AudioItem tail = getDocument().getTail();
		return new PageEntry(tail == null ? null : new PageInfo(tail), getBook());
	}

	public PlaySession getPlaySession() {
		return new PlaySession(getDocument().getItems(), getBook());
	}

	public FrameData findTrack(int id) {
		return getFrameData(id);
	}

	public FrameData getTrack(int id) {
		return getFrameData(id);
	}

	/** Closes the book file. */
	public void release() {
		resetState();
	}

	/** The groups of the book; the first one's pages are the cover flow. */
	public ControlAction getCoverSource() {
		return getSymbol(ControlAction.STATUS_OK);
	}

	public PageLoader getReaderState() {
		return this;
	}

	public BookInfo getPageInfo() {
		return getBook();
	}

	public PageLoader getSettings() {
		return this;
	}

	public PageLoader getDisplay() {
		return this;
	}

	/** The orientation the book is read in (1 portrait, 2 landscape). */
	public int getZoneId() {
		return getBook().getScreenMode();
	}

	public AudioItem getPrevPage() {
		AudioItem[] pages = getBook().getPages();
		return pages != null && position - 1 >= 0 && position - 1 < pages.length ? pages[position - 1] : null;
	}

	public AudioItem getNextPage() {
		AudioItem[] pages = getBook().getPages();
		return pages != null && position + 1 >= 0 && position + 1 < pages.length ? pages[position + 1] : null;
	}

	public int getReadMode() {
		return readMode;
	}

	public void setReadMode(int mode) {
		readMode = mode;
	}

	public int getMode() {
		return readMode;
	}

	/** Enters the group with this code (ControlAction.START is the first). */
	public void setControlAction(int code) {
		notifyPage(code);
	}

	/** The book's code, the base name of its .orf and of its recordings. */
	public String getFileBaseName() {
		return book.getCode();
	}

	public String getId() {
		return book.getCode();
	}

	/** The book's setting (its pay info): the reading position or the game grid. */
	public Setting getBookSetting() {
		return getBookInfo();
	}

	public Bitmap getThumbnail(int id) {
		return loadBitmap(id);
	}

	public Bitmap getIconBitmap(int id) {
		return loadBitmap(id);
	}
}
