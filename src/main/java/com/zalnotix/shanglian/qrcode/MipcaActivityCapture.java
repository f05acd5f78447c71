/*
 * QR scanner screen. onCreate opens the first camera, turns the preview to match the display,
 * enables continuous focus when offered, and then waits for the preview surface. Once
 * surfaceCreated starts the preview, every frame goes to onPreviewFrame, which tries zxing until a
 * decode succeeds. handleResult then sets hasResult, plays the beep and shows the text in a
 * dialog; the dialog button clears the flag so decoding resumes. surfaceDestroyed stops the
 * preview, and onDestroy releases the camera and the player.
 */
package com.zalnotix.shanglian.qrcode;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.util.CustomDialog;
import com.zalnotix.shanglian.util.UIUtil;

/**
 * 扫一扫：相机预览，逐帧识别二维码。识别到后响一声，并用对话框显示内容，关闭对话框后继续扫描。
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private MediaPlayer mediaPlayer;
	private QRCodeReader reader = new QRCodeReader();
	private boolean hasResult;// 对话框显示时不再识别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		BaseApplication.getInstance().addActivity(this);
		try {
			// Camera.open throws RuntimeException when the camera cannot be opened. That case and
			// a device with no camera both end in the toast and finish below.
			if (Camera.getNumberOfCameras() > 0) {
				camera = Camera.open(0);
			}
		} catch (RuntimeException e) {
		}
		if (camera == null) {
			UIUtil.toast(this, "无法打开相机");
			finish();
			// The return keeps the rest of setup away from the null camera.
			return;
		}
		// 预览方向跟随屏幕方向
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(0, info);
		// getRotation counts quarter turns from 0 to 3, so degrees is 0, 90, 180 or 270. For
		// example, a sensor at 90 with rotation 1 gives (90 - 90 + 360) % 360 = 0.
		int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
		camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
		Camera.Parameters parameters = camera.getParameters();
		// Only set when supported, because setParameters rejects modes the camera lacks.
		if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
				.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		// MediaPlayer.create returns null on failure, which handleResult checks before playing.
		mediaPlayer = MediaPlayer.create(this, R.raw.beep);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			UIUtil.toast(this, "无法打开相机");
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
		}
	}

	/**
	 * 预览帧（NV21，前面是亮度数据）交给 zxing 识别
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (hasResult) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop is the whole frame from offset 0, so rows are size.width wide, and false means
		// no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			handleResult(result.getText());
		} catch (ReaderException e) {
			// 本帧没有二维码，等下一帧
		} finally {
			// Clears reader state after every attempt, whether or not it succeeded, so each frame
			// starts fresh.
			reader.reset();
		}
	}

	private void handleResult(String text) {
		// Set first so frames that arrive while the dialog is open are skipped at the top of
		// onPreviewFrame.
		hasResult = true;
		if (mediaPlayer != null) {
			// Rewinding lets each later result replay the beep from the start.
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
		}
		CustomDialog.showScanDialog(this, "扫描结果", text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.dismissDialog();
				hasResult = false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (camera != null) {
			// The callback is cleared before release so no frame reaches this activity afterwards.
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}
}
