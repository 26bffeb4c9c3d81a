/*
 * Changes the account login password. updatePwd checks the three fields and compares the old
 * password with LoadingActivity.getOldPwd() on the device. UpdatePwdThread then sends the new
 * password with the stored usertype. The result Bundle returns through handler on the UI thread.
 * On success, savePwd rewrites the stored copies of the password and the screen closes.
 * UpdatePwdActivity also calls savePwd after a device password change when the login type is "2".
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;

/**
 * 修改登录密码：旧密码、新密码、重复新密码，通过 setUserInfo.aspx 修改；
 * 成功后保存的登录信息换成新密码。
 */
public class UpdateUserPwdActivity extends Activity {

	private EditText et_yumima;
	private EditText et_xmima;
	private EditText et_cfxmima;
	private ProgressDialog progressDialog;
	/** 正在提交的新密码 */
	private String newPwd;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Bundle bundle = msg.getData();
			Toast.makeText(UpdateUserPwdActivity.this, bundle.getString("Reason"),
					Toast.LENGTH_SHORT).show();
			// Reason is shown for every result; any Result other than "0" counts as success and
			// closes the screen.
			if (!"0".equals(bundle.getString("Result"))) {
				savePwd(UpdateUserPwdActivity.this, newPwd);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateuserpwd_activity);
		((TextView) findViewById(R.id.tv_title)).setText("修改登录密码");
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_yumima = (EditText) findViewById(R.id.et_yumima);
		et_xmima = (EditText) findViewById(R.id.et_xmima);
		et_cfxmima = (EditText) findViewById(R.id.et_cfxmima);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePwd();
			}
		});
	}

	/** 确定 */
	private void updatePwd() {
		String oldPwd = et_yumima.getText().toString();
		String pwd = et_xmima.getText().toString();
		String again = et_cfxmima.getText().toString();
		if (oldPwd.equals("") || pwd.equals("") || again.equals("")) {
			Toast.makeText(this, R.string.mmbnwk, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!pwd.equals(again)) {
			Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// 旧密码与登录时保存的密码比较
		if (!oldPwd.equals(LoadingActivity.getOldPwd())) {
			Toast.makeText(this, "旧密码错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// ObjectList.updatePwd receives only the new password and usertype, so this local
		// comparison is the old-password check done here.
		newPwd = pwd;
		progressDialog = ProgressDialog.show(this, null, "正在修改密码…");
		new UpdatePwdThread(pwd).start();
	}

	/** 修改密码线程 */
	private class UpdatePwdThread extends Thread {
		private String pwd;

		UpdatePwdThread(String pwd) {
			this.pwd = pwd;
		}

		@Override
		public void run() {
			// usertype defaults to "1" when nothing is stored.
			String usertype = getSharedPreferences("UserNamePwd", Context.MODE_PRIVATE)
					.getString("usertype", "1");
			Bundle bundle = ObjectList.updatePwd(pwd, usertype);
			Message msg = handler.obtainMessage();
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/** 保存的登录信息（请求用的账号密码、旧密码、记住的密码）换成新密码 */
	static void savePwd(Context context, String pwd) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String userAndPwd = sp.getString("USERANDPWD", "");
		// Everything from "&Pwd=" to the end is replaced. Example: "Name=a&Pwd=old" with "new"
		// becomes "Name=a&Pwd=new", and any text after the old password is dropped. Without the
		// marker, both the stored string and OnLoginActivity.mUserAndPwd stay unchanged.
		int i = userAndPwd.indexOf("&Pwd=");
		if (i >= 0) {
			userAndPwd = userAndPwd.substring(0, i) + "&Pwd=" + pwd;
			editor.putString("USERANDPWD", userAndPwd);
			OnLoginActivity.mUserAndPwd = userAndPwd;
		}
		// oldpwd is replaced on every call, so the next local old-password check compares against
		// the new value.
		editor.putString("oldpwd", pwd);
		editor.commit();
		SharedPreferences spUser = context.getSharedPreferences("UserNamePwd", Context.MODE_PRIVATE);
		// The remembered password is overwritten only when "rember" is true; otherwise nothing is
		// stored there.
		if (spUser.getBoolean("rember", false)) {
			spUser.edit().putString("password", pwd).commit();
		}
	}
}
