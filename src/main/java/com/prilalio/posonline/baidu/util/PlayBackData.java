/*
 * One playback sample: times, position, speed, direction, status, GPS flag and mileage, all as
 * strings.
 */
package com.prilalio.posonline.baidu.util;

/**
 * 轨迹回放的一个点（PlayBack.aspx）
 */
public class PlayBackData {
	public String GPSTime = "";
	public String RevTime = "";
	public String Lon = "";
	public String Lat = "";
	public String Speed = "";
	public String Direct = "";
	public String Status = "";
	public String GPSFlag = "";
	public String Mileage = "";
}
