/*
 * Drives the message box end to end: each test logs in as demo, opens the box from the map
 * screen's message button, and checks the unread badges, the paged list of one message type,
 * marking a message read, deleting one, and the detail map of a fence alarm. The helpers chain in
 * a fixed order: openBox builds the box, badge and shows wait for the counts before reading a row,
 * and openList clicks a row and then waits for its first page through waitLoaded.
 * MainActivity.mObject and MessageBoxActivity.isLoadSuccess are static and outlive a test in the
 * same process, so setUp resets them before each one.
 */
package com.velrotec.pax.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.parcelable.MessageParcelable;
import com.prilalio.posonline.baidu.util.DrawableMessageIcon;
import com.prilalio.posonline.baidu.util.ObjectList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import trackserver.TrackServer;

/** The message box, a type's message list, read and delete, an alarm on the map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageTest {
	/**
	 * Kept so tests can read records straight from the server with server.get and confirm that a
	 * read or a delete reached it, not only that the screen changed.
	 */
	private TrackServer server;

	@Before
	public void setUp() {
		server = AppRun.server();
		// 新的进程：其他测试留下的当前对象、取数标志不算
		MainActivity.mObject = null;
		MessageBoxActivity.isLoadSuccess = true;
	}

	/** Logs in and opens the message box from the map screen's message button. */
	private ActivityController<MessageBoxActivity> openBox() {
		Activity screen = LoginTest.login("1", "demo", "123456");
		AppRun.untilStarted(screen);
		MainActivity main = AppRun.next(screen, MainActivity.class);
		// Under Robolectric the click only records the next started intent, so the box is built
		// from that same intent below and receives whatever extras MainActivity put in it.
		main.findViewById(R.id.iv_messagenum).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageBoxActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs the lifecycle up to a visible activity, which lets lv_type lay out its rows
		// for badge and openList.
		return Robolectric.buildActivity(MessageBoxActivity.class, intent).setup();
	}

	/** The icon of a box row, once the counts have come. */
	private static Bitmap badge(final MessageBoxActivity box, final int row) {
		final ListView lv = (ListView) box.findViewById(R.id.lv_type);
		// The condition needs all three type rows and the asked row's badge to be visible; reading
		// the drawable earlier would find a missing row or a hidden icon.
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getChildCount() == 3
						&& lv.getChildAt(row).findViewById(R.id.image_num).getVisibility() == View.VISIBLE;
			}
		});
		ImageView iv = (ImageView) lv.getChildAt(row).findViewById(R.id.image_num);
		// The count is drawn into the image rather than shown as text, so it can only be checked
		// as pixels.
		return ((BitmapDrawable) iv.getDrawable()).getBitmap();
	}

	private static boolean shows(MessageBoxActivity box, int row, int count) {
		// The expected badge is rebuilt with the same background resource and generator, and
		// sameAs compares pixels, so a badge made for 4 does not match one made for 7.
		Bitmap bg = BitmapFactory.decodeResource(box.getResources(), R.drawable.shuzi_bg);
		return badge(box, row).sameAs(DrawableMessageIcon.generatorContactCountIcon(bg, count));
	}

	/** Opens row {@code row} of the box and waits for the first page of the list. */
	private static MyMessageListActivity openList(MessageBoxActivity box, int row) {
		ListView lv = (ListView) box.findViewById(R.id.lv_type);
		// The row's view, its position and its id are all passed as row.
		lv.performItemClick(lv.getChildAt(row), row, row);
		final MyMessageListActivity list = AppRun.next(box, MyMessageListActivity.class);
		// Once ll_loading is GONE, the title, the page buttons and the adapter reflect the fetched
		// page rather than the state before loading.
		waitLoaded(list);
		return list;
	}

	private static void waitLoaded(final MyMessageListActivity list) {
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.findViewById(R.id.ll_loading).getVisibility() == View.GONE;
			}
		});
	}

	private static ListView rows(Activity list) {
		return (ListView) list.findViewById(R.id.lv_messageinfo);
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void boxDrawsUnreadCountsPerType() {
		MessageBoxActivity box = openBox().get();
		// 1001 未读：围栏 3，报警 4（服务器的 AlarmMsg 7 含围栏），系统 2
		assertTrue(shows(box, 0, 3));
		assertTrue(shows(box, 1, 4));
		assertTrue(shows(box, 2, 2));
		// Because this does not match, the alarm row must show the server's 7 alarms minus the 3
		// fence ones (7 − 3 = 4), not the raw total.
		assertFalse(shows(box, 1, 7));
	}

	@Test
	public void typeListPagesRefreshesAndShowsNoData() {
		MessageBoxActivity box = openBox().get();
		// 消息箱取过未读数后标志为 false，列表取到数据后设回 true
		assertFalse(MessageBoxActivity.isLoadSuccess);
		// 报警消息 6 条，每页 5 条
		MyMessageListActivity list = openList(box, 1);
		assertTrue(MessageBoxActivity.isLoadSuccess);
		assertEquals("报警记录(1/2)", title(list));
		assertEquals(5, rows(list).getAdapter().getCount());
		assertFalse(list.findViewById(R.id.btn_left).isEnabled());
		list.findViewById(R.id.btn_right).performClick();
		waitLoaded(list);
		assertEquals("报警记录(2/2)", title(list));
		// Page 2 holds only the sixth record, RecID 10, and being the last page it disables the
		// right button.
		assertEquals("10", ((MessageParcelable) rows(list).getAdapter().getItem(0)).RecID);
		assertFalse(list.findViewById(R.id.btn_right).isEnabled());
		// 别处删掉第二页唯一的一条后刷新：回到最后一页
		ObjectList.delMessage("1", "1001", "10");
		list.findViewById(R.id.iv_refresh).performClick();
		waitLoaded(list);
		assertEquals("报警记录(1/1)", title(list));
		assertEquals(5, rows(list).getAdapter().getCount());
		// 别处删掉全部系统消息后，系统消息列表为空
		list.findViewById(R.id.iv_return).performClick();
		ObjectList.delMessage("1", "1001", "11,12,13");
		list = openList(box, 2);
		// With every record of that type gone, the list has zero rows and tv_nodata is shown in
		// their place.
		assertEquals(0, rows(list).getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_nodata).getVisibility());
	}

	@Test
	public void readLowersTheCountAndDeleteRemoves() {
		// The controller is kept so the box can be paused and resumed later, after which the test
		// waits for its badge to change.
		ActivityController<MessageBoxActivity> c = openBox();
		final MessageBoxActivity box = c.get();
		assertTrue(shows(box, 1, 4));
		MyMessageListActivity list = openList(box, 1);
		ListView lv = rows(list);
		// 第一条是未读的 5，点开设为已读
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// The click is only known to have marked the message read once the server's Read
				// field for record 5 becomes "1".
				return "1".equals(server.get("messages", "5", "Read"));
			}
		});
		// 长按第二条（未读的 6）删除
		lv.getChildAt(1).performLongClick();
		// The long click opens a confirmation dialog, and only its positive button performs the
		// delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.untilToast("删除成功");
		waitLoaded(list);
		assertEquals(null, server.get("messages", "6", "MsgID"));
		// One of 6 records is gone, so the 5 left fill page 1 exactly, and the loop checks that
		// none of them is RecID 6.
		assertEquals(5, lv.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			assertFalse("6".equals(((MessageParcelable) lv.getAdapter().getItem(i)).RecID));
		}
		// 回到消息箱：报警未读从 4 条降到 2 条
		list.findViewById(R.id.iv_return).performClick();
		assertTrue(list.isFinishing());
		// The finished list does not bring the box back by itself, so pause and resume are
		// replayed; the alarm badge then falls from 4 to 2 because 5 was read and 6 was deleted.
		c.pause().resume();
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return shows(box, 1, 2);
			}
		});
	}

	@Test
	public void fenceMessageShowsItsSpotAndAddress() {
		// Row 0 of the box is the fence type.
		MyMessageListActivity list = openList(openBox().get(), 0);
		ListView lv = rows(list);
		// 最新的围栏消息：1 进围栏报警，114.05720,22.54300
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		BjMessageInfoActivity info = AppRun.next(list, BjMessageInfoActivity.class);
		assertEquals("【进围栏报警】", ((TextView) info.findViewById(R.id.tv_poiname)).getText().toString());
		// Only the end of the address line is checked, so any text the screen puts before it is
		// allowed.
		assertTrue(((TextView) info.findViewById(R.id.tv_poiadress)).getText().toString()
				.endsWith("目前在广东省深圳市福田区市民中心附近约240米"));
		MapView map = (MapView) info.findViewById(R.id.mMapView);
		// The expected point goes through the app's own lonlatToGeoPoint, so both sides are
		// compared as E6 integers rather than as doubles.
		GeoPoint spot = MainActivity.lonlatToGeoPoint(114.05720, 22.54300);
		GeoPoint marked = ((ItemizedOverlay<?>) map.getOverlays().get(0)).getItem(0).getPoint();
		assertEquals(spot.getLatitudeE6(), marked.getLatitudeE6());
		assertEquals(spot.getLongitudeE6(), marked.getLongitudeE6());
		// Of the map centre only the longitude is compared with the spot.
		assertEquals(spot.getLongitudeE6(), map.getMapCenter().getLongitudeE6());
	}
}
