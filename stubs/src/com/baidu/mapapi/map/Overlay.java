// Stand-in for the Baidu map SDK's Overlay, which can't be had here: something laid on a MapView
// (MapView.getOverlays()). A tap on the map that no item takes is offered to each overlay's
// onTap(point, mapView), from the top one down, until one returns true.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Overlay {
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	/** Paints the overlay's content; a subclass outside the SDK paints itself in draw. */
	void drawOn(Canvas canvas, MapView mapView) {
		draw(canvas, mapView, false);
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
