/*
 * Exercises the SMS command screens reached from the command menu. Each command's exact text and
 * destination number is captured through Robolectric's SmsManager shadow, and send results are fed
 * back through the captured sent intents. setUp logs in as demo and waits until the current object
 * carries the watch's SIM, because every command is addressed to mObject.mSIM. It then opens the
 * command list, which each test drives. The watch password is kept per device in the
 * "watch_sms_pwd" preferences under QueryPwd_ plus the object id. Replies from the watch arrive as
 * real SMS_RECEIVED broadcasts built by receiveSms.
 */
package com.velrotec.pax.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotec.pax.posonline.baidu.sms.CommandListActivity;
import com.velrotec.pax.posonline.baidu.sms.SMSReceiveReceiver;
import com.velrotec.pax.posonline.baidu.sms.SOSListActivity;
import com.velrotec.pax.posonline.baidu.sms.TelListActivity;
import com.velrotec.pax.posonline.baidu.sms.WatchAPNSettingActivity;
import com.velrotec.pax.posonline.baidu.sms.WatchInfoActivity;
import com.velrotec.pax.posonline.baidu.sms.WatchSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import trackserver.TrackServer;

/** SMS commands to a watch, from the command menu's order 17. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {
	private static final String SIM = "14760008241"; // 1001 的手表号码
	/**
	 * Read in watchInfoChangesSim to check the SIM saved on the server.
	 */
	private TrackServer server;
	private MainActivity main;
	private CommandListActivity list;

	@Before
	public void setUp() {
		server = AppRun.server();
		MainActivity.mObject = null;
		Activity screen = LoginTest.login("1", "demo", "123456");
		AppRun.untilStarted(screen);
		main = AppRun.next(screen, MainActivity.class);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return SIM.equals(MainActivity.mObject.mSIM);
			}
		});
		// 指令菜单 → 指令市场（order 17）
		main.findViewById(R.id.btn_zhiling).performClick();
		RightDialogActivity menu = AppRun.next(main, RightDialogActivity.class);
		// Called directly with a null view rather than through a button click.
		menu.cmdMarketBtn(null);
		// The main looper is advanced by 300 ms so that delayed work posted by the menu runs
		// before the list screen is looked up.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		list = AppRun.next(main, CommandListActivity.class);
	}

	private static ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	/** The text of the last SMS sent to the watch (null if none), then forgets it. */
	private static String sent(String to) {
		ShadowSmsManager.TextSmsParams p = sms().getLastSentTextMessageParams();
		sms().clearLastSentTextMessageParams();
		if (p == null) {
			return null;
		}
		assertEquals(to, p.getDestinationAddress());
		return p.getText();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper runs the handlers and dialog setup the click posted.
		ShadowLooper.idleMainLooper();
	}

	private static void row(ListView lv, int position) {
		// The row view is built from the adapter, and both position and id are given the row
		// index, as a real tap would.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		ShadowLooper.idleMainLooper();
	}

	/** Types into the open dialog's input (if any) and presses one of its buttons. */
	private static void dialog(String input, int button) {
		// Always acts on the most recently created dialog. When input is null, the buttons are
		// pressed with no text typed.
		Dialog d = ShadowDialog.getLatestDialog();
		if (input != null) {
			((EditText) d.findViewById(R.id.input_content)).setText(input);
		}
		d.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private String savedPwd() {
		// The key carries the object id 1001. The test for the other device uses QueryPwd_1002.
		return list.getSharedPreferences("watch_sms_pwd", Context.MODE_PRIVATE).getString("QueryPwd_1001", "");
	}

	/** The first protected command asks for the watch password; 1234 opens the watch settings. */
	private WatchSettingsActivity openWatchSettings() {
		click(list, R.id.btn_watch_settings);
		dialog("1234", R.id.dialog_button_yes);
		return AppRun.next(list, WatchSettingsActivity.class);
	}

	/** A reply from the watch as the system delivers it: SMS_RECEIVED with an SMS-DELIVER PDU (UCS2). */
	private static void receiveSms(String from, String body) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] { 0x00, 0x04, (byte) from.length(), (byte) 0x81 });
		// Digits are packed two per byte, so an odd-length number is padded with F. For example,
		// the 11-digit SIM becomes "14760008241F".
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			// Each pair is written low digit first. "14" becomes 0x41 and "1F" becomes 0xF1.
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		// UTF-16BE gives the UCS2 bytes the DCS field declares. The length byte that follows
		// counts these bytes: 10 for "pwd error".
		byte[] text = body.getBytes("UTF-16BE");
		// PID 0，DCS 8（UCS2），时间戳 24-05-20 18:14:00 +8，长度
		pdu.write(new byte[] { 0x00, 0x08, 0x42, 0x50, 0x02, (byte) 0x81, 0x41, 0x00, 0x23, (byte) text.length });
		pdu.write(text);
		Intent intent = new Intent(SMSReceiveReceiver.SMS_RECEIVED_ACTION);
		// The receiver gets the PDU the way the platform delivers it, as an array of byte arrays
		// plus the "3gpp" format.
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		intent.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	/** Each list command, the interval input and the send result. */
	@Test
	public void commandList() throws Exception {
		ListView lv = list.getListView();
		// The list shows nine commands. The loop below covers the five that send only a code. Rows
		// 2, 5, 7 and 8 need other input and are tested on their own.
		assertEquals(9, lv.getAdapter().getCount());
		// rows[i] pairs with codes[i]: row 0 sends "01", row 1 "02", row 3 "03", row 4 "05" and
		// row 6 "04".
		int[] rows = { 0, 1, 3, 4, 6 };
		String[] codes = { "01", "02", "03", "05", "04" };
		for (int i = 0; i < rows.length; i++) {
			row(lv, rows[i]);
			dialog(null, R.id.dialog_button_yes);
			assertEquals(codes[i], sent(SIM));
		}
		// Row 7 has two actions: the open button sends "77" and the close button sends "99".
		row(lv, 7);
		dialog(null, R.id.dialog_button_open);
		assertEquals("77", sent(SIM));
		row(lv, 7);
		dialog(null, R.id.dialog_button_close);
		assertEquals("99", sent(SIM));

		// 取消的手表密码提示不把它的 4 位限制留给时间间隔
		click(list, R.id.btn_watch_settings);
		dialog(null, R.id.dialog_button_cancel);
		row(lv, 5);
		// A single space counts as empty. A toast is shown and nothing is sent.
		dialog(" ", R.id.dialog_button_yes);
		assertEquals("时间间隔不能为空", toast());
		assertNull(sent(SIM));
		// The interval is sent as "08#" followed by the value, here 86400.
		dialog("86400", R.id.dialog_button_yes);
		// The message is kept before sent() clears it, so its sent intent can be fired afterwards.
		ShadowSmsManager.TextSmsParams p = sms().getLastSentTextMessageParams();
		assertEquals("08#86400", sent(SIM));

		// Firing the sent intent with RESULT_OK gives the success toast; a generic failure code
		// gives the failure toast.
		p.getSentIntent().send(Activity.RESULT_OK);
		ShadowLooper.idleMainLooper();
		assertEquals("短信指令已发出！", toast());
		p.getSentIntent().send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		ShadowLooper.idleMainLooper();
		assertEquals("短信指令发送失败！", toast());
	}

	/** The watch password is asked for once, checked and kept for this device. */
	@Test
	public void watchPassword() {
		click(list, R.id.btn_watch_settings);
		// Two digits are rejected, because the password must be exactly four digits, and nothing
		// is saved.
		dialog("12", R.id.dialog_button_yes);
		assertEquals("手表密码必须为4位数字！", toast());
		assertEquals("", savedPwd());
		// A valid password is saved for object 1001 and passed to the settings screen as the
		// QueryPwd extra.
		dialog("1234", R.id.dialog_button_yes);
		assertEquals("1234", savedPwd());
		assertEquals("1234", AppRun.next(list, WatchSettingsActivity.class).getIntent().getStringExtra("QueryPwd"));
		// On the second press the latest dialog is still the first, now hidden. No new prompt
		// appears because a password is saved, and the settings screen opens directly.
		Dialog asked = ShadowDialog.getLatestDialog();
		click(list, R.id.btn_watch_settings);
		assertTrue(ShadowDialog.getLatestDialog() == asked && !asked.isShowing());
		AppRun.next(list, WatchSettingsActivity.class);
	}

	/** SOS numbers, with the password asked first and the number rule. */
	@Test
	public void sosNumbers() {
		// SOS row 2 is protected, so the password prompt comes first.
		row(list.getListView(), 2);
		dialog("1234", R.id.dialog_button_yes);
		SOSListActivity sos = AppRun.next(list, SOSListActivity.class);
		ListView lv = sos.getListView();
		// Three SOS slots are listed.
		assertEquals(3, lv.getAdapter().getCount());
		row(lv, 0);
		dialog("", R.id.dialog_button_yes);
		assertEquals("输入的手机号码不能为空！", toast());
		// A 10-digit number is rejected and an 11-digit one accepted.
		dialog("1381234567", R.id.dialog_button_yes);
		assertEquals("请输入合法的手机号！", toast());
		assertNull(sent(SIM));
		dialog("13812345678", R.id.dialog_button_yes);
		// The format is slot number (row plus one), password, then number, joined by "#". Row 2
		// therefore sends "3SOS".
		assertEquals("1SOS#1234#13812345678", sent(SIM));
		row(lv, 2);
		dialog("15912345678", R.id.dialog_button_yes);
		assertEquals("3SOS#1234#15912345678", sent(SIM));
	}

	/** The two family numbers. */
	@Test
	public void familyNumbers() {
		// Family numbers need no password. Row 0 sends TEL1 and row 1 sends TEL2.
		row(list.getListView(), 8);
		TelListActivity tel = AppRun.next(list, TelListActivity.class);
		row(tel.getListView(), 0);
		dialog("13812345678", R.id.dialog_button_yes);
		assertEquals("TEL1#13812345678", sent(SIM));
		row(tel.getListView(), 1);
		dialog("18912345678", R.id.dialog_button_yes);
		assertEquals("TEL2#18912345678", sent(SIM));
	}

	/** Watch password change (kept once sent), factory reset and APN. */
	@Test
	public void watchSettings() throws Exception {
		// 位置查询的发送结果在手表设置打开后才到：不是改密码的结果
		row(list.getListView(), 0);
		dialog(null, R.id.dialog_button_yes);
		// The position query's message is kept so that its result can be delivered while the
		// password change is pending.
		ShadowSmsManager.TextSmsParams early = sms().getLastSentTextMessageParams();
		WatchSettingsActivity ws = openWatchSettings();
		// A late success for a different command must leave the saved password at 1234.
		early.getSentIntent().send(Activity.RESULT_OK);
		ShadowLooper.idleMainLooper();
		assertEquals("1234", savedPwd());
		click(ws, R.id.changewatchpassword);
		dialog("5678", R.id.dialog_button_yes);
		ShadowSmsManager.TextSmsParams p = sms().getLastSentTextMessageParams();
		// The password change sends the old and then the new password: "066#1234#5678".
		assertEquals("066#1234#5678", sent(SIM));
		// The new password is kept only once the send succeeds, so it is still 1234 here.
		assertEquals("1234", savedPwd());
		// 结果到达前打开又取消恢复出厂的对话框：结果仍属于改密码
		click(ws, R.id.RestoreTheFactorySettings);
		dialog(null, R.id.dialog_button_cancel);
		p.getSentIntent().send(Activity.RESULT_OK);
		ShadowLooper.idleMainLooper();
		assertEquals("5678", savedPwd());

		click(ws, R.id.RestoreTheFactorySettings);
		dialog(null, R.id.dialog_button_yes);
		// The factory reset already uses the new password 5678.
		assertEquals("77#99#5678", sent(SIM));

		click(ws, R.id.apnsetting);
		dialog(null, R.id.dialog_button_yes);
		WatchAPNSettingActivity apn = AppRun.next(ws, WatchAPNSettingActivity.class);
		((EditText) apn.findViewById(R.id.nameEdi)).setText("cmnet");
		((EditText) apn.findViewById(R.id.connectPointEdi)).setText("cmnet");
		((EditText) apn.findViewById(R.id.acountNameEdi)).setText("user");
		// An empty APN password is rejected before sending.
		click(apn, R.id.confirm);
		assertEquals("密码不能为空！", toast());
		assertNull(sent(SIM));
		((EditText) apn.findViewById(R.id.passwordEdi)).setText("pass");
		click(apn, R.id.confirm);
		// The fields go in this order after the password: name, connect point, account, password.
		assertEquals("06#5678#cmnet#cmnet#user#pass", sent(SIM));
	}

	/** Watch info changes the SIM on the server; the new SIM goes back to the list and to MainActivity. */
	@Test
	public void watchInfoChangesSim() {
		WatchSettingsActivity ws = openWatchSettings();
		click(ws, R.id.watchinformation);
		WatchInfoActivity info = AppRun.next(ws, WatchInfoActivity.class);
		TextView sim = (TextView) info.findViewById(R.id.deviceSIM);
		assertEquals(SIM, sim.getText().toString());
		// Tapping the SIM text opens its edit field.
		click(info, R.id.deviceSIM);
		((EditText) info.findViewById(R.id.deviceSIMEdit)).setText("13912345678");
		click(info, R.id.setSimSubmit);
		AppRun.untilToast("设置成功！");
		assertEquals("13912345678", server.get("objects", "1001", "SIM"));
		assertTrue(info.isFinishing());

		// Robolectric does not pass a finished activity's result back to the one that started it.
		// The test hands each result up by hand, first from info to ws and then from ws to list.
		shadowOf(ws).receiveResult(shadowOf(ws).getNextStartedActivityForResult().intent,
				shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		click(ws, R.id.iv_return);
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
				shadowOf(ws).getResultCode(), shadowOf(ws).getResultIntent());
		row(list.getListView(), 0);
		dialog(null, R.id.dialog_button_yes);
		// The next command goes to the new SIM, so the list picked up the returned number.
		assertEquals("01", sent("13912345678"));

		// Leaving the list reports RESULT_OK with mIsForceUpdate set, so the caller can refresh.
		list.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertTrue(shadowOf(list).getResultIntent().getBooleanExtra("mIsForceUpdate", false));
	}

	/** The watch's "error" reply, from its own number, clears its own saved password only. */
	@Test
	public void errorReplyClearsPassword() throws Exception {
		openWatchSettings();
		// 另一块手表的密码
		list.getSharedPreferences("watch_sms_pwd", Context.MODE_PRIVATE).edit().putString("QueryPwd_1002", "4321").commit();
		// An "error" text from a number other than this watch's SIM is ignored.
		receiveSms("13800138000", "error");
		assertEquals("1234", savedPwd());
		receiveSms(SIM, "pwd error");
		assertEquals("短信指令密码验证失败，请再下次进行敏感操作时重新设置密码", toast());
		assertEquals("", savedPwd());
		assertEquals("4321", list.getSharedPreferences("watch_sms_pwd", Context.MODE_PRIVATE).getString("QueryPwd_1002", ""));
		// Once the password is cleared, a protected command asks again and starts no screen.
		click(list, R.id.btn_watch_settings);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
