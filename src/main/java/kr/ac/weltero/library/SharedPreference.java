package kr.ac.weltero.library;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

    /**
     * 기능
     *      - 앱 설정 값(언어, 푸시 등)을 저장하는 기능
     * @param context 해당 콘텍스트
     * @param key 설정 이름
     * @param value 저장할 값
     */
    public void putSharedPreference(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("LibtechSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 기능
     *      - 저장된 앱 설정 값을 불러오는 기능
     * @return String 저장된 값, 없으면 빈 문자열
     */
    public String getSharedPreference(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("LibtechSetting", Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }
}
