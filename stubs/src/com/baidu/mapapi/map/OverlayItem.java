// Stand-in for the Baidu map SDK's OverlayItem, which can't be had here: one marked point of an
// ItemizedOverlay, with a title, a snippet, an optional marker picture and its anchor.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	private GeoPoint mPoint;
	private String mTitle;
	private String mSnippet;
	private Drawable mMarker;
	private int mAnchor;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	Drawable getMarker() {
		return mMarker;
	}

	/** 1 (as the app passes for its pins and car icons) puts the marker's bottom middle on the point; any other value centres it there. */
	public void setAnchor(int anchor) {
		mAnchor = anchor;
	}

	int getAnchor() {
		return mAnchor;
	}
}
