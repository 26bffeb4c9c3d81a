/*
 * Drives the electronic-fence screens through Robolectric against the replacement TrackServer, and
 * checks both what the screens show and what the server stores. openFences follows the real path:
 * login, the map screen with its object loaded, the command menu, then the fence list. openAdd
 * goes one step further, to the add screen. The static helpers read the list (fences, row, text),
 * the map overlays (circles) and the latest popup, while binding reads the server's bindings
 * table. Results between separately built activities are handed over by hand with receiveResult.
 */
package com.velrotec.pax.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import trackserver.TrackServer;

/** Electronic fences – list, bind/unbind, edit/delete, add, address search. */
@RunWith(RobolectricTestRunner.class)
public class FenceTest {
	/**
	 * Set in setUp for each test; binding, get and count read it to check what reached the server.
	 */
	private TrackServer server;

	@Before
	public void setUp() {
		// Starts the server on first use and resets its data on later calls, and points the
		// "NetworkPath" preference at it, so it must run before any login.
		server = AppRun.server();
		MainActivity.mObject = null; // a fresh process: no object chosen yet
	}

	/** Logs in and opens the fence list from the command menu: btn_zhiling, then the fence button. */
	static LookElectronicFenceActivity openFences(String type, String user, String pwd) {
		Activity screen = LoginTest.login(type, user, pwd);
		AppRun.untilStarted(screen);
		MainActivity main = AppRun.next(screen, MainActivity.class);
		// If MainActivity.mObject is still null here, call() throws and AppRun.until rethrows it.
		// The map screen must therefore have set the object by the time next() returns; the wait
		// then lasts until mTransType is non-empty, for at most 10 seconds.
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.mObject.mTransType.length() > 0;
			}
		});
		main.findViewById(R.id.btn_zhiling).performClick();
		final RightDialogActivity menu = AppRun.next(main, RightDialogActivity.class);
		// Only isGetOrderStaus ends this wait, so a menu whose command state never loads fails at
		// AppRun.until's 10-second limit.
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return menu.isGetOrderStaus;
			}
		});
		ArrayList<View> found = new ArrayList<View>();
		// The fence button is found by its label text R.string.dzwl anywhere in the window, not by
		// id. get(0) takes the first view with that text and throws if there is none.
		menu.getWindow().getDecorView().findViewsWithText(found, menu.getString(R.string.dzwl),
				View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		// The menu starts the fence screen after a delay, so 300 ms of main-looper time passes
		// before next() looks for the started activity.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		final LookElectronicFenceActivity list = AppRun.next(main, LookElectronicFenceActivity.class);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// Loading is over either when the list is hidden (an account without fences, as in
				// noFenceShowsHint) or once it has laid out at least one row.
				return fences(list).getVisibility() == View.GONE || fences(list).getChildCount() > 0;
			}
		});
		return list;
	}

	static ListView fences(Activity list) {
		return (ListView) list.findViewById(R.id.lv_fences);
	}

	/** Row i of the list, scrolled into view as a user would. */
	static View row(Activity list, int i) {
		ListView lv = fences(list);
		// Idling first lets pending layout run, so the visible positions read below are current.
		ShadowLooper.idleMainLooper();
		if (i > lv.getLastVisiblePosition()) {
			// A row below the last visible one is scrolled to first. getChildAt then takes the
			// offset from the first visible position: with first visible 1 and i 2 it returns
			// child 1.
			lv.setSelection(i);
			ShadowLooper.idleMainLooper();
		}
		return lv.getChildAt(i - lv.getFirstVisiblePosition());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static int circles(Activity list) {
		int n = 0;
		// Counts circle overlays, meaning a GraphicsOverlay whose first graphic has a centre. The
		// tests expect one per fence bound to the current object, e.g. 2 of the 3 fences for 1001.
		// An overlay with no graphics would throw on get(0).
		for (Overlay o : ((MapView) list.findViewById(R.id.mv_electronicfence)).getOverlays()) {
			if (o instanceof GraphicsOverlay && ((GraphicsOverlay) o).getAllGraphics().get(0).getGeometry()
					.getCenter() != null) {
				n++;
			}
		}
		return n;
	}

	/** The server's alarm type of object oid's binding to fence area, or null when not bound. */
	String binding(String oid, String area) {
		for (Map<String, String> b : server.rows("bindings", "ObjectID", oid)) {
			// The first binding of this object with a matching AreaID wins; both values are
			// compared as strings.
			if (b.get("AreaID").equals(area)) {
				return b.get("AlarmType");
			}
		}
		return null;
	}

	static View popup() {
		// The fence edit and add forms appear as popup windows, so the latest one the application
		// shadow recorded is the form in use.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void listShowsFencesBindingsAndDistance() {
		LookElectronicFenceActivity list = openFences("1", "demo", "123456");
		assertEquals(3, fences(list).getCount());
		assertEquals("公司停车场", text(row(list, 0), R.id.tv_name));
		assertEquals("(进出围栏报警)", text(row(list, 0), R.id.tv_fencetype));
		assertEquals("(进围栏报警)", text(row(list, 1), R.id.tv_fencetype));
		assertEquals("500米", text(row(list, 0), R.id.tv_radius));
		assertFalse(((CheckBox) row(list, 2).findViewById(R.id.cb_kaiguan)).isChecked());
		assertEquals(2, circles(list)); // fence 3 is not bound to 1001
		// Clicking row 0 puts a distance label on the map; the loop keeps the first text of the
		// last TextOverlay it finds.
		fences(list).performItemClick(row(list, 0), 0, 0);
		String label = null;
		for (Overlay o : ((MapView) list.findViewById(R.id.mv_electronicfence)).getOverlays()) {
			if (o instanceof TextOverlay) {
				label = ((TextOverlay) o).getAllText().get(0).text;
			}
		}
		assertTrue(label, label.matches("约\\d+米"));
		// substring drops the first and last characters, so "约3012米" gives 3012, which must lie
		// between 2500 and 3500.
		int metres = Integer.parseInt(label.substring(1, label.length() - 1));
		assertTrue(label, metres > 2500 && metres < 3500);

		// 进程被回收后系统重建本界面：还没有选中的对象，提示而不崩溃
		MainActivity.mObject = null;
		// Rebuilt from the same intent after the current object is cleared, the screen must toast
		// R.string.wnhqdwdwz; setup() returning shows that it got through creation.
		list = Robolectric.buildActivity(LookElectronicFenceActivity.class, list.getIntent()).setup().get();
		assertEquals(list.getString(R.string.wnhqdwdwz), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noFenceShowsHint() {
		// Login type "2" signs in with a device number and password; this account has no fences.
		LookElectronicFenceActivity list = openFences("2", "353160040001009", "888888");
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_nofence).getVisibility());
		assertEquals(View.GONE, fences(list).getVisibility());
	}

	@Test
	public void bindAndUnbind() {
		final LookElectronicFenceActivity list = openFences("1", "demo", "123456");
		// Row 2 (fence 3) is unbound, so its switch offers a choice of alarm type. Item 1 is
		// stored as AlarmType "1" and shown as an exit alarm, and a third circle appears.
		row(list, 2).findViewById(R.id.cb_kaiguan).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppRun.untilToast("绑定成功");
		assertEquals("1", binding("1001", "3"));
		assertEquals("(出围栏报警)", text(row(list, 2), R.id.tv_fencetype));
		assertEquals(3, circles(list));

		// Row 0 is bound, so its switch asks for confirmation. The positive button removes the
		// binding, blanks the type label and brings the circle count back to 2.
		row(list, 0).findViewById(R.id.cb_kaiguan).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.untilToast("解除绑定成功");
		assertNull(binding("1001", "1"));
		assertEquals("", text(row(list, 0), R.id.tv_fencetype));
		assertEquals(2, circles(list));
	}

	@Test
	public void editAndDelete() {
		LookElectronicFenceActivity list = openFences("1", "demo", "123456");
		ListView lv = fences(list);
		// The long-click listener is called directly instead of through touch events; it reveals
		// the row's edit and delete controls.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, 0), 0, 0);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_controll).getVisibility());
		row(list, 0).findViewById(R.id.btn_update).performClick();
		View pop = popup();
		((EditText) pop.findViewById(R.id.et_wlname)).setText("新停车场");
		((SeekBar) pop.findViewById(R.id.sb_radius)).setProgress(6);
		// This alarm option is stored as AlarmType "0", and slider progress 6 is saved as a 300 m
		// radius.
		pop.findViewById(R.id.ll_jwlbj).performClick();
		pop.findViewById(R.id.btn_ok).performClick();
		AppRun.untilToast("修改成功");
		assertEquals("新停车场", server.get("fences", "1", "AreaName"));
		assertEquals("300", server.get("fences", "1", "Radius"));
		assertEquals("0", binding("1001", "1"));
		assertEquals("新停车场", text(row(list, 0), R.id.tv_name));
		assertEquals("300米", text(row(list, 0), R.id.tv_radius));

		// 半径拖到头：显示 50，存的也是 50
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, 0), 0, 0);
		row(list, 0).findViewById(R.id.btn_update).performClick();
		((SeekBar) popup().findViewById(R.id.sb_radius)).setProgress(0);
		// At progress 0, the label and the saved radius are both 50.
		assertEquals("50", text(popup(), R.id.tv_banjing));
		// Clearing the toasts makes untilToast wait for this save's "修改成功" instead of matching the
		// one left from the first edit.
		ShadowToast.reset();
		popup().findViewById(R.id.btn_ok).performClick();
		AppRun.untilToast("修改成功");
		assertEquals("50", server.get("fences", "1", "Radius"));
		assertEquals("50米", text(row(list, 0), R.id.tv_radius));

		// Deleting row 1 (fence 2) removes it on the server. The list drops from 3 to 2 rows, and
		// the former row 2 moves up.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, 1), 1, 1);
		row(list, 1).findViewById(R.id.btn_delete).performClick();
		AppRun.untilToast("删除成功");
		assertNull(server.get("fences", "2", "AreaName"));
		assertEquals(2, lv.getCount());
		assertEquals("宝安机场", text(row(list, 1), R.id.tv_name));
	}

	/** Opens the add screen from the list's add button. */
	static AddElectronicFenceActivity openAdd(LookElectronicFenceActivity list) {
		((ViewGroup) list.findViewById(R.id.tv_title).getParent()).getChildAt(2).performClick();
		// The click above picks the add button by position, as the third child of the title's
		// parent, so reordering that layout breaks openAdd.
		return AppRun.next(list, AddElectronicFenceActivity.class);
	}

	@Test
	public void addFence() {
		final LookElectronicFenceActivity list = openFences("1", "demo", "123456");
		AddElectronicFenceActivity add = openAdd(list);
		add.findViewById(R.id.iv_tuding).performClick();
		View pop = popup();
		((EditText) pop.findViewById(R.id.et_wlname)).setText("新围栏");
		// This alarm option is stored as AlarmType "2". Without a slider change the new fence
		// keeps radius 500, and the test expects the server to number it 6.
		pop.findViewById(R.id.ll_jcwlbj).performClick();
		pop.findViewById(R.id.btn_ok).performClick();
		AppRun.untilToast("绑定成功");
		assertEquals("新围栏", server.get("fences", "6", "AreaName"));
		assertEquals("500", server.get("fences", "6", "Radius"));
		assertEquals("2", binding("1001", "6"));
		assertTrue(add.isFinishing());
		// The add screen's result is passed to the list by hand, since the two activities are
		// built separately. The list then reloads to 4 rows, with the new fence last.
		shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return fences(list).getCount() == 4;
			}
		});
		assertEquals("新围栏", text(row(list, 3), R.id.tv_name));
	}

	@Test
	public void addWithEmptyNameSendsNothing() {
		AddElectronicFenceActivity add = openAdd(openFences("1", "demo", "123456"));
		add.findViewById(R.id.iv_tuding).performClick();
		((EditText) popup().findViewById(R.id.et_wlname)).setText("");
		popup().findViewById(R.id.btn_ok).performClick();
		// the toast comes at once, from the screen itself, not from a server answer
		assertEquals(add.getString(R.string.wlmcbnwk), ShadowToast.getTextOfLatestToast());
		// The server still counts the 3 fences owned by demo, so no create request went out.
		assertEquals(3, server.count("fences", "Owner", "demo"));
		assertFalse(add.isFinishing());

		// 没有选中的对象（如同进程被回收后重建）：确定只提示，不创建
		MainActivity.mObject = null;
		((EditText) popup().findViewById(R.id.et_wlname)).setText("新围栏");
		popup().findViewById(R.id.btn_ok).performClick();
		// Without a current object, OK only shows the R.string.wnhqdclxx toast, and the fence
		// count stays at 3.
		assertEquals(add.getString(R.string.wnhqdclxx), ShadowToast.getTextOfLatestToast());
		assertEquals(3, server.count("fences", "Owner", "demo"));
	}

	@Test
	public void addressSearch() {
		AddElectronicFenceActivity add = openAdd(openFences("1", "demo", "123456"));
		add.findViewById(R.id.tv_guangjianzi).performClick();
		AdressSearchActivity search = AppRun.next(add, AdressSearchActivity.class);
		((EditText) search.findViewById(R.id.et_searchname)).setText("福田口岸");
		search.findViewById(R.id.btn_search).performClick();
		// A search ends the screen with result code 4 and the chosen place in its result intent,
		// which the test forwards to the add screen.
		assertEquals(4, shadowOf(search).getResultCode());
		shadowOf(add).receiveResult(search.getIntent(), 4, shadowOf(search).getResultIntent());
		assertEquals("福田口岸", ((TextView) add.findViewById(R.id.tv_guangjianzi)).getText().toString());

		// 再次打开：搜过的地名在历史记录里；清除后列表为空
		add.findViewById(R.id.tv_guangjianzi).performClick();
		search = AppRun.next(add, AdressSearchActivity.class);
		ListView history = (ListView) search.findViewById(R.id.lv_history);
		// The keyword searched above is the single history entry; btn_clear empties the list at
		// once, without a looper pass.
		assertEquals(1, history.getCount());
		search.findViewById(R.id.btn_clear).performClick();
		assertEquals(0, history.getCount());
	}
}
