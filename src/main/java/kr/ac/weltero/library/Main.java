/*
 * Runs the app's home screen: it applies the saved locale, builds the settings drawer with its
 * login form, a book-search box backed by a local keyword history, shortcut icons and a bottom tab
 * bar, then fills the screen from two server reads. ReadLibraryUserInformation_AsyncTask loads
 * per-library flags and titles, builds the shortcut grid from them and hides the progress bar.
 * ReadMyInformation_AsyncTask loads the user's seat and study-room state and switches the home
 * panel between booking details and the notice text. Seat and study-room actions substitute
 * markers into URL templates held on LibtechGlobal and send them through AsyncTasks that act on
 * the JSON in onPostExecute. Beacon actions store their kind in btWorkType and pass through
 * permission, Bluetooth and location checks before BeaconProcess or NoBeaconProcess opens the
 * matching screen.
 */
package kr.ac.weltero.library;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ViewFlipper;

import com.navdrawer.SimpleSideDrawer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view registers this activity, so onClick dispatches on the view id, and the
 * search box's keyboard action arrives through onEditorAction.
 */
public class Main extends Activity implements OnClickListener, OnEditorActionListener {

	/**
	 * Holds the most recently created dialog; several button handlers cancel through this field
	 * rather than their dialog argument, so they act on whichever dialog was created last.
	 */
	private SillaDialog ShowAlert;
	/**
	 * Menu and tab titles sent in the library-information response; they stay empty until that
	 * response succeeds.
	 */
	private String strinfo_seat_title = "";
	private String strinfo_media_title = "";
	private String strinfo_study_title = "";
	private String strinfo_locker_title = "";
	private String strinfo_carrel_title = "";
	private String strinfo_myclicker_title = "";
	private String strinfo_id_card_title = "";
	private String strinfo_push_title = "";
	private String strinfo_app_signin_title = "";
	private String strinfo_beacon_title = "";
	private String strinfo_library_title = "";
	private String strinfo_qrcode_title = "";
	private String strinfo_nfc_title = "";
	private String strinfo_attendance_title = "";
	private String strinfo_schedule_title = "";
	private String strinfo_booking_title = "";
	private String strinfo_mobile_money_title = "";
	private String strinfo_library_app_title = "";
	private String strinfo_faq_title = "";
	private String strinfo_timetable_title = "";
	private String strinfo_wifiMenu_title = "";

	/**
	 * Seat ids for the favourite and previous-seat buttons, taken from the seat-information
	 * response; an empty id hides its button.
	 */
	private String strinfo_favorite_seat_id = "";
	private String strinfo_before_seat_id = "";

	/**
	 * Server flags kept as the strings "true" or "false" and compared with equals; flags such as
	 * strinfo_seat and strinfo_study add a grid entry when "true".
	 */
	private String strinfo_seat = "";
	private String strinfo_study = "";
	private String strinfo_media = "";
	private String strinfo_locker = "";
	private String strinfo_carrel = "";
	private String strinfo_id_card = "";
	private String strinfo_flag_id_card_external_app = "";
	private String strinfo_id_card_external_app = "";
	private String strinfo_nfc = "";
	private String strinfo_qr = "";
	private String strinfo_library_app = "";
	private String strinfo_libraryintrourl = "";
	private String strinfo_flag_library_external_app = "";
	private String strinfo_library_external_app = "";
	private String strinfo_attendance = "";
	private String strinfo_Schedule = "";
	private int strinfo_Schedule_badge = 0;
	private String strinfo_booking = "";
	private String strinfo_app_signin = "";
	private String strinfo_mobile_money = "";
	private String strinfo_beacon = "";
	private String strinfo_faq = "";
	private String strinfo_timetable = "";
	/**
	 * Unlike its neighbours it starts as null; the parsing code assigns it on both branches before
	 * the menu build calls equals on it.
	 */
	private String strinfo_wifiMenu;
	private String strinfo_favorite_before_seat = "";
	private String strinfo_extend_btn = "";
	/**
	 * Read by the seat-exit dialog, which adds the server message below its question when the flag
	 * is "true".
	 */
	private String strinfo_flag_repeat_cancel_seat = "";
	private String strinfo_repeat_cancel_seat_msg = "";

	private String strLibraryUserInformationErrorMessage = "";
	/**
	 * Gate-confirm status from the seat read; "1" shows the red notice, and the value is passed to
	 * the rooms and beacon screens.
	 */
	private String gateconfirm_status = "";

	/**
	 * Seat display strings; ReadMyInformation clears them before each read, and an empty
	 * strSeatnumber also tells the logout button that no seat is held.
	 */
	private String strSeatnumbertitle = "";
	private String strSeattimetitle = "";
	private String strRoomname = "";
	/**
	 * Reservation id used by the extend, cancel and details requests; empty when no seat is in
	 * use.
	 */
	private String strClickerSeatID = "";
	private String strSeatnumber = "";
	private String strSeattime = "";
	/**
	 * Seats in use as reported by the server, kept as a string; "0" with no study room switches
	 * the home panel to the notice text.
	 */
	private String strSeatRoomCount = "0";
	/**
	 * Booked study-room data; whether the id is blank decides if the study-room panel and its
	 * buttons appear.
	 */
	private String strClickerStudyroomID = "";
	private String strClickerStudyroomSelfID = "";
	private String strClickerStudyroomName = "";
	private String strClickerStudyroomStartTime = "";
	private String strClickerStudyroomStopTime = "";
	private String strClickerStudyroomMembers = "";
	/**
	 * Language code read from preferences in onCreate; only "en" adds Eng=true to study-room
	 * requests.
	 */
	private String lancode = "";

	/**
	 * Set from the response only for one server code name, and forced false when the native-app
	 * flag key is absent.
	 */
	private boolean nativeIDcard = false; // 모바일학생증(라온증) 활성화 설정
	/**
	 * True during the two seconds after a first back press; backHandler sets it back to false.
	 */
	private boolean mFlag = false;

	/**
	 * Three parallel arrays per grid slot: item key, title and badge text. They are static, so
	 * every Main instance shares and rebuilds the same 35 slots.
	 */
	static final String[] MOBILE_OS_Boolean = new String[35];
	static final String[] MOBILE_OS = new String[35];
	static final String[] MOBILE_OS_BADGE = new String[35];
	/**
	 * Despite its name, holds the number of active menu entries, which sizes the grid.
	 */
	int columnNum = 0;

	private GridView clickerMenu;
	private LinearLayout mainIcons; // 메인화면 아이콘
	private TextView studyroomTab, readingroomTab;
	private LinearLayout seatInfoLayout;
	private LinearLayout studyroomInfoLayout;
	/**
	 * True while the settings drawer is treated as closed; handlers that open the drawer set it to
	 * false so the back key closes it first.
	 */
	Boolean settingFlag = true;

	/**
	 * Point to the most recently created Main; each onCreate overwrites them.
	 */
	public static Context mContext;
	public static Activity aActivity;
	String stralert = "";
	/**
	 * Notice id and title pairs from the latest settings response, at most five.
	 */
	private ArrayList<HashMap<String, Object>> boardArray;
	private TextView loginText;
	private TextView findPwTxt;
	private TextView UserIdInfo;
	private LinearLayout loginLayout;
	private EditText editLoginID;
	private EditText editLoginPW;
	private Button loginBtn;
	private Button logoutBtn;
	private LinearLayout pushSetLayout;
	private CheckBox pushcheckbox;
	TextView txtseatnumbertitle;
	TextView txtseattimetitle;
	TextView txtseatname;
	TextView txtseattime;
	TextView txtseatnumber;
	private LinearLayout linearlayoutseat;
	private LinearLayout linearlayoutimageview;
	private LinearLayout randomLayout;
	TextView txtRandom;
	private SimpleSideDrawer mSlidingMenu;

	private Handler backHandler;
	String Tag = "CHECK!!";
	/**
	 * Notice text from the settings response, shown in txtRandom when no seat or study room is in
	 * use.
	 */
	String strClickermessage = "";

	/**
	 * Static list of activities shared by all instances; each Main adds itself in onCreate.
	 */
	static public ArrayList<Activity> actList = new ArrayList<Activity>();

	// Tab
	private LinearLayout tab1, tab2, tab3, tab4;
	private View tabView1, tabView2, tabView3, tabView4;

	// 클래스
	Login login = new Login();
	LCCommon LC = new LCCommon();
	SharedPreference prefs = new SharedPreference();
	PushMsgCheck pushMsg = new PushMsgCheck();
	/**
	 * Obtained once when the activity is constructed and used for every later state check and
	 * enable call.
	 */
	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	/**
	 * Credentials of the stored login, re-read in onCreate, ReadMyInformation and SetLoginForm; an
	 * empty id is treated as logged out.
	 */
	String clickerUserID = "";
	String clickerUserPW = "";
	/**
	 * When true, a failed seat lookup forces logout; it is cleared the first time that happens.
	 */
	boolean reLogin = false;

	// 키워드검색
	private LinearLayout searchHistoryLayout;
	/**
	 * Text being typed, used by ListViewAdapter to highlight matches; only updated when history
	 * rows exist.
	 */
	String keyword = "";
	/**
	 * Opened in onCreate and closed in onDestroy; every history method uses this one connection.
	 */
	SQLiteDatabase searchKeyDatabase;
	String dbName = "searchKeyDB";
	/**
	 * The column order id, title, clickcount matters because selectSearchHistory reads columns by
	 * index.
	 */
	String createQuery = "create table if not exists search_table (id integer primary key, title text, clickcount integer);";
	/**
	 * Replaced by each selectSearchHistory call; the adapter built on it filters this same list
	 * object in place.
	 */
	ArrayList<HashMap<String, Object>> keywordArrayList = null;

	/**
	 * Whether the beacon permissions were granted at the last check; BluetoothConnectCheck goes
	 * straight to NoBeaconProcess when false.
	 */
	boolean btPermission = false;
	/**
	 * The action waiting behind the beacon checks, such as extend, seat details, favourite or
	 * previous seat, or the beacon screen; BeaconProcess and NoBeaconProcess branch on it.
	 */
	String btWorkType = "";

	/**
	 * Created during construction on the main thread, so its messages run there; any message,
	 * whatever its what value, hides the progress bar, and the settings task sends one from its
	 * finally block.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mainProgressBar.setVisibility(View.GONE);
		}
	};
	private ProgressBar mainProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lifts every StrictMode check for this thread, so disk and network calls made directly on
		// the main thread are neither flagged nor penalised.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		mContext = this;
		aActivity = this;

		// prefs에 저장된 언어 코드 받아서 아래와 같이 셋팅
		lancode = prefs.getSharedPreference(this, "lancode");
		// Any stored code other than the eight listed, including an empty one, falls back to
		// Korean; the same codes choose the language label in UISetting.
		if (lancode.equals("en")) {
			LC.setLocale(this, "en");
		} else if (lancode.equals("zh")) {
			LC.setLocale(this, "zh");
		} else if (lancode.equals("ja")) {
			LC.setLocale(this, "ja");
		} else if (lancode.equals("de")) {
			LC.setLocale(this, "de");
		} else if (lancode.equals("fr")) {
			LC.setLocale(this, "fr");
		} else if (lancode.equals("iw")) {
			LC.setLocale(this, "iw");
		} else if (lancode.equals("ru")) {
			LC.setLocale(this, "ru");
		} else if (lancode.equals("th")) {
			LC.setLocale(this, "th");
		} else {
			LC.setLocale(this, "ko");
		}

		LC.MenuSetting(this); // 메뉴문자열 설정

		// Adds this instance to the static actList, and LC.actLists is then pointed at that same
		// list object.
		actList.add(Main.this);
		LC.actLists = actList;

		// The keyword database and table are opened before UISetting, because the search-box
		// listeners wired there query the table on the first focus or keystroke.
		createSearchDatabase();
		createSearchTable();

		// Credentials are read before UISetting, which uses clickerUserID to set the push checkbox
		// and to choose between the guest and logged-in drawer.
		clickerUserID = LC.GetUserRead(this, "userid");
		clickerUserPW = LC.GetUserRead(this, "userpassword");

		UISetting();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume marks the first bottom tab as current; the indicator views exist because
		// onCreate ran UISetting before the first onResume.
		tabView1.setVisibility(View.VISIBLE);
		tabView2.setVisibility(View.INVISIBLE);
		tabView3.setVisibility(View.INVISIBLE);
		tabView4.setVisibility(View.INVISIBLE);

		// Reloads seat and study-room state on every return, so bookings changed in screens
		// started from here show up.
		ReadMyInformation();

		// When the app comes back from the background, Main is started again with CLEAR_TOP,
		// CLEAR_TASK and NEW_TASK, which clears the task and rebuilds the home screen through
		// onCreate.
		if (((LibtechGlobal) getApplication()).get(this).getAppStatus() == LibtechGlobal.AppStatus.RETURNED_TO_FOREGROUND) {
			Intent intent = new Intent(this, Main.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Looks up the views, wires this activity as click and editor listener, sets the language
	 * label and push checkbox, and with a network starts the server reads and shows the guest or
	 * logged-in drawer. It must run after the credentials are loaded and before onResume touches
	 * tabView1 to tabView4.
	 */
	public void UISetting() {
		mSlidingMenu = new SimpleSideDrawer(this);
		mSlidingMenu.setRightBehindContentView(R.layout.setting);

		// UI초기화
		loginText = (TextView) findViewById(R.id.loginText); // 여기선 환영인사 text
		findPwTxt = (TextView) findViewById(R.id.pwLink);
		UserIdInfo = (TextView) findViewById(R.id.nameText_userid);
		loginLayout = (LinearLayout) findViewById(R.id.loginLayout);
		editLoginID = (EditText) findViewById(R.id.edit_id); // 로그인 아이디 입력창
		editLoginPW = (EditText) findViewById(R.id.edit_pw); // 로그인 비번 입력창
		loginBtn = (Button) findViewById(R.id.loginBtn);
		logoutBtn = (Button) findViewById(R.id.logoutBtn);
		findPwTxt.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);

		Button listSideBtn = (Button) findViewById(R.id.listSideBtn);
		listSideBtn.setOnClickListener(this);

		randomLayout = (LinearLayout) findViewById(R.id.randomLayout); // 공지사항
		linearlayoutseat = (LinearLayout) findViewById(R.id.linearlayoutseat); // 열람실

		linearlayoutimageview = (LinearLayout) findViewById(R.id.linearlayoutimageview); // 이용시간

		txtseatnumbertitle = (TextView) findViewById(R.id.txtseatnumbertitle);
		txtseattimetitle = (TextView) findViewById(R.id.txtseattimetitle);

		txtseatname = (TextView) findViewById(R.id.txtseatname);
		txtseattime = (TextView) findViewById(R.id.txtseattime);
		txtseatnumber = (TextView) findViewById(R.id.txtseatnumber);
		txtRandom = (TextView) findViewById(R.id.txtRandom); // 공지사항 랜덤리스트

		seatInfoLayout = (LinearLayout) findViewById(R.id.readingRoomInfo);
		studyroomInfoLayout = (LinearLayout) findViewById(R.id.studyRoomInfo);
		readingroomTab = (TextView) findViewById(R.id.readingroomTab);
		studyroomTab = (TextView) findViewById(R.id.studyroomTab);

		TextView deleteHistory = (TextView) findViewById(R.id.deleteHistory);
		TextView closeHistory = (TextView) findViewById(R.id.closeHistory);
		deleteHistory.setOnClickListener(this);
		closeHistory.setOnClickListener(this);

		// 검색버튼
		Button findBtn = (Button) findViewById(R.id.findBtn);
		findBtn.setOnClickListener(this);

		// EditText 키워드
		EditText findTxt = (EditText) findViewById(R.id.findTxt);
		findTxt.setOnEditorActionListener(this);

		// 검색어 입력시 이벤트
		findTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, deletions included; an empty box passes an empty
				// string, which restores the full history list.
				String text = s.toString();
				onFocusInputSearchKeyword(text);
			}
		});

		// 키워드입력 edittext 포커스 이벤트 발생에 따른 상세 수행
		findTxt.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus shows the whole history without filtering; losing focus leaves the
				// panel as it is, and only closeHistory, deleteHistory or an empty table hide it.
				if (hasFocus == true) {
					String text = "";
					onFocusInputSearchKeyword(text);
				}
			}
		});

		// 좌측 햄버거 언어설정
		RelativeLayout selectLanguageLayout = (RelativeLayout) findViewById(R.id.selectLanguageLayout);
		TextView txtLanguageType = (TextView) findViewById(R.id.txtLanguageType);
		selectLanguageLayout.setOnClickListener(this);
		if (lancode.equals("en")) {
			txtLanguageType.setText(R.string.english);
		} else if (lancode.equals("ja")) {
			txtLanguageType.setText(R.string.japanese);
		} else if (lancode.equals("zh")) {
			txtLanguageType.setText(R.string.chinese);
		} else if (lancode.equals("de")) {
			txtLanguageType.setText(R.string.german);
		} else if (lancode.equals("fr")) {
			txtLanguageType.setText(R.string.france);
		} else if (lancode.equals("iw")) {
			txtLanguageType.setText(R.string.hebrew);
		} else if (lancode.equals("ru")) {
			txtLanguageType.setText(R.string.rusia);
		} else if (lancode.equals("th")) {
			txtLanguageType.setText(R.string.thai);
		} else {
			txtLanguageType.setText(R.string.korean);
		}

		// 하단 탭메뉴
		tab1 = (LinearLayout) findViewById(R.id.mainTab1);
		tab2 = (LinearLayout) findViewById(R.id.mainTab2);
		tab3 = (LinearLayout) findViewById(R.id.mainTab3);
		tab4 = (LinearLayout) findViewById(R.id.mainTab4);
		tabView1 = findViewById(R.id.mainTabView1);
		tabView2 = findViewById(R.id.mainTabView2);
		tabView3 = findViewById(R.id.mainTabView3);
		tabView4 = findViewById(R.id.mainTabView4);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);

		clickerMenu = (GridView) findViewById(R.id.clickerIcon); // 메인화면 빠른단축메뉴 Grid

		mainIcons = (LinearLayout) findViewById(R.id.clickerMenuLayout); // 메인화면 아이콘

		// 아이콘 초기화
		ImageView guideImg = (ImageView) findViewById(R.id.guideImg);
		ImageView newbookImg = (ImageView) findViewById(R.id.newbookImg);
		ImageView bestbookImg = (ImageView) findViewById(R.id.bestbookImg);
		ImageView bookstatusImg = (ImageView) findViewById(R.id.bookstatusImg);

		ImageView wishbookImg = (ImageView) findViewById(R.id.wishbookImg);
		ImageView noticeImg = (ImageView) findViewById(R.id.noticeImg);
		ImageView faqImg = (ImageView) findViewById(R.id.faqImg);
		ImageView dbImg = (ImageView) findViewById(R.id.dbImg);
		ImageView ebookImg = (ImageView) findViewById(R.id.ebookImg);
		ImageView journalImg = (ImageView) findViewById(R.id.journalImg);
		ImageView videoImg = (ImageView) findViewById(R.id.videoImg);
		ImageView instaImg = (ImageView) findViewById(R.id.instaImg);
		ImageView facebookImg = (ImageView) findViewById(R.id.facebookImg);

		guideImg.setOnClickListener(this);
		newbookImg.setOnClickListener(this);
		bestbookImg.setOnClickListener(this);
		bookstatusImg.setOnClickListener(this);

		wishbookImg.setOnClickListener(this);
		noticeImg.setOnClickListener(this);
		faqImg.setOnClickListener(this);
		dbImg.setOnClickListener(this);
		ebookImg.setOnClickListener(this);
		journalImg.setOnClickListener(this);
		videoImg.setOnClickListener(this);
		instaImg.setOnClickListener(this);
		facebookImg.setOnClickListener(this);

		// 업그레이드 버튼 초기화
		RelativeLayout upgradeLayout = (RelativeLayout) findViewById(R.id.upgradeLayout);
		upgradeLayout.setOnClickListener(this);

		// 개선사항 전달
		RelativeLayout callLayout = (RelativeLayout) findViewById(R.id.callLayout);
		callLayout.setOnClickListener(this);

		RelativeLayout privacyLayout = (RelativeLayout) findViewById(R.id.privacyLayout);
		privacyLayout.setOnClickListener(this);

		// 좌측 메뉴바 PUSH 체크
		pushcheckbox = (CheckBox) findViewById(R.id.PushCheck);

		// push 서비스 가동 환경 설정
		if (!clickerUserID.equals("")) {
			// For a logged-in user the box starts checked unless the push preference is exactly
			// "false"; the state is set before the listener below is attached, so this startup
			// setting does not trigger it.
			if (prefs.getSharedPreference(this, "push").equals("false")) { // 푸시 서비스 사용 중단
				pushcheckbox.setChecked(false);
			} else { // 푸시 서비스 사용
				pushcheckbox.setChecked(true);
			}
		} else { // 로그아웃 상태
			// Logged out, the box is disabled so push cannot be toggled without an account.
			pushcheckbox.setEnabled(false);
		}

		// Later changes, by the user or by SetLoginForm, go through this listener: checking asks
		// for notification permission and then calls pushMsg.PushCheck with "add"; unchecking
		// chooses between stopping the push service and cancelling push-list access by the
		// msgDialog preference.
		pushcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				switch (button.getId()) {
				case R.id.PushCheck:
					if (isChecked) {
						// 안드로이드 버전에 따라 푸시 권한 요청하기
						PushPermissionCheck("add");
					} else {
						// 푸시서비스 다 끈 후 List페이지 진입 여부 체크
						if (prefs.getSharedPreference(Main.this, "msgDialog").equals("hidden")) {
							pushMsg.PushService(Main.this, false); // 푸시 서비스 중단
						} else {
							pushMsg.PushCheck(Main.this, "cancle"); // Push List 권한 중단
						}
					}
					break;
				}
			}
		});

		TextView txtVerNow = (TextView) findViewById(R.id.txtVerNow);
		String version = LC.GetMyPhoneVersion(Main.this);
		// Needs at least eight characters from GetMyPhoneVersion and splits them 4-2-2; for
		// example "12345678" is shown as "1234.56.78", while a shorter string makes substring
		// throw.
		String ver = version.substring(0, 4) + "." + version.substring(4, 6) + "." + version.substring(6, 8);
		txtVerNow.append(" " + ver);

		// 공지사항
		boardArray = new ArrayList<HashMap<String, Object>>();

		pushSetLayout = (LinearLayout) findViewById(R.id.pushLayout);

		// 네트워크 연결 상태 확인, 어플 권한 버전 확인
		if (LC.GetNetworkInfo(Main.this) == false) {
			LC.clickerToast(this, "네트워크 연결상태를 확인하시기 바랍니다.");
		} else {
			LC.AndroidVersionCheck(this); // OS 버전에 따라 어플 권한 여부 체크

			LibraryClickerInfoRead();
			// The drawer state depends only on the stored credentials; the reads started just
			// above finish later and update the rest of the screen.
			if (LC.isNullOrWhiteSpace(clickerUserID) || LC.isNullOrWhiteSpace(clickerUserPW)) { // 로그인이 되지 않은 상태
				pushSetLayout.setVisibility(View.GONE);
			} else { // 로그인 성공
				pushSetLayout.setVisibility(View.VISIBLE);
				logoutBtn.setVisibility(View.VISIBLE);
				loginText.setText(LC.GetUserRead(this, "username") + " 님");
				UserIdInfo.setText(LC.GetUserRead(this, "username"));
				loginLayout.setVisibility(View.GONE);

				// A stored userstatus of "66" or "99" opens NativeIDcard straight away on top of
				// the home screen, with a fixed title.
				if (LC.GetUserRead(Main.this, "userstatus").equals("66") || LC.GetUserRead(Main.this, "userstatus").equals("99")) {
					Intent idcardintent = new Intent(Main.this, NativeIDcard.class);
					idcardintent.putExtra("idcardType", "type1");
					idcardintent.putExtra("customtitle", "모바일 열람증");
					startActivity(idcardintent);
				}
			}
		}

		// 검색어 이력 리스트뷰
		searchHistoryLayout = (LinearLayout) findViewById(R.id.searchKeyHistoryLayout);

		// 종료 피드백 핸들러
		backHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0)
					mFlag = false;
			}
		};
	}

	@Override
	protected void onDestroy() {
		// The keyword database opened in onCreate is closed during teardown; any later query on
		// searchKeyDatabase would throw.
		super.onDestroy();

		// SQLiteDatabase에 Connection 해제
		searchKeyDatabase.close();
	}

	// 키워드 입력 포커싱시 이벤트 수행
	public void onFocusInputSearchKeyword(String keyword) {
		// 통합검색 자동완성 레이아웃 관련
		ListView lv = (ListView) findViewById(R.id.historyList);

		// 키워드 검색 이력이 있으면 리스트를 보여줌
		selectSearchHistory();
		// History is reloaded from SQLite on every call, so the list reflects the latest top five;
		// an empty table hides the panel and leaves the keyword field unchanged. Otherwise the
		// keyword is stored for highlighting, a fresh adapter wraps keywordArrayList, filter
		// narrows it in place and the list height is recomputed for the rows that remain.
		if (keywordArrayList.size() > 0) {
			searchHistoryLayout.setVisibility(View.VISIBLE);
			this.keyword = keyword;

			ListViewAdapter adapter = new ListViewAdapter(this, keywordArrayList);
			adapter.notifyDataSetChanged();
			lv.setAdapter(adapter);

			// 입력한 검색어에 따라 검색어목록 필터링
			adapter.filter(keyword);

			// 필터링된 검색어목록 길이에 따라 리스트 길이 재조정
			LC.listViewHeightSet(lv);
		} else {
			searchHistoryLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * One handler for every view that registered this activity; the view id picks the action.
	 * Cases gated by isLogin do nothing more without a user id, because isLogin has already opened
	 * the drawer and shown a toast.
	 */
	@Override
	public void onClick(View v) {
		// Looked up on every click but only used by the deleteHistory case to drop focus.
		EditText findTxt = (EditText) findViewById(R.id.findTxt);

		Intent intent;
		switch (v.getId()) {

		// 오시는 길
		case R.id.guideImg:
			// The path is relative to the library site and reaches ClickerWebView as the url
			// extra, with LC.ClickerTypeSimpleUrl as its search point.
			LibraryLinkConn(getString(R.string.guide), "/Common?html=/Users/Example/Docs/timeguide.cshtml");
			break;
		// 도서현황
		case R.id.bookstatusImg:
			if (isLogin())
				LibraryLinkConn(getString(R.string.bookstatus), "/MyLibrary");
			break;
		// 구입신청
		case R.id.wishbookImg:
			if (isLogin())
				LibraryLinkConn(getString(R.string.wishbook), "/MyRequest");
			break;
		// 공지사항
		case R.id.noticeImg:
			LibraryLinkConn(getString(R.string.notice), "/Board?n=notice");
			break;
		// FAQ
		case R.id.faqImg:
			LibraryLinkConn(getString(R.string.faq), "/Clicker/HtmlBoardMobile/Read/clickerhelp");
			break;
		// DB소개
		case R.id.dbImg:
			LibraryLinkConn(getString(R.string.dblist), "/Erm/WebDBList?gubun=학술DB&gubunSub=국내");
			break;
		// 전자도서관
		case R.id.ebookImg:
			LibraryLinkConn(getString(R.string.ebook), "/Erm/WebDBList?gubun=전자책/오디오북&gubunSub=국내");
			break;
		// 전자저널
		case R.id.journalImg:
			if (isLogin()) {
				// After confirmation the id and password are Base64-encoded with DEFAULT flags and
				// placed in a DirectLogon query on the library URL with a fixed returnUrl, which
				// the browser then opens through ACTION_VIEW.
				ShowAlert = new SillaDialog.Builder(this).setTitle(getString(R.string.journal) + " 웹페이지로 이동하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String gclickerUserID = Base64.encodeToString(clickerUserID.getBytes(), Base64.DEFAULT);
						String gclickerUserPW = Base64.encodeToString(clickerUserPW.getBytes(), Base64.DEFAULT);
						String strJournalUrl = ((LibtechGlobal) getApplicationContext()).GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId=" + gclickerUserID + "&UserPass=" + gclickerUserPW
								+ "&returnUrl=" + "http://proxy.library.example/link.n2s?url=https://discovery.library.example";
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strJournalUrl));
						startActivity(i);
					}
				}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
				ShowAlert.show();
			}
			break;
		// 멀티미디어
		case R.id.videoImg:
			if (isLogin())
				LibraryLinkConn(getString(R.string.video), "/Erm/WebDBList?gubun=동영상강좌&gubunSub=동영상강좌");
			break;
		// 인스타그램
		case R.id.instaImg:
			// Social links only ask for confirmation and then open a fixed external page; no login
			// is needed.
			ShowAlert = new SillaDialog.Builder(this).setTitle(((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_NAME + " 인스타그램 웹페이지로 이동하시겠습니까?")
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_library/?hl=ko"));
							startActivity(i);
						}
					}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();
			ShowAlert.show();
			break;
		// 페이스북
		case R.id.facebookImg:
			ShowAlert = new SillaDialog.Builder(this).setTitle(((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_NAME + " 페이스북 웹페이지로 이동하시겠습니까?")
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleLibrary/"));
							startActivity(i);
						}
					}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();
			ShowAlert.show();
			break;
		// 도서검색
		case R.id.findBtn:
			DoSearch();
			break;
		// 검색이력삭제
		case R.id.deleteHistory:
			// Clears the table, then refreshes: with no rows left onFocusInputSearchKeyword hides
			// the panel, and clearing focus lets a later tap on the box fire the focus listener
			// again.
			deleteSearchHistory();
			onFocusInputSearchKeyword("");
			findTxt.clearFocus();
			break;
		// 검색이력숨김
		case R.id.closeHistory:
			searchHistoryLayout.setVisibility(View.GONE);
			break;
		// 사이드 메뉴 열기
		case R.id.listSideBtn:
			// Opens the settings drawer and records it as open so the next back press closes it.
			mSlidingMenu.toggleRightDrawer();
			settingFlag = false;
			break;
		// 열람실
		case R.id.readingroomTab:
			// Only reachable after MainPageListMessg attaches the sub-tab listeners, which happens
			// when both a seat and a study room are booked; the active tab turns white with dark
			// text, the other grey with white text.
			seatInfoLayout.setVisibility(View.VISIBLE);
			studyroomInfoLayout.setVisibility(View.GONE);
			readingroomTab.setBackgroundColor(Color.rgb(255, 255, 255));
			studyroomTab.setBackgroundColor(Color.rgb(133, 133, 133));
			readingroomTab.setTextColor(Color.rgb(75, 75, 75));
			studyroomTab.setTextColor(Color.rgb(255, 255, 255));
			break;
		// 스터디룸
		case R.id.studyroomTab:
			seatInfoLayout.setVisibility(View.GONE);
			studyroomInfoLayout.setVisibility(View.VISIBLE);
			readingroomTab.setBackgroundColor(Color.rgb(133, 133, 133));
			studyroomTab.setBackgroundColor(Color.rgb(255, 255, 255));
			readingroomTab.setTextColor(Color.rgb(255, 255, 255));
			studyroomTab.setTextColor(Color.rgb(75, 75, 75));
			break;
		// 예약현황 (스터디룸)
		case R.id.studyroomDetailBtn:
			// Joins the first eight characters of the GetNowTime string as 4-2-2 groups with
			// dashes, so "12345678" followed by more digits gives "1234-56-78".
			String spaceDate = LC.GetNowTime().subSequence(0, 4) + "-" + LC.GetNowTime().subSequence(4, 6) + "-" + LC.GetNowTime().subSequence(6, 8);
			// The booking URL carries the study-room id, its start time, that date and the
			// encrypted credentials, with the password also passed through TxtEncodeer.
			String roomUrl = "/Clicker/UserPublicObjectsActionMobileUpdateClick/" + strClickerStudyroomID + "?TimeToBooking=" + strClickerStudyroomStartTime + "&DateToBooking=" + spaceDate + "&UserId="
					+ LC.GetSpongeEncryptString(clickerUserID) + "&UserPass=" + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW));

			// Only "en" switches the page to English; every other language sends Eng=false.
			if (!LC.isNullOrWhiteSpace(lancode) && lancode.equals("en")) {
				roomUrl = roomUrl + "&Eng=true";
			} else {
				roomUrl = roomUrl + "&Eng=false";
			}

			intent = new Intent(Main.this, ClickerWebView.class);
			intent.putExtra("searchpoint", LC.MyStudyroomInformationType);
			intent.putExtra("url", roomUrl);
			intent.putExtra("customtitle", strinfo_study_title);
			startActivity(intent);
			break;

		// 연장 Dialog
		case R.id.seatExtend:
			// The extension dialog does not extend directly: with beacons enabled it routes
			// through BluetoothPermissionCheck with the seat-extend work type, otherwise it calls
			// LC.DoSeatExtend with the current seat id.
			ShowAlert = new SillaDialog.Builder(this).setTitle(getString(R.string.extensionPopup)).setPositiveButton(getString(R.string.check), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// 비콘 사용 시 연장처리
					if (strinfo_beacon.equals("true")) {
						btWorkType = LC.ClickerTypeSeatExtend;
						BluetoothPermissionCheck();
					} else { // 일반연장
						LC.DoSeatExtend(Main.this, strClickerSeatID, "");
					}
				}
			}).setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.cancel();
				}
			}).create();
			ShowAlert.show();
			break;
		// 스터디룸 연장
		case R.id.studyroomExtendBtn:
			// 로그인 상태 아닐경우
			if (LC.isNullOrWhiteSpace(clickerUserID)) {
				// Without a user id only a notice dialog appears, since the extend request needs
				// the id for its URL.
				LC.ClickerConfirmDialog(Main.this, LC.getLocaleStringResource(R.string.noUser, Main.this));
			} else {
				DoExtendStudyRoom();
			}
			break;
		// 스터디룸 예약 취소
		case R.id.studyroomCancelBtn:
			if (LC.isNullOrWhiteSpace(clickerUserID)) {
				LC.ClickerConfirmDialog(Main.this, LC.getLocaleStringResource(R.string.noUser, Main.this));
			} else {
				DoCancelStudyRoom();
			}
			break;
		// 좌석 취소(연장에서 사용)
		case R.id.imgviewseat3:
			String dialogtitle = "";
			// The "true".equals form also works while the flag is still empty before the first
			// response; when it is set, the server's repeat-cancel message is added under the
			// question.
			if ("true".equals(strinfo_flag_repeat_cancel_seat)) {
				dialogtitle = "퇴실하시겠습니까?\n" + strinfo_repeat_cancel_seat_msg;
			} else {
				dialogtitle = "퇴실하시겠습니까?";
			}
			ShowAlert = new SillaDialog.Builder(this).setTitle(dialogtitle).setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Both requests start without waiting for each other, so this refresh may
					// return before the cancel is done; the cancel task's success path reloads
					// again through LibraryClickerInfoRead.
					ReadingCancel();
					ReadMyInformation();
				}
			}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					ShowAlert.cancel();
				}
			}).create();
			ShowAlert.show();
			break;
		// 열람실 자세히 보기 (연장에서 사용)
		case R.id.imgviewseat4:
			// 비콘 사용 시 자세히 보기 처리
			if (strinfo_beacon.equals("true")) {
				// Seat details share the beacon path used by extension; without beacons the same
				// ClickerWebView screen opens directly.
				btWorkType = LC.ClickerTypeMySeatInformation;
				BluetoothPermissionCheck();
			} else { // 일반적인 자세히 보기 처리
				intent = new Intent(this, ClickerWebView.class);
				intent.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);
				intent.putExtra("id", strClickerSeatID);
				startActivity(intent);
			}
			break;
		// 즐겨찾는 좌석 / 이전 좌석 예약
		case R.id.favoriteBtn:
		case R.id.beforeBtn:
			// Both buttons share this case; the view id picks the work type, from which
			// BeaconProcess or NoBeaconProcess later choose the favourite or previous seat id.
			btWorkType = (v.getId() == R.id.favoriteBtn) ? LC.FavoriteSeatType : LC.BeforeSeatType;
			if (strinfo_beacon.equals("true")) {
				BluetoothPermissionCheck();
			} else {
				NoBeaconProcess();
			}
			break;
		case R.id.selectLanguageLayout: // 좌측 메뉴 - 언어설정 선택
			intent = new Intent(Main.this, ClickerLanguage.class);
			startActivity(intent);
			break;
		case R.id.loginBtn:
			// Both values are trimmed, and the id is checked first, so a blank id reports only the
			// id message.
			String loginUserId = editLoginID.getText().toString().trim();
			String loginUserPw = editLoginPW.getText().toString().trim();
			if (loginUserId.equals("")) {
				LC.clickerToast(Main.this, "아이디를 입력해주세요.");
				break;
			} else if (loginUserPw.equals("")) {
				LC.clickerToast(Main.this, "비밀번호를 입력해주세요.");
				break;
			} else {
				// 로그인 들어가기 전 기존 로그인 관련 테이블 데이터 클리어 하기
				LoginDBAdapter loginDelete = new LoginDBAdapter(Main.this);
				// Existing login data is deleted before every attempt, including one that then
				// fails.
				loginDelete.DeleteLoginData();
				// 비밀번호에 &,% 포함되어 있을때 로그인을 위한 예외처리(COM 오작동)
				if (loginUserPw.contains("%") || loginUserPw.contains("&")) {
					// A password containing & or % shows a warning first, and the login runs only
					// from the confirm button; the dialog has no cancel button.
					ShowAlert = new SillaDialog.Builder(this).setTitle("비밀번호에 포함된 &, %는 오작동을 일으킬 수 있습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LoginTask(loginUserId, loginUserPw);
						}
					}).create();
					ShowAlert.show();
				} else {
					LoginTask(loginUserId, loginUserPw);
				}
			}
			break;
		case R.id.logoutBtn: // 좌측 로그아웃
			// An empty strSeatnumber means no seat time was read, so logout runs at once;
			// otherwise the user is warned that the seat will be returned.
			if (strSeatnumber.equals("")) {
				LogoutProcess();
			} else {
				ShowAlert = new SillaDialog.Builder(this).setTitle("로그아웃 시, 배정받은 좌석이 반납됩니다.\n로그아웃하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// ReadingCancel builds its URL from the current id and password before
						// LogoutProcess clears them, so the cancel request still carries this
						// user's credentials.
						ReadingCancel();
						LogoutProcess();
					}
				}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						ShowAlert.cancel();
					}
				}).create();
				ShowAlert.show();
			}
			break;
		case R.id.pwLink:
			ShowAlert = new SillaDialog.Builder(this).setTitle("비밀번호 찾기 웹페이지로 이동하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// FindPwLink is filled from the library-information response; until that
					// arrives it holds whatever LibtechGlobal started with.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(((LibtechGlobal) getApplication()).FindPwLink));
					startActivity(i);
				}
			}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.cancel();
				}
			}).create();
			ShowAlert.show();
			break;
		// ** 빠른메뉴
		case R.id.mainTab2:
			if (isLogin())
				LibraryLinkConn(getString(R.string.bookstatus), "/MyLibrary");
			break;
		case R.id.mainTab3:
			// Tab indicators switch before the screen opens; onResume resets them to the first tab
			// on return.
			if (isLogin()) {
				tabView1.setVisibility(View.INVISIBLE);
				tabView2.setVisibility(View.INVISIBLE);
				tabView3.setVisibility(View.VISIBLE);
				tabView4.setVisibility(View.INVISIBLE);
				intent = new Intent(this, ClickerWebView.class);
				intent.putExtra("searchpoint", LC.ClickerTypeMyClicker);
				intent.putExtra("customtitle", strinfo_myclicker_title);
				startActivity(intent);
			}
			break;
		case R.id.mainTab4:
			if (isLogin()) {
				tabView1.setVisibility(View.INVISIBLE);
				tabView2.setVisibility(View.INVISIBLE);
				tabView3.setVisibility(View.INVISIBLE);
				tabView4.setVisibility(View.VISIBLE);

				// Libraries without the ID card feature hide the whole tab on the first tap;
				// otherwise an external app, the NativeIDcard screen or the web reading card
				// opens, checked in that order.
				if (strinfo_id_card.equals("false")) { // 모바일학생증 미 사용학교 분류
					tab4.setVisibility(View.GONE);
				} else { // 모바일 학생증 사용하는 학교만
					if ("true".equals(strinfo_flag_id_card_external_app)) { // 외부모바일학생증
						Intent openapp = LC.CheckPackage(Main.this, strinfo_id_card_external_app, "모바일 학생증");
						startActivity(openapp);
					} else { // 내부 모바일 학생증
						if (nativeIDcard) { // 라온증 활성화
							Intent idcardintent = new Intent(Main.this, NativeIDcard.class);
							idcardintent.putExtra("idcardType", "type1");
							idcardintent.putExtra("customtitle", strinfo_id_card_title);
							startActivity(idcardintent);
						} else { // 그냥 기존 모바일 열람증
							intent = new Intent(this, ClickerWebView.class);
							intent.putExtra("searchpoint", LC.ClickerTypeReadingIdcard);
							intent.putExtra("customtitle", strinfo_id_card_title);
							startActivity(intent);
						}
					}
				}
			}
			break;
		// ** 빠른메뉴

		case R.id.callLayout:
			String recipients[] = { "feedback@mail.example" };
			String subject = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_NAME + " 앱에 대한 개선사항입니다.";
			// The feedback mail is pre-filled with device model, Android release and app version,
			// and setPackage restricts the send to a single mail app package.
			String content = "Device Model : " + Build.MODEL + "\n" + "Android OS : " + Build.VERSION.RELEASE + "\n" + "Application Version : " + LC.GetMyPhoneVersion(Main.this) + "\n" + "앱 개선사항을 입력하세요.";
			Intent it = new Intent(android.content.Intent.ACTION_SEND);

			it.setType("plain/text");
			it.setPackage("com.google.android.gm");
			it.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
			it.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			it.putExtra(android.content.Intent.EXTRA_TEXT, content);
			startActivity(it);
			break;
		case R.id.privacyLayout:
			it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse("http://www.university.example/ko/index.php?pCode=privacy"));
			startActivity(it);
			break;
		// 앱 업데이트
		case R.id.upgradeLayout:
			// Opens the store listing through the market scheme for this app's package.
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=kr.ac.weltero.library"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 좌석 취소 후 예약내역 새로고침
	public void ReadingCancel() {
		// Fills %@1 to %@3 of the release template with the seat id, the user id and the
		// TxtEncodeer form of the password, then sends it on a new ReadingCancel_AsyncTask;
		// String.replace swaps every occurrence of each marker.
		String g_clicker_release_reading_cancel = ((LibtechGlobal) getApplicationContext()).g_clicker_release_reading_cancel;
		String url = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + g_clicker_release_reading_cancel;
		url = url.replace("%@1", strClickerSeatID);
		url = url.replace("%@2", clickerUserID);
		url = url.replace("%@3", LCCommon.TxtEncodeer(clickerUserPW));
		new ReadingCancel_AsyncTask().execute(url);
	}

	// 열람실 연장하기
	public void DoSeatExtend(String strp_seatid, String favoriteseatcheck) {
		// The Wi-Fi value follows Return_Wifi_Mac_Address: the device MAC, or the SSID with its
		// double quotes removed and passed through TxtEncodeer, or empty when no Wi-Fi is
		// connected.
		String strWifiID = "";
		String strToken = "";

		if (((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address.equals("true")) { // Mac Address로 보내야 하는 경우
			strWifiID = LC.GetWifiMacAddress(this); // Mac Address 리턴
		} else {
			if (LC.CheckWifiConnection(this)) {
				strWifiID = LCCommon.TxtEncodeer(new NetInfo(this).getWiFiSSID().replaceAll("\"", "")); // SSID
			} else { // 와이파이 연결 안되있으면 빈 값
				strWifiID = "";
			}
		}
		// A token is only sent when Flag_Token_Secure is "true", which
		// ReadLibraryUserInformation_AsyncTask sets from the response.
		if (((LibtechGlobal) getApplication()).Flag_Token_Secure.equals("true")) {
			// 토큰기능 사용하고 있다면 Token ID 보내기
			strToken = LC.GetClickerToken(this);
		} else {
			strToken = "";
		}

		String g_clicker_seat_extend = ((LibtechGlobal) getApplication()).g_clicker_seat_extend;

		String url = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + g_clicker_seat_extend;
		// Seven markers are replaced in order; %@6 always receives the MAC address, independent of
		// the Wi-Fi choice made above for %@4.
		url = url.replace("%@1", strp_seatid);
		url = url.replace("%@2", clickerUserID);
		url = url.replace("%@3", LCCommon.TxtEncodeer(clickerUserPW));
		url = url.replace("%@4", strWifiID);
		url = url.replace("%@5", favoriteseatcheck);
		url = url.replace("%@6", LC.GetWifiMacAddress(this)); // 모바일맥어드레스
		url = url.replace("%@7", strToken); // 모바일 토큰 ID 정보 보내기 옵션
		new DoSeatExtend_AsyncTask().execute(url);
	}

	// 스터디룸 예약취소
	public void DoCancelStudyRoom() {
		// Unlike the seat builders, the study-room templates use @1 to @3 markers; id and password
		// are encrypted with GetSpongeEncryptString, and only the password also passes through
		// TxtEncodeer.
		String g_clicker_studyroom_cancel = ((LibtechGlobal) getApplication()).g_clicker_studyroom_cancel;

		String url = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + g_clicker_studyroom_cancel;
		url = url.replace("@1", strClickerStudyroomID);
		url = url.replace("@2", LC.GetSpongeEncryptString(clickerUserID));
		url = url.replace("@3", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));

		if (!LC.isNullOrWhiteSpace(lancode) && lancode.equals("en")) {
			url = url + "&Eng=true";
		} else {
			url = url + "&Eng=false";
		}

		// 예약한 스터디룸 예약취소 Process
		new StudyRoomCancel_AsyncTask().execute(url);
	}

	// 스터디룸 예약연장
	public void DoExtendStudyRoom() {
		// Built exactly like DoCancelStudyRoom; only the template and the task differ.
		String g_clicker_studyroom_extend = ((LibtechGlobal) getApplication()).g_clicker_studyroom_extend;

		String url = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + g_clicker_studyroom_extend;
		url = url.replace("@1", strClickerStudyroomID);
		url = url.replace("@2", LC.GetSpongeEncryptString(clickerUserID));
		url = url.replace("@3", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));

		if (!LC.isNullOrWhiteSpace(lancode) && lancode.equals("en")) {
			url = url + "&Eng=true";
		} else {
			url = url + "&Eng=false";
		}
		// 예약한 스터디룸 예약연장 Process
		new StudyRoomExtend_AsyncTask().execute(url);
	}

	// 좌석 정보 Read
	private void ReadMyInformation() {
		// Seat display strings are cleared first, so a logged-out user or a failed read never
		// shows a previous seat number or time; the study-room fields are not cleared here.
		strSeatnumbertitle = "";
		strSeattimetitle = "";
		strSeatnumber = "";
		strSeattime = "";
		clickerUserID = LC.GetUserRead(Main.this, "userid");
		clickerUserPW = LC.GetUserRead(Main.this, "userpassword");
		// Without both credentials no request is sent and the panel keeps its current layout.
		if (clickerUserID.equals("") || clickerUserPW.equals(""))
			return;

		String g_clicker_my_information = ((LibtechGlobal) getApplicationContext()).g_clicker_my_information;
		// Markers are filled in the template before the base URL is prepended; %@3 to %@5 are
		// fixed values that request the general reservation view without returning a seat.
		g_clicker_my_information = g_clicker_my_information.replace("%@1", LCCommon.TxtEncodeer(clickerUserID));
		g_clicker_my_information = g_clicker_my_information.replace("%@2", LCCommon.TxtEncodeer(clickerUserPW));
		g_clicker_my_information = g_clicker_my_information.replace("%@3", "1"); // 예약_일반
		g_clicker_my_information = g_clicker_my_information.replace("%@4", "false"); // true 일때 반납처리, false 일때 예약현황 보기
		g_clicker_my_information = g_clicker_my_information.replace("%@5", ""); // 예약번호

		String url = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + g_clicker_my_information;
		new ReadMyInformation_AsyncTask().execute(url);
	}

	// 사용자별 세팅 값 Read
	public void ReadLibraryUserInformation() {
		// The settings endpoint takes no user parameters, so it returns the library's settings for
		// any user.
		String g_clicker_client_library_information = ((LibtechGlobal) getApplicationContext()).GLOBAL_LIBRARY_URL + "/Clicker/GetClickerClientLibraryInformation";
		new ReadLibraryUserInformation_AsyncTask().execute(g_clicker_client_library_information);
	}

	// 로그인 폼 구성
	private void SetLoginForm() {
		// Reloads the credentials that LogoutProcess has just cleared, then puts the drawer and
		// home panel back into the guest state.
		clickerUserID = LC.GetUserRead(this, "userid");
		clickerUserPW = LC.GetUserRead(this, "userpassword");

		((LibtechGlobal) getApplication()).AppSingInCheck = false; // 앱사용등록 초기화

		((LinearLayout) findViewById(R.id.seatHistoryView)).setVisibility(View.GONE);
		logoutBtn.setVisibility(View.GONE);
		UserIdInfo.setText("Guest");
		loginText.setText(R.string.loginNotice);
		loginLayout.setVisibility(View.VISIBLE);

		// 로그아웃시 등록된 좌석 정보 가리기 && 공지사항 보기
		randomLayout.setVisibility(View.VISIBLE); // 공지사항
		linearlayoutseat.setVisibility(View.GONE); // 좌석 정보

		pushSetLayout.setVisibility(View.GONE);
		// msgDialog is set to hidden before the box is unchecked, so if it was checked the
		// listener that fires takes the PushService stop branch rather than the push-list cancel
		// branch.
		prefs.putSharedPreference(Main.this, "msgDialog", "hidden"); // 푸시 팝업창 열림여부 상태 Default로 셋팅
		pushcheckbox.setChecked(false); // 푸시 서비스 사용 여부를 Off로 한다.
		pushcheckbox.setEnabled(false); // 로그아웃 상태에서는 Push 관련 입력창은 비 활성화로 한다.

		// 인증 필요 표시 초기화
		TextView gateStatus = (TextView) findViewById(R.id.gatestatus);
		gateStatus.setVisibility(View.GONE);
	}

	// 멀티프로세스를 통한 사용자별 세팅 값 Read
	private void LibraryClickerInfoRead() {
		// Shows the progress bar, which the settings task hides in its finally block, then starts
		// both reads from a separate thread; neither waits for the other, so their onPostExecute
		// calls may arrive in either order.
		mainProgressBar = (ProgressBar) findViewById(R.id.mainSetProgressBar);
		mainProgressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 사용자별 세팅 값 Read
				ReadLibraryUserInformation();
				// 좌석 정보 Read
				ReadMyInformation();
			}
		}).start();
	}

	// 클리커 클라이언트 유저 핸드폰 찾기
	private void UserClickerUidCheck() {
		// Substitutes the encrypted id and password, the encrypted GetUsimRead value and the
		// platform name into %@1 to %@4 of GLOBAL_LIBRARY_URL and hands the result to
		// UserClickerUidCheck_AsyncTask.
		String url = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL;
		url = url.replace("%@1", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID)));
		url = url.replace("%@2", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));
		url = url.replace("%@3", LC.GetSpongeEncryptString(LC.GetUsimRead(this))); // phoneuid
		url = url.replace("%@4", LC.GetSpongeEncryptString("android"));
		new UserClickerUidCheck_AsyncTask().execute(url);
	}

	/**
	 * Treats the grid's current height as one row and multiplies it by the row count, which is
	 * items over columns rounded up: 10 items in 4 columns gives ceil(2.5) = 3 rows, so a grid
	 * measured at 120 px becomes 360 px. With more than four items, comparerVal is also stored
	 * under enterRow.
	 */
	private void resizeGridView(GridView gridView, int items, int numOfColumn, String comparerVal) {
		if (items > 4) {
			// 확장버튼 위치 확인하여 구역 값 설정
			prefs.putSharedPreference(Main.this, "enterRow", comparerVal);
		}

		int cellHeight = gridView.getHeight();
		int rowCount = (int) Math.ceil((double) items / numOfColumn);

		// 행 수만큼 전체 높이 설정
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = cellHeight * rowCount;
		gridView.setLayoutParams(params);
	}

	// 좌석 사용자가 쓰고있는 비율 표시해주기
	private void DrawCircleGraph(String startTime, String stopTime) {

		// 24시일 경우 날짜 2일로 계산되지 않도록 수정
		if (startTime.substring(8, 10).equals("24")) {
			// A 24 in the hour digits (positions 8 and 9) becomes 00 with the rest of the stamp
			// kept; both strings must be at least 14 characters long or substring throws.
			startTime = startTime.substring(0, 8) + "00" + startTime.substring(10, 14);
		}
		if (stopTime.substring(8, 10).equals("24")) {
			stopTime = stopTime.substring(0, 8) + "00" + stopTime.substring(10, 14);
		}

		Calendar NowTimeStart = LCCommon.CalendarFromString(startTime);
		Calendar NowTimeStop = LCCommon.CalendarFromString(stopTime);
		Calendar calendar = Calendar.getInstance();

		// 사용한 시간, 남은 시간 구하기
		int subIntTime = Math.round((NowTimeStop.getTimeInMillis() - NowTimeStart.getTimeInMillis()) / 1000 / 60);
		// Measured from the current device time; this minute count is also the number shown in
		// spareTime, negative once the stop time has passed.
		int subIntRemainTime = Math.round((NowTimeStop.getTimeInMillis() - calendar.getTimeInMillis()) / 1000 / 60);

		// 남은시간 (분) : subIntRemainTime
		Float orignalTime = (float) subIntTime; // 예약시간 전체
		Float remainTime = (float) subIntRemainTime; // 남은시간

		// 각 이미지를 ImageView에 출력하기
		ImageView outlineimageview = (ImageView) findViewById(R.id.outlineImageView);
		ImageView graphimageview = (ImageView) findViewById(R.id.graphImageview);
		ImageView backgroundimageView = (ImageView) findViewById(R.id.backgroundImageView);
		ImageView inlineimageview = (ImageView) findViewById(R.id.inlineImageview);

		// Four equal 100 dp square bitmaps, one per layer, each set on its own stacked ImageView.
		Bitmap output = Bitmap.createBitmap(dpToPx(this, 100), dpToPx(this, 100), Bitmap.Config.ARGB_8888);

		Bitmap background = Bitmap.createBitmap(dpToPx(this, 100), dpToPx(this, 100), Bitmap.Config.ARGB_8888);
		Bitmap background2 = Bitmap.createBitmap(dpToPx(this, 100), dpToPx(this, 100), Bitmap.Config.ARGB_8888);
		Bitmap background3 = Bitmap.createBitmap(dpToPx(this, 100), dpToPx(this, 100), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);
		Canvas canvas2 = new Canvas(background);
		Canvas canvas3 = new Canvas(background2);
		Canvas canvas4 = new Canvas(background3);

		// 남은 시간 비율을 각도(0~360)로 환산
		float usetime = remainTime / orignalTime * 10;
		// The remaining share is scaled to tenths, rounded to one decimal through String.format,
		// and times 36 gives degrees: 120 minutes booked and 30 left give 2.5, hence 90 degrees.
		// Locales that format a decimal comma are turned back to a dot so parseFloat accepts the
		// text.
		String calculTime = String.format("%.1f", usetime).replace(",", ".");
		// Math.abs keeps the angle positive when the stop time has passed and the remaining
		// minutes are negative.
		usetime = Math.abs((Float.parseFloat(calculTime) * 36));

		int color = Color.rgb(150, 60, 186); // 그래프 윤곽
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(fDpToPx(this, 1));
		paint.setAlpha(0);
		paint.setColor(color);

		int color2 = Color.rgb(253, 205, 2); // 그래프 금색
		Paint paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeWidth(fDpToPx(this, 11)); // 윤곽선보다 두껍게
		paint2.setAlpha(0);
		paint2.setColor(color2);

		int color3 = Color.rgb(254, 252, 244); // 그래프 내부
		Paint paint3 = new Paint();
		paint3.setAntiAlias(true);
		paint3.setStyle(Paint.Style.STROKE);
		paint3.setStrokeWidth(fDpToPx(this, 11));
		paint3.setAlpha(0);
		paint3.setColor(color3);

		int color4 = Color.rgb(150, 60, 186); // 그래프 윤곽
		Paint paint4 = new Paint();
		paint4.setAntiAlias(true);
		paint4.setStyle(Paint.Style.STROKE);
		paint4.setStrokeWidth(fDpToPx(this, 1));
		paint4.setAlpha(0);
		paint4.setColor(color4);

		// All rectangles share one centre; oval3 is 6 dp larger on each side and oval4 6 dp
		// smaller, giving outer and inner outlines around the arc band.
		final RectF oval = new RectF(dpToPx(this, 18), dpToPx(this, 10), dpToPx(this, 84), dpToPx(this, 75));
		final RectF oval2 = new RectF(dpToPx(this, 18), dpToPx(this, 10), dpToPx(this, 84), dpToPx(this, 75));
		final RectF oval3 = new RectF(dpToPx(this, 12), dpToPx(this, 4), dpToPx(this, 90), dpToPx(this, 81));
		final RectF oval4 = new RectF(dpToPx(this, 24), dpToPx(this, 16), dpToPx(this, 78), dpToPx(this, 70));

		// 색 채우는 길이 설정
		canvas.drawArc(oval, -90, 360 - usetime, false, paint3);
		// 그래프 색 설정
		canvas2.drawArc(oval2, -90, 360, false, paint2);
		// 바깥쪽 윤곽선 테두리 만들기
		canvas3.drawArc(oval3, -90, 360, false, paint4);
		// 안쪽 윤곽선 테두리 만들기
		canvas4.drawArc(oval4, -90, 360, false, paint);

		// Only output varies with time: its arc starts at the top (-90 degrees) and sweeps 360
		// minus the remaining angle in the inner colour over the full gold ring in background, so
		// 90 degrees remaining gives a 270-degree sweep.
		graphimageview.setImageBitmap(output);
		backgroundimageView.setImageBitmap(background);
		outlineimageview.setImageBitmap(background2);
		inlineimageview.setImageBitmap(background3);

		((TextView) findViewById(R.id.spareTime)).setText(subIntRemainTime + "분\n" + "남음");
	}

	/**
	 * Converts using xdpi divided by DENSITY_DEFAULT (160) rather than the logical density; at
	 * xdpi 320, 100 dp becomes 200 px.
	 */
	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
		dp = Math.round(dp * density);
		return dp;
	}

	/**
	 * Same conversion for floats, still rounded to a whole pixel: 1 dp at xdpi 240 is 1.5, stored
	 * as 2.0.
	 */
	public static float fDpToPx(Context context, float fdp) {
		float density = context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
		fdp = Math.round(fdp * density);
		return fdp;
	}

	// 도서검색
	public void DoSearch() {
		// The trimmed text is stored in history unless blank, and the search screen opens even for
		// an empty key, with the credentials passed along.
		EditText findTxt = (EditText) findViewById(R.id.findTxt);
		String searchKey = findTxt.getText().toString().trim();

		insertOrUpdateSearchKey(searchKey);

		Intent intent = new Intent(this, ClickerWebView.class);
		intent.putExtra("searchpoint", LC.ClickerTypeBookSearch);
		intent.putExtra("customtitle", "검색");
		intent.putExtra("searchKey", searchKey);
		intent.putExtra("userid", clickerUserID);
		intent.putExtra("userpw", clickerUserPW);
		startActivity(intent);
	}

	// 키보드 Enter 시 도서검색 Process
	@Override
	public boolean onEditorAction(TextView arg0, int actionId, KeyEvent keyEvent) {
		// Only the keyboard's search action is consumed; other actions return false so the default
		// editor handling still runs.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			DoSearch();
			return true;
		}
		return false;
	}

	// ********Sqlite 연동******************//
	// 통합검색 키워드 db생성
	public void createSearchDatabase() {
		// MODE_PRIVATE keeps the file in app storage; an existing file of that name is reopened
		// instead of recreated.
		searchKeyDatabase = openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	// 통합검색 키워드 테이블생성
	public void createSearchTable() {
		try {
			// "if not exists" makes this safe to repeat on every onCreate; errors are only
			// printed.
			searchKeyDatabase.execSQL(createQuery);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// SQLITE 키워드 검색이력 DB에 추가하기
	public void insertOrUpdateSearchKey(String searchKey) {
		// Blank keys are ignored. The count and the write run in one transaction, so each title
		// keeps one row whose clickcount grows by one per search.
		if (LC.isNullOrWhiteSpace(searchKey) == false) {

			searchKeyDatabase.beginTransaction();
			try {
				Cursor cursor = searchKeyDatabase.rawQuery("select count(*) from search_table where title = ?", new String[] { searchKey });
				String query = "";
				cursor.moveToFirst();
				int count = cursor.getInt(0);
				cursor.close();

				// insert 해야 할 때, update 해야 할 때를 분리
				if (count > 0) {
					// Each branch marks the transaction successful only after its write; an
					// exception skips that, and endTransaction in finally then rolls the change
					// back.
					query = "update search_table set clickcount = (clickcount + 1) where title = ?";
					searchKeyDatabase.execSQL(query, new Object[] { searchKey });
					searchKeyDatabase.setTransactionSuccessful();
				} else {
					// The quoted '1' is stored as integer 1 through SQLite type affinity on the
					// INTEGER column.
					query = "insert into search_table (title, clickcount) values (?, '1');";
					searchKeyDatabase.execSQL(query, new Object[] { searchKey });
					searchKeyDatabase.setTransactionSuccessful();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				searchKeyDatabase.endTransaction();
			}
		}
	}

	// 통합검색 키워드 SQLITE DB로부터 Select
	public void selectSearchHistory() {
		// A new list is assigned on every call, so an adapter built earlier keeps its old list.
		keywordArrayList = new ArrayList<HashMap<String, Object>>();

		try {
			// At most five rows, most searched first; among equal counts the higher id comes
			// first, so counts of 3 with ids 2 and 7 list id 7 first.
			Cursor cur = searchKeyDatabase.rawQuery("select * from search_table order by clickcount desc, id desc limit 5", null);

			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				HashMap<String, Object> entry = new HashMap<String, Object>();
				// Columns are read by position, matching createQuery's order id, title,
				// clickcount, and all three are stored as strings.
				entry.put("l_id", cur.getString(0));
				entry.put("l_title", cur.getString(1));
				entry.put("l_click_count", cur.getString(2));
				keywordArrayList.add(entry);
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 키워드 검색이력 전체 삭제
	public void deleteSearchHistory() {
		// SQLite table 초기화
		searchKeyDatabase.execSQL("delete from search_table");
	}

	// QRCode 카메라 퍼미션
	public void CameraPermissionCheck(String camera) {
		// Uses request code 1000, shared with the notification and beacon requests;
		// onRequestPermissionsResult tells them apart by the first permission name. When already
		// granted, the QR reader opens at once.
		if (checkSelfPermission(camera) == PackageManager.PERMISSION_DENIED) {
			requestPermissions(new String[] { camera }, 1000);
		} else {
			Intent intent = new Intent(this, ClickerQrRead.class);
			startActivity(intent);
		}
	}

	// 권한설정 요청 및 사용자가 취한 액션을 수신한다.
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
		case 1000:
			// An interrupted request delivers empty arrays; leaving early avoids reading
			// permissions[0].
			if (permissions.length == 0) // 요청이 중단되면 빈 배열이 온다
				break;

			boolean isAllow = true;
			String permissionNames = "";
			String btAllow = "";

			// Gathers every denied name into btAllow, comma separated, and clears isAllow on any
			// denial, so one refusal is enough to take the failure branch below.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					if (!LC.isNullOrWhiteSpace(btAllow)) {
						btAllow += ",";
					}
					btAllow += permissions[i];
					isAllow = false;
				}
			}

			// The branch is chosen by the first requested name alone, matched case-insensitively
			// by substring.
			if (permissions[0].toLowerCase().contains("camera")) {
				// 카메라 권한
				if (isAllow) {
					Intent intent = new Intent(this, ClickerQrRead.class);
					startActivity(intent);
				} else {
					LC.ClickerNoticeDialog(this, getString(R.string.permissionCamera));
				}
			} else if (permissions[0].toLowerCase().contains("notification")) {
				// 알림-푸시 권한
				if (isAllow) {
					// After a notification grant, push setup is retried with type "new", whichever
					// type the first request used.
					PushPermissionCheck("new");
				} else {

					LC.ClickerConfirmGoMainDialog(this, getString(R.string.permissionNoti));
				}
			} else if (permissions[0].toLowerCase().contains("location") || permissions[0].toLowerCase().contains("bluetooth")) {
				// A full grant continues to the Bluetooth check. On denial the dialog names the
				// missing groups: denied ACCESS_FINE_LOCATION and BLUETOOTH_SCAN give "위치, 근처 기기".
				if (isAllow) {
					btPermission = true;
					BluetoothConnectCheck();
				} else {
					btPermission = false;
					if (btAllow.toLowerCase().contains("location")) {
						permissionNames = "위치";
					}
					if (btAllow.toLowerCase().contains("bluetooth")) {
						if (!LC.isNullOrWhiteSpace(permissionNames)) {
							permissionNames = permissionNames.concat(", ");
						}
						permissionNames = permissionNames + "근처 기기";
					}

					// The dialog is skipped while the activity is finishing; closing it still
					// calls BluetoothConnectCheck, which with btPermission false falls through to
					// NoBeaconProcess.
					if (!isFinishing()) {
						ShowAlert = new SillaDialog.Builder(this)
								.setTitle(permissionNames + " 권한을 허용하지 않아 비콘을 스캔할 수 없습니다.\n" + "휴대폰 설정 → 애플리케이션 관리 → " + ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_NAME + " → 권한 → 해당 항목을 허용해주시기 바랍니다.")
								.setPositiveButton("설정으로 이동", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										LC.GoAppSettingView(Main.this);
									}
								}).setNegativeButton("닫기", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										BluetoothConnectCheck();
										arg0.cancel();
									}
								}).create();
						ShowAlert.show();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adapts the history rows and highlights the typed keyword in red. mData is the list passed
	 * in, the same object as keywordArrayList, while filterList is a copy taken at construction
	 * that filter rebuilds mData from.
	 */
	public class ListViewAdapter extends BaseAdapter {

		public class ViewHolder {
			TextView id;
			TextView title;
			TextView clickCount;
		}

		private List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> filterList = new ArrayList<HashMap<String, Object>>();

		public ListViewAdapter(Context c, List<HashMap<String, Object>> keywordList) {
			this.mData = keywordList;
			this.filterList.addAll(mData); // mData List를 filterList로 복사
		}

		@Override
		public int getCount() {
			// The row count follows mData, so it shrinks and grows with filter.
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final int pos = position;

			ViewHolder holder = null;
			LayoutInflater inflater;

			// A recycled row reuses the holder stored in its tag, so the three lookups happen once
			// per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.searchkey_history_item, null);
				holder.id = (TextView) convertView.findViewById(R.id.item_id);
				holder.title = (TextView) convertView.findViewById(R.id.item_title);
				holder.clickCount = (TextView) convertView.findViewById(R.id.item_click_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.id.setText(mData.get(position).get("l_id").toString());
			holder.clickCount.setText(mData.get(position).get("l_click_count").toString());

			// 검색어가 있으면 일치 부분을 강조, 없으면 원상복귀
			if (keyword.length() != 0) {
				// filter keeps only titles containing keyword, so indexOf finds a start and the
				// span covers exactly the match: in "java book" with keyword "book" it covers
				// positions 5 to 9.
				int searchfrom = mData.get(position).get("l_title").toString().indexOf(keyword);
				SpannableStringBuilder sp = new SpannableStringBuilder(mData.get(position).get("l_title").toString());
				sp.setSpan(new ForegroundColorSpan(Color.RED), searchfrom, searchfrom + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.title.setText(sp);
			} else {
				holder.title.setText(mData.get(position).get("l_title").toString());
			}

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap counts the title as a new search and opens the search screen directly,
					// without going through DoSearch or the text box.
					insertOrUpdateSearchKey(mData.get(pos).get("l_title").toString());
					Intent intent = new Intent(Main.this, ClickerWebView.class);
					intent.putExtra("searchpoint", LC.ClickerTypeBookSearch);
					intent.putExtra("customtitle", "검색");
					intent.putExtra("searchKey", mData.get(pos).get("l_title").toString());
					intent.putExtra("userid", clickerUserID);
					intent.putExtra("userpw", clickerUserPW);
					startActivity(intent);
				}
			});

			return convertView;
		}

		// 입력한 검색어로 목록 필터링
		public void filter(String charText) {
			// 문자 입력시마다 기존 리스트 초기화
			mData.clear();
			// 문자 입력이 없을때 리스트에 filterList 원래 데이터로 넣어줌
			if (charText.length() == 0)
				mData.addAll(filterList);
			else {
				// mData is cleared and rebuilt from filterList: empty text restores every row,
				// otherwise only titles containing the text, case-sensitive. Typing "ja" over
				// "java", "jsp" and "sql" keeps only "java".
				for (int i = 0; i < filterList.size(); i++) {
					if (filterList.get(i).get("l_title").toString().contains(charText)) { // 해당키워드 존재하면 리스트에 추가
						mData.add(filterList.get(i));
					}
				}
			}
			// Redraws the list with the rebuilt rows; onFocusInputSearchKeyword then adjusts the
			// list height to them.
			notifyDataSetChanged();
		}
	}

	// 데이터 전송 - 스터디룸 예약 연장
	private class StudyRoomExtend_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		/**
		 * Each task instance runs once: the URL is fetched in doInBackground, where any exception
		 * is logged and leaves null, and onPostExecute reports on the main thread. A successful
		 * study-room extension reloads the reservation panel.
		 */
		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				jsonobject = new JSONmethod().downloadUrl(urls[0], Main.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				if (result != null) {
					// A response without l_communication_status shows nothing at all.
					if (!result.isNull("l_communication_status")) {
						String str_communication_status = result.get("l_communication_status").toString();
						String str_communication_message = "";

						// Status "0" builds the message from two localized strings; any other
						// status shows the server's own l_communication_message.
						if (str_communication_status.equals("0")) {
							str_communication_message = LC.getLocaleStringResource(R.string.study, Main.this) + LC.getLocaleStringResource(R.string.complete_extend_seat, Main.this);
						} else {
							str_communication_message = result.get("l_communication_message").toString();
						}

						SillaDialog.Builder mBuilder = new SillaDialog.Builder(Main.this);
						mBuilder.setTitle(str_communication_message).setPositiveButton(LC.getLocaleStringResource(R.string.check, Main.this), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Cancels through the ShowAlert field, which holds this dialog
								// because it is assigned right after create.
								ShowAlert.cancel();
								if (str_communication_status.equals("0")) { // 연장 성공할 경우만 예약현황 갱신 호출
									ReadMyInformation();
								}
							}
						});
						ShowAlert = mBuilder.create();
						ShowAlert.show();
					}
				} else {
					LC.ClickerConfirmDialog(Main.this, LC.getLocaleStringResource(R.string.try_again_extend_seat, Main.this));
				}
			} catch (JSONException e) {
				LC.ClickerConfirmDialog(Main.this, LC.getLocaleStringResource(R.string.try_again_extend_seat, Main.this));
			}
		}
	}

	// 데이터 전송 - 스터디룸 예약 취소
	private class StudyRoomCancel_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		/**
		 * Cancels the study room; this endpoint answers with l_status and l_msg instead of the
		 * l_communication_* keys, and a missing l_status raises JSONException, which shows the
		 * retry notice.
		 */
		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				jsonobject = new JSONmethod().downloadUrl(urls[0], Main.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			try {
				String str_communication_message = "";
				if (result != null) {
					String str_communication_status = result.get("l_status").toString();

					if (str_communication_status.equals("0")) {
						str_communication_message = LC.getLocaleStringResource(R.string.seatCancleOK, Main.this);
					} else {
						str_communication_message = result.get("l_msg").toString();
					}
					SillaDialog.Builder mBuilder = new SillaDialog.Builder(Main.this);
					mBuilder.setTitle(str_communication_message).setPositiveButton(LC.getLocaleStringResource(R.string.check, Main.this), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							ShowAlert.cancel();
							if (str_communication_status.equals("0")) {
								// 좌석정보 다시 보기
								ReadMyInformation();
							}
						}
					});
					ShowAlert = mBuilder.create();
					ShowAlert.show();
				} else {
					LC.ClickerConfirmDialog(Main.this, LC.getLocaleStringResource(R.string.try_again_return_seat, Main.this));
				}
			} catch (JSONException e) {
				LC.ClickerConfirmDialog(Main.this, LC.getLocaleStringResource(R.string.try_again_return_seat, Main.this));
			}
		}
	}

	// 데이터 전송 - 열람실 예약 취소
	private class ReadingCancel_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		/**
		 * Releases the reading-room seat. Only success acts: it reloads settings and seat state
		 * through LibraryClickerInfoRead and shows a toast, while other statuses and a null
		 * response show nothing.
		 */
		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				jsonobject = new JSONmethod().downloadUrl(urls[0], Main.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			String str_communication_status = "";
			try {
				if (result != null && !result.isNull("l_communication_status")) {
					str_communication_status = result.get("l_communication_status").toString();

					if (str_communication_status.equals("0")) {
						LibraryClickerInfoRead();
						LC.clickerToast(Main.this, "배정 취소되었습니다.");
					}
				}
			} catch (JSONException e) {
				LC.clickerToast(Main.this, "모바일 네트워크 및 서버 네트워크의  연결상태가 좋지 않습니다.");
			}
		}
	}

	// 사용자 별 열람실 연장 가능 여부
	private class DoSeatExtend_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		/**
		 * Reports DoSeatExtend's request; unlike the other tasks, its catch takes any Exception,
		 * not just JSONException.
		 */
		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				jsonobject = new JSONmethod().downloadUrl(urls[0], Main.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			String str_communication_status = "";
			String str_communication_message = "";
			try {
				if (result != null) {
					if (!result.isNull("l_communication_status")) {
						str_communication_status = result.get("l_communication_status").toString();

						if (str_communication_status.equals("0")) {
							str_communication_message = "연장되었습니다.";
						} else {
							str_communication_message = result.getString("l_communication_message");
							// The server message may carry HTML line breaks and closing spans;
							// both break forms become newlines and </span> is dropped, while
							// opening span tags remain.
							str_communication_message = str_communication_message.replace("<br />", "\n").replace("<br/>", "\n").replace("</span>", "");
						}

						SillaDialog.Builder mBuilder = new SillaDialog.Builder(Main.this);
						mBuilder.setTitle(str_communication_message).setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ShowAlert.cancel();
							}
						});
						ShowAlert = mBuilder.create();
						ShowAlert.show();
					}

				} else { // 서버 다운외 인터넷 연결상태가 안될때
					// A null result means the download failed or returned nothing, so the user is
					// asked to try again.
					LC.clickerToast(Main.this, "다시 연장해보시기 바랍니다.");
				}
			} catch (Exception e) {
				LC.clickerToast(Main.this, "모바일 네트워크 및 서버 네트워크의 연결상태가 좋지 않습니다.");
			}
		}
	}

	// 데이터 전송 - 사용자별 좌석정보 Read ( 예약현황 불러오고, 이용자 상태에 따라 점유율 그래프 그려줌 )
	private class ReadMyInformation_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		/**
		 * Reads the user's seat and study-room state into the str* fields and then calls
		 * MainPageListMessg to choose between the booking panel and the notice panel.
		 */
		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				jsonobject = new JSONmethod().downloadUrl(urls[0], Main.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			String str_communication_status = "";
			String str_communication_message = "";
			try {
				if (result != null) {
					if (!result.isNull("l_communication_status")) {
						str_communication_status = result.get("l_communication_status").toString();

						// Everything below runs only for status "0"; other statuses leave the
						// fields as ReadMyInformation reset them and only matter when reLogin is
						// set.
						if (str_communication_status.equals("0")) {
							// 개인사용자 즐겨찾는 좌석 체크 값 가져오기
							if (!result.isNull("g_clicker_l_flag_clicker_favorite")) {
								// Favourite and previous seat ids are only read when the favourite
								// flag key exists; an absent key turns the feature off but keeps
								// ids from an earlier response.
								strinfo_favorite_before_seat = result.getString("g_clicker_l_flag_clicker_favorite");

								if (!result.isNull("g_clicker_user_l_favorite_seat_id")) {
									strinfo_favorite_seat_id = result.getString("g_clicker_user_l_favorite_seat_id");
								}
								if (!result.isNull("g_clicker_user_l_before_seat_id")) {
									strinfo_before_seat_id = result.getString("g_clicker_user_l_before_seat_id");
								}
							} else {
								strinfo_favorite_before_seat = "false";
							}

							// 예약연장 버튼 표시여부 설정 처리
							if (!result.isNull("g_clicker_l_flag_clicker_button_extend")) {
								// The extend button gets its listener only when the flag is
								// "true"; an absent key sets the field to "false" without touching
								// the button.
								strinfo_extend_btn = result.getString("g_clicker_l_flag_clicker_button_extend");

								TextView seatExtendBtn = (TextView) findViewById(R.id.seatExtend);
								if (strinfo_extend_btn.equals("true")) {
									seatExtendBtn.setVisibility(View.VISIBLE);
									seatExtendBtn.setOnClickListener(Main.this);
								} else {
									seatExtendBtn.setVisibility(View.GONE);
								}
							} else {
								strinfo_extend_btn = "false";
							}

							// 반복좌석 취소시 메세지
							if (!result.isNull("g_clicker_l_flag_repeat_cancel_seat")) {
								strinfo_flag_repeat_cancel_seat = result.getString("g_clicker_l_flag_repeat_cancel_seat");
								if (!result.isNull("g_clicker_l_repeat_cancel_seat_message")) {
									strinfo_repeat_cancel_seat_msg = result.getString("g_clicker_l_repeat_cancel_seat_message");
								} else {
									strinfo_repeat_cancel_seat_msg = "";
								}
							} else {
								strinfo_flag_repeat_cancel_seat = "false";
								strinfo_repeat_cancel_seat_msg = "";
							}

							// 현장 인증이 필요한 경우 text 표시
							TextView gateStatus = (TextView) findViewById(R.id.gatestatus);
							TextView confirmNoticeTxt = (TextView) findViewById(R.id.confirmNoticeTxt);
							// Status "1" shows the red notice next to the seat; any other value
							// hides it and the confirm text, and an absent key leaves both views
							// as they were.
							if (!result.isNull("l_clicker_user_status_need_gateconfirm")) {
								gateconfirm_status = result.get("l_clicker_user_status_need_gateconfirm").toString();

								if (gateconfirm_status.equals("1")) { // 사용자의 인증 여부를 판단하여 메인 탭에 바로 표시함
									gateStatus.setTextColor(Color.parseColor("#fd0000"));
									gateStatus.setText("( 인증 필요 )"); // 인증 필요
									gateStatus.setVisibility(View.VISIBLE);
								} else {
									gateStatus.setVisibility(View.GONE);
									confirmNoticeTxt.setVisibility(View.GONE);
								}
							}

							// 좌석 이용중인-예약중인 등록시간 체크
							String l_clicker_user_status_open = result.get("l_clicker_user_status_open").toString();

							// Open status "1" means a seat is assigned or in use; statuses 2 to 4
							// only take the status text as room name, and any other value also
							// clears the seat id.
							if (l_clicker_user_status_open.equals("1")) { // 열람실 예약, 입실 상태
								// A JSON null converts to the text "null" through
								// get().toString(), so the comparison is against that string; the
								// status text is the fallback name.
								if (!result.get("l_clicker_user_status_seat_room_name").toString().equals("null")) {
									strRoomname = result.get("l_clicker_user_status_seat_room_name").toString();
								} else {
									strRoomname = result.get("l_clicker_user_status").toString();
								}

								String spareTimeStart = result.get("l_clicker_user_status_seat_time_start").toString();
								String spareTimeStop = result.get("l_clicker_user_status_seat_time_stop").toString();
								// A "null" start time skips both the graph and the seat strings,
								// but the seat id is still read so extend and cancel keep working.
								if (!spareTimeStart.equals("null"))
									DrawCircleGraph(spareTimeStart, spareTimeStop); // 남은 시간 점유율 그래프 그려주는 함수

								// 연장처리 때 사용할 예약코드
								strClickerSeatID = result.get("l_clicker_user_status_seat_id").toString();

								if (!spareTimeStart.equals("null")) {
									// Keeps hours and minutes only, characters 8-9 and 10-11 of
									// each stamp, so a stamp with 0930 in those places shows as
									// 09:30.
									spareTimeStart = spareTimeStart.substring(8, 10) + ":" + spareTimeStart.substring(10, 12);
									spareTimeStop = spareTimeStop.substring(8, 10) + ":" + spareTimeStop.substring(10, 12);
									strSeatnumbertitle = "좌석 : ";
									strSeattimetitle = "배정시간 :";
									strSeatnumber = result.get("l_clicker_user_status_seat_number").toString();
									strSeattime = spareTimeStart + "~" + spareTimeStop;
								}
							} else if (l_clicker_user_status_open.equals("2")) {
								strRoomname = result.get("l_clicker_user_status").toString();
							} else if (l_clicker_user_status_open.equals("3")) {
								strRoomname = result.get("l_clicker_user_status").toString();
							} else if (l_clicker_user_status_open.equals("4")) {
								strRoomname = result.get("l_clicker_user_status").toString();
							} else { // 예외 상태
								strRoomname = result.get("l_clicker_user_status").toString();
								strClickerSeatID = "";
							}

							// 스터디룸 예약정보 Read
							if (!result.isNull("l_clicker_user_status_study_id")) {
								strClickerStudyroomID = result.get("l_clicker_user_status_study_id").toString();

								if (!LC.isNullOrWhiteSpace(strClickerStudyroomID)) {
									// A study room counts as booked only when its id is not blank;
									// for any language other than Korean the name prefers the
									// English field when present and not blank.
									strClickerStudyroomSelfID = result.getString("l_clicker_user_status_study_self_id");

									// #다국어 처리
									if (!LC.isNullOrWhiteSpace(lancode) && !lancode.equals("ko")) {
										// 영문명 있냐
										if (!result.isNull("l_clicker_user_status_study_room_name_eng") && !LC.isNullOrWhiteSpace(result.getString("l_clicker_user_status_study_room_name_eng")))
											strClickerStudyroomName = result.getString("l_clicker_user_status_study_room_name_eng");
										else
											strClickerStudyroomName = result.getString("l_clicker_user_status_study_room_name");
									} else { // 한국어 쓰면
										strClickerStudyroomName = result.getString("l_clicker_user_status_study_room_name");
									}
									strClickerStudyroomStartTime = result.getString("l_clicker_user_status_study_time_start");
									strClickerStudyroomStopTime = result.getString("l_clicker_user_status_study_time_stop");
									// The members line is the booker, a localized separator, the
									// user count and a localized unit, joined in that order.
									strClickerStudyroomMembers = result.getString("l_clicker_user_status_study_booker") + LC.getLocaleStringResource(R.string.member_count, Main.this)
											+ result.getString("l_clicker_user_status_study_user_count") + " " + LC.getLocaleStringResource(R.string.people, Main.this);
								}
							} else {
								strClickerStudyroomID = "";
							}

							// Without a seat in use and without a study room, both ids are cleared
							// and the room name falls back to the status text.
							if (!l_clicker_user_status_open.equals("1") && strClickerStudyroomID.equals("")) {
								strRoomname = result.get("l_clicker_user_status").toString();
								strClickerSeatID = "";
								strClickerStudyroomID = "";
							}

							// 이용 중인 좌석 수
							strSeatRoomCount = result.get("g_clicker_user_clicker_count").toString();

							// listview 셋팅
							MainPageListMessg();

						} else { // 서버로까지 도달 하였지만 정보를 가져오지 못했을시
							// A failed lookup forces logout only after a re-login attempt; the
							// flag is cleared first so the dialog appears once.
							if (reLogin) { // 재로그인 시도했던 대상자만
								reLogin = false;
								SillaDialog.Builder mBuilder = new SillaDialog.Builder(Main.this);
								mBuilder.setTitle("이용자가 확인되지 않습니다.\n" + "다시 로그인하시기 바랍니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										LogoutProcess();
									}
								});
								ShowAlert = mBuilder.create();
								ShowAlert.show();
							}
						}
					}
				} else { // 서버 다운외 인터넷 연결상태가 안될때
					// A null response sets the message here; the long toast below shows it and is
					// skipped whenever the message stays empty.
					str_communication_message = "배정 관련정보를 불러올 수 없습니다. 로그아웃 후 재로그인 해보시기 바랍니다.";
				}

				if (!LC.isNullOrWhiteSpace(str_communication_message)) {
					LC.clickerLongToast(Main.this, str_communication_message);
				}

			} catch (JSONException e) {
				LC.clickerLongToast(Main.this, "배정 관련정보를 불러오는 중에 문제가 발생했습니다. 다시 실행해보시기 바랍니다.");
			}
		}

		// 좌석정보, 하단 메시지 및 아이콘 처리 SET
		private void MainPageListMessg() {
			// 하단 탭 구성관련
			LinearLayout assignmentTab = (LinearLayout) findViewById(R.id.assingmentTab);
			// The sub-tabs appear only when both a seat and a study room are booked; with just one
			// of them, that panel is shown alone.
			if (LC.isNullOrWhiteSpace(strClickerSeatID) || LC.isNullOrWhiteSpace(strClickerStudyroomID)) {
				assignmentTab.setVisibility(View.GONE);
			} else {
				assignmentTab.setVisibility(View.VISIBLE);
				readingroomTab.setOnClickListener(Main.this);
				studyroomTab.setOnClickListener(Main.this);
			}

			// 좌석 정보
			if (!LC.isNullOrWhiteSpace(strClickerSeatID)) {
				seatInfoLayout.setVisibility(View.VISIBLE);

				txtseatnumber.setText(strSeatnumber);
				txtseattime.setText(strSeattime);
				txtseatname.setText(strRoomname);
				txtseatnumbertitle.setText(strSeatnumbertitle);
				txtseattimetitle.setText(strSeattimetitle);

				TextView imgviewseat3 = (TextView) findViewById(R.id.imgviewseat3);
				TextView imgviewseat4 = (TextView) findViewById(R.id.imgviewseat4);

				imgviewseat3.setText(LC.getLocaleStringResource(R.string.seatCancle, Main.this));
				imgviewseat3.setOnClickListener(Main.this);
				imgviewseat4.setOnClickListener(Main.this);

			} else {
				seatInfoLayout.setVisibility(View.GONE);
			}

			// 스터디룸 정보
			if (!LC.isNullOrWhiteSpace(strClickerStudyroomID)) {
				// With both bookings the seat panel starts visible and the study-room panel hidden
				// until its tab is tapped.
				if (!LC.isNullOrWhiteSpace(strClickerSeatID)) {
					// 예약된 좌석이 있는 경우 좌석탭만 보이게
					studyroomInfoLayout.setVisibility(View.GONE);
				} else {
					// 예약된 좌석이 없는 경우 스터디룸탭만 보이게
					studyroomInfoLayout.setVisibility(View.VISIBLE);
				}
				TextView txtStudyroomName = (TextView) findViewById(R.id.txtStudyroomName);
				TextView txtStudyRoomTime = (TextView) findViewById(R.id.txtStudyRoomTime);
				TextView txtStudyroomMembers = (TextView) findViewById(R.id.txtStudyroomMembers);

				txtStudyroomName.setText(strClickerStudyroomName);
				// Start and stop times must be at least four characters, hour then minute; "0900"
				// and "1100" show as 09:00~11:00.
				txtStudyRoomTime.setText(strClickerStudyroomStartTime.substring(0, 2) + ":" + strClickerStudyroomStartTime.substring(2, 4) + "~" + strClickerStudyroomStopTime.substring(0, 2) + ":"
						+ strClickerStudyroomStopTime.substring(2, 4));
				txtStudyroomMembers.setText(strClickerStudyroomMembers);

				TextView studyroomDetailBtn = (TextView) findViewById(R.id.studyroomDetailBtn);
				TextView studyroomExtendBtn = (TextView) findViewById(R.id.studyroomExtendBtn);
				TextView studyroomCancelBtn = (TextView) findViewById(R.id.studyroomCancelBtn);

				studyroomDetailBtn.setOnClickListener(Main.this);
				studyroomExtendBtn.setOnClickListener(Main.this);
				studyroomCancelBtn.setOnClickListener(Main.this);
			} else {
				studyroomInfoLayout.setVisibility(View.GONE);
			}

			// 즐겨찾기 버튼 위치
			LinearLayout favoriteview = (LinearLayout) findViewById(R.id.seatHistoryView);

			// 이용 중인 좌석과 스터디룸이 없으면 공지사항 표시
			if (strSeatRoomCount.equals("0") && LC.isNullOrWhiteSpace(strClickerStudyroomID)) {
				// 좌석정보
				linearlayoutseat.setVisibility(View.GONE);

				// 공지사항
				txtRandom.setText(strClickermessage);
				// The notice replaces the booking panel only when the server's seat count is "0"
				// and no study room is booked.
				randomLayout.setVisibility(View.VISIBLE);

				// 즐겨찾는 좌석 / 이전 좌석 버튼
				TextView favoriteBtn = (TextView) findViewById(R.id.favoriteBtn);
				TextView beforeBtn = (TextView) findViewById(R.id.beforeBtn);

				// 즐겨찾는 좌석 예약 제공 여부
				if (strinfo_favorite_before_seat.equals("true")) {
					// Favourite buttons appear only when the feature flag is "true" and at least
					// one id is known; each button shows and gets its listener only for a
					// non-empty id.
					if (strinfo_favorite_seat_id.equals("") && strinfo_before_seat_id.equals("")) {
						// 표시할 좌석 없음
					} else {
						favoriteview.setVisibility(View.VISIBLE);
						if (strinfo_favorite_seat_id.equals("")) {
							favoriteBtn.setVisibility(View.GONE);
						} else {
							favoriteBtn.setVisibility(View.VISIBLE);
							favoriteBtn.setOnClickListener(Main.this);
						}
						if (strinfo_before_seat_id.equals("")) {
							beforeBtn.setVisibility(View.GONE);
						} else {
							beforeBtn.setVisibility(View.VISIBLE);
							beforeBtn.setOnClickListener(Main.this);
						}
					}
				} else {
					favoriteview.setVisibility(View.GONE);
				}
			} else {
				// 공지사항
				randomLayout.setVisibility(View.GONE);

				// 좌석정보
				linearlayoutseat.setVisibility(View.VISIBLE);
			}
		}
	}

	// 데이터 전송 - 라이브러리 사용자 정보 및 각종 설정 Read
	private class ReadLibraryUserInformation_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		/**
		 * Loads per-library settings: the password-reset link, up to five notices, token and Wi-Fi
		 * options, feature flags with their titles and a once-a-day alert, then builds the
		 * shortcut grid and its click handling from them.
		 */
		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				jsonobject = new JSONmethod().downloadUrl(urls[0], Main.this);
			} catch (Exception e) {
				Log.d(Tag + "  Background Task", e.toString());
			}
			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				if (result != null) {
					if (!result.isNull("l_communication_status")) {
						String str_communication_status = result.get("l_communication_status").toString();

						// A non-zero status only records the error message, shown by the toast
						// after the branch; nothing on screen is rebuilt.
						if (!str_communication_status.equals("0")) {
							strLibraryUserInformationErrorMessage = "소속기관 URL에 문제가 발생되었습니다.";
						} else {
							// 비밀번호 찾기 웹페이지로 이동 링크주소 (소속기관별)
							((LibtechGlobal) getApplication()).FindPwLink = result.getString("g_clicker_find_pw_link");

							// # 메인화면 공지사항 text 추가
							JSONArray noticeBoard = result.getJSONArray("NoticeBoardDatas");
							// The notice list and flipper are emptied before refilling, so
							// repeated reads do not duplicate entries.
							boardArray.clear();
							((ViewFlipper) findViewById(R.id.viewflipper)).removeAllViews();
							if (noticeBoard != null) {
								int notiLength = 5;
								// At most five notices are added: eight entries show five, three
								// entries show all three.
								if (noticeBoard.length() < 5) {
									notiLength = noticeBoard.length();
								}
								for (int i = 0; i < notiLength; i++) {
									HashMap<String, Object> entry = new HashMap<String, Object>();
									JSONObject jsnobject = noticeBoard.getJSONObject(i);
									// Copied into a final local so each TextView's click listener
									// opens its own notice id.
									final String boardID = jsnobject.getString("l_id");

									entry.put("l_id", jsnobject.getString("l_id"));
									entry.put("l_title", jsnobject.getString("l_title"));

									try {
										ViewFlipper flipper = (ViewFlipper) findViewById(R.id.viewflipper); // xml 파일에서 생성한 ViewFlipper의 id
										flipper.setVisibility(View.VISIBLE);

										TextView tv = new TextView(Main.this);
										tv.setText(jsnobject.getString("l_title"));
										tv.setSingleLine(); // 한줄 설정
										tv.setTextSize(16);
										flipper.addView(tv);

										// 공지사항 클릭시
										tv.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(Main.this, ClickerWebView.class);
												intent.putExtra("searchpoint", LC.ClickerTypeNoticeDetail);
												intent.putExtra("customtitle", "공지사항");
												intent.putExtra("id", boardID);
												startActivity(intent);
											}
										});

									} catch (Exception e) {
										Log.e(Tag, e.getMessage());
									}
									boardArray.add(entry);
								}
							}

							// 모바일토큰 관련
							if (!result.isNull("g_clicker_server_code_name")) {
								// 모바일토큰 설정 가능한 서버이고 버전이 기준 이후이면
								if (result.getString("g_clicker_server_code_name").equals("spongeclicker") && result.getInt("g_clicker_server_version") >= 20150119) {
									prefs.putSharedPreference(Main.this, "loginEncrypt", "yes");
								} else {
									// 둘중 하나라도 만족 못하면 사용 안 함
									prefs.putSharedPreference(Main.this, "loginEncrypt", "no");
								}
							} else {
								prefs.putSharedPreference(Main.this, "loginEncrypt", "no");
							}
							// Flag_Token_Secure is stored on the application object, where
							// DoSeatExtend reads it later; an absent key means "false".
							if (!result.isNull("g_clicker_l_flag_token_secure")) {
								((LibtechGlobal) getApplication()).Flag_Token_Secure = result.get("g_clicker_l_flag_token_secure").toString();
							} else {
								((LibtechGlobal) getApplication()).Flag_Token_Secure = "false";
							}

							// 메뉴 제공여부 값 가져오기 ( l_flag_~~~ )
							strinfo_seat = result.get("g_clicker_l_flag_reading_seat").toString();
							// These flags are read with get, so a missing key throws JSONException
							// and ends parsing, unlike the optional flags below that fall back to
							// "false".
							strinfo_media = result.get("g_clicker_l_flag_media_room").toString();
							strinfo_study = result.get("g_clicker_l_flag_study_room").toString();
							strinfo_locker = result.get("g_clicker_l_flag_locker_room").toString();

							// 단행본 자동대출 서비스
							if (!result.isNull("g_clicker_l_flag_carrel")) {
								strinfo_carrel = result.getString("g_clicker_l_flag_carrel");
							} else {
								strinfo_carrel = "false";
							}

							// The ID card flag is required; the external-app flag and package name
							// default to "false" when absent.
							strinfo_id_card = result.get("g_clicker_l_flag_id_card").toString();
							if (!result.isNull("g_clicker_l_flag_external_id_card")) {
								// 외부 모바일학생증 오픈 사용여부
								strinfo_flag_id_card_external_app = result.getString("g_clicker_l_flag_external_id_card");
							} else {
								// 없으면 내부 모바일학생증
								strinfo_flag_id_card_external_app = "false";
							}
							if (!result.isNull("g_clicker_l_id_card_external_android_app")) {
								strinfo_id_card_external_app = result.getString("g_clicker_l_id_card_external_android_app");
							} else {
								strinfo_id_card_external_app = "false";
							}

							// 출결 사용여부
							if (!result.isNull("g_clicker_l_flag_attendance")) {
								strinfo_attendance = result.getString("g_clicker_l_flag_attendance");
							}

							// 일정관리 사용여부
							if (!result.isNull("g_clicker_l_flag_schedule_education")) {
								strinfo_Schedule = result.get("g_clicker_l_flag_schedule_education").toString();
								// The badge takes the schedule count only when present and
								// positive; otherwise it is 0.
								if (!result.isNull("l_badge_count_schedule_movie") && result.getInt("l_badge_count_schedule_movie") > 0) {
									strinfo_Schedule_badge = result.getInt("l_badge_count_schedule_movie");
								} else {
									strinfo_Schedule_badge = 0;
								}
							}

							// 예약현황
							if (!result.isNull("g_clicker_l_flag_mobile_booking")) {
								strinfo_booking = result.get("g_clicker_l_flag_mobile_booking").toString();
							}

							// 전자화폐
							if (!result.isNull("g_clicker_l_flag_mobile_money")) {
								strinfo_mobile_money = result.get("g_clicker_l_flag_mobile_money").toString();
							}

							// NFC사용여부
							if (!result.isNull("g_clicker_l_flag_nfc")) {
								strinfo_nfc = result.get("g_clicker_l_flag_nfc").toString();
								// The QR flag and title are read only when the NFC key exists;
								// without it both keep their previous values.
								strinfo_qr = result.get("g_clicker_l_flag_qr").toString();
								strinfo_qrcode_title = result.get("g_clicker_l_constant_qr").toString();
							}

							// 도서관 자체앱 실행
							if (!result.isNull("g_clicker_l_flag_library_app")) {
								strinfo_library_app = result.get("g_clicker_l_flag_library_app").toString();
								strinfo_library_app_title = result.getString("g_clicker_l_constant_library_app");
							} else {
								strinfo_library_app = "false";
							}

							// 비콘 사용여부
							if (!result.isNull("g_clicker_l_flag_beacon")) {
								strinfo_beacon = result.get("g_clicker_l_flag_beacon").toString();
								strinfo_beacon_title = result.getString("g_clicker_l_constant_beacon");
							} else {
								strinfo_beacon = "false";
							}

							// 도움말 오픈 여부
							if (!result.isNull("g_clicker_l_flag_clicker_help")) {
								strinfo_faq = result.get("g_clicker_l_flag_clicker_help").toString();
								strinfo_faq_title = result.getString("g_clicker_l_constant_clicker_help");
							} else {
								strinfo_faq = "false";
							}

							// 시간표 사용여부
							if (!result.isNull("g_clicker_l_flag_clicker_timetable")) {
								strinfo_timetable = result.get("g_clicker_l_flag_clicker_timetable").toString();
								strinfo_timetable_title = result.getString("g_clicker_l_constant_clicker_timetable");
							} else {
								strinfo_timetable = "false";
							}

							// 이용 서비스 이름
							strinfo_seat_title = result.getString("g_clicker_l_constant_reading_seat");
							// The service titles also label the reading-room and study-room
							// sub-tabs.
							readingroomTab.setText(strinfo_seat_title);
							strinfo_media_title = result.getString("g_clicker_l_constant_media_room");
							strinfo_study_title = result.getString("g_clicker_l_constant_study_room");
							studyroomTab.setText(strinfo_study_title);
							strinfo_locker_title = result.getString("g_clicker_l_constant_locker_room");

							// 단행본 자동대출 서비스
							if (!result.isNull("g_clicker_l_constant_carrel")) {
								strinfo_carrel_title = result.getString("g_clicker_l_constant_carrel");
							}

							strinfo_myclicker_title = result.getString("g_clicker_l_constant_my_clicker");
							strinfo_library_title = result.getString("g_clicker_l_constant_library_home");

							// 도서관 전용 외부앱 전용
							if (!result.isNull("g_clicker_l_flag_external_library_app")) {
								strinfo_flag_library_external_app = result.get("g_clicker_l_flag_external_library_app").toString();
								if (!result.isNull("g_clicker_l_external_library_android_app")) {
									strinfo_library_external_app = result.getString("g_clicker_l_external_library_android_app");
								} else {
									strinfo_library_external_app = "";
								}
							} else {
								strinfo_flag_library_external_app = "false";
								strinfo_library_external_app = "";
							}

							strinfo_id_card_title = result.get("g_clicker_l_constant_id_card").toString();

							// 출결 메뉴 명
							if (!result.isNull("g_clicker_l_constant_attendance")) {
								strinfo_attendance_title = result.get("g_clicker_l_constant_attendance").toString();
							}
							// 일정관리 메뉴 명
							if (!result.isNull("g_clicker_l_constant_schedule_education")) {
								strinfo_schedule_title = result.getString("g_clicker_l_constant_schedule_education");
							}
							// 예약현황
							if (!result.isNull("g_clicker_l_constant_mobile_booking")) {
								strinfo_booking_title = result.getString("g_clicker_l_constant_mobile_booking");
							}
							// 전자화폐
							if (!result.isNull("g_clicker_l_constant_mobile_money")) {
								strinfo_mobile_money_title = result.getString("g_clicker_l_constant_mobile_money");
							}

							// 모바일 기기 사용 등록 처리
							if (!result.isNull("g_clicker_l_flag_smartid_native_app")) {
								strinfo_app_signin_title = "App 등록관리";
								strinfo_app_signin = result.getString("g_clicker_l_flag_smartid_native_app");

								// nativeIDcard is read only for one server code name; for others
								// it keeps its previous value while strinfo_app_signin is still
								// set.
								if (result.get("g_clicker_server_code_name").toString().equals("spongeclicker")) {
									nativeIDcard = result.getBoolean("g_clicker_l_flag_smartid_native_app"); // 라온증(native id card)

									if (nativeIDcard) {
										result.getString("g_clicker_l_id_card_type");
									}
								}
							} else {
								strinfo_app_signin = "false";
								nativeIDcard = false;
							}

							// 와이파이 정보 보내기
							if (!result.isNull("g_clicker_l_flag_return_wifi_mac_address")) {
								((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address = result.getString("g_clicker_l_flag_return_wifi_mac_address");
							} else {
								((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address = "false";
							}

							// 선후문 체크
							if (!result.isNull("g_clicker_l_flag_clicker_wifi_confirm")) {
								// Assigned on both branches, so strinfo_wifiMenu is never null
								// when the menu is built.
								strinfo_wifiMenu = result.get("g_clicker_l_flag_clicker_wifi_confirm").toString();
								if (!result.isNull("g_clicker_l_constant_clicker_wifi_confirm")) {
									strinfo_wifiMenu_title = result.getString("g_clicker_l_constant_clicker_wifi_confirm");
								}
							} else {
								strinfo_wifiMenu = "false";
							}

							strinfo_push_title = "메시지";
							strinfo_nfc_title = "NFC";
							strinfo_libraryintrourl = result.get("g_clicker_l_library_url").toString();

							// 메인 화면 Dialog 내용 가져오기
							if (!result.isNull("g_clicker_l_alert_message")) {
								stralert = result.getString("g_clicker_l_alert_message");
								// The alert appears at most once per day: confirming stores
								// today's yyyyMMdd text in MainPopUpCheckDate, and later reads
								// with the same date skip the dialog.
								final String today = LC.GetToday("yyyyMMdd");

								if (!LC.isNullOrWhiteSpace(stralert)) {
									if (!((LibtechGlobal) getApplication()).MainPopUpCheckDate.equals(today)) {
										SillaDialog.Builder mBuilder = new SillaDialog.Builder(Main.this);
										mBuilder.setTitle(stralert).setPositiveButton("확인", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												((LibtechGlobal) getApplication()).MainPopUpCheckDate = today;
											}
										});

										ShowAlert = mBuilder.create();
										ShowAlert.show();
									}
								}

								// 메인 화면 공지사항
								if (!result.isNull("g_clicker_l_clicker_user_message")) {
									// The user message is read only when the alert-message key is
									// present; a non-blank message replaces the notice text in
									// purple.
									if (!LC.isNullOrWhiteSpace(result.getString("g_clicker_l_clicker_user_message"))) {
										strClickermessage = result.get("g_clicker_l_clicker_user_message").toString();
										txtRandom.setText(strClickermessage);
										txtRandom.setTextColor(Color.parseColor("#963CBA"));
									}
								}
							}

							// All 35 slots are reset before rebuilding, so entries from an earlier
							// response do not linger past the new count.
							for (int i = 0; i < MOBILE_OS_Boolean.length; i++) {
								MOBILE_OS_Boolean[i] = "false";
								MOBILE_OS[i] = "false";
								MOBILE_OS_BADGE[i] = ""; // 아이콘 Badge 기본 값 초기화
							}

							// Entries fill the next free slot in a fixed order; myclicker and push
							// are always added, so the grid has at least two items and uses at
							// most 21 of the 35 slots.
							int menuCount = 0;
							if (strinfo_seat.equals("true")) {
								MOBILE_OS_Boolean[menuCount] = "seat_true";
								MOBILE_OS[menuCount] = strinfo_seat_title;
								// strSeatnumber comes from the seat task, which runs
								// independently, so the badge reflects whatever that task had
								// stored when this response is parsed.
								if (!strSeatnumber.equals("")) {
									MOBILE_OS_BADGE[menuCount] = "1";
								}
								menuCount++;
							}
							if (strinfo_media.equals("true")) {
								MOBILE_OS_Boolean[menuCount] = "media_true";
								MOBILE_OS[menuCount] = strinfo_media_title;
								menuCount++;
							}
							if (strinfo_study.equals("true")) {
								MOBILE_OS_Boolean[menuCount] = "study_true";
								MOBILE_OS[menuCount] = strinfo_study_title;
								menuCount++;
							}

							MOBILE_OS[menuCount] = strinfo_myclicker_title;
							MOBILE_OS_Boolean[menuCount] = "myclicker_true";
							menuCount++;

							if (strinfo_qr.equals("true")) {
								MOBILE_OS_Boolean[menuCount] = "qrcode_true";
								MOBILE_OS[menuCount] = strinfo_qrcode_title;
								menuCount++;
							}

							// 비콘
							if (strinfo_beacon.equals("true")) {
								MOBILE_OS_Boolean[menuCount] = "beacon_true";
								MOBILE_OS[menuCount] = strinfo_beacon_title;
								menuCount++;
							}

							// 선후문 체크
							if (strinfo_wifiMenu.equals("true")) {
								MOBILE_OS_Boolean[menuCount] = "wifi_true";
								MOBILE_OS[menuCount] = strinfo_wifiMenu_title;
								menuCount++;
							}

							// 사용자 APP 등록 처리
							if (strinfo_app_signin.equals("true")) {
								MOBILE_OS_Boolean[menuCount] = "app_singin_true";
								MOBILE_OS[menuCount] = strinfo_app_signin_title;
								menuCount++;
							}

							if (strinfo_id_card.equals("true")) {
								MOBILE_OS_Boolean[menuCount] = "idcard_true";
								MOBILE_OS[menuCount] = strinfo_id_card_title;
								menuCount++;
							}

							if (strinfo_Schedule.equals("true")) {
								MOBILE_OS_Boolean[menuCount] = "schedule_true";
								MOBILE_OS[menuCount] = strinfo_schedule_title;
								MOBILE_OS_BADGE[menuCount] = Integer.toString(strinfo_Schedule_badge);
								menuCount++;
							}

							if (true) {
								MOBILE_OS[menuCount] = strinfo_push_title;
								MOBILE_OS_Boolean[menuCount] = "push_true";
								menuCount++;
							}

							if (strinfo_faq.equals("true")) {
								MOBILE_OS_Boolean[menuCount] = "faq_true";
								MOBILE_OS[menuCount] = strinfo_faq_title;
								menuCount++;
							}

							if (!strinfo_library_title.equals("")) {
								MOBILE_OS_Boolean[menuCount] = "homepage_true";
								MOBILE_OS[menuCount] = strinfo_library_title;
								menuCount++;
							}

							if (strinfo_carrel.equals("true")) {
								MOBILE_OS_Boolean[menuCount] = "carrel_true";
								MOBILE_OS[menuCount] = strinfo_carrel_title;
								menuCount++;
							}

							if (strinfo_locker.equals("true")) {
								MOBILE_OS_Boolean[menuCount] = "locker_true";
								MOBILE_OS[menuCount] = strinfo_locker_title;
								menuCount++;
							}

							if (strinfo_nfc.equals("true")) {
								MOBILE_OS_Boolean[menuCount] = "nfc_true";
								MOBILE_OS[menuCount] = strinfo_nfc_title;
								menuCount++;
							}

							if (strinfo_mobile_money.equals("true")) {
								MOBILE_OS_Boolean[menuCount] = "mobile_money_true";
								MOBILE_OS[menuCount] = strinfo_mobile_money_title;
								menuCount++;
							}

							// 도서관 앱
							if (strinfo_library_app.equals("true")) {
								MOBILE_OS[menuCount] = strinfo_library_app_title;
								MOBILE_OS_Boolean[menuCount] = "ebook_true";
								menuCount++;
							}

							if (strinfo_attendance.equals("true")) {
								MOBILE_OS_Boolean[menuCount] = "attendance_true";
								MOBILE_OS[menuCount] = strinfo_attendance_title;
								menuCount++;
							}

							if (strinfo_booking.equals("true")) {
								MOBILE_OS_Boolean[menuCount] = "booking_true";
								MOBILE_OS[menuCount] = strinfo_booking_title;
								menuCount++;
							}

							// 학기정보(시간표)
							if (strinfo_timetable.equals("true")) {
								MOBILE_OS_Boolean[menuCount] = "timetable_true";
								MOBILE_OS[menuCount] = strinfo_timetable_title;
								menuCount++;
							}

							// 메뉴 그리드 크기 설정
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							clickerMenu.setLayoutParams(params);

							if (MOBILE_OS[0] != null) {
								// columnNum receives the entry count, which the layout listener
								// below passes to resizeGridView with four columns; enterRow is
								// reset to "empty" first and overwritten there when more than four
								// entries exist.
								columnNum = menuCount;
								prefs.putSharedPreference(Main.this, "enterRow", "empty");
								clickerMenu.setAdapter(new ImageAdapter(Main.this, MOBILE_OS_Boolean, MOBILE_OS, MOBILE_OS_BADGE));
								mainIcons.setVisibility(View.VISIBLE);
							}

							// ScrollView 의 스크롤 영역에 GridView 가 있을 경우 disable 처리
							clickerMenu.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									// Returning true for ACTION_MOVE consumes drags on the grid so
									// the grid itself does not scroll; taps still reach the item
									// click listener.
									return (event.getAction() == MotionEvent.ACTION_MOVE);
								}
							});

							// 레이아웃 완료 후 그리드 높이 한 번 재조정
							clickerMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
								boolean gridViewResized = false;

								@Override
								public void onGlobalLayout() {

									// The flag limits the resize to the first layout after setup;
									// without it, the new layout params would trigger another
									// layout, and resizeGridView would multiply the already
									// enlarged height again.
									if (!gridViewResized) {
										gridViewResized = true;
										// MOBILE_OS_Boolean[4] is the key of the fifth entry,
										// saved as enterRow when more than four entries exist.
										resizeGridView(clickerMenu, columnNum, 4, MOBILE_OS_Boolean[4]);
									}
								}
							});

							clickerMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

									// Items are identified by the text of their
									// grid_item_title_gone view, compared with the keys written
									// into MOBILE_OS_Boolean above, so slot positions do not
									// matter here.
									TextView textView = (TextView) v.findViewById(R.id.grid_item_title_gone);

									// Passes the gate-confirm status and beacon flag on to
									// ClickerRooms, so that screen sees the values from the latest
									// reads.
									if (textView.getText().toString().equals("seat_true")) {
										Intent intent = new Intent(Main.this, ClickerRooms.class);
										intent.putExtra("title", strinfo_seat_title);
										intent.putExtra("searchpoint", LC.ClickerTypeReadingRoom);
										intent.putExtra("gateconfirm", gateconfirm_status);
										intent.putExtra("beaconYN", strinfo_beacon);
										startActivity(intent);
									} else if (textView.getText().toString().equals("media_true")) {
										Intent intent = new Intent(Main.this, ClickerWebView.class);
										intent.putExtra("searchpoint", LC.ClickerTypeMediaRoom);
										intent.putExtra("customtitle", strinfo_media_title); // 미디어실
										startActivity(intent);
									} else if (textView.getText().toString().equals("locker_true")) {
										Intent intent = new Intent(Main.this, ClickerWebView.class);
										intent.putExtra("searchpoint", LC.ClickerTypeLockerRoom);
										intent.putExtra("customtitle", strinfo_locker_title); // 사물함
										startActivity(intent);
									} else if (textView.getText().toString().equals("study_true")) {
										Intent intent = new Intent(Main.this, ClickerWebView.class);
										intent.putExtra("searchpoint", LC.ClickerTypeStudyRoom);
										intent.putExtra("customtitle", strinfo_study_title); // 스터디룸
										startActivity(intent);
									} else if (textView.getText().toString().equals("carrel_true")) { // 단행본 자동대출
										if (isLogin()) {
											Intent intent = new Intent(Main.this, ClickerWebView.class);
											intent.putExtra("searchpoint", LC.ClickerTypeCarrel);
											intent.putExtra("customtitle", strinfo_carrel_title);
											startActivity(intent);
										}
									} else if (textView.getText().toString().equals("idcard_true")) { // 모바일열람증
										if (isLogin()) {
											// Same order of preference as the fourth bottom tab:
											// external app, then NativeIDcard, then the web
											// reading card.
											if ("true".equals(strinfo_flag_id_card_external_app)) { // 외부 모바일학생증
												Intent openapp = LC.CheckPackage(Main.this, strinfo_id_card_external_app, "모바일학생증");
												startActivity(openapp);
											} else {
												if (nativeIDcard) { // 내부 라온증
													Intent intent = new Intent(Main.this, NativeIDcard.class);
													intent.putExtra("customtitle", strinfo_id_card_title); // 모바일 열람증
													intent.putExtra("idcardType", "type1");
													startActivity(intent);
												} else { // 그냥 모바일 열람증
													Intent intent = new Intent(Main.this, ClickerWebView.class);
													intent.putExtra("searchpoint", LC.ClickerTypeReadingIdcard);
													intent.putExtra("customtitle", strinfo_id_card_title); // 모바일 열람증
													startActivity(intent);
												}
											}
										}
									} else if (textView.getText().toString().equals("push_true")) { // 알림
										if (isLogin()) {
											Intent intent = new Intent(Main.this, MyPushList.class);
											startActivity(intent);
										}
									} else if (textView.getText().toString().equals("myclicker_true")) { // 전체보기
										if (isLogin()) {
											Intent intent = new Intent(Main.this, ClickerWebView.class);
											intent.putExtra("searchpoint", LC.ClickerTypeMyClicker);
											intent.putExtra("customtitle", strinfo_myclicker_title);
											startActivity(intent);
										}
									} else if (textView.getText().toString().equals("schedule_true")) { // 일정관리
										Intent intent = new Intent(Main.this, ClickerWebView.class);
										intent.putExtra("searchpoint", LC.ClickerTypeSchedule);
										intent.putExtra("customtitle", strinfo_schedule_title);
										startActivity(intent);
									} else if (textView.getText().toString().equals("qrcode_true")) { // qrcode 간편열람실
										// The QR entry first needs camera permission; the QR
										// screen then opens from CameraPermissionCheck or from
										// onRequestPermissionsResult.
										CameraPermissionCheck(Manifest.permission.CAMERA);
									} else if (textView.getText().toString().equals("homepage_true")) { // 이용도서관

										if ("true".equals(strinfo_flag_library_external_app)) { // 소속 도서관 앱 사용유무
											Intent openapp = LC.CheckPackage(Main.this, strinfo_library_external_app, "도서관앱");
											startActivity(openapp);
										} else {
											Intent intent = new Intent(Main.this, ClickerWebView.class);
											intent.putExtra("searchpoint", LC.ClickerTypeMyLibraryHome);
											intent.putExtra("customtitle", strinfo_library_title);
											intent.putExtra("url", strinfo_libraryintrourl);
											// NO_HISTORY keeps the home-page screen off the back
											// stack once the user leaves it.
											intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
											startActivity(intent);
										}
									} else if (textView.getText().toString().equals("attendance_true")) { // 수강조회
										Intent intent = new Intent(Main.this, ClickerWebView.class);
										intent.putExtra("searchpoint", LC.ClickerTypeAttendance);
										intent.putExtra("customtitle", strinfo_attendance_title);
										startActivity(intent);
									} else if (textView.getText().toString().equals("booking_true")) { // 온라인 예약
										Intent intent = new Intent(Main.this, ClickerWebView.class);
										intent.putExtra("searchpoint", LC.ClickerTypeBooking);
										intent.putExtra("customtitle", strinfo_booking_title);
										startActivity(intent);
									} else if (textView.getText().toString().equals("faq_true")) { // FAQ
										Intent intent = new Intent(Main.this, ClickerWebView.class);
										intent.putExtra("searchpoint", LC.ClickerTypeFAQ);
										intent.putExtra("customtitle", strinfo_faq_title);
										startActivity(intent);
									} else if (textView.getText().toString().equals("timetable_true")) { // 시간표
										if (isLogin()) {
											Intent intent = new Intent(Main.this, ClickerWebView.class);
											intent.putExtra("searchpoint", LC.ClickerTypeTimeTable);
											intent.putExtra("customtitle", strinfo_timetable_title);
											startActivity(intent);
										}
									} else if (textView.getText().toString().equals("beacon_true")) { // 비콘
										// Checks the user id itself instead of isLogin, with the
										// same drawer-and-toast response, then starts the
										// permission chain with GoBeaconType.
										if (clickerUserID.equals("")) {
											LC.clickerToast(Main.this, "로그인 후 이용하시기 바랍니다.");
											mSlidingMenu.toggleRightDrawer();
											settingFlag = false;
										} else {
											btWorkType = LC.GoBeaconType;
											BluetoothPermissionCheck();
										}

									} else if (textView.getText().toString().equals("wifi_true")) { // 선후문 체크
										if (isLogin()) {
											// The dialog title is the string LC.DoWifiConfirmMenu
											// returns for the current seat id; confirming
											// refreshes the seat information.
											ShowAlert = new SillaDialog.Builder(Main.this).setTitle(LC.DoWifiConfirmMenu(Main.this, strClickerSeatID)).setPositiveButton("확인",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface arg0, int arg1) {
															ShowAlert.cancel();
															ReadMyInformation();
														}
													}).create();
											ShowAlert.show();
										}
									} else if (textView.getText().toString().equals("app_singin_true")) { // App 사용등록관리
										if (isLogin()) { // 로그인 정보 확인
											Intent intent = new Intent(Main.this, AppRequestCancleManage.class);
											startActivity(intent);
										}
									}
								}
							});
						}
					}
				} else { // 서버 다운외 인터넷 연결상태가 안될때
					strLibraryUserInformationErrorMessage = "소속기관 URL에 문제가 발생되었습니다.";
				}

				// Shown both for a failed status and for a null response.
				if (!strLibraryUserInformationErrorMessage.equals("")) {
					LC.clickerToast(Main.this, strLibraryUserInformationErrorMessage);
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			} finally {
				// finally runs on success, failure and JSONException alike, so the progress bar
				// shown by LibraryClickerInfoRead is always hidden.
				handler.sendEmptyMessage(0);
			}

		}
	}

	// 클리커 클라이언트 유저 핸드폰 Check
	private class UserClickerUidCheck_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		/**
		 * Reads the registration answer: success "1" with an empty phone id offers app
		 * registration, AppSingInCheck becomes true in either outcome, and a missing key leaves it
		 * unchanged through the JSONException.
		 */
		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				jsonobject = new JSONmethod().downloadUrl(urls[0], Main.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result != null) {
				String str_libtechAccountSuccess = "";
				String str_libtechAccountPhoneUid = "";
				try {
					str_libtechAccountSuccess = result.get("libtechAccountSuccess").toString();
					str_libtechAccountPhoneUid = result.get("libtechAccountPhoneUid").toString();

					if (str_libtechAccountSuccess.equals("1") && str_libtechAccountPhoneUid.equals("")) {
						((LibtechGlobal) getApplication()).AppSingInCheck = true;

						SillaDialog.Builder builder = new SillaDialog.Builder(Main.this).setTitle("App 사용등록을 하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								String UserID = LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID));
								String UserPW = LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW));
								String phoneUID = LC.GetSpongeEncryptString(LC.GetUsimRead(Main.this));

								RequestIDcard requestIDcard = new RequestIDcard();
								// IDcardRequest returns its result inside the click handler, so
								// the toast appears only after it finishes; a false result shows
								// nothing here.
								boolean idCardRequestSuccess = requestIDcard.IDcardRequest(Main.this, UserID, UserPW, phoneUID, "android");
								if (idCardRequestSuccess) {
									// 성공적으로 사용등록 토스트
									LC.clickerToast(Main.this, "App 사용등록이 성공적으로 되었습니다.");
								}
							}
						}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ShowAlert.cancel();
							}
						});
						ShowAlert = builder.create();
						ShowAlert.show();
					} else {
						((LibtechGlobal) getApplication()).AppSingInCheck = true;
					}
				} catch (JSONException e) {
					Log.e(Tag, e.toString());
				}
			}
		}
	}

	// 메인화면 로그인 Process
	public void LoginTask(String id, String pw) {
		// Push setup with type "new" runs only after UserLogin reports success.
		if (login.UserLogin(Main.this, id, pw, "1", "pushyes", ""))
			PushPermissionCheck("new");
	}

	// 비콘에 필요한 위치/Bluetooth 권한부터 요청후 사용자가 허용했을때 BT CONN CHECK
	public void BluetoothPermissionCheck() {
		// A result other than "ok" is treated as a comma-separated list of permission names,
		// requested with code 1000 and answered in onRequestPermissionsResult.
		String btCheck = LC.IsAllowedLocationPermission(this);
		if (btCheck.equals("ok")) {
			btPermission = true;
			BluetoothConnectCheck();
		} else {
			btPermission = false;
			String[] permissionAllow = btCheck.split(",");
			requestPermissions(permissionAllow, 1000); // 요청
		}
	}

	// 비콘 통신중 Bluetooth 연결 확인
	public void BluetoothConnectCheck() {
		try {
			if (btPermission) {
				// A state of turning on also counts as on; otherwise the user can enable Bluetooth
				// from the dialog or continue without beacons.
				if (adapter.getState() == BluetoothAdapter.STATE_ON || adapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
					BeaconProcess();
				} else {
					ShowAlert = new SillaDialog.Builder(Main.this).setTitle(getString(R.string.checkBluetoothConn)).setPositiveButton(getString(R.string.check), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// BeaconProcess is called right after enable, without waiting for the
							// adapter state to change.
							adapter.enable(); // 블루투스 연결
							BeaconProcess();
						}
					}).setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							NoBeaconProcess();
							arg0.cancel();
						}
					}).create();
					ShowAlert.show();
				}
			} else {
				// Without the permissions the chosen action still completes through
				// NoBeaconProcess.
				NoBeaconProcess();
			}
		} catch (SecurityException e) {
			// A SecurityException from the adapter calls only shows a retry toast.
			LC.clickerToast(Main.this, "다시 실행해보시기 바랍니다.");
		}
	}

	// 비콘기능
	public void BeaconProcess() {
		// GPS 안드로이드 9.0이상 체크
		boolean isGpsTurnOn = true;

		// From API 28 the GPS provider must be enabled before scanning; on older versions the
		// check is skipped.
		if (android.os.Build.VERSION.SDK_INT >= 28) { // 안드로이드 9.0 (28) 이상 일때
			LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				isGpsTurnOn = false;
		}

		if (!isGpsTurnOn) { // 안드로이드 9.0 이상, GPS 활성화 상태가 아닐시
			ShowAlert = new SillaDialog.Builder(this).setTitle("안드로이드 파이(9.0) 버전 이상은 위치서비스를 활성화한 후에 비콘 스캔이 가능합니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					NoBeaconProcess();
				}
			}).create();
			ShowAlert.show();
		} else {
			// The screen opens after 1500 ms on a Handler bound to the calling thread; btWorkType
			// is read when the delay ends, not when it is posted.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					Intent intent;

					if (btWorkType.equals(LC.GoBeaconType)) {
						intent = new Intent(Main.this, BeaconBleCheck.class);
						intent.putExtra("title", strinfo_beacon_title);

					} else {
						intent = new Intent(Main.this, SeatListBleScan.class);
						// Favourite and previous seats reuse the seat-information search point
						// with their stored id; other work types pass btWorkType itself as the
						// search point with the current seat id.
						if (btWorkType.equals(LC.FavoriteSeatType) || btWorkType.equals(LC.BeforeSeatType)) {
							// 즐겨찾기 / 이전좌석
							intent.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);
							if (btWorkType.equals(LC.FavoriteSeatType)) {
								intent.putExtra("id", strinfo_favorite_seat_id);
							} else {
								intent.putExtra("id", strinfo_before_seat_id);
							}
						} else {
							intent.putExtra("searchpoint", btWorkType);
							intent.putExtra("id", strClickerSeatID);
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); // 화면 이동 후 history에 남기지 않음
					}
					// Every beacon screen receives the latest gate-confirm status.
					intent.putExtra("gateconfirm", gateconfirm_status);
					startActivity(intent);
				}
			}, 1500);
		}
	}

	// 비콘 미사용
	public void NoBeaconProcess() {
		// Performs the chosen action without a beacon scan; GoBeaconType matches none of the
		// branches, so for it nothing opens.
		Intent intent;
		// 자세히보기
		if (btWorkType.equals(LC.ClickerTypeMySeatInformation)) {
			intent = new Intent(this, ClickerWebView.class);
			intent.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);
			intent.putExtra("id", strClickerSeatID);
			startActivity(intent);
			// 연장하기
		} else if (btWorkType.equals(LC.ClickerTypeSeatExtend)) {
			LC.DoSeatExtend(Main.this, strClickerSeatID, "");
			// 자주쓰는 좌석 예약 & 이전이용좌석 예약
		} else if (btWorkType.equals(LC.FavoriteSeatType) || btWorkType.equals(LC.BeforeSeatType)) {
			intent = new Intent(this, ClickerWebView.class);
			intent.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);

			if (btWorkType.equals(LC.FavoriteSeatType)) {
				intent.putExtra("id", strinfo_favorite_seat_id);
			} else {
				intent.putExtra("id", strinfo_before_seat_id);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); // 화면 이동 후 history에 남기지 않음
			startActivity(intent);
		}
	}

	// 로그아웃 Process
	public void LogoutProcess() {
		// 로그인 정보 삭제
		LoginDBAdapter control = new LoginDBAdapter(Main.this);
		// Order matters: login rows are deleted, the toast reads the user name before the saved
		// user values are overwritten with ten empty strings, and SetLoginForm then reloads the
		// now-empty credentials.
		control.DeleteLoginData();

		// 확인 토스트
		LC.clickerToast(Main.this, "[" + LC.GetUserRead(this, "username") + "]님 로그아웃되었습니다.");

		// 저장된 사용자 정보 초기화
		LC.LocalFileSave(this, "", "", "", "", "", "", "", "", "", "");

		// UI 초기화
		SetLoginForm();
	}

	// 안드로이드 버전에 따라 푸시시스템을 위한 권한 획득하기
	public void PushPermissionCheck(final String type) {
		// On API 33 and later without notification permission this only triggers the request;
		// pushMsg.PushCheck runs when onRequestPermissionsResult retries with "new".
		if (isPermitNotiPermission() == true) {
			pushMsg.PushCheck(Main.this, type); // push 알림 활성화 확인
		}
	}

	// 알림 권한 허용 여부 확인 (없으면 요청)
	public boolean isPermitNotiPermission() {
		if (android.os.Build.VERSION.SDK_INT >= 33) { // 버전이 안드로이드 13 (33) 이상일 때
			if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { Manifest.permission.POST_NOTIFICATIONS }, 1000);
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the drawer; with it closed, the first press opens a two-second window
		// with a toast, and a second press inside it sends the task to the background and calls
		// LC.Exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 뒤로가기 누를 때,
			if (!settingFlag) { // 설정창 열려있으면 설정창 끄기.
				mSlidingMenu.toggleRightDrawer();
				settingFlag = true;
				// Returning without calling super skips the default back handling, so these
				// presses do not finish the activity.
				return false;
			} else if (mFlag == false) { // 뒤로가기 한번 누를 때,
				LC.clickerToast(Main.this, "'뒤로' 버튼 한번 더 누르면 종료됩니다.");
				mFlag = true;

				backHandler.sendEmptyMessageDelayed(0, 2000); // 2초 후 초기화.
				return false;
			} else if (mFlag == true) { // 뒤로가기 두 번 누를 때,
				moveTaskToBack(true); // 뒤로 돌아가기
				LC.Exit();
			}
		}
		// After a second press the call also falls through to the superclass; every other key
		// always reaches it.
		return super.onKeyDown(keyCode, event);
	}

	// 각 Link 페이지로 이동
	public void LibraryLinkConn(String CustomTitle, String url) {
		// Every shortcut link opens ClickerWebView with the simple-URL search point, a title and a
		// site path.
		Intent intent = new Intent(this, ClickerWebView.class);
		intent.putExtra("searchpoint", LC.ClickerTypeSimpleUrl);
		intent.putExtra("customtitle", CustomTitle);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	// 로그인 되었는지 확인 (아니면 설정 메뉴를 열고 false 반환)
	public boolean isLogin() {
		// Besides answering, a missing id opens the drawer with its login form and marks it open
		// for the back key.
		if (LC.isNullOrWhiteSpace(clickerUserID)) {
			mSlidingMenu.toggleRightDrawer();
			settingFlag = false;
			LC.clickerToast(this, "로그인을 하시기 바랍니다.");
			return false;
		} else {
			return true;
		}
	}
}
