/*
 * Logs a user in against the server's login.aspx page, either by account name and password or by
 * device IMEI and password, and reads the reply as JSON or, in one device variant, as XML. Each
 * login method builds a GET URL under Network.PATH_V3 and reads the stream from
 * Network.getResponse; once a stream is obtained, a finally block calls Network.clean. On success
 * the non-static login methods write the credentials and the returned HoldID, ObjectID and UserID
 * into static fields of OnLoginActivity. regJPushSrvToServer reads those fields to build the push
 * alias, so it must run after a successful login. Failures are shown as toasts rather than thrown.
 */
package com.prilalio.posonline.baidu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Xml;

import com.prilalio.posonline.baidu.net.Network;
import com.velrotec.pax.posonline.baidu.MainActivity;
import com.velrotec.pax.posonline.baidu.OnLoginActivity;
import com.velrotec.pax.posonline.baidu.PosOnlineApp;
import com.velrotec.pax.posonline.baidu.R;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;

public class Login {

	/**
	 * Page name plus the query separator that is appended to Network.PATH_V3; callers append their
	 * parameters directly after the '?'.
	 */
	private final static String POS = "login.aspx?";
	/**
	 * Charset used both for URL-encoding parameters and for decoding every response stream.
	 */
	public final static String code = "UTF-8";

	/**
	 * URL-encodes a query value so that '&' or '=' in a password cannot split the query. A null
	 * value stays null, which String.format then prints as the text "null". If the charset is
	 * rejected, the raw value is returned unencoded.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, code);
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 登录返回json
	 */
	public boolean startLoginReturnJson(String strLoginAct, String strPwd) {
		// Sends fun=1&form=1, the same query that startYZLoginReturnJson builds; the device logins
		// send fun=2 with imei instead.
		String strUrl = String.format("%s%sUserName=%s&Pwd=%s&fun=1&form=1",
				Network.PATH_V3, POS, encodeParam(strLoginAct), encodeParam(strPwd));
		InputStream is = Network.getResponse(strUrl);
		boolean isLoginSuccess = false;
		if (is != null) {
			String returnStr;
			try {
				returnStr = ObjectList.inputStreamTOString(is, code);
				if (returnStr == null) {
					// Returning here still runs the finally block, so Network.clean is called.
					return false;
				}
				try {
					// Expected shape:
					// {"MG":[{"Status":[{Result,Reason},{Info:[{HoldID,ObjectID,UserID}]}]}]}. If
					// the top value is not an object, the cast throws ClassCastException; the
					// outer catch absorbs it and the method returns false.
					JSONObject json = (JSONObject) new JSONTokener(
							returnStr.toString()).nextValue(); // 说明返回的是json字符串
					JSONArray mgArray = json.getJSONArray("MG");

					// 取MG数组中的对象
					JSONObject iobj = (JSONObject) mgArray.opt(0);

					// 取Status数组
					JSONArray lan = iobj.getJSONArray("Status");
					// 取第一个对象
					iobj = (JSONObject) lan.opt(0);
					String res = iobj.getString("Result");
					// Result "0" is the only failure code checked, so any other value counts as
					// success.
					if (res.equals("0")) {
						String reason = iobj.getString("Reason");
						OnLoginActivity.showToast(reason);
						return false;
					}
					// Stored unencoded, unlike the URL above, so mUserAndPwd holds the raw
					// credentials.
					OnLoginActivity.mUserAndPwd = String.format(
							"UserName=%s&Pwd=%s", strLoginAct, strPwd);
					// Set before Info is read. If Status has no second element or Info is
					// malformed, the exception is caught below and the method still returns true,
					// with the user IDs left as they were.
					isLoginSuccess = true;
					// 取第二个对象
					iobj = (JSONObject) lan.opt(1);
					JSONArray infoArray = iobj.getJSONArray("Info");
					// An empty Info array leaves the previous HoldID, ObjectID and UserID in
					// place.
					if (infoArray.length() > 0) {
						JSONObject infoObj = (JSONObject) infoArray.opt(0);
						// get(...).toString() accepts numeric and string values alike, so 1024 and
						// "1024" both become "1024".
						OnLoginActivity.mUserHoldId = infoObj.get("HoldID")
								.toString();
						OnLoginActivity.mUserObjectId = infoObj
								.get("ObjectID").toString();
						OnLoginActivity.mUserID = infoObj.get("UserID")
								.toString();
					}
					return true;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Network.clean();
			}
		} else {
			OnLoginActivity.showToast(R.string.networkerror);
			return false;
		}

		// Reached only after an exception; it is true only if the Result check had already passed.
		return isLoginSuccess;
	}
	
	
	/**
	 * POSTs the push alias and tag for the logged-in user to submsg.aspx and records the
	 * registration in the JPUSH_REG preferences. loginType "1" keys on OnLoginActivity.mUserID and
	 * "2" on mUserObjectId; any other type sends an empty alias and writes no preference entry.
	 * Returns true only when the server's Result is not "0".
	 */
	public boolean regJPushSrvToServer(Context context, String username, String password, String loginType){
		int loginSuccess = 0;
		PosOnlineApp posonline = PosOnlineApp.pThis;
		//获取包管理器
		PackageManager pm = posonline.getPackageManager();
		//获取包名
		String packageName = posonline.getPackageName();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// 日志
			Log.e("Login.java", "没有找到包名信息");
		}
		String packageVer = packageInfo.versionName;
		// The tag embeds the version name without dots: versionName "2.3.1" gives "231", so the
		// tag is the prefix plus "231".
		String tagVer = packageVer.replace(".", "");
		
		String strPreJPushAliasTag = context.getResources().getString(R.string.jpush_pre_str);
		String aliasTag = "";
		if (loginType.equals("1")) {
			// aliastag = jpush_pre_str+iuserid
			aliasTag = strPreJPushAliasTag + OnLoginActivity.mUserID;
		}else if (loginType.equals("2")) {
			// aliastag = jpush_pre_str+mobjid
			aliasTag = strPreJPushAliasTag + OnLoginActivity.mUserObjectId;
		}
		
		// tag = jpush_pre_str+versionname
		String tag = strPreJPushAliasTag + tagVer;

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("username", username);
		map.put("pwd", password);
		map.put("logintype", loginType);
		map.put("channel", packageName);
		map.put("mp", "android");
		map.put("appver", packageVer);
		map.put("alias", aliasTag);
		map.put("tag", tag);
		
		String strPost = String.format("%s", "submsg.aspx");
		String strUrl = Network.PATH_V3 + strPost;
		// Parameters go as a POST body built from the map, not as a query string.
		InputStream is = Network.postResponseByXML(strUrl, map);
		
		if(is != null){
			String returnStr;
			try {
				returnStr = ObjectList.inputStreamTOString(is, code);
				// An empty reply is shown as a wrong-username-or-password toast, through
				// MainActivity rather than OnLoginActivity.
				if (returnStr == null || returnStr.equals("")) {
					MainActivity.showToast("用户名或密码错误");
					return false;
				}		
				try {
					JSONObject json = (JSONObject) new JSONTokener(
							returnStr.toString()).nextValue(); // 说明返回的是json字符串
					JSONArray mgArray = json.getJSONArray("MG");
					// 取MG数组中的对象
					JSONObject iobj = (JSONObject) mgArray.opt(0);
					// 取Status数组
					JSONArray lan = iobj.getJSONArray("Status");
					// 取第一个对象
					iobj = (JSONObject) lan.opt(0);
					String res = iobj.getString("Result");
					if (res.equals("0")) {
						//返回错误原因
						String result = iobj.getString("Reason");
						// When the server returns exactly this Reason text, the registration is
						// recorded locally as if it had succeeded, but the method still returns
						// false.
						if (result.equals("订阅信息请求无效,或许原先已经订阅过!")) {
							SharedPreferences spReg = PosOnlineApp.getInstance().getSharedPreferences("JPUSH_REG", PosOnlineApp.MODE_PRIVATE);
							SharedPreferences.Editor editor = spReg.edit();
							// The value is stored as alias$tag$millis, keyed by "JPush_" plus the
							// ID that matches the login type.
							if (loginType.equals("1")) {
								// aliastag = jpush_pre_str+iuserid
								editor.putString("JPush_"+OnLoginActivity.mUserID,aliasTag+"$"+tag+"$"+System.currentTimeMillis());
							}else if (loginType.equals("2")) {
								// aliastag = jpush_pre_str+mobjid
								editor.putString("JPush_"+OnLoginActivity.mUserObjectId,aliasTag+"$"+tag+"$"+System.currentTimeMillis());
							}
							editor.commit();
						}else {
							//日志
							Log.e("位置在线_推送注册", iobj.getString("Reason"));
						}
						
					}else {
						// Any Result other than "0" counts as a successful registration.
						loginSuccess = 1;
						
						SharedPreferences spReg = posonline.getSharedPreferences("JPUSH_REG", PosOnlineApp.MODE_PRIVATE);
						SharedPreferences.Editor editor = spReg.edit();
						if (loginType.equals("1")) {
							// aliastag = jpush_pre_str+iuserid
							editor.putString("JPush_"+OnLoginActivity.mUserID,aliasTag+"$"+tag+"$"+System.currentTimeMillis());
						}else if (loginType.equals("2")) {
							// aliastag = jpush_pre_str+mobjid
							editor.putString("JPush_"+OnLoginActivity.mUserObjectId,aliasTag+"$"+tag+"$"+System.currentTimeMillis());
						}
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					//日志
					Log.e("Login.java", "JSON解析异常");
				}
			} catch (Exception e) {
				e.printStackTrace();
				//日志
				Log.e("Login.java", "JSON转字符串异常");
			} finally {
				Network.clean();
			}
		}else{
			MainActivity.showToast(R.string.networkerror);
			return false;
		}
		
		// loginSuccess becomes 1 only in the success branch above.
		return loginSuccess == 0 ? false : true;
	}

	/**
	 * Device login with an XML reply (form=0), read by a pull parser that acts on each matching
	 * start tag as the document streams. RequestResult "1" sets success and stores the
	 * credentials. HoldID, ObjectID, UserID and PwdWarnFlag are copied into OnLoginActivity
	 * whatever the result.
	 */
	public boolean startLoginBySheBei(String strLoginAct, String strPwd) {
		boolean res = false;
		String strUrl = String.format("%s%simei=%s&pwd=%s&fun=2&form=0",
				Network.PATH_V3, POS, encodeParam(strLoginAct), encodeParam(strPwd));
		InputStream is = Network.getResponse(strUrl);

		if (is == null) {
			OnLoginActivity.showToast(R.string.networkerror);
			res = false;
			return false;	
		}

		try {
			XmlPullParser xmlp = Xml.newPullParser();
			xmlp.setInput(is, code); // 使用指定的编码类型
			int eventType = xmlp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: // 开始标签
					// LoginInfo is toasted only while res is still false, so its effect depends on
					// whether RequestResult appeared earlier in the document.
					String nodeName = xmlp.getName();
					if (nodeName.equals("RequestResult")) {
						if (xmlp.nextText().equals("1")) {
							res = true;
							OnLoginActivity.mUserAndPwd = String.format(
									"UserName=%s&Pwd=%s", strLoginAct, strPwd);
						} else
							res = false;
					} else if (nodeName.equals("HoldID"))
						OnLoginActivity.mUserHoldId = xmlp.nextText();
					else if (nodeName.equals("ObjectID"))
						OnLoginActivity.mUserObjectId = xmlp.nextText();
					else if (nodeName.equals("UserID"))
						OnLoginActivity.mUserID = xmlp.nextText();
					else if (nodeName.equals("PwdWarnFlag"))
						OnLoginActivity.mPwdWarnFlag = xmlp.nextText();
					else if (nodeName.equals("LoginInfo") && res == false)
						OnLoginActivity.showToast(xmlp.nextText());
					break;
				}
				// nextText() has already moved to the END_TAG, so next() continues after the
				// element.
				eventType = xmlp.next(); // 用下一个事件进入循环
			}

		} catch (Exception e) {
			// A parse failure discards any earlier success, but fields already copied stay set.
			res = false;
			e.printStackTrace();
		} finally {
			Network.clean();
		}
		return res;
	}

	/**
	 * 设备登录json
	 */
	public boolean startLoginBySheBeiJson(String strLoginAct, String strPwd) {
		// Same query as the XML device login without form, and the reply is parsed as JSON exactly
		// as in startLoginReturnJson. Unlike that method it has no early return true, so success
		// leaves through isLoginSuccess after Network.clean.
		String strUrl = String.format("%s%simei=%s&pwd=%s&fun=2", Network.PATH_V3, POS,
				encodeParam(strLoginAct), encodeParam(strPwd));
		
		InputStream is = Network.getResponse(strUrl);
		boolean isLoginSuccess = false;
		
		if (is != null) {
			String returnStr;
			try {
				returnStr = ObjectList.inputStreamTOString(is, code);
				if (returnStr == null) {
					return false;
				}
				try {
					JSONObject json = (JSONObject) new JSONTokener(
							returnStr.toString()).nextValue(); // 说明返回的是json字符串
					JSONArray mgArray = json.getJSONArray("MG");

					// 取MG数组中的对象
					JSONObject iobj = (JSONObject) mgArray.opt(0);

					// 取Status数组
					JSONArray lan = iobj.getJSONArray("Status");
					// 取第一个对象
					iobj = (JSONObject) lan.opt(0);
					String res = iobj.getString("Result");
					if (res.equals("0")) {
						String reason = iobj.getString("Reason");
						OnLoginActivity.showToast(reason);
						return false;
					}

					OnLoginActivity.mUserAndPwd = String.format(
							"UserName=%s&Pwd=%s", strLoginAct, strPwd);
					isLoginSuccess = true;
					// 取第二个对象
					iobj = (JSONObject) lan.opt(1);
					JSONArray infoArray = iobj.getJSONArray("Info");
					if (infoArray.length() > 0) {
						JSONObject infoObj = (JSONObject) infoArray.opt(0);
						OnLoginActivity.mUserHoldId = infoObj.get("HoldID")
								.toString();
						OnLoginActivity.mUserObjectId = infoObj
								.get("ObjectID").toString();
						OnLoginActivity.mUserID = infoObj.get("UserID")
								.toString();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Network.clean();
			}
		} else {
			OnLoginActivity.showToast(R.string.networkerror);
			return false;
		}
		return isLoginSuccess;
	}
	
	/**
	 * Static credential check with the same request and Result test as startLoginReturnJson. It
	 * writes no OnLoginActivity fields and shows errors through MainActivity. Info is fetched only
	 * so that a missing array throws, but success is already recorded, so the method returns true
	 * either way.
	 */
	public static boolean startYZLoginReturnJson(String strLoginAct, String strPwd) {
		String strUrl = String.format("%s%sUserName=%s&Pwd=%s&fun=1&form=1",
				Network.PATH_V3, POS, encodeParam(strLoginAct), encodeParam(strPwd));
		InputStream is = Network.getResponse(strUrl);
		boolean isLoginSuccess = false;
		if (is != null) {
			String returnStr;
			try {
				returnStr = ObjectList.inputStreamTOString(is, code);
				if (returnStr == null) {
					return false;
				}
				try {
					JSONObject json = (JSONObject) new JSONTokener(
							returnStr.toString()).nextValue(); // 说明返回的是json字符串
					JSONArray mgArray = json.getJSONArray("MG");

					// 取MG数组中的对象
					JSONObject iobj = (JSONObject) mgArray.opt(0);

					// 取Status数组
					JSONArray lan = iobj.getJSONArray("Status");
					// 取第一个对象
					iobj = (JSONObject) lan.opt(0);
					String res = iobj.getString("Result");
					if (res.equals("0")) {
						String reason = iobj.getString("Reason");
						MainActivity.showToast(reason);
						return false;
					}
					isLoginSuccess = true;
					
					// 取第二个对象
					iobj = (JSONObject) lan.opt(1);
					iobj.getJSONArray("Info");
					return true;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Network.clean();
			}
		} else {
			MainActivity.showToast(R.string.networkerror);
			return false;
		}

		return isLoginSuccess;
	}
	
	/**
	 * Device counterpart of startYZLoginReturnJson. A Result "0" reason is toasted through
	 * OnLoginActivity, while a null stream is toasted through MainActivity.
	 */
	public static boolean startYZLoginBySheBeiJson(String strLoginAct, String strPwd) {
		String strUrl = String.format("%s%simei=%s&pwd=%s&fun=2", Network.PATH_V3, POS,
				encodeParam(strLoginAct), encodeParam(strPwd));
		InputStream is = Network.getResponse(strUrl);
		boolean isLoginSuccess = false;
		if (is != null) {
			String returnStr;
			try {
				returnStr = ObjectList.inputStreamTOString(is, code);
				if (returnStr == null) {
					return false;
				}
				try {
					JSONObject json = (JSONObject) new JSONTokener(
							returnStr.toString()).nextValue(); // 说明返回的是json字符串
					JSONArray mgArray = json.getJSONArray("MG");
					
					// 取MG数组中的对象
					JSONObject iobj = (JSONObject) mgArray.opt(0);

					// 取Status数组
					JSONArray lan = iobj.getJSONArray("Status");
					// 取第一个对象
					iobj = (JSONObject) lan.opt(0);
					String res = iobj.getString("Result");
					if (res.equals("0")) {
						String reason = iobj.getString("Reason");
						OnLoginActivity.showToast(reason);
						return false;
					}
					isLoginSuccess = true;

					// 取第二个对象
					iobj = (JSONObject) lan.opt(1);
					iobj.getJSONArray("Info");
					return true;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Network.clean();
			}
		} else {
			MainActivity.showToast(R.string.networkerror);
			return false;
		}
		return isLoginSuccess;
	}
}
