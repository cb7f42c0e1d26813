/*
 * Supplies the SurfaceView for the camera preview and hands its holder to the owning
 * CameraItemView, which passes it to setPreviewDisplay. When the surface is destroyed, it stops
 * and releases the owner's camera and clears the field, so the next startFlip opens a new one.
 */
package com.dorvetra.ui.item;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class CameraPreviewSurface extends SurfaceView implements
		SurfaceHolder.Callback {
	final CameraItemView owner;

	public CameraPreviewSurface(CameraItemView cameraItemView, Context context) {
		super(context);
		owner = cameraItemView;
		owner.holder = this.getHolder();
		owner.holder.addCallback(this);
		owner.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (owner.camera != null) {
			owner.camera.stopPreview();
			owner.camera.release();
			owner.camera = null;
		}
	}
}
