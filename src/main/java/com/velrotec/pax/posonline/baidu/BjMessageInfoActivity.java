/*
 * Shows one alarm message as a point on a Baidu map. onCreate reads the title, content, time and
 * coordinate strings from the launching Intent's extras and fills the text views. When the
 * coordinates parse, it puts a single marker overlay on the map, centred at zoom 17. The MapView
 * receives the activity's pause, resume, destroy and state calls so it follows the activity
 * lifecycle. The arrows step an index through poiarraylist and redraw through setValue, startNavi
 * asks for confirmation before handing two points to Baidu map navigation, and getCellectJson
 * builds the JSON array text for the favourites file.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BjMessageInfoActivity extends Activity {
	private TextView tv_title;
	private ImageView iv_return;
	private TextView tv_poiname, tv_poiadress, tv_phone,tv_time;
	private MapView mMapView;
	private ImageView iv_left,iv_right;
	private ArrayList<HashMap<String, Object>> poiarraylist = new ArrayList<HashMap<String, Object>>();// 报警详情只有一个点：左右箭头无处可翻
	/**
	 * Position in poiarraylist shown by setValue; the arrow handlers keep it between 0 and the
	 * list size minus 1.
	 */
	private int index = 0;
	/**
	 * Set only by setValue; onCreate centres the map with a local point of the same name, so this
	 * field is untouched there.
	 */
	GeoPoint pt;
	private MapController mMapController;
	/**
	 * Chinese-locale number formatter with at most one decimal place, so 12.36 would format as
	 * "12.4".
	 */
	private NumberFormat nf;
	private static final String fileName = "MyCellection.txt";//收藏文件
	MyOverlay mOverlay;
	PosOnlineApp app;
	/**
	 * Ten drawable resource IDs filled by initMark.
	 */
	int[] mark;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (PosOnlineApp) getApplication();
		// The map manager lives on the application object and is created only once, then shared;
		// it is initialised here, before setContentView inflates the layout that holds the
		// MapView.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this);
			app.mBMapMan.init(new PosOnlineApp.MyGeneralListener());
		}
		nf = NumberFormat.getNumberInstance(Locale.CHINA);
		nf.setMaximumFractionDigits(1);
		setContentView(R.layout.bjmessageinfo_activity);
		findViewId();
		setEvents();
		initMark();
		// Extras are optional; without them the texts stay as laid out and the map gets no marker.
		bundle = getIntent().getExtras();
		if(bundle!=null){
			tv_poiname.setText(bundle.getString("Titile"));
			tv_poiadress.setText(bundle.getString("MsgContent"));
			tv_time.setText(bundle.getString("Time"));
			try {
				// Lat and Lon arrive as strings; a value that is not a number jumps to the
				// NumberFormatException branch before the overlay is built, so only a toast
				// appears and no marker is added.
				lat = Double.parseDouble(bundle.getString("Lat"));
				lon = Double.parseDouble(bundle.getString("Lon"));
				mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.baojing_point),mMapView);
				// Longitude goes first in this call, latitude second.
				GeoPoint pt = MainActivity.lonlatToGeoPoint(lon, lat);
				OverlayItem overlayitem = new OverlayItem(pt,
						bundle.getString("Titile"), null);
				overlayitem.setAnchor(1);
				overlayitem.setMarker(getResources().getDrawable(R.drawable.baojing_point));
				mOverlay.addItem(overlayitem);
				mMapView.getController().setCenter(pt);
				mMapView.getController().setZoom(17);
				if(mOverlay!=null){
					mMapView.getOverlays().add(mOverlay);
				}
			} catch (NumberFormatException e) {
				Toast.makeText(this, "未能获取到车辆坐标.", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		
		}
	}
	/**
	 * Fills mark with R.drawable.icon_marka and the nine IDs after it, e.g. mark[3] is icon_marka
	 * + 3, which presumes those drawables have consecutive resource IDs.
	 */
	private void initMark() {
		mark = new int[10];
		int frist = R.drawable.icon_marka;
		for (int i = 0; i < 10; i++) {
			mark[i] = frist + i;
		}
	}

	/**
	 * Returns the favourites JSON array with item appended, without writing it back. A missing or
	 * empty file gives "[item]". Otherwise the last character, expected to be the closing bracket,
	 * is cut and ",item]" added, so "[{a}]" plus "{b}" becomes "[{a},{b}]".
	 */
	public String getCellectJson(String item) { // 获取收藏夹内容的函数，item为新点
		String json = FileWriteReadCellection.readFile(this, fileName);// 读取收藏夹json文件内容
		if (json == null || json.equals("")) {
			json = "[" + item + "]";
		} else {
			json = json.substring(0, json.length() - 1) + "," + item + "]";
		}
		return json;
	}

	/**
	 * Does nothing when index is past the end of the list. Otherwise it reads the lat, lon, name,
	 * phoneNum and adress entries of that map, whose lat and lon must be integer strings or
	 * parseInt throws. It then recentres at zoom 18 and refreshes the map.
	 */
	private void setValue(int index, ArrayList<HashMap<String, Object>> arrayList) {
		if (arrayList.size() > index) {
			HashMap<String, Object> hashMap = arrayList.get(index);
			pt = new GeoPoint(Integer.parseInt(hashMap.get("lat").toString()),
					Integer.parseInt(hashMap.get("lon").toString()));
			tv_poiname.setText(hashMap.get("name").toString());
			tv_phone.setText(hashMap.get("phoneNum").toString());
			tv_poiadress.setText(hashMap.get("adress").toString());
			mMapController.setCenter(pt);
			mMapController.setZoom(18);
			mMapView.refresh();
		}
	}

	/**
	 * Must run after setContentView, since findViewById only finds views in the layout already
	 * set; it also caches the map controller that setValue uses.
	 */
	private void findViewId() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title.setText(getString(R.string.xq));
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_poiname = (TextView) findViewById(R.id.tv_poiname);
		tv_poiadress = (TextView) findViewById(R.id.tv_poiadress);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		mMapView = (MapView) findViewById(R.id.mMapView);
		mMapController = mMapView.getController();
	}

	// 为控件设置事件
	private void setEvents() {
		iv_return.setOnClickListener(onClickListener);
		iv_left.setOnClickListener(onClickListener);
		iv_right.setOnClickListener(onClickListener);
	}

	/**
	 * Parsed alarm coordinates; they stay 0 when the extras are missing or not numeric.
	 */
	double lat=0,lon=0;
	// 自定义的一个点击事件对象
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			case R.id.iv_left:
				// Left moves back only while above the first entry and right moves forward only
				// while below the last, so index never leaves the list bounds.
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
			}
		}

	};

	@Override
	protected void onPause() {
		// Each lifecycle call is forwarded to the MapView so the map pauses, resumes, saves state
		// and frees its resources together with the activity.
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


	/**
	 * Shows a confirmation dialog; only its positive button builds a NaviPara from pt1 to pt2 with
	 * fixed start and end labels and opens navigation in the Baidu map app.
	 */
	public void startNavi(final GeoPoint pt1, final GeoPoint pt2) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				BjMessageInfoActivity.this).setTitle(
				getString(R.string.ts)).setMessage(
				getString(R.string.sfdybddh));
		builder.setPositiveButton(getString(R.string.qd),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						NaviPara para = new NaviPara();
						para.startPoint = pt1;
						para.startName = "从这里开始";
						para.endPoint = pt2;
						para.endName = "到这里结束";
						// Both points must be non-null; otherwise a toast is shown instead of
						// navigating.
						if (pt1 != null && pt2 != null) {
							try {
								BaiduMapNavigation.openBaiduMapNavi(para,
										BjMessageInfoActivity.this);
							} catch (BaiduMapAppNotSupportNaviException e) {
								e.printStackTrace();
								AlertDialog.Builder builder = new AlertDialog.Builder(
										BjMessageInfoActivity.this);
								builder.setMessage(getString(R.string.azbddt));
								builder.setTitle(getString(R.string.ts));
								builder.setPositiveButton(
										getString(R.string.qd),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												BaiduMapNavigation
														.GetLatestBaiduMapApp(BjMessageInfoActivity.this);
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
						} else {
							Toast.makeText(BjMessageInfoActivity.this,
									"起点或终点的位置不能为空!", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton(getString(R.string.qx), null)
				.create().show();

	}

	
	 /**
	  * Item overlay for the alarm marker. A tap on an item is consumed by returning true, while a
	  * tap on empty map space returns false and passes on to the map.
	  */
	 public  class  MyOverlay  extends  ItemizedOverlay {  
        public  MyOverlay(Drawable marker,MapView mapView) { 
            super(marker,mapView); 
        } 
      
        @Override
        public  boolean  onTap ( int  i){  
             getItem(i); 
             return  true ; 
        } 
      
        @Override
        public  boolean  onTap(GeoPoint point, MapView mapView) {   
             return  false ; 
        } 
        
   }
	
}
