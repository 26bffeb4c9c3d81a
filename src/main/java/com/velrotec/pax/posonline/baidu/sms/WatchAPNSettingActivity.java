/*
 * Collects APN settings from four text fields and sends them to a watch as one SMS command. The
 * watch's SIM number and command password come from the intent extras "SIM" and "QueryPwd". On
 * confirm, the fields are checked in order: name, access point, username, password. The first
 * empty one shows a toast and stops the check. The send result returns as a SENT_SMS_ACTION
 * broadcast to a receiver registered in init and unregistered in onDestroy.
 */
package com.velrotec.pax.posonline.baidu.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrotec.pax.posonline.baidu.R;

public class WatchAPNSettingActivity extends Activity implements
		View.OnClickListener {
	private Context mContext;

	private EditText mNameEdi;

	private EditText mConnectPointEdi;

	private EditText mAcountNameEdi;

	private EditText mPasswordEdi;

	private String mWatchPhoneNumber;

	/**
	 * Placed second in the command. sendSMS checks only the SIM number, not this value.
	 */
	private String mWatchPassword;

	private SmsManager mSmsManager;

	private SMSCommandSendResultReceiver mSMSReceiver;

	public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";

	private PendingIntent mSMSResultIntent;

	private IntentFilter mSMSResultFilter;

	private String mSMSCommandContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_command_watch_apn_settings);
		init();
		findViews();
	}

	private void init() {
		mContext = this;
		Intent intent = getIntent();
		mWatchPhoneNumber = intent.getStringExtra("SIM");
		mWatchPassword = intent.getStringExtra("QueryPwd");

		mSmsManager = SmsManager.getDefault();
		// The action and request code match the other command activities, so receivers registered
		// there for this action also get this result.
		mSMSResultIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(
				SENT_SMS_ACTION), 0);
		mSMSReceiver = new SMSCommandSendResultReceiver() {

			@Override
			public void onSuccess() {
				Toast.makeText(mContext, "短信指令已发出！", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onFailed() {
				Toast.makeText(mContext, "短信指令发送失败！", Toast.LENGTH_SHORT)
						.show();
			}
		};
		mSMSResultFilter = new IntentFilter(SENT_SMS_ACTION);
		registerReceiver(mSMSReceiver, mSMSResultFilter);

		// Lookups happen in init, after setContentView in onCreate, so the views already exist.
		mNameEdi = (EditText) findViewById(R.id.nameEdi);
		mConnectPointEdi = (EditText) findViewById(R.id.connectPointEdi);
		mAcountNameEdi = (EditText) findViewById(R.id.acountNameEdi);
		mPasswordEdi = (EditText) findViewById(R.id.passwordEdi);
	}

	private void findViews() {
		findViewById(R.id.iv_return).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("APN设置");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// Values are trimmed, so an input of only spaces counts as empty.
			String name = mNameEdi.getText().toString().trim();
			String connectPoint = mConnectPointEdi.getText().toString().trim();
			String acountName = mAcountNameEdi.getText().toString().trim();
			String password = mPasswordEdi.getText().toString().trim();
			if (name.equals("")) {
				Toast.makeText(mContext, "账户名称不能为空！", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (connectPoint.equals("")) {
					Toast.makeText(mContext, "接入点不能为空！", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (acountName.equals("")) {
						Toast.makeText(mContext, "用户名不能为空！", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (password.equals("")) {
							Toast.makeText(mContext, "密码不能为空！",
									Toast.LENGTH_SHORT).show();
						} else {
							// 06#密码#账户名称#接入点#用户名#密码
							mSMSCommandContent = "06#" + mWatchPassword + "#"
									+ name + "#" + connectPoint + "#"
									+ acountName + "#" + password;
							// With password "pw", name "A", access point "cmnet", username "u" and
							// password "p", the text is "06#pw#A#cmnet#u#p".
							sendSMS(mSMSCommandContent);
						}
					}
				}
			}

			// The screen stays open after sending, so the user can resend or edit.
			break;
		case R.id.cancle:
			finish();
			break;
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}

	}

	private void sendSMS(String smsCommandContent) {
		if (mWatchPhoneNumber == null || mWatchPhoneNumber.equals("")) {
			Toast.makeText(mContext, "目标设备没有手机号码,无法发送短信指令,请在 手表设置-手表信息 中设置! ",
					Toast.LENGTH_SHORT).show();

		} else {
			// No delivery intent is passed, so only the sent status is reported.
			mSmsManager.sendTextMessage(mWatchPhoneNumber, null,
					smsCommandContent, mSMSResultIntent, null);

		}

	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in init.
		unregisterReceiver(mSMSReceiver);
		super.onDestroy();
	}

}
