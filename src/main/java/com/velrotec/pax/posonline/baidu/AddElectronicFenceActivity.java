/*
 * Lets the user drop a circular fence on a Baidu map around the monitored object's last known
 * position, then name it, size it and pick its alarm type in a popup. Tapping the pin captures the
 * map centre into cpoint and draws the circle. The seek bar updates radius, the radius label and
 * the circle together. Confirming starts an AddFence thread that creates the fence and then binds
 * it to MainActivity.mObject. The thread posts messages 0 and 1 to the handler, which shows or
 * closes a progress dialog and finishes the activity on success.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.prilalio.posonline.baidu.util.ObjectList;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddElectronicFenceActivity extends Activity {

	/**
	 * Request code for the address search screen; onActivityResult also expects it back as the
	 * result code.
	 */
	private static final int AdressSearch = 4;

	private MapView mMapView;
	private ImageView iv_return;
	private ImageView iv_tuding;
	private TextView tv_title;
	private TextView tv_guangjianzi;

	private Button btn_jwlbj;
	private Button btn_cwlbj;
	private Button btn_jcwlbj;
	private LinearLayout ll_jwlbj;
	private LinearLayout ll_cwlbj;
	private LinearLayout ll_jcwlbj;
	private LinearLayout ll_popview;
	private Button btn_ok;
	private Button btn_cancel;

	private View view;
	private EditText et_wlname;
	private TextView tv_banjing;
	private SeekBar sb_radius;
	private PopupWindow popupWindow;

	/**
	 * Alarm type sent to binding: 0, 1 or 2 for the three option rows; starts at 1.
	 */
	private int type = 1;
	/**
	 * Radius shown on the label and drawn on the map; 500 matches the initial seek bar progress of
	 * 10.
	 */
	private int radius = 500;
	private String userType = "1";
	private Button btn_suoxiao;
	private Button btn_fangda;

	private double lat;
	private double lon;

	private PosOnlineApp app;
	private SimpleDateFormat sdf;

	private static final String Tag = "Draft";

	/**
	 * The seek bar gives progress steps of 50 each, so progress 10 gives 500 and progress 3 gives
	 * 150.
	 */
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {


		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress 0 and 1 both give 50, so the radius never drops below one step.
			if (progress == 0 || progress == 1) {
				radius = 500 / 10;
			} else {
				radius = progress * 50;
			}
			tv_banjing.setText(radius + "");
			// Redraws the circle at cpoint on every change, replacing the previous overlay.
			addCustomElementsDemo(cpoint, radius);

		}
	};

	/**
	 * Raw screen coordinates of the last touch, used by ImgBtnOnTouchListener to turn each move
	 * into a delta.
	 */
	private float lastX;
	private float lastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (PosOnlineApp) this.getApplication();
		// Creates the map manager once per application, before setContentView inflates the
		// MapView.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this);
			app.mBMapMan.init(new PosOnlineApp.MyGeneralListener());
		}
		// Two-digit year through seconds, used to build the default fence name.
		sdf = new SimpleDateFormat("yyMMddHHmmss");
		setContentView(R.layout.electronicfence_activity);

		findViewId();
		setMapView(mMapView);
		setEvents();
		init();
		showCarCenter();

		// The launching Intent must carry extras with a userType string; that value replaces the
		// default "1".
		userType = getIntent().getExtras().getString("userType");

	} 

	/**
	 * Centres the map on the object's stored coordinates at zoom 18, or shows a toast if there is
	 * no object or the coordinates are not numbers.
	 */
	private void showCarCenter() {
		if (MainActivity.mObject == null) {
			Toast.makeText(AddElectronicFenceActivity.this,
					getString(R.string.wnhqdwdwz), Toast.LENGTH_SHORT).show();
		} else {
			double clat;
			double clon;
			try {
				clat = Double.parseDouble(MainActivity.mObject.mLat);
				clon = Double.parseDouble(MainActivity.mObject.mLon);
				// The helper takes longitude first, then latitude.
				GeoPoint point = MainActivity
						.lonlatToGeoPoint(clon, clat);
				mMapView.getController().setCenter(point);
				mMapView.getController().setZoom(18.0F);
				mMapView.refresh();
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(AddElectronicFenceActivity.this,
						getString(R.string.jwdfwcw), Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}

	private void findViewId() {

		mMapView = (MapView) findViewById(R.id.mv_electronicfence); 
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_tuding = (ImageView) findViewById(R.id.iv_tuding);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_suoxiao = (Button) findViewById(R.id.btn_suoxiao);
		btn_fangda = (Button) findViewById(R.id.btn_fangda); 
		tv_title.setText(getString(R.string.dzwl));
		

		tv_guangjianzi = (TextView) findViewById(R.id.tv_guangjianzi);

		view = LayoutInflater.from(this).inflate(R.layout.fence_popview, null);
		et_wlname = (EditText) view.findViewById(R.id.et_wlname);

		tv_banjing = (TextView) view.findViewById(R.id.tv_banjing);

		sb_radius = (SeekBar) view.findViewById(R.id.sb_radius);
		// Sets the bar to 500 / 50 = 10 before setEvents attaches the listener, so no radius
		// callback fires here.
		sb_radius.setProgress(radius / 50);
		btn_jwlbj = (Button) view.findViewById(R.id.btn_jwlbj);
		btn_cwlbj = (Button) view.findViewById(R.id.btn_cwlbj);
		btn_jcwlbj = (Button) view.findViewById(R.id.btn_jcwlbj);
		ll_jwlbj =  (LinearLayout) view.findViewById(R.id.ll_jwlbj);
		ll_cwlbj =  (LinearLayout) view.findViewById(R.id.ll_cwlbj);
		ll_jcwlbj =  (LinearLayout) view.findViewById(R.id.ll_jcwlbj);

		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		ll_popview = (LinearLayout) view.findViewById(R.id.ll_popview);

		// The popup is 40 pixels narrower than the display, and it is focusable so its EditText
		// can take input.
		popupWindow = new PopupWindow(view, getWindowManager()
				.getDefaultDisplay().getWidth() - 40,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

	}

	private void setEvents() { 
		iv_return.setOnClickListener(onClickListener);
		tv_guangjianzi.setOnClickListener(onClickListener);
		iv_tuding.setOnClickListener(onClickListener);
		mMapView.setOnTouchListener(onTouchListener);
		ll_popview.setOnClickListener(onClickListener);
		ll_jwlbj.setOnClickListener(onClickListener);
		ll_cwlbj.setOnClickListener(onClickListener);
		ll_jcwlbj.setOnClickListener(onClickListener);
		btn_ok.setOnClickListener(onClickListener);
		btn_cancel.setOnClickListener(onClickListener);
		btn_fangda.setOnClickListener(onClickListener);
		btn_suoxiao.setOnClickListener(onClickListener);

		// 为滑动条添加事件
		sb_radius.setOnSeekBarChangeListener(onSeekBarChangeListener);

		// 弹出窗口内容的触摸事件
		popupWindow.getContentView().setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Any touch that reaches the popup's content dismisses it and removes the
						// preview circle; returning true consumes the event.
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
							if (graphicsOverlay != null) {
								mMapView.getOverlays().remove(graphicsOverlay);
								mMapView.refresh();
							}
						}
						return true;
					}
				});

	} 

	/**
	 * Stores the screen bounds that ImgBtnOnTouchListener uses to clamp dragged views.
	 */
	private void init() {
		// 获得Metrics(包括分辨率)  
		DisplayMetrics dm = getResources().getDisplayMetrics();

		// 获得屏幕宽高
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - 70;
	} 

	/**
	 * One listener serves every clickable view; it dispatches on the view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		 
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			case R.id.btn_suoxiao:
				/**
				 * 缩小地图
				 */
				mMapView.getController().zoomOut();
				// Reads the level after the zoom call and truncates it to int before comparing it
				// with the limits.
				int currentOut = (int) mMapView.getZoomLevel();
				refreshZoomButtonStatus(currentOut);
				break;
			case R.id.btn_fangda:
				/**
				 * 放大地图
				 */
				mMapView.getController().zoomIn();
				int currentIn = (int) mMapView.getZoomLevel();
				refreshZoomButtonStatus(currentIn);
				break;
			case R.id.tv_guangjianzi:
				Intent intent = new Intent(AddElectronicFenceActivity.this,
						AdressSearchActivity.class);
				startActivityForResult(intent, AdressSearch);
				break;
			case R.id.iv_tuding: 
				popupWindow.showAtLocation(iv_tuding, Gravity.CENTER, 0, 0);
				Projection projection = mMapView.getProjection();
				// The fence is centred on whatever point is at the map centre when the pin is
				// tapped; AddFence later reads cpoint for its coordinates.
				cpoint = mMapView.getMapCenter();

				// Prefills a unique name, for example "围栏-" plus a 12-digit timestamp.
				et_wlname.setText("围栏-" + sdf.format(new Date()));
				// The circle takes the radius the label shows, the one btn_ok sends.
				addCustomElementsDemo(cpoint, radius);
				break;

			case R.id.btn_cancel:
				popupWindow.dismiss();

				break;
			case R.id.ll_jwlbj:
				// Each option row sets type and highlights only its own button in blue.
				type = 0;
				btn_jwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
				btn_cwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				btn_jcwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				break;
			case R.id.ll_cwlbj:
				type = 1;
				btn_jwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				btn_cwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
				btn_jcwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				break;
			case R.id.ll_jcwlbj:
				type = 2;
				btn_jwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				btn_cwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				btn_jcwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
				break;

			case R.id.btn_ok:
				// Stops at an empty name or a missing object; in both cases the popup stays open.
				if (et_wlname.getText().toString().equals("")) {
					Toast.makeText(AddElectronicFenceActivity.this, getString(R.string.wlmcbnwk), Toast.LENGTH_SHORT).show();
					break;
				}
				// 没有对象就无处绑定，不创建
				if (MainActivity.mObject == null) {
					Toast.makeText(AddElectronicFenceActivity.this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
					break;
				}
				// The radius is parsed back from the label text, so the label must hold an
				// integer.
				AddFence addFence = new AddFence(userType,
						MainActivity.mObject.mObjectID, et_wlname.getText()
								.toString(), lon, lat, Integer.parseInt(tv_banjing
								.getText().toString()));
				addFence.start();
				break;

			default:
				break;
			}

		}
	};  

	/**
	 * Converts the touch point to a map coordinate but acts on nothing; returning false leaves pan
	 * and zoom to the MapView.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			Projection projection = mMapView.getProjection();

			GeoPoint gp = projection.fromPixels(x, y);
			GeoPoint gp2 = mMapView.getMapCenter();

			Double.toString(gp.getLongitudeE6() / 1000000);
			Double.toString(gp.getLatitudeE6() / 1000000);

			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_UP:
				break;
			}
			return false;
		}
	}; 

	/**
	 * Runs on the UI thread. Message 0 opens the progress dialog and message 1 closes it and
	 * reports the outcome from the bundle's Result and Reason.
	 */
	private Handler handler = new Handler() {
		ProgressDialog progressDialog;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog
						.show(AddElectronicFenceActivity.this, "",
								getString(R.string.creating), true, true);
				// The dialog can still be cancelled with the back key but not by touching outside
				// it.
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				break;
			case 1:
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
				Bundle bundle = msg.getData();
				
				// Clears every overlay, including the preview circle, whatever the outcome.
				mMapView.getOverlays().clear();
				mMapView.refresh();
				// Result "0" only shows the reason. Any other value shows it, returns RESULT_OK
				// and closes the screen.
				if (bundle.getString("Result").equals("0")) {
					Toast.makeText(AddElectronicFenceActivity.this,
							bundle.getString("Reason"), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(AddElectronicFenceActivity.this,
							bundle.getString("Reason"), Toast.LENGTH_SHORT)
							.show();
					Intent data = getIntent();
					setResult(RESULT_OK, data);
					finish();
				}

				break;
			}
		}
	};

	/**
	 * 放大缩小按钮
	 */
	private int maxZoomLevel;
	private int minZoomLevel;

	/**
	 * Must run before refreshZoomButtonStatus, since it records the zoom limits used there.
	 */
	public void setMapView(MapView mapView) {
		this.mMapView = mapView;
		this.maxZoomLevel = mapView.getMaxZoomLevel();
		this.minZoomLevel = mapView.getMinZoomLevel();
	}

	/**
	 * Enables both zoom buttons when the level lies strictly between the limits, and disables only
	 * the button for the limit that has been reached.
	 */
	public void refreshZoomButtonStatus(int zoomLevel) {

		if (this.mMapView == null)
			throw new NullPointerException(
					"you can call setMapView(MapView mapView) at first");

		// For example, with limits 3 and 19, level 19 disables only the zoom-in button, and level
		// 10 re-enables any disabled button.
		if (zoomLevel > this.minZoomLevel && zoomLevel < this.maxZoomLevel) {
			if (!btn_suoxiao.isEnabled()) {
				btn_suoxiao.setEnabled(true);
				btn_suoxiao.setBackgroundResource(R.drawable.btn_map_xiao_bg);
			}

			if (!btn_fangda.isEnabled()) {
				btn_fangda.setEnabled(true);
				btn_fangda.setBackgroundResource(R.drawable.btn_map_da_bg);
			}
		} else if (zoomLevel == minZoomLevel) {
			btn_suoxiao.setEnabled(false);
			btn_suoxiao.setBackgroundResource(R.drawable.map_xiao_disable);

		} else if (zoomLevel == maxZoomLevel) {
			btn_fangda.setEnabled(false);
			btn_fangda.setBackgroundResource(R.drawable.map_da_disable);
		}
	}

	private int screenWidth;// 屏幕宽
	private int screenHeight;// 屏幕高
	GeoPoint cpoint;
	GraphicsOverlay graphicsOverlay = null;

	/**
	 * Removes the old overlay before adding a new one, so at most one preview circle is on the
	 * map.
	 */
	public void addCustomElementsDemo(GeoPoint p, int howlong) {
		if (graphicsOverlay != null) {
			mMapView.getOverlays().remove(graphicsOverlay);
		}
		graphicsOverlay = new GraphicsOverlay(mMapView);
		mMapView.getOverlays().add(graphicsOverlay);
		// 添加覆盖物到覆盖物图层(一次只能添加一个覆盖物)
		graphicsOverlay.setData(drawCircle(p,howlong));
		mMapView.refresh();
	}

	/**
	 * Builds a circle graphic at p with radius howlong, filled with the colour below.
	 */
	public Graphic drawCircle(GeoPoint p, int howlong) {//画圆圈方法

		double mLon = p.getLongitudeE6() / 1E6;
		double mLat = p.getLatitudeE6() / 1E6;

		// Converting E6 to degrees and back gives the same integer coordinates for pt as for p.
		int lat = (int) (mLat * 1000000);
		int lon = (int) (mLon * 1000000);
		GeoPoint pt = new GeoPoint(lat, lon);

		// 构建几何信息 圆形
		Geometry circleGeometry = new Geometry();
		
		// 设置半径
		circleGeometry.setCircle(pt, howlong);
		Symbol circleSymbol = new Symbol();
		Symbol.Color circleColor = circleSymbol.new Color();
		circleColor.red = 0x39;
		circleColor.green = 0x96;
		circleColor.blue = 0xf5;
		// Alpha 0x7e is 126 of 255, so the fill is about half transparent and the map stays
		// visible underneath.
		circleColor.alpha = 0x7e;
		
		circleSymbol.setSurface(circleColor, 1, 3);
		Graphic circleGraphic = new Graphic(circleGeometry, circleSymbol);
		return circleGraphic;
	}

	// 获取遮罩Acitivity的中心的window坐标
	private int[] getLocatinXY() {
		int[] wg = new int[2];
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		// 获取状态栏高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// Returns half of the display width and height as the window centre.
		wg[0] = width / 2;
		wg[1] = height / 2;

		return wg;
	}

	// 获取状态栏高度
	public int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Reads the internal status_bar_height dimen through reflection; returns 0 if any step
		// throws.
		return statusBarHeight;
	}

	/**
	 * Drags the touched view by the finger's movement since the last event and clamps it within
	 * screenWidth by screenHeight.
	 */
	class ImgBtnOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();

			Log.v(Tag, "onTouch" + action);

			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				lastX = event.getRawX();
				lastY = event.getRawY();

				break;
			}
			case MotionEvent.ACTION_UP: {
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float dx = event.getRawX() - lastX;
				float dy = event.getRawY() - lastY;

				float l = v.getLeft() + dx;
				float t = v.getTop() + dy;
				float r = v.getRight() + dx;
				float b = v.getBottom() + dy;

				// keep the view inside the screen bounds
				if (l < 0) {
					// If the view would pass the left edge it is pinned at 0 and keeps its width;
					// for example, l = -10 becomes 0 and r becomes the width. The other three
					// edges work the same way.
					l = 0;
					r = l + v.getWidth();
				}

				if (r > screenWidth) {
					r = screenWidth;
					l = r - v.getWidth();
				}

				if (t < 0) {
					t = 0;
					b = t + v.getHeight();
				}

				if (b > screenHeight) {
					b = screenHeight;
					t = b - v.getHeight();
				}

				// Moves the view directly, without changing its layout params.
				v.layout((int) l, (int) t, (int) r, (int) b);

				lastX = event.getRawX();
				lastY = event.getRawY();
				break;
			}
			}

			// 返回false，事件继续向下传递
			return false;
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code equal to AdressSearch (4) counts; RESULT_OK is ignored.
		if (requestCode == AdressSearch && resultCode == AdressSearch
				&& data != null) {
			Bundle bundle = data.getExtras();
			tv_guangjianzi.setText(bundle.getString("searchname"));
		}
	}

	/**
	 * Background worker so the two network calls run off the UI thread.
	 */
	private class AddFence extends Thread {

		String logintype;
		String objectid;
		String name;
		double lon;
		double lat;
		int radius;

		public AddFence(String logintype, String objectid, String name,
				double lon, double lat, int radius) { 
			this.logintype = logintype;
			this.objectid = objectid;
			this.name = name; 
			this.lon = lon;
			this.lat = lat;
			this.radius = radius;
		}

		@Override
		public void run() { 
			// Opens the progress dialog before the first call, so message 1 always has a dialog to
			// close.
			handler.sendEmptyMessage(0);
			// 创建范围
			Bundle bundle = ObjectList.createFence(logintype, name, cpoint.getLongitudeE6() / 1E6, cpoint.getLatitudeE6() / 1E6,
					radius);
			// Binding only happens after creation returns Result "1", using the new areaid and the
			// current value of type. Otherwise the creation bundle goes to the handler as the
			// result.
			if (bundle.getString("Result").equals("1")) {
				Bundle bundle2 = ObjectList.binding(logintype,
						MainActivity.mObject.mObjectID,
						bundle.getString("areaid"), type + "");
				Message msg = new Message();
				msg.what = 1;
				msg.setData(bundle2);
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 1;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}

	}
}
