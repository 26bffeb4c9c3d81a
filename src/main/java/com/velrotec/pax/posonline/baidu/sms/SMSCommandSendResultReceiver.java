/*
 * Turns the result code of an SMS send broadcast into a call to onSuccess or onFailed, which
 * subclasses supply.
 */
package com.velrotec.pax.posonline.baidu.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 短信发送结果广播接收者
 */
public abstract class SMSCommandSendResultReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only RESULT_OK counts as success; any other code, including every error code, goes to
		// onFailed.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			onSuccess();
			break;
		default:
			onFailed();
			break;
		}
	}

	/**
	 * 发送成功，此处需要更新Ui
	 */
	public abstract void onSuccess();

	/**
	 * 发送失败，此处需要更新Ui
	 */
	public abstract void onFailed();

}
