/*
 * Posts a map of values to a URL as a UTF-8 form on its own thread and leaves the response to the
 * caller's ResponseHandler. Each key and value is turned into text with String.valueOf, so a null
 * becomes the text "null". If anything in building or sending the request throws, including an
 * exception raised by the response handler itself, the caller's Handler gets a message whose data
 * holds result=fail.
 */
package kr.ac.weltero.library;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 기능
 *      - postdata 를 Form 형식으로 서버 URL 에 POST 하는 쓰레드
 * 설명
 *      - 응답은 ResponseHandler 가 처리하며, 요청이 실패하면 Handler 에 result=fail 메시지를 보낸다.
 */
public class ServerRequest extends Thread {

    private String url;
    private HashMap<Object, Object> postdata;
    private ResponseHandler<String> resHandler;
    private Handler handler;

    /**
     * Only stores the references; postdata is read later, when run executes on the new thread.
     */
    public ServerRequest(String url, HashMap<Object, Object> postdata, ResponseHandler<String> resHandler, Handler handler) {
        this.url = url;
        this.postdata = postdata;
        this.resHandler = resHandler;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            for (Map.Entry<Object, Object> entry : postdata.entrySet()) {
                // Entry order follows HashMap iteration, so the field order in the form body is
                // not fixed.
                params.add(new BasicNameValuePair(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
            }
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // execute blocks until resHandler returns and calls it on this worker thread, so the
            // handler has to move any UI work to the main thread itself.
            new DefaultHttpClient().execute(post, resHandler);
        } catch (Exception e) {
            Log.d("ServerRequest", e.toString());
            // Only this fail path uses handler; a successful response is reported only through
            // resHandler.
            Message msg = handler.obtainMessage();
            Bundle bun = new Bundle();
            bun.putString("result", "fail");
            msg.setData(bun);
            // The message keeps what at its default of 0; receivers tell failure apart by the
            // "result" key in its data bundle.
            handler.sendMessage(msg);
        }
    }
}
