/*
 * Refreshes one ObjectData in place from the server's tracking endpoint, which returns JSON. The
 * reply's MG array is read by position: entry 0 holds a Status whose Result decides success, entry
 * 1 holds an Info array with position and identity fields, and entry 3 holds an Info array with
 * signal, voltage and contact fields. Failures are logged and return false rather than throwing.
 */
package com.prilalio.posonline.baidu.util;

import android.os.Bundle;

import com.prilalio.posonline.baidu.net.Network;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdatePos {
	private static final String POS = "ObjectTracks.aspx?";

	/**
	 * 更新对应车辆信息
	 */
	public static boolean UpdataObjectData(ObjectData obj) {

		Bundle bundle = new Bundle();

		String strResult = null;
		// A null obj skips the request entirely, and the method returns false at the end.
		if (obj != null) {
			String url = String.format("%s%sObjectID=%s&resulttype=0",
					Network.PATH_V3, POS, obj.mObjectID);

			InputStream is = Network.getResponse(url);

			if (is != null) {

				try {

					strResult = ObjectList.inputStreamTOString(is, "UTF-8");

					if (strResult == null) {
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					} else {

						ArrayList<JSONObject> jsonList = new ArrayList<JSONObject>();
						JSONObject jsonObj = (JSONObject) new JSONTokener(
								strResult.toString()).nextValue();
						JSONArray JA_MG = jsonObj.getJSONArray("MG");

						JSONObject jsonObject;
						// opt returns null for a missing index, so a short MG array causes a
						// NullPointerException that the generic catch handles, and the method then
						// returns false.
						jsonObject = (JSONObject) JA_MG.opt(0);
						JSONArray JA_Status = jsonObject.getJSONArray("Status");
						jsonObject = (JSONObject) JA_Status.opt(0);

						String Result = jsonObject.getString("Result");
						bundle.putString("Result", Result);
						if (Result.equals("0")) {
							bundle.putString("Reason", jsonObject.getString("Reason"));
							return false;
						} else {

							jsonObject = (JSONObject) JA_MG.opt(1);
							JSONArray JA_Info = jsonObject.getJSONArray("Info");
							jsonObject = (JSONObject) JA_MG.opt(3);
							JSONArray JA_Info2 = jsonObject
									.getJSONArray("Info");

							if (JA_Info.length() > 0) {
								JSONObject objectdata = (JSONObject) JA_Info
										.opt(0);
								
								
								// Each field is overwritten on the caller's object as it is read;
								// if a later key is missing, get throws JSONException and the
								// object is left partly updated.
								obj.mHoldID = objectdata.get("HoldID")
										.toString();
								obj.mHoldName = objectdata.get("HoldName")
										.toString();
								obj.mObjectID = objectdata.get("ObjectID")
										.toString();
								obj.mObjectCode = objectdata.get("ObjectCode")
										.toString();
								obj.mObjectName = objectdata.get("ObjectName")
										.toString();
								obj.mSIM = objectdata.get("SIM").toString();
								obj.mTransType = objectdata.get("TransType")
										.toString();
								obj.mGPSTime = objectdata.get("GPSTime")
										.toString();
								obj.mRcvTime = objectdata.get("RcvTime")
										.toString();
								obj.mLon = objectdata.get("Lon").toString();
								obj.mLat = objectdata.get("Lat").toString();
								obj.mSpeed = objectdata.get("Speed").toString();
								obj.mDirect = objectdata.get("Direct")
										.toString();
								obj.mMileage = objectdata.get("Mileage")
										.toString();
								obj.mGPSFlag = objectdata.get("GPSFlag")
										.toString();
								obj.mStatusDes = objectdata.get("StatusDes")
										.toString();
								obj.misAlarm = objectdata.get("isAlarm")
										.toString();

								
								// The server's TransType is replaced by a display state: 0 when it
								// is not 1, 3 when isAlarm is 1, 1 when the speed text does not
								// start with 0, and otherwise 2. For example, TransType 1, isAlarm
								// 0 and Speed 35.5 give 1, while Speed 0.5 gives 2 because only
								// the leading character is checked.
								if (obj.mTransType.equals("1")) {
									// 在线
									if (obj.misAlarm.equals("1")) {
										obj.mTransType = "3";
									} else {
										// 在线
										if (!obj.mSpeed.startsWith("0") && !obj.mSpeed.equals(null)) {
											obj.mTransType = "1";
										} else {
											obj.mTransType = "2";
										}
									}
								} else {
									// 不在线
									obj.mTransType = "0";
								}
								
								obj.mDefenseRadius = objectdata.get("DefenseRadius").toString();
								obj.mDeLon = objectdata.get("deLon").toString();
								obj.mDeLat = objectdata.get("deLat").toString();
								obj.mQueryPwd = objectdata.get("QueryPwd").toString();
							}
							
							
							// Only this branch returns true, so a Result other than 0 still yields
							// false when entry 3's Info array is empty, even if the position
							// fields above were updated.
							if (JA_Info2.length() > 0) {
								JSONObject objectstatus = (JSONObject)JA_Info2.opt(0);

								obj.ContacterTel = objectstatus.get("ContacterTel").toString();
								obj.GSMSignal = objectstatus.get("GSMSignal").toString();
								obj.GPSSignal = objectstatus.get("GPSSignal").toString();
								obj.Voltage =objectstatus.get("Voltage").toString();
								obj.SIM =objectstatus.get("SIM").toString();
								return true;
							}
						}
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				} catch (Exception e) {
					e.printStackTrace();
					bundle.putString("Result", "0");
					if (strResult != null) {
						bundle.putString("Reason", strResult.toString());
					} else {
						bundle.putString("Reason", "设置失败");
					}
				}

			} else {
				try {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "连接失败");
				} catch (Exception e) {
					e.printStackTrace();
					bundle.putString("Result", "0");
					if (strResult != null) {
						bundle.putString("Reason", strResult.toString());
					} else {
						bundle.putString("Reason", "设置失败");
					}
				}

			}
		} else {
			bundle.putString("Result", "0");
			bundle.putString("Reason", "未获取到设备信息");
		}

		// Reached on every failure path: a null obj, no response, a null string from the stream,
		// either exception, or an empty second Info array.
		return false;
	}
}
