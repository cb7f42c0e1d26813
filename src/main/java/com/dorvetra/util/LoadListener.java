package com.dorvetra.util;

/**
 * Events of an image load that carries a payload (LoadTask). Each event gets the task's tag.
 */
public interface LoadListener {

	/** The payload in front of the image has been read; LoadTask.openStream gives it. */
	void onPayloadRead(LoadTask task);

	/** The download from the network starts. */
	void onLoaded(Object tag);

	/** The remote file does not exist. */
	void onProgress(Object tag);

	/** The download failed on the network. */
	void onComplete(Object tag);

	/** The data could not be read or decoded. */
	void onFailed(Object tag);

	/** The cached file is missing. */
	void onCancelled(Object tag);
}
