/*
 * Drives the settings screen and its sub-screens through real clicks against a local track server,
 * and checks where each change lands: shared preferences, the server's tables, the static login
 * state and the next started screen. Every test except deviceLoginChangesPasswordThenGuardian
 * starts from settings(), which logs in, waits for the main screen and presses its settings
 * button. setUp clears the static MainActivity.mObject first, because it outlives a single test in
 * the process. logoutSavesObjectAndReturnsToLogin also resets the push stop flag, which would
 * otherwise stay set for later tests.
 */
package com.velrotec.pax.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.prilalio.posonline.baidu.net.Network;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import trackserver.TrackServer;

/** Settings, passwords, device name, about, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Application context, used to read the same SharedPreferences files the app writes.
	 */
	private Context app;
	/**
	 * Server handle from AppRun; tests read rows back with get(table, key, column) and
	 * count(table, column, value).
	 */
	private TrackServer server;

	@Before
	public void setUp() {
		// The application context is fetched anew for each test.
		app = RuntimeEnvironment.getApplication();
		server = AppRun.server();
		// 新的进程：其他测试留下的当前对象不算
		MainActivity.mObject = null;
	}

	/** Logs in and opens the settings with the main screen's settings button. */
	static SetActivity settings(String type, String user, String pwd) {
		Activity screen = LoginTest.login(type, user, pwd);
		AppRun.untilStarted(screen);
		MainActivity main = AppRun.next(screen, MainActivity.class);
		main.findViewById(R.id.iv_set).performClick();
		return AppRun.next(main, SetActivity.class);
	}

	/**
	 * Puts text straight into an EditText, as typing would, without raising key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the visible text of any TextView, including an EditText.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void choicesAreSavedWhereTheyAreRead() {
		SetActivity set = settings("1", "demo", "123456");
		set.findViewById(R.id.ll_mrxs).performClick();
		set.findViewById(R.id.ll_wxtorpmt).performClick();
		set.findViewById(R.id.ll_sxsjjg).performClick();
		// Item 0 of the refresh interval list is expected to store 15 under refreshtime.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		set.findViewById(R.id.ll_liebiaopsize).performClick();
		// Item 2 of the page size list is expected to store 30 under psize.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		SharedPreferences sp = app.getSharedPreferences("set", 0);
		assertTrue(sp.getBoolean("USE_SATELLITE", false));
		assertEquals(15, sp.getInt("refreshtime", 0));
		assertEquals(30, sp.getInt("psize", 0));
		// 启动界面读 maporlist：进入列表
		Intent next = shadowOf(AppRun.launch()).getNextStartedActivity();
		assertEquals(CarListActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void changeAccountPassword() {
		SetActivity set = settings("1", "demo", "123456");
		set.findViewById(R.id.ll_xgumm).performClick();
		UpdateUserPwdActivity screen = AppRun.next(set, UpdateUserPwdActivity.class);
		// A wrong old password, 111111 against the login's 123456, must be rejected with a toast
		// before anything is sent.
		type(screen, R.id.et_yumima, "111111");
		type(screen, R.id.et_xmima, "654321");
		type(screen, R.id.et_cfxmima, "654321");
		screen.findViewById(R.id.btn_submit).performClick();
		assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_yumima, "123456");
		// 带 & 的新密码整个送到服务器：服务器不收，密码不变
		type(screen, R.id.et_xmima, "654&321");
		type(screen, R.id.et_cfxmima, "654&321");
		screen.findViewById(R.id.btn_submit).performClick();
		AppRun.untilToast("新密码不能为空，不能含有=和&，且不超过32位");
		// The rejected attempt left the server's Password column for user 1 untouched.
		assertEquals("123456", server.get("users", "1", "Password"));
		type(screen, R.id.et_xmima, "654321");
		type(screen, R.id.et_cfxmima, "654321");
		screen.findViewById(R.id.btn_submit).performClick();
		AppRun.untilToast("密码修改成功");
		// On success the screen closes. The new password is stored on the server and in
		// LoadingActivity's saved credentials, so a later automatic login uses it.
		assertTrue(screen.isFinishing());
		assertEquals("654321", server.get("users", "1", "Password"));
		assertEquals("UserName=demo&Pwd=654321", LoadingActivity.getUserAndPwd());
		assertEquals("654321", LoadingActivity.getOldPwd());
	}

	@Test
	public void renameDevice() {
		SetActivity set = settings("1", "demo", "123456");
		// The device name loads in the background, so the test waits for the current object to
		// carry it before opening the rename screen, which shows it.
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.mObject.mObjectName.equals("粤B3K701");
			}
		});
		set.findViewById(R.id.ll_sbmc).performClick();
		UpdateSBMActivity screen = AppRun.next(set, UpdateSBMActivity.class);
		assertEquals("粤B3K701", text(screen, R.id.et_cobjectname));
		// A space and an & are expected to pass through unchanged to both the in-memory object and
		// the server row, unlike the & in a password.
		type(screen, R.id.et_nobjectname, "粤B 班车&1");
		screen.findViewById(R.id.btn_submit).performClick();
		AppRun.untilToast("修改成功");
		assertEquals("粤B 班车&1", MainActivity.mObject.mObjectName);
		assertEquals("粤B 班车&1", server.get("objects", "1001", "ObjectName"));
		// After the rename, ShouYe's cached list item is expected to be null.
		assertNull(ShouYe.mListItem);
	}

	@Test
	public void deviceLoginChangesPasswordThenGuardian() {
		// Login type "2" with a device number is expected to land on the password change screen
		// rather than the main screen.
		Activity login = LoginTest.login("2", "353160040001001", "123456");
		AppRun.untilStarted(login);
		final UpdatePwdActivity pwd = AppRun.next(login, UpdatePwdActivity.class);
		type(pwd, R.id.et_oldpwd, "123456");
		type(pwd, R.id.et_fristpwd, "888888");
		type(pwd, R.id.et_secondpwd, "888888");
		pwd.findViewById(R.id.btn_next).performClick();
		AppRun.untilStarted(pwd);
		final SetAccActivity acc = AppRun.next(pwd, SetAccActivity.class);
		// The guardian screen fills in the stored phone number asynchronously. Typing before it
		// arrives would be overwritten.
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return text(acc, R.id.et_phonenumber).equals("13800138001");
			}
		});
		type(acc, R.id.et_phonenumber, "13900139000");
		acc.findViewById(R.id.btn_accstate).performClick();
		acc.findViewById(R.id.btn_finish).performClick();
		AppRun.untilStarted(acc);
		MainActivity main = AppRun.next(acc, MainActivity.class);
		assertTrue(pwd.isFinishing());
		assertEquals("888888", server.get("objects", "1001", "LoginPwd"));
		// PwdWarnFlag "0" on object 1001 is the server side of the forced password change being
		// done.
		assertEquals("0", server.get("objects", "1001", "PwdWarnFlag"));
		assertEquals("UserName=353160040001001&Pwd=888888", LoadingActivity.getUserAndPwd());
		// Exactly one params row holds the new number, so saving adds no duplicate.
		assertEquals(1, server.count("params", "Value", "13900139000"));
		// 开关打在已接：高级设置读回已接
		assertEquals("已接", text(CommandTest.advanced(main), R.id.tv_accstatus));
	}

	@Test
	public void aboutChecksDownloadsAndOpensAgreement() throws Exception {
		SetActivity set = settings("1", "demo", "123456");
		set.findViewById(R.id.ll_about).performClick();
		final AboutActivity about = AppRun.next(set, AboutActivity.class);
		// The version shown must be 2.3.1 for the server's 2.4.0 to count as newer.
		assertEquals("2.3.1", text(about, R.id.tv_banben_number));
		assertTrue(text(about, R.id.copyright4).endsWith(Network.VersionType));
		about.findViewById(R.id.load).performClick();
		// The first press only checks for a newer version. The test waits until the button's label
		// turns into R.string.load, and the version text names 2.4.0.
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return text(about, R.id.tv_qcxbb).equals(app.getString(R.string.load));
			}
		});
		assertTrue(text(about, R.id.tx_show_versionInfo).contains("2.4.0"));
		// 有 SD 卡；Robolectric 解析不了安装包的签名，告诉它下载的文件是本应用同样签名的包
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File apk = new File(Environment.getExternalStorageDirectory(), "Posonline.apk");
		PackageManager pm = app.getPackageManager();
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { new Signature("3082") };
		// The installed package and the downloaded archive are given the same Signature array, so
		// any signature comparison between them matches.
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = archive.signatures;
		shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		about.findViewById(R.id.load).performClick();
		// 结果对话框和进度框都在主线程弹出：在所有显示过的对话框里找
		final AlertDialog[] result = new AlertDialog[1];
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d instanceof AlertDialog && d.isShowing()
							&& shadowOf((AlertDialog) d).getMessage().toString().contains("Posonline.apk")) {
						result[0] = (AlertDialog) d;
					}
				}
				return result[0] != null;
			}
		});
		// The downloaded file must be byte-for-byte as long as the package the server serves.
		assertEquals(new File("stubs/data/posonline-2.4.0.apk").length(), apk.length());
		// 下载线程随下载结束
		Thread load = ReflectionHelpers.getField(about, "loadVersion");
		load.join(5000);
		assertFalse(load.isAlive());
		// Confirming the result dialog must start an install intent with the package MIME type,
		// pointing at the downloaded file.
		result[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.untilStarted(about);
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		about.findViewById(R.id.rl_syxi).performClick();
		UseAgreementActivity agreement = AppRun.next(about, UseAgreementActivity.class);
		assertEquals(app.getString(R.string.useragreement), text(agreement, R.id.tv_useragreement));
	}

	@Test
	public void logoutSavesObjectAndReturnsToLogin() throws Exception {
		SetActivity set = settings("1", "demo", "123456");
		// Captured before logout so that its finishing state can be checked afterwards.
		Activity main = (Activity) MainActivity.context;
		set.findViewById(R.id.btn_exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The finally block runs even when an assertion fails, so the push flag is always reset.
		try {
			AppRun.untilStarted(set);
			AppRun.next(set, OnLoginActivity.class);
			assertNull(MainActivity.mObject);
			assertTrue(main.isFinishing());
			assertTrue(JPushInterface.isPushStopped(app));
			// An empty credential string means the next launch will not log in on its own.
			assertEquals("", LoadingActivity.getUserAndPwd());
			// 当前对象存在登录用户的键下
			SharedPreferences user = app.getSharedPreferences("user", 0);
			// The object id 1001 is stored under the key "1_USEROBJECTID", prefixed by the
			// logged-in user's id 1. The bare "_USEROBJECTID" key, with no user id, must not be
			// written.
			assertEquals("1001", user.getString("1_USEROBJECTID", ""));
			assertFalse(user.contains("_USEROBJECTID"));
			// With the credentials cleared, a fresh launch goes to the login screen.
			AppRun.next(AppRun.launch(), OnLoginActivity.class);
		} finally {
			// 推送的停止状态在整个进程中保留：还原，免得影响其他测试
			Field stopped = JPushInterface.class.getDeclaredField("sStopped");
			stopped.setAccessible(true);
			stopped.setBoolean(null, false);
		}
	}
}
