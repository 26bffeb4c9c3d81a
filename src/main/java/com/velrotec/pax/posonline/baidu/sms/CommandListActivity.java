/*
 * Shows the watch's SMS commands as a list and sends the chosen command by SMS to the watch's
 * number. Tapping a row sets funFlag and opens one of three reused dialogs, or opens another
 * screen directly. The dialog buttons all come back to onClick, which reads funFlag to pick the
 * command text or to save a first-time password. The SOS and watch-settings entries are gated on a
 * password stored per object id, which watch settings can change. Two receivers are registered in
 * initData and unregistered in onDestroy: one toasts the send result, the other is keyed to the
 * watch's current number and is rebuilt when that number changes.
 */
package com.velrotec.pax.posonline.baidu.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.PreferenceUtils;
import com.velrotec.pax.posonline.baidu.MainActivity;
import com.velrotec.pax.posonline.baidu.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 短信指令列表Activity
 */
public class CommandListActivity extends ListActivity implements
		View.OnClickListener {
	/**
	 * The PendingIntent and the IntentFilter both use this action, so the send result is delivered
	 * to mSMSReceiver.
	 */
	public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";

	private Context mContext;

	private Intent forwardIntent;

	private View yesOrNoDialogView;
	private Dialog mYesOrNoDialog;
	private TextView mYesOrNoDiglogTitle;
	private TextView mYesOrNoDialogContent;

	private View openOrCloseView;
	private Dialog mOpenOrCloseDialog;
	private TextView mOpenOrCloseDiglogTitle;
	private TextView mOpenOrCloseDialogContent;

	private View inputDialogView;
	private Dialog mInputDialog;
	private TextView mInputDiglogTitle;
	private EditText mInputDialogInputContent;
	/**
	 * An empty string means no password has been stored for this object id; the SOS and
	 * watch-settings entries ask for one first in that case.
	 */
	private String mWatchPassword; // 历史短信密码

	private String mInputWatchPwd; // 第一次输入的短信密码

	private String mObjectName; // 终端名称
	private String mWatchPhoneNumber; // 手表对应的手机号
	private String mObjectId; // 终端id
	private String mUserType; // 角色类型

	private ArrayList<HashMap<String, Object>> dataList; // 数据源

	private SmsManager mSmsManager;
	private String mSMSCommandContent; // 短信指令
	/**
	 * The values 0 to 7 match list positions, 909 and 1001 mark a password entry before SOS or
	 * watch settings, and the default 0 is position query.
	 */
	private int funFlag = 0; // 多个指令功能的标识

	private PendingIntent mSMSResultIntent;
	private SMSCommandSendResultReceiver mSMSReceiver;
	private IntentFilter mSMSResultFilter;
	private SMSReceiveReceiver mSMSReplyReceiver; // 手表回复短信的监听

	/**
	 * Lets onActivityResult recognise the result returned from WatchSettingsActivity.
	 */
	private static final int REQUEST_WATCHINFO_CHANGE = 0x321;
	/**
	 * Set only from the watch-settings result, and handed back to MainActivity when this screen is
	 * left through the return button or back.
	 */
	private boolean mIsForceUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_command_list);
		// initData must run first, because initViews binds dataList into the list adapter.
		initData();
		initViews();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mContext = this;

		// 初始化数据源
		initDataList();

		// 获取上个页面传递的数据
		Intent mIntent = getIntent();
		mObjectName = mIntent.getStringExtra("ObjectName");
		mWatchPhoneNumber = mIntent.getStringExtra("SIM");
		mUserType = mIntent.getStringExtra("UserType");
		// mObjectId builds the preference key, as in "QueryPwd_" plus the id, so each watch keeps
		// its own password.
		mObjectId = mIntent.getStringExtra("ObjectId");

		// 获取SharePreference中保存的密码
		mWatchPassword = PreferenceUtils
				.getPrefString(
						SMSPreferenceCfg.SMSPwdPreferenceName,
						mContext,
						SMSPreferenceCfg.SMSPwdPreferenceKey + "_" + mObjectId,
						"");

		// 初始化短信发送相关变量
		mSmsManager = SmsManager.getDefault();
		// 创建PendingIntent对象及Broadcast接收
		mSMSResultIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(
				SENT_SMS_ACTION), 0);

		// The base class reads the broadcast's result code and calls one of these two methods, so
		// the toasts show on the main thread.
		mSMSReceiver = new SMSCommandSendResultReceiver() {

			// 短信发送成功
			@Override
			public void onSuccess() {
				Toast.makeText(mContext, "短信指令已发出！", Toast.LENGTH_SHORT)
						.show();
			}

			// 短信发送失败
			@Override
			public void onFailed() {
				Toast.makeText(mContext, "短信指令发送失败！", Toast.LENGTH_SHORT)
						.show();

			}
		};

		// 注册短信指令发送结果receiver
		mSMSResultFilter = new IntentFilter(SENT_SMS_ACTION);
		// Registered once for the whole life of the activity, and unregistered in onDestroy.
		registerReceiver(mSMSReceiver, mSMSResultFilter);

		// 列表打开期间监听手表的回复短信
		registerReplyReceiver();
	}

	/**
	 * 按手表的手机号注册回复短信的监听，号码改变后重新注册
	 */
	private void registerReplyReceiver() {
		// The old instance is dropped first, so only one reply listener exists and it is tied to
		// the current number; on the first call there is nothing to drop.
		if (mSMSReplyReceiver != null)
			unregisterReceiver(mSMSReplyReceiver);
		// The base handling runs before the re-read, so any change it makes to the stored password
		// is seen straight away.
		mSMSReplyReceiver = new SMSReceiveReceiver(mWatchPhoneNumber, mObjectId) {

			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				// 密码可能已被清除，重新读取
				mWatchPassword = PreferenceUtils.getPrefString(
						SMSPreferenceCfg.SMSPwdPreferenceName, mContext,
						SMSPreferenceCfg.SMSPwdPreferenceKey + "_" + mObjectId,
						"");
			}
		};
		registerReceiver(mSMSReplyReceiver, new IntentFilter(
				SMSReceiveReceiver.SMS_RECEIVED_ACTION));
	}

	/**
	 * 初始化数据源
	 */
	private void initDataList() {
		dataList = new ArrayList<HashMap<String, Object>>();
		// Titles and icons are parallel arrays: row i takes title i and icon i, and the title
		// array sets the row count.
		String[] arr_title_list = getResources().getStringArray(
				R.array.cmdList_title);
		TypedArray arr_icons = getResources().obtainTypedArray(
				R.array.cmdList_icons);

		for (int i = 0; i < arr_title_list.length; ++i) {
			HashMap<String, Object> itemMap = new HashMap<String, Object>();
			itemMap.put("item_title", arr_title_list[i]); // item标题
			// 0 is the fallback value when entry i of the icon array holds no resource.
			itemMap.put("item_icon", arr_icons.getResourceId(i, 0)); // item图标id
			dataList.add(itemMap);
		}

		// The TypedArray is given back here and must not be used afterwards.
		arr_icons.recycle();
	}

	/**
	 * 初始化UI元素
	 */
	private void initViews() {
		// titleBar
		findViewById(R.id.iv_return).setOnClickListener(this);
		((TextView) (findViewById(R.id.tv_title))).setText("短信指令发送集");
		findViewById(R.id.btn_watch_settings).setOnClickListener(this);

		// listView
		String[] fromKey = new String[] { "item_title", "item_icon" };
		// The keys map by position: "item_title" goes to tv_item_title, and "item_icon", an int
		// resource id, goes to iv_item_icon.
		int[] toValueId = new int[] { R.id.tv_item_title, R.id.iv_item_icon };
		SimpleAdapter adapter = new SimpleAdapter(mContext, dataList,
				R.layout.list_item_command, fromKey, toValueId);
		setListAdapter(adapter);

		// yesornotdialogview初始化
		yesOrNoDialogView = getLayoutInflater().inflate(
				R.layout.yesornotdialog, null);
		mYesOrNoDiglogTitle = (TextView) yesOrNoDialogView
				.findViewById(R.id.dialog_title);
		mYesOrNoDialogContent = (TextView) yesOrNoDialogView
				.findViewById(R.id.dialog_content);
		yesOrNoDialogView.findViewById(R.id.dialog_button_yes)
				.setOnClickListener(this);
		yesOrNoDialogView.findViewById(R.id.dialog_button_cancel)
				.setOnClickListener(this);
		// Each dialog is created with no content; every caller sets the inflated view after
		// show(), so it replaces the layout AlertDialog installs when first shown.
		mYesOrNoDialog = new AlertDialog.Builder(mContext, R.style.MyDialog)
				.create();

		// openorclosedialogview初始化
		openOrCloseView = getLayoutInflater().inflate(R.layout.openorclossdialog, null);
		mOpenOrCloseDiglogTitle = (TextView) openOrCloseView
				.findViewById(R.id.dialog_title);
		mOpenOrCloseDialogContent = (TextView) openOrCloseView
				.findViewById(R.id.dialog_content);
		openOrCloseView.findViewById(R.id.dialog_button_open)
				.setOnClickListener(this);
		openOrCloseView.findViewById(R.id.dialog_button_close)
				.setOnClickListener(this);
		openOrCloseView.findViewById(R.id.dialog_button_cancel)
				.setOnClickListener(this);
		mOpenOrCloseDialog = new AlertDialog.Builder(mContext, R.style.MyDialog)
				.create();

		// inputdialogview初始化
		inputDialogView = getLayoutInflater().inflate(R.layout.inputdialog,
				null);
		mInputDiglogTitle = (TextView) inputDialogView
				.findViewById(R.id.dialog_title);
		mInputDialogInputContent = (EditText) inputDialogView
				.findViewById(R.id.input_content);
		// The yes-or-no and input layouts share the ids dialog_button_yes and
		// dialog_button_cancel, so one onClick case serves the buttons of both.
		inputDialogView.findViewById(R.id.dialog_button_yes)
				.setOnClickListener(this);
		inputDialogView.findViewById(R.id.dialog_button_cancel)
				.setOnClickListener(this);
		mInputDialog = new AlertDialog.Builder(mContext, R.style.MyDialog)
				.create();
	}

	@Override
	public void onClick(View v) {
		// Only the password cases, 1001 and 909, clear this flag, so every other confirm sends an
		// SMS.
		boolean isSendingSMS = true;
		// The title bar and the buttons of all three dialogs share this handler; the view id tells
		// them apart.
		switch (v.getId()) {
		case R.id.iv_return:
			// 返回上个页面

			if (mIsForceUpdate) {
				// A result is set only when watch settings reported an update; otherwise the
				// activity finishes without setting one.
				forwardIntent = new Intent(mContext, MainActivity.class);
				forwardIntent.putExtra("mIsForceUpdate", mIsForceUpdate);
				setResult(Activity.RESULT_OK, forwardIntent);
			}
			finish();
			break;

		case R.id.btn_watch_settings:
			// 手表设置
			if (mWatchPassword.equals("")) {
				// 从来没有输入密码过

				mInputDiglogTitle.setText("第一次进行敏感操作，需要先输入手表密码"
						+ "(注: 初始密码为\"0000\")");
				mInputDiglogTitle.setTextColor(Color.RED);
				mInputDialogInputContent.setHint("密码为4位数字");
				mInputDialogInputContent.setText("");
				// The length filter caps entry at four characters, so together with the check of
				// fewer than four below, exactly four are accepted.
				mInputDialogInputContent
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								4) });
				funFlag = 1001; // 输入密码后进入手表设置
				mInputDialog.show();
				mInputDialog.setContentView(inputDialogView);
				mInputDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);// 允许弹出软键盘输入
			} else {
				// 打开 手表设置界面
				forwardIntent = new Intent(mContext, WatchSettingsActivity.class);
				forwardIntent.putExtra("ObjectName", mObjectName);
				forwardIntent.putExtra("SIM", mWatchPhoneNumber);
				forwardIntent.putExtra("QueryPwd", mWatchPassword);
				forwardIntent.putExtra("UserType", mUserType);
				forwardIntent.putExtra("ObjectId", mObjectId);
				// The result comes back to onActivityResult under REQUEST_WATCHINFO_CHANGE, where
				// the SIM, the update flag and the password are refreshed.
				startActivityForResult(forwardIntent, REQUEST_WATCHINFO_CHANGE);
			}

			break;
		/***************YesOrNotDialogView上相关button监听事件*****************/
		case R.id.dialog_button_yes:
			// funFlag selects the command text, and the codes do not follow the list positions:
			// funFlag 6 sends "04", while funFlag 4 sends "05".
			switch (funFlag) {
			case 0: // 位置查询
				mSMSCommandContent = "01";
				break;
			case 1: // 回拨电话
				mSMSCommandContent = "02";
				break;
			case 3: // 监听功能
				mSMSCommandContent = "03";
				break;
			case 6: // 低电报警
				mSMSCommandContent = "04";
				break;
			case 4: // 单次定位
				mSMSCommandContent = "05";
				break;
			case 5: // 跟踪手表
				// The interval is taken from the input dialog as typed, trimmed; for example " 30
				// " becomes "08#30".
				String inputTimeIntervel = mInputDialogInputContent.getText()
						.toString().trim();
				if (!inputTimeIntervel.equals(""))
					mSMSCommandContent = "08#" + inputTimeIntervel; // 自定义跟踪手表时间间隔
				else {
					Toast.makeText(mContext, "时间间隔不能为空", Toast.LENGTH_SHORT
							).show();
					// Returning here leaves the dialog open, so the user can correct the entry.
					return;
				}
				break;

			// 以下为 输入密码相关指令
			case 1001: // 输入密码后进入手表设置
				isSendingSMS = false;
				mInputWatchPwd = mInputDialogInputContent.getText().toString()
						.trim();
				// The input filter allows at most four characters, so this rejects everything
				// except a full four-character entry.
				if (mInputWatchPwd.length() < 4) {
					Toast.makeText(mContext, "手表密码必须为4位数字！",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (!mInputWatchPwd.equals("")) {
					// pwd更新到sharedPreference中
					PreferenceUtils.setPrefString(
							SMSPreferenceCfg.SMSPwdPreferenceName,
							mContext,
							SMSPreferenceCfg.SMSPwdPreferenceKey + "_"
									+ mObjectId, mInputWatchPwd);
					// 更新界面上变量
					mWatchPassword = mInputWatchPwd;

					Toast.makeText(mContext, "手表密码设置成功", Toast.LENGTH_SHORT)
							.show();
					// 进入手表设置界面
					forwardIntent = new Intent(mContext,
							WatchSettingsActivity.class);
					forwardIntent.putExtra("ObjectName", mObjectName);
					forwardIntent.putExtra("SIM", mWatchPhoneNumber);
					forwardIntent.putExtra("QueryPwd", mWatchPassword);
					forwardIntent.putExtra("UserType", mUserType);
					forwardIntent.putExtra("ObjectId", mObjectId);
					startActivityForResult(forwardIntent,
							REQUEST_WATCHINFO_CHANGE);
					// This branch dismisses its own dialog and returns, which skips the sending
					// step and the shared dismissal below.
					if (mInputDialog.isShowing())
						mInputDialog.dismiss();
					return;
				}
				break;
			case 909: // 输入密码后进入SOS设置
				isSendingSMS = false;
				mInputWatchPwd = mInputDialogInputContent.getText().toString()
						.trim();
				if (mInputWatchPwd.length() < 4) {
					Toast.makeText(mContext, "手表密码必须为4位数字！",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (!mInputWatchPwd.equals("")) {
					// pwd更新到sharedPreference中
					PreferenceUtils.setPrefString(
							SMSPreferenceCfg.SMSPwdPreferenceName,
							mContext,
							SMSPreferenceCfg.SMSPwdPreferenceKey + "_"
									+ mObjectId, mInputWatchPwd);
					// 更新界面上变量
					mWatchPassword = mInputWatchPwd;

					Toast.makeText(mContext, "手表密码设置成功", Toast.LENGTH_SHORT)
							.show();

					// 进入Sos设置界面
					forwardIntent = new Intent(mContext, SOSListActivity.class);
					forwardIntent.putExtra("ObjectName", mObjectName);
					forwardIntent.putExtra("SIM", mWatchPhoneNumber);
					forwardIntent.putExtra("QueryPwd", mWatchPassword);
					// The SOS screen is started without a request code, so nothing comes back to
					// onActivityResult from it.
					startActivity(forwardIntent);
					
					if (mInputDialog.isShowing())
						mInputDialog.dismiss();
					return;
				}
				break;

			}

			// The yes button exists in more than one layout, so any of the three dialogs that is
			// showing is closed once the command has been sent.
			if (isSendingSMS) // 发送短信
				sendSMS(mSMSCommandContent);

			if (mYesOrNoDialog.isShowing())
				mYesOrNoDialog.dismiss();
			if (mOpenOrCloseDialog.isShowing())
				mOpenOrCloseDialog.dismiss();
			if (mInputDialog.isShowing())
				mInputDialog.dismiss();

			break;
		// Cancel appears in all three layouts and only closes them; funFlag keeps its value until
		// the next row is tapped.
		case R.id.dialog_button_cancel:
			if (mYesOrNoDialog.isShowing())
				mYesOrNoDialog.dismiss();
			if (mOpenOrCloseDialog.isShowing())
				mOpenOrCloseDialog.dismiss();
			if (mInputDialog.isShowing())
				mInputDialog.dismiss();
			break;
			
			/***************OpenOrCloseDialogView上相关button监听事件*****************/
		case R.id.dialog_button_open: // 点击开启按钮
			// Open and close act only for the call-control row (funFlag 7): open sends "77" and
			// close sends "99".
			if (funFlag == 7){
				mSMSCommandContent = "77";
				sendSMS(mSMSCommandContent);
				mOpenOrCloseDialog.dismiss();
			}
			break;
		case R.id.dialog_button_close: // 点击关闭按钮
			if (funFlag == 7){
				mSMSCommandContent = "99";
				sendSMS(mSMSCommandContent);
				mOpenOrCloseDialog.dismiss();
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, so a cancelled watch-settings screen leaves the number, the
		// flag and the password unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_WATCHINFO_CHANGE:
				// A new SIM rebuilds the reply receiver, so replies are matched against the new
				// number.
				if (data.hasExtra("SIM")) {
					mWatchPhoneNumber = data.getStringExtra("SIM");
					registerReplyReceiver();
				}

				// The flag is only ever raised here, and it stays set until this screen returns
				// it.
				if (data.hasExtra("mIsForceUpdate"))
					mIsForceUpdate = data.getBooleanExtra("mIsForceUpdate",
							false);

				// 重新获取SharePreference中保存的密码
				mWatchPassword = PreferenceUtils.getPrefString(
						SMSPreferenceCfg.SMSPwdPreferenceName,
						mContext,
						SMSPreferenceCfg.SMSPwdPreferenceKey + "_" + mObjectId,
						"");
				break;
			}

		}

	}

	/**
	 * 发送指定内容的短信
	 * 
	 * @param content
	 *            发送的短信内容
	 */
	private void sendSMS(String content) {
		// With a null or empty number nothing is sent; a toast points the user to the watch
		// settings instead.
		if (mWatchPhoneNumber != null && !mWatchPhoneNumber.equals("")) {

			// The whole content goes as one text message; the send result arrives through
			// mSMSResultIntent, and no delivery-report intent is passed.
			mSmsManager.sendTextMessage(mWatchPhoneNumber, null, content,
					mSMSResultIntent, null);
		} else
			Toast.makeText(
					mContext,
					"目标设备没有手机号码,无法发送短信指令,"
							+ "请在 手表设置-手表信息 中设置! ",
					Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions follow the order of the cmdList_title array; a position with no case does
		// nothing.
		switch (position) {
		case 0:
			// 位置查询
			mYesOrNoDiglogTitle.setText(mContext
					.getString(R.string.locationsearch));
			mYesOrNoDialogContent.setText(mContext
					.getString(R.string.locationsearch_tips1)
					+ "\n\n"
					+ mContext.getString(R.string.locationsearch_tips2));
			// funFlag is set before the dialog is shown, because the yes button reads it to choose
			// the command.
			funFlag = 0;
			mYesOrNoDialog.show();
			mYesOrNoDialog.setContentView(yesOrNoDialogView);
			break;
		case 1:
			// 回拨电话
			mYesOrNoDiglogTitle.setText(mContext.getString(R.string.callback));
			mYesOrNoDialogContent.setText(mContext
					.getString(R.string.callback_tips1)
					+ "\n\n"
					+ mContext.getString(R.string.callback_tips2));
			funFlag = 1;
			mYesOrNoDialog.show();
			mYesOrNoDialog.setContentView(yesOrNoDialogView);
			break;
		// With a stored password the SOS list opens at once; otherwise the input dialog asks for
		// one under funFlag 909, and the SOS list opens once it is saved.
		case 2:
			// SOS设置
			if (!mWatchPassword.equals("")) {
				// 打开 SOS号码设置界面
				forwardIntent = new Intent(mContext, SOSListActivity.class);
				forwardIntent.putExtra("ObjectName", mObjectName);
				forwardIntent.putExtra("SIM", mWatchPhoneNumber);
				forwardIntent.putExtra("QueryPwd", mWatchPassword);
				startActivity(forwardIntent);
			} else {
				// 从来没有输入密码过

				mInputDiglogTitle.setText("第一次进行敏感操作，需要先输入手表密码"
						+ "(注: 初始密码为\"0000\")");
				mInputDiglogTitle.setTextColor(Color.RED);
				mInputDialogInputContent.setHint("密码为4位数字");
				mInputDialogInputContent.setText("");
				mInputDialogInputContent
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								4) });
				funFlag = 909; // 输入密码后进入SOS设置
				mInputDialog.show();
				mInputDialog.setContentView(inputDialogView);
				mInputDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);// 允许弹出软键盘输入
			}
			break;
		case 3:
			// 监听功能
			mYesOrNoDiglogTitle.setText(mContext
					.getString(R.string.MonitoringFunction));
			mYesOrNoDialogContent.setText(mContext
					.getString(R.string.Monitoringfunction_tips1)
					+ "\n\n"
					+ mContext.getString(R.string.Monitoringfunction_tips2));
			funFlag = 3;
			mYesOrNoDialog.show();
			mYesOrNoDialog.setContentView(yesOrNoDialogView);
			break;
		case 4:
			// 单次定位
			mYesOrNoDiglogTitle.setText(mContext
					.getString(R.string.singlelocation));
			mYesOrNoDialogContent.setText(mContext
					.getString(R.string.singlelocation_tips1)
					+ "\n\n"
					+ mContext.getString(R.string.singlelocation_tips2));
			funFlag = 4;
			mYesOrNoDialog.show();
			mYesOrNoDialog.setContentView(yesOrNoDialogView);
			break;
		// The input dialog is shared with the password prompt, which changes the title colour and
		// the length limit, so both are reset here.
		case 5:
			// 跟踪手表
			mInputDiglogTitle
					.setText(mContext.getString(R.string.trackingwatch));
			// 输入密码的对话框改过标题颜色和长度限制：还原
			mInputDiglogTitle.setTextColor(mContext.getResources().getColor(R.color.button_text));
			// An empty filter array removes the four-character limit set by the password prompt.
			mInputDialogInputContent.setFilters(new InputFilter[0]);
			mInputDialogInputContent.setText("");
			mInputDialogInputContent.setHint(mContext
					.getString(R.string.timegaphint)); // 提示用户输入跟踪
														// 手表的时间间隔
			funFlag = 5;
			mInputDialog.show();
			mInputDialog.setContentView(inputDialogView);
			mInputDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);// 允许弹出软键盘输入
			break;
		case 6:
			// 低电报警
			mYesOrNoDiglogTitle.setText(mContext
					.getString(R.string.LowBatteryAlarm));
			mYesOrNoDialogContent.setText(mContext
					.getString(R.string.Lowbattery_tips1)
					+ "\n\n"
					+ mContext.getString(R.string.Lowbattery_tips2));
			funFlag = 6;
			mYesOrNoDialog.show();
			mYesOrNoDialog.setContentView(yesOrNoDialogView);
			break;
		case 7:
			// 通话控制
			mOpenOrCloseDiglogTitle
					.setText(mContext.getString(R.string.call_control));
			mOpenOrCloseDialogContent
					.setText(mContext.getString(R.string.open_tips)
							+ "\n\n"
							+ mContext.getString(R.string.close_tips));
			funFlag = 7;
			mOpenOrCloseDialog.show();
			mOpenOrCloseDialog.setContentView(openOrCloseView);
			break;
		// This entry opens the contact-number list without a password check and passes the stored
		// password, which may be empty.
		case 8:
			// 亲情号码
			forwardIntent = new Intent(mContext, TelListActivity.class);
			forwardIntent.putExtra("ObjectName", mObjectName);
			forwardIntent.putExtra("SIM", mWatchPhoneNumber);
			forwardIntent.putExtra("QueryPwd", mWatchPassword);
			startActivity(forwardIntent);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// 与标题栏返回相同：有更新时把 mIsForceUpdate 交回 MainActivity
		onClick(findViewById(R.id.iv_return));
	}

	@Override
	protected void onDestroy() {
		// mSMSReplyReceiver is the latest instance, since registerReplyReceiver unregisters each
		// older one before replacing it.
		unregisterReceiver(mSMSReceiver);
		unregisterReceiver(mSMSReplyReceiver);
		super.onDestroy();
	}

}
