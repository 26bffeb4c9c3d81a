/*
 * Shows the current device on a Baidu map with a rotated status icon, lets the user choose a guard
 * radius and notification options, and sends a one-key arm order in the background. All device
 * data comes from the shared static MainActivity.mObject: setCarLocation reads it once in onCreate
 * and sets carPos, which the seek bar listener and addCustomElementsDemo then use to redraw a
 * green radius circle. The arm button builds an "MG" order string that SetThread sends through
 * ObjectList.setOrder; the thread posts message codes to mHandler, which manages a progress dialog
 * and finishes the activity when the result is not "0". findViewId must run before setEvents and
 * setCarLocation, because both use the views it fills.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.util.ObjectList;
import com.prilalio.posonline.baidu.widget.VerticalSeekBar;

import java.text.DecimalFormat;

public class YjsfActivity extends Activity  {
	private ImageView iv_return;
	private TextView tv_title;
	private MapView mMapView = null;
	private VerticalSeekBar sb_seekbar;
	private TextView tv_sffw,tv_user,tv_dxtz,tv_dhtz;
	private CheckBox cb_dxtz,cb_dhtz;
	RadioGroup group;
	private Button btn_yjsf;
	private Bitmap mCarBitmap;
	private Drawable mCarDrawable;
	/**
	 * Holds only the latest order thread; each button press replaces it with a new one.
	 */
	private SetThread setThread;
	/**
	 * Stays null when no device is selected or its coordinates fail to parse, and every circle
	 * redraw checks it first.
	 */
	GeoPoint carPos;
	/**
	 * Alarm sensitivity code sent in the order; the radio group listener overwrites it, so
	 * checking rb_lmdg in setCarLocation changes it to "5".
	 */
	String lmd="3";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yjsf_activity);
		findViewId();
		setEvents();
		
		// setEvents has already called setProgress(3) while carPos was still null, so no circle
		// exists yet; this call draws it with 200, which matches 50+3*50 for that progress.
		setCarLocation();
		if(carPos!=null){
			addCustomElementsDemo(carPos, 200);
		}
	}
	//将车辆位置以及信息定位到地图上
	private void setCarLocation(){	
		
		if(MainActivity.mObject != null){
			RadioButton rb=(RadioButton)findViewById(R.id.rb_lmdg);
			rb.setChecked(true);
			// A value of "-1" marks SMS notification as unsupported, so the checkbox is disabled;
			// otherwise the label shows the stored number or an unset text.
			if(MainActivity.mObject.close.equals("-1")){
				cb_dxtz.setEnabled(false);
			}
			else {
				if (MainActivity.mObject.Num.equals(""))
					tv_dxtz.setText("未设置");
				else
					tv_dxtz.setText("("+ MainActivity.mObject.Num + ")");
				cb_dxtz.setEnabled(true);
			}
			if(MainActivity.mObject.dh.equals("-1")){
				cb_dhtz.setEnabled(false);
			}else{
				if (MainActivity.mObject.Num.equals(""))
					tv_dhtz.setText("未设置");
				else
					tv_dhtz.setText("("+ MainActivity.mObject.Num + ")");
				cb_dhtz.setEnabled(true);
			}
			tv_user.setText("当前设备:"+MainActivity.mObject.mObjectName);
			// A coordinate parse failure skips centring and the icon, leaves carPos null and shows
			// a toast, but the zoom below still applies.
			try {
				//纬度
				double clat = Double.parseDouble(MainActivity.mObject.mLat);
				//经度
				double clon = Double.parseDouble(MainActivity.mObject.mLon);
				carPos=MainActivity.lonlatToGeoPoint(clon, clat);
				mMapView.getController().setCenter(carPos);
				
				//车辆图标				
				Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.w_car_icon);
				// Stays 0 when the alarm flag is not numeric, which then counts as no alarm.
				int gjAlarm = 0;
				try {
					gjAlarm = Integer.parseInt(MainActivity.mObject.misAlarm);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					int transType = 0;
					float speed = 0;
					// A parse failure here leaves the earlier defaults, so a bad type value falls
					// back to the icon for type 0.
					try {
						transType = Integer.parseInt(MainActivity.mObject.mTransType);
						speed = Float.parseFloat(MainActivity.mObject.mSpeed);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Icon choice: transport type 0 gives icon 0; otherwise an alarm above 0 gives
					// icon 3, a speed above 0 gives icon 1, and anything else gives icon 2; for
					// example type 1, alarm 0, speed 12.5 picks icon 1.
					if (transType == 0) {	// 判断车辆在线状态
						temp = BitmapFactory.decodeResource(getResources(), MainActivity.myCarIcon[0]);
					} else {
						if(gjAlarm > 0){
						   temp = BitmapFactory.decodeResource(getResources(), MainActivity.myCarIcon[3]);
						} else {
							if(speed > 0){
								temp = BitmapFactory.decodeResource(getResources(), MainActivity.myCarIcon[1]);
							}
							else{
								temp = BitmapFactory.decodeResource(getResources(), MainActivity.myCarIcon[2]);
							}
						}
					}
				} catch (NumberFormatException e) {
					temp = BitmapFactory.decodeResource(getResources(), MainActivity.mCarIcon[4][0]);
					e.printStackTrace();
				}
				// The heading in mDirect is used directly as a rotation in degrees; a non-numeric
				// heading leaves the icon unrotated.
				Matrix m = new Matrix();
				try {
					//旋转
					m.postRotate(Float.parseFloat(MainActivity.mObject.mDirect));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// Recycles the previous rotated bitmap before replacing it so repeated calls do
				// not keep old pixel buffers.
				if (mCarBitmap != null && !mCarBitmap.isRecycled()) {
					mCarBitmap.recycle();
				}
				if(temp != null){
					mCarBitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), m, false);
				}
				// createBitmap can hand back the source itself, so the decoded bitmap is recycled
				// only when a separate rotated copy was made.
				if(temp != mCarBitmap){
					temp.recycle();
				}
				
				DecimalFormat df = new DecimalFormat("#.##");
				
				mCarDrawable = new BitmapDrawable(mCarBitmap);
				ItemizedOverlay<OverlayItem> overlay = new ItemizedOverlay<OverlayItem>(null, mMapView);
				OverlayItem overlayItem = new OverlayItem(carPos,"","");
				// Anchor value 1 is passed to the Baidu item to position the marker relative to
				// carPos.
				overlayItem.setAnchor(1);
				overlayItem.setMarker(mCarDrawable);
				overlay.addItem(overlayItem);
				mMapView.getOverlays().add(overlay);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(this,getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
			}	
			mMapView.getController().setZoom(18);
		}else{			
			Toast.makeText(this,getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The MapView is forwarded each lifecycle call of the activity so it can pause rendering,
	 * resume and free its resources with the screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		//为了将地图暂停下来，节约资源
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.destroy();

	}
	
	/**
	 * State saving and restoring are also forwarded so the map keeps its own view state across
	 * recreation.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Looks up every view and sets the fixed title; the other setup methods dereference these
	 * fields, so this must run first.
	 */
	private void findViewId(){
		iv_return = (ImageView) findViewById(R.id.iv_return);	
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("一键设防");
		mMapView = (MapView) findViewById(R.id.sfMapView);				
		sb_seekbar = (VerticalSeekBar) findViewById(R.id.sb_seekbar);
		tv_sffw = (TextView) findViewById(R.id.tv_sffw);
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_dxtz = (TextView) findViewById(R.id.tv_dxtz);
		tv_dhtz = (TextView) findViewById(R.id.tv_dhtz);
		cb_dxtz = (CheckBox) findViewById(R.id.cb_dxtz);
		cb_dhtz = (CheckBox) findViewById(R.id.cb_dhtz);
		group = (RadioGroup) findViewById(R.id.rg_group);
		btn_yjsf = (Button) findViewById(R.id.btn_yjsf);
	}
	
	private void setEvents(){
		iv_return.setOnClickListener(onClickListener);
		sb_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// The radius grows in 50 m steps from 50 m: progress 0 gives 50 m and progress 5
				// gives 300 m, and the circle follows each change.
				tv_sffw.setText("设防范围："+(50+progress*50)+"m");
				if(carPos!=null){
					addCustomElementsDemo(carPos, (50+progress*50));
				}
			}
		});
		// Setting progress here fires onProgressChanged at once, which sets the range label to
		// 200m.
		sb_seekbar.setProgress(3);
		cb_dxtz.setOnClickListener(onClickListener);
		cb_dhtz.setOnClickListener(onClickListener);
		tv_dhtz.setOnClickListener(onClickListener);
		tv_dxtz.setOnClickListener(onClickListener);
		btn_yjsf.setOnClickListener(onClickListener);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)    
            {
                // Maps each radio button to a sensitivity code: rb_lmdd gives 3, rb_lmdz 4,
                // rb_lmdg 5 and rb_close 0; an unknown id leaves lmd unchanged.
                int radioButtonId = group.getCheckedRadioButtonId();
                switch (radioButtonId) {
					case R.id.rb_lmdd:
						lmd="3";
						break;
					case R.id.rb_lmdz:
						lmd="4";
						break;
					case R.id.rb_lmdg:
						lmd="5";
						break;
					case R.id.rb_close:
						lmd="0";
						break;
				}
            }
        }); 
	}
	/**
	 * Shared click handler for the return icon, both notification labels and checkboxes, and the
	 * arm button.
	 */
	View.OnClickListener onClickListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 没有当前设备时只能返回
			if (MainActivity.mObject == null && v.getId() != R.id.iv_return) {
				Toast.makeText(YjsfActivity.this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
				return;
			}
			switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			case R.id.tv_dxtz:
				// Tapping the label opens the number settings screen with request code 1, whose
				// result onActivityResult uses to refresh both labels.
				if(!MainActivity.mObject.close.equals("-1")){
					Intent intent2 = new Intent(YjsfActivity.this,SetPhoneManageActivity.class);
					intent2.putExtra("yjsf",true);
					startActivityForResult(intent2,1);
				}				
				break;
			case R.id.cb_dxtz:
				if(!MainActivity.mObject.close.equals("-1")){
					if (MainActivity.mObject.Num.equals("")) {
						// Android toggles the checkbox before onClick runs, so this undoes the
						// toggle when no number is stored yet, then sends the user to set one.
						cb_dxtz.setChecked(!cb_dxtz.isChecked());
						Toast.makeText(YjsfActivity.this, "请先设置短信通知号码", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(YjsfActivity.this,SetPhoneManageActivity.class);
						intent.putExtra("yjsf",true);
						startActivityForResult(intent,1);
					}
				}else{
					Toast.makeText(YjsfActivity.this, "设备不支持短信通知", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case R.id.tv_dhtz:
				if(!MainActivity.mObject.dh.equals("-1")){
					Intent intent2 = new Intent(YjsfActivity.this,SetPhoneManageActivity.class);
					intent2.putExtra("yjsf",true);
					startActivityForResult(intent2,1);
				}
				
				break;
			case R.id.cb_dhtz:
				if(!MainActivity.mObject.dh.equals("-1")){
					if (MainActivity.mObject.Num.equals("")) {
						cb_dhtz.setChecked(!cb_dhtz.isChecked());
						Toast.makeText(YjsfActivity.this, "请先设置电话通知号码", Toast.LENGTH_SHORT).show();
						Intent intent2 = new Intent(YjsfActivity.this,SetPhoneManageActivity.class);
						intent2.putExtra("yjsf",true);
						startActivityForResult(intent2,1);
					}
				}else{
					Toast.makeText(YjsfActivity.this, "设备不支持电话通知", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case R.id.btn_yjsf:
				// Arm flag is always "1", so SetThread always reports the result under code 4.
				String sfgj="1";
				// A checked SMS box is sent as "0", while a checked phone box is sent as "1".
				String dxtz=cb_dxtz.isChecked()?"0":"1";
				String dhtz=cb_dhtz.isChecked()?"1":"0";
				// Progress 0 would mean the smallest 50 m radius, but the order is refused at that
				// setting.
				if(sb_seekbar.getProgress()==0){
					Toast.makeText(YjsfActivity.this, "设防距离不能为0", Toast.LENGTH_SHORT).show();
				}else{
					// Order value layout example: progress 3, rb_lmdg, SMS checked, phone
					// unchecked gives "1,5,0,0,1*200*lon*lat" using the raw longitude and latitude
					// strings.
					setThread=new SetThread(MainActivity.mObject.mObjectID,"MG",sfgj+","+lmd+","+dxtz+","+dhtz+","+1+"*"+((sb_seekbar.getProgress()*50)+50)+"*"+MainActivity.mObject.mLon+"*"+MainActivity.mObject.mLat);
					setThread.start();
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Holds the one circle overlay currently on the map so each redraw can remove it before adding
	 * a fresh one.
	 */
	GraphicsOverlay graphicsOverlay = null;
	/**
	 * Replaces the radius circle: removes the old overlay, adds a new one, sets the circle as its
	 * data and refreshes the map so it appears.
	 */
	public void addCustomElementsDemo(GeoPoint carpos,int howlong) {
		if(graphicsOverlay!=null){
			mMapView.getOverlays().remove(graphicsOverlay);
		}
		graphicsOverlay = new GraphicsOverlay(mMapView);
		// 添加GraphicsOverlay
		mMapView.getOverlays().add(graphicsOverlay);
		// 绘制设防范围圆形
		graphicsOverlay.setData(drawCircle(carpos,howlong));
		// 刷新地图使生效
		mMapView.refresh();
	}
	public Graphic drawCircle(GeoPoint carpos,int howlong) {
		// 添加圆形
		double mLon = carpos.getLongitudeE6() / 1000000.0;
		double mLat = carpos.getLatitudeE6() / 1000000.0;
		int lat = (int) (1e6 * mLat);
		int lon = (int) (1e6 * mLon);
		GeoPoint pt1 = new GeoPoint(lat, lon);
		Geometry circleGeometry = new Geometry();
		// 设置圆心坐标
		// 设置圆半径
		circleGeometry.setCircle(pt1, howlong);
		Symbol circleSymbol = new Symbol();
		Symbol.Color circleColor = circleSymbol.new Color();
		circleColor.red = 0;
		circleColor.green = 255;
		circleColor.blue = 0;
		// Pure green with alpha 0x7E, so the map stays visible through the fill.
		circleColor.alpha = 0x7E;
		// 设置填充样式、边界线设置
		circleSymbol.setSurface(circleColor, 1, 3);
		// 生成Graphic对象
		Graphic circleGraphic = new Graphic(circleGeometry, circleSymbol);
		return circleGraphic;
	}
	/**
	 * Runs on the main thread and turns codes from SetThread into UI: 3 shows a progress dialog, 4
	 * and 7 close it and report the result, 11 reports a failure reason, and 0 only closes it.
	 */
	private Handler mHandler = new Handler() {
		ProgressDialog progressDialog;
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 0: //关闭等待
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			case 3:
				progressDialog = ProgressDialog.show(YjsfActivity.this, "","正在设置...", false, true);
				progressDialog.setCanceledOnTouchOutside(true);
				break;
			case 4:
				if (progressDialog != null)progressDialog.dismiss();
				// A result of "0" only shows the reason and keeps the screen open so the user can
				// retry; any other result returns RESULT_OK and closes it.
				if(bundle.getString("Result").equals("0")){
					Toast.makeText(YjsfActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(YjsfActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
				break;
			case 7:
				if (progressDialog != null)progressDialog.dismiss();
				if(bundle.getString("Result").equals("0")){
					Toast.makeText(YjsfActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
				}else{
					// On success for the disarm case the circle overlay is taken off the map
					// before finishing.
					if(graphicsOverlay!=null){
						mMapView.getOverlays().remove(graphicsOverlay);
					}
					Toast.makeText(YjsfActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
				break;
			case 11:
				if (progressDialog != null)progressDialog.dismiss();
				Toast.makeText(YjsfActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
				break;
			}			
		}
	};
	
	private class SetThread extends Thread {
		String objectid;
		String pname;
		String pvalue;
		public SetThread(String objectid, String pname, String pvalue){
			this.objectid = objectid;
			this.pname = pname;
			this.pvalue = pvalue;
		}
		/**
		 * Sends code 3 before the blocking call so the progress dialog appears while
		 * ObjectList.setOrder runs off the main thread.
		 */
		public void run(){
			mHandler.sendEmptyMessage(3);
			Message msg = new Message();
			// The last argument is "1" or "2" depending on MainActivity.isUserType.
			Bundle bundle = ObjectList.setOrder(objectid, pname, pvalue, MainActivity.isUserType?"1":"2");
			if(pname.equals("MG")){
				String[] value = pvalue.split(",");
				// A first field of "1" selects code 4 and any other value 7; a value with no comma
				// or a name other than MG falls to 11.
				if(value.length>1){
					if(value[0].equals("1")){
						msg.what = 4;	//设防开启	
					}else{
						msg.what = 7;	//设防关闭	
					}
				}else{
					msg.what = 11;
				}
			}else{
				msg.what = 11;
			}
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}
	//设置完成后的返回值
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the number settings screen returns OK, both notification labels are rewritten from
        // the shared number, since SMS and phone use the same Num field.
        if (resultCode == Activity.RESULT_OK) {
    		if (MainActivity.mObject.Num.equals("")){
    			tv_dxtz.setText("未设置");
    			tv_dhtz.setText("未设置");
    		}else{
    			tv_dxtz.setText("("+MainActivity.mObject.Num+")");
    			tv_dhtz.setText("("+MainActivity.mObject.Num+")");
    		}
        }
    }
}
