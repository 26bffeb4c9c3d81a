// Stand-in for JPush's Android client (JPushInterface), which can't be had here: the push
// service. No push server is reached; it keeps (for the whole process) whether it was set up and
// whether push was stopped.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static final String TAG = "JPushInterface";
	private static boolean sDebugMode;
	private static boolean sInited;
	private static boolean sStopped;

	public static void setDebugMode(boolean debugMode) {
		sDebugMode = debugMode;
	}

	public static void init(Context context) {
		sInited = true;
		if (sDebugMode) {
			Log.d(TAG, "push set up for " + context.getPackageName());
		}
	}

	public static boolean isPushStopped(Context context) {
		return sStopped;
	}

	public static void stopPush(Context context) {
		sStopped = true;
		if (sDebugMode) {
			Log.d(TAG, "push stopped");
		}
	}
}
