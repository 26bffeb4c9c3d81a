/*
 * Lists the SOS number slots from resource arrays and sends SOS-setting commands to a watch by
 * SMS. The watch's SIM number and command password come from the starting intent extras "SIM" and
 * "QueryPwd". Tapping a row stores the chosen slot in funFlag and opens one shared input dialog.
 * Confirming validates the number, builds the command and sends it. The send outcome comes back as
 * a SENT_SMS_ACTION broadcast to a receiver that is registered in init and unregistered in
 * onDestroy.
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

public class SOSListActivity extends ListActivity implements
		View.OnClickListener {
	private Context mContext;

	private String mWatchPhoneNumber;

	private String mWatchPassword;

	private ArrayList<HashMap<String, Object>> dataList;// 要添加到ListView的数据

	private Pattern mPhoneNumberPattern;// 用于匹配手机号是否合法的正则

	private Matcher matcher;// 用于匹配手机号是否合法的正则

	private SmsManager mSmsManager;

	private SMSCommandSendResultReceiver mSMSReceiver;

	public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";

	private PendingIntent mSMSResultIntent;

	private IntentFilter mSMSResultFilter;

	private Dialog mInputDialog;

	private View inputDialogView;

	private TextView mInputDiglogTitle;// 输入框标题

	private EditText mInputDialogInputContent;// 输入框内容

	private Button mInputDialogYesButton;// 输入框确定按钮

	private Button mInputDialogCancleButton;// 输入框取消按钮

	/**
	 * Slot chosen by the last list tap. The values 0, 1 and 2 become "1SOS", "2SOS" and "3SOS"
	 * when the dialog is confirmed.
	 */
	private int funFlag = 0;

	private String mInputPhoneNumber;

	private String mSMSCommandContent;

	private String mWhichSOS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_command_sos_list);
		// init must come first: findViews hands dataList, which init builds, to the adapter.
		init();
		findViews();
	}

	private void init() {
		mContext = this;
		initDataList();
		Intent intent = getIntent();
		mWatchPhoneNumber = intent.getStringExtra("SIM");
		mWatchPassword = intent.getStringExtra("QueryPwd");
		mSmsManager = SmsManager.getDefault();
		// The same action string and request code are used in TelListActivity and
		// WatchAPNSettingActivity. A sent-status broadcast therefore reaches every receiver
		// registered for that action at that time.
		mSMSResultIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(
				SENT_SMS_ACTION), 0);
		// The overrides only show a toast. Choosing between success and failure is left to the
		// base receiver class.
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
		// Paired with unregisterReceiver in onDestroy; both must stay matched.
		registerReceiver(mSMSReceiver, mSMSResultFilter);

		// Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18. For example, "13812345678"
		// matches, while "16012345678" and "+8613812345678" do not.
		String checkPhoneNumberStr = "^((13[0-9])|(15[0-9])|(18[0-9])|(14[0-9])|(17[0-9]))\\d{8}$";
		mPhoneNumberPattern = Pattern.compile(checkPhoneNumberStr);

	}

	private void initDataList() {
		dataList = new ArrayList<HashMap<String, Object>>();
		String[] data_title = getResources().getStringArray(
				R.array.cmdSOSList_title);
		TypedArray typedArray = getResources().obtainTypedArray(
				R.array.cmdSOSList_icons);
		int len = data_title.length;
		for (int i = 0; i < len; i++) {
			HashMap<String, Object> map_item = new HashMap<String, Object>();
			map_item.put("item_title", data_title[i]);
			map_item.put("item_icon", typedArray.getResourceId(i, 0));
			dataList.add(map_item);
		}
		// Recycled once the loop finishes; the TypedArray must not be read after this.
		typedArray.recycle();
	}

	private void findViews() {
		findViewById(R.id.iv_return).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("SOS号码设置");

		// These keys must match the ones put into each map in initDataList.
		String[] from = { "item_title", "item_icon" };
		SimpleAdapter adapter = new SimpleAdapter(this, dataList,
				R.layout.list_item_command, from, new int[] {
						R.id.tv_item_title, R.id.iv_item_icon });
		setListAdapter(adapter);

		// 初始化输入框对话框视图
		inputDialogView = this.getLayoutInflater().inflate(
				R.layout.inputdialog, null);
		mInputDiglogTitle = (TextView) inputDialogView
				.findViewById(R.id.dialog_title);
		mInputDialogInputContent = (EditText) inputDialogView
				.findViewById(R.id.input_content);
		mInputDialogYesButton = (Button) inputDialogView
				.findViewById(R.id.dialog_button_yes);
		mInputDialogYesButton.setOnClickListener(this);
		mInputDialogCancleButton = (Button) inputDialogView
				.findViewById(R.id.dialog_button_cancel);
		mInputDialogCancleButton.setOnClickListener(this);
		// The dialog is built with no content; the inflated view is attached in onListItemClick.
		AlertDialog.Builder diaBuilder = new AlertDialog.Builder(mContext, R.style.MyDialog);
		mInputDialog = diaBuilder.create();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		case R.id.dialog_button_yes:
			mInputPhoneNumber = mInputDialogInputContent.getText().toString()
					.trim();
			// Trimming makes an input of only spaces count as empty.
			if (mInputPhoneNumber.equals("")) {
				Toast.makeText(mContext, "输入的手机号码不能为空！", Toast.LENGTH_SHORT)
						.show();
			} else {

				matcher = mPhoneNumberPattern.matcher(mInputPhoneNumber);
				if (matcher.matches()) {
					// Any funFlag value other than 0, 1 or 2 falls back to the first slot.
					if (funFlag == 0) {
						mWhichSOS = "1SOS";
					} else if (funFlag == 1) {
						mWhichSOS = "2SOS";
					} else if (funFlag == 2) {
						mWhichSOS = "3SOS";
					} else {
						mWhichSOS = "1SOS";
					}

					// With funFlag 1, password "pw" and number "13812345678", the command is
					// "2SOS#pw#13812345678".
					mSMSCommandContent = mWhichSOS + "#" + mWatchPassword + "#"
							+ mInputPhoneNumber;
					sendSMS(mSMSCommandContent);
					// The dialog closes even if sendSMS only shows a toast and sends nothing. An
					// invalid number keeps the dialog open.
					mInputDialog.dismiss();
				} else {
					Toast.makeText(mContext, "请输入合法的手机号！", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.dialog_button_cancel:
			mInputDialog.dismiss();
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
			// Nothing is sent unless both the SIM number and the password are non-empty.
			if (mWatchPassword == null || mWatchPassword.equals("")) {
				Toast.makeText(mContext, "目标设备手机号码密码为空，无法设置SOS号码!",
						Toast.LENGTH_SHORT).show();

			} else {
				// A null service centre uses the default one. Only the sent status is reported,
				// since no delivery intent is given.
				mSmsManager.sendTextMessage(mWatchPhoneNumber, null,
						smsCommandContent, mSMSResultIntent, null);

			}

		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows 0 to 2 pick the admin and the two guardian slots. Any other row reuses the admin
		// slot.
		if (position == 0) {
			funFlag = 0;
			mInputDiglogTitle.setText(mContext.getString(R.string.data_sosAdmin));
			mInputDialogInputContent.setText("");

		} else if (position == 1) {
			funFlag = 1;
			mInputDiglogTitle.setText(mContext.getString(R.string.data_sosGuardianOne));
			mInputDialogInputContent.setText("");

		} else if (position == 2) {
			funFlag = 2;
			mInputDiglogTitle.setText(mContext.getString(R.string.data_sosGuardianTwo));
			mInputDialogInputContent.setText("");
		} else {
			funFlag = 0;
			mInputDiglogTitle.setText(mContext.getString(R.string.data_sosAdmin));
			mInputDialogInputContent.setText("");
		}

		mInputDialog.show();
		// The view is set after show(), because an AlertDialog installs its own layout when it is
		// first shown, which would replace a view set earlier.
		mInputDialog.setContentView(inputDialogView);
		// 使得输入法处于能弹出输入法的状态
		mInputDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in init.
		unregisterReceiver(mSMSReceiver);
		super.onDestroy();
	}

}
