/*
 * Lists two quick-dial keys from resource arrays and sends "TELn#number" commands to a watch by
 * SMS. The watch's SIM number comes from the intent extra "SIM"; no password is used. A list tap
 * stores the key in funFlag, resets the shared input dialog and shows it. Confirming validates the
 * number and sends the command. The send result arrives as a SENT_SMS_ACTION broadcast to a
 * receiver that lives from init until onDestroy.
 */
package com.velrotec.pax.posonline.baidu.sms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velrotec.pax.posonline.baidu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TelListActivity extends ListActivity implements
		View.OnClickListener {
	private Context mContext;

	private String mWatchPhoneNumber;// 目标手表手机号码

	private ArrayList<HashMap<String, Object>> dataList;// 要添加到ListView的数据

	private Pattern mPhoneNumberPattern;// 用于匹配手机号是否合法的正则

	private Matcher matcher;// 用于匹配手机号是否合法的正则

	private SmsManager mSmsManager;
	private SMSCommandSendResultReceiver mSMSReceiver;
	public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	private PendingIntent mSMSResultIntent;
	private IntentFilter mSMSResultFilter;

	private Dialog mDialog;
	private View inputDialogView;
	private TextView mDiglogTitle;// 输入框标题
	private EditText mInputContent;// 输入框内容
	private Button mYesButton;// 输入框确定按钮
	private Button mCancleButton;// 输入框取消按钮

	/**
	 * 0 selects "TEL1" and 1 selects "TEL2". It is set by onListItemClick and read when the dialog
	 * is confirmed.
	 */
	private int funFlag = 0;

	private String mInputPhoneNumber;
	private String mSMSCommandContent;
	private String mWhichTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_command_tel_list);
		// init runs first, because findViews gives the adapter the dataList that init builds.
		init();
		findViews();
	}

	private void init() {
		mContext = this;
		initDataList();
		Intent intent = getIntent();
		mWatchPhoneNumber = intent.getStringExtra("SIM");
		mSmsManager = SmsManager.getDefault();
		// This is the same action and request code as in the other command activities, so any
		// receiver registered for SENT_SMS_ACTION also gets this result.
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
		// Must stay matched with unregisterReceiver in onDestroy.
		registerReceiver(mSMSReceiver, mSMSResultFilter);

		// Requires 11 digits with a 13, 14, 15, 17 or 18 prefix. For example, "13912345678" passes
		// and "12345678901" fails.
		String checkPhoneNumberStr = "^((13[0-9])|(15[0-9])|(18[0-9])|(14[0-9])|(17[0-9]))\\d{8}$";
		mPhoneNumberPattern = Pattern.compile(checkPhoneNumberStr);

	}

	private void initDataList() {
		dataList = new ArrayList<HashMap<String, Object>>();
		String[] data_title = getResources().getStringArray(
				R.array.cmdTelList_title);
		TypedArray typedArray = getResources().obtainTypedArray(
				R.array.cmdTelList_icons);
		int len = data_title.length;
		for (int i = 0; i < len; i++) {
			HashMap<String, Object> map_item = new HashMap<String, Object>();
			map_item.put("item_title", data_title[i]);
			// Icons are matched to titles by index; the title array decides how many rows there
			// are.
			map_item.put("item_icon", typedArray.getResourceId(i, 0));
			dataList.add(map_item);
		}
		typedArray.recycle();
	}

	private void findViews() {
		findViewById(R.id.iv_return).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("Tel键快速拨号设置");

		// These keys must match the map keys used in initDataList.
		String[] from = { "item_title", "item_icon" };
		SimpleAdapter adapter = new SimpleAdapter(this, dataList,
				R.layout.list_item_command, from, new int[] {
						R.id.tv_item_title, R.id.iv_item_icon });
		setListAdapter(adapter);

		// 初始化输入框对话框视图
		inputDialogView = this.getLayoutInflater().inflate(
				R.layout.inputdialog, null);
		mDiglogTitle = (TextView) inputDialogView
				.findViewById(R.id.dialog_title);
		mInputContent = (EditText) inputDialogView
				.findViewById(R.id.input_content);
		mYesButton = (Button) inputDialogView
				.findViewById(R.id.dialog_button_yes);
		mYesButton.setOnClickListener(this);
		mCancleButton = (Button) inputDialogView
				.findViewById(R.id.dialog_button_cancel);
		mCancleButton.setOnClickListener(this);
		AlertDialog.Builder diaBuilder = new AlertDialog.Builder(mContext, R.style.MyDialog);
		// The dialog has no content until onListItemClick attaches inputDialogView.
		mDialog = diaBuilder.create();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		case R.id.dialog_button_yes:
			mInputPhoneNumber = mInputContent.getText().toString().trim();
			// After trimming, blank input is rejected before the pattern is tried.
			if (mInputPhoneNumber.equals("")) {
				Toast.makeText(mContext, "输入的手机号码不能为空！", Toast.LENGTH_SHORT)
						.show();
			} else {

				matcher = mPhoneNumberPattern.matcher(mInputPhoneNumber);
				if (matcher.matches()) {
					// Any funFlag value other than 1 falls back to TEL1.
					if (funFlag == 0) {
						mWhichTel = "TEL1";
					} else if (funFlag == 1) {
						mWhichTel = "TEL2";
					} else {
						mWhichTel = "TEL1";
					}

					// With funFlag 0 and number "13912345678", the command is "TEL1#13912345678".
					mSMSCommandContent = mWhichTel + "#" + mInputPhoneNumber;
					sendSMS(mSMSCommandContent);
					// Dismissed after sendSMS whether or not a message actually went out. A failed
					// pattern match leaves the dialog open.
					mDialog.dismiss();
				} else {
					Toast.makeText(mContext, "请输入合法的手机号！", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.dialog_button_cancel:
			mDialog.dismiss();
			break;
		default:
			break;
		}

	}

	private void sendSMS(String smsCommandContent) {
		// Only the SIM number is checked here, because this command carries no password.
		if (mWatchPhoneNumber == null || mWatchPhoneNumber.equals("")) {
			Toast.makeText(mContext, "目标设备没有手机号码,无法发送短信指令,请在 手表设置-手表信息 中设置! ",
					Toast.LENGTH_SHORT).show();

		} else {
			// No delivery intent is given, so only the sent status reaches mSMSReceiver.
			mSmsManager.sendTextMessage(mWatchPhoneNumber, null,
					smsCommandContent, mSMSResultIntent, null);
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows 0 and 1 map to the two keys; any other row falls back to Tel1.
		if (position == 0) {
			funFlag = 0;
			mDiglogTitle.setText("快速拨号Tel1");
			mInputContent.setText("");

		} else if (position == 1) {
			funFlag = 1;
			mDiglogTitle.setText("快速拨号Tel2");
			mInputContent.setText("");

		} else {
			funFlag = 0;
			mDiglogTitle.setText("快速拨号Tel1");
			mInputContent.setText("");
		}

		mDialog.show();
		// Set after show(), so the AlertDialog's own layout, installed on first show, does not
		// replace this view.
		mDialog.setContentView(inputDialogView);
		// 使得输入法处于能弹出输入法的状态
		mDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

	}

	@Override
	protected void onDestroy() {
		// Releases the receiver registered in init.
		unregisterReceiver(mSMSReceiver);
		super.onDestroy();
	}

}
