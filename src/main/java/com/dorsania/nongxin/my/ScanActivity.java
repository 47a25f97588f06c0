/*
 * Opens the camera while the activity is resumed, shows its preview on a SurfaceView and runs a
 * ZXing QR reader on every preview frame. The preview starts only once both the camera (onResume)
 * and the surface (surfaceCreated) exist, and whichever arrives second starts it. The first
 * decoded text is routed to an expert profile or to a generic display screen; scanning then stops
 * and the activity finishes. The camera is always released in onPause.
 */
package com.dorsania.nongxin.my;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.found.ExpertInformationActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫：从相机预览帧里识别二维码。
 * 本应用的名片（"DORSANIA_NX_EXPERTINFO_UID"+uid，见 InfoModifyActivity.onCodeClick）打开此人的主页，
 * 其他内容交给 OtherQRCodeActivity 显示。
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String EXPERT_PREFIX = "DORSANIA_NX_EXPERTINFO_UID";

	private Camera camera;
	private Camera.Size previewSize;
	private SurfaceHolder holder;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_activity_scan);
		((SurfaceView) findViewById(R.id.my_scan_preview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preview size is read once here and must match the frame layout that onPreviewFrame
		// decodes.
		camera = Camera.open();
		previewSize = camera.getParameters().getPreviewSize();
		camera.setPreviewCallback(this);
		if (holder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is cleared before stopping and releasing, so no frame arrives for a
		// released camera. Nulling camera keeps surfaceCreated from starting a preview on it.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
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
		// Cleared so onResume does not bind the camera to a destroyed surface.
		holder = null;
	}

	/**
	 * 每一帧（NV21，前 width*height 字节是亮度）都试着识别，认出后跳转并关闭扫描
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		String text;
		try {
			// The crop rectangle is the whole frame (0, 0, width, height), with no horizontal
			// flip.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
					previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// Not-found, checksum and format errors all extend ReaderException, so a frame without
			// a readable code is skipped and the next frame is tried.
			return;
		}
		// Stops further frames first, so a second decode cannot start another activity before
		// finish takes effect.
		cam.setPreviewCallback(null);
		Intent intent;
		if (text.startsWith(EXPERT_PREFIX)) {
			intent = new Intent(this, ExpertInformationActivity.class);
			// Example: the text "DORSANIA_NX_EXPERTINFO_UID42" passes "42"; the extra key is the
			// same string as the prefix.
			intent.putExtra("DORSANIA_NX_EXPERTINFO_UID", text.substring(EXPERT_PREFIX.length()));
		} else {
			intent = new Intent(this, OtherQRCodeActivity.class);
			intent.putExtra("other", text);
		}
		startActivity(intent);
		finish();
	}
}
