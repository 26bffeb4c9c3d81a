/*
 * Lets the user type or pick a place name and returns it as the activity result. History lives in
 * the "AdressSearch" preferences file as a JSON array string under "history". loadHistory fills
 * the list that the adapter wraps, and returnName and the clear button rewrite it through
 * saveHistory.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * 地址搜索：输入地名搜索，搜过的地名保存为历史记录（可清除）；选中的地名以结果码 4、
 * 附加数据 "searchname" 返回给添加电子围栏界面。
 */
public class AdressSearchActivity extends Activity {
	/** 与 AddElectronicFenceActivity 的请求码相同，它只接受这个结果码 */
	private static final int AdressSearch = 4;
	/** 最多保存的历史记录条数 */
	private static final int MAX_HISTORY = 10;

	private Button btn_clear;
	private EditText et_searchname;
	private Button btn_search;
	private Button btn_delete;
	private ListView lv_history;

	private SharedPreferences sp;
	/**
	 * The adapter holds this same list object, so the list is cleared and refilled in place, never
	 * replaced.
	 */
	private ArrayList<String> history = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adresssearch_activity);
		sp = getSharedPreferences("AdressSearch", MODE_PRIVATE);
		loadHistory();
		findViewId();
		setEvents();
	}

	private void findViewId() {
		btn_clear = (Button) findViewById(R.id.btn_clear);
		et_searchname = (EditText) findViewById(R.id.et_searchname);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		lv_history = (ListView) findViewById(R.id.lv_history);
		adapter = new ArrayAdapter<String>(this, R.layout.adresssearch_list_items, R.id.tv_adress_list, history);
		lv_history.setAdapter(adapter);
	}

	private void setEvents() {
		btn_clear.setOnClickListener(onClickListener);
		btn_search.setOnClickListener(onClickListener);
		btn_delete.setOnClickListener(onClickListener);
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions beyond the end of the list.
				if (position < history.size()) {
					returnName(history.get(position));
				}
			}
		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_search:
				String name = et_searchname.getText().toString().trim();
				// The input is trimmed first, so whitespace-only input counts as empty.
				if (name.equals("")) {
					Toast.makeText(AdressSearchActivity.this, getString(R.string.qsrgjc), Toast.LENGTH_SHORT).show();
				} else {
					returnName(name);
				}
				break;
			case R.id.btn_delete:
				// 清空输入框
				et_searchname.setText("");
				break;
			case R.id.btn_clear:
				// 清除全部历史记录
				history.clear();
				// Saved at once, so the history is still empty on the next visit.
				saveHistory();
				adapter.notifyDataSetChanged();
				Toast.makeText(AdressSearchActivity.this, getString(R.string.sccg), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 地名放到历史记录的最前面，然后返回给调用的界面
	 */
	private void returnName(String name) {
		// Removing the name first avoids duplicates; with [A, B, C], picking B gives [B, A, C].
		history.remove(name);
		history.add(0, name);
		// Keeps the newest entries: a full list of ten plus a new name drops the last, oldest
		// entry.
		while (history.size() > MAX_HISTORY) {
			history.remove(history.size() - 1);
		}
		saveHistory();
		Intent data = new Intent();
		data.putExtra("searchname", name);
		// The result code is 4 rather than RESULT_OK, so the caller has to check for that code.
		setResult(AdressSearch, data);
		finish();
	}

	private void loadHistory() {
		history.clear();
		try {
			// A missing key parses as an empty array. Malformed stored text is logged and leaves
			// the history empty.
			JSONArray array = new JSONArray(sp.getString("history", "[]"));
			for (int i = 0; i < array.length(); i++) {
				history.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void saveHistory() {
		JSONArray array = new JSONArray();
		for (int i = 0; i < history.size(); i++) {
			array.put(history.get(i));
		}
		// commit writes synchronously, before finish.
		sp.edit().putString("history", array.toString()).commit();
	}
}
