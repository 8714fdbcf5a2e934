// Stand-in for the karics zxing Android library's CaptureActivity (the library is not on Maven
// Central): shows the camera preview and reads QR codes from its frames with the served zxing
// core. The first code read ends the screen with RESULT_OK and the text in the extra
// "codedContent"; without a camera it ends with RESULT_CANCELED.
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public static final String EXTRA_CODED_CONTENT = "codedContent";
	private static final String TAG = "CaptureActivity";

	private Camera camera;
	private SurfaceHolder holder;
	private ExecutorService decoder;
	private volatile boolean done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		setContentView(preview);
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		decoder = Executors.newSingleThreadExecutor();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.w(TAG, "camera can't be opened", e);
		}
		if (camera == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		if (holder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (decoder != null) {
			decoder.shutdownNow();
			decoder = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			Log.w(TAG, "camera preview can't be started", e);
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/** Reads the frame (NV21) on the decoder thread; asks for the next frame when it holds no code. */
	@Override
	public void onPreviewFrame(final byte[] data, final Camera cam) {
		final ExecutorService exec = decoder;
		if (data == null || exec == null || done) {
			return;
		}
		final Camera.Size size = cam.getParameters().getPreviewSize();
		exec.execute(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (text != null && !done) {
							done = true;
							Intent result = new Intent();
							result.putExtra(EXTRA_CODED_CONTENT, text);
							setResult(RESULT_OK, result);
							finish();
						} else if (camera != null && !done) {
							camera.setOneShotPreviewCallback(CaptureActivity.this);
						}
					}
				});
			}
		});
	}

	/** The text of the QR code in a luminance-first frame, or null when it holds none. */
	static String decode(byte[] frame, int width, int height) {
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
