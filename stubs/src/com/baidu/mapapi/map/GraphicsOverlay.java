// Stand-in for the Baidu map SDK's GraphicsOverlay, which can't be had here: keeps the circles
// and lines set on it and paints them on its MapView.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class GraphicsOverlay extends Overlay {
	private MapView mMapView;
	private ArrayList<Graphic> mGraphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
		mMapView = mapView;
	}

	/** Adds the graphic to those already set. */
	public void setData(Graphic graphic) {
		mGraphics.add(graphic);
		mMapView.invalidate();
	}

	public ArrayList<Graphic> getAllGraphics() {
		return mGraphics;
	}

	@Override
	void drawOn(Canvas canvas, MapView mapView) {
		for (int i = 0; i < mGraphics.size(); i++) {
			Geometry geometry = mGraphics.get(i).getGeometry();
			Symbol symbol = mGraphics.get(i).getSymbol();
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(symbol != null && symbol.mColor != null ? symbol.mColor.toArgb() : 0xFF000000);
			paint.setStrokeWidth(symbol != null ? symbol.mLineWidth : 2);
			boolean fill = symbol != null && symbol.mSurface && symbol.mStatus == 1;
			paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
			if (geometry == null) {
				continue;
			}
			if (geometry.getCenter() != null) {
				Point c = mapView.getProjection().toPixels(geometry.getCenter(), null);
				canvas.drawCircle(c.x, c.y, mapView.metresToPixels(geometry.getRadius()), paint);
			} else if (geometry.getPoints() != null) {
				drawLine(canvas, mapView, geometry.getPoints(), paint);
			}
		}
	}

	/** Paints a line through the points; shared with the route overlays. */
	static void drawLine(Canvas canvas, MapView mapView, GeoPoint[] points, Paint paint) {
		Path path = new Path();
		boolean first = true;
		for (int i = 0; i < points.length; i++) {
			if (points[i] == null) {
				continue;
			}
			Point p = mapView.getProjection().toPixels(points[i], null);
			if (first) {
				path.moveTo(p.x, p.y);
				first = false;
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
	}
}
