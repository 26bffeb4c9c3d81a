/*
 * Runs a nearby keyword search around a point passed in the starting Intent, then shows the
 * results ten per page as list rows and as map markers. onCreate wires the views and the MKSearch
 * listener, then starts poiSearchNearBy. The answer arrives in onGetPoiResult, which rebuilds the
 * static arrayList of row maps, builds a new PoiAdapter and replaces the marker overlay. The arrow
 * buttons change currentPage before calling goToPoiPage, and shownPage keeps the last page that
 * really came back, so a failed or empty page can roll the counter back. Rows can be saved to a
 * JSON-array favourites file (checked by isCellect, extended by getCellectJson), used to start
 * navigation, or opened in a detail screen.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.util.FileWriteReadCellection;
import com.prilalio.posonline.baidu.util.MapDistance;
import com.prilalio.posonline.baidu.util.PoiOverlayZBSearchShowInMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZBSearchResultActivity extends Activity {
	

	/**
	 * Marker overlay for the page now shown; kept so the next page's overlay can be swapped in for
	 * it instead of piling up.
	 */
	private PoiOverlayZBSearchShowInMap poiOverlay;
	/**
	 * Driving and walking route overlays; each route callback removes these and the transit
	 * overlay before adding its own, so at most one route is drawn.
	 */
	private RouteOverlay roverlay,walkoverlay;
	private TransitOverlay transitOverlay;
	MapController mMapController;
	private MapView mMapView ;
	private ListView  lv_searchresult;
	private Button btn_map;
	private TextView tv_page,tv_title;
	private ImageView iv_left,iv_right,iv_retrurn;
	private View bottomView;
	public MKSearch mMkSearch ;
	/**
	 * Page most recently requested, starting at 1 and matching the number in the footer label; it
	 * changes before the request, so onGetPoiResult already sees the new value.
	 */
	private int currentPage = 1;
	private int shownPage = 1;// 列表正在显示的页
	/**
	 * Opened in onCreate and on each arrow click, and dismissed by whichever search callback
	 * answers first.
	 */
	public ProgressDialog pDialog;
	/**
	 * Search centre built from the Intent extras; it is also the reference point for each row's
	 * distance and the centre the map returns to.
	 */
	public GeoPoint p;
	public PosOnlineApp app;
	/**
	 * Marker drawable ids, one per row of a page, indexed by row position.
	 */
	int[] mark;
	public View myAdressposView;
    private static final String fileName = "MyCellection.txt";
    /**
     * Public and static, so it is shared by all instances; replaced on every page that returns
     * results and read directly by PoiAdapter.
     */
    public static ArrayList<HashMap<String,Object>> arrayList;
    /**
     * Raw results of the latest page; a row click is ignored when its position is outside this
     * list.
     */
    private ArrayList<MKPoiInfo> poilist;
    PoiAdapter poiAdapter;
	/**
	 * Initialises the map manager held by the application object only while it is still null,
	 * because MKSearch.init in initMksearch is given that manager.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (PosOnlineApp) this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this);
			app.mBMapMan.init(new PosOnlineApp.MyGeneralListener());
		}
		currentPage = 1;
		setContentView(R.layout.zbsearchresult_activity);
		// Must run first: setEvents, initmyPoiView and initMksearch all use fields this call fills
		// in.
		findViewId();
		setEvents();
		initMksearch();
		initmyPoiView();
		initMark();
		// The extras "lon" and "lat" are ints in millionths of a degree, as GeoPoint expects; for
		// example 39.9° arrives as 39900000.
		Bundle myData=this.getIntent().getExtras();
		String searchName=myData.getString("value");
		int lon=myData.getInt("lon");
		int lat=myData.getInt("lat");
		// The final two flags make the dialog indeterminate and cancelable; with outside touches
		// turned off, only the back key can cancel it.
		pDialog = ProgressDialog.show(this, "", getString(R.string.zzhqmbsj), true, true);
		pDialog.setCanceledOnTouchOutside(false);
			p = new GeoPoint(lat,lon);
			// Page size 10 matches the ten marker icons and the full-page test that shows the
			// right arrow.
			mMkSearch.setPoiPageCapacity(10);
			// Radius is 5000 metres; the call returns at once and the results come back through
			// onGetPoiResult.
			mMkSearch.poiSearchNearBy(searchName,p , 5000);

		
	}
	/**
	 * Adds the popup view to the map at bottom centre, 10 pixels up, with no geo point, and hides
	 * it; the marker overlay is given this view to show later.
	 */
	private void initmyPoiView() {
		myAdressposView = LayoutInflater.from(this).inflate(R.layout.faxian_popview, null);
		if (myAdressposView.getParent() == null) {
			mMapView.addView(myAdressposView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, null, 0, -10, MapView.LayoutParams.BOTTOM_CENTER));
		}
		myAdressposView.setVisibility(View.GONE);
	}

	/**
	 * Adds 0 to 9 to the first marker id, so it relies on the ten marker drawables having
	 * consecutive resource ids in order.
	 */
	private void initMark() {
		mark = new int[10];
		int frist = R.drawable.icon_marka;
		for (int i = 0; i < 10; i++) {
			mark[i] = frist + i;
		}
		
	}

	private void findViewId() {
		// The footer holding the page arrows and label is inflated on its own; it is attached to
		// the list only after the first page with results.
		bottomView = LayoutInflater.from(this).inflate(R.layout.zbsearchresult_listbottom, null);
		iv_left = (ImageView) bottomView.findViewById(R.id.iv_left);
		iv_right = (ImageView) bottomView.findViewById(R.id.iv_right);
		tv_page = (TextView) bottomView.findViewById(R.id.tv_page);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_retrurn = (ImageView) findViewById(R.id.iv_return);
		tv_title.setText(getString(R.string.ssjg));
		btn_map = (Button) findViewById(R.id.btn_map);
		mMapView = (MapView) findViewById(R.id.mMapView);
		mMapController = mMapView.getController();
		lv_searchresult = (ListView) findViewById(R.id.lv_searchresult);
	}
	
	/**
	 * Registers one listener for every search type; only the POI search is started in this class,
	 * and the route callbacks each draw the first plan on the map.
	 */
	private void initMksearch() {
		mMkSearch = new MKSearch();
		mMkSearch.init(app.mBMapMan, new MKSearchListener() {
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				// Dismissed before the error check so the dialog closes on failure too.
				if(pDialog!=null){
				pDialog.dismiss();
				}
				if(error!=0||res==null){
					Toast.makeText(ZBSearchResultActivity.this, getString(R.string.hbqnodata), Toast.LENGTH_SHORT).show();
					return;
				}
				if (roverlay != null) {
					mMapView.getOverlays().remove(roverlay);
				}
				if (transitOverlay != null) {
					mMapView.getOverlays().remove(transitOverlay);
				}
				if (walkoverlay != null) {
					mMapView.getOverlays().remove(walkoverlay);
				}
				walkoverlay = new RouteOverlay(ZBSearchResultActivity.this, mMapView);
				// Draws only the first route of the first plan; other plans are ignored.
				walkoverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().add(walkoverlay);
				mMapView.invalidate();
				if (mMapController != null) {
					mMapController.setZoom(18.0f);
				}
				// Centres on the route start at street-level zoom 18.
				mMapView.getController().setCenter(res.getStart().pt);
				mMapView.refresh();
			}
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				if(pDialog!=null){
				pDialog.dismiss();
				}
				if(error!=0||res==null){
					Toast.makeText(ZBSearchResultActivity.this, getString(R.string.hbqnodata), Toast.LENGTH_SHORT).show();
					return;
				}
				if (roverlay != null) {
					mMapView.getOverlays().remove(roverlay);
				}
				if (transitOverlay != null) {
					mMapView.getOverlays().remove(transitOverlay);
				}
				if (walkoverlay != null) {
					mMapView.getOverlays().remove(walkoverlay);
				}
				// Unlike walking and driving, the transit result keeps the current zoom and only
				// recentres.
				transitOverlay = new TransitOverlay(ZBSearchResultActivity.this, mMapView);
				transitOverlay.setData(res.getPlan(0));
				mMapView.getOverlays().add(transitOverlay);
				mMapView.invalidate();
				mMapView.getController().setCenter(res.getStart().pt);
				mMapView.refresh();
			
				
			}
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				if(pDialog!=null){
				pDialog.dismiss();
				}
				if(error!=0||res==null){
					Toast.makeText(ZBSearchResultActivity.this, getString(R.string.hbqnodata), Toast.LENGTH_SHORT).show();
					return;
				}
				if (roverlay != null) {
					mMapView.getOverlays().remove(roverlay);
				}
				if (transitOverlay != null) {
					mMapView.getOverlays().remove(transitOverlay);
				}
				if (walkoverlay != null) {
					mMapView.getOverlays().remove(walkoverlay);
				}
				// Same flow as the walking callback, but the overlay is stored in roverlay.
				roverlay = new RouteOverlay(ZBSearchResultActivity.this, mMapView);
				roverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().add(roverlay);
				mMapView.invalidate();
				if (mMapController != null) {
					mMapController.setZoom(18.0f);
				}
				mMapView.getController().setCenter(res.getStart().pt);
				mMapView.refresh();
				
			}
			// Suggestion, share-URL, detail, bus-line and address results are ignored by the empty
			// callbacks below.
			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
				
			}
			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
			}
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
					if(pDialog!=null){
					pDialog.dismiss();
					}
					if(error!=0||res==null){
						currentPage = shownPage;// 请求的页没有拿到，页码回到正在显示的页
						Toast.makeText(ZBSearchResultActivity.this, getString(R.string.hbqnodata), Toast.LENGTH_LONG).show();
						return;
					}
					// A fresh list per answer, so the rows only ever hold the current page.
					arrayList=new ArrayList<HashMap<String,Object>>();
					poilist=res.getAllPoi();
					for (MKPoiInfo info : poilist) {
						HashMap<String,Object> map=new HashMap<String, Object>();
						 map.put("name", info.name);
						 map.put("adress", info.address);
						 map.put("uid",info.uid);
						 // isCellect reads and parses the whole favourites file once per result,
						 // so up to ten times per page.
						 if(isCellect(info.uid)){
							 map.put("iscellect",1);// 0:没收藏，1：收藏了
						 }
						 else{
							 map.put("iscellect",0);// 0:没收藏，1：收藏了
						 }
						 // An empty phone number is stored as "--" so the saved JSON never has an
						 // empty phone field.
						 if(info.phoneNum.equals("")){
							 map.put("phoneNum", "--");
						 }
						 else{
							 map.put("phoneNum", info.phoneNum);
						 }
						 GeoPoint pt=info.pt;
						 // Stored as E6 ints; the navigation click rebuilds the GeoPoint by
						 // parsing their toString values.
						 map.put("lat", pt.getLatitudeE6());
						 map.put("lon", pt.getLongitudeE6());
						 // Divides by 1e6 to get degrees and passes longitude before latitude for
						 // each point, from the result to the search centre; for example 116400000
						 // becomes 116.4.
						 String howlong=MapDistance.GetShortDistance(pt.getLongitudeE6()/1e6, pt.getLatitudeE6()/1e6, p.getLongitudeE6()/1e6, p.getLatitudeE6()/1e6);
						 map.put("howlong",howlong);
						 arrayList.add(map);
					}
					// Only a non-empty page is committed to shownPage and the screen; otherwise
					// the counter is rolled back.
					if(arrayList.size()>0){
						 shownPage = currentPage;
						 poiAdapter= new PoiAdapter();
							// Guarded by the footer count so repeated pages never add the footer
							// twice.
							if(lv_searchresult.getFooterViewsCount()==0){
								 lv_searchresult.addFooterView(bottomView);
							}
						 // The left arrow is hidden on page 1, so its click can never take the
						 // counter below 1.
						 if(currentPage==1){
							 iv_left.setVisibility(View.GONE);
						 }
						 else{
							 iv_left.setVisibility(View.VISIBLE);
						 }
						 // The right arrow shows only when a full page of 10 came back; with 7
						 // results it is hidden and the page counts as the last.
						 if(arrayList.size()==mMkSearch.getPoiPageCapacity()){
							 iv_right.setVisibility(View.VISIBLE);
						 }
						 else{
							 iv_right.setVisibility(View.GONE);
						 }
						  lv_searchresult.setAdapter(poiAdapter);
						 tv_page.setText( String.format(getString(R.string.dijiye),currentPage));
						//地图上显示当前页的所有
						if (poiOverlay != null) {
							mMapView.getOverlays().remove(poiOverlay);
						}
						 // The overlay gets the search centre, the popup view and the page's
						 // results.
						 poiOverlay = new PoiOverlayZBSearchShowInMap(ZBSearchResultActivity.this, mMapView,p,myAdressposView,res.getAllPoi());
						poiOverlay.setData(res.getAllPoi());
						mMapView.getOverlays().add(poiOverlay);
						// Zoom 14 centred on the search point rather than fitted to the markers.
						mMapView.getController().setZoom(14.0f);
						 mMapView.getController().setCenter(p);
						 mMapView.refresh();
					}else{
						currentPage = shownPage;
						Toast.makeText(ZBSearchResultActivity.this, getString(R.string.hbqnodata), Toast.LENGTH_LONG).show();
					}
			}
			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}
			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}
			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
			}
		});
	}
	/**
	 * One listener serves the return button, the map toggle and both page arrows, switching on
	 * view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			case R.id.iv_left:
				// A new dialog is shown per request; the counter moves first and is restored from
				// shownPage if the page fails.
				pDialog = ProgressDialog.show(ZBSearchResultActivity.this, "", getString(R.string.zzhqmbsj), true, true);
				pDialog.setCanceledOnTouchOutside(false);
				currentPage = currentPage-1;
				mMkSearch.goToPoiPage(currentPage);	
				break;
			case R.id.iv_right:
				pDialog = ProgressDialog.show(ZBSearchResultActivity.this, "",getString(R.string.zzhqmbsj), true, true);
				pDialog.setCanceledOnTouchOutside(false);
				currentPage = currentPage+1;
				mMkSearch.goToPoiPage(currentPage);	
				break;
			case R.id.btn_map:
				// Toggles between list and map; the button text then names the view that is
				// hidden.
				if(lv_searchresult.getVisibility()==View.VISIBLE){
					lv_searchresult.setVisibility(View.GONE);
					mMapView.setVisibility(View.VISIBLE);
					btn_map.setText(getString(R.string.list));
				}else{
					lv_searchresult.setVisibility(View.VISIBLE);
					mMapView.setVisibility(View.GONE);
					btn_map.setText(getString(R.string.map));
				}
				break;

			default:
				break;
			}
			
		}
	};
	private void setEvents() {
		iv_retrurn.setOnClickListener(onClickListener);
		btn_map.setOnClickListener(onClickListener);
		iv_left.setOnClickListener(onClickListener);
		iv_right.setOnClickListener(onClickListener);
	}
	/**
	 * Reads the static arrayList directly, so it always shows whatever page that list holds.
	 */
	private class PoiAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder hold;
			// Inflates and caches the child views only for a new row; a recycled row reuses the
			// holder in its tag.
			if (convertView == null) {
				hold=new ViewHolder();
				convertView = LayoutInflater.from(ZBSearchResultActivity.this).inflate(R.layout.zbsearchresult_list_items, null);
				hold.tv_poiname = (TextView) convertView.findViewById(R.id.tv_poiname);
				hold.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				hold.tv_poilong = (TextView) convertView.findViewById(R.id.tv_poilong);
				hold.tv_poiadress = (TextView) convertView.findViewById(R.id.tv_poiadress);
				hold.btn_navigation = (Button) convertView.findViewById(R.id.btn_navigation);
				hold.btn_collection = (Button) convertView.findViewById(R.id.btn_collection);
				hold.rl_poicontent = (RelativeLayout) convertView.findViewById(R.id.rl_poicontent);
				convertView.setTag(hold);
			}
			else {
				hold = (ViewHolder) convertView.getTag();
			}
			// Icon is chosen by row position, so row 0 gets the first marker id.
			hold.iv_icon.setImageResource(mark[position]);
			hold.tv_poiname.setText(arrayList.get(position).get("name").toString());
			hold.tv_poilong.setText(arrayList.get(position).get("howlong").toString()+ZBSearchResultActivity.this.getString(R.string.mi));
			hold.tv_poiadress.setText(arrayList.get(position).get("adress").toString());
			//btn_collection
			if(arrayList.get(position).get("iscellect").toString().equals("0")){
				hold.btn_collection.setText(ZBSearchResultActivity.this.getString(R.string.zb_result_sc));
				hold.btn_collection.setTextColor(Color.rgb(0, 0, 0));
			}
			else{
				hold.btn_collection.setText(ZBSearchResultActivity.this.getString(R.string.zb_result_ysc));
				hold.btn_collection.setTextColor(Color.rgb(1, 19, 253));
			}
			// Listeners are set again on every bind so a recycled row captures its current
			// position.
			hold.btn_navigation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GeoPoint pt = new GeoPoint(Integer.parseInt(arrayList.get(position).get("lat").toString()),Integer.parseInt(arrayList.get(position).get("lon").toString()));
					// Navigation runs from MainActivity.curPos to this row's point, after the
					// confirm dialog in startNavi.
					startNavi(MainActivity.curPos,pt);
				}
			});
			hold.btn_collection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//{"name":"...","adress":"...","lat":"...","lon":"...","uid":"...","phoneNum":"..."}
					String items="{"+"\""
						+"name"+"\""+":"+JSONObject.quote(arrayList.get(position).get("name").toString())+","
						+"\""+"adress"+"\""+":"+JSONObject.quote(arrayList.get(position).get("adress").toString())+","
						+"\""+"lat"+"\""+":"+JSONObject.quote(arrayList.get(position).get("lat").toString())+","
						+"\""+"lon"+"\""+":"+JSONObject.quote(arrayList.get(position).get("lon").toString())+","
					    +"\""+"uid"+"\""+":"+JSONObject.quote(arrayList.get(position).get("uid").toString())+","
						+"\""+"phoneNum"+"\""+":"+JSONObject.quote(arrayList.get(position).get("phoneNum").toString())
						+"}";
					// The row text above escapes each value with JSONObject.quote, so lat and lon
					// are saved as strings; only unsaved rows are written, and on success the flag
					// flips and the list redraws, while a click on a saved row does nothing.
					if(arrayList.get(position).get("iscellect").toString().equals("0")){
						// getCellectJson returns the full array text with this row appended.
						if(FileWriteReadCellection.writeFile(ZBSearchResultActivity.this, fileName, getCellectJson(items))){
							 arrayList.get(position).put("iscellect", 1);
							 poiAdapter.notifyDataSetChanged();
						}
						else{
							Toast.makeText(ZBSearchResultActivity.this, ZBSearchResultActivity.this.getString(R.string.zb_result_scsb), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			// Passes only the row index to the detail screen; the guard skips indexes beyond
			// poilist.
			hold.rl_poicontent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(poilist==null||poilist.size()<=position){
						return;
					}
					Intent intent = new Intent(ZBSearchResultActivity.this,ZBSearchPOIInfoActivity.class);
					intent.putExtra("index", position);
					startActivity(intent);
				}
				
			});
			return convertView;
		}
		public class ViewHolder {
			public TextView tv_poiname;
			public ImageView iv_icon;
			public TextView tv_poilong;
			public TextView tv_poiadress;
			public Button btn_navigation;
			public Button btn_collection;
			public RelativeLayout rl_poicontent;
		}
	}
	/**
	 * Splices a new object into the saved array text: "[{a}]" plus "{b}" drops the final "]" and
	 * becomes "[{a},{b}]"; a null or empty file gives "[{b}]". The splice assumes the file text
	 * ends in "]".
	 */
	public String getCellectJson(String currentJson){// [{},{}]
		String nativejson=FileWriteReadCellection.readFile(ZBSearchResultActivity.this,fileName);// [{},{}]
		if(nativejson==null||nativejson.equals("")){
	    	 	return "["+currentJson+"]";
	     }
		else{
		 return (nativejson.substring(0,nativejson.length()-1))+","+currentJson+"]";
		}
	}
	/**
	 * Returns true only when some saved entry's "uid" equals the given uid; a missing file or JSON
	 * that fails to parse is logged and counts as not saved.
	 */
	public boolean isCellect(String uid){
		String nativejson=FileWriteReadCellection.readFile(this,fileName);// [{},{}]
		try {
			if(nativejson!=null){
			JSONArray arr=new JSONArray(nativejson);//[]
			for(int i=0;i<arr.length();i++){
				JSONObject jsonData=(JSONObject) arr.get(i);
				if(jsonData.getString("uid").equals(uid)){
					return true;
				}
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Asks first, then opens navigation in the external map app from pt1 to pt2; if that app
	 * cannot navigate, a second dialog offers to fetch the latest app. The first dialog's cancel
	 * button has no listener and only closes it.
	 */
	public void startNavi(final GeoPoint pt1,final GeoPoint pt2) {
		new AlertDialog.Builder(ZBSearchResultActivity.this).setTitle(getString(R.string.ts)).setMessage(getString(R.string.sfdybddh))
		.setPositiveButton(getString(R.string.qd), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NaviPara para = new NaviPara();
				para.startPoint = pt1;
				para.startName = "从这里开始";
				para.endPoint = pt2;
				para.endName = "到这里结束";
				try {
					BaiduMapNavigation.openBaiduMapNavi(para, ZBSearchResultActivity.this);
				} catch (BaiduMapAppNotSupportNaviException e) {
						e.printStackTrace();
						AlertDialog.Builder builder = new AlertDialog.Builder(ZBSearchResultActivity.this);
						builder.setMessage(getString(R.string.azbddt));
						builder.setTitle(getString(R.string.ts));
						builder.setPositiveButton(getString(R.string.qr), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								BaiduMapNavigation.GetLatestBaiduMapApp(ZBSearchResultActivity.this);
							}
						});
						builder.setNegativeButton(getString(R.string.qx), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				}
			}).setNegativeButton(getString(R.string.qx), null).create().show();
	}
	/**
	 * The map view's lifecycle calls follow the activity's, so the map pauses, resumes, saves and
	 * restores state with it.
	 */
	@Override
	protected void onPause() {
		super.onPause(); 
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
		// Releases the map view after the activity itself is torn down.
		mMapView.destroy();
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
