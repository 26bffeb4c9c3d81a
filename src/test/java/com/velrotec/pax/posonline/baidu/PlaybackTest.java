/*
 * Drives track playback, the device web page and the statistics report from the map screen of the
 * demo account. Playback is opened through the left menu dialog and queried through a dialog of
 * date and time fields and two spinners, and the car is then stepped by advancing the main looper
 * in 200 ms slices. The web screens are checked by the URL their WebView last loaded and by
 * fetching that URL from the test server. setUp resets the static fields of MainActivity and
 * CarListActivity that would otherwise carry over between tests.
 */
package com.velrotec.pax.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prilalio.posonline.baidu.util.PlayBacTarckMarker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import trackserver.TrackServer;

/** Track playback, the device page and the statistics report. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private TrackServer server;

	@Before
	public void setUp() {
		// Kept for getRoot, which the expected web page URLs are built from.
		server = AppRun.server();
		MainActivity.mObject = null;
		MainActivity.isMainTiaoru = false;
		CarListActivity.isClickList = false;
	}

	/** Logs in with the demo account and opens the map screen of its first object. */
	private static MainActivity main() {
		Activity screen = LoginTest.login("1", "demo", "123456");
		AppRun.untilStarted(screen);
		MainActivity main = AppRun.next(screen, MainActivity.class);
		// Waiting for mObject means the first object is current, which the playback and device
		// screens read.
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.mObject != null;
			}
		});
		return main;
	}

	/** Clicks the view of the latest dialog (the left menu) whose text is the given one. */
	private static void clickMenu(String text) {
		// The entry is found by its visible text, not by id; find walks the view tree depth first
		// and returns the first TextView whose text matches, or null.
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertTrue("no menu entry " + text, v != null);
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The left menu's 轨迹回放. */
	private static PlayBackTrackActivity playback(MainActivity main) {
		main.findViewById(R.id.btn_menu).performClick();
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_gjhf).performClick();
		return AppRun.next(main, PlayBackTrackActivity.class);
	}

	/** Fills in the query dialog as a user does and presses OK. */
	private static void query(String date, String time, int span, int speed) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The query dialog must already be open, shown on opening playback or by iv_rechoicetime;
		// span and speed are spinner positions, not minutes or milliseconds, and speed position 2
		// is the one steps() assumes.
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.InputSDate)).setText(date);
		((EditText) d.findViewById(R.id.InputSTime)).setText(time);
		((Spinner) d.findViewById(R.id.SelectTime)).setSelection(span);
		((Spinner) d.findViewById(R.id.SelectSpeed)).setSelection(speed);
		d.findViewById(R.id.InputTimeOk).performClick();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static void untilText(final TextView v, final String expected) {
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(v.getText().toString());
			}
		});
	}

	/** Runs the looper for this many steps of the fast speed (200 ms a point). */
	private static void steps(int n) {
		for (int i = 0; i < n; i++) {
			// Each call idles 200 ms of looper time, one point at the fast speed, so n calls move
			// the car n points; steps(2) takes it from 1/16 to 3/16.
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		}
	}

	private static String page(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	// ---------------------------------------------------------------- jobs

	/** The range is asked on opening and again from iv_rechoicetime; an empty range draws nothing. */
	@Test
	public void choosesTimeRange() {
		final PlayBackTrackActivity pb = playback(main());
		query("2024-05-21", "00:00", 4, 2);
		AppRun.untilToast("此时段无轨迹数据");
		// With no track in the range nothing is drawn and the car's bubble stays hidden.
		assertTrue(pb.mMapView.getOverlays().isEmpty());
		assertEquals(View.GONE, pb.popView.getVisibility());

		pb.findViewById(R.id.iv_rechoicetime).performClick();
		query("2024-05-20", "08:00", 0, 2);
		// The second query returns 20 points over forty minutes, and three overlays are drawn.
		untilText(pb.tv_huifangjindu, "【1/20】");
		assertEquals("开始：2024-05-20 08:00:00", text(pb.findViewById(R.id.tv_startinfo)));
		assertEquals("结束：2024-05-20 08:40:00", text(pb.findViewById(R.id.tv_endtime)));
		assertEquals(3, pb.mMapView.getOverlays().size());
	}

	/** The car steps at the chosen speed, pauses with its address, resumes, ends; then its bubble opens the device page. */
	@Test
	public void playsTrack() {
		PlayBackTrackActivity pb = playback(main());
		query("2024-05-20", "17:30", 0, 2);
		untilText(pb.tv_huifangjindu, "【1/16】");
		assertEquals("里程：9.30公里", text(pb.findViewById(R.id.tv_gjlc)));
		assertEquals("结束：2024-05-20 18:14:00", text(pb.findViewById(R.id.tv_endtime)));
		steps(2);
		assertEquals("【3/16】", text(pb.tv_huifangjindu));
		assertEquals("2024-05-20 17:35:00", text(pb.car_times));

		// 暂停：打开地址开关，停下的点显示地址；暂停时不走
		pb.cb_isOpenAdress.performClick();
		pb.findViewById(R.id.btn_startorstop).performClick();
		// With the address switch on, pausing looks up the address of the point where the car
		// stopped; five steps while paused leave progress at 3/16.
		untilText(pb.tv_adress, "广东省深圳市福田区市民中心附近约800米");
		steps(5);
		assertEquals("【3/16】", text(pb.tv_huifangjindu));

		// 继续，到终点
		pb.findViewById(R.id.btn_startorstop).performClick();
		// 13 more steps after resuming give 3 + 13 = 16, the last point; playback then ends,
		// is_HuiFang is false and overlay 2 is the car marker.
		steps(13);
		assertEquals("【16/16】", text(pb.tv_huifangjindu));
		assertTrue(text(pb.tv_dqmeliage).contains("9.3Km"));
		assertEquals("回放结束", ShadowToast.getTextOfLatestToast());
		assertFalse(pb.is_HuiFang);
		assertTrue(pb.mMapView.getOverlays().get(2) instanceof PlayBacTarckMarker);

		// After the end, the car's bubble still opens the device page.
		pb.popView.performClick();
		AppRun.next(pb, SheBeiInfoMainActivity.class);
	}

	/** The bubble's device button opens the object's page, which refreshes. */
	@Test
	public void devicePage() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.iv_shebeiinfo).performClick();
		SheBeiInfoMainActivity info = AppRun.next(main, SheBeiInfoMainActivity.class);
		WebView web = (WebView) info.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The URL is the server root plus the object id 1001, and fetching it must return a page
		// containing the object's plate.
		assertEquals(server.getRoot() + "4s/4SService/ObjectInfo.aspx?ObjectId=1001", url);
		assertTrue(page(url).contains("粤B3K701"));
		info.findViewById(R.id.btn_sx).performClick();
		// The refresh button reloads the WebView exactly once rather than loading a new URL.
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	/** The left menu's 统计报表 shows the account's report. */
	@Test
	public void countReport() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.btn_menu).performClick();
		ShadowLooper.idleMainLooper();
		clickMenu("统计报表");
		CountInfoMainActivity report = AppRun.next(main, CountInfoMainActivity.class);
		String url = shadowOf((WebView) report.findViewById(R.id.webview)).getLastLoadedUrl();
		// The report URL carries the account's user name and password as query parameters, and the
		// fetched page must contain the device count.
		assertEquals(server.getRoot() + "4s/UserReport/default.aspx?UserName=demo&Pwd=123456", url);
		assertTrue(page(url).contains("设备 28 台"));
	}
}
