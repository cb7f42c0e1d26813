/*
 * Static helpers for images and accounts. decodeSampledBitmap reads only the image bounds first,
 * picks a sample size from the width, decodes the file, and then rotates the result by the angle
 * readExifRotation reports. Other helpers resolve a media Uri to a file, put an id into icon URL
 * templates, and classify the current account's login type by its prefix.
 */
package com.dorvetra.group.emoji;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorvetra.data.UserInfo;
import com.dorvetra.util.AppManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageUtils {
	   

	/**
	 * Returns 1 when there is no account or memberType is 0; 2, 3 or 4 for the qq#, sina# and
	 * weixin# prefixes; 5 for any other '#' after the first character; and 0 otherwise.
	 */
	public static int getLoginType() {
		UserInfo userInfo = AppManager.account;
		// 按账号前缀区分登录类型
		if (userInfo == null || userInfo.memberType == 0)
			return 1;
		if (userInfo.account.startsWith("qq#"))
			return 2;
		else if (userInfo.account.startsWith("sina#"))
			return 3;
		else if (userInfo.account.startsWith("weixin#"))
			return 4;
		else if (userInfo.account.indexOf('#') > 0)
			return 5;
		else
			return 0;
	}
	

	public static Bitmap decodeSampledBitmap(String srcFile, int maxSize) {
		File file = new File(srcFile);
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight, and the bitmap it returns is null.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcFile, options);

		int sHeight = maxSize;
		int sWidth = maxSize;
		if (options.outHeight > options.outWidth) {
			sHeight = ((options.outHeight) * sWidth / (options.outWidth));
		} else {
			sWidth = ((options.outWidth) * sHeight / (options.outHeight));
		}
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// Uses integer division on the width only; for example, a 3000-wide image with maxSize 800
		// gives 3, and images narrower than maxSize get 0, which is raised to 1.
		options.inSampleSize = options.outWidth / maxSize;
		if (options.inSampleSize < 1)
			options.inSampleSize = 1;
		options.outHeight = sHeight;
		options.outWidth = sWidth;

		// A value of 0 means the decoded bitmap is returned without rotation.
		int rotation = readExifRotation(srcFile);

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis, null, options);
		} catch (FileNotFoundException e) {
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		if (bitmap == null || rotation == 0)
			return bitmap;
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap
				.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
		// The unrotated bitmap is freed once the rotated copy exists.
		bitmap.recycle();
		bitmap = resizedBitmap;
		return bitmap;
	}

	/**
	 * get a File from a Uri
	 */
	public static File getFileFromUri(Uri uri, Context context) {
		// Takes the file path from the DATA column of the first row, so the query must return a
		// cursor with at least one row.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null,
				null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String imgPath = cursor.getString(column_index);
		File file = new File(imgPath);
		return file;
	}

	public static String getIconUrl(String orid) {
		// Replaces every ${orid}; a null orid throws.
		return (GroupConfig.ICON_URL).replace("${orid}", orid);
	}

	public static String getSmallIconUrl(String orid) {
		final String small_icon_template = "http://app2.storybooks.example/sto/icon/p/130/${orid}.jpg";
		// A null orid returns the template with its placeholder unchanged.
		return orid == null ? small_icon_template : (small_icon_template)
				.replace("${orid}", orid);
	}

	public static String getFormatUrl(String orid) {
		return ("http://app2.storybooks.example/sto/group/format/${orid}").replace("${orid}", orid);
	}

	public static int readExifRotation(String filePath) {
		ExifInterface exif = null;
		try {
			// A file that cannot be read gives 0, meaning no rotation.
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exif == null)
			return 0;

		// Stays -1 for normal, undefined or mirrored orientations, and is turned into 0 below.
		int rotate = -1;

		// 获取图片的旋转方向
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_UNDEFINED);

		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			rotate = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotate = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			rotate = 270;
			break;
		}
		if(rotate<0) rotate = 0;
		return rotate;
	}
}
