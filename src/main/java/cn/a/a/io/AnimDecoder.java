/*
 * Decodes a binary container file into a PageLayout and gives access to resources embedded in it,
 * reading through the random-access base class. open checks a 5-byte signature and a version byte
 * (5 or 6), then readHeaders fills the print options, timing, flags, line tokens, the per-language
 * table, the style table and the resource offset table, in that fixed order. loadFrame then seeks
 * to one language's content block and rebuilds its groups, pages, records, animations and events,
 * resolving text through a string table read at the start of that block; groupShapes runs last and
 * sorts one group's pages into segments. openFrameStream and getFrameData slice resources out of
 * the file using frameOffsets and fileLength, so open must succeed before any other call. The
 * pendingItem field carries a path end point from readComposite to the animation item being
 * decoded in loadFrame.
 */
package cn.a.a.io;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import cn.zalratec.core.ControlAction;
import cn.zalratec.core.Flags;
import cn.zalratec.core.LanguageItem;
import cn.zalratec.core.PageLayout;
import cn.zalratec.core.PrintOptions;
import cn.zalratec.core.Segment;
import cn.zalratec.core.TextStyle;
import cn.zalratec.core.Timing;
import cn.zalratec.core.Token;

import cn.lorronia.format.record.ArrayRecord;
import cn.lorronia.format.record.BaseRecord;
import cn.lorronia.format.record.CellInfo;
import cn.lorronia.format.record.CellInfo2;
import cn.lorronia.format.record.CellListInfo;
import cn.lorronia.format.record.CellRecord;
import cn.lorronia.format.record.DimensionRecord;
import cn.lorronia.format.record.NameRecord;
import cn.lorronia.format.record.NamedRecord;
import cn.lorronia.format.record.RangeRecord;
import cn.lorronia.format.record.ShapeRecord;
import cn.lorronia.format.record.SizeRecord;
import cn.lorronia.format.record.TableRecord;
import cn.lorronia.format.record.TextRecord;

import cn.a.a.util.AnimItem;
import cn.a.a.util.CellRect;
import cn.a.a.util.FrameInfo;
import cn.a.a.util.GradientStop;
import cn.a.a.util.IndexedRect;
import cn.a.a.util.ItemLayout;
import cn.a.a.util.Padding;
import cn.a.a.util.PageEvent;
import cn.a.a.util.PlaybackFlags;

import cn.zalratec.page.AudioItem;
import cn.zalratec.page.BlankPage;
import cn.zalratec.page.CoverPage;
import cn.zalratec.page.DrawGameData;
import cn.zalratec.page.EffectPage;
import cn.zalratec.page.GridPage;
import cn.zalratec.page.PairGameData;
import cn.zalratec.page.TextPage;
import cn.zalratec.page.ThumbnailPage;
import cn.zalratec.page.TitlePage;

import com.dorvetra.anima.AnimParams;
import com.dorvetra.anima.BezierAnimation;
import com.dorvetra.anima.CircleAnimation;
import com.dorvetra.anima.FlipAnimation;
import com.dorvetra.anima.PathAnimation;
import com.dorvetra.anima.ShakeAnimation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AnimDecoder extends RandomAccessReader {
	/**
	 * formatVersion holds the byte after the signature, which open accepts only as 5 or 6;
	 * previewLength is the 3-byte preview size that readHeaders skips and getPreview later serves.
	 */
	private int formatVersion = 0, previewLength = 0;
	/**
	 * Groups built by loadFrame, one per type-0 marker, in file order; a group's code equals its
	 * 1-based position here, which is what getSymbol indexes by.
	 */
	private ArrayList symbols;
	/**
	 * Absolute file position of the style table, which the frame offset table follows; readHeaders
	 * reads it before the language table and seeks to it afterwards.
	 */
	private int frameTableOffset = 0;
	/**
	 * Per-language entries; the int stored as each entry's height is the absolute offset of that
	 * language's content block, which loadFrame seeks to.
	 */
	private LanguageItem[] frames;
	/**
	 * Style table indexed from 1; slot 0 stays null, so a file index of 0 resolves to no style
	 * through styleAt.
	 */
	private TextStyle[] objects;
	/**
	 * Element 0 is the absolute base position just past the offset table; elements 1..n are
	 * offsets relative to that base, and a resource's length is the gap to the next entry.
	 */
	private int[] frameOffsets;
	/**
	 * Starts as the length returned by the base open and shrinks by 128 for each trailing block
	 * read, so the last resource's computed length stops before those blocks.
	 */
	private int fileLength = 0;
	/**
	 * 1-based index of the loaded language; 0 after construction and -1 after a good signature, so
	 * the first loadFrame call with a valid index is never skipped.
	 */
	private int currentFrame;
	private PageLayout document;
	private byte[] secondaryBlock = null;
	private byte[] primaryBlock = null;
	/**
	 * Last point of a path or Bezier composite; loadFrame hands it to the item whose animation
	 * fills after, then clears it once per item.
	 */
	AnimParams pendingItem = null;

	/**
	 * The document starts empty so getters return a usable PageLayout even before open.
	 */
	public AnimDecoder() {
		this.currentFrame = 0;
		this.document = new PageLayout();
	}

	/**
	 * Bounds-checked lookup that turns a bad index into an IOException, which aborts loadFrame
	 * through its catch; entries blanked to null in the string table come back as null.
	 */
	private static String stringAt(String[] table, int index) throws IOException {
		if (index < 0 || index >= table.length)
			throw new IOException("String index out of range: " + index);
		return table[index];
	}

	/**
	 * Same bounds check for the style table; index 0 is in range and yields null.
	 */
	private TextStyle styleAt(int index) throws IOException {
		if (index < 0 || index >= objects.length)
			throw new IOException("Style index out of range: " + index);
		return objects[index];
	}

	/**
	 * Opacity bytes map 0..255 to 0..1, e.g. 0 and 255 give a fade from 0f to 1f, which marks the
	 * item as playing; flag 1 marks an end fully transparent and flag 2 an end fully opaque.
	 */
	private Animation readAlpha(AnimItem frame) throws IOException {
		float alpha1 = readUnsignedByte() / 255f;
		float alpha2 = readUnsignedByte() / 255f;
		if (alpha2 > alpha1)
			frame.setPlaying(true);
		if (alpha2 == 0)
			frame.addFlags(1);
		if (alpha2 == 1)
			frame.addFlags(2);
		return new AlphaAnimation(alpha1, alpha2);
	}

	/**
	 * Angles are sign-magnitude words: bit 15 is the sign and the low 15 bits are degrees, so
	 * 0x805A gives -90. Pivot words carry the pivot type in bits 14-15, a sign in bit 13 and
	 * hundredths in bits 0-12, so 0x6032 gives type 1 and -0.5.
	 */
	private Animation readRotate(AnimItem frame) throws IOException {
		float angle1;
		int degree1 = readUnsignedShort();
		if ((degree1 & 0x8000) == 0x8000)
			angle1 = -(degree1 & 0x7fff);
		else
			angle1 = degree1 & 0x7fff;
		int degree2 = readUnsignedShort();
		float angle2;
		if ((degree2 & 0x8000) == 0x8000)
			angle2 = -(degree2 & 0x7fff);
		else
			angle2 = degree2 & 0x7fff;
		int x1 = readUnsignedShort();
		int xType = x1 >> 14;
		float pivotX;
		if ((x1 & 0x2000) == 0x2000)
			pivotX = (float) (-(x1 & 0x1fff) / 100.0);
		else
			pivotX = (float) ((x1 & 0x1fff) / 100.0);
		int y1 = readUnsignedShort();
		int yType = y1 >> 14;
		float pivotY;
		if ((y1 & 0x2000) == 0x2000)
			pivotY = (float) (-(y1 & 0x1fff) / 100.0);
		else
			pivotY = (float) ((y1 & 0x1fff) / 100.0);
		Animation anim = new RotateAnimation(angle1, angle2, xType, pivotX, yType, pivotY);
		// Direction 1 locks the item and uses CycleInterpolator(2), so the rotation swings out and
		// back twice instead of running once.
		int direction = readUnsignedByte();
		if (direction == 1) {
			frame.setLocked(true);
			anim.setInterpolator(new CycleInterpolator(2));
		}
		return anim;
	}

	/**
	 * Reads a mode byte and a count of points, each built from two region coordinates. Mode 0
	 * wraps a PathAnimation in a set and registers both on the item, mode 1 wraps a
	 * BezierAnimation and registers only that, and mode 2 builds a CircleAnimation; any other mode
	 * returns null.
	 */
	private Animation readComposite(AnimItem innerframe) throws IOException {
		int executeMode = readUnsignedByte();
		int positionCount = readUnsignedShort();
		AnimParams[] params = new AnimParams[positionCount];
		for (int i = 0; i < positionCount; i++) {
			params[i] = new AnimParams(readRegionCoordinate(), readRegionCoordinate());
		}
		Animation compAnim = null;
		// These two words use readTranslate's type, sign and magnitude layout and are consumed
		// here so the stream moves past them.
		int a = readUnsignedShort();
		int aType = a >> 14;
		float aValue;
		if ((a & 0x2000) == 0x2000)
			aValue = -(a & 0x1fff);
		else
			aValue = (a & 0x1fff);
		int b = readUnsignedShort();
		int bType = b >> 14;
		float bValue;
		if ((b & 0x2000) == 0x2000)
			bValue = -(b & 0x1fff);
		else
			bValue = (b & 0x1fff);
		if (executeMode == 0) {
			compAnim = new AnimationSet(true);
			PathAnimation line = new PathAnimation(params);
			((AnimationSet) compAnim).addAnimation(line);
			innerframe.addChild(compAnim);
			innerframe.addChild(line);
			// The final point of the path becomes pendingItem so loadFrame can attach it to the
			// item that holds its end state.
			pendingItem = params[params.length - 1];
		} else if (executeMode == 1) {
			compAnim = new AnimationSet(true);
			BezierAnimation bezier = new BezierAnimation(params);
			((AnimationSet) compAnim).addAnimation(bezier);
			innerframe.addChild(bezier);
			pendingItem = params[params.length - 1];
		} else if (executeMode == 2) {
			compAnim = new CircleAnimation(params);
		}
		return compAnim;
	}

	/**
	 * The header byte keeps the child count in its low 7 bits and a parallel flag in bit 7.
	 * Children are read only when that flag is clear; each one starts with a type byte using
	 * loadFrame's codes 1 to 6 and is added to the set and registered on the item. With the flag
	 * set, nothing more is read and an empty set comes back.
	 */
	private Animation readSequence(AnimItem innerframe) throws IOException {
		AnimationSet set = new AnimationSet(true);
		int series_type;
		boolean isParallel;
		int tmp = readUnsignedByte();
		series_type = tmp & 0x7F;
		isParallel = (tmp & 0x80) == 0x80 ? true : false;
		if (!isParallel) {
			for (int i = 0; i < series_type; i++) {
				Animation anim = null;
				int animType = readUnsignedByte();
				switch (animType) {
					case 1:
						anim = readAlpha(innerframe);
						break;
					case 2:
						anim = readTranslate();
						break;
					case 3:
						anim = readScale();
						break;
					case 4:
						anim = readRotate(innerframe);
						break;
					case 5:
						anim = readRotateScale();
						break;
					case 6:
						anim = readComposite(innerframe);
						break;
					default:
						break;
				}
				set.addAnimation(anim);
				innerframe.addChild(anim);
			}
		}
		return set;
	}

	/**
	 * Every field is positional, so the reads must stay in this order; any IOException prints its
	 * trace and returns false, which open reports as 5.
	 */
	private boolean readHeaders() {
		try {
			PrintOptions options = document.getPrintOptions();
			options.setPageWidth(readUnsignedByte());
			options.setHeaderShade(readBounds());
			Timing timing = document.getTiming();
			// Two 6-byte little-endian values become the start and end times.
			long startms = readLittleEndian(6);
			timing.setStartTime(startms);
			long durationms = readLittleEndian(6);
			timing.setEndTime(durationms);
			timing.setDuration(readUnsignedByte());
			timing.setShade(readBounds());
			options.setFooterShade(readBounds());
			// Bits 5-7 are the copy count, 0x10 visibility, 0x08 landscape and bits 0-2 the page
			// height; a nonzero page height later makes this method read the trailing 128-byte
			// blocks.
			int b = readUnsignedByte();
			options.setCopies(b >> 5);
			options.setVisible((b & 0x10) == 0x10 ? true : false);
			options.setLandscape((b & 8) == 8 ? true : false);
			options.setPageHeight(b & 7);
			// The preview sits inline here and is skipped; getPreview opens it by its fixed
			// position instead.
			previewLength = readUnsignedMedium();
			skipBytes(previewLength);
			Flags flags = document.getFlags();
			// Bits 15 to 13 are bold, italic and enabled, bit 11 is auto-fit, bits 7-10 rotation,
			// bits 2-6 the top margin and bits 0-1 opacity. Bit 12 is applied as underline only if
			// the Flags object already reports visible.
			short flag = (short) readUnsignedShort();
			flags.setBold((flag & 0x8000) == 0x8000 ? true : false);
			flags.setItalic((flag & 0x4000) == 0x4000 ? true : false);
			flags.setEnabled((flag & 0x2000) == 0x2000 ? true : false);
			if (flags.isVisible())
				flags.setUnderline((flag & 0x1000) == 0x1000 ? true : false);
			flags.setAutoFit((flag & 0x800) == 0x800 ? true : false);
			flags.setRotation((flag & 0x780) >> 7);
			// groupShapes uses this 5-bit value as the 1-based number of the group to split, and 0
			// means none.
			flags.setMarginTop((flag & 0x7c) >> 2);
			flags.setOpacity(flag & 3);
			// Three bytes pack two 12-bit numbers: bytes 0x12, 0x34, 0x56 give x 0x123 (291) and y
			// 0x456 (1110), which then become the document's width and height.
			int v1 = readUnsignedByte();
			int v2 = readUnsignedByte();
			int v3 = readUnsignedByte();
			v1 <<= 4;
			flags.setOffset(v1 | (v2 >> 4), (v2 & 0xf) << 8 | v3);
			document.width = flags.offsetX;
			document.height = flags.offsetY;
			flags.setMinValue(readUnsignedByte());
			flags.setMarginLeft(readUnsignedByte());
			// Bits 13-15 are spacing, bits 10-12 padding, bits 7-9 the right margin and bit 6
			// strike; the indent (bits 3-5) and align (bits 0-2) fields are read only when strike
			// is set.
			flag = (short) readUnsignedShort();
			flags.setSpacing((flag & 0xe000) >> 13);
			flags.setPadding((flag & 0x1c00) >> 10);
			flags.setMarginRight((flag & 0x380) >> 7);
			flags.setStrike((flag & 0x40) == 0x40 ? true : false);
			if (flags.isStrike()) {
				flags.setIndent((flag & 0x38) >> 3);
				flags.setAlign(flag & 7);
			}
			// One token per count, each with bounds, a locale and a byte; loadFrame later fills in
			// their text for the chosen language.
			b = readUnsignedByte();
			Token[] lines = new Token[b];
			for (int i = 0; i < b; i++) {
				lines[i] = new Token(readBounds(), readLocale(), readUnsignedByte());
			}
			document.setLines(lines);
			frameTableOffset = readInt();
			// Each language entry ends with an int kept as its height, which loadFrame uses as the
			// seek target for that language's content.
			b = readUnsignedByte();
			frames = new LanguageItem[b];
			for (int i = 0; i < b; i++) {
				frames[i] = new LanguageItem();
				frames[i].setLocale(readLocale());
				frames[i].setName(readString());
				frames[i].setWidth(readUnsignedByte());
				frames[i].setHeight(readInt());
			}
			seek(frameTableOffset);
			b = readUnsignedByte();
			// Sized one larger than the count so file indices starting at 1 map directly onto
			// slots.
			objects = new TextStyle[b + 1];
			objects[0] = null;
			for (int i = 1; i <= b; i++) {
				objects[i] = new TextStyle();
				ItemLayout varlayout = new ItemLayout();
				objects[i].setDecoration(varlayout);
				objects[i].setFontFamily(readString());
				// Bit 7 is bold, bit 6 italic, bit 5 underline, and bits 0-4 go to the layout
				// height.
				short word_font = (short) readUnsignedByte();
				objects[i].setBold((word_font & 0x80) == 0x80 ? true : false);
				objects[i].setItalic((word_font & 0x40) == 0x40 ? true : false);
				objects[i].setUnderlineFlag((word_font & 0x20) == 0x20 ? true : false);
				varlayout.setHeight(word_font & 0x1F);
				objects[i].setFontSize(readUnsignedByte());
				objects[i].setFontColor(readInt());
				objects[i].setShadow(readUnsignedByte(), readUnsignedByte(), readUnsignedByte(), readInt());
				objects[i].setLineSpace((float) readUnsignedByte());
				objects[i].setWordSpace((float) readUnsignedByte());
				varlayout.setX(readInt());
				objects[i].setStrokeColor(readInt());
				varlayout.setWidth(readInt());
				varlayout.setY(readUnsignedByte());
				// The word is split 6/6/4 bits: 0x8C25 gives padding 35, stroke width 2 and align
				// flags 5; the masks discard the sign bits that the short cast brings into the
				// shifts.
				short fo = (short) readUnsignedShort();
				varlayout.setPadding(new Padding(fo >> 10 & 63));
				objects[i].setStrokeWidth(fo >> 4 & 63);
				objects[i].setAlignFlags(fo & 15);
			}
			// The base is computed as the position after the count plus 4 bytes per entry, which
			// is where the offset table ends and the resources begin.
			int frameCount = readUnsignedShort();
			frameOffsets = new int[frameCount + 1];
			frameOffsets[0] = (int) (this.getPosition() + frameCount * 4);
			for (int i = 1; i <= frameCount; i++) {
				frameOffsets[i] = readInt();
			}
			// 128-byte blocks stored at the end of the file
			if (this.document.getPrintOptions().getPageHeight() != 0) {
				// Each read steps fileLength back by 128, so the primary block is the last 128
				// bytes and the secondary one the 128 before it; both share the same condition, so
				// both are read or neither is.
				seek(fileLength -= 128);
				primaryBlock = new byte[128];
				readBytes(primaryBlock);
			}
			if (this.document.getPrintOptions().getPageHeight() != 0) {
				seek(fileLength -= 128);
				secondaryBlock = new byte[128];
				readBytes(secondaryBlock);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Runs only when the flags report visible without underline and the top margin names a group.
	 * It takes that group's pages and collects types 5, 6 and 7 into separate segments; pages of
	 * other types are left out. It depends on symbols, so it has to run after loadFrame builds
	 * them.
	 */
	private void groupShapes() {
		if (!document.getFlags().isVisible() || document.getFlags().isUnderline())
			return;
		if (document.getFlags().getMarginTop() == 0) return;
		AudioItem[] temp = ((ControlAction) symbols.get(document.getFlags().getMarginTop() - 1)).toArray();
		ArrayList list_01, list_02, list_03;
		int count_01, count_02, count_03;
		count_01 = count_02 = count_03 = 0;
		list_01 = new ArrayList();
		list_02 = new ArrayList();
		list_03 = new ArrayList();
		for (AudioItem temp01 : temp) {
			switch (temp01.getType()) {
				case 5:
					count_01++;
					list_01.add(temp01);
					break;
				case 6:
					list_02.add(temp01);
					count_02++;
					break;
				case 7:
					list_03.add(temp01);
					count_03++;
					break;
			}
		}
		// Segments are stored in the order 6, 7, 5, and a type with no pages gets no segment.
		ArrayList seg = new ArrayList();
		if (count_02 > 0) {
			Segment seg_02 = new Segment(6);
			seg_02.setItems((AudioItem[]) list_02.subList(0, count_02).toArray(new AudioItem[count_02]));
			seg.add(seg_02);
		}
		if (count_03 > 0) {
			Segment seg_03 = new Segment(7);
			seg_03.setItems((AudioItem[]) list_03.subList(0, count_03).toArray(new AudioItem[count_03]));
			seg.add(seg_03);
		}
		if (count_01 > 0) {
			Segment seg_01 = new Segment(5);
			seg_01.setItems((AudioItem[]) list_01.subList(0, count_01).toArray(new AudioItem[count_01]));
			seg.add(seg_01);
		}
		document.setSegments((Segment[]) seg.toArray(new Segment[seg.size()]));
		seg.clear();
	}

	/**
	 * Each word keeps a type in bits 14-15, a sign in bit 13 and a whole magnitude in bits 0-12,
	 * not hundredths, so 0x2064 gives type 0 and -100. In TranslateAnimation order the words are
	 * from-x, to-x, from-y and to-y.
	 */
	private Animation readTranslate() throws IOException {
		float aValue, bValue, cValue, dValue;
		int aType, bType, cType, dType;

		int a = readUnsignedShort();
		aType = a >> 14;
		if ((a & 0x2000) == 0x2000)
			aValue = -(a & 0x1fff);
		else
			aValue = (a & 0x1fff);

		int b = readUnsignedShort();
		bType = b >> 14;
		if ((b & 0x2000) == 0x2000)
			bValue = -(b & 0x1fff);
		else
			bValue = (b & 0x1fff);

		int c = readUnsignedShort();
		cType = c >> 14;
		if ((c & 0x2000) == 0x2000)
			cValue = -(c & 0x1fff);
		else
			cValue = (c & 0x1fff);

		int d = readUnsignedShort();
		dType = d >> 14;
		if ((d & 0x2000) == 0x2000)
			dValue = -(d & 0x1fff);
		else
			dValue = (d & 0x1fff);

		int goBack = readUnsignedByte();

		Animation animation;
		// With goBack set, the shake runs horizontally by the to-x value when that value is
		// nonzero and vertically by to-y otherwise.
		if (goBack == 1) {
			if (bValue != 0) {
				animation = new ShakeAnimation(0, bValue);
			} else {
				animation = new ShakeAnimation(1, dValue);
			}
		} else {
			animation = new TranslateAnimation(aType, aValue, bType, bValue, cType, cValue, dType, dValue);
		}
		return animation;
	}

	/**
	 * Each 3-byte value packs two 12-bit scale factors in hundredths: 0x064096 gives 1.0 as the
	 * from value and 1.5 as the to value, first for x and then for y. The two pivot words follow
	 * readRotate's layout.
	 */
	private Animation readScale() throws IOException {
		float aValue, bValue, cValue, dValue, xValue, yValue;
		int xType, yType;
		int a = readUnsignedMedium();
		aValue = (float) ((a >> 12) / 100.0);
		bValue = (float) ((a & 0xfff) / 100.0);

		int c = readUnsignedMedium();
		cValue = (float) ((c >> 12) / 100.0);
		dValue = (float) ((c & 0xfff) / 100.0);

		int d = readUnsignedShort();
		xType = d >> 14;
		if ((d & 0x2000) == 0x2000)
			xValue = (float) (-(d & 0x1fff) / 100.0);
		else
			xValue = (float) ((d & 0x1fff) / 100.0);

		int e = readUnsignedShort();
		yType = e >> 14;
		if ((e & 0x2000) == 0x2000)
			yValue = (float) (-(e & 0x1fff) / 100.0);
		else
			yValue = (float) ((e & 0x1fff) / 100.0);

		return new ScaleAnimation(aValue, bValue, cValue, dValue, xType, xValue, yType, yValue);
	}

	/**
	 * The first two words are sign-magnitude angles and the next two are pivots in hundredths. In
	 * the last word, bits 6 and up give a third type, bit 2 the mode, bit 1 a flag passed to
	 * FlipAnimation, and bit 0 selects a two-cycle interpolator.
	 */
	private Animation readRotateScale() throws IOException {
		float aValue, bValue, cValue, dValue;
		int aType, bType, cType;

		int a = readUnsignedShort();
		if ((a & 0x8000) == 0x8000)
			aValue = -(a & 0x7fff);
		else
			aValue = (a & 0x7fff);

		int b = readUnsignedShort();
		if ((b & 0x8000) == 0x8000)
			bValue = -(b & 0x7fff);
		else
			bValue = (b & 0x7fff);

		int c = readUnsignedShort();
		aType = c >> 14;
		if ((c & 0x2000) == 0x2000)
			cValue = (float) (-(c & 0x1fff) / 100.0);
		else
			cValue = (float) ((c & 0x1fff) / 100.0);

		int d = readUnsignedShort();
		bType = d >> 14;
		if ((d & 0x2000) == 0x2000)
			dValue = (float) (-(d & 0x1fff) / 100.0);
		else
			dValue = (float) ((d & 0x1fff) / 100.0);

		int e = readUnsignedShort();
		cType = e >> 6;
		int mode = (e & 0x4) == 0x4 ? 1 : 0;
		boolean bValue1 = (e & 0x2) == 0x2 ? true : false;
		boolean cValue1 = (e & 0x1) == 0x1 ? true : false;
		Animation anim = new FlipAnimation(aValue, bValue, aType, cValue, bType, dValue, cType, bValue1, mode);
		if (cValue1) {
			anim.setInterpolator(new CycleInterpolator(2));
		}
		return anim;
	}

	/**
	 * Synchronized because it rewrites the shared document, symbols and pendingItem. It returns
	 * early when loc is already loaded; symbols is cleared before loc is checked, so an invalid
	 * index leaves the group list empty. An IOException prints its trace and leaves whatever had
	 * been built, with currentFrame already set to loc.
	 */
	public synchronized void loadFrame(int loc) {
		if (loc == currentFrame)
			return;
		if (symbols == null) {
			symbols = new ArrayList();
		} else {
			symbols.clear();
		}
		if (getFrame(loc) == null)
			return;
		currentFrame = loc;
		try {
			seek(this.getFrame(loc).getHeight());
			// Block order is the string-table size, header, caption, comma-separated labels, one
			// comma-separated text per line token, header and footer text, then the table itself.
			int j = readUnsignedShort();
			document.parseHeader(readString());
			document.setCaption(readString());
			document.setLabels(readString().split(","));
			String[] temp = readString().split(",");
			Token[] lines = document.getLines();
			// Each line token takes the text at its position, so a list shorter than the token
			// array ends in an IOException from stringAt.
			for (int i = 0; i < lines.length; i++)
				lines[i].setText(stringAt(temp, i));
			document.getPrintOptions().setHeaderFooterText(readString(), readString());
			// The table is sized j + 1 so record indices start at 1, with slot 0 filled by the
			// constant empty string; strings made only of whitespace are stored as null.
			temp = new String[j + 1];
			temp[0] = "";
			for (int i = 1; i <= j; i++) {
				String text = readString();
				if (!text.matches("^\\s+$"))
					temp[i] = text;
				else
					temp[i] = null;
			}
			// page position, sequence number within a group, item id within a page
			int pageIndex = 0, seqNo = 1, left = 1;
			// top and bounds hold the page positions that become the head and tail pages: visible
			// with enabled gives head 0 and tail 1, visible alone gives head 0 and no tail,
			// enabled alone gives tail 0, and neither gives -1 for both.
			int bounds, top = -1;
			Flags flags = document.getFlags();
			if (flags.isVisible()) {
				top = 0;
				if (flags.isEnabled()) {
					bounds = 1;
					top = 0;
				} else
					bounds = -1;
			} else if (flags.isEnabled()) {
				bounds = 0;
				top = -1;
			} else
				bounds = -1;
			AudioItem page = null;
			ControlAction keyFrame = null;
			// Each entry starts with a byte. Bit 7 set means a record for the most recent page,
			// with the record type in the low 7 bits; otherwise type 0 opens a new group and types
			// 1 to 9 open a new page.
			int count = readUnsignedShort();
			for (int k = 0; k < count; k++) {
				int current = readUnsignedByte();
				int type = current & 0x7F;
				if ((current & 0x80) == 0x80) {
					// The position byte splits 3/5 bits, so 0x45 gives column 2 and row 5.
					current = readUnsignedByte();
					int column = current >> 5;
					int row = current & 0x1F;
					int index;
					// The word after the region gives the IndexedRect index in bits 4-15 and four
					// playback flags in bits 0-3.
					IndexedRect indexed_rect = new IndexedRect(readRegion(), (index = readUnsignedShort()) >> 4);
					PlaybackFlags flag = new PlaybackFlags();
					flag.setRecording((index & 8) == 8 ? true : false);
					flag.setAutoPlay((index & 4) == 4 ? true : false);
					flag.setLooping((index & 2) == 2 ? true : false);
					flag.setMuted((index & 1) == 1 ? true : false);
					index = readUnsignedByte();
					flag.setPaused((index & 0x80) == 0x80 ? true : false);
					flag.setSilent((index & 0x40) == 0x40 ? true : false);
					flag.setSleeping((index & 0x20) == 0x20 ? true : false);
					// The low 5 bits of this byte give the animation count, at most 31.
					int animCount = index & 31;
					int activeIndex = 0;
					AnimItem[] items;
					if (animCount > 0) {
						items = new AnimItem[animCount];
						for (int n = 0; n < animCount; n++) {
							int mode = readUnsignedByte();
							AnimItem anim = new AnimItem();
							anim.setGroupId(n + 1);
							anim.setTargetId(mode);
							// Mode 0 decodes a sequence, and modes 1 to 6 use the same decoders as
							// the sequence child types.
							switch (mode) {
								case 0:
									anim.setAnimation(readSequence(anim));
									break;
								case 1:
									anim.setAnimation(readAlpha(anim));
									break;
								case 2:
									anim.setAnimation(readTranslate());
									break;
								case 3:
									anim.setAnimation(readScale());
									break;
								case 4:
									anim.setAnimation(readRotate(anim));
									break;
								case 5:
									anim.setAnimation(readRotateScale());
									break;
								case 6:
									anim.setAnimation(readComposite(anim));
									break;
								default:
									break;
							}
							// Bit 7 enables the item, bit 5 sets fill-after, bit 4 picks repeat
							// mode 1, and bits 2-3 are stored as reserved; fill-before is set for
							// every item.
							mode = readUnsignedByte();
							anim.setEnabled((mode & 0x80) == 0x80 ? true : false);
							anim.setFillBefore(true);
							anim.setFillAfter((mode & 0x20) == 0x20 ? true : false);
							anim.setRepeatMode((mode & 0x10) == 0x10 ? 1 : 0);
							anim.setReserved(mode >> 2 & 0x3);
							anim.setStartDelay(readUnsignedShort());
							anim.setDuration(readUnsignedShort());
							anim.setRepeatCount(readUnsignedByte());
							anim.setInterpolator(readUnsignedByte());
							// The check reads the decoded Animation's own fill-after state;
							// pendingItem is cleared after every item, so a path end point never
							// reaches a later item.
							if (anim.getAnimation().getFillAfter()) {
								anim.setEffect(pendingItem);
							}
							// activeIndex ends as the 1-based position of the last enabled item,
							// or 0 when none is enabled.
							if (anim.isEnabled()) {
								activeIndex = n + 1;
							}
							pendingItem = null;
							// An enabled fade-in (playing) item with no start delay turns on the
							// muted flag of its record.
							if (anim.isPlaying() && anim.isEnabled() && anim.getStartDelay() == 0) {
								flag.setMuted(true);
							}
							items[n] = anim;
						}
					} else {
						items = null;
					}
					int mode = readUnsignedByte();
					// Each event reads three bytes, then extra fields keyed by its type and action
					// in this exact order; itemId is the record's 1-based position within its
					// page.
					PageEvent[] events = new PageEvent[mode];
					for (int l = 0; l < mode; l++) {
						PageEvent event = new PageEvent();
						event.setEventType(readUnsignedByte());
						event.setTargetId(readUnsignedByte());
						event.setEventAction(readUnsignedByte());
						event.setItemId(left);
						if (event.getEventType() == 8 || event.getEventType() == 9) {
							event.setSourceAniId(readUnsignedByte());
						}
						if (event.getEventAction() == 5 || event.getEventAction() == 6) {
							event.setTargetAniId(readUnsignedByte());
						}
						if (event.getEventAction() == 17) {
							event.setPagenavGroupId(readUnsignedByte());
							event.setPagenavPageId(readUnsignedByte());
						}
						if (event.getEventAction() == 20) {
							event.setLangId(readUnsignedByte());
						}
						if (event.getEventAction() == 21) {
							String url = readString();
							event.setUrl(url);
						}
						if (event.getEventAction() == 24) {
							event.setHideLevels(readUnsignedByte());
						}
						if (event.getEventAction() == 30) {
							String recommend = readString();
							event.setRecommendId(recommend);
						}
						if (event.getEventType() == 12) {
							event.setTimePoint(readUnsignedShort());
						}
						events[l] = event;
					}
					BaseRecord record = null;
					switch (type) {
						case 0:
							BaseRecord object = record = new NamedRecord();
							current = readUnsignedShort();
							((NamedRecord) object).setVisible((current & 0x8000) == 0x8000 ? true : false);
							((NamedRecord) object).setLabel(stringAt(temp, current & 0x7FFF));
							((NamedRecord) object).setTarget(styleAt(readUnsignedByte()));
							break;
						case 1:
							CellInfo adornment = new CellInfo();
							record = adornment;
							adornment.setCount(readUnsignedShort());
							break;
						case 2:
							CellInfo2 info = new CellInfo2();
							record = info;
							info.setRowIndex(readUnsignedShort());
							// The column byte is multiplied by 1000 before storing, so 3 becomes
							// 3000.
							info.setColumnIndex(readUnsignedByte() * 1000);
							info.setHidden(readUnsignedByte() == 1);
							break;
						case 3:
							DimensionRecord dimension = new DimensionRecord();
							record = dimension;
							dimension.setWidth(readUnsignedShort());
							dimension.setHeight(readUnsignedShort());
							mode = readUnsignedByte();
							dimension.setVisible((mode & 1) == 1);
							dimension.setHidden((mode & 2) == 2);
							dimension.setDirty((mode & 4) == 4);
							break;
						case 4:
							SizeRecord size = new SizeRecord();
							record = size;
							size.setSize(readUnsignedByte());
							break;
						case 5:
							TableRecord total = new TableRecord();
							record = total;
							FrameInfo units[];
							total.setKind(mode = readUnsignedByte());
							units = new FrameInfo[mode];
							for (int n = 0; n < units.length; n++) {
								units[n] = new FrameInfo(readUnsignedShort(),
										readUnsignedByte(), readUnsignedByte(), readUnsignedShort());
							}
							total.setValues(units);
							break;
						case 6:
							ArrayRecord arrayRecord = new ArrayRecord();
							record = arrayRecord;
							int entryCount = readUnsignedByte();
							arrayRecord.setCount(entryCount);
							arrayRecord.setIndex2(readUnsignedByte());
							FrameInfo[] frameInfo = new FrameInfo[entryCount];
							for (int n = 0; n < entryCount; n++) {
								frameInfo[n] = new FrameInfo(readUnsignedShort(), readUnsignedShort());
							}
							arrayRecord.setEntries(frameInfo);
							break;
						case 7:
							CellRecord cellRec = new CellRecord();
							record = cellRec;
							// The flags byte decides which optional fields follow; bit 5 governs
							// both the extra flags read before the font index and the column span
							// read after it.
							cellRec.setFlags(readByte());
							if (cellRec.isFlagBit5())
								cellRec.setExtraFlags(readByte());
							cellRec.setFontIndex(readUnsignedShort());
							if (cellRec.isFlagBit4())
								cellRec.setFormatIndex(readUnsignedShort());
							if (cellRec.isFlagBit5())
								cellRec.setColumnSpan(readUnsignedShort());
							if (cellRec.isFlagBit6()) {
								cellRec.setRowSpan(readUnsignedShort());
								cellRec.setStyle(readRegion());
							}
							if (cellRec.isFlagBit7()) {
								cellRec.setText(stringAt(temp, readUnsignedShort()));
								cellRec.setValue(readRegion());
								cellRec.setBorder(styleAt(readUnsignedShort()));
							}
							break;
						case 9:
							NameRecord description = new NameRecord();
							record = description;
							description.setText(readString());
							break;
						case 10:
							CellListInfo cells = new CellListInfo();
							record = cells;
							CellRect rects[];
							cells.setType(mode = readUnsignedByte());
							rects = new CellRect[mode];
							for (int n = 0; n < rects.length; n++)
								rects[n] = readRegion();
							cells.setCells(rects);
							break;
						case 11:
							ShapeRecord shape = new ShapeRecord();
							record = shape;
							GradientStop rules[];
							shape.setLeft(mode = readUnsignedByte());
							rules = new GradientStop[mode];
							for (int n = 0; n < mode; n++)
								rules[n] = new GradientStop(readUnsignedShort(), readUnsignedShort(), readRegion());
							shape.setRules(rules);
							shape.setTop(readUnsignedShort());
							shape.setSpan(readUnsignedShort());
							break;
						case 12:
							RangeRecord range = new RangeRecord();
							record = range;
							range.setEndIndex(readUnsignedShort());
							range.setStartIndex(readUnsignedShort());
							range.setRange(readRegion());
							break;
						case 14:
							TextRecord text = new TextRecord();
							record = text;
							text.setName(readString());
							text.setLength(readUnsignedShort());
							current = readUnsignedByte();
							text.setLocked((current & 1) == 1);
							text.setItalic((current & 2) == 2);
							text.setBold((current & 4) == 4);
							break;
						default:
							break;
					}
					// The fields common to every record are set after the type-specific ones:
					// firstRow stores the record type, lastRow and firstColumn the packed
					// position, lastColumn the item id and index the active animation.
					record.setFirstRow(type);
					record.setFormat(indexed_rect);
					record.setSubRecords(items);
					record.setDataRecord(flag);
					record.setCellRecords(events);
					record.setLastRow(row);
					record.setFirstColumn(column);
					record.setLastColumn(left);
					record.setIndex(activeIndex);
					page.addItem(record);

					// Record ids count up within a page and restart at 1 when the next page opens.
					left++;
				} else if (type == 0) {
					keyFrame = new ControlAction();
					keyFrame.setMessage(stringAt(temp, readUnsignedShort()));
					symbols.add(keyFrame);
					// The code is the group's 1-based position, so getSymbol(code) finds it again
					// and pages store it as their read count.
					keyFrame.setCode(symbols.size());
					seqNo = 1;
				} else {
					// Every page type shares the constructor layout of two words, a string index,
					// a packed byte split into bits 3-4, bits 1-2 and bit 0, and two more bytes;
					// type-specific trailing bytes follow.
					switch (type) {
						case 1:
							page = new BlankPage(type, readUnsignedShort(), readUnsignedShort(),
									stringAt(temp, readUnsignedShort()), (current = readUnsignedByte()) >> 3 & 3,
									current >> 1 & 3, current & 1, readUnsignedByte(), readUnsignedByte());
							break;
						case 2:
							page = new CoverPage(type, readUnsignedShort(), readUnsignedShort(),
									stringAt(temp, readUnsignedShort()), (current = readUnsignedByte()) >> 3 & 3,
									current >> 1 & 3, current & 1, readUnsignedByte(), readUnsignedByte());
							((CoverPage) page).setFirstColumn(readUnsignedByte());
							((CoverPage) page).setFirstRow(readUnsignedByte());
							break;
						case 3:
							page = new TitlePage(type, readUnsignedShort(), readUnsignedShort(),
									stringAt(temp, readUnsignedShort()), (current = readUnsignedByte()) >> 3 & 3,
									current >> 1 & 3, current & 1, readUnsignedByte(), readUnsignedByte());
							((TitlePage) page).setFirstColumn(readUnsignedByte());
							((TitlePage) page).setFirstRow(readUnsignedByte());
							break;
						case 4:
							page = new ThumbnailPage(type, readUnsignedShort(), readUnsignedShort(),
									stringAt(temp, readUnsignedShort()), (current = readUnsignedByte()) >> 3 & 3,
									current >> 1 & 3, current & 1, readUnsignedByte(), readUnsignedByte());
							((ThumbnailPage) page).setFirstColumn(readUnsignedByte());
							((ThumbnailPage) page).setFirstRow(readUnsignedByte());
							break;
						case 5:
							page = new DrawGameData(type, readUnsignedShort(), readUnsignedShort(),
									stringAt(temp, readUnsignedShort()), (current = readUnsignedByte()) >> 3 & 3,
									current >> 1 & 3, current & 1, readUnsignedByte(), readUnsignedByte());
							((DrawGameData) page).setLastColumn(readUnsignedByte());
							((DrawGameData) page).setFirstColumn(readUnsignedByte());
							((DrawGameData) page).setFirstRow(readUnsignedByte());
							break;
						case 6:
							page = new PairGameData(type, readUnsignedShort(), readUnsignedShort(),
									stringAt(temp, readUnsignedShort()), (current = readUnsignedByte()) >> 3 & 3,
									current >> 1 & 3, current & 1, readUnsignedByte(), readUnsignedByte());
							((PairGameData) page).setLastColumn(readUnsignedByte());
							((PairGameData) page).setFirstColumn(readUnsignedByte());
							((PairGameData) page).setFirstRow(readUnsignedByte());
							((PairGameData) page).setLastRow(readUnsignedByte());
							break;
						case 7:
							page = new GridPage(type, readUnsignedShort(), readUnsignedShort(),
									stringAt(temp, readUnsignedShort()), (current = readUnsignedByte()) >> 3 & 3,
									current >> 1 & 3, current & 1, readUnsignedByte(), readUnsignedByte());
							int col[][], width;
							((GridPage) page).setLastColumn((current = readUnsignedByte()) >> 4);
							col = new int[width = current & 0x0F][2];
							for (int n = 0; n < width; n++) {
								current = readUnsignedByte();
								col[n][0] = current >> 4;
								col[n][1] = current & 0x0F;
							}
							((GridPage) page).setLayout(col);
							((GridPage) page).setFirstRow(readUnsignedByte());
							break;
						case 8:
							page = new EffectPage(type, readUnsignedShort(), readUnsignedShort(),
									stringAt(temp, readUnsignedShort()), (current = readUnsignedByte()) >> 3 & 3,
									current >> 1 & 3, current & 1, readUnsignedByte(), readUnsignedByte());
							((EffectPage) page).setFirstRow(readUnsignedByte());
							((EffectPage) page).setFirstColumn(readUnsignedByte());
							((EffectPage) page).setLastRow(readUnsignedByte());
							((EffectPage) page).setLastColumn(readUnsignedByte());
							((EffectPage) page).setIndex(readUnsignedByte());
							break;
						case 9:
							page = new TextPage(type, readUnsignedShort(), readUnsignedShort(),
									stringAt(temp, readUnsignedShort()), (current = readUnsignedByte()) >> 3 & 3,
									current >> 1 & 3, current & 1, readUnsignedByte(), readUnsignedByte());
							((TextPage) page).setFirstRow(readUnsignedByte());
							break;
						default:
							break;
					}
					page.setSeqNo(seqNo);
					// Head and tail pages are kept on the document with status constants as read
					// counts; every other page joins the most recent group and records that
					// group's code.
					if (pageIndex == top) {
						document.setHead(page);
						page.setReadCount(ControlAction.STATUS_FAILED);
					} else if (pageIndex == bounds) {
						document.setTail(page);
						page.setReadCount(ControlAction.STATUS_CANCELLED);
					} else {
						page.setReadCount(keyFrame.getCode());
						keyFrame.add(page);
					}
					// pageIndex counts pages only, not groups or records, which is what top and
					// bounds are compared against.
					pageIndex++;
					seqNo++;
					left = 1;
				}
			}
			// The document's items are the pages of the group at position ControlAction.STATUS_OK,
			// looked up through getSymbol.
			document.setItems(getSymbol(ControlAction.STATUS_OK).toArray());
			groupShapes();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Index 1 to n-1 runs to the next offset and the last index runs to fileLength; the position
	 * is the base plus the relative offset. With base 1000 and offsets 40 and 100, index 2 opens
	 * 60 bytes at 1040; index 0 or anything out of range gives null.
	 */
	public InputStream openFrameStream(int index) {
		InputStream stream = null;
		if (index > 0 && index < frameOffsets.length - 1) {
			int size = frameOffsets[index + 1] - frameOffsets[index];
			try {
				stream = this.openStream(frameOffsets[0] + frameOffsets[index], size);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} else if (index == frameOffsets.length - 1) {
			try {
				stream = this.openStream(frameOffsets[0] + frameOffsets[index], fileLength - frameOffsets[0] - frameOffsets[index]);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return stream;
	}

	/**
	 * Uses the same ranges as openFrameStream but returns null for a zero-length resource and
	 * builds a FrameData range instead of a stream.
	 */
	public FrameData getFrameData(int index) {
		FrameData frame = null;
		if (index > 0 && index < frameOffsets.length - 1) {
			int length = frameOffsets[index + 1] - frameOffsets[index];
			if (length != 0)
				frame = createRange(frameOffsets[0] + frameOffsets[index], length);
		} else if (index == frameOffsets.length - 1) {
			int length = fileLength - frameOffsets[0] - frameOffsets[index];
			if (length != 0)
				frame = createRange(frameOffsets[0] + frameOffsets[index], length);
		}
		return frame;
	}

	/**
	 * 1-based lookup that returns null for 0 or for anything past the language count.
	 */
	public LanguageItem getFrame(int index) {
		return index > 0 && index <= frames.length ? frames[index - 1] : null;
	}

	/**
	 * 1-based lookup into the groups built by the last loadFrame.
	 */
	public ControlAction getSymbol(int index) {
		return (index > 0 && index <= symbols.size()) ? ((ControlAction) symbols.get(index - 1)) : null;
	}

	/**
	 * Closes the file and replaces the document; the tables, offsets and currentFrame keep their
	 * old values until the next open.
	 */
	protected void reset() {
		close();
		document = new PageLayout();
	}

	/**
	 * The preview is read from the fixed position 72 with the length saved by readHeaders; null
	 * when there is none or on a read error.
	 */
	public InputStream getPreview() {
		try {
			return previewLength > 0 ? this.openStream(72, previewLength) : null;
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public LanguageItem[] getFrames() {
		return frames;
	}

	public PageLayout getDocument() {
		return document;
	}

	/**
	 * Returns null until a language has been loaded, since currentFrame is 0 or -1 before that.
	 */
	public LanguageItem getCurrentFrame() {
		return getFrame(currentFrame);
	}

	/**
	 * Returns 0 when loaded, 1 when the file is missing, 2 on a read error,
	 * 3 on a wrong signature, 4 for a version above 6, 5 when the headers
	 * cannot be read and 6 for a version below 5.
	 */
	@Override
	public int open(File file) {
		try {
			if (file.exists()) {
				// fileLength takes the length returned by the base open, which readHeaders may
				// shrink later.
				fileLength = super.open(file);
				// The first 5 bytes are read little-endian and compared with a fixed constant.
				if (readLittleEndian(5) == 497290874883L) {
					currentFrame = -1;
					formatVersion = readUnsignedByte();
					if (formatVersion != 6 && formatVersion != 5) {
						// Versions below 5 map to 6 and versions above 6 to 4.
						return formatVersion < 5 ? 6 : 4;
					}
					return readHeaders() ? 0 : 5;
				} else {
					return 3;
				}
			} else {
				return 1;
			}
		} catch (FileNotFoundException ex) {
			return 1;
		} catch (IOException ioe) {
			return 2;
		}
	}

	// The names the reader session (PageLoader) and its users call these by.

	/** Same as open(File): 0 when loaded. */
	public int load(File file) {
		return open(file);
	}

	/** Loads the content block of language i (1-based), as loadFrame. */
	public synchronized void setPageIndex(int i) {
		loadFrame(i);
	}

	public void resetState() {
		reset();
	}

	public LanguageItem[] getLanguages() {
		return getFrames();
	}

	public LanguageItem getLanguage(int index) {
		return getFrame(index);
	}

	public LanguageItem getCurrentLanguage() {
		return getCurrentFrame();
	}

	/**
	 * Returns the raw index, which is -1 after open until a language is loaded.
	 */
	public int getLanguageIndex() {
		return currentFrame;
	}

	public void setLanguage(int index) {
		loadFrame(index);
	}

	public InputStream openCoverStream() {
		return getPreview();
	}

	public InputStream openPageStream(int index) {
		return openFrameStream(index);
	}

	public InputStream openStream(int index) {
		return openFrameStream(index);
	}

	/**
	 * Gives the same byte range as getFrameData, with no check of what kind of resource it holds.
	 */
	public FrameData getSound(int index) {
		return getFrameData(index);
	}

	/**
	 * Same range lookup as getSound, so both return identical results for the same index.
	 */
	public FrameData getVideoInfo(int index) {
		return getFrameData(index);
	}

	public PageLayout getLayout() {
		return getDocument();
	}
}
