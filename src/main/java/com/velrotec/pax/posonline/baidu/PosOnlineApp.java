/*
 * Application subclass that, at process start, initialises the JPush client and a Baidu
 * BMapManager, records a log day in shared preferences once, and keeps a static reference to
 * itself. getInstance returns that reference, so MyGeneralListener can reach the application
 * context and m_bKeyRight from SDK callbacks. The map manager is created in initEngineManager,
 * replaced and started in onCreate, and destroyed in onTerminate.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PosOnlineApp extends Application {
	public BMapManager 				mBMapMan = null;
	/**
	 * Starts true and is only cleared by MyGeneralListener when the permission callback reports
	 * 300.
	 */
	public boolean 						m_bKeyRight = true;
	public static int alarm_Count = 0;
	public static PosOnlineApp pThis;
	  public static final String TAG = "CrashHandler";
	 public static final String filepath = "Posonline"; 
	public static List<Activity> activityList = new ArrayList<Activity>();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	public PosOnlineApp() {
		// Set here, before onCreate runs, so getInstance is already non-null when
		// initEngineManager's failure toast asks for the application context.
		pThis = this;
	}
	
	public void initEngineManager(Context context) {
		// An existing manager is reused; init is called again either way, and a false return only
		// shows a toast.
		if (mBMapMan == null) {
			mBMapMan = new BMapManager(context);
		}

		if (!mBMapMan.init(new MyGeneralListener())) {
			Toast.makeText(PosOnlineApp.getInstance().getApplicationContext(), 
					"BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onCreate() {
		
		initJpush(); 
		initEngineManager(this);

		SharedPreferences sp1 = pThis.getSharedPreferences("LogDay",
                Context.MODE_PRIVATE);
        // Date.getDay gives the weekday 0 to 6, so a first launch on a Wednesday stores 3; later
        // launches find the key already set and leave it unchanged.
        if(sp1.getInt("mDay",-1)== -1){
            sp1.edit().putInt("mDay",new Date(System.currentTimeMillis()).getDay()).commit();
        }
		pThis = this;
		// This replaces the manager built by initEngineManager, which is destroyed first; start is
		// called only on this one.
		mBMapMan.destroy();
		mBMapMan = new BMapManager(this);
		mBMapMan.init(new MyGeneralListener());
		mBMapMan.start();
		super.onCreate();
	}
	
	@Override
	public void onTerminate() {
		if(mBMapMan!=null){
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onTerminate();
	}

	private void initJpush() {

		// 设置开启日志,发布时请关闭日志

		JPushInterface.setDebugMode(true);
		// 初始化 JPush
		JPushInterface.init(this);

	}

	public static PosOnlineApp getInstance() {
		return pThis;
	}

	static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			if (iError == 2) {
				Toast.makeText(PosOnlineApp.getInstance().getApplicationContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(PosOnlineApp.getInstance().getApplicationContext(), "输入正确的检索条件！",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError == 300) {
				//授权Key错误：
				Toast.makeText(PosOnlineApp.getInstance().getApplicationContext(), 
						"请在输入正确的授权Key！", Toast.LENGTH_LONG).show();
				PosOnlineApp.getInstance().m_bKeyRight = false;
			}
		}
	}
}
