// Stand-in for the Baidu map SDK's TransitOverlay, which can't be had here: keeps the bus plan
// set on it. The search stand-in offers no bus search, so no plan ever reaches it to be painted.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends Overlay {
	private MapView mMapView;
	private MKTransitRoutePlan mPlan;

	public TransitOverlay(Activity activity, MapView mapView) {
		mMapView = mapView;
	}

	public void setData(MKTransitRoutePlan plan) {
		mPlan = plan;
		mMapView.invalidate();
	}
}
