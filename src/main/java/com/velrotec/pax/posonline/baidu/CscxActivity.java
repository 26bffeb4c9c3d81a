/*
 * Shows the current object's device parameters, one per TextView. load checks MainActivity.mObject
 * and starts a LoadThread, which fetches the parameter Bundle with ObjectList.getSetCS off the
 * main thread and posts it to handler. handler either shows the server's reason or copies each
 * KEYS value into the matching IDS view. The refresh button follows the same path.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;

/**
 * 参数查询：当前对象的设备参数（ObjectList.getSetCS），每个参数一行
 */
public class CscxActivity extends Activity implements View.OnClickListener {
	/** getSetCS 的键，与 ID 依次对应 */
	private static final String[] KEYS = { "IMEI", "V", "DOMAIN", "IP", "PORT", "APN", "Speed", "SF", "BB", "JT",
			"CLOSE", "OBD", "NUM", "CSQ", "SMS", "GPRS", "P-ACC", "ACC", "T" };
	/**
	 * Must list as many ids as KEYS, in the same order, because the fill loop indexes both arrays
	 * with one counter.
	 */
	private static final int[] IDS = { R.id.tv_sbid, R.id.tv_rjbbh, R.id.tv_jrym, R.id.tv_jrip, R.id.tv_jrdk,
			R.id.tv_apn, R.id.tv_csbjkg, R.id.tv_zdsfkg, R.id.tv_ddbjkg, R.id.tv_jtkg, R.id.tv_dxtzkg,
			R.id.tv_obdljzt, R.id.tv_jhrhm, R.id.tv_xhqd, R.id.tv_byxhfsts, R.id.tv_bygprsll, R.id.tv_accxhsrkg,
			R.id.tv_accxhsrzt, R.id.tv_dwhcjg };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cscx_activity);
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.cscx));
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.btn_sx).setOnClickListener(this);
		load();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_sx:
			load();
			break;
		}
	}

	private void load() {
		if (MainActivity.mObject == null) {
			Toast.makeText(this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
			return;
		}
		// Captures the object id when the load starts.
		new LoadThread(MainActivity.mObject.mObjectID).start();
	}

	/** 在后台取参数，结果交给 handler */
	private class LoadThread extends Thread {
		private String objectid;

		public LoadThread(String objectid) {
			this.objectid = objectid;
		}

		@Override
		public void run() {
			Message msg = new Message();
			// "1" for account login and "2" for device login, taken from MainActivity.isUserType.
			msg.setData(ObjectList.getSetCS(MainActivity.isUserType ? "1" : "2", objectid));
			handler.sendMessage(msg);
		}
	}

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// Only "0" counts as failure. A missing Result also fills the views, and missing keys
			// show as empty text.
			if ("0".equals(bundle.getString("Result"))) {
				Toast.makeText(CscxActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
				return;
			}
			for (int i = 0; i < KEYS.length; i++) {
				((TextView) findViewById(IDS[i])).setText(bundle.getString(KEYS[i]));
			}
		}
	};
}
