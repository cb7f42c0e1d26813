package com.dorvetra.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image load whose data starts with a payload: a big-endian 32-bit length n, then n bytes
 * (for audio covers the gzip lyrics), then the image. readPayload takes the payload off the stream
 * so the rest can be decoded as the image.
 */
public class LoadTask {
	public final Object tag;
	private final LoadListener callback;
	private byte[] payload;

	public LoadTask(LoadListener cb, Object tag) {
		this.callback = cb;
		this.tag = tag;
	}

	public void readPayload(InputStream in) throws IOException {
		DataInputStream din = new DataInputStream(in);
		int length = din.readInt();
		// Corrupt data could give a negative length, which would fail the array allocation below.
		if (length < 0)
			throw new IOException("bad payload length " + length);
		byte[] data = new byte[length];
		// readFully throws EOFException when fewer than n bytes remain, so a short payload fails
		// instead of being cut off.
		din.readFully(data);
		payload = data;
		if (callback != null)
			callback.onPayloadRead(this);
	}

	/** The payload read last, or null when there is none. */
	public InputStream openStream() {
		// An empty payload counts as none.
		return payload == null || payload.length == 0 ? null : new ByteArrayInputStream(payload);
	}

	public void notifyLoaded() {
		if (callback != null)
			callback.onLoaded(tag);
	}

	public void notifyProgress() {
		if (callback != null)
			callback.onProgress(tag);
	}

	public void notifyNetworkError() {
		if (callback != null)
			callback.onComplete(tag);
	}

	public void notifyError() {
		if (callback != null)
			callback.onFailed(tag);
	}

	public void notifyCancel() {
		if (callback != null)
			callback.onCancelled(tag);
	}
}
