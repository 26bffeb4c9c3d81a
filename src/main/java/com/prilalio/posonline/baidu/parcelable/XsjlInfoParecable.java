/*
 * Holds one trip record as twelve strings and moves it through a Parcel. createFromParcel and
 * writeToParcel must keep the same field order: the start fields, then the stop fields, then
 * mileage, fuel, distance and Enabled.
 */
package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条行驶记录（TravelListByDay.aspx）
 */
public class XsjlInfoParecable implements Parcelable {

	public static final Parcelable.Creator<XsjlInfoParecable> CREATOR = new Parcelable.Creator<XsjlInfoParecable>() {

		@Override
		public XsjlInfoParecable createFromParcel(Parcel source) {
			XsjlInfoParecable p = new XsjlInfoParecable();
			p.StartTime = source.readString();
			p.StartAddress = source.readString();
			p.StartLon = source.readString();
			p.StartLat = source.readString();
			// The stop group puts the address after the coordinates, unlike the start group, and
			// writeToParcel mirrors that order.
			p.StopTime = source.readString();
			p.StopLon = source.readString();
			p.StopLat = source.readString();
			p.StopAddress = source.readString();
			p.TravelMileage = source.readString();
			p.TravelOil = source.readString();
			p.Distance = source.readString();
			p.Enabled = source.readString();
			return p;
		}

		@Override
		public XsjlInfoParecable[] newArray(int size) {
			return new XsjlInfoParecable[size];
		}
	};

	/**
	 * Every value is a string, so callers must parse coordinates and amounts themselves.
	 */
	public String StartTime = "";
	public String StartAddress = "";
	public String StartLon = "";
	public String StartLat = "";
	public String StopTime = "";
	public String StopLon = "";
	public String StopLat = "";
	public String StopAddress = "";
	public String TravelMileage = "";
	public String TravelOil = "";
	public String Distance = "";
	public String Enabled = "";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(StartTime);
		dest.writeString(StartAddress);
		dest.writeString(StartLon);
		dest.writeString(StartLat);
		dest.writeString(StopTime);
		dest.writeString(StopLon);
		dest.writeString(StopLat);
		dest.writeString(StopAddress);
		dest.writeString(TravelMileage);
		dest.writeString(TravelOil);
		dest.writeString(Distance);
		dest.writeString(Enabled);
	}
}
