/*
 * Draws a count in white, centered, on a mutable ARGB_8888 copy of an icon bitmap and returns the
 * copy, leaving the input bitmap untouched.
 */
package com.prilalio.posonline.baidu.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 在消息图标上画出条数。
 */
public class DrawableMessageIcon {
	public static Bitmap generatorContactCountIcon(Bitmap icon, int count) {
		Bitmap result = icon.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(result.getHeight() * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		String text = String.valueOf(count);
		// 位数多时缩小字号，留出左右边距
		float maxWidth = result.getWidth() * 0.8f;
		float width = paint.measureText(text);
		if (width > maxWidth) {
			// Shrinks the text proportionally: a 40px-wide icon allows 32px, so text that measures
			// 40px at size 24 drops to 24×32/40 = 19.2.
			paint.setTextSize(paint.getTextSize() * maxWidth / width);
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so subtracting the average of ascent and descent moves the baseline
		// below the middle and centers the glyphs vertically.
		float y = result.getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
		canvas.drawText(text, result.getWidth() / 2f, y, paint);
		return result;
	}
}
