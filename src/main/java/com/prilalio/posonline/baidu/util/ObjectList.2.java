package com.prilalio.posonline.baidu.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Xml;

import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.parcelable.SetParcelable;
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

/**
 * Fetches object lists and the results of object commands from the server
 * and parses them, either as JSON or as XML.
 */
public class ObjectList {
    /**
     * Shared by every caller. Both fetch methods call clear() on this and obdObjects without a
     * null check, so both lists must be assigned before the first fetch.
     */
    public static ArrayList<ObjectData> mObjects;
    public static ArrayList<ObjectData> obdObjects;
    /**
     * Holds the page count from the last response that carried a parsable page count. A response
     * without one leaves the earlier value in place, and so does mRecords.
     */
    public static int mPageCount;
    public int mRecords;

    /**
     * Fetches one page of objects as JSON. An empty IsObd fills mObjects; any other value fills
     * obdObjects. Returns false on a null stream, a null body, a status Result of "0", or any
     * parse error. It returns true even when the response carries no Info block, which leaves the
     * list empty.
     */
    public boolean getObjectListReturnJson(int curPage,
                                           int mPageSize, String mUserAndPwd, String IsObd) {
        // Only the list being filled is cleared. The other list keeps its contents from earlier
        // calls.
        if ("".equals(IsObd)) {
            mObjects.clear();
        } else {
            obdObjects.clear();
        }
        String url = getUrl(curPage, mPageSize, mUserAndPwd, IsObd);
        // The same URL without this parameter is read as XML by getObjectList.
        url = url + "&resulttype=1";

        InputStream is = Network.getResponse(url);

        if (is == null) {
            MainActivity.showToast(R.string.networkerror);
            // This early return happens before the try block, so its finally does not release the
            // connection. It has to be released here.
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

                    // Layout of the MG array as read here: index 0 holds Status, index 2 holds
                    // Info and index 3 holds PageInfo. Index 1 is not read.
                    JSONArray Arraydata = jsonObject.getJSONArray("MG");
                    JSONObject objectdata = (JSONObject) Arraydata.opt(0);

                    JSONArray infoArray = objectdata.getJSONArray("Status");
                    objectdata = (JSONObject) infoArray.opt(0);
                    String Result = objectdata.getString("Result");
                    // The list was already cleared above, so a rejected request leaves it empty.
                    if (Result.equals("0")) {
                        return false;
                    }
                    // Every getString below throws JSONException if its key is missing. That
                    // aborts the whole page and returns false, but objects added before the bad
                    // entry stay in the list.
                    if (Arraydata.length() > 2) {
                        objectdata = (JSONObject) Arraydata.opt(2);
                        infoArray = objectdata.getJSONArray("Info");
                        for (int i = 0; i < infoArray.length(); i++) {
                            objectdata = (JSONObject) infoArray.opt(i);
                            ObjectData obj = new ObjectData();
                            if (true) {
                                obj.mHoldID = objectdata.getString("HoldID");
                            }
                            if (true) {

                                obj.mHoldName = objectdata.getString("HoldName");

                            }
                            if (true) {

                                obj.mObjectID = objectdata.getString("ObjectID");

                            }

                            if (true) {

                                obj.mObjectName = objectdata.getString("ObjectName");

                            }
                            if (true) {
                                // Maps the server's type code to the local type code. For example
                                // "3" and "21" both become "1", and "22" becomes "10". Any code
                                // not listed, such as "2" or "5", becomes "4".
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
                            }
                            if (true) {
                                obj.mSIM = objectdata.getString("SIM");
                            }

                            if (true) {
                                obj.mTransType = objectdata.getString("TransType");
                            }

                            if (true) {
                                obj.mGPSTime = objectdata.getString("GPSTime");
                            }

                            if (true) {
                                obj.mRcvTime = objectdata.getString("RcvTime");
                            }
                            if (true) {
                                obj.mLon = objectdata.getString("Lon");
                            }
                            if (true) {
                                obj.mLat = objectdata.getString("Lat");
                            }
                            if (true) {
                                obj.mSpeed = objectdata.getString("Speed");
                            }
                            if (true) {
                                obj.misAlarm = objectdata.getString("isAlarm");
                            }

                            // Derives the local state from TransType, isAlarm and Speed, in this
                            // order. A TransType other than "1" always gives "0". Otherwise an
                            // alarm of "1" gives "3" whatever the speed. Next, a speed starting
                            // with "0" gives "2", so "0" and "0.0" give "2" while "12" gives "1".
                            // The alarm check must stay first, because a stopped object with an
                            // alarm would otherwise come out as "2".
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

                            if (true) {
                                obj.mDirect = objectdata.getString("Direct");
                            }

                            if (true) {
                                obj.mGPSFlag = objectdata.getString("GPSFlag");
                            }

                            if (true) {
                                obj.mStatusDes = objectdata.getString("StatusDes");
                            }
                            if (true) {
                                obj.mAlarmDesc = objectdata.getString("AlarmDesc");
                            }

                            if (true) {
                                obj.mIsAttention = objectdata.getString("IsAttention");
                            }
                            if (true) {
                                obj.mIsDefences = objectdata.getString("IsDefences");
                            }

                            if (true) {
                                obj.mIsMonitor = objectdata.getString("IsMonitor");
                            }

                            if (true) {
                                obj.mQueryPwd = objectdata.getString("QueryPwd");
                            }

                            // Uses the same IsObd test as the clear() above, so objects always go
                            // into the list that was just emptied.
                            if ("".equals(IsObd)) {
                                mObjects.add(obj);
                            } else {
                                obdObjects.add(obj);
                            }
                        }
                    }
                    if (Arraydata.length() > 3) {
                        objectdata = (JSONObject) Arraydata.opt(3);
                        infoArray = objectdata.getJSONArray("PageInfo");
                        // Records and PCount are parsed separately. If one is not a number, only
                        // that one keeps its previous value, and the method still returns true.
                        if (infoArray.length() > 0) {
                            objectdata = (JSONObject) infoArray.opt(0);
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
            // Runs on every path once the stream was obtained. That includes the early false
            // return for Result "0".
            Network.clean();
        }
        return true;
    }

    /**
     * Fetches one page of objects as XML. Unlike the JSON version, it clears both lists and adds
     * every object to both of them. IsObd only affects the URL. Any parse or number-format error
     * returns false and leaves the lists partly filled.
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
                            // Only a toast is shown. Parsing carries on and the method can still
                            // return true.
                            if (text.getBytes()[0] == 0) {
                                MainActivity.showToast(R.string.requesterror);
                            }
                        } else if (name.equals("PageInfo")) {
                            // Reads PageInfo by position: the first child is taken as the record
                            // count and the second as the page count. If either text is not a
                            // number, the outer catch returns false.
                            parser.nextTag();
                            mRecords = Integer.parseInt(parser.nextText());
                            parser.nextTag();
                            parser.nextTag();
                            mPageCount = Integer.parseInt(parser.nextText());
                            parser.nextTag();
                        } else if (name.equals("ObjectInfo")) {
                            // Each field below is read by position, not by element name. The child
                            // order in the response must match this sequence exactly, because an
                            // added, removed or reordered element shifts every field after it. A
                            // field whose element is empty is not assigned and keeps the
                            // ObjectData default.
                            int eventType2;
                            eventType2 = parser.next();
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
                                    // The object code is read only on this XML path. The JSON path
                                    // never sets it.
                                    obj.mObjectCode = parser.nextText();
                                }

                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mObjectName = parser.nextText();
                                }

                                // Same type-code mapping as the JSON path. Unlisted codes become
                                // "4", but an empty element leaves the type unmapped.
                                parser.nextTag();
                                parser.nextTag();
                                if (!parser.isEmptyElementTag()) {
                                    obj.mObjectType = parser.nextText();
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

                                // On this path, a TransType other than "1" is kept as the server
                                // sent it. It is not turned into "0" as the JSON path does.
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
                                    // Reads the TransType value assigned above, so the TransType
                                    // element must come before Speed in the response.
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
                                    // overrides it. Here an alarm of "1" gives "2", not the "3"
                                    // the JSON path produces, and it does so whatever the
                                    // TransType.
                                    if (obj.misAlarm.equals("1")) {
                                        obj.mTransType = "2";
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
                                parser.nextTag();
                                // The same instance goes into both lists, so a change made through
                                // one list is seen through the other.
                                mObjects.add(obj);
                                obdObjects.add(obj);
                                // The inner loop stops at the first END_TAG, which ends the
                                // ObjectInfo element after its last object.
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
     * Sends a setting request through Setting.aspx with fun=1. The returned Bundle always holds
     * "Result". If that is "0" it also holds "Reason"; otherwise it holds "setlist" with one entry
     * per Info item. It never throws. Connection failure, an unreadable body or bad JSON, and any
     * other exception each give Result "0" with their own fixed Reason.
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


                        ArrayList<SetParcelable> setlist = new ArrayList<SetParcelable>();
                        // 表示为JSONObject对象
                        JSONObject jsonObject = (JSONObject) new JSONTokener(response.toString()).nextValue();

                        JSONArray Arraydata = jsonObject.getJSONArray("MG");

                        JSONObject statusobject = (JSONObject) Arraydata.opt(0);
                        JSONArray statusArray = statusobject.getJSONArray("Status");
                        statusobject = (JSONObject) statusArray.opt(0);
                        String Result = statusobject.getString("Result");
                        bundle.putString("Result", Result);
                        // A rejected request carries the server's own Reason. A missing Reason key
                        // throws, and Result "0" is then kept but paired with the fixed
                        // parse-failure Reason.
                        if (Result.equals("0")) {
                            bundle.putString("Reason", statusobject.getString("Reason"));
                        } else {
                            // In this response Info sits at index 1 of MG, unlike index 2 in the
                            // object list. A non-zero Result with no Info entries still puts an
                            // empty setlist in the Bundle.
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
     * Sends a command through Command.aspx with fun=1 and monitorBoor. The Bundle follows the same
     * Result and Reason rules as setJianHuRenNume. On success it holds the server's monitorBoor
     * value instead of a setlist.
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
                            // Only the first Info entry is read. If Info is empty, Result is
                            // non-zero but there is no "monitorBoor" key, so callers must handle
                            // it being absent.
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
     * Sends a command through Command.aspx with fun=2 and defense. It follows the same Result and
     * Reason rules as setJianTing, and on success returns the first Info entry's "defense" value.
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
                            // Only the first Info entry is read. If Info is empty, Result is
                            // non-zero but there is no "defense" key.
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


}
