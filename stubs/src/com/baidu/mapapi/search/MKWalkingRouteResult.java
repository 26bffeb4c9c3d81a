// Stand-in for the Baidu map SDK's MKWalkingRouteResult, which can't be had here: what a walking
// search would find. The search stand-in offers no walking search, so none is ever made.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKWalkingRouteResult {
	private MKPlanNode mStart;
	private ArrayList<MKRoutePlan> mPlans = new ArrayList<MKRoutePlan>();

	public MKPlanNode getStart() {
		return mStart;
	}

	public MKRoutePlan getPlan(int index) {
		return mPlans.get(index);
	}
}
