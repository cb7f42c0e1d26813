/*
 * Server stand-in: writes small books in the app's own .orf package format, as cn.a.a.io.AnimDecoder
 * (over RandomAccessReader) and com.dorvetra.player.PageLoader read it: the decoder's code is the
 * format's description. Every number is big-endian. Images are solid-colour PNGs and sounds silent
 * WAVs, both made here. write(...) makes a whole story book, writeGames(...) one whose pages are games;
 * the builder methods make other books.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class OrfWriter {
	/** Page types (the low 7 bits of a page record). */
	public static final int BLANK = 1, COVER = 2, DRAW_GAME = 5, DIFF_GAME = 6, JIGSAW_GAME = 7, PASTER_GAME = 9;
	/** Item types (the low 7 bits of an item record). */
	public static final int TEXT = 0, IMAGE = 1, AUDIO = 2;
	/** Item flags (low 4 bits of the item's u16 q). */
	public static final int AUTO_PLAY = 4, LOOPING = 2;

	/** Design size of the pages, in the header's two 12-bit values. */
	public static final int WIDTH = 1024, HEIGHT = 768;

	private final String title;
	private final List<byte[]> resources = new ArrayList<byte[]>();
	private final List<String> strings = new ArrayList<String>();
	private final ByteArrayOutputStream records = new ByteArrayOutputStream();
	private int recordCount = 0;
	private byte[] preview = new byte[0];
	private boolean head = false, tail = false;
	private int gameGroup = 0, groups = 0;
	/** The kind of book (header rotation bits; 1 = story book with the reading controls). */
	public int viewType = 1;
	/** Seconds a page waits after its sound before turning by itself; 255 = audio off. */
	public int autoTurn = 2;
	/** 1: the reader keeps the page being read (the cover then offers to continue there); header byte 6. */
	public int savePage = 1;
	/** Resource id of the background sound, 0 = none. */
	public int backgroundSound = 0;

	public OrfWriter(String title) {
		this.title = title;
	}

	/**
	 * Writes a story book: a cover preview, one language (zh_CN), a head page showing the title,
	 * `pages` pages in group 1 each with a background image, a text item and an audio item that
	 * plays a short sound, and a group 2 holding one colouring game page.
	 */
	public static void write(File out, String title, int pages) throws IOException {
		write(out, title, pages, 1);
	}

	/** The same story book, of that kind (the cover's layout: 2, 4, 5 and 7 have a button that reads the book aloud). */
	public static void write(File out, String title, int pages, int kind) throws IOException {
		OrfWriter w = new OrfWriter(title);
		w.viewType = kind;
		w.setPreview(png(64, 48, 0x3366CC));
		int sound = w.resource(wav(300));
		w.group(title);
		w.head();
		w.page(COVER, w.resource(png(32, 24, 0x3366CC)), title, 0, 0);
		w.textItem(112, 560, 800, 120, title);
		w.tail();
		w.page(BLANK, w.resource(png(32, 24, 0x336633)), "The end");
		w.textItem(112, 560, 800, 120, title + ": the end.");
		for (int i = 1; i <= pages; i++) {
			int bg = w.resource(png(32, 24, colour(i)));
			w.page(BLANK, bg, "Page " + i);
			w.textItem(112, 560, 800, 120, title + ": page " + i + " of " + pages + ".");
			w.audioItem(0, 0, 64, 64, sound, AUTO_PLAY);
		}
		w.group("Games");
		w.gameGroup();
		// DrawGame: u8 groupSize, u8 loopCount (the cell drawn over), u8 audioId (the picture cell).
		w.page(DRAW_GAME, w.resource(png(32, 24, 0xFFFFFF)), "Colour " + title, 1, 2, 1);
		w.imageItem(212, 134, 600, 500, w.resource(png(60, 50, 0xEEEEEE)));
		w.imageItem(212, 134, 600, 500, w.resource(png(60, 50, 0x999999, 2))); // the page to colour: an outline over the child's strokes
		try (OutputStream o = new FileOutputStream(out)) {
			o.write(w.toBytes());
		}
	}

	/**
	 * Writes a story book whose pages are the games a book page can be: a head page, one story
	 * page, then a spot-the-difference page, a jigsaw page and a paster page (each sticker dragged
	 * from the list onto its place in the picture), and a group 2 holding one colouring game page;
	 * a book of kind 8 (a game book, whose cover lists its games) holds there a spot-the-difference
	 * and a jigsaw page too.
	 */
	public static void writeGames(File out, String title, int kind) throws IOException {
		OrfWriter w = new OrfWriter(title);
		w.viewType = kind;
		w.setPreview(png(64, 48, 0xCC6633));
		int picture = w.resource(png(40, 30, 0x33AA33)), white = w.resource(png(32, 24, 0xFFFFFF)), sound = w.resource(wav(300));
		// The pages' pictures (also their thumbnails, which CoverFlowAct shows) are 160 x 120.
		w.group(title);
		w.head();
		w.page(COVER, w.resource(png(32, 24, 0xCC6633)), title, 0, 0);
		w.textItem(112, 560, 800, 120, title);
		w.page(BLANK, w.resource(png(160, 120, colour(1))), "Page 1");
		w.textItem(112, 560, 800, 120, title + ": page 1.");
		w.diffAndJigsaw(picture, 2, "");
		// Paster page: the paster item is item 2; a red and a blue sticker, each with its place and sound.
		w.page(PASTER_GAME, w.resource(png(160, 120, colour(4))), "贴纸", 2);
		w.imageItem(112, 84, 800, 400, picture);
		w.pasterItem(112, 568, 800, 180, w.resource(png(32, 24, 0xDDDDDD)), sound,
				new int[] { w.resource(png(40, 40, 0xDD2222)), sound, 212, 134, 200, 200 },
				new int[] { w.resource(png(40, 40, 0x2222DD)), sound, 612, 134, 200, 200 });
		w.group("Games");
		w.gameGroup();
		w.page(DRAW_GAME, white, "Colour " + title, 1, 2, 1);
		w.imageItem(212, 134, 600, 500, w.resource(png(60, 50, 0xEEEEEE)));
		w.imageItem(212, 134, 600, 500, w.resource(png(60, 50, 0x999999, 2)));
		if (kind == 8)
			w.diffAndJigsaw(picture, 5, " 2");
		try (OutputStream o = new FileOutputStream(out)) {
			o.write(w.toBytes());
		}
	}

	/**
	 * Writes a paint book (kind 6, whose cover shows the paint pages' thumbnails): a head page, then
	 * `pages` colouring pages, each with its own picture (its thumbnail), in group 1, which is also
	 * the game group, so that the n-th thumbnail is the n-th page read.
	 */
	public static void writePaints(File out, String title, int pages) throws IOException {
		OrfWriter w = new OrfWriter(title);
		w.viewType = 6;
		w.setPreview(png(64, 48, 0x66AA33));
		w.group(title);
		w.gameGroup();
		w.head();
		w.page(COVER, w.resource(png(32, 24, 0x66AA33)), title, 0, 0);
		w.textItem(112, 560, 800, 120, title);
		for (int i = 1; i <= pages; i++) {
			w.page(DRAW_GAME, w.resource(png(160, 120, colour(i))), title + " " + i, 1, 2, 1);
			w.imageItem(212, 134, 600, 500, w.resource(png(60, 50, colour(i))));
			w.imageItem(212, 134, 600, 500, w.resource(png(60, 50, 0x999999, 2)));
		}
		try (OutputStream o = new FileOutputStream(out)) {
			o.write(w.toBytes());
		}
	}

	/** A spot-the-difference page and a jigsaw page over `picture`, their thumbnails colours `colour` and the next. */
	private void diffAndJigsaw(int picture, int colour, String suffix) throws IOException {
		// DiffGame: groupSize, right picture item, left picture item, regions item (one area, in the left picture's top-left).
		page(DIFF_GAME, resource(png(160, 120, colour(colour))), "找不同" + suffix, 1, 2, 1, 3);
		imageItem(12, 134, 480, 360, picture);
		imageItem(532, 134, 480, 360, picture);
		regionsItem(new int[] { 0, 0, 100, 100 });
		// Grid: one level of 1 row of 2 pieces, the picture being item 1 (its pixels are cut into the pieces, so it has about the board's size on the screen).
		page(JIGSAW_GAME, resource(png(160, 120, colour(colour + 1))), "拼图" + suffix, 1 << 4 | 1, 1 << 4 | 2, 1);
		imageItem(112, 134, 400, 300, resource(png(160, 120, 0x33AA33)));
	}

	private static int colour(int i) {
		int[] c = { 0xF4A460, 0x90EE90, 0x87CEEB, 0xFFD700, 0xDDA0DD, 0xFFA07A };
		return c[(i - 1) % c.length];
	}

	// ---------------------------------------------------------------- builder

	/** Adds a resource (image, sound) and returns its id (1-based). */
	public int resource(byte[] data) {
		resources.add(data);
		return resources.size();
	}

	/** Adds a string to the language's string table and returns its index (1-based). */
	public int string(String s) {
		strings.add(s);
		return strings.size();
	}

	/** The image getPreview() returns (the cover on the shelf). */
	public void setPreview(byte[] image) {
		preview = image;
	}

	/** The next page written is the head (front cover) page; call before the first page. */
	public void head() {
		head = true;
	}

	/** The next page written is the tail (back cover); call right after the head page. */
	public void tail() {
		tail = true;
	}

	/** The last group written is the game group: its pages 5-7 become the book's games. */
	public void gameGroup() {
		gameGroup = groups;
	}

	/** A group (chapter) record; the pages written after it belong to it. The first record must be one. */
	public void group(String name) {
		record();
		records.write(0);
		u16(records, string(name));
		groups++;
	}

	/**
	 * A page record: type, thumbnail and background image ids (both bg), name, then the bytes its
	 * type reads (Cover: style, pageId; DrawGame: groupSize, loopCount, audioId;
	 * DiffGame: groupSize, right picture item, left picture item, regions item; Blank: none).
	 */
	public void page(int type, int bg, String name, int... extra) {
		record();
		records.write(type);
		u16(records, bg);
		u16(records, bg);
		u16(records, string(name));
		records.write(0); // bgOption, screen direction (0 = the book's), pageMode
		records.write(0); // enter animation (0 = none)
		records.write(0); // exit animation
		for (int b : extra)
			records.write(b);
	}

	/** A text item (the string in style 1), shown in the given region. */
	public void textItem(int x, int y, int w, int h, String text) {
		item(TEXT, x, y, w, h, 0);
		u16(records, string(text)); // bit 15 clear: plain text (a TextView), not HTML in a WebView
		records.write(1);
	}

	/** An image item showing resource `image`. */
	public void imageItem(int x, int y, int w, int h, int image) {
		item(IMAGE, x, y, w, h, 0);
		u16(records, image);
	}

	/** An audio item playing resource `sound` with no delay; flags e.g. AUTO_PLAY. */
	public void audioItem(int x, int y, int w, int h, int sound, int flags) {
		item(AUDIO, x, y, w, h, flags);
		u16(records, sound);
		records.write(0); // delay, seconds
		records.write(0); // hidden = 1
	}

	/** A list of regions {x, y, w, h} (item type 10), e.g. the difference areas of a DIFF_GAME page. */
	public void regionsItem(int[]... regions) {
		item(10, 0, 0, 0, 0, 0);
		records.write(regions.length);
		for (int[] r : regions)
			for (int v : r)
				u16(records, v & 0x1FFF);
	}

	/**
	 * A paster item (type 11) shown in the given region as a list of stickers: each {imageId,
	 * soundId, x, y, w, h} is dragged onto its place (x, y, w, h) and plays its sound there; the
	 * list's background image, and the sound of a sticker dropped elsewhere.
	 */
	public void pasterItem(int x, int y, int w, int h, int background, int wrongSound, int[]... pasters) {
		item(11, x, y, w, h, 0);
		records.write(pasters.length);
		for (int[] p : pasters) {
			u16(records, p[0]);
			u16(records, p[1]);
			for (int i = 2; i < 6; i++)
				u16(records, p[i] & 0x1FFF);
		}
		u16(records, background);
		u16(records, wrongSound);
	}

	/** Item head: type with bit 7, column/row 0, region, u16 (index<<4 | flags), no animations, no events. */
	private void item(int type, int x, int y, int w, int h, int flags) {
		record();
		records.write(0x80 | type);
		records.write(0);
		u16(records, x < 0 ? 0x2000 | -x & 0x1FFF : x & 0x1FFF); // Coord: bit 13 is the sign
		u16(records, y < 0 ? 0x2000 | -y & 0x1FFF : y & 0x1FFF);
		u16(records, w & 0x1FFF);
		u16(records, h & 0x1FFF);
		u16(records, flags & 15);
		records.write(0);
		records.write(0);
	}

	private void record() {
		recordCount++;
	}

	/** The whole package. */
	public byte[] toBytes() throws IOException {
		// Language content block: u16 nStr, six header strings, the string table, the records.
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		u16(content, strings.size());
		cstr(content, title);
		for (int i = 0; i < 5; i++)
			cstr(content, ""); // caption, labels, line texts, header text, footer text
		for (String s : strings)
			cstr(content, s);
		u16(content, recordCount);
		records.writeTo(content);

		// Style table: one style, index 1.
		ByteArrayOutputStream styles = new ByteArrayOutputStream();
		styles.write(1);
		cstr(styles, "");
		styles.write(0); // bold, italic, underline bits; border width
		styles.write(28); // font size
		i32(styles, 0xFF000000); // font colour
		styles.write(0); // shadow radius, dx, dy, colour
		styles.write(0);
		styles.write(0);
		i32(styles, 0);
		styles.write(0); // line space
		styles.write(0); // word space
		i32(styles, 0); // background colour
		i32(styles, 0); // stroke colour
		i32(styles, 0); // border colour
		styles.write(0); // background corner radius
		u16(styles, 4 | 1); // margin 0, stroke width 0, centred horizontally and vertically

		ByteArrayOutputStream h = new ByteArrayOutputStream();
		h.write(new byte[] { 0x73, (byte) 0xC8, (byte) 0xD8, (byte) 0x90, 0x03 });
		h.write(6); // version
		h.write(savePage); // page width: read as the keep-the-page option
		h.write(new byte[16]); // shade
		h.write(new byte[6]); // start time
		h.write(new byte[6]); // end time
		h.write(0); // duration
		h.write(new byte[32]); // two shades
		h.write(WIDTH > HEIGHT ? 8 : 0); // copies 0, visible 0, landscape bit, page height 0 (no trailer blocks)
		h.write(preview.length >> 16);
		u16(h, preview.length & 0xFFFF);
		h.write(preview);
		u16(h, (head ? 0x2000 : 0) | (tail ? 0x0800 : 0) | (viewType & 15) << 7 | (gameGroup & 31) << 2);
		h.write(WIDTH >> 4);
		h.write((WIDTH & 15) << 4 | HEIGHT >> 8);
		h.write(HEIGHT & 0xFF);
		h.write(autoTurn);
		h.write(backgroundSound);
		u16(h, 0); // spacing, padding, margin right, strike
		h.write(0); // no lines
		int styleOffsetAt = h.size();
		i32(h, 0);
		h.write(1); // one language
		h.write("zhCN".getBytes(StandardCharsets.US_ASCII));
		cstr(h, "中文");
		h.write(0); // icon
		int contentOffsetAt = h.size();
		i32(h, 0);
		int contentOffset = h.size();
		content.writeTo(h);
		int styleOffset = h.size();
		styles.writeTo(h);

		// Resource table: u16 n, n relative offsets from the end of the table, then the data.
		u16(h, resources.size());
		int off = 0;
		for (byte[] r : resources) {
			i32(h, off);
			off += r.length;
		}
		for (byte[] r : resources)
			h.write(r);

		byte[] out = h.toByteArray();
		put(out, styleOffsetAt, styleOffset);
		put(out, contentOffsetAt, contentOffset);
		return out;
	}

	// ---------------------------------------------------------------- encoding

	private static void u16(ByteArrayOutputStream o, int v) {
		o.write(v >> 8);
		o.write(v);
	}

	private static void i32(ByteArrayOutputStream o, int v) {
		u16(o, v >>> 16);
		u16(o, v & 0xFFFF);
	}

	private static void put(byte[] a, int at, int v) {
		for (int i = 0; i < 4; i++)
			a[at + i] = (byte) (v >>> (24 - 8 * i));
	}

	private static void cstr(ByteArrayOutputStream o, String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		o.write(b, 0, b.length);
		o.write(0);
	}

	/** A w x h PNG of one colour (0xRRGGBB). */
	public static byte[] png(int w, int h, int rgb) throws IOException {
		return png(w, h, rgb, Math.max(w, h));
	}

	/** A w x h PNG of colour rgb `border` pixels wide round its edge and see-through inside (a colouring page's outline). */
	public static byte[] png(int w, int h, int rgb, int border) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0); // filter: none
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
				raw.write(x < border || y < border || x >= w - border || y >= h - border ? 255 : 0);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		}
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		i32(ihdr, w);
		i32(ihdr, h);
		ihdr.write(new byte[] { 8, 6, 0, 0, 0 }); // 8 bits, RGBA, deflate, filter 0, no interlace
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		chunk(png, "IHDR", ihdr.toByteArray());
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream o, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		i32(o, data.length);
		o.write(t, 0, 4);
		o.write(data, 0, data.length);
		i32(o, (int) crc.getValue());
	}

	/** A silent mono 16-bit 8 kHz PCM WAV lasting `millis` ms. */
	public static byte[] wav(int millis) {
		int n = 8000 * millis / 1000 * 2;
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ascii(o, "RIFF");
		le32(o, 36 + n);
		ascii(o, "WAVEfmt ");
		le32(o, 16);
		le16(o, 1); // PCM
		le16(o, 1); // mono
		le32(o, 8000);
		le32(o, 16000); // bytes per second
		le16(o, 2); // block align
		le16(o, 16); // bits per sample
		ascii(o, "data");
		le32(o, n);
		o.write(new byte[n], 0, n);
		return o.toByteArray();
	}

	private static void ascii(ByteArrayOutputStream o, String s) {
		byte[] b = s.getBytes(StandardCharsets.US_ASCII);
		o.write(b, 0, b.length);
	}

	private static void le16(ByteArrayOutputStream o, int v) {
		o.write(v);
		o.write(v >> 8);
	}

	private static void le32(ByteArrayOutputStream o, int v) {
		le16(o, v & 0xFFFF);
		le16(o, v >>> 16);
	}
}
