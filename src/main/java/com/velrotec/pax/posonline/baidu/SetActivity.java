/*
 * Settings screen: two checkboxes mirror the "maporlist" and "USE_SATELLITE" booleans in the "set"
 * preferences, and two single-choice dialogs store "refreshtime" and "psize" there as ints. Other
 * rows open sub-screens. Tapping a row toggles its checkbox, and the checkbox listener performs
 * the write, so both paths save the same way. Logout clears the recent-search entry and saves the
 * current device id under a per-account key. It then clears MainActivity.mObject, closes the main
 * screen, deletes the stored credentials and stops JPush.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

/**
 * 设置
 * 
 */
public class SetActivity extends Activity {

	private TextView tv_title;
	private ImageView iv_return;
	private TextView userName;

	/** 默认显示 */
	private LinearLayout ll_mrxs;
	/** 刷新地图时间 */
	private LinearLayout ll_sxsjjg;
	/** 卫星图or普通地图 */
	private LinearLayout ll_wxtorpmt;
	/** 列表每页显示记录数 */
	private LinearLayout ll_liebiaopsize;
	/** 当前设备名称 */
	private LinearLayout ll_sbmc;
	/** 修改密码 */
	private LinearLayout ll_xgmm;
	/** 关于 */
	private LinearLayout ll_about;
	/** 修改登录密码 */
	private LinearLayout ll_xgumm;

	/** 卫星地图开关 */
	private CheckBox cb_wxdt;

	private Button btn_exit;

	private CheckBox cb_liebiao;

	/**
	 * Opened in onCreate before findViews, which reads it to set the checkboxes.
	 */
	private SharedPreferences spf;
	private SharedPreferences.Editor editor;

	Intent intent;
	private String strUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_activity);
		spf = getSharedPreferences("set", Context.MODE_PRIVATE);
		editor = spf.edit();
		findViews();
		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Takes the value of the first key=value pair; for example, "name=abc&pwd=123" gives
			// "abc". Any parse failure is caught and leaves the label unchanged.
			strUserName = LoadingActivity.getUserAndPwd().split("&")[0]
					.split("=")[1];
			if (strUserName != null) {
				userName.setText("当前账号：" + strUserName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		userName = (TextView) findViewById(R.id.userName);
		ll_xgumm = (LinearLayout) findViewById(R.id.ll_xgumm);
		tv_title.setText("设置");
		cb_liebiao = (CheckBox) findViewById(R.id.cb_liebiao);
		cb_wxdt = (CheckBox) findViewById(R.id.cb_wxdt);

		// Set before setupViews attaches the listener, so restoring the state does not trigger a
		// write.
		if (spf.getBoolean("maporlist", false)) {
			cb_liebiao.setChecked(true);
		} else {
			cb_liebiao.setChecked(false);
		}
		if (spf.getBoolean("USE_SATELLITE", false)) {
			cb_wxdt.setChecked(true);
		} else {
			cb_wxdt.setChecked(false);
		}

		ll_mrxs = (LinearLayout) findViewById(R.id.ll_mrxs);
		// 刷新时间
		ll_sxsjjg = (LinearLayout) findViewById(R.id.ll_sxsjjg);
		// 卫星图或普通地图
		ll_wxtorpmt = (LinearLayout) findViewById(R.id.ll_wxtorpmt);
		// 每页显示记录数
		ll_liebiaopsize = (LinearLayout) findViewById(R.id.ll_liebiaopsize);
		// 设备名称
		ll_sbmc = (LinearLayout) findViewById(R.id.ll_sbmc);
		// 关于
		ll_about = (LinearLayout) findViewById(R.id.ll_about);
		// 修改密码
		ll_xgmm = (LinearLayout) findViewById(R.id.ll_xgmm);
		// 退出登录
		btn_exit = (Button) this.findViewById(R.id.btn_exit);
		
		SharedPreferences sp = getSharedPreferences("UserNamePwd", Context.MODE_PRIVATE);
		// A missing usertype counts as "1". For "2", two rows are hidden and two others get a
		// different background drawable.
		String type = sp.getString("usertype", "1");
		if(type.equals("2")){
			// 如果是用户名登录，默认显示和每页显示记录数不可见
			ll_mrxs.setVisibility(View.GONE);
			ll_liebiaopsize.setVisibility(View.GONE);
			ll_wxtorpmt.setBackgroundResource(R.drawable.gengduo_center_xml_bg);
			ll_sxsjjg.setBackgroundResource(R.drawable.gengduo_center_xml_bg);
		}

	}

	private void setupViews() {
		ll_mrxs.setOnClickListener(onClickListener);
		ll_sxsjjg.setOnClickListener(onClickListener);
		ll_wxtorpmt.setOnClickListener(onClickListener);
		ll_liebiaopsize.setOnClickListener(onClickListener);
		ll_xgmm.setOnClickListener(onClickListener);
		ll_sbmc.setOnClickListener(onClickListener);
		ll_about.setOnClickListener(onClickListener);
		btn_exit.setOnClickListener(onClickListener);
		iv_return.setOnClickListener(onClickListener);
		// 修改用户密码
		ll_xgumm.setOnClickListener(onClickListener);
		
		cb_liebiao.setOnCheckedChangeListener(onCheckedChangeListener);
		cb_wxdt.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/**
	 * Commits synchronously on every change, whether it came from the checkbox itself or from a
	 * row click calling setChecked.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.cb_liebiao:
				if (isChecked) {
					editor.putBoolean("maporlist", true);
				} else {
					editor.putBoolean("maporlist", false);
				}
				editor.commit();
				break;
			case R.id.cb_wxdt:
				if (isChecked) {
					editor.putBoolean("USE_SATELLITE", true);
				} else {
					editor.putBoolean("USE_SATELLITE", false);
				}
				editor.commit();
				break;

			default:
				break;
			}
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			case R.id.ll_mrxs:
				// Only flips the checkbox; saving happens in onCheckedChangeListener.
				if(cb_liebiao.isChecked()){
					cb_liebiao.setChecked(false);
				}else{
					cb_liebiao.setChecked(true);
				}
				break;
			case R.id.ll_wxtorpmt: // 卫星地图开关
				if(cb_wxdt.isChecked()){
					cb_wxdt.setChecked(false);
				}else{
					cb_wxdt.setChecked(true);
				}
				break;
			case R.id.ll_sxsjjg://刷新时间
				setRefreshMapTime();
				break;
			case R.id.ll_liebiaopsize://每页显示记录数量
				setLBpsize();
				break;
			case R.id.ll_xgumm://修改用户名密码
				startActivity(new Intent(SetActivity.this,UpdateUserPwdActivity.class));
				break;
			case R.id.ll_sbmc://设备名称
				intent = new Intent(SetActivity.this,UpdateSBMActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_xgmm: // 修改登录密码
				intent = new Intent(SetActivity.this, UpdatePwdActivity.class);
				intent.putExtra("xgmm", true);// 修改密码进入，完成后不进入主界面
				startActivity(intent);
				break;
			case R.id.ll_about:
				intent = new Intent(SetActivity.this, AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_exit:
				exits();
				break;
			}
		}
	};
	
	private void setRefreshMapTime() {
		// The preselected index is value/15-1. The default 30 gives 1 ("30") and 60 gives 3; a
		// stored 10 would give -1, which leaves no item checked.
		final String[] timeitems = { "15", "30", "45","60" };
		int value = spf.getInt("refreshtime", 30);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置默认显示");
		builder.setSingleChoiceItems(timeitems, (value/15)-1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// The chosen entry is parsed and stored as an int, and the dialog closes on the
				// first tap without an OK button.
				int time = Integer.parseInt(timeitems[item]);
				if (item == 0) {
					editor.putInt("refreshtime", time);
				} else {
					editor.putInt("refreshtime", time);
				}
				editor.commit();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.show();
	}
	//每页 10  20  30  40 显示
	private void setLBpsize() {
		final String[] sizeitems = { "10", "20", "30","40" };
		// Index is value/10-1, so the default 20 preselects "20" at index 1.
		int value = spf.getInt("psize", 20);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置每页显示记录数");
		builder.setSingleChoiceItems(sizeitems, (value/10)-1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// 改变列表集合
				ShouYe.mListItem = null;
				ShouYe.objectlist = null;
				int size = Integer.parseInt(sizeitems[item]);
				if (item == 0) {
					editor.putInt("psize", size);
				} else {
					editor.putInt("psize", size);
				}
				editor.commit();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	/**
	 * 退出帐号
	 */
	private void exits() {
		new AlertDialog.Builder(this)
				.setTitle("退出")
				.setMessage("您确认要退出吗？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// Empties the "zuijinchakan" entry in the "searchcarname" preferences.
						SharedPreferences sp = getSharedPreferences(
								"searchcarname", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("zuijinchakan", "");
						editor.commit();
						// 保存谁是最近设定的
						SharedPreferences spf = PosOnlineApp.pThis
								.getSharedPreferences("user", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor_ = spf.edit();
						// For a usertype other than "1" or "2", key_obj keeps this initial value.
						String key_obj = "";

						// Stores the current object id in the "user" preferences under
						// "<USERID>_USEROBJECTID" for usertype "1", or
						// "<mUserObjectId>_USEROBJECTID" for "2". usertype is read from "UserNamePwd",
						// USERID and mUserObjectId from "user", where the login saves them.
						if (MainActivity.mObject != null && !MainActivity.mObject.mObjectID.equals("")) {
							String usertype = getSharedPreferences("UserNamePwd", Context.MODE_PRIVATE).getString("usertype", "1");
							if (usertype.equals("1")) {// 手机号码
								String pre_userid = spf.getString("USERID", "");
								key_obj = pre_userid + "_USEROBJECTID";
							} else if (usertype.equals("2")) {//用户名登录
								String mUserObjectId = spf.getString("mUserObjectId", "");
								key_obj = mUserObjectId + "_USEROBJECTID";
							}

							editor_.putString(key_obj,
									MainActivity.mObject.mObjectID);
							editor_.commit();
						}
						
						// Cleared only after the save above, which reads it.
						MainActivity.mObject = null;
						Intent intent = new Intent();
						intent.setClass(SetActivity.this, OnLoginActivity.class);
						startActivity(intent);
						// 关闭主界面
						((Activity) MainActivity.context).finish();
						finish();

						// 取消极光推送
						LoadingActivity.deleteUserAndPwd();
						if (!JPushInterface.isPushStopped(SetActivity.this)) {
							JPushInterface.stopPush(SetActivity.this);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel just closes the dialog and leaves all state untouched.
						dialog.dismiss();
					}
				}).show();
	}

}
