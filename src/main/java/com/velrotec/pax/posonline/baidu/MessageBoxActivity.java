/*
 * Shows the message categories named by the AreaMsg, AlarmMsg and SysMsg keys as a three-row list
 * with a count badge on each row. Counts start from the intent extras. onResume then starts a
 * background thread that calls ObjectList.getMessageNum and posts the result Bundle to a
 * main-thread handler, which updates the row maps and refreshes the adapter. The shared static
 * isLoadSuccess gates the fetch: onResume clears it before starting a thread, and this class sets
 * it only to false. Tapping a row opens MyMessageListActivity for that row's index.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilalio.posonline.baidu.util.DrawableMessageIcon;
import com.prilalio.posonline.baidu.util.ObjectList;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageBoxActivity extends Activity {
    private ImageView iv_return;
    private TextView tv_title;
    private ListView lv_type;
    /**
     * Counts stay 0 when no extras are passed and are overwritten by the handler after a
     * successful fetch.
     */
    int AreaMsg = 0;
    int SysMsg = 0;
    int AlarmMsg = 0;
    private SharedPreferences sp;
    /**
     * "2" only when the stored usertype is "2", otherwise "1"; passed as the first argument of
     * getMessageNum.
     */
    private String isUserType = "1";
    /**
     * One map per row with keys "text" and "number"; indexes 0, 1 and 2 match the order of
     * messagetype and messagenum.
     */
    private ArrayList<HashMap<String, Object>> arraylist;
    private String[] messagetype;
    private int[] messagenum;
    MeesageAdapter messaAdapter;
    private Bundle bundle;
    private String stime;
    private String etime;
    GetMessageNum getMessageNum;
    /**
     * Static, so its value is shared by every instance of this screen; onResume fetches only while
     * it is true.
     */
    public static boolean isLoadSuccess = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagebox_activity);
        findViewId();
        setEvents();
        sp = getSharedPreferences("UserNamePwd", MODE_PRIVATE);
        if (sp.getString("usertype", "1").equals("2")) {
            isUserType = "2";
        } else {
            isUserType = "1";
        }

        // Without extras, stime and etime stay null and are passed to getMessageNum as they are.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            AreaMsg = bundle.getInt("AreaMsg");
            AlarmMsg = bundle.getInt("AlarmMsg");
            SysMsg = bundle.getInt("SysMsg");
            stime = bundle.getString("stime");
            etime = bundle.getString("etime");
        }

        messagetype = new String[]{getString(R.string.wwjl),getString(R.string.bjjl),
                getString(R.string.xtxx)};

        // Must keep the same order as messagetype, because loadData pairs each label and count by
        // index.
        messagenum = new int[]{AreaMsg, AlarmMsg, SysMsg};
        // Builds arraylist before onResume can start the thread, because the handler writes into
        // arraylist.get(0..2).
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoadSuccess) {
            // Cleared before the thread starts, so a later onResume does not start a second fetch.
            isLoadSuccess = false;
            getMessageNum = new GetMessageNum();
            getMessageNum.start();
        }
    }

    private class GetMessageNum extends Thread {
        @Override
        public void run() {
            // Runs off the main thread and reads the object ID from MainActivity's static mObject.
            Bundle bundle = ObjectList.getMessageNum(isUserType, MainActivity.mObject.mObjectID, stime, etime);
            Message msg = new Message();
            msg.what = 0;
            msg.setData(bundle);
            // The handler was created on the main thread, so handleMessage updates the list and
            // adapter there.
            handler.sendMessage(msg);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Bundle messgae = msg.getData();
            // A Result of "0" leaves every count and the list unchanged.
            if (!messgae.getString("Result").equals("0")) {
                try {
                    // Each count is parsed in its own try block, so one non-numeric value skips
                    // only that row while the others still update.
                    AreaMsg = Integer.parseInt(messgae.getString("AreaMsg"));
                    arraylist.get(0).put("number", AreaMsg);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    AlarmMsg = Integer.parseInt(messgae.getString("AlarmMsg"));
                    // 报警总数中包含了围栏报警，这里扣除
                    AlarmMsg = AlarmMsg - AreaMsg;
                    arraylist.get(1).put("number", AlarmMsg);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    SysMsg = Integer.parseInt(messgae.getString("SysMsg"));
                    arraylist.get(2).put("number", SysMsg);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (messaAdapter != null) {
                    messaAdapter.notifyDataSetChanged();
                }

            }
        }
    };

    private void findViewId() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.xxx));
        lv_type = (ListView) findViewById(R.id.lv_type);
    }

    private void setEvents() {
        iv_return.setOnClickListener(onClickListener);
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(MessageBoxActivity.this, MyMessageListActivity.class);
                // The same row index goes out under both "positon" and "msgtype", with the row
                // label as "titile".
                intent.putExtra("positon", arg2);
                intent.putExtra("msgtype", arg2);
                intent.putExtra("titile", messagetype[arg2]);
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        arraylist = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < messagetype.length; i++) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("text", messagetype[i]);
            hashMap.put("number", messagenum[i]);
            arraylist.add(hashMap);
        }
        messaAdapter = new MeesageAdapter();
        lv_type.setAdapter(messaAdapter);
    }

    private class MeesageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arraylist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row map; the rows are read from
            // arraylist directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with a null parent; views are reused through the ViewHolder tag.
                convertView = LayoutInflater.from(MessageBoxActivity.this).inflate(R.layout.messagebox_list_item, null);
                viewHolder.tv_messagetype = (TextView) convertView.findViewById(R.id.tv_messagetype);
                viewHolder.image_num = (ImageView) convertView.findViewById(R.id.image_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_messagetype.setText(arraylist.get(position).get("text").toString());
            int number = 0;
            try {
                // Counts are stored as Integer and parsed back from their text; a parse failure
                // leaves 0, which hides the badge.
                number = Integer.parseInt(arraylist.get(position).get("number").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Zero hides the badge; any other count is drawn onto the shuzi_bg bitmap by
            // DrawableMessageIcon.
            if (number == 0) {
                viewHolder.image_num.setVisibility(View.GONE);
            } else {
                viewHolder.image_num.setVisibility(View.VISIBLE);
                viewHolder.image_num.setImageBitmap(DrawableMessageIcon.generatorContactCountIcon(BitmapFactory.decodeResource(getResources(), R.drawable.shuzi_bg), number));
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView tv_messagetype;
            public ImageView image_num;
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the return icon has an action; any other view id does nothing.
            switch (v.getId()) {
                case R.id.iv_return:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
}
