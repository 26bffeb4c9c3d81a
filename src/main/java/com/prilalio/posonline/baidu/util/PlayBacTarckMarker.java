/*
 * Map overlay for track playback that fills the hosting activity's popup view with the details of
 * one track point. Items come in through addOverlay and clearOverlay, and size reports their
 * count. A tap either hides a visible popup or calls showInfo at the tapped item. Both showInfo
 * and update copy the car_info array into the activity's text views; when the address checkbox is
 * on and the point is not 0,0, they start an AsyncTask for the address text. The last looked-up
 * coordinates and their address are cached in static fields shared by every instance.
 */
package com.prilalio.posonline.baidu.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velrotec.pax.posonline.baidu.PlayBackTrackActivity;
import com.velrotec.pax.posonline.baidu.R;
import com.velrotec.pax.posonline.baidu.SheBeiInfoMainActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PlayBacTarckMarker extends ItemizedOverlay<OverlayItem> {
	/**
	 * Latest address task; onPostExecute resets it to null.
	 */
	public AsyncTaskUpdateLocationMiaoShu asyncTaskUpdateLocationMiaoShu;
	/**
	 * Static cache of the last address text and the coordinates it belongs to, shared by all
	 * instances and threads.
	 */
	public static String newPos = "";
	public static double mLon;
	public static double mLat;
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private DecimalFormat df;
	/**
	 * Coordinates last parsed from car_info[5] and [6]; a failed parse leaves the previous values
	 * in place.
	 */
	public double rLon;
	public double rLat;

	/**
	 * The context is cast, so it must be a PlayBackTrackActivity or a ClassCastException is
	 * thrown; onTap, update and showInfo use mContext and car_info, which only this constructor
	 * sets.
	 */
	public PlayBacTarckMarker(Drawable marker, CarTapHandler handler,
			Context context, String[] car_info, MapView mMapView) {
		super(marker, mMapView);
		this.mContext = (PlayBackTrackActivity) context;
		this.car_info = car_info;
	}

	public PlayBacTarckMarker(Drawable marker, CarTapHandler handler,
			MapView mMapView) {
		super(marker, mMapView);
	}

	private PlayBackTrackActivity mContext;
	private String[] car_info;


	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		// A tap while the popup is showing only hides it and returns false.
		if (mContext.popView.getVisibility() == View.VISIBLE) {
			mContext.popView.setVisibility(View.GONE);
			return false;
		}
		// Guards against an index beyond the items currently held.
		if (getAllItem().size() > index) {
			GeoPoint geoPoint = getAllItem().get(index)
					.getPoint();
			showInfo(geoPoint);
		}
		return true;

	}

	
	

	/**
	 * car_info layout: 0 name as HTML, 1 status, 3 time text, 4 speed, 5 longitude, 6 latitude;
	 * with 11 entries also 7 progress, 8 mileage, 9 a text under the dw label, 10 direction,
	 * otherwise 9 is the direction. Only a call with isLast set updates the address.
	 */
	public void update(String[] car_info, boolean isLast) {
		this.car_info = car_info;
		if (mContext.popView.getVisibility() == View.GONE) {
			mContext.popView.setVisibility(View.VISIBLE);
		}
		mContext.car_name.setText(Html.fromHtml(car_info[0]));
		// The time row is hidden when car_info[3] is just a comma followed by the dw string.
		if (!car_info[3].equals("," + mContext.getString(R.string.dw))) {
			mContext.car_times.setVisibility(View.VISIBLE);
			mContext.car_times.setText(Html
					.fromHtml("<font color=#000000>" + car_info[3] + "</font>"));
		} else {
			mContext.car_times.setVisibility(View.GONE);
		}
		// Up to six decimals, trailing zeros dropped: 39.123456789 prints as 39.123457 and 116.4
		// as 116.4.
		df = new DecimalFormat("#.######");
		try {
			mContext.tv_adress.setText(mContext.getString(R.string.zb)
					+ df.format(Double.parseDouble(car_info[5])).toString()
					+ "," + df.format(Double.parseDouble(car_info[6])));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		mContext.tv_status.setText(car_info[1]);
		if (car_info.length == 11) {
			mContext.tv_huifangjindu.setVisibility(View.VISIBLE);
			mContext.tv_huifangjindu.setText("【" + car_info[7] + "】");
			String currentMeliage = "--";
			String Meliage;
			try {
				// Distance since playback start, one decimal: 125.37 minus a startMeliage of 100
				// shows 25.4. If car_info[8] does not parse, currentMeliage stays "--" and the
				// total shows the raw text.
				currentMeliage = df1
						.format(Double.parseDouble(car_info[8]) - startMeliage);
				Meliage = df1.format(Double.parseDouble(car_info[8]));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Meliage = car_info[8];
			}
			mContext.tv_pmeliage.setText(Html.fromHtml("<font color=#118ee9>"
					+ mContext.getString(R.string.zlc) + ":</font>"
					+ "<font color=#000000>" + Meliage + "Km</font>"));
			mContext.tv_dqmeliage
					.setText(Html.fromHtml("<font color=#118ee9>"
							+ mContext.getString(R.string.dqlc)
							+ ":</font>"
							+ "<font color=#000000>" + currentMeliage
							+ "Km</font>"));
			mContext.tv_gpsflag.setText(Html.fromHtml("<font color=#118ee9>"
					+ mContext.getString(R.string.dw) + ":</font>"
					+ "<font color=#000000>" + car_info[9] + "</font>"));
			mContext.tv_sudu.setText(Html.fromHtml("<font color=#118ee9>"
					+ mContext.getString(R.string.sd)
					+ ":</font>"
					+ "<font color=#000000>" + car_info[4] + "</font>"
					+ getDirect(car_info[10])));
		} else {
			mContext.tv_huifangjindu.setVisibility(View.GONE);
			mContext.tv_huifangjindu.setText("");
			mContext.tv_pmeliage.setText(Html.fromHtml("<font color=#118ee9>"
					+ mContext.getString(R.string.zlc)
					+ ":</font>"
					+ "<font color=#000000>--</font>"));

			mContext.tv_gpsflag.setText(Html.fromHtml("<font color=#118ee9>"
					+ mContext.getString(R.string.dw)
					+ ":</font>"
					+ "<font color=#000000>--</font>"));
			mContext.tv_sudu.setText(Html.fromHtml("<font color=#118ee9>"
					+ mContext.getString(R.string.sd)
					+ ":</font>"
					+ "<font color=#000000>" + car_info[4] + "</font>"
					+ getDirect(car_info[9])));
			mContext.tv_dqmeliage
					.setText(Html.fromHtml("<font color=#118ee9>"
							+ mContext.getString(R.string.dqlc)
							+ ":</font>"
							+ "<font color=#000000>--</font>"));
		}

		// Address handling runs only for the last point of an update.
		if (isLast) {
			try {
				rLon = Double.parseDouble(car_info[5]);
				rLat = Double.parseDouble(car_info[6]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (mContext.cb_isOpenAdress.isChecked()) {
				// A 0,0 point skips the lookup and leaves the coordinate text set above.
				if (rLon != 0 || rLat != 0) {
					// A new lookup starts when longitude or latitude differs from the cached
					// ones. At the same point the cached newPos is shown unless it is empty.
					if (rLon != mLon || rLat != mLat) {
						mLon = rLon;
						mLat = rLat;
						asyncTaskUpdateLocationMiaoShu = new AsyncTaskUpdateLocationMiaoShu();
						asyncTaskUpdateLocationMiaoShu
								.execute(new Void[] { null });
					} else {
						if ("".equals(newPos) || newPos == null) {
							mLon = rLon;
							mLat = rLat;
							asyncTaskUpdateLocationMiaoShu = new AsyncTaskUpdateLocationMiaoShu();
							asyncTaskUpdateLocationMiaoShu
									.execute(new Void[] { null });
						} else {
							mContext.tv_adress.setText(newPos);
						}
					}
				}
			} else { 
				// With the address option off, coordinates are shown with the jd and wd labels
				// instead.
				try {
					mContext.tv_adress.setText(mContext.getString(R.string.jd) + df.format(Double.parseDouble(car_info[5])).toString()
									+ "," + mContext.getString(R.string.wd)
									+ df.format(Double.parseDouble(car_info[6])).toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * Anchors the popup at p, 10 pixels above its bottom center, then fills it like update, except
	 * that it leaves the current-mileage view untouched, labels index 9 with dwfs, and always runs
	 * the address step.
	 */
	public void showInfo(GeoPoint p) {
		mContext.mMapView.updateViewLayout(mContext.popView,
				new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, p, 0, -10,
						MapView.LayoutParams.BOTTOM_CENTER));
		mContext.popView.setVisibility(View.VISIBLE);
		mContext.car_name.setText(Html.fromHtml(car_info[0]));
		if (!car_info[3].equals("," + mContext.getString(R.string.dw))) {
			mContext.car_times.setVisibility(View.VISIBLE);
			mContext.car_times.setText(Html
					.fromHtml("<font color=#000000>" + car_info[3] + "</font>"));
		} else {
			mContext.car_times.setVisibility(View.GONE);
		}
		df = new DecimalFormat("#.######");
		try {
			mContext.tv_adress.setText(mContext.getString(R.string.zb)
					+ df.format(Double.parseDouble(car_info[5])).toString()
					+ "," + df.format(Double.parseDouble(car_info[6])));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		mContext.tv_status.setText(car_info[1]);
		if (car_info.length == 11) {
			mContext.tv_huifangjindu.setVisibility(View.VISIBLE);
			mContext.tv_huifangjindu.setText("【" + car_info[7] + "】");

			String Meliage = "--";
			try {
				Meliage = df1.format(Double.parseDouble(car_info[8]));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Meliage = car_info[8];
			}
			mContext.tv_pmeliage.setText(Html.fromHtml("<font color=#118ee9>"
					+ mContext.getString(R.string.zlc) + ":</font>"
					+ "<font color=#000000>" + Meliage + "Km</font>"));
			mContext.tv_gpsflag.setText(Html.fromHtml("<font color=#118ee9>"
					+ mContext.getString(R.string.dwfs) + ":</font>"
					+ "<font color=#000000>" + car_info[9] + "</font>"));
			mContext.tv_sudu.setText(Html.fromHtml("<font color=#118ee9>"
					+ mContext.getString(R.string.sd) + "</font>"
					+ "<font color=#000000>" + car_info[4] + "</font>"
					+ getDirect(car_info[10])));

		} else {
			mContext.tv_huifangjindu.setVisibility(View.GONE);
			mContext.tv_huifangjindu.setText("");
			mContext.tv_pmeliage.setText(Html.fromHtml("<font color=#118ee9>"
					+ mContext.getString(R.string.zlc)
					+ ":</font>"
					+ "<font color=#000000>--</font>"));
			mContext.tv_gpsflag.setText(Html.fromHtml("<font color=#118ee9>"
					+ mContext.getString(R.string.dw)
					+ ":</font>"
					+ "<font color=#000000>--</font>"));
			mContext.tv_sudu.setText(Html.fromHtml("<font color=#118ee9>"
					+ mContext.getString(R.string.sd)
					+ ":</font>"
					+ "<font color=#000000>" + car_info[4] + "</font>"
					+ getDirect(car_info[9])));
		}

		// Same caching rule as in update: a lookup starts on new coordinates or an empty cached
		// address, otherwise newPos is reused.
		try {
			rLon = Double.parseDouble(car_info[5]);
			rLat = Double.parseDouble(car_info[6]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (mContext.cb_isOpenAdress.isChecked()) {
			if (rLon != 0 || rLat != 0) {
				if (rLon != mLon || rLat != mLat) {
					mLon = rLon;
					mLat = rLat;
					asyncTaskUpdateLocationMiaoShu = new AsyncTaskUpdateLocationMiaoShu();
					asyncTaskUpdateLocationMiaoShu.execute(new Void[] { null });
				} else {
					if ("".equals(newPos) || newPos == null) {
						mLon = rLon;
						mLat = rLat;
						asyncTaskUpdateLocationMiaoShu = new AsyncTaskUpdateLocationMiaoShu();
						asyncTaskUpdateLocationMiaoShu
								.execute(new Void[] { null });
					} else {
						mContext.tv_adress.setText(newPos);
					}
				}
			}
		} else {
			try {
				mContext.tv_adress.setText(mContext.getString(R.string.jd)
						+ df.format(Double.parseDouble(car_info[5])).toString()
						+ "," + mContext.getString(R.string.wd)
						+ df.format(Double.parseDouble(car_info[6])).toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps a direction in whole degrees to a label. Exactly 0 or 360, 90, 180 and 270 get their
	 * own strings; any other value is bucketed by integer division by 90, so 45 gives bucket 0,
	 * 135 bucket 1, 225 bucket 2, 315 bucket 3, and 400 gives bucket 4, shown as "--". Text that
	 * does not parse counts as 0; integer division truncates toward zero, so -30 also lands in
	 * bucket 0.
	 */
	private String getDirect(String mDirect) {
		String mDirectDes = null;
		int drect = 0;
		try {
			drect = Integer.parseInt(mDirect);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (drect == 0 || drect == 360) {
			mDirectDes = mContext.getString(R.string.d_zb);
		} else if (drect == 90) {
			mDirectDes = mContext.getString(R.string.d_zd);
		} else if (drect == 180) {
			mDirectDes = mContext.getString(R.string.d_zn);
		} else if (drect == 270) {
			mDirectDes = mContext.getString(R.string.d_zx);
		} else {
			int xianxi = drect / 90;
			switch (xianxi) {
			case 0:
				mDirectDes = mContext.getString(R.string.d_db);
				break;
			case 1:
				mDirectDes = mContext.getString(R.string.d_dn);
				break;
			case 2:
				mDirectDes = mContext.getString(R.string.d_xn);
				break;
			case 3:
				mDirectDes = mContext.getString(R.string.d_xb);
				break;
			default:
				mDirectDes = "--";
				break;
			}
		}
		return mDirectDes;
	}

	/**
	 * One-decimal format for mileage values.
	 */
	DecimalFormat df1 = new DecimalFormat("#.#");

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
	}

	public void clearOverlay() {
		mOverlays.clear();
	}

	/**
	 * Mileage at playback start, subtracted from car_info[8] in update; 0 unless set by the
	 * caller.
	 */
	public double startMeliage;

	/**
	 * Looks up the address text for the coordinates copied from rLon and rLat when the task is
	 * made, then shows it in tv_adress.
	 */
	public class AsyncTaskUpdateLocationMiaoShu extends AsyncTask<Void, Integer, Void> {
		// The coordinates when the task is made, on the UI thread.
		private double lon = rLon, lat = rLat;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Outside playback mode the address view is hidden while the lookup runs.
			if (!mContext.is_HuiFang) {
				mContext.tv_adress.setVisibility(View.GONE);
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs off the UI thread with the coordinates taken when the task was made, and writes
			// the shared static newPos.
			newPos = ObjectList.getAddrDescByCoordinate(lon, lat);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mContext.tv_adress.setVisibility(View.VISIBLE);
			// An empty result falls back to the coordinates in car_info as they stand when the
			// task finishes.
			if ("".equals(newPos)) {
				try {
					mContext.tv_adress.setText("坐标:"
							+ df.format(Double.parseDouble(car_info[5]))
									.toString()
							+ ","
							+ df.format(Double.parseDouble(car_info[6]))
									.toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				mContext.tv_adress.setText(newPos);
			}
			if (asyncTaskUpdateLocationMiaoShu != null) {
				asyncTaskUpdateLocationMiaoShu = null;
			}

		}

	}

	/**
	 * Opens SheBeiInfoMainActivity, but only when the activity is not in playback mode.
	 */
	public View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!mContext.is_HuiFang) {
				Intent intent = new Intent(mContext,
						SheBeiInfoMainActivity.class);
				mContext.startActivity(intent);
			}
		}
	};
}
