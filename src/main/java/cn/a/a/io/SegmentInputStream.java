/*
 * Exposes size bytes of a file, starting at offset, as an InputStream backed by its own
 * RandomAccessFile, so reading it never moves another handle's pointer. The remaining counter
 * clamps every read to the window, and reads return -1 once it reaches 0.
 */
package cn.a.a.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class SegmentInputStream extends InputStream
{
	private RandomAccessFile file;
	private int remaining;

	public SegmentInputStream(String path, int offset, int size) throws IOException
	{

		this.file = new RandomAccessFile(new File(path), "r");
		this.remaining = size;
		this.file.seek(offset);
	}

	public int available()
	{
		return this.remaining;
	}

	public void close() throws IOException
	{
		super.close();
		this.file.close();
	}

	public int read() throws IOException
	{
		int value;
		if (this.remaining > 0) {
			this.remaining--;
			value = this.file.read();
		} else {
			value = -1;
		}
		return value;
	}

	public int read(byte[] raw) throws IOException
	{
		int size;
		// e.g. remaining 3 with a 10-byte array reads 3, returns 3 and leaves 0, so the next call
		// returns -1.
		if (this.remaining >= raw.length)
		{
			this.file.read(raw);
			size = raw.length;
			this.remaining -= size;
		}
		else if (this.remaining > 0)
		{
			this.file.read(raw, 0, this.remaining);
			size = this.remaining;
			this.remaining = 0;
		}
		else
		{
			size = -1;
		}
		return size;
	}

	public int read(byte[] raw, int offset, int length) throws IOException
	{
		int size;
		// A zero length with remaining 0 takes this branch and returns 0, not -1.
		if (this.remaining >= length)
		{
			this.file.read(raw, offset, length);
			size = length;
			this.remaining -= size;
		}
		else if (this.remaining > 0)
		{
			this.file.read(raw, offset, this.remaining);
			size = this.remaining;
			this.remaining = 0;
		}
		else
		{
			size = -1;
		}
		return size;
	}
}
