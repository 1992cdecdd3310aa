/*
 * Signs a user in against the library server. UserLogin turns the id, password and options into a
 * my-information request URL from the templates in LibtechGlobal, then fetches it as JSON through
 * JSONmethod while a loading dialog is shown. On a success status it stores the credentials in
 * LoginDBAdapter and the user profile through LCCommon. The call blocks until the server answers,
 * and the outcome is reported both as a toast and as the returned Boolean.
 */
package kr.ac.weltero.library;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Login
{
    public Activity LoginActivity;

    String	pushCheck		= "";
    String	differentAppFlag	= "";

    LCCommon LC			= new LCCommon();
    SharedPreference share		= new SharedPreference();

    /**
     * 기능
     *      - 로그인 정보를 서버이 해당하는 값과 매칭할 수 있도록하는 기능
     * 설명
     *      - 로그인 정보를 서버로 요청하여 Json 형식의 데이터를 받아오는 기능
     * @param context 해당 엑티비티 컨텍스트
     * @param userid 사용자 아이디
     * @param password 사용자 비밀번호
     * @param loginType 소속도서관
     * @param pushCheck 푸쉬 수신 여부
     * @param differentAppFlag 다른 앱에서의 로그인 여부
     * @return Boolean 로그인 성공 여부 반환
     */
    public Boolean UserLogin(Activity context, String userid, String password, String loginType, String pushCheck, String differentAppFlag)
    {
        Boolean LoginStatus	= false;
        LoginActivity	= context;
        this.pushCheck	= pushCheck;
        this.differentAppFlag	= differentAppFlag;

        String GLOBAL_LIBRARY_URL     = ((LibtechGlobal)context.getApplication()).GLOBAL_LIBRARY_URL;
        String g_clicker_my_information           = ((LibtechGlobal)LoginActivity.getApplicationContext()).g_clicker_my_information;

        String LoginPageText;

        // When the loginEncrypt preference is "yes", id and password pass through
        // GetSpongeEncryptString before TxtEncodeer; otherwise only TxtEncodeer is applied. Either
        // way, each ASCII & in the password becomes the full-width ＆ first.
        if (share.getSharedPreference(LoginActivity, "loginEncrypt").equals("yes"))
        {
            LoginPageText	= GLOBAL_LIBRARY_URL + g_clicker_my_information
                    .replace("%@1", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(userid)))
                    .replace("%@2", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(password.replace("&", "＆"))));
        }
        else
        {
            LoginPageText	= GLOBAL_LIBRARY_URL + g_clicker_my_information
                    .replace("%@1", LCCommon.TxtEncodeer(userid))
                    .replace("%@2", LCCommon.TxtEncodeer(password.replace("&", "＆")));
        }

        // The remaining markers are filled after either branch, and %@4 is always "true".
        LoginPageText	= LoginPageText
                .replace("%@3", loginType)
                .replace("%@4", "true")
                .replace("%@5", differentAppFlag);

        CDialog.showLoading(LoginActivity);

        try
        {
            JSONmethod jsonMethod	= new JSONmethod();
            // Returns null when the URL, connection or JSON parse fails; in that case no toast is
            // shown and false is returned.
            JSONObject LoginInformation	= jsonMethod.downloadUrl(LoginPageText, context);

            if(LoginInformation != null)
            {
                // getString throws JSONException if the key is absent, which is caught below and
                // also yields false.
                if(LoginInformation.getString("l_communication_status").equals("0"))
                {
                    // The user name is required, while the other fields fall back to an empty
                    // string when missing or JSON null.
                    String GetLoginUserName	= LoginInformation.getString("l_clicker_user_name");
                    String GetLoginUserID	= LoginInformation.isNull("l_clicker_user_id") ? "" : LoginInformation.getString("l_clicker_user_id");
                    String GetLoginUserGrade	= LoginInformation.isNull("l_clicker_user_level") ? "" : LoginInformation.getString("l_clicker_user_level");
                    String Getuserstatus= LoginInformation.isNull("l_user_status") ? "" :LoginInformation.getString("l_user_status");
                    String GET_IS_CLICKER_ADMIN = LoginInformation.isNull("g_is_clicker_admin") ? "" : LoginInformation.getString("g_is_clicker_admin");

                    LoginDBAdapter login = new LoginDBAdapter(LoginActivity);
                    // Stores the password as passed in, not the ＆-replaced or encrypted form used
                    // in the URL.
                    login.InsertLoginData(GetLoginUserID, password);
                    login.dbClose();

                    LC.LocalFileSave(LoginActivity, GetLoginUserID, password, GetLoginUserName, "", "", "", "", GetLoginUserGrade, Getuserstatus, GET_IS_CLICKER_ADMIN);
                    // The greeting reads the user name through GetUserRead, so it must run after
                    // LocalFileSave.
                    LC.clickerToast(LoginActivity, "[" + LC.GetUserRead(LoginActivity, "username") +"]님 로그인에 성공하였습니다.");

                    LoginStatus	= true;
                }
                else
                {
                    LC.clickerToast(LoginActivity, "입력하신 아이디 혹은 비밀번호가 일치하지 않습니다.");
                }
            }
        }
        catch (JSONException e)
        {
            Log.e("log_tag", "Error parsing data " + e.toString());
        }

        // Reached after success, a rejected login and a JSON error alike, so the dialog opened
        // above is closed in each of those cases.
        CDialog.hideLoading(LoginActivity);

        return LoginStatus;
    }
}
