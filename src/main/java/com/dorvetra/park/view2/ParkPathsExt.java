package com.dorvetra.park.view2;

public class ParkPathsExt {

	/**
	 * Lives under the app data directory and ends with a slash, so file names can be appended
	 * directly.
	 */
	public static final String cdAudioPath=ParkConfig.appDataDir+"cd_audio/";
	
}
