/*
 * Plain holder for one tracked object's record, kept entirely as public String fields with no
 * behaviour of its own. Each field starts as an empty string except the coordinate, speed and
 * direction fields and isMG, so a freshly made instance never holds null.
 */
package com.prilalio.posonline.baidu.util;

public class ObjectData {
	public String mHoldID = "";
	public String mHoldName = "";
	public String mObjectID = "";
	public String mObjectCode = "";
	public String mObjectName = "";
	public String mObjectType = "";
	public String mSIM = "";
	public String mTransType = "";

	public String mGPSTime = "";
	public String mRcvTime = "";

	/**
	 * Longitude, latitude, speed and direction default to "0" rather than "", so a numeric parse
	 * of a record that was never filled gives zero instead of throwing NumberFormatException.
	 */
	public String mLon = "0";
	public String mLat = "0";
	public String mSpeed = "0";
	public String mDirect = "0";
	public String mMileage = "";
	public String mGPSFlag = "";
	public String mStatusDes = "";
	public String misAlarm = "";
	public String mDefenseRadius = "";
	public String mDeLon = "";
	public String mDeLat = "";
	public String mAlarmDesc = "";
	public String mIsAttention = "";

	public String mEmission = "";
	public String mTravelMileage = "";
	public String mTravelOil = "";
	public String mTravelTime = "";
	public String mAvgSpeed = "";

	public String mBrandImg = "";
	public String mAccidentNum = "";
	public String mVehicleIndex = "";
	public String mVehicleStyle = "";

	public String ContacterTel = "";
	public String GSMSignal = "";
	public String GPSSignal = "";
	public String Voltage = "";
	public String SIM = "";
	public String SF = "";
	public String ACC = "";
	public String JT = "";
	public String close = "";

	public String dh = "";
	public String tc = "";
	public String as = "";

	public String Num = "";
	public String SpeedFZ = "";
	public String T = "";
	public String DD = "";
	public String ACCFlag = "";
	public String JTFlag = "";
	public String SFFlag = "";

	public String mIsDefences = "";
	public String mIsMonitor = "";
	public String mQueryPwd = "";

	/**
	 * Unlike the other flags this one starts as "1".
	 */
	public String isMG = "1";
	public String Brand = "";
	public String BB = "";
}
