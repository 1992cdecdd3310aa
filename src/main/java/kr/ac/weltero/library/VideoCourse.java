/*
 * Shows three fixed buttons, each opening a learning site in an external browser after signing the
 * user in through the library server. Each listener first calls isLogin(), which shows a
 * SillaDialog and stops the click when no user id is stored. Otherwise the listener builds a
 * DirectLogon URL from the stored user id and password plus a return path. The three return paths
 * differ only in their vendor parameter. The home button closes the activity.
 */
package kr.ac.weltero.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class VideoCourse extends Activity implements View.OnClickListener {
	LCCommon LC = new LCCommon();
	SharedPreference share = new SharedPreference();

	View.OnClickListener CyberEducation = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isLogin()) {
				// The whole path is percent-encoded, including '/', '?', '=' and '&'. It therefore
				// stays a single returnUrl value instead of adding parameters to the outer query.
				String url_path = "/Users/certification.ashx?l_type=1&l_vender=audiolak";
				url_path = Uri.encode(url_path);
				String UserId = LC.GetUserRead(VideoCourse.this, "userid");
				byte[] encode = UserId.getBytes();
				// Base64.DEFAULT appends a newline, which Uri.encode then escapes along with '=',
				// '+' and '/'. For example, the id "ab" becomes "YWI=\n" and then "YWI%3D%0A".
				UserId = Base64.encodeToString(encode, Base64.DEFAULT);
				UserId = Uri.encode(UserId);

				String UserPassword = LC.GetUserRead(VideoCourse.this, "userpassword");
				byte[] encode2 = UserPassword.getBytes();
				UserPassword = Base64.encodeToString(encode2, Base64.DEFAULT);
				UserPassword = Uri.encode(UserPassword);

				// In returnUrl only url_path is encoded; the base URL in front of it is inserted
				// unencoded.
				String url = ((LibtechGlobal)getApplicationContext()).GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId=" + UserId + "&UserPass=" + UserPassword + "&returnUrl=" + ((LibtechGlobal)getApplicationContext()).GLOBAL_LIBRARY_URL + url_path;

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		}
	};

	View.OnClickListener TomatoEnglish = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isLogin()) {
				// Same flow as the first listener; only the vendor value in the return path
				// differs.
				String url_path = "/Users/certification.ashx?l_type=1&l_vender=neungyule";
				url_path = Uri.encode(url_path);
				String UserId = LC.GetUserRead(VideoCourse.this, "userid");
				byte[] encode = UserId.getBytes();
				UserId = Base64.encodeToString(encode, Base64.DEFAULT);
				UserId = Uri.encode(UserId);

				String UserPassword = LC.GetUserRead(VideoCourse.this, "userpassword");
				byte[] encode2 = UserPassword.getBytes();
				UserPassword = Base64.encodeToString(encode2, Base64.DEFAULT);
				UserPassword = Uri.encode(UserPassword);

				String url = ((LibtechGlobal)getApplicationContext()).GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId=" + UserId + "&UserPass=" + UserPassword + "&returnUrl=" + ((LibtechGlobal)getApplicationContext()).GLOBAL_LIBRARY_URL + url_path;

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		}
	};

	View.OnClickListener AutoEnglish = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isLogin()) {
				// Same flow again with a third vendor value.
				String url_path = "/Users/certification.ashx?l_type=1&l_vender=autoenglish";
				url_path = Uri.encode(url_path);
				String UserId = LC.GetUserRead(VideoCourse.this, "userid");
				byte[] encode = UserId.getBytes();
				UserId = Base64.encodeToString(encode, Base64.DEFAULT);
				UserId = Uri.encode(UserId);

				String UserPassword = LC.GetUserRead(VideoCourse.this, "userpassword");
				byte[] encode2 = UserPassword.getBytes();
				UserPassword = Base64.encodeToString(encode2, Base64.DEFAULT);
				UserPassword = Uri.encode(UserPassword);

				String url = ((LibtechGlobal)getApplicationContext()).GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId=" + UserId + "&UserPass=" + UserPassword + "&returnUrl=" + ((LibtechGlobal)getApplicationContext()).GLOBAL_LIBRARY_URL + url_path;

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LC.MenuSetting(this);
		Main.actList.add(this);
		LC.actLists = Main.actList;

		Button backButton = (Button) findViewById(R.id.homeBtn);
		backButton.setOnClickListener(this);

		// The title comes from the intent extra only when the stored language code is "ko"; any
		// other code uses the video string resource.
		String language_code = share.getSharedPreference(this, "lancode");

		TextView title = (TextView) findViewById(R.id.title);
		Intent intent = getIntent();
		if (language_code.equals("ko")) {
			title.setText(intent.getStringExtra("title"));	
		} else {
			title.setText(R.string.video);	
		}

		Button btn1 = (Button) findViewById(R.id.Btn1);
		Button btn2 = (Button) findViewById(R.id.Btn2);
		Button btn3 = (Button) findViewById(R.id.Btn3);
		// The labels are literals rather than resources, so they stay the same whatever the
		// language setting.
		btn1.setText("사이버학습관");btn2.setText("토마토 능률영어");btn3.setText("오토잉글리쉬");
		btn1.setVisibility(View.VISIBLE);
		btn2.setVisibility(View.VISIBLE);
		btn3.setVisibility(View.VISIBLE);
		btn1.setOnClickListener(CyberEducation);
		btn2.setOnClickListener(TomatoEnglish);
		btn3.setOnClickListener(AutoEnglish);
	}

	@Override
	public void onClick(View view) {
		// Only the home button uses this listener; the three course buttons have their own.
		if (view.getId() == R.id.homeBtn) {
			finish();
		}
	}

	public boolean isLogin() {
		// An empty stored user id counts as signed out.
		String LibId = LC.GetUserRead(VideoCourse.this, "userid");

		if (LibId.equals("")) {  
			//비로그인 상태일 때

			Dialog dialog;
			kr.ac.weltero.library.SillaDialog.Builder sb = new SillaDialog.Builder(VideoCourse.this);
			sb.SetCenterText(true).setTitle("로그인 후 이용하시기 바랍니다.").setPositiveButton("확인",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							// Cancels from the confirm listener; the SillaDialog button handler
							// then dismisses the dialog as well.
							dialog.cancel();
						}
			});
			dialog=sb.create();
			dialog.show();

			// Returns as soon as the dialog is shown, without waiting for the user to confirm, so
			// the calling listener simply does nothing.
			return false;
		} else {

			return true;
		}
	}
}
