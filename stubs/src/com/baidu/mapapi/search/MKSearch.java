// Stand-in for the Baidu map SDK's MKSearch, which can't be had here: the map search service.
// poiSearchNearBy looks up the places of a small data file (stubs/data/poi.txt, or the file the
// system property "stubs.poi.file" names) whose name or categories hold the keyword and that lie
// within the radius, nearest first, a page at a time; drivingSearch gives a straight route from
// start to end. The search runs on the calling thread and its answer is posted to the main
// looper, so the listener hears it after the call has returned, on the main thread.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MKSearch {
	private static final String TAG = "MKSearch";
	/** Error code for "nothing found" (also for a request without a keyword, centre or end). */
	private static final int ERROR_NOT_FOUND = 100;
	private static final int MSG_POI = 1;
	private static final int MSG_DRIVING = 2;
	/** Route points are laid about this many metres apart. */
	private static final double ROUTE_STEP_METRES = 200;
	private static final double EARTH_RADIUS_METRES = 6371000;

	private BMapManager mManager;
	private MKSearchListener mListener;
	private int mPageCapacity = 10;
	/** Places the last POI search found, nearest first; null before any search. */
	private ArrayList<Place> mFound;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (mListener == null) {
				return;
			}
			switch (msg.what) {
			case MSG_POI:
				// Type 0: a list of places.
				mListener.onGetPoiResult((MKPoiResult) msg.obj, 0, msg.arg1);
				break;
			case MSG_DRIVING:
				mListener.onGetDrivingRouteResult((MKDrivingRouteResult) msg.obj, msg.arg1);
				break;
			}
		}
	};

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mManager = manager;
		mListener = listener;
		return true;
	}

	/** Places per page, at least 1. */
	public void setPoiPageCapacity(int capacity) {
		mPageCapacity = Math.max(1, capacity);
	}

	public int getPoiPageCapacity() {
		return mPageCapacity;
	}

	/**
	 * Finds the places whose name or categories contain key (letters in any case) within radius
	 * metres of center, and answers with page 1.
	 */
	public void poiSearchNearBy(String key, GeoPoint center, int radius) {
		mFound = new ArrayList<Place>();
		String word = key == null ? "" : key.trim().toLowerCase();
		if (word.length() > 0 && center != null) {
			ArrayList<Place> places = loadPlaces();
			for (int i = 0; i < places.size(); i++) {
				Place place = places.get(i);
				place.distance = distance(center, place.point);
				if ((place.name.toLowerCase().contains(word) || place.categories.toLowerCase().contains(word))
						&& place.distance <= radius) {
					mFound.add(place);
				}
			}
			Collections.sort(mFound, new Comparator<Place>() {
				@Override
				public int compare(Place a, Place b) {
					return Double.compare(a.distance, b.distance);
				}
			});
		}
		goToPoiPage(1);
	}

	/**
	 * Answers with the given page of the last POI search, pages counted from 1 as the app counts
	 * them (the first answer of poiSearchNearBy is page 1). A page past the end finds nothing.
	 */
	public void goToPoiPage(int page) {
		int from = (page - 1) * mPageCapacity;
		if (mFound == null || page < 1 || from >= mFound.size()) {
			post(MSG_POI, null, ERROR_NOT_FOUND);
			return;
		}
		ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		for (int i = from; i < mFound.size() && i < from + mPageCapacity; i++) {
			pois.add(mFound.get(i).toInfo());
		}
		post(MSG_POI, new MKPoiResult(pois), 0);
	}

	/**
	 * A straight route from start.pt to end.pt, with points about every 200 m. The city names are
	 * not needed, since both ends come as points.
	 */
	public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		if (start == null || end == null || start.pt == null || end.pt == null) {
			post(MSG_DRIVING, null, ERROR_NOT_FOUND);
			return;
		}
		int steps = (int) Math.max(1, Math.min(500, Math.ceil(distance(start.pt, end.pt) / ROUTE_STEP_METRES)));
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		for (int i = 0; i <= steps; i++) {
			double f = (double) i / steps;
			int lat = (int) Math.round(start.pt.getLatitudeE6() + f * (end.pt.getLatitudeE6() - start.pt.getLatitudeE6()));
			int lon = (int) Math.round(start.pt.getLongitudeE6() + f * (end.pt.getLongitudeE6() - start.pt.getLongitudeE6()));
			points.add(new GeoPoint(lat, lon));
		}
		MKRoutePlan plan = new MKRoutePlan(new MKRoute(points));
		post(MSG_DRIVING, new MKDrivingRouteResult(start, plan), 0);
	}

	private void post(int what, Object result, int error) {
		Message msg = mHandler.obtainMessage(what, error, 0, result);
		mHandler.sendMessage(msg);
	}

	/** Great-circle distance in metres (haversine). */
	private static double distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/**
	 * Reads the data file: one place a line, "uid|name|categories|address|phone|lon|lat", lon and
	 * lat in degrees; blank lines and lines starting with # are skipped. A missing file finds
	 * nothing.
	 */
	private static ArrayList<Place> loadPlaces() {
		ArrayList<Place> places = new ArrayList<Place>();
		InputStream in = null;
		try {
			File file = new File(System.getProperty("stubs.poi.file", "stubs/data/poi.txt"));
			in = file.isFile() ? new FileInputStream(file) : MKSearch.class.getResourceAsStream("/poi.txt");
			if (in == null) {
				Log.w(TAG, "no POI data at " + file.getAbsolutePath());
				return places;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|", -1);
				if (f.length < 7) {
					Log.w(TAG, "skipped POI line: " + line);
					continue;
				}
				try {
					Place place = new Place();
					place.uid = f[0].trim();
					place.name = f[1].trim();
					place.categories = f[2].trim();
					place.address = f[3].trim();
					place.phone = f[4].trim();
					place.point = new GeoPoint((int) Math.round(Double.parseDouble(f[6].trim()) * 1e6),
							(int) Math.round(Double.parseDouble(f[5].trim()) * 1e6));
					places.add(place);
				} catch (NumberFormatException e) {
					Log.w(TAG, "skipped POI line: " + line);
				}
			}
		} catch (IOException e) {
			Log.w(TAG, "POI data unreadable", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
		return places;
	}

	/** One line of the data file. */
	private static class Place {
		String uid;
		String name;
		String categories;
		String address;
		String phone;
		GeoPoint point;
		double distance;

		MKPoiInfo toInfo() {
			MKPoiInfo info = new MKPoiInfo();
			info.uid = uid;
			info.name = name;
			info.address = address;
			info.phoneNum = phone;
			info.pt = point;
			return info;
		}
	}
}
