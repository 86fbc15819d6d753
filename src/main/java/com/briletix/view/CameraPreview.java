/*
 * Shows a camera's live preview on this SurfaceView and passes each frame and focus result to the
 * callbacks given to the constructor. surfaceCreated attaches the camera to the new surface. Every
 * surfaceChanged restarts the preview from the beginning: it stops it, turns it 90 degrees,
 * attaches the surface again, sets the frame callback, starts the preview and asks for one
 * autofocus. The Camera is shared with the code that passed it in, and this view never opens or
 * releases it.
 */
package com.briletix.view;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 扫描预览: shows the camera's preview and hands its frames and focus results to the callbacks
 * given. The activity opens and releases the camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CameraPreview";
	private Camera mCamera;
	private PreviewCallback previewCallback;
	private AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, PreviewCallback previewCb,
			AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		// Registering before the surface exists is what makes surfaceCreated and surfaceChanged
		// reach this view at all.
		getHolder().addCallback(this);
		// 3.0 以前的机器需要
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
			Log.d(TAG, "Error setting camera preview: " + e.getMessage());
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Restarts the preview on the new surface, turned for the portrait screen.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (holder.getSurface() == null) {
			return;
		}
		try {
			// Stopping first is needed because the surface, orientation and frame callback are all
			// set again below each time the surface changes.
			mCamera.stopPreview();
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			// Autofocus is requested once per restart, and only after startPreview, because
			// focusing needs a running preview.
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			Log.d(TAG, "Error starting camera preview: " + e.getMessage());
		}
	}
}
