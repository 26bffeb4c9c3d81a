// Stand-in for the Baidu map SDK's MKDrivingRouteResult, which can't be had here: what a driving
// search found, its start node and its plans (the stand-in finds one).
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKDrivingRouteResult {
	private MKPlanNode mStart;
	private ArrayList<MKRoutePlan> mPlans = new ArrayList<MKRoutePlan>();

	MKDrivingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		mStart = start;
		mPlans.add(plan);
	}

	public MKPlanNode getStart() {
		return mStart;
	}

	public MKRoutePlan getPlan(int index) {
		return mPlans.get(index);
	}
}
