/*
 * Talks to the tracking server under Network.PATH_V3 and turns its XML or JSON replies into
 * device, user, alarm, fence, message and setting data for the app's screens. The instance methods
 * fill shared state: the static lists mObjects and obdObjects plus paging counters for devices,
 * and per-instance lists for users and device details. Because of that, an instance must come from
 * the constructor that creates the list its methods use. Most static request methods build one
 * query string, read the reply with inputStreamTOString, check MG[0].Status[0].Result and then
 * read Info or PageInfo from later MG entries, reporting through a Bundle whose "Result" is "0"
 * with a "Reason" when the request, the parse or the conversion fails. Many of them first rewrite
 * the credential string from LoadingActivity.getUserAndPwd(), hashing its password part with
 * MD5Encode when the login type is "2" and renaming its keys for some endpoints.
 */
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
import android.content.Context;
import android.os.Bundle;
import com.prilalio.posonline.baidu.parcelable.SetParcelable;
import com.velrotec.pax.posonline.baidu.LoadingActivity;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import org.xmlpull.v1.XmlPullParserException;
import com.prilalio.posonline.baidu.parcelable.ObjectAttentionData;
import com.prilalio.posonline.baidu.parcelable.AlarmParcelable;
import com.prilalio.posonline.baidu.parcelable.FenceParcelable;
import com.prilalio.posonline.baidu.parcelable.XsjlInfoParecable;
import com.prilalio.posonline.baidu.parcelable.MessageParcelable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Holds no connection of its own. Requests go through Network.getResponse, except setDingYue,
 * which posts through Network.testPost. The methods that parse into lists or counters call
 * Network.clean() in a finally block once reading is done. Callers of the list methods must build
 * the instance with the matching constructor, because each constructor sets up only the
 * collections its own methods touch.
 */
public class ObjectList {
	/**
	 * Static, so every instance and every caller share one device list. The no-arg constructor
	 * swaps in a fresh list. getObjectList, getObjectList1 and getObjectListReturnJson clear this
	 * list in place before refilling it. A screen holding this reference therefore sees its
	 * contents change on the next fetch.
	 */
	public static ArrayList<ObjectData> mObjects;
	/**
	 * getObjectList and getObjectList1 add each parsed device to both this list and mObjects, so
	 * the two lists hold the same objects. getObjectListReturnJson fills only one of them, and
	 * fills this one when its IsObd argument is non-empty.
	 */
	public static ArrayList<ObjectData> obdObjects;//obd设备

	/**
	 * Endpoint used by getUrl. Because of the trailing '?', the credential string follows directly
	 * as the first query parameter, and every later parameter is joined with '&'.
	 */
	private static final String POS = "ObjectList.aspx?";
	/**
	 * Endpoint for the online, offline and alarm totals. getShowCount requests it as XML, and
	 * getShowCountJson requests it as JSON by adding resulttype=1.
	 */
	private static final String STATUSCOUNT = "StateCount.aspx?";

	/**
	 * Only the UserData constructor sets userInfo and arrayUserData. getUserData2 and getUserData3
	 * start by clearing arrayUserData, so on an instance made by another constructor they throw
	 * NullPointerException. Both methods hand back this same list object, which the next call on
	 * the instance clears again.
	 */
	private UserData userInfo = null;
	private ArrayList<UserData> arrayUserData = null;
	/**
	 * arraySheBeiData exists only on instances built with the SheBeiData constructor.
	 * getSheBeiData and getSheBeiData1 append to it without clearing it, so repeated calls on one
	 * instance return a list that keeps growing.
	 */
	private SheBeiData sheBeiData = null;
	private ArrayList<SheBeiData> arraySheBeiData = null;

	/**
	 * getUserData2 and getUserData3 fill these four strings from PageInfo and UserInfo and copy
	 * them into each UserData they build afterwards. The strings keep their values between calls,
	 * so a reply without PageInfo stamps its users with the previous page's numbers.
	 */
	private String countPage;
	private String countRecord;
	private String currentPage;
	private String userTitle;

	/**
	 * Total record count read from PageInfo by the three device-list methods. If parsing fails
	 * before PageInfo is reached, the earlier value stays in place.
	 */
	public int mRecords;// 总记录数

	/**
	 * Static, so the page count from the latest device-list fetch is visible to all instances,
	 * whichever instance made the call.
	 */
	public static int mPageCount;
	/**
	 * Summary text built by getShowCount and getShowCountJson, for example "在线2, 离线0, 报警0" when
	 * every element is empty. It is null until one of those methods has reset and built it.
	 */
	public String mShowCount;
	public int alarmCount = 0;
	/**
	 * Parsed with Integer.parseInt from the Online count, so non-numeric text throws and makes the
	 * count fetch report failure. It is set to 0 when the element or value is empty.
	 */
	public int onlineCount = 0;//在线设备


	/**
	 * getUrl sends a State parameter only when this value is non-zero and mKey is null, so a
	 * search key takes precedence over the status filter.
	 */
	public int mFilter;// 状态筛选，0为全部
	/**
	 * When this is non-null, getUrl adds it as Key= without URL encoding, and mFilter is then
	 * ignored.
	 */
	public String mKey;// 搜索查询
	/**
	 * When this is null, getUrl leaves Order and Sort out of the URL. Any other value is sent as
	 * Order together with Sort.
	 */
	public String mOderState;// 排序字段
	/**
	 * Only the no-arg constructor sets this, to 2. getUrl formats it with %s, so the int becomes
	 * its decimal text, as in Sort=2. Instances from the other two constructors keep the default
	 * 0.
	 */
	private int sort;// 排序方向

	/**
	 * Besides resetting the filters, this constructor replaces both static lists. Any list
	 * reference obtained from an earlier instance is therefore no longer the list the fetch
	 * methods fill.
	 */
	public ObjectList() {
		mObjects = new ArrayList<ObjectData>();
		obdObjects = new ArrayList<ObjectData>();
		mFilter = 0;
		mKey = null;
		mOderState = null;
		sort = 2;
	}

	// 用户信息
	public ObjectList(UserData userData) {
		// Sets up only the list the user-list methods need. The device filters keep their field
		// defaults: mFilter 0, mKey null, mOderState null and sort 0.
		userInfo = userData;
		arrayUserData = new ArrayList<UserData>();
	}

	// 设备信息
	public ObjectList(SheBeiData sheBeiData) {
		// Prepares the list that getSheBeiData fills. sort is not set here, so it stays 0 if
		// getUrl is later reached from this instance.
		this.sheBeiData = sheBeiData;
		mFilter = 0;
		mKey = null;
		mOderState = null;
		arraySheBeiData = new ArrayList<SheBeiData>();
	}

	public static String inputStreamTOString(InputStream in, String encoding)
			throws Exception {
		// Collects the whole stream before decoding, so a multi-byte UTF-8 character split across
		// two 1024-byte reads still decodes correctly. The stream is not closed here. The method
		// returns a string or throws, and an empty stream yields "".
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;

		while ((count = in.read(data, 0, 1024)) != -1)
			outStream.write(data, 0, count);

		return new String(outStream.toByteArray(), encoding);
	}

	/**
	 * Parses the XML count reply with a pull parser. It appends one part to mShowCount for each
	 * Online, Offline and Alarm element and copies the online and alarm counts into ShouYe's
	 * static fields. It returns true only when the document is read to its end. A null stream
	 * returns false without touching mShowCount. Any parse or number error is caught and returns
	 * false, leaving mShowCount partly built.
	 */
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
						// Resetting at the document start means a reply that ends early leaves
						// only the parts read so far, and never text from an earlier call.
						mShowCount = "";
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if (name.equals("RequestResult")) {
							String s = parser.nextText();
							// A RequestResult starting with "0" ends parsing early and returns
							// false.
							if (s.startsWith("0")) {
								// The finally block still runs on this return, so Network.clean()
								// is called before the caller receives false.
								return result;
							}
						} else if (name.equals("Online")) {
							// An empty <Online/> element is treated as a count of 0 rather than
							// being passed to parseInt, which would reject an empty string.
							if (!parser.isEmptyElementTag()) {
								String online = parser.nextText();
								mShowCount += "在线" + online + ", ";
								// The same text goes to ShouYe.onlineCount as a string and to
								// onlineCount as an int. A value of "5" sets both. A value of "x"
								// sets the string first and then throws from parseInt, so the
								// method returns false.
								ShouYe.onlineCount = online;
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
								// No separator follows the alarm part. Parts are appended in the
								// order the elements arrive, so a reply that lists Alarm first
								// would put that part at the start of the text.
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
	 * mShowCount is reset before the counts are read, as in getShowCount, and ends up like "在线5,
	 * 离线3, 报警1".
	 */
	public boolean getShowCountJson(String mUserAndPwd) {//获取报警条数，在线，离线
		// Asks for the same counts as getShowCount, but with resulttype=1 so the reply is JSON.
		// MG[0].Status[0].Result must not be "0", and MG[1].Info[0] carries Online, Offline and
		// Alarm. Only an exact "0" fails here, whereas the XML version fails on any text that
		// starts with "0".
		String showCountUrl = String.format("%s%s%s&%s", Network.PATH_V3,
				STATUSCOUNT, mUserAndPwd,"resulttype=1");
		InputStream is = Network.getResponse(showCountUrl);
		if(is == null){
		// The null case returns before the try block, so it calls Network.clean() itself. Every
		// later return passes through the finally block.
		Network.clean();
		return false;
	}
		try {
			final String encoding = "UTF-8";
			// 将文本解析成json对象
			String detail = inputStreamTOString(is, encoding);
			// Logs the complete reply at error level under the tag "detail".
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
				// The reply is read by position, so MG[0] must be an object holding Status. If
				// MG[1] is missing, opt(1) returns null and the call on it throws
				// NullPointerException, which the outer handler turns into a false result.
				JSONObject jsonObj0 = (JSONObject) ja.opt(0);
				JSONArray sta = jsonObj0.getJSONArray("Status");
				JSONObject so = (JSONObject) sta.opt(0);
				String rs = so.getString("Result");
				// A failed status returns false with mShowCount still holding the previous call's
				// text, because the reset happens only after Info is known to be non-empty.
				if (rs.equals("0")) {
					return false;
				}
				// 解析表项信息
				JSONObject jsonObj1 = (JSONObject) ja.opt(1);
				JSONArray inof = jsonObj1.getJSONArray("Info");
				// An empty Info array still returns true, leaving mShowCount, onlineCount and the
				// ShouYe fields as they were.
				if (inof.length() > 0) {
					mShowCount = "";
					JSONObject inoft = (JSONObject) inof.opt(0);

					// get(...).toString() turns a JSON number into text, so 5 becomes "5". A JSON
					// null gives "null", which parseInt rejects. That NumberFormatException
					// reaches the outer handler, and the method returns false after mShowCount has
					// already been reset and partly rebuilt. A missing key throws JSONException
					// and also returns false.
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

	/**
	 * Fetches one page of devices as XML and rebuilds both static lists from it, reading each
	 * device's fields by position with a single nextTag() between fields. Both lists are cleared
	 * first, so a failed or partial parse leaves them empty or holding only the devices read
	 * before the error. It returns false when no stream comes back, after a network-error toast,
	 * or when parsing throws. A RequestResult starting with "0" only shows a toast, and the method
	 * can still return true.
	 */
	public boolean getObjectList1(int curPage, int mPageSize,
			String mUserAndPwd, String Isobd) {
		boolean result = false;

		mObjects.clear();
		obdObjects.clear();

		// The URL is built from mKey, mFilter and mOderState as they are at call time, so changing
		// those fields before the call changes which devices come back.
		String carListUrl = getUrl(curPage, mPageSize, mUserAndPwd, Isobd);
		InputStream is = Network.getResponse(carListUrl);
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
						// Unlike getShowCount, a leading "0" here only shows a toast and
						// parsing continues.
						if (s.startsWith("0")) {
							MainActivity.showToast(R.string.requesterror);
						}
					} else if (name.equals("PageInfo")) {
						// Assumes PageInfo's first child holds the record total and its second
						// child the page count, both as integer text. An empty or non-numeric
						// value throws, and the whole fetch returns false with the lists partly
						// filled.
						parser.nextTag();
						mRecords = Integer.parseInt(parser.nextText());
						parser.nextTag();
						mPageCount = Integer.parseInt(parser.nextText());
						parser.nextTag();
					} else if (name.equals("ObjectInfo")) {

						// Each pass of this loop reads one device. It starts on the device's first
						// field, reads the fields in a fixed order, and stops when the next event
						// is an END_TAG, which after the last device is the closing ObjectInfo.
						// Because the read is positional, a field missing from the reply shifts
						// every later value into the wrong member.
						eventType = parser.next();
						for (; eventType != XmlPullParser.END_TAG;) {

							ObjectData o = new ObjectData();
							if (!parser.isEmptyElementTag()) {
								// An empty element such as <HoldID/> leaves the member at its
								// default instead of reading text.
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
								// Server type codes are mapped to the local codes used by the list
								// screens. For example, "21" becomes "1", "19" becomes "3" and
								// "22" becomes "10". Any code not listed, such as "2", falls
								// through to "4".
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

								// Speed is a string, so only its first character is tested. With
								// TransType "1", the speeds "0" and "0.0" turn it into "2", while
								// "12" leaves it at "1". This depends on TransType having been
								// read earlier in the fixed field order.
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
							// An alarm forces mTransType to "3" whatever the speed rule set.
							if (!parser.isEmptyElementTag()) {
								o.misAlarm = parser.nextText();
								if (o.misAlarm.equals("1")) {
									o.mTransType = "3";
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
							// The same ObjectData instance goes into both lists, so a change made
							// through one list shows in the other.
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
	 * Builds the device-list URL from the page arguments and the current filter fields. mOderState
	 * decides whether Order and Sort are sent, mKey wins over mFilter, and a non-empty Isobd adds
	 * an Isobd parameter, giving twelve combinations. For example, mOderState null, mKey null,
	 * mFilter 2, Isobd "", curPage 1 and mPageSize 20 give PATH_V3 + "ObjectList.aspx?" +
	 * credentials + "&lbsNew=1&P=1&PageSize=20&State=2". All values are inserted as given, without
	 * URL encoding.
	 */
	private String getUrl(int curPage, int mPageSize, String mUserAndPwd,
						  String Isobd) {
		String carListUrl = null;
		// A null Isobd does not equal "", so it takes the second branch, where %s writes it as
		// Isobd=null.
		if ("".equals(Isobd)) {
			if (mOderState == null) {
				if (mKey != null) {
					carListUrl = String.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&Key=%s",
							Network.PATH_V3, POS, mUserAndPwd, curPage, mPageSize,
							mKey);
				} else if (mFilter == 0) {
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


    /**
     * JSON version of the device fetch. Unlike the XML methods, it clears and fills only one list:
     * mObjects when IsObd is "", otherwise obdObjects. The MG array is read by position: MG[0]
     * holds Status, MG[2] the device Info array and MG[3] PageInfo, and MG[1] is not read. It
     * returns false on a null stream, a Result of "0" or a JSON error, leaving the chosen list
     * cleared or partly filled.
     */
    public boolean getObjectListReturnJson(int curPage,
                                           int mPageSize, String mUserAndPwd, String IsObd) {
        if ("".equals(IsObd)) {
            mObjects.clear();
        } else {
            obdObjects.clear();
        }
        String url = getUrl(curPage, mPageSize, mUserAndPwd, IsObd);
        // resulttype=1 asks the same endpoint for JSON instead of XML.
        url = url + "&resulttype=1";

        InputStream is = Network.getResponse(url);

        if (is == null) {
            MainActivity.showToast(R.string.networkerror);
            // This return is outside the try block, so the stream is released here. Later returns
            // go through the finally block.
            Network.clean();
            return false;
        }

        try {

            String response = inputStreamTOString(is, "UTF-8");
            if (response == null) {
                return false;
            } else {
                try {
                    // 表示为JSONObject对象
                    JSONObject jsonObject = (JSONObject) new JSONTokener(response.toString()).nextValue();

                    JSONArray Arraydata = jsonObject.getJSONArray("MG");
                    JSONObject objectdata = (JSONObject) Arraydata.opt(0);

                    JSONArray infoArray = objectdata.getJSONArray("Status");
                    objectdata = (JSONObject) infoArray.opt(0);
                    String Result = objectdata.getString("Result");
                    if (Result.equals("0")) {
                        return false;
                    }
                    // With two or fewer MG entries, no devices are read, but the call still
                    // returns true with an empty list.
                    if (Arraydata.length() > 2) {
                        objectdata = (JSONObject) Arraydata.opt(2);
                        infoArray = objectdata.getJSONArray("Info");
                        for (int i = 0; i < infoArray.length(); i++) {
                            objectdata = (JSONObject) infoArray.opt(i);
                            ObjectData obj = new ObjectData();
                            // getString throws when a key is absent. One device missing any of
                            // these keys therefore aborts the parse and returns false, keeping
                            // only the devices added before it.
                            obj.mHoldID = objectdata.getString("HoldID");
                            obj.mHoldName = objectdata.getString("HoldName");
                            obj.mObjectID = objectdata.getString("ObjectID");

                            obj.mObjectName = objectdata.getString("ObjectName");
                            obj.mObjectType = objectdata.getString("ObjectType");
                            if (obj.mObjectType.equals("1")) {
                                obj.mObjectType = "0";
                            } else if (obj.mObjectType.equals("3")
                                    || obj.mObjectType.equals("21")) {
                                obj.mObjectType = "1";
                            } else if (obj.mObjectType.equals("7")) {
                                obj.mObjectType = "2";
                            } else if (obj.mObjectType.equals("9")
                                    || obj.mObjectType.equals("19")) {
                                obj.mObjectType = "3";
                            } else if (obj.mObjectType.equals("15")) {
                                obj.mObjectType = "8";
                            } else if (obj.mObjectType.equals("16")) {
                                obj.mObjectType = "9";
                            } else if (obj.mObjectType.equals("17")
                                    || obj.mObjectType.equals("20")) {
                                obj.mObjectType = "7";
                            } else if (obj.mObjectType.equals("18")) {
                                obj.mObjectType = "6";
                            } else if (obj.mObjectType.equals("23")) {
                                obj.mObjectType = "5";
                            } else if (obj.mObjectType.equals("22")) {
                                obj.mObjectType = "10";
                            } else {
                                obj.mObjectType = "4";
                            }
                            obj.mSIM = objectdata.getString("SIM");

                            obj.mTransType = objectdata.getString("TransType");

                            obj.mGPSTime = objectdata.getString("GPSTime");

                            obj.mRcvTime = objectdata.getString("RcvTime");
                            obj.mLon = objectdata.getString("Lon");
                            obj.mLat = objectdata.getString("Lat");
                            obj.mSpeed = objectdata.getString("Speed");
                            obj.misAlarm = objectdata.getString("isAlarm");

                            // TransType is normalised here instead of being kept as sent. Any
                            // value other than "1" becomes "0". A value of "1" becomes "3" when
                            // isAlarm is "1", "2" when Speed starts with '0', and otherwise stays
                            // "1". For example, TransType "1" with isAlarm "0" and Speed "35"
                            // stays "1", and TransType "2" becomes "0".
                            if (obj.mTransType.equals("1")) {
                                if (obj.misAlarm.equals("1")) {
                                    obj.mTransType = "3";
                                } else if (obj.mSpeed.equals(null)) {
                                    obj.mTransType = "2";
                                } else if (obj.mSpeed
                                        .startsWith("0")) {
                                    obj.mTransType = "2";
                                } else {
                                    obj.mTransType = "1";
                                }
                            } else {
                                obj.mTransType = "0";
                            }

                            obj.mDirect = objectdata.getString("Direct");

                            obj.mGPSFlag = objectdata.getString("GPSFlag");

                            obj.mStatusDes = objectdata.getString("StatusDes");
                            obj.mAlarmDesc = objectdata.getString("AlarmDesc");

                            obj.mIsAttention = objectdata.getString("IsAttention");
                            obj.mIsDefences = objectdata.getString("IsDefences");

                            obj.mIsMonitor = objectdata.getString("IsMonitor");

                            obj.mQueryPwd = objectdata.getString("QueryPwd");

                            // The same IsObd test that chose which list to clear also chooses
                            // where each device goes, so the other list keeps its earlier
                            // contents.
                            if ("".equals(IsObd)) {
                                mObjects.add(obj);
                            } else {
                                obdObjects.add(obj);
                            }
                        }
                    }
                    // PageInfo is optional here. With three or fewer MG entries, mRecords and
                    // mPageCount keep their earlier values.
                    if (Arraydata.length() > 3) {
                        objectdata = (JSONObject) Arraydata.opt(3);
                        infoArray = objectdata.getJSONArray("PageInfo");
                        if (infoArray.length() > 0) {
                            objectdata = (JSONObject) infoArray.opt(0);
                            // Each count is parsed in its own try block, so a bad Records value
                            // does not stop PCount from being read. Neither failure changes the
                            // true result.
                            try {
                                mRecords = Integer.parseInt(objectdata
                                        .getString("Records"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                mPageCount = Integer.parseInt(objectdata
                                        .getString("PCount"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            Network.clean();
        }
        return true;
    }

    /**
     * XML device fetch like getObjectList1, but with two nextTag() calls between fields and an
     * extra step inside PageInfo. The two methods therefore walk the reply differently and cannot
     * be swapped without checking the reply layout. It clears and refills both static lists. It
     * returns false after a network-error toast on a null stream, or when parsing throws, and only
     * shows a toast when RequestResult starts with "0".
     */
    public boolean getObjectList(int curPage, int mPageSize,
                                 String mUserAndPwd, String IsObd) {
        mObjects.clear();
        obdObjects.clear();
        String url = getUrl(curPage, mPageSize, mUserAndPwd, IsObd);

        InputStream is = Network.getResponse(url);

        if (is == null) {
            MainActivity.showToast(R.string.networkerror);
            return false;
        }

        try {
            String name, text;
            int eventType;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {

                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equals("RequestResult")) {
                            text = parser.nextText();
                            if (text.startsWith("0")) {
                                MainActivity.showToast(R.string.requesterror);
                            }
                        } else if (name.equals("PageInfo")) {
                            // Reads the record total from PageInfo's first child, then skips one
                            // more tag event than getObjectList1 before reading the page count.
                            // Both values must be integer text, or the whole fetch fails.
                            parser.nextTag();
                            mRecords = Integer.parseInt(parser.nextText());
                            parser.nextTag();
                            parser.nextTag();
                            mPageCount = Integer.parseInt(parser.nextText());
                            parser.nextTag();
                        } else if (name.equals("ObjectInfo")) {
                            int eventType2;
                            eventType2 = parser.next();
                            // Each pass builds one device from fixed positions. The loop ends when
                            // the event after a device is an END_TAG, which stops it at the
                            // closing ObjectInfo.
                            while (eventType2 != XmlPullParser.END_TAG) {
                                ObjectData obj = new ObjectData();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mHoldID = parser.nextText();
                                }
                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mHoldName = parser.nextText();
                                }
                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mObjectID = parser.nextText();
                                }

                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mObjectCode = parser.nextText();
                                }

                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mObjectName = parser.nextText();
                                }

                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mObjectType = parser.nextText();
                                    // Same server-to-local type mapping as the other device
                                    // parsers. For example, "15" becomes "8" and "18" becomes "6".
                                    if (obj.mObjectType.equals("1")) {
                                        obj.mObjectType = "0";
                                    } else if (obj.mObjectType.equals("3")
                                            || obj.mObjectType.equals("21")) {
                                        obj.mObjectType = "1";
                                    } else if (obj.mObjectType.equals("7")) {
                                        obj.mObjectType = "2";
                                    } else if (obj.mObjectType.equals("9")
                                            || obj.mObjectType.equals("19")) {
                                        obj.mObjectType = "3";
                                    } else if (obj.mObjectType.equals("15")) {
                                        obj.mObjectType = "8";
                                    } else if (obj.mObjectType.equals("16")) {
                                        obj.mObjectType = "9";
                                    } else if (obj.mObjectType.equals("17")
                                            || obj.mObjectType.equals("20")) {
                                        obj.mObjectType = "7";
                                    } else if (obj.mObjectType.equals("18")) {
                                        obj.mObjectType = "6";
                                    } else if (obj.mObjectType.equals("23")) {
                                        obj.mObjectType = "5";
                                    } else if (obj.mObjectType.equals("22")) {
                                        obj.mObjectType = "10";
                                    } else {
                                        obj.mObjectType = "4";
                                    }
                                }

                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mSIM = parser.nextText();
                                }

                                // This element's value is read and discarded
                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    parser.nextText();
                                }

                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mTransType = parser.nextText();
                                }

                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mGPSTime = parser.nextText();
                                }

                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mRcvTime = parser.nextText();
                                }

                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mLon = parser.nextText();
                                }

                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mLat = parser.nextText();
                                }

                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mSpeed = parser.nextText();
                                    // As in getObjectList1, a speed whose text begins with '0'
                                    // changes a TransType of "1" to "2".
                                    if (obj.mTransType.equals("1")
                                            && obj.mSpeed.startsWith("0")) {
                                        obj.mTransType = "2";
                                    }
                                }

                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mDirect = parser.nextText();
                                }
                                parser.nextTag();
                                parser.nextTag();

                                if (!parser.isEmptyElementTag()) {
                                    obj.mMileage = parser.nextText();
                                }
                                parser.nextTag();

                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mGPSFlag = parser.nextText();
                                }
                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mStatusDes = parser.nextText();
                                }
                                parser.nextTag();

                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.misAlarm = parser.nextText();
                                    // The alarm check runs after the speed check, so an alarm
                                    // overrides it. An alarm of "1" gives "3", as the JSON path
                                    // does, and it does so whatever the TransType.
                                    if (obj.misAlarm.equals("1")) {
                                        obj.mTransType = "3";
                                    }
                                }
                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mAlarmDesc = parser.nextText();
                                }
                                parser.nextTag();

                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mDefenseRadius = parser.nextText();
                                }
                                parser.nextTag();

                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mDeLon = parser.nextText();
                                }
                                parser.nextTag();

                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mDeLat = parser.nextText();
                                }
                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mIsAttention = parser.nextText();
                                }
                                // Takes one more tag step after the last field, before next()
                                // moves on toward the following device or the end of ObjectInfo.
                                parser.nextTag();
                                mObjects.add(obj);
                                // The same instance is shared by both static lists, as in
                                // getObjectList1.
                                obdObjects.add(obj);
                                eventType2 = parser.next();
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;

                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            Network.clean();
        }
        return true;
    }

    /**
     * Sends the monitor number and ACC setting for one device to Setting.aspx fun=1, with the
     * current user ID, and inserts the arguments without URL encoding. On success, the Bundle
     * holds "Result" and a "setlist" of SetParcelable, one per MG[1].Info entry, each with its own
     * Result, Reason and setName. On a "0" status it holds the server's "Reason". mContext is not
     * read.
     */
    public static Bundle setJianHuRenNume(String objectId, Context mContext, String monitorNumber, String ACCSetting) {

        Bundle bundle = new Bundle();
        String url = String.format("%sSetting.aspx?fun=1&objectId=%s&userId=%s&monitorNumber=%s&aCCSetting=%s", Network.PATH_V3, objectId, LoadingActivity.getUserID(), monitorNumber, ACCSetting);
        InputStream is = Network.getResponse(url);

        try {
            if (is != null) {

                String response = inputStreamTOString(is, "UTF-8");
                if (response != null) {
                    try {


                        // setlist is put into the Bundle only on success, so callers find no
                        // "setlist" key after any failure.
                        ArrayList<SetParcelable> setlist = new ArrayList<SetParcelable>();
                        // 表示为JSONObject对象
                        JSONObject jsonObject = (JSONObject) new JSONTokener(response.toString()).nextValue();

                        JSONArray Arraydata = jsonObject.getJSONArray("MG");

                        JSONObject statusobject = (JSONObject) Arraydata.opt(0);
                        JSONArray statusArray = statusobject.getJSONArray("Status");
                        statusobject = (JSONObject) statusArray.opt(0);
                        String Result = statusobject.getString("Result");
                        // Result is stored before branching, so a later JSON error in the Info
                        // part overwrites it with "0" and "解析失败" from the catch block.
                        bundle.putString("Result", Result);
                        if (Result.equals("0")) {
                            bundle.putString("Reason", statusobject.getString("Reason"));
                        } else {
                            // If the reply has no MG[1], opt returns null and the next call throws
                            // NullPointerException. The outer handler reports that as "转换失败"
                            // rather than as a parse failure.
                            JSONObject infoobject = (JSONObject) Arraydata.opt(1);
                            JSONArray infoArray = infoobject.getJSONArray("Info");
                            for (int i = 0; i < infoArray.length(); i++) {
                                JSONObject objectdata = (JSONObject) infoArray.opt(i);
                                SetParcelable setobject = new SetParcelable();
                                setobject.mResult = objectdata.getString("Result");
                                setobject.mReason = objectdata.getString("Reason");
                                setobject.mSetName = objectdata.getString("setName");

                                setlist.add(setobject);
                            }
                            bundle.putParcelableArrayList("setlist", setlist);
                        }
                    } catch (JSONException e) {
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
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString("Result", "0");
            bundle.putString("Reason", "转换失败");
        }
        return bundle;
    }

    /**
     * Sends the monitorBoor value for a device to Command.aspx fun=1. The Bundle carries the
     * server's Result, plus either the Reason on a "0" status or the device's returned
     * "monitorBoor" when Info has an entry. Failures map to "连接失败" when there is no stream, "解析失败"
     * on JSON errors and "转换失败" on any other exception. mContext is not read.
     */
    public static Bundle setJianTing(String objectId, Context mContext, String monitorBoore) {

        Bundle bundle = new Bundle();

        String url = String.format("%sCommand.aspx?fun=1&objectId=%s&userId=%s&monitorBoor=%s", Network.PATH_V3, objectId, LoadingActivity.getUserID(), monitorBoore);
        InputStream is = Network.getResponse(url);

        try {
            if (is != null) {

                String response = inputStreamTOString(is, "UTF-8");
                if (response != null) {
                    try {


                        ArrayList<SetParcelable> setlist = new ArrayList<SetParcelable>();
                        // 表示为JSONObject对象
                        JSONObject jsonObject = (JSONObject) new JSONTokener(response.toString()).nextValue();

                        JSONArray Arraydata = jsonObject.getJSONArray("MG");

                        JSONObject statusobject = (JSONObject) Arraydata.opt(0);
                        JSONArray statusArray = statusobject.getJSONArray("Status");
                        statusobject = (JSONObject) statusArray.opt(0);
                        String Result = statusobject.getString("Result");
                        bundle.putString("Result", Result);
                        if (Result.equals("0")) {
                            bundle.putString("Reason", statusobject.getString("Reason"));
                        } else {
                            JSONObject infoobject = (JSONObject) Arraydata.opt(1);
                            JSONArray infoArray = infoobject.getJSONArray("Info");
                            // An empty Info array still leaves a success Result with no
                            // monitorBoor key, so callers must check for the key.
                            if (infoArray.length() > 0) {
                                JSONObject objectdata = (JSONObject) infoArray.opt(0);
                                bundle.putString("monitorBoor", objectdata.getString("monitorBoor"));
                            }
                        }
                    } catch (JSONException e) {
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
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString("Result", "0");
            bundle.putString("Reason", "转换失败");
        }
        return bundle;
    }

    /**
     * Same request and reply shape as setJianTing, but on Command.aspx fun=2 with a defense value.
     * On success, the device's returned "defense" is copied when Info is non-empty.
     */
    public static Bundle setSheFang(String objectId, Context mContext, String defense) {

        Bundle bundle = new Bundle();

        String url = String.format("%sCommand.aspx?fun=2&objectId=%s&userId=%s&defense=%s", Network.PATH_V3, objectId, LoadingActivity.getUserID(), defense);


        InputStream is = Network.getResponse(url);
        try {
            if (is != null) {

                String response = inputStreamTOString(is, "UTF-8");
                if (response != null) {
                    try {

                        ArrayList<SetParcelable> setlist = new ArrayList<SetParcelable>();
                        // 表示为JSONObject对象
                        JSONObject jsonObject = (JSONObject) new JSONTokener(response.toString()).nextValue();

                        JSONArray Arraydata = jsonObject.getJSONArray("MG");

                        JSONObject statusobject = (JSONObject) Arraydata.opt(0);
                        JSONArray statusArray = statusobject.getJSONArray("Status");
                        statusobject = (JSONObject) statusArray.opt(0);
                        String Result = statusobject.getString("Result");
                        bundle.putString("Result", Result);
                        if (Result.equals("0")) {
                            bundle.putString("Reason", statusobject.getString("Reason"));
                        } else {
                            JSONObject infoobject = (JSONObject) Arraydata.opt(1);
                            JSONArray infoArray = infoobject.getJSONArray("Info");
                            if (infoArray.length() > 0) {

                                JSONObject objectdata = (JSONObject) infoArray.opt(0);
                                bundle.putString("defense", objectdata.getString("defense"));
                            }
                        }
                    } catch (JSONException e) {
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
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString("Result", "0");
            bundle.putString("Reason", "转换失败");
        }
        return bundle;
    }





	/**
	 * Saves eleven safety settings for one device through Setting.aspx fun=3 with the current user
	 * ID, inserting every value unencoded. On success, the values echoed in MG[1].Info[0] are
	 * copied into the Bundle under the query's key names. The simNumbe argument therefore comes
	 * back under "simNumber".
	 */
	public static Bundle setAnQuan(String objectId,String monitorNumber,String simNumbe,String monitorBoor,String closekey,String dhkey,String aCCSetting,String tckey,String askey,String shockKey,String speedLimit,String interrupt) {
		Bundle result=new Bundle();
		InputStream is = Network.getResponse(String.format("%sSetting.aspx?fun=3&objectId=%s&userId=%s&monitorNumber=%s&simNumber=%s&monitorBoor=%s&closekey=%s&dhkey=%s&aCCSetting=%s&tckey=%s&askey=%s&shockKey=%s&speedLimit=%s&interrupt=%s",
				Network.PATH_V3, objectId, LoadingActivity.getUserID(),monitorNumber,simNumbe,monitorBoor,closekey,dhkey,aCCSetting,tckey,askey,shockKey,speedLimit,interrupt));
		String s = null;
		try {
			if (is != null) {// 判断字符数组是否得到数据
				s = ObjectList.inputStreamTOString(is, "UTF-8");
				if(s!=null){//判断json控制验证
					try {
						ArrayList<UserData> arrayUserData = new ArrayList<UserData>();
						JSONTokener jsonParser = new JSONTokener(s.toString());
						JSONObject json = (JSONObject) jsonParser
								.nextValue();
						JSONArray nary = json.getJSONArray("MG");
						JSONObject json1 = (JSONObject) nary.opt(0);
						JSONArray nary1 = json1.getJSONArray("Status");
						JSONObject json2 = (JSONObject) nary1.opt(0);
						String Result = json2.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {// 失败
							String reason = json2.getString("Reason");
							result.putString("Reason", reason);   
						} else {// 成功
							JSONObject json3 = (JSONObject) nary.opt(1);
							JSONArray nary3 = json3.getJSONArray("Info");
							if (nary3.length() > 0) {
								JSONObject objectdata =(JSONObject) nary3.opt(0);  
								// get(...).toString() keeps numeric replies as text, so 80 becomes
								// "80". A missing key throws JSONException, and the catch block
								// replaces Result with "0".
								result.putString("monitorNumber", objectdata.get("monitorNumber").toString());
								result.putString("simNumber", objectdata.get("simNumber").toString());
								result.putString("monitorBoor", objectdata.get("monitorBoor").toString());
								result.putString("closekey", objectdata.get("closekey").toString());
								result.putString("dhkey", objectdata.get("dhkey").toString());
								result.putString("shockKey", objectdata.get("shockKey").toString());
								result.putString("tckey", objectdata.get("tckey").toString());
								result.putString("askey", objectdata.get("askey").toString());
								result.putString("speedLimit", objectdata.get("speedLimit").toString());
								result.putString("interrupt", objectdata.get("interrupt").toString());
								result.putString("aCCSetting", objectdata.get("aCCSetting").toString());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}   
				} else {//解析失败
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {// 网络连接失败
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			// Unlike the other methods, an unexpected exception here reports the raw reply text as
			// Reason when it has already been read. It falls back to "设置失败" only when the reply
			// could not be read.
			if(s!=null){
				result.putString("Reason",s);
			} else {
				result.putString("Reason", "设置失败");
			}
		}
		return result;
	}
	

	/**
	 * Reads a device's stored settings from Setting.aspx fun=2 and returns them under the same
	 * Bundle keys that setAnQuan uses. The server's short names are translated, for example NUM to
	 * monitorNumber and AH6 to speedLimit. This request carries only the object id, with no
	 * credentials or user ID.
	 */
	public static Bundle GetSaveSetList(String objectid){
		Bundle result=new Bundle();
		InputStream is = Network.getResponse(String.format("%sSetting.aspx?fun=2&objectId=%s",
				Network.PATH_V3, objectid));
		try {
			if (is != null) {// 判断字符数组是否得到数据
				String s=ObjectList.inputStreamTOString(is, "UTF-8"); 
				if(s!=null){//判断json控制验证
					try {
						JSONTokener jsonParser = new JSONTokener(s.toString());
						JSONObject json = (JSONObject) jsonParser.nextValue();
						JSONArray nary = json.getJSONArray("MG");
						JSONObject json1 = (JSONObject) nary.opt(0);
						JSONArray nary1 = json1.getJSONArray("Status");
						JSONObject json2 = (JSONObject) nary1.opt(0);
						String Result = json2.getString("Result");
						result.putString("Result", Result);
						
						if (Result.equals("0")) {// 失败
							String reason = json2.getString("Reason");
							result.putString("Reason", reason);
						} else {// 成功
							JSONObject json3 = (JSONObject) nary.opt(1);
							JSONArray nary3 = json3.getJSONArray("Info");
							ArrayList<UserData> arrayUserData=new ArrayList<UserData>();
							if (nary3.length() > 0) {
								JSONObject checkcount = (JSONObject) nary3.opt(0);
								
								
								// isNull is true both for a missing key and for a JSON null, so
								// absent values get defaults: "" for the two number fields and "0"
								// for the rest. For example, {"NUM":null,"JT":1} gives
								// monitorNumber "" and monitorBoor "1".
								result.putString("monitorNumber", checkcount.isNull("NUM") ? "" : checkcount.get("NUM").toString());
								result.putString("simNumber", checkcount.isNull("SIM") ? "" : checkcount.get("SIM").toString());
								result.putString("monitorBoor", checkcount.isNull("JT") ? "0" : checkcount.get("JT").toString());
								result.putString("closekey", checkcount.isNull("CLOSE") ? "0" : checkcount.get("CLOSE").toString());
								result.putString("dhkey", checkcount.isNull("DH") ? "0" : checkcount.get("DH").toString());
								result.putString("shockKey", checkcount.isNull("SF") ? "0" : checkcount.get("SF").toString());
								result.putString("tckey", checkcount.isNull("TC") ? "0" : checkcount.get("TC").toString());
								result.putString("askey", checkcount.isNull("AS") ? "0" : checkcount.get("AS").toString());
								result.putString("speedLimit", checkcount.isNull("AH6") ? "0" : checkcount.get("AH6").toString());
								result.putString("interrupt", checkcount.isNull("DD") ? "0" : checkcount.get("DD").toString());
								result.putString("aCCSetting", checkcount.isNull("ACC") ? "0" : checkcount.get("ACC").toString());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}   
				} else {//解析失败
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {// 网络连接失败
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}
	
	/**
	 * Changes a device's login password via Login.aspx fun=4. All three values pass through
	 * encodeParam, so characters such as '&' or '=' in a password cannot split the query. The
	 * server's Reason is returned whether or not Result is "0".
	 */
	public static Bundle setPassword(String objectId,String oldpwd ,String newpwd) {
		Bundle result=new Bundle();
		InputStream is = Network.getResponse(String.format("%sLogin.aspx?fun=4&objectId=%s&oldPwd=%s&pwd=%s",
				Network.PATH_V3, encodeParam(objectId), encodeParam(oldpwd), encodeParam(newpwd)));
		try {
			if (is != null) {// 判断字符数组是否得到数据
				String s=ObjectList.inputStreamTOString(is, "UTF-8"); 
				if(s!=null){//判断json控制验证
					try {
						JSONTokener jsonParser = new JSONTokener(s.toString());
						JSONObject json = (JSONObject) jsonParser.nextValue();
						JSONArray nary = json.getJSONArray("MG");
						JSONObject json1 = (JSONObject) nary.opt(0);
						JSONArray nary1 = json1.getJSONArray("Status");
						JSONObject json2 = (JSONObject) nary1.opt(0);
						String Result = json2.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {// 失败
							String reason = json2.getString("Reason");
							result.putString("Reason", reason);
						} else {// 成功
							String reason = json2.getString("Reason");
							result.putString("Reason", reason);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {//解析失败
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {// 网络连接失败
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

	/**
	 * Form-encodes one query value as UTF-8, so "a b&c" becomes "a+b%26c". String.valueOf turns
	 * null into the text "null" before encoding. UTF-8 support is required on every Java platform,
	 * so the checked exception is rethrown unchecked rather than handled.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sets the password-warning flag of a device through Login.aspx fun=5. The flag is inserted
	 * unencoded, and the server's Reason is returned for both outcomes.
	 */
	public static Bundle setNOTixing(String objectId,String pwdWarnFlag) {
		Bundle result=new Bundle();
		InputStream is = Network.getResponse(String.format("%sLogin.aspx?fun=5&objectId=%s&pwdWarnFlag=%s",
				Network.PATH_V3, objectId,pwdWarnFlag));
		try {
			if (is != null) {// 判断字符数组是否得到数据
				String s=ObjectList.inputStreamTOString(is, "UTF-8"); 
				if(s!=null){//判断json控制验证
					try {
						JSONTokener jsonParser = new JSONTokener(s.toString());
						JSONObject json = (JSONObject) jsonParser.nextValue();
						JSONArray nary = json.getJSONArray("MG");
						JSONObject json1 = (JSONObject) nary.opt(0);
						JSONArray nary1 = json1.getJSONArray("Status");
						JSONObject json2 = (JSONObject) nary1.opt(0);
						String Result = json2.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {// 失败
							String reason = json2.getString("Reason");
							result.putString("Reason", reason);
						} else {// 成功
							String reason = json2.getString("Reason");
							result.putString("Reason", reason);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {//解析失败
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {// 网络连接失败
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}
	
	/**
	 * Fetches one page of sub-groups and users under HoldID from UserList1.aspx as XML and returns
	 * the instance's arrayUserData. It returns null after a toast when no stream comes back or
	 * when RequestResult starts with "0". On an XML or I/O error it returns whatever was parsed so
	 * far.
	 */
	public ArrayList<UserData> getUserData2(String HoldID, int P,
			int PageSize, String HoldType, String Key) {
		arrayUserData.clear();
		InputStream is = null;
		String sf = LoadingActivity.getUserAndPwd();
		String fangfa="UserList1.aspx?";
		String url=null;
		// Chooses one of four queries: key only, holdType only, both, or neither. For example, Key
		// "ab" with HoldType "" sends key=ab and no holdType. A null argument does not equal "",
		// so it counts as non-empty and is written as the text "null".
		if ("".equals(Key) == false && "".equals(HoldType) == true) {
			// 按关键字查询某个群组下下级群组和用户列表
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s",
					Network.PATH_V3, fangfa, sf, HoldID, P, PageSize, Key);
		} else if ("".equals(HoldType) == false && "".equals(Key) == true) {
			// 查询某个群组下下级(类型为HoldType)群组
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&holdType=%s",
					Network.PATH_V3, fangfa, sf, HoldID, P, PageSize, HoldType);
		} else if ("".equals(HoldType) == false && "".equals(Key) == false) {
			// 按关键字和类型查询
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s&holdType=%s",
					Network.PATH_V3, fangfa, sf, HoldID, P, PageSize, Key, HoldType);
		} else {// 查询某个群组下下级群组和用户列表
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d",
					Network.PATH_V3, fangfa, sf, HoldID, P, PageSize);
		}
		is=Network.getResponse(url);
		// 判断字符数组是否得到数据
		if (is == null) {// 网络连接失败
			MainActivity.showToast(R.string.networkerror);
			return null;
		} else {
			XmlPullParser xmlParser = Xml.newPullParser();
			try {
				xmlParser.setInput(is, "UTF-8");
				int evtype = xmlParser.getEventType();// 获取事件类型
				UserData userData = null;
				while (evtype != XmlPullParser.END_DOCUMENT) {
					switch (evtype) {
					case XmlPullParser.START_TAG:
						String tag = xmlParser.getName();
						if ("RequestResult".equals(tag)) {
							// Only the first character of the element text is compared.
							String requestResult = xmlParser.nextText();
							if (requestResult.startsWith("0")) {// 请求的提示
								MainActivity.showToast(R.string.requesterror);
								return null;
							}
							break;
						} else if ("PageInfo".equals(tag)) {
							// PageInfo is read as four children in order: the record total into
							// countRecord, the page count into countPage, a third value that is
							// discarded, and the current page into currentPage. Each empty element
							// leaves the previous value in place.
							xmlParser.nextTag();
							if (xmlParser.isEmptyElementTag() == false) {
								countRecord = xmlParser.nextText(); 
							}
							xmlParser.nextTag();
							xmlParser.nextTag();
							if (xmlParser.isEmptyElementTag() == false) {
								countPage = xmlParser.nextText(); 
							}
							xmlParser.nextTag();
							xmlParser.nextTag();
							if (xmlParser.isEmptyElementTag() == false) {
								xmlParser.nextText();
							}
							xmlParser.nextTag();
							xmlParser.nextTag();
							if (xmlParser.isEmptyElementTag() == false) {
								currentPage = xmlParser.nextText();
							}
							xmlParser.nextTag();
							break;
						} else if ("UserInfo".equals(tag)) {
							// Only the first child of UserInfo is kept. It becomes the title
							// stamped on every user in this reply.
							xmlParser.nextTag();
							if (xmlParser.isEmptyElementTag() == false) {
								userTitle = xmlParser.nextText();
							}
							xmlParser.nextTag();
							xmlParser.nextTag();
							break;
						} else if ("UserList".equals(tag)) {
							int eveType = xmlParser.next();
							// Each pass reads nine fields of one user in a fixed order and copies
							// the current page and title strings into that user. The loop ends at
							// the END_TAG that closes UserList.
							while (eveType != XmlPullParser.END_TAG) {
								userData = new UserData();
								userData.uRecords = countRecord;
								userData.uUserTitle = userTitle;// 用户标题
								userData.uPageCount = countPage;
								userData.uCurrectt = currentPage;
								if (xmlParser.isEmptyElementTag() == false) {
									userData.uName = xmlParser.nextText();
								}
								xmlParser.nextTag();
								xmlParser.nextTag();
								if (xmlParser.isEmptyElementTag() == false) {
									userData.uUserID = xmlParser.nextText();
								}
								xmlParser.nextTag();
								xmlParser.nextTag();
								if (xmlParser.isEmptyElementTag() == false) {
									userData.uUserName = xmlParser.nextText();
								}
								xmlParser.nextTag();
								xmlParser.nextTag();
								if (xmlParser.isEmptyElementTag() == false) {
									userData.uPassword = xmlParser.nextText();
								}
								xmlParser.nextTag();
								xmlParser.nextTag();
								if (xmlParser.isEmptyElementTag() == false) {
									userData.uParentName = xmlParser.nextText();
								}
								xmlParser.nextTag();
								xmlParser.nextTag();
								if (xmlParser.isEmptyElementTag() == false) {
									userData.uHoldID = xmlParser.nextText();// 所属群组ID
								}
								xmlParser.nextTag();
								xmlParser.nextTag();
								if (xmlParser.isEmptyElementTag() == false) {
									// The group type is read only to move past it and is not
									// stored.
									String parentType = xmlParser.nextText();// 群组类型
								}
								xmlParser.nextTag();
								xmlParser.nextTag();
								if (xmlParser.isEmptyElementTag() == false) {
									userData.uUserType = xmlParser.nextText();
								}
								xmlParser.nextTag();
								xmlParser.nextTag();
								if (xmlParser.isEmptyElementTag() == false) {
									userData.uCreateTime = xmlParser.nextText();
								}
								xmlParser.nextTag();
								arrayUserData.add(userData);
								eveType = xmlParser.next();
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
					}
					evtype = xmlParser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				// On a parse error this returns the partial list, whereas getUserData3 returns
				// null in the same case.
				return arrayUserData;
			} catch (IOException e) {
				e.printStackTrace();
				return arrayUserData;
			} finally {
				Network.clean();
			}
		}
		return arrayUserData;
	}
	



	
	
	/***
	 * 增加单部分用户查询
	 * @param userid
	 * @param p
	 * @param psize
	 * @param kstring
	 * @param key
	 * @return
	 * 调用获取用户列表
	 */
	public ArrayList<UserData> getUserData3(String userid,int p,int psize,String kstring,String key) {
		// Sends the same UserList1.aspx request as getUserData2, with kstring in the holdType
		// role, but walks the XML with one nextTag() between fields instead of two. It returns
		// null, not a partial list, on XML or I/O errors. Each user is built in the userInfo
		// field, which ends up pointing at the last user read.
		arrayUserData.clear();
		InputStream my = null;
		String str = LoadingActivity.getUserAndPwd();
		String fangfa = "UserList1.aspx?";
		if((!"".equals(key))&&"".equals(kstring)){
			// userid is reused to hold the finished URL. The four branches choose the query the
			// same way getUserData2 does.
			userid = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s", "" + Network.PATH_V3, fangfa, str,userid,p,psize,key);
		}else if((!"".equals(kstring))&&"".equals(key)){
			userid = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&holdType=%s", "" + Network.PATH_V3, fangfa, str,userid,p,psize,kstring);
		}else if((!"".equals(kstring))&&!"".equals(key)){
			userid = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s&holdType=%s", "" + Network.PATH_V3, fangfa, str,userid,p,psize,key,kstring);
		}else {
			userid = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d", "" + Network.PATH_V3, fangfa, str,userid,p,psize);
		}
		my = Network.getResponse(userid);
		if (my == null) {
			MainActivity.showToast(R.string.networkerror);
			return null;
		}
		XmlPullParser pullXmL = Xml.newPullParser();
		try {
			pullXmL.setInput(my, "UTF-8");
			int eventType = pullXmL.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = pullXmL.getName();
					if (tagName.equals("RequestResult")) {
						String num = pullXmL.nextText();
						if (num.startsWith("0")) {
							MainActivity.showToast(R.string.requesterror);
							return null;
						}
					}
					else if (tagName.equals("PageInfo")) {
						// Reads the same four PageInfo children as getUserData2 and discards the
						// third value.
						pullXmL.nextTag();
						if (!pullXmL.isEmptyElementTag()) {
							countRecord = pullXmL.nextText();
						}
						pullXmL.nextTag();
						if (!pullXmL.isEmptyElementTag()) {
							countPage = pullXmL.nextText();
						}
						pullXmL.nextTag();
						if (!pullXmL.isEmptyElementTag()) {
							pullXmL.nextText();
						}
						pullXmL.nextTag();
						if (!pullXmL.isEmptyElementTag()) {
							currentPage = pullXmL.nextText();
						}
						
						pullXmL.nextTag();
					
					}
					else if (tagName.equals("UserInfo")) {
						pullXmL.nextTag();
						if (!pullXmL.isEmptyElementTag()) {
							userTitle = pullXmL.nextText();
						}
						pullXmL.nextTag();
					
					}
					else if (tagName.equals("UserList")) {
						// Users are stamped with the page and title strings read so far. If
						// PageInfo came after UserList in a reply, users would carry the values
						// left from the previous call.
						int eType = pullXmL.next();
						while (eType != XmlPullParser.END_TAG) {
							userInfo = new UserData();
							userInfo.uRecords = countRecord;
							userInfo.uUserTitle = userTitle;
							userInfo.uPageCount = countPage;
							userInfo.uCurrectt = currentPage;
							if (!pullXmL.isEmptyElementTag()) {
								userInfo.uName = pullXmL.nextText();
							}
							pullXmL.nextTag();
							if (!pullXmL.isEmptyElementTag()) {
								userInfo.uUserID = pullXmL.nextText();
							}
							pullXmL.nextTag();
							if (!pullXmL.isEmptyElementTag()) {
								userInfo.uUserName = pullXmL.nextText();
							}
							pullXmL.nextTag();
							if (!pullXmL.isEmptyElementTag()) {
								userInfo.uPassword = pullXmL.nextText();
							}
							pullXmL.nextTag();
							if (!pullXmL.isEmptyElementTag()) {
								userInfo.uParentName = pullXmL.nextText();
							}
							pullXmL.nextTag();
							if (!pullXmL.isEmptyElementTag()) {
								userInfo.uHoldID = pullXmL.nextText();
							}
							pullXmL.nextTag();
							if (!pullXmL.isEmptyElementTag()) {
								pullXmL.nextText();
							}
							pullXmL.nextTag();
							if (!pullXmL.isEmptyElementTag()) {
								userInfo.uUserType = pullXmL.nextText();
							}
							pullXmL.nextTag();
							if (!pullXmL.isEmptyElementTag()) {
								userInfo.uCreateTime = pullXmL.nextText();
							}
							
							
							arrayUserData.add(userInfo);
							
							eType = pullXmL.next();
						}
						
					}
					
					break;
				default:
					break;
				}
				
				eventType = pullXmL.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			Network.clean();
		}

		return arrayUserData;
	}
	
	/**
	 * 根据设备id得到设备信息（fun=1）
	 * 
	 * @param id
	 * @return
	 */
	public ArrayList<SheBeiData> getSheBeiData(String id) {
		// Fetches the detail record of one device from ObjectInfo.aspx fun=1 as XML and appends it
		// to arraySheBeiData. Fields from shebeiID to remark are read by position, with two
		// nextTag() calls between them. It returns null when no stream arrives, when RequestResult
		// starts with "0" (after a toast) or on an XML or I/O error. Otherwise it returns the
		// instance's list, which still holds entries from earlier calls.
		String str = LoadingActivity.getUserAndPwd();
		InputStream my = null;
		String fangfa = "ObjectInfo.aspx?";
		id = String.format("%s%s%s&fun=1&objectId=%s", "" + Network.PATH_V3, fangfa, str, id);
		my = Network.getResponse(id);
		if (my == null)
			return null;

		XmlPullParser pullXML = Xml.newPullParser();
		try {
			pullXML.setInput(my, "UTF-8");
			int eventType = pullXML.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = pullXML.getName();
					sheBeiData = new SheBeiData();
					if (tagName.equals("RequestResult")) {
						String num = pullXML.nextText();
						if (num.startsWith("0")) {
							MainActivity.showToast(R.string.requesterror);
							return null;
						}
					}
					
					else if (tagName.equals("ObjectInfo")) {
						sheBeiData = new SheBeiData();
						int eType = pullXML.next();
						// The loop stops when the event after an entry is an END_TAG. Empty
						// elements leave the matching field at its previous value.
						while (eType != XmlPullParser.END_TAG) {
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.shebeiID = pullXML.nextText();
							}
							pullXML.nextTag();
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.shebeiName = pullXML.nextText();
							}
							pullXML.nextTag();
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.shebeiNumber = pullXML.nextText();
							}
							pullXML.nextTag();
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.shebeiPhone = pullXML.nextText();
							}
							pullXML.nextTag();
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.createTime = pullXML.nextText();
							}
							pullXML.nextTag();
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.overTime = pullXML.nextText();
							}
							pullXML.nextTag();
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.contactMan = pullXML.nextText();
							}
							pullXML.nextTag();
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.contactPhone = pullXML.nextText();
							}
							pullXML.nextTag();
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.loginPwd = pullXML.nextText();
							}
							pullXML.nextTag();
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.shebeiType = pullXML.nextText();
							}
							pullXML.nextTag();
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.belongUser = pullXML.nextText();
							}
							pullXML.nextTag();
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.remark = pullXML.nextText();
							}

							arraySheBeiData.add(sheBeiData);
							pullXML.nextTag();
							eType = pullXML.next();
						}
					}
					
					break;
				default:
					break;
				}
				// 必须加上，否则死循环
				eventType = pullXML.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			Network.clean();
		}

		return arraySheBeiData;
	}
	
	/**
	 * Same request, result rules and field order as getSheBeiData, but with a single nextTag()
	 * between fields and no extra step after remark. It therefore walks a reply in which the
	 * fields follow each other directly.
	 */
	public ArrayList<SheBeiData> getSheBeiData1(String id) {
		String str = LoadingActivity.getUserAndPwd();
		InputStream my = null;
		String fangfa = "ObjectInfo.aspx?";
		id = String.format("%s%s%s&fun=1&objectId=%s", "" + Network.PATH_V3, fangfa, str, id);
		my = Network.getResponse(id);
		if (my == null)
			return null;

		XmlPullParser pullXML = Xml.newPullParser();
		try {
			pullXML.setInput(my, "UTF-8");
			int eventType = pullXML.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = pullXML.getName();
					sheBeiData = new SheBeiData();
					if (tagName.equals("RequestResult")) {
						String num = pullXML.nextText();
						if (num.startsWith("0")) {
							MainActivity.showToast(R.string.requesterror);
							return null;
						}
					}
					
					else if (tagName.equals("ObjectInfo")) {
						sheBeiData = new SheBeiData();
						int eType = pullXML.next();
						while (eType != XmlPullParser.END_TAG) {
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.shebeiID = pullXML.nextText();
							}
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.shebeiName = pullXML.nextText();
							}
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.shebeiNumber = pullXML.nextText();
							}
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.shebeiPhone = pullXML.nextText();
							}
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.createTime = pullXML.nextText();
							}
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.overTime = pullXML.nextText();
							}
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.contactMan = pullXML.nextText();
							}
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.contactPhone = pullXML.nextText();
							}
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.loginPwd = pullXML.nextText();
							}
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.shebeiType = pullXML.nextText();
							}
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.belongUser = pullXML.nextText();
							}
							pullXML.nextTag();
							if (!pullXML.isEmptyElementTag()) {
								sheBeiData.remark = pullXML.nextText();
							}

							arraySheBeiData.add(sheBeiData);
							eType = pullXML.next();
						}
					}
					
					break;
				default:
					break;
				}
				// 必须加上，否则死循环
				eventType = pullXML.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			Network.clean();
		}

		return arraySheBeiData;
	}
	
	/**
	 * 添加特别关注设备
	 */
	public static Bundle addAttentionSheBei(String userId, String objectId, String remark) {
		// Adds a device to a user's watch list via AttentionInfo.aspx fun=1, inserting the remark
		// unencoded. Only the status is read, and Result and the server's Reason are returned for
		// both outcomes.
		String url = String.format("%sAttentionInfo.aspx?fun=%s&userId=%s&objectId=%s&remark=%s", Network.PATH_V3, "1", userId, objectId, remark);
		Bundle bun = new Bundle();
		InputStream inS = null;
		inS = Network.getResponse(url);
		try {
			if (inS != null) {
				String str = inputStreamTOString(inS, "UTF-8");
				if (str != null) {
					try {
						JSONObject json = (JSONObject) new JSONTokener(str.toString()).nextValue();
						JSONArray j = json.getJSONArray("MG"); // 最外层标记
						JSONObject j0 = (JSONObject) j.opt(0); 
						JSONArray j01 = j0.getJSONArray("Status");
						JSONObject j011 = (JSONObject) j01.opt(0);
						String result = j011.getString("Result");
						bun.putString("Result", result);
						if (result.equals("0")) {
							bun.putString("Reason", j011.getString("Reason"));
						} else {
							bun.putString("Reason", j011.getString("Reason"));
						} 
					} catch (JSONException e) {
						e.printStackTrace();
						bun.putString("Result", "0");
						bun.putString("Reason", "解析失败");
					}
				} else {
					bun.putString("Result", "0");				
					bun.putString("Reason", "解析失败");
				}
			} else {
				bun.putString("Result", "0");				
				bun.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bun.putString("Result", "0");
			bun.putString("Reason", "转换失败");
		}
		return bun;
	}	
	
	/**
	 * 获取关注车辆列表
	 * 
	 * @param userId
	 * @param p
	 * @param psize
	 * @return
	 */
	public static Bundle getMySheBeiListByObjectID(String userId, int p, int psize) {
		// Fetches one page of the user's watched devices from AttentionInfo.aspx fun=2. On
		// success, the Bundle holds "shebeiList" of ObjectAttentionData from MG[1].Info and the
		// string values Records, PCount, PSize and P from MG[2].PageInfo. A missing stream is
		// reported with Result "2", the only use of that value for a connection failure in this
		// class, so a caller can tell it apart from a server refusal.
		String url = String.format("%sAttentionInfo.aspx?fun=%s&userId=%s&p=%d&psize=%d", Network.PATH_V3, "2", userId, p, psize);
		Bundle bun = new Bundle();
		InputStream inS = null;
		inS = Network.getResponse(url);
		try {
			if (inS != null) {
				String str = inputStreamTOString(inS, "UTF-8");
				if (str != null) {
					try {
						ArrayList<ObjectAttentionData> objectAttention_array = new ArrayList<ObjectAttentionData>();

						JSONObject json = (JSONObject) new JSONTokener(str.toString()).nextValue();
						JSONArray j = json.getJSONArray("MG"); // 最外层标记
						JSONObject j0 = (JSONObject) j.opt(0); // 第一个标记：Status
						JSONArray j01 = j0.getJSONArray("Status");
						JSONObject j011 = (JSONObject) j01.opt(0);
						String result = j011.getString("Result");
						bun.putString("Result", result);
						if (result.equals("0")) {
							bun.putString("Reason", j011.getString("Reason"));
						} else {
							JSONObject j1 = (JSONObject) j.opt(1); //第二个标记，设备列表
							JSONArray j11 = j1.getJSONArray("Info");
							// 设备信息列表
							int len = j11.length();
							for (int i = 0; i < len; i++) {
								JSONObject j111 = (JSONObject) j11.opt(i);
								ObjectAttentionData objectAttention = new ObjectAttentionData();
								objectAttention.mHoldID = j111.getString("HoldID");
								objectAttention.mHoldName = j111.getString("HoldName");
								objectAttention.mObjectID = j111.getString("ObjectID");
								objectAttention.mObjectCode = j111.getString("ObjectCode");
								objectAttention.mObjectName = j111.getString("ObjectName");
								// 将服务器的 ObjectType 映射为本地类型代码
								if (j111.getString("ObjectType").equals("1")) {
									objectAttention.mObjectType = "0";
								} else if (j111.getString("ObjectType").equals("3") || j111.getString("ObjectType").equals("21")) {
									objectAttention.mObjectType = "1";
								} else if (j111.getString("ObjectType").equals("7")) {
									objectAttention.mObjectType = "2";
								} else if (j111.getString("ObjectType").equals("9") || j111.getString("ObjectType").equals("19")) {
									objectAttention.mObjectType = "3";
								} else if (j111.getString("ObjectType").equals("15")) {
									objectAttention.mObjectType = "8";
								} else if (j111.getString("ObjectType").equals("16")) {
									objectAttention.mObjectType = "9";
								} else if (j111.getString("ObjectType").equals("17") || j111.getString("ObjectType").equals("20")) {
									objectAttention.mObjectType = "7";
								} else if (j111.getString("ObjectType").equals("18")) {
									objectAttention.mObjectType = "6";
								} else if (j111.getString("ObjectType").equals("23")) {
									objectAttention.mObjectType = "5";
								} else if (j111.getString("ObjectType").equals("22")) {
									objectAttention.mObjectType = "10";
								} else {
									objectAttention.mObjectType = "4";
								}
								objectAttention.mSIM = j111.getString("SIM");
								// A TransType of "1" is refined: isAlarm "1" gives "3", a Speed
								// starting with '0' gives "2", and otherwise the value stays "1".
								// Other TransType values are kept as the server sent them, whereas
								// getObjectListReturnJson turns them into "0". For example,
								// TransType "1" with isAlarm "0" and Speed "0" gives "2".
								if (j111.getString("TransType").equals("1")) {
									if (j111.getString("isAlarm").equals("1")) {
										objectAttention.mTransType = "3";
									} else {
										if (j111.getString("Speed").startsWith("0")) {
											objectAttention.mTransType = "2";
										} else {
											objectAttention.mTransType = "1";
										}
									}
								} else {
									objectAttention.mTransType = j111.getString("TransType");
								}	
								objectAttention.mGPSTime = j111.getString("GPSTime");
								objectAttention.mRcvTime = j111.getString("RcvTime");
								objectAttention.mLon = j111.getString("Lon");
								objectAttention.mLat = j111.getString("Lat");
								objectAttention.mSpeed = j111.getString("Speed");
								objectAttention.mDirect = j111.getString("Direct");
								objectAttention.mMileage = j111.getString("Mileage");
								objectAttention.mGPSFlag = j111.getString("GPSFlag");
								objectAttention.mStatusDes = j111.getString("StatusDes");
								objectAttention.misAlarm = j111.getString("isAlarm");
								objectAttention.mDefenseRadius = j111.getString("DefenseRadius");
								objectAttention.mDeLon = j111.getString("deLon");
								objectAttention.mDeLat = j111.getString("deLat");
								objectAttention_array.add(objectAttention);
							}
							// The list is stored before PageInfo is read. If MG[2] is missing, the
							// resulting NullPointerException sets Result to "0" and Reason to
							// "转换失败", but "shebeiList" stays in the Bundle.
							bun.putParcelableArrayList("shebeiList", objectAttention_array);
							JSONObject j2 = (JSONObject) j.opt(2); //第三个标记：PageInfo
                            JSONArray j22 = j2.getJSONArray("PageInfo");
                            JSONObject jj = (JSONObject) j22.opt(0);
                            bun.putString("Records", jj.getString("Records"));
                            bun.putString("PCount", jj.getString("PCount"));
                            bun.putString("PSize", jj.getString("PSize"));
                            bun.putString("P", jj.getString("P"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bun.putString("Result", "0");
						bun.putString("Reason", "解析失败");
					}
				} else {
					bun.putString("Result", "0");				
					bun.putString("Reason", "解析失败");
				}
			} else {
				bun.putString("Result", "2");				
				bun.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bun.putString("Result", "0");
			bun.putString("Reason", "转换失败");
		}
		return bun;
	}		


	
	
	//查询热点车辆信息,所要车辆使用objectids
	public static Bundle getZuiJinListByObjectIDS(String objectids,String usernamepwd)
	{
		// Fetches current data for the devices listed in objectids from HotObjectList.aspx. It
		// uses the credential string passed in rather than reading LoadingActivity. On success,
		// the Bundle holds "hostList" of ObjectAttentionData, and on a "0" status it holds the
		// server's Reason. No PageInfo is read. HoldID is not filled, but AlarmDesc is.
		Bundle bundle = new Bundle();
		InputStream instr = Network.getResponse(String.format("%sHotObjectList.aspx?%s&objs=%s",Network.PATH_V3,usernamepwd,objectids));
		try 
		{

			if (instr != null) {
				String strResult = inputStreamTOString(instr, "UTF-8");
				// 解析JSON格式数据
				if (strResult != null) {
					try {
						ArrayList<ObjectAttentionData> hostList = new ArrayList<ObjectAttentionData>();//此list存放解析的Object数据 ，嵌入在Bundle对象里
						JSONObject jsonObject = (JSONObject) new JSONTokener(strResult.toString()).nextValue();
						JSONArray jsonArray = jsonObject.getJSONArray("MG");// 最外层取出MG
						JSONObject statusObject = (JSONObject) jsonArray.opt(0);// 0表示状态信息
						JSONArray statusArray = statusObject.getJSONArray("Status");// status数组
						JSONObject statusObject1 = (JSONObject) statusArray.opt(0);// 取状态数组中第一个数据
						String result = statusObject1.getString("Result");// 获取是否成功
						bundle.putString("Result", result);
						if (!result.equals("0")) 
						{// 获取成功后将值内容放入数组中
							JSONObject infoObjectData = (JSONObject) jsonArray.opt(1);
							JSONArray jArray_info = infoObjectData.getJSONArray("Info");// 获取所有所需数组
							int count = jArray_info.length();// 获取内容长度
							//把所有对象放入hostList中

							for (int i = 0; i < count; i++) 
							{
								JSONObject jObject_new = (JSONObject) jArray_info.opt(i);
								ObjectAttentionData o = new ObjectAttentionData();// 定义对象
								o.mHoldName = jObject_new.getString("HoldName");// 嵌入所有属性
								o.mObjectID = jObject_new.getString("ObjectID");
								o.mObjectCode = jObject_new.getString("ObjectCode");
								o.mObjectName = jObject_new.getString("ObjectName");
								//判断ObjectType,1 是车 为0
								//3是摩托车,21是摩托车定位 为1
								//9是穿戴,19是穿戴定位,为 3
								//17是人 ,20是人定位  为7
								//7是码表 为 2 
								//15 视频 为 8
								//16云豹  为9
								// 18是物品定位  为 6
								// 23是物品定位     为5
								//22是移动设备		为 10
								//其他 为4
								if(jObject_new.getString("ObjectType").equals("1"))
								{
									o.mObjectType = "0";
								}
								else if(jObject_new.getString("ObjectType").equals("3")||jObject_new.getString("ObjectType").equals("21"))
								{
									o.mObjectType = "1";
								}else if(jObject_new.getString("ObjectType").equals("7"))
								{
									o.mObjectType = "2";
								}else if(jObject_new.getString("ObjectType").equals("9")||jObject_new.getString("ObjectType").equals("19"))
								{
									o.mObjectType = "3";
								}
								else if(jObject_new.getString("ObjectType").equals("15"))
								{
									o.mObjectType = "8";
								}
								else if(jObject_new.getString("ObjectType").equals("16"))
								{
									o.mObjectType = "9";
								}else if(jObject_new.getString("ObjectType").equals("17")||jObject_new.getString("ObjectType").equals("20"))
								{
									o.mObjectType = "7";
								}else if(jObject_new.getString("ObjectType").equals("18"))
								{
									o.mObjectType = "6";
								}else if(jObject_new.getString("ObjectType").equals("23"))
								{
									o.mObjectType = "5";
								}
								else if(jObject_new.getString("ObjectType").equals("22"))
								{
									o.mObjectType = "10";
								}
								else
								{
									o.mObjectType = "4";	
								}
								o.mSIM = jObject_new.getString("SIM");
								//TransType为1时：报警为3，速度为0为2，否则为1；其他值原样保留
								if(jObject_new.getString("TransType").equals("1"))
			        			{
			        				if(jObject_new.getString("isAlarm").equals("1"))
			        				{
			        					o.mTransType = "3";
			        				}else 
			        				{
										if(jObject_new.getString("Speed").startsWith("0"))
										{
											o.mTransType = "2";
										}else {
											o.mTransType = "1";
										}
									}
			        			}
			        			else
			        			{
			        				o.mTransType = jObject_new.getString("TransType");
			        			}
								
								o.mGPSTime = jObject_new.getString("GPSTime");
								o.mRcvTime = jObject_new.getString("RcvTime");
								o.mLon = jObject_new.getString("Lon");
								o.mLat = jObject_new.getString("Lat");
								o.mSpeed = jObject_new.getString("Speed");
								o.mDirect = jObject_new.getString("Direct");
								o.mMileage = jObject_new.getString("Mileage");
								o.mGPSFlag = jObject_new.getString("GPSFlag");
								o.mStatusDes = jObject_new.getString("StatusDes");
								o.misAlarm = jObject_new.getString("isAlarm");
								o.mDefenseRadius = jObject_new.getString("DefenseRadius");
								o.mDeLon = jObject_new.getString("deLon");
								o.mDeLat = jObject_new.getString("deLat");
								o.mAlarmDesc=jObject_new.getString("AlarmDesc");
								hostList.add(o);// 将对象放入数组内
							}

							bundle.putParcelableArrayList("hostList", hostList);

						} else {
							// statusArray.opt(0) is the same Status entry read above, so this
							// Reason comes from MG[0].
							JSONObject infoObjectData = (JSONObject) statusArray.opt(0);
							String reason = infoObjectData.getString("Reason");// 返回原因
							bundle.putString("Reason", reason);
						}
					} catch (JSONException e) {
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
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");// result赋值为0
			bundle.putString("Reason", "转换失败");// Reason赋值转换失败
		}
		return bundle;
	}
	
	//删除关注中的设备通过userID 和 objectID
	public static Bundle deleteSheBeiByUserId(String userId,String objectId)
	{
		// Removes a device from a user's watch list through AttentionInfo.aspx fun=3 and returns
		// the status Result with the server's Reason for both outcomes.
		Bundle bundle = new Bundle();
		InputStream instr = Network.getResponse(String.format("%sAttentionInfo.aspx?fun=%s&userId=%s&objectId=%s",Network.PATH_V3,"3",userId,objectId));
		try {

			if (instr != null) 
			{
				String strResult = inputStreamTOString(instr, "UTF-8");
				// 解析JSON格式数据
				if (strResult != null) {
					try {
						JSONObject jsonObject = (JSONObject) new JSONTokener(strResult.toString()).nextValue();
						JSONArray jsonArray = jsonObject.getJSONArray("MG");// 最外层取出MG
						JSONObject statusObject = (JSONObject) jsonArray.opt(0);// 0表示状态信息
						JSONArray statusArray = statusObject.getJSONArray("Status");// status数组
						JSONObject statusObject1 = (JSONObject) statusArray.opt(0);// 取状态数组中第一个数据
						String result = statusObject1.getString("Result");// 获取是否成功
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason", statusObject1.getString("Reason"));// 返回原因
						}else{
							bundle.putString("Reason", statusObject1.getString("Reason"));// 返回原因
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else { 
				bundle.putString("Result", "0");// result赋值为0
				bundle.putString("Reason", "连接失败");// Reason赋值连接失败

			}

		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");// result赋值为0
			bundle.putString("Reason", "转换失败");// Reason赋值转换失败
		}
		return bundle;
	}
	
	//获取实时报警信息listlist
	public static Bundle getSSBJList(String ObjectID)
	{
		// Fetches the live alarms of one device from NewInfo.aspx fun=1, scoped by the logged-in
		// user's hold ID. On success, "alarmlist" holds one AlarmParcelable per Info entry. Each
		// field is taken with get(...).toString(), so numeric IDs or types become text. This call
		// is not paged.
		Bundle bundle = new Bundle();
		//fun =1 注意和历史报警区别
		InputStream instr = Network.getResponse(String.format("%sNewInfo.aspx?fun=1&objectid=%s&holdId=%s",Network.PATH_V3,ObjectID,LoadingActivity.getUserHoldId()));
		try {
			
			if (instr != null) {
				String strResult = inputStreamTOString(instr, "UTF-8");
				//解析JSON格式数据
				if (strResult != null) 
				{
					try {
						ArrayList<AlarmParcelable> alarmList = new ArrayList<AlarmParcelable>();// 此list存放解析的Object数据 ，嵌入在Bundle对象里
						JSONObject jsonObject = (JSONObject) new JSONTokener(strResult.toString()).nextValue();
						JSONArray jsonArray = jsonObject.getJSONArray("MG");// 最外层取出MG
						JSONObject statusObject = (JSONObject) jsonArray.opt(0);// 0表示状态信息
						JSONArray statusArray = statusObject.getJSONArray("Status");// status数组
						JSONObject statusObject1 = (JSONObject) statusArray.opt(0);// 取状态数组中第一个数据
						String result = statusObject1.getString("Result");// 获取是否成功
						bundle.putString("Result", result);
						if (!result.equals("0")) 
						{// 获取成功后将值内容放入数组中
							// Only MG[0] and MG[1] are read, because this reply has no paging
							// block.
							JSONObject infoObjectData = (JSONObject) jsonArray.opt(1);
							JSONArray jArray_info = infoObjectData.getJSONArray("Info");
							// 获取长度
							int len = jArray_info.length();
							// 获取内容

							for (int i = 0; i < len; i++) 
							{
								AlarmParcelable alarminf = new AlarmParcelable();// 定义对象
								JSONObject objectdata = (JSONObject) jArray_info.opt(i);
								// 将JSONObject中属性取出放入object对象中
								alarminf.AlarmID = (objectdata.get("AlarmID")).toString();
								alarminf.AlarmType = (objectdata.get("AlarmType")).toString();
								alarminf.ObjectName = (objectdata.get("ObjectName")).toString();
								alarminf.AlarmDesc = (objectdata.get("AlarmDesc")).toString();
								alarminf.AlarmTime = (objectdata.get("AlarmTime")).toString();

								alarmList.add(alarminf);// 将对象放入数组内
							}
							bundle.putParcelableArrayList("alarmlist", alarmList);
								
						} 
						else 
						{
							bundle.putString("Reason", statusObject1.getString("Reason"));// 返回原因
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}					
				}else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} 
			else {
				bundle.putString("Result", "0");// result赋值为0
				bundle.putString("Reason", "连接失败");// Reason赋值连接失败
			}

		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");// result赋值为0
			bundle.putString("Reason", "转换失败");// Reason赋值转换失败
		}
		return bundle;
	}
	//获取历史报警信息listlist
	//传入ObjectID,pageindex,pagesize
	public static Bundle getLSBJList(String ObjectID,int p,int pagesize)
	{
		// Paged history version of getSSBJList, using NewInfo.aspx fun=2 with p and psize. Besides
		// "alarmlist", it stores Records and pCount as ints. The page count goes under a
		// lower-case "pCount" key, whereas other methods use a string "PCount".
		Bundle bundle = new Bundle();
		//fun =2 注意和实时报警区别
		InputStream instr = Network.getResponse(String.format("%sNewInfo.aspx?fun=2&objectid=%s&holdId=%s&p=%d&psize=%d",Network.PATH_V3,ObjectID,LoadingActivity.getUserHoldId(),p,pagesize));
		try {
			
			if (instr != null) {
				String strResult = inputStreamTOString(instr, "UTF-8");
				//解析JSON格式数据
				if (strResult != null) 
				{
					try {
						ArrayList<AlarmParcelable> alarmList = new ArrayList<AlarmParcelable>();// 此list存放解析的Object数据 ，嵌入在Bundle对象里
						JSONObject jsonObject = (JSONObject) new JSONTokener(strResult.toString()).nextValue();
						JSONArray jsonArray = jsonObject.getJSONArray("MG");// 最外层取出MG
						JSONObject statusObject = (JSONObject) jsonArray.opt(0);// 0表示状态信息
						JSONArray statusArray = statusObject.getJSONArray("Status");// status数组
						JSONObject statusObject1 = (JSONObject) statusArray.opt(0);// 取状态数组中第一个数据
						String result = statusObject1.getString("Result");// 获取是否成功
						bundle.putString("Result", result);
						if (!result.equals("0")) 
						{// 获取成功后将值内容放入数组中
							JSONObject infoObjectData = (JSONObject) jsonArray.opt(1);
							JSONArray jArray_info = infoObjectData.getJSONArray("Info");
							// 获取长度
							int len = jArray_info.length();
							// 获取内容

							for (int i = 0; i < len; i++) 
							{
								AlarmParcelable alarminf = new AlarmParcelable();// 定义对象
								JSONObject objectdata = (JSONObject) jArray_info.opt(i);
								// 将JSONObject中属性取出放入object对象中
								alarminf.AlarmID = (objectdata.get("AlarmID")).toString();
								alarminf.AlarmType = (objectdata.get("AlarmType")).toString();
								alarminf.ObjectName = (objectdata.get("ObjectName")).toString();
								alarminf.AlarmDesc = (objectdata.get("AlarmDesc")).toString();
								alarminf.AlarmTime = (objectdata.get("AlarmTime")).toString();

								alarmList.add(alarminf);// 将对象放入数组内
							}
							bundle.putParcelableArrayList("alarmlist", alarmList);
							
							JSONObject pageInfoObjectData = (JSONObject) jsonArray.opt(2);
							JSONArray jArray_pageInfo = pageInfoObjectData.getJSONArray("PageInfo");
							JSONObject object = (JSONObject) jArray_pageInfo.opt(0);
							// A non-numeric count throws NumberFormatException, which the outer
							// handler turns into Result "0" and "转换失败" while "alarmlist" stays in
							// the Bundle. A missing MG[2] ends the same way, through a
							// NullPointerException.
							int recodes = Integer.parseInt(object.getString("Records"));
							int pcount = Integer.parseInt(object.getString("PCount"));	
							bundle.putInt("Records", recodes);
							bundle.putInt("pCount", pcount);
								
						} 
						else 
						{
							bundle.putString("Reason", statusObject1.getString("Reason"));// 返回原因
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}					
				}else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} 
			else {
				bundle.putString("Result", "0");// result赋值为0
				bundle.putString("Reason", "连接失败");// Reason赋值连接失败
			}

		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");// result赋值为0
			bundle.putString("Reason", "转换失败");// Reason赋值转换失败
		}
		return bundle;
	}
	
	//下发指令
	public static Bundle setZhiLingValue(String objectId,String ParamType,String ParamValue)
	{
		// Sends one parameter command for a device through Setting.aspx fun=4 and returns the
		// status Result with the server's Reason for both outcomes. Failures use the same three
		// fixed reasons as the other request methods.
		Bundle bundle = new Bundle();
		// The user ID comes from LoadingActivity rather than a parameter. ParamType is inserted
		// into the query without encoding; ParamValue is encoded.
		InputStream instr = Network.getResponse(
				String.format("%sSetting.aspx?fun=4&objectId=%s&userId=%s&paramType=%s&paramValue=%s",Network.PATH_V3,objectId,LoadingActivity.getUserID(),ParamType,encodeParam(ParamValue)));
		try {

			if (instr != null) 
			{
				String strResult = inputStreamTOString(instr, "UTF-8");
				// 解析JSON格式数据
				if (strResult != null) {
					try {
						JSONObject jsonObject = (JSONObject) new JSONTokener(strResult.toString()).nextValue();
						JSONArray jsonArray = jsonObject.getJSONArray("MG");// 最外层取出MG
						JSONObject statusObject = (JSONObject) jsonArray.opt(0);// 0表示状态信息
						JSONArray statusArray = statusObject.getJSONArray("Status");// status数组
						JSONObject statusObject1 = (JSONObject) statusArray.opt(0);// 取状态数组中第一个数据
						String result = statusObject1.getString("Result");// 获取是否成功
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason", statusObject1.getString("Reason"));// 返回原因
						}else{
							bundle.putString("Reason", statusObject1.getString("Reason"));// 返回原因
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else { 
				bundle.putString("Result", "0");// result赋值为0
				bundle.putString("Reason", "连接失败");// Reason赋值连接失败

			}

		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");// result赋值为0
			bundle.putString("Reason", "转换失败");// Reason赋值转换失败
		}
		return bundle;
	}
	//更新设备自己名称
	public static Bundle UpdateSBMValue(String objectId,String ObjectName)
	{
		// Renames a device by sending ObjectName as vehicleNum to Login.aspx fun=6, without URL
		// encoding. It returns Result and Reason from the status for both outcomes.
		Bundle bundle = new Bundle();
		InputStream instr = Network.getResponse(
				String.format("%sLogin.aspx?fun=6&objectId=%s&vehicleNum=%s",Network.PATH_V3,objectId,ObjectName));
		try {

			if (instr != null) 
			{
				String strResult = inputStreamTOString(instr, "UTF-8");
				// 解析JSON格式数据
				if (strResult != null) {
					try {
						JSONObject jsonObject = (JSONObject) new JSONTokener(strResult.toString()).nextValue();
						JSONArray jsonArray = jsonObject.getJSONArray("MG");// 最外层取出MG
						JSONObject statusObject = (JSONObject) jsonArray.opt(0);// 0表示状态信息
						JSONArray statusArray = statusObject.getJSONArray("Status");// status数组
						JSONObject statusObject1 = (JSONObject) statusArray.opt(0);// 取状态数组中第一个数据
						String result = statusObject1.getString("Result");// 获取是否成功
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason", statusObject1.getString("Reason"));// 返回原因
						}else{
							bundle.putString("Reason", statusObject1.getString("Reason"));// 返回原因
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else { 
				bundle.putString("Result", "0");// result赋值为0
				bundle.putString("Reason", "连接失败");// Reason赋值连接失败

			}

		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");// result赋值为0
			bundle.putString("Reason", "转换失败");// Reason赋值转换失败
		}
		return bundle;
	}
	/**
	 * 电子围栏设置
	 * @param objectId
	 * @param userid
	 * @param lon
	 * @param lat
	 * @param r
	 * @return
	 */
	public static Bundle SetFang(String objectId,String userid,String lon,String lat,String r)
	{
		// Sets a circular fence on a device via setting.aspx fun=5, with centre lon/lat and radius
		// r passed as ready-made strings. This endpoint uses a lower-case page name and the keys
		// obj and userid, unlike the Setting.aspx calls above. Only Result and the server's Reason
		// are returned.
		Bundle bundle = new Bundle();
		InputStream instr = Network.getResponse(
				String.format("%ssetting.aspx?fun=5&obj=%s&userid=%s&lon=%s&lat=%s&r=%s",
						Network.PATH_V3,objectId,userid,lon,lat,r));
		try {

			if (instr != null) 
			{
				String strResult = inputStreamTOString(instr, "UTF-8");
				// 解析JSON格式数据
				if (strResult != null) {
					try {
						JSONObject jsonObject = (JSONObject) new JSONTokener(strResult.toString()).nextValue();
						JSONArray jsonArray = jsonObject.getJSONArray("MG");// 最外层取出MG
						JSONObject statusObject = (JSONObject) jsonArray.opt(0);// 0表示状态信息
						JSONArray statusArray = statusObject.getJSONArray("Status");// status数组
						JSONObject statusObject1 = (JSONObject) statusArray.opt(0);// 取状态数组中第一个数据
						String result = statusObject1.getString("Result");// 获取是否成功
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason", statusObject1.getString("Reason"));// 返回原因
						}else{
							bundle.putString("Reason", statusObject1.getString("Reason"));// 返回原因
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else { 
				bundle.putString("Result", "0");// result赋值为0
				bundle.putString("Reason", "连接失败");// Reason赋值连接失败

			}

		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");// result赋值为0
			bundle.putString("Reason", "转换失败");// Reason赋值转换失败
		}
		return bundle;
	}
	/**
	 * 取消电子围栏
	 * @param objectId
	 * @param userid
	 * @return
	 */
	public static Bundle CheFang(String objectId,String userid)
	{
		// Clears a device fence via setting.aspx fun=6 with the same obj and userid keys as
		// SetFang, and returns Result and Reason.
		Bundle bundle = new Bundle();
		InputStream instr = Network.getResponse(
				String.format("%ssetting.aspx?fun=6&obj=%s&userid=%s",
						Network.PATH_V3,objectId,userid));
		try {

			if (instr != null) 
			{
				String strResult = inputStreamTOString(instr, "UTF-8");
				// 解析JSON格式数据
				if (strResult != null) {
					try {
						JSONObject jsonObject = (JSONObject) new JSONTokener(strResult.toString()).nextValue();
						JSONArray jsonArray = jsonObject.getJSONArray("MG");// 最外层取出MG
						JSONObject statusObject = (JSONObject) jsonArray.opt(0);// 0表示状态信息
						JSONArray statusArray = statusObject.getJSONArray("Status");// status数组
						JSONObject statusObject1 = (JSONObject) statusArray.opt(0);// 取状态数组中第一个数据
						String result = statusObject1.getString("Result");// 获取是否成功
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason", statusObject1.getString("Reason"));// 返回原因
						}else{
							bundle.putString("Reason", statusObject1.getString("Reason"));// 返回原因
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else { 
				bundle.putString("Result", "0");// result赋值为0
				bundle.putString("Reason", "连接失败");// Reason赋值连接失败

			}

		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");// result赋值为0
			bundle.putString("Reason", "转换失败");// Reason赋值转换失败
		}
		return bundle;
	}


	// 行驶记录
	public static Bundle getXsjl(String ObjectId, String time, String logintype) {
		// Fetches the trip records of one device for the day given in time from
		// TravelListByDay.aspx. On success, "xsjlList" holds one XsjlInfoParecable per Info entry,
		// and on a "0" status the Bundle holds the server's Reason. logintype is read before the
		// try block, so a null logintype throws to the caller instead of becoming a Bundle.
		Bundle bundle = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		// logintype 2: the password part is sent as its MD5 hash
		if (logintype.equals("2") && nameandpwd != null
				&& !nameandpwd.equals("")) {
			// The credential string is split on '='. For "UserName=u&Pwd=p" the parts are
			// "UserName", "u&Pwd" and "p", so rejoining with MD5Encode(parts[2]) yields
			// "UserName=u&Pwd=" followed by the 32-character hash. A string with fewer than three
			// parts is sent unchanged.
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
								// Enabled defaults to "1" when the key is missing or null. It is
								// the only field here with a default, so any other missing key
								// throws and fails the parse.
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
		// Lists the fences of one device from AreaManage.aspx action=list. On success, it returns
		// the status's "count" string and a "fenceList" of FenceParcelable built from MG[1].Info.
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
		// AreaManage.aspx takes different key names, so after any hashing "UserName=u&Pwd=H"
		// becomes "username=u&passwd=H". A null credential string makes this call throw before the
		// try block, so the exception reaches the caller.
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
							// count is read from the status object, not from Info, and a missing
							// count fails the whole parse.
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
		// Binds an existing fence to a device with an alarm type via AreaManage.aspx action=bind,
		// using the same credential rewrite as getAreaFenceList. Only Result and Reason from the
		// status are returned.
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
		// Undoes a binding for one device and fence via action=unbind. Credential handling and the
		// Result/Reason reply are the same as in binding.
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
		// Creates a fence via AreaManage.aspx action=add. The name is URL-encoded. lon and lat are
		// turned into text by string concatenation, so 116.4 is sent as "116.4", and radius is
		// sent as a decimal int. When Result is "1", the new fence's areaid from the status is
		// added, and the Reason is returned either way.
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
			// username was set to the raw name first, so if the charset name were rejected, the
			// unencoded name would be sent.
			username = URLEncoder.encode(name, "utf8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// With name "A", lon 116.4, lat 39.9 and radius 500, the query ends
		// "action=add&areaname=A&arealon=116.4&arealat=39.9&radius=500".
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
						// Only an exact "1" exposes areaid. Any other non-"0" Result returns
						// without it.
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
		// Deletes a fence by areaid via action=delete. The credential rewrite and the
		// Result/Reason reply are the same as in binding.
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
		// Edits a fence via action=edit. Only areaname is URL-encoded; areaid, the coordinates,
		// radius and alarmtype are inserted as given.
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



	/**
	 * 取得未读消息条数
	 */
	public static Bundle getMessageNum(String logintype, String objectid,
			String stime, String etime) {
		// Fetches unread message counts for a device from getMessageBox.aspx action=unread. On
		// success, it returns ObjectID, AreaMsg, AlarmMsg and SysMsg from MG[1].Info[0] as
		// strings. stime and etime are accepted but not sent.
		Bundle bundle = new Bundle();
		String userandpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")) {
			if (userandpwd != null && !userandpwd.equals("")) {
				String[] arr = userandpwd.split("=");
				if (arr != null && arr.length>2) {
					userandpwd = arr[0] + "=" + arr[1] + "=" + MD5Encode(arr[2]);
				}
			}
		}
		// Same key renaming as the fence calls, turning UserName and Pwd into username and passwd.
		userandpwd = userandpwd.replace("UserName", "username").replace("Pwd",
				"passwd");
		String url = String.format(
				"%sgetMessageBox.aspx?%s&logintype=%s&action=unread&objectid=%s",
				Network.PATH_V3, userandpwd, logintype, objectid);
		InputStream is = Network.getResponse(url);
		try {
			if (is != null) {
				String s = inputStreamTOString(is, "UTF-8");// 流转换成字符串
				if (s != null) {
					try {
						String Result, Reason;
						JSONObject resultObject = (JSONObject) new JSONTokener(
								s.toString()).nextValue();
						JSONArray MGArray = resultObject.getJSONArray("MG");
						// 取得MG第一个元素
						JSONObject MG0 = (JSONObject) MGArray
								.opt(0);
						// 取得MG第一个元素中的Status
						JSONArray Status = MG0.getJSONArray("Status");
						JSONObject Status0 = (JSONObject) Status.opt(0);
						Result = Status0.getString("Result");
						bundle.putString("Result", Result);// 查询结果 0:失败 非0:成功
						if (Result.equals("0")) {
							// A failed status without a Reason reports "NO DATA" instead of
							// failing the parse.
							Reason=Status0.isNull("Reason")?"NO DATA":Status0.getString("Reason");
							bundle.putString("Reason", Reason);// 原因
						} else {

							// 取得MG第二个元素
							JSONObject MG1 = (JSONObject) MGArray
									.opt(1);
							JSONArray root = MG1.getJSONArray("Info");
							// Info[0] is taken without a length check. An empty Info makes opt
							// return null, and the next call throws NullPointerException, which is
							// reported as "转换失败".
							JSONObject Info0 = (JSONObject) root
									.opt(0);
							bundle.putString("ObjectID",
									Info0.getString("ObjectID"));
							// 未读区域消息数
							bundle.putString("AreaMsg",
									Info0.getString("AreaMsg"));
							// 未读报警消息数
							bundle.putString("AlarmMsg",
									Info0.getString("AlarmMsg"));
							// 未读系统消息数
							bundle.putString("SysMsg",
									Info0.getString("SysMsg"));
						}
					} catch (JSONException e) {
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
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	/**
	 * 取得消息列表
	 */
	public static Bundle getMessageByObjectID(String logintype, String objectid,
			String stime, String etime, String filter, int p,
			int psize, String action) {
		// Fetches one page of messages for a device from getMessageBox.aspx, with action choosing
		// the kind of message and filter URL-encoded. On success, it returns "messageList" and the
		// paging strings Records, PCount, PSize and P from MG[2]. Each item is built with one of
		// three layouts, chosen by action.
		Bundle b = new Bundle();
		String userandpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")) {
			if (userandpwd != null && !userandpwd.equals("")) {
				String[] arr = userandpwd.split("=");
				if (arr != null && arr.length>2) {
					userandpwd = arr[0] + "=" + arr[1] + "=" + MD5Encode(arr[2]);
				}
			}
		}
		userandpwd = userandpwd.replace("UserName", "username").replace("Pwd",
				"passwd");
		// p and psize are formatted as decimal ints, while objectid, action, stime and etime are
		// inserted unencoded.
		String url = String
				.format("%sgetMessageBox.aspx?%s&logintype=%s&action=%s&objectid=%s&stime=%s&etime=%s&filter=%s&p=%d&psize=%d",
						Network.PATH_V3, userandpwd, logintype, action, objectid,
						stime, etime, encodeParam(filter), p, psize);
		InputStream is = Network.getResponse(url);
		try {
			if (is != null) {
				String s = inputStreamTOString(is, "UTF-8");// 流转换成字符串
				if (s != null) {
					try {
						ArrayList<MessageParcelable> carlist = new ArrayList<MessageParcelable>();
						JSONObject resultObject = (JSONObject) new JSONTokener(
								s.toString()).nextValue();
						JSONArray MGArray = resultObject.getJSONArray("MG");
						// 取得MG第一个元素
						JSONObject MG0 = (JSONObject) MGArray
								.opt(0);
						// 取得MG第一个元素中的Status
						JSONArray Status = MG0.getJSONArray("Status");
						JSONObject Status0 = (JSONObject) Status.opt(0);
						String Result = Status0.getString("Result");
						b.putString("Result", Result);// 查询结果 0:失败 非0:成功
						if (Result.equals("0")) {
							b.putString("Reason", Status0.getString("Reason"));// 原因
						} else {
							// 取得MG第二个元素
							JSONObject MG1 = (JSONObject) MGArray
									.opt(1);
							JSONArray Infos = MG1.getJSONArray("Info");
							int count = Infos.length();
							for (int i = 0; i < count; i++) {
								MessageParcelable cpl = new MessageParcelable();
								JSONObject carObj = (JSONObject) Infos
										.opt(i);
								// getalarm_ex and getarea share one layout: the title wraps
								// AlarmType in 【】, and the content joins VehicleNum, AlarmType and
								// Addr. For VehicleNum "A1", AlarmType "T" and Addr "S", the title
								// is "【T】" and the content is "A1，T，目前在S". Lat and Lon fall back
								// to "" when missing or null.
								MessageParcelable item = new MessageParcelable();
								/**
								 * 取得摘要
								 */
								if(action.equals("getalarm_ex")){
									// 消息ID
									item.RecID = carObj.getString("AlarmID");
									// 消息标题
									item.titile = "【"
											+ carObj.getString("AlarmType")
											+ "】";
									// 消息内容
									item.msgContent = carObj
											.getString("VehicleNum")
											+ "，"
											+ carObj.getString("AlarmType")
											+ "，目前在"
											+ carObj.getString("Addr");
									// 时间
									item.msgTime = carObj
											.getString("RcvTime");
									//lat
									item.lat = carObj.isNull("Lat")?"":carObj.getString("Lat");
									item.lon = carObj.isNull("Lon")?"":carObj.getString("Lon");
									
								}else if(action.equals("getarea")){
									// 消息ID
									item.RecID = carObj.getString("AlarmID");
									// 消息标题
									item.titile = "【"
											+ carObj.getString("AlarmType")
											+ "】";
									// 消息内容
									item.msgContent = carObj
											.getString("VehicleNum")
											+ "，"
											+ carObj.getString("AlarmType")
											+ "，目前在"
											+ carObj.getString("Addr");
									// 时间
									item.msgTime = carObj
											.getString("RcvTime");
									//lat
									item.lat = carObj.isNull("Lat")?"":carObj.getString("Lat");
									item.lon = carObj.isNull("Lon")?"":carObj.getString("Lon");
									
								}else if(action.equals("getsys")){
									// 消息ID
									item.RecID = carObj.getString("RecID");
									// 消息标题
									item.titile = carObj.getString("MsgType");
									// 消息内容
									item.msgContent = carObj
											.getString("Content");
									// 时间
									item.msgTime = carObj
											.getString("Time");
									
								}
								carlist.add(item);
							}

							// The list is stored before MG[2] is read. A reply without paging data
							// leaves "messageList" in the Bundle while the outer handler sets
							// Result to "0".
							b.putParcelableArrayList("messageList", carlist);
							JSONObject MG2 = (JSONObject) MGArray
									.opt(2);
							JSONArray Info2 = MG2
									.getJSONArray("PageInfo");
							JSONObject carObj = (JSONObject) Info2
									.opt(0);
							b.putString("Records", carObj.getString("Records"));
							b.putString("PCount", carObj.getString("PCount"));
							b.putString("PSize", carObj.getString("PSize"));
							b.putString("P", carObj.getString("P"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						b.putString("Result", "0");
						b.putString("Reason", "解析失败");
					}
				} else {
					b.putString("Result", "0");
					b.putString("Reason", "解析失败");
				}
			} else {
				b.putString("Result", "0");
				b.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			b.putString("Result", "0");
			b.putString("Reason", "转换失败");
		}
		return b;
	}

	/**
	 * 设置已读
	 */
	public static Bundle setMessageRead(String logintype, String objectid,
			String alarmid) {
		// Marks a message as read via action=read. It returns the status Result and Reason without
		// branching on the outcome, so a missing Reason fails the parse even on success.
		Bundle b = new Bundle();
		String userandpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")) {
			if (userandpwd != null && !userandpwd.equals("")) {
				String[] arr = userandpwd.split("=");
				if (arr != null && arr.length>2) {
					userandpwd = arr[0] + "=" + arr[1] + "=" + MD5Encode(arr[2]);
				}
			}
		}
		userandpwd = userandpwd.replace("UserName", "username").replace("Pwd",
				"passwd");
		String url = String.format(
				"%sgetMessageBox.aspx?%s&logintype=%s&action=read&objectid=%s&alarmid=%s",
				Network.PATH_V3, userandpwd, logintype, objectid, alarmid);
		InputStream is = Network.getResponse(url);
		try {
			if (is != null) {
				String s = inputStreamTOString(is, "UTF-8");// 流转换成字符串
				if (s != null) {
					try {
						JSONObject resultObject = (JSONObject) new JSONTokener(
								s.toString()).nextValue();
						JSONArray MGArray = resultObject.getJSONArray("MG");
						// 取得MG第一个元素
						JSONObject MG0 = (JSONObject) MGArray
								.opt(0);
						// 取得MG第一个元素中的Status
						JSONArray Status = MG0.getJSONArray("Status");
						JSONObject Status0 = (JSONObject) Status.opt(0);
						String Result = Status0.getString("Result");
						b.putString("Result", Result);// 查询结果 0:失败 非0:成功
						b.putString("Reason", Status0.getString("Reason"));// 原因
					} catch (JSONException e) {
						e.printStackTrace();
						b.putString("Result", "0");
						b.putString("Reason", "解析失败");
					}
				} else {
					b.putString("Result", "0");
					b.putString("Reason", "解析失败");
				}
			} else {
				b.putString("Result", "0");
				b.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			b.putString("Result", "0");
			b.putString("Reason", "转换失败");
		}
		return b;
	}

	/**
	 * 删除
	 */
	public static Bundle delMessage(String logintype, String objectid,
			String alarmid) {
		// Deletes a message via action=del. The credential rewrite and the Result/Reason reply are
		// the same as in setMessageRead.
		Bundle b = new Bundle();
		String userandpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")) {
			if (userandpwd != null && !userandpwd.equals("")) {
				String[] arr = userandpwd.split("=");
				if (arr != null && arr.length>2) {
					userandpwd = arr[0] + "=" + arr[1] + "=" + MD5Encode(arr[2]);
				}
			}
		}
		userandpwd = userandpwd.replace("UserName", "username").replace("Pwd",
				"passwd");
		String url = String.format(
				"%sgetMessageBox.aspx?%s&logintype=%s&action=del&objectid=%s&alarmid=%s",
				Network.PATH_V3, userandpwd, logintype, objectid, alarmid);
		InputStream is = Network.getResponse(url);
		try {
			if (is != null) {
				String s = inputStreamTOString(is, "UTF-8");// 流转换成字符串
				if (s != null) {
					try {
						String Result;
						JSONObject resultObject = (JSONObject) new JSONTokener(
								s.toString()).nextValue();
						JSONArray MGArray = resultObject.getJSONArray("MG");
						// 取得MG第一个元素
						JSONObject MG0 = (JSONObject) MGArray
								.opt(0);
						// 取得MG第一个元素中的Status
						JSONArray Status = MG0.getJSONArray("Status");
						JSONObject Status0 = (JSONObject) Status.opt(0);
						Result = Status0.getString("Result");
						b.putString("Result", Result);// 查询结果 0:失败 非0:成功
						b.putString("Reason", Status0.getString("Reason"));// 原因
					} catch (JSONException e) {
						e.printStackTrace();
						b.putString("Result", "0");
						b.putString("Reason", "解析失败");
					}
				} else {
					b.putString("Result", "0");
					b.putString("Reason", "解析失败");
				}
			} else {
				b.putString("Result", "0");
				b.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			b.putString("Result", "0");
			b.putString("Reason", "转换失败");
		}
		return b;
	}

	/**
	 * Hashes the text with MD5 and returns 32 upper-case hex digits, two per byte. pwd.getBytes()
	 * uses the platform default charset, so the hash of non-ASCII text depends on that setting. A
	 * null pwd throws NullPointerException. A missing MD5 provider returns null.
	 */
	public static String MD5Encode(String pwd) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					pwd.getBytes());
			StringBuilder hex = new StringBuilder(hash.length * 2);
			String stmp;
			for (int n = 0; n < hash.length; n++) {
				// & 0xFF turns a signed byte into 0..255, so -1 gives "ff" rather than the hex of
				// a negative int. A single digit such as "a" is padded to "0a", which becomes "0A"
				// after upper-casing.
				stmp = Integer.toHexString(hash[n] & 0xFF);
				if (stmp.length() == 1) {
					hex.append("0" + stmp);
				} else {

					hex.append(stmp);
				}
			}
			return hex.toString().toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 修改密码 
	 */
	public static Bundle updatePwd(String np, String usertype) {
		// Sets a new password through setUserInfo.aspx. The credential string is sent with its
		// original key names, without renaming, and the new password goes through encodeParam.
		// usertype plays the part that logintype plays elsewhere: a value of "2" hashes the
		// current password part.
		Bundle bundle = new Bundle();
		String userandpwd = LoadingActivity.getUserAndPwd();
		if (usertype.equals("2")) {
			if (userandpwd != null && !userandpwd.equals("")) {
				String[] arr = userandpwd.split("=");
				if (arr != null && arr.length>2) {
					userandpwd = arr[0] + "=" + arr[1] + "=" + MD5Encode(arr[2]);
				}
			}
		}
		// With no hashing, "UserName=u&Pwd=p" is sent as is, followed by &np= and the encoded new
		// password.
		String url = String.format("%ssetUserInfo.aspx?%s&np=%s",
				Network.PATH_V3, userandpwd, encodeParam(np));
		InputStream is = Network.getResponse(url);
		try {
			if (is != null) {
				String s = inputStreamTOString(is, "UTF-8");// 流转换成字符串
				if (s != null) {
					try {
						String Result;
						JSONObject resultObject = (JSONObject) new JSONTokener(
								s.toString()).nextValue();
						JSONArray MGArray = resultObject.getJSONArray("MG");
						// 取得MG第一个元素
						JSONObject MG0 = (JSONObject) MGArray
								.opt(0);
						// 取得MG第一个元素中的Status
						JSONArray Status = MG0.getJSONArray("Status");
						JSONObject Status0 = (JSONObject) Status.opt(0);
						Result = Status0.getString("Result");
						bundle.putString("Result", Result);// 查询结果 0:失败 非0:成功
						if (Result.equals("0")) {
							bundle.putString("Reason", Status0.getString("Reason"));// 原因
						} else {
							bundle.putString("Reason", Status0.getString("Reason"));// 原因
						}

					} catch (JSONException e) {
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
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	
	/**
	 * 指令设置 
	 */
	public static Bundle setOrder(String objectId,String pname, String pvalue,
			String usertype) {
		// Sets one device parameter via setParam.aspx action=set. pname and pvalue are inserted
		// without encoding, and the credentials keep their original key names.
		Bundle bundle = new Bundle();
		String userandpwd = LoadingActivity.getUserAndPwd();
		if (usertype.equals("2")) {
			if (userandpwd != null && !userandpwd.equals("")) {
				String[] arr = userandpwd.split("=");
				if (arr != null && arr.length>2) {
					userandpwd = arr[0] + "=" + arr[1] + "=" + MD5Encode(arr[2]);
				}
			}
		}
		String url = String
				.format("%ssetParam.aspx?objectid=%s&%s&action=set&pname=%s&pvalue=%s",
						Network.PATH_V3, objectId, userandpwd, pname, pvalue);
		InputStream is = Network.getResponse(url);
		try {
			if (is != null) {
				String s = inputStreamTOString(is, "UTF-8");// 流转换成字符串
				if (s != null) {
					try {
						String Result;
						JSONObject resultObject = (JSONObject) new JSONTokener(
								s.toString()).nextValue();
						JSONArray MGArray = resultObject.getJSONArray("MG");
						// 取得MG第一个元素
						JSONObject MG0 = (JSONObject) MGArray
								.opt(0);
						// 取得MG第一个元素中的Status
						JSONArray Status = MG0.getJSONArray("Status");
						JSONObject Status0 = (JSONObject) Status.opt(0);
						Result = Status0.getString("Result");
						bundle.putString("Result", Result);// 查询结果 0:失败 非0:成功
						if (Result.equals("0")) {
							bundle.putString("Reason", Status0.getString("Reason"));// 原因
						} else {
							bundle.putString("Reason", Status0.getString("Reason"));// 原因
						}

					} catch (JSONException e) {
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
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}


		/**
	 * 获取点名状态
	 */
	public static Bundle getOrderStatus(String logintype,ObjectData mObject) {

		// Reads all parameter states for the device in mObject from setParam.aspx action=getall
		// and writes them straight into that ObjectData, so the caller's object is changed. The
		// Bundle carries only Result and, on failure, Reason. Fields are filled only when Info has
		// an entry.
		Bundle bundle = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")) {
			if (nameandpwd != null && !nameandpwd.equals("")) {
				String[] secrete = nameandpwd.split("=");
				if(secrete!=null&&secrete.length>2){
					nameandpwd=secrete[0]+"="+secrete[1]+"="+ObjectList.MD5Encode(secrete[2]);
				}
			}
		}
		// The id comes from mObject.mObjectID, and this line runs before the try block, so a null
		// mObject throws straight to the caller.
		InputStream returnedInputStream = Network.getResponse(String.format(
				"%ssetParam.aspx?objectid=%s&%s&action=getall",
				Network.PATH_V3, mObject.mObjectID,
				nameandpwd));
		try {
			if (returnedInputStream != null) {
				String responseString = inputStreamTOString(
						returnedInputStream, "UTF-8");
				if (responseString != null) {
					try {
						JSONObject jsonObject = (JSONObject) new JSONTokener(
								responseString.toString()).nextValue();
						JSONArray jsonArray =jsonObject.getJSONArray("MG");
						JSONObject jsonObject1 = (JSONObject) jsonArray.opt(0);
						JSONArray jsonStatus=jsonObject1.getJSONArray("Status");
						JSONObject jsonObject2 = (JSONObject) jsonStatus.opt(0);
						String res=jsonObject2.getString("Result");
						bundle.putString("Result", res);
						if(res.equals("0")){
							bundle.putString("Reason", jsonObject2.getString("Reason"));
						}else{
							 jsonObject1 = (JSONObject) jsonArray.opt(1);
							 jsonArray= jsonObject1.getJSONArray("Info");
							 if(jsonArray.length()>0){
								 JSONObject object = (JSONObject) jsonArray.opt(0);
								 // isNull covers both missing and null keys. Switch-style values
								 // default to "-1", which is distinct from a reported "0", and the
								 // text values AA, T, IsMG and Brand default to "".
								 mObject.SF=object.isNull("SF")?"-1":object.get("SF").toString();
								 mObject.JT=object.isNull("JT")?"-1":object.get("JT").toString();
								 mObject.close=object.isNull("CLOSE")?"-1":object.get("CLOSE").toString();
								 mObject.Num=object.isNull("AA")?"":object.get("AA").toString();
								 mObject.SpeedFZ=object.isNull("AH6")?"-1":object.get("AH6").toString();
								 mObject.T=object.isNull("T")?"":object.get("T").toString();
								 mObject.isMG=object.isNull("IsMG")?"":object.get("IsMG").toString();
								 mObject.Brand=object.isNull("Brand")?"":object.get("Brand").toString();
								
								 mObject.BB = object.isNull("BB")?"-1":object.get("BB").toString();
								 mObject.ACC=object.isNull("ACC")?"-1":object.get("ACC").toString();
								 mObject.dh=object.isNull("DH")?"-1":object.get("DH").toString();
								 mObject.tc=object.isNull("TC")?"-1":object.get("TC").toString();
								 mObject.as=object.isNull("AS")?"-1":object.get("AS").toString();
								 mObject.tc=object.isNull("TC")?"-1":object.get("TC").toString();
								 mObject.DD=object.isNull("DD")?"-1":object.get("DD").toString();
							 }
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");	
					}

				}else{
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}else{
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
				
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");		
		}
		return bundle;
}
/**绑定取消绑定/pushid/
	 */
	public static Bundle setDingYue(String logintype,String channel,String appver,String alias, String tag) {

		// Subscribes or unsubscribes push messages by posting to submsg.aspx through
		// Network.testPost instead of a GET. The plain user name and password are taken out of the
		// credential string. logintype is passed on to the server but does not cause any hashing
		// here.
		Bundle bundle = new Bundle();
		// For "UserName=u&Pwd=p", the renames and the split on '&' give "username=u" and
		// "passwd=p", and the splits on '=' yield "u" and "p". With fewer than two parts, or a
		// part without '=', the value stays "". A null credential string throws here, outside the
		// try block.
		String []arry=LoadingActivity.getUserAndPwd().replace("UserName", "username").replace("Pwd", "passwd").split("&");
		String username="";
		String pwd="";
		if(arry.length>1){
			String []a=arry[0].split("=");
			if(a.length>1)username=a[1];
			String []b=arry[1].split("=");
			if(b.length>1) pwd=b[1];
		}
		String address = Network.PATH_V3+"submsg.aspx";
		try {
			String responseString = Network.testPost(address,username,pwd,
					logintype, channel ,appver,alias, tag);
			// An empty or null reply gets its own reason, "未能获取到数据", instead of the usual
			// parse-failure text.
			if (responseString != null&&!responseString.equals("")) {

				try {
					JSONObject jsonObject = (JSONObject) new JSONTokener(
							responseString.toString()).nextValue();
					JSONArray jsonArray =jsonObject.getJSONArray("MG");
					JSONObject jsonObject1 = (JSONObject) jsonArray.opt(0);
					JSONArray jsonStatus=jsonObject1.getJSONArray("Status");
					JSONObject jsonObject2 = (JSONObject) jsonStatus.opt(0);
					String res=jsonObject2.getString("Result");
					bundle.putString("Result",res);
					bundle.putString("Reason", jsonObject2.getString("Reason"));	
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");		
				}

			}else{
				bundle.putString("Result", "0");
				bundle.putString("Reason","未能获取到数据");	
			}
				
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");		
		}
		return bundle;
}
	/**
	 * Reads a device's configuration from getParam.aspx and copies nineteen keys, from IMEI to T,
	 * into the Bundle under the same names. Each key defaults to "" when missing or null. The
	 * whole reply is logged at error level before parsing.
	 */
	public static Bundle getSetCS(String logintype ,String ObjectId){
		Bundle bundle = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")) {
			if (nameandpwd != null && !nameandpwd.equals("")) {
				String[] secrete = nameandpwd.split("=");
				if(secrete!=null&&secrete.length>2){
					nameandpwd=secrete[0]+"="+secrete[1]+"="+ObjectList.MD5Encode(secrete[2]);
				}
			}
		}
		String url=String.format(
				"%sgetParam.aspx?objectid=%s&%s",
				Network.PATH_V3, ObjectId,
				nameandpwd);
		InputStream returnedInputStream = Network.getResponse(url);
		try {
			if (returnedInputStream != null) {
				String responseString = inputStreamTOString(
						returnedInputStream, "UTF-8");
				if (responseString != null) {
					Log.e("detail", responseString);
					// the request url carries the login credentials, so they are left out of the log
					Log.e("url", String.format("%sgetParam.aspx?objectid=%s", Network.PATH_V3, ObjectId));
					try {
						JSONObject jsonObject = (JSONObject) new JSONTokener(
								responseString.toString()).nextValue();
						JSONArray jsonArray =jsonObject.getJSONArray("MG");
						JSONObject jsonObject1 = (JSONObject) jsonArray.opt(0);
						JSONArray jsonStatus=jsonObject1.getJSONArray("Status");
						JSONObject jsonObject2 = (JSONObject) jsonStatus.opt(0);
						String res=jsonObject2.getString("Result");
						bundle.putString("Result", res);
						if(res.equals("0")){
							// When Reason is null or absent, the failure text is taken from Desc
							// instead. If Desc is also missing, getString throws and the catch
							// block reports "解析失败".
							if(jsonObject2.isNull("Reason")){
								bundle.putString("Reason", jsonObject2.getString("Desc"));
							}else{
								bundle.putString("Reason", jsonObject2.getString("Reason"));
							}
						}else{
							 jsonObject1 = (JSONObject) jsonArray.opt(1);
							 jsonArray= jsonObject1.getJSONArray("Info");
							if (jsonArray.length() > 0) {
								JSONObject cs = (JSONObject) jsonArray.opt(0);
								bundle.putString("IMEI", cs.isNull("IMEI")?"":cs.get("IMEI").toString());
								bundle.putString("V", cs.isNull("V")?"":cs.get("V").toString());
								bundle.putString("DOMAIN", cs.isNull("DOMAIN")?"":cs.get("DOMAIN").toString());
								bundle.putString("IP", cs.isNull("IP")?"":cs.get("IP").toString());
								bundle.putString("PORT", cs.isNull("PORT")?"":cs.get("PORT").toString());
								bundle.putString("APN", cs.isNull("APN")?"":cs.get("APN").toString());
								
								bundle.putString("Speed", cs.isNull("Speed")?"":cs.get("Speed").toString());
								bundle.putString("SF", cs.isNull("SF")?"":cs.get("SF").toString());
								bundle.putString("BB", cs.isNull("BB")?"":cs.get("BB").toString());
								bundle.putString("JT",cs.isNull("JT")?"":cs.get("JT").toString());
								bundle.putString("CLOSE",cs.isNull("CLOSE")?"":cs.get("CLOSE").toString());
								
								bundle.putString("OBD",cs.isNull("OBD")?"":cs.get("OBD").toString());
								bundle.putString("NUM", cs.isNull("NUM")?"":cs.get("NUM").toString());
								bundle.putString("CSQ", cs.isNull("CSQ")?"":cs.get("CSQ").toString());
								bundle.putString("SMS", cs.isNull("SMS")?"":cs.get("SMS").toString());
								bundle.putString("GPRS", cs.isNull("GPRS")?"":cs.get("GPRS").toString());

								bundle.putString("P-ACC", cs.isNull("P-ACC")?"":cs.get("P-ACC").toString());
								bundle.putString("ACC", cs.isNull("ACC")?"":cs.get("ACC").toString());
								bundle.putString("T", cs.isNull("T")?"":cs.get("T").toString());
							}
							}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");	
					}

				}else{
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}else{
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
				
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");		
		}
		return bundle;
	}
	/**
	 * Message-list variant of getMessageByObjectID that adds a status parameter and URL-encodes
	 * filter. It stores the list under a lower-case "messagelist" key and recognises "getarea_ex"
	 * where getMessageByObjectID uses "getarea". The paging strings come from MG[2], as there.
	 */
	public static Bundle getMessageList(String logintype,String objectid,String action,String status,int p,int psize,String filter){

		Bundle bundle = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")) {
			if (nameandpwd != null && !nameandpwd.equals("")) {
				String[] secrete = nameandpwd.split("=");
				if(secrete!=null&&secrete.length>2){
					nameandpwd=secrete[0]+"="+secrete[1]+"="+ObjectList.MD5Encode(secrete[2]);
				}
			}
		}
		nameandpwd=nameandpwd.replace("UserName", "username").replace("Pwd", "passwd");
		InputStream returnedInputStream = Network.getResponse(String.format(
				"%sgetMessageBox.aspx?%s&logintype=%s&objectid=%s&action=%s&status=%s&p=%d&psize=%d&filter=%s",
				Network.PATH_V3,
				nameandpwd,logintype,objectid,action,status,p,psize,encodeParam(filter)));
		try {
			if (returnedInputStream != null) {
				String responseString = inputStreamTOString(
						returnedInputStream, "UTF-8");
				if (responseString != null) {
					try {
						ArrayList<MessageParcelable > mObjectList = new ArrayList<MessageParcelable >();
						JSONObject jsonObject = (JSONObject) new JSONTokener(
								responseString.toString()).nextValue();
						JSONArray jsonArray =jsonObject.getJSONArray("MG");
						JSONObject jsonObject1 = (JSONObject) jsonArray.opt(0);
						JSONArray jsonStatus=jsonObject1.getJSONArray("Status");
						JSONObject jsonObject2 = (JSONObject) jsonStatus.opt(0);
						String res=jsonObject2.getString("Result");
						bundle.putString("Result", res);
						if(res.equals("0")){
							// Failure text prefers Version, then Reason, then "", so a missing
							// Reason does not fail the parse here.
							bundle.putString("Reason", jsonObject2.isNull("Version")? (jsonObject2.isNull("Reason")?"":jsonObject2.getString("Reason")):jsonObject2.getString("Version"));
						}else{
							 jsonObject1 = (JSONObject) jsonArray.opt(1);
							 JSONArray infoArray= jsonObject1.getJSONArray("Info");
							 int len=infoArray.length();
							 for(int i=0;i<len;i++){
								 MessageParcelable mData=new MessageParcelable();
								 JSONObject cs = (JSONObject) infoArray.opt(i);
								 if(action.equals("getalarm_ex")){
									 mData.RecID=cs.getString("AlarmID");
									 mData.titile="【"+cs.getString("AlarmType")+"】";
									 mData.msgContent=cs.getString("VehicleNum")+"，"+cs.getString("AlarmType")+"，目前在"+cs.getString("Addr");
									 mData.msgTime=cs.getString("RcvTime");
									 mData.lat=cs.isNull("Lat")?"":cs.getString("Lat");
									 mData.lon=cs.isNull("Lon")?"":cs.getString("Lon");
								 }else if(action.equals("getarea_ex")){
									 mData.RecID=cs.getString("AlarmID");
									 mData.titile="【"+cs.getString("AlarmType")+"】";
									 mData.msgContent=cs.getString("VehicleNum")+"，"+cs.getString("AlarmType")+"，目前在"+cs.getString("Addr");
									 mData.msgTime=cs.getString("RcvTime");
									 mData.lat=cs.isNull("Lat")?"":cs.getString("Lat");
									 mData.lon=cs.isNull("Lon")?"":cs.getString("Lon");
								 }else if(action.equals("getsys")){
									 mData.RecID=cs.getString("RecID");
									 mData.titile=cs.getString("MsgType");
									 mData.msgContent=cs.getString("Content");
									 mData.msgTime=cs.getString("Time");
								 }
								 mObjectList.add(mData);
							 }
								// As in getMessageByObjectID, the list is stored before MG[2] is
								// read, so it survives a later failure while reading the paging
								// data.
								bundle.putParcelableArrayList("messagelist",mObjectList);
								jsonObject1 = (JSONObject) jsonArray.opt(2);
								 jsonArray= jsonObject1.getJSONArray("PageInfo");
								 jsonObject2 = (JSONObject) jsonArray.opt(0);
									bundle.putString("Records", jsonObject2.getString("Records"));
									bundle.putString("PCount", jsonObject2.getString("PCount"));
									bundle.putString("PSize", jsonObject2.getString("PSize"));
									bundle.putString("P", jsonObject2.getString("P"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");	
					}

				}else{
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}else{
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
				
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");		
		}
		return bundle;
	}
	
	/**
	 * <summary>
	 * 设置SIM卡信息
	 * </summary>
	 * @param loginType :登录方式，2时密码以MD5形式发送。
	 * @param objectId  :设备对象id。
	 * @param sim       :SIM 卡信息。
	 * @return 1=成功，0=失败
	 */
	public static Bundle PGDSetSIM(String loginType,String objectId,String sim){

		// Stores a SIM value for a device through third/pgd_setsim.aspx. The reply has no MG
		// array: a top-level resultcode of 200 gives Result 1, and anything else gives 0 with
		// "解析失败". Result is an int here, so callers must read it with getInt rather than as the
		// string Result used by the other methods.
		Bundle bundle = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		if (loginType.equals("2")) {
			if (nameandpwd != null && !nameandpwd.equals("")) {
				String[] secrete = nameandpwd.split("=");
				if(secrete!=null&&secrete.length>2){
					nameandpwd=secrete[0]+"="+secrete[1]+"="+ObjectList.MD5Encode(secrete[2]);
				}
			}
		}
		// Only UserName is renamed, so Pwd keeps its original key name for this endpoint.
		nameandpwd=nameandpwd.replace("UserName", "username");
		InputStream returnedInputStream = Network.getResponse(String.format(
				"%sthird/pgd_setsim.aspx?%s&objectid=%s&sim=%s",
				Network.PATH_V3,
				nameandpwd,objectId,encodeParam(sim)));
		try {
			if (returnedInputStream != null) {
				String responseString = inputStreamTOString(
						returnedInputStream, "UTF-8");
				if (responseString != null) {
					try {
						JSONObject jsonObject = (JSONObject) new JSONTokener(
								responseString.toString()).nextValue();
						// getInt also accepts numeric text such as "200". A missing key throws and
						// is reported as "解析失败".
						int res=jsonObject.getInt("resultcode");
						if(res==200){
							bundle.putInt("Result", 1);
						}else{
							bundle.putInt("Result", 0);
							bundle.putString("Reason", "解析失败");	
						}
				
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putInt("Result",0);
						bundle.putString("Reason", "解析失败");	
					}

				}else{
					bundle.putInt("Result",0);
					bundle.putString("Reason", "解析失败");
				}
			}else{
				bundle.putInt("Result",0);
				bundle.putString("Reason", "连接失败");
			}
				
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putInt("Result",0);
			bundle.putString("Reason", "转换失败");		
		}
		return bundle;
	}
	
	/**
	 * 根据坐标获取地址描述
	 */
	public static String getAddrDescByCoordinate(double lng, double lat) {
		// Reverse-geocodes a point by sending pos=lng,lat to an external geocoder and returns the
		// reply body unchanged. Failures come back in the same return value as the fixed strings
		// "地址解析服务器连接失败" or "解析失败", so the type of the result cannot tell a failure from an
		// address. Coordinates use Double.toString, so 116.4 and 39.9 become "116.4,39.9".
		String url = String.format("http://geo.example/api/v1/GeocoderV3?pos=%s,%s",
				Double.toString(lng), Double.toString(lat));
		// Logs the full request URL at debug level.
		Log.d("url", url);
		InputStream returnedInputStream = Network.getResponse(url);
		try {
			if (returnedInputStream != null) {
				return inputStreamTOString(
						returnedInputStream, "UTF-8");
			}
			return "地址解析服务器连接失败";

		} catch (Exception e) {
			e.printStackTrace();
			try {
				return "解析失败";
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return "";
	}
}
