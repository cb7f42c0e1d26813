/*
 * Runnable that empties the thumbnail directory AppConfig.thumbDir through
 * DatabaseHelper.deleteRecursive, keeping its folders.
 */
package com.dorvetra.park.cache;

import com.dorvetra.util.AppConfig;

import java.io.File;

class CacheCleanTask implements Runnable{
	final DatabaseHelper helper;
	CacheCleanTask(DatabaseHelper helper){
		this.helper=helper;
	}

	@Override
	public void run() {
		File file = new File(AppConfig.thumbDir);
		helper.deleteRecursive(file);
	}
}
