/*
 * Converts a pair of lon/lat points into a whole-meter distance string, using either the
 * great-circle formula or a flat approximation.
 */
package com.prilalio.posonline.baidu.util;

/**
 * 两个经纬度点之间的距离，单位米，取整后的字符串（调用处在后面加“米”）。
 */
public class MapDistance {
	/**
	 * The WGS-84 equatorial radius, in meters.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/** 大圆距离，远近都适用 */
	public static String GetLongDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		// Haversine formula: s is the central angle in radians, and multiplying by the radius
		// gives meters.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return String.valueOf(Math.round(s * EARTH_RADIUS));
	}

	/** 近距离时按平面算 */
	public static String GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
		// The longitude difference is scaled by the cosine of the mean latitude. E.g. one degree
		// of latitude alone gives 0.017453 × 6378137 ≈ 111319 m.
		double dx = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		double dy = Math.toRadians(lat2 - lat1);
		return String.valueOf(Math.round(Math.sqrt(dx * dx + dy * dy) * EARTH_RADIUS));
	}
}
