package cn.common.base;

import cn.zalratec.page.AudioItem;

/**
 * One game of the book in the game grid: its pages are the options.
 */
public class Question {
	private AudioItem[] options;

	public Question(AudioItem[] options) {
		// The array is stored as given, so changes to it show through getOptions().
		this.options = options;
	}

	public AudioItem[] getOptions() {
		return options;
	}
}
