/*
 * Reports this device's Firebase instance-ID token to the library server's /PushService endpoint,
 * or sends an empty pushid, together with the stored user id. Each send builds a data map and
 * starts a ServerRequest thread with mResHandler and mHandler. The response handler reduces the
 * body to "success" or "fail" and posts it as a Message, and mHandler then interrupts the request
 * thread and logs the outcome. Both sends depend on LibtechGlobal having been created, since they
 * take the context from its static instance and read the base URL from it.
 */
package kr.ac.weltero.library;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

public class MyFirebaseInstanceIDService {

    Context mContext;
    /**
     * Holds the most recent request thread; mHandler interrupts whatever this field refers to when
     * a result arrives, so a later send replaces the thread it will stop.
     */
    public ServerRequest serverRequest_insert				= null;
    LCCommon LC											= new LCCommon();
    /**
     * A Handler built without a Looper binds to the Looper of the thread constructing this object,
     * so handleMessage runs there.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            serverRequest_insert.interrupt();

            Bundle bun = msg.getData();
            String result = bun.getString("result");

            if(result.equals("success"))
            {
                Log.e("tag", "메시지 서비스 등록 성공");
            }
            else
            {
                Log.e("tag", "메시지 서비스 등록 실패");
            }
        }
    };

    private ResponseHandler<String> mResHandler = new ResponseHandler<String>()
    {
        @Override
        public String handleResponse(final HttpResponse response) throws ClientProtocolException,
                IOException
        {
            HttpEntity entity = response.getEntity();
            Message msg = mHandler.obtainMessage();
            Bundle bun = new Bundle();

            // The body is trimmed, so "success" with surrounding whitespace or a trailing newline
            // still counts; any other body becomes "fail".
            if(EntityUtils.toString(entity).trim().equals("success"))
            {
                bun.putString("result", "success");
            }
            else
            {
                bun.putString("result", "fail");
            }

            msg.setData(bun);
            // The result reaches mHandler as a "result" Bundle entry rather than through the
            // return value.
            mHandler.sendMessage(msg);

            return null;
        }
    };

    public void sendRegistrationToServer()
    {
        // The token is fetched asynchronously, so the request is built and started only inside
        // onComplete.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // Get new Instance ID token
                        String pushid= task.getResult().getToken();

                        mContext			= LibtechGlobal.getAppContext();

                        HashMap<Object, Object> postdata = new HashMap<Object, Object>();
                        postdata.put("pushid", pushid);
                        postdata.put("userid", LC.GetContextUserRead(mContext, "userid"));
                        postdata.put("phonename", "android");

                        // The cast requires the Application instance to be a LibtechGlobal.
                        String serverurl = ((LibtechGlobal)mContext).GLOBAL_LIBRARY_URL + "/PushService";

                        serverRequest_insert = new ServerRequest(serverurl, postdata, mResHandler, mHandler);
                        serverRequest_insert.start();
                    }
                });
    }

    public void sendUnRegistrationToServer(String pushid)
    {
        mContext			= LibtechGlobal.getAppContext();

        HashMap<Object, Object> postdata = new HashMap<Object, Object>();
        // Sends an empty pushid with the same user id and phone name as registration.
        postdata.put("pushid", "");
        postdata.put("userid", LC.GetContextUserRead(mContext, "userid"));
        postdata.put("phonename", "android");

        String serverurl = ((LibtechGlobal)mContext).GLOBAL_LIBRARY_URL + "/PushService";

        serverRequest_insert = new ServerRequest(serverurl, postdata, mResHandler, mHandler);
        serverRequest_insert.start();
    }
}
