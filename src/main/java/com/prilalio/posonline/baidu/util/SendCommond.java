/*
 * Sends a control command for one object to the server's directive endpoint over HTTP and reads
 * the XML reply. The URL is built from Network.PATH_V3, the endpoint name, the login query from
 * LoadingActivity.getUserAndPwd and the command parameters. The reply is scanned for its first
 * RequestResult element, whose first character decides success, and a toast reports each outcome.
 */
package com.prilalio.posonline.baidu.util;

import android.content.Context;
import android.util.Xml;
import android.widget.Toast;

import com.prilalio.posonline.baidu.net.Network;
import com.velrotec.pax.posonline.baidu.LoadingActivity;
import com.velrotec.pax.posonline.baidu.MainActivity;
import com.velrotec.pax.posonline.baidu.R;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class SendCommond {
	private Context _context;
	private static final String POS = "Directive.aspx?";
	
	public SendCommond(Context context){
		_context = context;
	}

	/**
	 * Sends one command for the object and returns true only when the server's RequestResult text
	 * does not start with "0"; every other path returns false.
	 */
	public boolean SendCommondToDevice(String mObjectID, int CmdType, String Info){

		String strPath = LoadingActivity.getUserAndPwd();
		String url;

		// Info is appended only when it is non-null, so a null Info sends the request with no Info
		// parameter at all.
		if(Info != null){
			url =  String.format("%s%s%s&ObjectID=%s&CmdType=%d&Info=%s", Network.PATH_V3, POS,strPath, mObjectID,CmdType , Info);
		}else{
			url = String.format("%s%s%s&ObjectID=%s&CmdType=%d", Network.PATH_V3, POS, strPath,mObjectID, CmdType);
		}

		InputStream is = Network.getResponse(url);
		if (null == is) {

			Toast.makeText(_context, _context.getString(R.string.networkerror),
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			XmlPullParser xmlPull = Xml.newPullParser();
			try {
				xmlPull.setInput(is, "UTF-8");
				int eventType = xmlPull.getEventType();
				String requestresult = "";
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {

					case XmlPullParser.START_TAG:
						if (xmlPull.getName().equals("RequestResult")) {
							
							requestresult = xmlPull.nextText();
							
							// An empty RequestResult makes this index throw; the catch below
							// swallows the exception and the method falls through to return false.
							if(requestresult.getBytes()[0] == '0'){
								MainActivity.showToast(R.string.requesterror);
								return false;
							}else{
								MainActivity.showToast(R.string.commondok);
								return true;
							}
							
						}

						break;
					}

					eventType = xmlPull.next();
				}


			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every exit from the try, including the early returns inside the loop.
				Network.clean();
			}

			return false;
		}

	}

}
