// Stand-in for the Baidu map SDK's ItemizedOverlay, which can't be had here: a list of marked
// points on a MapView. MapView paints each item (its marker, or the default marker, or a small
// solid circle) and calls onTap(index) when a tap lands near one.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	/** How near (in dp) a tap must land to an item's point, when it misses the marker itself. */
	private static final float HIT_RADIUS_DP = 20;
	private static final float DOT_RADIUS_DP = 6;

	private Drawable mDefaultMarker;
	private MapView mMapView;
	private ArrayList<T> mItems = new ArrayList<T>();
	/** Colour of the circle drawn for an item without a marker. */
	int mDotColour = 0xFFE53935;

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
		mMapView = mapView;
	}

	public void addItem(T item) {
		mItems.add(item);
		if (mMapView != null) {
			mMapView.invalidate();
		}
	}

	public T getItem(int index) {
		return mItems.get(index);
	}

	/** The overlay's own list of items, in the order they were added. */
	public ArrayList<T> getAllItem() {
		return mItems;
	}

	public int size() {
		return mItems.size();
	}

	protected T createItem(int i) {
		return mItems.get(i);
	}

	/** Called by MapView with the index (in getAllItem()) of the item tapped; true takes the tap. */
	protected boolean onTap(int index) {
		return false;
	}

	void clearItems() {
		mItems.clear();
	}

	/** Index of the item nearest (x, y) that the tap hits, or -1. */
	int findItem(MapView mapView, float x, float y) {
		float radius = HIT_RADIUS_DP * mapView.getResources().getDisplayMetrics().density;
		int found = -1;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < mItems.size(); i++) {
			T item = mItems.get(i);
			if (item == null || item.getPoint() == null) {
				continue;
			}
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			double distance = Math.hypot(x - p.x, y - p.y);
			Rect bounds = markerBounds(item, p);
			if ((distance <= radius || (bounds != null && bounds.contains((int) x, (int) y)))
					&& distance < best) {
				best = distance;
				found = i;
			}
		}
		return found;
	}

	private Drawable markerOf(T item) {
		return item.getMarker() != null ? item.getMarker() : mDefaultMarker;
	}

	/** Where the item's marker is painted, or null when it has no marker with a size. */
	private Rect markerBounds(T item, Point p) {
		Drawable marker = markerOf(item);
		if (marker == null || marker.getIntrinsicWidth() <= 0 || marker.getIntrinsicHeight() <= 0) {
			return null;
		}
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		int top = item.getAnchor() == 1 ? p.y - h : p.y - h / 2;
		return new Rect(p.x - w / 2, top, p.x - w / 2 + w, top + h);
	}

	@Override
	void drawOn(Canvas canvas, MapView mapView) {
		float density = mapView.getResources().getDisplayMetrics().density;
		Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
		dot.setColor(mDotColour);
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setColor(0xFF202020);
		text.setTextSize(12 * density);
		for (int i = 0; i < mItems.size(); i++) {
			T item = mItems.get(i);
			GeoPoint point = item == null ? null : item.getPoint();
			if (point == null) {
				continue;
			}
			Point p = mapView.getProjection().toPixels(point, null);
			Rect bounds = markerBounds(item, p);
			if (bounds != null) {
				Drawable marker = markerOf(item);
				marker.setBounds(bounds);
				marker.draw(canvas);
			} else {
				canvas.drawCircle(p.x, p.y, DOT_RADIUS_DP * density, dot);
			}
			if (item.getTitle() != null && item.getTitle().length() > 0) {
				canvas.drawText(item.getTitle(), p.x + DOT_RADIUS_DP * density * 1.5f, p.y, text);
			}
		}
	}
}
