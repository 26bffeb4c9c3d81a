/*
 * Lets the user edit the guardian number and the flow-card number of MainActivity.mObject and
 * submit both to the server. onCreate fills the two fields from mObject, and onClickSubmit
 * validates them and starts SetThread. SetThread posts message 0 and then message 1 to mHandler,
 * which dismisses the dialog and copies each accepted number back into mObject. It then either
 * finishes or shows the server's reasons. When the launching intent carries the yjsf extra, full
 * success also returns RESULT_OK.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;

/**
 * 号码管理页面
 */
public class SetPhoneManageActivity extends Activity{

	private ImageView iv_return;
	private TextView tv_title;
	private EditText  et_jhphonenumber;
	private EditText  et_acphonenumber;
	/**
	 * Set only by the presence of the yjsf extra, whatever its value, and cleared again just
	 * before the RESULT_OK finish.
	 */
	boolean isYjsf=false;
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.iv_return:
				finish();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setphonemanage_activity);
		findViewId();
		
		Events();
	
		if( MainActivity.mObject!=null){
			// Shows only the first comma-separated part of Num. The length test matters when Num
			// holds only commas: ",".split(",") gives an empty array, and [0] would throw.
			if(MainActivity.mObject.Num.split(",").length>0){
			    et_jhphonenumber.setText(MainActivity.mObject.Num.split(",")[0]);
			}
			et_acphonenumber.setText(MainActivity.mObject.SIM);
		}else{
			ShowToast(getString(R.string.wnhqdclxx));
		}
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null && bundle.containsKey("yjsf")){
			isYjsf=true;
		}
	}
	
	
	private void ShowToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Checks run in order, and the first failure shows its toast and stops. Length counts
	 * characters, so "1381234567a" passes the 11 check. A null mObject also closes the page.
	 */
	public void onClickSubmit(View v){
		if(MainActivity.mObject==null){
			ShowToast(getString(R.string.wnhqdclxx));
			finish();
			return ;
		}else if(et_jhphonenumber.getText().toString().equals("") ){
			ShowToast("监护人号码不能为空");
			return ;
		}else if(et_jhphonenumber.getText().toString().length()!=11){
			ShowToast("请输入11位手机号码");
			return ;
		}else if(et_acphonenumber.getText().toString().equals("") ){
			ShowToast("流量卡号码不能为空");
			return ;
		}else if(et_acphonenumber.getText().toString().length()!=11){
			ShowToast("请输入11位手机号码");
			return ;
		}
		setThread=new SetThread(MainActivity.mObject.mObjectID,et_jhphonenumber.getText().toString(),et_acphonenumber.getText().toString());
		setThread.start();
	}
	
	private void findViewId() {
		iv_return=(ImageView)findViewById(R.id.iv_return);
		tv_title=(TextView)findViewById(R.id.tv_title);
		et_jhphonenumber=(EditText)findViewById(R.id.et_jhphonenumber);
		et_acphonenumber=(EditText)findViewById(R.id.et_acphonenumber);
		tv_title.setText(getString(R.string.hmgl));
	}
	
	private void  Events(){
		iv_return.setOnClickListener(onClickListener);
	}
	
	SetThread setThread;
	
	/**
	 * 提交监护人号码和流量卡号码的设置请求
	 */
	private class SetThread extends Thread{
	  private String objectid;
	  private String jhrpvalue;
	  private String llkpvalue;
	  public SetThread(String objectid,String jhrpvalue,String llkpvalue){
		  this.objectid=objectid;
		  this.jhrpvalue=jhrpvalue;
		  this.llkpvalue=llkpvalue;
	  }
	  @Override
	  public void run() {
		  // Message 0 opens the progress dialog before the two blocking requests; the second
		  // request runs even when the first is rejected.
		  mHandler.sendEmptyMessage(0);
		  Message msg = new Message();
		  msg.what=1;
		  // The "AA" order carries the guardian number and the "SIM" order the card number. The
		  // last argument is "1" when MainActivity.isUserType is true, else "2".
		  Bundle bundle=ObjectList.setOrder(objectid,"AA",jhrpvalue,MainActivity.isUserType?"1":"2");
		  Bundle bundle1=ObjectList.setOrder(objectid,"SIM",llkpvalue,MainActivity.isUserType?"1":"2");
		  Bundle rbundle=new Bundle();
		  rbundle.putString("jResult", bundle.getString("Result"));
		  rbundle.putString("jReason",bundle.getString("Reason"));
		  rbundle.putString("lResult", bundle1.getString("Result"));
		  rbundle.putString("lReason",bundle1.getString("Reason"));
		  msg.setData(rbundle);
		  mHandler.sendMessage(msg);
	  }
	}
	
	/**
	 * Created with the activity on the UI thread, so SetThread's messages are handled there and
	 * may touch the views and the dialog.
	 */
	private Handler mHandler = new Handler() {
		ProgressDialog progressDialog;
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(SetPhoneManageActivity.this, "", getResources().getString(R.string.zzsz),false, true);
				progressDialog.setCanceledOnTouchOutside(true);
				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Bundle bundle = msg.getData();
				// Result "1" means accepted. Each accepted value is copied into mObject, but the
				// page closes only when both are accepted. Otherwise it stays open and shows both
				// reasons; e.g. jResult "1" with lResult "0" updates Num only.
				if(bundle.getString("jResult").equals("1")&&bundle.getString("lResult").equals("1")){
					Toast.makeText(SetPhoneManageActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
					// Num becomes the single entered number, so any further comma-separated parts
					// read in onCreate are dropped.
					MainActivity.mObject.Num = et_jhphonenumber.getText().toString();
					MainActivity.mObject.SIM=et_acphonenumber.getText().toString();
					if(isYjsf){
						isYjsf=false;
						Intent intent=getIntent();
						SetPhoneManageActivity.this.setResult(RESULT_OK, intent);
						finish();
					}else{
						finish();
					}
				}else if(bundle.getString("jResult").equals("1")&&!bundle.getString("lResult").equals("1")){
					MainActivity.mObject.Num = et_jhphonenumber.getText().toString();
					Toast.makeText(SetPhoneManageActivity.this, bundle.getString("jReason") + "\r\n" + bundle.getString("lReason"), Toast.LENGTH_SHORT).show();
				}else if(!bundle.getString("jResult").equals("1")&&bundle.getString("lResult").equals("1")){
					MainActivity.mObject.SIM=et_acphonenumber.getText().toString();
					Toast.makeText(SetPhoneManageActivity.this, bundle.getString("jReason") + "\r\n" + bundle.getString("lReason"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(SetPhoneManageActivity.this, bundle.getString("jReason") + "\r\n" + bundle.getString("lReason"), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
