// Stand-in for Crashlytics, which can't be had here: the crash-report service. Nothing is sent
// anywhere; start only notes that reporting was started.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {
	private static boolean sStarted;

	public static void start(Context context) {
		sStarted = true;
		Log.i("Crashlytics", "crash reporting started for " + context.getPackageName());
	}
}
