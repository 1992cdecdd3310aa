/*
 * Shared helper that the app's activities create and call for screen setup, stored user data,
 * Wi-Fi and IP-range checks, server requests, dialogs and small formatting tasks. Request methods
 * fill the %@n placeholders of URL templates from LibtechGlobal with user values wrapped by
 * GetSpongeEncryptString, then fetch JSON through JSONmethod, either on the calling thread or
 * through the two AsyncTask inner classes. Those tasks read the field act in their callbacks, so
 * it must be set by MenuSetting, DoClickerWifiAction, DoWifiConfirmMenu, GetClickerToken or
 * DoSeatExtend before they run. The field ShowAlert holds the most recent dialog, and the
 * seat-extend result handler cancels whatever that field holds when its button is pressed.
 */
package kr.ac.weltero.library;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class LCCommon {

    /**
     * Every GetSpongeEncryptString result starts with this marker and ends with the next one, and
     * IsSpongeEncrypted checks for this marker at index 0; changing either value changes what the
     * server receives.
     */
    public static String SpongeEncryptIdStart = "AiZdoAGnNMyVmibRH";
    public static String SpongeEncryptIdStop = "HvEDbxxKwrtyHTJLbxzu";

    /**
     * Screen and action codes kept as strings, so they must be compared with equals; they are
     * instance fields, so each LCCommon object carries its own copy.
     */
    public String ClickerTypeReadingRoom = "1";
    public String ClickerTypeMediaRoom = "2";
    public String ClickerTypeStudyRoom ="3";
    public String ClickerTypeLockerRoom = "4";
    public String ClickerTypeCarrel = "5";
    public String ClickerTypeMyClicker = "6";
    public String ClickerTypeMyLibraryHome = "7";
    public String ClickerTypeMySeatInformation = "8";
    public String ClickerTypeMyProfile = "9";
    public String ClickerTypePcVersion = "10";
    public String ClickerTypeBookDetail = "11";
    public String ClickerTypeReadingShare="12";
    public String ClickerTypeReadingRenewal="13";
    public String ClickerTypeReadingCancel = "14";
    public String ClickerTypeReadingNFC = "15";
    public String ClickerTypeReadingQrcode = "16";
    public String ClickerTypeReadingIdcard = "17";
    public String ClickerTypeAttendance = "18";
    public String ClickerTypeConfirmStation = "19";
    public String ClickerTypeSchedule = "20";
    public String ClickerTypeBooking ="21";
    public String ClickerTypeMobileMoney = "22";
    public String ClickerTypeReadingRoomList = "23";
    public String ClickerTypeFAQ = "24";
    public String ClickerTypeSeatExtend = "25";
    public String ClickerTypeTimeTable = "26";
    public String ClickerTypeGuide = "27";
    public String ClickerTypeNewBook = "28";
    public String ClickerTypeBestBook = "29";
    public String ClickerTypeBookStatus = "30";
    
    public String ClickerTypeWishBookList = "31";
    public String ClickerTypeNoticeList = "32";
    public String ClickerTypeNoticeDetail = "33";
    public String ClickerTypeLibraryFaq = "34";
    public String ClickerTypeBookSearch = "35";
    public String ClickerTypeDBList = "36";
    public String ClickerTypeVideo = "37";
    public String ClickerTypeEbook = "38";
    
    public String ClickerTypeSimpleUrl = "39";

    /**
     * These codes overlap the clicker codes above ("18" to "20" also mean Attendance,
     * ConfirmStation and Schedule), so a bare value does not show which group it came from.
     */
    public String FavoriteSeatType = "18";
    public String BeforeSeatType = "19";
    public String GoBeaconType = "20";
    public String MyStudyroomInformationType = "40";

    /**
     * Replaced each time one of the dialog methods creates a dialog; the seat-extend result button
     * cancels whatever this field holds at the moment it is clicked.
     */
    SillaDialog ShowAlert; 

    /**
     * Chooses a layout by matching the activity's lowercased local class name exactly (for example
     * "ClickerRooms" becomes "clickerrooms" and gets R.layout.rooms); a name that matches no
     * branch sets no content view, so that activity must set its own. It also stores the activity
     * in act for later callbacks.
     */
    public void MenuSetting(Activity activity) {
    	
    	this.act = activity;
        String strResourceName = getDataConvertLower(activity.getLocalClassName());

        if (strResourceName.equals("main") == true) {
            activity.setContentView(R.layout.main);
            ImageView iv = (ImageView) activity.findViewById(R.id.librarylogo);
            // The logo is fetched from the library server as base URL + "/users/" + library code +
            // a fixed image path, and Glide loads it into the view asynchronously.
            String Url = ((LibtechGlobal) activity.getApplication()).GLOBAL_LIBRARY_URL + "/users/" + ((LibtechGlobal) activity.getApplication()).GLOBAL_LIBRARY_CODE + "/images/main/sponge-logo.png";
            Glide.with(activity).load(Url).into(iv);

        } else if (strResourceName.equals("clickerqrread") == true) {
            activity.setContentView(R.layout.qrcode);
        } else if (strResourceName.equals("clickerrooms") == true) {
            activity.setContentView(R.layout.rooms);
        } else if (strResourceName.equals("clickerwebview") == true || strResourceName.equals("librarywebview") == true) {
            activity.setContentView(R.layout.webviews);
        } else if (strResourceName.equals("mypushlist") == true) {
            activity.setContentView(R.layout.mypushlist);
        }
        else if (strResourceName.equals("imagezoom") == true) {
            activity.setContentView(R.layout.image_zoom);
        }
        else if (strResourceName.equals("beaconblecheck") == true) {
            activity.setContentView(R.layout.beacon);
        } else if (strResourceName.equals("seatlistblescan") == true) {
            activity.setContentView(R.layout.empty);
        } else if (strResourceName.equals("clickerlanguage") == true){
            activity.setContentView(R.layout.language);
        } else if (strResourceName.equals("startbg") == true){
            activity.setContentView(R.layout.startbg);
        } else if(strResourceName.equals("dbresearch") == true || strResourceName.equals("ebooklist") == true || strResourceName.equals("videocourse") == true) {
            activity.setContentView(R.layout.contents);
            ImageView iv = activity.findViewById(R.id.content_logo_img);
            String Url = ((LibtechGlobal)activity.getApplication()).GLOBAL_LIBRARY_URL + "/users/" + ((LibtechGlobal)activity.getApplication()).GLOBAL_LIBRARY_CODE + "/images/main/sponge-logo.png";
            Glide.with(activity).load(Url).into(iv);
        }

    }
    
    /**
     * Returns true once at least four hours have passed since timebefore. Both values are 14-digit
     * yyyyMMddHHmmss strings, so comparing the strings gives the same order as comparing the
     * times: 10:00:00 becomes 14:00:00, and the flag turns true from 14:00:00 on. If timebefore
     * can't be parsed, the helper returns the current time, so the comparison yields true.
     */
    public boolean fromBackToForegourndTimeCheck(Activity activity, String timebefore) {
    	
        boolean backToForegroundFlag = false;

        String fourHourlaterTime = this.getFourHourAferTime(timebefore);
        String curTime = this.GetNowTime();

        if (fourHourlaterTime.compareTo(curTime) <= 0) {
              backToForegroundFlag = true;
        }
        
        return backToForegroundFlag;
    }
    

    public String getDataConvertLower(String strResourceName) {
    	
        // Lowercases one character at a time into an array of the same length; an empty string
        // gives an empty string.
        char[] dataarr = strResourceName.toCharArray();
        for (int i = 0; i < strResourceName.length(); i++) {
            dataarr[i] = Character.toLowerCase(strResourceName.charAt(i));
        }
        return String.valueOf(dataarr);
    }

    /**
     * Writes the login profile into the private "LibtechUser" preferences, and commit writes it
     * synchronously before returning. Note the key mapping: ustype is stored as "usersystemlevel"
     * and ustate as "usersystemstatuscode".
     */
    public void LocalFileSave(Activity activity, String uid, String upwd, String uname, String udepart, String udepartname, String ustype, String ustate, String ulevel, String ustatus, String uisadmin) {

        SharedPreferences pref = activity.getSharedPreferences("LibtechUser", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("userid", uid);
        editor.putString("userpassword", upwd);
        editor.putString("username", uname);
        editor.putString("userdepart", udepart);
        editor.putString("userdepartname", udepartname);
        editor.putString("usersystemlevel", ustype);
        editor.putString("usersystemstatuscode", ustate);
        editor.putString("userlevel", ulevel);
        editor.putString("userstatus", ustatus);
        editor.putString("useradmin", uisadmin);
        editor.commit();
    }

    /**
     * User id and password come first from the login database and fall back to the preference
     * values only when the database returns null or ""; every other field comes only from
     * preferences. A missing key or an unknown valuetype yields "".
     */
    public String GetUserRead(Activity activity, String valuetype) {

        LoginDBAdapter objTable = new LoginDBAdapter(activity);

        SharedPreferences pref = activity.getSharedPreferences("LibtechUser", Activity.MODE_PRIVATE);

        String uname = pref.getString("username", "");
        String uid = pref.getString("userid", "");
        String upwd = pref.getString("userpassword", "");
        String ulevel = pref.getString("userlevel", "");
        String ustatus = pref.getString("userstatus", "");
        String uisadmin = pref.getString("useradmin", "");

        String value = "";

        if (valuetype.equals("username")) {
            value = uname;
        } else if (valuetype.equals("userid")) {
            value = objTable.SelectLoginData("l_user_id");
            if (isNullOrWhiteSpace(value)) {
                value = uid;
            }
        } else if (valuetype.equals("userpassword")) {
            value = objTable.SelectLoginData("l_user_pw");
            if (isNullOrWhiteSpace(value)) {
                value = upwd;
            }
        } else if (valuetype.equals("userlevel")) {
            value = ulevel;
        } else if (valuetype.equals("userstatus")) {
            value = ustatus;
        } else if (valuetype.equals("useradmin")) {
            value = uisadmin;
        }

        return value;
    }

    /**
     * Reads only from preferences and never from the login database, so it can return a different
     * id or password than GetUserRead when the two stores disagree. "strLoginUserLevel" and
     * "userInfoAgree" are not written by LocalFileSave and keep their "" default unless stored
     * elsewhere.
     */
    public String GetContextUserRead(Context activity, String valuetype) {

        SharedPreferences pref = activity.getSharedPreferences("LibtechUser", Activity.MODE_PRIVATE);

        String uname = pref.getString("username", "");
        String uid = pref.getString("userid", "");
        String upwd = pref.getString("userpassword", "");
        String ustatus_code = pref.getString("usersystemstatuscode", "");

        String udepart = pref.getString("userdepart", "");
        String uuserlevel = pref.getString("strLoginUserLevel", "");
        String ulevel = pref.getString("usersystemlevel", "");
        String udepartname = pref.getString("userdepartname", "");
        String userInfoAgree = pref.getString("userInfoAgree", "");

        String value = "";

        if (valuetype.equals("username")) {
            value = uname;
        } else if (valuetype.equals("userid")) {
            value = uid;
        } else if (valuetype.equals("userpassword")) {
            value = upwd;
        } else if (valuetype.equals("usersystemstatuscode")) {
            value = ustatus_code;
        } else if (valuetype.equals("userdepart")) {
            value = udepart;
        } else if (valuetype.equals("strLoginUserLevel")) {
            value = uuserlevel;
        } else if (valuetype.equals("usersystemlevel")) {
            value = ulevel;
        } else if (valuetype.equals("userdepartname")) {
            value = udepartname;
        } else if (valuetype.equals("userInfoAgree")) {
            value = userInfoAgree;
        }

        return value;
    }

    /**
     * Uses a separate preference file, "ClickerUserUid", holding a single key; GetClickerUid reads
     * it back.
     */
    public void ClickerUserUidSave(Activity activity, String uuid) {

        SharedPreferences pref = activity.getSharedPreferences("ClickerUserUid", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("clickeruid", uuid);
        editor.commit();
    }

    public String GetClickerUid(Activity activity, String valuetype) {

        SharedPreferences pref = activity.getSharedPreferences("ClickerUserUid", Activity.MODE_PRIVATE);
        String uid = pref.getString("clickeruid", "");

        String value = "";
        // Only the "clickeruid" type is recognised; any other type returns "" even if a uid is
        // stored.
        if (valuetype.equals("clickeruid")) {
            value = uid;
        }
        return value;
    }

    /**
     * URL-encodes the text as UTF-8 (a space becomes "+"); if encoding throws, the error is logged
     * and "" is returned.
     */
    public static String TxtEncodeer(String targetStr) {
        String encodingStr = "";

        try {
            encodingStr = URLEncoder.encode(targetStr, "utf-8");
        } catch (Exception e) {
            Log.d("TxtEncodeer:", e.getMessage());
        }

        return encodingStr;
    }

    /**
     * Returns true only when an active network exists and is fully CONNECTED; a network that is
     * still CONNECTING counts as offline here.
     */
    public boolean GetNetworkInfo(Activity activity) {

        ConnectivityManager con = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (con == null) {
            return false;
        }
        if (con.getActiveNetworkInfo() == null) {
            return false;
        } else if (con.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns "" when Wi-Fi is not connected, so callers can't tell "no Wi-Fi" apart from an
     * address that failed to read.
     */
    public String WifiIpAddress(Activity activity) {
        String IpAddress = "";
        if (CheckWifiConnection(activity)) {
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
            IpAddress = intToIP(ipAddress);
        }

        return IpAddress;
    }

    /**
     * Returns the BSSID, which is the MAC address of the access point, not of this device; it
     * returns "" off Wi-Fi or when the BSSID is null.
     */
    public String GetWifiMacAddress(Activity activity) {
        if (CheckWifiConnection(activity)) {
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo.getBSSID() != null) {
                return wifiInfo.getBSSID();
            }
        }
        return "";
    }

    public String intToIP(int ipAddress) {
        return ( ipAddress & 0xFF)+ "." +
        ((ipAddress >> 8 ) & 0xFF) + "." +
        ((ipAddress >> 16 ) & 0xFF) + "." +
        (ipAddress >> 24 & 0xFF) ;
    }

    public Boolean IsValidIpRange(Activity activity, String clickerIpRange, String wifiip) {
        Boolean flag = false;
        if (CheckWifiConnection(activity)) {
        	if( clickerIpRange.equals("") ) {
        		return false;
        	}
        	// Loopback is accepted without consulting the range list, but only after the Wi-Fi
        	// check above has passed.
        	if( wifiip.equals("127.0.0.1") ) {
        		return true;
        	}
            else {
                int i=0;

                String[] strRangeList=clickerIpRange.split(",");
                String[] strip=wifiip.split("\\.");

                Boolean[] IsIncludesList = new Boolean[strRangeList.length];
                for(i=0;i<strRangeList.length;i++) {
                    strRangeList[i] = strRangeList[i].trim();
                    IsIncludesList[i] = true;

                    // Pattern parts are indexed by the IP's octet position, so every pattern needs
                    // at least as many dot-separated parts as wifiip has.
                    String[] strInnerRangeList=strRangeList[i].split("\\.");

                    for(int x=0;x<strip.length;x++) {
                    	if (IsIncludeIp(strInnerRangeList[x].trim(), strip[x].trim()) == false) {
                    		IsIncludesList[i] = false;
                    		break;
                    	}
                    }
                }
                // This loop simply reports whether any pattern matched; it stops at the first
                // true.
                for(i=0;i<IsIncludesList.length;i++) {
                    if(IsIncludesList[i] == true) {
                        flag = true;
                        break;
                    }
                    else {
                        flag = false;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Counts Wi-Fi as connected while it is still connecting, unlike GetNetworkInfo, which
     * requires the CONNECTED state.
     */
    public Boolean CheckWifiConnection(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifiAvailable = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable();
        boolean isWifiConnect = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

        if (isWifiAvailable && isWifiConnect) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Matches one octet against one pattern part: "*" and an exact string match pass, "a-b" passes
     * when a <= target <= b, and anything else fails. For example, "10-20" accepts "15" and
     * rejects "25", and "x-20" fails because a bound does not parse.
     */
    public Boolean IsIncludeIp(String module, String targetip) {
        Boolean flag = true;

        if (module.equals("*") == true) {
        } else {
            if (module.equals(targetip) == true) {
            } else {
                if (module.indexOf("-") > -1) {
                    String[] intList = module.split("-");

                    Boolean IsNumberA_logic = tryParseInt(intList[0].trim());
                    Boolean IsNumberB_logic = tryParseInt(intList[1].trim());

                    if (IsNumberA_logic == false || IsNumberB_logic == false) {
                        return false;
                    } else {
                        // The bounds and the target are compared as shorts; for range parts the
                        // target is parsed without a prior check, so it must be numeric.
                        if (Short.parseShort(intList[0].trim()) <= Short.parseShort(targetip.trim())) {
                            if (Short.parseShort(intList[1].trim()) >= Short.parseShort(targetip.trim())) {
                            } else {
                                flag = false;
                            }
                        } else {
                            flag = false;
                        }
                    }
                } else {
                    flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * Only checks that the text parses as an int; the parsed value is discarded.
     */
    Boolean tryParseInt(String value) {
    	
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
        
    }

    /**
     * Last activity handed to one of the request or setup methods; the async tasks read it when
     * they finish, so it reflects whichever call came most recently.
     */
    public Activity act = null;
    /**
     * Exit finishes every activity in this list in insertion order; entries are never removed
     * here.
     */
    public ArrayList<Activity> actLists = new ArrayList<Activity>();

    public void DoClickerWifiAction(Activity activity, String type) {
    	
        this.act = activity;
        String clickerActionUrl = ((LibtechGlobal) activity.getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal) activity.getApplication()).GROUPCODE_WIFI_ACTION;
        // String.replace swaps every occurrence of the literal placeholder, so a template may use
        // the same %@n more than once.
        clickerActionUrl = clickerActionUrl.replace("%@1", type);
        clickerActionUrl = clickerActionUrl.replace("%@2", GetSpongeEncryptString(GetUserRead(activity, "userid")));
        clickerActionUrl = clickerActionUrl.replace("%@3", TxtEncodeer(GetSpongeEncryptString(GetUserRead(activity, "userpassword"))));

        DoClickerWifiAction_AsyncTask actionTask = new DoClickerWifiAction_AsyncTask();
        actionTask.execute(clickerActionUrl);
    }

    /**
     * Calls JSONmethod.downloadUrl directly instead of through an AsyncTask, so the calling thread
     * waits for the reply; when token security is on, GetClickerToken first makes a second request
     * the same way. It returns "" when the reply is null or any exception is caught.
     */
    public String DoWifiConfirmMenu(Activity activity, String s_clicker_usim) {
    	
        this.act = activity;
        String ConfirmMsg = "";
        JSONObject json = null;
        String tmpWifi = GetUsimRead(activity);
        String tmpStrUserWifi = (new NetInfo(act)).getWiFiSSID();
        // Quotation marks are removed from the SSID before it is URL-encoded into %@5.
        tmpStrUserWifi = tmpStrUserWifi.replaceAll("\"", "");
        String token = "";
        
        if (((LibtechGlobal) activity.getApplication()).Flag_Token_Secure.equals("true")) {
            token = GetClickerToken(activity);            
        }
        
        String clickerActionUrl = ((LibtechGlobal) activity.getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal) activity.getApplication()).Wifi_Confirm_Menu_Action;
        clickerActionUrl = clickerActionUrl.replace("%@1", GetSpongeEncryptString(GetUserRead(activity, "userid")));
        clickerActionUrl = clickerActionUrl.replace("%@2", TxtEncodeer(GetSpongeEncryptString(GetUserRead(activity, "userpassword"))));        
        clickerActionUrl = clickerActionUrl.replace("%@3", "android");
        clickerActionUrl = clickerActionUrl.replace("%@4", GetSpongeEncryptString(tmpWifi));
        clickerActionUrl = clickerActionUrl.replace("%@5", TxtEncodeer(tmpStrUserWifi));
        // %@6 carries the raw access-point BSSID without encoding, and %@7 carries the token, or
        // "" when token security is off.
        clickerActionUrl = clickerActionUrl.replace("%@6", GetWifiMacAddress(activity));
        clickerActionUrl = clickerActionUrl.replace("%@7", token);

        try {
            JSONmethod jsonMethod = new JSONmethod();
            json = jsonMethod.downloadUrl(clickerActionUrl, activity);

            if (json != null) {
                String resultCode = json.get("l_communication_status").toString();

                // Status "0" means success and yields a fixed message saying the provisionally
                // assigned seat was confirmed by Wi-Fi arrival check; any other status shows the
                // server's own message.
                if (resultCode.equals("0")) {
                    ConfirmMsg = "가배정받은 좌석이 Wifi 도착인증되어 배정 확정되었습니다.";
                } else {
                    ConfirmMsg = json.get("l_communication_message").toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ConfirmMsg;
    }

    /**
     * Requests a token using the wrapped user id and the wrapped device number from GetUsimRead,
     * then wraps the returned l_token again, so callers receive it already wrapped. A reply
     * without l_token throws, and the catch leaves the token as ""; an empty l_token comes back as
     * just the two marker strings.
     */
    public String GetClickerToken(Activity activity) {
    	
        String token = "";
        String tmpWifi = GetUsimRead(activity);
        this.act = activity;

        String clickerActionUrl = ((LibtechGlobal) activity.getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal) activity.getApplication()).Get_Clicker_Token_URL;
        clickerActionUrl = clickerActionUrl.replace("%@1", GetSpongeEncryptString(GetUserRead(activity, "userid")));
        clickerActionUrl = clickerActionUrl.replace("%@2", GetSpongeEncryptString(tmpWifi));

        JSONObject json = null;

        try {
            JSONmethod jsonMethod = new JSONmethod();
            json = jsonMethod.downloadUrl(clickerActionUrl, activity);

            if (json != null) {
                token = json.getString("l_token");
                token = GetSpongeEncryptString(token);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Returns the installed versionName; if the package isn't found, the exception's text is
     * returned in its place.
     */
    public String GetMyPhoneVersion(Activity activity) {
    	
        String version = "";
        try {
            PackageInfo i = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            version = i.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = e.toString();
        }
        return version;
    }

    /**
     * Returns the phone number normalised to "0" plus its last 10 characters, so "+821012345678"
     * becomes "01012345678". When no number is available it returns ANDROID_ID instead, and it
     * returns "" if reading throws SecurityException.
     */
    public String GetUsimRead(Activity activity) {

        String usim = "";
        
        try {
            TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            
            usim = phone.getLine1Number();
            if (usim == null || usim.length() == 0) {
                usim = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                // The substring assumes the number has at least 10 characters.
                usim = usim.substring(usim.length() - 10, usim.length());
                usim = "0" + usim;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return usim;
    }

    /**
     * Applies the language to both the activity's and the application's Resources so later lookups
     * through either one use it; views that are already inflated keep their text until they are
     * created again.
     */
    public void setLocale(Activity activity, String lang) {
    	
        Resources res = activity.getResources();
        Configuration conf = res.getConfiguration();
        Locale sysLocale = new Locale(lang);
        conf.setLocale(sysLocale);
        res.updateConfiguration(conf, res.getDisplayMetrics());

        Resources res2 = activity.getApplicationContext().getResources();
        Configuration conf2 = res2.getConfiguration();
        conf2.setLocale(sysLocale);
        res2.updateConfiguration(conf2, res2.getDisplayMetrics());
        
    }


    /**
     * Fetches the store listing page with Jsoup on the calling thread and extracts a comparable
     * number from it. The sentinel "00000000" is returned when the fetch, the parsing or the
     * substring throws anything, because the empty catch swallows it.
     */
    public String GetAndroidVersion(Activity activity) {
    	
        Document doc = null;
        String latestversion = "00000000";
        try {
        	
            doc = Jsoup.connect("https://play.google.com/store/apps/details?id="+activity.getPackageName()).get();
            if(doc!=null) {
                Elements element = doc.getElementsByAttributeValue("itemprop", "description");
                // Dots are removed first, so the text is then cut from the first "20" up to fixed
                // index 10; the length of the result depends on where "20" appears.
                String tmpVersion = element.text().trim().replace(".", "");
                if(isNullOrWhiteSpace(tmpVersion)) {
                    // When the description text is empty, the date text of a second element is
                    // read instead, parsed as an English "MMM d, yyyy" date, and rewritten as 8
                    // digits in yyyyMMdd order.
                    element = doc.getElementsByClass("xg1aie");
                    if (element != null) {
                        String date = element.text();
                        // 날짜 문자열을 파싱하기 위한 DateTimeFormatter를 생성합니다.
                        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.ENGLISH);
                        // 날짜 문자열을 LocalDate 객체로 파싱합니다.
                        LocalDate parsedDate = LocalDate.parse(date, formatter);
                        // 원하는 형식으로 날짜를 변환합니다.
                        DateTimeFormatter newFormatter = DateTimeFormatter.ofPattern("yyyyMMdd");
                        String newDateString = parsedDate.format(newFormatter);
                        latestversion = newDateString;
                    }
                }else{
                    String final_ver = tmpVersion.substring(tmpVersion.indexOf("20"),10);
                    latestversion = final_ver;
                }
            }

        }catch (Exception e) { }

        return latestversion;
    }
    /**
     * Reverses the value, then inserts random filler from the fixed pool after each character: 3
     * characters after even indexes and 2 after odd ones, with start positions 0 to 50. For
     * example, "ab" becomes "b" + 3 filler + "a" + 2 filler, so 7 characters sit between the
     * markers. The output differs on every call, and null or "" returns only the two markers.
     */
    public String GetSpongeEncryptString(String val) {
    	
        if (val!=null) {
            if (val.length()>0) {
                val = LCCommon.reverseString(val);
                Random rnd;
                int n;
                String strali = "HvEDbxxKwrtyHTJLbxzuAiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyVmibRHKwrtyHiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGn";
                String straliEn = "";
                for (int i=0;i<val.length();i++){
                    straliEn = straliEn + val.substring(i, i+1);

                    rnd = new Random();
                    n = rnd.nextInt(51);
                    if (i % 2 != 0) {
                        straliEn = straliEn + strali.substring(n, n + 2);
                    } else {
                        straliEn = straliEn + strali.substring(n, n + 3);
                    }
                }
                return SpongeEncryptIdStart + straliEn + SpongeEncryptIdStop;
            }
        }
        return SpongeEncryptIdStart + SpongeEncryptIdStop;
    }
    /**
     * True only when the start marker sits at index 0; the stop marker is not checked.
     */
    private static boolean IsSpongeEncrypted(String value)
    {
        if (value!=null) {
            if (value.length()>0) {
                if (value.indexOf(SpongeEncryptIdStart)==0) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * StringBuffer.reverse reverses the string by characters, keeping each surrogate pair in its
     * original order.
     */
    public static String reverseString(String input){
        return new StringBuffer(input).reverse().toString();
    }
    /**
     * Runs the network fetch of GetAndroidVersion on the calling thread, then compares the
     * installed version name with its dots removed ("1.2.3" becomes 123) against the fetched
     * number as ints. If the installed one is smaller, it offers an update dialog.
     */
    public void AndroidVersionCheck(final Activity activity) {
    	
        String latestversion = GetAndroidVersion(activity);

        if(!latestversion.equals("00000000")) {
            String nowVersion = GetMyPhoneVersion(activity);
            int realNowVersion = Integer.parseInt(nowVersion.replace(".", ""));
            int realMaxVersion = Integer.parseInt(latestversion);

            if (realNowVersion < realMaxVersion) {
                SillaDialog.Builder alert = new SillaDialog.Builder(activity);

                alert.setTitle("최신버전이 있습니다.\n업데이트하시겠습니까?").setPositiveButton("업데이트",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                                activity.startActivity(intent);
                            }
                        }).setNegativeButton("취소",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                SillaDialog alertDialog = alert.create();

                alertDialog.show();
            }
        }
    }

    /**
     * Shows a short toast using the custom_toast layout, with the message placed in its strtoast
     * TextView at the bottom centre.
     */
    public void clickerToast(Activity activity, String toastMsg) {
    	
        Context mContext = activity.getApplicationContext();
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, null);

        TextView text = (TextView) layout.findViewById(R.id.strtoast);
        text.setText(toastMsg);

        Toast toast = new Toast(mContext);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Same as clickerToast except for the LENGTH_LONG duration.
     */
    public void clickerLongToast(Activity activity, String toastMsg) {
    	
        Context mContext = activity.getApplicationContext();
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, null);

        TextView text = (TextView) layout.findViewById(R.id.strtoast);
        text.setText(toastMsg);

        Toast toast = new Toast(mContext);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();

    }

    Intent CheckPackage(Activity activity, String package_name, String app_name) {
    	
        Intent Packages = null;
        PackageManager pm = activity.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name));
        for (ApplicationInfo packageInfo : packages) {
            
        	if( package_name.equals(packageInfo.packageName) ) {
                // This case needs a non-empty id and password; with either missing, the later
                // branches are tried and the package's plain launch intent is used.
                if(app_name.equals("능률") && !GetUserRead(activity,"userid").equals("") && !GetUserRead(activity, "userpassword").equals("")){
                    String url = "nelearn://login?code=SILLA&qq=SILLA_" + GetUserRead(activity, "userid");
                    Packages = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }else if(app_name.equals("오디오북")){
                    String AUDIOBOOK_PAID = "YOUR_AUDIOBOOK_PAID";
                    String url = "iaudienb2b://?user_id=" + GetUserRead(activity, "userid") + "&paid="+AUDIOBOOK_PAID;
                    Packages = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }else{
                    Packages = new Intent(pm.getLaunchIntentForPackage(packageInfo.packageName));
                }
                return Packages;
            }
        }
        return browse;
    }

    /**
     * Formats the current local time as 14 digits, yyyyMMddHHmmss; other methods compare and parse
     * strings in this exact format.
     */
    public String GetNowTime() {
    	
        long mNow = System.currentTimeMillis();
        Date mReDate = new Date(mNow);
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return mFormat.format(mReDate);
    }

    /**
     * Appends a 20-character slice of the filler pool, starting at a random index from 1 to 30, to
     * the timestamp, so the result is 35 characters: 14 digits, "_" and 20 letters.
     */
    public String GetSkyDateTimeRandom() {
        String strali = "HvEDbxxKwrtyHTJLbxzuAiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyVmibRHKwrtyHiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGn";
        int n = (int)(Math.random() * 30 + 1);
        String strRandom = strali.substring(n, n + 20);
        return GetNowTime() + "_" + strRandom;
    }

    /**
     * Parses a 14-digit timestamp; if parsing fails, the Calendar returned still holds the current
     * time.
     */
    public static Calendar CalendarFromString(String strDate){
        Calendar cDate = Calendar.getInstance();


        try {
            cDate.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(strDate));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return cDate;
    }

    /**
     * Adds four hours with Calendar, so the day rolls over when needed: 22:30:00 becomes 02:30:00
     * on the next day. If Timecode can't be parsed, the current time is returned unchanged.
     */
    public String getFourHourAferTime(String Timecode) {
        String NowTime = GetNowTime();
        String resultTimecode = NowTime;
        SimpleDateFormat dateform = new SimpleDateFormat("yyyyMMddHHmmss");

        java.util.Calendar cal = java.util.Calendar.getInstance();

        try {
            java.util.Date fromTimecode = dateform.parse(Timecode);
            cal.setTime(fromTimecode);
            cal.add(java.util.Calendar.HOUR, 4);
            resultTimecode = dateform.format(cal.getTime());
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return resultTimecode;
    }

    /**
     * Builds a suffix starting with a space, meant to be appended to an existing user agent,
     * holding the app version and the current timestamp wrapped by GetSpongeEncryptString, so it
     * differs on each call. It returns "" if the package lookup fails.
     */
    public String SetUserAgent(Activity activity) {
    	
        String mStrWebviewUserAgent = "";
        try {
            PackageInfo i = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = i.versionName;
            long mNow = System.currentTimeMillis();
            Date mReDate = new Date(mNow);
            SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            mStrWebviewUserAgent = " spongeapp" + version +" spongeandroid " + GetSpongeEncryptString(mFormat.format(mReDate));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mStrWebviewUserAgent;
    }

    /**
     * True for null or ""; a string made only of spaces returns false.
     */
    public Boolean isNullOrWhiteSpace(String data) {
        if (data != null) {
            if (data.equals("")) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Shows a dialog whose single button closes it and finishes the activity; nothing is shown
     * when the activity is already finishing, since a dialog can't be attached to a finishing
     * window.
     */
    public void ClickerFinishDialog(final Activity activity, String displaymessage) {
        if (!activity.isFinishing()) {
            ShowAlert = new SillaDialog.Builder(activity).setTitle(displaymessage).
                    setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            activity.finish();
                        }

                    }).create();
            ShowAlert.show();
        }
    }

    /**
     * Sizes a ListView to show every row without scrolling. It measures each row with zero,
     * unspecified measure specs and sums their heights, then adds one divider between each pair of
     * rows: 3 rows of 100 px with 2 px dividers give 304 px.
     */
    public void listViewHeightSet(ListView listView) {
    	
        ListAdapter listAdapter = listView.getAdapter();

        // 리스트 어댑터가 설정되어 있지 않으면 빠져나옴
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        View view = null;

        // 아이템 뷰 측정하여 전체 높이 적용
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Same behaviour as ClickerFinishDialog.
     */
    public void FinishDialog(final Activity activity, String displaymessage) {
        if (!activity.isFinishing()) {
            ShowAlert = new SillaDialog.Builder(activity).setTitle(displaymessage).
                    setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            activity.finish();
                        }
                    }).create();
            ShowAlert.show();
        }
    }

    /**
     * Reads a beacon UUID from a raw advertisement: bytes 5 to 8 must equal the four prefix bytes,
     * and bytes 9 to 24 are then printed as uppercase hex in 8-4-4-4-12 groups. Any other prefix
     * returns "". The array must hold at least 25 bytes.
     */
    public String getUUID(byte[] Adv) {
        // uuid 16byte 
        String strUUID = "";
        byte[] arrUUIDPrefix = new byte[] { (byte) 0x4C, (byte) 0x00, (byte) 0x02, (byte) 0x15 };
        if (arrUUIDPrefix[0] == Adv[5] && arrUUIDPrefix[1] == Adv[6] && arrUUIDPrefix[2] == Adv[7 ] && arrUUIDPrefix[3] == Adv[8]) {
            strUUID = IntToHex2(Adv[9] & 0xff) + IntToHex2(Adv[10] & 0xff) + IntToHex2(Adv[11] & 0xff) + IntToHex2(Adv[12] & 0xff);
            strUUID += "-" + IntToHex2(Adv[13] & 0xff)+ IntToHex2(Adv[14] & 0xff);
            strUUID += "-" + IntToHex2(Adv[15] & 0xff)+ IntToHex2(Adv[16] & 0xff);
            strUUID += "-" + IntToHex2(Adv[17] & 0xff)+ IntToHex2(Adv[18] & 0xff);
            strUUID += "-" + IntToHex2(Adv[19] & 0xff)+ IntToHex2(Adv[20] & 0xff) + IntToHex2(Adv[21] & 0xff) + IntToHex2(Adv[22] & 0xff) + IntToHex2(Adv[23] & 0xff) + IntToHex2(Adv[24] & 0xff);
        }
        return strUUID;
    }

    public String getMajor(byte[] Adv) {
        // major 2 byte
        return String.valueOf(((Adv[25] & 0xff) * 256) + (Adv[26] & 0xff));
    }

    public String getMinor(byte[] Adv) {
        // minor 2 byte
        return String.valueOf(((Adv[27] & 0xff) * 256) + (Adv[28] & 0xff));
    }

    /**
     * Returns exactly two uppercase hex digits for a value from 0 to 255, for example 10 gives
     * "0A"; callers mask with 0xff first, so negative bytes arrive in that range.
     */
    private String IntToHex2(int i) {
        char hex_2[] = { Character.forDigit((i >> 4) & 0x0f, 16), Character.forDigit(i & 0x0f, 16) };
        String hex_2_str = new String(hex_2);
        return hex_2_str.toUpperCase();
    }

    /**
     * Finishes the activities in actLists in order; the list keeps them afterwards, so calling
     * this again calls finish on the same activities.
     */
    public void Exit(){
    	
        for ( int i = 0; i < actLists.size(); i++){
        	
            actLists.get(i).finish();
        }
    }

    /**
     * Formats the current time with the caller's SimpleDateFormat pattern; an invalid pattern
     * makes the constructor throw IllegalArgumentException.
     */
    public String GetToday(String inputFormat) {
        String outputDateString = "";
        java.util.Date now = new java.util.Date(System.currentTimeMillis());
        SimpleDateFormat inputFormatDate = new SimpleDateFormat(inputFormat);
        outputDateString = inputFormatDate.format(now);
        return outputDateString;
    }

    /**
     * Starts Main with no extra flags and leaves the calling activity running.
     */
    public void GoMain(Activity activity) {
        Intent i = new Intent(activity, Main.class);
        activity.startActivity(i);
    }
    
    /**
     * The button label comes from getLocaleStringResource, so it follows the saved app language
     * rather than the system one; the button only closes the dialog.
     */
    public void ClickerConfirmDialog(final Activity activity, String displaymessage){
    	
        if( !activity.isFinishing() ){
        	
            ShowAlert = new SillaDialog.Builder(activity).setTitle(displaymessage).setPositiveButton(getLocaleStringResource(R.string.check, activity), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	dialog.cancel();
                }
            }).create();
            ShowAlert.show();
        }
    }
    /**
     * The button starts Main but neither cancels the dialog nor finishes the current activity.
     */
    public void ClickerConfirmGoMainDialog(final Activity activity, String displaymessage){
        if( !activity.isFinishing() ){
            ShowAlert = new SillaDialog.Builder(activity).setTitle(displaymessage).setPositiveButton(getLocaleStringResource(R.string.check, activity), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    GoMain(activity);
                }
            }).create();
            ShowAlert.show();
        }
    }
    /**
     * Looks up a string in the language saved under "lancode", using a temporary configuration
     * context so the app's own configuration is left untouched. Any unrecognised or empty code
     * falls back to Korean. Codes are passed through unchanged, so "jp" looks for resources under
     * exactly "jp".
     */
    public String getLocaleStringResource(int resourceId, Context context) {
        String result;
        SharedPreference sPreference = new SharedPreference();
        String lang_code = sPreference.getSharedPreference(context,"lancode");

        Locale lan_local;
        if(lang_code.equals("en")){
            lan_local = new Locale("en");
        } else if (lang_code.equals("zh")) {
            lan_local = new Locale("zh");
        } else if (lang_code.equals("jp")) {
            lan_local = new Locale("jp");
        } else if (lang_code.equals("de")) {
            lan_local = new Locale("de");
        } else if (lang_code.equals("fr")) {
            lan_local = new Locale("fr");
        } else if (lang_code.equals("il")) {
            lan_local = new Locale("il");
        } else if (lang_code.equals("ru")) {
            lan_local = new Locale("ru");
        } else if (lang_code.equals("th")) {
            lan_local = new Locale("th");
        } else if (lang_code.equals("vi")) {
            lan_local = new Locale("vi");
        } else if (lang_code.equals("uz")) {
            lan_local = new Locale("uz");
        } else {
            lan_local = new Locale("ko");
        }
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        conf.setLocale(lan_local); // Locale 셋팅
        Context localizedContext = context.createConfigurationContext(conf);
        result = localizedContext.getText(resourceId).toString();

        return result;
    }

    public void DoSeatExtend(Activity activity, String e_s_yy_no, String e_s_seat_no){
    	this.act = activity;
        String e_clicker_usim = "";
        if (((LibtechGlobal) activity.getApplication()).Return_Wifi_Mac_Address.equals("true")){
            e_clicker_usim = GetWifiMacAddress(activity);
        }else{
            if (CheckWifiConnection(activity)) {
                e_clicker_usim = new NetInfo(activity).getWiFiSSID();
                e_clicker_usim = TxtEncodeer(e_clicker_usim.replaceAll("\"", ""));
            }
        }

        String token = "";
        if (((LibtechGlobal) activity.getApplication()).Flag_Token_Secure.equals("true")) {
            token = GetClickerToken(activity);
        }

        String g_clicker_seat_extend = ((LibtechGlobal) activity.getApplication()).g_clicker_seat_extend;

        String clickerActionUrl = ((LibtechGlobal) activity.getApplication()).GLOBAL_LIBRARY_URL + g_clicker_seat_extend;
        clickerActionUrl = clickerActionUrl.replace("%@1", e_s_yy_no);
        clickerActionUrl = clickerActionUrl.replace("%@2", GetSpongeEncryptString(GetUserRead(activity, "userid")));
        clickerActionUrl = clickerActionUrl.replace("%@3", TxtEncodeer(GetSpongeEncryptString(GetUserRead(activity, "userpassword"))));
        clickerActionUrl = clickerActionUrl.replace("%@4", e_clicker_usim);
        clickerActionUrl = clickerActionUrl.replace("%@5", e_s_seat_no);
        clickerActionUrl = clickerActionUrl.replace("%@6", GetWifiMacAddress(activity));
        clickerActionUrl = clickerActionUrl.replace("%@7", token);

        DoSeatExtend_AsyncTask doseatExt = new DoSeatExtend_AsyncTask();
        doseatExt.execute(clickerActionUrl);
    }

    //Permission
    public String IsAllowedLocationPermission(Activity activity) {
        // Returns "ok" when all needed permissions are already granted; otherwise it returns the
        // names to request, comma-separated on API 31 and up. API 31 and up need both Bluetooth
        // scan and connect plus fine location, API 29 and 30 need fine location, and older
        // versions need coarse location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // 버전 예외처리
            if(activity.checkSelfPermission(
                    Manifest.permission.BLUETOOTH_SCAN)!= PackageManager.PERMISSION_DENIED &&
                    activity.checkSelfPermission(
                            Manifest.permission.BLUETOOTH_CONNECT)!= PackageManager.PERMISSION_DENIED && activity.checkSelfPermission(
                                    Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_DENIED)
                return "ok";
            else
                return Manifest.permission.BLUETOOTH_SCAN + "," + Manifest.permission.BLUETOOTH_CONNECT + "," + Manifest.permission.ACCESS_FINE_LOCATION;
        }else if(android.os.Build.VERSION.SDK_INT >= 29){
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)
                return Manifest.permission.ACCESS_FINE_LOCATION;
            else
                return "ok";
        }else{
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED)
                return Manifest.permission.ACCESS_COARSE_LOCATION;
            else
                return "ok";
        }
    }

    //퍼미션 앱설정 이동
    public void GoAppSettingView(Activity activity) {
        // Opens this app's system details screen so the user can grant permissions by hand;
        // NEW_TASK starts it in its own task.
        Intent appDetailIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"+activity.getPackageName()));
        appDetailIntent.addCategory(Intent.CATEGORY_DEFAULT);
        appDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(appDetailIntent);
    }

    /**
     * Passes the resource id straight to the builder, so the label comes from the activity's
     * current resources, unlike ClickerConfirmDialog, which uses the saved language.
     */
    public void ClickerNoticeDialog(final Activity activity, String displaymessage){

        if ( !activity.isFinishing() ){

            ShowAlert = new SillaDialog.Builder(activity).setTitle(displaymessage).setPositiveButton(R.string.check, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).create();
            ShowAlert.show();
        }
    }

    /**
     * Inner class, so it reads the outer act when its callback runs. The download happens in
     * doInBackground; any exception is logged and null is passed on. onPostExecute, on the UI
     * thread, toasts the server message only when l_communication_task is "wificonfirm", and stays
     * silent otherwise.
     */
    private class DoClickerWifiAction_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
        JSONObject jsonobject = null;

        @Override
        protected JSONObject doInBackground(String... urls) {

            try {
                JSONmethod jsonMethod = new JSONmethod();
                jsonobject = jsonMethod.downloadUrl(urls[0], act);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return jsonobject;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null) {
                    String communication_task = json.get("l_communication_task").toString();

                    if(communication_task.equals("wificonfirm")) {
                        String ConfirmMsg = json.get("l_communication_message").toString();
                        clickerToast(act, ConfirmMsg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Shows the seat-extension outcome on act. Status "0" gives a fixed "extended" message, and
     * any other status shows the server message. A null reply or any exception toasts a retry
     * message and finishes act. A reply without l_communication_status shows nothing and leaves
     * act open.
     */
    public class DoSeatExtend_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
        JSONObject jsonobject = null;

        @Override
        protected JSONObject doInBackground(String... urls) {
            try {
                JSONmethod jsonMethod = new JSONmethod();
                jsonobject = jsonMethod.downloadUrl(urls[0], act);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return jsonobject;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                String message = "";
                if(json!=null) {
                    if(!json.isNull("l_communication_status")) {
                        String e_result = json.get("l_communication_status").toString();
                        SillaDialog.Builder alert_exit = new SillaDialog.Builder(act);

                        if (e_result.equals("0")) {
                            message = "연장되었습니다.";
                        } else {
                            message = json.getString("l_communication_message");
                            // Both spellings of the line break tag become newlines and closing
                            // span tags are dropped, because the dialog title shows plain text.
                            message = message.replace("<br />", "\n");
                            message = message.replace("<br/>", "\n");
                            message = message.replace("</span>", "");
                        }

                        alert_exit.setTitle(message).setPositiveButton(act.getString(R.string.check), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ShowAlert.cancel();
                                // After confirming, act is finished unless its lowercased class
                                // name contains "main", so the main screen stays open while other
                                // screens close.
                                if(!act.getLocalClassName().toLowerCase().contains("main"))
                                    act.finish();

                            }
                        });

                        ShowAlert = alert_exit.create();
                        ShowAlert.show();
                    }

                } else {
                    clickerToast(act, act.getString(R.string.try_again_extend_seat));
                    act.finish();
                }
            } catch (Exception e) {
                clickerToast(act, act.getString(R.string.try_again_extend_seat));
                act.finish();
            }
        }
    }
}
