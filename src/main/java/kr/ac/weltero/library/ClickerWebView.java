/*
 * Shows one library web page in a WebView, picked by the "searchpoint" intent extra. onCreate
 * reads the stored user id and password and the intent extras, then gathers device values (Guid,
 * Wi-Fi SSID or MAC, token). It builds one URL in strLoadUrl and hands it to doWebViewLoadRead,
 * which sets up the WebView, loads the URL and attaches the download, chrome and navigation
 * handlers. SearchUrl, SearchDetailUrl, ReservePopup and SearchBackEnd are shared by onJsAlert,
 * onPageStarted, onPageFinished and onKeyDown to steer the back key through the search and
 * reservation pages. The lifecycle methods pause and resume WebView timers, send the user back to
 * Main after time in the background, and clear the cache directory on destroy.
 */
package kr.ac.weltero.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Implements View.OnClickListener so this one instance handles both the home and research buttons
 * in onClick.
 */
public class ClickerWebView extends Activity implements View.OnClickListener {
	private WebView wv;
	private ProgressBar progressBar;
	LCCommon LC = new LCCommon();
	/**
	 * Holds the most recently created JavaScript alert dialog; its own positive-button listener
	 * cancels it through this field, so it is assigned before the dialog is shown.
	 */
	SillaDialog ShowAlert;
	Button homeBtn, btnresearch;
	/**
	 * Picks which URL branch onCreate builds, and in doWebViewLoadRead whether zoom is on; if the
	 * extra is absent it stays "", no branch matches and strLoadUrl stays "".
	 */
	private String strSearchPoint = ""; // 실행중인 클리커 종류
	private String strViewTitle = ""; // customtitle
	private String strViewUrl = ""; // url
	private String strClickerObjectId = ""; // id
	private String strBookSearchKey = ""; // 통합검색 检索词
	private String strBeacon = "";
	/**
	 * Appended as a whole "key=value" pair right after an "&", so it carries no separate key.
	 */
	private String strClickerCulture = "culture=ko-KR";
	private String strNfcTagUid = "";
	private String strQRcodeUid = "";
	private String strLoadUrl = "";
	private String struserid = "";
	private String struserpassword = "";
	TextView webviewTitle;
	/**
	 * Set only by the book-search branch; the back key reloads it to return to the result list.
	 */
	String SearchUrl = "";
	/**
	 * Filled by onPageStarted for any URL containing "search/detail"; reloaded after a reserve
	 * alert and by the back key.
	 */
	String SearchDetailUrl = "";
	/**
	 * Raised by the back key before a detour load; onPageFinished clears the history once and
	 * lowers it, so the detour leaves no back entries.
	 */
	Boolean SearchBackEnd = false;
	/**
	 * Becomes true after an alert from a page whose URL contains "reserve" is dismissed; once set
	 * it stays true for this activity instance and switches onKeyDown to its custom routing.
	 */
	Boolean ReservePopup = false;

	/**
	 * Builds strLoadUrl in a fixed order: stored credentials, intent extras, device values, then
	 * one branch per clicker type. Only after that does it bind the buttons and load the URL when
	 * the network check passes.
	 */
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LC.MenuSetting(this);
		Main.actList.add(this);
		LC.actLists = Main.actList;
		this.struserid = LC.GetUserRead(this, "userid");
		this.struserpassword = LC.GetUserRead(this, "userpassword");
		// Only non-blank values go through GetSpongeEncryptString; an empty value stays "", which
		// the later equals("") checks use to leave credentials out of the URL.
		if (!LC.isNullOrWhiteSpace(this.struserid)) {
			struserid = LC.GetSpongeEncryptString(this.struserid);
		}
		if (!LC.isNullOrWhiteSpace(this.struserpassword)) {
			// The password takes two steps in this order: first GetSpongeEncryptString, then
			// TxtEncodeer on that result.
			struserpassword = LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(this.struserpassword));
		}
		Intent it = getIntent();
		// 클리커에서 넘어온거냐..
		if (it != null) {
			// Each extra is copied only when non-null, so every field keeps its "" default; later
			// code calls equals and contains on them with no null checks.
			if (it.getStringExtra("searchpoint") != null)
				strSearchPoint = it.getStringExtra("searchpoint");
			if (it.getStringExtra("customtitle") != null)
				strViewTitle = it.getStringExtra("customtitle");
			if (it.getStringExtra("url") != null)
				strViewUrl = it.getStringExtra("url");
			if (it.getStringExtra("id") != null)
				strClickerObjectId = it.getStringExtra("id");
			if (it.getStringExtra("beaconid") != null)
				strBeacon = it.getStringExtra("beaconid");
			if (it.getStringExtra("nfctaguid") != null)
				strNfcTagUid = it.getStringExtra("nfctaguid");
			if (it.getStringExtra("qrcodeuid") != null)
				strQRcodeUid = it.getStringExtra("qrcodeuid");
			if (it.getStringExtra("searchKey") != null)
				strBookSearchKey = it.getStringExtra("searchKey");
		}
		// ----------------사용자 기본 정보
		String username = LC.GetUserRead(this, "username");
		String userleve = LC.GetUserRead(this, "userlevel");
		// Every branch except the absolute-URL ones puts this base in front of its path.
		String getUrl = ((LibtechGlobal) this.getApplication()).GLOBAL_LIBRARY_URL;
		String Guid = LC.GetUsimRead(this);
		String WifiSSID = "";
		// The flag is compared as the string "true"; when set, the WiFi value holds
		// GetWifiMacAddress's result instead of an SSID.
		if (((LibtechGlobal) this.getApplication()).Return_Wifi_Mac_Address.equals("true")) {
			WifiSSID = LC.GetWifiMacAddress(this);
		} else {
			// With the flag off, the SSID is read only while CheckWifiConnection is true;
			// otherwise WifiSSID stays "" and the branches append an empty "&WiFi=".
			if (LC.CheckWifiConnection(this)) {
				NetInfo netInfo = new NetInfo(this);
				WifiSSID = netInfo.getWiFiSSID();
				// Every double quote is stripped before encoding; for example "\"Lib\"" becomes
				// Lib.
				WifiSSID = LCCommon.TxtEncodeer(WifiSSID.replaceAll("\"", ""));
			}
		}
		String strToken = "";

		// With the flag off the token stays "", so the reading-room URL carries "&Token=" with no
		// value.
		if (((LibtechGlobal) this.getApplication()).Flag_Token_Secure.equals("true")) {
			strToken = LC.GetClickerToken(this);
		}
		//----------------------------------------------------------
		String language = this.getResources().getConfiguration().locale.getLanguage();// language
		// 위젯 설정
		btnresearch = (Button) findViewById(R.id.btnresearch);
		homeBtn = (Button) findViewById(R.id.homeBtn);
		webviewTitle = (TextView) findViewById(R.id.webviewTitle);
		progressBar = (ProgressBar) findViewById(R.id.pro);
		//
		if (strSearchPoint.equals(LC.ClickerTypeMediaRoom)) { //미디어룸선석
			if (language.equals("ko"))
				webviewTitle.setText(strViewTitle);
			else
				webviewTitle.setText(R.string.multi);
			strLoadUrl = getUrl + "/Clicker/UserMediaSeatMobile/" + strClickerObjectId + "?devicename=android&"
					+ strClickerCulture + "&Guid=" + LC.GetSpongeEncryptString(Guid);
			// Credentials are appended only when both are non-empty; the key casing
			// (userid/userpass, UserId/UserPass, userId/userpass) differs per branch and is kept
			// as each branch has it.
			if (!this.struserid.equals("") && !this.struserpassword.equals(""))
				strLoadUrl = strLoadUrl + "&userid=" + this.struserid + "&userpass=" + this.struserpassword;
		} else if (strSearchPoint.equals(LC.ClickerTypeStudyRoom)) { // 스터디룸입장
			if (language.equals("ko"))
				webviewTitle.setText(strViewTitle);
			else
				webviewTitle.setText(R.string.study);
			strLoadUrl = getUrl + "/Clicker/userroommobile" + "?Guid=" + LC.GetSpongeEncryptString(Guid);
			if (!this.struserid.equals("") && !this.struserpassword.equals(""))
				strLoadUrl = strLoadUrl + "&UserId=" + this.struserid + "&UserPass=" + this.struserpassword;
		} else if (strSearchPoint.equals(LC.ClickerTypeReadingRoom) //
				|| strSearchPoint.equals(LC.ClickerTypeReadingRoomList)) { //열람실 상세보기
			webviewTitle.setText(strViewTitle);
			if (strBeacon == null)
				strBeacon = "";
			// Beyond the common pairs, this branch adds the Wi-Fi, MAC, beacon and token values
			// and a RequestDateTime taken from GetNowTime when the URL is built.
			strLoadUrl = getUrl + "/Clicker/UserSeatMobile/" + strClickerObjectId + "?devicename=android&"
					+ strClickerCulture + "&Guid=" + LC.GetSpongeEncryptString(Guid) + "&WiFi=" + WifiSSID
					+ "&WifiMac=" + LC.GetWifiMacAddress(this) + "&Beacon=" + strBeacon + "&Token="
					+ strToken + "&RequestDateTime=" + LC.GetNowTime();

			if (!this.struserid.equals("") && !this.struserpassword.equals(""))
				strLoadUrl = strLoadUrl + "&userid=" + this.struserid + "&userpass=" + this.struserpassword;
		} else if (strSearchPoint.equals(LC.ClickerTypeLockerRoom)) { // 사물함열람실 상세보기
			if (language.equals("ko"))
				webviewTitle.setText(strViewTitle);
			else
				webviewTitle.setText(R.string.locker);
			strLoadUrl = getUrl + "/Clicker/UserLockersMobile/?devicename=android&" + strClickerCulture
					+ "&Guid=" + LC.GetSpongeEncryptString(Guid);
			if (!this.struserid.equals("") && !this.struserpassword.equals(""))
				strLoadUrl = strLoadUrl + "&userid=" + this.struserid + "&userpass=" + this.struserpassword;
		} else if (strSearchPoint.equals(LC.ClickerTypeCarrel)) { // 전자캐럴보기
			if (language.equals("ko"))
				webviewTitle.setText(strViewTitle);
			else
				webviewTitle.setText(R.string.carrel);
			if (strBeacon == null)
				strBeacon = "";
			strLoadUrl = getUrl + "/Clicker/CarrelsStandByMobile/" + strClickerObjectId
					+ "?devicename=android&" + strClickerCulture + "&Guid="
					+ LC.GetSpongeEncryptString(Guid) + "&WiFi=" + WifiSSID +
					"&WifiMac=" + LC.GetWifiMacAddress(this) + "&Beacon=" + strBeacon;
			if (!this.struserid.equals("") && !this.struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&userid=" + this.struserid + "&userpass=" + this.struserpassword;
			}
		} else if (strSearchPoint.equals(LC.ClickerTypeReadingIdcard)) { // 대출증
			// The ID card screen sets FLAG_SECURE, which stops screenshots of this window, and
			// asks for full window brightness.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.screenBrightness = 1F;

			getWindow().setAttributes(params);

			language = this.getResources().getConfiguration().locale.getLanguage();
			if (language.equals("ko"))
				webviewTitle.setText(strViewTitle);
			else
				webviewTitle.setText(R.string.idcard);
			// This URL uses the transformed id but the stored username and level as read, and
			// carries no password.
			strLoadUrl = getUrl + "/mobilebarcode?id=" + this.struserid + "&name=" + username + "&strUserLevel="
					+ userleve;
		} else if (strSearchPoint.equals(LC.ClickerTypeMyClicker)) { // 마이클리커
			webviewTitle.setText(R.string.myclicker);
			// The culture pair is written out here instead of using strClickerCulture, though the
			// two hold the same text.
			strLoadUrl = getUrl + "/Clicker/myclickermobile?devicename=android&culture=ko-KR";
			if (!this.struserid.equals("") && !this.struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&UserId=" + this.struserid + "&UserPass=" + this.struserpassword;
			}
		} else if (strSearchPoint.equals(LC.ClickerTypeSchedule)) { // 행사일정
			if (language.equals("ko"))
				webviewTitle.setText(strViewTitle);
			else
				webviewTitle.setText(R.string.schedule);
			strLoadUrl = getUrl + "/Clicker/ScheduleMobile/?devicename=android&Guid=" + LC.GetSpongeEncryptString(Guid)
					+ "&WifiMac=" + LC.GetWifiMacAddress(this);
			// The WiFi pair is added only while Wi-Fi is enabled; WifiSSID can still be "" when no
			// network is connected.
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.isWifiEnabled()) {
				strLoadUrl = strLoadUrl + "&WiFi=" + WifiSSID;
			}
			if (!this.struserid.equals("") && !this.struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&userId=" + this.struserid + "&userpass=" + this.struserpassword;
			}
		} else if (strSearchPoint.equals(LC.ClickerTypeAttendance)) { // 수강조회
			if (language.equals("ko"))
				webviewTitle.setText(strViewTitle);
			else
				webviewTitle.setText(R.string.lecture);
			strLoadUrl = getUrl + "/Clicker/LecturesofMineMobile/?devicename=android&Guid="
					+ LC.GetSpongeEncryptString(Guid) + "&WifiMac=" + LC.GetWifiMacAddress(this);
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.isWifiEnabled()) {
				strLoadUrl = strLoadUrl + "&WiFi=" + WifiSSID;
			}
			if (!this.struserid.equals("") && !this.struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&userId=" + this.struserid + "&userpass=" + this.struserpassword;
			}
		} else if (strSearchPoint.equals(LC.ClickerTypeBooking)) { // 온라인 예약
			if (language.equals("ko"))
				webviewTitle.setText(strViewTitle);
			else
				webviewTitle.setText(R.string.booking);
			strLoadUrl = getUrl + "/Clicker/MobileBooking/?devicename=android&Guid=" + LC.GetSpongeEncryptString(Guid)
					+ "&WifiMac=" + LC.GetWifiMacAddress(this);
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.isWifiEnabled()) {
				strLoadUrl = strLoadUrl + "&WiFi=" + WifiSSID;
			}
			if (!this.struserid.equals("") && !this.struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&userId=" + this.struserid + "&userpass=" + this.struserpassword;
			}
		} else if (strSearchPoint.equals(LC.ClickerTypeReadingNFC)) { // nfc태그
			if (language.equals("ko"))
				webviewTitle.setText(strViewTitle);
			else
				webviewTitle.setText(R.string.nfc);
			strLoadUrl = getUrl + "/Rfid/Search/" + strNfcTagUid + "?devicename=android&Guid="
					+ LC.GetSpongeEncryptString(Guid) + "&WiFi=" + WifiSSID + "&WifiMac=" + LC.GetWifiMacAddress(this);
			if (!this.struserid.equals("") && !this.struserpassword.equals("")) {
				strLoadUrl += "&userId=" + this.struserid + "&userpass=" + this.struserpassword;
			}
		} else if (strSearchPoint.equals(LC.ClickerTypeReadingQrcode)) { // QR코드 스캔 결과
			if (language.equals("ko"))
				webviewTitle.setText(strViewTitle);
			else
				webviewTitle.setText(R.string.qr);

			// QR코드 이벤트 예약 참여
			if (strQRcodeUid.toLowerCase().contains("clicker/doaddvisituser")) { // QR코드로 예약참석
				strLoadUrl = strQRcodeUid;
				if (isLibraryHost(strQRcodeUid, getUrl)) {
					strLoadUrl += this.struserid;
				}
				// QR코드 URL 예약참석
			} else if (strQRcodeUid.contains("http://") || strQRcodeUid.contains("https://")) {
				strLoadUrl = strQRcodeUid;
				if (!this.struserid.equals("") && !this.struserpassword.equals("")
						&& isLibraryHost(strQRcodeUid, getUrl)) {
					strLoadUrl += (strLoadUrl.contains("?") ? "&" : "?") + "userId=" + this.struserid + "&userpass=" + this.struserpassword;
				}
			} else { // 클리커 내부 QR코드
				strLoadUrl = getUrl + "/Rfid/SearchQR/" + strQRcodeUid + "?devicename=android&Guid="
						+ LC.GetSpongeEncryptString(Guid) + "&WiFi=" + WifiSSID + "&WifiMac="
						+ LC.GetWifiMacAddress(this);
				if (!this.struserid.equals("") && !this.struserpassword.equals("")) {
					strLoadUrl += "&userId=" + this.struserid + "&userpass=" + this.struserpassword;
				}
			}

		} else if (strSearchPoint.equals(LC.ClickerTypeMySeatInformation)) { // 좌석상세정보+좌석예약
			webviewTitle.setText(R.string.seatDetail);
			if (strBeacon == null)
				strBeacon = "";
			// 일단 GET방식으로 구현.
			strLoadUrl = getUrl + ((LibtechGlobal) this.getApplicationContext()).g_clicker_release_reading_seat;
			// The template comes from the application object; String.replace swaps every
			// occurrence of each %@n placeholder, from %@1 to %@9.
			strLoadUrl = strLoadUrl.replace("%@1", strClickerObjectId);
			strLoadUrl = strLoadUrl.replace("%@2", struserid);
			// 비밀번호의 & 를 전각 ＆ 로 치환
			String tmp = struserpassword.replace("&", "＆");
			strLoadUrl = strLoadUrl.replace("%@3", tmp);
			strLoadUrl = strLoadUrl.replace("%@4", strBeacon);
			strLoadUrl = strLoadUrl.replace("%@5", LC.GetSpongeEncryptString(Guid));
			strLoadUrl = strLoadUrl.replace("%@6", WifiSSID);
			strLoadUrl = strLoadUrl.replace("%@7", LC.GetWifiMacAddress(this));
			strLoadUrl = strLoadUrl.replace("%@8", strToken);
			strLoadUrl = strLoadUrl.replace("%@9", LC.GetNowTime());
		} else if (strSearchPoint.equals(LC.ClickerTypeTimeTable)) { // 시간표
			// 일단 GET방식으로 구현.
			if (language.equals("ko"))
				webviewTitle.setText(strViewTitle);
			else
				webviewTitle.setText(R.string.timetable);
			strLoadUrl = getUrl + ((LibtechGlobal) this.getApplication()).g_clicker_timetable;
			strLoadUrl = strLoadUrl.replace("%@1", struserid);
			strLoadUrl = strLoadUrl.replace("%@2", struserpassword);
			strLoadUrl = strLoadUrl.replace("%@3", LC.GetSpongeEncryptString(Guid));

		} else if (strSearchPoint.equals(LC.ClickerTypeNoticeDetail)) { // 공지사항 상세
			// 일단 GET방식으로 구현.
			if (language.equals("ko"))
				webviewTitle.setText(strViewTitle);
			else
				webviewTitle.setText(R.string.notice);
			// The %@1 and %@2 placeholders are written into this URL and then replaced right away
			// by the id and password.
			strLoadUrl = getUrl + "/Board/Detail/" + strClickerObjectId + "?n=notice&Userid=%@1&Userpass=%@2";
			strLoadUrl = strLoadUrl.replace("%@1", struserid);
			strLoadUrl = strLoadUrl.replace("%@2", struserpassword);
		} else if (strSearchPoint.equals(LC.ClickerTypeLibraryFaq)) { // 도서관 FAQ
			if (language.equals("ko"))
				webviewTitle.setText(strViewTitle);
			else
				webviewTitle.setText(R.string.faq);
			strLoadUrl = getUrl + "/Board?n=faq";
		} else if (strSearchPoint.equals(LC.ClickerTypeBookSearch)) { // 통합검색
			if (language.equals("ko"))
				webviewTitle.setText(strViewTitle);
			else
				webviewTitle.setText(R.string.searchTitle);
			strLoadUrl = getUrl + "/search/?q=" + strBookSearchKey + "&userid=" + struserid + "&userpass="
					+ struserpassword;
			// A copy is kept so the back key can return to this result list from a detail page.
			SearchUrl = strLoadUrl;
		} else if (strSearchPoint.equals(LC.ClickerTypeSimpleUrl)) { // 공통타입
			webviewTitle.setText(strViewTitle);
			// strViewUrl is a path under the base, and the separator depends on whether it already
			// has a "?". Credentials are appended here even when empty.
			strLoadUrl = getUrl + strViewUrl;
			if (strLoadUrl.contains("?"))
				strLoadUrl = strLoadUrl + "&userid=" + this.struserid + "&userpass=" + this.struserpassword;
			else
				strLoadUrl = strLoadUrl + "?userid=" + this.struserid + "&userpass=" + this.struserpassword;
		} else if (strSearchPoint.equals(LC.ClickerTypeMyLibraryHome)) { // 마이라이브러리
			webviewTitle.setText(strViewTitle);
			// Here strViewUrl is used as a complete URL, with no base in front.
			strLoadUrl = strViewUrl;
		} else if (strSearchPoint.equals(LC.ClickerTypeFAQ)) { // 클리커 도움말
			webviewTitle.setText(strViewTitle);
			strLoadUrl = getUrl + "/Clicker/HtmlBoardMobile/Read/clickerhelp";
		} else if (strSearchPoint.equals(LC.MyStudyroomInformationType)) { // custom type
			webviewTitle.setText(strViewTitle);
			strLoadUrl = getUrl + strViewUrl;
		}

		homeBtn.setOnClickListener(this);
		btnresearch.setOnClickListener(this);
		///////////////////////////////////////////////////////
		// 네트워크 접속 확인
		///////////////////////////////////////////////////////
		if (!LC.GetNetworkInfo(this)) {
			LC.clickerToast(this, "Wifi 또는 LTE 연결상태를 확인해주세요.");
		} else {
			doWebViewLoadRead(strLoadUrl);// 연결정보 확인
		}
	}

	/**
	 * Compares the hosts of both URLs, ignoring case, so scheme, port, path and query play no
	 * part; a null input or a URL with no parsable host gives false.
	 */
	private boolean isLibraryHost(String url, String baseUrl) {
		if (url == null || baseUrl == null)
			return false;
		String host = Uri.parse(url.trim()).getHost();
		String baseHost = Uri.parse(baseUrl.trim()).getHost();
		return host != null && baseHost != null && host.equalsIgnoreCase(baseHost);
	}

	// 웹뷰 연결자
	@SuppressLint("JavascriptInterface")
	public Boolean doWebViewLoadRead(final String strURL) {
		// Looks up and reconfigures the WebView on every call (onClick calls it again), loads
		// strURL, then attaches the handlers; it always returns true.
		wv = (WebView) findViewById(R.id.librarywebview);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setLoadsImagesAutomatically(true); // 스마트폰 방식

		// Only ClickerTypeReadingRoom, not the list type, gets pinch zoom with hidden zoom buttons
		// and a wide viewport.
		if (strSearchPoint.equals(LC.ClickerTypeReadingRoom)) {
			wv.getSettings().setSupportZoom(true);
			wv.getSettings().setBuiltInZoomControls(true);
			wv.getSettings().setDisplayZoomControls(false);

			wv.getSettings().setUseWideViewPort(true);
		} else {
			wv.getSettings().setSupportZoom(false);
			wv.getSettings().setBuiltInZoomControls(false);
			wv.getSettings().setUseWideViewPort(false);
		}

		// Every load goes to the network instead of the cache.
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 캐시 항상 허용안함...
		wv.setVerticalScrollBarEnabled(false);
		wv.getSettings().setDomStorageEnabled(true);
		// Session cookies are removed on each call; the callback ignores the result.
		CookieManager.getInstance().removeSessionCookies(new ValueCallback<Boolean>() {
			@Override
			public void onReceiveValue(Boolean arg0) {

			}
		});

		// Compatibility mode lets an https page load some http subresources.
		wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		String userAgentString = wv.getSettings().getUserAgentString();
		// The LC.SetUserAgent result is appended to the user-agent string currently set on this
		// WebView.
		wv.getSettings().setUserAgentString(userAgentString + LC.SetUserAgent(this));

		wv.loadUrl(strURL);

		System.gc(); // 강제 가비지 컬렉션..

		wv.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
					long contentLength) {
				try {
					// The name taken from the URL is its last path segment including any query, so
					// a URL ending in ".docx?v=1" matches no extension and falls to the last
					// branch.
					File LocalFile = new File(url);
					// 원격 경로의 hwp파일을 /sdcard/file.hwp로 내려받고 그
					// 로컬파일을 열어준다.
					if (LocalFile.getName().endsWith(".ahwphwp")) {
						// downLoad runs to completion before the viewer intent, which points at
						// the fixed /sdcard/file.hwp path it writes.
						downLoad(url);

						Intent viewIntent = new Intent();

						viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						viewIntent.setAction(android.content.Intent.ACTION_VIEW);
						viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						viewIntent.setDataAndType(Uri.fromFile(new File("/sdcard/", "file.hwp")), "application/hwp");

						try {
							startActivity(viewIntent);
						} catch (ActivityNotFoundException e) {
							System.out.println("예외발생");
						}

					} else if (LocalFile.getName().endsWith(".ppt") || LocalFile.getName().endsWith(".pptx")
							|| LocalFile.getName().endsWith(".xls") || LocalFile.getName().endsWith(".xlsx")
							|| LocalFile.getName().endsWith(".tif") || LocalFile.getName().endsWith(".tiff")
							|| LocalFile.getName().endsWith(".doc") || LocalFile.getName().endsWith(".docx")) {
						// google viewer 를 이용해야 하는 확장자
						url = "https://docs.google.com/gview?url=" + Uri.encode(url);

						Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						startActivity(viewIntent);

					} else {
						// Other downloads go to any browsable app; an ActivityNotFoundException
						// here is caught by the outer catch.
						Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						startActivity(viewIntent);

					}
				} catch (Exception ex) {
					ex.printStackTrace();

				}

			}
		});

		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The research button is clickable only while progress is exactly 100.
				progressBar.setProgress(newProgress);
				if (progressBar.getProgress() == 100)
					btnresearch.setClickable(true);
				else
					btnresearch.setClickable(false);
			}

			// Returns true so the WebView shows no dialog of its own; the page's script waits
			// until result is confirmed or cancelled in the listener.
			public boolean onJsAlert(WebView view, final String url, final String message, final JsResult result) {
				SillaDialog.Builder MyAlertDlg = new SillaDialog.Builder(ClickerWebView.this).setTitle(message).setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ShowAlert.cancel(); // dialog 닫기..
						// The url is the address of the page that raised the alert. For a reserve
						// page the alert is cancelled and SearchDetailUrl is reloaded, which is ""
						// if no detail page was visited.
						if (url.toLowerCase().contains("reserve")) {
							result.cancel();
							ReservePopup = true;
							wv.loadUrl(SearchDetailUrl);
						} else {
							result.confirm();
						}
					}
				});
				ShowAlert = MyAlertDlg.create();
				ShowAlert.show();
				return true;
			}

		});

		wv.setWebViewClient(new WebViewClient() {
			// Always returns true, so the WebView never follows a link on its own: http and https
			// links are reloaded with view.loadUrl, and schemes other than tel and mailto are
			// dropped.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent;
				// This check runs first, so a URL containing both "proxy" and ".pdf" takes this
				// route; a blank stored userid only shows a toast.
				if (url.contains("certification") || url.contains("openlink") || url.contains("proxy")) {
					if (LC.GetUserRead(ClickerWebView.this, "userid").equals("")) {
						Toast.makeText(ClickerWebView.this, "로그인 후 이용하시기 바랍니다.", Toast.LENGTH_SHORT).show();
					} else if (url.contains("l_vender=neungyule")) {
						// The intent returned by LC.CheckPackage for the named package is started
						// as it is.
						intent = LC.CheckPackage(ClickerWebView.this, "com.neungyule.nelearn", "능률");
						startActivity(intent);
					} else if (url.contains("l_vender=audiobook")) {
						intent = LC.CheckPackage(ClickerWebView.this, "com.app.audiobook.startup", "오디오북");
						startActivity(intent);
					} else {
						// The stored raw credentials are Base64-encoded with DEFAULT flags, which
						// adds a trailing newline, then URI-encoded; for example "ab" becomes
						// "YWI=\n" and then "YWI%3D%0A". The result opens in an external app, not
						// in this WebView.
						String Dlogon = ((LibtechGlobal) ClickerWebView.this.getApplication()).GLOBAL_LIBRARY_URL
								+ "/Account/DirectLogon?UserId=" + Uri.encode(Base64.encodeToString(
										LC.GetUserRead(ClickerWebView.this, "userid").getBytes(),
										Base64.DEFAULT))
								+ "&UserPass="
								+ Uri.encode(Base64.encodeToString(
										LC.GetUserRead(ClickerWebView.this, "userpassword").getBytes(),
										Base64.DEFAULT))
								+ "&returnUrl=" + Uri.encode(url);
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Dlogon));
						startActivity(intent);
					}

				} else if (url.contains("index.do")) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else {
					if (url.startsWith("http:") || url.startsWith("https:")) {
						// ".pdf" anywhere in the URL sends it to an external viewer.
						if (url.contains(".pdf")) {
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						} else {
							view.loadUrl(url);
						}
					} else if (url.startsWith("tel:")) {
						intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						startActivity(intent);
					} else if (url.startsWith("mailto:")) {
						intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
						startActivity(intent);
					}
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// The match is made on a lowercased copy, but the original URL is stored.
				if (url.toLowerCase(Locale.getDefault()).contains("search/detail")) {
					SearchDetailUrl = url;
				}

				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				progressBar.setVisibility(View.GONE);
				btnresearch.setEnabled(true);// 재검색 버튼
				// clearHistory runs after the detour page has loaded, so that page stays and the
				// earlier entries go; a later back press then leaves the activity.
				if (SearchBackEnd) {
					SearchBackEnd = false;
					view.clearHistory();
				}
			}

		});

		return true;
	}

	// 다운로드 컨트롤러..
	public void downLoad(String url) {
		// Only a 10-second connect timeout is set; any exception is swallowed, so the caller gets
		// no failure signal.
		try {
			URL mUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
			conn.setConnectTimeout(10000); // 다운로드 시간제한
			conn.setUseCaches(false);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The fixed target file is deleted first, so each download replaces the last one.
				File file = new File("/sdcard/", "file.hwp");
				if (file.exists()) {
					file.delete();
				}

				FileOutputStream fos = new FileOutputStream(file);
				// 파일에 쓰는이유는 원격파일에서 읽은정보를 로컬장치로 저장하기
				// 위해
				InputStream is = conn.getInputStream(); // 웹페이지에서
														// 읽어드린내용을
														// InputStream에
														// 담는다.
				byte buf[] = new byte[1024];

				// read returns -1 at end of stream; the <= 0 test also stops on a zero-length
				// read.
				do {
					int numread = is.read(buf);// is에 담긴내용을 buf[
												// ]에 담는다.
					if (numread <= 0) {
						break;
					} else {
						fos.write(buf, 0, numread);// 파일위치에 저장
					}

				} while (true);

				fos.close();
			}
			conn.disconnect();

		} catch (Exception e) {

		}
	}

	// 캐시 삭제
	@SuppressLint("SdCardPath")
	private void clearApplicationCache(File dir) {
		// A null argument means the app cache directory; the method recurses into subdirectories
		// and deletes files only, so the directories remain.
		if (dir == null)
			dir = getCacheDir();
		if (dir == null)
			return;

		File[] children = dir.listFiles(); // 파일을 하나하나 읽어들임..
		try {
			// A null listing makes children.length throw, and the surrounding catch ends the walk.
			for (int i = 0; i < children.length; i++) {
				if (children[i].isDirectory())
					clearApplicationCache(children[i]);
				else
					children[i].delete();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wv != null) {
			// pauseTimers pauses JavaScript timers for every WebView in the process, not just this
			// one.
			wv.pauseTimers();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wv != null) {
			wv.resumeTimers();
		}
		// 백그라운드에서 포어그라운드로 들어오면..
		if (((LibtechGlobal) this.getApplication()).get(this)
				.getAppStatus() == LibtechGlobal.AppStatus.RETURNED_TO_FOREGROUND) {
			// The check is passed the time onStop saved when the app went to the background; when
			// it returns true, Main is started in a fresh task, clearing this activity.
			if (LC.fromBackToForegourndTimeCheck(this, ((LibtechGlobal) this.getApplication()).isAppBackgroundStatusTime)) {

				Intent intent = new Intent(this, Main.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The WebView is destroyed only when the activity is finishing; a plain stop keeps it for
		// onResume.
		if (this.isFinishing() && wv != null) {
			wv.destroy();
		}

		// The time saved here is what onResume later passes to fromBackToForegourndTimeCheck.
		if (((LibtechGlobal) this.getApplication()).get(this).getAppStatus() == LibtechGlobal.AppStatus.BACKGROUND) {
			((LibtechGlobal) this.getApplication()).isAppBackgroundStatusTime = LC.GetNowTime();
		}

	}

	// 물리 백버튼 처리
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && wv != null) {
			String sUrl = wv.getUrl().toLowerCase();

			// After a reserve alert: from a detail page the back key goes to the search list, and
			// from my-library, board, folder or recommendation pages it goes to the last detail
			// page. Both set SearchBackEnd so the history is cleared once the page loads.
			if (ReservePopup) {
				if (sUrl.contains("search/detail")) {
					wv.loadUrl(SearchUrl);
					SearchBackEnd = true;
					return true;
				} else if (sUrl.contains("mylibrary") || sUrl.contains("board") || sUrl.contains("myfolder")
						|| sUrl.contains("recommendation")) {
					wv.loadUrl(SearchDetailUrl);
					SearchBackEnd = true;
					return true;
				} else {
					if (wv.canGoBack()) { // 백버튼이 될경우는 뒤로한다..
						wv.goBack();
						return true;
					}
				}

			} else {
				if (wv.canGoBack()) { // 백버튼이 될경우는 뒤로한다..
					wv.goBack();
					return true;
				}
			}

		}
		// With no WebView history to go back through, the key goes to the default handling.
		return super.onKeyDown(keyCode, event);

	}

	protected void onDestroy() {
		super.onDestroy();
		// The cache directory is walked here, and walked again by clearCache only when the WebView
		// still exists.
		clearApplicationCache(null);
		// small memory fix
		if (wv != null) {
			// Clears the WebView's child views and drops the reference; the WebView itself is
			// destroyed only in onStop when finishing.
			wv.removeAllViews();
			wv = null;
			clearCache();
			System.gc();
		}
	}

	public void finish() {
		// Removes every view from the decor view before the normal finish.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	/**
	 * Deletes files under the cache directory only when it exists and is a directory.
	 */
	private void clearCache() {
		File cache = getCacheDir();
		if (cache != null && cache.isDirectory()) {
			// Cache Dir Clear
			clearSubCacheFiles(cache);
		}
	}

	/**
	 * Deletes files recursively and keeps directories; a file argument returns at once.
	 */
	private void clearSubCacheFiles(File dir) {
		if (dir == null || dir.isFile())
			return;

		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				if (file.exists())
					file.delete();
			} else {
				clearSubCacheFiles(file);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The button is hidden and then checked as hidden, so the reload always runs; it reloads
		// the URL built in onCreate, including its original RequestDateTime.
		if (v.getId() == R.id.btnresearch) {// 검색 버튼
			btnresearch.setVisibility(View.GONE);

			if (btnresearch.getVisibility() == View.GONE) {
				// doWebViewLoadRead always returns true, so the button is shown again after every
				// reload.
				if (doWebViewLoadRead(strLoadUrl)) {
					btnresearch.setVisibility(View.VISIBLE);
				}
			}

		} else if (v.getId() == R.id.homeBtn) {
			// Starts Main with no flags, so this activity stays on the back stack.
			Intent intent = new Intent(this, Main.class);
			startActivity(intent);
		}
	}

}
