/*
 * Wraps one RandomAccessFile opened by open() and decodes fields from its current pointer:
 * unsigned 1-, 2- and 3-byte integers with the high byte first, multi-byte values, NUL-terminated
 * UTF-8 strings, four-character locales and packed region coordinates. Every read advances the one
 * shared pointer, so open() must run first and callers must seek and then call the readers in the
 * file's field order. The stored absolute path lets openStream read a byte range through its own
 * file handle without moving this pointer, and it is also handed to createRange.
 */
package cn.a.a.io;

import cn.zalratec.core.Shade;
import cn.a.a.util.CellRect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

public abstract class RandomAccessReader {
	private RandomAccessFile file = null;
	private String path = null;

	// Debug output, disabled.
	private void log(String message) {
	}

	// Debug output, disabled.
	private void logValue(String message) {
	}

	int open(File input) throws IOException
	{
		// Reopening closes the previous handle first, so only one stays open; the returned length
		// is narrowed to int.
		if (this.file != null) {
			this.file.close();
		}
		this.path = input.getAbsolutePath();
		this.file = new RandomAccessFile(input, "r");
		return (int)this.file.length();
	}

	int readLabeledShort(String label) throws IOException {
		// The label only feeds the disabled log calls; the returned value comes from
		// readUnsignedShort alone.
		label = String.format("%s%s", new Object[] { label, "orf地址： " });
		log(label + this.file.getFilePointer());
		int i = readUnsignedShort();
		logValue("   值为：" + i);
		return i;
	}

	int readBytes(byte[] raw) throws IOException
	{
		return this.file.read(raw);
	}

	InputStream openStream(int offset, int size) throws IOException {
		return new SegmentInputStream(this.path, offset, size);
	}

	public void close() {
		try {
			if (this.file != null) {
				this.file.close();
			}
		} catch (IOException e) {
			// Close failures are printed, not thrown to the caller.
			e.printStackTrace();
		}
	}

	void seek(int n) throws IOException {
		this.file.seek(n);
	}

	long getPosition() throws IOException {
		return this.file.getFilePointer();
	}

	FrameData createRange(int start, int end) {
		return new FrameData(this.path, start, end);
	}

	void skipBytes(int n) throws IOException {
		this.file.skipBytes(n);
	}

	byte readByte() throws IOException {
		return this.file.readByte();
	}
	
	// Reads size bytes; the first byte read is the most significant.
	long readLittleEndian(int size) throws IOException {
		long result = 0L;
		for (int pos = size - 1; pos >= 0; pos--) {
			// The 255L mask keeps a negative byte from sign-extending over the higher bits; e.g.
			// size 2 with bytes 0x12, 0xFF gives 0x12FF.
			result |= (255L & this.file.readByte()) << pos * 8;
		}
		return result;
	}

	int readUnsignedByte() throws IOException {
		return this.file.read();
	}

	int readUnsignedShort() throws IOException {
		// Two bytes, high first: 0x01, 0x02 gives 258.
		return this.file.read() << 8 | this.file.read();
	}

	int readUnsignedMedium() throws IOException {
		// Three bytes, high first: 0x01, 0x02, 0x03 gives 66051.
		return this.file.read() << 16 | this.file.read() << 8 | this.file.read();
	}

	int readInt() throws IOException {
		return this.file.readInt();
	}

	Shade readBounds() throws IOException {
		return new Shade(this.file.readLong(), this.file.readLong());
	}

	CellRect readRegion() throws IOException {
		// Java evaluates arguments left to right, so the 8 bytes are read as two coordinates
		// followed by two sizes.
		return new CellRect(readRegionCoordinate(), readRegionCoordinate(), readRegionSize(), readRegionSize());
	}

	Locale readLocale() throws IOException {
		String language = String.valueOf(new char[] { (char)this.file.readByte(), (char)this.file.readByte() });
		String country = String.valueOf(new char[] { (char)this.file.readByte(), (char)this.file.readByte() });
		// An all-NUL pair marks the part as absent and becomes an empty string.
		language = language.equals("\000\000") ? "" : language;
		country = country.equals("\000\000") ? "" : country;
		return new Locale(language, country);
	}

	String readString() throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int i;
		// Stops at the first NUL, which is consumed but not kept, or at end of file.
		while (((i = this.file.read()) != -1) && (i != 0)) {
			buffer.write(i);
		}
		String str = buffer.toString("UTF-8");
		buffer.close();
		return str;
	}

	// Bit 13 marks a negative value; the low 13 bits hold the magnitude.
	int readRegionCoordinate() throws IOException {
		int i = readLabeledShort("区域坐标");
		// e.g. 0x2005 gives -5 and 0x0005 gives 5; bits 14 and 15 are dropped either way.
		if ((i & 0x2000) == 8192) {
			i = -(i & 0x1FFF);
		} else {
			i &= 8191;
		}
		return i;
	}

	int readRegionSize() throws IOException {
		// Keeps only the low 13 bits, so sizes run from 0 to 8191.
		return readLabeledShort("区域宽高度") & 0x1FFF;
	}
}
