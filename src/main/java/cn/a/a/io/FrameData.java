package cn.a.a.io;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A resource of the .orf file as a byte range (offset and length in the file), in the form
 * MediaPlayer.setDataSource(fd, offset, length) takes. The descriptor is opened on first use and
 * closed by close().
 */
public class FrameData {
	private final String path;
	private final long offset;
	private final long length;
	private FileInputStream input;

	/**
	 * The offset and length arrive as ints and are widened to long, so a range can only be as
	 * large as an int allows.
	 */
	public FrameData(String path, int offset, int length) {
		this.path = path;
		this.offset = offset;
		this.length = length;
	}

	public String getPath() {
		return path;
	}

	public long getOffset() {
		return offset;
	}

	public long getLength() {
		return length;
	}

	public long getStartOffset() {
		return offset;
	}

	public long getStartTime() {
		return offset;
	}

	public long getEndTime() {
		return length;
	}

	/** Opens the file when needed; null when it cannot be opened. */
	public synchronized FileDescriptor getFileDescriptor() {
		try {
			// The stream stays open so the descriptor stays valid until close(). Later calls
			// return the descriptor of this same stream.
			if (input == null) {
				input = new FileInputStream(path);
			}
			return input.getFD();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public FileDescriptor getSource() {
		return getFileDescriptor();
	}

	public FileDescriptor getDescriptor() {
		return getFileDescriptor();
	}

	public synchronized void close() {
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The stream is dropped even when closing fails, so the next getFileDescriptor() opens
			// the file again.
			input = null;
		}
	}

	public void release() {
		close();
	}
}
