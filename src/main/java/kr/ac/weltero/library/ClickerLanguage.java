/*
 * Shows nine language options and marks the one whose code is saved under "lancode". Tapping an
 * option saves the new code, applies it as the locale through LC and moves to Main. The home
 * button just closes the screen. BeaconBleCheck reads the same "lancode" key to choose its title.
 */
package kr.ac.weltero.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ClickerLanguage extends Activity implements View.OnClickListener {

    SharedPreference share=new SharedPreference();
    LCCommon LC=new LCCommon();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LC.MenuSetting(this);

        // Registers the screen in Main's shared activity list, which LC is also given.
        Main.actList.add(ClickerLanguage.this);
        LC.actLists=Main.actList;

        LinearLayout koreanLayout       =(LinearLayout)findViewById(R.id.koreanLayout);
        LinearLayout englishLayout      =(LinearLayout)findViewById(R.id.englishLayout);
        LinearLayout japaneseLayout     =(LinearLayout)findViewById(R.id.japaneseLayout);
        LinearLayout chineseLayout      =(LinearLayout)findViewById(R.id.chineseLayout);
        LinearLayout germanLayout       =(LinearLayout)findViewById(R.id.germanLayout);
        LinearLayout franceLayout       =(LinearLayout)findViewById(R.id.franceLayout);
        LinearLayout ilLayout           =(LinearLayout)findViewById(R.id.ilLayout);
        LinearLayout rusiaLayout        =(LinearLayout)findViewById(R.id.rusiaLayout);
        LinearLayout thaiLayout         =(LinearLayout)findViewById(R.id.thaiLayout);

        koreanLayout   .setOnClickListener(this);
        englishLayout  .setOnClickListener(this);
        japaneseLayout .setOnClickListener(this);
        chineseLayout  .setOnClickListener(this);
        germanLayout   .setOnClickListener(this);
        franceLayout   .setOnClickListener(this);
        ilLayout       .setOnClickListener(this);
        rusiaLayout    .setOnClickListener(this);
        thaiLayout     .setOnClickListener(this);

        ImageView check_kr       =(ImageView)findViewById(R.id.check_kr);
        ImageView check_en       =(ImageView)findViewById(R.id.check_en);
        ImageView check_jp       =(ImageView)findViewById(R.id.check_jp);
        ImageView check_cn       =(ImageView)findViewById(R.id.check_cn);
        ImageView check_de       =(ImageView)findViewById(R.id.check_de);
        ImageView check_fr       =(ImageView)findViewById(R.id.check_fr);
        ImageView check_il       =(ImageView)findViewById(R.id.check_il);
        ImageView check_ru       =(ImageView)findViewById(R.id.check_ru);
        ImageView check_th       =(ImageView)findViewById(R.id.check_th);

        // Eight codes each show their own check mark. Any other stored value, including empty,
        // marks Korean.
        String LanguageCode=share.getSharedPreference(this,"lancode");
        if(LanguageCode.equals("en")) {
            check_en.setVisibility(View.VISIBLE);
        }else if(LanguageCode.equals("ja")) {
            check_jp.setVisibility(View.VISIBLE);
        }else if(LanguageCode.equals("zh")) {
            check_cn.setVisibility(View.VISIBLE);
        }else if(LanguageCode.equals("de")) {
            check_de.setVisibility(View.VISIBLE);
        }else if(LanguageCode.equals("fr")) {
            check_fr.setVisibility(View.VISIBLE);
        }else if(LanguageCode.equals("iw")) {
            check_il.setVisibility(View.VISIBLE);
        }else if(LanguageCode.equals("ru")) {
            check_ru.setVisibility(View.VISIBLE);
        }else if(LanguageCode.equals("th")) {
            check_th.setVisibility(View.VISIBLE);
        }else{
            check_kr.setVisibility(View.VISIBLE);
        }

        Button homeButton=(Button)findViewById(R.id.homeBtn);
        homeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each option maps to the code that onCreate checks for its mark. homeBtn closes the
        // screen without changing anything.
        switch(v.getId()){
            case R.id.englishLayout:
                LanguageSetup("en");
                break;
            case R.id.koreanLayout:
                LanguageSetup("ko");
                break;
            case R.id.germanLayout:
                LanguageSetup("de");
                break;
            case R.id.japaneseLayout:
                LanguageSetup("ja");
                break;
            case R.id.chineseLayout:
                LanguageSetup("zh");
                break;
            case R.id.thaiLayout:
                LanguageSetup("th");
                break;
            case R.id.ilLayout:
                LanguageSetup("iw");
                break;
            case R.id.franceLayout:
                LanguageSetup("fr");
                break;
            case R.id.rusiaLayout:
                LanguageSetup("ru");
                break;

            case R.id.homeBtn:
                this.finish();
                break;
        }
    }

    public void LanguageSetup(String Code){
        // The code is saved before the locale is applied and Main is opened, so screens opened
        // afterwards read the new value.
        share.putSharedPreference(this,"lancode",Code);
        LC.setLocale(this,Code);
        LC.GoMain(this);
    }
}
