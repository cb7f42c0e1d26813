/*
 * Runs one lyric load on a worker thread: opens the task's stream, reads it through gzip
 * decompression, parses it with the loader's shared parser and reports the outcome to the loader's
 * callback. A null stream is reported as missing, and an IOException while decompressing or
 * parsing as a "transform" error.
 */
package com.dorvetra.ting.lyric;

import com.dorvetra.util.LoadTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

class LyricLoadTask implements Runnable {
	final LyricLoader loader;
	private final LoadTask resource;
	LyricLoadTask(LyricLoader loader, LoadTask resource){
		this.loader = loader;
		this.resource = resource;
	}
	public void run() {
		loader.callback.onLoadStart(resource.tag);
		InputStream is = resource.openStream();
		if(null != is){
			try {
				// The result code picks the callback: 1 reports a cached lyric, 0 hands over the
				// parser's entries, any other value is a parse error.
				int result = loader.parser.parse(new GZIPInputStream(is));
				if(result == 1){
					loader.callback.onLoadCached(this.resource.tag);
				} else if(result == 0){
					loader.callback.onLoadSuccess((String)resource.tag, loader.parser.entries);
				} else {
					loader.callback.onLoadError(resource.tag, "parse");
				}
			} catch (IOException e) {
				loader.callback.onLoadError(resource.tag, "transform");
				e.printStackTrace();
			}
		} else {
			loader.callback.onLoadMissing(resource.tag);
		}
	}
	
}
