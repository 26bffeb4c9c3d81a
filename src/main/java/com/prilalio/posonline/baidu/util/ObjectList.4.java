package com.prilalio.posonline.baidu.util;

import android.os.Bundle;
import android.util.Xml;

import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.parcelable.ObjectAttentionData;
import com.velrotec.pax.posonline.baidu.LoadingActivity;
import com.velrotec.pax.posonline.baidu.MainActivity;
import com.velrotec.pax.posonline.baidu.R;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches and parses list and detail data for users and devices over the network.
 */
public class ObjectList {

	/**
	 * These fields hold paging and title values while one response is parsed. They keep the
	 * previous call's values until a new response overwrites them.
	 */
	private String countRecord, countPage, userTitle;	
	private String currentPage;
	private ArrayList<UserData> arrayUserData;
	private UserData userInfo;

	/**
	 * The device methods never clear this list, so each call appends to whatever earlier calls on
	 * this instance left in it.
	 */
	private ArrayList<SheBeiData> arraySheBeiData;	
	private SheBeiData sheBeiData;
	
	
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
		// The same list instance is returned on every successful call, so clearing it here also
		// empties any list a caller kept from an earlier call.
		arrayUserData.clear();
		InputStream my = null;
		String str = LoadingActivity.getUserAndPwd();
		String fangfa = "UserList1.aspx?";
		// An empty string leaves its parameter out. For example, key "abc" with kstring "" adds
		// only "&key=abc", and two empty strings add neither. The userid argument is reused to
		// hold the finished URL.
		if((!"".equals(key))&&"".equals(kstring)){
			userid = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s", "" + Network.PATH_V3, fangfa, str,userid,p,psize,key);
		}else if((!"".equals(kstring))&&"".equals(key)){
			userid = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&holdType=%s", "" + Network.PATH_V3, fangfa, str,userid,p,psize,kstring);
		}else if((!"".equals(kstring))&&!"".equals(key)){
			userid = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s&holdType=%s", "" + Network.PATH_V3, fangfa, str,userid,p,psize,key,kstring);
		}else {
			userid = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d", "" + Network.PATH_V3, fangfa, str,userid,p,psize);
		}
		my = Network.getResponse(userid);
		// A network failure shows a toast and returns null, while getSheBeiData returns null
		// without one.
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
						byte t[] = num.getBytes();
						if (t[0] == 0) {
							MainActivity.showToast(R.string.requesterror);
							return null;
						}
					}
					else if (tagName.equals("PageInfo")) {
						// PageInfo children are read by position, not by name: record count, page
						// count, one skipped value, then current page. Any reordering on the
						// server shifts every value.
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
						// Each row is read as nine consecutive sibling elements, and the seventh
						// is discarded. The loop stops at the first END_TAG that next() returns
						// after a row.
						int eType = pullXmL.next();
						while (eType != XmlPullParser.END_TAG) {
							userInfo = new UserData();
							// Every row copies the paging values and title read earlier in the
							// document. PageInfo and UserInfo must come before UserList, or rows
							// get values left from a previous call.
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
				
				// Advancing at the end of every pass is what moves the outer loop forward, and
				// every case reaches it.
				eventType = pullXmL.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// This runs on every path after the request, including the early returns inside the
			// try.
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
		String str = LoadingActivity.getUserAndPwd();
		InputStream my = null;
		String fangfa = "ObjectInfo.aspx?";
		id = String.format("%s%s%s&fun=1&objectId=%s", "" + Network.PATH_V3, fangfa, str, id);
		my = Network.getResponse(id);
		// Returns null without a toast. A failed RequestResult returns null with one.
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
						byte t[] = num.getBytes();
						if (t[0] == 0) {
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
							// This advances two tags between fields, while getSheBeiData1 advances
							// one for the same request. The two methods expect differently
							// laid-out ObjectInfo elements.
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
	 * Same request as getSheBeiData, but this advances one tag between fields and skips no extra
	 * tag after the last field.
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
						byte t[] = num.getBytes();
						if (t[0] == 0) {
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
		// Result is "0" on every failure path here, including a failed connection, so Result alone
		// cannot tell a network error from a server refusal.
		String url = String.format("%sAttentionInfo.aspx?fun=%s&userId=%s&objectId=%s&remark=%s", Network.PATH_V3, "1", userId, objectId, remark);
		Bundle bun = new Bundle();
		InputStream inS = null;
		inS = Network.getResponse(url);
		try {
			if (inS != null) {
				String str = inputStreamTOString(inS, "UTF-8");
				if (str != null) {
					try {
						// The response is expected to look like
						// {"MG":[{"Status":[{"Result":..,"Reason":..}]}]}.
						JSONObject json = (JSONObject) new JSONTokener(str.toString()).nextValue();
						JSONArray j = json.getJSONArray("MG"); // 最外层标记
						// opt returns null for a missing index. The NullPointerException that
						// follows is caught by the outer handler and reported as Result "0".
						JSONObject j0 = (JSONObject) j.opt(0); 
						JSONArray j01 = j0.getJSONArray("Status");
						JSONObject j011 = (JSONObject) j01.opt(0);
						String result = j011.getString("Result");
						bun.putString("Result", result);
						// Both branches store Reason the same way; only Result separates success
						// from failure.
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
		// Unlike addAttentionSheBei, a failed connection gives Result "2" here, so callers can
		// tell it apart from a server or parse failure ("0").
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
						// MG is read by index: 0 holds Status, 1 holds the Info list and 2 holds
						// PageInfo.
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
								// getString throws when a key is absent, so one incomplete row
								// fails the whole list and the bundle reports Result "0".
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
								// Only TransType "1" is recomputed. If isAlarm is "1" the result
								// is "3". Otherwise a Speed string starting with "0", such as "0"
								// or "0.0", gives "2", and anything else gives "1". Other
								// TransType values are copied unchanged.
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
							// The list is stored before PageInfo is read. If PageInfo fails to
							// parse, the bundle keeps this list while Result is overwritten with
							// "0".
							bun.putParcelableArrayList("shebeiList", objectAttention_array);
							JSONObject j2 = (JSONObject) j.opt(2); //第三个标记：PageInfo
                            JSONArray j22 = j2.getJSONArray("PageInfo");
                            JSONObject jj = (JSONObject) j22.opt(0);
                            // Paging values are stored as the server's strings, and nothing here
                            // checks that P is within PCount.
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

}
