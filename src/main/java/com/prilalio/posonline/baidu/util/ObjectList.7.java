package com.prilalio.posonline.baidu.util;
import android.os.Bundle;

import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.parcelable.MessageParcelable;
import com.velrotec.pax.posonline.baidu.LoadingActivity;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ObjectList {

	/**
	 * 取得未读消息条数
	 */
	public static Bundle getMessageNum(String logintype, String objectid,
			String stime, String etime) {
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
						ArrayList<String> clList = new ArrayList<String>();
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
							Reason=Status0.isNull("Reason")?"NO DATA":Status0.getString("Reason");
							bundle.putString("Reason", Reason);// 原因
						} else {

							// 取得MG第二个元素
							JSONObject MG1 = (JSONObject) MGArray
									.opt(1);
							JSONArray root = MG1.getJSONArray("Info");
							JSONObject pifilter = (JSONObject) root
									.opt(0);
							bundle.putString("ObjectID",
									pifilter.getString("ObjectID"));
							// 未读区域消息数
							bundle.putString("AreaMsg",
									pifilter.getString("AreaMsg"));
							// 未读报警消息数
							bundle.putString("AlarmMsg",
									pifilter.getString("AlarmMsg"));
							// 未读系统消息数
							bundle.putString("SysMsg",
									pifilter.getString("SysMsg"));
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
		String url = String
				.format("%sgetMessageBox.aspx?%s&logintype=%s&action=%s&objectid=%s&stime=%s&etime=%s&filter=%s&p=%d&pszie=%d",
						Network.PATH_V3, userandpwd, logintype, action, objectid,
						stime, etime, filter, p, psize);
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
						JSONObject areas = (JSONObject) Status.opt(0);
						String Result = areas.getString("Result");
						b.putString("Result", Result);// 查询结果 0:失败 非0:成功
						b.putString("Reason", areas.getString("Reason"));// 原因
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
						ArrayList<String> clList = new ArrayList<String>();
						JSONObject resultObject = (JSONObject) new JSONTokener(
								s.toString()).nextValue();
						JSONArray MGArray = resultObject.getJSONArray("MG");
						// 取得MG第一个元素
						JSONObject MG0 = (JSONObject) MGArray
								.opt(0);
						// 取得MG第一个元素中的Status
						JSONArray Status = MG0.getJSONArray("Status");
						JSONObject areas = (JSONObject) Status.opt(0);
						Result = areas.getString("Result");
						b.putString("Result", Result);// 查询结果 0:失败 非0:成功
						b.putString("Reason", areas.getString("Reason"));// 原因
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

	public static String MD5Encode(String pwd) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					pwd.getBytes());
			StringBuilder hex = new StringBuilder(hash.length * 2);
			String stmp;
			for (int n = 0; n < hash.length; n++) {
				stmp = Integer.toHexString(hash[n] & 0xFF);
				if (stmp.length() == 1) {
					hex.append("0" + stmp);
				} else {

					hex.append(stmp);
				}
			}
			String result = hex.toString().toUpperCase();
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 修改密码 
	 */
	public static Bundle updatePwd(String np, String usertype) {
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
		String url = String.format("%ssetUserInfo.aspx?%s&np=%s",
				Network.PATH_V3, userandpwd, np);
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
						JSONObject areas = (JSONObject) Status.opt(0);
						Result = areas.getString("Result");
						bundle.putString("Result", Result);// 查询结果 0:失败 非0:成功
						if (Result.equals("0")) {
							bundle.putString("Reason", areas.getString("Reason"));// 原因
						} else {
							bundle.putString("Reason", areas.getString("Reason"));// 原因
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
						JSONObject areas = (JSONObject) Status.opt(0);
						Result = areas.getString("Result");
						bundle.putString("Result", Result);// 查询结果 0:失败 非0:成功
						if (Result.equals("0")) {
							bundle.putString("Reason", areas.getString("Reason"));// 原因
						} else {
							bundle.putString("Reason", areas.getString("Reason"));// 原因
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

}
