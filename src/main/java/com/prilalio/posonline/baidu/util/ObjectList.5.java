package com.prilalio.posonline.baidu.util;
import android.os.Bundle;

import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.parcelable.AlarmParcelable;
import com.prilalio.posonline.baidu.parcelable.ObjectAttentionData;
import com.velrotec.pax.posonline.baidu.LoadingActivity;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Static helpers that call the server, parse the JSON reply,
 * and return the outcome in a Bundle.
 */
public class ObjectList
{
	public int mRecords;
	
	
	//查询热点车辆信息,所要车辆使用objectids
	public static Bundle getZuiJinListByObjectIDS(String objectids,String usernamepwd)
	{
		// Result is always set in the returned Bundle, and "0" means failure on every path. Reason
		// is set on every failure path but never on success.
		Bundle bundle = new Bundle();
		// objectids and usernamepwd are inserted into the query as they are, with no encoding.
		// usernamepwd must already be a key=value fragment, because it sits between "?" and
		// "&objs=".
		InputStream instr = Network.getResponse(String.format("%sHotObjectList.aspx?%s&objs=%s",Network.PATH_V3,usernamepwd,objectids));
		try 
		{

			if (instr != null) {
				// A null string from the decoder is reported the same way as malformed JSON:
				// Result "0", Reason "解析失败".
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
						// Any Result other than "0" counts as success, so the Info array at index
						// 1 is expected to exist for every such value.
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
								// Every field below is required. getString throws on a missing
								// key, which discards the whole reply rather than skipping the
								// entry.
								o.mSIM = jObject_new.getString("SIM");
								//TransType为1时：报警为3，速度为0为2，否则为1；其他值原样保留
								if(jObject_new.getString("TransType").equals("1"))
			        			{
			        				if(jObject_new.getString("isAlarm").equals("1"))
			        				{
			        					o.mTransType = "3";
			        				}else 
			        				{
										// This is a prefix test, not a numeric one: "0", "0.0" and
										// "0.5" all give "2", while "10" gives "1". An empty Speed
										// gives "1".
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
			        				// Any TransType other than "1" is copied unchanged, so its
			        				// values can overlap the derived "1", "2" and "3".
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

							// Callers read the list under "hostList". It is present only when
							// Result is not "0" and every entry parsed.
							bundle.putParcelableArrayList("hostList", hostList);

						} else {
							// On failure the Reason is read from the same Status entry that held
							// Result. A reply without Reason becomes a JSONException, and Result
							// is overwritten with "0".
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
		Bundle bundle = new Bundle();
		// fun=3 selects the delete action of AttentionInfo.aspx. userId and objectId are inserted
		// without encoding.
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
						// Both branches store Reason, so the server must send it even on success.
						// Without it the JSONException path reports Result "0".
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
		// holdId is read from LoadingActivity at call time. It is not a parameter, so callers
		// cannot override it.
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
							// The key is lowercase "alarmlist" here and in getLSBJList. It is
							// stored only on success.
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
							
							// Paging info is expected at index 2 of MG, after status (0) and Info
							// (1).
							JSONObject pageInfoObjectData = (JSONObject) jsonArray.opt(2);
							JSONArray jArray_pageInfo = pageInfoObjectData.getJSONArray("PageInfo");
							JSONObject object = (JSONObject) jArray_pageInfo.opt(0);
							// The counts arrive as strings. Integer.parseInt throws
							// NumberFormatException, which is not a JSONException, so a bad value
							// reaches the outer catch with Reason "转换失败". By then "alarmlist" is
							// already stored and Result has been set to "0".
							int recodes = Integer.parseInt(object.getString("Records"));
							int pcount = Integer.parseInt(object.getString("PCount"));	
							bundle.putInt("Records", recodes);
							// The key is "pCount" with a lowercase p, unlike the JSON field
							// "PCount". Records and pCount exist only on success.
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
		Bundle bundle = new Bundle();
		// The user ID comes from LoadingActivity rather than a parameter. ParamType and ParamValue
		// are inserted into the query without encoding.
		InputStream instr = Network.getResponse(
				String.format("%sSetting.aspx?fun=4&objectId=%s&userId=%s&paramType=%s&paramValue=%s",Network.PATH_V3,objectId,LoadingActivity.getUserID(),ParamType,ParamValue));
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
						// Reason is required in both branches, so a success reply without it is
						// reported as Result "0".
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
		Bundle bundle = new Bundle();
		// ObjectName goes into the query as vehicleNum without encoding, so characters such as "&"
		// or spaces change the request.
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
		Bundle bundle = new Bundle();
		// lon, lat and r are passed as strings exactly as given. No range or number check is made
		// here.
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
		Bundle bundle = new Bundle();
		// Uses the same endpoint as SetFang, with fun=6 instead of fun=5, and sends only the
		// object and user IDs.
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
						// As in the other setting calls, both branches store Reason, so its
						// absence fails the parse.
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
}
