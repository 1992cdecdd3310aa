/*
 * Shows a list of rooms fetched as JSON from the library server. When a room is tapped, it sends
 * the user either to a beacon scan screen or, after a WiFi/IP check, to a web view. onCreate reads
 * the intent extras and calls ReadRooms, whose AsyncTask parses the chosen JSON array into mylist
 * and attaches a ListViewAdapter. A row tap copies hidden row fields into the param_ fields, which
 * WifiProcess and BeaconProcess later put into intents. The beacon path goes
 * BluetoothPermissionCheck, onRequestPermissionsResult when permissions are missing,
 * BluetoothConnectCheck, then BeaconProcess. Declining Bluetooth, the location notice or the
 * permission dialog's close button leads to WifiProcess.
 */
package kr.ac.weltero.library;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickerRooms extends Activity implements AbsListView.OnScrollListener, View.OnClickListener{

    private ListView listview;
    private ListViewAdapter mAdapter;
    /**
     * Row data shared by reference with the adapter's mData. The AsyncTask appends to it, and the
     * refresh button clears it, so both views of the list always agree.
     */
    private ArrayList<HashMap<String, Object>> mylist;

    private SillaDialog ShowAlert;

    /**
     * Intent extras default to "" so the later equals calls work when an extra is absent; each is
     * replaced only when the extra is non-null.
     */
    private String strSearchPoint = "";
    private String strGateConfirm = "";
    private String groupCode = "";
    private String beaconID = "";
    private String beaconCheck = "";
    /**
     * When this equals "yes", every row tap skips Bluetooth entirely and goes straight to
     * WifiProcess.
     */
    private String beaconPass = "";

    /**
     * Overwritten on each row tap from the tapped row's hidden TextViews. They are read later by
     * WifiProcess or BeaconProcess, possibly after a dialog or a permission round-trip, so they
     * must still hold the last tapped row.
     */
    private String param_id = "";
    private String param_title = "";
    private String param_ipList = "";
    private String param_beaconGruop = "";

    BluetoothAdapter adapter;

    /**
     * Set by BluetoothPermissionCheck and onRequestPermissionsResult; BluetoothConnectCheck reads
     * it to choose between the beacon path and WifiProcess.
     */
    boolean btPermission = false;
    /**
     * 1 only after a load finished with an adapter attached. The refresh button acts only on 1 and
     * resets it to 0, so taps during a reload are ignored.
     */
    int refreshFlag = 0;

    SharedPreference share = new SharedPreference();
    LCCommon LC = new LCCommon();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        LC.MenuSetting(this);
        Main.actList.add(this); //현재 액티비티를 액티비티 리스트 맨 위에 추가해줌
        // Shares the same activity list object with the helper instance.
        LC.actLists = Main.actList;

        Intent startIntent = getIntent();
        if(startIntent != null) {
            if(startIntent.getStringExtra("searchpoint") != null) {
                strSearchPoint = startIntent.getStringExtra("searchpoint");
            }
            if(startIntent.getStringExtra("gateconfirm") != null) {
                strGateConfirm = startIntent.getStringExtra("gateconfirm");
            }

            if(startIntent.getStringExtra("groupcode") != null) {
                groupCode = startIntent.getStringExtra("groupcode");
            }

            if(startIntent.getStringExtra("beaconid") != null) {
                beaconID = startIntent.getStringExtra("beaconid");
            }

            if(startIntent.getStringExtra("beaconYN") != null) {
                beaconCheck = startIntent.getStringExtra("beaconYN");
            }

            if(startIntent.getStringExtra("pass") != null) {
                beaconPass = startIntent.getStringExtra("pass");
            }
        }

        TextView ll = (TextView) findViewById(R.id.adminRoomTitle); // layout id 값

        // With "ko" the header shows the "title" extra, otherwise the fixed seat string resource.
        String strLanguageCheck = share.getSharedPreference(this, "lancode");
        Intent intent = getIntent();
        if (strLanguageCheck.equals("ko")) {
            ll.setText(intent.getStringExtra("title")); // get intent data
        } else {
            ll.setText(R.string.seat);
        }

        Button resarchbtn = (Button) this.findViewById(R.id.btnresearch);
        resarchbtn.setOnClickListener(this);

        Button homeBtn = (Button) this.findViewById(R.id.homeBtn);
        homeBtn.setOnClickListener(this);

        listview = (ListView)findViewById(android.R.id.list);
        mylist = new ArrayList<>();

        // When offline, no load starts, mAdapter stays null and refreshFlag stays 0, so the
        // refresh button does nothing until the screen is reopened.
        Boolean blNetStatus = LC.GetNetworkInfo(this);
        if(!blNetStatus){
            LC.clickerToast(this, "네트워크 연결상태를 확인하시기 바랍니다.");
        }else{
            ReadRooms();
        }

        // 리스트 아이템 클릭 이벤트
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv_roomid = (TextView) view.findViewById(R.id.item_room_id); //라이브러리 독서실 고유번
                TextView tv_title = (TextView) view.findViewById(R.id.item_room_name); //독서실명
                TextView tv_beacongroup = (TextView) view.findViewById(R.id.item_group_code); //비콘그룹번호
                TextView tv_ipList = (TextView) view.findViewById(R.id.item_ip_list); //IP LIST
                TextView tv_beaconCheck = (TextView) view.findViewById(R.id.item_beacon_validation); //BLE SCAN YN

                //선택한 값 변수에 담는다.
                param_id = tv_roomid.getText().toString().trim();
                param_title = tv_title.getText().toString().trim();
                param_ipList = tv_ipList.getText().toString().trim();
                param_beaconGruop = tv_beacongroup.getText().toString().trim();
                // Not trimmed, so the beacon path is taken only when the text is exactly "true".
                String tmp_beaconCheck = tv_beaconCheck.getText().toString();

                //pass 값이 yes 이면 WiFi 로만 출입확인이 가능하도록 처리.
                if(beaconPass.equals("yes")){
                    WifiProcess();
                }else{
                    //로그인이 되있어야 BLE 스캔이 가능 / 비콘 스캔 사용 여부 체크 / 비콘 그룹 정보가 존재해야함
                    if(LC.GetUserRead(ClickerRooms.this, "userid").equals("") || !tmp_beaconCheck.equals("true") || param_beaconGruop.equals("")){
                        WifiProcess();
                    }else{ //여기는 BLE SCAN
                        BluetoothPermissionCheck(); //권한 확인
                    }
                }
            }
        });
    }

    /**
     * Builds the URL from two global fields and appends "?groupcode=" plus the group code only
     * when it is non-empty; for group code "A1" the URL ends in "?groupcode=A1".
     */
    private void ReadRooms(){
        String url = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal)getApplicationContext()).g_clicker_get_reading_room_brief_information;

        if(groupCode != null && !groupCode.equals("")){
            url = url + "?groupcode=" + groupCode;
        }
        new ReadRooms_AsyncTask().execute(url);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the last row is visible, e.g. total 20, visible 8, first 12 gives 12 >= 12;
        // the zero check skips an empty list. It only logs.
        if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0) {
            Log.i("tag", "test ReSearch Ok");

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Holds the list passed in rather than a copy, so clearing mylist and calling
     * notifyDataSetChanged empties the shown rows.
     */
    public class ListViewAdapter extends BaseAdapter{
        private List<HashMap<String, Object>> mData = new ArrayList<>();

        public ListViewAdapter(Context c, List<HashMap<String, Object>> data) {
            this.mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the row map.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call and never reuses the recycled view argument.
            View view2 = getLayoutInflater().inflate(R.layout.roomlistviews4, viewGroup, false);

            TextView l_id = (TextView) view2.findViewById(R.id.item_room_id);
            TextView l_room_name = (TextView) view2.findViewById(R.id.item_room_name);
            TextView l_count = (TextView) view2.findViewById(R.id.item_room_count);
            TextView l_occupied = (TextView) view2.findViewById(R.id.item_occupied);
            TextView l_open_mode = (TextView) view2.findViewById(R.id.item_room_status);
            TextView l_group_code = (TextView) view2.findViewById(R.id.item_group_code);
            TextView l_ip_permit = (TextView) view2.findViewById(R.id.item_ip_list);
            TextView l_beacon_check = (TextView) view2.findViewById(R.id.item_beacon_validation);

            ProgressBar l_progressbar = (ProgressBar) view2.findViewById(R.id.item_progressbar);
            int iVal = 0;
            // A value that is not an optionally signed integer string gives progress 0.
            String l_percentage_integer = (String) mData.get(i).get("l_percentage_integer");
            if(isNumeric(l_percentage_integer)){
                iVal = Integer.parseInt((String) mData.get(i).get("l_percentage_integer"));
            }else{
                iVal = 0;
            }

            // Chooses the bar drawable by occupancy: 80 and up uses bg3, 50 to 79 bg2, anything
            // lower bg1; e.g. 65 takes the bg2 branch.
            if(iVal > 79) {
                Drawable drawable = getResources().getDrawable(R.drawable.seekbar_bg3);
                l_progressbar.setProgressDrawable(drawable);
            }else if(iVal > 49){
                Drawable drawable = getResources().getDrawable(R.drawable.seekbar_bg2);
                l_progressbar.setProgressDrawable(drawable);
            }else{
                Drawable drawable = getResources().getDrawable(R.drawable.seekbar_bg1);
                l_progressbar.setProgressDrawable(drawable);
            }
            l_progressbar.setProgress(iVal);

            l_id.setText((String)mData.get(i).get("l_id"));
            l_room_name.setText((String) mData.get(i).get("l_room_name"));
            l_count.setText((String) mData.get(i).get("l_count"));
            l_occupied.setText((String) mData.get(i).get("l_occupied"));
            // For the "운영중" mode, the status shows a red "Full" only when the room has seats
            // (l_count > 0) and l_absent is exactly "0"; otherwise the status view is hidden.
            if(mData.get(i).get("l_open_mode").toString().equals("운영중")){
                if(Integer.parseInt(mData.get(i).get("l_count").toString()) > 0 && mData.get(i).get("l_absent").toString().equals("0")){
                    l_open_mode.setVisibility(View.VISIBLE);
                    l_open_mode.setText("Full");
                    l_open_mode.setTextColor(Color.rgb(255, 0, 18));
                }else{
                    l_open_mode.setVisibility(View.GONE);
                }
            }else{
                // Modes containing "휴실중" or "정비중" show their text in dark red on a grey row; any
                // other mode shows its text in the layout's default color.
                if(mData.get(i).get("l_open_mode").toString().contains("휴실중") || mData.get(i).get("l_open_mode").toString().contains("정비중")){
                    l_open_mode.setVisibility(View.VISIBLE);
                    l_open_mode.setText(mData.get(i).get("l_open_mode").toString());
                    l_open_mode.setTextColor(Color.rgb(165, 0, 0));
                    view2.setBackgroundColor(Color.rgb(247, 248, 249));
                }else{
                    l_open_mode.setVisibility(View.VISIBLE);
                    l_open_mode.setText(mData.get(i).get("l_open_mode").toString());
                }
            }
            // These three fields are hidden values that the item click handler reads back from the
            // row view.
            l_group_code.setText((String) mData.get(i).get("l_group_code"));
            l_ip_permit.setText((String) mData.get(i).get("l_ip_group_permit"));
            l_beacon_check.setText((String) mData.get(i).get("l_flag_beacon_validation"));

            return view2;
        }
    }

    /**
     * Accepts one optionally signed run of digits, so "+12" and "-3" count as numeric and "12a"
     * and "" do not.
     */
    public boolean isNumeric(String s) {
        return s.matches("[+-]?\\d+");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnresearch) {
            // refreshFlag 1 implies mAdapter is non-null, because both places that set it to 1 do
            // so only when an adapter has been created.
            if(refreshFlag == 1){
                // Clears the old rows before the reload so the new results are not appended to
                // them.
                mylist.clear();
                mAdapter.notifyDataSetChanged();

                ReadRooms();
                refreshFlag = 0;
            }
        } else if (id == R.id.homeBtn) {
            finish();
        }
    }

    //Bluetooth 연결 상태를 체크한다.
    public void BluetoothConnectCheck(){
        // Without permission it goes to WifiProcess. With Bluetooth off or turning off it asks the
        // user: confirming enables the adapter and moves on to BeaconProcess, declining goes to
        // WifiProcess. Otherwise it calls BeaconProcess directly. A SecurityException from the
        // Bluetooth calls only shows a retry toast.
        try {
            if(btPermission == true){
                adapter = BluetoothAdapter.getDefaultAdapter();
                //13, 블루투스가 Off 중일때 || 10, 블루투스가 Off 됐을때 true
                if (adapter.getState() == BluetoothAdapter.STATE_TURNING_OFF || adapter.getState() == BluetoothAdapter.STATE_OFF) {

                    ShowAlert = new SillaDialog.Builder(this).setTitle(getString(R.string.checkBluetoothConn))
                            .setPositiveButton(getString(R.string.check), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 블루투스를 켜주도록 한다.
                                    adapter.enable();
                                    // Runs right after enable is requested; the launch of the scan
                                    // screen is then delayed by BeaconProcess.
                                    BeaconProcess();
                                }
                            })
                            .setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //NO 일 경우에는 WIFI 연결 확인으로 넘어간다.
                                    WifiProcess();
                                    ShowAlert.cancel();
                                }
                            }).create();
                    ShowAlert.show();
                } else {
                    BeaconProcess();
                }
            }else{
                WifiProcess();
            }

        }catch (SecurityException e){
            LC.clickerToast(this, getString(R.string.tryAgain));
        }
    }
    /**
     * Android P ble scan 위치정보(GPS) 활성화 프로세스
     */
    public void BeaconProcess(){
        // Location is checked only on API 28 (P) and above; below that isEnabled stays true and
        // the scan screen is always launched.
        boolean isEnabled = true;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            isEnabled = false;
        }

        if (!isEnabled) {
            // The only button on this notice falls back to WifiProcess.
            ShowAlert = new SillaDialog.Builder(this)
            .setTitle("안드로이드 파이(9.0) 버전 이상은 위치서비스를 활성화한 후에 비콘 스캔이 가능합니다.")
            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WifiProcess();
                }
            }).create();
            ShowAlert.show();
        } else {
            // Waits 1500 ms on this thread's Handler before opening the scan screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Passes the tapped row's id, title, beacon group and IP list plus the gate
                    // extra; NO_HISTORY keeps the scan screen out of the back stack once the user
                    // leaves it.
                    Intent intent = new Intent(ClickerRooms.this, SeatListBleScan.class);
                    intent.putExtra("searchpoint", LC.ClickerTypeReadingRoom);
                    intent.putExtra("title", param_title);
                    intent.putExtra("id", param_id);
                    intent.putExtra("beacongroup", param_beaconGruop);
                    intent.putExtra("gateconfirm", strGateConfirm);
                    intent.putExtra("iplist", param_ipList);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
            }, 1500);
        }
    }

    /**
     * 출입가능 IP 체크 프로세스 - WiFi
     */
    public void WifiProcess(){
        // Uses either the WiFi MAC address or the WiFi IP address depending on the global option,
        // and checks it against the tapped row's IP list. Success shows a toast and, when the
        // gateconfirm extra is "1", runs the gate action for the row's beacon group.
        String strIp = "";

        //Return_Wifi_Mac_Address 옵션이 true 일 때
        if (((LibtechGlobal)getApplication()).Return_Wifi_Mac_Address.equals("true")) {
            //MAC ADDRESS
            strIp = LC.GetWifiMacAddress(this);

        } else {
            strIp = LC.WifiIpAddress(this);
        }
        //출입 가능 WiFi IP 인지 체크 한다.
        if(LC.IsValidIpRange(this, param_ipList, strIp)){
            LC.clickerToast(this, getString(R.string.wifiOK));

            //Gate 확인을 위한 기능 - strGateConfirm 가 1 일 경우만 실행
            if (strGateConfirm.equals("1")) {
                LC.DoClickerWifiAction(this, param_beaconGruop);
            }
        }

        // Reached whether or not the IP check passed; the web view is opened in both cases.
        Intent intent = new Intent(this, ClickerWebView.class);
        intent.putExtra("searchpoint", LC.ClickerTypeReadingRoom);
        intent.putExtra("customtitle", param_title);                    //제목
        intent.putExtra("id", param_id);                                //열람실 ID
        intent.putExtra("beaconid", beaconID);                          //beacondID List
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // CLEAR_TOP brings an existing ClickerWebView forward and removes activities above it
        // instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 위치정보 권한 체크 프로세스
     */
    public void BluetoothPermissionCheck(){
        // The helper returns "ok" or a comma-separated list of missing permissions, which is split
        // into the array requested under code 1000 and answered in onRequestPermissionsResult.
        String strPermission = LC.IsAllowedLocationPermission(this);

        if(strPermission.equals("ok")){
            btPermission = true;
            //BLE SCAN
            BluetoothConnectCheck();
        }else{
            btPermission = false;
            //권한을 요청
            requestPermissions(strPermission.split(","),1000);
        }
    }

    /**
     * 권한 요청의 결과를 다시 리턴받는 함수
     * @param requestCode 퍼미션체크 코드값
     * @param permissions 퍼미션 요청시의 넘겨온 값
     * @param grantResults 퍼미션 요청시의 넘겨온 배열값
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Only request code 1000, sent by BluetoothPermissionCheck, is handled here.
        if(requestCode == 1000){
            boolean isAllGranted = true;

            String title = "";
            String strPermiss = "";

            // Collects every denied permission into a comma-separated string, e.g. two denials
            // give "permA,permB", and clears isAllGranted on the first one.
            for(int i=0; i<grantResults.length; i++)    //여러개의 권한을 접근할 경우 모두 허용을 확인한다.
            {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                {
                    if (!LC.isNullOrWhiteSpace(strPermiss)) {
                        strPermiss += ",";
                    }
                    strPermiss += permissions[i];

                    isAllGranted = false;   //접근을 거부한 권한이 하나라도 있다면 FALSE 처리
                }
            }

            // Acts only when the first requested permission mentions location or bluetooth,
            // case-insensitively; an empty permissions array from a cancelled request does
            // nothing.
            if(permissions.length > 0 && (permissions[0].toLowerCase().contains("location") || permissions[0].toLowerCase().contains("bluetooth"))){
                if(isAllGranted == true){
                    btPermission = true;
                    BluetoothConnectCheck();
                }else{
                    btPermission = false;

                    // The dialog title names the denied groups: location gives "위치", bluetooth
                    // gives "근처 기기", and both give "위치, 근처 기기".
                    if (strPermiss.toLowerCase().contains("location")) {
                        title = "위치";
                    }

                    if (strPermiss.toLowerCase().contains("bluetooth")) {
                        if (!LC.isNullOrWhiteSpace(title)) {
                            title = title.concat(", ");
                        }

                        title = title + "근처 기기";
                    }

                    // Skips the dialog when the activity is already finishing.
                    if (!isFinishing()) {
                        //권한을 하나라도 거부 했을 경우 안드로이드 설정 화면 이동 안내
                        ShowAlert = new SillaDialog.Builder(this).setTitle(title + " 권한을 허용하지 않아 비콘을 스캔할 수 없습니다.\n휴대폰 설정 → 애플리케이션 관리 → " + ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_NAME + " → 권한 → 해당 항목을 허용해주시기 바랍니다.")
                            .setPositiveButton("설정으로 이동", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LC.GoAppSettingView(ClickerRooms.this);
                                }
                            })
                            .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // btPermission is false here, so this call goes straight to
                                    // WifiProcess.
                                    BluetoothConnectCheck();
                                    dialog.cancel();
                                }
                            }).create();
                        ShowAlert.show();
                    }
                }
            }
        }
    }

    /**
     * Downloads on a background thread, then parses and fills the list on the UI thread in
     * onPostExecute.
     */
    private class ReadRooms_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
        JSONObject jsonobject = null;
        JSONArray array = null;

        @Override
        protected JSONObject doInBackground(String... url) {
            try {
                JSONmethod jsonMethod = new JSONmethod();
                // Any download error is only logged; jsonobject stays null and onPostExecute shows
                // the network toast.
                jsonobject = jsonMethod.downloadUrl(url[0], ClickerRooms.this);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return jsonobject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (result != null) {
                try {
                    // The JSON array key depends on the searchpoint extra. An unmatched value
                    // leaves array null, and an empty list is still shown.
                    if(strSearchPoint.equals(LC.ClickerTypeReadingRoom)){
                        array = result.getJSONArray("_Model_lg_clicker_reading_room_brief_list");
                    } else if(strSearchPoint.equals(LC.ClickerTypeMediaRoom)){
                        array = result.getJSONArray("_Model_lg_clicker_media_room_brief_list");
                    } else if(strSearchPoint.equals(LC.ClickerTypeLockerRoom)){
                        array = result.getJSONArray("_Model_lg_clicker_locker_room_brief_list");
                    }
                    if (array != null){
                        for (int j = 0; j < array.length(); j++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();

                            JSONObject jobj = array.getJSONObject(j);
                            // getString throws when a key is missing. That aborts the loop and
                            // skips adapter set-up with a retry toast, and rows added before the
                            // bad entry stay in mylist.
                            map.put("l_id",jobj.getString("l_id"));
                            map.put("l_room_name",jobj.getString("l_room_name"));
                            map.put("l_order",jobj.getString("l_order"));

                            map.put("l_count",jobj.getString("l_count"));
                            map.put("l_occupied",jobj.getString("l_occupied"));
                            map.put("l_open_mode",jobj.getString("l_open_mode"));
                            map.put("l_absent",jobj.getString("l_absent"));
                            map.put("l_percentage",jobj.getString("l_percentage"));
                            map.put("l_class",jobj.getString("l_class"));
                            map.put("l_location_note",jobj.getString("l_location_note"));
                            map.put("l_tooltip",jobj.getString("l_tooltip"));
                            map.put("l_percentage_integer",jobj.getString("l_percentage_integer"));

                            //그룹코드
                            Object objGroupCode = jobj.opt("l_group_code");
                            if(objGroupCode != null){
                                map.put("l_group_code",jobj.getString("l_group_code"));
                            }else{
                                map.put("l_group_code","");
                            }
                            //IP LIST
                            if(jobj.opt("l_ip_group_permit") != null){
                                map.put("l_ip_group_permit",jobj.getString("l_ip_group_permit").trim());
                            }else{
                                map.put("l_ip_group_permit","");
                            }
                            //비콘 스캔 사용 여부
                            if(jobj.opt("l_flag_beacon_validation") != null){
                                map.put("l_flag_beacon_validation",jobj.getString("l_flag_beacon_validation"));
                            }else{
                                map.put("l_flag_beacon_validation","");
                            }

                            mylist.add(map);
                        }
                    }
                    // A new adapter is made on each load, but it wraps the same mylist object.
                    mAdapter = new ListViewAdapter(ClickerRooms.this, mylist);
                    mAdapter.notifyDataSetChanged();

                    listview.setAdapter(mAdapter);
                    // Marks the load as finished so the refresh button works again.
                    refreshFlag = 1;
                } catch (JSONException je) {
                    LC.clickerToast(ClickerRooms.this, "다시 해보시기 바랍니다.");
                }
            } else {
                LC.clickerToast(ClickerRooms.this, "네트워크 연결상태를 확인하시기 바랍니다.");
            }
            // A failed reload keeps the attached adapter, so the refresh button works again.
            if (mAdapter != null) {
                refreshFlag = 1;
            }
        }
    }
}
