// Stand-in for the Baidu map SDK's MKPoiInfo, which can't be had here: one place found by
// MKSearch. phoneNum is "" when the place has no phone.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String uid;
	public String name;
	public String address;
	public String phoneNum;
	public GeoPoint pt;
}
