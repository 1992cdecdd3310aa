/*
 * Scans Bluetooth LE advertisements for ten seconds and keeps only those whose scan record gives
 * one fixed UUID. The first advertisement seen for each minor triggers a blocking JSON request
 * built from a URL template, and a reply with status "1" is appended to BeaconArray. That reply
 * also stops the scan, and the list is rebuilt through ListViewAdapter, whose getView picks a
 * message or a navigation button from the clicker type and task. The CDialog spinner shown at scan
 * start is hidden either by getView when a row is bound or by the timeout when nothing was
 * accepted. onDestroy cancels that timeout and stops the scanner.
 */
package kr.ac.weltero.library;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BeaconBleCheck extends Activity {

    /**
     * BleScanArray records the major and minor of every matching beacon already sent to the
     * server, so repeat advertisements are skipped. BeaconArray holds only the accepted replies
     * that become list rows.
     */
    private ArrayList<HashMap<String,Object>> BeaconArray,BleScanArray;
    private ListView mRegionListView;
    private ListViewAdapter listviewAdapter;

    /**
     * Set to true in ReadBeaconJson once a status "1" reply has been added.
     */
    Boolean finishTag=false;

    private BluetoothAdapter mBluetoothAdapter;

    LCCommon LC=new LCCommon();
    SharedPreference share=new SharedPreference();
    TextView titleTxt,noReturnTxt;

    String gateConfirm="",clickerUserID="",clickerUserPW="";

    private BluetoothLeScanner mBluetoothLeScanner;
    private Boolean mScanning;
    /**
     * In milliseconds, as passed to postDelayed, so the scan runs for 10 seconds.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * Created while the activity is constructed, so its runnables run on that thread. It carries
     * only the scan timeout, which onDestroy clears.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LC.MenuSetting(this);

        // Registers this screen in the static list shared with Main, and LC is given a reference
        // to that same list.
        Main.actList.add(BeaconBleCheck.this);
        LC.actLists=Main.actList;

        Button homeBtn=(Button)findViewById(R.id.homeBtn);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        UISetting();
    }

    public void UISetting(){
        // Read once here; both values are put into every beacon request URL built by
        // ReadBeaconJson.
        clickerUserID=LC.GetUserRead(BeaconBleCheck.this,"userid");
        clickerUserPW=LC.GetUserRead(BeaconBleCheck.this,"userpassword");

        titleTxt=(TextView)findViewById(R.id.beaconTXT);

        Intent intent=getIntent();

        String languageCode=share.getSharedPreference(this,"lancode");
        // A "ko" or empty stored code shows the caller's "title" extra; any other code shows the
        // fixed English title.
        if(languageCode.equals("ko") || languageCode.length()==0 || languageCode==null){
            titleTxt.setText(intent.getStringExtra("title"));
        }else{
            titleTxt.setText("Beacon");
        }

        // Passed on unchanged to ClickerRooms when the group seat button is tapped.
        gateConfirm=intent.getStringExtra("gateconfirm");

        mRegionListView=(ListView)findViewById(R.id.list_ranging);

        noReturnTxt=(TextView)findViewById(R.id.findReturnTxt);

        //통신객체 생성
        mBluetoothAdapter=BluetoothAdapter.getDefaultAdapter();

        // Both lists must exist before scanLeDevice, because the scan callback and the timeout
        // read them as soon as scanning starts.
        BleScanArray=new ArrayList<HashMap<String,Object>>();

        BeaconArray=new ArrayList<HashMap<String,Object>>();
        // Started last, so the views and lists that the callback and timeout touch are already
        // set.
        scanLeDevice();
    }

    @Override //Activity가 멈추지 않은 상태에서 중간에 잠깐 정지 상태로 갔다가 다시 실행상태로 진행했을 때
    protected void onResume() {  // After a pause OR at startup
        super.onResume();

        //Here, either you just resumed the app or started the app for the first time (launching).
        LibtechGlobal myApplication=(LibtechGlobal) getApplication();
        final LibtechGlobal.AppStatus appStatus=myApplication.get(BeaconBleCheck.this).getAppStatus();

        // On a return from the background, Main is started with CLEAR_TASK and NEW_TASK, which
        // empties the task's back stack, including this screen.
        if(appStatus==LibtechGlobal.AppStatus.RETURNED_TO_FOREGROUND) {
            //Start initial screen(Main) when it returned to foreground
            Intent intent=new Intent(BeaconBleCheck.this,Main.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    } //End of onResume

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Passing null removes every pending runnable, so the scan timeout cannot touch views
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        try {
            // The null check covers a scanner that was never obtained; any exception from stopping
            // is ignored.
            if(mBluetoothLeScanner!=null) mBluetoothLeScanner.stopScan(scanCallback);
        } catch(Exception e) {
        }
    }

    private ScanCallback scanCallback=new ScanCallback(){
        @Override
        public void onScanResult(int callbackType, ScanResult result) { //api 21 이상 부터 사용
            super.onScanResult(callbackType, result);

            // The string LC.getUUID returns for the raw record bytes is lowercased and then
            // compared with the fixed UUID, and every other advertisement is ignored.
            String ibeaconUUID=LC.getUUID(result.getScanRecord().getBytes()).toLowerCase();
            if(ibeaconUUID.equals("24ddf411-8cf1-440c-87cd-e368daf9c93e")){
                String major=LC.getMajor(result.getScanRecord().getBytes());
                String minor=LC.getMinor(result.getScanRecord().getBytes());
                // Despite the name, this is the RSSI in dBm, turned into text, so -67 becomes
                // "-67".
                String accuracy=String.valueOf(result.getRssi());

                int flag=0;

                // skip beacons whose minor was already scanned
                if(BleScanArray.size()>0){
                    for(int i=0;i<BleScanArray.size();i++){
                        if(BleScanArray.get(i).get("minor").equals(minor)){
                            flag=1; break;
                        }
                    }
                }

                // The beacon is recorded before the request. A failed or rejected reply is
                // therefore not retried for that minor during this scan.
                if(flag==0){
                    HashMap<String,Object> beaconInfoDic=new HashMap<String,Object>();
                    beaconInfoDic.put("major",major);
                    beaconInfoDic.put("minor",minor);
                    BleScanArray.add(beaconInfoDic);
                    ReadBeaconJson(major,minor,accuracy);
                }
            }
        }

        // Scan failures and batch results only reach the superclass, so just single results drive
        // the lookup.
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {  //api 21 이상 부터 사용
            super.onBatchScanResults(results);
        }
    };

    private void scanLeDevice(){ //최신 기기 API21 적용
        try {
            LC.clickerToast(this,"비콘을 탐색합니다.");
            CDialog.showLoading(this);

            // If the adapter or scanner is null, for example when Bluetooth is off, the call below
            // throws and the generic catch shows the empty-state text.
            mBluetoothLeScanner=mBluetoothAdapter.getBluetoothLeScanner();
            mBluetoothLeScanner.startScan(scanCallback);

            //Stops scanning after a pre-defined scan period
            mHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    mBluetoothLeScanner.stopScan(scanCallback);
                    // The spinner is hidden and the "not found" text shown only when no reply was
                    // accepted. Otherwise getView has already hidden the spinner.
                    if (BeaconArray.size()==0) {
                        CDialog.hideLoading(BeaconBleCheck.this);
                        mRegionListView.setVisibility(View.GONE);
                        noReturnTxt.setVisibility(View.VISIBLE);
                    }
                }
            }, SCAN_PERIOD);

        } catch(SecurityException e) {
            if(mBluetoothLeScanner!=null){
                mBluetoothLeScanner.stopScan(scanCallback);
            }
        } catch(Exception e){
            if(mBluetoothLeScanner!=null){
                mBluetoothLeScanner.stopScan(scanCallback);
            }
            CDialog.hideLoading(this);
            mRegionListView.setVisibility(View.GONE);
            noReturnTxt.setVisibility(View.VISIBLE);
        }
    }


    public void ReadBeaconJson(String major,String minor,String accuracy){
        LibtechGlobal myApplication=(LibtechGlobal)getApplication();
        String wifiInfo=""; //--- AP Mac Address----//

        // The network value sent is either the AP MAC address or the encoded SSID with quotes
        // removed. It stays empty when the flag is off and Wi-Fi is not connected.
        if(myApplication.Return_Wifi_Mac_Address.equals("true")){
            wifiInfo=LC.GetWifiMacAddress(BeaconBleCheck.this);
        }else{
            if(LC.CheckWifiConnection(BeaconBleCheck.this)){
                NetInfo netInfo=new NetInfo(BeaconBleCheck.this);
                wifiInfo=LCCommon.TxtEncodeer(netInfo.getWiFiSSID().replaceAll("\"",""));
            }
        }

        String clickerToken="";
        // A token is sent only when the flag is "true"; otherwise %@t is replaced with an empty
        // string.
        if(myApplication.Flag_Token_Secure.equals("true")){
            clickerToken=LC.GetClickerToken(this);
        }

        String reqUrl=myApplication.GLOBAL_LIBRARY_URL+myApplication.GLOBAL_BEACON_JSONURL;
        // String.replace swaps every literal match of each placeholder, and a placeholder missing
        // from the template is a no-op. %@1 gets the same UUID without hyphens, and only the
        // password goes through TxtEncodeer.
        reqUrl=reqUrl.replace("%@1","24ddf4118cf1440c87cde368daf9c93e");
        reqUrl=reqUrl.replace("%@2","");
        reqUrl=reqUrl.replace("%@3",clickerUserID);
        reqUrl=reqUrl.replace("%@4",LCCommon.TxtEncodeer(clickerUserPW));
        reqUrl=reqUrl.replace("%@5","RECO");
        reqUrl=reqUrl.replace("%@6",major);
        reqUrl=reqUrl.replace("%@7",minor);
        reqUrl=reqUrl.replace("%@8",accuracy);
        reqUrl=reqUrl.replace("%@9",wifiInfo);
        reqUrl=reqUrl.replace("%@w",LC.GetWifiMacAddress(BeaconBleCheck.this));
        reqUrl=reqUrl.replace("%@t",clickerToken);

        try{
            JSONmethod jsonMethod=new JSONmethod();
            // This download is blocking and runs inside the scan callback; a null reply adds
            // nothing.
            JSONObject json=jsonMethod.downloadUrl(reqUrl,BeaconBleCheck.this);

            if (json!=null) {
                HashMap<String,Object> listItems=new HashMap<String,Object>();
                // opt yields null for missing keys, so these fields may be stored as null. The
                // three groupware fields below are stored as "" instead when they are absent or
                // JSON null.
                listItems.put("l_communication_status",json.opt("l_communication_status"));
                listItems.put("l_communication_beacon_id",json.opt("l_communication_beacon_id"));
                listItems.put("l_communication_clicker_id",json.opt("l_communication_clicker_id"));
                listItems.put("l_communication_clicker_type",json.opt("l_communication_clicker_type"));

                //====== for groupware
                if(!json.isNull("l_communication_clicker_group_code")){
                    listItems.put("l_communication_clicker_group_code",json.opt("l_communication_clicker_group_code"));
                }else{
                    listItems.put("l_communication_clicker_group_code","");
                }

                if(!json.isNull("l_communication_clicker_group_roomname")){
                    listItems.put("l_communication_clicker_group_roomname",json.opt("l_communication_clicker_group_roomname"));
                }else{
                    listItems.put("l_communication_clicker_group_roomname","");
                }

                if(!json.isNull("l_communication_on_seat")){
                    listItems.put("l_communication_on_seat",json.opt("l_communication_on_seat"));
                }else{
                    listItems.put("l_communication_on_seat","");
                }
                //======

                listItems.put("l_communication_task",json.opt("l_communication_task"));
                listItems.put("l_communication_message",json.opt("l_communication_message"));
                listItems.put("l_communication_clicker_roomname",json.opt("l_communication_clicker_roomname"));

                // Major, minor and RSSI are stored only when the reply's beacon id equals the
                // hyphen-free UUID plus "-major-minor". For example, major "1" and minor "5" must
                // give "...-1-5". getView reads these three keys.
                String joinStatus="24ddf4118cf1440c87cde368daf9c93e-"+major+"-"+minor;
                if(joinStatus.equals(json.opt("l_communication_beacon_id"))){
                    listItems.put("major",major);
                    listItems.put("minor",minor);
                    listItems.put("accuracy",accuracy);
                }

                // 해당 비콘에 리턴되는 메시지가 있을 경우
                if(json.opt("l_communication_status").toString().equals("1")){
                    BeaconArray.add(listItems);
                    finishTag=true;
                    mScanning=false;
                    mBluetoothLeScanner.stopScan(scanCallback); //1개 상태면 멈춤
                    // A new adapter wraps the same BeaconArray each time. listViewHeightSet then
                    // sizes the ListView to fit all of its rows.
                    listviewAdapter=new ListViewAdapter(BeaconBleCheck.this,BeaconArray);
                    listviewAdapter.notifyDataSetChanged();
                    mRegionListView.setAdapter(listviewAdapter);

                    listViewHeightSet(mRegionListView);
                }
            }
        } catch(SecurityException e) {
            if(mBluetoothLeScanner!=null){
                mBluetoothLeScanner.stopScan(scanCallback);
            }
        } catch(Exception e){
            if(mBluetoothLeScanner!=null){
                mBluetoothLeScanner.stopScan(scanCallback);
            }

        }
    }

    /**
     * Renders BeaconArray; mData is the same list object that was passed in, so later additions
     * show after a new setAdapter.
     */
    public class ListViewAdapter extends BaseAdapter {
        private ArrayList<HashMap<String,Object>> mData=new ArrayList<HashMap<String, Object>>();
        private LayoutInflater mLayoutInflater;

        public ListViewAdapter(Context c,ArrayList<HashMap<String,Object>> data){
            mData=data;
            mLayoutInflater=LayoutInflater.from(c);
        }

        public int getCount(){
            return mData.size();
        }

        public Object getItem(int position){
            return position;
        }

        public long getItemId(int position){
            return position;
        }

        public View getView(int position,View convertView,ViewGroup parent){
            final ViewHolder viewholder;
            // The first use inflates the row and caches its subviews in a ViewHolder tag. A
            // recycled view reuses those lookups, so every branch below must set what it needs.
            if (convertView==null){
                convertView=mLayoutInflater.inflate(R.layout.list_ranging_beacon,parent,false);
                viewholder=new ViewHolder();

                viewholder.beaconRow=(LinearLayout)convertView.findViewById(R.id.signalLayout);
                viewholder.recoMajor=(TextView)convertView.findViewById(R.id.recoMajor);
                viewholder.recoMinor=(TextView)convertView.findViewById(R.id.recoMinor);
                viewholder.recoAccuracy=(TextView)convertView.findViewById(R.id.accuracyTxt);
                viewholder.returnTxt=(TextView)convertView.findViewById(R.id.returnTxt);

                viewholder.seatBtn=(Button)convertView.findViewById(R.id.seatBtn);
                convertView.setTag(viewholder);
            }else{
                viewholder=(ViewHolder)convertView.getTag();
            }

            try{
                viewholder.recoMajor.setText(mData.get(position).get("major").toString());
                viewholder.recoMinor.setText(mData.get(position).get("minor").toString());
                viewholder.recoAccuracy.setText(mData.get(position).get("accuracy").toString());

                // Binding any row dismisses the loading spinner, which is how a successful scan
                // clears it.
                CDialog.hideLoading(BeaconBleCheck.this);

                //---해당 클리커(Reco)에 모니터링 후, 메시지가 전달됬을 경우.
                if (mData.get(position).get("l_communication_status").toString().equals("1")) {
                    viewholder.beaconRow.setVisibility(View.VISIBLE);
                    convertView.setVisibility(View.VISIBLE);

                    final String jsonBeaconUID       = mData.get(position).get("l_communication_beacon_id").toString();
                    String clickerType               = mData.get(position).get("l_communication_clicker_type").toString();
                    final String jsonSeatID          = mData.get(position).get("l_communication_clicker_id").toString();
                    final String jsonRoomName        = mData.get(position).get("l_communication_clicker_roomname").toString();
                    final String jsonGroupCode       = mData.get(position).get("l_communication_clicker_group_code").toString();
                    final String groupRoomName       = mData.get(position).get("l_communication_clicker_group_roomname").toString();
                    String onSeat               = mData.get(position).get("l_communication_on_seat").toString();
                    String task                 = mData.get(position).get("l_communication_task").toString();

                    //-----An outlet of collaboration(Reco)
                    // (Reco Clicker invoked in the seat search menu)
                    if(clickerType.equals("5")){
                        // ReadBeaconJson always puts this key, so rows built there always pass
                        // this check.
                        if(mData.get(position).containsKey("l_communication_on_seat")) {

                            if(task.equals("1")){ //return msg
                                // The message text is set only when onSeat is "1". Otherwise the
                                // return text keeps whatever a recycled view held.
                                if(onSeat.equals("1")){
                                    viewholder.returnTxt.setText(mData.get(position).get("l_communication_message").toString());
                                }
                                viewholder.seatBtn.setVisibility(View.GONE);
                                viewholder.returnTxt.setVisibility(View.VISIBLE);

                            }else if(task.equals("g")) { //groupware
                                // With an empty group code, nothing is set and the views keep
                                // their previous visibility.
                                if (!jsonGroupCode.equals("")) {
                                    viewholder.seatBtn.setText("" + groupRoomName + "\n실별 좌석배정 바로가기");

                                    viewholder.returnTxt.setVisibility(View.GONE);
                                    viewholder.seatBtn.setVisibility(View.VISIBLE);

                                    viewholder.seatBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(BeaconBleCheck.this, ClickerRooms.class);
                                            intent.putExtra("searchpoint", LC.ClickerTypeReadingRoom);
                                            intent.putExtra("id", jsonSeatID);
                                            intent.putExtra("beaconid", jsonBeaconUID);
                                            intent.putExtra("groupcode", jsonGroupCode);
                                            intent.putExtra("gateconfirm", gateConfirm);
                                            // NO_HISTORY keeps ClickerRooms off the back stack,
                                            // and CLEAR_TOP removes activities above an existing
                                            // copy.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  /**Stack Remove*/
                                            intent.putExtra("pass", "yes");
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }else if(task.equals("gcc") && !jsonGroupCode.equals("")) { //groupware cancel
                                viewholder.returnTxt.setText(mData.get(position).get("l_communication_message").toString());
                                viewholder.seatBtn.setVisibility(View.GONE);
                                viewholder.returnTxt.setVisibility(View.VISIBLE);
                            }else{
                                // onSeat "1" opens seat details and "0" opens seat assignment. Any
                                // other value keeps the previous label and listener but still
                                // shows the button.
                                if (onSeat.equals("1")) {
                                    viewholder.seatBtn.setText(""+jsonRoomName+"\nBeacon 연장,상세정보 바로가기");
                                    viewholder.seatBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(BeaconBleCheck.this, ClickerWebView.class);
                                            intent.putExtra("searchpoint", LC.ClickerTypeMySeatInformation);
                                            intent.putExtra("id", jsonSeatID);
                                            intent.putExtra("beaconid", jsonBeaconUID);
                                            startActivity(intent);
                                        }
                                    });

                                } else if (onSeat.equals("0")) {
                                    viewholder.seatBtn.setText("" + jsonRoomName + "\nBeacon 좌석배정 바로가기");

                                    //---Path to clickerwebview page
                                    viewholder.seatBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(BeaconBleCheck.this, ClickerWebView.class);
                                            intent.putExtra("id", jsonSeatID);
                                            intent.putExtra("beaconid", jsonBeaconUID);
                                            intent.putExtra("searchpoint", LC.ClickerTypeReadingRoom);
                                            intent.putExtra("customtitle", jsonRoomName);
                                            startActivity(intent);
                                        }
                                    });
                                }

                                viewholder.returnTxt.setVisibility(View.GONE);
                                viewholder.seatBtn.setVisibility(View.VISIBLE);
                            }
                        }

                    //-----Locations and Campus Map Collaboration Outlet (Reco)
                    }else if(clickerType.equals("6")) {
                        viewholder.returnTxt.setVisibility(View.VISIBLE);
                        viewholder.seatBtn.setVisibility(View.GONE);

                        viewholder.returnTxt.setText(mData.get(position).get("l_communication_message").toString());
                    }
                }else{
                    viewholder.beaconRow.setVisibility(View.GONE);
                    convertView.setVisibility(View.GONE);
                    // A fresh blank layout is returned instead of the holder view, so that row
                    // shows nothing.
                    convertView=mLayoutInflater.inflate(R.layout.blank_layout, parent, false);
                }

            }catch(Exception e){
                e.printStackTrace();
            }

            return convertView;
        }
        class ViewHolder{
            TextView recoMajor,recoMinor,recoAccuracy,returnTxt;
            Button seatBtn;
            LinearLayout beaconRow;
        }
    }

    /**
     * The height is the sum of the rows' measured heights plus the dividers between them. For
     * example, rows of 120 and 150 px with a 2 px divider give 272. Its only caller runs right
     * after a row is added.
     */
    public void listViewHeightSet(ListView listView){
        ListAdapter listAdapter=listView.getAdapter();

        if(listAdapter==null){
            return;
        }
        int totalHeight=0;

        for(int i=0;i<listAdapter.getCount();i++){
            // A null convertView makes getView inflate a new row for each measurement, and each
            // call also hides the spinner.
            View listItem=listAdapter.getView(i,null,listView);
            // measure(0,0) passes UNSPECIFIED for both dimensions, so each row reports its natural
            // height.
            listItem.measure(0,0);
            totalHeight+=listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params=listView.getLayoutParams();
        params.height=totalHeight+(listView.getDividerHeight()*(listAdapter.getCount()-1));

        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
