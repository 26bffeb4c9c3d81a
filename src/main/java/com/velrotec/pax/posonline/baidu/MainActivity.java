/*
 * Runs the map screen for the current object. A one-second MSG_TIME tick on mHandler counts down
 * refreshTime. At zero, or when a new object is chosen, refreshNow starts an UpdateThread. Its
 * MSG_UPDATE reply redraws the object, fills the car popup and starts the address, alarm and
 * unread-count threads. Command-menu broadcasts reach doOrder, which opens screens or dialogs
 * whose worker threads also report through mHandler. Replies carry the object or its id, so
 * results for an object that has since been replaced are dropped.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.parcelable.AlarmParcelable;
import com.prilalio.posonline.baidu.util.CarInfoOverlay;
import com.prilalio.posonline.baidu.util.CarTapHandler;
import com.prilalio.posonline.baidu.util.MapOffset;
import com.prilalio.posonline.baidu.util.MyPosOverlay;
import com.prilalio.posonline.baidu.util.MyPosTapHandler;
import com.prilalio.posonline.baidu.util.ObjectData;
import com.prilalio.posonline.baidu.util.ObjectList;
import com.prilalio.posonline.baidu.util.PoiOverlaySearchShowInMap;
import com.prilalio.posonline.baidu.util.PopupOverlay;
import com.prilalio.posonline.baidu.util.SendCommond;
import com.prilalio.posonline.baidu.util.ShouYeMarker;
import com.prilalio.posonline.baidu.util.UpdatePos;
import com.velrotec.pax.posonline.baidu.sms.CommandListActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 说明：地图主界面，显示当前对象。
 * 定时刷新对象位置（UpdatePos），地图上画车辆图标和气泡，显示实时报警、未读消息数，
 * 接收指令菜单（RightDialogActivity）发来的指令广播并打开对应的界面或对话框。
 */
public class MainActivity extends Activity {
	/** 当前对象 */
	public static ObjectData mObject;
	/** 车辆图标：[类型][状态]，状态 0 离线、1 行驶、2 停止、3 报警 */
	public static int[][] mCarIcon = new int[11][4];
	/** 自己车辆的图标：离线、行驶、停止、报警 */
	public static int[] myCarIcon = { R.drawable.w_car_icon0, R.drawable.w_car_icon,
			R.drawable.w_car_icon2, R.drawable.w_car_icon3 };
	/**
	 * Platform API level, read once when the class loads.
	 */
	public static int sdkVersion = Build.VERSION.SDK_INT;
	/**
	 * Screen width in pixels, set in each onCreate.
	 */
	public static int METRICS_WIDTH;
	/** true 账号登录，false 设备号登录 */
	public static boolean isUserType = true;
	public static boolean isNetWorkZhengChang = true;
	/** 是否由地图界面跳到列表 */
	public static boolean isMainTiaoru = false;
	/**
	 * Points at the most recently created instance.
	 */
	public static Context context;
	/** 当前对象在地图上的位置 */
	public static GeoPoint curPos;
	/** getObjectLonLat 的结果（已纠偏） */
	public static double mLon, mLat;

	/** 周边检索、路线：起点是否为自己的位置，车辆位置，等待框，检索服务 */
	public boolean isMyLoaction = false;
	/**
	 * Route start for POI results, set to myPos by showPoiResult.
	 */
	public GeoPoint carPos;
	/**
	 * Busy dialog for POI and route searches; the search callbacks dismiss it.
	 */
	public ProgressDialog poiDialog;
	/**
	 * Set up in initMksearch; its results arrive in the listener given there.
	 */
	public MKSearch mMkSearch;

	/**
	 * MapOffset.Init runs once per process, on the first conversion after PosOnlineApp.pThis is
	 * set.
	 */
	private static boolean offsetLoaded = false;
	/**
	 * Bound to the main looper so showToast works from any thread.
	 */
	private static Handler toastHandler = new Handler(Looper.getMainLooper());

	/** 打开其他界面的请求码 */
	private static final int REQUEST_LIST = 1;
	/**
	 * Each request code selects a branch in onActivityResult.
	 */
	private static final int REQUEST_YJSF = 2;
	private static final int REQUEST_COMMAND = 3;
	private static final int REQUEST_POI = 4;
	/** 位置上报指令的类型（Directive.aspx 的 CmdType），Info 为 "间隔秒数,次数" */
	private static final int CMDTYPE_WZSB = 1;
	/** 周边检索的半径（米） */
	private static final int POI_RADIUS = 5000;

	/** 消息：倒计时、对象刷新结果、车辆地址、实时报警、未读消息数、指令结果、撤防结果、我的位置地址、位置上报结果 */
	private static final int MSG_TIME = 1;
	private static final int MSG_UPDATE = 2;
	private static final int MSG_CAR_ADDRESS = 3;
	private static final int MSG_ALARM = 4;
	private static final int MSG_MESSAGE_NUM = 5;
	private static final int MSG_ORDER = 6;
	private static final int MSG_CHEFANG = 7;
	private static final int MSG_MY_ADDRESS = 8;
	private static final int MSG_COMMOND = 9;

	private MapView mMapView;
	private TextView CarInfo;
	private TextView tv_shuaixintime;
	private ProgressBar progressbar;
	private ImageView iv_lukuang;
	private TextView iv_messagenum;
	private LinearLayout ll_bjview;
	private TextView tv_baojing;

	/** 车辆气泡（popview） */
	private View popView;
	private ImageView iv_gsm, iv_gps, iv_power;
	private TextView tv_gps, car_speed_info, car_meliage_info, car_location_info;
	private ProgressBar my_progressBar;
	/** 我的位置气泡（mylocation_popview） */
	private View myPopView;
	private TextView tv_pop_content;
	/** 周边检索结果的气泡（faxian_popview），第一次检索时才建 */
	private View poiPopView;

	/**
	 * Replaced on every showObject; the old marker is removed from the overlays first.
	 */
	private ShouYeMarker mCarMarker;
	private CarInfoOverlay mCarInfoOverlay;
	private PopupOverlay mPopupOverlay;
	private CarTapHandler mCarTapHandler;
	private MyPosOverlay mMyPosOverlay;
	private MyPosTapHandler mMyPosTapHandler;
	private RouteOverlay mRouteOverlay;
	private PoiOverlaySearchShowInMap mPoiOverlay;
	/**
	 * The rotated icon currently shown; carDrawable recycles it once a new one replaces it.
	 */
	private Bitmap mCarBitmap;
	/** 我的位置（地图坐标），没有定位过为 null */
	private GeoPoint myPos;

	/** 刷新间隔（秒）与倒计时 */
	private int refreshTime = 30;
	/**
	 * Seconds left until the next automatic refresh.
	 */
	private int countDown = 30;
	/**
	 * Keeps at most one UpdateThread running; MSG_UPDATE clears it.
	 */
	private boolean isUpdating = false;
	private boolean isTraffic = false;
	/** 用户关掉了车辆气泡：刷新时不再打开，换对象时才打开 */
	private boolean isPopClosed = false;
	/** 用户关掉报警条时的报警，同样的报警不再显示 */
	private String closedAlarms = "";
	/**
	 * Ids of the alarms in the banner, each followed by a comma, e.g. "12,15,".
	 */
	private String shownAlarms = "";
	/** 未读消息数：围栏、报警、系统 */
	private int areaMsg, alarmMsg, sysMsg;
	/**
	 * Shared by OrderThread and CheFangThread, which create it on the main thread in their
	 * constructors; MSG_ORDER and MSG_CHEFANG dismiss it.
	 */
	private ProgressDialog progressDialog;
	private Dialog leftDialog;
	/**
	 * Created by the first position-report command and quit in onDestroy.
	 */
	private HandlerThread commondThread;

	/** 指令菜单发来的广播：int 类型的 order */
	private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			// A missing extra gives -1, which matches no case in doOrder.
			doOrder(intent.getIntExtra("order", -1));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.dingwei);
		// 保存的登录直接进入本界面时登录界面没有运行，登录方式从保存的设置读
		isUserType = getSharedPreferences("UserNamePwd", MODE_PRIVATE).getString("usertype", "1").equals("1");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		METRICS_WIDTH = dm.widthPixels;
		// The static table starts zero-filled, so initCarArray runs once per process.
		if (mCarIcon[0][0] == 0) {
			initCarArray();
		}
		findViewId();
		setEvents();
		initMap();
		initMksearch();
		// Only broadcasts with action Intent.ACTION_MAIN reach orderReceiver; onDestroy
		// unregisters it.
		registerReceiver(orderReceiver, new IntentFilter(Intent.ACTION_MAIN));

		SharedPreferences sp = getSharedPreferences("set", MODE_PRIVATE);
		// Refresh interval in seconds, defaulting to 30.
		refreshTime = sp.getInt("refreshtime", 30);
		countDown = refreshTime;
		progressbar.setMax(refreshTime);
		// 列表选中的对象优先，否则为保存的对象
		if (mObject == null) {
			mObject = new ObjectData();
			mObject.mObjectID = LoadingActivity.getObjectID();
		}
		// Draws the last known position at once; refreshNow then fetches a fresh one.
		showObject();
		refreshNow();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// 列表又选了对象后打开本界面
		isPopClosed = false;
		showObject();
		refreshNow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Map lifecycle calls (resume, pause, destroy, state save and restore) are forwarded to
		// mMapView from the matching activity callbacks.
		mMapView.onResume();
		SharedPreferences sp = getSharedPreferences("set", MODE_PRIVATE);
		refreshTime = sp.getInt("refreshtime", 30);
		// A shorter interval also shortens the running countdown: 50 seconds left with a new
		// 20-second interval becomes 20.
		if (countDown > refreshTime) {
			countDown = refreshTime;
		}
		progressbar.setMax(refreshTime);
		showCountDown();
		mMapView.setSatellite(sp.getBoolean("USE_SATELLITE", false));
		// Removing pending ticks first keeps repeated resumes from starting two one-second chains.
		mHandler.removeMessages(MSG_TIME);
		mHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		// The countdown stops while the screen is paused. Worker threads keep running, and their
		// replies are still handled.
		mHandler.removeMessages(MSG_TIME);
	}

	@Override
	protected void onDestroy() {
		// Unregistered first, so no order arrives during teardown.
		unregisterReceiver(orderReceiver);
		mHandler.removeMessages(MSG_TIME);
		// Stops the looper thread used for position-report commands.
		if (commondThread != null) {
			commondThread.quit();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		isMainTiaoru = false;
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

	private void findViewId() {
		mMapView = (MapView) findViewById(R.id.dingweiMapView);
		CarInfo = (TextView) findViewById(R.id.CarInfo);
		tv_shuaixintime = (TextView) findViewById(R.id.tv_shuaixintime);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		iv_lukuang = (ImageView) findViewById(R.id.iv_lukuang);
		iv_messagenum = (TextView) findViewById(R.id.iv_messagenum);
		ll_bjview = (LinearLayout) findViewById(R.id.ll_bjview);
		tv_baojing = (TextView) findViewById(R.id.tv_baojing);

		// Inflated without a parent; initMap adds it to the MapView as a child that follows a geo
		// point.
		popView = getLayoutInflater().inflate(R.layout.popview, null);
		iv_gsm = (ImageView) popView.findViewById(R.id.iv_gsm);
		iv_gps = (ImageView) popView.findViewById(R.id.iv_gps);
		tv_gps = (TextView) popView.findViewById(R.id.tv_gps);
		iv_power = (ImageView) popView.findViewById(R.id.iv_power);
		car_speed_info = (TextView) popView.findViewById(R.id.car_speed_info);
		car_meliage_info = (TextView) popView.findViewById(R.id.car_meliage_info);
		my_progressBar = (ProgressBar) popView.findViewById(R.id.my_progressBar);
		car_location_info = (TextView) popView.findViewById(R.id.car_location_info);

		// Popup for the user's own position, also added to the map in initMap.
		myPopView = getLayoutInflater().inflate(R.layout.mylocation_popview, null);
		tv_pop_content = (TextView) myPopView.findViewById(R.id.tv_pop_content);
	}

	private void setEvents() {
		// Every id must exist in the dingwei layout; findViewById returns null otherwise, and the
		// loop would throw.
		int[] ids = { R.id.iv_liebiao, R.id.iv_set, R.id.iv_lukuang, R.id.iv_mapClear, R.id.btn_menu,
				R.id.iv_messagenum, R.id.btn_zhiling, R.id.btn_suoxiao, R.id.btn_fangda, R.id.iv_baojing_close,
				R.id.iv_myloaction };
		for (int i = 0; i < ids.length; i++) {
			findViewById(ids[i]).setOnClickListener(onClickListener);
		}
		// The popup buttons are registered on the inflated popups because they are not part of the
		// activity layout.
		popView.findViewById(R.id.iv_shebeiinfo).setOnClickListener(onClickListener);
		myPopView.findViewById(R.id.btn_pop_search).setOnClickListener(onClickListener);
		myPopView.findViewById(R.id.btn_pop_rout).setOnClickListener(onClickListener);
	}

	/** 地图、图层和气泡 */
	private void initMap() {
		mMapView.setBuiltInZoomControls(false);
		mMapView.getController().setZoom(15);
		// Both popups are added with a null point and hidden; showObject and showMyLocation
		// position them with updateViewLayout.
		mMapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);
		mMapView.addView(myPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		myPopView.setVisibility(View.GONE);

		mCarInfoOverlay = new CarInfoOverlay();
		mPopupOverlay = new PopupOverlay(getResources(), mMapView);
		mMyPosOverlay = new MyPosOverlay(getResources(), mMapView);
		mMyPosTapHandler = new MyPosTapHandler(mMapView, mMyPosOverlay);
	}

	private void initMksearch() {
		PosOnlineApp app = (PosOnlineApp) getApplication();
		mMkSearch = new MKSearch();
		// Only POI and driving-route results are handled; the other callbacks are empty.
		mMkSearch.init(app.mBMapMan, new MKSearchListener() {
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				if (poiDialog != null) {
					poiDialog.dismiss();
				}
				// Any error code, a null result or an empty list shows the no-data toast.
				if (error != 0 || res == null || res.getAllPoi().size() == 0) {
					Toast.makeText(MainActivity.this, getString(R.string.hbqnodata), Toast.LENGTH_SHORT).show();
					return;
				}
				showPoiResult(res);
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				if (poiDialog != null) {
					poiDialog.dismiss();
				}
				if (error != 0 || res == null) {
					Toast.makeText(MainActivity.this, getString(R.string.hbqnodata), Toast.LENGTH_SHORT).show();
					return;
				}
				// Only one route overlay is kept on the map at a time.
				if (mRouteOverlay != null) {
					mMapView.getOverlays().remove(mRouteOverlay);
				}
				mRouteOverlay = new RouteOverlay(MainActivity.this, mMapView);
				// Draws the first route of the first plan.
				mRouteOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().add(mRouteOverlay);
				mMapView.getController().setCenter(res.getStart().pt);
				mMapView.refresh();
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult res, int type, int error) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult res, int error) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
			}
		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.iv_liebiao:
				// Marks that the list was opened from this screen; onDestroy clears it.
				isMainTiaoru = true;
				intent = new Intent(MainActivity.this, CarListActivity.class);
				// The chosen object comes back through CarListActivity.isClickList, which
				// onActivityResult checks.
				startActivityForResult(intent, REQUEST_LIST);
				break;
			case R.id.iv_set:
				startActivity(new Intent(MainActivity.this, SetActivity.class));
				break;
			case R.id.iv_messagenum:
				if (hasObject()) {
					openMessageBox();
				}
				break;
			case R.id.btn_zhiling:
				startActivity(new Intent(MainActivity.this, RightDialogActivity.class));
				break;
			case R.id.iv_shebeiinfo:
				startActivity(new Intent(MainActivity.this, SheBeiInfoMainActivity.class));
				break;
			case R.id.btn_menu:
				showLeftMenu();
				break;
			// The left-menu buttons share this listener; leftDialog exists whenever they can be
			// clicked.
			case R.id.btn_mbdh:
				leftDialog.dismiss();
				if (curPos == null) {
					Toast.makeText(MainActivity.this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
				} else {
					Location l = getMyLocation();
					// With no phone location, the start point passed is null.
					startNavi(l == null ? null : lonlatToGeoPoint(l.getLongitude(), l.getLatitude()), curPos);
				}
				break;
			case R.id.btn_gjhf:
				leftDialog.dismiss();
				if (hasObject()) {
					startActivity(new Intent(MainActivity.this, PlayBackTrackActivity.class));
				}
				break;
			case R.id.btn_zbss:
				leftDialog.dismiss();
				if (curPos == null) {
					Toast.makeText(MainActivity.this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
				} else {
					startZbSearch(curPos);
				}
				break;
			case R.id.iv_myloaction:
				showMyLocation();
				break;
			case R.id.btn_pop_search:
				// 以我的位置为中心找周边
				intent = new Intent(MainActivity.this, PoiChcoiesActivity.class);
				intent.putExtra("titile", getString(R.string.wdwz));
				startActivityForResult(intent, REQUEST_POI);
				break;
			// Does nothing until both the user's position and the car position are known.
			case R.id.btn_pop_rout:
				// 从我的位置到车辆的路线
				if (myPos != null && curPos != null) {
					MKPlanNode start = new MKPlanNode();
					start.pt = myPos;
					MKPlanNode end = new MKPlanNode();
					end.pt = curPos;
					poiDialog = ProgressDialog.show(MainActivity.this, null, "正在搜索路线...", true, true);
					poiDialog.setCanceledOnTouchOutside(false);
					// The result arrives in onGetDrivingRouteResult, which dismisses poiDialog.
					mMkSearch.drivingSearch(null, start, null, end);
				}
				break;
			case R.id.iv_lukuang:
				isTraffic = !isTraffic;
				mMapView.setTraffic(isTraffic);
				iv_lukuang.setImageResource(isTraffic ? R.drawable.map_lukuang_open : R.drawable.map_lukuang_close);
				break;
			case R.id.iv_mapClear:
				clearMap();
				break;
			case R.id.btn_fangda:
				mMapView.getController().zoomIn();
				break;
			case R.id.btn_suoxiao:
				mMapView.getController().zoomOut();
				break;
			case R.id.iv_baojing_close:
				// Remembers the closed batch, so showAlarms keeps the banner hidden until the set
				// of ids changes.
				closedAlarms = shownAlarms;
				ll_bjview.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private boolean hasObject() {
		// An empty id also counts as no object.
		if (mObject == null || mObject.mObjectID.equals("")) {
			Toast.makeText(this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	// ---------------------------------------------------------------- 当前对象

	/** 立即刷新当前对象，倒计时重新开始 */
	private void refreshNow() {
		// The countdown restarts even when no refresh can start.
		countDown = refreshTime;
		showCountDown();
		if (mObject == null || mObject.mObjectID.equals("")) {
			Toast.makeText(this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
			return;
		}
		// A call made while a refresh is running only resets the countdown; the running thread's
		// reply is still used.
		if (!isUpdating) {
			isUpdating = true;
			new UpdateThread(mObject).start();
		}
	}

	private void showCountDown() {
		tv_shuaixintime.setText(countDown + "秒");
		progressbar.setProgress(countDown);
	}

	/** 在地图上画当前对象：图标、名称、气泡，地图以它为中心 */
	private void showObject() {
		if (mObject == null) {
			return;
		}
		// The name is shown even when the coordinates below are unusable.
		CarInfo.setText(mObject.mObjectName);
		double lon, lat;
		try {
			lon = Double.parseDouble(mObject.mLon);
			lat = Double.parseDouble(mObject.mLat);
		} catch (NumberFormatException e) {
			return;
		}
		// Unparsable or (0, 0) coordinates leave the map and curPos as they were.
		if (lon == 0 && lat == 0) {
			return;
		}
		GeoPoint pt = lonlatToGeoPoint(lon, lat);
		curPos = pt;
		// Also stores the corrected coordinates in mLon and mLat for other screens.
		getObjectLonLat(mObject.mLon, mObject.mLat);

		// Built from the current state, type and direction before the old marker is removed.
		Drawable carDrawable = carDrawable();
		List<Overlay> overlays = mMapView.getOverlays();
		if (mCarMarker != null) {
			overlays.remove(mCarMarker);
		}
		mCarTapHandler = new CarTapHandler(mObject, mMapView, mPopupOverlay);
		mCarTapHandler.setGeoPoint(pt);
		// Each redraw creates a new marker whose tap toggles the car popup.
		mCarMarker = new ShouYeMarker(mMapView, carDrawable, mCarTapHandler) {
			@Override
			protected boolean onTap(int i) {
				// 气泡开着时点车辆关掉气泡，否则打开气泡并显示车辆信息
				if (popView.getVisibility() == View.VISIBLE) {
					isPopClosed = true;
					popView.setVisibility(View.GONE);
					mMapView.getOverlays().remove(mPopupOverlay);
				} else {
					isPopClosed = false;
					popView.setVisibility(View.VISIBLE);
					mMapView.getOverlays().remove(mPopupOverlay);
					mCarTapHandler.sendEmptyMessage(0);
				}
				mMapView.refresh();
				return true;
			}
		};
		OverlayItem item = new OverlayItem(pt, mObject.mObjectName, "");
		item.setAnchor(1);
		item.setMarker(carDrawable);
		mCarMarker.addOverlay(item);
		mCarMarker.addItem(item);
		overlays.add(mCarMarker);
		mCarInfoOverlay.setPosAndName(pt, mObject.mObjectName);
		// mCarInfoOverlay is a single reused instance, so it is added only once.
		if (!overlays.contains(mCarInfoOverlay)) {
			overlays.add(mCarInfoOverlay);
		}

		// Anchors the popup at the car point, raised by the icon height so it sits above the icon.
		mMapView.updateViewLayout(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, pt, 0, -carDrawable.getIntrinsicHeight(),
				MapView.LayoutParams.BOTTOM_CENTER));
		// Refreshes leave the popup closed if the user closed it.
		popView.setVisibility(isPopClosed ? View.GONE : View.VISIBLE);
		mMapView.getController().setCenter(pt);
		mMapView.refresh();
	}

	/** 按类型和状态选车辆图标（类型不在图标表里时用自己车辆的图标），按方向旋转 */
	private Drawable carDrawable() {
		int state = 0;
		try {
			state = Integer.parseInt(mObject.mTransType);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Out-of-range states fall back to 0; e.g. "5" shows the state-0 icon.
		if (state < 0 || state > 3) {
			state = 0;
		}
		int icon = myCarIcon[state];
		try {
			int type = Integer.parseInt(mObject.mObjectType);
			// After initCarArray, types 0–10 index the table.
			if (type >= 0 && type < mCarIcon.length) {
				icon = mCarIcon[type][state];
			}
		} catch (NumberFormatException e) {
			// 刷新得到的对象没有类型
		}
		Bitmap temp = BitmapFactory.decodeResource(getResources(), icon);
		// A resource that doesn't decode to a bitmap is returned unrotated.
		if (temp == null) {
			return getResources().getDrawable(icon);
		}
		Matrix m = new Matrix();
		try {
			// The direction is in degrees; an unparsable value leaves the icon unrotated.
			m.postRotate(Float.parseFloat(mObject.mDirect));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Bitmap old = mCarBitmap;
		mCarBitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), m, true);
		// createBitmap can return the source itself for an unchanged copy, so temp is recycled
		// only when a new bitmap was made.
		if (temp != mCarBitmap) {
			temp.recycle();
		}
		// The previous rotated bitmap belonged to the marker that was just removed, so it is
		// recycled here.
		if (old != null && old != mCarBitmap && !old.isRecycled()) {
			old.recycle();
		}
		return new BitmapDrawable(getResources(), mCarBitmap);
	}

	/** 车辆气泡：速度、里程、信号、电量和地址 */
	private void showPopInfo() {
		car_speed_info.setText("速度：" + mObject.mSpeed + "km/h");
		String mile = mObject.mMileage;
		try {
			// Two decimals, e.g. "123.456" shows as "123.46"; an unparsable value is shown as it
			// is.
			mile = new DecimalFormat("0.00").format(Double.parseDouble(mObject.mMileage));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		car_meliage_info.setText(String.format(getString(R.string.formatlc), mile));
		iv_gsm.setImageResource(gsmIcon(mObject.GSMSignal));
		iv_power.setImageResource(powerIcon(mObject.Voltage));
		// Only the flag "30" shows the GPS icon with GPSSignal; any other value hides the icon and
		// shows the R.string.jz text.
		if (mObject.mGPSFlag.equals("30")) {
			iv_gps.setVisibility(View.VISIBLE);
			tv_gps.setText(mObject.GPSSignal);
		} else {
			iv_gps.setVisibility(View.GONE);
			tv_gps.setText(getString(R.string.jz));
		}
		car_location_info.setText(getString(R.string.formatwz));
		my_progressBar.setVisibility(View.VISIBLE);
		// The address arrives as MSG_CAR_ADDRESS, which hides my_progressBar.
		new AddressThread(mObject.mLon, mObject.mLat, MSG_CAR_ADDRESS).start();
	}

	/** GSM 信号强度（0-31）的图标 */
	private static int gsmIcon(String value) {
		int csq = 0;
		try {
			csq = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Steps of five from 10 upward: 22 gives icon_gsm4, while 9 or an unparsable value gives
		// icon_gsm1.
		if (csq >= 25) {
			return R.drawable.icon_gsm5;
		} else if (csq >= 20) {
			return R.drawable.icon_gsm4;
		} else if (csq >= 15) {
			return R.drawable.icon_gsm3;
		} else if (csq >= 10) {
			return R.drawable.icon_gsm2;
		}
		return R.drawable.icon_gsm1;
	}

	/** 电压的图标：按电压所属的电源（24V、12V 电瓶，或锂电池）算电量 */
	private static int powerIcon(String value) {
		double v = 0;
		try {
			v = Double.parseDouble(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Above 18 the voltage is compared with 25.4, above 7 with 12.7, and otherwise with 4.1.
		// E.g. 12.3 gives 12.3/12.7 ≈ 0.969, which is icon_power4.
		double full = v > 18 ? 25.4 : (v > 7 ? 12.7 : 4.1);
		double ratio = v / full;
		// Ratios over 1 still give icon_power5; the 0 from an unparsable value gives icon_power1.
		if (ratio >= 0.98) {
			return R.drawable.icon_power5;
		} else if (ratio >= 0.95) {
			return R.drawable.icon_power4;
		} else if (ratio >= 0.92) {
			return R.drawable.icon_power3;
		} else if (ratio >= 0.88) {
			return R.drawable.icon_power2;
		}
		return R.drawable.icon_power1;
	}

	/** 实时报警条 */
	private void showAlarms(Bundle bundle) {
		ArrayList<AlarmParcelable> list = bundle.getParcelableArrayList("alarmlist");
		// Only Result "1" with a non-empty list shows the banner; any other case also clears
		// shownAlarms.
		if (!"1".equals(bundle.getString("Result")) || list == null || list.size() == 0) {
			shownAlarms = "";
			ll_bjview.setVisibility(View.GONE);
			return;
		}
		StringBuilder text = new StringBuilder();
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			AlarmParcelable a = list.get(i);
			if (i > 0) {
				text.append("  ");
			}
			// Each alarm reads "name type：desc time", with two spaces between alarms.
			text.append(a.ObjectName).append(" ").append(a.AlarmType).append("：").append(a.AlarmDesc).append(" ")
					.append(a.AlarmTime);
			ids.append(a.AlarmID).append(",");
		}
		shownAlarms = ids.toString();
		tv_baojing.setText(text.toString());
		// 关掉过的同一批报警不再弹出，有新的报警才显示
		ll_bjview.setVisibility(shownAlarms.equals(closedAlarms) ? View.GONE : View.VISIBLE);
	}

	private void openMessageBox() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The start time uses 30L so the product stays a long: 30×24×3600×1000 = 2,592,000,000
		// would overflow int.
		long now = System.currentTimeMillis();
		Intent intent = new Intent(this, MessageBoxActivity.class);
		// The counts passed are the ones last set by MSG_MESSAGE_NUM.
		intent.putExtra("AreaMsg", areaMsg);
		intent.putExtra("AlarmMsg", alarmMsg);
		intent.putExtra("SysMsg", sysMsg);
		// 最近 30 天的消息
		intent.putExtra("stime", sdf.format(new Date(now - 30L * 24 * 3600 * 1000)));
		intent.putExtra("etime", sdf.format(new Date(now)));
		MessageBoxActivity.isLoadSuccess = true;
		startActivity(intent);
	}

	/** 去掉车辆以外的图层和气泡 */
	private void clearMap() {
		List<Overlay> overlays = mMapView.getOverlays();
		// The car marker and its info overlay stay; the other layers and popups this screen adds
		// are removed.
		overlays.remove(mPopupOverlay);
		overlays.remove(mMyPosOverlay);
		if (mRouteOverlay != null) {
			overlays.remove(mRouteOverlay);
			mRouteOverlay = null;
		}
		if (mPoiOverlay != null) {
			overlays.remove(mPoiOverlay);
			mPoiOverlay = null;
		}
		if (poiPopView != null) {
			poiPopView.setVisibility(View.GONE);
		}
		myPopView.setVisibility(View.GONE);
		popView.setVisibility(View.GONE);
		// Keeps later refreshes from reopening the car popup.
		isPopClosed = true;
		mMapView.refresh();
	}

	// ---------------------------------------------------------------- 左侧菜单、导航、周边

	private void showLeftMenu() {
		// Created once and reused; its three buttons are handled by onClickListener.
		if (leftDialog == null) {
			leftDialog = new Dialog(this, R.style.MyDialog);
			leftDialog.setContentView(R.layout.left_dialogview);
			leftDialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
			leftDialog.findViewById(R.id.btn_mbdh).setOnClickListener(onClickListener);
			leftDialog.findViewById(R.id.btn_gjhf).setOnClickListener(onClickListener);
			leftDialog.findViewById(R.id.btn_zbss).setOnClickListener(onClickListener);
		}
		leftDialog.show();
	}

	/** 左侧菜单“统计报表”（left_dialogview 里 android:onClick） */
	public void toCountInfo(View v) {
		// Called from the dialog's own layout, so leftDialog already exists.
		leftDialog.dismiss();
		startActivity(new Intent(MainActivity.this, CountInfoMainActivity.class));
	}

	private void startZbSearch(GeoPoint pt) {
		Intent intent = new Intent(this, ZBSearchClassActivity.class);
		// Coordinates are sent as microdegree ints, e.g. 116.5 as 116500000.
		intent.putExtra("lon", pt.getLongitudeE6());
		intent.putExtra("lat", pt.getLatitudeE6());
		startActivity(intent);
	}

	/** 调用百度导航；没有能导航的百度地图时提示安装 */
	public void startNavi(final GeoPoint pt1, final GeoPoint pt2) {
		// Asks first. If navigation can't start, a second dialog offers to get the map app.
		new AlertDialog.Builder(this).setTitle(getString(R.string.ts)).setMessage(getString(R.string.sfdybddh))
				.setPositiveButton(getString(R.string.qd), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						NaviPara para = new NaviPara();
						para.startPoint = pt1;
						para.startName = "从这里开始";
						para.endPoint = pt2;
						para.endName = "到这里结束";
						try {
							// Throws when the installed map app can't navigate; the catch shows
							// the install prompt.
							BaiduMapNavigation.openBaiduMapNavi(para, MainActivity.this);
						} catch (BaiduMapAppNotSupportNaviException e) {
							e.printStackTrace();
							AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
							builder.setMessage(getString(R.string.azbddt));
							builder.setTitle(getString(R.string.ts));
							builder.setPositiveButton(getString(R.string.qr), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									BaiduMapNavigation.GetLatestBaiduMapApp(MainActivity.this);
								}
							});
							builder.setNegativeButton(getString(R.string.qx), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						}
					}
				}).setNegativeButton(getString(R.string.qx), null).create().show();
	}

	/** 手机最近的定位，没有时为 null */
	private Location getMyLocation() {
		Location best = null;
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Only enabled providers are checked, and the newest fix by time wins.
			List<String> providers = lm.getProviders(true);
			for (int i = 0; i < providers.size(); i++) {
				Location l = lm.getLastKnownLocation(providers.get(i));
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (Exception e) {
			// Exceptions keep the best fix found so far, or null.
			e.printStackTrace();
		}
		return best;
	}

	/** 在地图上显示我的位置和它的地址 */
	private void showMyLocation() {
		Location l = getMyLocation();
		if (l == null) {
			Toast.makeText(this, getString(R.string.wnhqdwdwz), Toast.LENGTH_SHORT).show();
			return;
		}
		// Converted with the same offset grid as the car, so both line up on the map.
		myPos = lonlatToGeoPoint(l.getLongitude(), l.getLatitude());
		mMapView.getOverlays().remove(mMyPosOverlay);
		mMyPosTapHandler.setLocation(l);
		mMyPosTapHandler.setGeoPoint(myPos);
		mMyPosTapHandler.sendEmptyMessage(0);
		// 气泡在 MyPosOverlay 的地址文字（点上方约 34dp）之上
		mMapView.updateViewLayout(myPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, myPos, 0, (int) (-40 * getResources().getDisplayMetrics().density),
				MapView.LayoutParams.BOTTOM_CENTER));
		tv_pop_content.setText(getString(R.string.wdwz));
		myPopView.setVisibility(View.VISIBLE);
		mMapView.getController().setCenter(myPos);
		mMapView.refresh();
		// The address replaces the popup text when MSG_MY_ADDRESS arrives.
		new AddressThread(String.valueOf(l.getLongitude()), String.valueOf(l.getLatitude()), MSG_MY_ADDRESS).start();
	}

	/** 我的位置周边检索的结果画在地图上，点结果可看详情、找路线 */
	private void showPoiResult(MKPoiResult res) {
		// Created on the first result and kept for later searches.
		if (poiPopView == null) {
			poiPopView = getLayoutInflater().inflate(R.layout.faxian_popview, null);
			mMapView.addView(poiPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		}
		// Hidden for each new result set.
		poiPopView.setVisibility(View.GONE);
		if (mPoiOverlay != null) {
			mMapView.getOverlays().remove(mPoiOverlay);
		}
		// 路线从我的位置出发
		isMyLoaction = true;
		carPos = myPos;
		// Replaces any earlier POI overlay.
		mPoiOverlay = new PoiOverlaySearchShowInMap(this, mMapView, myPos, poiPopView, res.getAllPoi());
		mPoiOverlay.setData(res.getAllPoi());
		mMapView.getOverlays().add(mPoiOverlay);
		mMapView.getController().setCenter(myPos);
		mMapView.refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Checks the list's static flag rather than resultCode.
		case REQUEST_LIST:
			// 列表里点了对象：显示它
			if (CarListActivity.isClickList) {
				CarListActivity.isClickList = false;
				// Clearing the closed batch lets the new object's alarms show.
				closedAlarms = "";
				isPopClosed = false;
				showObject();
				refreshNow();
			}
			break;
		case REQUEST_YJSF:
			if (resultCode == RESULT_OK) {
				refreshNow();
			}
			break;
		case REQUEST_COMMAND:
			// Refreshes only when the command screen requests it with mIsForceUpdate.
			if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("mIsForceUpdate", false)) {
				refreshNow();
			}
			break;
		case REQUEST_POI:
			// Needs result code 1, a POINAME extra and a known user position.
			if (resultCode == 1 && data != null && myPos != null) {
				poiDialog = ProgressDialog.show(this, null, "正在检索...", true, true);
				// Searches within POI_RADIUS meters of the user's position; the result arrives in
				// onGetPoiResult.
				mMkSearch.poiSearchNearBy(data.getStringExtra("POINAME"), myPos, POI_RADIUS);
			}
			break;
		default:
			break;
		}
	}

	// ---------------------------------------------------------------- 指令

	/** 指令菜单的广播：打开 order 对应的界面或对话框 */
	private void doOrder(int order) {
		// Broadcasts can still arrive while the activity is finishing; they are ignored then.
		if (isFinishing()) {
			return;
		}
		if (mObject == null || mObject.mObjectID.equals("")) {
			Toast.makeText(this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent;
		// Codes without a case do nothing.
		switch (order) {
		case 3:
			startActivity(new Intent(this, SetPhoneManageActivity.class));
			break;
		case 4:
			showJiantingDialog();
			break;
		case 5:
			int radius = 0;
			try {
				radius = Integer.parseInt(mObject.mDefenseRadius);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// A positive radius opens the disarm dialog. Otherwise, including an unparsable
			// radius, YjsfActivity opens, and RESULT_OK from it triggers a refresh.
			if (radius > 0) {
				showChefangDialog();
			} else {
				startActivityForResult(new Intent(this, YjsfActivity.class), REQUEST_YJSF);
			}
			break;
		case 6:
			showInputCommondDialog();
			break;
		case 7:
			startActivity(new Intent(this, LookElectronicFenceActivity.class));
			break;
		case 13:
			showCsbjDialog();
			break;
		case 14:
			showDuanxinDialog();
			break;
		case 16:
			startActivity(new Intent(this, CscxActivity.class));
			break;
		case 17:
			intent = new Intent(this, CommandListActivity.class);
			intent.putExtra("ObjectName", mObject.mObjectName);
			intent.putExtra("SIM", mObject.mSIM);
			intent.putExtra("UserType", isUserType ? "1" : "2");
			intent.putExtra("ObjectId", mObject.mObjectID);
			startActivityForResult(intent, REQUEST_COMMAND);
			break;
		default:
			break;
		}
	}

	/** 指令对话框：无标题，点关闭图标关闭 */
	private Dialog orderDialog(int layout, int closeId) {
		// Shared by the listen, disarm, speed and SMS dialogs.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(layout);
		dialog.findViewById(closeId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/** 监听开关（JT），显示设备的联络卡号码 */
	private void showJiantingDialog() {
		final Dialog dialog = orderDialog(R.layout.jianting_dialog, R.id.iv_yclose);
		((EditText) dialog.findViewById(R.id.et_llknum)).setText(mObject.mSIM);
		// Sends the opposite of the current state: JT "1" sends "0", and any other value sends
		// "1".
		final String value = mObject.JT.equals("1") ? "0" : "1";
		Button btn = (Button) dialog.findViewById(R.id.btn_jiantingkai);
		// The label follows the value that will be sent.
		btn.setText(value.equals("1") ? R.string.jtk : R.string.jtg);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new OrderThread(dialog, "JT", value).start();
			}
		});
		dialog.show();
	}

	/** 撤防：显示当前的通知方式，确认后撤防 */
	private void showChefangDialog() {
		final Dialog dialog = orderDialog(R.layout.chefang_dialog, R.id.iv_cclose);
		((TextView) dialog.findViewById(R.id.tv_bjdxtzkg)).setText("报警短信通知："
				+ onOff(mObject.close, "0"));
		((TextView) dialog.findViewById(R.id.tv_bjdhtzkg)).setText("报警电话通知："
				+ onOff(mObject.dh, "1"));
		((TextView) dialog.findViewById(R.id.tv_cwlqybj)).setText("出围栏区域报警，设防范围："
				+ mObject.mDefenseRadius + getString(R.string.mi));
		// The dialog stays open until MSG_CHEFANG reports success.
		dialog.findViewById(R.id.btn_cfkg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CheFangThread(dialog).start();
			}
		});
		dialog.show();
	}

	/** on 为开启的值；-1 为设备不支持 */
	private static String onOff(String value, String on) {
		// The two callers use different "on" values: "0" for close and "1" for dh.
		if (value.equals("-1") || value.equals("")) {
			return "不支持";
		}
		return value.equals(on) ? "开" : "关";
	}

	/** 定时位置上报：间隔（秒）和次数 */
	private void showInputCommondDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.inputcommond);
		final EditText et_time = (EditText) dialog.findViewById(R.id.InputBackTime);
		final EditText et_count = (EditText) dialog.findViewById(R.id.InputBackCount);
		// Pre-fills the current interval unless it is empty or "-1".
		if (!mObject.T.equals("") && !mObject.T.equals("-1")) {
			et_time.setText(mObject.T);
		}
		dialog.findViewById(R.id.InputBackCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.InputBackOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String time = et_time.getText().toString().trim();
				final String count = et_count.getText().toString().trim();
				if (time.equals("")) {
					Toast.makeText(MainActivity.this, getString(R.string.hcjgbnwk), Toast.LENGTH_SHORT).show();
					return;
				}
				if (count.equals("")) {
					Toast.makeText(MainActivity.this, getString(R.string.hccsbnwk), Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.dismiss();
				// SendCommond 失败时在调用线程上弹 Toast，所以放在有 Looper 的线程里发
				if (commondThread == null) {
					commondThread = new HandlerThread("SendCommond");
					commondThread.start();
				}
				// Captured now, so switching objects later doesn't redirect the command.
				final String objectId = mObject.mObjectID;
				new Handler(commondThread.getLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Info is "interval,count", e.g. "30,10".
						boolean ok = new SendCommond(MainActivity.this).SendCommondToDevice(objectId, CMDTYPE_WZSB,
								time + "," + count);
						// arg1 carries success, and obj carries the interval that MSG_COMMOND
						// stores in T.
						Message msg = mHandler.obtainMessage(MSG_COMMOND, ok ? 1 : 0, 0, time);
						mHandler.sendMessage(msg);
					}
				});
			}
		});
		dialog.show();
	}

	/** 超速报警阀值（AH6） */
	private void showCsbjDialog() {
		final Dialog dialog = orderDialog(R.layout.right_csbj_dialog, R.id.iv_BJclose);
		final EditText et = (EditText) dialog.findViewById(R.id.et_csbjfz);
		// "-1" leaves the field empty.
		if (!mObject.SpeedFZ.equals("-1")) {
			et.setText(mObject.SpeedFZ);
		}
		dialog.findViewById(R.id.btn_qrbj).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = et.getText().toString().trim();
				if (value.equals("")) {
					Toast.makeText(MainActivity.this, "请输入超速报警阀值", Toast.LENGTH_SHORT).show();
					return;
				}
				new OrderThread(dialog, "AH6", value).start();
			}
		});
		dialog.show();
	}

	/** 短信报警开关（CLOSE：1 关闭短信，0 开启），开启要有监护人号码 */
	private void showDuanxinDialog() {
		final Dialog dialog = orderDialog(R.layout.right_duanxin_dialog, R.id.iv_dxclose);
		// Uses the first guardian number. An empty Num gives "", because splitting "" yields one
		// empty string.
		final String num = mObject.Num.split(",")[0];
		((EditText) dialog.findViewById(R.id.et_jhrnum)).setText(num);
		// Toggles the setting: close "1" sends "0", and any other value sends "1".
		final String value = mObject.close.equals("1") ? "0" : "1";
		Button btn = (Button) dialog.findViewById(R.id.btn_qrdx);
		btn.setText(value.equals("0") ? R.string.dxk : R.string.dxg);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning SMS on needs a guardian number; turning it off doesn't.
				if (value.equals("0") && num.equals("")) {
					Toast.makeText(MainActivity.this, "请先设置监护人号码", Toast.LENGTH_SHORT).show();
					return;
				}
				new OrderThread(dialog, "CLOSE", value).start();
			}
		});
		dialog.show();
	}

	/** 指令设置成功后记到当前对象上 */
	private void orderDone(String pname, String pvalue) {
		// Other parameter names leave mObject unchanged.
		if (pname.equals("JT")) {
			mObject.JT = pvalue;
		} else if (pname.equals("AH6")) {
			mObject.SpeedFZ = pvalue;
		} else if (pname.equals("CLOSE")) {
			mObject.close = pvalue;
		}
	}

	/** 发送一条指令设置（setParam.aspx） */
	private class OrderThread extends Thread {
		private Dialog dialog;
		private String objectId, pname, pvalue;

		/**
		 * Runs on the main thread, so it can show progressDialog; the object id is fixed at this
		 * point.
		 */
		OrderThread(Dialog dialog, String pname, String pvalue) {
			this.dialog = dialog;
			this.objectId = mObject.mObjectID;
			this.pname = pname;
			this.pvalue = pvalue;
			progressDialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.zzsz), false, true);
		}

		@Override
		public void run() {
			Bundle bundle = ObjectList.setOrder(objectId, pname, pvalue, isUserType ? "1" : "2");
			// Echoed back so MSG_ORDER knows what to record.
			bundle.putString("pname", pname);
			bundle.putString("pvalue", pvalue);
			// The dialog travels with the message so the handler can close it on success.
			Message msg = mHandler.obtainMessage(MSG_ORDER, dialog);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

	/** 撤防（setting.aspx fun=6） */
	private class CheFangThread extends Thread {
		private Dialog dialog;
		private String objectId;

		CheFangThread(Dialog dialog) {
			this.dialog = dialog;
			this.objectId = mObject.mObjectID;
			progressDialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.zzcf), false, true);
		}

		@Override
		public void run() {
			// Sends the logged-in user's id along with the object id.
			Bundle bundle = ObjectList.CheFang(objectId, LoadingActivity.getUserID());
			Message msg = mHandler.obtainMessage(MSG_CHEFANG, dialog);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

	// ---------------------------------------------------------------- 后台线程

	/** 从服务器刷新对象（ObjectTracks.aspx） */
	private class UpdateThread extends Thread {
		private ObjectData object;

		UpdateThread(ObjectData object) {
			this.object = object;
		}

		@Override
		public void run() {
			// Fills this same ObjectData instance; the handler compares it with mObject by
			// identity.
			boolean ok = UpdatePos.UpdataObjectData(object);
			mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE, ok ? 1 : 0, 0, object));
		}
	}

	/** 由经纬度查地址（GeocoderV3） */
	private class AddressThread extends Thread {
		private String lon, lat;
		private int what;

		AddressThread(String lon, String lat, int what) {
			this.lon = lon;
			this.lat = lat;
			this.what = what;
		}

		@Override
		public void run() {
			String pos = "";
			try {
				// Unparsable coordinates or a null address give "".
				pos = ObjectList.getAddrDescByCoordinate(Double.parseDouble(lon), Double.parseDouble(lat));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			mHandler.sendMessage(mHandler.obtainMessage(what, pos == null ? "" : pos));
		}
	}

	/** 实时报警（NewInfo.aspx fun=1） */
	private class AlarmThread extends Thread {
		private String objectId;

		AlarmThread(String objectId) {
			this.objectId = objectId;
		}

		@Override
		public void run() {
			// obj carries the id so MSG_ALARM can drop replies for a replaced object.
			Message msg = mHandler.obtainMessage(MSG_ALARM, objectId);
			msg.setData(ObjectList.getSSBJList(objectId));
			mHandler.sendMessage(msg);
		}
	}

	/** 未读消息数（getMessageBox.aspx action=unread） */
	private class MessageNumThread extends Thread {
		private String objectId;

		MessageNumThread(String objectId) {
			this.objectId = objectId;
		}

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage(MSG_MESSAGE_NUM, objectId);
			msg.setData(ObjectList.getMessageNum(isUserType ? "1" : "2", objectId, "", ""));
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Any failure, including null input, gives 0.
	 */
	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Created on the main thread along with the activity, so every reply runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After finish, replies and ticks are dropped, which also ends the tick chain.
			if (isFinishing()) {
				return;
			}
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case MSG_TIME:
				// Counts down once per second; at zero, refreshNow resets countDown to
				// refreshTime.
				countDown--;
				if (countDown <= 0) {
					refreshNow();
				} else {
					showCountDown();
				}
				// Reschedules itself. onPause removes it, and onResume starts it again.
				sendEmptyMessageDelayed(MSG_TIME, 1000);
				break;
			case MSG_UPDATE:
				// Cleared before the identity check so that refreshNow can start a new thread
				// right away.
				isUpdating = false;
				// 刷新期间列表换了对象时丢掉这个结果，刷新新的对象
				if (msg.obj != mObject) {
					refreshNow();
					break;
				}
				if (msg.arg1 == 1) {
					showObject();
					showPopInfo();
					// Alarms and unread counts are fetched only after a successful refresh.
					new AlarmThread(mObject.mObjectID).start();
					new MessageNumThread(mObject.mObjectID).start();
				} else {
					Toast.makeText(MainActivity.this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_CAR_ADDRESS:
				my_progressBar.setVisibility(View.GONE);
				car_location_info.setText(getString(R.string.formatwz) + msg.obj);
				break;
			case MSG_MY_ADDRESS:
				tv_pop_content.setText(getString(R.string.wdwz) + "：" + msg.obj);
				break;
			case MSG_ALARM:
				// Drops replies for an object that is no longer current.
				if (mObject != null && mObject.mObjectID.equals(msg.obj)) {
					showAlarms(bundle);
				}
				break;
			case MSG_MESSAGE_NUM:
				if (mObject != null && mObject.mObjectID.equals(msg.obj) && !"0".equals(bundle.getString("Result"))) {
					// 服务器的报警消息数包括围栏消息
					areaMsg = toInt(bundle.getString("AreaMsg"));
					// E.g. AreaMsg 3, AlarmMsg 10 and SysMsg 2 give 3 fence, 7 alarm and 2 system
					// messages, a total of 12.
					alarmMsg = toInt(bundle.getString("AlarmMsg")) - areaMsg;
					sysMsg = toInt(bundle.getString("SysMsg"));
					int total = areaMsg + alarmMsg + sysMsg;
					// A zero total clears the badge.
					iv_messagenum.setText(total > 0 ? String.valueOf(total) : "");
				}
				break;
			case MSG_ORDER:
			case MSG_CHEFANG:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The server's reason is shown whether or not the call succeeded.
				Toast.makeText(MainActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
				// Only "0" counts as failure, and then the dialog stays open for another try.
				if (!"0".equals(bundle.getString("Result"))) {
					if (msg.what == MSG_ORDER) {
						orderDone(bundle.getString("pname"), bundle.getString("pvalue"));
					} else {
						// Clearing the radius makes the next order 5 open YjsfActivity instead of
						// the disarm dialog.
						mObject.mDefenseRadius = "0";
						mObject.mDeLon = "";
						mObject.mDeLat = "";
					}
					((Dialog) msg.obj).dismiss();
				}
				break;
			case MSG_COMMOND:
				if (msg.arg1 == 1) {
					// The next position-report dialog pre-fills this value.
					mObject.T = (String) msg.obj;
				}
				break;
			default:
				break;
			}
		}
	};

	public static void showToast(final String text) {
		// Callable from any thread; the toast is shown on the main thread with the application
		// context.
		toastHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(PosOnlineApp.pThis, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(int resId) {
		showToast(getStringById(resId));
	}

	public static String getStringById(int resId) {
		return PosOnlineApp.pThis.getString(resId);
	}

	/** 填写车辆图标表 */
	public static void initCarArray() {
		// Eleven rows of four icons, matching the type range that carDrawable checks.
		int[][] icons = {
				{ R.drawable.c00, R.drawable.c01, R.drawable.c02, R.drawable.c03 },
				{ R.drawable.c10, R.drawable.c11, R.drawable.c12, R.drawable.c13 },
				{ R.drawable.c20, R.drawable.c21, R.drawable.c22, R.drawable.c23 },
				{ R.drawable.c30, R.drawable.c31, R.drawable.c32, R.drawable.c33 },
				{ R.drawable.c40, R.drawable.c41, R.drawable.c42, R.drawable.c43 },
				{ R.drawable.c50, R.drawable.c51, R.drawable.c52, R.drawable.c53 },
				{ R.drawable.c60, R.drawable.c61, R.drawable.c62, R.drawable.c63 },
				{ R.drawable.c70, R.drawable.c71, R.drawable.c72, R.drawable.c73 },
				{ R.drawable.c80, R.drawable.c81, R.drawable.c82, R.drawable.c83 },
				{ R.drawable.c90, R.drawable.c91, R.drawable.c92, R.drawable.c93 },
				{ R.drawable.cc00, R.drawable.cc01, R.drawable.cc02, R.drawable.cc03 } };
		mCarIcon = icons;
	}

	/** 经纬度字符串纠偏后放到 mLon、mLat */
	public static void getObjectLonLat(String lon, String lat) {
		try {
			// Converted the same way as curPos; unparsable input sets both values to 0.
			GeoPoint pt = lonlatToGeoPoint(Double.parseDouble(lon), Double.parseDouble(lat));
			// Microdegrees back to degrees, e.g. 116404000 gives 116.404.
			mLon = pt.getLongitudeE6() / 1e6;
			mLat = pt.getLatitudeE6() / 1e6;
		} catch (NumberFormatException e) {
			mLon = 0;
			mLat = 0;
		}
	}

	/** GPS 经纬度加上 MapOffset 中该经纬度格的偏移（"经度偏移,纬度偏移"），得到地图上的点 */
	public static GeoPoint lonlatToGeoPoint(double lon, double lat) {
		if (!offsetLoaded && PosOnlineApp.pThis != null) {
			MapOffset.Init(PosOnlineApp.pThis);
			offsetLoaded = true;
		}
		// The grid cell comes from the whole-degree parts minus the MapOffset base; the int cast
		// truncates toward zero.
		int i = (int) lon - MapOffset.BASELON;
		int j = (int) lat - MapOffset.BASELAT;
		// Points outside the grid, or in an empty cell, keep their raw coordinates.
		if (i >= 0 && j >= 0 && i < MapOffset.mMap.length && j < MapOffset.mMap[i].length
				&& MapOffset.mMap[i][j] != null) {
			String[] offset = MapOffset.mMap[i][j].split(",");
			try {
				lon += Double.parseDouble(offset[0]);
				// A malformed cell string is logged; a longitude offset added before the error
				// stays applied.
				lat += Double.parseDouble(offset[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// GeoPoint takes latitude first, in microdegrees truncated toward zero, e.g. 39.5 gives
		// 39500000.
		return new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
	}
}
