/*
 * Watches the SMS content provider and, on each change, reads the newest message from the last ten
 * minutes. If that message comes from the watched number and its body contains "error", the stored
 * password for this object id is cleared and the handler is sent message 404. The same handler
 * both dispatches onChange and receives that message.
 */
package com.velrotec.pax.posonline.baidu.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.PreferenceUtils;

/**
 * 监听短信数据库变化类
 */
public class SMSContentObserver extends ContentObserver {

	public static final Uri SMS_INBOX = Uri.parse("content://sms/");

	private String mToListenedPhoneNumer; // 要监听短信的手机号
	private Context mContext;
	private Handler mHandler;
	private String mObjectId; // 该手表的终端id，密码按它保存

	public SMSContentObserver(Context context, Handler handler,
			String toListenPhoneNumer, String objectId) {
		super(handler);
		mContext = context;
		mHandler = handler;
		mToListenedPhoneNumer = toListenPhoneNumer;
		mObjectId = objectId;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		getSmsFromPhone();
	}

	/**
	 * 读取收件箱短信
	 */
	public void getSmsFromPhone() {
		ContentResolver cr = mContext.getContentResolver();
		String[] projection = new String[] { "address", "body" };
		// 过滤掉十分钟之前的短信
		String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
		// Sorting by date in descending order puts the newest message first, so the single
		// moveToNext below checks only that one.
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");

		// 过滤掉来自该联系人之外的短信

		if (cur != null && cur.moveToNext()) {
			String number = cur.getString(cur.getColumnIndex("address"));// 手机号
			// contains is used rather than equals, so an address with extra characters around the
			// stored number still matches.
			if (number != null && number.contains(mToListenedPhoneNumer)) { // 确认来自监听的手机号
				// 监听最近一条短信

				String content = cur.getString(cur.getColumnIndex("body"));

				if (content.contains("error")) { // 短信指令密码错误
					// 提示用户
					Toast.makeText(mContext, "短信指令密码验证失败，请再下次进行敏感操作时重新设置密码",
							Toast.LENGTH_SHORT).show();

					// 清空该手表保存的密码
					PreferenceUtils.setPrefString(SMSPreferenceCfg.SMSPwdPreferenceName, mContext,
							SMSPreferenceCfg.SMSPwdPreferenceKey + "_" + mObjectId, "");

					// 通知界面pwd改变
					mHandler.sendEmptyMessage(404);
				}
			}
		}
		// The cursor is closed whether or not it held a row.
		if (cur != null)
			cur.close();

	}

}
