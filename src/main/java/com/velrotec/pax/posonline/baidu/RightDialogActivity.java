/*
 * Dialog-style activity that offers device command buttons and, when MainActivity.mObject is set,
 * loads the device's order status on a background HandlerThread before commands are allowed. The
 * fetch posts message 7 and then message 8 with its result bundle to the main-thread handler,
 * which shows and hides the spinner, sets isGetOrderStaus and relabels or disables buttons from
 * mObject fields. Most button methods pass through loadZLStatus, close the dialog and post a
 * delayed message whose case broadcasts the shared ACTION_MAIN intent with an "order" code.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;

public class RightDialogActivity extends Activity
{
	private Button	btn_sforchengfan, btn_jt, btn_dx, btn_cs;
	private LinearLayout layout;
	private ProgressBar pb_loading;
	/**
	 * Reused for every broadcast; extras put on it earlier in this instance stay on it, so a later
	 * send carries them too.
	 */
	Intent intent = new Intent(Intent.ACTION_MAIN);
	/**
	 * False until message 8 arrives with Result "1"; loadZLStatus reads it to decide whether
	 * commands may run.
	 */
	public boolean isGetOrderStaus = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.right_dialogview);
		btn_sforchengfan = (Button) findViewById(R.id.btn_sforchengfan);
		btn_jt = (Button) findViewById(R.id.btn_jt);
		btn_dx = (Button) findViewById(R.id.btn_dx);
		btn_cs = (Button) findViewById(R.id.btn_cs);
		layout = (LinearLayout) findViewById(R.id.ll_content);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		
		//Cancel exit dialog when click dialog view
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		if(MainActivity.mObject!=null){
			HandlerThread handlerThread = new HandlerThread("getOrderStaus");
			handlerThread.start();
			// mHandler stays null when mObject is null, which onDestroy checks before quitting the
			// looper.
			mHandler = new Handler(handlerThread.getLooper());
			mHandler.post(runnable);
		}else{
			Toast.makeText(this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This drops a fetch that has not started (a running one still posts its result) and ends
		// the fetch's looper thread once it is idle.
		if(mHandler != null){
			mHandler.removeCallbacks(runnable);
			mHandler.getLooper().quit();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Any touch that reaches the activity itself, rather than a view that consumes it, closes
		// the dialog.
		finish();
		return true;
	}
	public void exitbutton0(View v)
	{
		finish();
	}

	public void hmszbutton(View v)
	{
		if(loadZLStatus())
		{
			finish();
			// The dialog finishes first; handler is bound to the main looper, so message 0 is
			// still delivered 200 ms later and broadcasts order 3.
			handler.sendEmptyMessageDelayed(0, 200);
		}
	}

	public void jtbutton(View v)
	{
		if(loadZLStatus())
		{
			finish();
			handler.sendEmptyMessageDelayed(1, 200);
		}
	}
	public void sfbutton(View v)
	{
		if(loadZLStatus())
		{
			finish();
			handler.sendEmptyMessageDelayed(2, 200);
		}
	}
	public void wzsbbutton(View v)
	{
		if(loadZLStatus())
		{
			finish();
			handler.sendEmptyMessageDelayed(3, 200);
		}
	}
	public void dzwlbutton(View v)
	{
		if(loadZLStatus())
		{
			finish();
			handler.sendEmptyMessageDelayed(4, 200);
		}
	}
	public void csbutton(View v)
	{
		if(loadZLStatus())
		{
			finish();
			handler.sendEmptyMessageDelayed(5, 200);
		}
	}
	public void dxbutton(View v)
	{
		if(loadZLStatus())
		{
			finish();
			handler.sendEmptyMessageDelayed(6, 200);
		}
	}
	public void cscxbutton(View v)
	{
		// No loadZLStatus check here, so order 16 is sent even when offline or before the status
		// loads.
		finish();
		handler.sendEmptyMessageDelayed(9, 200);
	}
	/** 高级设置：用已读取的指令状态打开 SaveActivity */
	public void gjszbutton(View v)
	{
		if(loadZLStatus())
		{
			finish();
			// Opens SaveActivity directly instead of broadcasting an order code.
			startActivity(new Intent(this, SaveActivity.class));
		}
	}
	public void cmdMarketBtn(View v){
		finish();
		// Like cscxbutton, this skips the status check and sends order 17.
		handler.sendEmptyMessageDelayed(10, 200);
	}
	
	private Handler handler=new Handler(){
		
		public void handleMessage(Message msg) {
			
			// Message codes 0 to 4 map to orders 3 to 7 with isloadcg; 5 and 6 map to 13 and 14
			// without setting it; 9 and 10 map to 16 and 17; 7 and 8 come from the background
			// fetch.
			switch(msg.what)
			{
			case 0:
				
				intent.putExtra("order", 3);
				intent.putExtra("isloadcg", isGetOrderStaus);
				sendBroadcast(intent);
					
				break;
				case 1:
				
					intent.putExtra("order", 4);
					intent.putExtra("isloadcg", isGetOrderStaus);
					sendBroadcast(intent);
				break;
				case 2:
				
					intent.putExtra("order", 5);
					intent.putExtra("isloadcg", isGetOrderStaus);
					sendBroadcast(intent);
				break;
				case 3:
				
					intent.putExtra("order", 6);
					intent.putExtra("isloadcg", isGetOrderStaus);
					sendBroadcast(intent);
				break;
				case 4:
				
					intent.putExtra("order", 7);
					intent.putExtra("isloadcg", isGetOrderStaus);
					sendBroadcast(intent);
				break;
				case 5:
				
					intent.putExtra("order", 13);
					sendBroadcast(intent);
				break;
				case 6:
				
					intent.putExtra("order", 14);
					sendBroadcast(intent);
				break;
				case 7:
					pb_loading.setVisibility(View.VISIBLE);
					break;
				case 8:
					pb_loading.setVisibility(View.GONE);
					Bundle bundle = msg.getData();
					// Any Result other than "1" counts as failure and shows the Reason string.
					if(bundle.getString("Result").equals("1")){
						isGetOrderStaus = true;
						int banjin = 0;
						try {
							// The radius is parsed before SF is checked, so a non-numeric radius
							// gives the sf label; the button stays disabled when SF is "-1".
							banjin = Integer.parseInt(MainActivity.mObject.mDefenseRadius);
							// Example: radius "500" with SF "0" gives the cf label, radius "0"
							// gives sf, and SF "-1" disables the button whatever the radius.
							if(MainActivity.mObject.SF.equals("-1")){
								btn_sforchengfan.setEnabled(false);
							}else if(banjin>0){
								btn_sforchengfan.setText(getString(R.string.cf));
								btn_sforchengfan.setEnabled(true);
							}else{
								btn_sforchengfan.setText(getString(R.string.sf));
								btn_sforchengfan.setEnabled(true);
							}
							} catch (NumberFormatException e) {
								btn_sforchengfan.setText(getString(R.string.sf));
								btn_sforchengfan.setEnabled(!MainActivity.mObject.SF.equals("-1"));
								e.printStackTrace();
							}
							// JT "1" and "0" pick the two labelled states, an empty value gives
							// the neutral label, and any other value disables the button.
							if(MainActivity.mObject.JT.equals("1")){ 
								btn_jt.setText(getString(R.string.jtg));
								btn_jt.setEnabled(true);
							}else if(MainActivity.mObject.JT.equals("0")){
								btn_jt.setText(getString(R.string.jtk));
								btn_jt.setEnabled(true);
							}else if(MainActivity.mObject.JT.equals("")){
								btn_jt.setText(getString(R.string.jt));
								btn_jt.setEnabled(true);
							}else{
								btn_jt.setEnabled(false);
							}
							if(MainActivity.mObject.SpeedFZ.equals("-1")){
								btn_cs.setEnabled(false);
							}else{
								btn_cs.setEnabled(true);
								int cs = 0;
								// An empty SpeedFZ leaves cs at 0; a non-numeric value also leaves
								// 0, so both end on the csk label below.
								if(!MainActivity.mObject.SpeedFZ.equals("")){
									try {
										cs = Integer.parseInt(MainActivity.mObject.SpeedFZ);
									} catch (NumberFormatException e) {
										e.printStackTrace();
										btn_cs.setText(getString(R.string.csk));
									}
								}
								// Example: SpeedFZ "60" shows a grey "60km/h" line above the csg
								// label, while "30" shows csk.
								if(cs >= 40){//超速
									btn_cs.setText(Html.fromHtml("<font color='#999898'>"+cs+"km/h</font><br>"+getString(R.string.csg)));
								}else{//未超速
									btn_cs.setText(getString(R.string.csk));
								}
							}
							// Same pattern as JT, with "1" giving dxk and "0" giving dxg.
							if(MainActivity.mObject.close.equals("1")){
								btn_dx.setText(getString(R.string.dxk));
								btn_dx.setEnabled(true);
							}else if(MainActivity.mObject.close.equals("0")){
								btn_dx.setText(getString(R.string.dxg));
								btn_dx.setEnabled(true);
							}else if(MainActivity.mObject.close.equals("")){
								btn_dx.setText(getString(R.string.dx));
								btn_dx.setEnabled(true);
							}else{
								btn_dx.setEnabled(false);
							}
					}else{
						isGetOrderStaus = false;
						Toast.makeText(RightDialogActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
					}
					break;
				case 9:
					intent.putExtra("order", 16);
					sendBroadcast(intent);
					break;
				case 10:
					//Button cmdMarketBtn used.
					intent.putExtra("order", 17);
					sendBroadcast(intent);
					
					break;
				default:
					break;
			}
			
		}
		
	};
	Handler mHandler;
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Posted before the blocking fetch so the spinner appears while it runs on the
			// HandlerThread.
			handler.sendEmptyMessage(7);
			// The first argument is "1" when MainActivity.isUserType is true, otherwise "2".
			Bundle bundle = ObjectList.getOrderStatus(MainActivity.isUserType ? "1" : "2",MainActivity.mObject);
			Message msg = new Message();
			msg.what = 8;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * Offline status (mTransType "0") blocks commands even when the order status has loaded.
	 * Without MainActivity.mObject the status never loads, so commands are refused.
	 */
	private boolean loadZLStatus(){
		if(MainActivity.mObject != null && MainActivity.mObject.mTransType.equals("0")){
			Toast.makeText(this, "当前设备处于离线状态，无法操作指令菜单.", Toast.LENGTH_SHORT).show();
		}else if(isGetOrderStaus){
			return true;
		}else{
			Toast.makeText(this, "指令状态未加载成功，请稍后...", Toast.LENGTH_SHORT).show();
		}
		return false;
	}
}
