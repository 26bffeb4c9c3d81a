package com.velrotec.pax.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import trackserver.TrackServer;

/** Commands for the current object, sent from the map screen's command menu. */
@RunWith(RobolectricTestRunner.class)
public class CommandTest {
	private TrackServer server;

	@Before
	public void setUp() {
		server = AppRun.server();
		// A new process: no object picked yet.
		MainActivity.mObject = null;
		CarListActivity.isClickList = false;
	}

	/** Logs in as demo and opens the map screen, once its object (1001) is loaded. */
	private static MainActivity open() {
		Activity screen = LoginTest.login("1", "demo", "123456");
		AppRun.untilStarted(screen);
		MainActivity main = AppRun.next(screen, MainActivity.class);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return !MainActivity.mObject.mTransType.equals("");
			}
		});
		return main;
	}

	/** Opens the command menu from the map screen and waits for the object's command state. */
	private static RightDialogActivity menu(MainActivity main) {
		main.findViewById(R.id.btn_zhiling).performClick();
		final RightDialogActivity menu = AppRun.next(main, RightDialogActivity.class);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return menu.isGetOrderStaus || menu.findViewById(R.id.pb_loading).getVisibility() == View.GONE;
			}
		});
		return menu;
	}

	/** Clicks the menu button with this text; the order goes out 200 ms later. */
	private static void order(RightDialogActivity menu, String text) {
		button((ViewGroup) menu.findViewById(R.id.ll_content), text).performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	private static Button button(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
				return (Button) v;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Picks the object in the list opened from the map screen; the map screen then shows it. */
	private static void pick(MainActivity main, String objectId) {
		main.findViewById(R.id.iv_liebiao).performClick();
		Intent listIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
		CarListActivity list = AppRun.next(main, CarListActivity.class);
		ShouYe shouYe = (ShouYe) list.getLocalActivityManager().getActivity("ShouYe");
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShouYe.objectlist != null && ShouYe.objectlist.size() > 4;
			}
		});
		int row = 0;
		while (!ShouYe.objectlist.get(row).mObjectID.equals(objectId)) {
			row++;
		}
		shouYe.mListView.performItemClick(null, row + 1, row + 1);
		shadowOf(main).receiveResult(listIntent, 0, null);
		assertEquals(objectId, MainActivity.mObject.mObjectID);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The advanced settings of the current object, opened from the command menu once it has loaded its state. */
	static SaveActivity advanced(MainActivity main) {
		RightDialogActivity m = menu(main);
		button((ViewGroup) m.findViewById(R.id.ll_content), "高级设置").performClick();
		return AppRun.next(m, SaveActivity.class);
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	private void untilParam(final String name, final String value) {
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(param(name));
			}
		});
	}

	/** The current object's parameter on the server. */
	private String param(String name) {
		for (Map<String, String> p : server.rows("params", "ObjectID", MainActivity.mObject.mObjectID)) {
			if (p.get("Name").equals(name)) {
				return p.get("Value");
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- jobs

	/** The menu's labels and enabled buttons follow the server; an offline object's commands are refused. */
	@Test
	public void menuShowsObjectState() throws InterruptedException {
		MainActivity main = open();
		RightDialogActivity menu = menu(main);
		assertTrue(menu.isGetOrderStaus);
		assertEquals("设防", text(menu, R.id.btn_sforchengfan));
		assertEquals("监听开", text(menu, R.id.btn_jt));
		assertEquals("80km/h\n超速关", text(menu, R.id.btn_cs));
		assertEquals("短信关", text(menu, R.id.btn_dx));
		assertTrue(menu.findViewById(R.id.btn_jt).isEnabled());

		// 1004: offline, no command support.
		menu.exitbutton0(null);
		pick(main, "1004");
		menu = menu(main);
		assertFalse(menu.findViewById(R.id.btn_jt).isEnabled());
		assertFalse(menu.findViewById(R.id.btn_sforchengfan).isEnabled());
		assertFalse(menu.findViewById(R.id.btn_dx).isEnabled());
		order(menu, "号码管理");
		assertEquals("当前设备处于离线状态，无法操作指令菜单.", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());

		// 菜单关掉后，取指令状态的线程随之结束
		main.findViewById(R.id.btn_zhiling).performClick();
		ActivityController<RightDialogActivity> c = Robolectric.buildActivity(RightDialogActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		Thread fetch = c.get().mHandler.getLooper().getThread();
		c.get().exitbutton0(null);
		c.pause().stop().destroy();
		fetch.join(5000);
		assertFalse(fetch.isAlive());
		// 已在路上的结果先交给主线程处理完
		ShadowLooper.idleMainLooper();

		// 进程被收回后先恢复的菜单：没有当前对象，指令按钮只提示
		MainActivity.mObject = null;
		order(Robolectric.buildActivity(RightDialogActivity.class).setup().get(), "号码管理");
		assertEquals("指令状态未加载成功，请稍后...", ShadowToast.getTextOfLatestToast());
	}

	/** Each order opens its screen or dialog, and its action changes the object on the server. */
	@Test
	public void ordersReachServer() throws Exception {
		MainActivity main = open();
		// 3 号码管理: the 11-digit rule, then both numbers saved.
		order(menu(main), "号码管理");
		SetPhoneManageActivity phones = AppRun.next(main, SetPhoneManageActivity.class);
		assertEquals("14760008241", text(phones, R.id.et_acphonenumber));
		((EditText) phones.findViewById(R.id.et_jhphonenumber)).setText("1390013900");
		phones.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) phones.findViewById(R.id.et_jhphonenumber)).setText("13900139000");
		phones.findViewById(R.id.btn_submit).performClick();
		AppRun.untilToast("设置成功");
		assertEquals("13900139000", param("AA"));

		// 4 监听: on, and the next getall says so.
		order(menu(main), "监听开");
		dialog().findViewById(R.id.btn_jiantingkai).performClick();
		untilParam("JT", "1");
		assertEquals("监听关", text(menu(main), R.id.btn_jt));

		// 5 设防: the arming screen for a result, radius 200 m around the object.
		order(menu(main), "设防");
		Intent arm = shadowOf(main).peekNextStartedActivityForResult().intent;
		final YjsfActivity yjsf = AppRun.next(main, YjsfActivity.class);
		yjsf.findViewById(R.id.btn_yjsf).performClick();
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return yjsf.isFinishing();
			}
		});
		assertEquals("200", server.get("positions", "1001", "DefenseRadius"));
		assertTrue(param("MG").startsWith("1,5,"));
		// armed: the map screen refreshes, the menu offers 撤防 and its dialog disarms.
		shadowOf(main).receiveResult(arm, Activity.RESULT_OK, null);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.mObject.mDefenseRadius.equals("200");
			}
		});
		order(menu(main), "撤防");
		dialog().findViewById(R.id.btn_cfkg).performClick();
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(server.get("positions", "1001", "IsDefences"));
			}
		});

		// 6 位置上报: interval and count go out as a command.
		order(menu(main), "位置上报");
		((EditText) dialog().findViewById(R.id.InputBackTime)).setText("20");
		((EditText) dialog().findViewById(R.id.InputBackCount)).setText("5");
		dialog().findViewById(R.id.InputBackOk).performClick();
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return server.count("commands", "Info", "20,5") == 1;
			}
		});

		// 13 超速, 14 短信.
		order(menu(main), "80km/h\n超速关");
		((EditText) dialog().findViewById(R.id.et_csbjfz)).setText("100");
		dialog().findViewById(R.id.btn_qrbj).performClick();
		untilParam("AH6", "100");
		order(menu(main), "短信关");
		dialog().findViewById(R.id.btn_qrdx).performClick();
		untilParam("CLOSE", "1");

		// 16 参数查询: the parameters, with the numbers set above.
		order(menu(main), "参数查询");
		final CscxActivity cscx = AppRun.next(main, CscxActivity.class);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return text(cscx, R.id.tv_sbid).length() > 0;
			}
		});
		assertEquals("353160040001001", text(cscx, R.id.tv_sbid));
		assertEquals("13900139000", text(cscx, R.id.tv_jhrhm));
		assertEquals("100", text(cscx, R.id.tv_csbjkg));

		// 另一台手机改了密码：服务器拒收的位置上报报失败
		order(menu(main), "位置上报");
		((EditText) dialog().findViewById(R.id.InputBackTime)).setText("30");
		((EditText) dialog().findViewById(R.id.InputBackCount)).setText("3");
		new URL(server.getRoot() + "v3/setUserInfo.aspx?UserName=demo&Pwd=123456&np=654321").openStream().close();
		dialog().findViewById(R.id.InputBackOk).performClick();
		AppRun.untilToast("请求失败，请稍后重试");
	}

	/** Advanced settings: each alarm toggle and ACC, and the oil/power cut with its speed check. */
	@Test
	public void advancedSettings() {
		MainActivity main = open();
		SaveActivity save = advanced(main);
		int[] toggles = { R.id.cb_dianhuakaiguan, R.id.cb_tcbjkg, R.id.cb_asbjkg, R.id.cb_ddbjkg, R.id.ll_accxhl };
		String[] names = { "DH", "TC", "AS", "DD", "ACC" };
		String[] now = { "0", "1", "1", "0", "0" };
		for (int i = 0; i < toggles.length; i++) {
			save.findViewById(toggles[i]).performClick();
			untilParam(names[i], now[i]);
		}
		AppRun.untilToast("设置成功");
		assertEquals("未接", text(save, R.id.tv_accstatus));
		assertTrue(((CheckBox) save.findViewById(R.id.cb_tcbjkg)).isChecked());

		// 1001 runs at 12.6 km/h: the cut is refused after the first confirmation.
		save.findViewById(R.id.ll_ycdyd).performClick();
		confirm();
		assertEquals(save.getString(R.string.ycdydmsg2), message());
		save.findViewById(R.id.ll_hfyl).performClick();
		untilParam("BB", "0");

		// 设防参数设置: kept on the phone.
		save.findViewById(R.id.ll_sfcssz).performClick();
		AppRun.next(save, SetSFCSActivity.class).findViewById(R.id.tv_zdgao).performClick();
		assertEquals("5", save.getSharedPreferences("UserNamePwd", 0).getString("zdsflnd", ""));

		// 1002 stands still: two confirmations cut it.
		save.finish();
		pick(main, "1002");
		save = advanced(main);
		save.findViewById(R.id.ll_ycdyd).performClick();
		confirm();
		assertEquals("确定对“粤B6G822”执行远程断油电吗？", message());
		confirm();
		untilParam("BB", "1");
	}
}
