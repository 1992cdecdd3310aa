/*
 * Shows the logged-in user's library ID card. It reads the stored credentials, requests the card
 * data from the library server in an AsyncTask and draws the returned code with ZXing, as a QR
 * code or, for type6, a CODE_39 barcode. After a successful first load it posts updateQR on
 * mHandler, which re-requests every 10 seconds and redraws the QR code through a second task until
 * the home button, the back key or onDestroy removes the callback. The window is set to full
 * brightness and FLAG_SECURE. Users with status "66" or "99" get a logout button instead of home
 * and cancel, and for them the back key exits rather than finishes.
 */
package kr.ac.weltero.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeIDcard extends Activity implements View.OnClickListener {

	LCCommon LC = new LCCommon();
	SharedPreference prefs = new SharedPreference();

	ImageView qrImg;
	private Handler mHandler = new Handler();
	/**
	 * Holds the value last drawn into qrImg and passed to ImageZoom on tap; for type6 it is the
	 * upper-cased user id rather than the QR field.
	 */
	String QRId = "";
	/**
	 * "type6" selects a CODE_39 barcode; every other value, including this default, selects a QR
	 * code.
	 */
	String idcardTYPE = "type1";
	String idcardTitle = "스마트 열람증";

	/**
	 * Both credentials must be non-empty for onCreate to request card data; they are also
	 * substituted into every request URL.
	 */
	String clickerUserID = "";
	String clickerUserPW = "";

	/**
	 * ARGB pixel values written for set and unset modules in encodeAsBitmap.
	 */
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.native_idcard_1);

		Main.actList.add(this);
		// LC is given the same list object as Main.actList, so additions through either are seen
		// by both.
		LC.actLists = Main.actList;

		clickerUserID = LC.GetUserRead(NativeIDcard.this, "userid");
		clickerUserPW = LC.GetUserRead(NativeIDcard.this, "userpassword");

		Intent intent = getIntent();
		// Extras override the defaults only when present; a missing extra keeps "type1" and the
		// default title.
		if (intent != null) {
			if (intent.getStringExtra("idcardType") != null) {
				idcardTYPE = intent.getStringExtra("idcardType");
			}
			if (intent.getStringExtra("customtitle") != null) {
				idcardTitle = intent.getStringExtra("customtitle");
			}
		}


		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);

		qrImg = (ImageView) findViewById(R.id.profileQRImg);
		TextView title = (TextView) findViewById(R.id.title);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);

		// The custom title is shown only when the language preference is "ko" or empty; any other
		// language gets the R.string.idcard resource.
		if(prefs.getSharedPreference(NativeIDcard.this, "lancode").equals("ko") || prefs.getSharedPreference(NativeIDcard.this, "lancode").equals("")){
			title.setText(idcardTitle);
			topTitle.setText(idcardTitle);
		}else{
			title.setText(R.string.idcard);
			topTitle.setText(R.string.idcard);
		}

		TextView warningTxt = (TextView) findViewById(R.id.warningTxt);
		// The marker text must appear in the layout's warning text, or setTextViewColorPartial
		// fails.
		setTextViewColorPartial(warningTxt, warningTxt.getText().toString(), "위(변)조", Color.rgb(255, 0, 0));

		Button homebtn = (Button) findViewById(R.id.homeBtn);
		homebtn.setOnClickListener(this);
		Button cancleBtn = (Button) findViewById(R.id.cancleBtn);
		cancleBtn.setOnClickListener(this);
		Button btnresearch = (Button) findViewById(R.id.btnresearch);
		btnresearch.setOnClickListener(this);
		Button btnLogout = (Button) findViewById(R.id.logoutBtn1);
		btnLogout.setOnClickListener(this);

		// A hidden homebtn is INVISIBLE, so it keeps its layout space, while cancleBtn is GONE and
		// frees its space.
		if(LC.GetUserRead(NativeIDcard.this, "userstatus").equals("66") || LC.GetUserRead(NativeIDcard.this, "userstatus").equals("99")){
			homebtn.setVisibility(View.INVISIBLE);
			cancleBtn.setVisibility(View.GONE);
			btnLogout.setVisibility(View.VISIBLE);
		}
		else{
			homebtn.setVisibility(View.VISIBLE);
			cancleBtn.setVisibility(View.VISIBLE);
			btnLogout.setVisibility(View.GONE);
		}

		// Blocks screenshots and screen recording of the card for this window.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		ImageView idcardLogoImg = (ImageView) findViewById(R.id.idcardLogoImg);

		String imgLink = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + "/users/" + ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_CODE + "/images/main/sponge-logo.png";


		Glide.with(this)
				.load(imgLink)
				.into(idcardLogoImg);

		// Without both stored credentials no request is made and a finishing dialog asks the user
		// to log in.
		if(!clickerUserID.equals("") && !clickerUserPW.equals("")){
			ReadIDcardData();
		}else{
			LC.ClickerFinishDialog(NativeIDcard.this, "로그인 후 이용하시기 바랍니다.");
		}
	}

	/**
	 * Colors only the first occurrence of subtext. It must occur: indexOf returns -1 otherwise and
	 * setSpan rejects the negative start. Example: fulltext "ab-cd", subtext "cd" spans 3 to 5.
	 */
	public static void setTextViewColorPartial(TextView view, String fulltext, String subtext, int color) {
		view.setText(fulltext, TextView.BufferType.SPANNABLE);
		Spannable str = (Spannable) view.getText();
		int i = fulltext.indexOf(subtext);
		str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private void ReadIDcardData() {
		try {
			CDialog.showLoading(NativeIDcard.this);
			String idcardInfo = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal) getApplication()).GLOBAL_IDCARD_INFORMATION;
			String requestUrl= idcardInfo.replace("%@1", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID)))
					.replace("%@2", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)))
					.replace("%@3", LC.GetSpongeEncryptString(LC.GetUsimRead(NativeIDcard.this)))
					.replace("%@4", LC.GetSpongeEncryptString("android"));

			ReadIDcardData_AsyncTask readidcardData = new ReadIDcardData_AsyncTask();
			readidcardData.execute(new String[] { requestUrl });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Refreshes the QR code every 10 seconds
	private Runnable updateQR = new Runnable() {
		public void run() {
			ReCallQRcode();
			// This runnable re-posts itself, so the refresh repeats every 10 seconds until
			// removeCallbacks(updateQR) is called. The home button, the back key and onDestroy
			// call it.
			mHandler.postDelayed(updateQR, 10000);
		}
	};

	/**
	 * Builds the same URL as ReadIDcardData but shows no loading dialog, and its task only redraws
	 * the QR code.
	 */
	private void ReCallQRcode() {
		String idcardInfo = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal) getApplication()).GLOBAL_IDCARD_INFORMATION;
		String requestUrl = idcardInfo.replace("%@1", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID)))
				.replace("%@2", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)))
				.replace("%@3", LC.GetSpongeEncryptString(LC.GetUsimRead(NativeIDcard.this)))
				.replace("%@4", LC.GetSpongeEncryptString("android"));

		ReCallQRcode_AsyncTask ReCallQR = new ReCallQRcode_AsyncTask();
		ReCallQR.execute(new String[] { requestUrl });
	}

	/**
	 * Performs the first load. It fills the card fields, draws the code and starts the periodic
	 * refresh.
	 */
	private class ReadIDcardData_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... args) {
			// A download failure is only logged; jsonobject stays null and onPostExecute then just
			// hides the loading dialog.
			try {
				// Call download function.
				jsonobject = new JSONmethod().downloadUrl(args[0], NativeIDcard.this);
			} catch (Exception e) {
				// Error
				Log.d("Background Task", e.toString());
			}
			return jsonobject; // Return the JSON Object
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The finally block hides the loading dialog on every path, including a null result
			// and caught JSON or encoding errors.
			try {
				if (result != null) {
					try {
						// The phone UID is saved under "UID" before it is checked, so an empty
						// value is also stored; an empty UID sends the user to
						// AppRequestCancleManage.
						if(result.getString("libtechAccountSuccess").equals("1")) {

							prefs.putSharedPreference(NativeIDcard.this, "UID", result.get("libtechAccountPhoneUid").toString());

							if(result.get("libtechAccountPhoneUid").equals("")) {
								LC.clickerToast(NativeIDcard.this, LC.GetUserRead(NativeIDcard.this, "username") + "님의 핸드폰은 App 사용 등록이 되어있지 않습니다.\n등록을 하신 후, 다시 이용하시기 바랍니다.");

								Intent intent = new Intent(NativeIDcard.this, AppRequestCancleManage.class);
								startActivity(intent);

							} else {
								// The card is shown for status "66" or "99", or when
								// libtechAccountPhoneValid is anything other than "0"; otherwise a
								// finishing dialog appears.
								if (LC.GetUserRead(NativeIDcard.this, "userstatus").equals("66") || LC.GetUserRead(NativeIDcard.this, "userstatus").equals("99") || result.get("libtechAccountPhoneValid").equals("0") == false) {

									LinearLayout linearTop = (LinearLayout) findViewById(R.id.allLayout);
									linearTop.setVisibility(View.VISIBLE);

									TextView textview_ID = (TextView) findViewById(R.id.idcard_ID);
									TextView textview_name = (TextView) findViewById(R.id.idcard_name);
									TextView textview_depart = (TextView) findViewById(R.id.idcard_department);
	
									textview_ID.setText(result.getString("libtechAccountUserid"));
									textview_name.setText(result.getString("libtechAccountName"));
									textview_depart.setText(result.getString("libtechAccountDepart"));
	
									// The zoom listener is attached only here, so tapping the
									// image does nothing until a load succeeds.
									qrImg.setOnClickListener(NativeIDcard.this);
									QRId = result.getString("libtechAccountUseridQr");


									// Non-type6 cards encode libtechAccountUseridQr as a 200x200
									// QR code. Type6 encodes the user id, upper-cased because Code
									// 39's basic set has no lower-case letters, at 800x300.
									if(!idcardTYPE.equals("type6")) { //type6 아닐때(type6: 1자형 바코드 사용하는 도서관 type)
										Bitmap bitmap = encodeAsBitmap(QRId, BarcodeFormat.QR_CODE, 200, 200);

										qrImg.setImageBitmap(bitmap);
									} else if (idcardTYPE.equals("type6")) { //type6일 때 (1자형 바코드 사용하는 도서관 type)
										QRId = result.getString("libtechAccountUserid");
										QRId = QRId.toUpperCase();

										Bitmap bitmap = encodeAsBitmap(QRId, BarcodeFormat.CODE_39, 800, 300);

										qrImg.setImageBitmap(bitmap);
									}

									String profileImgFullUrl = result.getString("libtechAccountProfileimage");

									// Blank profile paths skip loading; a non-blank path is
									// appended to the library base URL.
									if(!LC.isNullOrWhiteSpace(profileImgFullUrl)){
										ImageView profileImg = (ImageView) findViewById(R.id.profileImg);
										String imageUrl = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + profileImgFullUrl;
										Glide.with(NativeIDcard.this)
												.load(imageUrl)
												.into(profileImg);
									}
	
									// Refresh starts only after a successful display, so failed
									// loads never schedule updateQR.
									mHandler.postDelayed(updateQR, 10000);
								} else {
									LC.ClickerFinishDialog(NativeIDcard.this, "등록된 스마트폰이 아닙니다.");
								}
							}

						} else {
							LC.ClickerFinishDialog(NativeIDcard.this, "이용자가 확인되지 않습니다.");
						}
					} catch (WriterException e) {
						LC.ClickerFinishDialog(NativeIDcard.this, "QR코드를 생성할 수 없습니다. 다시 실행해보시기 바랍니다.");
					} catch (JSONException e) {
						LC.ClickerFinishDialog(NativeIDcard.this, "이용자 정보를 확인할 수 없습니다. 다시 실행해보시기 바랍니다.");
					}
				}
			}finally {
				CDialog.hideLoading(NativeIDcard.this);
			}
		}
	}

	/**
	 * Refresh task posted by updateQR every 10 seconds; it touches only qrImg and QRId.
	 */
	private class ReCallQRcode_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... args) {
			try {
				// Call download function.
				jsonobject = new JSONmethod().downloadUrl(args[0], NativeIDcard.this);
			}catch (Exception e) {
				// Error
				Log.d("Background Task", e.toString());
			}

			return jsonobject; // Return the JSON Object
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			try {
				if (result != null) {
					// The refresh draws a QR code from libtechAccountUseridQr. A type6 card keeps
					// its barcode. Any failure is only logged, so the previous image stays.
					if (result.get("libtechAccountSuccess").toString().equals("1") && !idcardTYPE.equals("type6")) {
						QRId = result.getString("libtechAccountUseridQr");

						Bitmap bitmap = encodeAsBitmap(QRId, BarcodeFormat.QR_CODE, 200, 200);

						qrImg.setImageBitmap(bitmap);
					}
				}
			}catch (Exception e) {
				Log.e("log_tag", "ReadData_Error parsing data " + e.toString());
			}
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}
	}

	/**
	 * Both helpers use UTF8_CHARSET, an instance field that is initialised when the object is
	 * constructed, before either helper can run.
	 */
	String decodeUTF8(byte[] bytes) {
		return new String(bytes, UTF8_CHARSET);
	}

	byte[] encodeUTF8(String str) {
		return str.getBytes(UTF8_CHARSET);
	}

	/**
	 * Returns null for null contents or when the writer throws, since the catch here absorbs its
	 * failures. Pixels are laid out row by row at index y*width+x; with width 200, module (5,2)
	 * lands at 405. Size comes from the matrix rather than from the requested dimensions.
	 */
	Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
		String contentsToEncode = contents;
		if (contentsToEncode == null) {
			return null;
		}

		Map<EncodeHintType, Object> hints = null;
		String encoding = guessAppropriateEncoding(contentsToEncode);

		if (encoding != null) {
			hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}

		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix result = null;
		try {
			result = writer.encode(contentsToEncode, format, img_width, img_height, hints);
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}

		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];

		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		return bitmap;
	}

	/**
	 * Returns "UTF-8" as soon as any character is above 0xFF, otherwise null, so the writer keeps
	 * its default charset. Example: "AB12" gives null, and any Hangul character gives "UTF-8".
	 */
	private static String guessAppropriateEncoding(CharSequence contents) {
		// Very crude at the moment
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}

	private final Charset UTF8_CHARSET = Charset.forName("UTF-8");

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a pending refresh so updateQR cannot run after the activity is destroyed.
		mHandler.removeCallbacks(updateQR);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnresearch:
			// Reloads by starting a fresh instance with the same type and title; finishing this
			// one runs onDestroy, which stops its refresh.
			Intent i = new Intent(this, NativeIDcard.class);
			i.putExtra("idcardType", idcardTYPE);
			i.putExtra("customtitle", idcardTitle);
			startActivity(i);
			finish();
			break;
		case R.id.homeBtn:
			mHandler.removeCallbacks(updateQR);
			finish();
			break;
		case R.id.cancleBtn:
			// Stopping the card is allowed only when the stored phone number equals the stored
			// phone UID; the stop URL uses the same placeholders as the info request.
			if(LC.GetUserRead(NativeIDcard.this, "userphonenumber").equals(LC.GetUserRead(NativeIDcard.this, "userPhoneUID"))){

				String idcardInfo = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal) getApplication()).GLOBAL_IDCARD_STOP;
				String requestUrl = idcardInfo.replace("%@1", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID)))
						.replace("%@2", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)))
						.replace("%@3", LC.GetSpongeEncryptString(LC.GetUsimRead(NativeIDcard.this)))
						.replace("%@4", LC.GetSpongeEncryptString("android"));
				new RequestIDcard().StopIDcard(NativeIDcard.this, requestUrl);
			}else{
				LC.clickerToast(NativeIDcard.this, "등록된 핸드폰과 지금 사용하고 있는 핸드폰이 서로 불일치합니다. 등록된 핸드폰으로 다시 이용하시기 바랍니다.");
			}
			break;
		case R.id.profileQRImg :
			Intent intent = new Intent(this, ImageZoom.class);
			intent.putExtra("barcodeID", QRId);
			intent.putExtra("idcardTYPE", idcardTYPE);
			startActivity(intent);
			break;
		case R.id.logoutBtn1:
			new LoginDBAdapter(NativeIDcard.this).DeleteLoginData();
			// Overwrites the local user file with ten empty values after deleting the login rows.
			LC.LocalFileSave(NativeIDcard.this, "", "", "", "", "", "", "", "", "", "");
			LC.ClickerFinishDialog(NativeIDcard.this, "로그아웃되었습니다.");
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Status "66" or "99" exits through LC.Exit; others finish. super.onKeyDown is still
			// called afterwards for every key.
			mHandler.removeCallbacks(updateQR);

			if(LC.GetUserRead(NativeIDcard.this, "userstatus").equals("66") || LC.GetUserRead(NativeIDcard.this, "userstatus").equals("99")) {
				LC.Exit();
			}else{
				finish();
			}

			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
