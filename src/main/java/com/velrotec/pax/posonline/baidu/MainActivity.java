package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.util.MapOffset;
import com.prilalio.posonline.baidu.util.ObjectData;

/**
 * 说明：地图主界面，显示当前对象。
 */
public class MainActivity extends Activity {
	/** 当前对象 */
	public static ObjectData mObject;
	/** 车辆图标：[类型][状态]，状态 0 离线、1 行驶、2 停止、3 报警 */
	public static int[][] mCarIcon = new int[11][4];
	/** 自己车辆的图标：离线、行驶、停止、报警 */
	public static int[] myCarIcon = { R.drawable.w_car_icon0, R.drawable.w_car_icon,
			R.drawable.w_car_icon2, R.drawable.w_car_icon3 };
	public static int sdkVersion = Build.VERSION.SDK_INT;
	public static int METRICS_WIDTH;
	/** true 账号登录，false 设备号登录 */
	public static boolean isUserType = true;
	public static boolean isNetWorkZhengChang = true;
	/** 是否由地图界面跳到列表 */
	public static boolean isMainTiaoru = false;
	public static Context context;
	/** 当前对象在地图上的位置 */
	public static GeoPoint curPos;
	/** getObjectLonLat 的结果（已纠偏） */
	public static double mLon, mLat;

	/** 周边检索、路线：起点是否为自己的位置，车辆位置，等待框，检索服务 */
	public boolean isMyLoaction = false;
	public GeoPoint carPos;
	public ProgressDialog poiDialog;
	public MKSearch mMkSearch;

	private static boolean offsetLoaded = false;
	private static Handler toastHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	public static void showToast(final String text) {
		toastHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(PosOnlineApp.pThis, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(int resId) {
		showToast(getStringById(resId));
	}

	public static String getStringById(int resId) {
		return PosOnlineApp.pThis.getString(resId);
	}

	/** 填写车辆图标表 */
	public static void initCarArray() {
		int[][] icons = {
				{ R.drawable.c00, R.drawable.c01, R.drawable.c02, R.drawable.c03 },
				{ R.drawable.c10, R.drawable.c11, R.drawable.c12, R.drawable.c13 },
				{ R.drawable.c20, R.drawable.c21, R.drawable.c22, R.drawable.c23 },
				{ R.drawable.c30, R.drawable.c31, R.drawable.c32, R.drawable.c33 },
				{ R.drawable.c40, R.drawable.c41, R.drawable.c42, R.drawable.c43 },
				{ R.drawable.c50, R.drawable.c51, R.drawable.c52, R.drawable.c53 },
				{ R.drawable.c60, R.drawable.c61, R.drawable.c62, R.drawable.c63 },
				{ R.drawable.c70, R.drawable.c71, R.drawable.c72, R.drawable.c73 },
				{ R.drawable.c80, R.drawable.c81, R.drawable.c82, R.drawable.c83 },
				{ R.drawable.c90, R.drawable.c91, R.drawable.c92, R.drawable.c93 },
				{ R.drawable.cc00, R.drawable.cc01, R.drawable.cc02, R.drawable.cc03 } };
		mCarIcon = icons;
	}

	/** 经纬度字符串纠偏后放到 mLon、mLat */
	public static void getObjectLonLat(String lon, String lat) {
		try {
			GeoPoint pt = lonlatToGeoPoint(Double.parseDouble(lon), Double.parseDouble(lat));
			mLon = pt.getLongitudeE6() / 1e6;
			mLat = pt.getLatitudeE6() / 1e6;
		} catch (NumberFormatException e) {
			mLon = 0;
			mLat = 0;
		}
	}

	/** GPS 经纬度加上 MapOffset 中该经纬度格的偏移（"经度偏移,纬度偏移"），得到地图上的点 */
	public static GeoPoint lonlatToGeoPoint(double lon, double lat) {
		if (!offsetLoaded && PosOnlineApp.pThis != null) {
			MapOffset.Init(PosOnlineApp.pThis);
			offsetLoaded = true;
		}
		int i = (int) lon - MapOffset.BASELON;
		int j = (int) lat - MapOffset.BASELAT;
		if (i >= 0 && j >= 0 && i < MapOffset.mMap.length && j < MapOffset.mMap[i].length
				&& MapOffset.mMap[i][j] != null) {
			String[] offset = MapOffset.mMap[i][j].split(",");
			try {
				lon += Double.parseDouble(offset[0]);
				lat += Double.parseDouble(offset[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
	}
}
