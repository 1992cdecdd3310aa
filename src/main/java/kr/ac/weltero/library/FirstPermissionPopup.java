/*
 * Shows a permission guide dialog at startup; tapping its OK text requests one phone permission,
 * READ_PHONE_NUMBERS above API 29 and READ_PHONE_STATE otherwise. If that permission is already
 * granted, or is granted in onRequestPermissionsResult, StartMain opens Main and closes this
 * screen; a denial shows a toast and finishes.
 */
package kr.ac.weltero.library;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class FirstPermissionPopup extends Activity {
    LCCommon LC = new LCCommon();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Main.actList.add(this); //현재 액티비티를 액티비티 리스트 맨 위에 추가해줌
        LC.actLists = Main.actList;

        View layout = View.inflate(this, R.layout.permission_guide, null);
        // The dialog is shown first and its content replaced afterwards, and it is never dismissed
        // here.
        final AlertDialog dialog = new AlertDialog.Builder(this).show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0000FF00)); // 알파값 0 (투명)
        dialog.setContentView(layout);

        TextView okTextview = layout.findViewById(R.id.okTextview);
        okTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT > 29){ //API 29 초과(안드로이드 R 이상)는 READ_PHONE_NUMBERS 권한을 요청한다.
                    if (checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_NUMBERS}, 1000);
                    } else {
                        StartMain();
                    }
                }else{
                    if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1000);
                    } else {
                        StartMain();
                    }
                }
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if(requestCode == 1000){
            // An empty result array, as when the request is cancelled, counts as a denial.
            if(grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                StartMain();
            }else{
                LC.clickerToast(this, "필수 권한을 허용하지 않았습니다.");
                finish();
            }
        }
    }

    private void StartMain(){
        Intent fIntent = new Intent(this, Main.class);
        startActivity(fIntent);
        // Finishing after the start means back from Main does not return to this guide.
        finish();
    }
}
