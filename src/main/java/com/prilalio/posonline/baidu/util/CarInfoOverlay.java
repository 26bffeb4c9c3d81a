/*
 * Sets up the styling for a map overlay label. The constructor creates a black, anti-aliased
 * 24-pixel text paint, a semi-transparent background paint with alpha 170 of 255, and a reusable
 * Rect, while setPosAndName stores the geographic point and the text.
 */
package com.prilalio.posonline.baidu.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CarInfoOverlay extends Overlay {
    private Paint mTextPaint = new Paint();
    private Paint mTextBg;
    private GeoPoint mPos;
    private String mName;
    private Rect mTextRect;

    public CarInfoOverlay() {
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(24);
        mTextBg = new Paint();
        mTextBg.setColor(Color.argb(170, 170, 150, 225));
        mTextRect = new Rect();
    }

    /**
     * Only stores the two references; nothing here redraws the map.
     */
    public void setPosAndName(GeoPoint pos, String name) {
        mPos = pos;
        mName = name;
    }

}
