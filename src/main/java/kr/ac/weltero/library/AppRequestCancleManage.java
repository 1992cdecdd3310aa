package kr.ac.weltero.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRequestCancleManage extends Activity implements View.OnClickListener {

	LCCommon LC = new LCCommon();
	SharedPreference prefs = new SharedPreference();
	private CheckBox agreeCheckBox; // 동의 체크 박스
	String clickerUserID = "";
	String clickerUserPW = "";
	
	// requestBtn = 사용 신청 버튼,
	// 	cancleBtn = 사용 중지 신청 버튼,
	// 	homeBtn = 돌아가기 버튼
	private Button requestBtn, cancleBtn, homeBtn;
	
	// clickerUserID,clickerUserPW = 저장되어 있던 값으로 대입. 앱 사용 신청,사용 중지 신청은 RequestIDCard 클래스로 
	// 대신해서 처리되기 때문에 대입
	// onCreate 메소드는 Activity 클래스 최초 실행 때, 한번만 실행됨.
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Registers this activity in the shared list that LC also holds.
		Main.actList.add(this);
		LC.actLists = Main.actList;
		
		clickerUserID = LC.GetUserRead(this, "userid");
        clickerUserPW = LC.GetUserRead(this, "userpassword");
        
        ReadIDcardData();
	}
	
	// 비동기의 백그라운드 작업, 이용자의 사용 등록,사용 중지 상태 확인을 위한 메소드
	@SuppressWarnings("deprecation")
	private void ReadIDcardData(){
		CDialog.showLoading(AppRequestCancleManage.this);
		String str = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal)getApplication()).GLOBAL_IDCARD_INFORMATION;
		// Placeholders %@1 to %@4 are filled with ID, password, USIM value and platform, in that
		// order. Only ID and password go through TxtEncodeer after encryption. The stop request
		// further below builds its URL the same way.
		str = str.replace("%@1", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID)));		
		str = str.replace("%@2", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));
		str = str.replace("%@3", LC.GetSpongeEncryptString(LC.GetUsimRead(this)));
		str = str.replace("%@4", LC.GetSpongeEncryptString("android"));
		
		ReadIDcardData_AsyncTask readidcardData = new ReadIDcardData_AsyncTask();
		readidcardData.execute(new String[]{str});
	}
	
	// 비동기작업 메소드(새 쓰레드 안에서 처리되는 작업)
	// 이용자의 사용 등록 상태를 받아와 화면을 구성하는 작업
	private class ReadIDcardData_AsyncTask extends AsyncTask<String, Integer, JSONObject>{

		JSONObject jsonobject = null;
		
		@Override
		protected JSONObject doInBackground(String... urls) {
			try{
				// Any download error is only logged, so onPostExecute gets null.
				jsonobject = new JSONmethod().downloadUrl(urls[0],AppRequestCancleManage.this);
			}catch(Exception e){
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}
		
		@Override
		protected void onPostExecute(JSONObject jsonobject){
			try{
				if(jsonobject != null){
					// The success flag is compared as the string "1", not as a number.
					if(jsonobject.getString("libtechAccountSuccess").equals("1")){ // libtechAccountSuccess = 이용자 성공 유무
						// An empty libtechAccountPhoneUid shows the request layout. Any other
						// value shows the stop-request layout.
						if(jsonobject.get("libtechAccountPhoneUid").equals("")){
							setContentView(R.layout.app_use_request);
							agreeCheckBox = (CheckBox) findViewById(R.id.sendCheckBox); // 사용 신청 확인 체크박스
							requestBtn = (Button) findViewById(R.id.sendBtn); // 사용 신청 버튼
							requestBtn.setOnClickListener(AppRequestCancleManage.this);
						}else{
							setContentView(R.layout.app_use_cancle);
							cancleBtn = (Button) findViewById(R.id.cancleBtn); // 사용 중지 신청 버튼
							cancleBtn.setOnClickListener(AppRequestCancleManage.this);
							TextView tv = (TextView) findViewById(R.id.requestNotice);
							setTextViewColorPartial(tv, tv.getText().toString(), "\uc0ac\uc6a9\ub4f1\ub85d\ud55c \ud578\ub4dc\ud3f0\uc5d0\uc11c\ub9cc \uc911\uc9c0\uc2e0\uccad\uc774 \uac00\ub2a5\ud569\ub2c8\ub2e4.", Color.rgb(255, 0, 0));
						}	
						// This runs after either layout, so both layouts must contain
						// R.id.homeBtn.
						homeBtn = (Button) findViewById(R.id.homeBtn);
						homeBtn.setOnClickListener(AppRequestCancleManage.this);
					}else{
						finish();
						LC.clickerToast(AppRequestCancleManage.this, "\uc774\uc6a9\uc790\uac00 \ud655\uc778\ub418\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
					}
					// The loading dialog is hidden here for a non-null result and in the else
					// for a failed download. A JSONException hides it in the catch.
					CDialog.hideLoading(AppRequestCancleManage.this);
				}else{
					CDialog.hideLoading(AppRequestCancleManage.this);
					finish();
					LC.clickerToast(AppRequestCancleManage.this, "\ub124\ud2b8\uc6cc\ud06c \uc5f0\uacb0\uc0c1\ud0dc\ub97c \ud655\uc778\ud558\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.");
				}
			}catch(JSONException  e){
				CDialog.hideLoading(AppRequestCancleManage.this);
			}
		}
	}
	
	// 텍스트뷰에서 특정문자열의 색상변경을 위한 메소드
	// 값 = [텍스트뷰, 텍스트 출력값, 영역 지정값, 색상 지정값]
	public static void setTextViewColorPartial(TextView view, String fulltext, String subtext, int color){
		view.setText(fulltext, TextView.BufferType.SPANNABLE);
		Spannable str = (Spannable)view.getText();
	    // The subtext must occur in fulltext. If it is missing, indexOf gives -1 and setSpan
	    // throws.
	    int i = fulltext.indexOf(subtext);
	    str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);        
	}
	
	// 이 onClick 메소드는 Activity가 실행 중일 때 버튼을 누른 것과 같이,
	// 이벤트 발생시에만, 실행되는 메소드이다.
	
	// 등록되어 있는 핸드폰과 새로 요청된 핸드폰을 비교해서 같을 때만 시스템 중지요청이 가능함.
	@Override
	public void onClick(View v) {
		RequestIDcard requestIDcard = new RequestIDcard();
		switch(v.getId()){
			case R.id.cancleBtn : // 앱 사용 중지 요청하는 경우
				// A stop request is sent only when the stored phone number equals the stored phone
				// UID. Otherwise only a toast is shown.
				if((LC.GetUserRead(this, "userphonenumber")).equals(LC.GetUserRead(this, "userPhoneUID"))){
					String str = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal)getApplication()).GLOBAL_IDCARD_STOP;
					str = str.replace("%@1", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID)));		
					str = str.replace("%@2", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));
					str = str.replace("%@3", LC.GetSpongeEncryptString(LC.GetUsimRead(this)));
					str = str.replace("%@4", LC.GetSpongeEncryptString("android"));
					requestIDcard.StopIDcard(this, str);
				}else{
					LC.clickerToast(AppRequestCancleManage.this, "\ub4f1\ub85d\ub41c \ud578\ub4dc\ud3f0\uacfc \uc9c0\uae08 \uc0ac\uc6a9\ud558\uace0 \uc788\ub294 \ud578\ub4dc\ud3f0\uc774 \uc11c\ub85c \ubd88\uc77c\uce58\ud569\ub2c8\ub2e4. \ub4f1\ub85d\ub41c \ud578\ub4dc\ud3f0\uc73c\ub85c \ub2e4\uc2dc \uc774\uc6a9\ud558\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.");
				}
			break;
			
			case R.id.sendBtn: // 앱 사용 신청하는 경우
				// These locals shadow the fields and hold the encrypted, encoded forms. The fields
				// keep the raw stored values.
				String clickerUserID = LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(this.clickerUserID));
				String clickerUserPW = LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(this.clickerUserPW));
				String clickerUserPhoneUID = LC.GetSpongeEncryptString(LC.GetUsimRead(this));
				// agreeCheckBox is set only with the request layout. That layout is also the only
				// one with sendBtn, so it is non-null here.
				if(agreeCheckBox.isChecked()){
					if(requestIDcard.IDcardRequest(this, clickerUserID, clickerUserPW, clickerUserPhoneUID, "android")){
						// The UID stored is the encrypted value, not the raw USIM read.
						prefs.putSharedPreference(this, "UID", clickerUserPhoneUID);
						LC.clickerToast(AppRequestCancleManage.this, "App \uc0ac\uc6a9 \ub4f1\ub85d\uc774 \uc131\uacf5\uc801\uc73c\ub85c \ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
						startActivity(new Intent(this, Main.class));
					}else{
						LC.clickerToast(AppRequestCancleManage.this, "\ub2e4\uc2dc \uc2dc\ub3c4\ud558\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.");
					}
				}else{
					LC.clickerToast(AppRequestCancleManage.this, "\ub3d9\uc758 \ubc0f \uc804\uc1a1 \uccb4\ud06c\ubc15\uc2a4\ub97c \uccb4\ud06c\ud558\uc154\uc57c \uc804\uc1a1\uc774 \uac00\ub2a5\ud569\ub2c8\ub2e4.");
				}
				break;
				
			case R.id.homeBtn: // 홈으로 되돌아가는 경우
				startActivity(new Intent(this, Main.class));
				break;
		}
	}
	
	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event){ // 백버튼 키 작업 추가 처리 및 리턴값은 키 작업값(종료, 복귀 등)을 그대로 전해줌.
		// Main is started, but the key is still passed to super. There, back also ends this
		// activity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(this, Main.class));
		}
		return super.onKeyDown(keyCode, event); // 리턴값은 onKeyDown 메소드 값과 동일함.
	}
}
