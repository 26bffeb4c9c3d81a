package com.prilalio.posonline.baidu.util;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.MapView;
import com.prilalio.posonline.baidu.net.Network;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Shows the device's own position marker, then fills in its address text after a short delay.
 */
public class MyPosTapHandler extends CarTapHandler {
	public MyPosTapHandler(MapView mapView, MyPosOverlay popup) {
		super(null, mapView, null);
		mMyPosOverlay = popup;

	}

	private MyPosOverlay mMyPosOverlay;
	private Location mLocation;
	private String mText;

	public void setLocation(Location location) {
		this.mLocation = location;
	}

	@Override
	public void handleMessage(Message msg) {
		// Text is cleared first so the marker never shows an earlier lookup's text while the new
		// one is pending.
		mText = "";

		mMyPosOverlay.setPos(mGeoPoint);

		mMyPosOverlay.setShowText(mText);

		mOverlays.add(mMyPosOverlay);
		mMapView.invalidate();
		
		// Look up the address text for the current location shortly after showing the marker
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what 1: the worker's result, back on the UI thread.
				if (msg.what == 1) {
					mText = (String) msg.obj;
					mMyPosOverlay.setShowText(mText);
					mMapView.invalidate();
					return;
				}
				final Handler handler = this;
				new Thread() {
					@Override
					public void run() {
						// setLocation must have been called before this runs. Longitude goes first
						// in the query, with a point as decimal separator whatever the locale.
						String url = String.format(Locale.US,
								"http://maps.example/MapTone/WebGIS/ILocation.aspx?pos=%f,%f",
								mLocation.getLongitude(), mLocation.getLatitude());
						InputStream inputStream = Network.getResponse(url);
						// Only the first response line is used; if reading fails, pos stays "" and
						// the marker shows no text.
						String pos = "";
						try {

							BufferedReader bf = new BufferedReader(
									new InputStreamReader(inputStream, "GB2312"));
							pos = bf.readLine();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							Network.clean();
						}
						handler.sendMessage(handler.obtainMessage(1, pos));
					}
				}.start();
			}
		}.sendEmptyMessageDelayed(0, 200);
	}
}
