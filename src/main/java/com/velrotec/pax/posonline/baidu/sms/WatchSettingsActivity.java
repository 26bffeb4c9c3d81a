/*
 * Builds a screen of watch commands that are sent as SMS text messages to the watch's phone
 * number, with links to edit that number and to open APN settings. Each click sets actionId and
 * opens either the input dialog (new password) or the yes/no dialog (factory restore, APN). The
 * shared yes button then reads actionId to build the command text or to start the APN screen. A
 * receiver registered in init and removed in onDestroy reports whether a send succeeded, and only
 * then is a new password stored under a per-object preference key. A number changed in
 * WatchInfoActivity comes back through onActivityResult, and goBack hands the number and
 * force-update flag to the caller.
 */
package com.velrotec.pax.posonline.baidu.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.PreferenceUtils;
import com.velrotec.pax.posonline.baidu.R;

@SuppressWarnings("deprecation")
public class WatchSettingsActivity extends Activity implements View.OnClickListener {
    private Context mContext;

    /**
     * Both dialogs are built once in findViews and reused; their inflated content views are
     * attached in onClick each time a dialog is shown.
     */
    private Dialog mYesOrNoDialog;

    private Dialog mInputDialog;

    private View inputDialogView;

    private TextView mInputDiglogTitle;

    private EditText mInputDialogInputContent;

    private View yesOrNoDialogView;

    private TextView mYesOrNoDiglogTitle;

    private TextView mYesOrNoDialogContent;

    /**
     * 0 is change password, 1 is factory restore, 808 is open APN settings, -1 none yet. It is set
     * when a dialog opens and read when its yes button is pressed.
     */
    private int actionId = -1;

    private String mObjectName;

    private String mWatchPhoneNumber;
    private String mObjectId;
    private String mUserType;

    private Intent forwardIntent;

    private String mNewPwd;
    /** The new password of a change sent and not yet reported; null when none. */
    private String mSentNewPwd;
    /**
     * Current watch password, taken first from the QueryPwd extra. The password-change and
     * factory-restore commands both embed it, and it is replaced after a password change that was
     * reported as sent.
     */
    private String mWatchPassword;
    private String mSMSCommandContent;

    private IntentFilter mSMSResultFilter;
    private PendingIntent mSMSResultIntent;
    private SMSCommandSendResultReceiver mSMSReceiver;

    /**
     * One action string is shared by the pending intent given to SmsManager and by the receiver's
     * filter, which routes each send result back to this screen.
     */
    public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    private SmsManager mSmsManager;

    /**
     * Request code that marks results coming back from WatchInfoActivity in onActivityResult.
     */
    private final int REQUEST_PHONE_NUMBER_CHANGE = 999;
    private boolean mIsForceUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_command_watch_settings);
        init();
        findViews();
    }

    private void init() {
        mContext = this;
        Intent fromIntent = getIntent();
        mObjectName = fromIntent.getStringExtra("ObjectName");
        mWatchPhoneNumber = fromIntent.getStringExtra("SIM");
        mWatchPassword = fromIntent.getStringExtra("QueryPwd");
        mObjectId = fromIntent.getStringExtra("ObjectId");
        mUserType = fromIntent.getStringExtra("UserType");
        mSmsManager = SmsManager.getDefault();
        // Request code 0 and flags 0. The system broadcasts this intent with the outcome of each
        // send, and mSMSReceiver below receives it.
        mSMSResultIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(SENT_SMS_ACTION), 0);
        mSMSReceiver = new SMSCommandSendResultReceiver() {

            @Override
            public void onSuccess() {
                Toast.makeText(mContext, "短信指令已发出！", Toast.LENGTH_SHORT).show();
                // Saves the password of the change that was sent, whatever dialog is open now. It
                // is stored per object under the key plus "_" plus mObjectId, and only after a
                // successful send, so the next command uses it.
                if (mSentNewPwd != null) {
                    PreferenceUtils.setPrefString(SMSPreferenceCfg.SMSPwdPreferenceName, mContext,
                            SMSPreferenceCfg.SMSPwdPreferenceKey + "_" + mObjectId, mSentNewPwd);
                    mWatchPassword = mSentNewPwd;
                    mSentNewPwd = null;
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(mContext, "短信指令发送失败！", Toast.LENGTH_SHORT).show();
                // Dropping the pending password means a failed send leaves both the stored
                // password and mWatchPassword unchanged.
                mSentNewPwd = null;
            }
        };
        mSMSResultFilter = new IntentFilter(SENT_SMS_ACTION);
        // Registered for the whole life of the activity; onDestroy unregisters it.
        registerReceiver(mSMSReceiver, mSMSResultFilter);
    }

    private void findViews() {
        findViewById(R.id.iv_return).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("手表设置");
        inputDialogView = getLayoutInflater().inflate(R.layout.inputdialog, null);
        mInputDiglogTitle = (TextView) inputDialogView.findViewById(R.id.dialog_title);
        mInputDialogInputContent = (EditText) inputDialogView.findViewById(R.id.input_content);
        inputDialogView.findViewById(R.id.dialog_button_yes).setOnClickListener(this);
        inputDialogView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        // The dialog is created empty; onClick attaches inputDialogView after show.
        mInputDialog = new AlertDialog.Builder(mContext, R.style.MyDialog).create();

        yesOrNoDialogView = getLayoutInflater().inflate(R.layout.yesornotdialog, null);
        mYesOrNoDiglogTitle = (TextView) yesOrNoDialogView.findViewById(R.id.dialog_title);
        mYesOrNoDialogContent = (TextView) yesOrNoDialogView.findViewById(R.id.dialog_content);
        yesOrNoDialogView.findViewById(R.id.dialog_button_yes).setOnClickListener(this);
        yesOrNoDialogView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        mYesOrNoDialog = new AlertDialog.Builder(mContext, R.style.MyDialog).create();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.watchinformation:
            forwardIntent = new Intent(mContext, WatchInfoActivity.class);
            forwardIntent.putExtra("ObjectName", mObjectName);
            forwardIntent.putExtra("SIM", mWatchPhoneNumber);
            forwardIntent.putExtra("UserType", mUserType);
            forwardIntent.putExtra("ObjectId", mObjectId);
            startActivityForResult(forwardIntent, REQUEST_PHONE_NUMBER_CHANGE);
            break;

        case R.id.changewatchpassword:
            actionId = 0;
            mInputDiglogTitle.setText(mContext.getString(R.string.watchsetting_inputnewpassword));
            mInputDialogInputContent.setHint("密码必须为4位数字");
            mInputDialogInputContent.setText("");
            // Caps input at 4 characters. The yes handler separately rejects anything shorter, so
            // only exactly 4 characters reach the command.
            mInputDialogInputContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
            mInputDialog.show();
            // setContentView is called after show, once the dialog's window exists, and replaces
            // the dialog's default content with the reused view.
            mInputDialog.setContentView(inputDialogView);
            // Clearing this flag lets the soft keyboard open for the EditText inside the
            // AlertDialog.
            mInputDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            break;

        case R.id.apnsetting:
            actionId = 808;
            mYesOrNoDiglogTitle.setText(mContext.getString(R.string.centre_apnsetting));
            mYesOrNoDialogContent.setText("警告: 中国一般不需要设置APN。" +
                    "但是：香港、台湾、国外可能需要设置当地运营商的ANP" + "\n\n" + mContext.getString(R.string.notice1) + "\n\n" +
                    mContext.getString(R.string.notice2));
            mYesOrNoDialogContent.setTextColor(Color.RED);
            mYesOrNoDialog.show();
            mYesOrNoDialog.setContentView(yesOrNoDialogView);
            break;

        case R.id.RestoreTheFactorySettings:
            actionId = 1;
            mYesOrNoDiglogTitle.setText(mContext.getString(R.string.watchsetting_RestorethefactorySettings));
            mYesOrNoDialogContent.setText(mContext.getString(R.string.RestoreTheFactorySettings_tips1) + "\n\n" +
                    mContext.getString(R.string.RestoreTheFactorySettings_tips2));
            mYesOrNoDialogContent.setTextColor(Color.RED);
            mYesOrNoDialog.show();
            mYesOrNoDialog.setContentView(yesOrNoDialogView);
            break;
        case R.id.iv_return:
            goBack();
            break;

        // actionId decides what the shared yes button does. Cases 0 and 1 build a command text and
        // fall through to sendSMS; 808 opens the APN screen and returns without sending.
        case R.id.dialog_button_yes:
            if (actionId == 0) {
                mNewPwd = mInputDialogInputContent.getText().toString().trim();
                if (mNewPwd.equals("")) {
                    Toast.makeText(mContext, "新密码不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (mNewPwd.length() < 4) {
                    Toast.makeText(mContext, "新密码长度不能小于4，请重新输入!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For example, password 1234 and new password 5678 give 066#1234#5678. mSentNewPwd
                // keeps 5678 until the send result arrives, so the receiver stores the password
                // that was actually sent.
                mSMSCommandContent = "066#" + mWatchPassword + "#" + mNewPwd;
                mSentNewPwd = mNewPwd;
            } else if (actionId == 1) {
                // For example, with password 1234 the text is 77#99#1234.
                mSMSCommandContent = "77#99#" + mWatchPassword;
            } else if (actionId == 808) {
                forwardIntent = new Intent(mContext, WatchAPNSettingActivity.class);
                forwardIntent.putExtra("ObjectName", mObjectName);
                forwardIntent.putExtra("SIM", mWatchPhoneNumber);
                forwardIntent.putExtra("QueryPwd", mWatchPassword);
                startActivity(forwardIntent);
                if (mInputDialog.isShowing())
                    mInputDialog.dismiss();
                if (mYesOrNoDialog.isShowing())
                    mYesOrNoDialog.dismiss();
                return;
            }
            sendSMS(mSMSCommandContent);
            if (mInputDialog.isShowing())
                mInputDialog.dismiss();
            if (mYesOrNoDialog.isShowing())
                mYesOrNoDialog.dismiss();
            break;
        case R.id.dialog_button_cancel:
            if (mInputDialog.isShowing())
                mInputDialog.dismiss();
            if (mYesOrNoDialog.isShowing())
                mYesOrNoDialog.dismiss();
            break;
        }

    }

    /**
     * Returns the current number and force-update flag to the caller, so a number changed here
     * reaches the command list.
     */
    private void goBack() {
        Intent backIntent = new Intent(mContext, CommandListActivity.class);
        backIntent.putExtra("SIM", mWatchPhoneNumber);
        backIntent.putExtra("mIsForceUpdate", mIsForceUpdate);
        setResult(RESULT_OK, backIntent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
        super.onBackPressed();
    }

    /**
     * Sends one text with the send-result pending intent and no delivery intent. With a null or
     * empty number, only a toast is shown and nothing is sent.
     */
    private void sendSMS(String smsCommand) {
        if (mWatchPhoneNumber != null && !mWatchPhoneNumber.equals(""))
            mSmsManager.sendTextMessage(mWatchPhoneNumber, null, smsCommand, mSMSResultIntent, null);
        else
            Toast.makeText(mContext, "目标设备没有手机号码,无法发送短信指令,请在 手表设置-手表信息 中设置! ", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mSMSReceiver);
        super.onDestroy();
    }

    /**
     * Takes the number back from WatchInfoActivity. The force-update flag only moves from false to
     * true, so a later visit that changes nothing cannot undo an earlier change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHONE_NUMBER_CHANGE && resultCode == RESULT_OK) {
            if (data.hasExtra("SIM"))
                mWatchPhoneNumber = data.getStringExtra("SIM");
            if (!mIsForceUpdate)
                if (data.hasExtra("mIsForceUpdate"))
                    mIsForceUpdate = data.getBooleanExtra("mIsForceUpdate", false);
        }
    }

}
