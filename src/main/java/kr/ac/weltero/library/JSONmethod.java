package kr.ac.weltero.library;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONmethod
{
    LCCommon LC	= new LCCommon();

    /**
     * 기능
     *      - Json URL 로 접속하여 입력받은 URL Address를 불러오는 기능
     * 설명
     *      - URL을 변수로 받아 Return 값을 Json으로 반환하며, 접속 또는 파싱에 실패하면 null을 반환한다.
     * @param MainUrl URL 주소
     * @param context Activity 해당 콘텍스트
     * @return JSONObject 반환 값을 Json 형태로 반환한다. 실패 시 null
     */
    public JSONObject downloadUrl(String MainUrl, Activity context)
    {
        JSONObject ReturnJson = null;

        try
        {
            URL url	= new URL(MainUrl);
            HttpURLConnection Connection	= (HttpURLConnection)url.openConnection();

            String useragent	= System.getProperty("http.agent");
            Connection.setRequestProperty("User-Agent", useragent + LC.SetUserAgent(context));
            Connection.connect();

            InputStream Jsoniputstream	= Connection.getInputStream();
            ReturnJson	= new JSONObject(convertStreamToString(Jsoniputstream));
            Jsoniputstream.close();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return ReturnJson;
    }

    /**
     * 기능
     *      - InputStream 값을 문자열 형식으로 만드는 기능
     * 설명
     *      - InputStream 값을 받아 문자열 형태로 반환한다. 읽기 도중 오류가 나면 그때까지 읽은 문자열을 반환한다.
     * @param is InputStream Type 값
     * @return Return 값을 문자열로 반환한다.
     */
    private static String convertStreamToString(InputStream is)
    {
        BufferedReader reader	= new BufferedReader(new InputStreamReader(is));
        StringBuilder sb	= new StringBuilder();

        String line    = null;

        try
        {
            while ((line = reader.readLine()) != null)
            {
                sb.append(line + "\n");
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }
}
