/*
 * Sends two ID-card requests to the library server. IDcardRequest builds a URL from the
 * application's global library URL and an ID-card template. It downloads the JSON reply on the
 * caller's thread and returns true only when libtechAccountLogon is 'ok', after saving the
 * returned phone UID through ClickerUserUidSave. StopIDcard sends a stop request on an AsyncTask
 * and handles the reply on the UI thread: it shows the server message on failure, or clears the
 * stored UID on success. Both methods store the activity in callActivity, which the task reads
 * later.
 */
package kr.ac.weltero.library;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestIDcard {
    LCCommon LC= new LCCommon();
    SharedPreference prefs = new SharedPreference();
    public Activity callActivity;

    /**
     * Returns false on a null reply, and after the already-registered branch opens
     * AppRequestCancleManage. A JSONException from a missing key is rethrown as a
     * RuntimeException, so the caller gets an exception instead of false.
     */
    public Boolean IDcardRequest(Activity activity, String gatename, String username, String idcardnumber, String userPassword){
        this.callActivity = activity;
        Boolean requestResult = false;

        String IDrequestUrl = ((LibtechGlobal)this.callActivity.getApplication()).GLOBAL_LIBRARY_URL+((LibtechGlobal)this.callActivity.getApplication()).GLOBAL_IDCARD_REQUEST;
        // Placeholders %@1 to %@3 receive the gate name, user name and card number encoded by
        // TxtEncodeer. %@4 instead receives the password after GetSpongeEncryptString, so a
        // template part 'pw=%@4' becomes 'pw=' followed by the encrypted text.
        String url = IDrequestUrl.replace("%@1", LCCommon.TxtEncodeer(gatename)).replace("%@2", LCCommon.TxtEncodeer(username)).replace("%@3", LCCommon.TxtEncodeer(idcardnumber)).replace("%@4", LC.GetSpongeEncryptString(userPassword));

        try{
            JSONObject idcardResult = new JSONmethod().downloadUrl(url,this.callActivity);

            if(idcardResult!= null){
                if(idcardResult.getString("libtechAccountLogon").equals("ok")){
                    String id           = idcardResult.get("libtechAccountPhoneUid").toString();
                    idcardResult.get("libtechAccountPhoneValid").toString();
                    idcardResult.get("libtechAccountErrorMessage").toString();

                    LC.ClickerUserUidSave(this.callActivity,id);

                    requestResult = true;
                }else if(idcardResult.get("libtechAccountErrorMessage").toString() != "null") {
                    LC.clickerToast(this.callActivity, "이미 다른 스마트폰이 등록 되어 있습니다.\n사용중지 신청 후 재등록하여 사용하시기 바랍니다.");
                    Intent intent = new Intent(this.callActivity, AppRequestCancleManage.class);
                    intent.putExtra("request", "재등록취소");
                    this.callActivity.startActivity(intent);
                }
            }else{
                Log.e("requestIDcard", "json == null");
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return requestResult;
    }

    /**
     * Returns at once; the outcome is reported only through a dialog, toasts and GoMain once the
     * task finishes.
     */
    public void StopIDcard(Activity activity, String stopUrl){
        this.callActivity = activity;

        new StopIDcard_AsyncTask().execute(stopUrl);
    }

    private class StopIDcard_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
        /**
         * Stays null when the download throws, so onPostExecute takes the network-error toast
         * branch.
         */
        JSONObject jsonobject = null;
        @Override
        protected JSONObject doInBackground(String... urlStrings) {
            try {
                jsonobject = new JSONmethod().downloadUrl(urlStrings[0],callActivity);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return jsonobject;
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            String return_msg;
            if(result != null) {

                try {
                    // Read before the success check so the failure dialog can use it as its title.
                    // A missing key throws here and lands in the catch, which skips both branches.
                    return_msg  = result.getString("libtechAccountErrorMessage");

                    // Only the value "0" selects the failure dialog; every other value takes the
                    // success branch.
                    if(result.get("libtechAccountSuccess").equals("0")) {
                        SillaDialog.Builder builder = new SillaDialog.Builder(callActivity);
                        builder.setTitle(return_msg).setPositiveButton("확인", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which){
                                dialog.cancel();
                            }
                        });
                        builder.create().show();
                    }else{
                        // Success clears the UID both in the 'UID' shared preference and through
                        // ClickerUserUidSave, before the toast and GoMain.
                        prefs.putSharedPreference(callActivity,"UID", "");
                        LC.ClickerUserUidSave(callActivity, "");
                        LC.clickerToast(callActivity, "성공적으로 중지신청이 되었습니다.");
                        LC.GoMain(callActivity);
                    }
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }
            }else{
                LC.clickerToast(callActivity, "네트워크 연결상태를 확인하시기 바랍니다.");
            }
            /* this method(onPostExecute) is executed in UI thread.
             * so you can do as normal as here. */
        }
    }


}
