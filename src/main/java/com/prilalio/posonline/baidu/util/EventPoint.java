/*
 * One playback event point: a type and coordinates, all as strings.
 */
package com.prilalio.posonline.baidu.util;

/**
 * 轨迹回放中的一个事件点（PlayBack.aspx 的 Event）
 */
public class EventPoint {
	public String PointType = "";
	public String Lon = "";
	public String Lat = "";
}
