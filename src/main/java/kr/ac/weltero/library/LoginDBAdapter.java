package kr.ac.weltero.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LoginDBAdapter extends SQLiteOpenHelper
{

    public static final int VERSION = 1;
    public static final String CREATE_MYLOGINDATA_TABLE_QUERY	= "CREATE TABLE mylogindata (l_id INTEGER PRIMARY KEY AUTOINCREMENT, l_user_id TEXT, l_user_pw TEXT);";
    public static final String DROP_MYLOGINDATA_TABLE_QUERY = "DROP TABLE IF EXISTS mylogindata ";

    SQLiteDatabase db;

    /**
     * 기능
     *      - 로그인 화면의 아이디 비밀번호 값을 임시 저장하는 기능
     * 설명
     *      - 로그인 화면의 아이디 비밀번호 값을 임시 저장하여 오토로그인에서 활용하는 기능
     * @param context 해당 엑티비티 컨텍스트
     */
    public LoginDBAdapter(Context context)
    {
        super(context, "mylogindata", null, VERSION);
        db = getWritableDatabase();
    }

    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(CREATE_MYLOGINDATA_TABLE_QUERY);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL(DROP_MYLOGINDATA_TABLE_QUERY);
        onCreate(db);
    }


    /**
     * 기능
     *      - 로그인 화면의 아이디 비밀번호 값을 데이터베이스에 저장하는 기능
     * 설명
     *      - 로그인 화면의 아이디 비밀번호 값을 임시 저장하기 위해 데이터베이스에 저장하는 기능
     * @param userid  사용자 아이디
     * @param password 사용자 비밀번호
     * @return Boolean 로그인 정보 저장 성공 여부
     */
    public boolean InsertLoginData(String userid, String password)
    {
        ContentValues values = new ContentValues();
        values.put("l_user_id", userid);
        values.put("l_user_pw", password);
        return db.insert("mylogindata", null, values) != -1;
    }


    /**
     * 기능
     *      - 로컬 스토리지에 임시 저장한 로그인 정보를 불러오는 기능
     * 설명
     *      - 로컬 스토리지에 임시 저장한 로그인 정보를 활용하기 위해 로컬 스토리지에 저장된 값을 불러오는 기능
     * @param id  해당 칼럼의 이름
     * @return String 해당 칼럼의 데이터를 불러온다. 데이터가 없으면 빈 문자열
     */
    public String SelectLoginData(String id)
    {
        String saveMyLoginData	= "";

        String sql = "select " + id + " from mylogindata";
        Cursor c = db.rawQuery(sql, null);

        if ( c.moveToFirst() )
        {
            saveMyLoginData	= c.getString(0);
        }

        c.close();

        return saveMyLoginData;
    }

    /**
     * 기능
     *      - 로컬 스토리지에 임시 저장한 로그인 정보를 삭제하는 기능
     * 설명
     *      - 로컬 스토리지에 임시 저장한 로그인 정보를 삭제하여 로컬 스토리지 용량 관리하는 기능
     * @return Boolean 저장한 데이터 삭제 성공 여부 반환
     */
    public boolean DeleteLoginData()
    {
        return db.delete("mylogindata", "l_id >0" , null) > 0;
    }

    /**
     * 기능
     *      - 해당 모듈에서 사용한 DB 커넥션을 종료하는 기능
     * 설명
     *      - 해당 모듈에서 사용한 DB 커넥션을 종료하는 기능
     */
    public void dbClose()
    {
        db.close();
        super.close();
    }
}
