/*
 * Fetches a vehicle's track playback for a time range from the server and turns it into
 * PlayBackData records. getPlayBack and getPlayBack1 send the same credentialed request, read the
 * XML reply with a pull parser and return a list, or null on any failure. getPlayBackListJson asks
 * for a JSON reply instead and fills two lists that the caller passes in. It puts the status and
 * the trip summary into a Bundle. The XML methods call Network.clean() after every parse attempt,
 * and the JSON method writes its outcome as Result/Reason keys instead of returning null.
 */
package com.prilalio.posonline.baidu.util;

import android.os.Bundle;
import android.util.Xml;

import com.prilalio.posonline.baidu.net.Network;
import com.velrotec.pax.posonline.baidu.LoadingActivity;
import com.velrotec.pax.posonline.baidu.MainActivity;
import com.velrotec.pax.posonline.baidu.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;

public class PlayBack
{
	private static final String POS = "PlayBack.aspx?";

	// 回放数据
	public ArrayList<PlayBackData> getPlayBack(String objectID, String sTime,
			String eTime, int zero)
	{
		// Stays null when the stream is missing, when the server reports an error, or when parsing
		// throws. A reply with no Tracks element gives an empty list instead.
		ArrayList<PlayBackData> dataArrayList = null;
		String User = LoadingActivity.getUserAndPwd();
		// The user/password string goes straight after "PlayBack.aspx?", so it must already be in
		// query form. For example, objectID "17" and zero 1 end the URL with
		// "&ObjectID=17&Stime=…&Etime=…&Zero=1".
		String path = String.format("%s%s%s&ObjectID=%s&Stime=%s&Etime=%s&Zero=%d",
		                            Network.PATH_V3, POS, User, objectID, sTime,
		                            eTime, zero);

		InputStream is = Network.getLongResponse(path);
		if (is == null)
		{
			MainActivity.showToast(R.string.networkerror);
		}
		else
		{
			dataArrayList = new ArrayList<PlayBackData>();
			XmlPullParser xmlPullParser = Xml.newPullParser();
			try
			{
				// The input encoding is forced to UTF-8 rather than taken from the XML
				// declaration.
				xmlPullParser.setInput(is, "UTF-8");
				int event = xmlPullParser.getEventType();

				while (event != XmlPullParser.END_DOCUMENT)
				{
					switch (event)
					{
					case XmlPullParser.START_TAG:
					{
						String xmlTag = xmlPullParser.getName();
						// A RequestResult whose text starts with "0" ends parsing. Empty text
						// makes getBytes()[0] throw, and the catch below turns that into null.
						if (xmlTag.equals("RequestResult"))
						{
							// 获取数据请求结果
							if (xmlPullParser.nextText().getBytes()[0] == '0')
							{
								MainActivity.showToast(R.string.requesterror);
								// The return happens inside try, so the finally block still runs
								// Network.clean() before the method exits.
								return null;
							}
						}
						else if (xmlTag.equals("Tracks"))
						{
							// Fields are read by position, not by tag name. The element order
							// GPSTime, RevTime, Lon, Lat, Speed, Direct, Status, GPSFlag, two
							// unread fields and Mileage must match the reply exactly. The loop
							// stops as soon as next() returns an END_TAG.
							event = xmlPullParser.next();
							while (event != XmlPullParser.END_TAG)
							{
								PlayBackData data = new PlayBackData();

								// GPSTime
								if (!xmlPullParser.isEmptyElementTag())
									data.GPSTime = xmlPullParser.nextText();

								// RevTime
								xmlPullParser.nextTag();
								// nextText() leaves the parser on the closing tag of the field
								// just read, and nextTag() skips whitespace to the next start or
								// end tag. Any non-whitespace text in between makes it throw, and
								// the catch below handles that.
								xmlPullParser.nextTag();
								// isEmptyElementTag() is only valid while the parser sits on a
								// START_TAG. Self-closing fields leave the PlayBackData member
								// unset.
								if (!xmlPullParser.isEmptyElementTag())
									data.RevTime = xmlPullParser.nextText();

								// Lon
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									data.Lon = xmlPullParser.nextText();

								// Lat
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									data.Lat = xmlPullParser.nextText();

								// Speed
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									data.Speed = xmlPullParser.nextText();

								// Direct
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								data.Direct = xmlPullParser.nextText();

								// Status
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									data.Status = xmlPullParser.nextText();

								// GPSFlag
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									data.GPSFlag = xmlPullParser.nextText();

								// 跳过未使用的字段
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									xmlPullParser.nextText();

								// 跳过未使用的字段
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									xmlPullParser.nextText();

								// Mileage
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									data.Mileage = xmlPullParser.nextText();

								xmlPullParser.nextTag();
								// The record is appended only after all eleven fields were stepped
								// through. A parse failure partway through a record throws before
								// this line.
								dataArrayList.add(data);
								event = xmlPullParser.next();
							}
						}
						break;
					}
					default:
						break;
					}
					// Advances the outer scan. This also runs after a Tracks block, so the event
					// that ended the inner loop is consumed here.
					event = xmlPullParser.next();
				}
			}
			catch (Exception e)
			{
				// Any exception, including XML, IO or an index error on empty RequestResult text,
				// discards the records already collected.
				e.printStackTrace();
				dataArrayList = null;

			}
			finally
			{
				// The shared response resource is released on success, on failure and on the early
				// request-error return.
				Network.clean();
			}
		}

		return dataArrayList;
	}

	// 回放数据
	public ArrayList<PlayBackData> getPlayBack1(String objectID, String sTime,
			String eTime, int zero)
	{
		// Sends the same request and follows the same null and cleanup rules as getPlayBack. The
		// only difference is the record walk: it advances with one nextTag() per field and does no
		// extra nextTag() after Mileage.
		ArrayList<PlayBackData> dataArrayList = null;
		String User = LoadingActivity.getUserAndPwd();
		String path = String.format("%s%s%s&ObjectID=%s&Stime=%s&Etime=%s&Zero=%d",
		                            Network.PATH_V3, POS, User, objectID, sTime,
		                            eTime, zero);

		InputStream is = Network.getLongResponse(path);
		if (is == null)
		{
			MainActivity.showToast(R.string.networkerror);
		}
		else
		{
			dataArrayList = new ArrayList<PlayBackData>();
			XmlPullParser xmlPullParser = Xml.newPullParser();
			try
			{
				xmlPullParser.setInput(is, "UTF-8");
				int event = xmlPullParser.getEventType();

				while (event != XmlPullParser.END_DOCUMENT)
				{
					switch (event)
					{
					case XmlPullParser.START_TAG:
					{
						String xmlTag = xmlPullParser.getName();
						if (xmlTag.equals("RequestResult"))
						{
							// 获取数据请求结果
							if (xmlPullParser.nextText().getBytes()[0] == '0')
							{
								MainActivity.showToast(R.string.requesterror);
								return null;
							}
						}
						else if (xmlTag.equals("Tracks"))
						{
							event = xmlPullParser.next();
							while (event != XmlPullParser.END_TAG)
							{
								PlayBackData data = new PlayBackData();

								// GPSTime
								if (!xmlPullParser.isEmptyElementTag())
									data.GPSTime = xmlPullParser.nextText();

								// RevTime
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									data.RevTime = xmlPullParser.nextText();

								// Lon
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									data.Lon = xmlPullParser.nextText();

								// Lat
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									data.Lat = xmlPullParser.nextText();

								// Speed
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									data.Speed = xmlPullParser.nextText();

								// Direct
								xmlPullParser.nextTag();
								data.Direct = xmlPullParser.nextText();

								// Status
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									data.Status = xmlPullParser.nextText();

								// GPSFlag
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									data.GPSFlag = xmlPullParser.nextText();

								// 跳过未使用的字段
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									xmlPullParser.nextText();

								// 跳过未使用的字段
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									xmlPullParser.nextText();

								// Mileage
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									data.Mileage = xmlPullParser.nextText();

								// The next() below ends the loop if it lands on an END_TAG.
								// Otherwise the next pass starts reading GPSTime from wherever the
								// parser now sits.
								dataArrayList.add(data);
								event = xmlPullParser.next();
							}
						}
						break;
					}
					default:
						break;
					}
					event = xmlPullParser.next();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				dataArrayList = null;

			}
			finally
			{
				Network.clean();
			}
		}

		return dataArrayList;
	}
	
	
	
	
	// 回放数据
	public static Bundle getPlayBackListJson(String objectID, String sTime,
			String eTime, int zero, ArrayList<PlayBackData> playBacklist,ArrayList<EventPoint> geopointlist)
	{

		// Result is "2" when no stream arrives and "0" when parsing fails. Otherwise it holds the
		// server's own Result string, and Reason is set on every path that does not succeed.
		Bundle bundle=new Bundle();
		// This request uses lower-case parameter names and resulttype=json, carries no user
		// string, and goes through getResponse rather than getLongResponse.
		InputStream is = Network.getResponse(String.format("%sPlayBack.aspx?objectId=%s&stime=%s&etime=%s&zero=%d&resulttype=json",
                Network.PATH_V3, objectID, sTime,
                eTime, zero));
		try {
	
	         if(is!=null)
	         {
	           String input = ObjectList.inputStreamTOString(is,"UTF-8");
	           if(input!=null)
	           {
	        	   try {
					ArrayList<JSONObject> playBackjsonList=new ArrayList<JSONObject>();
					JSONTokener jsonParser = new JSONTokener(input.toString());
					 JSONObject map=(JSONObject)jsonParser.nextValue();
					  // MG is read by position: index 0 holds Status, 1 holds Info, 2 holds Sum
					  // and 3 holds Event. A shorter array makes opt() return null. The following
					  // getJSONArray call then throws a NullPointerException, which the outer
					  // catch reports as "转换失败".
					  JSONArray jArray=map.getJSONArray("MG");
					  //返回信息
					  JSONObject mgo1=(JSONObject)jArray.opt(0);
					  JSONArray mgo1Array=mgo1.getJSONArray("Status");
					  JSONObject statusObject=(JSONObject)mgo1Array.opt(0);
					  String Result=statusObject.getString("Result");
					  bundle.putString("Result", Result);
					  // Any Result other than "0" is treated as success and the detail sections
					  // are read.
					  if(!Result.equals("0")){
						  //详细信息
						  JSONObject mgo2=(JSONObject)jArray.opt(1);
						  JSONArray mgo2Array=mgo2.getJSONArray("Info");
						  for (int i =0; i < mgo2Array.length(); i++) 
						  {
							  JSONObject rulemap = (JSONObject) mgo2Array.opt(i);
							  PlayBackData playBacklistItem=new PlayBackData();
							  playBacklistItem.GPSTime=rulemap.getString("GPSTime");
							  // The JSON key RcvTime fills RevTime, and StatusDes fills Status.
							  playBacklistItem.RevTime=rulemap.getString("RcvTime");
							  playBacklistItem.Lon=rulemap.getString("Lon");
							  playBacklistItem.Lat=rulemap.getString("Lat");
							  playBacklistItem.Speed=rulemap.getString("Speed");
							  playBacklistItem.Direct=rulemap.getString("Direct");
							  playBacklistItem.Status=rulemap.getString("StatusDes");
							  playBacklistItem.GPSFlag=rulemap.getString("GPSFlag");
							  playBacklistItem.Mileage=rulemap.getString("Mileage");
							  // Records are appended to the caller's list, which is not cleared
							  // first. If a JSONException occurs later, the items added so far
							  // stay in the list even though Result becomes "0".
							  playBacklist.add(playBacklistItem);
						  }
						  //总结
						  JSONObject mgo3=(JSONObject)jArray.opt(2);
						  JSONArray mgo3Array=mgo3.getJSONArray("Sum");
						  // Only the first Sum entry is used. When Sum is empty, none of the
						  // summary keys are put in the bundle.
						  if(mgo3Array.length()>0){
							  JSONObject rulemap = (JSONObject) mgo3Array.opt(0);
							  bundle.putString("StartTime", rulemap.getString("StartTime"));
							  bundle.putString("EndTime", rulemap.getString("EndTime"));
							  bundle.putString("StartAddress",rulemap.getString("StartAddress"));
							  bundle.putString("EndAddress", rulemap.getString("EndAddress"));
							  bundle.putString("TotalMileage", rulemap.getString("TotalMileage"));
							  bundle.putString("TotalTimes", rulemap.getString("TotalTimes"));
							  bundle.putString("AveSpeed", rulemap.getString("AveSpeed"));
						  }
						  //事件
						  JSONObject mgo4=(JSONObject)jArray.opt(3);
						  JSONArray mgo4Array=mgo4.getJSONArray("Event");
						  for (int i =0; i < mgo4Array.length(); i++) 
						  {
							  JSONObject rulemap = (JSONObject) mgo4Array.opt(i);
							  EventPoint geopointItem=new EventPoint();
							  geopointItem.PointType=rulemap.getString("EventType");
							  geopointItem.Lon=rulemap.getString("Lon");
							  geopointItem.Lat=rulemap.getString("Lat");
							  // Event points go into the caller's geopointlist in reply order.
							  // Each point keeps only its type and coordinates.
							  geopointlist.add(geopointItem);
						  }
					  }
					  else{
						  bundle.putString("Reason", statusObject.getString("Reason"));
					  }
				} catch (JSONException e) {
					e.printStackTrace();
					// This overwrites any Result already stored from the status section, so a
					// partly parsed reply reports "0".
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
	           }
	           else{
	        	   bundle.putString("Result", "0");
	        	   bundle.putString("Reason", "解析失败");
	           }
	         }
	         else
	         {
	        	  bundle.putString("Result", "2");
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
