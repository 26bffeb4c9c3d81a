/*
 * Writes and reads whole text files in the app's private storage as UTF-8. writeFile replaces any
 * old content, and readFile returns the full content.
 */
package com.prilalio.posonline.baidu.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 收藏夹文件：程序私有文件的读写。
 */
public class FileWriteReadCellection {
	/** 写入（替换原内容），成功返回 true */
	public static boolean writeFile(Context context, String fileName, String text) {
		try {
			// MODE_PRIVATE truncates an existing file rather than appending to it.
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(text.getBytes("UTF-8"));
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 读出文件内容，没有文件时返回 null */
	public static String readFile(Context context, String fileName) {
		try {
			FileInputStream in = context.openFileInput(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			// Any read error, not only a missing file, gives null; an empty file gives "".
			return null;
		}
	}
}
