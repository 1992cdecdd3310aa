/*
 * Splash screen: it waits one second and requests the library server's app-start URL. It then
 * waits one more second and sends the user either to a permission popup or to the main screen,
 * depending on whether a phone permission is granted. On creation it adds itself to the shared
 * Main.actList.
 */
package kr.ac.weltero.library;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;

import androidx.core.content.ContextCompat;

public class StartBg extends Activity {
	LCCommon LC = new LCCommon();

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LC.MenuSetting(this);
		Main.actList.add(this);
		LC.actLists = Main.actList;

		// Allows network access on the main thread, where the delayed runnable below performs the
		// download.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);


		new Handler().postDelayed(new Runnable(){
			 @Override
			 public void run(){
				 String strURL = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL+"/appstart?strahscode=&strmobile=";
				 try{
					 JSONmethod jsonMethod = new JSONmethod();
					 jsonMethod.downloadUrl(strURL, StartBg.this);
				 }catch (Exception e){
					 e.printStackTrace();
				 }finally {
					 // Runs in finally, so routing still happens when the download throws.
					 new Handler().postDelayed(new Runnable() {
						 public void run() {
							 CheckPermission();
						 }
					 }, 1000);
				 }

			 }
		},1000); // 1초간 보여주기


    }

	private void CheckPermission(){
		// Above API 29 the check is READ_PHONE_NUMBERS, otherwise READ_PHONE_STATE. A missing
		// permission opens the popup and finishes this screen.
		if(Build.VERSION.SDK_INT > 29) {
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED)
			{
				Intent intent = new Intent(StartBg.this, FirstPermissionPopup.class);
				startActivity(intent);
				finish();
			}else {
				LC.GoMain(this);
			}
		}else{
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
			{
				Intent intent = new Intent(StartBg.this, FirstPermissionPopup.class);
				startActivity(intent);
				finish();
			}else {
				LC.GoMain(this);
			}
		}
	}
}
