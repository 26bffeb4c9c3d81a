package com.prilalio.posonline.baidu.util;

import android.os.Bundle;
import android.util.Log;

import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.parcelable.MessageParcelable;
import com.velrotec.pax.posonline.baidu.LoadingActivity;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ObjectList {
		/**
	 * 获取点名状态
	 */
	public static Bundle getOrderStatus(String logintype,ObjectData mObject) {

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
						List<ObjectData> mObjectList = new ArrayList<ObjectData>();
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

		Bundle bundle = new Bundle();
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
						List<ObjectData> mObjectList = new ArrayList<ObjectData>();
						JSONObject jsonObject = (JSONObject) new JSONTokener(
								responseString.toString()).nextValue();
						JSONArray jsonArray =jsonObject.getJSONArray("MG");
						JSONObject jsonObject1 = (JSONObject) jsonArray.opt(0);
						JSONArray jsonStatus=jsonObject1.getJSONArray("Status");
						JSONObject jsonObject2 = (JSONObject) jsonStatus.opt(0);
						String res=jsonObject2.getString("Result");
						bundle.putString("Result", res);
						if(res.equals("0")){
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
				nameandpwd,logintype,objectid,action,status,p,psize,filter));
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
		nameandpwd=nameandpwd.replace("UserName", "username");
		InputStream returnedInputStream = Network.getResponse(String.format(
				"%sthird/pgd_setsim.aspx?%s&objectid=%s&sim=%s",
				Network.PATH_V3,
				nameandpwd,objectId,sim));
		try {
			if (returnedInputStream != null) {
				String responseString = inputStreamTOString(
						returnedInputStream, "UTF-8");
				if (responseString != null) {
					try {
						JSONObject jsonObject = (JSONObject) new JSONTokener(
								responseString.toString()).nextValue();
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
		String url = String.format("http://geo.example/api/v1/GeocoderV3?pos=%s,%s",
				Double.toString(lng), Double.toString(lat));
		Log.d("url", url);
		InputStream returnedInputStream = Network.getResponse(url);
		try {
			if (returnedInputStream != null) {
				String responseString = inputStreamTOString(
						returnedInputStream, "UTF-8");
				return responseString;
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
