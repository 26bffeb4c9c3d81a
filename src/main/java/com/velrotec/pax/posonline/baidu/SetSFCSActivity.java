/*
 * Edits three settings stored in the private preferences file "UserNamePwd". The checkbox keys
 * "zdsf" and "出围栏区域报警" each hold "1" or "0", with "1" as default. The level key "zdsflnd" is set
 * to "3", "4" or "5" by the image views tv_zddi, tv_zdzhong and tv_zdgao. findViewId loads and
 * shows the stored values, a click on an image view saves the level at once, and onDestroy writes
 * all three.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class SetSFCSActivity extends Activity implements View.OnClickListener {
	private ImageView tv_zddi, tv_zdzhong, tv_zdgao;
	private CheckBox cb_zdfdsf, cb_cwlqybj;
	private ImageView iv_return;
	private TextView tv_title;
	/**
	 * Current level string; it starts as the stored value and changes only on an image-view click.
	 */
	private String zd = "0";
	/**
	 * SharedPreferences
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setsfcs_activity);
		sp = getSharedPreferences("UserNamePwd", Context.MODE_PRIVATE);
		editor = sp.edit();
		findViewId();
		setEvents();
	}

	private void findViewId() {
		tv_zddi = (ImageView) findViewById(R.id.tv_zddi);
		tv_zdzhong = (ImageView) findViewById(R.id.tv_zdzhong);
		tv_zdgao = (ImageView) findViewById(R.id.tv_zdgao);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.sfcssz));

		cb_zdfdsf = (CheckBox) findViewById(R.id.cb_zdfdsf);
		cb_cwlqybj = (CheckBox) findViewById(R.id.cb_cwlqybj);

		if (sp.getString("zdsf", "1").equals("1")) {
			cb_zdfdsf.setChecked(true);
		} else {
			cb_zdfdsf.setChecked(false);
		}

		if (sp.getString("出围栏区域报警", "1").equals("1")) {
			cb_cwlqybj.setChecked(true);
		} else {
			cb_cwlqybj.setChecked(false);
		}

		// Any stored value other than "4" or "5", including the default "3", highlights tv_zddi.
		// Even so, zd keeps that value, and onDestroy writes it back unchanged.
		zd = sp.getString("zdsflnd", "3");
		if(zd.equals("5")){
			tv_zddi.setImageResource(R.drawable.zd_huise_bg);
			tv_zdzhong.setImageResource(R.drawable.zd_huise_bg);
			tv_zdgao.setImageResource(R.drawable.zd_yellow_bg);
		}else if(zd.equals("4")){
			tv_zddi.setImageResource(R.drawable.zd_huise_bg);
			tv_zdzhong.setImageResource(R.drawable.zd_yellow_bg);
			tv_zdgao.setImageResource(R.drawable.zd_huise_bg);
		}else{
			tv_zddi.setImageResource(R.drawable.zd_yellow_bg);
			tv_zdzhong.setImageResource(R.drawable.zd_huise_bg);
			tv_zdgao.setImageResource(R.drawable.zd_huise_bg);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The checkboxes have no listeners, so their states are saved only here, when the activity
		// is destroyed.
		if (cb_zdfdsf.isChecked()) {
			editor.putString("zdsf", "1");
			editor.commit();
		} else {
			editor.putString("zdsf", "0");
			editor.commit();
		}
		// Rewrites the level even though each click has already committed it.
		editor.putString("zdsflnd", zd);
		editor.commit();
		if (cb_cwlqybj.isChecked()) {
			editor.putString("出围栏区域报警", "1");
			editor.commit();
		} else {
			editor.putString("出围栏区域报警", "0");
			editor.commit();
		}
	}

	/**
	 * 注册点击事件
	 */
	private void setEvents() {
		tv_zddi.setOnClickListener(this);
		tv_zdgao.setOnClickListener(this);
		tv_zdzhong.setOnClickListener(this);
		iv_return.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_zddi:
			// Each level click moves the yellow highlight to the tapped view, greys the other two
			// and commits the level immediately.
			zd = "3";
			tv_zddi.setImageResource(R.drawable.zd_yellow_bg);
			tv_zdzhong.setImageResource(R.drawable.zd_huise_bg);
			tv_zdgao.setImageResource(R.drawable.zd_huise_bg);
			editor.putString("zdsflnd", zd);
			editor.commit();
			break;
		case R.id.tv_zdzhong:
			zd = "4";
			tv_zddi.setImageResource(R.drawable.zd_huise_bg);
			tv_zdzhong.setImageResource(R.drawable.zd_yellow_bg);
			tv_zdgao.setImageResource(R.drawable.zd_huise_bg);
			editor.putString("zdsflnd", zd);
			editor.commit();
			break;
		case R.id.tv_zdgao:
			zd = "5";
			tv_zddi.setImageResource(R.drawable.zd_huise_bg);
			tv_zdzhong.setImageResource(R.drawable.zd_huise_bg);
			tv_zdgao.setImageResource(R.drawable.zd_yellow_bg);
			editor.putString("zdsflnd", zd);
			editor.commit();
			break;
		default:
			break;
		}
	}
}
