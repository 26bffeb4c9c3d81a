// Stand-in for the Baidu map SDK's TextOverlay, which can't be had here: keeps the labels added
// to it and paints each on its MapView over a background box.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Gravity;

import java.util.ArrayList;

public class TextOverlay extends Overlay {
	private MapView mMapView;
	private ArrayList<TextItem> mItems = new ArrayList<TextItem>();

	public TextOverlay(MapView mapView) {
		mMapView = mapView;
	}

	public void addText(TextItem item) {
		mItems.add(item);
		mMapView.invalidate();
	}

	public ArrayList<TextItem> getAllText() {
		return mItems;
	}

	@Override
	void drawOn(Canvas canvas, MapView mapView) {
		for (int i = 0; i < mItems.size(); i++) {
			TextItem item = mItems.get(i);
			if (item.pt == null || item.text == null) {
				continue;
			}
			Point p = mapView.getProjection().toPixels(item.pt, null);
			Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
			text.setTextSize(item.fontSize > 0 ? item.fontSize : 12);
			text.setColor(item.fontColor != null ? item.fontColor.toArgb() : 0xFF000000);
			float width = text.measureText(item.text);
			float left = p.x;
			int horizontal = item.align & Gravity.HORIZONTAL_GRAVITY_MASK;
			if (horizontal == Gravity.CENTER_HORIZONTAL) {
				left -= width / 2;
			} else if (horizontal == Gravity.RIGHT) {
				left -= width;
			}
			if (item.bgColor != null) {
				Paint box = new Paint();
				box.setColor(item.bgColor.toArgb());
				canvas.drawRect(left - 2, p.y + text.ascent() - 2, left + width + 2, p.y + text.descent() + 2, box);
			}
			canvas.drawText(item.text, left, p.y, text);
		}
	}
}
