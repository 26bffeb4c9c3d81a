/*
 * Carries one fence record of eight string fields through Android Parcels. writeToParcel writes
 * the fields in a fixed order, and CREATOR.createFromParcel reads them back in that same order
 * into a new instance. Values are matched only by position, so adding or reordering a field means
 * changing both methods identically.
 */
package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class FenceParcelable implements Parcelable {

	public static final Parcelable.Creator<FenceParcelable> CREATOR = new Parcelable.Creator<FenceParcelable>() {

		@Override
		public FenceParcelable createFromParcel(Parcel source) {
			FenceParcelable infoParcelable = new FenceParcelable();

			// The read order must mirror writeToParcel exactly, because a mismatch silently shifts
			// values into the wrong fields instead of failing.
			infoParcelable.areaid = source.readString();
			infoParcelable.areaname = source.readString();
			infoParcelable.arealon = source.readString();
			infoParcelable.arealat = source.readString();
			infoParcelable.address = source.readString();
			infoParcelable.radius = source.readString();
			infoParcelable.alarmtype = source.readString();
			infoParcelable.createdate = source.readString();

			return infoParcelable;
		}

		@Override
		public FenceParcelable[] newArray(int size) {
			return new FenceParcelable[size];
		}

	};

	/**
	 * Fields default to "", but a null assigned later is written as null and read back as null.
	 */
	public String areaid = "";
	public String areaname = "";
	public String arealon = "";
	public String arealat = "";
	public String address = "";
	public String radius = "";
	public String alarmtype = "";
	public String createdate = "";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(areaid);
		dest.writeString(areaname);
		dest.writeString(arealon);
		dest.writeString(arealat);
		dest.writeString(address);
		dest.writeString(radius);
		dest.writeString(alarmtype);
		dest.writeString(createdate);
	}
}
