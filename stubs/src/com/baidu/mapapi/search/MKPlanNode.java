// Stand-in for the Baidu map SDK's MKPlanNode, which can't be had here: one end of a route
// request, given by its point.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public GeoPoint pt;
}
