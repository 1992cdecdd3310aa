/*
 * Scans QR codes from the camera preview and hands the first decoded text to the web view screen.
 * onResume opens the camera and sets the per-frame callback, and onPause releases it. The preview
 * starts in surfaceCreated, which runs either from the holder callback or straight from onResume
 * when the surface already exists, so preview starts once both the camera and the surface are
 * there. onPreviewFrame decodes each frame and logs and skips frames with no code. The first
 * success clears the callback, opens ClickerWebView with the code and finishes this screen.
 */
package kr.ac.weltero.library;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

// ------------------------------------------- QR코드 간편열람실 카메라 스캔 화면입니다.-----------------------------------------------------
@SuppressWarnings("deprecation")
public class ClickerQrRead extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Used for the menu setup, the shared activity list, the permission toast and the reading-QR
	 * search type sent with the result.
	 */
	LCCommon LC = new LCCommon();
	/**
	 * Null before onResume, after onPause, and when opening fails; surfaceCreated checks for null
	 * before it starts the preview.
	 */
	Camera camera;
	private SurfaceHolder holder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LC.MenuSetting(this);
		// LC.actLists is given the same list object as Main.actList, not a copy.
		Main.actList.add(this);
		LC.actLists = Main.actList;

		holder = ((SurfaceView) findViewById(R.id.cameraPreview)).getHolder();
		// Registers this activity for surface events, so surfaceCreated runs once the preview
		// surface exists.
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open returns null when there is no back-facing camera, so the next line
			// throws and the catch shows the same toast as a refused permission.
			camera = Camera.open();
			camera.setPreviewCallback(this);
			// When the surface survived the pause, no new surfaceCreated callback will come, so
			// the preview is started here instead.
			if (holder.getSurface().isValid()) {
				surfaceCreated(holder);
			}
		} catch (Exception e) {
			LC.clickerToast(this, getString(R.string.permissionCamera));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// Clearing the callback before stopPreview and release keeps a late frame from
			// reaching a camera that is being released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Setting the field to null makes surfaceCreated skip, and onResume opens a fresh
			// camera.
			camera = null;
		}
	}

	// 카메라 미리보기 한 프레임(NV21)에서 QR코드를 읽는다.
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// Only the first width*height bytes of the NV21 frame, its luminance plane, are read, over
		// the full frame and without mirroring; a 640x480 preview uses the first 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			// decode throws when the frame holds no readable QR code, and the catch below then
			// waits for the next frame.
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Clearing the callback stops later frames from starting a second web view before
			// finish takes effect.
			cam.setPreviewCallback(null);

			Intent intent = new Intent(this, ClickerWebView.class);
			intent.putExtra("searchpoint", LC.ClickerTypeReadingQrcode);
			intent.putExtra("qrcodeuid", result.getText());
			intent.putExtra("customtitle", getString(R.string.qr));
			startActivity(intent);
			finish();
		} catch (Exception e) {
			Log.d("ClickerQrRead", "QR코드 없음");
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			if (camera != null) {
				// Any failure to attach or start the preview is only logged, which leaves the
				// screen without a picture.
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			}
		} catch (Exception e) {
			Log.d("ClickerQrRead", e.toString());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}
}
