/*
 * Shows a QR code full screen, encoded from the "barcodeID" extra, as a 300 by 300 pixel bitmap.
 * onCreate registers the activity in the shared activity list, sets the window to full brightness
 * and FLAG_SECURE, then calls encodeAsBitmap. encodeAsBitmap asks guessAppropriateEncoding for a
 * character set and turns the ZXing BitMatrix into black and white ARGB pixels.
 */
package kr.ac.weltero.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

// ------------------------------------------- qr코드 이미지 크게 보기 화면입니다.-----------------------------------------------------
public class ImageZoom extends Activity {
	ImageView img;
	LCCommon LC = new LCCommon();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LC.MenuSetting(this);
		// Adds this activity to the shared list in Main and gives LC that same list object.
		Main.actList.add(this);
		LC.actLists = Main.actList;
		img = (ImageView) findViewById(R.id.zoomImg);
		
		Intent getQRdata = getIntent();

		String barcode = getQRdata.getStringExtra("barcodeID");
		getQRdata.getStringExtra("idcardTYPE");
		
		// Both the width and the height requested from the encoder, in pixels.
		int QRcode_size = 300;
		/////////////////////// 스마트 학생증 화면 최대 밝기 요청 ///////////////////////////////////
		WindowManager.LayoutParams layoutparam = getWindow().getAttributes();
		// 1.0f is the top of the window brightness range, so the screen is at full brightness
		// while this window shows.
		layoutparam.screenBrightness = 1.0f;
		getWindow().setAttributes(layoutparam);
		// FLAG_SECURE stops screenshots of this window and keeps it off non-secure displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		try {
			// A missing "barcodeID" extra makes encodeAsBitmap return null, and setImageBitmap
			// then clears the image.
			Bitmap bitmap = encodeAsBitmap(barcode, BarcodeFormat.QR_CODE, QRcode_size,
					QRcode_size);
			img.setImageBitmap(bitmap);

		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	/**
	 * Returns null for null contents or when the writer rejects the format. Otherwise returns a
	 * bitmap the size of the writer's matrix.
	 */
	Bitmap encodeAsBitmap(String contentsToEncode, BarcodeFormat type,
			int widthPixels, int heightPixels) throws WriterException {
		if (contentsToEncode == null) {
			return null;
		}
		Map<EncodeHintType, Object> hints = null;
		String encoding = guessAppropriateEncoding(contentsToEncode);
		// The character set hint is sent only when a character above 0xFF appears; otherwise hints
		// stay null and the writer uses its default.
		if (encoding != null) {
			hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix result;
		try {
			result = writer.encode(contentsToEncode, type, widthPixels,
					heightPixels, hints);
		} catch (IllegalArgumentException iae) {
			// Unsupported format
			return null;
		}
		int width = result.getWidth();
		int height = result.getHeight();
		// The pixels are stored row by row, so cell (x, y) sits at y * width + x. A 300 by 300
		// matrix fills 90000 ints.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	private static String guessAppropriateEncoding(CharSequence contents) {
		// Very crude at the moment
		for (int i = 0; i < contents.length(); i++) {
			// Any character beyond the Latin-1 range, such as Hangul, selects UTF-8 at the first
			// one found.
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}

}
// ------------------------------------------- qr코드 이미지 크게 보기 화면입니다.-----------------------------------------------------
