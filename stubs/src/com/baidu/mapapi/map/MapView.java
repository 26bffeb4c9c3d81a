// Stand-in for the Baidu map SDK's MapView, which can't be had here: a plain view, not a map
// renderer. It keeps its overlays, centre and zoom (MapController changes them), lays child views
// out at their GeoPoints through a linear projection around the centre, paints a plain background
// with each overlay's items, lines and circles on it, and passes taps to the overlays.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final int MIN_ZOOM = 3;
	private static final int MAX_ZOOM = 19;
	/** Metres in one degree of latitude. */
	static final double METRES_PER_DEGREE = 111195.0;
	private static final int COLOUR_PLAIN = 0xFFEDE8DC;
	private static final int COLOUR_SATELLITE = 0xFF43523F;

	private ArrayList<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapController mController;
	private Projection mProjection;
	// Shenzhen, where the POI data of the search stand-in lies.
	private int mCentreLatE6 = 22540000;
	private int mCentreLonE6 = 114050000;
	private float mZoom = 12;
	private boolean mSatellite;
	private boolean mTraffic;
	private boolean mBuiltInZoomControls;
	private float mDownX;
	private float mDownY;
	private boolean mDown;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// A ViewGroup skips onDraw unless told otherwise.
		setWillNotDraw(false);
		mController = new MapController(this);
		mProjection = new Projection() {
			@Override
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null) {
					out = new Point();
				}
				double lon = in.getLongitudeE6() / 1e6 - mCentreLonE6 / 1e6;
				double lat = in.getLatitudeE6() / 1e6 - mCentreLatE6 / 1e6;
				out.x = (int) Math.round(getWidth() / 2.0 + lon / degreesPerPixelLon());
				out.y = (int) Math.round(getHeight() / 2.0 - lat / degreesPerPixelLat());
				return out;
			}

			@Override
			public GeoPoint fromPixels(int x, int y) {
				double lon = mCentreLonE6 / 1e6 + (x - getWidth() / 2.0) * degreesPerPixelLon();
				double lat = mCentreLatE6 / 1e6 - (y - getHeight() / 2.0) * degreesPerPixelLat();
				return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
			}
		};
	}

	/** Degrees of longitude one pixel spans: the whole world is 256 pixels wide at zoom 0. */
	private double degreesPerPixelLon() {
		return 360.0 / (256.0 * Math.pow(2, mZoom));
	}

	/** Degrees of latitude one pixel spans, so that a pixel is square on the ground at the centre. */
	private double degreesPerPixelLat() {
		return degreesPerPixelLon() * Math.cos(Math.toRadians(mCentreLatE6 / 1e6));
	}

	/** Pixels that the given ground distance spans at the centre. */
	float metresToPixels(double metres) {
		return (float) (metres / (degreesPerPixelLat() * METRES_PER_DEGREE));
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public GeoPoint getMapCenter() {
		return new GeoPoint(mCentreLatE6, mCentreLonE6);
	}

	public float getZoomLevel() {
		return mZoom;
	}

	public int getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public int getMinZoomLevel() {
		return MIN_ZOOM;
	}

	void setCentre(GeoPoint point) {
		if (point == null) {
			return;
		}
		mCentreLatE6 = point.getLatitudeE6();
		mCentreLonE6 = point.getLongitudeE6();
		refresh();
	}

	/** Returns whether the zoom changed; it stays within the min and max levels. */
	boolean setZoomLevel(float zoom) {
		float z = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		boolean changed = z != mZoom;
		mZoom = z;
		refresh();
		return changed;
	}

	/** The largest whole zoom level at which the spans fit in the view. */
	void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (latSpanE6 <= 0 && lonSpanE6 <= 0) {
			return;
		}
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
		double cos = Math.cos(Math.toRadians(mCentreLatE6 / 1e6));
		int zoom = MIN_ZOOM;
		for (int z = MAX_ZOOM; z > MIN_ZOOM; z--) {
			double lonPerPixel = 360.0 / (256.0 * Math.pow(2, z));
			if (Math.abs(lonSpanE6) / 1e6 <= width * lonPerPixel
					&& Math.abs(latSpanE6) / 1e6 <= height * lonPerPixel * cos) {
				zoom = z;
				break;
			}
		}
		setZoomLevel(zoom);
	}

	public void setSatellite(boolean satellite) {
		mSatellite = satellite;
		invalidate();
	}

	public void setTraffic(boolean traffic) {
		mTraffic = traffic;
		invalidate();
	}

	public void setBuiltInZoomControls(boolean on) {
		mBuiltInZoomControls = on;
	}

	/** Lays the child views out again at their points and repaints. */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	// Nothing runs in the background here, so there is nothing to pause or resume.
	public void onPause() {
	}

	public void onResume() {
	}

	/** Lets go of the overlays and the child views. */
	public void destroy() {
		mOverlays.clear();
		removeAllViews();
	}

	public void onDestroy() {
		destroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("mapview_centre_lat", mCentreLatE6);
		outState.putInt("mapview_centre_lon", mCentreLonE6);
		outState.putFloat("mapview_zoom", mZoom);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState == null || !savedInstanceState.containsKey("mapview_zoom")) {
			return;
		}
		mCentreLatE6 = savedInstanceState.getInt("mapview_centre_lat");
		mCentreLonE6 = savedInstanceState.getInt("mapview_centre_lon");
		setZoomLevel(savedInstanceState.getFloat("mapview_zoom"));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * Each child sits at its point (the centre when it has none), moved by its x and y offsets,
	 * then aligned to that spot by the Gravity bits of its alignment.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			Point p = lp.point != null ? mProjection.toPixels(lp.point, null)
					: new Point(getWidth() / 2, getHeight() / 2);
			int left = p.x + lp.x;
			int top = p.y + lp.y;
			int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			if (horizontal == Gravity.CENTER_HORIZONTAL) {
				left -= w / 2;
			} else if (horizontal == Gravity.RIGHT) {
				left -= w;
			}
			if (vertical == Gravity.CENTER_VERTICAL) {
				top -= h / 2;
			} else if (vertical == Gravity.BOTTOM) {
				top -= h;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(mSatellite ? COLOUR_SATELLITE : COLOUR_PLAIN);
		ArrayList<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).drawOn(canvas, this);
		}
	}

	/**
	 * A press and release in about one place is a tap; a longer drag moves the map by the drag.
	 * A release with no press before it (as a test may send) is a tap too.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mDown = true;
			break;
		case MotionEvent.ACTION_UP:
			float dx = mDown ? event.getX() - mDownX : 0;
			float dy = mDown ? event.getY() - mDownY : 0;
			mDown = false;
			if (Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				setCentre(mProjection.fromPixels((int) (getWidth() / 2 - dx), (int) (getHeight() / 2 - dy)));
			} else {
				tap(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mDown = false;
			break;
		}
		return true;
	}

	/**
	 * The topmost item overlay with an item near (x, y) gets onTap(index); if none takes the tap,
	 * each overlay from the top gets onTap(point, this) until one returns true.
	 */
	private void tap(float x, float y) {
		// A copy, since a tap handler may add or remove overlays.
		ArrayList<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof ItemizedOverlay) {
				ItemizedOverlay<?> itemized = (ItemizedOverlay<?>) overlays.get(i);
				int index = itemized.findItem(this, x, y);
				if (index >= 0 && itemized.onTap(index)) {
					return;
				}
			}
		}
		GeoPoint point = mProjection.fromPixels((int) x, (int) y);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTap(point, this)) {
				return;
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				LayoutParams.BOTTOM_CENTER);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, LayoutParams.BOTTOM_CENTER);
	}

	/**
	 * Where a child view sits on the map: at point (the centre when null), moved by x and y pixels,
	 * aligned by Gravity bits (81, BOTTOM_CENTER, puts the view's bottom middle on the spot).
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			this(width, height, point, 0, 0, alignment);
		}

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
