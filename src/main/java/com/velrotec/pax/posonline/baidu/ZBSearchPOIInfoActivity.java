/*
 * Shows the details of one point of interest from a search-result or favorites list, and marks
 * every entry of that list on a Baidu map. onCreate picks the list from a static field of the
 * calling screen according to the issc extra and adds one overlay item per entry. setValue then
 * fills the text views and centres the map on the entry at index. The left and right arrows move
 * index and call setValue again without touching the overlay. The favorite button appends the
 * shown entry to MyCellection.txt as a JSON array and flags it in the shared map, while
 * startNavigation and callPhone hand off to Baidu navigation or a phone call.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.util.FileWriteReadCellection;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ZBSearchPOIInfoActivity extends Activity {
	private TextView tv_title, tv_poiname, tv_poilong, tv_phone, tv_poiadress;
	private ImageView iv_return, iv_left, iv_right, iv_icon;
	private MapController mMapController;
	private MapView mMapView;
	private Button btn_collection;
	private ArrayList<HashMap<String, Object>> poiarraylist;
	/**
	 * Position in poiarraylist of the entry being shown; it starts from the index extra, and the
	 * arrow handlers keep it between 0 and size-1.
	 */
	private int index = 0;
	PosOnlineApp app;
	/**
	 * Same file that ZBSearchSCActivitiy reads and clears, holding the favorites as one JSON
	 * array.
	 */
	private static final String fileName = "MyCellection.txt";

	MyOverlay mOverlay;
	/**
	 * Location of the entry currently shown; setValue sets it and startNavigation uses it as the
	 * destination, while the locals named pt in onCreate do not touch it.
	 */
	GeoPoint pt;
	/**
	 * Ten marker drawable ids filled by initMark; the entry at list position i uses mark[i % 10],
	 * so position 12 gets mark[2].
	 */
	int[] mark;

	private Bundle b;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 启动百度BMapManager
		app = (PosOnlineApp) this.getApplication();
		// The manager is kept on the application object, so it is created and initialised only
		// when no earlier screen has done so.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this);
			app.mBMapMan.init(new PosOnlineApp.MyGeneralListener());
		}
		// 必须在applicaiton中维护BMapManager
		setContentView(R.layout.zbsearchpoiinfo_activity);
		// setEvents and setValue use the view fields that findViewId fills, so it must run before
		// both.
		findViewId();
		setEvents();

		// Must be filled before the overlay and setValue index into it.
		initMark();

		b = getIntent().getExtras();
		index = b.getInt("index");
		// issc is true when this screen is opened from the favorites list; the chosen list is the
		// other screen's static object itself, so later changes to its maps, such as the iscellect
		// flag, are seen there too.
		if (b.getBoolean("issc")) {
			poiarraylist = ZBSearchSCActivitiy.arraylist;
		} else {
			poiarraylist = ZBSearchResultActivity.arrayList;
		}
		// Without a list there is nothing to show or step through, so the screen closes.
		if (poiarraylist == null) {
			finish();
			return;
		}

		mOverlay = new MyOverlay(getResources().getDrawable(mark[index % mark.length]),
				mMapView);
		// 首先添加其他位置
		for (int i = 0; i < poiarraylist.size(); i++) {
			if (i != index) {
				HashMap<String, Object> map = poiarraylist.get(i);
				// lat and lon are stored as integer strings and passed straight to GeoPoint; a
				// non-numeric value throws NumberFormatException out of onCreate.
				GeoPoint pt = new GeoPoint(Integer.parseInt(map.get("lat")
						.toString()), Integer.parseInt(map.get("lon")
						.toString()));
				OverlayItem overlayitem = new OverlayItem(pt, map.get("name")
						.toString(), null);
				overlayitem.setAnchor(1);
				// mark has ten icons; from position 10 on they repeat.
				overlayitem.setMarker(getResources().getDrawable(mark[i % mark.length]));
				mOverlay.addItem(overlayitem);
			}
		}
		// 添加当前位置覆盖物
		HashMap<String, Object> map = poiarraylist.get(index);
		GeoPoint pt = new GeoPoint(Integer.parseInt(map.get("lat").toString()),
				Integer.parseInt(map.get("lon").toString()));
		OverlayItem overlayitem = new OverlayItem(pt,
				map.get("name").toString(), null);
		overlayitem.setAnchor(1);
		overlayitem.setMarker(getResources().getDrawable(mark[index % mark.length]));
		mOverlay.addItem(overlayitem);
		if (mOverlay != null) {
			mMapView.getOverlays().add(mOverlay);
		}
		
		setValue(index, poiarraylist);
	}

	// 标记图标资源按顺序排列，从icon_marka开始
	private void initMark() {
		mark = new int[10];
		int frist = R.drawable.icon_marka;
		for (int i = 0; i < 10; i++) {
			mark[i] = frist + i;
		}

	}

	// 自定义Overlay
	public class MyOverlay extends ItemizedOverlay {
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			// 在此处理item点击事件
			getItem(index);
			// A tap on a marker is reported as handled and does nothing else, while a tap on empty
			// map area returns false.
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			return false;
		}
	}

	public void startNavigation(View view) {
		// The route starts at the position MainActivity keeps in curPos and ends at the entry
		// shown now, because pt follows every setValue call.
		GeoPoint curGoem = MainActivity.curPos;
		startNavi(curGoem, pt);
	}

	public void callPhone(View view) {
		// "--" stands for a missing phone number, and no dialog opens for it.
		if (!tv_phone.getText().toString().equals("--")) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.ts))
					.setMessage(
							String.format(getString(R.string.sfbddh), tv_phone
									.getText().toString()))
					.setPositiveButton(getString(R.string.qd),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// ACTION_CALL starts the call directly, so the confirm dialog
									// is the only step before dialling.
									Intent phoneIntent = new Intent(
											"android.intent.action.CALL", Uri
													.parse("tel:"
															+ tv_phone
																	.getText()
																	.toString()));
									// 启动
									startActivity(phoneIntent);
								}
							}).setNegativeButton(getString(R.string.qx), null)
					.create().show();
		}
	}

	public void sCellection() {
		// JSONObject.quote escapes each value, so quotes or backslashes in a name or address keep
		// the stored array parseable; all six values are stored as JSON strings, lat and lon
		// included.
		String item = "{\"name\":"
				+ JSONObject.quote(poiarraylist.get(index).get("name").toString())
				+ ",\"adress\":"
				+ JSONObject.quote(poiarraylist.get(index).get("adress").toString())
				+ ",\"lat\":"
				+ JSONObject.quote(poiarraylist.get(index).get("lat").toString())
				+ ",\"lon\":"
				+ JSONObject.quote(poiarraylist.get(index).get("lon").toString())
				+ ",\"uid\":"
				+ JSONObject.quote(poiarraylist.get(index).get("uid").toString())
				+ ",\"phoneNum\":"
				+ JSONObject.quote(poiarraylist.get(index).get("phoneNum").toString()) + "}";

		// Only entries whose flag reads "0" are written; once saved, the flag becomes 1, so a
		// second press adds no duplicate.
		if (poiarraylist.get(index).get("iscellect").toString().equals("0")) {

			if (FileWriteReadCellection.writeFile(this, fileName,
					getCellectJson(item))) {
				// The flag and button change only after the write succeeds; on failure the entry
				// stays unflagged and a toast is shown.
				poiarraylist.get(index).put("iscellect", 1);
				btn_collection.setText(getString(R.string.zb_result_ysc));
				btn_collection.setTextColor(Color.rgb(1, 19, 253));
			} else {
				Toast.makeText(this, getString(R.string.zb_result_scsb),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// poi信息 json格式存储
	public String getCellectJson(String item) {
		// Appends by dropping the last character of the old text, expected to be ']':
		// [{"name":"A"}] becomes [{"name":"A"},item], a two-element array. A missing or empty file
		// starts a new one-element array.
		String oldJson = FileWriteReadCellection.readFile(this, fileName);// 旧的json串
		String newJson;// 新的json串
		if (oldJson == null || oldJson.equals("")) {
			newJson = "[" + item + "]";
		} else {
			newJson = oldJson.substring(0, oldJson.length() - 1) + ","
					+ item + "]";
		}
		return newJson;
	}

	private void setValue(int index,
			ArrayList<HashMap<String, Object>> poiarraylist) {
		// An index past the end leaves the panel and the map as they are.
		if (poiarraylist.size() > index) {
			HashMap<String, Object> map = poiarraylist.get(index);
			pt = new GeoPoint(Integer.parseInt(map.get("lat").toString()),
					Integer.parseInt(map.get("lon").toString()));
			iv_icon.setImageResource(mark[index % mark.length]);
			tv_poiname.setText(map.get("name").toString());
			// The distance is shown with a unit string resource appended.
			tv_poilong.setText(map.get("howlong").toString()
					+ getString(R.string.mi));
			tv_phone.setText(map.get("phoneNum").toString());
			tv_poiadress.setText(map.get("adress").toString());
			if (map.get("iscellect").toString().equals("0")) {
				btn_collection.setText(getString(R.string.zb_result_sc));
				btn_collection.setTextColor(Color.rgb(0, 0, 0));
			} else {
				btn_collection.setText(getString(R.string.zb_result_ysc));
				btn_collection.setTextColor(Color.rgb(1, 19, 253));
			}
			// Only the centre and zoom change; the overlay built in onCreate already holds every
			// entry.
			mMapController.setCenter(pt);// 设置地图中心点
			mMapController.setZoom(18);// 设置地图zoom级别
			mMapView.refresh();
		}
	}

	private void findViewId() {
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		iv_return = (ImageView) this.findViewById(R.id.iv_return);
		tv_title.setText(getString(R.string.xq));

		iv_icon = (ImageView) this.findViewById(R.id.iv_icon);
		tv_poiname = (TextView) this.findViewById(R.id.tv_poiname);
		tv_poilong = (TextView) this.findViewById(R.id.tv_poilong);
		tv_poiadress = (TextView) this.findViewById(R.id.tv_poiadress);
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		btn_collection = (Button) this.findViewById(R.id.btn_collection);
		iv_left = (ImageView) this.findViewById(R.id.iv_left);
		iv_right = (ImageView) this.findViewById(R.id.iv_right);
		mMapView = (MapView) this.findViewById(R.id.mMapView);
		mMapController = mMapView.getController();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_return:
				ZBSearchPOIInfoActivity.this.finish();
				break;
			case R.id.iv_left:
				// These bounds keep index inside the list, so each arrow does nothing at its end.
				if (index > 0) {
					index--;
					setValue(index, poiarraylist);
				}
				break;
			case R.id.iv_right:
				if (index < poiarraylist.size() - 1) {
					index++;
					setValue(index, poiarraylist);
				}
				break;
			case R.id.btn_collection:
				sCellection();
				break;
			}
		}

	};

	private void setEvents() {
		iv_return.setOnClickListener(onClickListener);
		iv_left.setOnClickListener(onClickListener);
		iv_right.setOnClickListener(onClickListener);
		btn_collection.setOnClickListener(onClickListener);
	}

	/**
	 * pt1 and pt2 are read only when the user confirms. If the installed Baidu Map app does not
	 * support navigation, openBaiduMapNavi throws, and a second dialog offers
	 * GetLatestBaiduMapApp.
	 */
	public void startNavi(GeoPoint pt1, GeoPoint pt2) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.ts))
				.setMessage(getString(R.string.sfdybddh))
				.setPositiveButton(getString(R.string.qd),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 构建 导航参数
								NaviPara para = new NaviPara();
								para.startPoint = pt1;
								para.startName = "从这里开始";
								para.endPoint = pt2;
								para.endName = "到这里结束";
								try {
									BaiduMapNavigation.openBaiduMapNavi(para,
											ZBSearchPOIInfoActivity.this);
								} catch (BaiduMapAppNotSupportNaviException e) {
									e.printStackTrace();
									AlertDialog.Builder builder = new AlertDialog.Builder(
											ZBSearchPOIInfoActivity.this);
									builder.setMessage(getString(R.string.azbddt));
									builder.setTitle(getString(R.string.ts));
									builder.setPositiveButton(
											getString(R.string.qr),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													BaiduMapNavigation
															.GetLatestBaiduMapApp(ZBSearchPOIInfoActivity.this);
												}
											});

									builder.setNegativeButton(
											getString(R.string.qx),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});

									builder.create().show();
								}
							}
						}).setNegativeButton(getString(R.string.qx), null)
				.create().show();

	}

	@Override
	protected void onPause() {
		// Each lifecycle call is forwarded to the MapView so it pauses, resumes, releases its
		// resources and saves or restores its state together with the screen.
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
}
