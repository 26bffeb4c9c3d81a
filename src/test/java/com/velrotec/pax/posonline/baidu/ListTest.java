/*
 * Drives the object-list screens of CarListActivity through Robolectric against the replacement
 * TrackServer. This covers the ShouYe tab with all objects and its paging, refresh, filter, sort,
 * search, quick map and sub-user panel, plus the followed and recently viewed tabs. These screens
 * keep their rows in static fields, so setUp resets those fields along with the server, and the
 * tests read them to check results. A new ShouYe.baseAdaterCar instance is taken as the sign that
 * a load has been shown. Several helpers wait on a worker's message or flag without idling the
 * main looper, to check when new rows reach the lists.
 */
package com.velrotec.pax.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.util.MyPosOverlay;
import com.prilalio.posonline.baidu.util.ObjectData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import trackserver.TrackServer;

/** The object lists (all, followed, recently viewed) and the sub-user panel. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {
	private Context app;
	private TrackServer server;
	/**
	 * Set by openList or openObjectFromMapList. shouYe is its "ShouYe" child activity and is
	 * fetched again after switching back to that tab.
	 */
	private CarListActivity list;
	private ShouYe shouYe;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = AppRun.server();
		// 手指操作的手机处于触摸模式：列表不选中行，下拉时头部在最上面
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// A new process: the screens keep their rows in static fields.
		ShouYe.mListItem = null;
		// A list or adapter left over from an earlier test would end waitRows(null) at once.
		ShouYe.objectlist = null;
		ShouYe.baseAdaterCar = null;
		ShouYe.uListItem = null;
		// Sub-user paging and the search and sort choices go back to their starting values.
		ShouYe.uCurPage = 1;
		ShouYe.tv_username = "";
		ShouYe.whichPaiXu = 0;
		ShouYe.selectGoalValue = "";
		MyAttentionListActivity.sArrayList = null;
		MainActivity.mObject = null;
		MainActivity.isMainTiaoru = false;
		CarListActivity.isClickList = false;
	}

	/** List-first mode: the login screen opens CarListActivity, whose first tab loads page 1. */
	private void openList() {
		// Committed before login so that the login screen opens the list instead of the map.
		app.getSharedPreferences("set", 0).edit().putBoolean("maporlist", true).commit();
		Activity screen = LoginTest.login("1", "demo", "123456");
		AppRun.untilStarted(screen);
		list = AppRun.next(screen, CarListActivity.class);
		shouYe = (ShouYe) list.getLocalActivityManager().getActivity("ShouYe");
		waitRows(null);
	}

	/** Waits until ShouYe shows a newly loaded list. */
	private void waitRows(final Object old) {
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// Compares by identity: each load is expected to install a new adapter. old is the
				// adapter seen before the action, and null accepts the first one.
				return ShouYe.baseAdaterCar != null && ShouYe.baseAdaterCar != old;
			}
		});
	}

	/** Switches CarListActivity to a tab and returns the tab's activity. */
	private Activity tab(RadioButton rb, String id) {
		// Checking the tab's radio button switches tabs synchronously, so the child activity for
		// id can be read at once.
		rb.setChecked(true);
		return list.getLocalActivityManager().getActivity(id);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String id(int row) {
		return ShouYe.objectlist.get(row).mObjectID;
	}

	private void waitText(final Activity a, final int id, final String value) {
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(text(a, id));
			}
		});
	}

	/** Pulls the list down past its header and lets go, as a finger does. */
	private static void pull(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// All four events share time t. The finger goes from y 0 to 1600 in two moves, far past
		// the header, and lifts there.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 0, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 1500, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 1600, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1600, 0));
	}

	/** Presses a row of the list, waits while its load runs off the UI thread, and lets go. */
	private static void tapWhileLoading(ListView lv, View row, long ms) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		// row.getTop() + 10 lands inside the row. The real-time sleep lets the worker run while
		// the main looper stays idle, so the press spans the load.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, row.getTop() + 10, 0));
		Thread.sleep(ms);
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, row.getTop() + 10, 0));
	}

	/** Waits until the list's header shows a refresh time (its refresh finished). */
	private static void waitRefreshed(final ListView lv) {
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// Position 0 of the list's adapter is the pull header; its last-update text
				// becomes visible once a refresh ends.
				View head = lv.getAdapter().getView(0, null, lv);
				return head.findViewById(R.id.head_lastUpdatedTextView).getVisibility() == View.VISIBLE;
			}
		});
	}

	/** Waits, without running the main looper, until a worker has sent ShouYe this message. */
	private void waitMessage(int what) throws InterruptedException {
		// Polls up to 500 times at 20 ms, 10 s in all, and returns without failing on timeout.
		for (int i = 0; i < 500 && !shouYe.mHandler.hasMessages(what); i++) {
			Thread.sleep(20);
		}
	}

	private static BaseAdapter rows(ListView lv) {
		// Unwraps the header/footer wrapper to reach the rows adapter; a list without that wrapper
		// makes the cast fail.
		return (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private String startedClass() {
		// Takes the next started intent off the queue, so a second call sees the one after it; ""
		// means nothing was started.
		Intent intent = shadowOf(list).getNextStartedActivity();
		return intent == null ? "" : intent.getComponent().getClassName();
	}

	private void clickRow(int row, int id) {
		// Builds a fresh view for that row and clicks the child, so the row need not be on screen.
		ShouYe.baseAdaterCar.getView(row, null, shouYe.mListView).findViewById(id).performClick();
	}

	/** Opens 1002 (row 2) from the 默认 tab and returns its list entry, now the current object. */
	private ObjectData openFromAll() {
		// List positions count the header as 0, so position 2 is data row 1, object 1002.
		shouYe.mListView.performItemClick(null, 2, 2);
		assertEquals("1002", MainActivity.mObject.mObjectID);
		return MainActivity.mObject;
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void allObjectsFirstPage() {
		// A page size of 12 makes the first page show 12 of the 28 objects.
		app.getSharedPreferences("set", 0).edit().putInt("psize", 12).commit();
		openList();
		assertEquals("在线21, 离线7, 报警4", text(shouYe, R.id.ShowCount));
		assertEquals("报警：4", text(shouYe, R.id.tv_offline_number));
		assertEquals("12/28记录", text(shouYe, R.id.Page));
		assertEquals(12, ShouYe.objectlist.size());
		// 1001 小轿车行驶，1003 大货车报警，1004 中巴离线
		assertEquals(R.drawable.c01, ShouYe.mListItem.get(0).get("CarIcon"));
		assertEquals(R.drawable.c13, ShouYe.mListItem.get(2).get("CarIcon"));
		assertEquals(R.drawable.c20, ShouYe.mListItem.get(3).get("CarIcon"));
		assertEquals(1, shouYe.mListView.getFooterViewsCount());
	}

	@Test
	public void moreRefreshFilterAndSort() throws Exception {
		openList();
		shouYe.bt.performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// waitMessage leaves message 7 queued, so the size check sees the rows as they were before
		// it is handled. waitText then runs the looper until the page label reads 20 of 28.
		waitMessage(7);
		assertEquals(10, ShouYe.mListItem.size()); // 新的一页只在界面线程里加进列表
		waitText(shouYe, R.id.Page, "20/28条记录");
		shouYe.bt.performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The second page adds the last 8 objects, bringing the count to the total of 28.
		waitText(shouYe, R.id.Page, "28/28条记录");
		assertEquals(28, ShouYe.objectlist.size());

		// After the pull, the private isShuaXinSuccess flag is read by reflection and polled the
		// same way, without the looper.
		pull(shouYe.mListView);
		for (int i = 0; i < 500 && !ReflectionHelpers.<Boolean>getField(shouYe, "isShuaXinSuccess"); i++) {
			Thread.sleep(20); // 等刷新的后台工作做完
		}
		assertEquals(28, ShouYe.mListItem.size()); // 新的行只在界面线程里换进列表
		waitRefreshed(shouYe.mListView);
		// The refresh replaces the 28 rows with page 1 again, which is 10 rows.
		assertEquals(10, ShouYe.objectlist.size());
		assertEquals("10/28记录", text(shouYe, R.id.Page));
		assertEquals("在线21, 离线7, 报警4", ShouYe.mObjectList.mShowCount);

		Object old = ShouYe.baseAdaterCar;
		// The offline filter shows the 7 objects whose mTransType is "0".
		shouYe.findViewById(R.id.ll_offline_info).performClick();
		waitRows(old);
		assertEquals("离线目标", text(shouYe, R.id.selectgoal));
		assertEquals(7, ShouYe.objectlist.size());
		for (ObjectData o : ShouYe.objectlist) {
			assertEquals("0", o.mTransType);
		}
		old = ShouYe.baseAdaterCar;
		// Sorting by time puts 1015 first and 1012 last among the 7; sorting by name then reorders
		// them again.
		shouYe.findViewById(R.id.btn_time).performClick();
		waitRows(old);
		assertEquals("1015", id(0));
		assertEquals("1012", id(6));
		old = ShouYe.baseAdaterCar;
		shouYe.findViewById(R.id.btn_name).performClick();
		waitRows(old);
		assertEquals("豆豆", ShouYe.objectlist.get(0).mObjectName);
		assertEquals("粤B2L930", ShouYe.objectlist.get(1).mObjectName);
		// 每个更新线程做完就结束
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// Worker threads are recognised by class name, ShouYe's nested UpdatingThread; the
				// wait ends once none is alive.
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					if (t.getClass().getName().endsWith("ShouYe$UpdatingThread")) {
						return false;
					}
				}
				return true;
			}
		});
	}

	@Test
	public void searchByName() {
		openList();
		Object old = ShouYe.baseAdaterCar;
		((EditText) shouYe.findViewById(R.id.act_guangjianzi)).setText("粤B3");
		// The keyword "粤B3" matches two objects and is stored under NAME with a trailing comma.
		shouYe.findViewById(R.id.iv_search).performClick();
		waitRows(old);
		assertEquals(2, ShouYe.objectlist.size());
		assertEquals("粤B3K701", ShouYe.objectlist.get(0).mObjectName);
		assertEquals("粤B3T904", ShouYe.objectlist.get(1).mObjectName);
		assertEquals("粤B3,", app.getSharedPreferences(ShouYe.SEARCHCARNAME, 0).getString("NAME", ""));

		old = ShouYe.baseAdaterCar;
		((EditText) shouYe.findViewById(R.id.act_guangjianzi)).setText("");
		// An empty keyword brings back the unfiltered first page.
		shouYe.findViewById(R.id.iv_search).performClick();
		waitRows(old);
		assertEquals("10/28记录", text(shouYe, R.id.Page));
	}

	@Test
	public void openObjectFromList() {
		openList();
		// Position 3 is object 1003. Opening it starts MainActivity, records 1003 as recently
		// viewed and as the user's current object, and finishes the list.
		shouYe.mListView.performItemClick(null, 3, 3);
		assertEquals(MainActivity.class.getName(), startedClass());
		assertEquals("1003", MainActivity.mObject.mObjectID);
		assertEquals("1003,", app.getSharedPreferences(ShouYe.SEARCHCARNAME, 0).getString(ShouYe.ZUIJINCHAKAN, ""));
		assertEquals("1003", app.getSharedPreferences("user", 0).getString("1_USEROBJECTID", ""));
		assertTrue(list.isFinishing());
	}

	@Test
	public void openObjectFromMapList() {
		Activity screen = LoginTest.login("1", "demo", "123456");
		AppRun.untilStarted(screen);
		MainActivity main = AppRun.next(screen, MainActivity.class);
		// Reached from the map, the list sets isClickList and finishes. Once the result reaches
		// the map screen, the flag is clear and the object's name is shown.
		main.findViewById(R.id.iv_liebiao).performClick();
		list = AppRun.next(main, CarListActivity.class);
		shouYe = (ShouYe) list.getLocalActivityManager().getActivity("ShouYe");
		waitRows(null);
		shouYe.mListView.performItemClick(null, 3, 3);
		assertTrue(CarListActivity.isClickList);
		assertTrue(list.isFinishing());
		shadowOf(main).receiveResult(new Intent(main, CarListActivity.class), Activity.RESULT_CANCELED, null);
		assertFalse(CarListActivity.isClickList);
		assertEquals("粤B9D516", text(main, R.id.CarInfo));
	}

	@Test
	public void quickMapPreview() {
		openList();
		shouYe.findViewById(R.id.ic_menu_quick).performClick();
		assertEquals(View.VISIBLE, shouYe.findViewById(R.id.show_quciMapView).getVisibility());
		MapView map = shouYe.quickMapView;
		// With no row picked, the preview is centred near 22.537, 113.983, within 0.01 degree.
		assertEquals(22.537, map.getMapCenter().getLatitudeE6() / 1e6, 0.01);
		assertEquals(113.983, map.getMapCenter().getLongitudeE6() / 1e6, 0.01);

		// 预览时点一行只在地图上显示它，不打开地图界面
		shouYe.mListView.performItemClick(null, 3, 3);
		// In preview mode a row tap starts nothing and recentres the map on that object.
		assertEquals("", startedClass());
		GeoPoint centre = map.getMapCenter();
		assertEquals(22.572, centre.getLatitudeE6() / 1e6, 0.01);
		assertEquals(113.898, centre.getLongitudeE6() / 1e6, 0.01);
		ShadowLooper.idleMainLooper();
		boolean myPos = false;
		for (Overlay o : map.getOverlays()) {
			myPos |= o instanceof MyPosOverlay;
		}
		assertTrue(myPos);

		// The map is measured and laid out at 480 by 320 so that its projection can turn the
		// centre into a pixel to tap.
		map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 480, 320);
		Point p = map.getProjection().toPixels(centre, null);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
		// Tapping at the object's position shows the popup with its name.
		assertEquals(View.VISIBLE, shouYe.mypopView.getVisibility());
		assertEquals("粤B9D516", text(shouYe, R.id.tx_tishi));

		// 横屏：预览占屏幕宽度的三分之一，拉开后占满
		RuntimeEnvironment.setQualifiers("+land");
		View quick = shouYe.findViewById(R.id.show_quciMapView);
		shouYe.findViewById(R.id.ic_menu_quick).performClick(); // 收起
		shouYe.findViewById(R.id.ic_menu_quick).performClick(); // 横屏时再打开
		ShadowLooper.idleMainLooper();
		Point size = new Point();
		shouYe.getWindowManager().getDefaultDisplay().getSize(size);
		// In landscape the width is a third of the display width, e.g. 800 px gives 266 by integer
		// division. After the drawer button it is -1, MATCH_PARENT.
		assertEquals(size.x / 3, quick.getLayoutParams().width);
		shouYe.findViewById(R.id.iv_shouye_drawer).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(-1, quick.getLayoutParams().width);
	}

	@Test
	public void followAndUnfollowFromRow() {
		openList();
		// Visiting the followed tab first loads its 3 entries. After switching back, the default
		// tab's ShouYe is fetched again and its rows reload.
		Activity followed = tab(list.rb_attention, "MyAttentionListActivity");
		waitText(followed, R.id.tv_Page, "3/3记录");
		Object old = ShouYe.baseAdaterCar;
		CarListActivity.rb_moren.setChecked(true);
		shouYe = (ShouYe) list.getLocalActivityManager().getActivity("ShouYe");
		waitRows(old);

		clickRow(0, R.id.btn_attention);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// Following row 0 (1001) marks it "1" on screen and adds one follow row for it on
				// the server.
				return "1".equals(ShouYe.mListItem.get(0).get("IsAttention"));
			}
		});
		assertEquals(1, server.count("follows", "ObjectID", "1001"));
		assertEquals("1003", ShouYe.mListItem.get(2).get("ObjectID"));
		// Row 2 (1003) is already followed. Unfollowing it removes the row, so 10 rows become 9
		// and 1004 takes index 2.
		clickRow(2, R.id.btn_attention);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShouYe.mListItem.size() == 9;
			}
		});
		assertEquals(0, server.count("follows", "ObjectID", "1003"));
		assertEquals("1004", ShouYe.mListItem.get(2).get("ObjectID"));

		tab(list.rb_attention, "MyAttentionListActivity");
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return MyAttentionListActivity.sArrayList != null && MyAttentionListActivity.sArrayList.size() == 3;
			}
		});
		String names = "";
		for (int i = 0; i < 3; i++) {
			names += MyAttentionListActivity.sArrayList.get(i).get("ObjectName") + ",";
		}
		// The followed tab reloads with 3 entries, in this order.
		assertEquals("粤B1P663,粤B5X213,粤B3K701,", names);
	}

	@Test
	public void followedTab() throws Exception {
		// Page size 2 makes the followed tab show 2 of 3 entries, then 3 of 3 after one more page.
		app.getSharedPreferences("set", 0).edit().putInt("psize", 2).commit();
		openList();
		final MyAttentionListActivity followed = (MyAttentionListActivity) tab(list.rb_attention, "MyAttentionListActivity");
		waitText(followed, R.id.tv_Page, "2/3记录");
		ListView lv = (ListView) followed.findViewById(R.id.lv_list);
		// loadMoreData starts the next page, and the footer is held for one second while it loads.
		followed.loadMoreData();
		// 新的一页在后台取着时点一下页脚
		tapWhileLoading(lv, followed.moreView, 1000);
		waitText(followed, R.id.tv_Page, "3/3记录");
		assertEquals("粤B5X213", MyAttentionListActivity.sArrayList.get(2).get("ObjectName"));
		// 没有下一页时到点的加载：页脚回到“加载更多”
		followed.loadMoreData();
		// The progress view pg hides when a load ends with nothing more to add.
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return followed.pg.getVisibility() == View.GONE;
			}
		});

		// 在默认标签关注一辆车，回到我的关注：重新取的第一页从第 1 页算起
		Object old = ShouYe.baseAdaterCar;
		CarListActivity.rb_moren.setChecked(true);
		shouYe = (ShouYe) list.getLocalActivityManager().getActivity("ShouYe");
		waitRows(old);
		// Following on the default tab sets sArrayList to null, so the followed tab reloads from
		// page 1 and shows 2 of 4.
		clickRow(0, R.id.btn_attention);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return MyAttentionListActivity.sArrayList == null;
			}
		});
		MyAttentionListActivity again = (MyAttentionListActivity) tab(list.rb_attention, "MyAttentionListActivity");
		waitText(again, R.id.tv_Page, "2/4记录");
		again.loadMoreData();
		waitText(again, R.id.tv_Page, "4/4记录");

		lv = (ListView) again.findViewById(R.id.lv_list);
		// The pull starts a refresh, and the first data row (child 1, after the header) is held
		// for 2 s while it loads; afterwards the tab is back at 2 of 4.
		pull(lv);
		ShadowLooper.idleMainLooper();
		// 刷新在后台取着时按一下第一行
		tapWhileLoading(lv, lv.getChildAt(1), 2000);
		waitRefreshed(lv);
		assertEquals(2, MyAttentionListActivity.sArrayList.size());
		assertEquals("2/4记录", text(again, R.id.tv_Page));

		// Unfollowing from this tab goes through a confirmation dialog. Its positive button
		// removes 1003, leaving 1 row.
		rows(lv).getView(0, null, lv).findViewById(R.id.btn_attention).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return MyAttentionListActivity.sArrayList.size() == 1;
			}
		});
		assertEquals(0, server.count("follows", "ObjectID", "1003"));

		// openFromAll makes 1002 current. Tapping the followed tab's first row then makes 1010
		// current as a different object, while the earlier entry still reads 1002.
		ObjectData opened = openFromAll();
		lv.performItemClick(null, 1, 1);
		assertEquals("1010", MainActivity.mObject.mObjectID);
		assertEquals("1002", opened.mObjectID);
		assertEquals(MainActivity.class.getName(), startedClass());
		assertTrue(CarListActivity.isClickList);
		assertTrue(list.isFinishing());
	}

	@Test
	public void recentlyViewedTab() {
		// Recently viewed IDs are kept as one comma-terminated string; two IDs give "2记录".
		app.getSharedPreferences(ShouYe.SEARCHCARNAME, 0).edit().putString(ShouYe.ZUIJINCHAKAN, "1003,1001,").commit();
		openList();
		Activity recent = tab(list.rb_zuijin, "MyZuiJinListActivity");
		waitText(recent, R.id.tv_count, "2记录");
		ListView lv = (ListView) recent.findViewById(R.id.lv_list);
		pull(lv);
		waitRefreshed(lv);
		assertEquals("2记录", text(recent, R.id.tv_count));

		// 换到别的标签再回来：显示留下的行
		CarListActivity.rb_moren.setChecked(true);
		recent = tab(list.rb_zuijin, "MyZuiJinListActivity");
		waitText(recent, R.id.tv_count, "2记录");
		lv = (ListView) recent.findViewById(R.id.lv_list);
		// Deleting row 0 (1003) updates the count at once and rewrites the stored string to
		// "1001,".
		rows(lv).getView(0, null, lv).findViewById(R.id.iv_delete).performClick();
		assertEquals("1记录", text(recent, R.id.tv_count));
		assertEquals("1001,", app.getSharedPreferences(ShouYe.SEARCHCARNAME, 0).getString(ShouYe.ZUIJINCHAKAN, ""));

		// As in followedTab, the earlier current object keeps its ID when this tab opens 1001.
		ObjectData opened = openFromAll();
		lv.performItemClick(null, 1, 1);
		assertEquals("1001", MainActivity.mObject.mObjectID);
		assertEquals("1002", opened.mObjectID);
		assertEquals(MainActivity.class.getName(), startedClass());
		assertTrue(list.isFinishing());
	}

	@Test
	public void subUserPanel() throws Exception {
		openList();
		// The user icon opens the left panel, whose list fills with the first 10 of 13 sub-users.
		shouYe.findViewById(R.id.ic_userview).performClick();
		final ListView users = (ListView) shouYe.leftPanel.findViewById(R.id.lv_user_list);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return users.getAdapter() != null;
			}
		});
		assertEquals(View.VISIBLE, shouYe.leftPanel.getVisibility());
		assertEquals("10/13条", shouYe.bt_user_load.getText().toString());
		// 另一台手机改了密码：服务器拒绝，加载失败，改回后再加载
		new URL(server.getRoot() + "v3/setUserInfo.aspx?UserName=demo&Pwd=123456&np=654321").openStream().close();
		// With the password changed on the server, the load fails with a toast and the label stays
		// at 10/13. The password is then set back.
		shouYe.bt_user_load.performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		AppRun.untilToast("数据加载失败");
		assertEquals("10/13条", shouYe.bt_user_load.getText().toString());
		new URL(server.getRoot() + "v3/setUserInfo.aspx?UserName=demo&Pwd=654321&np=123456").openStream().close();
		shouYe.bt_user_load.performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Message 12 for the second page is waited for without the looper, so the list still holds
		// 10 until the looper handles it.
		waitMessage(12);
		assertEquals(10, ShouYe.uListItem.size()); // 新的一页只在界面线程里加进列表
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShouYe.uListItem.size() == 13;
			}
		});
		assertEquals("13/13条", shouYe.bt_user_load.getText().toString());

		View row = users.getAdapter().getView(0, null, users);
		assertEquals("南山调度", ((TextView) row.findViewById(R.id.tv_user_id)).getText().toString());
		Object old = ShouYe.baseAdaterCar;
		// Picking the first sub-user loads that user's objects: 8 records, with 1009 first and the
		// user's own counts.
		users.performItemClick(row, 0, 0);
		waitRows(old);
		assertEquals("8/8记录", text(shouYe, R.id.Page));
		assertEquals("1009", id(0));
		assertEquals("在线6, 离线2, 报警1", text(shouYe, R.id.ShowCount));
	}

	// ---------------------------------------------------------------- faults

	/** An unfollow the server refuses keeps the row and shows the reason. */
	@Test
	public void refusedUnfollowKeepsRow() throws Exception {
		openList();
		// 另一台手机已取消关注 1003
		InputStream in = new URL(server.getRoot() + "v3/AttentionInfo.aspx?fun=3&userId=1&objectId=1003").openStream();
		in.close();
		// The direct request above has already unfollowed 1003 on the server, so the app's
		// unfollow is refused with a toast and all 10 rows stay.
		clickRow(2, R.id.btn_attention);
		AppRun.untilToast("没有关注该设备");
		assertEquals(10, ShouYe.mListItem.size());
		assertEquals("1003", ShouYe.mListItem.get(2).get("ObjectID"));
	}

	/** A followed row moves to the top, and tapping it opens that object. */
	@Test
	public void followedRowOpensItsObject() {
		openList();
		// Following row 4 (1005) moves it to index 0, which is list position 1 after the header.
		clickRow(4, R.id.btn_attention);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return "1005".equals(ShouYe.mListItem.get(0).get("ObjectID"));
			}
		});
		shouYe.mListView.performItemClick(null, 1, 1);
		assertEquals("1005", MainActivity.mObject.mObjectID);
	}

	/** The list shown again from its kept rows labels the alarm count as alarms. */
	@Test
	public void keptListLabelsAlarmCount() {
		openList();
		MainActivity.isMainTiaoru = true; // 从地图界面的列表按钮进入
		// Switching to recently viewed and back gives a ShouYe that shows its kept rows after one
		// looper pass. It uses the "条记录" page label and the alarm count label.
		tab(list.rb_zuijin, "MyZuiJinListActivity");
		CarListActivity.rb_moren.setChecked(true);
		shouYe = (ShouYe) list.getLocalActivityManager().getActivity("ShouYe");
		ShadowLooper.idleMainLooper();
		assertEquals("10/28条记录", text(shouYe, R.id.Page));
		assertEquals("报警：4", text(shouYe, R.id.tv_offline_number));
		assertFalse(shouYe.isFinishing());
	}
}
