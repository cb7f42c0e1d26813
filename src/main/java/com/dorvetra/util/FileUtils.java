package com.dorvetra.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.dorvetra.data.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

	/**
	 * Reloads the account's child or parent avatar from AppConfig.userIconDir (the default picture
	 * when there is none there). True when an avatar is now loaded.
	 */
	public static boolean syncIcon(boolean child, Resources res) {
		UserInfo account = AppManager.account;
		if (account == null)
			return false;
		account.loadAvatar(child, res);
		Bitmap b = child ? account.getChildAvatarBitmap() : account.getParentAvatarBitmap();
		// False when no account is signed in or the avatar could not be loaded.
		return b != null;
	}

	/** Deletes the files of the signed-in user's cache folder (AppConfig.userCacheDir). */
	public static void clearCacheDir() {
		File[] files = new File(AppConfig.userCacheDir).listFiles();
		if (files != null) {
			for (File f : files) {
				// Only plain files are deleted; subfolders and their contents are left.
				if (f.isFile())
					f.delete();
			}
		}
	}

	/** Writes the whole stream into the file, then closes the stream. */
	public static void writeStream(File file, InputStream in) throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			// Copied in 8 KB chunks until read returns -1 at end of stream.
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} finally {
			// Both streams are closed even when writing fails, including the caller's input
			// stream.
			out.close();
			in.close();
		}
	}
}
