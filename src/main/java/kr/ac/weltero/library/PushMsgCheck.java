/*
 * Shows a dialog chosen by a push-type string and, when a button is pressed, registers or
 * unregisters push delivery, records the choice in shared preferences and then calls GoMain on LC.
 * PushCheck stores the activity in LoginActivity so that the anonymous click listeners, which run
 * later, can reach it. PushService is the one switch: true calls sendRegistrationToServer, and
 * false calls sendUnRegistrationToServer with an empty string.
 */
package kr.ac.weltero.library;

import android.app.Activity;
import android.content.DialogInterface;

public class PushMsgCheck {
    LCCommon LC     = new LCCommon();
    SharedPreference share = new SharedPreference();
    public Activity LoginActivity;

    /**
     * pushType must not be null, since equals is called on it; values other than new, add, cancle
     * or hide do nothing. The preference keys written differ per branch: 'new' (confirm) and 'add'
     * write msgDialog=hiddenNo, while 'cancle' writes hidden=no.
     */
    public void PushCheck(Activity activity, String pushType){
        this.LoginActivity = activity;
        SillaDialog.Builder builder= new SillaDialog.Builder(activity);

        if(pushType.equals("new")){
            // Only the 'new' type offers a choice: the negative button unregisters and stores
            // push=false, and the positive one registers and stores push=true.
            builder.SetCenterText(true)
                    .setTitle("PUSH 서비스를 등록하시겠습니까?").setNegativeButton("취소", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PushService(LoginActivity, false);
                    share.putSharedPreference(LoginActivity,"push", "false");
                    LC.GoMain(LoginActivity);
                }
            }).setPositiveButton("확인", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){
                    PushService(LoginActivity, true);
                    share.putSharedPreference(LoginActivity,"push", "true");
                    share.putSharedPreference(LoginActivity,"msgDialog", "hiddenNo");
                    LC.GoMain(LoginActivity);
                }
            });
            builder.create().show();
        }else if(pushType.equals("add")){
            builder.SetCenterText(true)
                    .setTitle("PUSH 서비스가 설정되었습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){
                    PushService(LoginActivity, true);
                    share.putSharedPreference(LoginActivity,"push", "true");
                    share.putSharedPreference(LoginActivity,"msgDialog", "hiddenNo");
                    LC.GoMain(LoginActivity);
                }
            });
            builder.create().show();
        }else if(pushType.equals("cancle")){
            builder.SetCenterText(true)
                    .setTitle("PUSH 서비스가 해제되었습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){
                    PushService(LoginActivity, false);
                    share.putSharedPreference(LoginActivity,"push", "false");
                    share.putSharedPreference(LoginActivity,"hidden", "no");
                    LC.GoMain(LoginActivity);
                }
            });
            builder.create().show();
        }else if(pushType.equals("hide")){
            // Unlike the other types, this one shows no dialog, writes no preference and does not
            // call GoMain.
            PushService(LoginActivity, false);
        }
    }

    public void PushService(Activity activity, Boolean serviceType){
        // A new MyFirebaseInstanceIDService is created on each call.
        MyFirebaseInstanceIDService registerAction = new MyFirebaseInstanceIDService();
        if(serviceType)
            registerAction.sendRegistrationToServer();
        else
            registerAction.sendUnRegistrationToServer("");
    }
}
