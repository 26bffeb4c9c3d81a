/*
 * Holds twenty-two string fields (ids and names, SIM, times, coordinates, speed, direction,
 * mileage, status and alarm values) and moves them through Android Parcels. writeToParcel writes
 * them in a fixed order, and CREATOR.createFromParcel reads them back in the same order into an
 * instance made by the no-arg constructor. Position is the only link between a written value and
 * the field it is read into.
 */
package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class ObjectAttentionData implements Parcelable {

	/**
	 * The creator relies on this no-arg constructor and then overwrites every field from the
	 * parcel, so the field defaults apply only to instances built in code.
	 */
	public ObjectAttentionData() {

	}

	public static final Parcelable.Creator<ObjectAttentionData> CREATOR = new Parcelable.Creator<ObjectAttentionData>() {

		@Override
		public ObjectAttentionData createFromParcel(Parcel source) {
			ObjectAttentionData objectAttentioninfo = new ObjectAttentionData();
			// The blank lines in this list are cosmetic; what matters is that the sequence matches
			// writeToParcel one for one.
			objectAttentioninfo.mHoldID = source.readString();
			objectAttentioninfo.mHoldName = source.readString();
			objectAttentioninfo.mObjectID = source.readString();
			objectAttentioninfo.mObjectCode = source.readString();
			objectAttentioninfo.mObjectName = source.readString();
			objectAttentioninfo.mObjectType = source.readString();

			objectAttentioninfo.mSIM = source.readString();
			objectAttentioninfo.mTransType = source.readString();
			objectAttentioninfo.mGPSTime = source.readString();
			objectAttentioninfo.mRcvTime = source.readString();
			objectAttentioninfo.mLon = source.readString();
			objectAttentioninfo.mLat = source.readString();
			objectAttentioninfo.mSpeed = source.readString();

			objectAttentioninfo.mDirect = source.readString();
			objectAttentioninfo.mMileage = source.readString();
			objectAttentioninfo.mGPSFlag = source.readString();
			objectAttentioninfo.mStatusDes = source.readString();
			objectAttentioninfo.misAlarm = source.readString();
			objectAttentioninfo.mDefenseRadius = source.readString();
			objectAttentioninfo.mDeLon = source.readString();
			objectAttentioninfo.mDeLat = source.readString();
			objectAttentioninfo.mAlarmDesc = source.readString();
			return objectAttentioninfo;
		}

		@Override
		public ObjectAttentionData[] newArray(int size) {
			return new ObjectAttentionData[size];
		}

	};

	public String mHoldID = "";// 车组Id
	public String mHoldName = "";// 车组名
	public String mObjectID = "";// 车Id
	public String mObjectCode = "";
	public String mObjectName = "";
	public String mObjectType = "";// 车型

	public String mSIM = "";

	public String mTransType = "";

	public String mGPSTime = "";// 定位时间

	public String mRcvTime = "";
	/**
	 * Coordinates, speed and direction default to "0" rather than "", so parsing them with
	 * Double.parseDouble on an unset instance yields 0.0, whereas "" would throw
	 * NumberFormatException.
	 */
	public String mLon = "0";
	public String mLat = "0";

	public String mSpeed = "0";

	public String mDirect = "0";

	public String mMileage = "";

	public String mGPSFlag = "";// 定位标志
	public String mStatusDes = "";// 状态描述
	public String misAlarm = "";
	public String mDefenseRadius = "";
	public String mDeLon = "";
	public String mDeLat = "";
	public String mAlarmDesc = "";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null field is written as null and read back as null, so the "" and "0" defaults are
		// not restored on the receiving side.
		dest.writeString(mHoldID);
		dest.writeString(mHoldName);
		dest.writeString(mObjectID);
		dest.writeString(mObjectCode);
		dest.writeString(mObjectName);
		dest.writeString(mObjectType);
		dest.writeString(mSIM);
		dest.writeString(mTransType);
		dest.writeString(mGPSTime);
		dest.writeString(mRcvTime);
		dest.writeString(mLon);
		dest.writeString(mLat);
		dest.writeString(mSpeed);
		dest.writeString(mDirect);
		dest.writeString(mMileage);
		dest.writeString(mGPSFlag);
		dest.writeString(mStatusDes);
		dest.writeString(misAlarm);
		dest.writeString(mDefenseRadius);
		dest.writeString(mDeLon);
		dest.writeString(mDeLat);
		dest.writeString(mAlarmDesc);
	}

}
