// Stand-in for the Baidu map SDK's PoiOverlay, which can't be had here: shows a page of search
// results (MKPoiInfo) as items of an ItemizedOverlay, so a tap near one calls onTap(index) with
// its index in that page.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

public class PoiOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<MKPoiInfo> mPois = new ArrayList<MKPoiInfo>();

	public PoiOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
		mDotColour = 0xFF1E88E5;
	}

	/** Replaces the items with one per POI (its point, name and address). */
	public void setData(ArrayList<MKPoiInfo> pois) {
		mPois = pois != null ? pois : new ArrayList<MKPoiInfo>();
		clearItems();
		for (int i = 0; i < mPois.size(); i++) {
			MKPoiInfo info = mPois.get(i);
			addItem(new OverlayItem(info.pt, info.name, info.address));
		}
	}

	public MKPoiInfo getPoi(int i) {
		return mPois.get(i);
	}
}
