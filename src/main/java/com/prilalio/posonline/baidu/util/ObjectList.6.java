package com.prilalio.posonline.baidu.util;
import android.os.Bundle;

import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.parcelable.FenceParcelable;
import com.prilalio.posonline.baidu.parcelable.XsjlInfoParecable;
import com.velrotec.pax.posonline.baidu.LoadingActivity;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ObjectList {

	// 行驶记录
	public static Bundle getXsjl(String ObjectId, String time, String logintype) {
		Bundle bundle = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		// logintype 2: the password part is sent as its MD5 hash
		if (logintype.equals("2") && nameandpwd != null
				&& !nameandpwd.equals("")) {
			String[] parts = nameandpwd.split("=");
			if (parts != null && parts.length > 2) {
				nameandpwd = parts[0] + "=" + parts[1] + "="
						+ MD5Encode(parts[2]);
			}
		}
		InputStream is = Network.getResponse(String
				.format("%sTravelListByDay.aspx?%s&ObjectId=%s&stime=%s",
						Network.PATH_V3, nameandpwd, ObjectId, time));
		try {
			if (is != null) {
				String str = inputStreamTOString(is, "UTF-8");
				if (str != null) {
					try {
						ArrayList<XsjlInfoParecable> xsjlList = new ArrayList<XsjlInfoParecable>();
						JSONObject jsonObect = (JSONObject) new JSONTokener(
								str.toString()).nextValue();
						JSONArray jsonArray = jsonObect.getJSONArray("MG");
						JSONObject jsonObjectq = (JSONObject) jsonArray.opt(0);
						JSONArray statusArray = jsonObjectq
								.getJSONArray("Status");
						JSONObject statusObject = (JSONObject) statusArray
								.opt(0);
						String RESULT = statusObject.getString("Result");
						bundle.putString("Result", RESULT);
						if (!RESULT.equals("0")) {
							JSONObject jsonObjects = (JSONObject) jsonArray
									.opt(1);
							JSONArray objectArray = jsonObjects
									.getJSONArray("Info");
							int len = objectArray.length();
							for (int i = 0; i < len; i++) {
								XsjlInfoParecable xsjlInfo = new XsjlInfoParecable();
								JSONObject objects = (JSONObject) objectArray
										.opt(i);
								xsjlInfo.StartTime = objects
										.getString("StartTime");
								xsjlInfo.StartAddress = objects
										.getString("StartAddress");
								xsjlInfo.StartLon = objects
										.getString("StartLon");
								xsjlInfo.StartLat = objects.getString("StartLat");
								xsjlInfo.StopTime = objects
										.getString("StopTime");
								xsjlInfo.StopLon = objects.getString("StopLon");
								xsjlInfo.StopLat = objects.getString("StopLat");
								xsjlInfo.StopAddress = objects
										.getString("StopAddress");
								xsjlInfo.TravelMileage = objects
										.getString("TravelMileage");
								xsjlInfo.TravelOil = objects
										.getString("TravelOil");
								xsjlInfo.Distance = objects
										.getString("Distance");
								xsjlInfo.Enabled = objects.isNull("Enabled") ? "1" : objects.getString("Enabled");
								xsjlList.add(xsjlInfo);
							}
							bundle.putParcelableArrayList("xsjlList", xsjlList);
						} else {
							bundle.putString("Reason",
									statusObject.getString("Reason"));
						}

					} catch (JSONException e) { // 程序内部错误

						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) { // 程序内部错误

			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	// ---------------------------电子围栏------------------------------//

	// 车辆电子围栏列表
	public static Bundle getAreaFenceList(String logintype, String objectid) {
		Bundle bundle = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		// logintype 2: the password part is sent as its MD5 hash
		if (logintype.equals("2") && nameandpwd != null
				&& !nameandpwd.equals("")) {
			String[] parts = nameandpwd.split("=");
			if (parts != null && parts.length > 2) {
				nameandpwd = parts[0] + "=" + parts[1] + "="
						+ MD5Encode(parts[2]);
			}
		}
		nameandpwd = nameandpwd.replace("UserName", "username").replace("Pwd",
				"passwd");
		InputStream is = Network.getResponse(String.format(
				"%sAreaManage.aspx?%s&logintype=%s&action=list&objectid=%s",
				Network.PATH_V3, nameandpwd, logintype, objectid));
		try {
			if (is != null) {
				String str = inputStreamTOString(is, "UTF-8");
				if (str != null) {
					try {
						ArrayList<FenceParcelable> fenceList = new ArrayList<FenceParcelable>();
						JSONObject jsonObect = (JSONObject) new JSONTokener(
								str.toString()).nextValue();
						JSONArray jsonArray = jsonObect.getJSONArray("MG");
						JSONObject jsonObjectq = (JSONObject) jsonArray.opt(0);
						JSONArray statusArray = jsonObjectq
								.getJSONArray("Status");
						JSONObject statusObject = (JSONObject) statusArray
								.opt(0);
						String RESULT = statusObject.getString("Result");
						bundle.putString("Result", RESULT);
						if (!RESULT.equals("0")) {
							bundle.putString("count",
									statusObject.getString("count"));
							JSONObject jsonObjects = (JSONObject) jsonArray
									.opt(1);
							JSONArray objectArray = jsonObjects
									.getJSONArray("Info");
							int len = objectArray.length();
							for (int i = 0; i < len; i++) {
								FenceParcelable fenceInfo = new FenceParcelable();
								JSONObject objects = (JSONObject) objectArray
										.opt(i);
								fenceInfo.areaid = objects.getString("areaid");
								fenceInfo.areaname = objects
										.getString("areaname");
								fenceInfo.arealon = objects.getString("arealon");
								fenceInfo.arealat = objects.getString("arealat");
								fenceInfo.address = objects.getString("Address");
								fenceInfo.radius = objects.getString("radius");
								fenceInfo.alarmtype = objects
										.getString("alarmtype");
								fenceInfo.createdate = objects
										.getString("createdate");
								fenceList.add(fenceInfo);
							}
							bundle.putParcelableArrayList("fenceList", fenceList);
						} else {
							bundle.putString("Reason",
									statusObject.getString("Reason"));
						}

					} catch (JSONException e) { // 程序内部错误

						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) { // 程序内部错误

			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	//绑定电子围栏
	public static Bundle binding(String logintype, String objectid,
			String areaid, String alarmtype) {
		Bundle bundle = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		// logintype 2: the password part is sent as its MD5 hash
		if (logintype.equals("2") && nameandpwd != null
				&& !nameandpwd.equals("")) {
			String[] parts = nameandpwd.split("=");
			if (parts != null && parts.length > 2) {
				nameandpwd = parts[0] + "=" + parts[1] + "="
						+ MD5Encode(parts[2]);
			}
		}
		nameandpwd = nameandpwd.replace("UserName", "username").replace("Pwd",
				"passwd");
		InputStream is = Network.getResponse(String
				.format("%sAreaManage.aspx?%s&logintype=%s&action=bind&objectid=%s&areaid=%s&alarmtype=%s",
						Network.PATH_V3, nameandpwd, logintype, objectid, areaid,
						alarmtype));
		try {
			if (is != null) {
				String str = inputStreamTOString(is, "UTF-8");
				if (str != null) {
					try {
						ArrayList<FenceParcelable> fenceList = new ArrayList<FenceParcelable>();
						JSONObject jsonObect = (JSONObject) new JSONTokener(
								str.toString()).nextValue();
						JSONArray jsonArray = jsonObect.getJSONArray("MG");
						JSONObject jsonObjectq = (JSONObject) jsonArray.opt(0);
						JSONArray statusArray = jsonObjectq
								.getJSONArray("Status");
						JSONObject statusObject = (JSONObject) statusArray
								.opt(0);
						String RESULT = statusObject.getString("Result");
						bundle.putString("Result", RESULT);
						bundle.putString("Reason",
								statusObject.getString("Reason"));

					} catch (JSONException e) { // 程序内部错误

						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) { // 程序内部错误

			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	//解除电子围栏绑定
	public static Bundle jiechuBinding(String logintype, String objectid,
			String areaid) {
		Bundle bundle = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		// logintype 2: the password part is sent as its MD5 hash
		if (logintype.equals("2") && nameandpwd != null
				&& !nameandpwd.equals("")) {
			String[] parts = nameandpwd.split("=");
			if (parts != null && parts.length > 2) {
				nameandpwd = parts[0] + "=" + parts[1] + "="
						+ MD5Encode(parts[2]);
			}
		}
		nameandpwd = nameandpwd.replace("UserName", "username").replace("Pwd",
				"passwd");
		InputStream is = Network.getResponse(String
				.format("%sAreaManage.aspx?%s&logintype=%s&action=unbind&objectid=%s&areaid=%s",
						Network.PATH_V3, nameandpwd, logintype, objectid, areaid));
		try {
			if (is != null) {
				String str = inputStreamTOString(is, "UTF-8");
				if (str != null) {
					try {
						ArrayList<FenceParcelable> fenceList = new ArrayList<FenceParcelable>();
						JSONObject jsonObect = (JSONObject) new JSONTokener(
								str.toString()).nextValue();
						JSONArray jsonArray = jsonObect.getJSONArray("MG");
						JSONObject jsonObjectq = (JSONObject) jsonArray.opt(0);
						JSONArray statusArray = jsonObjectq
								.getJSONArray("Status");
						JSONObject statusObject = (JSONObject) statusArray
								.opt(0);
						String RESULT = statusObject.getString("Result");
						bundle.putString("Result", RESULT);
						bundle.putString("Reason",
								statusObject.getString("Reason"));

					} catch (JSONException e) { // 程序内部错误

						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) { // 程序内部错误

			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	//添加电子围栏
	public static Bundle createFence(String logintype, String name, double lon,
			double lat, int radius) {
		Bundle bundle = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		// logintype 2: the password part is sent as its MD5 hash
		if (logintype.equals("2") && nameandpwd != null
				&& !nameandpwd.equals("")) {
			String[] parts = nameandpwd.split("=");
			if (parts != null && parts.length > 2) {
				nameandpwd = parts[0] + "=" + parts[1] + "="
						+ MD5Encode(parts[2]);
			}
		}
		nameandpwd = nameandpwd.replace("UserName", "username").replace("Pwd",
				"passwd");
		String username = name;
		try {
			username = URLEncoder.encode(name, "utf8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		InputStream is = Network.getResponse(String
				.format("%sAreaManage.aspx?%s&logintype=%s&action=add&areaname=%s&arealon=%s&arealat=%s&radius=%d",
						Network.PATH_V3, nameandpwd, logintype, username, lon + "",
						lat + "", radius));
		try {
			if (is != null) {
				String str = inputStreamTOString(is, "UTF-8");
				if (str != null) {
					try {
						ArrayList<FenceParcelable> fenceList = new ArrayList<FenceParcelable>();
						JSONObject jsonObect = (JSONObject) new JSONTokener(
								str.toString()).nextValue();
						JSONArray jsonArray = jsonObect.getJSONArray("MG");
						JSONObject jsonObjectq = (JSONObject) jsonArray.opt(0);
						JSONArray statusArray = jsonObjectq
								.getJSONArray("Status");
						JSONObject statusObject = (JSONObject) statusArray
								.opt(0);
						String RESULT = statusObject.getString("Result");
						bundle.putString("Result", RESULT);
						if (RESULT.equals("1")) {
							bundle.putString("areaid",
									statusObject.getString("areaid"));
						}
						bundle.putString("Reason",
								statusObject.getString("Reason"));

					} catch (JSONException e) { // 程序内部错误

						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) { // 程序内部错误

			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	//删除电子围栏
	public static Bundle deleteFence(String logintype, String areaid) {
		Bundle bundle = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		// logintype 2: the password part is sent as its MD5 hash
		if (logintype.equals("2") && nameandpwd != null
				&& !nameandpwd.equals("")) {
			String[] parts = nameandpwd.split("=");
			if (parts != null && parts.length > 2) {
				nameandpwd = parts[0] + "=" + parts[1] + "="
						+ MD5Encode(parts[2]);
			}
		}
		nameandpwd = nameandpwd.replace("UserName", "username").replace("Pwd",
				"passwd");
		InputStream is = Network.getResponse(String
				.format("%sAreaManage.aspx?%s&logintype=%s&action=delete&areaid=%s",
						Network.PATH_V3, nameandpwd, logintype, areaid));
		try {
			if (is != null) {
				String str = inputStreamTOString(is, "UTF-8");
				if (str != null) {
					try {
						ArrayList<FenceParcelable> fenceList = new ArrayList<FenceParcelable>();
						JSONObject jsonObect = (JSONObject) new JSONTokener(
								str.toString()).nextValue();
						JSONArray jsonArray = jsonObect.getJSONArray("MG");
						JSONObject jsonObjectq = (JSONObject) jsonArray.opt(0);
						JSONArray statusArray = jsonObjectq
								.getJSONArray("Status");
						JSONObject statusObject = (JSONObject) statusArray
								.opt(0);
						String RESULT = statusObject.getString("Result");
						bundle.putString("Result", RESULT);
						bundle.putString("Reason",
								statusObject.getString("Reason"));

					} catch (JSONException e) { // 程序内部错误

						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) { // 程序内部错误

			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	// 修改电子围栏
	public static Bundle updateFence(String logintype, String areaid,
			String areaname, String arealon, String arealat, String radius,
			String alarmtype) {
		Bundle bundle = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		// logintype 2: the password part is sent as its MD5 hash
		if (logintype.equals("2") && nameandpwd != null
				&& !nameandpwd.equals("")) {
			String[] parts = nameandpwd.split("=");
			if (parts != null && parts.length > 2) {
				nameandpwd = parts[0] + "=" + parts[1] + "="
						+ MD5Encode(parts[2]);
			}
		}
		nameandpwd = nameandpwd.replace("UserName", "username").replace("Pwd",
				"passwd");
		String username = areaname;
		try {
			username = URLEncoder.encode(areaname, "utf8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		InputStream is = Network.getResponse(String
				.format("%sAreaManage.aspx?%s&logintype=%s&action=edit&areaid=%s&areaname=%s&arealon=%s&arealat=%s&radius=%s&alarmtype=%s",
						Network.PATH_V3, nameandpwd, logintype, areaid, username,
						arealon, arealat, radius, alarmtype));
		try {
			if (is != null) {
				String str = inputStreamTOString(is, "UTF-8");
				if (str != null) {
					try {
						ArrayList<FenceParcelable> fenceList = new ArrayList<FenceParcelable>();
						JSONObject jsonObect = (JSONObject) new JSONTokener(
								str.toString()).nextValue();
						JSONArray jsonArray = jsonObect.getJSONArray("MG");
						JSONObject jsonObjectq = (JSONObject) jsonArray.opt(0);
						JSONArray statusArray = jsonObjectq
								.getJSONArray("Status");
						JSONObject statusObject = (JSONObject) statusArray
								.opt(0);
						String RESULT = statusObject.getString("Result");
						bundle.putString("Result", RESULT);
						bundle.putString("Reason",
								statusObject.getString("Reason"));

					} catch (JSONException e) { // 程序内部错误

						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) { // 程序内部错误

			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

}
