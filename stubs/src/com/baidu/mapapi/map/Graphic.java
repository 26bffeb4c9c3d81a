// Stand-in for the Baidu map SDK's Graphic, which can't be had here: a shape and how to paint
// it, shown by a GraphicsOverlay.
package com.baidu.mapapi.map;

public class Graphic {
	private Geometry mGeometry;
	private Symbol mSymbol;

	public Graphic(Geometry geometry, Symbol symbol) {
		mGeometry = geometry;
		mSymbol = symbol;
	}

	public Geometry getGeometry() {
		return mGeometry;
	}

	public Symbol getSymbol() {
		return mSymbol;
	}
}
