/*
 * Holds one settings result and passes it through a Parcel in the fixed order mResult, mReason,
 * mSetName.
 */
package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条设置结果（Setting.aspx）：结果、原因、设置项名称
 */
public class SetParcelable implements Parcelable {

	public static final Parcelable.Creator<SetParcelable> CREATOR = new Parcelable.Creator<SetParcelable>() {

		@Override
		public SetParcelable createFromParcel(Parcel source) {
			// Reads the three fields in the order writeToParcel writes them; a mismatch would
			// shift values into the wrong fields.
			SetParcelable p = new SetParcelable();
			p.mResult = source.readString();
			p.mReason = source.readString();
			p.mSetName = source.readString();
			return p;
		}

		@Override
		public SetParcelable[] newArray(int size) {
			return new SetParcelable[size];
		}
	};

	public String mResult = "";
	public String mReason = "";
	public String mSetName = "";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mResult);
		dest.writeString(mReason);
		dest.writeString(mSetName);
	}
}
