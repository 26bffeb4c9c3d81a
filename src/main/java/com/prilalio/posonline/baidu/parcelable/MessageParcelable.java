/*
 * Moves a record of twenty-five string fields, mostly alarm and message values, through Android
 * Parcels. writeToParcel emits the fields in one fixed sequence, and CREATOR.createFromParcel
 * builds a new instance by reading that sequence back, so the two lists form a positional
 * contract. The order in which fields are declared does not matter; only the order inside these
 * two methods does.
 */
package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageParcelable implements Parcelable {

	public static final Parcelable.Creator<MessageParcelable> CREATOR = new Parcelable.Creator<MessageParcelable>() {

		@Override
		public MessageParcelable createFromParcel(Parcel source) {
			MessageParcelable infoParcelable = new MessageParcelable();

			// Each readString takes the next value in the parcel, so this list must stay in step
			// with writeToParcel. For example, status is read before RecID here and written before
			// it there, even though RecID is declared first.
			infoParcelable.AlarmID = source.readString();
			infoParcelable.ObjectID = source.readString();
			infoParcelable.VehicleNum = source.readString();
			infoParcelable.AlarmType = source.readString();
			infoParcelable.AlarmDesc = source.readString();
			infoParcelable.RcvTime = source.readString();
			infoParcelable.Lon = source.readString();
			infoParcelable.Lat = source.readString();
			infoParcelable.Speed = source.readString();
			infoParcelable.GPSFlag = source.readString();
			infoParcelable.Direct = source.readString();
			infoParcelable.GPSTime = source.readString();
			infoParcelable.AlarmTypeID = source.readString();
			infoParcelable.IsRead = source.readString();
			infoParcelable.StatusDes = source.readString();
			infoParcelable.Addr = source.readString();
			infoParcelable.titile = source.readString();
			infoParcelable.msgContent = source.readString();
			infoParcelable.msgTime = source.readString();
			infoParcelable.status = source.readString();
			infoParcelable.RecID = source.readString();
			infoParcelable.lat = source.readString();
			infoParcelable.lon = source.readString();
			infoParcelable.isRead = source.readString();
			infoParcelable.NotifierType = source.readString();

			return infoParcelable;
		}

		@Override
		public MessageParcelable[] newArray(int size) {
			return new MessageParcelable[size];
		}

	};

	/**
	 * Java names are case-sensitive, so Lat and lat, Lon and lon, and IsRead and isRead are
	 * separate fields, each parcelled on its own.
	 */
	public String AlarmID = "";
	public String ObjectID = "";
	public String VehicleNum = "";
	public String AlarmType = "";
	public String AlarmDesc = "";
	public String RcvTime = "";
	public String Lon = "";
	public String Lat = "";
	public String Speed = "";
	public String GPSFlag = "";
	public String Direct = "";
	public String GPSTime = "";
	public String AlarmTypeID = "";
	public String IsRead = "";
	public String StatusDes = "";
	public String Addr = "";
	public String titile = "";
	public String msgContent = "";
	public String msgTime = "";
	public String RecID = "";
	public String status = "";
	public String lat = "";
	public String lon = "";
	public String isRead = "";
	public String NotifierType = "";

	/**
	 * Returns 0 because no field is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Every field is written, empty ones included, because an empty string still takes a slot
		// and keeps the positions aligned for the reader.
		dest.writeString(AlarmID);
		dest.writeString(ObjectID);
		dest.writeString(VehicleNum);
		dest.writeString(AlarmType);
		dest.writeString(AlarmDesc);
		dest.writeString(RcvTime);
		dest.writeString(Lon);
		dest.writeString(Lat);
		dest.writeString(Speed);
		dest.writeString(GPSFlag);
		dest.writeString(Direct);
		dest.writeString(GPSTime);
		dest.writeString(AlarmTypeID);
		dest.writeString(IsRead);
		dest.writeString(StatusDes);
		dest.writeString(Addr);
		dest.writeString(titile);
		dest.writeString(msgContent);
		dest.writeString(msgTime);
		dest.writeString(status);
		dest.writeString(RecID);
		dest.writeString(lat);
		dest.writeString(lon);
		dest.writeString(isRead);
		dest.writeString(NotifierType);
	}
}
