// Stand-in for the Baidu map SDK's MapController, which can't be had here: moves and zooms the
// MapView it belongs to (MapView.getController()). Nothing is animated.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/** A null point leaves the centre where it is. */
	public void setCenter(GeoPoint point) {
		mMapView.setCentre(point);
	}

	public void animateTo(GeoPoint point) {
		mMapView.setCentre(point);
	}

	/** Kept within the view's min and max zoom levels. */
	public void setZoom(float zoom) {
		mMapView.setZoomLevel(zoom);
	}

	/** One level closer; false when already at the max level. */
	public boolean zoomIn() {
		return mMapView.setZoomLevel(mMapView.getZoomLevel() + 1);
	}

	/** One level farther; false when already at the min level. */
	public boolean zoomOut() {
		return mMapView.setZoomLevel(mMapView.getZoomLevel() - 1);
	}

	/** Zooms to the closest whole level at which the spans (E6 degrees) fit in the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mMapView.zoomToSpan(latSpanE6, lonSpanE6);
	}
}
