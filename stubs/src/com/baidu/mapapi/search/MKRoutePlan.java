// Stand-in for the Baidu map SDK's MKRoutePlan, which can't be had here: one way to go, made of
// routes (the stand-in's driving plans hold one).
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKRoutePlan {
	private ArrayList<MKRoute> mRoutes = new ArrayList<MKRoute>();

	MKRoutePlan(MKRoute route) {
		mRoutes.add(route);
	}

	public MKRoute getRoute(int index) {
		return mRoutes.get(index);
	}
}
