/*
 * Loads the R.xml.mapoffset resource into a static 56-by-41 string grid indexed by whole-degree
 * longitude minus 75 and latitude minus 15. Init must run before mMap is read, and cells no item
 * names stay null.
 */
package com.prilalio.posonline.baidu.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.velrotec.pax.posonline.baidu.R;

import org.xmlpull.v1.XmlPullParser;

public class MapOffset {
	public static String[][] mMap = new String[56][41];
	public static final int BASELON = 75;
	public static final int BASELAT = 15;
	
	public static void Init(Context ctx) {
		Resources res = ctx.getResources();
		XmlResourceParser xpp = res.getXml(R.xml.mapoffset);
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {				
				switch (eventType) {				
				case XmlPullParser.START_TAG:	
					if (xpp.getName().equals("item")) {
						// 属性0为"经度-纬度"，属性1为偏移值
						String key = xpp.getAttributeValue(0);
						String value = xpp.getAttributeValue(1);
						String indexs[] = key.split("-");
						// For the key "116-39" this gives i=41, j=24. A longitude outside 75–130
						// or a latitude outside 15–55 throws; the catch ends loading and later
						// items are skipped.
						int i = Integer.parseInt(indexs[0]) - BASELON;
						int j = Integer.parseInt(indexs[1]) - BASELAT;
						mMap[i][j] = value;
						xpp.nextToken();
					}
					break;
				default:
					break;
				}
				eventType = xpp.nextToken();				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			xpp.close();
		}
	}
}
