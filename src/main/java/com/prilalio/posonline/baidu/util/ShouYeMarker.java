/*
 * Map overlay that draws vehicle markers and, on a tap, either hands the tap to a CarTapHandler or
 * shows a popup bubble over the marker in the ShouYe screen. The bubble shows the vehicle title
 * and coordinates from car_info. It then replaces the coordinate text with an address fetched on a
 * background thread and delivered back through a Handler. The last looked-up coordinates are kept
 * in static fields shared by all instances, so a repeated tap on an unchanged position reuses the
 * cached address instead of querying again.
 */
package com.prilalio.posonline.baidu.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velrotec.pax.posonline.baidu.R;
import com.velrotec.pax.posonline.baidu.ShouYe;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShouYeMarker extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private ShouYe mContext;
	private TextView tx_tishi;
	private ImageView map_bubbleImage2;
	private TextView car_location;
	private String[] car_info;
	private GetAddressInfo getAddressInfo;
	private String pos = "";
	private CarTapHandler mTapHandler;
	/**
	 * rLat and rLon hold the coordinates being shown, while mLat and mLon hold the ones last sent
	 * for lookup; being static, they persist across markers and screen instances.
	 */
	public static double rLat = 0;
	public static double rLon = 0;
	public static double mLat = 0;
	public static double mLon = 0;

	/**
	 * Sets neither mContext nor car_info, which showInfo uses; a tap goes to tapHandler instead.
	 */
	public ShouYeMarker(MapView mapView, Drawable marker, CarTapHandler tapHandler) {
		super(marker, mapView);
		mTapHandler = tapHandler;
	}

	public ShouYeMarker(MapView mapView, Drawable marker, Context context, String[] car_info) {
		super(marker, mapView);
		mContext = (ShouYe) context;
		this.car_info = car_info;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int i) {
		// 没有 ShouYe 时由车辆点击处理器显示车辆信息
		if (mContext == null) {
			mTapHandler.sendEmptyMessage(0);
			return true;
		}

		// A tap while the bubble is open only closes it and returns false, leaving the tap
		// unconsumed; the next tap opens the bubble again.
		if (mContext.mypopView.getVisibility() == View.VISIBLE) {
			mContext.mypopView.setVisibility(View.GONE);
			return false;
		} else {
			GeoPoint geoPoint = mOverlays.get(i).getPoint();
			showInfo(geoPoint);
			return true;
		}
	}

	public void showInfo(GeoPoint geoPoint) {
		mContext.quickMapView.updateViewLayout(mContext.mypopView,
				new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, geoPoint, 0, -10, MapView.LayoutParams.BOTTOM_CENTER));
		mContext.mypopView.setVisibility(View.VISIBLE);
		tx_tishi = (TextView) mContext.findViewById(R.id.tx_tishi);
		map_bubbleImage2 = (ImageView) mContext.findViewById(R.id.map_bubbleImage2);
		car_location = (TextView) mContext.findViewById(R.id.car_location_info2);

		// car_info[4] is parsed as longitude and car_info[5] as latitude, and a non-numeric entry
		// throws NumberFormatException here. The pattern keeps up to six decimals, so 116.40739812
		// prints as 116.407398.
		DecimalFormat df = new DecimalFormat("#.######");
		car_location.setText("经度:" + df.format(Double.parseDouble(car_info[4])).toString() + "纬度:"
				+ df.format(Double.parseDouble(car_info[5])).toString());

		tx_tishi.setText(car_info[0]);

		if (mContext.mypopView.getVisibility() == View.VISIBLE) {
			rLon = Double.parseDouble(car_info[4]);
			rLat = Double.parseDouble(car_info[5]);
			// A new lookup starts when either coordinate changed; otherwise the cached pos is
			// shown, or fetched again if it is still empty.
			if (rLon != mLon || rLat != mLat) {
				mLon = rLon;
				mLat = rLat;
				// Each lookup starts a new thread, and the thread reads the static rLon and rLat
				// when it runs, not the values at the moment it was started.
				getAddressInfo = new GetAddressInfo();
				getAddressInfo.start();
			} else {
				if (!pos.equals("")) {
					car_location.setText(pos);
				} else {
					mLon = rLon;
					mLat = rLat;
					getAddressInfo = new GetAddressInfo();
					getAddressInfo.start();
				}
			}
		}

		map_bubbleImage2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.mypopView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 添加标识及信息
	 */
	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);

	}

	/**
	 * 删除已画的标识
	 */
	public void clearOverlay() {
		mOverlays.clear();
	}
	
	
	

	/**
	 * 根据经度纬度，查询对应的地址描述信息
	 * 
	 */
	private class GetAddressInfo extends Thread{

		public void run() {
			// Runs off the UI thread, so the result goes through handler rather than touching
			// car_location directly; an empty result posts nothing and leaves the coordinate text
			// in place.
			pos = ObjectList.getAddrDescByCoordinate(rLon, rLat);
			if (!pos.equals("")) {
				 Message msg = new Message();
				 Bundle bundle = new Bundle();
				 bundle.putString("POS", pos);
				 msg.setData(bundle);
				 handler.sendMessage(msg);
			}
		}
	}
	
	
	/**
	 * 接收地址信息并显示
	 */
	private Handler handler = new Handler() {
		
		
		public void handleMessage(Message msg) {
	      
			Bundle data = msg.getData();
			if (data != null)
			{
				car_location.setText(data.getString("POS"));
			}
	
		}
	};
}
