package com.dorvetra.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zalratec.core.ControlAction;
import cn.zalratec.core.LanguageItem;
import cn.common.base.Question;
import cn.common.base.Quiz;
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
		// Once set here, ready stays true for the life of this object; resetState does not clear
		// it.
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
    
    public void onPageSelected(int i) {}
    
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
		grid = null;
	}

	private Quiz grid;

	/** The groups of the loaded language with their pages; built on first use. */
	public Quiz getGrid() {
		if (grid == null) {
			ArrayList<Question> list = new ArrayList<Question>();
			for (int i = 1; getSymbol(i) != null; i++)
				list.add(new Question(getSymbol(i).toArray()));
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
}
