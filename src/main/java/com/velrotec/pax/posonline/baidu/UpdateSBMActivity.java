/*
 * Renames the current object. The screen shows the current name, takes a trimmed new one and
 * submits it on a worker thread. On success it writes the new name into MainActivity.mObject,
 * clears ShouYe's cached list fields and closes. A Result of "0" keeps the screen open, with the
 * server's Reason shown as a toast.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 修改当前设备（MainActivity.mObject）的名称，通过 Login.aspx fun=6；
 * 成功后当前对象和列表用新名称。
 */
public class UpdateSBMActivity extends Activity {

	private EditText et_cobjectname;
	private EditText et_nobjectname;
	private ProgressDialog progressDialog;
	/** 正在提交的新名称 */
	private String newName;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Bundle bundle = msg.getData();
			Toast.makeText(UpdateSBMActivity.this, bundle.getString("Reason"),
					Toast.LENGTH_SHORT).show();
			// Any Result other than "0" is handled as success.
			if (!"0".equals(bundle.getString("Result"))) {
				if (MainActivity.mObject != null) {
					MainActivity.mObject.mObjectName = newName;
				}
				// 列表重新读取
				ShouYe.mListItem = null;
				// Both cached fields are set to null; the existing comment states that the list is
				// then read again.
				ShouYe.objectlist = null;
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatesbm_activity);
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.xgsbmc));
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_cobjectname = (EditText) findViewById(R.id.et_cobjectname);
		et_nobjectname = (EditText) findViewById(R.id.et_nobjectname);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateName();
			}
		});
		if (MainActivity.mObject != null) {
			et_cobjectname.setText(MainActivity.mObject.mObjectName);
		}
	}

	/** 确定 */
	private void updateName() {
		String name = et_nobjectname.getText().toString().trim();
		// The object is checked before the name, so a missing object is reported even when the
		// name field is empty.
		if (MainActivity.mObject == null) {
			Toast.makeText(this, "未获取到设备信息", Toast.LENGTH_SHORT).show();
			return;
		}
		if (name.equals("")) {
			Toast.makeText(this, "设备名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Kept for handler, because the thread's Bundle does not carry the name back.
		newName = name;
		progressDialog = ProgressDialog.show(this, null, "正在修改设备名称…");
		new UpdateNameThread(MainActivity.mObject.mObjectID, name).start();
	}

	/** 修改名称线程 */
	private class UpdateNameThread extends Thread {
		private String objectId, name;

		UpdateNameThread(String objectId, String name) {
			this.objectId = objectId;
			this.name = name;
		}

		@Override
		public void run() {
			// Falls back to the raw name if encoding throws. Example: "A B" is encoded as "A+B",
			// and non-ASCII characters become percent-encoded UTF-8 bytes.
			String value = name;
			try {
				// UpdateSBMValue 把名称原样放进地址，这里先编码
				value = URLEncoder.encode(name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Bundle bundle = ObjectList.UpdateSBMValue(objectId, value);
			Message msg = handler.obtainMessage();
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
}
