/*
 * Shows a vehicle's position on a map together with its circular fences, and lets the user list,
 * inspect, edit, enable, disable and delete those fences. Each server call runs on its own Thread
 * that first posts a progress message and then posts the result Bundle to a Handler, which updates
 * the UI on the main thread. The activity's handler serves listing and editing, while the
 * adapter's mHandler serves binding, unbinding and deleting. Row data lives in arrylist as maps,
 * and the circle overlays in list sit at the same indices, so a removal must touch both. Fences
 * are added on another screen, and returning from it with RESULT_OK reloads the list.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.map.TextItem;
import com.baidu.mapapi.map.TextOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.parcelable.FenceParcelable;
import com.prilalio.posonline.baidu.util.MapDistance;
import com.prilalio.posonline.baidu.util.ObjectList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the map, the fence list and one shared edit popup; the popup widgets below are reused for
 * whichever row is being edited.
 */
public class LookElectronicFenceActivity extends Activity {
	private ImageView iv_return;
	private TextView tv_title;
	private MapView mMapView;
	private TextView tv_nofence;
	private ListView lv_fences;
	private View view;
	private TextView tv_banjing;
	private SeekBar sb_radius;
	private Button btn_jwlbj;
	private Button btn_cwlbj;
	private Button btn_jcwlbj;
	private Button btn_ok;
	private Button btn_cancel;
	private LinearLayout ll_jwlbj;
	private LinearLayout ll_cwlbj;
	private LinearLayout ll_jcwlbj;
	private LinearLayout ll_popview;
	private PopupWindow popupWindow;
	private EditText et_wlname; // 围栏的名字
	/**
	 * Kept in step with the seek bar at 50 per step, so the default 200 corresponds to progress 4;
	 * UpdateFence receives it as text when it is constructed.
	 */
	private int radius = 200; // 默认的围栏半径
	/**
	 * Takes the values 0, 1 or 2 in the same order as items; UpdateFence.run reads this field when
	 * the thread runs, not when it is built.
	 */
	private int alarmType = 1;// 默认是出围栏报警
	private SharedPreferences sp;
	private PosOnlineApp app;
	/**
	 * Overwritten in onCreate from the stored "usertype" and passed as logintype to each server
	 * request.
	 */
	String userType = "1";// 登录类型默认为1

	GetFenceList getFenceList;
	ListAdataer adataer;

	/**
	 * Set only by the long-press handler; the edit button that opens the popup is visible only on
	 * that row, so btn_ok and handler case 3 both act on it.
	 */
	private int cListPosition;// 正在编辑的item的位置
	UpdateFence updateFence;
	/**
	 * Dialog labels in the order that getView maps to alarm types 0, 1 and 2, so the index the
	 * user picks can be sent directly as the type.
	 */
	String[] items;

	/**
	 * SeekBar进度改变的时候回调这个
	 */
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * 监听条变动时调用这个方法 progress就是变化时的进度
		 */
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress 0 and 1 both give 50, so the radius never drops to 0; progress 6 gives 300.
			if (progress == 0 || progress == 1) {
				radius = 50;
			} else {
				radius = progress * 50;
			}
			// The label shows exactly the value that btn_ok will send.
			tv_banjing.setText(radius + "");
		}
	};

	/**
	 * 为控件设置点击事件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// ll_popview is registered in setEvent but has no case here, so taps on the popup
			// background fall through to default and do nothing.
			switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			case R.id.btn_cancel:
				popupWindow.dismiss();
				break;
			// The three type rows act as one choice: each case stores its type and recolours all
			// three buttons so only the picked one is highlighted.
			case R.id.ll_jwlbj:
				alarmType = 0;
				btn_jwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
				btn_cwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				btn_jcwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				break;
			case R.id.ll_cwlbj:
				alarmType = 1;
				btn_jwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				btn_cwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
				btn_jcwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				break;
			case R.id.ll_jcwlbj:
				alarmType = 2;
				btn_jwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				btn_cwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				btn_jcwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
				break;
			case R.id.btn_ok:
				// An empty name shows a toast and keeps the popup open, so nothing is sent.
				if (et_wlname.getText().toString().equals("")) {
					Toast.makeText(LookElectronicFenceActivity.this, getString(R.string.wlmcbnwk), Toast.LENGTH_SHORT)
							.show();
				} else {
					popupWindow.dismiss();
					// The id and centre are taken unchanged from the long-pressed row; only the
					// name, the radius and, inside the thread, alarmType change.
					updateFence = new UpdateFence(userType,
							arrylist.get(cListPosition).get("areaid").toString(), et_wlname.getText().toString(),
							arrylist.get(cListPosition).get("arealon").toString(),
							arrylist.get(cListPosition).get("arealat").toString(),
							radius + "");
					updateFence.start();
				}
				break;
			case R.id.tv_nofence:
				// Uses the same request code 10 as toAddFence, so onActivityResult reloads the
				// list after either path.
				Intent intent = new Intent(LookElectronicFenceActivity.this, AddElectronicFenceActivity.class);
				intent.putExtra("userType", userType);
				startActivityForResult(intent, 10);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (PosOnlineApp) this.getApplication();
		// The map manager is kept on the application object; it is created and initialised once,
		// before setContentView inflates the map view, and later screens reuse it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this);
			app.mBMapMan.init(new PosOnlineApp.MyGeneralListener());
		}
		// Order matters: index 0, 1 and 2 here are the types that getView labels with these same
		// strings.
		items = new String[] { getString(R.string.jwlbj), getString(R.string.cwlbj), getString(R.string.jcwlbj) };
		sp = getSharedPreferences("UserNamePwd", MODE_PRIVATE);
		setContentView(R.layout.lookelectronicfence_activity);
		findViewId();
		setEvent();
		showCarLocation();
		// Only the stored value "2" gives type 2; a missing or any other value falls back to 1.
		if (sp.getString("usertype", "1").equals("2")) {
			userType = "2";
		} else {
			userType = "1";
		}
		// The list request runs off the main thread; its result comes back through handler as
		// message 1. Without an object showCarLocation has already said so, and nothing is asked.
		if (MainActivity.mObject != null) {
			getFenceList = new GetFenceList(MainActivity.mObject.mObjectID, userType);// 从服务器获取围栏列表
			getFenceList.start();
		}
	}

	/**
	 * 显示车辆位置
	 */
	private void showCarLocation() {
		// With no tracked object the toast is the only effect and the map is left as it was.
		if (MainActivity.mObject == null) {
			Toast.makeText(this, getString(R.string.wnhqdwdwz), Toast.LENGTH_SHORT).show();
		} else {
			// Dropping the previous car overlay stops repeated presses from stacking markers.
			if (myOverlay != null) {
				mMapView.getOverlays().remove(myOverlay);// 先让车辆位置的overlay清掉
			}
			myOverlay = new MyOverlay(getResources().getDrawable(R.drawable.start_point), mMapView);
			try {
				double clat, clon;
				// The position arrives as text; if either value fails to parse, the old marker is
				// already removed and the new overlay never gets added, so the map shows no car.
				clat = Double.parseDouble(MainActivity.mObject.mLat);
				clon = Double.parseDouble(MainActivity.mObject.mLon);
				GeoPoint point = MainActivity.lonlatToGeoPoint(clon, clat);
				// 显示车辆位置的标志
				OverlayItem eitem = new OverlayItem(point, "车", "");// GeoPoint为地图上的点其他两个为弹出文字
				eitem.setAnchor(1);
				eitem.setMarker(getResources().getDrawable(R.drawable.w_car_icon));						
				myOverlay.addItem(eitem);
				mMapView.getOverlays().add(myOverlay);
				// Centres on the car at zoom level 16.
				mMapView.getController().setCenter(point);
				mMapView.getController().setZoom(16);
				mMapView.refresh();
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.jwdfwcw), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 定位到我的位置
	 *
	 * @param v
	 */
	public void toMyCarLocation(View v) {

		// Redraws the car marker and re-centres on it, replacing the earlier overlay.
		showCarLocation();
	}

	/**
	 * 跳转添加围栏界面
	 *
	 * @param v
	 */
	public void toAddFence(View v) {
		Intent intent = new Intent(this, AddElectronicFenceActivity.class);
		intent.putExtra("userType", userType);
		startActivityForResult(intent, 10);
	}

	/**
	 * 找到控件
	 */
	private void findViewId() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.dzwl);
		mMapView = (MapView) findViewById(R.id.mv_electronicfence);
		tv_nofence = (TextView) findViewById(R.id.tv_nofence);
		lv_fences = (ListView) findViewById(R.id.lv_fences);
		tv_nofence.setVisibility(View.GONE);
		// 编辑围栏用的popView
		view = LayoutInflater.from(this).inflate(R.layout.fence_popview, null);
		et_wlname = (EditText) view.findViewById(R.id.et_wlname);
		tv_banjing = (TextView) view.findViewById(R.id.tv_banjing);
		sb_radius = (SeekBar) view.findViewById(R.id.sb_radius);
		// 200 / 50 gives progress 4. setEvent registers the listener only later, so this call does
		// not run onProgressChanged and tv_banjing keeps its layout text until the bar moves or an
		// edit opens.
		sb_radius.setProgress(radius / 50);
		btn_jwlbj = (Button) view.findViewById(R.id.btn_jwlbj);
		btn_cwlbj = (Button) view.findViewById(R.id.btn_cwlbj);
		btn_jcwlbj = (Button) view.findViewById(R.id.btn_jcwlbj);
		ll_jwlbj = (LinearLayout) view.findViewById(R.id.ll_jwlbj);
		ll_cwlbj = (LinearLayout) view.findViewById(R.id.ll_cwlbj);
		ll_jcwlbj = (LinearLayout) view.findViewById(R.id.ll_jcwlbj);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		ll_popview = (LinearLayout) view.findViewById(R.id.ll_popview);
		// Width is the screen width minus 40 pixels; focusable lets the name field take keyboard
		// input.
		popupWindow = new PopupWindow(view, getWindowManager().getDefaultDisplay().getWidth() - 40,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * 为控件注册事件
	 */
	private void setEvent() {
		iv_return.setOnClickListener(onClickListener);
		ll_popview.setOnClickListener(onClickListener);
		ll_jwlbj.setOnClickListener(onClickListener);
		ll_cwlbj.setOnClickListener(onClickListener);
		ll_jcwlbj.setOnClickListener(onClickListener);
		tv_nofence.setOnClickListener(onClickListener);
		btn_ok.setOnClickListener(onClickListener);
		btn_cancel.setOnClickListener(onClickListener);
		sb_radius.setOnSeekBarChangeListener(onSeekBarChangeListener);
		lv_fences.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions beyond the loaded rows are ignored.
				if (arrylist.size() > position) {
					// 将其他管理和那些正在编辑的编辑图标都隐藏
					for (int i = 0; i < arrylist.size(); i++) {
						arrylist.get(i).put("isUpdate", "0");
					}
					if (adataer != null) {
						adataer.notifyDataSetChanged();
					}
					// 利用点的latitude和longitude转化为GeoPoint
					try {
						// Degrees are scaled to the map's E6 integers, for example 39.915 becomes
						// 39915000.
						GeoPoint pt1 = new GeoPoint((int) (Double.parseDouble(arrylist.get(position).get("arealat").toString()) * 1E6),
								(int) (Double.parseDouble(arrylist.get(position).get("arealon").toString()) * 1E6));
						double clat, clon;
						clat = Double.parseDouble(MainActivity.mObject.mLat);
						clon = Double.parseDouble(MainActivity.mObject.mLon);
						GeoPoint pt2 = MainActivity.lonlatToGeoPoint(clon, clat);
						// The previous line overlay is removed here, before addLineElements adds a
						// new one, so only one fence-to-car line is shown.
						if (graphicsOverlay1 != null) {
							mMapView.getOverlays().remove(graphicsOverlay1);
						}
						// Besides drawing, this call sets text through drawText, and the parse
						// below reads it, so it must run first.
						addLineElements(pt1, pt2);
						// Integer average of the two E6 coordinates; latitudes 39900000 and
						// 39920000 give 39910000.
						GeoPoint centerPoint = new GeoPoint((pt1.getLatitudeE6() + pt2.getLatitudeE6()) / 2,
								(pt1.getLongitudeE6() + pt2.getLongitudeE6()) / 2);
						// 然后跳转到两点的中点
						mMapView.getController().setCenter(centerPoint);

						ArrayList<GeoPoint> list = new ArrayList<GeoPoint>();
						list.add(pt1);
						list.add(pt2);
						// Frames both points with a 10% margin, as computed in fitPoints.
						fitPoints(mMapView.getController(), list);

						try {
							// When the distance text parses as a whole number, it is used as both
							// span values and replaces the framing from fitPoints; any other text
							// throws here and fitPoints' framing stays.
							int juli = Integer.parseInt(text);
							//拉近圈
							mMapView.getController().zoomToSpan(juli, juli);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		});
		lv_fences.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so no item click follows it.
				if (arrylist.size() > position) {
					cListPosition = position;
					// Exactly one row ends up marked "1", which getView turns into visible edit
					// controls.
					for (int i = 0; i < arrylist.size(); i++) {
						if (i == position) {
							arrylist.get(i).put("isUpdate", "1");
						} else {
							arrylist.get(i).put("isUpdate", "0");
						}
					}
					if (adataer != null) {
						adataer.notifyDataSetChanged();
					}
					return true;

				} else {
					return true;
				}
			}
		});
	}

	/**
	 * 移动并缩放地图使所有点都可见
	 */
	private void fitPoints(MapController mapController, ArrayList<GeoPoint> points) {
		// The bounds start at the opposite extremes so the first point replaces all four; nw keeps
		// the largest latitude and smallest longitude, se the reverse.
		int nwLat, nwLng, seLat, seLng;
		nwLat = -90000000;
		nwLng = 180000000;
		seLat = 90000000;
		seLng = -180000000;
		for (GeoPoint point : points) {
			nwLat = Math.max(nwLat, point.getLatitudeE6());
			nwLng = Math.min(nwLng, point.getLongitudeE6());
			seLat = Math.min(seLat, point.getLatitudeE6());
			seLng = Math.max(seLng, point.getLongitudeE6());
		}
		// The centre is the middle of the box, by integer division of E6 values.
		GeoPoint center = new GeoPoint((nwLat + seLat) / 2, (nwLng + seLng) / 2);
		// The spans are padded by 10%: latitudes 39900000 and 39920000 give 20000, then 22000, so
		// both points sit inside the view.
		int spanLatDelta = (int) (Math.abs(nwLat - seLat) * 1.1);
		int spanLngDelta = (int) (Math.abs(seLng - nwLng) * 1.1);
		mapController.animateTo(center);
		mapController.zoomToSpan(spanLatDelta, spanLngDelta);
	}

	GraphicsOverlay graphicsOverlay1 = null;
	TextOverlay textOverlay;

	/**
	 * Expects the caller to have removed the previous line overlay; the previous text overlay is
	 * removed here instead.
	 */
	public void addLineElements(GeoPoint pt1, GeoPoint pt2) {
		// 添加线覆盖物
		graphicsOverlay1 = new GraphicsOverlay(mMapView);
		mMapView.getOverlays().add(graphicsOverlay1);
		graphicsOverlay1.setData(drawLine(pt1, pt2));

		// 添加文字覆盖物
		if (textOverlay != null) {
			mMapView.getOverlays().remove(textOverlay);				
		}
		this.textOverlay = new TextOverlay(mMapView);
		mMapView.getOverlays().add(textOverlay);
		textOverlay.addText(drawText(pt1, pt2));
		mMapView.refresh();
	}

	GraphicsOverlay graphicsOverlay = null;
	private ArrayList<GraphicsOverlay> list = new ArrayList<GraphicsOverlay>();

	/**
	 * 圆形覆盖物
	 */
	public void addCustomElementsDemo(GeoPoint p, int howlong, String alarmtype) {

		graphicsOverlay = new GraphicsOverlay(mMapView);
		graphicsOverlay.setData(drawCircle(p, howlong));
		list.add(graphicsOverlay);
		// Compared as a string, so the type must arrive as the text "3", as loadData passes it.
		if (!alarmtype.equals("3")) {
			mMapView.getOverlays().add(graphicsOverlay);
			mMapView.refresh();
		}
	}

	/**
	 * Last distance text from drawText, read by onItemClick to size the zoom.
	 */
	String text;

	/**
	 * 写字的覆盖物 用于显示距离用到
	 * 
	 * @param pt1
	 * @param pt2
	 * @return
	 */
	public TextItem drawText(GeoPoint pt1, GeoPoint pt2) {
		// 计算两点之间的距离
		int lat, lon;
		lat = pt2.getLatitudeE6();
		lon = pt2.getLongitudeE6();
		// E6 integers are divided back into degrees for the distance call.
		double lon1 = pt1.getLongitudeE6() / 1E6;
		double lat1 = pt1.getLatitudeE6() / 1E6;
		double lon2 = pt2.getLongitudeE6() / 1E6;
		double lat2 = pt2.getLatitudeE6() / 1E6;
		text = MapDistance.GetLongDistance(lon1, lat1, lon2, lat2);
		GeoPoint gCenter = new GeoPoint((pt1.getLatitudeE6() + pt2.getLatitudeE6()) / 2,
				(pt1.getLongitudeE6() + pt2.getLongitudeE6()) / 2);
		TextItem item = new TextItem();
		item.pt = gCenter;
		// The label is a resource prefix, the distance text, then the unit suffix resource.
		item.text = getString(R.string.yue) + text + getString(R.string.mi);
		item.fontSize = 20;
		Symbol symbol = new Symbol();
		// Symbol.Color is an inner class, so each colour is created through a Symbol instance.
		Symbol.Color bgColor = symbol.new Color();
		bgColor.red = 0;
		bgColor.blue = 0;
		bgColor.green = 255;
		bgColor.alpha = 50;
		Symbol.Color frColor = symbol.new Color();
		frColor.alpha = 255;
		frColor.red = 0;
		frColor.green = 0;
		frColor.blue = 255;
		item.align = 1;
		item.fontColor = frColor;
		item.bgColor = bgColor;
		return item;
	}

	/**
	 * 画线覆盖物 用于连接车辆和获取的电子围栏
	 * 
	 * @param pt1
	 * @param pt2
	 * @return
	 */
	public Graphic drawLine(GeoPoint pt1, GeoPoint pt2) {
		// A two-point polyline drawn in opaque red, with 3 passed as the width argument.
		Geometry lineGeometry = new Geometry();
		GeoPoint[] linePoints = new GeoPoint[2];
		linePoints[0] = pt1;
		linePoints[1] = pt2;
		lineGeometry.setPolyLine(linePoints);
		Symbol lineSymbol = new Symbol();
		Symbol.Color lineColor = lineSymbol.new Color();
		lineColor.red = 255;
		lineColor.green = 0;
		lineColor.blue = 0;
		lineColor.alpha = 255;
		lineSymbol.setLineSymbol(lineColor, 3);
		Graphic lineGraphic = new Graphic(lineGeometry, lineSymbol);
		return lineGraphic;
	}

	/**
	 * 创建一个圆覆盖物
	 */
	public Graphic drawCircle(GeoPoint p, int howlong) {
		// Converts to degrees and back, which yields the same E6 point apart from floating-point
		// rounding.
		double mLon = p.getLongitudeE6() / 1E6;
		double mLat = p.getLatitudeE6() / 1E6;
		int lat = (int) (mLat * 1E6);
		int lon = (int) (mLon * 1E6);
		GeoPoint pt = new GeoPoint(lat, lon);
		Geometry circleGeometry = new Geometry();
		// howlong is the radius exactly as loadData parsed it from the server.
		circleGeometry.setCircle(pt, howlong);
		Symbol circleSymbol = new Symbol();
		Symbol.Color circleColor = circleSymbol.new Color();
		circleColor.red = 0x39;
		circleColor.green = 0x96;
		circleColor.blue = 0xf5;
		// 0x7e alpha makes the blue fill partly transparent so the map shows through.
		circleColor.alpha = 0x7e;
		circleSymbol.setSurface(circleColor, 1, 3);
		Graphic circleGraphic = new Graphic(circleGeometry, circleSymbol);
		return circleGraphic;
	}

	private MyOverlay myOverlay = null;
	/**
	 * Stays null until the first list result reaches loadData; the click and result handlers use
	 * it without a null check.
	 */
	private ArrayList<HashMap<String, Object>> arrylist;

	/**
	 * 解析数据 并且显示出来
	 * 
	 * @param bundle
	 */
	private void loadData(Bundle bundle) {
		// Old circles are taken off the map before the rebuild, so a reload after adding a fence
		// does not duplicate them.
		if (list != null) {
			for (int j = 0; j < list.size(); j++) {
				mMapView.getOverlays().remove(list.get(j));
			}
			list.clear();
		}
		// The list arrives under "fenceList" in the Bundle returned by
		// ObjectList.getAreaFenceList.
		ArrayList<FenceParcelable> parcelables = bundle.getParcelableArrayList("fenceList");
		arrylist = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < parcelables.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			FenceParcelable value = parcelables.get(i);
			map.put("areaid", value.areaid);
			map.put("areaname", value.areaname);
			map.put("alarmtype", value.alarmtype);
			map.put("arealon", value.arealon);
			map.put("arealat", value.arealat);
			map.put("address", value.address);
			map.put("radius", value.radius);
			// "0" keeps the row's edit controls hidden and "1" shows them.
			map.put("isUpdate", "0");
			arrylist.add(map);
			try {
				// Degrees become E6 integers, for example 116.4 becomes 116400000.
				int lon = (int) (Double.parseDouble(value.arealon) * 1E6);
				int lat = (int) (Double.parseDouble(value.arealat) * 1E6);
				GeoPoint p = new GeoPoint(lat, lon);
				addCustomElementsDemo(p, Integer.parseInt(value.radius), value.alarmtype);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				list.add(null);// 占住这一行的位置，圆与行一一对应
			}
		}
		// A new adapter is built on each load, so its handler, threads and row index start fresh.
		adataer = new ListAdataer(this, arrylist);
		lv_fences.setAdapter(adataer);
	}

	/**
	 * Renders the rows and runs bind, unbind and delete itself; cPosition and cbKaiguan carry the
	 * row and switch from the click to mHandler's result.
	 */
	private class ListAdataer extends BaseAdapter {

		private Context mContext;
		private ArrayList<HashMap<String, Object>> array;

		public ListAdataer(Context mContext, ArrayList<HashMap<String, Object>> array) {
			this.mContext = mContext;
			this.array = array;
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index rather than the row; callers read arrylist directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The inflated row's widgets are cached in a ViewHolder tag so recycled views skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.fence_listitem, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_fencetype = (TextView) convertView.findViewById(R.id.tv_fencetype);
				holder.tv_radius = (TextView) convertView.findViewById(R.id.tv_radius);
				holder.tv_adress = (TextView) convertView.findViewById(R.id.tv_adress);
				holder.cb_kaiguan = (CheckBox) convertView.findViewById(R.id.cb_kaiguan);
				holder.ll_controll = (RelativeLayout) convertView.findViewById(R.id.ll_controll);
				holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
				holder.btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);
				holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(array.get(position).get("areaname").toString());
			String type = "";
			// The switch shows as on only for types 0 to 2; any other value, such as 3 after
			// unbinding, shows it off with empty type text.
			boolean isCancel = true;
			if (array.get(position).get("alarmtype").toString().equals("0")) {
				type = "(" + getString(R.string.jwlbj) + ")";
			} else if (array.get(position).get("alarmtype").toString().equals("1")) {
				type = "(" + getString(R.string.cwlbj) + ")";
			} else if (array.get(position).get("alarmtype").toString().equals("2")) {
				type = "(" + getString(R.string.jcwlbj) + ")";
			} else {
				isCancel = false;
			}
			if (array.get(position).get("isUpdate").toString().equals("0")) {
				holder.ll_controll.setVisibility(View.GONE);
			} else {
				holder.ll_controll.setVisibility(View.VISIBLE);
			}
			holder.tv_fencetype.setText(type);
			holder.tv_radius.setText(array.get(position).get("radius").toString() + getString(R.string.mi));
			holder.tv_adress.setText(array.get(position).get("address").toString());
			holder.cb_kaiguan.setChecked(isCancel);
			// Listeners are set again on every call so a recycled view acts on the row it now
			// shows.
			holder.cb_kaiguan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isBanDing((CheckBox) v, array.get(position).get("areaid").toString(), position);
				}
			});
			holder.btn_update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is prefilled from this row; the bar gets radius / 50, so 350 gives
					// 7. A non-numeric radius leaves the name filled but the bar and label
					// unchanged.
					popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
					et_wlname.setText(array.get(position).get("areaname").toString());
					try {
						int radius = Integer.parseInt(array.get(position).get("radius").toString());
						tv_banjing.setText(array.get(position).get("radius").toString());
						sb_radius.setProgress(radius / 50);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Types 0 and 2 are highlighted as stored; any other value, including 3,
					// preselects type 1.
					if (array.get(position).get("alarmtype").toString().equals("0")) {
						alarmType = 0;
						btn_jwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
						btn_cwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
						btn_jcwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
					} else if (array.get(position).get("alarmtype").toString().equals("2")) {
						alarmType = 2;
						btn_jwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
						btn_cwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
						btn_jcwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
					} else {
						alarmType = 1;
						btn_jwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
						btn_cwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
						btn_jcwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
					}
				}
			});
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tells the result handler which row and circle to remove.
					cPosition = position;
					cbKaiguan = null;// 删除失败时不去翻转别的开关
					// 删除该点
					deleteFence = new DeleteFence(userType, array.get(position).get("areaid").toString());
					deleteFence.start();
				}
			});
			holder.btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only closes this row's controls; the row data is unchanged.
					if (arrylist.size() > position) {
						arrylist.get(position).put("isUpdate", "0");
					}
					if (adataer != null) {
						adataer.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		/**
		 * Row of the last bind, unbind or delete; a second request started before the first
		 * answers overwrites it.
		 */
		private int cPosition;
		DeleteFence deleteFence;
		BindFence bindFence;
		JCBindFence jcBindFence;

		/**
		 * 判断是不是报警 点击的就是报警 没点的就是不报警
		 *
		 * @param v
		 */
		private void isBanDing(final CheckBox v, final String areaid, final int position) {
			// The CheckBox has already toggled when its click listener runs, so this is the state
			// the user asked for.
			boolean isOpen = v.isChecked();
			cPosition = position;
			if (isOpen) {
				// 点击后开的状态 说明要报警 选择报警的方式后面
				String message = getString(R.string.wlopenmessage);
				// The picked index 0 to 2 is sent as the alarm type, because items is ordered by
				// type.
				new AlertDialog.Builder(mContext).setTitle(message).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						bindFence = new BindFence(userType, MainActivity.mObject.mObjectID, areaid, which + "");// 返回
																												// 被点的按钮的位置
						bindFence.start();
						// The switch and type are recorded so mHandler can flip the switch back on
						// failure or store the type on success.
						cbKaiguan = v;
						arlamType = which;
					}
				}).setNegativeButton(getString(R.string.qx), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling undoes the toggle the click already made.
						v.setChecked(!v.isChecked());
					}
				}).create().show();
			} else {
				// 3 marks a disabled fence in the row data and in addCustomElementsDemo.
				arlamType = 3;
				String message = getString(R.string.wlclosemessage);
				new AlertDialog.Builder(mContext).setTitle(getString(R.string.ts)).setMessage(message)
						.setPositiveButton(getString(R.string.qd), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								jcBindFence = new JCBindFence(userType, MainActivity.mObject.mObjectID, areaid);
								jcBindFence.start();
								cbKaiguan = v;
							}
						}).setNegativeButton(getString(R.string.qx), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								v.setChecked(!v.isChecked());
							}
						}).create().show();
			}
		}

		private int arlamType;
		/**
		 * Codes 0, 2 and 4 show a progress dialog, and 1, 3 and 5 carry the results of bind,
		 * unbind and delete.
		 */
		private Handler mHandler = new Handler() {
			ProgressDialog progressDialog;

			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Bundle bundle = msg.getData();
					// Result "0" means failure; the recorded switch is flipped back and the
					// server's reason is shown.
					if (bundle.getString("Result").equals("0")) {
						// 说明失败
						if (cbKaiguan != null) {
							cbKaiguan.setChecked(!cbKaiguan.isChecked());
						}
						Toast.makeText(LookElectronicFenceActivity.this, bundle.getString("Reason"),
								Toast.LENGTH_SHORT).show();
					} else {
						// 说明报警成功
						arrylist.get(cPosition).put("alarmtype", arlamType);
						adataer.notifyDataSetChanged();
						// The circle at that index goes back on the map when one was built for the
						// row.
						if (list != null && list.size() > cPosition && list.get(cPosition) != null) {
							mMapView.getOverlays().add(list.get(cPosition));
							mMapView.refresh();
						}
						Toast.makeText(LookElectronicFenceActivity.this, bundle.getString("Reason"),
								Toast.LENGTH_SHORT).show();
					}

					break;
				case 0:
					progressDialog = ProgressDialog.show(LookElectronicFenceActivity.this, "",
							getString(R.string.binding), true, true);
					progressDialog.show();
					break;
				case 2:
					progressDialog = ProgressDialog.show(LookElectronicFenceActivity.this, "",
							getString(R.string.unbind), true, true);
					progressDialog.show();
					break;
				case 3:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					bundle = msg.getData();
					if (bundle.getString("Result").equals("0")) {
						// 失败
						if (cbKaiguan != null) {
							cbKaiguan.setChecked(!cbKaiguan.isChecked());
						}
						Toast.makeText(LookElectronicFenceActivity.this, bundle.getString("Reason"),
								Toast.LENGTH_SHORT).show();
					} else {
						// 成功
						arrylist.get(cPosition).put("alarmtype", 3);
						adataer.notifyDataSetChanged();
						if (list != null && list.size() > cPosition && list.get(cPosition) != null) {
							mMapView.getOverlays().remove(list.get(cPosition));
							mMapView.refresh();
						}
						Toast.makeText(LookElectronicFenceActivity.this, bundle.getString("Reason"),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 4:
					progressDialog = ProgressDialog.show(LookElectronicFenceActivity.this, "",
							getString(R.string.zzscwl), true, true);
					progressDialog.show();
					break;
				case 5:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					bundle = msg.getData();
					if (bundle.getString("Result").equals("0")) {
						// 失败
						if (cbKaiguan != null) {
							cbKaiguan.setChecked(!cbKaiguan.isChecked());
						}
						Toast.makeText(LookElectronicFenceActivity.this, bundle.getString("Reason"),
								Toast.LENGTH_SHORT).show();
					} else {
						// The row and its circle are removed at the same index, so the items after
						// it shift together and stay aligned.
						if (arrylist.size() > cPosition) {
							arrylist.remove(cPosition);
							for (int i = 0; i < arrylist.size(); i++) {
								arrylist.get(i).put("isUpdate", "0");
							}
							adataer.notifyDataSetChanged();
							if (list != null && list.size() > cPosition) {
								if (list.get(cPosition) != null) {
									mMapView.getOverlays().remove(list.get(cPosition));
									mMapView.refresh();
								}
								list.remove(cPosition);
							}
							// With no rows left the empty-state text returns, and tapping it opens
							// the add screen.
							if (arrylist.size() == 0) {
								tv_nofence.setVisibility(View.VISIBLE);
								lv_fences.setVisibility(View.GONE);
							}
						}
						Toast.makeText(LookElectronicFenceActivity.this, bundle.getString("Reason"),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			};
		};
		private CheckBox cbKaiguan;

		/**
		 * 电子围栏的绑定类（打开电子围栏）
		 */
		private class BindFence extends Thread {
			String logintype;
			String objectid;
			String areaid;
			String alarmtype;

			public BindFence(String logintype, String objectid, String areaid, String alarmtype) {
				this.logintype = logintype;
				this.objectid = objectid;
				this.areaid = areaid;
				this.alarmtype = alarmtype;
			}

			@Override
			public void run() {
				// The progress message is posted first so the dialog is up while the blocking call
				// runs.
				mHandler.sendEmptyMessage(0);
				Bundle bundle = ObjectList.binding(logintype, objectid, areaid, alarmtype);
				Message msg = new Message();
				msg.what = 1;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * Same pattern with codes 2 and 3 around ObjectList.jiechuBinding.
		 */
		private class JCBindFence extends Thread {
			String logintype;
			String objectid;
			String areaid;

			public JCBindFence(String logintype, String objectid, String areaid) {
				this.logintype = logintype;
				this.objectid = objectid;
				this.areaid = areaid;
			}

			@Override
			public void run() {
				mHandler.sendEmptyMessage(2);
				Bundle bundle = ObjectList.jiechuBinding(logintype, objectid, areaid);
				Message msg = new Message();
				msg.what = 3;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * 删除电子围栏的类
		 */
		private class DeleteFence extends Thread {
			String logintype;
			String areaid;

			public DeleteFence(String logintype, String areaid) {
				this.logintype = logintype;
				this.areaid = areaid;
			}

			@Override
			public void run() {
				mHandler.sendEmptyMessage(4);
				Bundle bundle = ObjectList.deleteFence(logintype, areaid);
				Message msg = new Message();
				msg.what = 5;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * Widget cache stored as each row view's tag.
		 */
		public class ViewHolder {
			public TextView tv_name; // 电子围栏名字
			public TextView tv_fencetype; // 电子围栏类型
			public TextView tv_radius;// 电子围栏半径
			public TextView tv_adress;// 电子围栏地址
			public CheckBox cb_kaiguan;// 电子围栏开关
			public RelativeLayout ll_controll;// 电子围栏点击的时候出现的布局
			public Button btn_update; // 修改
			public Button btn_cancel;// 取消
			public Button btn_delete;// 删除
		}
	}

	/**
	 * 获取电子围栏列表的类
	 */
	private class GetFenceList extends Thread {
		String logintype;
		String objectid;

		/**
		 * Takes the object id first and the login type second; both callers pass mObjectID first.
		 */
		public GetFenceList(String objectid, String logintype) {
			this.logintype = logintype;
			this.objectid = objectid;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			Bundle bundle = ObjectList.getAreaFenceList(logintype, objectid);
			Message msg = new Message();
			msg.what = 1;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 修改电子围栏的类
	 */
	private class UpdateFence extends Thread {
		String logintype;
		String areaid;
		String areaname;
		String arealon;
		String arealat;
		String radius;

		public UpdateFence(String logintype, String areaid, String areaname, String arealon, String arealat,
				String radius) {
			this.logintype = logintype;
			this.areaid = areaid;
			this.areaname = areaname;
			this.arealon = arealon;
			this.arealat = arealat;
			this.radius = radius;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(2);
			// alarmType is read from the activity at this moment, so the type chosen in the popup
			// before OK is the one sent.
			Bundle bundle = ObjectList.updateFence(logintype, areaid, areaname, arealon, arealat, radius,
					alarmType + "");
			Message msg = new Message();
			msg.what = 3;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 显示车辆位置的覆盖物
	 */
	public class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			OverlayItem item = getItem(index);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			return false;
		}
	}

	@Override
	protected void onPause() {
		// The map view is paused and resumed together with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Activity-level handler for listing (codes 0 and 1) and editing (codes 2 and 3); the
	 * progressDialog field bridges the progress and result messages.
	 */
	private Handler handler = new Handler() {
		ProgressDialog progressDialog;

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(LookElectronicFenceActivity.this, "",
						getString(R.string.xlistview_header_hint_loading), true, true);
				progressDialog.show();
				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Bundle bundle = msg.getData();
				// Result "0" switches to the empty-state text; any other value shows the list and
				// rebuilds rows and circles.
				if (bundle.getString("Result").equals("0")) {
					tv_nofence.setVisibility(View.VISIBLE);
					lv_fences.setVisibility(View.GONE);
				} else {
					tv_nofence.setVisibility(View.GONE);
					lv_fences.setVisibility(View.VISIBLE);
					loadData(bundle);
				}
				break;
			case 2:
				progressDialog = ProgressDialog.show(LookElectronicFenceActivity.this, "", getString(R.string.zzxgwl),
						true, true);
				progressDialog.show();

				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				bundle = msg.getData();
				if (bundle.getString("Result").equals("0")) {
					// 失败
					Toast.makeText(LookElectronicFenceActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT)
							.show();
				} else {
					// All rows' edit controls are closed, then the new name, type and radius are
					// written into the long-pressed row.
					for (int i = 0; i < arrylist.size(); i++) {
						arrylist.get(i).put("isUpdate", "0");
					}
					if (adataer != null) {
						adataer.notifyDataSetChanged();
					}

					arrylist.get(cListPosition).put("areaname", et_wlname.getText().toString());
					arrylist.get(cListPosition).put("alarmtype", alarmType);
					// Stored as an Integer; getView renders it through toString.
					arrylist.get(cListPosition).put("radius", radius);
					Toast.makeText(LookElectronicFenceActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT)
							.show();
				}

				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Releases the map view along with the activity.
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view saves and restores its own state alongside the activity's.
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
		// The list is reloaded only when the add screen returns RESULT_OK and a tracked object
		// exists.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK && MainActivity.mObject != null) {
			getFenceList = new GetFenceList(MainActivity.mObject.mObjectID, userType);
			getFenceList.start();
		}
	}
}
