// Stand-in for the Baidu map SDK's TextItem, which can't be had here: a label shown by a
// TextOverlay at pt. align takes Gravity bits like MapView.LayoutParams: 1 centres the text on
// pt, 5 ends it there, anything else starts it there.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class TextItem {
	public GeoPoint pt;
	public String text;
	public int fontSize;
	public int align;
	public Symbol.Color fontColor;
	public Symbol.Color bgColor;
}
