package com.dorvetra.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.dorvetra.huiben.R;
import com.dorvetra.park.ui.CloseActionListener;
import com.dorvetra.ting.play.MusicService;

/**
 * App-wide settings: the folders the app keeps its files in (each ends with "/", so file names
 * can be appended), the server host and the values AppUtil.loadConfig reads from
 * assets/constant.properties.
 */
public class AppConfig {

	/** The app's own folder on external storage (Android/data/&lt;package&gt;/files/). */
	public static String appDataDir = Environment.getExternalStorageDirectory().getPath()
			+ "/Android/data/com.dorvetra.park/files/";

	/**
	 * The paths are built once when the class loads; assigning appDataDir later leaves every
	 * derived folder unchanged.
	 */
	public static String cacheDir = appDataDir + "cache/";
	public static String imageCacheDir = appDataDir + "cache/image/";
	public static String thumbDir = appDataDir + "thumb/";
	public static String userIconDir = appDataDir + "user/icon/";
	public static String userCameraDir = appDataDir + "user/camera/";
	public static String userCacheDir = appDataDir + "user/cache/";
	public static String recordDir = appDataDir + "record/";
	public static String themeDir = appDataDir + "theme/";
	public static String tempDir = appDataDir + "temp/";
	public static String paintDir = appDataDir + "paint/";
	public static String paintTempDir = appDataDir + "paint/temp/";
	public static String groupCameraDir = appDataDir + "group/camera/";
	/**
	 * The same folder as groupCameraDir.
	 */
	public static String photoDir = groupCameraDir;

	/**
	 * Downloads are written here (with ".tmp" until complete) and books are opened from here,
	 * so a downloaded .orf is found by PageLoader whether or not the shelf moved it.
	 */
	public static String downloadDir = appDataDir + "book/";
	/**
	 * orfDir, DOWNLOAD_TEMP_PATH and BOOK_PATH all hold downloadDir's value from class load;
	 * assigning downloadDir later does not move them.
	 */
	public static String orfDir = downloadDir;
	public static String DOWNLOAD_TEMP_PATH = downloadDir;
	public static String BOOK_PATH = orfDir;

	public static String readLogFile = appDataDir + "readlog.json";
	public static String filterFile = appDataDir + "filter.xml";

	/**
	 * ORID_URL is built from this at class load, so changing serverHost later leaves ORID_URL as
	 * it was.
	 */
	public static String serverHost = "http://app2.storyhub.example/sto/";
	/** Group icon; ${orid} is replaced by the group's orid. */
	public static String ORID_URL = serverHost + "group/icon/${orid}.jpg";

	/** Product id ("pid" in constant.properties); -1 is the in-house test client. */
	public static int flavor = 0;
	/** Same as flavor; AppUtil.loadConfig sets both. */
	public static int pid = 0;
	/** "starting" in constant.properties. */
	public static boolean testMode = false;
	/** "istest" in constant.properties: 1 on the test server. */
	public static int environment = 0;
	/** "startingtext" in constant.properties, null when absent. */
	public static String sessionToken = null;
	/** Pricing mode (0 or 1); the server's "price" replaces it at check-in. */
	public static int defaultPageCount = 0;

	/** The park membership (the member id VIPAct pays for). */
	public static final int MEMBER_FLAG = 2;
	/**
	 * Free reading rests on the same membership id.
	 */
	public static final int FREE_READ_RIGHT = MEMBER_FLAG;
	public static int[] defaultTypes = { MEMBER_FLAG };

	/** The park's own product id. */
	public static final int PARK_ID = 111;

	/** True in a build where one section runs as an app of its own. */
	public static boolean standalone = false;
	/** True when the park runs embedded in a host app. */
	public static boolean embedded = false;
	/** True when comments are switched off. */
	public static boolean commentsOff = false;

	public static boolean isSupported() {
		return standalone;
	}

	public static boolean isEmbeddedPark() {
		return embedded;
	}

	public static boolean isEnabled() {
		return commentsOff;
	}

	/** The statistics app key of a product; the keys are not kept in the source. */
	public static String getAppId(int product) {
		return "";
	}

	/** The slogan shown on the start screen of a product. */
	public static int getTitleIconRes(int product) {
		// Every product other than PARK_ID gets the main title.
		return product == PARK_ID ? R.drawable.leyuan_title : R.drawable.main_wm_title;
	}

	/**
	 * Handler for the exit view: quitting stops the audio service and closes the activity,
	 * hiding moves the app to the background.
	 */
	public static CloseActionListener createExitHandler(final Activity activity) {
		return new CloseActionListener() {
			public void onQuit() {
				// The music service is stopped before finishing so the audio does not outlive the
				// activity.
				activity.stopService(new Intent(activity, MusicService.class));
				activity.finish();
			}

			public void onHide() {
				// True moves the whole task back from any activity, not only the task's root.
				activity.moveTaskToBack(true);
			}
		};
	}
}
