/*
 * Shows a settings screen for the object held in the static MainActivity.mObject and sends each
 * change back through ObjectList.setOrder. onCreate binds the views, routes every click to
 * onClick, then initStatus turns the object's string flags into row visibility and checkbox state:
 * "-1" hides a row, "1" means on, and any other value means off. A click calls setMethod, which
 * starts a SetThread. That thread posts message 0 to show a progress dialog, calls setOrder,
 * copies the new value into mObject only when Result is "1", and then posts message 1. The handler
 * then either re-runs initStatus or flips the clicked checkbox back, so mObject is written on the
 * worker thread and read on the UI thread.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;

/**
 * All clickable views share this activity as their listener, and onClick tells them apart by view
 * id.
 */
public class SaveActivity extends Activity implements View.OnClickListener {
	private ImageView iv_return;
	private TextView tv_title;
	private CheckBox cb_dianhuakaiguan;
	private CheckBox cb_tcbjkg;
	private 	CheckBox cb_asbjkg;
	private CheckBox cb_ddbjkg;
	private LinearLayout ll_hmgl;
	private LinearLayout ll_sfcssz;
	private LinearLayout ll_ycdyd;
	private LinearLayout ll_hfyl;
	private LinearLayout ll_accxhl;
	private TextView tv_ycdy;
	private TextView tv_hfyl;
	private TextView tv_accstatus;
	private TextView tv_acc;
	private Intent intent;
	/**
	 * Text colour for the ACC status when ACC is neither "-1" nor "1"; it is loaded in onCreate
	 * before initStatus first uses it.
	 */
	ColorStateList csl;
	private RelativeLayout rl_bjdhtzkg;
	private RelativeLayout rl_tcbjkg;
	private RelativeLayout rl_asbjkg;
	private RelativeLayout rl_ddbjkg;
	private TextView tv_dhbjkg;
	private TextView tv_tcbjkg;
	private TextView tv_asbjkg;
	private TextView tv_ddbjkg;
	private TextView tv_bjkg;
	private TextView tv_ycdyandacc;
	private View view1;
	private View view2;
	private View view3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_activity);
		csl=getResources().getColorStateList(R.color.text_huise1_color);
		isFrist=true;
		// The views must be looked up first, because setEvents and initStatus dereference these
		// fields.
		findViewId();
		setEvents();
		initStatus();
	}
	private void findViewId(){
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.gjsz));
		
		cb_dianhuakaiguan=(CheckBox) findViewById(R.id.cb_dianhuakaiguan);
		cb_tcbjkg=(CheckBox) findViewById(R.id.cb_tcbjkg);
		cb_asbjkg=(CheckBox) findViewById(R.id.cb_asbjkg);
		cb_ddbjkg=(CheckBox) findViewById(R.id.cb_ddbjkg);
		ll_hmgl=(LinearLayout) findViewById(R.id.ll_hmgl);
		ll_sfcssz=(LinearLayout) findViewById(R.id.ll_sfcssz);
		tv_ycdy=(TextView) findViewById(R.id.tv_ycdy);
		tv_hfyl=(TextView) findViewById(R.id.tv_hfyl);
		tv_accstatus=(TextView) findViewById(R.id.tv_accstatus);
		tv_acc=(TextView) findViewById(R.id.tv_acc);
		tv_dhbjkg=(TextView) findViewById(R.id.tv_dhbjkg);
		tv_tcbjkg=(TextView) findViewById(R.id.tv_tcbjkg);
		tv_asbjkg=(TextView) findViewById(R.id.tv_asbjkg);
		tv_ddbjkg=(TextView) findViewById(R.id.tv_ddbjkg);
		tv_bjkg=(TextView) findViewById(R.id.tv_bjkg);
		tv_ycdyandacc=(TextView) findViewById(R.id.tv_ycdyandacc);
		rl_bjdhtzkg=(RelativeLayout) findViewById(R.id.rl_bjdhtzkg);
		rl_tcbjkg=(RelativeLayout) findViewById(R.id.rl_tcbjkg);
		rl_asbjkg=(RelativeLayout) findViewById(R.id.rl_asbjkg);
		rl_ddbjkg=(RelativeLayout) findViewById(R.id.rl_ddbjkg);
		ll_ycdyd=(LinearLayout) findViewById(R.id.ll_ycdyd);
		ll_hfyl=(LinearLayout) findViewById(R.id.ll_hfyl);
		ll_accxhl=(LinearLayout) findViewById(R.id.ll_accxhl);
		view1=findViewById(R.id.view1);
		view2=findViewById(R.id.view2);
		view3=findViewById(R.id.view3);
	}
	/**
	 * Rebuilds the screen from mObject, both on creation and after each successful change.
	 * Example: BB "-1" and ACC "0" hide the two BB rows, give the ACC row the centre background,
	 * show it with the grey colour, and still show the group header because ACC is visible.
	 */
	private void initStatus(){
		boolean isYCDYDOrACC=false;
		// With no object, every view keeps its layout default and nothing is hidden.
		if(MainActivity.mObject!=null){
			if(MainActivity.mObject.BB.equals("-1")){
				ll_ycdyd.setVisibility(View.GONE);
				ll_hfyl.setVisibility(View.GONE);
			}else if(MainActivity.mObject.BB.equals("1")){
				isYCDYDOrACC=true;
				ll_ycdyd.setVisibility(View.VISIBLE);
				ll_hfyl.setVisibility(View.VISIBLE);
			}else{
				isYCDYDOrACC=true;
				ll_ycdyd.setVisibility(View.VISIBLE);
				ll_hfyl.setVisibility(View.VISIBLE);
			}
			// The background depends on whether the BB row above is shown, so this must run after
			// the BB branch.
			if(ll_ycdyd.getVisibility()==View.VISIBLE){
				ll_accxhl.setBackgroundResource(R.drawable.gengduo_blow_xml_bg);
			}else{
				ll_accxhl.setBackgroundResource(R.drawable.gengduo_center_xml_bg);
			}
			if(MainActivity.mObject.ACC.equals("-1")){
				ll_accxhl.setVisibility(View.GONE);
			}else if(MainActivity.mObject.ACC.equals("1")){
				tv_accstatus.setTextColor(getResources().getColor(R.color.main_textcolor));
				tv_accstatus.setText("已接");
				ll_accxhl.setVisibility(View.VISIBLE);
				isYCDYDOrACC=true;
			}else{
				tv_accstatus.setTextColor(csl);
				tv_accstatus.setText("未接");
				ll_accxhl.setVisibility(View.VISIBLE);
				isYCDYDOrACC=true;
			}
			
			// The group header is shown when at least one of the BB or ACC rows is visible.
			if(isYCDYDOrACC){
				tv_ycdyandacc.setVisibility(View.VISIBLE);
			}else{
				tv_ycdyandacc.setVisibility(View.GONE);
			}
			
			// Set to true as soon as any of the four alarm rows below is visible, which decides
			// whether their header is shown.
			boolean isBJKG=false;
			
			if(MainActivity.mObject.dh.equals("-1")){
				rl_bjdhtzkg.setVisibility(View.GONE);
			}else if(MainActivity.mObject.dh.equals("1")){
				cb_dianhuakaiguan.setChecked(true);
				isBJKG=true;
				rl_bjdhtzkg.setVisibility(View.VISIBLE);
			}else{
				cb_dianhuakaiguan.setChecked(false);
				isBJKG=true;
				rl_bjdhtzkg.setVisibility(View.VISIBLE);
			}
			
			if(MainActivity.mObject.tc.equals("-1")){
				rl_tcbjkg.setVisibility(View.GONE);
			}else if(MainActivity.mObject.tc.equals("1")){
				cb_tcbjkg.setChecked(true);
				isBJKG=true;
				rl_tcbjkg.setVisibility(View.VISIBLE);
			}else{
				cb_tcbjkg.setChecked(false);
				isBJKG=true;
				rl_tcbjkg.setVisibility(View.VISIBLE);
			}
			if(MainActivity.mObject.as.equals("-1")){
				rl_asbjkg.setVisibility(View.GONE);
			}else if(MainActivity.mObject.as.equals("1")){
				cb_asbjkg.setChecked(true);
				isBJKG=true;
				rl_asbjkg.setVisibility(View.VISIBLE);
			}else{
				cb_asbjkg.setChecked(false);
				isBJKG=true;
				rl_asbjkg.setVisibility(View.VISIBLE);
			}
			if(MainActivity.mObject.DD.equals("-1")){
				rl_ddbjkg.setVisibility(View.GONE);
			}else if(MainActivity.mObject.DD.equals("1")){
				cb_ddbjkg.setChecked(true);
				isBJKG=true;
				rl_ddbjkg.setVisibility(View.VISIBLE);
			}else{
				cb_ddbjkg.setChecked(false);
				isBJKG=true;
				rl_ddbjkg.setVisibility(View.VISIBLE);
			}
			if(isBJKG){
				tv_bjkg.setVisibility(View.VISIBLE);
			}else{
				tv_bjkg.setVisibility(View.GONE);
			}
			
			// Each divider is hidden only when every alarm row above it is gone. Example: dh "-1"
			// and tc "0" hide view1 but keep view2 and view3.
			if(rl_bjdhtzkg.getVisibility()==View.GONE){
				view1.setVisibility(View.GONE);
			}else{
				view1.setVisibility(View.VISIBLE);
			}
			if(rl_bjdhtzkg.getVisibility()==View.GONE&&rl_tcbjkg.getVisibility()==View.GONE){
				view2.setVisibility(View.GONE);
			}else{
				view2.setVisibility(View.VISIBLE);
			}
			if(rl_bjdhtzkg.getVisibility()==View.GONE&&rl_tcbjkg.getVisibility()==View.GONE&&rl_asbjkg.getVisibility()==View.GONE){
				view3.setVisibility(View.GONE);
			}else{
				view3.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * The rows and checkboxes all go to onClick, and the checkboxes toggle their own visual state
	 * before onClick runs.
	 */
	private void setEvents() {
		ll_hmgl.setOnClickListener(this);
		ll_sfcssz.setOnClickListener(this);
		ll_ycdyd.setOnClickListener(this);
		ll_hfyl.setOnClickListener(this);
		ll_accxhl.setOnClickListener(this);
		
		cb_dianhuakaiguan.setOnClickListener(this);
		cb_tcbjkg.setOnClickListener(this);
		cb_asbjkg.setOnClickListener(this);
		cb_ddbjkg.setOnClickListener(this);
	}
	/**
	 * Holds only the most recently started thread, and each call replaces it.
	 */
	SetThread setThread;
	/**
	 * The change is sent for the current object's id; without an object, only a toast is shown.
	 */
	private void setMethod(String pname,String pvalue){
		if(MainActivity.mObject!=null){
			setThread=new SetThread(MainActivity.mObject.mObjectID,pname,pvalue);
			setThread.start();
		}else{
			Toast.makeText(this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.ll_hmgl:
			Intent intent=new Intent(SaveActivity.this,SetPhoneManageActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_sfcssz:
			Intent intent2=new Intent(SaveActivity.this,SetSFCSActivity.class);
			startActivity(intent2);
			break;
		/** 电话开关  */
		case R.id.cb_dianhuakaiguan:
			// The value sent is the opposite of the stored flag, not of the checkbox state.
			// Example: dh "1" sends "0", and any other value sends "1". With no object, "1" is
			// chosen and setMethod then shows the toast.
			if(MainActivity.mObject!=null&&MainActivity.mObject.dh.equals("1")){
				setMethod("DH","0");
			}else{
				setMethod("DH","1");
			}
			break;
		/**  报警开关-拖车报警 */
		case R.id.cb_tcbjkg:
			if(MainActivity.mObject!=null&&MainActivity.mObject.tc.equals("1")){
				setMethod("TC","0");
			}else{
				setMethod("TC","1");
			}
			break;
		/** 报警开关 */
		case R.id.cb_asbjkg:
			if(MainActivity.mObject!=null&&MainActivity.mObject.as.equals("1")){
				setMethod("AS","0");
			}else{
				setMethod("AS","1");
			}
			break;
		case R.id.cb_ddbjkg:
			if(MainActivity.mObject!=null&&MainActivity.mObject.DD.equals("1")){
				setMethod("DD","0");
			}else{
				setMethod("DD","1");
			}
			break;
		// Opens a confirmation dialog first; whether anything is sent depends on speed and
		// position in setYCDYD.
		case R.id.ll_ycdyd:
			if(MainActivity.mObject!=null){
				setYCDYD();
			}else{
				Toast.makeText(this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
			}
			break;
		// This row always sends BB "0", whatever BB currently holds.
		case R.id.ll_hfyl:
			if(MainActivity.mObject!=null){
				setMethod("BB","0");
			}else{
				Toast.makeText(this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_accxhl:
			// ACC is toggled from the stored value, the same way as the checkbox flags.
			if(MainActivity.mObject!=null){
				if(MainActivity.mObject.ACC.equals("1")){
					setMethod("ACC","0");
				}else{
					setMethod("ACC","1");
				}
			}else{
				Toast.makeText(this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * When the user confirms, the object must be slower than 10 and have non-empty coordinates for
	 * setYCDYD3 to run; otherwise setYCDYD2 runs. Example: mSpeed "5" with both coordinates set
	 * leads to setYCDYD3, and mSpeed "12" leads to setYCDYD2.
	 */
	private void setYCDYD(){
		new AlertDialog.Builder(this).setTitle(getString(R.string.ts))
		.setMessage(getString(R.string.ycdydmsg1)).setPositiveButton(getString(R.string.qd), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					if(Float.parseFloat(MainActivity.mObject.mSpeed)<10f&&!MainActivity.mObject.mLon.equals("")&&!MainActivity.mObject.mLat.equals("")){
						setYCDYD3();
					}else{
						setYCDYD2();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					if(!MainActivity.mObject.mLon.equals("")&&!MainActivity.mObject.mLat.equals("")){
						setYCDYD3();
					}else{
						setYCDYD2();
					}
				}
			}
		}).setNegativeButton(getString(R.string.qx),null).create().show();
	}
	/**
	 * Only informs the user; it has no listener, so nothing is sent.
	 */
	private void setYCDYD2(){
		new AlertDialog.Builder(this).setTitle(getString(R.string.ts))
		.setMessage(getString(R.string.ycdydmsg2)).setPositiveButton(getString(R.string.qd),null).create().show();
	}
	/**
	 * The message is formatted with the object name, and only confirming it sends BB "1".
	 */
	private void setYCDYD3(){
		new AlertDialog.Builder(this).setTitle(getString(R.string.ts))
		.setMessage(String.format(getString(R.string.ycdydmsg3),MainActivity.mObject.mObjectName)).setPositiveButton(getString(R.string.qd), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setMethod("BB","1");
			}
		}).setNegativeButton(getString(R.string.qx),null).create().show();
	}
	/**
	 * Runs the setOrder call off the UI thread and reports back only through handler messages.
	 */
	private class SetThread extends Thread{
		String objectid;
		String pname;
		String pvalue;
		public SetThread(String objectid,String pname,String pvalue) {
			this.objectid=objectid;
			this.pname=pname;
			this.pvalue=pvalue;
		}
		@Override
		public void run() {
			// Posted before the call, so the UI thread shows the progress dialog while this thread
			// waits on setOrder.
			handler.sendEmptyMessage(0);
			Message msg =new Message();
			// The user-type flag is passed as "1" when true and "2" otherwise.
			Bundle bundle=ObjectList.setOrder(objectid, pname, pvalue,MainActivity.isUserType?"1":"2");
			// The name is added to the result bundle so the handler knows which checkbox to
			// restore on failure.
			bundle.putString("pname", pname);
			// mObject changes only on success; it is written here before message 1 is sent, so
			// initStatus in the handler already sees the new value.
			if(bundle.getString("Result").equals("1")){
				if(pname.equals("BB")){
					MainActivity.mObject.BB=pvalue;
				}else if(pname.equals("ACC")){
					MainActivity.mObject.ACC=pvalue;
				}else if(pname.equals("DH")){
					MainActivity.mObject.dh=pvalue;
				}else if(pname.equals("TC")){
					MainActivity.mObject.tc=pvalue;
				}else if(pname.equals("AS")){
					MainActivity.mObject.as=pvalue;
				}else if(pname.equals("DD")){
					MainActivity.mObject.DD=pvalue;
				}
			}
			
			msg.what = 1;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	private boolean isFrist=true;
	private boolean isQuxiao=false;
	/**
	 * Created during field initialisation, so it is bound to the thread that constructs the
	 * activity, and it handles messages 0 and 1 in the order they are posted.
	 */
	private Handler handler = new Handler() {
		// Kept as a field so message 1 can dismiss the dialog opened by message 0.
		ProgressDialog progressDialog;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog=ProgressDialog.show(SaveActivity.this,"", getString(R.string.zzsz));
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				Bundle bundle=msg.getData();
				// On success the screen is rebuilt from the updated mObject; on failure mObject is
				// unchanged and only the toggled checkbox needs correcting.
				if(bundle.getString("Result").equals("1")){
					Toast.makeText(SaveActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
					initStatus();
				}else{
					Toast.makeText(SaveActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
					// revert the checkbox the user toggled, since the setting failed
					if(bundle.getString("pname").equals("DH")){
						// The expression negates the current checked state, which undoes the
						// toggle the click already made.
						cb_dianhuakaiguan.setChecked(!cb_dianhuakaiguan.isChecked()?true:false);
					}else if(bundle.getString("pname").equals("TC")){
						cb_tcbjkg.setChecked(!cb_tcbjkg.isChecked()?true:false);
					}else if(bundle.getString("pname").equals("AS")){
						cb_asbjkg.setChecked(!cb_asbjkg.isChecked()?true:false);
					}else if(bundle.getString("pname").equals("DD")){
						cb_ddbjkg.setChecked(!cb_ddbjkg.isChecked()?true:false);
					}
				}
				break;
			}
		}
	};
	private String zd="3";
	
	int speedLimit=0;
}
