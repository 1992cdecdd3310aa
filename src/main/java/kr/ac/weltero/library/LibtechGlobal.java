/*
 * Holds the app-wide configuration as public fields of the Application subclass: library code,
 * display name, base server URL, request path templates and a few mutable session flags. Other
 * classes reach these fields by casting getApplication() or getApplicationContext(). The path
 * templates carry %@n markers that callers fill with String.replace and append to
 * GLOBAL_LIBRARY_URL, as Login does for the my-information request. onCreate stores the instance
 * in a static field for code without an Activity. It also registers a lifecycle callback whose
 * start/stop counter tracks whether any activity is visible, exposed through getAppStatus.
 */
package kr.ac.weltero.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class LibtechGlobal extends Application {
    public String GLOBAL_LIBRARY_CODE = "silla";
    public String GLOBAL_LIBRARY_NAME = "한빛 학술정보원";
    public String GLOBAL_LIBRARY_URL	= "https://portal.example";
    public String g_clicker_my_information	= "/Clicker/GetMyInformation?userid=%@1&userpass=%@2&l_gubun=%@3&login=%@4&differentapp=%@5";

    public String g_clicker_release_reading_seat	= "/Clicker/UserSeatActionMobile/%@1?userid=%@2&userpass=%@3&Beacon=%@4&devicename=android&Guid=%@5&Wifi=%@6&WifiMac=%@7&Token=%@8&RequestDateTime=%@9";
    public String g_clicker_release_reading_cancel	= "/Clicker/ReleaseReadingSeat?SeatId=%@1&userid=%@2&userpass=%@3&devicename=android";
    public String g_clicker_seat_extend	= "/Clicker/ExtendReadingSeat?strId=%@1&strUserId=%@2&strUserPass=%@3&strDeviceName=android&strKiosk=false&Wifi=%@4&Scanner=&Beacon=%@5&WifiMac=%@6&Token=%@7";
    public String g_clicker_studyroom_cancel	= "/Clicker/GroupRoomUserCancelFromMobile?TransactionId=@1&UserId=@2&UserPass=@3";
    public String g_clicker_studyroom_extend	= "/Clicker/SetStudyRoomBookTimeExtendFromMobile?TransactionId=@1&UserId=@2&UserPass=@3";
    public String g_clicker_timetable	= "/Clicker/TimeTableMobile?UserId=%@1&UserPass=%@2&DeviceName=android&culture=&Guid=%@3&PhoneType=android";
    public String g_clicker_get_reading_room_brief_information	= "/Clicker/GetClickerReadingRooms";
    public String g_clicker_get_seat_room_qrcode_save	= "/Rfid/SetClickerQr/%@1?Qr=%@2";

    public String GLOBAL_IDCARD_INFORMATION = "/account/RequestClickerSmartCardInformation?l_user_id=%@1&l_user_pass=%@2&l_user_phone_uid=%@3&l_user_phone_type=%@4";

    public String GLOBAL_IDCARD_REQUEST = "/account/RequestClickerAppSignin?l_user_id=%@1&l_user_pass=%@2&l_user_phone_uid=%@3&l_user_phone_type=%@4";

    public String GLOBAL_IDCARD_STOP = "/account/RequestClickerAppSignout?l_user_id=%@1&l_user_pass=%@2&l_user_phone_uid=%@3&l_user_phone_type=%@4";

    public String GLOBAL_BEACON_JSONURL	= "/Beacon/DoClickerBeaconAction?Uid=%@1&Mac=%@2&UserId=%@3&UserPass=%@4&Name=%@5&Major=%@6&Minor=%@7&Rssi=%@8&Wifi=%@9&WifiMac=%@w&Token=%@t";

    public String GROUPCODE_WIFI_ACTION	= "/Beacon/DoClickerWifiAction?GroupCode=%@1&UserId=%@2&UserPass=%@3";

    public String isAppBackgroundStatusTime	= "";

    public String Return_Wifi_Mac_Address	= "false";

    public String Wifi_Confirm_Menu_Action	= "/Clicker/WiFiAction?UserId=%@1&UserPass=%@2&DeviceName=%@3&Guid=%@4&Wifi=%@5&WifiMac=%@6&Token=%@7";

    public String Flag_Token_Secure	= "false";

    public String Get_Clicker_Token_URL	= "/Clicker/GetClickerToken?UserId=%@1&Guid=%@2";

    public String MainPopUpCheckDate	= "";

    public Boolean AppSingInCheck = false;

    public Boolean LoginPassword = false;

    public String FindPwLink = "";

    /**
     * Set only in onCreate, so getAppContext returns null until the Application has been created.
     */
    private static Application _instance;

    public enum AppStatus {
        BACKGROUND,			// APP in BAckground
        RETURNED_TO_FOREGROUND,		// APP return to Foreground
        FOREGROUND;			// APP in Foreground
    }

    /**
     * Starts as FOREGROUND and is changed only by the lifecycle callbacks below.
     */
    private AppStatus mAppStatus = AppStatus.FOREGROUND;

    // return AppApplication
    public static Application getAppContext() {
        return LibtechGlobal._instance;
    }

    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());

        // Set Context
        LibtechGlobal._instance = this;
    }

    /**
     * Casts the application context, so it throws ClassCastException if the running Application is
     * not a LibtechGlobal.
     */
    public LibtechGlobal get(Context context) {
        return (LibtechGlobal)context.getApplicationContext();
    }

    public AppStatus getAppStatus() {	return mAppStatus; 	}

    public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Count of activities started but not yet stopped; one callback instance is registered for
         * the whole application, so this count spans every activity.
         */
        private int running = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Pre-increment: a start that raises the count from 0 to 1 (launch or return from
            // background) reports RETURNED_TO_FOREGROUND. For example, A starts (1) giving
            // RETURNED_TO_FOREGROUND, then B starts before A stops (2) giving FOREGROUND.
            if (++running == 1) {
                mAppStatus = AppStatus.RETURNED_TO_FOREGROUND;
            } else if (running > 1) {
                mAppStatus = AppStatus.FOREGROUND;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Status becomes BACKGROUND only when the last started activity stops; stopping A
            // while B is still started (2 to 1) leaves the status unchanged.
            if (--running == 0) {
                mAppStatus = AppStatus.BACKGROUND;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
