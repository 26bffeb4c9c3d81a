/*
 * Drives the app from its launch screen through login under Robolectric, against a server that
 * AppRun.server sets up before every test. The static login helper is shared with
 * MainActivityTest. It reaches the login screen from a fresh launch, fills the form and clicks
 * login, then returns at once. Each caller therefore waits on its own signal (a started screen, a
 * toast, or an idled looper) before it checks screens, saved preferences and LoadingActivity's
 * static values.
 */
package com.velrotec.pax.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** The app starts at its splash screen, routes, and a user logs in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The application instance Robolectric created; the tests read preferences and system services
	 * from it.
	 */
	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Runs before each test, so every test starts against a server from AppRun.server; this
		// class does not keep the returned value.
		AppRun.server();
	}

	/** Logs in through the login screen that the splash opens. */
	static Activity login(String type, String user, String pwd) {
		OnLoginActivity screen = AppRun.next(AppRun.launch(), OnLoginActivity.class);
		// Only type "2" touches the user type button; any other value, such as "1", leaves the
		// type as the screen shows it.
		if (type.equals("2")) {
			screen.findViewById(R.id.btn_usertype).performClick();
			// Index 1 is the second item of the dialog the type button opens; clickOnItem picks it
			// as a tap would.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		}
		((EditText) screen.findViewById(R.id.inputuser)).setText(user);
		((EditText) screen.findViewById(R.id.inputpassword)).setText(pwd);
		((Button) screen.findViewById(R.id.login)).performClick();
		// Nothing waits here, so the result of the click may not have arrived when the caller gets
		// the screen.
		return screen;
	}

	@Test
	public void appStartsAtSplash() {
		assertTrue(app instanceof PosOnlineApp);
		assertNotNull(((PosOnlineApp) app).mBMapMan);
		Activity loading = AppRun.launch();
		assertNotNull(loading.findViewById(R.id.iv_loading));
		assertTrue(!JPushInterface.isPushStopped(app));
	}

	@Test
	public void splashWithoutLoginOpensLogin() {
		OnLoginActivity login = AppRun.next(AppRun.launch(), OnLoginActivity.class);
		assertNotNull(login.findViewById(R.id.inputuser));
	}

	@Test
	public void splashWithSavedLoginOpensMapOrList() {
		Activity screen = login("1", "demo", "123456");
		// The first login stores the credentials, and both later launches depend on them to skip
		// the login screen.
		AppRun.untilStarted(screen);
		AppRun.next(AppRun.launch(), MainActivity.class);
		// With maporlist saved as true, the same saved login sends the next launch to the list
		// instead of the map.
		app.getSharedPreferences("set", 0).edit().putBoolean("maporlist", true).commit();
		AppRun.next(AppRun.launch(), CarListActivity.class);
	}

	@Test
	public void splashWithoutNetworkAsksForSettings() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing both mobile and Wi-Fi info leaves the shadow connectivity manager with no
		// network for the splash to find.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		Activity loading = AppRun.launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.wkqwlfw), shadowOf(dialog).getTitle().toString());
		// Nothing may start while the dialog waits for a choice.
		assertNull(shadowOf(loading).getNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs any work the click posted to the main looper before the started intent is read.
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(loading).getNextStartedActivity().getAction());

		// A second launch gets a fresh dialog, which the test uses to check the negative button.
		loading = AppRun.launch();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(loading.isFinishing());
	}

	@Test
	public void accountLogin() {
		Activity screen = login("1", "demo", "123456");
		AppRun.untilStarted(screen);
		AppRun.next(screen, MainActivity.class);
		SharedPreferences user = app.getSharedPreferences("user", 0);
		// The credentials are saved in query-string form, user name first.
		assertEquals("UserName=demo&Pwd=123456", user.getString("USERANDPWD", ""));
		assertEquals("1001", LoadingActivity.getObjectID());
		assertTrue(MainActivity.isUserType);
	}

	@Test
	public void accountLoginWrongPassword() {
		Activity screen = login("1", "demo", "000000");
		AppRun.untilToast("用户名或密码错误");
		assertNull(shadowOf(screen).getNextStartedActivity());
		// An empty string here means the failed login saved no credentials.
		assertEquals("", LoadingActivity.getUserAndPwd());
	}

	@Test
	public void deviceLogin() {
		Activity screen = login("2", "353160040001009", "888888");
		AppRun.untilStarted(screen);
		AppRun.next(screen, MainActivity.class);
		assertEquals("1009", LoadingActivity.getObjectID());
		// A device login records type "2" in a different preferences file from the one
		// accountLogin checks.
		assertEquals("2", app.getSharedPreferences("UserNamePwd", 0).getString("usertype", ""));
	}

	@Test
	public void deviceLoginWrongPassword() {
		Activity screen = login("2", "353160040001009", "123456");
		AppRun.untilToast("用户名或密码错误");
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAreRefused() {
		Activity screen = login("1", "", "123456");
		// The first attempt has an empty user name and a filled password, so only the user name
		// check can produce this toast.
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.yhmbnwk), ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.inputuser)).setText("demo");
		((EditText) screen.findViewById(R.id.inputpassword)).setText("");
		screen.findViewById(R.id.login).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.mmbnwk), ShadowToast.getTextOfLatestToast());
		// Neither refused attempt may start another screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
