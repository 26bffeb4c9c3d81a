/*
 * Shows the signed-in user's followed devices as a paged list inside a host CarListActivity, and
 * lets the user open or remove an entry. Pages come from ObjectList.getMySheBeiListByObjectID on
 * background work: a thread for the first page, a delayed thread when the list is scrolled to its
 * end, and an AsyncTask on pull-to-refresh. Each fetch turns every ObjectAttentionData into a row
 * map for BaseAdaterCar and keeps the object itself in objectCountAttentionlist at the same index.
 * Results reach the screen through mHandler messages. Paging state and the rows are static, so a
 * new instance shows the cached rows without fetching.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

/**
 * Runs on the UI thread except for the fetch code in getMuBiaoListThread, loadMoreData and the
 * refresh task's doInBackground, which pass their outcome back through mHandler or onPostExecute.
 */
public class MyAttentionListActivity extends Activity implements View.OnClickListener {

	private ImageView iv_return;
	private TextView tv_title;
	private TextView tv_isHas;
	private RelativeLayout rl_loadshibai;// 加载失败页面
	private MyAttentionListView lv_sblist;
    /**
     * Total page count, parsed from the server's "PCount"; it stays at its old value if parsing
     * fails.
     */
    static int spageCount;
	/**
	 * Last page loaded, counted from 1; it decides whether another page can be fetched and how the
	 * shown count in tv_Page is worked out.
	 */
	public static int sCurPage = 1;
	/**
	 * Total record count, parsed from "Records"; it is also the denominator of the tv_Page label
	 * and drops by one after each successful removal.
	 */
	public static int sMaxCount = 0;
	public Button bt;
	public View moreView;
	public RelativeLayout pg;
    /**
     * Holds only the raw list from the latest response; the rows that persist are in sArrayList
     * and objectCountAttentionlist.
     */
    ArrayList<ObjectAttentionData> objectAttentionlist = new ArrayList<ObjectAttentionData>();
	/**
	 * Adapter rows, one map per device, keyed "ObjectID", "CarIcon", "Miaoshu", "ObjectName",
	 * "StatusDes", "Speed", "time" and "TransType"; BaseAdaterCar holds this same list object.
	 */
	public static ArrayList<HashMap<String, Object>> sArrayList;
	/**
	 * Kept parallel to sArrayList: entry i is the device shown in row i, so any add or remove must
	 * touch both lists at the same index.
	 */
	public static ArrayList<ObjectAttentionData> objectCountAttentionlist = new ArrayList<ObjectAttentionData>();
    /**
     * Day-only pattern set in onCreate; getView formats today's date with it before computing how
     * many days a device has been offline.
     */
    private static SimpleDateFormat sdf;
    static TextView tv_Page;
    static BaseAdaterCar baseAdaterCar;
	/**
	 * Re-created for each first-page load, from onCreate or from a tap on tv_isHas.
	 */
	getMuBiaoListThread getBiaoListThread;
	/**
	 * Server "Reason" text from the last failed first-page or refresh fetch; message 1 shows it in
	 * a toast.
	 */
	private String result;
	/**
	 * Preferences file "searchcarname", whose "zuijinchakan" key stores comma-separated object IDs
	 * of recently opened devices.
	 */
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	/**
	 * 创建连接，下载设备数据
	 */
	private class getMuBiaoListThread extends Thread {
		/**
		 * Message 0 opens the progress dialog before the network call so the user sees a loading
		 * state while this thread blocks.
		 */
		public void run() {
			mHandler.sendEmptyMessage(0);
			Bundle bundlelist = ObjectList.getMySheBeiListByObjectID(
					LoadingActivity.getUserID(),
					1, ShouYe.mPageSize);
			// A "Result" of "0" is the failure case here and in every other fetch in this class;
			// any other value is treated as success.
			if (!bundlelist.getString("Result").equals(
							"0")) {

				try {
					spageCount = Integer.parseInt(bundlelist.getString("PCount"));
					sMaxCount = Integer.parseInt(bundlelist.getString("Records"));
				} catch (NumberFormatException e) {

					e.printStackTrace();
				}
				sCurPage = 1;// 第一页：页码从 1 算起
				// Fresh lists replace the static ones; message 3 then builds a new adapter on this
				// new sArrayList, so an old adapter never shows these rows.
				sArrayList = new ArrayList<HashMap<String, Object>>();
				objectCountAttentionlist = new ArrayList<ObjectAttentionData>();
				// A null list from the server still counts as success and leads to message 3 with
				// an empty row list.
				objectAttentionlist = bundlelist.getParcelableArrayList("shebeiList");
				if (objectAttentionlist != null) {

					for (int i = 0; i < objectAttentionlist.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						ObjectAttentionData curObject = objectAttentionlist.get(i);

						// The icon table is filled lazily the first time a row is built while its
						// first cell is still 0.
						if (MainActivity.mCarIcon[0][0] == 0) { // 判断车辆图片是否为空
							MainActivity.initCarArray(); // 初始化车辆图片
						}
						map.put("ObjectID", curObject.mObjectID);

                        try {
                            int transType = Integer.parseInt(curObject.mTransType);
                            int objectType = Integer.parseInt(curObject.mObjectType);
                            // Picks mCarIcon[objectType][transType] when objectType is below 11
                            // and transType is below 4; for example type 2 with trans 1 uses
                            // mCarIcon[2][1], while type 12, or an unparseable value, falls back
                            // to mCarIcon[4][0].
                            if (objectType < 11
                                    && transType < 4) {
                                map.put("CarIcon", MainActivity.mCarIcon[objectType][transType]);
                            } else {
                                map.put("CarIcon", MainActivity.mCarIcon[4][0]);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            map.put("CarIcon", MainActivity.mCarIcon[4][0]);
                        }
						// The flag is rewritten in place on the object, so the copy kept in
						// objectCountAttentionlist and later handed to MainActivity carries
						// "[GPS]" or the R.string.jz text rather than the server value.
						if (curObject.mGPSFlag.contains("30")) {
							curObject.mGPSFlag = "[GPS]";
						} else {
							curObject.mGPSFlag = getResources().getString(
									R.string.jz);
						}
						// The R.string.miaoshu format string receives GPS time, direction and the
						// rewritten flag, in that order, to form the row's description line.
						String miaoshu = String.format(getResources().getString(
								R.string.miaoshu), curObject.mGPSTime,
								curObject.mDirect, curObject.mGPSFlag);
						map.put("Miaoshu", miaoshu);
						map.put("ObjectName", curObject.mObjectName);
						map.put("StatusDes", curObject.mStatusDes);
						map.put("Speed", curObject.mSpeed);
						map.put("time", curObject.mGPSTime);
						map.put("TransType", curObject.mTransType);
						sArrayList.add(map);
						objectCountAttentionlist.add(curObject);
					}

				}
				// Success is reported only after both lists are fully built, so loadSheBeiData on
				// the UI thread sees complete data.
				mHandler.sendEmptyMessage(3);
			} else {
				// The reason is stored before message 1 is sent, because the handler reads it from
				// the field rather than from the message.
				result = bundlelist.getString("Reason");
				mHandler.sendEmptyMessage(1);
			}

		}

	}
	/**
	 * 上拉加载更多数据
	 */
	public void loadMoreData() {

		// The footer button is swapped for the progress view here. Message 4 swaps them back when
		// the load ends, with or without a new page.
		pg.setVisibility(View.VISIBLE);
		bt.setVisibility(View.GONE);
		// The fetch runs off the UI thread; rows are collected in a local list and only handed to
		// the UI thread through message 4.
		new Thread() {
			public void run() {
				ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();// 新的一页：消息 4 在界面线程加入 sArrayList
				// When the last page is already loaded no request is made, but message 4 is still
				// sent with an empty list so the footer and isFinishMore are reset.
				if (sCurPage < spageCount) {
					Bundle bundlelist = ObjectList
							.getMySheBeiListByObjectID(
									LoadingActivity.getUserID(),
									sCurPage + 1,
									ShouYe.mPageSize);
					// On a failed response the page counter stays where it was, so the next scroll
					// to the end asks for the same page again.
					if (!bundlelist.getString("Result").equals(
									"0")) {
						try {
							spageCount = Integer.parseInt(bundlelist.getString("PCount"));
							sMaxCount = Integer.parseInt(bundlelist.getString("Records"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						// Keeps a usable list if the first page was never loaded; message 4
						// appends into it.
						if (sArrayList == null) {
							sArrayList = new ArrayList<HashMap<String, Object>>();
						}
						// Each object is appended to objectCountAttentionlist here, while its row
						// goes to rows, so both lists grow in the same order.
						objectAttentionlist = bundlelist.getParcelableArrayList("shebeiList");
						if (objectAttentionlist != null) {

							for (int i = 0; i < objectAttentionlist.size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
                                ObjectAttentionData curObject = objectAttentionlist.get(i);

								if (MainActivity.mCarIcon[0][0] == 0) { // 判断车辆图片是否为空
									MainActivity.initCarArray(); // 初始化车辆图片
								}
								map.put("ObjectID", curObject.mObjectID);

                                try {
                                    int transType = Integer.parseInt(curObject.mTransType);
                                    int objectType = Integer.parseInt(curObject.mObjectType);
                                    if (objectType < 11
                                            && transType < 4) {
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
									curObject.mGPSFlag = getResources()
											.getString(R.string.jz);
								}
								String miaoshu = String.format(getResources()
										.getString(R.string.miaoshu),
										curObject.mGPSTime,
										curObject.mDirect, curObject.mGPSFlag);
								map.put("Miaoshu", miaoshu);
								map.put("ObjectName", curObject.mObjectName);
								map.put("StatusDes", curObject.mStatusDes);
								map.put("Speed", curObject.mSpeed);
								map.put("time", curObject.mGPSTime);
								map.put("TransType", curObject.mTransType);
								rows.add(map);
								objectCountAttentionlist.add(curObject);
							}

						}
						// The count rises only after the page is read; message 4 appends its rows,
						// so the label there matches the list.
						sCurPage = sCurPage + 1;
					}
				}
				// The list of new rows travels as msg.obj; for example after page 2 of 5 loads,
				// message 4 appends its rows and the label reads page 2 times the page size over
				// the total.
				mHandler.sendMessage(mHandler.obtainMessage(4, rows));
			};
		}.start();
	}

	/**
	 * Index of the last row the user can see, set in onScroll and compared with the adapter's row
	 * count to decide when to load more.
	 */
	private int lastVisibleIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myattentionlist_activity);
		// The editor is kept for the whole activity and used by the row-click handler to save the
		// recent-views list.
		sp = getSharedPreferences("searchcarname", MODE_PRIVATE);
		editor = sp.edit();
        sdf = new SimpleDateFormat("yyyy-MM-dd");
		findViewId();
		setStup();
		// Rows cached in the static list from an earlier instance are shown at once without a
		// fetch; a null or empty cache starts getMuBiaoListThread instead.
		if (sArrayList != null) {
			if (sArrayList.size() > 0) {
				if (objectCountAttentionlist != null) {
					rl_loadshibai.setVisibility(View.GONE);
					lv_sblist.setVisibility(View.VISIBLE);
					loadSheBeiData();
				} else {
					getBiaoListThread = new getMuBiaoListThread();
					getBiaoListThread.start();
				}
			} else {
				getBiaoListThread = new getMuBiaoListThread();
				getBiaoListThread.start();
			}
		} else {
			getBiaoListThread = new getMuBiaoListThread();
			getBiaoListThread.start();
		}

		// The pull-to-refresh listener is installed last, after the list view has been found and
		// configured.
		downXiaLa();
	}

	/**
	 * 下拉刷新
	 */
	private void downXiaLa() {
		lv_sblist.setonRefreshListener(new MyAttentionListView.OnRefreshListener() {
			public void onRefresh() {
				// doInBackground fills rows off the UI thread, and onPostExecute copies them into
				// sArrayList on the UI thread.
				new AsyncTask<Void, Void, Boolean>() {
					ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();// 后台填好，onPostExecute 换进 sArrayList

					protected Boolean doInBackground(Void... params) {
						Boolean getData = false;
						try {
							// Waits one second before fetching; an interrupted sleep is only
							// printed and the fetch goes ahead.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Refresh always reloads from page 1, dropping any pages loaded by
						// scrolling.
						sCurPage = 1;
						Bundle bundlelist = ObjectList
								.getMySheBeiListByObjectID(LoadingActivity.getUserID(),
										 sCurPage, ShouYe.mPageSize);
						if (!bundlelist.getString("Result")
										.equals("0")) {

							try {
								spageCount = Integer.parseInt(bundlelist.getString("PCount"));
								sMaxCount = Integer.parseInt(bundlelist.getString("Records"));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							// The rows are built in rows. onPostExecute clears sArrayList in place
							// (the adapter holds this same list by reference) and refills it, so
							// notifyDataSetChanged then shows the refreshed rows.
							if (sArrayList == null) {
								sArrayList = new ArrayList<HashMap<String, Object>>();
							}
							// Replaced right away with a new list on this background thread, while
							// sArrayList keeps its old rows until onPostExecute; the two differ
							// until then.
							objectCountAttentionlist = new ArrayList<ObjectAttentionData>();
							objectAttentionlist = bundlelist.getParcelableArrayList("shebeiList");
							if (objectAttentionlist != null) {
								for (int i = 0; i < objectAttentionlist.size(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
                                    ObjectAttentionData curObject = objectAttentionlist.get(i);
									if (MainActivity.mCarIcon[0][0] == 0) { // 判断车辆图片是否为空
										MainActivity.initCarArray(); // 初始化车辆图片
									}
									map.put("ObjectID", curObject.mObjectID);
                                    try {
                                        int transType = Integer.parseInt(curObject.mTransType);
                                        int objectType = Integer.parseInt(curObject.mObjectType);
                                        if (objectType < 11
                                                && transType < 4) {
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
									String miaoshu = String.format(getResources().getString(R.string.miaoshu),
											curObject.mGPSTime,
											curObject.mDirect,
											curObject.mGPSFlag);
									map.put("Miaoshu", miaoshu);
									map.put("ObjectName", curObject.mObjectName);
									map.put("StatusDes", curObject.mStatusDes);
									map.put("Speed", curObject.mSpeed);
									map.put("time", curObject.mGPSTime);
									map.put("TransType", curObject.mTransType);
									rows.add(map);
									objectCountAttentionlist.add(curObject);
								}
							}
							getData = true;
						} else {
							result = bundlelist.getString("Reason");
							getData = false;
						}
						return getData;
					}

					// On failure only onRefreshComplete runs, so the old rows stay on screen and
					// the failure reason is stored without being shown.
					protected void onPostExecute(Boolean result) {
						if (result) {
							sArrayList.clear();
							sArrayList.addAll(rows);
							sCurPage = 1;
							int curdata;
							// With more than one page the footer is added if missing and the label
							// shows one page's worth; with a single page the footer is removed and
							// the label shows the full total.
							if (sCurPage != spageCount) {
								curdata = sCurPage
										* ShouYe.mPageSize;
								if (lv_sblist.getFooterViewsCount() == 0) {
									lv_sblist.addFooterView(moreView);

								}
							} else {
								sCurPage = spageCount;
								curdata = sMaxCount;
								lv_sblist.removeFooterView(moreView);
							}
							// A page count of 0 forces the label to 0 over the total, whichever
							// branch ran above.
							if (spageCount == 0) {
								curdata = 0;
								if(lv_sblist!=null&&sArrayList.size()>0){
									lv_sblist.removeFooterView(moreView);
								}
							}
							tv_Page.setText(String.format("%d/%d"
									+ getString(R.string.jl), curdata,
									sMaxCount));
							// The list view's static first-visible index is reset to the top along
							// with the data.
							MyAttentionListView.firstItemIndex = 0;

							if (baseAdaterCar != null) {
								baseAdaterCar.notifyDataSetChanged();
							}

						}

						// 通知程序 数据更新完毕
						lv_sblist.onRefreshComplete();
					}
				}.execute(new Void[] { null });

			}

		});

	}

	/**
	 * Must run before setStup and any load, since every later step uses these views; the footer
	 * (moreView with its button and progress view) is inflated here but only attached in
	 * loadSheBeiData or after a refresh.
	 */
	private void findViewId() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title.setText(getString(R.string.wdgz));
		tv_isHas = (TextView) findViewById(R.id.tv_isHas);
		rl_loadshibai = (RelativeLayout) findViewById(R.id.rl_loadshibai);
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		bt = (Button) moreView.findViewById(R.id.bt_load);
		pg = (RelativeLayout) moreView.findViewById(R.id.pg);
		lv_sblist = (MyAttentionListView) findViewById(R.id.lv_list);
		tv_Page = (TextView) findViewById(R.id.tv_Page);
	}

	/**
	 * Wires the back icon, the scroll listener that drives paging, a retry on tv_isHas that
	 * reloads the first page, and the row tap handler.
	 */
	private void setStup() {
		iv_return.setOnClickListener(this);
		lv_sblist.setOnScrollListener(new onScrollListner());
		tv_isHas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBiaoListThread = new getMuBiaoListThread();
				getBiaoListThread.start();

			}
		});
		// List position arg2 maps to record arg2 - 1 in objectCountAttentionlist; position 0 is
		// not a record.
		lv_sblist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 < objectCountAttentionlist.size() + 1) {
					CarListActivity.isClickList = true;
					// The tapped object's fields are copied into a new MainActivity.mObject (never
					// into an entry of another list) before the hosting CarListActivity is finished.
					MainActivity.mObject = new ObjectData();
					// Only ID, name, latitude, longitude, GPS time, receive time and GPS flag are
					// carried over to the new ObjectData.
					MainActivity.mObject.mObjectID = objectCountAttentionlist
							.get(arg2 - 1).mObjectID;
					MainActivity.mObject.mObjectName = objectCountAttentionlist
							.get(arg2 - 1).mObjectName;
					MainActivity.mObject.mLat = objectCountAttentionlist.get(
							arg2 - 1).mLat;
					MainActivity.mObject.mLon = objectCountAttentionlist.get(
							arg2 - 1).mLon;
					MainActivity.mObject.mGPSTime = objectCountAttentionlist
							.get(arg2 - 1).mGPSTime;
					MainActivity.mObject.mRcvTime = objectCountAttentionlist
							.get(arg2 - 1).mRcvTime;
					MainActivity.mObject.mGPSFlag = objectCountAttentionlist
							.get(arg2 - 1).mGPSFlag;
					Intent intent = new Intent(CarListActivity.instanse,
							MainActivity.class);
					// The result is RESULT_CANCELED even on a successful pick;
					// CarListActivity.isClickList is set to true to mark that a row was chosen.
					setResult(RESULT_CANCELED, intent);
					CarListActivity.isClickList = true;
					// The map screen is only started from here when MainActivity.isMainTiaoru is
					// false; otherwise finishing the host returns to the existing map screen.
					if (!MainActivity.isMainTiaoru) {// 列表不是从地图界面打开的（列表启动）：打开地图界面
						startActivity(intent);
					}
					// The opened ID is saved at the front of the comma-separated history unless it
					// is already in it.
					String _chakan = sp.getString("zuijinchakan", "");
					String[] arrayhistory=_chakan.split(",");
					if (arrayhistory != null) {
						if (!ShouYe.isContainsValue(arrayhistory,
								MainActivity.mObject.mObjectID)) {
							// When more than nine IDs are stored, the history is first replaced by
							// what ShouYe.deleteLastValue returns before the new ID is put in
							// front.
							if(arrayhistory.length>9){
								_chakan=ShouYe.deleteLastValue(arrayhistory);
							}
							// Writes are skipped for a null ID, and commit writes the preference
							// synchronously.
							if(MainActivity.mObject.mObjectID!=null){
								editor.putString("zuijinchakan",MainActivity.mObject.mObjectID+","+_chakan);
								editor.commit();
							}
						}
					}
					// Finishes the host activity, not this one, after the selection has been
					// handed over.
					CarListActivity.instanse.finish();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			// The back icon clears the selection flag before closing the host, so the caller can
			// tell no row was picked.
			CarListActivity.isClickList = false;
			CarListActivity.instanse.finish();
			break;
		}

	}
	/**
	 * 用来加载设备页面
	 */
	private void loadSheBeiData() {
		// Builds a new adapter on the current sArrayList, sets the footer and label from the
		// paging state, then attaches the adapter.
		if (sArrayList != null) {
			// The adapter is stored in a static field so the scroll listener, message handlers and
			// refresh task can call notifyDataSetChanged on it.
			baseAdaterCar = new BaseAdaterCar(sArrayList,this);
			// With 0 pages or on the last page the footer is removed; otherwise it is added once,
			// guarded by the footer count so it is never attached twice.
			if (spageCount == 0) {
				if (lv_sblist != null) {
					if (moreView != null) {
						lv_sblist.removeFooterView(moreView);
					}
				}
			} else {
				if (sCurPage == spageCount) {
						lv_sblist.removeFooterView(moreView);
				} else {
					if (lv_sblist.getFooterViewsCount() == 0) {
						lv_sblist.addFooterView(moreView);
					}
				}
			}
			// Shown count is page times page size until the last page, then the total; for example
			// with a page size of 10, page 2 of 5 and 47 records it reads 20/47, and on page 5 it
			// reads 47/47.
			int curdata;
			if (spageCount == 0) {
				curdata = 0;
			} else {
				if (sCurPage != spageCount) {
					curdata = sCurPage * ShouYe.mPageSize;
				} else {
					if (spageCount == 1) {
						curdata = sMaxCount;
					} else {
						curdata = sMaxCount;
					}

				}
			}
			tv_Page.setText(String.format("%d/%d" + getString(R.string.jl),
					curdata, sMaxCount));
			// The layout animation from CarListActivity.getListAnim is set after the adapter is
			// attached.
			lv_sblist.setAdapter(baseAdaterCar);
			lv_sblist.setLayoutAnimation(CarListActivity.getListAnim());

		}
	}

	/**
	 * Static so it can be kept in the static baseAdaterCar field; it reaches shared state only
	 * through the outer class's static members.
	 */
	public static class BaseAdaterCar extends BaseAdapter{
		Context mcontext;
		/**
		 * The same list object as sArrayList when built by loadSheBeiData, so in-place changes to
		 * sArrayList show up after notifyDataSetChanged.
		 */
		ArrayList<HashMap<String, Object>> arrayMap;
		public BaseAdaterCar (ArrayList<HashMap<String, Object>> arrayMap,Context mcontext){
			this.arrayMap=arrayMap;
			this.mcontext=mcontext;
		}
		@Override
		public int getCount() {
			return arrayMap.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row view through MubiaoViewHolder kept in the view's tag, so findViewById
		 * runs only when a row is first inflated.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MubiaoViewHolder mubiaoViewHolder;
			if (convertView == null) {
				mubiaoViewHolder = new MubiaoViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(R.layout.listitemview, null);
				mubiaoViewHolder.caricon = (ImageView) convertView.findViewById(R.id.CarIcon);
				mubiaoViewHolder.tv_objectname = (TextView) convertView.findViewById(R.id.tv_objectname);
				mubiaoViewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				mubiaoViewHolder.tv_miaoshu = (TextView) convertView.findViewById(R.id.tv_miaoshu);
				mubiaoViewHolder.iv_into = (ImageView) convertView.findViewById(R.id.iv_into);
				mubiaoViewHolder.iv_jianting = (ImageView) convertView.findViewById(R.id.iv_jianting);
				mubiaoViewHolder.iv_setfang = (ImageView) convertView.findViewById(R.id.iv_setfang);
				mubiaoViewHolder.btn_attention = (Button) convertView.findViewById(R.id.btn_attention);
				mubiaoViewHolder.tv_speed =  (TextView) convertView.findViewById(R.id.tv_speed);
			convertView.setTag(mubiaoViewHolder);
			}else{
				mubiaoViewHolder=(MubiaoViewHolder) convertView.getTag();
			}
			// These two icons and the button background are reset on every bind, because a
			// recycled view could still hold another state.
			mubiaoViewHolder.iv_jianting.setVisibility(View.GONE);
			mubiaoViewHolder.iv_setfang.setVisibility(View.GONE);
			mubiaoViewHolder.btn_attention
					.setBackgroundResource(R.drawable.delete_list_item_attention);
			if(arrayMap.size()>=position){
				// "CarIcon" holds an int drawable id, which is turned into a string and parsed
				// back for setImageResource.
				String icon_str = arrayMap.get(position).get("CarIcon").toString();
				if (icon_str != null) {
					mubiaoViewHolder.caricon.setImageResource(Integer.parseInt(icon_str));
				}
				mubiaoViewHolder.tv_objectname.setText(arrayMap.get(position).get("ObjectName").toString());
				mubiaoViewHolder.tv_status.setText(arrayMap.get(position).get("StatusDes").toString());
				// An unparseable "TransType" stays 0 and is treated like a transType of 0.
				int transType = 0;
				try {
					transType = Integer.parseInt(arrayMap.get(position).get("TransType").toString());
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
				// A transType of 0 shows the offline label; the day count comes from
				// CarListActivity.getQuot applied to today's date and the row's GPS time, and a
				// count above 0 is added to the text.
				if (transType == 0) {
					String nowdate = sdf.format(new Date());
					long day = CarListActivity.getQuot(
							nowdate,
							arrayMap.get(position).get("time").toString());
					if (day > 0) {
						mubiaoViewHolder.tv_speed.setText("离线" + (int) day + "天");

					} else {

						mubiaoViewHolder.tv_speed.setText("离线");
					}
			} else {

				try {
					// A speed of exactly 0 shows the stationary label, any other number is shown
					// with "Km/h" appended, and text that is not a number leaves the field
					// unchanged in this bind.
					if (Float.parseFloat(arrayMap.get(position).get("Speed").toString()) == 0) {
						mubiaoViewHolder.tv_speed.setText("静止");
					} else {

						mubiaoViewHolder.tv_speed.setText(arrayMap.get(position).get("Speed").toString()+"Km/h");
					}

				} catch (NumberFormatException e) {

					e.printStackTrace();
				}

			 }

				mubiaoViewHolder.tv_miaoshu.setText(arrayMap.get(position).get("Miaoshu").toString());
				// A new listener is set on each bind, so the button always acts on the position
				// this view now shows.
				mubiaoViewHolder.btn_attention.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						new AlertDialog.Builder(mcontext)
								.setTitle(
										"操作提示")
								.setMessage(
										"是否将该设备取消关注")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												// The row's ObjectID and position are captured when
												// the dialog is confirmed; the removal runs on its
												// own thread and reports back through the adapter's
												// handler.
												AddAttentionThread addAttentionThread = new AddAttentionThread(
														arrayMap.get(position)
																.get("ObjectID").toString(),
														position);
												addAttentionThread.start();
											}
										})
								.setNegativeButton("取消", null).create()
								.show();

					}
				});
			}
			return convertView;
		}
		/**
		 * Caches the row's child views so a recycled row needs no lookups.
		 */
		public final class MubiaoViewHolder {

			public ImageView caricon;
			public TextView tv_objectname;
			public TextView tv_status;
			public TextView tv_miaoshu;
			public ImageView iv_into;
			public ImageView iv_jianting;
			public ImageView iv_setfang;
			public Button btn_attention;
			public TextView tv_speed;
		}
		/**
		 * Position of the row to remove, written by AddAttentionThread before it sends message 2
		 * and read by the handler on the UI thread.
		 */
		int postionindex;
		/**
		 * Server reason from a failed removal, written before message 1 is sent and shown in a
		 * toast.
		 */
		String result="";
		/**
		 * Message 0 opens a progress dialog; then a "Result" of "0" reports failure with message
		 * 1, and any other value reports success with message 2.
		 */
		public class AddAttentionThread extends Thread {
			String objectid;
			int postion;

			public AddAttentionThread(String objectid, int postion) {
				this.objectid = objectid;
				this.postion = postion;
			}

			public void run() {
				handler.sendEmptyMessage(0);
				Bundle bundle = ObjectList.deleteSheBeiByUserId(LoadingActivity.getUserID(), objectid);
				if (bundle.getString("Result").equals("0")) {
					result = bundle.getString("Reason");
					handler.sendEmptyMessage(1);
				} else {
					postionindex = postion;
					handler.sendEmptyMessage(2);
				}

			}

		}
		/**
		 * A no-argument Handler binds to the thread creating the adapter, which is the UI thread
		 * since loadSheBeiData only runs from onCreate and message 3.
		 */
		public Handler handler = new Handler() {
			ProgressDialog progressDialog;
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {// 正在删除设备
					progressDialog = ProgressDialog.show(mcontext, "", "正在删除设备,请稍候...", false, true);
					progressDialog.setCanceledOnTouchOutside(false);
				} else if (msg.what == 1) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					MainActivity.showToast(result);
				} else if (msg.what == 2) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					// On success the row is removed at the stored position from both parallel
					// lists, each guarded by a size check, and the total is reduced by one.
					if (sArrayList != null) {
						if (sArrayList.size() > postionindex) {
							sArrayList.remove(postionindex);

							baseAdaterCar.notifyDataSetChanged();
							sMaxCount = sMaxCount - 1;
							if (objectCountAttentionlist.size() > postionindex) {
								objectCountAttentionlist.remove(postionindex);
							}
							int curdata;
							// The label follows the same rule as loadSheBeiData; for example, on
							// the last page with 47 records, one removal makes it 46/46.
							if (sCurPage != spageCount) {
								curdata = sCurPage
										* ShouYe.mPageSize;
							} else {
								sCurPage = spageCount;
								curdata = sMaxCount;
							}
							tv_Page.setText(String.format("%d/%d"
									+ CarListActivity.instanse
											.getString(R.string.jl), curdata,
									sMaxCount));
						}
					}
				}
			}
		};
	}
	/**
	 * Tracks the first and last visible positions for pull-to-refresh and paging, and starts a
	 * delayed page load when scrolling stops at the end.
	 */
	public class onScrollListner implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Keeps the list view's static first-visible index current so it knows whether the
			// list is at the top.
			MyAttentionListView.firstItemIndex = firstVisibleItem;
			// Subtracting two leaves out list positions that hold no record; for example with
			// first 5 and 7 visible, lastVisibleIndex is 10, which matches an adapter with 10
			// rows.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;

			// Once the list holds every record plus two more positions, a footer still showing its
			// button or progress view is removed.
			if (totalItemCount == sMaxCount + 2) {
				if (bt.getVisibility() == View.VISIBLE
						|| pg.getVisibility() == View.VISIBLE) {
					lv_sblist.removeFooterView(moreView);
				}

			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

            // Acts only after scrolling stops with the last row visible and an adapter set.
            if (baseAdaterCar != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && lastVisibleIndex == baseAdaterCar.getCount()) {
                // If pages remain the footer shows progress and a load is scheduled; on the last
                // page the footer is removed instead.
                if (sCurPage != spageCount) {
                    pg.setVisibility(View.VISIBLE);
                    bt.setVisibility(View.GONE);
                    // Scroll-idle events can repeat while a load is pending, and this flag lets
                    // only one delayed load be scheduled. Message 4 sets it back to true when the
                    // load ends.
                    if (isFinishMore) {
                        isFinishMore = false;
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                loadMoreData();
                            }
                        }, DELAYTIME);
                    }
                } else {
                    lv_sblist.removeFooterView(moreView);
                }

            }
        }

    }

    /**
     * Delay in milliseconds between the list stopping at its end and loadMoreData starting.
     */
    private final static long DELAYTIME = 2000;

    /**
     * True when no page load is pending; it is cleared when a load is scheduled and set again by
     * message 4.
     */
    public boolean isFinishMore = true;

    /**
     * Message codes: 0 shows progress, 1 is a failure with a toast, 2 is a failure without one, 3
     * shows the first page, 4 appends a loaded page's rows (none when no page came), and 14
     * redraws the rows.
     */
    private Handler mHandler = new Handler() {
        // One dialog is kept across messages so that messages 1, 2 and 3 can dismiss the one
        // opened by message 0.
        ProgressDialog progressDialog;

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 正在加载数据
                    progressDialog = ProgressDialog.show(MyAttentionListActivity.this, "", "正在加载数据...",
                            false, true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    break;
                case 1: // 返回加载失败
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                    lv_sblist.setVisibility(View.GONE);
                    rl_loadshibai.setVisibility(View.VISIBLE);

                    break;
                case 2:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    lv_sblist.setVisibility(View.GONE);
                    rl_loadshibai.setVisibility(View.VISIBLE);

                    break;
                case 3:// 请求数据成功并展示
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    rl_loadshibai.setVisibility(View.GONE);
                    lv_sblist.setVisibility(View.VISIBLE);
                    loadSheBeiData();
                    break;
                case 4:// 展示更多数据
                    // The unchecked cast holds because message 4 is only sent by loadMoreData with
                    // a list of row maps as msg.obj.
                    sArrayList.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                    bt.setVisibility(View.VISIBLE);
                    pg.setVisibility(View.GONE);
                    int curdata;
                    // Shown count as in loadSheBeiData: page times page size until the last page,
                    // then the total.
                    if (sCurPage != spageCount) {
                        curdata = sCurPage * ShouYe.mPageSize;
                    } else {
                        curdata = sMaxCount;
                    }
                    tv_Page.setText(String.format("%d/%d" + getString(R.string.jl),
                            curdata, sMaxCount));
                    baseAdaterCar.notifyDataSetChanged();
                    // Set last, after the rows and label are updated, so the next scroll to the
                    // end can schedule another load.
                    isFinishMore = true;
                    break;
                // Only redraws the rows; no code here sends this message.
                case 14:
                    baseAdaterCar.notifyDataSetChanged();
                    break;

            }
        }
    };
}
