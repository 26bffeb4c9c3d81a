/*
 * Covers nearby search around the demo account's first object. The map's left menu opens the
 * category screen; a category starts a results screen carrying the object's coordinates, and the
 * tests check the results, their details, favourites and routes through list rows, footer paging,
 * map overlays, dialogs and toasts. Several screens share static fields (MainActivity.curPos,
 * ZBSearchResultActivity.arrayList, ZBSearchSCActivitiy.arraylist and two flags), which setUp
 * clears so each test starts like a new process. Nearly every click is followed by idling the main
 * looper so that posted search and layout work has run before anything is read.
 */
package com.velrotec.pax.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.util.PoiOverlaySearchShowInMap;
import com.prilalio.posonline.baidu.util.PoiOverlayZBSearchShowInMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/** Nearby search around the object, from the map's left menu. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
	/** Object 1001 (the first of demo's objects) on the map. */
	private static final GeoPoint OBJECT = MainActivity.lonlatToGeoPoint(113.98250, 22.53720);

	/**
	 * Set by map() and used by nearby() and searchOnMainMapAndRoute, so map() must run before
	 * either of them touches main.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		// The server is started but not kept, because these tests check only the screens.
		AppRun.server();
		// A new process: no object, no search yet.
		MainActivity.mObject = null;
		MainActivity.curPos = null;
		MainActivity.isMainTiaoru = false;
		CarListActivity.isClickList = false;
		ZBSearchResultActivity.arrayList = null;
		ZBSearchSCActivitiy.arraylist = null;
	}

	/** Logs in as demo, waits for the object on the map, opens the map screen. */
	private MainActivity map() {
		Activity screen = LoginTest.login("1", "demo", "123456");
		AppRun.untilStarted(screen);
		main = AppRun.next(screen, MainActivity.class);
		// Waiting for curPos means the object's position has arrived; otherwise the category
		// intents could carry the getIntExtra default of 0 instead of the object's coordinates.
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.curPos != null;
			}
		});
		return main;
	}

	/** Map screen → left menu → 周边搜索. */
	private ZBSearchClassActivity nearby() {
		map().findViewById(R.id.btn_menu).performClick();
		// The left menu is a dialog, so its 周边搜索 button is looked up in the latest dialog rather
		// than in main.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_zbss).performClick();
		return AppRun.next(main, ZBSearchClassActivity.class);
	}

	/** Clicks a category and returns its results once MKSearch has answered. */
	private static ZBSearchResultActivity results(ZBSearchClassActivity zb, int button) {
		zb.findViewById(button).performClick();
		ZBSearchResultActivity r = AppRun.next(zb, ZBSearchResultActivity.class);
		// Idling runs the posted search answer, so the result list is filled before the screen is
		// returned.
		ShadowLooper.idleMainLooper();
		return r;
	}

	/** Row i of a list, as laid out now. */
	private static View row(Activity a, int list, int i) {
		ListView lv = (ListView) a.findViewById(list);
		// populateItems makes the ListView create its child views without a real layout pass;
		// without it getChildAt(i) could return null.
		shadowOf(lv).populateItems();
		return lv.getChildAt(i);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void click(View v, int id) {
		v.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps a point on a map laid out at 480×640. */
	static void tap(MapView map, GeoPoint pt) {
		// A fixed measure and layout give the map a real size, so its projection can turn the
		// GeoPoint into pixels inside the 480×640 view.
		map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 480, 640);
		Point p = map.getProjection().toPixels(pt, null);
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same pixel and time make a tap rather than a drag.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Returns the first overlay of the given class, or null if there is none; callers use the
	 * result directly, so a missing overlay fails the test with a NullPointerException.
	 */
	static <T> T overlay(MapView map, Class<T> type) {
		for (Overlay o : map.getOverlays()) {
			if (type.isInstance(o)) {
				return type.cast(o);
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- jobs

	/** The categories search around the object. */
	@Test
	public void categoryOpensResultsAroundObject() {
		ZBSearchClassActivity zb = nearby();
		assertEquals("周边搜索", text(zb.getWindow().getDecorView(), R.id.tv_title));
		// Only the started intent is checked here and no activity is built: value carries the
		// category name, and lon and lat carry the object's E6 coordinates.
		zb.findViewById(R.id.btn_qcfw_fwq).performClick();
		Intent it = shadowOf(zb).getNextStartedActivity();
		assertEquals("高速服务区", it.getStringExtra("value"));
		assertEquals(OBJECT.getLongitudeE6(), it.getIntExtra("lon", 0));
		assertEquals(OBJECT.getLatitudeE6(), it.getIntExtra("lat", 0));

		ZBSearchResultActivity r = results(zb, R.id.btn_jt_jyz);
		assertEquals("侨城加油站", text(row(r, R.id.lv_searchresult, 0), R.id.tv_poiname));
		assertEquals("沙河加油站", text(row(r, R.id.lv_searchresult, 1), R.id.tv_poiname));
	}

	/** Results with distances, pages, the map and back; no results say so. */
	@Test
	public void resultsPagedAndOnMap() throws Exception {
		ZBSearchClassActivity zb = nearby();
		ZBSearchResultActivity r = results(zb, R.id.btn_ms);
		View first = row(r, R.id.lv_searchresult, 0);
		assertEquals("侨城粤菜馆", text(first, R.id.tv_poiname));
		assertEquals("295米", text(first, R.id.tv_poilong));
		assertEquals("南山区华侨城侨城东路12号", text(first, R.id.tv_poiadress));
		// The first footer view holds the page label and both arrows, and it stays in place across
		// page changes.
		View bottom = shadowOf((ListView) r.findViewById(R.id.lv_searchresult)).getFooterViews().get(0);
		assertEquals("第1页", text(bottom, R.id.tv_page));
		// On page 1 there is no earlier page, so the left arrow is hidden.
		assertEquals(View.GONE, bottom.findViewById(R.id.iv_left).getVisibility());

		// 下一页：美食共 12 个，第二页 2 个；再回第一页
		click(bottom, R.id.iv_right);
		// 12 results at 10 a page leave 12 − 10 = 2 for page 2; arrayList holds only the current
		// page, which is why its size goes from 2 back to 10.
		assertEquals("第2页", text(bottom, R.id.tv_page));
		assertEquals("白石洲肠粉店", text(row(r, R.id.lv_searchresult, 0), R.id.tv_poiname));
		assertEquals(2, ZBSearchResultActivity.arrayList.size());
		// Page 2 is the last page, so the right arrow is hidden there.
		assertEquals(View.GONE, bottom.findViewById(R.id.iv_right).getVisibility());
		click(bottom, R.id.iv_left);
		assertEquals("第1页", text(bottom, R.id.tv_page));
		assertEquals(10, ZBSearchResultActivity.arrayList.size());

		// 地图：点一个地点出气泡，气泡的路线按钮画出到那里的路线；再切回列表
		click(r.getWindow().getDecorView(), R.id.btn_map);
		MapView map = (MapView) r.findViewById(R.id.mMapView);
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.lv_searchresult).getVisibility());
		PoiOverlayZBSearchShowInMap pois = overlay(map, PoiOverlayZBSearchShowInMap.class);
		// The overlay holds the 10 places of the page that is shown.
		assertEquals(10, pois.size());
		GeoPoint place = pois.getPoi(0).pt;
		// Tapping a place's own point opens its bubble, which carries its name and phone.
		tap(map, place);
		assertEquals("侨城粤菜馆", text(map, R.id.tx_tishi));
		assertEquals("0755-86210055", text(map, R.id.tv_phone));
		click(map, R.id.btn_poi_rout);
		// The route is checked at both ends, each on one coordinate: it starts at the object's
		// latitude and ends at the place's longitude.
		MKRoute route = overlay(map, RouteOverlay.class).getRoute();
		assertEquals(place.getLongitudeE6(), route.getArrayPoints().get(route.getArrayPoints().size() - 1).getLongitudeE6());
		assertEquals(OBJECT.getLatitudeE6(), route.getArrayPoints().get(0).getLatitudeE6());
		click(r.getWindow().getDecorView(), R.id.btn_map);
		assertEquals(View.VISIBLE, r.findViewById(R.id.lv_searchresult).getVisibility());

		// 附近没有的
		results(zb, R.id.btn_jt_hcpdsd);
		assertEquals("很抱歉，暂无数据", ShadowToast.getTextOfLatestToast());

		// 恰好两整页（再添 8 家美食共 20 个）：第3页没有，页码留在第2页，往左回到第1页
		File poi = File.createTempFile("poi", ".txt");
		StringBuilder places = new StringBuilder(new String(Files.readAllBytes(Paths.get("stubs/data/poi.txt")), "UTF-8"));
		for (int i = 0; i < 8; i++) {
			places.append("t" + i + "|侨城小馆" + i + "|美食|南山区||113.9825|22.56" + i + "\n");
		}
		Files.write(poi.toPath(), places.toString().getBytes("UTF-8"));
		System.setProperty("stubs.poi.file", poi.getPath());
		try {
			r = results(zb, R.id.btn_ms);
		} finally {
			System.clearProperty("stubs.poi.file");
		}
		bottom = shadowOf((ListView) r.findViewById(R.id.lv_searchresult)).getFooterViews().get(0);
		click(bottom, R.id.iv_right);
		// The second right press asks for a page 3 that has no places, so the label must stay on
		// page 2 instead of showing an empty page.
		click(bottom, R.id.iv_right);
		assertEquals("第2页", text(bottom, R.id.tv_page));
		click(bottom, R.id.iv_left);
		assertEquals("第1页", text(bottom, R.id.tv_page));
		// After going back left, the first row is still the place that came first before the extra
		// places were added.
		assertEquals("侨城粤菜馆", text(row(r, R.id.lv_searchresult, 0), R.id.tv_poiname));
	}

	/** A place's details, stepping, calling and navigation (no map app here). */
	@Test
	public void detailsStepCallAndNavigate() {
		ZBSearchResultActivity r = results(nearby(), R.id.btn_ms);
		click(row(r, R.id.lv_searchresult, 0), R.id.rl_poicontent);
		ZBSearchPOIInfoActivity info = AppRun.next(r, ZBSearchPOIInfoActivity.class);
		View v = info.getWindow().getDecorView();
		assertEquals("侨城粤菜馆", text(v, R.id.tv_poiname));
		assertEquals("南山区华侨城侨城东路12号", text(v, R.id.tv_poiadress));
		assertEquals("0755-86210055", text(v, R.id.tv_phone));
		// The arrows step through the places in arrayList; a place without a phone shows "--".
		click(v, R.id.iv_right);
		assertEquals("侨城小吃快餐", text(v, R.id.tv_poiname));
		assertEquals("--", text(v, R.id.tv_phone));
		click(v, R.id.iv_left);
		assertEquals("侨城粤菜馆", text(v, R.id.tv_poiname));
		// After stepping back, the detail map is centred on arrayList entry 0's lon, so the map
		// follows the place being shown.
		assertEquals(ZBSearchResultActivity.arrayList.get(0).get("lon"),
				((MapView) info.findViewById(R.id.mMapView)).getMapCenter().getLongitudeE6());

		// 打电话
		click(v, R.id.ll_phone);
		// The phone row asks for confirmation first; only the positive button starts an
		// ACTION_CALL intent for the place's number.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-86210055", call.getDataString());

		// 导航：没有百度地图，提示安装，确认后去应用市场
		click(v, R.id.btn_navigation);
		// The first confirmation leads to a second dialog because no map app is installed here;
		// confirming that one opens the app store page.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("安装百度地图后才能导航，是否现在安装？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(info).getNextStartedActivity().getDataString());

		// 进程被回收后重建的详情：没有列表可看，界面关闭，不留下一点箭头就崩溃的空页
		ZBSearchResultActivity.arrayList = null;
		// With arrayList cleared, as after the process is reclaimed, rebuilding the details from
		// the same intent must finish the activity at once.
		info = Robolectric.buildActivity(ZBSearchPOIInfoActivity.class, info.getIntent()).setup().get();
		assertTrue(info.isFinishing());
	}

	/** Favourites saved from the list and the details, listed, opened and cleared. */
	@Test
	public void favouritesSavedListedOpenedCleared() {
		ZBSearchClassActivity zb = nearby();
		ZBSearchResultActivity r = results(zb, R.id.btn_ms);
		// The favourite mark is checked on a freshly fetched row, so the change shows up in the
		// list's own views.
		click(row(r, R.id.lv_searchresult, 0), R.id.btn_collection);
		assertEquals("已收藏", text(row(r, R.id.lv_searchresult, 0), R.id.btn_collection));
		click(row(r, R.id.lv_searchresult, 2), R.id.rl_poicontent);
		ZBSearchPOIInfoActivity info = AppRun.next(r, ZBSearchPOIInfoActivity.class);
		click(info.getWindow().getDecorView(), R.id.btn_collection);
		assertEquals("已收藏", text(info.getWindow().getDecorView(), R.id.btn_collection));
		// 再搜一次，收藏过的显示已收藏
		r = results(zb, R.id.btn_ms);
		// A new search marks rows 0 and 2 as saved and leaves row 1 unmarked, so favourites
		// outlive the result list they were saved from.
		assertEquals("已收藏", text(row(r, R.id.lv_searchresult, 2), R.id.btn_collection));
		assertEquals("收藏", text(row(r, R.id.lv_searchresult, 1), R.id.btn_collection));

		// 收藏夹（如同重新打开程序，本次还没有搜索过）
		ZBSearchResultActivity.arrayList = null;
		zb.findViewById(R.id.btn_sc).performClick();
		ZBSearchSCActivitiy sc = AppRun.next(zb, ZBSearchSCActivitiy.class);
		assertEquals("侨城粤菜馆", text(row(sc, R.id.lv_sc, 0), R.id.tv_poiname));
		assertEquals("华侨城西餐厅", text(row(sc, R.id.lv_sc, 1), R.id.tv_poiname));
		// Favourites are listed in the order they were saved, so position 1 is the one saved from
		// the details screen; its details show a distance in metres.
		shadowOf((ListView) sc.findViewById(R.id.lv_sc)).performItemClick(1);
		info = AppRun.next(sc, ZBSearchPOIInfoActivity.class);
		assertEquals("华侨城西餐厅", text(info.getWindow().getDecorView(), R.id.tv_poiname));
		assertEquals("403米", text(info.getWindow().getDecorView(), R.id.tv_poilong));

		// After clearing, the screen is opened again: tv_nosc is shown, the list view still exists
		// and arraylist is empty rather than null.
		click(sc.getWindow().getDecorView(), R.id.btn_clear);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		zb.findViewById(R.id.btn_sc).performClick();
		sc = AppRun.next(zb, ZBSearchSCActivitiy.class);
		assertEquals(View.VISIBLE, sc.findViewById(R.id.tv_nosc).getVisibility());
		assertNotNull(sc.findViewById(R.id.lv_sc));
		assertTrue(ZBSearchSCActivitiy.arraylist.isEmpty());

		// 收藏超过十个：第十一个也能打开
		r = results(zb, R.id.btn_ms);
		for (int i = 0; i < 10; i++) {
			click(row(r, R.id.lv_searchresult, i), R.id.btn_collection);
		}
		// 10 favourites on page 1 plus the first row of page 2 make 11, so position 10 below is
		// the eleventh and opens the place saved from page 2.
		click(shadowOf((ListView) r.findViewById(R.id.lv_searchresult)).getFooterViews().get(0), R.id.iv_right);
		click(row(r, R.id.lv_searchresult, 0), R.id.btn_collection);
		zb.findViewById(R.id.btn_sc).performClick();
		sc = AppRun.next(zb, ZBSearchSCActivitiy.class);
		shadowOf((ListView) sc.findViewById(R.id.lv_sc)).performItemClick(10);
		info = AppRun.next(sc, ZBSearchPOIInfoActivity.class);
		assertEquals("白石洲肠粉店", text(info.getWindow().getDecorView(), R.id.tv_poiname));
	}

	/** The map's search button, a category picked, the places on the map and a route to one. */
	@Test
	public void searchOnMainMapAndRoute() {
		map();
		// The GPS fix lies a little off the object, so the route below can be told apart as
		// starting from the user's position, not the object's.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(113.98300);
		here.setLatitude(22.53750);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Centring on the user's own location first makes the search ask for places near it, as
		// the prompt on the choices screen shows.
		click(main.getWindow().getDecorView(), R.id.iv_myloaction);
		click(main.getWindow().getDecorView(), R.id.btn_pop_search);
		// The request is only peeked, not taken, and kept so the choice can be delivered back to
		// main later with receiveResult.
		Intent ask = shadowOf(main).peekNextStartedActivityForResult().intent;
		PoiChcoiesActivity choices = AppRun.next(main, PoiChcoiesActivity.class);
		assertEquals("在我的位置附近找:", text(choices.getWindow().getDecorView(), R.id.tab5_rl_tv));
		// Position 6 is 餐馆; the choices screen answers with result code 1 and the name in POINAME.
		shadowOf((ListView) choices.findViewById(R.id.poi_list)).performItemClick(6);
		assertEquals(1, shadowOf(choices).getResultCode());
		assertEquals("餐馆", shadowOf(choices).getResultIntent().getStringExtra("POINAME"));

		// Delivering the result runs main's result handling, and idling lets the search fill the
		// map.
		shadowOf(main).receiveResult(ask, 1, shadowOf(choices).getResultIntent());
		ShadowLooper.idleMainLooper();
		MapView map = (MapView) main.findViewById(R.id.dingweiMapView);
		PoiOverlaySearchShowInMap pois = overlay(map, PoiOverlaySearchShowInMap.class);
		assertEquals(6, pois.size());
		GeoPoint place = pois.getPoi(1).pt;
		tap(map, place);
		// The bubble is the parent of the route button, found inside the map view.
		View bubble = (View) map.findViewById(R.id.btn_poi_rout).getParent();
		assertEquals("沙河潮汕牛肉火锅", text(bubble, R.id.tx_tishi));
		assertEquals("南山区沙河街道白石路3号", text(bubble, R.id.tv_location_info));
		click(bubble, R.id.btn_poi_rout);
		MKRoute route = overlay(map, RouteOverlay.class).getRoute();
		GeoPoint from = MainActivity.lonlatToGeoPoint(113.98300, 22.53750);
		// The route starts at the simulated GPS fix and ends at the tapped place, each end checked
		// on one coordinate.
		assertEquals(from.getLongitudeE6(), route.getArrayPoints().get(0).getLongitudeE6());
		assertEquals(place.getLatitudeE6(), route.getArrayPoints().get(route.getArrayPoints().size() - 1).getLatitudeE6());
	}
}
