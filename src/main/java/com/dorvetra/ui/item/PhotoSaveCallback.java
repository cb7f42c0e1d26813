/*
 * Handles the JPEG that CameraItemView.resetFlip asks for. The previous capture is recycled and
 * the data is decoded into the owner's capturedBitmap. The image is then compressed at quality 100
 * to the owner's photoPath and shown, and the page is told to save that path with .jpg added. A
 * write failure still shows the decoded image, and a decode failure leaves capturedBitmap null.
 */
package com.dorvetra.ui.item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import java.io.FileOutputStream;
import java.io.IOException;

class PhotoSaveCallback implements Camera.PictureCallback {
	final CameraItemView owner;

	PhotoSaveCallback(CameraItemView cameraItemView) {
		owner = cameraItemView;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		if (owner.capturedBitmap != null) {
			owner.capturedBitmap.recycle();
			owner.capturedBitmap = null;
		}
		Bitmap image = BitmapFactory.decodeByteArray(data, 0,
				data.length);
		owner.capturedBitmap = image;
		if (image != null) {
			try {
				FileOutputStream outStream = new FileOutputStream(
						owner.photoPath);
				image.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
				outStream.close();
				owner.showCaptured();
				owner.page.saveBitmap(owner.photoPath+".jpg");
			} catch (IOException e) {
				e.printStackTrace();
				owner.showCaptured();
			}
		}
	}
}
