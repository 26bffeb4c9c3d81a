/*
 * Changes the device password of one object and, on success or on skip, moves on to SetAccActivity
 * with xgmm passed along. The xgmm intent flag chooses the object: MainActivity.mObject when it is
 * set, otherwise LoadingActivity.getObjectID(). The flag also hides the skip checkbox. submit
 * validates the three fields and starts SetPasswordThread. Its Bundle returns through handler on
 * the UI thread, which may update the saved login data before calling next. The static mContext
 * lets SetAccActivity close this screen.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;

/**
 * 修改设备密码（Login.aspx fun=4），然后进入监护号码与ACC设置（SetAccActivity，它关闭本界面）。
 * 设备号登录后设备密码仍需提醒时由登录界面打开；从设置打开时带 xgmm，完成后回到设置。
 */
public class UpdatePwdActivity extends Activity {
	/** SetAccActivity 完成时用它关闭本界面 */
	public static Activity mContext;

	private EditText et_oldpwd;
	private EditText et_fristpwd;
	private EditText et_secondpwd;
	private Button btn_next;
	private CheckBox cb_notixing;
	private ProgressDialog progressDialog;

	/** 从设置的修改密码进入，完成后不进入主界面 */
	private boolean xgmm;
	/** 要修改密码的设备 */
	private String objectId;
	/**
	 * Set just before the request starts, so handler can save the same value once the result
	 * arrives.
	 */
	private String newPwd;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Bundle bundle = msg.getData();
			Toast.makeText(UpdatePwdActivity.this, bundle.getString("Reason"),
					Toast.LENGTH_SHORT).show();
			// Reason is shown for every result; any Result other than "0" is handled as success.
			if (!"0".equals(bundle.getString("Result"))) {
				// 设备号登录时设备就是登录的用户，保存的登录信息换成新密码
				String usertype = getSharedPreferences("UserNamePwd", Context.MODE_PRIVATE)
						.getString("usertype", "1");
				// usertype defaults to "1" when it is not stored; only "2" rewrites the saved
				// login password.
				if (usertype.equals("2")) {
					UpdateUserPwdActivity.savePwd(UpdatePwdActivity.this, newPwd);
				}
				next();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatepwd_activity);
		// Cleared in onDestroy only while it still points to this instance, so an older instance's
		// destroy cannot clear a newer one.
		mContext = this;
		xgmm = getIntent().getBooleanExtra("xgmm", false);
		// 从设置进入时为主界面的当前对象，登录后进入时为登录的设备
		objectId = xgmm && MainActivity.mObject != null ? MainActivity.mObject.mObjectID
				: LoadingActivity.getObjectID();

		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.xgmm));
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		et_fristpwd = (EditText) findViewById(R.id.et_fristpwd);
		et_secondpwd = (EditText) findViewById(R.id.et_secondpwd);
		btn_next = (Button) findViewById(R.id.btn_next);
		cb_notixing = (CheckBox) findViewById(R.id.cb_notixing);
		// Opened from settings the skip option does not apply, so it is hidden and submit's skip
		// branch can never match.
		if (xgmm) {
			cb_notixing.setVisibility(View.GONE);
		}
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String oldPwd = et_oldpwd.getText().toString();
		String pwd = et_fristpwd.getText().toString();
		String again = et_secondpwd.getText().toString();
		// 登录后提醒时：不填密码并选“不再提醒”，跳过修改
		if (!xgmm && cb_notixing.isChecked() && oldPwd.equals("") && pwd.equals("")
				&& again.equals("")) {
			// The no-reminder request runs without waiting for a result, and the next screen opens
			// immediately.
			new SetTixingThread().start();
			next();
			return;
		}
		if (oldPwd.equals("") || pwd.equals("") || again.equals("")) {
			Toast.makeText(this, R.string.mmbnwk, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!pwd.equals(again)) {
			Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both fields are known to be non-empty and equal at this point.
		newPwd = pwd;
		progressDialog = ProgressDialog.show(this, null, "正在修改密码…");
		new SetPasswordThread(oldPwd, pwd).start();
	}

	/** 下一步：监护号码与ACC设置 */
	private void next() {
		Intent intent = new Intent(this, SetAccActivity.class);
		// SetAccActivity gets the same xgmm flag, so it knows where to return when it finishes.
		intent.putExtra("xgmm", xgmm);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}

	/** 修改设备密码线程 */
	private class SetPasswordThread extends Thread {
		private String oldPwd, pwd;

		SetPasswordThread(String oldPwd, String pwd) {
			this.oldPwd = oldPwd;
			this.pwd = pwd;
		}

		@Override
		public void run() {
			// Uses the outer objectId chosen in onCreate; the Bundle goes to handler unchanged.
			Bundle bundle = ObjectList.setPassword(objectId, oldPwd, pwd);
			Message msg = handler.obtainMessage();
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/** 不再提醒修改密码 */
	private class SetTixingThread extends Thread {
		@Override
		public void run() {
			ObjectList.setNOTixing(objectId, "0");
		}
	}
}
