/*
 * Shows a watch's name and SIM phone number, and lets the user enter a new number. The editor is
 * open from the start when no number is stored; otherwise it opens once the shown number is
 * clicked. The number arrives as an intent extra. submit checks it against an 11-digit mobile
 * pattern and, if it passes, runs SetSIMTask on a background thread. SetSIMTask calls
 * ObjectList.PGDSetSIM and reports to mHandler with message 0 (started), 200 (saved) or 404
 * (failed, reason in mErrorReason). goBack returns the number and a force-update flag to the
 * caller.
 */
package com.velrotec.pax.posonline.baidu.sms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;
import com.velrotec.pax.posonline.baidu.R;

import java.util.regex.Pattern;

public class WatchInfoActivity extends Activity implements View.OnClickListener {

    private Context mContext;
    private TextView mDeviceSIM;
    private AutoCompleteTextView mDeviceSIMEdit;
    private TextView mSubmit;
    private Pattern mPhoneNumberPattern;
    private String mObjectName;
    private String mWatchPhoneNumber;
    private String mObjectId;
    private String mLoginType;
    private String mNewPhoneNumber;
    private String mErrorReason;
    /**
     * Set to true only after the server accepts a new number; goBack passes it back so the caller
     * can tell that the number changed.
     */
    private boolean mIsForceUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_command_watch_info);
        initData();
        initViews();
    }

    private void initData() {
        mContext = this;
        Intent fromIntent = getIntent();
        mObjectName = fromIntent.getStringExtra("ObjectName");
        mWatchPhoneNumber = fromIntent.getStringExtra("SIM");
        mObjectId = fromIntent.getStringExtra("ObjectId");
        mLoginType = fromIntent.getStringExtra("UserType");
        // Accepts exactly 11 digits whose first two are 13, 14, 15, 17 or 18. For example,
        // 13812345678 matches, while 12812345678 or a 10-digit number does not.
        mPhoneNumberPattern = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(14[0-9])|(17[0-9]))\\d{8}$");// 手机号码正则
    }

    private void initViews() {
        findViewById(R.id.iv_return).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("手表信息");
        mSubmit = (TextView) findViewById(R.id.setSimSubmit);
        ((TextView) findViewById(R.id.addDeviceNameEdit)).setText(mObjectName);
        mDeviceSIM = (TextView) findViewById(R.id.deviceSIM);
        mDeviceSIMEdit = (AutoCompleteTextView) findViewById(R.id.deviceSIMEdit);
        // An empty stored number opens straight into edit mode with the submit button. Otherwise
        // the number is shown read-only, and the editor and submit button stay hidden until
        // onClick receives the number view.
        if (mWatchPhoneNumber.equals("")) {
            mDeviceSIM.setVisibility(View.GONE);
            mDeviceSIMEdit.setVisibility(View.VISIBLE);
            mDeviceSIMEdit.requestFocus();
            mSubmit.setVisibility(View.VISIBLE);
        } else {
            mDeviceSIMEdit.setVisibility(View.GONE);
            mSubmit.setVisibility(View.GONE);
            mDeviceSIM.setText(mWatchPhoneNumber);
            mDeviceSIM.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the shown number switches to the same edit-mode layout that initViews uses
        // for an empty number.
        switch (v.getId()) {
        case R.id.deviceSIM:
            mDeviceSIMEdit.setVisibility(View.VISIBLE);
            mDeviceSIMEdit.requestFocus();
            mSubmit.setVisibility(View.VISIBLE);
            mDeviceSIM.setVisibility(View.GONE);
            break;
        case R.id.setSimSubmit:
            submit();
            break;
        case R.id.iv_return:
            goBack();
            break;
        default:
            break;
        }
    }

    /**
     * Stores the trimmed input in mNewPhoneNumber, which both the background task and the success
     * handler read later. An empty or non-matching value only shows a toast and starts no request.
     */
    public void submit() {
        mNewPhoneNumber = mDeviceSIMEdit.getText().toString().trim();
        if (mNewPhoneNumber.equals("")) {
            Toast.makeText(mContext, "号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!mPhoneNumberPattern.matcher(mNewPhoneNumber).matches()) {
            Toast.makeText(mContext, "号码不合法", Toast.LENGTH_SHORT).show();
        } else {
            new SetSIMTask().start();
        }
    }

    /**
     * Runs the server call off the UI thread and reaches the UI only through mHandler messages.
     * mErrorReason is written before message 404 is sent, so the handler can show that reason.
     */
    private class SetSIMTask extends Thread {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
            // A null bundle counts as a connection failure. A Result of 1 means success, and any
            // other value comes with a Reason string.
            Bundle bundle = ObjectList.PGDSetSIM(mLoginType, mObjectId, mNewPhoneNumber);
            if (bundle != null) {
                if (bundle.getInt("Result") == 1) {
                    mHandler.sendEmptyMessage(200);
                } else {
                    mErrorReason = bundle.getString("Reason");
                    mHandler.sendEmptyMessage(404);
                }
            } else {
                mErrorReason = "服务器连接失败，请稍后再试";
                mHandler.sendEmptyMessage(404);
            }
        }

    }

    /**
     * The callback runs on the thread that created the activity, so the dialogs and toasts here
     * run on the UI thread. The progress dialog created for message 0 is kept in this callback and
     * is dismissed on message 200 or 404.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        ProgressDialog progressDialog;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                progressDialog = android.app.ProgressDialog.show(mContext, "", "处理中, 请稍后...", false, true);
                progressDialog.setCanceledOnTouchOutside(false);
                break;
            case 200:
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                mIsForceUpdate = true;
                Toast.makeText(mContext, "设置成功！", Toast.LENGTH_SHORT).show();
                // The new number is committed only after the server accepted it, so goBack returns
                // it as the SIM extra.
                mWatchPhoneNumber = mNewPhoneNumber;
                goBack();
                break;
            case 404:
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(mContext, mErrorReason + ", 请重新提交", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
            return false;
        }
    });

    /**
     * Uses the extra keys SIM and mIsForceUpdate, which WatchSettingsActivity.onActivityResult
     * reads.
     */
    private void goBack() {
        Intent forwardInent = new Intent(mContext, WatchSettingsActivity.class);
        forwardInent.putExtra("SIM", mWatchPhoneNumber);
        forwardInent.putExtra("mIsForceUpdate", mIsForceUpdate);
        setResult(RESULT_OK, forwardInent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
        super.onBackPressed();
    }

}
