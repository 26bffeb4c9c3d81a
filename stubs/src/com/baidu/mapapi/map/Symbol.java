// Stand-in for the Baidu map SDK's Symbol, which can't be had here: how a Graphic is painted,
// either as a surface (fill colour, status, edge width) or as a line (colour, width).
package com.baidu.mapapi.map;

public class Symbol {
	Color mColor;
	/** 1 (as the app passes) fills the surface; any other value paints only its edge. */
	int mStatus;
	int mLineWidth = 2;
	boolean mSurface;

	public void setSurface(Color color, int status, int lineWidth) {
		mColor = color;
		mStatus = status;
		mLineWidth = lineWidth;
		mSurface = true;
	}

	public void setLineSymbol(Color color, int width) {
		mColor = color;
		mLineWidth = width;
		mSurface = false;
	}

	/** A colour of 0 to 255 parts. */
	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;

		int toArgb() {
			return (part(alpha) << 24) | (part(red) << 16) | (part(green) << 8) | part(blue);
		}

		private int part(int value) {
			return Math.max(0, Math.min(255, value));
		}
	}
}
