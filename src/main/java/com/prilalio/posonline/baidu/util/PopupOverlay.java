/*
 * A map overlay that holds a popup bitmap, text lines and a position, and removes itself from the
 * map when tapped. Sizing for text, rows and width is chosen from the screen width held in
 * MainActivity and stored in static fields. The tap does not remove the overlay directly; it posts
 * a message, and the handler later removes pThis from the map's overlays and redraws.
 */
package com.prilalio.posonline.baidu.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velrotec.pax.posonline.baidu.MainActivity;
import com.velrotec.pax.posonline.baidu.R;

public class PopupOverlay extends Overlay {
	/**
	 * These sizes are static, so the most recently constructed overlay's screen-width choice
	 * applies to every instance.
	 */
	private static int TEXT_SIZE = 0;
	private static int ROW_SIZE = 0;
	private static int MAX_WIDTH = 0;
	private MapView mMapView;
	private Bitmap mPopup;
	private String[] mShowTexts;
	private PopupOverlay pThis;
	private GeoPoint mPoint;
	private Paint mPaint;

	public PopupOverlay(Resources resources, MapView mapView) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 4 decodes the drawable at a quarter of its width and height, which is
		// one sixteenth of the pixels.
		opts.inSampleSize = 4;
		mPopup = BitmapFactory.decodeResource(resources, R.drawable.popup, opts);
		this.mMapView = mapView;
		pThis = this;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// Must run before setTextSize, which reads the TEXT_SIZE value it sets.
		this.TextSize();
		mPaint.setTextSize(TEXT_SIZE);
		mPaint.setColor(Color.BLACK);
	}

	public void TextSize() {
		// Widths of 240, 320 and 480 get fixed sizes. Any other width, for example 720, falls back
		// to text 15, 5 rows and a maximum width of 210.
		if (MainActivity.METRICS_WIDTH == 240) {
			TEXT_SIZE = 13;
			ROW_SIZE = 4;
			MAX_WIDTH = 190;
		} else if (MainActivity.METRICS_WIDTH == 320) {
			TEXT_SIZE = 16;
			ROW_SIZE = 5;
			MAX_WIDTH = 210;
		} else if (MainActivity.METRICS_WIDTH == 480) {
			TEXT_SIZE = 21;
			ROW_SIZE = 6;
			MAX_WIDTH = 250;
		} else {
			TEXT_SIZE = 15;
			ROW_SIZE = 5;
			MAX_WIDTH = 210;
		}
	}

	/**
	 * 设置要显示的文字
	 * 
	 * @param texts
	 */
	public void setShowTexts(String[] texts) {
		mShowTexts = texts;
	}

	/**
	 * 设置地理位置
	 * 
	 * @param point
	 */
	public void setPos(GeoPoint point) {
		mPoint = point;
	}

	/**
	 * 点击后从地图移除此弹出层
	 */
	public boolean onTap(GeoPoint point, MapView arg1) {
		// Removal is deferred to a handler message instead of editing the overlay list inside the
		// tap callback.
		mHanlder.sendEmptyMessage(0);
		return true;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the overlay, so
	 * removal and invalidate() run on that thread.
	 */
	private Handler mHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mMapView.getOverlays().remove(pThis);
			mMapView.invalidate();
		}

	};

}
