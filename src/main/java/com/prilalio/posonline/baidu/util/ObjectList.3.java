package com.prilalio.posonline.baidu.util;
import android.os.Bundle;
import android.util.Xml;

import com.prilalio.posonline.baidu.net.Network;
import com.velrotec.pax.posonline.baidu.LoadingActivity;
import com.velrotec.pax.posonline.baidu.MainActivity;
import com.velrotec.pax.posonline.baidu.R;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Calls the server's Setting.aspx, Login.aspx and UserList1.aspx endpoints and turns their replies
 * into Bundles or UserData lists. Every JSON reply is expected as MG[0].Status[0] holding Result,
 * plus MG[1].Info[0] holding any data.
 */
public class ObjectList {

	private ArrayList<UserData> arrayUserData;
	private String countRecord;
	private String countPage;
	private String currentPage;
	private String userTitle;
	private UserData userInfo;

	/**
	 * Sends the settings as they are, with no URL encoding, so each value must already be safe
	 * inside a query string. The returned Bundle always has "Result". Every failure path sets it
	 * to "0" and puts a message in "Reason".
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
						// nary.opt and nary1.opt return null for a missing index. The next
						// dereference then throws NullPointerException, which the outer catch
						// handles, not the JSONException one.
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
							// A successful reply needs a second MG element. With only one, json3
							// is null and the outer catch reports the failure.
							JSONObject json3 = (JSONObject) nary.opt(1);
							JSONArray nary3 = json3.getJSONArray("Info");
							// An empty Info array leaves only "Result" in the Bundle, with no
							// setting keys.
							if (nary3.length() > 0) {
								JSONObject objectdata =(JSONObject) nary3.opt(0);  
								// get() throws JSONException when a key is absent, so one missing
								// field turns the whole reply into a parse failure.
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
			// Once the body has been read, any unexpected exception returns the raw response text
			// as the Reason.
			if(s!=null){
				result.putString("Reason",s);
			} else {
				result.putString("Reason", "设置失败");
			}
		}
		return result;
	}
	

	/**
	 * Maps the server's short field names onto the same Bundle keys that setAnQuan reads, so one
	 * Bundle can feed both. Null or absent number fields become "" and null or absent flag fields
	 * become "0".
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
	 * Unlike setAnQuan and setNOTixing, this encodes every parameter before it goes into the
	 * query.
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
							// Reason is read even on success. If a success reply has no Reason,
							// the method reports Result "0" with a parse failure.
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
	 * String.valueOf turns null into the text "null", which is then sent as that literal value.
	 * UTF-8 is a charset every Java platform must support, so the catch below only wraps an
	 * impossible case.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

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
	 * Returns null only when there is no connection or when the RequestResult check fails. On an
	 * XML or IO error it returns whatever records were parsed before the error.
	 */
	public ArrayList<UserData> getUserData2(String HoldID, int P,
			int PageSize, String HoldType, String Key) {
		// Results from the previous call are dropped, so the list holds only this page.
		arrayUserData.clear();
		InputStream is = null;
		// sf is placed right after the "?", so it must already be in name=value&name=value form.
		String sf = LoadingActivity.getUserAndPwd();
		String fangfa="UserList1.aspx?";
		String url=null;
		// An empty string means "not given". A null Key or HoldType is not equal to "", so it
		// counts as given and is formatted as "null".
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
							// Only the first byte of the element text is compared.
							int pic = xmlParser.nextText().getBytes()[0];
							if (pic == 0) {// 请求的提示
								MainActivity.showToast(R.string.requesterror);
								return null;
							}
							break;
						} else if ("PageInfo".equals(tag)) {
							// PageInfo must contain exactly four child elements in a fixed order.
							// After each child, nextTag lands on its end tag, whether or not
							// nextText was called, because an empty element also reports an end
							// tag. The following nextTag then moves to the next child.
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
								// The third PageInfo child is read and thrown away.
								String kekeyCurrentPage = xmlParser.nextText();
							}
							xmlParser.nextTag();
							xmlParser.nextTag();
							if (xmlParser.isEmptyElementTag() == false) {
								currentPage = xmlParser.nextText();
							}
							// This nextTag moves onto PageInfo's end tag.
							xmlParser.nextTag();
							break;
						} else if ("UserInfo".equals(tag)) {
							xmlParser.nextTag();
							if (xmlParser.isEmptyElementTag() == false) {
								userTitle = xmlParser.nextText();
							}
							xmlParser.nextTag();
							xmlParser.nextTag();
							break;
						} else if ("UserList".equals(tag)) {
							// Users come as consecutive groups of nine elements in a fixed order.
							// The loop stops at the first end tag returned by next(). PageInfo and
							// UserInfo must come before UserList, because each record copies their
							// values.
							int eveType = xmlParser.next();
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
									// The seventh field of each record is read but not kept.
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
				return arrayUserData;
			} catch (IOException e) {
				e.printStackTrace();
				return arrayUserData;
			} finally {
				// This runs on every exit once a stream was obtained, including the early return
				// for a failed RequestResult.
				Network.clean();
			}
		}
		return arrayUserData;
	}
	
}
