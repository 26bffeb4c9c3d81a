/*
 * Exercises the map screen after a real login through LoginTest.login, against the TrackServer
 * that AppRun.server returns. Tests call server.move on that server so that a refresh shows new
 * coordinates. Helpers read view text, find overlays on the MapView, tap a geographic point and
 * report the next started screen. Static screen state is cleared before each test. A process-wide
 * ResponseCache installed by addressLookups records which thread asks for addresses, and tearDown
 * removes it. Most waits go through AppRun.until with a Callable, because the replies come back on
 * other threads.
 */
package com.velrotec.pax.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.util.MyPosOverlay;
import com.prilalio.posonline.baidu.util.PopupOverlay;
import com.prilalio.posonline.baidu.util.ShouYeMarker;
import com.velrotec.pax.posonline.baidu.sms.CommandListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import trackserver.TrackServer;

/** The map screen of the current object. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Context app;
	/**
	 * Kept so that tests can change an object's position on the server between refreshes.
	 */
	private TrackServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = AppRun.server();
		// A new process: no object picked yet, no list rows kept.
		MainActivity.mObject = null;
		// These fields are static, so a value left by an earlier test could otherwise reach this
		// one; waitRows in particular would pass at once on a stale objectlist.
		ShouYe.mListItem = null;
		ShouYe.objectlist = null;
		ShouYe.baseAdaterCar = null;
		MainActivity.isMainTiaoru = false;
		CarListActivity.isClickList = false;
	}

	@After
	public void tearDown() {
		// ResponseCache.setDefault is global to the JVM, so the recorder from addressLookups must
		// not outlive the test that installed it.
		ResponseCache.setDefault(null);
	}

	/** The threads that request an address from ILocation.aspx (the JDK asks the response cache on the requesting thread). */
	private static List<Thread> addressLookups() {
		// Copy-on-write, because lookup threads add to it while the test thread reads it.
		final List<Thread> threads = new CopyOnWriteArrayList<Thread>();
		ResponseCache.setDefault(new ResponseCache() {
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				if (uri.getPath().endsWith("ILocation.aspx")) {
					// Only ILocation.aspx requests are recorded; other URLs pass through without
					// being noted.
					threads.add(Thread.currentThread());
				}
				// Returning null reports a cache miss, so the real request still goes to the
				// server.
				return null;
			}

			public CacheRequest put(URI uri, URLConnection conn) {
				// Returning null means the response is not stored in the cache.
				return null;
			}
		});
		return threads;
	}

	/** Waits for the first address look-up and checks that it left the UI thread free. */
	private static void lookupOffUiThread(final List<Thread> lookups) {
		// Idling 200 ms first lets posted UI work run and start the lookup before polling begins.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return !lookups.isEmpty();
			}
		});
		assertTrue(lookups.get(0) != Looper.getMainLooper().getThread());
	}

	/** Logs in and opens the map screen the login screen starts, once its object is drawn. */
	private MainActivity open(String type, String user, String pwd) {
		Activity screen = LoginTest.login(type, user, pwd);
		AppRun.untilStarted(screen);
		final MainActivity main = AppRun.next(screen, MainActivity.class);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// The location text starts with the three-character prefix 位置：, so a length above
				// 3 means an address has been filled in.
				return text(main, R.id.car_location_info).length() > 3;
			}
		});
		return main;
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static MapView map(MainActivity main) {
		return (MapView) main.findViewById(R.id.dingweiMapView);
	}

	private static ShouYeMarker marker(MainActivity main) {
		// Returns the first ShouYeMarker among the overlays, or null; callers call getItem(0) on
		// the result directly, so a missing marker fails the test with an exception.
		for (Overlay o : map(main).getOverlays()) {
			if (o instanceof ShouYeMarker) {
				return (ShouYeMarker) o;
			}
		}
		return null;
	}

	private static boolean has(MainActivity main, Class<?> overlay) {
		for (Overlay o : map(main).getOverlays()) {
			if (overlay.isInstance(o)) {
				return true;
			}
		}
		return false;
	}

	private static void tap(MapView map, GeoPoint pt) {
		// The MapView needs a size before its projection can turn a GeoPoint into pixels; every
		// tap uses 480 by 640.
		map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 480, 640);
		Point p = map.getProjection().toPixels(pt, null);
		long t = SystemClock.uptimeMillis();
		// DOWN and UP share one timestamp and one position, which makes a single tap rather than a
		// drag.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
		// Runs the handling the tap posted before the caller checks the result.
		ShadowLooper.idleMainLooper();
	}

	private static String started(Activity a) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		// Returning an empty string when nothing was started keeps the assertEquals comparisons
		// free of null checks.
		return intent == null ? "" : intent.getComponent().getClassName();
	}

	/** Waits until the list shows its first page. */
	private static void waitRows() {
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// More than 3 rows are needed because the tests click position 3, the fourth row.
				return ShouYe.objectlist != null && ShouYe.objectlist.size() > 3;
			}
		});
	}

	/** Sends an order from the command menu as a user does. */
	private static RightDialogActivity menu(MainActivity main) {
		main.findViewById(R.id.btn_zhiling).performClick();
		final RightDialogActivity menu = AppRun.next(main, RightDialogActivity.class);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// The order methods are called on the menu only after isGetOrderStaus turns true.
				return menu.isGetOrderStaus;
			}
		});
		return menu;
	}

	// ---------------------------------------------------------------- jobs

	/** The user's object drawn at its position, its bubble filled from the server. */
	@Test
	public void objectDrawnWithBubble() {
		MainActivity main = open("1", "demo", "123456");
		// The expected point comes from the screen's own longitude/latitude conversion, so the
		// test compares E6 integers rather than doubles.
		GeoPoint pos = MainActivity.lonlatToGeoPoint(113.98250, 22.53720);
		assertEquals("1001", MainActivity.mObject.mObjectID);
		assertEquals("粤B3K701", text(main, R.id.CarInfo));
		assertEquals(pos.getLatitudeE6(), marker(main).getItem(0).getPoint().getLatitudeE6());
		assertEquals(pos.getLongitudeE6(), map(main).getMapCenter().getLongitudeE6());
		assertEquals("速度：12.6km/h", text(main, R.id.car_speed_info));
		assertEquals("里程：12021.34公里", text(main, R.id.car_meliage_info));
		assertEquals("位置：广东省深圳市南山区华侨城附近约260米", text(main, R.id.car_location_info));

		// 点车辆：关掉气泡；再点：打开气泡和车辆信息层
		View pop = main.findViewById(R.id.car_location_info);
		tap(map(main), pos);
		// The bubble's visibility is held by the grandparent of the location text view.
		assertEquals(View.GONE, ((View) pop.getParent().getParent()).getVisibility());
		// The recorder goes in only after the first tap, so any lookup it sees came from reopening
		// the bubble.
		List<Thread> lookups = addressLookups();
		tap(map(main), pos);
		assertEquals(View.VISIBLE, ((View) pop.getParent().getParent()).getVisibility());
		assertTrue(has(main, PopupOverlay.class));
		// 气泡的地址在后台线程查
		lookupOffUiThread(lookups);
	}

	/** The countdown runs at the saved interval, and a refresh moves the object. */
	@Test
	public void timedRefreshMovesObject() {
		app.getSharedPreferences("set", 0).edit().putInt("refreshtime", 15).commit();
		final MainActivity main = open("1", "demo", "123456");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// One second after opening, the countdown that started at the saved 15 seconds shows 15 -
		// 1 = 14.
		assertEquals("14秒", text(main, R.id.tv_shuaixintime));

		server.move("1001", "114.05950", "22.54300");
		// Fifteen more seconds run the countdown out, which is the refresh that the test then
		// waits on.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		final GeoPoint moved = MainActivity.lonlatToGeoPoint(114.05950, 22.54300);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return text(main, R.id.car_location_info).equals("位置：广东省深圳市福田区市民中心");
			}
		});
		assertEquals(moved.getLongitudeE6(), marker(main).getItem(0).getPoint().getLongitudeE6());
		// curPos follows the refresh as well as the marker does.
		assertEquals(moved.getLatitudeE6(), MainActivity.curPos.getLatitudeE6());
	}

	/** The object's current alarm in the strip, hidden when closed. */
	@Test
	public void alarmStrip() {
		// 列表优先：登录后在列表里点 1003（有当前报警）打开地图界面
		app.getSharedPreferences("set", 0).edit().putBoolean("maporlist", true).commit();
		Activity screen = LoginTest.login("1", "demo", "123456");
		AppRun.untilStarted(screen);
		CarListActivity list = AppRun.next(screen, CarListActivity.class);
		// The list screen hosts ShouYe as a local activity under the id "ShouYe", and its list
		// view receives the click.
		ShouYe shouYe = (ShouYe) list.getLocalActivityManager().getActivity("ShouYe");
		waitRows();
		// Position 3 is valid only after waitRows has seen more than 3 rows.
		shouYe.mListView.performItemClick(null, 3, 3);
		final MainActivity main = AppRun.next(list, MainActivity.class);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.ll_bjview).getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(text(main, R.id.tv_baojing).contains("超速报警：当前速度96.5公里/小时"));
		main.findViewById(R.id.iv_baojing_close).performClick();
		// The strip hides as soon as close is clicked, without idling the looper.
		assertEquals(View.GONE, main.findViewById(R.id.ll_bjview).getVisibility());
	}

	/** Each button opens what it names; the message button shows the unread total. */
	@Test
	public void buttonsOpenTheirScreens() {
		final MainActivity main = open("1", "demo", "123456");
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// The badge total matches the three counts the message box receives: 3 + 4 + 2 =
				// 9.
				return text(main, R.id.iv_messagenum).equals("9");
			}
		});
		main.findViewById(R.id.iv_messagenum).performClick();
		Intent box = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageBoxActivity.class.getName(), box.getComponent().getClassName());
		assertEquals(3, box.getIntExtra("AreaMsg", -1));
		assertEquals(4, box.getIntExtra("AlarmMsg", -1));
		assertEquals(2, box.getIntExtra("SysMsg", -1));
		// The test checks only that stime is present, not its value.
		assertNotNull(box.getStringExtra("stime"));

		main.findViewById(R.id.iv_set).performClick();
		// started consumes each intent, so each check sees the screen opened by the click just
		// before it.
		assertEquals(SetActivity.class.getName(), started(main));
		main.findViewById(R.id.btn_zhiling).performClick();
		assertEquals(RightDialogActivity.class.getName(), started(main));
		main.findViewById(R.id.iv_shebeiinfo).performClick();
		assertEquals(SheBeiInfoMainActivity.class.getName(), started(main));

		float zoom = map(main).getZoomLevel();
		main.findViewById(R.id.btn_fangda).performClick();
		// One zoom-in click raises the level by exactly one, within a 0.01 tolerance for float
		// rounding.
		assertEquals(zoom + 1, map(main).getZoomLevel(), 0.01);
	}

	/** The list opened from the map; the object picked there is shown. */
	@Test
	public void listPickShowsObject() {
		final MainActivity main = open("1", "demo", "123456");
		main.findViewById(R.id.iv_liebiao).performClick();
		assertTrue(MainActivity.isMainTiaoru);
		// peek leaves the intent in the queue for the next line, and the copy kept here lets
		// receiveResult match the request later.
		Intent listIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
		CarListActivity list = AppRun.next(main, CarListActivity.class);
		ShouYe shouYe = (ShouYe) list.getLocalActivityManager().getActivity("ShouYe");
		waitRows();
		shouYe.mListView.performItemClick(null, 3, 3);
		// Picking a row finishes the list, but the test has to deliver the result to the map
		// screen by hand.
		assertTrue(list.isFinishing());
		// The reply is result code 0 with no data intent; the wait below shows the screen still
		// switches to the picked object.
		shadowOf(main).receiveResult(listIntent, 0, null);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				String at = text(main, R.id.car_location_info);
				// The address must move away from the first object's 华侨城 address, so the old text
				// cannot satisfy the wait.
				return at.startsWith("位置：广东省") && !at.contains("华侨城");
			}
		});
		assertEquals("粤B9D516", text(main, R.id.CarInfo));
		GeoPoint pos = MainActivity.lonlatToGeoPoint(113.89800, 22.57200);
		assertEquals(pos.getLatitudeE6(), marker(main).getItem(0).getPoint().getLatitudeE6());
	}

	/** The left menu (navigation falls back to offering the map app, nearby search) and own position. */
	@Test
	public void leftMenuAndMyPosition() {
		final MainActivity main = open("1", "demo", "123456");
		main.findViewById(R.id.btn_menu).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.btn_zbss).performClick();
		Intent zb = shadowOf(main).getNextStartedActivity();
		assertEquals(ZBSearchClassActivity.class.getName(), zb.getComponent().getClassName());
		// Nearby search gets the current position as integer E6 extras named lon and lat.
		assertEquals(MainActivity.curPos.getLongitudeE6(), zb.getIntExtra("lon", 0));
		assertEquals(MainActivity.curPos.getLatitudeE6(), zb.getIntExtra("lat", 0));

		main.findViewById(R.id.btn_menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_gjhf).performClick();
		assertEquals(PlayBackTrackActivity.class.getName(), started(main));
		main.findViewById(R.id.btn_menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mbdh).performClick();
		// The positive button of the first alert leads to a second alert, whose message is checked
		// below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.azbddt), shadowOf(install).getMessage().toString());

		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(114.08600);
		l.setLatitude(22.54600);
		l.setTime(System.currentTimeMillis());
		// A simulated GPS fix gives the my-position button a location to show.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Installed just before the button click, so the recorded lookups come from that click.
		List<Thread> lookups = addressLookups();
		main.findViewById(R.id.iv_myloaction).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(has(main, MyPosOverlay.class));
		lookupOffUiThread(lookups);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return text(main, R.id.tv_pop_content).equals("我的位置：广东省深圳市福田区华强北");
			}
		});
	}

	/** Orders 7 and 17 from the command menu open their screens; 17's forced update refreshes. */
	@Test
	public void ordersOpenFenceAndCommandMarket() {
		final MainActivity main = open("1", "demo", "123456");
		menu(main).dzwlbutton(null);
		// Idles 200 ms so that work the order posts can run before the started screen is read.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(LookElectronicFenceActivity.class.getName(), started(main));

		menu(main).cmdMarketBtn(null);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// The command market opens for a result, so the test reads it from the for-result queue
		// and reuses the same intent to answer it.
		Intent market = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(CommandListActivity.class.getName(), market.getComponent().getClassName());
		assertEquals("粤B3K701", market.getStringExtra("ObjectName"));
		assertEquals("14760008241", market.getStringExtra("SIM"));
		assertEquals("1", market.getStringExtra("UserType"));
		assertEquals("1001", market.getStringExtra("ObjectId"));

		// The server moves the object before the result arrives, so the forced update has a new
		// position to fetch.
		server.move("1001", "114.08600", "22.54600");
		// The refresh is requested by a RESULT_OK reply with mIsForceUpdate set to true, and the
		// wait below looks for the moved marker.
		shadowOf(main).receiveResult(market, Activity.RESULT_OK, new Intent().putExtra("mIsForceUpdate", true));
		final GeoPoint moved = MainActivity.lonlatToGeoPoint(114.08600, 22.54600);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return marker(main).getItem(0).getPoint().getLongitudeE6() == moved.getLongitudeE6();
			}
		});
	}
}
