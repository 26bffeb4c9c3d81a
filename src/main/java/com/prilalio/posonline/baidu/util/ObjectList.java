package com.prilalio.posonline.baidu.util;
import android.util.Log;
import android.util.Xml;

import com.prilalio.posonline.baidu.net.Network;
import com.velrotec.pax.posonline.baidu.MainActivity;
import com.velrotec.pax.posonline.baidu.R;
import com.velrotec.pax.posonline.baidu.ShouYe;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;

public class ObjectList {
	public static ArrayList<ObjectData> mObjects;
	public static ArrayList<ObjectData> obdObjects;//obd设备

	private static final String POS = "ObjectList.aspx?";
	private static final String STATUSCOUNT = "StateCount.aspx?";

	private UserData userInfo = null;
	private ArrayList<UserData> arrayUserData = null;
	private SheBeiData sheBeiData = null;
	private ArrayList<SheBeiData> arraySheBeiData = null;

	private String countPage;
	private String countRecord;
	private String currentPage;
	private String userTitle;

	public int mRecords;// 总记录数

	/**
	 * Static, so it holds the page count from the latest getObjectList1 call across all instances.
	 */
	public static int mPageCount;
	public String mShowCount;
	public int alarmCount = 0;
	public int onlineCount = 0;//在线设备


	public int mFilter;// 状态筛选，0为全部
	public String mKey;// 搜索查询
	public String mOderState;// 排序字段
	private int sort;// 排序方向

	public ObjectList() {
		// The lists are static, so every no-arg construction replaces the lists seen by all other
		// holders.
		mObjects = new ArrayList<ObjectData>();
		obdObjects = new ArrayList<ObjectData>();
		mFilter = 0;
		mKey = null;
		mOderState = null;
		// Only this constructor sets sort; the other constructors leave it at 0.
		sort = 2;
	}

	// 用户信息
	public ObjectList(UserData userData) {
		userInfo = userData;
		arrayUserData = new ArrayList<UserData>();
	}

	// 设备信息
	public ObjectList(SheBeiData sheBeiData) {
		this.sheBeiData = sheBeiData;
		mFilter = 0;
		mKey = null;
		mOderState = null;
		arraySheBeiData = new ArrayList<SheBeiData>();
	}

	public static String inputStreamTOString(InputStream in, String encoding)
			throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;

		// Decoding happens once over all the bytes, so a multi-byte UTF-8 character split across
		// two 1024-byte reads is not broken. The stream is not closed here.
		while ((count = in.read(data, 0, 1024)) != -1)
			outStream.write(data, 0, count);

		return new String(outStream.toByteArray(), encoding);
	}

	public boolean getShowCount(String mUserAndPwd) {
		boolean result = false;
		String showCountUrl = String.format("%s%s%s", Network.PATH_V3,
				STATUSCOUNT, mUserAndPwd);
		InputStream is = Network.getResponse(showCountUrl);
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(is, "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						// mShowCount is reset at the start of each document and ends up like "在线5,
						// 离线3, 报警1".
						mShowCount = "";
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if (name.equals("RequestResult")) {
							String s = parser.nextText();
							// A RequestResult whose first byte is 0 ends parsing early and returns
							// false.
							if (s.getBytes()[0] == 0) {
								return result;
							}
						} else if (name.equals("Online")) {
							if (!parser.isEmptyElementTag()) {
								String online = parser.nextText();
								mShowCount += "在线" + online + ", ";
								ShouYe.onlineCount = online;
								// A non-numeric value throws, which makes the method return false,
								// but the text and ShouYe fields set so far are kept.
								onlineCount = Integer.parseInt(online);
							} else {
								mShowCount += "在线0, ";
								ShouYe.onlineCount = "0";
								onlineCount = 0 ;
							}
						} else if (name.equals("Offline")) {
							if (!parser.isEmptyElementTag()) {
								mShowCount += "离线" + parser.nextText() + ", ";
							} else {
								mShowCount += "离线0, ";
							}
						} else if (name.equals("Alarm")) {
							if (!parser.isEmptyElementTag()) {
								String alarm_str = parser.nextText();
								mShowCount += "报警" + alarm_str;
								ShouYe.alarmCount = alarm_str;
							} else {
								mShowCount += "报警0";
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = parser.next();
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			} finally {
				Network.clean();
			}
		}

		return result;

	}

	/**
	 * mShowCount is not reset here, so the counts are appended to its current value.
	 */
	public boolean getShowCountJson(String mUserAndPwd) {//获取报警条数，在线，离线
		String showCountUrl = String.format("%s%s%s&%s", Network.PATH_V3,
				STATUSCOUNT, mUserAndPwd,"resulttype=1");
		InputStream is = Network.getResponse(showCountUrl);
		if(is == null){
		Network.clean();
		return false;
	}
		new ObjectData();
		try {
			final String encoding = "UTF-8";
			// 将文本解析成json对象
			String detail = inputStreamTOString(is, encoding);
			Log.e("detail", detail);
			if (detail == null) {
				return false;
			}
			JSONObject jo = null;
			try {
				jo = (JSONObject) new JSONTokener(detail.toString())
						.nextValue();

				// 解析返回结果
				JSONArray ja = jo.getJSONArray("MG");
				// Expected shape: MG[0].Status[0].Result, where "0" means failure, and
				// MG[1].Info[0] holding Online, Offline and Alarm.
				JSONObject jsonObj0 = (JSONObject) ja.opt(0);
				JSONArray sta = jsonObj0.getJSONArray("Status");
				JSONObject so = (JSONObject) sta.opt(0);
				String rs = so.getString("Result");
				if (rs.equals("0")) {
					return false;
				}
				// 解析表项信息
				JSONObject jsonObj1 = (JSONObject) ja.opt(1);
				JSONArray inof = jsonObj1.getJSONArray("Info");
				if (inof.length() > 0) {

					JSONObject inoft = (JSONObject) inof.opt(0);

					String s = inoft.get("Online").toString();
					if (!s.equals("")) {
						mShowCount += "在线" + s + ", ";
						ShouYe.onlineCount = s;
						onlineCount = Integer.parseInt(s);
					} else {
						mShowCount += "在线0, ";
						ShouYe.onlineCount = "0";
						onlineCount = 0;
					}
					// The offline count only goes into the display text; no counter field is
					// updated.
					String lixian = inoft.get("Offline").toString();
					if (!lixian.equals("")) {
						mShowCount += "离线" + lixian + ", ";
					} else {
						mShowCount += "离线0, ";
					}
					String Alarm = inoft.get("Alarm").toString();
					if (!Alarm.equals("")) {
						mShowCount += "报警" + Alarm;
						ShouYe.alarmCount = Alarm;
					} else {
						mShowCount += "报警0";
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			Network.clean();
		}
		return true;
	}

	public boolean getObjectList1(int curPage, int mPageSize,
			String mUserAndPwd, String Isobd) {
		boolean result = false;

		// Both lists are cleared before the request, so they stay empty when the network call
		// fails.
		mObjects.clear();
		obdObjects.clear();

		String carListUrl = getUrl(curPage, mPageSize, mUserAndPwd, Isobd);
		InputStream is = Network.getResponse(carListUrl);
		// This early return happens before any Network.clean() call.
		if (is == null) {
			MainActivity.showToast(R.string.networkerror);
			return result;
		}
		XmlPullParser parser = Xml.newPullParser();
		try {

			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equals("RequestResult")) {
						String s = parser.nextText();
						// Unlike getShowCount, a zero first byte here only shows a toast and
						// parsing continues.
						if (s.getBytes()[0] == 0) {
							MainActivity.showToast(R.string.requesterror);
						}
					} else if (name.equals("PageInfo")) {
						// PageInfo children are read by position: the first is the total record
						// count, the second the page count.
						parser.nextTag();
						mRecords = Integer.parseInt(parser.nextText());
						parser.nextTag();
						mPageCount = Integer.parseInt(parser.nextText());
						parser.nextTag();
					} else if (name.equals("ObjectInfo")) {

						// Each record is read by position, not by tag name: the first field is
						// taken at the current event and every later one after a nextTag(), so the
						// server must send these children in exactly this order.
						eventType = parser.next();
						// The record loop stops only when next() returns END_TAG, which is meant
						// to be the closing tag of the enclosing element.
						for (; eventType != XmlPullParser.END_TAG;) {

							ObjectData o = new ObjectData();
							if (!parser.isEmptyElementTag()) {
								o.mHoldID = parser.nextText();
							}
							parser.nextTag();// HoldName
							if (!parser.isEmptyElementTag()) {
								o.mHoldName = parser.nextText();
							}
							parser.nextTag();// ObjectID
							if (!parser.isEmptyElementTag()) {
								o.mObjectID = parser.nextText();
							}
							parser.nextTag();// ObjectCode
							if (!parser.isEmptyElementTag()) {
								o.mObjectCode = parser.nextText();
							}
							parser.nextTag();// ObjectName
							if (!parser.isEmptyElementTag()) {
								o.mObjectName = parser.nextText();
							}
							parser.nextTag();// ObjectType
							if (!parser.isEmptyElementTag()) {
								o.mObjectType = parser.nextText();
								// 将服务端的设备类型映射为本地显示类型
								if (o.mObjectType.equals("1")) {
									o.mObjectType = "0";
								} else if (o.mObjectType.equals("3")
										|| o.mObjectType.equals("21")) {
									o.mObjectType = "1";
								} else if (o.mObjectType.equals("7")) {
									o.mObjectType = "2";
								} else if (o.mObjectType.equals("9")
										|| o.mObjectType.equals("19")) {
									o.mObjectType = "3";

								} else if (o.mObjectType.equals("15")) {
									o.mObjectType = "8";
								} else if (o.mObjectType.equals("16")) {
									o.mObjectType = "9";
								} else if (o.mObjectType.equals("17")
										|| o.mObjectType.equals("20")) {

									o.mObjectType = "7";
								} else if (o.mObjectType.equals("18")) {

									o.mObjectType = "6";
								} else if (o.mObjectType.equals("23")) {

									o.mObjectType = "5";
								} else if (o.mObjectType.equals("22")) {

									o.mObjectType = "10";
								} else {
									o.mObjectType = "4";
								}
							}
							parser.nextTag();// SIM
							if (!parser.isEmptyElementTag()) {
								o.mSIM = parser.nextText();
							}
							parser.nextTag();// 该项不使用
							if (!parser.isEmptyElementTag()) {
								parser.nextText();
							}
							parser.nextTag();// TransType
							if (!parser.isEmptyElementTag()) {
								o.mTransType = parser.nextText();
							}
							parser.nextTag();// GPSTime
							if (!parser.isEmptyElementTag()) {
								o.mGPSTime = parser.nextText();
							}
							parser.nextTag();// RcvTime
							if (!parser.isEmptyElementTag()) {
								o.mRcvTime = parser.nextText();
							}
							parser.nextTag();// Longi
							if (!parser.isEmptyElementTag()) {
								o.mLon = parser.nextText();
							}
							parser.nextTag();// Lati
							if (!parser.isEmptyElementTag()) {
								o.mLat = parser.nextText();
							}
							parser.nextTag();// Speed
							if (!parser.isEmptyElementTag()) {
								o.mSpeed = parser.nextText();

								// Relies on TransType having been read earlier in this record. For
								// example, TransType "1" with Speed "0.0" becomes "2".
								if (o.mTransType.equals("1")
										&& o.mSpeed.startsWith("0")) {
									o.mTransType = "2";
								}

							}
							parser.nextTag();// Course
							if (!parser.isEmptyElementTag()) {
								o.mDirect = parser.nextText();
							}
							parser.nextTag();// TotalMile
							if (!parser.isEmptyElementTag()) {
								o.mMileage = parser.nextText();
							}
							parser.nextTag();// GPSFlag
							if (!parser.isEmptyElementTag()) {
								o.mGPSFlag = parser.nextText();
							}
							parser.nextTag();// StatusDes
							if (!parser.isEmptyElementTag()) {
								o.mStatusDes = parser.nextText();
							}
							parser.nextTag();// IsAlarm
							// An alarm forces mTransType to "2" whatever the speed rule set.
							if (!parser.isEmptyElementTag()) {
								o.misAlarm = parser.nextText();
								if (o.misAlarm.equals("1")) {
									o.mTransType = "2";
								}
							}
							parser.nextTag();// AlarmDesc
							if (!parser.isEmptyElementTag()) {
								o.mAlarmDesc = parser.nextText();
							}
							parser.nextTag();// DefenseRadius
							if (!parser.isEmptyElementTag()) {
								o.mDefenseRadius = parser.nextText();
							}
							parser.nextTag();// DefenseLongi
							if (!parser.isEmptyElementTag()) {
								o.mDeLon = parser.nextText();
							}
							parser.nextTag();// Defenselati
							if (!parser.isEmptyElementTag()) {
								o.mDeLat = parser.nextText();
							}
							parser.nextTag();// IsAttention
							if (!parser.isEmptyElementTag()) {
								o.mIsAttention = parser.nextText();
							}
							// The same ObjectData instance goes into both static lists, so a
							// change made through one list shows in the other.
							mObjects.add(o);
							obdObjects.add(o);
							eventType = parser.next();
						}
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}
				eventType = parser.next();
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Network.clean();
		}
		return result;
	}

	/**
	 * mUserAndPwd follows the "?" directly and must be query parameters with no leading "?". A
	 * non-null mKey takes precedence, so State is never sent with Key. mFilter 0 sends no State at
	 * all, and a null mOderState sends no Order or Sort. An empty Isobd leaves out the Isobd
	 * parameter.
	 */
	private String getUrl(int curPage, int mPageSize, String mUserAndPwd,
						  String Isobd) {
		String carListUrl = null;
		if ("".equals(Isobd)) {
			if (mOderState == null) {
				if (mKey != null) {
					carListUrl = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&Key=%s",
							Network.PATH_V3, POS, mUserAndPwd, curPage, mPageSize,
							mKey);
				} else if (mFilter == 0) {
					// Example: PATH_V3 + "ObjectList.aspx?" + mUserAndPwd +
					// "&lbsNew=1&P=1&PageSize=20".
					carListUrl = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d",
							Network.PATH_V3, POS, mUserAndPwd, curPage, mPageSize);
				} else {
					carListUrl = String.format(
							"%s%s%s&lbsNew=1&P=%d&PageSize=%d&State=%d", Network.PATH_V3, POS,
							mUserAndPwd, curPage, mPageSize, mFilter);
				}
			} else {
				if (mKey != null) {
					carListUrl = String.format(
							"%s%s%s&lbsNew=1&P=%d&PageSize=%d&Key=%s&Order=%s&Sort=%s",
							Network.PATH_V3, POS, mUserAndPwd, curPage, mPageSize, mKey,
							mOderState, sort);
				} else if (mFilter == 0) {
					// sort is an int formatted with %s, so the default gives "Sort=2".
					carListUrl = String.format(
							"%s%s%s&lbsNew=1&P=%d&PageSize=%d&Order=%s&Sort=%s",
							Network.PATH_V3, POS, mUserAndPwd, curPage, mPageSize,
							mOderState, sort);
				} else {
					carListUrl = String
							.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&State=%d&Order=%s&Sort=%s",
									Network.PATH_V3, POS, mUserAndPwd, curPage,
									mPageSize, mFilter, mOderState, sort);
				}
			}
		} else {
			if (mOderState == null) {
				if (mKey != null) {
					carListUrl = String.format(
							"%s%s%s&lbsNew=1&P=%d&PageSize=%d&Key=%s&Isobd=%s",
							Network.PATH_V3, POS, mUserAndPwd, curPage, mPageSize, mKey,
							Isobd);
				} else if (mFilter == 0) {
					carListUrl = String.format(
							"%s%s%s&lbsNew=1&P=%d&PageSize=%d&Isobd=%s",
							Network.PATH_V3, POS, mUserAndPwd, curPage, mPageSize, Isobd);
				} else {
					carListUrl = String
							.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&State=%d&Isobd=%s",
									Network.PATH_V3, POS, mUserAndPwd, curPage,
									mPageSize, mFilter, Isobd);
				}
			} else {
				if (mKey != null) {
					carListUrl = String
							.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&Key=%s&Order=%s&Sort=%s&Isobd=%s",
									Network.PATH_V3, POS, mUserAndPwd, curPage,
									mPageSize, mKey, mOderState, sort, Isobd);
				} else if (mFilter == 0) {
					carListUrl = String
							.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&Order=%s&Sort=%s&Isobd=%s",
									Network.PATH_V3, POS, mUserAndPwd, curPage,
									mPageSize, mOderState, sort, Isobd);
				} else {
					carListUrl = String
							.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&State=%d&Order=%s&Sort=%s&Isobd=%s",
									Network.PATH_V3, POS, mUserAndPwd, curPage,
									mPageSize, mFilter, mOderState, sort, Isobd);
				}
			}

		}
		return carListUrl;
	}

}
