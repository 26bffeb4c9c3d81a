/*
 * Shows the recently viewed objects whose ids are kept as a comma-terminated string under
 * "zuijinchakan" in the "searchcarname" preferences. onCreate strips the trailing comma. When the
 * id string matches oldeObjectids and rows are kept, it reuses the static rows from the last load;
 * otherwise it starts GetMuBiaoListThread, which fetches them with
 * ObjectList.getZuiJinListByObjectIDS. The worker posts codes 0 to 3 to mHandler, which owns the
 * progress dialog and the list and empty-view visibility; code 3 binds BaseAdapater to sArrayList.
 * Pull-to-refresh reloads the same ids in an AsyncTask, a row tap hands that object to
 * MainActivity and closes CarListActivity, and a row's delete button edits both lists and the
 * stored id string.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.parcelable.ObjectAttentionData;
import com.prilalio.posonline.baidu.util.ObjectData;
import com.prilalio.posonline.baidu.util.ObjectList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyZuiJinListActivity extends Activity implements View.OnClickListener {

	private TextView tv_isHas;
	private TextView tv_title;
	private ImageView iv_return;
	private TextView tv_count;//ListView总记录数
	/**
	 * Failure reason copied from the server's "Reason" field by the loaders, and shown by the
	 * toast for handler code 1.
	 */
	private String result;
	SharedPreferences sp;
	/**
	 * Comma-separated ids, without the trailing comma once onCreate has run; the loaders query
	 * with it and the row delete button rewrites it.
	 */
	String objectids;
	SharedPreferences.Editor editor;
	/**
	 * Static, so the rows outlive the activity and onCreate can reuse them while the id string is
	 * unchanged. Each map holds the keys the adapter reads: ObjectID, CarIcon, Miaoshu,
	 * ObjectName, StatusDes, Speed, time and TransType.
	 */
	private static ArrayList<HashMap<String, Object>> sArrayList;
	private MyAttentionListView lv_list;
	static ArrayList<ObjectAttentionData> objectAttentionlist;// 与 sArrayList 的行一一对应，也要留到下次显示
	BaseAdapater adapter;
	/**
	 * Id string of the last fetch started from onCreate; a different string on the next onCreate
	 * forces a new fetch.
	 */
	private static String oldeObjectids = "";
	private RelativeLayout rl_loadshibai;
	/**
	 * Day-level format for today's date, which getView passes along with the row's time to
	 * CarListActivity.getQuot.
	 */
	private static SimpleDateFormat sdf;
	GetMuBiaoListThread getMuBiaoListThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myzuijinlist_activity);
		sp = getSharedPreferences("searchcarname", Context.MODE_PRIVATE);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		editor = sp.edit();
		objectids = sp.getString("zuijinchakan", "");
		findViewId();
		setStup();
		// Example: a stored "12,34," becomes "12,34". An empty string skips loading and shows
		// rl_loadshibai instead of the list.
		if (!objectids.equals("") && objectids != null) {
			objectids = objectids.substring(0, objectids.length() - 1);
			if (oldeObjectids.equals(objectids)) {// 判断如果当前所有的id和上次获得数据的id列表相等时，直接显示数据
				// With matching ids but no kept rows (sArrayList is null), the rows are fetched
				// anyway; otherwise code 3 binds the kept rows without a network call.
				if (sArrayList == null) {
					getMuBiaoListThread = new GetMuBiaoListThread();
					getMuBiaoListThread.start();
				} else {
					if (sArrayList.size() < 0) {
						getMuBiaoListThread = new GetMuBiaoListThread();
						getMuBiaoListThread.start();
					}else{
						mHandler.sendEmptyMessage(3);
					}
				}
			} else {
				// The ids are remembered before fetching, so reopening with the same ids reuses
				// the rows.
				oldeObjectids = objectids;
				getMuBiaoListThread = new GetMuBiaoListThread();
				getMuBiaoListThread.start();
			}
		} else {
			lv_list.setVisibility(View.GONE);
			rl_loadshibai.setVisibility(View.VISIBLE);

		}
		// Pull-to-refresh is registered on every path, including the empty one.
		downXiaLa();
	}

	/**
	 * Created as a field on the UI thread, so messages the worker threads send are handled there.
	 * Code 0 opens the loading dialog, 1 shows the failure reason, 2 shows only the empty/failure
	 * view, and 3 shows the list and binds the rows.
	 */
	private Handler mHandler = new Handler() {
		// Kept between messages so that codes 1, 2 and 3 can dismiss the dialog opened by code 0.
		// It stays null if code 0 never ran, as on the cached path.
		ProgressDialog progressDialog;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Cancelable with back, while the next line stops a touch outside from closing it.
				progressDialog = ProgressDialog.show(MyZuiJinListActivity.this,"", "正在加载数据...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
				lv_list.setVisibility(View.VISIBLE);
				rl_loadshibai.setVisibility(View.VISIBLE);
				break;
			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				lv_list.setVisibility(View.GONE);
				rl_loadshibai.setVisibility(View.VISIBLE);
				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				rl_loadshibai.setVisibility(View.GONE);
				lv_list.setVisibility(View.VISIBLE);
				loadSheBeiData();// 加载
				break;
			default:
				break;
			}
		}
	};

	private void findViewId() {
		tv_isHas = (TextView) findViewById(R.id.tv_isHas);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_count = (TextView) findViewById(R.id.tv_count);
		lv_list = (MyAttentionListView) findViewById(R.id.lv_list);
		rl_loadshibai = (RelativeLayout) findViewById(R.id.rl_loadshibai);
		tv_title.setText(getString(R.string.zuijin));
	}

	private void setStup() {
		iv_return.setOnClickListener(this);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are offset by one, so position 1 is objectAttentionlist index 0. This
				// only picks the tapped row while objectAttentionlist stays index-aligned with
				// sArrayList.
				if (position < objectAttentionlist.size() + 1) {
					CarListActivity.isClickList = true;
					MainActivity.mObject = new ObjectData();// 新的对象：不改写其他列表里的条目
					MainActivity.mObject.mObjectID = objectAttentionlist.get(position-1).mObjectID;
					MainActivity.mObject.mObjectName = objectAttentionlist.get(position-1).mObjectName;
					MainActivity.mObject.mLat = objectAttentionlist.get(position-1).mLat;
					MainActivity.mObject.mLon = objectAttentionlist.get(position-1).mLon;
					MainActivity.mObject.mGPSTime = objectAttentionlist.get(position-1).mGPSTime;
					// mGPSFlag here is the display label ("[GPS]" or the jz string) that the
					// loader wrote over the server value.
					MainActivity.mObject.mGPSFlag = objectAttentionlist.get(position-1).mGPSFlag;
					// Copies the chosen object into MainActivity.mObject, then closes
					// CarListActivity with isClickList set to true (opens MainActivity when no map is behind).
					Intent intent = new Intent(CarListActivity.instanse, MainActivity.class);
					setResult(RESULT_CANCELED, intent);
					CarListActivity.isClickList = true;
					if (!MainActivity.isMainTiaoru) {// 列表不是从地图界面打开的（列表启动）：打开地图界面
						startActivity(intent);
					}
					CarListActivity.instanse.finish();
				}
			}
			
		});
	}
	
	/**
	 * Reloads the rows for the current objectids in the background when the list is pulled,
	 * keeping the old rows on screen until the new ones are swapped in.
	 */
	private void downXiaLa() {
		lv_list.setonRefreshListener(new MyAttentionListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Boolean>() {
					ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();// 后台填好，onPostExecute 换进 sArrayList

					@Override
					protected Boolean doInBackground(Void... params) {
						try {
							// Waits one second before querying; the sleep runs on the background
							// thread, not the UI thread.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Bundle bundlelist = ObjectList.getZuiJinListByObjectIDS(objectids,LoadingActivity.getUserAndPwd());
						boolean b;
						if (!bundlelist.getString("Result").equals("0")) {
							// The rows are built in rows; onPostExecute clears the existing list and
							// refills it on the UI thread. The adapter holds this same reference, so
							// notifyDataSetChanged there shows the new rows.
							if(sArrayList==null){
								sArrayList = new ArrayList<HashMap<String, Object>>();
							}
							
							objectAttentionlist = bundlelist.getParcelableArrayList("hostList");
							if (objectAttentionlist != null) {
								for (int i = 0; i < objectAttentionlist.size(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									ObjectAttentionData curObject = objectAttentionlist.get(i);
									// The icon table is built lazily; a zero in [0][0] marks it as
									// not yet built.
									if (MainActivity.mCarIcon[0][0] == 0) {
										MainActivity.initCarArray();
									}
									map.put("ObjectID", curObject.mObjectID);
									try {
										// Example: objectType 2 with transType 1 picks
										// mCarIcon[2][1]. An objectType of 12, a transType of 5 or
										// a non-numeric value falls back to mCarIcon[4][0].
										int transType = Integer.parseInt(curObject.mTransType);
										int objectType = Integer.parseInt(curObject.mObjectType);
										if (objectType < 11 && transType < 4) {
											map.put("CarIcon", MainActivity.mCarIcon[objectType][transType]);
										} else {
											map.put("CarIcon", MainActivity.mCarIcon[4][0]);
										}
									} catch (NumberFormatException e) {
										e.printStackTrace();
										map.put("CarIcon", MainActivity.mCarIcon[4][0]);
									}
									// The flag is rewritten on the data object itself, so a later
									// row tap copies this label into MainActivity.mObject.
									if (curObject.mGPSFlag.contains("30")) {
										curObject.mGPSFlag = "[GPS]";
									} else {
										curObject.mGPSFlag = getResources().getString(R.string.jz);
									}
									// The miaoshu format string is filled with GPS time, direction
									// and the flag label, in that order.
									map.put("Miaoshu", String.format(getResources().getString(R.string.miaoshu),curObject.mGPSTime, curObject.mDirect, curObject.mGPSFlag));
									map.put("ObjectName", curObject.mObjectName);
									map.put("StatusDes", curObject.mStatusDes);
									map.put("StatusDesSpeed", curObject.mStatusDes+ " "+ curObject.mSpeed+"Km/h");
									map.put("Speed", curObject.mSpeed);
									map.put("time", curObject.mGPSTime);
									map.put("TransType", curObject.mTransType);
									rows.add(map);
								}
							}
							// Code 3 makes the handler bind a new adapter over sArrayList.
							mHandler.sendEmptyMessage(3);
							b = true;
						} else {
							// Only the reason is stored here. The refresh path posts no code 1, so
							// no toast appears and onPostExecute just ends the refresh.
							result = bundlelist.getString("Reason");
							b = false;
						}
						return b;
					}
					@Override
					protected void onPostExecute(Boolean result) {
						if(result){
							sArrayList.clear();
							sArrayList.addAll(rows);
							tv_count.setText(String.format("%d"+getString(R.string.jl), sArrayList.size()));
							MyAttentionListView.firstItemIndex = 0;
						   	if(adapter!=null){
						   		adapter.notifyDataSetChanged();
							}
						}
						// Runs on success and on failure, so the pull header always closes.
						lv_list.onRefreshComplete();
					}

				}.execute(new Void[] { null });

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			// Closes CarListActivity with isClickList false, where a row tap sets it to true.
			CarListActivity.isClickList = false;
			CarListActivity.instanse.finish();
			break;
		
		}
	}
	
	/**
	 * Binds a new adapter to the current sArrayList object itself, so later in-place edits show up
	 * after notifyDataSetChanged. Does nothing if no rows were ever loaded.
	 */
	private void loadSheBeiData() {
		if(sArrayList!=null){
			adapter = new BaseAdapater(sArrayList, this);
			tv_count.setText(String.format("%d"+getString(R.string.jl), sArrayList.size()));
			lv_list.setAdapter(adapter); 
			lv_list.setLayoutAnimation(CarListActivity.getListAnim());
		}
		
	}
	
	/**
	 * Initial load: opens the dialog, fetches, and on success replaces sArrayList with a new list
	 * and posts code 3; on failure it stores the reason and posts code 1.
	 */
	private class GetMuBiaoListThread extends Thread {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
			Bundle bundlelist = ObjectList.getZuiJinListByObjectIDS(objectids,
					LoadingActivity.getUserAndPwd());
			String status = bundlelist.getString("Result");
			if (!status.equals("0")) {
				// A fresh list rather than clearing the old one, so an adapter bound to the old
				// list keeps its rows until code 3 binds a new adapter.
				sArrayList = new ArrayList<HashMap<String, Object>>();
				objectAttentionlist = bundlelist.getParcelableArrayList("hostList");
				if (objectAttentionlist != null) {
                    for (int i = 0; i < objectAttentionlist.size(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        ObjectAttentionData curObject = objectAttentionlist.get(i);
                        int isAlarm = 0;
                        try {
                            // A non-numeric misAlarm leaves isAlarm at 0.
                            isAlarm = Integer.parseInt(curObject.misAlarm);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // An alarmed object is given transType 3. That picks icon column 3 and
                        // makes the adapter show speed rather than offline.
                        if (isAlarm == 1)
                            curObject.mTransType = "3";
                        if (MainActivity.mCarIcon[0][0] == 0) {
                            MainActivity.initCarArray();
                        }
                        map.put("ObjectID", curObject.mObjectID);
                        try {
                            int transType = Integer.parseInt(curObject.mTransType);
                            int objectType = Integer.parseInt(curObject.mObjectType);
                            if (objectType < 11 && transType < 4) {
                                map.put("CarIcon", MainActivity.mCarIcon[objectType][transType]);
                            } else {
                                map.put("CarIcon", MainActivity.mCarIcon[4][0]);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            map.put("CarIcon", MainActivity.mCarIcon[4][0]);
                        }
                        if (curObject.mGPSFlag.contains("30")) {
                            curObject.mGPSFlag = "[GPS]";
                        } else {
                            curObject.mGPSFlag = getResources().getString(R.string.jz);
                        }
                        map.put("Miaoshu", String.format(
                                getResources().getString(R.string.miaoshu),
                                curObject.mGPSTime, curObject.mDirect,
                                curObject.mGPSFlag));
                        map.put("ObjectName", curObject.mObjectName);
                        map.put("StatusDes", curObject.mStatusDes);
                        map.put("StatusDesSpeed", curObject.mStatusDes + " "
                                + curObject.mSpeed + "Km/h");
                        map.put("Speed", curObject.mSpeed);
                        map.put("time", curObject.mGPSTime);
                        map.put("TransType", curObject.mTransType);
                        sArrayList.add(map);
                    }
                }
                mHandler.sendEmptyMessage(3);
			} else {
				result = bundlelist.getString("Reason");
				mHandler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * Adapter over the row maps. getItem and getItemId both return the position, so rows are read
	 * from arraylist by index.
	 */
	private class BaseAdapater extends BaseAdapter {
		private Context mContext;
		private ArrayList<HashMap<String, Object>> arraylist;

		public BaseAdapater(ArrayList<HashMap<String, Object>> arraylist,Context mContext) {
			this.arraylist = arraylist;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return arraylist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates the row and caches its child views in a ViewHolder the first time; recycled
			// rows reuse the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.hotlistitemview, null);
				holder = new ViewHolder();
				holder.tv_objectname = (TextView) convertView.findViewById(R.id.tv_objectname);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_miaoshu = (TextView) convertView.findViewById(R.id.tv_miaoshu);
				holder.CarIcon = (ImageView) convertView.findViewById(R.id.CarIcon);
				holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
				holder.tv_speed = (TextView) convertView.findViewById(R.id.tv_speed);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (arraylist.size() > position) {
				holder.tv_objectname.setText(arraylist.get(position).get("ObjectName").toString());
				holder.tv_status.setText(arraylist.get(position).get("StatusDes").toString());
				holder.tv_miaoshu.setText(arraylist.get(position).get("Miaoshu").toString());
				int transType = 0;
				try {
					transType = Integer.parseInt(arraylist.get(position).get("TransType").toString());
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
				// A TransType of 0, or one that fails to parse, counts as offline, and getQuot
				// gets today as yyyy-MM-dd together with the row's GPS time. Example: a result of
				// 3 shows 离线3天, while 0 or less shows 离线.
				if (transType==0) {
					long day = CarListActivity.getQuot(sdf.format(new Date()), arraylist.get(position).get("time").toString());
					if(day>0){
						holder.tv_speed.setText("离线"+(int)day+"天");
					}else
					holder.tv_speed.setText("离线");
				} else {
					try {
						float speed = Float.parseFloat(arraylist.get(position).get("Speed").toString());
						// A speed of 0 reads as stationary. A speed that fails to parse leaves
						// whatever text the recycled row already had.
						if (speed == 0) {
							holder.tv_speed.setText("静止");
						} else {
							holder.tv_speed.setText(arraylist.get(position).get("Speed").toString() + "Km/h");
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				}
				try {
					// CarIcon holds a drawable id stored as an Integer; toString and parseInt turn
					// it back into a resource id.
					int carinco = Integer.parseInt(arraylist.get(position).get("CarIcon").toString());
					holder.CarIcon.setImageResource(carinco);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// The listener is set again on every bind, so it captures the row's current position.
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 if (!objectids.equals("") && objectids!=null) {
						 // The commas around the list and the id match whole ids only. For example,
						 // "12,34" with id 34 becomes ",12,34,", then ",12," and "12,"; with id 2 it
						 // stays "12,34,". The stored value keeps the trailing comma that onCreate strips.
						 String newobjectids = "," + objectids + ",";
						 String insteadid = ","+arraylist.get(position).get("ObjectID").toString()+",";
						 newobjectids =  newobjectids.replace(insteadid, ",").substring(1);
						 objectids = newobjectids;
						 // Drops the trailing comma for the in-memory form. Removing id 34 from
						 // "34" gives "," and then "", which stays empty and skips later edits of
						 // the string.
						 if (objectids.length() > 1) {
							 objectids = objectids.substring(0,objectids.length()-1);
						 }
						 // The comma-terminated form is stored, as onCreate expects. oldeObjectids
						 // is left unchanged, so the next onCreate sees a different string and
						 // fetches again.
						 editor.putString("zuijinchakan",newobjectids);
						 editor.commit();
					 }
 					 // Both lists lose the same index, keeping them aligned for the row tap.
 					 sArrayList.remove(position);
 					 objectAttentionlist.remove(position);
 					 tv_count.setText(String.format("%d"+getString(R.string.jl), sArrayList.size()));
					 adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_objectname;
			public TextView tv_status;
			public TextView tv_miaoshu;
			public ImageView CarIcon;
			public ImageView iv_delete;
			public TextView tv_speed;
		}
	}
	
	
	/**
	 * Animated delete: plays item_anim on the row, and when it ends removes the row from both
	 * lists and the id from the stored string. Unlike the row's delete button, it leaves the
	 * objectids field and the count text unchanged.
	 */
	protected void removeListItem(View rowView, final int positon,final String objectid) {
		final Animation animation = AnimationUtils.loadAnimation(rowView.getContext(), R.anim.item_anim);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Remove the selected item from the collection.
				sArrayList.remove(positon);
				objectAttentionlist.remove(positon);
				adapter.notifyDataSetChanged();
			   // Cancel the animation
				animation.cancel();
				if(!objectids.equals("") && objectids!=null){
					String newobjectids = "," + objectids +",";
					// Uses the same comma wrapping as the delete button; for example, ",12,34,"
					// minus 34 becomes "12,".
					newobjectids = newobjectids.replace(","+objectid+",", ",").substring(1);
					editor.putString("zuijinchakan", newobjectids);
					editor.commit();
				}
				
			}
		});
		rowView.startAnimation(animation);
	}
}
