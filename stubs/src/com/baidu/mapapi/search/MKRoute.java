// Stand-in for the Baidu map SDK's MKRoute, which can't be had here: one route as the points it
// passes through, start first.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKRoute {
	private ArrayList<GeoPoint> mPoints;

	MKRoute(ArrayList<GeoPoint> points) {
		mPoints = points;
	}

	public ArrayList<GeoPoint> getArrayPoints() {
		return mPoints;
	}
}
