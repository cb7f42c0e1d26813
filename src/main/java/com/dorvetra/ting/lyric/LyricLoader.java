/*
 * Submits load tasks to the host executor, all sharing one callback and one parser whose entries
 * each task reads after parsing; read behaves the same as load.
 */
package com.dorvetra.ting.lyric;

import com.dorvetra.util.AppHost;
import com.dorvetra.util.LoadTask;

import cn.lyrics.core.parser.LyricParser;

public class LyricLoader {
	LyricLoadListener callback;
	LyricParser parser;
	public LyricLoader(LyricLoadListener callback) {
		this.callback = callback;
		parser = new LyricParser();
	}
	
	public void load(LoadTask task){
		AppHost.executor.execute(new LyricLoadTask(this, task));
	}
	
	public void read(LoadTask task){
		load(task);
	}
	
}
