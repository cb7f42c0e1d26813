/*
 * Uploads the cropped head image on a worker thread and reports progress to the activity's
 * handler. It rescales crop.jpg to 480 pixels wide and uploads it as the child or parent icon. On
 * success it stores the returned URL, renames the file to c.jpg or p.jpg, deletes m.jpg and
 * reloads the avatar. Outcomes go to the handler as 6 on success, 5 when the server reports an
 * error, and 4 when the reply lacks a result or anything throws.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;

import org.json.JSONObject;

class HeadImageUploadTask implements Runnable {
	private final ProgressDialog dialog;
	final HeadImageAct activity;
	HeadImageUploadTask(HeadImageAct activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void run() {
		activity.activityHelper.obtainMessage(1, dialog).sendToTarget();
		Bitmap b = BitmapFactory.decodeFile(AppConfig.userIconDir + "crop.jpg");
		// scale the cropped image to a width of 480 before uploading
		if(b.getWidth() != 480) {
			Matrix m = new Matrix();
			// Both axes use the same ratio to keep the aspect ratio; for example, a 960 by 720
			// crop gives ratio 0.5 and becomes 480 by 360.
			float ratio = (float)480 / (float)b.getWidth();
			m.postScale(ratio, ratio);
			Bitmap tmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
			b.recycle();
			try {
				// The scaled image overwrites crop.jpg at JPEG quality 80, so the upload below
				// reads the resized file.
				FileOutputStream fos = new FileOutputStream(new File(AppConfig.userIconDir + "crop.jpg"));
				tmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				tmp.recycle();
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		activity.activityHelper.obtainMessage(2, dialog).sendToTarget();
		
		try {
			String result = AccountApi.getInstance().uploadImage(AppManager.account.getUserId(),
					AppConfig.userIconDir + "crop.jpg", activity.isChild ? 1 : 0);
			JSONObject obj = new JSONObject(result);
			if(obj.has("result")) {
				if(obj.getInt("result") == 0 && obj.has("data")) {
					String url = obj.getString("data");
					if(activity.isChild) {
						AppManager.getUserSession().setChildUserIcon(url);
					} else {
						AppManager.getUserSession().setParentUserIcon(url);
					}
					new File(AppConfig.userIconDir + "crop.jpg").renameTo(new File(AppConfig.userIconDir + (activity.isChild ? "c.jpg" : "p.jpg")));
					File f = new File(AppConfig.userIconDir + "m.jpg");
					if(f.exists()) {
						f.delete();
					}
					AppManager.account.loadAvatar(activity.isChild, activity.getResources());
					dialog.dismiss();
					activity.activityHelper.obtainMessage(6).sendToTarget();
				} else {
					String msg = null;
					if(obj.has("message")) {
						msg = obj.getString("message");
					}
					activity.activityHelper.obtainMessage(5, msg).sendToTarget();
					dialog.dismiss();
				}
			} else {
				activity.activityHelper.obtainMessage(4).sendToTarget();
				dialog.dismiss();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			activity.activityHelper.obtainMessage(4).sendToTarget();
			dialog.dismiss();
		}
	}
}
