// Stand-in for the Baidu map SDK's NaviPara, which can't be had here: the two ends of a
// navigation request, each a point and a name.
package com.baidu.mapapi.navi;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class NaviPara {
	public GeoPoint startPoint;
	public String startName;
	public GeoPoint endPoint;
	public String endName;
}
