// Stand-in for the Baidu map SDK's BaiduMapNavigation, which can't be had here: hands navigation
// to the Baidu map app. It asks the package manager for that app; without it (as on this host)
// openBaiduMapNavi throws, as on a phone without the app, and GetLatestBaiduMapApp opens the
// app's page in the app market.
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class BaiduMapNavigation {
	private static final String MAP_APP = "com.baidu.BaiduMap";

	public static void openBaiduMapNavi(NaviPara para, Context context)
			throws BaiduMapAppNotSupportNaviException {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(MAP_APP);
		if (launch == null) {
			throw new BaiduMapAppNotSupportNaviException("未安装百度地图客户端");
		}
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (para.startPoint != null && para.endPoint != null) {
			launch.putExtra("startName", para.startName);
			launch.putExtra("startLatE6", para.startPoint.getLatitudeE6());
			launch.putExtra("startLonE6", para.startPoint.getLongitudeE6());
			launch.putExtra("endName", para.endName);
			launch.putExtra("endLatE6", para.endPoint.getLatitudeE6());
			launch.putExtra("endLonE6", para.endPoint.getLongitudeE6());
		}
		context.startActivity(launch);
	}

	public static void GetLatestBaiduMapApp(Context context) {
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MAP_APP));
		market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(market);
		} catch (ActivityNotFoundException e) {
			Log.w("BaiduMapNavigation", "no app market to get the map app from", e);
		}
	}
}
