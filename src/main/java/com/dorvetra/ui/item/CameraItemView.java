/*
 * Shows a live camera preview inside a cell's range and keeps the last photo taken there. The
 * constructor builds a per-user, per-page file path and stacks three children: the preview
 * surface, the captured-photo view and a full-cell image. applyLayout loads the captured photo,
 * from that path or, when no file exists, from the repository, and it also loads the stored top
 * image. startFlip opens the camera and starts the preview, and resetFlip takes a picture whose
 * JPEG goes to PhotoSaveCallback. The camera is released in onRecycle or when the preview surface
 * is destroyed.
 */
package com.dorvetra.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import cn.lorronia.format.record.BaseRecord;
import cn.lorronia.format.record.RangeRecord;
import cn.a.a.util.CellRect;
import com.dorvetra.ui.game.BaseGameView;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ScreenLayout;

@SuppressLint("ViewConstructor")
public class CameraItemView extends GameCell implements CheckableCell {

	private ImageView photoView;

	private ImageView previewImage;

	private Bitmap storedBitmap = null;

	SurfaceHolder holder;

	Camera camera;

	String photoPath = null;

	Bitmap capturedBitmap = null;

	private Camera.ShutterCallback shutterCallback = null;

	private Camera.PictureCallback pictureCallback = null;

	private Camera.PictureCallback jpegCallback = new PhotoSaveCallback(this);

	private CameraPreviewSurface preview;

	public CameraItemView(Context context, BaseGameView gameView,
			BaseRecord item, ScreenLayout style) {
		super(context, gameView, item, style);
		// The path joins the camera folder, the repository id, the chapter id, the page id and the
		// item's last column with underscores. For example, id 7, chapter 2, page 3 and column 4
		// give the folder followed by 7_2_3_4. getBitmap reads this same path and
		// PhotoSaveCallback writes it.
		StringBuilder builder = new StringBuilder(AppConfig.userCameraDir);
		builder.append(AppManager.getInstanceFor(context).getDataRepository()
				.getId());
		builder.append('_');
		builder.append(gameView.getPage().getChapterId());
		builder.append('_');
		builder.append(gameView.getPage().getPageId());
		builder.append('_');
		builder.append(item.getLastColumn());
		photoPath = builder.toString();
		initViews();
	}

	/**
	 * Prefers the saved photo file and falls back to the repository image at the range's start
	 * index when no file exists. Running out of memory while decoding yields null, so showCaptured
	 * leaves the photo view as it was.
	 */
	private Bitmap getBitmap() {
		if (photoPath == null) {
			return null;
		}
		try {
			if (new File(photoPath).exists()) {
				return BitmapFactory.decodeFile(photoPath);
			} else {
				AppManager inst = AppManager.getInstanceFor(context);
				return inst.getDataRepository().loadBitmap(
						((RangeRecord) item).getStartIndex());
			}
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private void initViews() {
		previewImage = new ImageView(context);
		previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
		previewImage.layout(0, 0, width, height);
		RangeRecord record = (RangeRecord) item;
		CellRect bounds = record.getRange();
		if (style.isScaled()) {
			bounds = style.scaleRect(bounds);
		}
		photoView = new ImageView(context);
		photoView.layout(bounds.left, bounds.top, bounds.left + bounds.width, bounds.top + bounds.height);
		photoView.setScaleType(ImageView.ScaleType.FIT_XY);
		preview = new CameraPreviewSurface(this, context);
		preview.layout(bounds.left, bounds.top, bounds.left + bounds.width, bounds.top + bounds.height);
		// Adding order sets drawing order: the preview is at the bottom, the captured photo is
		// over it and the full-cell image is on top.
		this.addView(preview);
		this.addView(photoView);
		this.addView(previewImage);
	}

	final void showCaptured() {
		if (capturedBitmap != null) {
			photoView.setVisibility(View.VISIBLE);
			photoView.setImageBitmap(capturedBitmap);
		}
	}

	@Override
	public void resumeFlip() {
	}

	@Override
	public void startFlip(boolean recording) {
		// The old photo is hidden so the live preview below it shows through. The camera is opened
		// only while this field is null and is reused after that.
		photoView.setVisibility(View.INVISIBLE);
		if (camera == null) {
			camera = Camera.open();
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		camera.startPreview();
		if (recording) {
			page.dispatchActions(position, 5);
		}
	}

	@Override
	public void toggleFlip() {
	}

	@Override
	public void pauseFlip(boolean recording) {
	}

	@Override
	public void applyLayout() {
		super.applyLayout();
		// capturedBitmap feeds showCaptured, while the end-index image fills the full-size top
		// view when it is present.
		capturedBitmap = getBitmap();
		storedBitmap = AppManager.getInstanceFor(context).getDataRepository()
				.loadBitmap(((RangeRecord) item).getEndIndex());
		showCaptured();
		if (storedBitmap != null) {
			previewImage.setImageBitmap(storedBitmap);
		}
	}

	@Override
	public void resetFlip(boolean recording) {
		// Only the JPEG callback is set; it saves and shows the result, and the shutter and raw
		// callbacks stay null.
		camera.takePicture(shutterCallback, pictureCallback, jpegCallback);
	}

	@Override
	public void attachListeners() {
		super.attachListeners();
	}

	@Override
	public void detachListeners() {
		super.detachListeners();
	}

	@Override
	public void onRecycle() {
		super.onRecycle();
		photoView.setImageBitmap(null);
		// Bitmaps are recycled and the camera is stopped, released and cleared here, so a later
		// startFlip has to open the camera again.
		if (capturedBitmap != null) {
			capturedBitmap.recycle();
			capturedBitmap = null;
		}
		if (storedBitmap != null) {
			storedBitmap.recycle();
			storedBitmap = null;
		}
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void recycle() {
		super.recycle();
		removeAllViews();
	}

}
