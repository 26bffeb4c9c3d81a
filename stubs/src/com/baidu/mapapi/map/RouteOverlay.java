// Stand-in for the Baidu map SDK's RouteOverlay, which can't be had here: keeps the route set on
// it and paints it on its MapView as a line with a green start and a red end.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class RouteOverlay extends Overlay {
	private MapView mMapView;
	private MKRoute mRoute;

	public RouteOverlay(Activity activity, MapView mapView) {
		mMapView = mapView;
	}

	public void setData(MKRoute route) {
		mRoute = route;
		mMapView.invalidate();
	}

	public MKRoute getRoute() {
		return mRoute;
	}

	@Override
	void drawOn(Canvas canvas, MapView mapView) {
		if (mRoute == null || mRoute.getArrayPoints().isEmpty()) {
			return;
		}
		float density = mapView.getResources().getDisplayMetrics().density;
		ArrayList<GeoPoint> points = mRoute.getArrayPoints();
		Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
		line.setColor(0xCC1565C0);
		line.setStrokeWidth(4 * density);
		GraphicsOverlay.drawLine(canvas, mapView, points.toArray(new GeoPoint[points.size()]), line);
		Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
		Point start = mapView.getProjection().toPixels(points.get(0), null);
		Point end = mapView.getProjection().toPixels(points.get(points.size() - 1), null);
		dot.setColor(0xFF2E7D32);
		canvas.drawCircle(start.x, start.y, 6 * density, dot);
		dot.setColor(0xFFC62828);
		canvas.drawCircle(end.x, end.y, 6 * density, dot);
	}
}
