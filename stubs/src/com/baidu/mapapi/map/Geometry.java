// Stand-in for the Baidu map SDK's Geometry, which can't be had here: the shape of a Graphic,
// either a circle (centre and radius in metres) or a line through points.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
	private GeoPoint mCenter;
	private int mRadius;
	private GeoPoint[] mPoints;

	public void setCircle(GeoPoint center, int radiusMetres) {
		mCenter = center;
		mRadius = radiusMetres;
		mPoints = null;
	}

	public void setPolyLine(GeoPoint[] points) {
		mPoints = points;
		mCenter = null;
		mRadius = 0;
	}

	/** The circle's centre, or null for a line. */
	public GeoPoint getCenter() {
		return mCenter;
	}

	/** The circle's radius in metres. */
	public int getRadius() {
		return mRadius;
	}

	/** The line's points, or null for a circle. */
	public GeoPoint[] getPoints() {
		return mPoints;
	}
}
