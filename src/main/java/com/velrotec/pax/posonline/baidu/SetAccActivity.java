/*
 * Loads a device's monitor number in the background, lets the user toggle an ACC state button and
 * submits both to the server through ObjectList. Worker threads do the blocking calls and report
 * to the main thread only through integer message codes on handler, which owns the progress dialog
 * and all widget updates. The fields objectId and reason are shared with those threads: objectId
 * is fixed in onCreate before the first thread starts, and reason is written just before code 5 is
 * posted.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.parcelable.SetParcelable;
import com.prilalio.posonline.baidu.util.ObjectList;

import java.util.ArrayList;

/**
 * Lets the user set a monitor phone number and an ACC state for the device in
 * MainActivity.mObject (right after a device login: the logged-in device). The current number
 * is fetched in the background as soon as the screen opens.
 */
public class SetAccActivity extends Activity implements View.OnClickListener {

	private EditText et_phonenumber;
	private Button btn_accstate;
	private TextView tv_accmark;
	private Button btn_syibu;
	private Button btn_cansel;
	private Button btn_finish;
	private CheckBox cb_isagree;
	private Bundle bundle;

	public UpdateJHAccThread updateJHAccThread;

	private GetSetValue getSetValue;
	private SetTixingThread setTixingThread;

	/**
	 * Submitted inverted: true sends "0" to the server and false sends "1".
	 */
	private boolean isAccState = false;
	/**
	 * Read from the "xgmm" extra; it picks which objectId is used and whether MainActivity is
	 * opened after cancel or a full success.
	 */
	boolean isUpdata = false;// 是否是修改密码进入的
	/** 要设置的设备：从设置进入时为主界面的当前对象，登录后进入时为登录的设备 */
	private String objectId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setacc_activity);
		findViewId();
		setStup();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			// The "ismain" extra only hides the btn_syibu button, which otherwise just closes this
			// screen.
			if (bundle.getBoolean("ismain")) {
				btn_syibu.setVisibility(View.GONE);
			}
			isUpdata = bundle.getBoolean("xgmm");

		}
		// If the screen was not opened with "xgmm", or MainActivity.mObject is null, the id comes
		// from LoadingActivity.getObjectID().
		objectId = isUpdata && MainActivity.mObject != null ? MainActivity.mObject.mObjectID
				: LoadingActivity.getObjectID();

		// Must start after objectId is assigned, because GetSetValue reads it.
		getSetValue = new GetSetValue();
		getSetValue.start();
	}

	private void findViewId() {
		et_phonenumber = (EditText) this.findViewById(R.id.et_phonenumber);
		btn_accstate = (Button) this.findViewById(R.id.btn_accstate);
		tv_accmark = (TextView) this.findViewById(R.id.tv_accmark);
		tv_accmark.setMovementMethod(ScrollingMovementMethod.getInstance());
		cb_isagree = (CheckBox) this.findViewById(R.id.cb_isagree);
		btn_syibu = (Button) this.findViewById(R.id.btn_syibu);
		btn_cansel = (Button) this.findViewById(R.id.btn_cansel);
		btn_finish = (Button) this.findViewById(R.id.btn_finish);
		// The initial drawable matches isAccState starting as false.
		btn_accstate.setBackgroundResource(R.drawable.acc_wj_state);
	}

	private void setStup() {
		btn_accstate.setOnClickListener(this);
		btn_syibu.setOnClickListener(this);
		btn_cansel.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_accstate:
			isAccState = isAccState ? false : true;
			if (isAccState) {
				btn_accstate.setBackgroundResource(R.drawable.acc_yj_state);
			} else {
				btn_accstate.setBackgroundResource(R.drawable.acc_wj_state);
			}
			break;
		case R.id.btn_syibu:
			finish();
			break;
		case R.id.btn_cansel:
			// SetTixingThread is not awaited; the screen finishes straight after starting it.
			if (cb_isagree.isChecked()) {
				setTixingThread = new SetTixingThread();
				setTixingThread.start();
			}
			if(!isUpdata){
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			finish();
			// Also closes the password screen kept in UpdatePwdActivity's static mContext, if one
			// is still set.
			if (UpdatePwdActivity.mContext != null) {
				UpdatePwdActivity.mContext.finish();
			}
			break;
		case R.id.btn_finish:
			if (cb_isagree.isChecked()) {
				setTixingThread = new SetTixingThread();
				setTixingThread.start();
			}
			if (UpdatePwdActivity.mContext != null) {
				UpdatePwdActivity.mContext.finish();
			}
			// With an empty id only a toast is shown and the screen stays open; UpdatePwdActivity
			// has already been closed by then.
			if (!objectId.equals("")) {
				updateJHAccThread = new UpdateJHAccThread();
				updateJHAccThread.start();
			} else {
				Toast.makeText(SetAccActivity.this, "未获取到设备信息",
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	/**
	 * Codes: 0 shows the saving dialog, 3 shows the fetching dialog, 1 dismisses whichever of the
	 * two was shown last, 2 handles a submit result, 4 fills the phone field and 5 toasts reason.
	 */
	private Handler handler = new Handler() {
		ProgressDialog progressDialog;

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(SetAccActivity.this, "",
						"正在修改数据...");
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case 2:// 设置监护人
				ArrayList<SetParcelable> list = new ArrayList<SetParcelable>();
				list = msg.getData().getParcelableArrayList("setlist");

				// Entry 0 is the monitor-number result and entry 1 the ACC result, with "1"
				// meaning success. A list with fewer than two entries shows nothing, and only when
				// both succeed does the screen close.
				if (list.size() > 1) {
					if (list.get(0).mResult.equals("1")
							&& list.get(1).mResult.equals("1")) {
						Toast.makeText(SetAccActivity.this, "设置成功",
								Toast.LENGTH_SHORT).show();
						if(!isUpdata){//如果是登录进入的。
							Intent intent = new Intent(SetAccActivity.this, MainActivity.class);
							startActivity(intent);
						}
						finish();
					} else if (list.get(0).mResult.equals("1")
							&& list.get(1).mResult.equals("1") == false) {
						Toast.makeText(SetAccActivity.this, "监护人设置成功，ACC状态设置失败。",
								Toast.LENGTH_SHORT).show();
					} else if (list.get(0).mResult.equals("1") == false
							&& list.get(1).mResult.equals("1")) {
						Toast.makeText(SetAccActivity.this, "监护人设置失败，ACC状态设置成功。",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SetAccActivity.this, "设置失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 3:
				progressDialog = ProgressDialog.show(SetAccActivity.this, "",
						"正在获取监护人号码...");
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 4:
				Bundle setbundle = msg.getData();
				et_phonenumber.setText(setbundle.getString("monitorNumber"));
				break;
			case 5:
				Toast.makeText(SetAccActivity.this, reason, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};
	private String reason = "";

	private class GetSetValue extends Thread {
		@Override
		public void run() {
			handler.sendEmptyMessage(3);
			// The fetching dialog (3) is shown before this blocking call and dismissed (1) after
			// it, whatever the result.
			Bundle sbundle = ObjectList.GetSaveSetList(objectId);
			handler.sendEmptyMessage(1);
			// A "0" result carries its message in "Reason"; otherwise the whole bundle goes to
			// code 4, which reads "monitorNumber".
			if (sbundle.getString("Result").equals("0")) {
				reason = sbundle.getString("Reason");
				handler.sendEmptyMessage(5);
			} else {
				Message msg = new Message();
				msg.what = 4;
				msg.setData(sbundle);
				handler.sendMessage(msg);
			}
			getSetValue = null;
		}
	}

	// 设置不再提醒
	private class SetTixingThread extends Thread {
		@Override
		public void run() {
			// Uses LoadingActivity.getObjectID() directly rather than objectId.
			ObjectList.setNOTixing(LoadingActivity.getObjectID(), "0");
		}
	}

	private class UpdateJHAccThread extends Thread {
		public void run() {
			handler.sendEmptyMessage(0);
			// The phone text and isAccState are read here on the worker thread, at the moment the
			// request is built.
			Bundle bundle = ObjectList.setJianHuRenNume(
					objectId, SetAccActivity.this,
					et_phonenumber.getText().toString(),
					isAccState ? "0" : "1");
			handler.sendEmptyMessage(1);
			// Same result contract as GetSetValue; on success the bundle must hold the "setlist"
			// parcelable list read by code 2.
			if (bundle.getString("Result").equals("0")) {
				reason = bundle.getString("Reason");
				handler.sendEmptyMessage(5);
			} else {
				Message msg = new Message();
				msg.what = 2;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}
}
