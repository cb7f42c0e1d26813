package com.dorvetra.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads from a stream and writes every byte read into a file (the cache copy of a download).
 * close() reads the rest into the file and closes both.
 */
public class TeeInputStream extends FilterInputStream {
	private final OutputStream copy;
	private final File file;

	public TeeInputStream(InputStream in, File file) throws IOException {
		super(in);
		this.file = file;
		File dir = file.getParentFile();
		// Parent directories are made first, since FileOutputStream does not create missing ones.
		if (dir != null && !dir.exists())
			dir.mkdirs();
		// Opening truncates any file already there, so each tee starts a fresh copy.
		copy = new FileOutputStream(file);
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b != -1)
			copy.write(b);
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		int n = super.read(buffer, offset, count);
		// Only a positive count is copied: -1 means end of stream, and 0 comes from a zero count.
		if (n > 0)
			copy.write(buffer, offset, n);
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		byte[] buffer = new byte[4096];
		long done = 0;
		// Skipped bytes are read rather than skipped, so they still reach the copy. At end of
		// stream fewer than n are reported.
		while (done < n) {
			int r = read(buffer, 0, (int) Math.min(buffer.length, n - done));
			if (r <= 0)
				break;
			done += r;
		}
		return done;
	}

	@Override
	public boolean markSupported() {
		// A reset would replay bytes already written, and the copy would hold them twice.
		return false;
	}

	/** Reads what is left (so the cache copy is whole), then closes both. */
	@Override
	public void close() throws IOException {
		boolean whole = false;
		try {
			byte[] buffer = new byte[4096];
			while (read(buffer, 0, buffer.length) != -1) {
			}
			// Set only once the drain reached -1. A throw leaves it false and the file is deleted
			// below.
			whole = true;
		} finally {
			try {
				// The nested finally closes the copy even when closing the input throws.
				super.close();
			} finally {
				copy.close();
				// a copy cut short by a failed read is no cache
				if (!whole)
					file.delete();
			}
		}
	}
}
