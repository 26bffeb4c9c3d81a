/*
 * Login screen that checks the entered account or device number on a background thread and then
 * routes to the next screen. The login button validates input, shows a progress dialog and starts
 * LoginThread. On success the thread saves the credentials and static login fields and registers
 * for push before signalling the Handler, which dismisses the dialog and picks the next activity.
 * Saved preferences fill in the login type, user name and, when remembered, the password on the
 * next launch.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.Login;

/**
 * 说明：登录界面。账号登录或设备号（IMEI）登录，成功后保存登录信息，进入地图或列表界面。
 */
public class OnLoginActivity extends Activity {
	// 登录成功后由 Login 填写
	public static String mUserAndPwd = "";
	public static String mUserHoldId = "";
	public static String mUserObjectId = "";
	public static String mUserID = "";
	public static String mPwdWarnFlag = "0";

	/**
	 * Index 0 is account login (usertype "1") and index 1 is device-number login (usertype "2").
	 */
	private static final String[] USER_TYPES = { "账号登录", "设备号登录" };
	/**
	 * Bound to the main looper, so showToast can be called from any thread, including the login
	 * thread.
	 */
	private static Handler toastHandler = new Handler(Looper.getMainLooper());

	private TextView at_usertype;
	private EditText inputuser;
	private EditText inputpassword;
	private CheckBox remberpassword;
	private ProgressDialog progressDialog;
	/** "1" 账号登录，"2" 设备号登录 */
	private String usertype = "1";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed on both success and failure. Only success, what == 1, leaves
			// this screen.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (msg.what == 1) {
				SharedPreferences sp = getSharedPreferences("set", MODE_PRIVATE);
				Intent intent;
				// A device login that needs a password change goes to UpdatePwdActivity first.
				// Otherwise the "maporlist" setting chooses the list screen or the map screen.
				if (usertype.equals("2") && mPwdWarnFlag.equals("1")) {
					// 设备密码需要修改：先修改密码，再设置监护号码，然后进入主界面
					intent = new Intent(OnLoginActivity.this, UpdatePwdActivity.class);
				} else if (sp.getBoolean("maporlist", false)) {
					intent = new Intent(OnLoginActivity.this, CarListActivity.class);
				} else {
					intent = new Intent(OnLoginActivity.this, MainActivity.class);
				}
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlogin_activity);
		at_usertype = (TextView) findViewById(R.id.at_usertype);
		inputuser = (EditText) findViewById(R.id.inputuser);
		inputpassword = (EditText) findViewById(R.id.inputpassword);
		remberpassword = (CheckBox) findViewById(R.id.remberpassword);
		Button btn_usertype = (Button) findViewById(R.id.btn_usertype);
		Button login = (Button) findViewById(R.id.login);

		// 上次的登录方式、用户名，记住密码时还有密码
		SharedPreferences sp = getSharedPreferences("UserNamePwd", MODE_PRIVATE);
		usertype = sp.getString("usertype", "1");
		// Any stored type other than "2" shows as account login.
		at_usertype.setText(USER_TYPES[usertype.equals("2") ? 1 : 0]);
		inputuser.setText(sp.getString("username", ""));
		remberpassword.setChecked(sp.getBoolean("rember", false));
		// The password field is filled only when "remember password" was checked last time.
		if (remberpassword.isChecked()) {
			inputpassword.setText(sp.getString("password", ""));
		}

		btn_usertype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(OnLoginActivity.this)
						.setItems(USER_TYPES, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								usertype = which == 0 ? "1" : "2";
								at_usertype.setText(USER_TYPES[which]);
							}
						}).show();
			}
		});
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user name is trimmed but the password is sent exactly as typed.
				String user = inputuser.getText().toString().trim();
				String pwd = inputpassword.getText().toString();
				if (user.equals("")) {
					showToast(R.string.yhmbnwk);
					return;
				}
				if (pwd.equals("")) {
					showToast(R.string.mmbnwk);
					return;
				}
				progressDialog = ProgressDialog.show(OnLoginActivity.this, null,
						getString(R.string.zzdl));
				new LoginThread(user, pwd, usertype).start();
			}
		});
	}

	/** 登录线程 */
	private class LoginThread extends Thread {
		private String user, pwd, type;

		LoginThread(String user, String pwd, String type) {
			this.user = user;
			this.pwd = pwd;
			this.type = type;
		}

		@Override
		public void run() {
			Login login = new Login();
			boolean ok;
			// Any type other than "1" takes the device-number path.
			if (type.equals("1")) {
				ok = login.startLoginReturnJson(user, pwd);
			} else {
				ok = login.startLoginBySheBei(user, pwd);
			}
			if (ok) {
				// Saving happens on this thread before the success message is sent, so the next
				// activity can already read the new preferences.
				saveLogin(user, pwd, type);
				login.regJPushSrvToServer(OnLoginActivity.this, user, pwd, type);
			}
			handler.sendEmptyMessage(ok ? 1 : 0);
		}
	}

	/** 保存程序其他地方要读的登录信息 */
	private void saveLogin(String user, String pwd, String type) {
		// These values are the static fields that Login filled in during the successful call
		// above.
		SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
		editor.putString("USERANDPWD", mUserAndPwd);
		editor.putString("USERID", mUserID);
		editor.putString("USERHOLDID", mUserHoldId);
		editor.putString("mUserObjectId", mUserObjectId);
		editor.putString("oldpwd", pwd);
		// 对象ID存储，键与列表界面保存时相同
		String key = (type.equals("1") ? mUserID : mUserObjectId) + "_USEROBJECTID";
		if (getSharedPreferences("user", MODE_PRIVATE).getString(key, "").equals("")) {
			editor.putString(key, mUserObjectId);
		}
		editor.commit();

		getSharedPreferences("UserNamePwd", MODE_PRIVATE).edit()
				.putString("usertype", type)
				.putString("username", user)
				.putString("password", remberpassword.isChecked() ? pwd : "")
				.putBoolean("rember", remberpassword.isChecked())
				.commit();
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		getSharedPreferences("SERVICE_ADDRESS", MODE_PRIVATE).edit()
				.putString("VersionName", versionName).commit();
		// true for account login and false for device-number login.
		MainActivity.isUserType = type.equals("1");
	}

	/**
	 * The toast is posted to the main thread and shown with the application-wide context held in
	 * PosOnlineApp.pThis, so it does not depend on this activity being alive.
	 */
	public static void showToast(final String text) {
		toastHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(PosOnlineApp.pThis, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(int resId) {
		showToast(PosOnlineApp.pThis.getString(resId));
	}
}
