package cn.zalratec.engine;

import cn.lorronia.format.record.BaseRecord;
import cn.zalratec.core.PageLayout;
import cn.zalratec.core.Segment;
import cn.zalratec.engine.content.BookContent;
import cn.zalratec.page.AudioItem;

import com.dorvetra.data.BoolGridSetting;
import com.dorvetra.data.Setting;

/**
 * The open book as the cover, settings, game and sleep screens see it: its games, its pages, its
 * cover page and the header values they ask for. Built by PageLoader over the decoded document.
 */
public class BookInfo {
	private final PageLayout document;
	private final Setting gameSetting;

	/** A header value the screens read as a state (audio, record, sleep). */
	public static class State {
		private final int state;

		/**
		 * Package-private, so only BookInfo builds states.
		 */
		State(int state) {
			this.state = state;
		}

		public int getState() {
			return state;
		}

		public boolean isAvailable() {
			// Only 1 counts; for example, an auto-turn value of 255 is not available.
			return state == 1;
		}
	}

	public BookInfo(PageLayout document, Setting gameSetting) {
		this.document = document;
		this.gameSetting = gameSetting;
	}

	/** The games of the language loaded now. */
	public GameInfo[] getGames() {
		Segment[] segments = document.getSegments();
		// A book without segments gives an empty array. A new GameInfo wraps each segment on every
		// call, so games must be compared by their pages, not by identity.
		GameInfo[] games = new GameInfo[segments == null ? 0 : segments.length];
		for (int i = 0; i < games.length; i++)
			games[i] = new GameInfo(segments[i]);
		return games;
	}

	/**
	 * The chosen game's pages become the pages the reader (BookPager) goes through, in place of
	 * the first group's. The game's row of the book's game grid becomes the one the reader marks.
	 */
	public void selectGame(AudioItem[] items) {
		// The pages are set before the search, so getPages() returns them even when no game
		// matches.
		document.setItems(items);
		GameInfo[] games = getGames();
		for (int i = 0; i < games.length; i++) {
			// Matched by array identity, so only an array taken from a game's getAudios() selects
			// a row. The last match wins, and only a grid setting records it.
			if (games[i].getAudios() == items && gameSetting instanceof BoolGridSetting)
				((BoolGridSetting) gameSetting).setSelectedIndex(i);
		}
	}

	public AudioItem[] getPages() {
		return document.getItems();
	}

	/** The page at this position of getPages(), null outside them. */
	public AudioItem getPage(int position) {
		AudioItem[] pages = getPages();
		return pages != null && position >= 0 && position < pages.length ? pages[position] : null;
	}

	/** The front cover page, null when the book has none. */
	public BookContent getContent() {
		// A new BookContent is built on every call.
		return document.getHead() == null ? null : new BookContent(document.getHead());
	}

	/**
	 * These four getters return the book itself.
	 */
	public BookInfo getPageInfo() {
		return this;
	}

	public BookInfo getContentBlock() {
		return this;
	}

	public BookInfo getInfo() {
		return this;
	}

	public BookInfo getLayout() {
		return this;
	}

	/** A cover-only book: the first group has no pages. */
	public boolean isCover() {
		AudioItem[] pages = document.getItems();
		return pages == null || pages.length == 0;
	}

	/** The drawing-game pages (kind 5) the paint gallery shows. */
	public AudioItem[] getPaints() {
		GameInfo[] games = getGames();
		for (int i = 0; i < games.length; i++) {
			// The first game of kind 5 is used; when there is none, the result is an empty array,
			// never null.
			if (games[i].getId() == 5)
				return games[i].getAudios();
		}
		return new AudioItem[0];
	}

	/** The kind of book (the rotation bits of the header). */
	public int getViewType() {
		return document.getFlags().getRotation();
	}

	public int getType() {
		return getViewType();
	}

	/** 1 portrait, 2 landscape: the landscape bit of the header. */
	public int getNumber() {
		return document.getPrintOptions().isLandscape() ? 2 : 1;
	}

	public int getScreenMode() {
		return getNumber();
	}

	/** Resource id of the background sound. */
	public int getTrackIndex() {
		return document.getFlags().getBackgroundFrameId();
	}

	public int getTrackId() {
		return getTrackIndex();
	}

	/** The sound played under the sleep screen: the background sound. */
	public int getAudioId() {
		return getTrackIndex();
	}

	/** The cover picture (-1 opens the preview image of the file). */
	public int getCoverId() {
		return -1;
	}

	/** Sleep mode plays the audio items of the pages in turn, so a book without any has none. */
	public boolean isSleepAllowed() {
		return hasItem(false);
	}

	/** The auto-turn value of the header; 255 means the audio is off. */
	public State getAudioInfo() {
		return new State(document.getFlags().getAutoTurnTime());
	}

	/** 1 when a page item allows recording. */
	public State getRecordInfo() {
		return new State(hasItem(true) ? 1 : 0);
	}

	/** 1 when sleep mode is allowed. */
	public State getSleepInfo() {
		return new State(isSleepAllowed() ? 1 : 0);
	}

	/** True when a page of the first group has an audio item (or, with recording, a recording item). */
	private boolean hasItem(boolean recording) {
		// Only the current pages are searched, and once selectGame is called these are the chosen
		// game's pages.
		AudioItem[] pages = document.getItems();
		if (pages == null)
			return false;
		for (AudioItem page : pages) {
			for (Object o : page.getLastRow()) {
				BaseRecord item = (BaseRecord) o;
				// For recording, the item needs a data record that reports recording. Otherwise,
				// an item whose first row is 2 counts.
				if (recording ? item.getDataRecord() != null && item.getDataRecord().isRecording()
						: item.getFirstRow() == 2)
					return true;
			}
		}
		return false;
	}
}
