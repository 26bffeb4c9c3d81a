/*
 * Reads and writes string values in named private SharedPreferences files; commit writes
 * synchronously.
 */
package com.prilalio.posonline.baidu.util;

import android.content.Context;

/**
 * SharedPreferences 的读写：文件名、键、值。
 */
public class PreferenceUtils {
	public static String getPrefString(String file, Context context, String key, String defValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setPrefString(String file, Context context, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * Takes the context before the file name, unlike the other two methods.
	 */
	public static void clearPreference(Context context, String file) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
