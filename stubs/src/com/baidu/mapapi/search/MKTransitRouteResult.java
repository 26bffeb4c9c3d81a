// Stand-in for the Baidu map SDK's MKTransitRouteResult, which can't be had here: what a bus
// search would find. The search stand-in offers no bus search, so none is ever made.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKTransitRouteResult {
	private MKPlanNode mStart;
	private ArrayList<MKTransitRoutePlan> mPlans = new ArrayList<MKTransitRoutePlan>();

	public MKPlanNode getStart() {
		return mStart;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return mPlans.get(index);
	}
}
