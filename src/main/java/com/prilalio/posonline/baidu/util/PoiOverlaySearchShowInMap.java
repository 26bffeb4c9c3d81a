/*
 * Draws POI search results on a MapView and shows a shared info bubble for the tapped result. A
 * tap records the item's index, moves the bubble view to the item's point and fills it with the
 * name, phone and address of geolist at that index. The bubble's close image hides it. Its route
 * button starts a driving search in the host MainActivity, from the car position or the current
 * position to the tapped point, and shows a progress dialog while it runs.
 */
package com.prilalio.posonline.baidu.util;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velrotec.pax.posonline.baidu.MainActivity;
import com.velrotec.pax.posonline.baidu.R;

import java.util.List;

public class PoiOverlaySearchShowInMap extends PoiOverlay
{
	private MainActivity mContext;
	private MapView mapView;
	/**
	 * The index is static, so it is shared by every instance of this overlay and persists after a
	 * new overlay replaces an old one. It starts at 0, so the first tap on item 0 takes the "same
	 * item" branch.
	 */
	private static int index = 0;
	View view;
	private String pos = "";
	GeoPoint pt;
	List<MKPoiInfo> geolist;
	private TextView tx_tishi;// 详情
	private TextView tv_phone;// 电话
	public ProgressBar pb_adress;
	private TextView tv_location_info;// 位置
	public Button btn_poi_rout;

	public PoiOverlaySearchShowInMap(MainActivity context, MapView mapView,
			GeoPoint pt, View view, List<MKPoiInfo> geolist)
	{
		super(context, mapView);
		this.mContext = context;
		this.mapView = mapView;
		this.view = view;
		this.pt = pt;
		this.geolist = geolist;
	}

	@Override
	protected boolean onTap(int i)
	{
		// Both branches show the bubble. Tapping a different item first hides the view and stores
		// the new index, because ShowInfo reads the details from the stored index rather than from
		// pt.
		if (index == i)
		{
			if (geolist.size() > 0)
				ShowInfo(geolist.get(i).pt);
		}
		else
		{
			index = i;
			view.setVisibility(View.GONE);

			if (geolist.size() > 0)
				ShowInfo(geolist.get(i).pt);
		}
		// Returning true consumes the tap.
		return true;
	}

	/**
	 * The bubble is aligned bottom-centre on the point, with x offset 0 and y offset -23.
	 */
	public void ShowInfo(final GeoPoint pt)
	{

		// 气泡底部居中对齐到该点
		mapView
		.updateViewLayout(
			view,
			new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT,
					pt,
					0,
					-23,
					MapView.LayoutParams.BOTTOM_CENTER));

		// The child views are looked up again on each call, and the listeners are replaced each
		// time, so each click acts on the current tap's point.
		pb_adress = (ProgressBar) view.findViewById(R.id.pb_adress);

		tx_tishi = (TextView) view.findViewById(R.id.tx_tishi);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		btn_poi_rout = (Button) view.findViewById(R.id.btn_poi_rout);

		tv_location_info = (TextView) view
				.findViewById(R.id.tv_location_info);
		MKPoiInfo info = geolist.get(index);

		tx_tishi.setText(info.name);

		// An empty phone number shows "暂无电话" instead of blank text.
		if (info.phoneNum.equals(""))
		{
			tv_phone.setText("暂无电话");
		}
		else
		{
			tv_phone.setText(info.phoneNum);

		}
		view.setVisibility(View.VISIBLE);

		tv_location_info.setText(info.address);
		pb_adress.setVisibility(View.VISIBLE);
		ImageView popimage = (ImageView) view.findViewById(R.id.map_bubbleImage2);

		popimage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				view.setVisibility(View.GONE);
			}
		});

		btn_poi_rout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The end node uses the pt parameter captured for this bubble, not the pt field,
				// which is shadowed here.
				start = new MKPlanNode();
				end = new MKPlanNode();
				if (mContext.isMyLoaction)
				{
					start.pt = mContext.carPos;
				}
				else
				{
					start.pt = MainActivity.curPos;

				}

				end.pt = pt;
				mContext.poiDialog = ProgressDialog.show(mContext, null,
						"正在搜索路线...",true,true);
				// The dialog can be cancelled with the back key but not by touching outside it.
				mContext.poiDialog.setCanceledOnTouchOutside(false);
				mContext.mMkSearch.drivingSearch(null, start, null, end);
			}
		});

	}

	private MKPlanNode start;
	private MKPlanNode end;

	@Override
	public MKPoiInfo getPoi(int i)
	{

		return super.getPoi(i);
	}

}
