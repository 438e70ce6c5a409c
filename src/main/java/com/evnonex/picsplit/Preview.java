package com.evnonex.picsplit;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * The camera preview. It opens the camera, shows its preview centred in the parent at the largest
 * size that keeps the preview's aspect ratio (FitToParent), and opens the camera again when its
 * surface comes back after the activity released it in onStop.
 */
@SuppressWarnings("deprecation")
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

	public enum LayoutMode {
		FitToParent
	}

	public Camera mCamera;
	private final int mCameraId;

	public Preview(Activity activity, int cameraId, LayoutMode mode) {
		super(activity);
		mCameraId = cameraId;
		mCamera = Camera.open(cameraId);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	private boolean isPortrait() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mCamera != null) {
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			// The camera delivers landscape frames, so in portrait their sides swap.
			float ratio = isPortrait() ? (float) size.height / size.width : (float) size.width / size.height;
			if (width / ratio <= height) {
				height = (int) (width / ratio);
			} else {
				width = (int) (height * ratio);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (mCamera == null) {
				mCamera = Camera.open(mCameraId);
				requestLayout();
			}
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.setDisplayOrientation(isPortrait() ? 90 : 0);
			mCamera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
