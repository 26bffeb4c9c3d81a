/*
 * Lists the favorites stored in MyCellection.txt, each with its distance from the position passed
 * in the lat and lon extras. loadSC parses the JSON array into the static arraylist. SCAdatper
 * displays that list, and ZBSearchPOIInfoActivity reads it by index when a row is tapped with issc
 * set. The clear button overwrites the file with an empty string and empties the list in place,
 * while each row's navigation button confirms and then opens Baidu navigation from
 * MainActivity.curPos to that favorite.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.util.FileWriteReadCellection;
import com.prilalio.posonline.baidu.util.MapDistance;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZBSearchSCActivitiy extends Activity {
	private ListView lv_sc;
	/**
	 * User position in the same integer form as the stored coordinates, degrees times one million
	 * as the division in loadSC shows; it is 0 when an extra is missing.
	 */
	int lat, lon;
	SCAdatper sAdatper;
	/**
	 * Public and static so that ZBSearchPOIInfoActivity steps through the same entries; loadSC
	 * replaces it with a new list on each onCreate.
	 */
	public static ArrayList<HashMap<String, Object>> arraylist;
	private TextView tv_title, tv_nosc;
	private ImageView iv_return;
	private Button btn_clear;
	private static final String fileName = "MyCellection.txt";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zbsearchsc_activity);
		findViewId();
		setEvents();
		Bundle b = getIntent().getExtras();
		lat = b.getInt("lat");
		lon = b.getInt("lon");
		loadSC();

	}

	// 读取以json格式存储的poi收藏信息
	private void loadSC() {
		arraylist = new ArrayList<HashMap<String, Object>>();
		String json = FileWriteReadCellection.readFile(this, fileName);
		// A cleared file holds an empty string, which passes this check; new JSONArray("") then
		// throws JSONException, and the catch shows the empty-state text instead.
		if (json != null) {
			try {
				tv_nosc.setVisibility(View.GONE);
				lv_sc.setVisibility(View.VISIBLE);
				// A missing key in any entry makes jsonobject.get throw JSONException as well,
				// which hides the whole list, not just that entry.
				JSONArray jsonarray = new JSONArray(json);
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobject = (JSONObject) jsonarray.get(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", jsonobject.get("name"));
					map.put("adress", jsonobject.get("adress"));
					map.put("uid", jsonobject.get("uid"));
					// Everything in this file is a favorite, so the detail screen shows these
					// entries as already saved.
					map.put("iscellect", 1);
					map.put("phoneNum", jsonobject.get("phoneNum"));
					map.put("lat", jsonobject.get("lat"));
					map.put("lon", jsonobject.get("lon"));
					try {
						int plat2 = Integer.parseInt(jsonobject.get("lat")
								.toString());
						int plon2 = Integer.parseInt(jsonobject.get("lon")
								.toString());
						// Example: a stored lat of 39915000 becomes 39.915 degrees; the call takes
						// longitude before latitude for both points.
						String howlong = MapDistance.GetShortDistance(lon / 1E6,
								lat / 1E6, plon2 / 1E6, plat2 / 1E6);
						map.put("howlong", howlong);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						map.put("howlong", "--");
					}
					arraylist.add(map);
				}
				sAdatper = new SCAdatper();
				lv_sc.setAdapter(sAdatper);
			} catch (JSONException e) {
				e.printStackTrace();
				tv_nosc.setVisibility(View.VISIBLE);
				lv_sc.setVisibility(View.GONE);
			}
		} else {
			tv_nosc.setVisibility(View.VISIBLE);
			lv_sc.setVisibility(View.GONE);
		}
	}

	private void findViewId() {
		lv_sc = (ListView) this.findViewById(R.id.lv_sc);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.zb_result_sc));
		btn_clear = (Button) this.findViewById(R.id.btn_clear);
		iv_return = (ImageView) this.findViewById(R.id.iv_return);
		tv_nosc = (TextView) this.findViewById(R.id.tv_nosc);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_clear:
				if (clearSC()) {
					Toast.makeText(ZBSearchSCActivitiy.this,
							getString(R.string.sccg), Toast.LENGTH_SHORT)
							.show();
					// Cleared in place because the adapter's getCount reads this same list's size.
					arraylist.clear();
					// No adapter exists when the file was missing or failed to parse.
					if (sAdatper != null) {
						sAdatper.notifyDataSetChanged();
					}
					tv_nosc.setVisibility(View.VISIBLE);
					lv_sc.setVisibility(View.GONE);
				} else {
					Toast.makeText(ZBSearchSCActivitiy.this,
							getString(R.string.scsb), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.iv_return:
				ZBSearchSCActivitiy.this.finish();
				break;
			}
		}
	};

	private void setEvents() {
		iv_return.setOnClickListener(onClickListener);
		btn_clear.setOnClickListener(onClickListener);
		lv_sc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent it = new Intent(ZBSearchSCActivitiy.this,
						ZBSearchPOIInfoActivity.class);
				// arg2 is the row position, which equals the entry's position in arraylist, so the
				// detail screen opens on the same favorite.
				it.putExtra("index", arg2);
				it.putExtra("issc", true);
				ZBSearchSCActivitiy.this.startActivity(it);
			}
		});
	}

	/**
	 * Same confirm-then-navigate flow as the detail screen: if the Baidu Map app does not support
	 * navigation, a second dialog offers GetLatestBaiduMapApp.
	 */
	public void startNavi(GeoPoint pt1, GeoPoint pt2) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.ts))
				.setMessage(getString(R.string.sfdybddh))
				.setPositiveButton(getString(R.string.qd),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								NaviPara para = new NaviPara();
								para.startPoint = pt1;
								// 起点
								para.startName = "从这里开始";
								// 起点名称
								para.endPoint = pt2;
								// 终点
								para.endName = "到这里结束";
								// 终点名称
								try {
									BaiduMapNavigation.openBaiduMapNavi(para,
											ZBSearchSCActivitiy.this);
								} catch (BaiduMapAppNotSupportNaviException e) {
									e.printStackTrace();
									AlertDialog.Builder builder = new AlertDialog.Builder(
											ZBSearchSCActivitiy.this);
									builder.setMessage(getString(R.string.azbddt));
									builder.setTitle(getString(R.string.ts));
									builder.setPositiveButton(
											getString(R.string.qr),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													BaiduMapNavigation
															.GetLatestBaiduMapApp(ZBSearchSCActivitiy.this);
												}
											});

									builder.setNegativeButton(
											getString(R.string.qx),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});

									builder.create().show();
								}
							}
						}).setNegativeButton(getString(R.string.qx), null)
				.create().show();

	}

	public boolean clearSC() {
		// The empty string written here is what loadSC later treats as having no favorites,
		// through the parse failure.
		return FileWriteReadCellection.writeFile(this, fileName, "");
	}

	private class SCAdatper extends BaseAdapter {

		@Override
		public int getCount() {
			return arraylist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the entry; callers read entries from arraylist
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder v;
			// ViewHolder keeps the row's child views in its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				v = new ViewHolder();
				convertView = LayoutInflater.from(ZBSearchSCActivitiy.this)
						.inflate(R.layout.zbsearchsc_list_items, null);

				v.tv_poiname = (TextView) convertView
						.findViewById(R.id.tv_poiname);
				v.tv_poiadress = (TextView) convertView
						.findViewById(R.id.tv_poiadress);
				v.tv_dh = (TextView) convertView.findViewById(R.id.tv_dh);

				convertView.setTag(v);
			} else {
				v = (ViewHolder) convertView.getTag();
			}
			v.tv_poiname.setText(arraylist.get(position).get("name").toString());
			v.tv_poiadress.setText(arraylist.get(position).get("adress")
					.toString());

			// Set again on every bind because it captures position; a recycled row would otherwise
			// navigate to the entry it showed before.
			v.tv_dh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GeoPoint curGoem = MainActivity.curPos;
					GeoPoint pt = new GeoPoint(Integer.parseInt(arraylist.get(
							position).get("lat").toString()), Integer
							.parseInt(arraylist.get(position).get("lon")
									.toString()));
					startNavi(curGoem, pt);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_poiname, tv_poiadress, tv_dh;
		}
	}
}
