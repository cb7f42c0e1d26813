/*
 * Static helpers for device storage, startup configuration and input checks. One reports free
 * external-storage bytes or a negative status code, and another picks a storage root path.
 * loadConfig copies keys from a bundled properties asset into static AppConfig fields, so it must
 * run before code reads those fields. The rest test strings against simple patterns.
 */
package com.dorvetra.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import cn.a.a.util.EmojiUtils;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppUtil {
	
	/**
	 * Returns free bytes on external storage as block size times available blocks. It returns -1
	 * when the storage is mounted read-only and -2 for any other state, so callers must check for
	 * a negative value before treating the result as a size.
	 */
	@SuppressLint("NewApi")
	public static long getAvailableStorageBytes(){
		long space = 0;
		String state = Environment.getExternalStorageState();
		if (   Environment.MEDIA_MOUNTED.equals(state)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			// API 18 added the long getters. Older levels use the int getters, whose results are
			// widened to long before multiplying, so 4096-byte blocks times 1,000,000 free blocks
			// gives 4,096,000,000 with no int overflow.
			if (Build.VERSION.SDK_INT >= 18) {
			  long blockSize = stat.getBlockSizeLong();
			  long availableBlocks = stat.getAvailableBlocksLong();
			  space = blockSize * availableBlocks;
			} else {
			  @SuppressWarnings("deprecation")
			  long blockSize = stat.getBlockSize();
			  @SuppressWarnings("deprecation")
			  long availableBlocks = stat.getAvailableBlocks();
			  space = blockSize * availableBlocks;	
			}
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			space = -1;
		} else {
			space = -2;
		}
		return space;
	}
	
	/**
	 * If the asset cannot be opened, the exception is only printed and every lookup falls back to
	 * its default, so flavor, pid and environment become 0 and sessionToken stays null.
	 */
	public static void loadConfig(Context context){ 
        Properties p = new Properties();  
        try {  
            p.load(context.getAssets().open("constant.properties"));  
        } catch (IOException e) {  
            e.printStackTrace();  
        } 
        // Integer.valueOf throws NumberFormatException if pid or istest holds non-numeric text;
        // pid always mirrors flavor.
        AppConfig.flavor = Integer.valueOf(p.getProperty("pid", "0"));
        AppConfig.pid = AppConfig.flavor;
		AppConfig.testMode = EmojiUtils.parseInt(p.getProperty("starting", "0"),0)==1;
		AppConfig.environment = Integer.valueOf(p.getProperty("istest", "0"));
        // An absent key or the literal text null leaves sessionToken null; any other value is
        // stored as written.
        AppConfig.sessionToken = "null".equals(p.getProperty("startingtext", "null"))?null:p.getProperty("startingtext", "");
	}
	
	/**
	 * Matches only 11 to 15 ASCII digits with no plus sign, spaces or dashes: 13800000000 passes,
	 * while 1380000000 (ten digits) fails.
	 */
	public static boolean isPhoneNumber(String str) {
		Pattern p = Pattern.compile("^\\d{11,15}$");
		Matcher m = p.matcher(str);
		return m.matches();
	}
	
	/**
	 * Uses the external root when it is mounted read-write, and the device data directory in every
	 * other state.
	 */
	public static String getStoragePath(){
		return Environment.MEDIA_MOUNTED.equals(
		                Environment.getExternalStorageState()) ?  Environment.getExternalStorageDirectory().getAbsolutePath() : Environment.getDataDirectory().getAbsolutePath();
	}
	
	/**
	 * Requires 2 to 20 characters, each an ASCII letter, digit, underscore or a CJK ideograph in
	 * U+4E00 to U+9FA5.
	 */
	public static boolean isValidUsername(String str) {
		Pattern p = Pattern.compile("^[a-zA-Z0-9_\u4e00-\u9fa5]{2,20}$");
		Matcher m = p.matcher(str);
		return m.matches();
	}
	
	public static boolean isEmail(String email){
		return email.indexOf("@")>0;
	}

}
