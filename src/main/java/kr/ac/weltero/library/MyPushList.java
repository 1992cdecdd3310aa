/*
 * Shows the signed-in user's push message history as a list. onCreate registers the activity in
 * Main.actList, wires the home button to finish, and calls ReadMyPushMessage. That method builds a
 * GetMyPushMessage URL with the encrypted user id and runs an AsyncTask. The task downloads the
 * JSON off the UI thread, and onPostExecute turns each _MyPushData entry into a date, title and
 * message map in mylist, then attaches a ListViewAdapter that renders those maps. A failed
 * download or a JSON error shows the same retry toast and attaches no adapter.
 */
package kr.ac.weltero.library;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPushList extends Activity implements View.OnClickListener
{
    private ListView listview;
    private ArrayList<HashMap<String, Object>> mylist;
    private ListViewAdapter mAdapter;

    LCCommon LC	= new LCCommon();

    public void onCreate(Bundle state)
    {
        super.onCreate(state);
        LC.MenuSetting(this);
        Main.actList.add(this);
        // LC keeps a reference to the shared activity list, which now includes this screen.
        LC.actLists	= Main.actList;

        ((Button)findViewById(R.id.homeBtn)).setOnClickListener(this);

        listview	= findViewById(android.R.id.list);
        // Filled only by onPostExecute and handed to the adapter by reference.
        mylist	= new ArrayList<>();

        ReadMyPushMessage();
    }

    private class ReadMyPushMessage_AsyncTask extends AsyncTask<String, Integer, JSONObject>
    {
        JSONObject jsonobject	= null;

        @Override
        protected JSONObject doInBackground(String... params)
        {
            try
            {
                JSONmethod jsonMethod	= new JSONmethod();
                // downloadUrl returns null on failure rather than throwing, so the null check in
                // onPostExecute covers failed downloads.
                jsonobject	= jsonMethod.downloadUrl(params[0], MyPushList.this);
            }
            catch (Exception e)
            {
                Log.d("Background Task", e.toString());
            }

            return jsonobject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonobject)
        {
            if(jsonobject != null)
            {
                try
                {
                    // getJSONArray throws JSONException when _MyPushData is missing or not an
                    // array, which leads to the toast.
                    JSONArray array	= jsonobject.getJSONArray("_MyPushData");

                    if(array != null)
                    {
                        for(int i = 0; i < array.length(); i++)
                        {
                            HashMap<String, Object> map = new HashMap<>();
                            JSONObject object =  array.getJSONObject(i);
                            // Keeps the first 16 characters of PushStringId and replaces each "시"
                            // among them with ":"; PushStringId must have at least 16 characters.
                            map.put("l_date", object.getString("PushStringId").substring(0, 16).replace("시", ":"));
                            map.put("l_title", object.getString("PushStringTitle"));
                            map.put("l_message", object.getString("PushStringMessage"));

                            mylist.add(map);
                        }

                        // The adapter is created only after the whole array is read, so a JSON
                        // error part way through leaves the ListView without rows.
                        mAdapter	= new ListViewAdapter(MyPushList.this, mylist);
                        mAdapter.notifyDataSetChanged();

                        listview.setAdapter(mAdapter);
                    }

                } catch (JSONException e)
                {
                    Toast.makeText(MyPushList.this, "푸쉬메시지 목록을 불러올 수 없습니다. 다시 실행해보시기 바랍니다.", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(MyPushList.this, "푸쉬메시지 목록을 불러올 수 없습니다. 다시 실행해보시기 바랍니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class ListViewAdapter extends BaseAdapter
    {
        private List<HashMap<String, Object>> mData = new ArrayList<>();

        public ListViewAdapter(Context context, List<HashMap<String, Object>> data)
        {
            mData = data;
        }

        public int getCount()
        {
            return mData.size();
        }

        public Object getItem(int position)
        {
            // Returns the position itself, not the row's map, so row data has to be read from
            // mData as getView does.
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row view is inflated on each call, and its three text views receive the map's
            // l_date, l_title and l_message strings.
            convertView	= getLayoutInflater().inflate(R.layout.pushmsglistview, parent, false);

            TextView date     = convertView.findViewById(R.id.text_pushDate);
            TextView title    = convertView.findViewById(R.id.text_pushtitle);
            TextView message  = convertView.findViewById(R.id.text_pushmessage);

            date.setText((String)mData.get(position).get("l_date"));
            title.setText((String)mData.get(position).get("l_title"));
            message.setText((String)mData.get(position).get("l_message"));

            return convertView;
        }
    }

    /**
     * 기능
     *      - 푸쉬메시지를 읽어 LISTVIEW 에 표시해주는 기능
     * 설명
     *      - 백엔드 단에 있는 푸쉬메시지를 LISTVIEW 처럼 보여주기위해서 JSON을 활용하여 보여준다.
     */
    private void ReadMyPushMessage()
    {
        String GLOBAL_LANCUAGE_CODE	= ((LibtechGlobal)getApplicationContext()).GLOBAL_LIBRARY_URL;

        // The stored user id goes through GetSpongeEncryptString before being appended as the
        // Userid query value.
        String SetUrl_ReadMyPushMessage = GLOBAL_LANCUAGE_CODE +
                "/PushService/GetMyPushMessage?Userid=" + LC.GetSpongeEncryptString(LC.GetUserRead(this, "userid"));

        new ReadMyPushMessage_AsyncTask().execute(SetUrl_ReadMyPushMessage);
    }

    public void onClick(View view)
    {
        // The home button only closes this screen.
        if(view.getId() == R.id.homeBtn)
            finish();
    }
}
