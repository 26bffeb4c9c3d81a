/*
 * Carries one alarm record's five string fields between components through a Parcel; CREATOR reads
 * them back in exactly the order writeToParcel writes them.
 */
package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条报警记录（NewInfo.aspx）
 */
public class AlarmParcelable implements Parcelable {

	/**
	 * Read order must match writeToParcel field for field, so adding a field means changing both
	 * methods.
	 */
	public static final Parcelable.Creator<AlarmParcelable> CREATOR = new Parcelable.Creator<AlarmParcelable>() {

		@Override
		public AlarmParcelable createFromParcel(Parcel source) {
			AlarmParcelable p = new AlarmParcelable();
			p.AlarmID = source.readString();
			p.AlarmType = source.readString();
			p.ObjectName = source.readString();
			p.AlarmDesc = source.readString();
			p.AlarmTime = source.readString();
			return p;
		}

		@Override
		public AlarmParcelable[] newArray(int size) {
			return new AlarmParcelable[size];
		}
	};

	/**
	 * Fields default to "", but a null assigned before writing comes back as null.
	 */
	public String AlarmID = "";
	public String AlarmType = "";
	public String ObjectName = "";
	public String AlarmDesc = "";
	public String AlarmTime = "";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(AlarmID);
		dest.writeString(AlarmType);
		dest.writeString(ObjectName);
		dest.writeString(AlarmDesc);
		dest.writeString(AlarmTime);
	}
}
