/*
 * Splash screen that routes the user onward once a mobile or Wi-Fi network is connected or
 * connecting. When a network is up, a two-second delayed message reaches the handler, which picks
 * the next screen. Otherwise a dialog offers system settings, and coming back from settings runs
 * the same choice in onActivityResult. The choice goes to login when the stored user/password or
 * object ID is empty or the saved VersionName differs from the installed one; otherwise the
 * "maporlist" flag picks the car list or the main map. Static helpers read and clear the login
 * values kept in the "user" preferences through PosOnlineApp.pThis.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.crashlytics.android.Crashlytics;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 说明：欢迎界面的Activity，检查网络后跳转到登录或主界面。
 */
public class LoadingActivity extends Activity {//启动界面
    /**
     * Request code given to startActivityForResult when opening settings; onActivityResult routes
     * the same way whatever the request or result code.
     */
    public static int OPENNETWORK = 456;
    /**
     * 消息处理–根据保存的登录信息和版本号决定跳转到登录界面、列表界面或地图界面。
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SharedPreferences spServer = getSharedPreferences("SERVICE_ADDRESS", Context.MODE_PRIVATE);
            // A missing VersionName reads as "1.0", so with an installed version of "2.3" the
            // strings differ and the user is sent to login even with saved credentials.
            if (getUserAndPwd().equals("") || getObjectID().equals("") || !spServer.getString("VersionName", "1.0").equals(getVersionName())) {
                Intent intent = new Intent(LoadingActivity.this, OnLoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                SharedPreferences sp = getSharedPreferences("set", Context.MODE_PRIVATE);
                // Defaults to false, so without a saved "maporlist" the user lands on
                // MainActivity.
                boolean isStartList = sp.getBoolean("maporlist", false);
                if (isStartList) {
                    Intent intent = new Intent(LoadingActivity.this, CarListActivity.class);
                    startActivity(intent);
                    finish();
                } else {

                    Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    };
    /**
     * 计时器
     */
    private Timer timer = new Timer();
    /**
     * 执行的任务
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {//初始化
        super.onCreate(savedInstanceState);
        Crashlytics.start(this);
        setContentView(R.layout.loading_activity);
        if (networkStatus()) {
            // Sent only when a network is available; otherwise networkStatus has already shown the
            // dialog and the flow continues from there.
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // 闪屏期间按返回键：不再跳转
        handler.removeMessages(0);
        // Removing message 0 stops a delayed message that is still pending from starting the next
        // screen after this one is gone.
        super.onDestroy();
    }

    /**
     * 获取程序的版本号
     **/
    private String getVersionName() {
        String pkName = this.getPackageName();
        String versionName = "";
        try {
            versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns an empty string if the package lookup fails, which never equals the "1.0"
        // default, so the user is sent to login.
        return versionName;
    }

    /**
     * Any exception while reading is caught and an empty string is returned, which the routing
     * treats as "not logged in".
     */
    public static String getUserAndPwd() {
        SharedPreferences sp;
        String userAndPwd = "";
        try {
            sp = PosOnlineApp.pThis.getSharedPreferences("user", Context.MODE_PRIVATE);
            userAndPwd = sp.getString("USERANDPWD", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAndPwd;
    }

    /**
     * Writes an empty value instead of removing the key, so getUserAndPwd then returns an empty
     * string and the next splash goes to login; commit writes synchronously.
     */
    public static void deleteUserAndPwd() {
        SharedPreferences sp;
        sp = PosOnlineApp.pThis.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("USERANDPWD", "");
        editor.commit();
    }

    public static String getUserHoldId() {
        return PosOnlineApp.pThis.getSharedPreferences("user", Context.MODE_PRIVATE).getString("USERHOLDID", "");
    }

    public static String getUserID() {
        return PosOnlineApp.pThis.getSharedPreferences("user", Context.MODE_PRIVATE).getString("USERID", "");
    }

    /**
     * The object ID key is built from the stored user ID: with USERID "u42" it reads
     * "u42_USEROBJECTID".
     */
    public static String getObjectID() {
        SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences("user", Context.MODE_PRIVATE);
        String pre_userid = sp.getString("USERID", "");
        return sp.getString(pre_userid + "_USEROBJECTID", "");
    }

    public static String getOldPwd() {
        return PosOnlineApp.pThis.getSharedPreferences("user", Context.MODE_PRIVATE).getString("oldpwd", "");
    }

    /**
     * 是否可以连上网络
     */
    private boolean networkStatus() {
        //检查网络是否打开
        boolean netSataus = true;
        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo gprs = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wiri = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A network that is still connecting counts as available; a null NetworkInfo, where the
        // device lacks that type, counts as not connected.
        if ((gprs != null && gprs.isConnectedOrConnecting()) || (wiri != null && wiri.isConnectedOrConnecting())) {
        } else {
            // Shows the dialog and returns false, so onCreate schedules no delayed message.
            openNetworkSettings();
            netSataus = false;
        }
        return netSataus;
    }

    private void openNetworkSettings() {
        new AlertDialog.Builder(LoadingActivity.this)
                .setTitle(getString(R.string.wkqwlfw))
                .setMessage(getString(R.string.sfkqwlfw))
                .setPositiveButton(getResources().getString(R.string.qd), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Devices above API 10 open the general settings screen and older ones the
                        // wireless settings; both use OPENNETWORK so returning triggers
                        // onActivityResult.
                        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), OPENNETWORK);
                        } else {
                            startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), OPENNETWORK);
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.qx), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Cancelling closes the splash without routing anywhere.
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SharedPreferences spServer = getSharedPreferences("SERVICE_ADDRESS", Context.MODE_PRIVATE);
        // Repeats the handler's routing without checking the network again.
        if (getUserAndPwd().equals("") || getObjectID().equals("") || !spServer.getString("VersionName", "1.0").equals(getVersionName())) {
            Intent intent = new Intent(LoadingActivity.this, OnLoginActivity.class);
            startActivity(intent);
            finish();
        } else {

            Intent intent = new Intent(LoadingActivity.this, getSharedPreferences("set", Context.MODE_PRIVATE).getBoolean("maporlist", false) ? CarListActivity.class : MainActivity.class);
            startActivity(intent);
            finish();
        }

    }
}
