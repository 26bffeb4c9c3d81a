// Stand-in for the Baidu map SDK's Projection, which can't be had here: turns map points into
// pixels on a MapView and back. MapView.getProjection() gives one working on that view's centre
// and zoom.
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {
	/** Pixel of the point on the view; fills out when it is not null, else a new Point. */
	Point toPixels(GeoPoint in, Point out);

	/** Map point under the pixel (x, y) of the view. */
	GeoPoint fromPixels(int x, int y);
}
