/*
 * Draws the user's position as a white-ringed blue dot, with an optional address label in a
 * rounded box above it. setPos and setShowText only store values. draw reads them on each map
 * redraw, projects the GeoPoint to screen pixels and sizes everything by display density.
 */
package com.prilalio.posonline.baidu.util;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 我的位置图层：在位置上画一个圆点标记，标记上方显示一行文字（地址）。
 * 位置和文字由 MyPosTapHandler 设置。
 */
public class MyPosOverlay extends Overlay {
	private MapView mMapView;
	private GeoPoint mPos;
	private String mShowText = "";
	private float mDensity;
	private Paint mDotPaint;
	private Paint mRingPaint;
	private Paint mTextPaint;
	private Paint mTextBgPaint;
	/**
	 * Reused on every draw so redraws don't allocate.
	 */
	private Point mPoint = new Point();
	private RectF mTextRect = new RectF();

	public MyPosOverlay(Resources resources, MapView mapView) {
		mMapView = mapView;
		mDensity = resources.getDisplayMetrics().density;

		mDotPaint = new Paint();
		mDotPaint.setAntiAlias(true);
		mDotPaint.setColor(Color.rgb(30, 144, 255));

		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(Color.WHITE);

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(14 * mDensity);

		// 文字底色半透明，不挡住下面的地图
		mTextBgPaint = new Paint();
		mTextBgPaint.setAntiAlias(true);
		mTextBgPaint.setColor(Color.argb(200, 255, 255, 255));
	}

	/**
	 * 设置地理位置
	 */
	public void setPos(GeoPoint point) {
		mPos = point;
	}

	/**
	 * 设置要显示的文字，null 按空串处理
	 */
	public void setShowText(String text) {
		mShowText = text == null ? "" : text;
	}

	/**
	 * 在位置上画标记和文字
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Skips the shadow pass, and draws nothing until a position has been set.
		if (shadow || mPos == null) {
			return;
		}
		// Falls back to the MapView given to the constructor when draw receives none.
		MapView view = mapView != null ? mapView : mMapView;
		view.getProjection().toPixels(mPos, mPoint);

		// 标记：白边蓝点
		float radius = 7 * mDensity;
		// The ring is drawn first and is 2dp larger, so the dot covers its center.
		canvas.drawCircle(mPoint.x, mPoint.y, radius + 2 * mDensity, mRingPaint);
		canvas.drawCircle(mPoint.x, mPoint.y, radius, mDotPaint);

		// 文字画在标记上方，居中
		if (mShowText.length() > 0) {
			float padding = 4 * mDensity;
			float textWidth = mTextPaint.measureText(mShowText);
			// The baseline is placed so the box bottom (baseline + descent + padding) meets the
			// top of the ring. At density 1 with 14px text (ascent about -13, descent about 3.5),
			// the box spans from about 33.5px to 9px above the point.
			float baseline = mPoint.y - radius - 2 * mDensity - padding - mTextPaint.descent();
			float left = mPoint.x - textWidth / 2;
			mTextRect.set(left - padding, baseline + mTextPaint.ascent() - padding,
					left + textWidth + padding, baseline + mTextPaint.descent() + padding);
			canvas.drawRoundRect(mTextRect, 3 * mDensity, 3 * mDensity, mTextBgPaint);
			canvas.drawText(mShowText, left, baseline, mTextPaint);
		}
	}
}
