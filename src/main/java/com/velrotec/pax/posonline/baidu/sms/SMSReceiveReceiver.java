/*
 * Reacts to SMS_RECEIVED broadcasts: each PDU in the "pdus" extra is decoded to an SmsMessage, and
 * each message is checked against the phone number and watch id passed to the constructor, which
 * are the only state it keeps. A reply from that number that mentions "error" shows a toast and
 * blanks the saved password entry for that watch.
 */
package com.velrotec.pax.posonline.baidu.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.PreferenceUtils;

/**
 * Watches incoming SMS from one phone number, and clears that watch's saved SMS command password
 * when a reply from that number contains "error".
 */
public class SMSReceiveReceiver extends BroadcastReceiver {

	private String mToListenedPhoneNumer;
	private String mObjectId; // 该手表的终端id，密码按它保存

	public SMSReceiveReceiver(String phoneNumber, String objectId) {
		this.mToListenedPhoneNumer = phoneNumber;
		this.mObjectId = objectId;
	}

	public static final String TAG = SMSReceiveReceiver.class.getSimpleName();

	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) {

		// 判断此广播是否为接受短信的广播
		if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
			Bundle bundle = intent.getExtras();
			Object[] pdus = (Object[]) bundle.get("pdus");

			SmsMessage[] msgs = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			}
			for (SmsMessage msg : msgs) {
				// Exact string comparison, so the sender address must be written exactly as the
				// constructor number was.
				if (msg.getOriginatingAddress().equals(mToListenedPhoneNumer)) {
					if (msg.getDisplayMessageBody().contains("error")) {
						Toast.makeText(context, "短信指令密码验证失败，请再下次进行敏感操作时重新设置密码",
								Toast.LENGTH_SHORT).show();
						// The key is the base key plus "_" plus the id, so id 7 gives base key +
						// "_7". The entry is set to an empty string rather than removed.
						PreferenceUtils.setPrefString(SMSPreferenceCfg.SMSPwdPreferenceName, context,
								SMSPreferenceCfg.SMSPwdPreferenceKey + "_" + mObjectId, "");
					}
				}

			}

		}
	}
}
