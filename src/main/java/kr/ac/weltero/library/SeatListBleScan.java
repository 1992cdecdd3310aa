/*
 * Looks for a nearby BLE beacon before opening a seat-related web view. onCreate reads the stored
 * user id and password and the intent extras into fields, then UISetting starts a scan that runs
 * for SCAN_PERIOD. Each advertisement whose UUID matches a fixed value and whose minor is new is
 * sent to the server by ReadBeaconJson. Depending on searchpoint, that method may set breakCheck,
 * stop the scan, and either open ClickerWebView or call DoSeatExtend. If the timer fires with
 * breakCheck still false, BeaconSkipAction continues without a beacon. breakCheck and the intent
 * fields are shared by the scan callback, the timer and both follow-up methods.
 */
package kr.ac.weltero.library;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SeatListBleScan extends Activity{
    LCCommon LC             = new LCCommon();

    /**
     * Each field defaults to an empty string and is replaced only by a non-null extra or stored
     * value, so the later equals calls do not see null from missing extras.
     */
    String clickerUserID    = "";
    String clickerUserPW    = "";
    String searchpoint      = "";
    String seatIpList       = "";
    String gateConfirm      = "";
    String strbeacongroup   = "";
    String seatid           = "";
    String viewtitle        = "";

    /**
     * Filled from the server reply in ReadBeaconJson; beaconID is passed on as the beaconid extra
     * or to DoSeatExtend.
     */
    String beaconID         = "";
    String beaconGroup      = "";
    String beaconTask       = "";
    String beaconMsg        = "";

    /**
     * Set true once a reply accepts a beacon, and never reset in this class. The timer reads it to
     * decide whether to fall back to BeaconSkipAction.
     */
    Boolean breakCheck      = false;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mBluetoothLeScanner;
    /**
     * Scan length in milliseconds: 10000 is 10 seconds.
     */
    private static final long SCAN_PERIOD = 10000;
    private Handler mHandler = new Handler();
    /**
     * Holds one map per distinct minor seen in this scan, so each beacon is queried at most once.
     */
    private ArrayList<HashMap<String, Object>> BleScanArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LC.MenuSetting(this);

        // Registers this activity in Main.actList, which is then also assigned to LC.actLists.
        Main.actList.add(this);
        LC.actLists = Main.actList;

        clickerUserID = LC.GetUserRead(this, "userid");
        clickerUserPW = LC.GetUserRead(this, "userpassword");

        Intent intent = getIntent();

        if(intent.getStringExtra("searchpoint") != null)
            searchpoint = intent.getStringExtra("searchpoint");

        if(intent.getStringExtra("title") != null)
            viewtitle = intent.getStringExtra("title");

        if(intent.getStringExtra("id") != null)
            seatid = intent.getStringExtra("id");

        if(intent.getStringExtra("iplist") != null)
            seatIpList = intent.getStringExtra("iplist");

        if(intent.getStringExtra("gateconfirm") != null)
            gateConfirm = intent.getStringExtra("gateconfirm");

        if(intent.getStringExtra("beacongroup") != null)
            strbeacongroup = intent.getStringExtra("beacongroup");

        UISetting();
    }

    public void UISetting(){
        // getDefaultAdapter returns null without Bluetooth hardware, and getBluetoothLeScanner
        // returns null when Bluetooth is off. The resulting exception in scanLeDevice reaches its
        // generic catch, which runs BeaconSkipAction.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BleScanArray = new ArrayList<HashMap<String, Object>>();
        scanLeDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CDialog.hideLoading(this);
        // Removing pending callbacks keeps the timer Runnable from running after the activity is
        // gone. Any exception from stopScan is ignored.
        mHandler.removeCallbacksAndMessages(null);
        try {
            if (mBluetoothLeScanner != null) mBluetoothLeScanner.stopScan(scanCallback);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On RETURNED_TO_FOREGROUND, CLEAR_TASK together with NEW_TASK replaces the whole task
        // with Main, so the user does not come back to this scan screen.
        if (((LibtechGlobal)this.getApplication()).get(this).getAppStatus() == LibtechGlobal.AppStatus.RETURNED_TO_FOREGROUND) {
            Intent intent = new Intent(this, Main.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * A SecurityException only stops the scan. Any other exception also hides the loading dialog,
     * shows a toast and calls BeaconSkipAction.
     */
    private void scanLeDevice() {
        try{
            LC.clickerToast(this, "비콘을 탐색합니다.");
            CDialog.showLoading(this);

            mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            mBluetoothLeScanner.startScan(scanCallback);

            // Runs once, SCAN_PERIOD after the start, on the handler created with this activity.
            // If the activity is destroyed first, onDestroy removes this Runnable.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    CDialog.hideLoading(SeatListBleScan.this);

                    mBluetoothLeScanner.stopScan(scanCallback);

                    if(!breakCheck){
                        LC.clickerToast(SeatListBleScan.this, "이용가능한 Beacon을 탐색하지 못했습니다.");

                        BeaconSkipAction();
                    }
                }
            }, SCAN_PERIOD);

        }catch(SecurityException e){
            if (mBluetoothLeScanner != null){
                mBluetoothLeScanner.stopScan(scanCallback);
            }
        }catch(Exception e){
            if (mBluetoothLeScanner != null){
                mBluetoothLeScanner.stopScan(scanCallback);
            }
            CDialog.hideLoading(this);
            LC.clickerToast(this, "이용가능한 Beacon을 탐색하지 못했습니다.");
            BeaconSkipAction();
        }
    }

    public void BeaconSkipAction(){
        // In seat-extend mode, the fallback calls DoSeatExtend with an empty beacon id and does
        // not finish this activity. Every other mode checks Wi-Fi, then opens ClickerWebView
        // without a beaconid extra and finishes.
        if(searchpoint.equals(LC.ClickerTypeSeatExtend)){
            LC.DoSeatExtend(this, seatid,"");
        }else{
            // Return_Wifi_Mac_Address 'true' selects the Wi-Fi MAC; otherwise the Wi-Fi IP address
            // is the value checked against seatIpList.
            String macAddress = ((LibtechGlobal)this.getApplication()).Return_Wifi_Mac_Address.equals("true")?LC.GetWifiMacAddress(this):LC.WifiIpAddress(this);

            // An empty seatIpList skips the check. A match with gateConfirm '1' also calls
            // DoClickerWifiAction with the beacon group. The web view opens whether or not the
            // check passed.
            if(!seatIpList.equals("")){
                // 와이파이 상태 검출
                if(LC.IsValidIpRange(this, seatIpList, macAddress)){
                    LC.clickerToast(this, "도서관 Wifi 인증되었습니다.");
                    if(gateConfirm.equals("1")){
                        LC.DoClickerWifiAction(this, strbeacongroup);
                    }
                }
            }

            Intent intent = new Intent(this, ClickerWebView.class); // 이동할 클래스 파일을 지정해줍니다.
            intent.putExtra("searchpoint", searchpoint);
            intent.putExtra("customtitle", viewtitle);
            intent.putExtra("id", seatid);
            // NO_HISTORY keeps the web view off the back stack once the user leaves it, and
            // CLEAR_TOP removes activities above an existing instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Queries the server for one beacon sighting and returns breakCheck. It runs from the scan
     * callback, so the download happens there. Any exception, including a missing key that makes
     * opt return null, finishes the activity.
     */
    public Boolean ReadBeaconJson(String major,String minor, String rssi){
        String wifiSSID = "";
        String token    = "";

        // A nested ternary: with Return_Wifi_Mac_Address 'true' the MAC is used. Otherwise, if
        // Wi-Fi is connected, the SSID is used with its quotes stripped ("\"Lib\"" becomes "Lib");
        // if not, an empty string is used.
        wifiSSID = ((LibtechGlobal)this.getApplication()).Return_Wifi_Mac_Address.equals("true")?LC.GetWifiMacAddress(this):LC.CheckWifiConnection(this)?(new NetInfo(this)).getWiFiSSID().replaceAll("\"",""):"";

        // The token is sent only when Flag_Token_Secure is 'true'; otherwise %@t becomes empty.
        token = ((LibtechGlobal)this.getApplication()).Flag_Token_Secure.equals("true")?LC.GetClickerToken(this):"";

        String json_url = ((LibtechGlobal)this.getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal)this.getApplication()).GLOBAL_BEACON_JSONURL;
        // %@1 gets the UUID checked in onScanResult, without dashes. %@2 gets an empty string, %@3
        // the user id, %@4 the encoded password, and %@5 a fixed tag. %@6 to %@8 get major, minor
        // and RSSI, %@9 the encoded SSID or MAC, %@w the Wi-Fi MAC and %@t the token.
        String parse_url = json_url.replace("%@1", "24ddf4118cf1440c87cde368daf9c93e").replace("%@2", "").replace("%@3", clickerUserID).replace("%@4", LCCommon.TxtEncodeer(clickerUserPW)).replace("%@5", "RECO").replace("%@6",major).replace("%@7",minor).replace("%@8",rssi).replace("%@9",LCCommon.TxtEncodeer(wifiSSID)).replace("%@w",LC.GetWifiMacAddress(this)).replace("%@t",token);
        JSONObject task_json = null;
        try {
            task_json = new JSONmethod().downloadUrl(parse_url,this);
            if(task_json!= null){
                HashMap<String,Object> item = new HashMap<String,Object>();
                if(searchpoint.equals(LC.ClickerTypeReadingRoom)){
                    // These fields are refreshed only when the reply has a group code; otherwise
                    // beaconTask, beaconMsg, beaconID and beaconGroup keep the values from an
                    // earlier reply.
                    if(!task_json.isNull("l_communication_clicker_group_code")){

                        beaconTask          = task_json.opt("l_communication_task").toString();
                        beaconMsg           = task_json.opt("l_communication_message").toString();

                        // beaconID and beaconGroup are kept only when the reply's group equals the
                        // group from the intent, so a beacon from another group cannot pass the
                        // 'g' check below.
                        if(strbeacongroup.equals(task_json.opt("l_communication_clicker_group_code").toString())){
                            beaconID            = task_json.opt("l_communication_beacon_id").toString();
                            beaconGroup         = task_json.opt("l_communication_clicker_group_code").toString();
                        }else{
                            beaconID            = "";
                            beaconGroup         = "";
                        }

                        item.put("l_communication_status", task_json.opt("l_communication_status").toString());
                        item.put("l_communication_clicker_id", task_json.opt("l_communication_clicker_id").toString());
                        item.put("l_communication_clicker_roomname", task_json.opt("l_communication_clicker_roomname").toString());
                        item.put("l_communication_clicker_type", task_json.opt("l_communication_clicker_type").toString());

                        if(!task_json.isNull("l_communication_on_seat"))
                            item.put("l_communication_on_seat", task_json.opt("l_communication_on_seat"));
                        else
                            item.put("l_communication_on_seat", "");

                        if(!task_json.isNull("l_communication_clicker_group_roomname"))
                            item.put("l_communication_clicker_group_roomname", task_json.opt("l_communication_clicker_group_roomname"));
                        else
                            item.put("l_communication_clicker_group_roomname", "");

                        item.put("l_communication_task", beaconTask);
                        item.put("l_communication_message", beaconMsg);
                        item.put("l_communication_clicker_group_code", beaconGroup);
                        item.put("l_communication_beacon_id", beaconID);

                        item.put("major", major);
                        item.put("minor", minor);
                        item.put("accuracy", rssi);

                    }

                    if(task_json.opt("l_communication_status").toString().equals("1")){
                        // Task 'g' needs the matching group. Task 'gcc' is accepted whatever the
                        // group, and shows the server's message instead.
                        if(beaconTask.equals("g") && strbeacongroup.equals(beaconGroup)){
                            LC.clickerToast(this, "비콘이 확인되었습니다.");
                            breakCheck = true;
                        }else if(beaconTask.equals("gcc")){
                            LC.clickerToast(this, beaconMsg);
                            breakCheck = true;
                        }

                        if(breakCheck){
                            // Stopping here keeps further advertisements from triggering more
                            // server queries while the screen changes.
                            mBluetoothLeScanner.stopScan(scanCallback);

                            // 다음화면으로 이동
                            Intent intent = new Intent(this, ClickerWebView.class); // 이동할 클래스 파일을 지정해줍니다.
                            intent.putExtra("searchpoint", searchpoint);
                            intent.putExtra("customtitle", viewtitle);
                            intent.putExtra("id", seatid);
                            intent.putExtra("beaconid", beaconID);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            finish();
                            startActivity(intent);
                        }
                    }
                }else if(searchpoint.equals(LC.ClickerTypeMySeatInformation)){
                    // opt returns the raw JSON value, so equals("") compares that value itself. A
                    // missing key gives null, and the call throws into the catch, which finishes
                    // the activity.
                    if(task_json.opt("l_communication_status").toString().equals("1") && !task_json.opt("l_communication_clicker_group_code").equals("")){
                        beaconID            = task_json.opt("l_communication_beacon_id").toString();
                        item.put("l_communication_beacon_id",task_json.opt("l_communication_beacon_id").toString());
                        breakCheck          = true;
                        LC.clickerToast(this, "비콘이 확인되었습니다.");
                    }

                    if(breakCheck){
                        mBluetoothLeScanner.stopScan(scanCallback);

                        Intent intent = new Intent(this, ClickerWebView.class); // 이동할 클래스 파일을 지정해줍니다.
                        intent.putExtra("searchpoint", searchpoint);
                        intent.putExtra("id", seatid);
                        intent.putExtra("beaconid", beaconID);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(intent);
                    }
                }else if(searchpoint.equals(LC.ClickerTypeSeatExtend)){
                    if(task_json.opt("l_communication_status").toString().equals("1") && !task_json.opt("l_communication_clicker_group_code").equals("")){
                        beaconID            = task_json.opt("l_communication_beacon_id").toString();
                        item.put("l_communication_beacon_id",task_json.opt("l_communication_beacon_id").toString());
                        breakCheck          = true;
                        LC.clickerToast(this, "비콘이 확인되었습니다.");
                    }

                    // Seat extend neither finishes nor starts an activity here; it passes the
                    // found beacon id to DoSeatExtend.
                    if(breakCheck){
                        mBluetoothLeScanner.stopScan(scanCallback);
                        LC.DoSeatExtend(this, seatid, beaconID);
                    }
                }
            }
        } catch(SecurityException e){
            finish();
        }catch(Exception e){
            finish();
        }
        return breakCheck;
    }

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            // The UUID parsed from the raw advertisement bytes is lowercased before the
            // comparison, so uppercase hex from getUUID still matches.
            if(LC.getUUID(result.getScanRecord().getBytes()).toLowerCase().equals("24ddf411-8cf1-440c-87cd-e368daf9c93e")){

                String major = LC.getMajor(result.getScanRecord().getBytes());
                String minor = LC.getMinor(result.getScanRecord().getBytes());
                String rssi  = String.valueOf(result.getRssi());

                boolean checker = false;
                // Duplicates are detected by minor only. Two beacons with the same minor but
                // different majors count as one, and only the first sighting reaches the server.
                if(BleScanArray.size()>0){
                    for(int j = 0; j<BleScanArray.size();j++){
                        if((BleScanArray.get(j)).get("minor").equals(minor)){
                            checker = true;
                            break;
                        }
                    }
                }

                if(!checker){
                    HashMap<String, Object> item = new HashMap<>();
                    item.put("major", major);
                    item.put("minor", minor);
                    // The item is added before ReadBeaconJson runs, so a repeat advertisement for
                    // the same minor is filtered even while the request is pending.
                    BleScanArray.add(item);

                    ReadBeaconJson(major,minor,rssi);
                }
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            super.onBatchScanResults(results);
        }
    };
}
