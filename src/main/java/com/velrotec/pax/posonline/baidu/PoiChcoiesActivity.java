/*
 * Offers a fixed list of nearby-place categories plus a free-text box, and returns the choice to
 * the caller. The title line is built from the "titile" extra. A tapped category, or non-blank
 * search text, is put in the "POINAME" extra and in the static poiname_str, sent back with result
 * code 1, and the activity finishes.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class PoiChcoiesActivity extends Activity {
	private EditText et_neirong;
	private TextView tab5_rl_tv;
	private Button btn_search_poi;
	/**
	 * Static copy of the last choice, readable without the result intent.
	 */
	public static String poiname_str = "";
	/**
	 * Parallel to poiimage: LoadData pairs the two by index, so both need the same length and
	 * order.
	 */
	private String poiname[] = { "加油站","停车场", "保养店", "4S" ,"KTV","网吧","餐馆","酒店","公交车","银行","电影院","超市","景点","医院"};
	private int poiimage[] = {R.drawable.icon_class_petrolstation,R.drawable.icon_stopcar, R.drawable.icon_baoyang,
			R.drawable.icon_sis,R.drawable.icon_class_ktv,
			R.drawable.icon_class_internet,R.drawable.icon_class_dinner,R.drawable.icon_class_hotel,
			R.drawable.icon_class_bus_station ,R.drawable.icon_class_bank,
			R.drawable.icon_class_cinema,R.drawable.icon_class_supermarket,
			R.drawable.icon_class_viewspot,R.drawable.icon_class_hospital};
	private ArrayList<HashMap<String, Object>> array;
	private ListView poi_list;
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poichcoies_activity);
		poi_list = (ListView) findViewById(R.id.poi_list);
		et_neirong = (EditText) findViewById(R.id.et_neirong);
		btn_search_poi = (Button) findViewById(R.id.btn_search_poi);
		tab5_rl_tv = (TextView) findViewById(R.id.tab5_rl_tv);
		Bundle bundle = getIntent().getExtras();
		// The starting intent must carry extras, since getExtras is read directly here.
		tab5_rl_tv.setText("在" + bundle.getString("titile") + "附近找:");
		array = new ArrayList<HashMap<String, Object>>();
		LoadData();
		// The keys name and image map to the text view and icon view of poi_item.
		adapter = new SimpleAdapter(this, array, R.layout.poi_item,
				new String[] { "name", "image" }, new int[] {
						R.id.tv_poi_text, R.id.iv_poi_item });
		poi_list.setAdapter(adapter);
		poi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The position indexes poiname directly, since this list has no header row.
				intent.putExtra("POINAME",  poiname [position]);
				poiname_str = poiname[position];
				// setClass only sets the component on the returned intent; setResult delivers it
				// to the caller and starts nothing.
				intent.setClass(PoiChcoiesActivity.this, MainActivity.class);
				PoiChcoiesActivity.this.setResult(1, intent);
				PoiChcoiesActivity.this.finish();
			}
		});
		btn_search_poi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank or whitespace-only entry shows a toast and keeps the screen open;
				// otherwise the untrimmed text is returned.
				if ((et_neirong.getText().toString().trim() == null)
						|| ("".equals(et_neirong.getText().toString().trim()))) {
					Toast.makeText(PoiChcoiesActivity.this, "请输入查找内容", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					poiname_str = et_neirong.getText().toString();
					intent.putExtra("POINAME", et_neirong.getText().toString());
					intent.setClass(PoiChcoiesActivity.this, MainActivity.class);
					PoiChcoiesActivity.this.setResult(1, intent);
					PoiChcoiesActivity.this.finish();
				}
			}
		});
	}

	private void LoadData() {
		for (int i = 0; i < poiname.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", poiname[i]);
			map.put("image", poiimage[i]);
			array.add(map);
		}
	}

}
