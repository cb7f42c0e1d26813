package com.dorvetra.park.view2;

public class ParkPathsExt {

	/**
	 * Lives under the app data directory and ends with a slash, so file names can be appended
	 * directly.
	 */
	public static final String cdAudioPath=ParkConfig.appDataDir+"cd_audio/";
	/** Where ShelfDao moves finished audio downloads; the same folder the tracks play from. */
	public static final String AUDIO_PATH=cdAudioPath;
	/** The park's folder, made at start-up (AppManager), so finished audio can be moved into it. */
	public static final String baseDir=cdAudioPath;
	
}
