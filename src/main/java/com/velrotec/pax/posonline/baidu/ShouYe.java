/*
 * Shows a paged list of tracked objects with filter, sort and search controls, a slide-out panel
 * of sub-users, and a map panel that previews one object. Worker threads fetch data through
 * ObjectList and post numbered messages to mHandler; pull-to-refresh instead finishes in an
 * AsyncTask. Either way the UI thread rebuilds adapters, footers and counters. Rows in mListItem
 * and objects in objectlist are filled in the same order, so a row position selects its object.
 * Paging state and both lists are static, so a re-created screen can redisplay the cached list
 * without fetching.
 */
package com.velrotec.pax.posonline.baidu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.util.CarInfoOverlay;
import com.prilalio.posonline.baidu.util.MapOffset;
import com.prilalio.posonline.baidu.util.MyPosOverlay;
import com.prilalio.posonline.baidu.util.MyPosTapHandler;
import com.prilalio.posonline.baidu.util.ObjectData;
import com.prilalio.posonline.baidu.util.ObjectList;
import com.prilalio.posonline.baidu.util.SheBeiData;
import com.prilalio.posonline.baidu.util.ShouYeMarker;
import com.prilalio.posonline.baidu.util.UserData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShouYe extends Activity implements OnClickListener {
	public View mypopView;

	/**
	 * Preferences file name for the comma-joined search history kept under key NAME. When the list
	 * hands its pick back to the caller, the recently viewed ids are also stored here.
	 */
	public static final String SEARCHCARNAME = "searchcarname";
	/**
	 * Key for recently viewed object ids, comma-joined with the newest first; deleteLastValue caps
	 * the list at ten ids.
	 */
	public static final String ZUIJINCHAKAN = "zuijinchakan";
	/**
	 * Last visible data row with the list's header and footer rows subtracted. It is compared with
	 * the adapter count to decide when to fetch the next page.
	 */
	private int lastVisibleIndex;
	/**
	 * Same as lastVisibleIndex for the user list, which has a footer but no header, so only one
	 * row is subtracted.
	 */
	private int ulastVisibleIndex;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/**
	 * Both fields end up holding the same LayoutParams object from show_quickMapView. One is used
	 * for landscape sizes and the other for portrait.
	 */
	private RelativeLayout.LayoutParams linearParams;
	private RelativeLayout.LayoutParams linearParams1;

	/**
	 * Rotated car icon drawn on the quick map; quickView recycles the previous bitmap before
	 * replacing it.
	 */
	private Bitmap mCarBitmap;
	/**
	 * Current satellite mode of the quick map, flipped by iv_satellite and reset from preferences
	 * on each quickView call.
	 */
	private boolean quick_satellite;
	public TextView mPage;
	public TextView mShowCount;
	private View mRoot;
	private ShouYeMarker mCarMark;
	private String[] mFilterString;
	public MyListView mListView;
	public View moreView;
	public RelativeLayout pg;
	public Button bt;
	public MapView quickMapView;
	private ImageView iv_satellite;
	/**
	 * Highlighted user-name row. It is static so UserBaseAdaterCar can set it while binding and
	 * the user-list click handler can un-highlight it.
	 */
	public static TextView tv;

	private ImageView ic_userview;
	private ImageView ic_menu_quick;
	private TextView selectGoal;
	public static SlidingDrawer slidingdrawer;
	private Button btn_tishi;
	private View handle;
	private TextView tv_1;
	/**
	 * Filter label saved in onPause and written back in setupViews, so the shown choice survives
	 * re-creation.
	 */
	public static String selectGoalValue = "";
	public static boolean isScendonCreate = false;
	/**
	 * When true, the next onCreate discards cached lists and reloads from the server, then clears
	 * the flag.
	 */
	public static boolean update = false;

	private View ll_all_info;
	private View ll_online_info;
	private View ll_offline_info;
	private View ll_qidong_info;
	private View ll_xihuo_info;
	private View ll_baojing_info;
	private View ll_nobaojing_info;

	private TextView tv_online_number;
	private TextView tv_offline_number;

	private ImageView iv_search;
	private View show_quickMapView;
	/**
	 * One display map per object row. The same list object is handed to BaseAdaterCar, so in-place
	 * changes appear after notifyDataSetChanged.
	 */
	public static ArrayList<HashMap<String, Object>> mListItem;
	public static SimpleAdapter mListItemAdapter;
	public static BaseAdaterCar baseAdaterCar;
	/**
	 * ObjectData for each row of mListItem in the same order; row clicks and attention changes
	 * index into it.
	 */
	public static ArrayList<ObjectData> objectlist;
	private Button btn_other;
	private Button btn_time;
	private static Display display;
	private ImageView iv_return;
	private LinearLayout ll_listview_content;
	private View userView;
	private ListView lv_user_list;
	private View pb_user_load;
	public static ArrayList<HashMap<String, Object>> uListItem;
	public RelativeLayout user_pg;
	public View user_moreView;
	public Button bt_user_load;
	/**
	 * 1-based page of the user list last loaded; upageCount and uMaxCount come from the first
	 * record of each response.
	 */
	public static int uCurPage = 1;
	public static int uMaxCount;
	/**
	 * Position of the last user picked in the side panel, -1 before any pick.
	 */
	public static int selectedUserPosition = -1;
	private String[] array;
	private ArrayAdapter<String> arrayAdapter;
	private ArrayAdapter<String> filtergoal;

	public static String tv_username = "";
	public static String onlineCount="";
	/**
	 * Alarm count shown in the counter bar, starting at "0" until a count is fetched.
	 */
	public static String alarmCount="0";
	private static boolean isSelect = false;
	public static int upageCount;
	private ObjectList sobjectList;
	private SheBeiData sheBeiData;
	/**
	 * While true, the first load that returns rows makes the first object MainActivity.mObject,
	 * then clears the flag.
	 */
	public boolean isFirstGo = false;
	/**
	 * Raw text of the last name search; UpdatingThread appends it to the history after a
	 * successful load, then empties it.
	 */
	private String searchedname = "";
	private ImageView iv_shouye_drawer;
	private UserData userinfo;
	/**
	 * Query fragment of the form UserName=...&Pwd=... sent with every list request. Picking a
	 * sub-user in the side panel replaces it.
	 */
	public String mUserAndPwd = "";
	private String longclickobjectid = "";// 长按时取的长按的对象ID
	private int sdkVersion = 7;
	private GetUserInfoList getUserInfoList;
	private GetUserInfoListMore getUserInfoListMore;
	private GetXiangXiInfo getXiangXiInfo;
	private TextView et_sbdh;
	private TextView tv_mb_stype;
	private TextView tv_ssyh;
	private TextView tv_sbh;
	private TextView tv_ktsj;
	private TextView tv_fwdq;
	private TextView et_sbmc;
	private TextView et_lxr;
	private TextView et_lxdh;
	private TextView et_remark;

	private View dialog_xiangxiinfo;
	private AlertDialog dialogXiangxi;

	/**
	 * Selected sort: 0, 1 or 2 for btn_other, btn_time and btn_name. It is static so findViews can
	 * restore the pressed button.
	 */
	public static int whichPaiXu = 0;
	/**
	 * 1-based index of the last object page loaded, compared with pageCount to decide whether more
	 * pages exist.
	 */
	public static int mCurPage;
	static String result = "";
	public static ArrayList<SheBeiData> sarraySheBeiData;
	private UpdatingThread mUpdatingThread;
	/**
	 * Number of object pages reported by the last full load; MaxCount is the total number of
	 * records.
	 */
	public static int pageCount;
	public static int MaxCount;
	/**
	 * Rows per page, read from the "set" preferences in onCreate and defaulting to 10.
	 */
	public static int mPageSize = 10;
	private ProgressDialog progressDialog;

	private ArrayList<UserData> arrayUserData;
	public static double mLon;
	public static double mLat;
	public static ObjectList mObjectList;
	public static ObjectList uObjectList;
	private static SimpleDateFormat sdf;
	public static String userAndPwd;

	/**
	 * Filter dialog callback. It clears any search key, selects filter index `which`, resets
	 * paging to page 1 and starts a full reload.
	 */
	private DialogInterface.OnClickListener mFilterListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mObjectList.mKey = null;
			mObjectList.mFilter = which;
			mObjectList.mRecords = 0;
			mObjectList.mPageCount = 1;
			mCurPage = 1;
			mUpdatingThread = new UpdatingThread();
			mUpdatingThread.start();
			dialog.dismiss();
		}
	};

	/**
	 * Builds the screen, then either reloads from the server or reuses the static lists left by an
	 * earlier instance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouye);
		SharedPreferences sp2 = getSharedPreferences("set", MODE_PRIVATE);
		// The page size is read before any request so every loader uses the same mPageSize.
		mPageSize = sp2.getInt("psize", 10);
		sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		sp = getSharedPreferences(SEARCHCARNAME, MODE_PRIVATE);
		editor = sp.edit();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		// init runs first because it fills mUserAndPwd and tv_username from the login. findViews
		// must run before setupViews and initPopview, since both use the views and quickMapView it
		// assigns.
		init();
		new MyListView(ShouYe.this, "");
		findViews();
		setupViews();
		initPopview();

		loadSearchHistory();
		mIsQuickView = false;

		// An update request always reloads. A cached mListItem is redisplayed through message 5
		// without a network call. With no cached list, fresh lists are built and loaded.
		if(update==true){
			userinfo = new UserData();
			uObjectList = new ObjectList(userinfo);
			uListItem = new ArrayList<HashMap<String, Object>>();
			mObjectList = new ObjectList();
			mListItem = new ArrayList<HashMap<String, Object>>();
			objectlist = new ArrayList<ObjectData>();
			mUpdatingThread = new UpdatingThread();
			mUpdatingThread.start();
			update =false;
		}else if (mListItem != null) {
			if(mListItem.size() < 0){
				userinfo = new UserData();
				uObjectList = new ObjectList(userinfo);
				uListItem = new ArrayList<HashMap<String, Object>>();
				mObjectList = new ObjectList();
				mListItem = new ArrayList<HashMap<String, Object>>();
				objectlist = new ArrayList<ObjectData>();
				mUpdatingThread = new UpdatingThread();
				mUpdatingThread.start();
			}else{
				mHandler.sendEmptyMessage(5);
			}
		} else {
			userinfo = new UserData();
			uObjectList = new ObjectList(userinfo);
			uListItem = new ArrayList<HashMap<String, Object>>();
			mObjectList = new ObjectList();
			mListItem = new ArrayList<HashMap<String, Object>>();
			objectlist = new ArrayList<ObjectData>();
			mUpdatingThread = new UpdatingThread();
			mUpdatingThread.start();
		}
	}

	/**
	 * Runs a full reload filtered by the name typed into inputSearch. The name is URL-encoded as
	 * UTF-8, so "a b" becomes "a+b"; if encoding fails, the previous key is kept. Filter and
	 * paging reset to their start values.
	 */
	private void searchByObjectName() {
		String objectName = inputSearch.getText().toString();
		try {
			mObjectList.mKey = URLEncoder.encode(objectName, "UTF-8");
			// Kept so UpdatingThread can add it to the search history once the load succeeds.
			searchedname = objectName;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mObjectList.mFilter = 0;
		mObjectList.mRecords = 0;
		mObjectList.mPageCount = 1;
		mCurPage = 1;
		mUpdatingThread = new UpdatingThread();
		mUpdatingThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pauses the map with the activity and remembers the filter label, using the hint when no
	 * label text is set.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		quickMapView.onPause();
		selectGoalValue = selectGoal.getText().toString();
		if (selectGoalValue.equals("")) {
			selectGoalValue = selectGoal.getHint().toString();
		}
	}

	/**
	 * Derives the login name from the stored credentials string. For "UserName=bob&Pwd=x",
	 * split("=") gives ["UserName","bob&Pwd","x"], and element 1 split on "&" gives "bob". This
	 * runs only while tv_username is empty, so a sub-user picked earlier is kept.
	 */
	private void init() {
		mUserAndPwd = LoadingActivity.getUserAndPwd();
		if ("".equals(tv_username)) {
			tv_username = LoadingActivity.getUserAndPwd().split("=")[1].split("&")[0];
		}
		SharedPreferences sp = getSharedPreferences("SERVICE_ADDRESS", MODE_PRIVATE);
		SharedPreferences spuser = getSharedPreferences("user", MODE_PRIVATE);
		String sa = spuser.getString("NetworkPath", "server2Name");
		sobjectList = new ObjectList(sheBeiData);
	}

	private boolean mIsQuickView;
	private boolean isQuickMapViewPulled = false;
	private Point xpoint = new Point();

	/**
	 * Reuses the back-key handling with a null event to close the quick view or leave a search.
	 */
	public void loadRootListView() {
		onKeyUp(KeyEvent.KEYCODE_BACK, null);
	}

	/**
	 * Back first leaves the quick view. Next, with a search key set, it clears the key and reloads
	 * page 1. In both cases it returns true, so the activity stays open; otherwise the default
	 * handling runs.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsQuickView) {
				setContentView(mRoot);
				mIsQuickView = false;
				return true;
			} else if (null != mObjectList.mKey) {
				mObjectList.mKey = null;
				mObjectList.mFilter = 0;
				mObjectList.mRecords = 0;
				mObjectList.mPageCount = 1;
				mCurPage = 1;
				mUpdatingThread = new UpdatingThread();
				mUpdatingThread.start();
				return true;
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Message 0 shows a progress dialog; any other message refreshes the object adapter, closes
	 * that dialog and opens MainActivity with the "dingwei" extra.
	 */
	private Handler mSingleHandler = new Handler() {
		private ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				progressDialog = ProgressDialog.show(ShouYe.this, "", getResources().getString(R.string.zzgxmbsj) + "...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
			} else {
				if (baseAdaterCar != null) {
					baseAdaterCar.notifyDataSetChanged();
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				Intent intentDingwei = new Intent(ShouYe.this, MainActivity.class);
				Bundle bundleDingwei = new Bundle();
				bundleDingwei.putString("dingwei", "dingwei");
				intentDingwei.putExtras(bundleDingwei);
				startActivity(intentDingwei);
			}
		}
	};
	private boolean isSearchTxtEmpty = true;
	private static UserBaseAdaterCar  userBaseAdaterCar;
	public boolean isFinishMore = true;
	public boolean uisFinishMore = true;

	/**
	 * Runs every UI update for the loaders. Codes: 0 full load done, 1 and 100 show progress, 4
	 * back, 5 redisplay cache, 6 failed, 7 page appended, 8 page failed, 9 drop footer, 10 to 13
	 * user list, 14 empty result, 15 detail info.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A full load has refilled mListItem on the worker thread, so a new adapter is built
			// over it.
			if (msg.what == 0) {
				mShowCount.setText(mObjectList.mShowCount);
				baseAdaterCar = new BaseAdaterCar(mListItem, ShouYe.this);
				// The "more" footer stays only while pages remain. Example: with 23 records at 10
				// per page, pageCount is 3; the footer is kept on pages 1 and 2 and removed on
				// page 3.
				if (pageCount == 0) {
					if (mListView != null && mListItem.size() > 0) {
						mListView.removeFooterView(moreView);
					}
				} else if (mCurPage == pageCount) {

					mListView.removeFooterView(moreView);
				} else {
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(moreView);
					}
				}
				mListView.setAdapter(baseAdaterCar);
				mListView.setLayoutAnimation(CarListActivity.getListAnim());

				int curdatacount = 0;
				if (pageCount == 0) {
					curdatacount = 0;
				} else if (mCurPage != pageCount) {
					curdatacount = mCurPage * mPageSize;
				} else {
					curdatacount = MaxCount;
				}
				tv_online_number.setText(String.format(String.format(getString(R.string.zx) + "%s", onlineCount)));
				tv_offline_number.setText(String.format(String.format(getString(R.string.bj) + "%s", alarmCount)));

				if (mListItem != null) {
					// The label counts rows actually held, so after the first page of 23 records
					// it reads 10/23 followed by the record-count text.
					mPage.setText(String.format("%d/%d" + getString(R.string.jl), mListItem.size(), MaxCount));
				} else {
					mPage.setText(String.format("%d/%d" + getString(R.string.jl), 0, MaxCount));
				}

				if (isScendonCreate) {
					isScendonCreate = false;
				}
				// A new adapter puts the list back at the top, so the pull-to-refresh header's
				// first-item index is reset to match.
				MyListView.firstItemIndex = 0;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} else if (msg.what == 4) {
				loadRootListView();
			} else if (msg.what == 5) {
				mShowCount.setText(mObjectList.mShowCount);
				if (pageCount == 0) {
					if (mListView != null && moreView != null) {
						mListView.removeFooterView(moreView);
					}
				} else if (mCurPage == pageCount) {
					mListView.removeFooterView(moreView);
				} else {
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(moreView);
					}
				}

				int curdatacount = 0;
				if (mCurPage != pageCount) {
					curdatacount = mCurPage * mPageSize;
				} else {
					curdatacount = MaxCount;
				}

				if (pageCount == 0) {
					curdatacount = 0;
				}
				tv_online_number.setText(String.format(getString(R.string.zx) + "%s", onlineCount));
				tv_offline_number.setText(String.format(getString(R.string.bj) + "%s", alarmCount));

				mPage.setText(String.format("%d/%d" + getString(R.string.jl), mListItem.size(), MaxCount));
				baseAdaterCar = new BaseAdaterCar(mListItem, ShouYe.this);

				mListView.setAdapter(baseAdaterCar);
				mListView.setLayoutAnimation(CarListActivity.getListAnim());

				// The final label counts by pages instead of held rows. On page 2 of 3 at size 10
				// it reads 20/MaxCount; on the last page it reads MaxCount/MaxCount.
				if (mCurPage != pageCount) {
					curdatacount = mCurPage * mPageSize;
				} else {
					curdatacount = MaxCount;
				}

				mPage.setText(String.format("%d/%d条记录", curdatacount, MaxCount));
				MyListView.firstItemIndex = 0;
				if (isScendonCreate) {
					isScendonCreate = false;
				}
			} else if (msg.what == 6) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(ShouYe.this, getString(R.string.hbqnodata), Toast.LENGTH_LONG).show();
				if (baseAdaterCar != null) {
					baseAdaterCar.notifyDataSetChanged();
				}
			} else if (msg.what == 7) {// 加载成功 下拉加载更多
				Object[] rows = (Object[]) msg.obj;// 新的一页在界面线程里加进列表
				mListItem.addAll((ArrayList<HashMap<String, Object>>) rows[0]);
				objectlist.addAll((ArrayList<ObjectData>) rows[1]);
				bt.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
				int curdata = 0;
				if (mCurPage != pageCount) {
					curdata = mCurPage * mPageSize;
				} else {
					curdata = MaxCount;
				}
				tv_online_number.setText(String.format("在线:%s", onlineCount));
				tv_offline_number.setText(String.format("报警:%s", alarmCount));

				mPage.setText(String.format("%d/%d条记录", curdata, MaxCount));
				baseAdaterCar.notifyDataSetChanged();
				// Allows the scroll listener to request the next page again.
				isFinishMore = true;
			} else if (msg.what == 8) {// 加载数据失败更多
				isFinishMore = true;
				Toast.makeText(ShouYe.this, "查询数据失败", Toast.LENGTH_SHORT).show();
				bt.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
			} else if (msg.what == 9) {
				if (baseAdaterCar != null) {
					mListView.removeFooterView(moreView);
				}
			} else if (msg.what == 10) {// 获取用户信息显示列表
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (upageCount == 0) {
					if (lv_user_list != null && uListItem.size() > 0) {
						lv_user_list.removeFooterView(user_moreView);
					}
				} else if (uCurPage == upageCount) {
					lv_user_list.removeFooterView(user_moreView);
				} else {
					if (lv_user_list.getFooterViewsCount() == 0) {
						lv_user_list.addFooterView(user_moreView);
					}
				}
				userBaseAdaterCar= new UserBaseAdaterCar(uListItem, ShouYe.this);
				lv_user_list.setAdapter(userBaseAdaterCar);

				// Button text shows loaded/total users. Example: page 1 of 3 at size 10 with 25
				// users gives "10/25"; the last page gives "25/25".
				if (uCurPage == upageCount) {
					bt_user_load.setText(Integer.toString(uMaxCount) + "/" + Integer.toString(uMaxCount) + "条");
				} else {
					int curdatacount = 0;
					if (upageCount == 0) {
						curdatacount = 0;
					} else if (uCurPage != upageCount) {
						curdatacount = uCurPage * mPageSize;
					}
					bt_user_load.setText(Integer.toString(curdatacount) + "/" + Integer.toString(uMaxCount) + "条");
				}
				pb_user_load.setVisibility(View.GONE);
				userView.setBackgroundResource(R.drawable.user_bg);
				lv_user_list.setVisibility(View.VISIBLE);
			} else if (msg.what == 11) {// 加载数据失败更多
				uisFinishMore = true;
				user_pg.setVisibility(View.GONE);
				bt_user_load.setVisibility(View.VISIBLE);

				if (uCurPage == upageCount) {
					bt_user_load.setText(Integer.toString(uMaxCount) + "/" + Integer.toString(uMaxCount) + "条");
				} else {
					int curdatacount = 0;
					if (upageCount == 0) {
						curdatacount = 0;
					} else if (uCurPage != upageCount) {
						curdatacount = uCurPage * mPageSize;
					}
					bt_user_load.setText(Integer.toString(curdatacount) + "/" + Integer.toString(uMaxCount) + "条");
				}
				pb_user_load.setVisibility(View.GONE);
				userView.setBackgroundResource(R.drawable.user_bg);
				lv_user_list.setVisibility(View.VISIBLE);
			} else if (msg.what == 12) {// 加载成功 下拉加载更多
				uListItem.addAll((ArrayList<HashMap<String, Object>>) msg.obj);// 新的一页在界面线程里加进列表
				uisFinishMore = true;
				user_pg.setVisibility(View.GONE);
				userView.setBackgroundResource(R.drawable.user_bg);
				bt_user_load.setVisibility(View.VISIBLE);
				if (uCurPage == upageCount) {
					bt_user_load.setText(Integer.toString(uMaxCount) + "/" + Integer.toString(uMaxCount) + "条");
				} else {
					int curdatacount = 0;
					if (upageCount == 0) {
						curdatacount = 0;
					} else if (uCurPage != upageCount) {
						curdatacount = uCurPage * mPageSize;
					}
					bt_user_load.setText(Integer.toString(curdatacount) + "/" + Integer.toString(uMaxCount) + "条");
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (userBaseAdaterCar != null) {
					userBaseAdaterCar.notifyDataSetChanged();
				}
			} else if (msg.what == 13) {// 获取用户信息显示列表
				pb_user_load.setVisibility(View.VISIBLE);
				lv_user_list.setVisibility(View.GONE);
			} else if (msg.what == 14) {
				baseAdaterCar = new BaseAdaterCar(mListItem, ShouYe.this);
				mListView.setAdapter(baseAdaterCar);
				mListView.setLayoutAnimation(CarListActivity.getListAnim());
				tv_online_number.setText(String.format("在线:%d", 0));
				tv_offline_number.setText(String.format("报警:%d", 0));

				mPage.setText(String.format("%d/%d条记录", 0, 0));

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (!isSelect) {
					isSelect = false;
				}
				Toast.makeText(ShouYe.this, getString(R.string.hbqnodata), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 15) {// 获取设备详细信息
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (sarraySheBeiData != null && sarraySheBeiData.size() > 0) {
					longclickobjectid = sarraySheBeiData.get(0).shebeiID;
					tv_ssyh.setText(sarraySheBeiData.get(0).belongUser);
					String objectType = sarraySheBeiData.get(0).shebeiType;
					tv_mb_stype.setText(getMbType(objectType));
					tv_sbh.setText(sarraySheBeiData.get(0).shebeiNumber);
					tv_ktsj.setText(sarraySheBeiData.get(0).createTime);
					tv_fwdq.setText(sarraySheBeiData.get(0).overTime);
					et_sbmc.setText(sarraySheBeiData.get(0).shebeiName);
					et_sbdh.setText(sarraySheBeiData.get(0).shebeiPhone);
					et_lxr.setText(sarraySheBeiData.get(0).contactMan);
					et_lxdh.setText(sarraySheBeiData.get(0).contactPhone);
					et_remark.setText(sarraySheBeiData.get(0).remark);
				} else {
					MainActivity.showToast(getString(R.string.loadeooer));
					dialogXiangxi.dismiss();
				}
			} else {
				progressDialog = ProgressDialog.show(ShouYe.this, "", getString(R.string.zzhqmbsj), false, true);
				progressDialog.setCanceledOnTouchOutside(false);
			}
		}
	};

	/**
	 * Looks up every view and wires the search view. It also inflates the detail dialog and both
	 * "more" footers detached, so handlers can add or remove them later.
	 */
	private void findViews() {

		dialog_xiangxiinfo = LayoutInflater.from(this).inflate(R.layout.dialog_xiangxiinfo, null);
		tv_ssyh = (TextView) dialog_xiangxiinfo.findViewById(R.id.tv_ssyh);
		tv_mb_stype = (TextView) dialog_xiangxiinfo.findViewById(R.id.tv_mb_stype);
		tv_sbh = (TextView) dialog_xiangxiinfo.findViewById(R.id.tv_sbh);
		tv_ktsj = (TextView) dialog_xiangxiinfo.findViewById(R.id.tv_ktsj);
		tv_fwdq = (TextView) dialog_xiangxiinfo.findViewById(R.id.tv_fwdq);
		et_sbmc = (TextView) dialog_xiangxiinfo.findViewById(R.id.et_sbmc);
		et_sbdh = (TextView) dialog_xiangxiinfo.findViewById(R.id.et_sbdh);
		et_lxr = (TextView) dialog_xiangxiinfo.findViewById(R.id.et_lxr);
		et_lxdh = (TextView) dialog_xiangxiinfo.findViewById(R.id.et_lxdh);
		et_remark = (TextView) dialog_xiangxiinfo.findViewById(R.id.et_remark);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		bt = (Button) moreView.findViewById(R.id.bt_load);
		pg = (RelativeLayout) moreView.findViewById(R.id.pg);
		user_moreView = getLayoutInflater().inflate(R.layout.user_moredata, null);
		bt_user_load = (Button) user_moreView.findViewById(R.id.bt_user_load);
		user_pg = (RelativeLayout) user_moreView.findViewById(R.id.user_pg);

		iv_return = (ImageView) findViewById(R.id.iv_shouye_return);
		mRoot = findViewById(R.id.ObjectListRoot);
		mShowCount = (TextView) findViewById(R.id.ShowCount);
		mListView = (MyListView) findViewById(R.id.ObjectList);
		// Pull-to-refresh is attached right after mListView is assigned, because downXiaLa
		// registers its listener on it.
		downXiaLa();
		
		mPage = (TextView) findViewById(R.id.Page);
		ic_userview = (ImageView) findViewById(R.id.ic_userview);
		ic_menu_quick = (ImageView) findViewById(R.id.ic_menu_quick);
		selectGoal = (TextView) findViewById(R.id.selectgoal);
		slidingdrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);

		btn_tishi = (Button) findViewById(R.id.btn_tishi);
		inputSearch = (AutoCompleteTextView) findViewById(R.id.act_guangjianzi);
		ll_all_info = findViewById(R.id.ll_all_info);
		ll_online_info = findViewById(R.id.ll_online_info);
		ll_offline_info = findViewById(R.id.ll_offline_info);
		ll_qidong_info = findViewById(R.id.ll_qidong_info);
		ll_xihuo_info = findViewById(R.id.ll_xihuo_info);
		ll_baojing_info = findViewById(R.id.ll_baojing_info);
		ll_nobaojing_info = findViewById(R.id.ll_nobaojing_info);

		tv_online_number = (TextView) findViewById(R.id.tv_online_number);
		tv_offline_number = (TextView) findViewById(R.id.tv_offline_number);

		show_quickMapView = findViewById(R.id.show_quciMapView);
		quickMapView = (MapView) findViewById(R.id.quickMapView);
		iv_satellite = (ImageView) findViewById(R.id.quick_satellite);
		// Initial zoom for the preview map; quickView sets its own zoom each time an object is
		// shown.
		quickMapView.getController().setZoom(17);

		ll_listview_content = (LinearLayout) findViewById(R.id.ll_listview_content);
		show_quickMapView.setVisibility(View.GONE);
		// getLayoutParams returns the view's own params object, so both fields refer to the same
		// instance.
		linearParams = (RelativeLayout.LayoutParams) show_quickMapView.getLayoutParams();
		linearParams1 = (RelativeLayout.LayoutParams) show_quickMapView.getLayoutParams();

		userView = LayoutInflater.from(this).inflate(R.layout.user_listview, null);
		lv_user_list = (ListView) userView.findViewById(R.id.lv_user_list);
		pb_user_load = userView.findViewById(R.id.pb_user_load);
		
		iv_shouye_drawer = (ImageView) findViewById(R.id.iv_shouye_drawer);
		iv_shouye_drawer.setOnClickListener(this);

		btn_other = (Button) findViewById(R.id.btn_other);
		btn_time = (Button) findViewById(R.id.btn_time);
		btn_name = (Button) findViewById(R.id.btn_name);
		// Restores the pressed look of the sort button chosen before re-creation.
		if (whichPaiXu == 0) {
			btn_other.setBackgroundResource(R.drawable.android_sort_left_pressed);
			btn_time.setBackgroundResource(R.drawable.android_sort_middle);
			btn_name.setBackgroundResource(R.drawable.android_sort_right);
		} else if (whichPaiXu == 1) {
			btn_other.setBackgroundResource(R.drawable.android_sort_left);
			btn_time.setBackgroundResource(R.drawable.android_sort_middle_pressed);
			btn_name.setBackgroundResource(R.drawable.android_sort_right);
		} else {
			btn_other.setBackgroundResource(R.drawable.android_sort_left);
			btn_time.setBackgroundResource(R.drawable.android_sort_middle);
			btn_name.setBackgroundResource(R.drawable.android_sort_right_pressed);
		}
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		tv_shouye_title = (TextView) findViewById(R.id.tv_shouye_title);
		searchView = (SearchView) findViewById(R.id.sv_shouye_search);
		 // Finds the search view's inner text field through the platform id
		 // "android:id/search_src_text" so its text can be drawn white.
		 int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		 TextView searchText = (TextView) searchView.findViewById(id);
		 searchText.setTextColor(Color.WHITE);
		tv_query_hint_txt = (TextView) findViewById(R.id.tv_query_hint_txt);
		// Closing the search view restores the title. It reloads page 1 only if a search key was
		// active, leaving the key as an empty string.
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				tv_shouye_title.setText("目标列表");
				if (!TextUtils.isEmpty(mObjectList.mKey)) {
					mObjectList.mKey = "";
					mObjectList.mFilter = 0;
					mObjectList.mRecords = 0;
					mObjectList.mPageCount = 1;
					mCurPage = 1;
					mUpdatingThread = new UpdatingThread();
					mUpdatingThread.start();
				}
				tv_query_hint_txt.setVisibility(View.GONE);
				// Returning false lets the SearchView carry out its default close behaviour.
				return false;
			}
		});
		// Opening the search view blanks the title and shows the hint overlay.
		searchView.setOnSearchClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_shouye_title.setText("");
				tv_query_hint_txt.setVisibility(View.VISIBLE);
			}
		});
		// Submitting a non-empty query runs a filtered full reload, but only while MainActivity
		// reports the network as working; otherwise a toast is shown.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				if (!TextUtils.isEmpty(query)) {
					if (MainActivity.isNetWorkZhengChang) {
						try {
							mObjectList.mKey = URLEncoder.encode(query, "UTF-8");
							mObjectList.mFilter = 0;
							mObjectList.mRecords = 0;
							mObjectList.mPageCount = 1;
							mCurPage = 1;
							mUpdatingThread = new UpdatingThread();
							mUpdatingThread.start();
							hideSoftInput();
							// Marks the list as filtered, so leaving the screen or opening an
							// object clears the key.
							isSearchTxtEmpty = false;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							Log.e("ShouYe.java", "字符编码错误");
						}
					} else {
						Toast.makeText(ShouYe.this, getString(R.string.wlwlljqjcwlltx), Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false lets the SearchView take its default submit action after the
				// reload starts.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// The hint overlay is visible only while the query text is empty.
				if (!TextUtils.isEmpty(newText)) {
					tv_query_hint_txt.setVisibility(View.GONE);
				} else {
					 tv_query_hint_txt.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
	}

	private TextView tv_query_hint_txt;
	private SearchView searchView;
	private TextView tv_shouye_title;
	private InputMethodManager inputMethodManager;
	AutoCompleteTextView inputSearch;

	/**
	 * Hides the keyboard from whichever view holds focus and clears the search view's focus;
	 * nothing happens when no view is focused.
	 */
	private void hideSoftInput() {
		if (inputMethodManager != null) {
			View view = getCurrentFocus();
			if (view != null) {
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				searchView.clearFocus();
			}
		}
	}

	/**
	 * Fills the search suggestions from history. The default "," splits to an empty array; stored
	 * "a,b,a," splits to [a,b,a], and deleteRepValue turns that into [b,a].
	 */
	private void loadSearchHistory() {
		array = sp.getString("NAME", ",").split(",");
		array = ShouYe.deleteRepValue(array);
		arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, array);
		if (arrayAdapter != null) {
			inputSearch.setAdapter(arrayAdapter);
		}
	}

	/**
	 * Wires listeners for sorting, the user panel, the filter drawer, both lists and both "more"
	 * buttons. It also restores the filter label.
	 */
	private void setupViews() {
		btn_other.setOnClickListener(this);
		btn_time.setOnClickListener(this);
		btn_name.setOnClickListener(this);
		// The side panel is built with width argument 120 and full height. ic_userview toggles it,
		// and it shows userView with the user list.
		leftPanel = new LeftPanel(this, 120, ViewGroup.LayoutParams.MATCH_PARENT);
		leftPanel.setBindView(ic_userview); // 设置绑定的view
		leftPanel.setContentView(userView); // 设置要显示的内容view
		// Opening the panel reuses users already loaded through message 10 and fetches page
		// uCurPage only when none are held.
		leftPanel.setOnPanelStatusChangedListener(new LeftPanel.OnPanelStatusChangedListener() {
			@Override
			public void onPanelOpened(LeftPanel panel) {
				if (uListItem != null) {
					if (uListItem.size() > 0) {
						mHandler.sendEmptyMessage(10);
					} else {
						getUserInfoList = new GetUserInfoList(LoadingActivity.getUserHoldId(), uCurPage, mPageSize, "", "");
						getUserInfoList.start();
					}
				} else {
					getUserInfoList = new GetUserInfoList(LoadingActivity.getUserHoldId(), uCurPage, mPageSize, "", "");
					getUserInfoList.start();
				}

			}

			@Override
			public void onPanelClosed(LeftPanel panel) {
				Log.i("tag", "======onPanelClosed=======");

			}
		});
		// Inserted at index 0 so the panel comes before the object list in the content layout.
		ll_listview_content.addView(leftPanel, 0);
		lv_user_list.setOnScrollListener(new uOnScrollListner());
		// Picking a user switches the object list to that user's account and reloads it from page
		// 1.
		lv_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

				// Rows at or past uListItem.size() are padding rows added by UserBaseAdaterCar or
				// the footer, and are ignored.
				if (position < uListItem.size()) {
					// Un-highlights the previously selected row before the new one is highlighted.
					if(tv!=null) {
						tv.setTextColor(Color.DKGRAY);
						tv.getText().toString();
						tv.setBackgroundResource(R.drawable.tv_user_bg);
						tv = null;
					}

					tv = (TextView) view.findViewById(R.id.tv_user_id);
					tv.setTextColor(Color.BLACK);
					tv.setBackgroundResource(R.drawable.tv_user_pressed_bg);
					selectedUserPosition = position;
					// tv_username is what UserBaseAdaterCar compares against, so the highlight
					// follows this user when rows are rebound.
					tv_username = tv.getText().toString();
					// The credentials in the chosen row replace mUserAndPwd, so later list
					// requests run as that user.
					mUserAndPwd = "UserName=" + uListItem.get(position).get("uUserName").toString() + "&Pwd=" + uListItem.get(position).get("uPassword").toString();
					mCurPage = 1;
					mUpdatingThread = new UpdatingThread();
					mUpdatingThread.start();

				}
			}
		});
		display = getWindowManager().getDefaultDisplay();
		ic_menu_quick.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		// With no saved label, the "all objects" label is shown.
		if (selectGoalValue.equals("")) {
			selectGoal.setText(getString(R.string.qbmb));
		} else {
			selectGoal.setText(selectGoalValue);
		}
		mFilterString = getResources().getStringArray(R.array.FilterArray);
		filtergoal = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, mFilterString);

		// The drawer swaps its handle icon on open and close. Closing also rechecks
		// CarListActivity's default radio button when it exists.
		slidingdrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				btn_tishi.setBackgroundResource(R.drawable.icon_down_bg);

			}
		});
		slidingdrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				btn_tishi.setBackgroundResource(R.drawable.icon_pull_bg);
				if (CarListActivity.rb_moren != null) {
					CarListActivity.rb_moren.setChecked(true);
				}
			}
		});

		// One listener class serves all seven filter rows and tells them apart by view id.
		ll_all_info.setOnClickListener(new OnslecterCarState());
		ll_online_info.setOnClickListener(new OnslecterCarState());
		ll_offline_info.setOnClickListener(new OnslecterCarState());
		ll_qidong_info.setOnClickListener(new OnslecterCarState());
		ll_xihuo_info.setOnClickListener(new OnslecterCarState());
		ll_baojing_info.setOnClickListener(new OnslecterCarState());
		ll_nobaojing_info.setOnClickListener(new OnslecterCarState());

		mListView.setOnScrollListener(new onScrollListner());
		// Opening an object either previews it on the quick map or leaves the list for
		// MainActivity, depending on mode and settings.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

				// Position 0 is the pull-to-refresh header, so row n maps to objectlist index n-1.
				// The bound excludes the footer row.
				if (position < (objectlist.size() + 1)) {
					ObjectData object = objectlist.get(position - 1);
					if (mIsQuickView) {
						quickView(object);
					} else {
						// The "maporlist" setting chooses between starting MainActivity directly
						// and handing the pick back to CarListActivity.
						SharedPreferences sp2 = getSharedPreferences("set", MODE_PRIVATE);
						boolean isStartList = sp2.getBoolean("maporlist", false);
						if (isStartList) {
							if (object != null) {
								SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences("user", MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								SharedPreferences spUserNamePwd = PosOnlineApp.pThis
										.getSharedPreferences("UserNamePwd", MODE_PRIVATE);
								// 对象ID存储
								if (!object.mObjectID.equals("")) {
									// The key for the chosen object id depends on the account
									// type: user type "1" prefixes USERID and type "2" prefixes
									// mUserObjectId. Any other type leaves the prefix empty,
									// giving "_USEROBJECTID".
									String usertype = spUserNamePwd.getString("usertype", "1");
									String objectidKey = "";
									if (usertype.equals("1")) {
										String pre_userid = sp.getString("USERID", "");
										objectidKey = pre_userid + "_USEROBJECTID";
									} else if (usertype.equals("2")) {
										String mUserObjectId = sp.getString("mUserObjectId", "");
										objectidKey = mUserObjectId + "_USEROBJECTID";
									}
									editor.putString(objectidKey, object.mObjectID);
									editor.putString("cobjectid", object.mObjectID);
									editor.commit();
								}
							}
							MainActivity.mObject = object;
							Intent intent = new Intent(ShouYe.this, MainActivity.class);
							if (!isSearchTxtEmpty) {
								if (!TextUtils.isEmpty(mObjectList.mKey)) {
									mObjectList.mKey = "";
									mObjectList.mFilter = 0;
									mObjectList.mRecords = 0;
									mObjectList.mPageCount = 1;
									mCurPage = 1;
									// Dropping the filtered rows makes the next onCreate reload
									// the unfiltered list.
									mListItem = null;
								}
								isSearchTxtEmpty = true;
							}
							startActivity(intent);
							// Here sp and editor are the local ones bound to the "user"
							// preferences, so recently viewed ids are kept in that file.
							String _chakan = sp.getString(ZUIJINCHAKAN, "");
							String[] arrayhistory = _chakan.split(",");

							// An id already present is not added again. A history of more than
							// nine ids is cut to its first nine before the new id is prepended, so
							// at most ten ids remain.
							if (arrayhistory != null && !isContainsValue(arrayhistory, object.mObjectID)) {
								if (arrayhistory.length > 9) {
									_chakan = deleteLastValue(arrayhistory);
								}
								if (null != object.mObjectID) {
									editor.putString(ZUIJINCHAKAN, object.mObjectID + "," + _chakan);
									editor.commit();
								}
							}
							CarListActivity.instanse.finish();
						} else {
							MainActivity.mObject = object;
							Intent intent = new Intent(CarListActivity.instanse, MainActivity.class);
							if (!isSearchTxtEmpty) {
								if (!TextUtils.isEmpty(mObjectList.mKey)) {
									mObjectList.mKey = "";
									mObjectList.mFilter = 0;
									mObjectList.mRecords = 0;
									mObjectList.mPageCount = 1;
									mCurPage = 1;
									mListItem = null;
								}
								isSearchTxtEmpty = true;
							}
							// The id is always stored under the USERID-prefixed key here, whatever
							// the account type.
							SharedPreferences spUser = getSharedPreferences("user", MODE_PRIVATE);
							SharedPreferences.Editor userEditor = spUser.edit();
							String pre_userid = spUser.getString("USERID", "");
							userEditor.putString(pre_userid + "_USEROBJECTID", object.mObjectID);
							userEditor.commit();

							setResult(0, intent);
							CarListActivity.isClickList = true;
							// Here sp and editor are the activity's fields, so the recently viewed
							// ids go to the search-history file.
							String _chakan = sp.getString(ZUIJINCHAKAN, "");
							String[] arrayhistory = _chakan.split(",");

							if (arrayhistory != null && !isContainsValue(arrayhistory, object.mObjectID)) {
								if (arrayhistory.length > 9) {
									_chakan = deleteLastValue(arrayhistory);
								}
								if (null != object.mObjectID) {
									editor.putString(ZUIJINCHAKAN, object.mObjectID + "," + _chakan);
									editor.commit();
								}
							}
							CarListActivity.instanse.finish();
						}
					}
				}
			}
		});
		bt.setOnClickListener(this);
		bt_user_load.setOnClickListener(this);
	}

	public LeftPanel leftPanel;
	private Button btn_name;

	/**
	 * Handles clicks on search, the "more" buttons, return, quick map, map size, and sorting.
	 */
	@SuppressLint("NewApi")
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_search:
			searchByObjectName();
			break;
		// The footer switches to its spinner at once; loadMoreData runs after a 2000 ms delay on
		// the UI thread.
		case R.id.bt_load:
			pg.setVisibility(View.VISIBLE);
			bt.setVisibility(View.GONE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadMoreData();
				}
			}, 2000);
			break;
		// Leaving while filtered clears the key and drops the rows, so the next visit reloads
		// everything.
		case R.id.iv_shouye_return:
			CarListActivity.isClickList = false;
			if (!isSearchTxtEmpty) {
				if (!TextUtils.isEmpty(mObjectList.mKey)) {
					mObjectList.mKey = "";
					mObjectList.mFilter = 0;
					mObjectList.mRecords = 0;
					mObjectList.mPageCount = 1;
					mCurPage = 1;
					mListItem = null;
				}
				isSearchTxtEmpty = true;
			}
			finish();

			break;
		// Toggles the preview map. It takes a third of the screen: a third of the width in
		// landscape, or of the height in portrait, so 1920 px high gives 640 px.
		case R.id.ic_menu_quick:
			if (mIsQuickView == false) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					display.getSize(xpoint);
					int width = xpoint.x;
					linearParams1.width = width / 3;
					linearParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
					show_quickMapView.setLayoutParams(linearParams1);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					display.getSize(xpoint);
					int height = xpoint.y;
					linearParams.height = height / 3;
					linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					show_quickMapView.setLayoutParams(linearParams);
				}
				show_quickMapView.setVisibility(View.VISIBLE);
				ic_menu_quick.setImageResource(R.drawable.list_method_bg);
				// ObjectList.mObjects holds the last fetched page, so its first object is
				// previewed.
				if (ObjectList.mObjects.size() != 0) {
					ObjectData object = ObjectList.mObjects.get(0);
					quickView(object);
				}
				mIsQuickView = true;

			} else {
				show_quickMapView.setVisibility(View.GONE);
				ic_menu_quick.setImageResource(R.drawable.ic_menu_quick_background);
				mIsQuickView = false;
			}
			break;
		// Each sort button sets the order value sent with requests, restarts at page 1 and
		// reloads.
		case R.id.btn_other:
			mObjectList.mOderState = null;
			whichPaiXu = 0;
			mCurPage = 1;
			btn_other.setBackgroundResource(R.drawable.android_sort_left_pressed);
			btn_time.setBackgroundResource(R.drawable.android_sort_middle);
			btn_name.setBackgroundResource(R.drawable.android_sort_right);
			mUpdatingThread = new UpdatingThread();
			mUpdatingThread.start();
			break;
		case R.id.btn_time:
			mObjectList.mOderState = "10";
			whichPaiXu = 1;
			mCurPage = 1;
			btn_other.setBackgroundResource(R.drawable.android_sort_left);
			btn_time.setBackgroundResource(R.drawable.android_sort_middle_pressed);
			btn_name.setBackgroundResource(R.drawable.android_sort_right);
			mUpdatingThread = new UpdatingThread();
			mUpdatingThread.start();
			break;
		case R.id.btn_name:
			mObjectList.mOderState = "7";
			whichPaiXu = 2;
			mCurPage = 1;
			btn_other.setBackgroundResource(R.drawable.android_sort_left);
			btn_time.setBackgroundResource(R.drawable.android_sort_middle);
			btn_name.setBackgroundResource(R.drawable.android_sort_right_pressed);
			mUpdatingThread = new UpdatingThread();
			mUpdatingThread.start();
			break;
		// Toggles the preview between full size and the one-third size used when it opens.
		case R.id.iv_shouye_drawer:
			if (isQuickMapViewPulled == false) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					linearParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
					linearParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
					show_quickMapView.setLayoutParams(linearParams1);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					linearParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
					linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					show_quickMapView.setLayoutParams(linearParams);
				}
				isQuickMapViewPulled = true;
			} else {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					display.getSize(xpoint);
					int width = xpoint.x;
					linearParams1.width = width / 3;
					linearParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
					show_quickMapView.setLayoutParams(linearParams1);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					display.getSize(xpoint);
					int height = xpoint.y;
					linearParams.height = height / 3;
					linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					show_quickMapView.setLayoutParams(linearParams);
				}
				isQuickMapViewPulled = false;
			}
			break;
		// Fetches the next user page after 2000 ms, only while uCurPage is below upageCount.
		case R.id.bt_user_load:
			if (uCurPage < upageCount && upageCount > 0) {
				user_pg.setVisibility(View.VISIBLE);
				bt_user_load.setVisibility(View.GONE);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getUserInfoListMore = new GetUserInfoListMore(LoadingActivity.getUserHoldId(), uCurPage + 1, mPageSize, "", "");
						getUserInfoListMore.start();
					}
				}, 2000);
			}
			break;
		}
	}

	/**
	 * Loads one page of sub-users into a fresh uListItem and reports through messages 13, 10 or
	 * 11. Paging metadata comes from the first record.
	 */
	private class GetUserInfoList extends Thread {
		private String holdid = "";
		private int page;
		private int pagesize;
		private String userType = "";
		private String key = "";

		public GetUserInfoList(String holdid, int page, int pagesize, String userType, String key) {
			this.holdid = holdid;
			this.page = page;
			this.pagesize = pagesize;
			this.userType = userType;
			this.key = key;
		}

		@Override
		public void run() {
			mHandler.sendEmptyMessage(13);
			// The server call differs by platform level: getUserData2 below API 14 and
			// getUserData3 from API 14 on.
			if (MainActivity.sdkVersion < 14) {
				arrayUserData = uObjectList.getUserData2(holdid, page, pagesize, userType, key);
			} else {
				arrayUserData = uObjectList.getUserData3(holdid, page, pagesize, userType, key);
			}
			// The static list is replaced here on the worker thread before message 10 builds an
			// adapter over it.
			uListItem = new ArrayList<HashMap<String, Object>>();
			uListItem.clear();
			if (arrayUserData != null) {
				if (arrayUserData.size() > 0) {
					UserData userinfo = arrayUserData.get(0);
					uCurPage = page;
					// Page count and total records are parsed from the first record's strings.
					upageCount = Integer.parseInt(userinfo.uPageCount);
					uMaxCount = Integer.parseInt(userinfo.uRecords);
					int count = arrayUserData.size();
					for (int i = 0; i < count; i++) {
						UserData info = arrayUserData.get(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("uName", info.uName);
						map.put("uUserType", info.uUserType);
						map.put("uUserName", info.uUserName);
						map.put("uPassword", info.uPassword);
						map.put("uParentName", info.uParentName);
						map.put("uCreateTime", info.uCreateTime);
						map.put("uPageCount", info.uPageCount);
						map.put("uHoldID", info.uHoldID);
						map.put("uCurrectt", info.uCurrectt);
						uListItem.add(map);
					}
					// Also sets mCurPage, the object list's page index, to the requested user
					// page.
					mCurPage = page;
					mHandler.sendEmptyMessage(10);
				} else {
					mHandler.sendEmptyMessage(11); // 加载用户失败，让上一个更多按钮显现
					MainActivity.showToast(getString(R.string.nouser));
				}
			} else {
				mHandler.sendEmptyMessage(11); // 加载用户失败，让上一个更多按钮显现

				MainActivity.showToast(getString(R.string.loadeooer));
			}
			getUserInfoList = null;
		}
	}

	/**
	 * Fetches a later user page and hands it to message 12. The list itself is appended on the UI
	 * thread and not here.
	 */
	private class GetUserInfoListMore extends Thread {
		private String holdid = "";
		private int page;
		private int pagesize;
		private String userType = "";
		private String key = "";

		public GetUserInfoListMore(String holdid, int page, int pagesize, String userType, String key) {
			this.holdid = holdid;
			this.page = page;
			this.pagesize = pagesize;
			this.userType = userType;
			this.key = key;
		}

		@Override
		public void run() {
			if (MainActivity.sdkVersion < 14) {
				arrayUserData = uObjectList.getUserData2(holdid, page, pagesize, userType, key);
			} else {
				arrayUserData = uObjectList.getUserData3(holdid, page, pagesize, userType, key);
			}

			if (arrayUserData != null && arrayUserData.size() > 0) {
				UserData userinfo = arrayUserData.get(0);
				uCurPage = page;
				upageCount = Integer.parseInt(userinfo.uPageCount);
				uMaxCount = Integer.parseInt(userinfo.uRecords);
				int count = arrayUserData.size();
				ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < count; i++) {
					UserData info = arrayUserData.get(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("uName", info.uName);
					map.put("uUserType", info.uUserType);
					map.put("uUserName", info.uUserName);
					map.put("uPassword", info.uPassword);
					map.put("uParentName", info.uParentName);
					map.put("uCreateTime", info.uCreateTime);
					map.put("uPageCount", info.uPageCount);
					map.put("uHoldID", info.uHoldID);
					map.put("uCurrectt", info.uCurrectt);
					items.add(map);
				}
				mHandler.obtainMessage(12, items).sendToTarget();
			} else {
				mHandler.sendEmptyMessage(11); // 加载用户失败，让上一个更多按钮显现

				MainActivity.showToast(getString(R.string.loadeooer));
			}
		}
	}

	/**
	 * Drops repeated entries, keeping first occurrences, and returns them reversed. For example,
	 * [a,b,a,c] becomes [a,b,c], which is returned as [c,b,a].
	 */
	public static String[] deleteRepValue(String[] strings) {
		int i, j;
		ArrayList<String> arrayList = new ArrayList<String>();
		for (i = 0; i < strings.length; i++) {
			if (!arrayList.contains(strings[i])) {
				arrayList.add(strings[i]);
			}
		}
		String[] str = new String[arrayList.size()];
		for (j = 0; j < arrayList.size(); j++) {
			str[arrayList.size() - j - 1] = arrayList.get(j);
		}
		return str;
	}

	/**
	 * Joins at most the first nine entries, each followed by a comma. Eleven ids a..k give
	 * "a,b,c,d,e,f,g,h,i,"; null entries are skipped.
	 */
	public static String deleteLastValue(String[] strings) {
		int i, j;
		ArrayList<String> arrayList = new ArrayList<String>();
		if (strings.length > 9) {
			for (i = 0; i < 9; i++) {
				arrayList.add(strings[i]);
			}
		} else {
			for (i = 0; i < strings.length; i++) {
				arrayList.add(strings[i]);
			}
		}
		String str = "";

		for (j = 0; j < arrayList.size(); j++) {
			if (arrayList.get(j) != null) {
				str += arrayList.get(j) + ",";
			}
		}
		return str;
	}

	/**
	 * Linear search by equals; a null array or a missing value gives false.
	 */
	public static boolean isContainsValue(String[] strings, String string) {
		int i;
		if (strings != null) {
			for (i = 0; i < strings.length; i++) {
				if (strings[i].equals(string)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}

	}

	/**
	 * Closes any progress dialog and destroys the map view. The cached lists are kept only when
	 * MainActivity.isMainTiaoru is true, so onCreate can redisplay them.
	 */
	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		quickMapView.destroy();
		MyListView.firstItemIndex = 0;
		if (MainActivity.isMainTiaoru == false) {
			mListItem = null;
			objectlist = null;
		}
		super.onDestroy();
	}

	/**
	 * Redraws the preview map for one object: it clears the overlays, adds a position overlay, an
	 * info overlay and a rotated car marker, then centers the map.
	 */
	public void quickView(ObjectData object) {
		// The popup added by initPopview is hidden whenever a new object is shown.
		if (mypopView.getVisibility() == View.VISIBLE) {
			mypopView.setVisibility(View.GONE);
		}
		int height = display.getHeight() * 3;
		// The satellite toggle listener is set again on each call; it flips the map mode and swaps
		// the button icon.
		iv_satellite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (quick_satellite) {
					quickMapView.setSatellite(false);
					iv_satellite.setBackgroundResource(R.drawable.weixing);
					quick_satellite = false;
				} else {
					quickMapView.setSatellite(true);
					iv_satellite.setBackgroundResource(R.drawable.pingmian);
					quick_satellite = true;
				}
			}
		});

		Resources mResources = this.getResources();
		quickMapView.setBuiltInZoomControls(true);
		quickMapView.getController().setZoom(14);
		// Overlays from the previous object are removed before new ones are added.
		List<Overlay> mOverlays = quickMapView.getOverlays();
		mOverlays.clear();

		MyPosOverlay mMyPosOverlay = new MyPosOverlay(mResources, quickMapView);
		MyPosTapHandler mMyPosTapHandler = new MyPosTapHandler(quickMapView, mMyPosOverlay);
		// A coordinate that fails to parse is skipped, leaving the Location at its initial value.
		Location l = new Location("gps");
		try {
			l.setLongitude(Double.parseDouble(object.mLon));
			l.setLatitude(Double.parseDouble(object.mLat));
		} catch (NumberFormatException e2) {
			e2.printStackTrace();
		}
		mMyPosTapHandler.setLocation(l);
		// The raw coordinates are converted by MainActivity.getObjectLonLat, and the result is
		// read back from MainActivity.mLat and mLon.
		MainActivity.getObjectLonLat(object.mLon, object.mLat);
		// GeoPoint takes integer micro-degrees, so 116.404 becomes 116404000.
		GeoPoint geoPoint = new GeoPoint((int) (MainActivity.mLat * 1e6), (int) (MainActivity.mLon * 1e6));
		mMyPosTapHandler.setGeoPoint(geoPoint);
		mMyPosTapHandler.sendEmptyMessage(0);
		CarInfoOverlay mCarInfoOverlay = new CarInfoOverlay();
		mCarInfoOverlay.setPosAndName(geoPoint, object.mObjectName);
		mOverlays.add(mCarInfoOverlay);
		// The icon table is filled lazily the first time a zero entry is seen.
		if (MainActivity.mCarIcon[0][0] == 0) {
			MainActivity.initCarArray();
		}
		// The icon is picked by parsed object type and transport type, then rotated by the
		// object's direction in degrees.
		Bitmap temp = BitmapFactory.decodeResource(mResources,
				MainActivity.mCarIcon[Integer.parseInt(object.mObjectType)][Integer.parseInt(object.mTransType)]);
		Matrix m = new Matrix();
		m.postRotate(Float.parseFloat(object.mDirect));
		// The previous rotated bitmap is recycled before it is replaced.
		if (mCarBitmap != null && !mCarBitmap.isRecycled()) {
			mCarBitmap.recycle();
		}
		mCarBitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), m, true);
		// createBitmap may return the source itself, so the source is recycled only when a new
		// bitmap was made.
		if (temp != mCarBitmap) {
			temp.recycle();
		}

		BitmapDrawable mCarDrawable = new BitmapDrawable(mCarBitmap);
		// Marker info order: name, status, receive time, speed, longitude, latitude.
		String car_info[] = new String[6];
		car_info[0] = object.mObjectName;
		car_info[1] = object.mStatusDes;
		car_info[2] = object.mRcvTime;
		car_info[3] = object.mSpeed;
		car_info[4] = object.mLon;
		car_info[5] = object.mLat;
		mCarMark = new ShouYeMarker(quickMapView, mCarDrawable, ShouYe.this, car_info);
		OverlayItem overlayitem = new OverlayItem(geoPoint, null, null);
		overlayitem.setAnchor(1);
		mCarMark.addOverlay(overlayitem);
		overlayitem.setMarker(getResources().getDrawable(R.drawable.w_car_icon));
		mCarMark.addItem(overlayitem);
		mOverlays.add(mCarMark);
		// The saved satellite setting overrides the toggle state on every preview.
		SharedPreferences prefs = getSharedPreferences("set", MODE_PRIVATE);
		if (prefs.getBoolean("USE_SATELLITE", false)) {
			quickMapView.setSatellite(true);
			iv_satellite.setBackgroundResource(R.drawable.pingmian);
			quick_satellite = true;
		} else {
			iv_satellite.setBackgroundResource(R.drawable.weixing);
			quick_satellite = false;
			quickMapView.setSatellite(false);
		}
		quickMapView.getController().setCenter(geoPoint);
	}

	/**
	 * Adds a hidden wrap-content popup to the map, anchored bottom-center and lifted 10 units up;
	 * quickView hides it again.
	 */
	private void initPopview() {
		mypopView = getLayoutInflater().inflate(R.layout.popview2, null);
		quickMapView.addView(
				mypopView,
				new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, 0, -10,
						MapView.LayoutParams.BOTTOM_CENTER));
		mypopView.setVisibility(View.GONE);
	}

	/**
	 * Triggers the next object page when the list settles with its last row in view, and drops the
	 * footer once all records are shown.
	 */
	public class onScrollListner implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			MyListView.firstItemIndex = firstVisibleItem;
			// Subtracting 2 removes the header and footer rows from the count. Example: first
			// visible 2 with 10 visible gives 10, which equals a 10-row adapter.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;

			// The total includes the header and footer, so MaxCount + 2 means every record is on
			// screen.
			if (totalItemCount == MaxCount + 2) {
				if (bt.getVisibility() == View.VISIBLE || pg.getVisibility() == View.VISIBLE) {
					mListView.removeFooterView(moreView);
				}
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (baseAdaterCar != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& lastVisibleIndex == baseAdaterCar.getCount()) {
				if (mCurPage != pageCount) {
					pg.setVisibility(View.VISIBLE);
					bt.setVisibility(View.GONE);
					// isFinishMore allows only one pending page request until message 7 or 8
					// clears it.
					if (isFinishMore) {
						isFinishMore = false;
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								loadMoreData();
							}
						}, 2000);
					}
				} else {
					mListView.removeFooterView(moreView);
				}
			}
		}
	}

	/**
	 * Same paging rule for the user list, which has one footer row and no header.
	 */
	public class uOnScrollListner implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			ulastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			if (totalItemCount == uMaxCount + 1) {
				if (bt_user_load.getVisibility() == View.VISIBLE || user_pg.getVisibility() == View.VISIBLE) {
					lv_user_list.removeFooterView(user_moreView);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (userBaseAdaterCar != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& ulastVisibleIndex == userBaseAdaterCar.getCount()) {
				if (uCurPage != upageCount) {
					user_pg.setVisibility(View.VISIBLE);
					bt_user_load.setVisibility(View.GONE);
					if (uisFinishMore) {
						uisFinishMore = false;
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								getUserInfoListMore = new GetUserInfoListMore(LoadingActivity.getUserHoldId(), uCurPage + 1, mPageSize, "", "");
								getUserInfoListMore.start();
							}
						}, 2000);
					}
				} else {
					lv_user_list.removeFooterView(user_moreView);
				}
			}
		}
	}

	/**
	 * Filter rows reset the search key and paging, close the drawer, and set a filter code from 0
	 * for all objects to 6. They then start a full reload.
	 */
	private class OnslecterCarState implements OnClickListener {

		@Override
		public void onClick(View v) {
			mObjectList.mKey = null;
			mObjectList.mRecords = 0;
			mObjectList.mPageCount = 1;
			slidingdrawer.close();
			mCurPage = 1;
			// Marks that a narrowing filter is active; the "all objects" row clears it again.
			isSelect = true;
			switch (v.getId()) {
			case R.id.ll_all_info:
				isSelect = false;
				selectGoal.setText(getString(R.string.qbmb));
				mObjectList.mFilter = 0;
				break;
			case R.id.ll_online_info:
				selectGoal.setText(getString(R.string.zxmb));
				mObjectList.mFilter = 1;
				break;
			case R.id.ll_offline_info:
				selectGoal.setText(getString(R.string.lxmb));
				mObjectList.mFilter = 2;
				break;
			case R.id.ll_qidong_info:
				selectGoal.setText(getString(R.string.qdmb));
				mObjectList.mFilter = 3;
				break;
			case R.id.ll_xihuo_info:
				selectGoal.setText(getString(R.string.xhmb));
				mObjectList.mFilter = 4;
				break;
			case R.id.ll_baojing_info:
				selectGoal.setText(getString(R.string.bjmb));
				mObjectList.mFilter = 5;
				break;
			case R.id.ll_nobaojing_info:
				selectGoal.setText(getString(R.string.wbjmb));
				mObjectList.mFilter = 6;
				break;
			}
			mUpdatingThread = new UpdatingThread();
			mUpdatingThread.start();
		}
	}

	/**
	 * Fetches detail fields for one object into sarraySheBeiData and then posts message 15 to fill
	 * the dialog.
	 */
	private class GetXiangXiInfo extends Thread {
		private String objectid = "";

		public GetXiangXiInfo(String objectid) {
			this.objectid = objectid;
		}

		@Override
		public void run() {
			// Code 100 falls to mHandler's default branch, which shows the progress dialog.
			mHandler.sendEmptyMessage(100);
			if (sarraySheBeiData != null) {
				sarraySheBeiData.clear();
			}
			// Below API 14 getSheBeiData is used, otherwise getSheBeiData1.
			if (MainActivity.sdkVersion < 14) {
				sarraySheBeiData = sobjectList.getSheBeiData(objectid);
			} else {
				sarraySheBeiData = sobjectList.getSheBeiData1(objectid);
			}
			mHandler.sendEmptyMessage(15);
		}
	}

	/**
	 * Set in the pull-to-refresh background step when rows arrived; onPostExecute reads it to
	 * decide whether to swap the lists, then resets it.
	 */
	private boolean isShuaXinSuccess = false;

	/**
	 * 加载网络数据
	 */
	public void loadMoreData() {

		// Fetches page mCurPage + 1 on a new thread and builds display maps and ObjectData from
		// it. They go to message 7, or message 8 when the page comes back empty.
		pg.setVisibility(View.VISIBLE);
		bt.setVisibility(View.GONE);
		new Thread() {
			@Override
			public void run() {
				int count = 0;
				// Once the last page is loaded, no request is made and no message is sent.
				if (mCurPage < pageCount) {
					if (MapOffset.mMap[0][0] == null) {
						MapOffset.Init(ShouYe.this);
					}
					mObjectList.getObjectListReturnJson(mCurPage + 1, mPageSize, mUserAndPwd, "");
					count = mObjectList.mObjects.size();
					if (isFirstGo == true) {
						if (count != 0) {
							isFirstGo = false;
						}
					}
					if (count != 0) {
						ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
						ArrayList<ObjectData> objects = new ArrayList<ObjectData>();
						for (int i = 0; i < count; i++) {
							ObjectData object = ObjectList.mObjects.get(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							if (MainActivity.mCarIcon[0][0] == 0) {
								MainActivity.initCarArray();
							}
							try {
								int transType = Integer.parseInt(object.mTransType);
								int objectType = Integer.parseInt(object.mObjectType);
								// Out-of-range or unparsable type codes fall back to icon [4][0];
								// only objectType below 11 and transType below 4 index the table
								// directly.
								if (objectType < 11 && transType < 4) {
									map.put("CarIcon", MainActivity.mCarIcon[objectType][transType]);
								} else {
									map.put("CarIcon", MainActivity.mCarIcon[4][0]);
								}
							} catch (NumberFormatException e) {
								map.put("CarIcon", MainActivity.mCarIcon[4][0]);
								e.printStackTrace();
							}
							// 添加车辆ID
							map.put("ObjectID", object.mObjectID);
							// The GPS flag on the object is rewritten in place: a value containing
							// "30" becomes "[GPS]", and anything else becomes the R.string.jz
							// text.
							if (object.mGPSFlag.contains("30")) {
								object.mGPSFlag = "[GPS]";
							} else {
								object.mGPSFlag = getResources().getString(R.string.jz);
							}

							map.put("CarExt",
									String.format(getResources().getString(R.string.bd), object.mSpeed, object.mDirect,
											object.mGPSFlag, object.mGPSTime, object.mHoldName));
							// Objects with an alarm description get it prefixed to their name in
							// the basic line.
							if (object.mAlarmDesc.equals("")) {
								map.put("CarBasic", String.format(getResources().getString(R.string.zt), object.mObjectName,
										object.mStatusDes));
							} else {
								map.put("CarBasic",
										String.format(getResources().getString(R.string.zt), object.mAlarmDesc + " "
												+ object.mObjectName, object.mStatusDes));
							}

							// 描述字段
							map.put("Miaoshu",
									String.format(getResources().getString(R.string.miaoshu), object.mGPSTime, object.mDirect,
											object.mGPSFlag));

							map.put("ObjectName", object.mObjectName);
							map.put("StatusDes", object.mStatusDes);
							map.put("Speed", object.mSpeed);
							map.put("time", object.mGPSTime);
							map.put("TransType", object.mTransType);
							// 是否在设防状态
							map.put("IsDefences", object.mIsDefences);
							// 是否在监听状态
							map.put("IsMonitor", object.mIsMonitor);
							// 是否关注的对象
							map.put("IsAttention", object.mIsAttention);
							items.add(map);
							objects.add(object);
						}
						// The page index advances on the worker thread before the rows reach the
						// UI thread.
						mCurPage++;
						mHandler.obtainMessage(7, new Object[] { items, objects }).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(8);
					}
				}
			}
		}.start();
	}

	/**
	 * 下拉加载
	 */
	private void downXiaLa() {
		// Pull-to-refresh reloads page 1 in the background and swaps the new rows into the
		// existing lists on the UI thread, so the adapter is only notified.
		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
					private ArrayList<ObjectData> objects = new ArrayList<ObjectData>();

					@Override
					protected Void doInBackground(Void... params) {
						try {
							// Waits one second before the request.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (MapOffset.mMap[0][0] == null) {
							MapOffset.Init(ShouYe.this);
						}
						mObjectList.getShowCountJson(mUserAndPwd);
						Log.i("alarmcount", String.valueOf(alarmCount));
						if(alarmCount.equals("0")){
							
						}
						// A refresh always restarts paging at page 1.
						mCurPage=1;
						 mObjectList.getObjectListReturnJson(mCurPage,
						 mPageSize, mUserAndPwd, "");
						int count = mObjectList.mObjects.size();
						if (isFirstGo == true) {
							if (count != 0) {
								isFirstGo = false;
							}
						}
						// Record and page totals are updated only when rows came back; otherwise
						// the old list stays.
						if (count > 0) {
							MaxCount = mObjectList.mRecords;
							pageCount = mObjectList.mPageCount;
							for (int i = 0; i < count; i++) {
								ObjectData object = ObjectList.mObjects.get(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								if (MainActivity.mCarIcon[0][0] == 0) {
									MainActivity.initCarArray();
								}
								map.put("ObjectID", object.mObjectID);
								try {
									int transType = Integer.parseInt(object.mTransType);
									int objectType = Integer.parseInt(object.mObjectType);
									if (objectType < 11 && transType < 4) {
										map.put("CarIcon", MainActivity.mCarIcon[objectType][transType]);
									} else {
										map.put("CarIcon", MainActivity.mCarIcon[4][0]);
									}
								} catch (NumberFormatException e) {
									map.put("CarIcon", MainActivity.mCarIcon[4][0]);
									e.printStackTrace();
								}
								if (object.mGPSFlag.contains("30")) {
									object.mGPSFlag = "[GPS]";
								} else {
									object.mGPSFlag = getResources().getString(R.string.jz);
								}
								map.put("CarExt",
										String.format(getResources().getString(R.string.bd), object.mSpeed, object.mDirect,
												object.mGPSFlag, object.mGPSTime, object.mHoldName));
								if (object.mAlarmDesc.equals("")) {
									map.put("CarBasic", String.format(getResources().getString(R.string.zt),
											object.mObjectName, object.mStatusDes));
								} else {
									map.put("CarBasic",
											String.format(getResources().getString(R.string.zt), object.mAlarmDesc + " "
													+ object.mObjectName, object.mStatusDes));
								}
								
								
								// 描述字段
								map.put("Miaoshu",
										String.format(getResources().getString(R.string.miaoshu), object.mGPSTime, object.mDirect,
												object.mGPSFlag));
								
								
								map.put("ObjectName", object.mObjectName);
								map.put("StatusDes", object.mStatusDes);
								map.put("Speed", object.mSpeed);
								map.put("time", object.mGPSTime);
								map.put("TransType", object.mTransType);
								// 是否在设防状态
								map.put("IsDefences", object.mIsDefences);
								// 是否在监听状态
								map.put("IsMonitor", object.mIsMonitor);
								// 是否关注的对象
								map.put("IsAttention", object.mIsAttention);
								items.add(map);
								objects.add(object);
							}
							isShuaXinSuccess = true;
						}

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// The old rows are cleared and replaced on the UI thread; emptying each
						// map first also clears any other holder of the same maps.
						if (isShuaXinSuccess) {
							// 新的行在界面线程里换进列表
							int count = mListItem.size();
							for (int i = 0; i < count; i++) {
								HashMap<String, Object> map = mListItem.get(i);
								map.clear();
							}
							mListItem.clear();
							objectlist.clear();
							mListItem.addAll(items);
							objectlist.addAll(objects);
							int curdata;
							// The footer is added while pages remain and removed on the last page.
							// With pageCount 0 the label shows 0.
							if (mCurPage != pageCount) {
								curdata = mCurPage * mPageSize;
								if (mListView.getFooterViewsCount() == 0) {
									mListView.addFooterView(moreView);
								}

							} else {
								curdata = MaxCount;
								mListView.removeFooterView(moreView);
							}
							if (pageCount == 0) {
								curdata = 0;
								if (mListView != null && mListItem.size() > 0) {
									mListView.removeFooterView(moreView);
								}
							}
							tv_online_number.setText(String.format(getString(R.string.zx) + "%s", onlineCount));
							tv_offline_number.setText(String.format(getString(R.string.bj) + "%s", alarmCount));
							mPage.setText(String.format("%d/%d" + getString(R.string.jl), curdata, MaxCount));
							MyListView.firstItemIndex = 0;
							if (baseAdaterCar != null) {
								baseAdaterCar.notifyDataSetChanged();
							}
							isShuaXinSuccess = false;
						}
						// The header is released whether or not the refresh brought rows.
						mListView.onRefreshComplete();
					}
				}.execute(new Void[] { null });
			}
		});
	}

	/**
	 * Full reload of page 1 for the current filter, sort, search key and user, with results posted
	 * as message 6, 14 or 9 then 0.
	 */
	private class UpdatingThread extends Thread {

		@Override
		public void run() {
			// A looper is prepared for this thread and quit just before loop runs, so the thread
			// ends right after its work.
			Looper.prepare();
			// Code 1 goes to mHandler's default branch and shows the progress dialog.
			mHandler.sendEmptyMessage(1);
			if (MapOffset.mMap[0][0] == null) {
				MapOffset.Init(ShouYe.this);
			}
			mObjectList.getShowCountJson(mUserAndPwd);
			Log.i("alarmcount", alarmCount);
			if(alarmCount.equals("0")){
				
			}
			mCurPage = 1;
			boolean loaded = mObjectList.getObjectListReturnJson(mCurPage, mPageSize, mUserAndPwd, "");
			int count = 0;
			if (mListItem != null) {
				count = mListItem.size();
			}
			// Old rows are emptied and both lists cleared before the new page is added.
			for (int i = 0; i < count; i++) {
				HashMap<String, Object> map = mListItem.get(i);
				map.clear();
			}
			if (mListItem != null) {
				mListItem.clear();
			}
			if (objectlist != null) {
				objectlist.clear();
			}
			count = mObjectList.mObjects.size();
			if (isFirstGo == true) {
				if (count != 0) {
					MainActivity.mObject = ObjectList.mObjects.get(0);
					isFirstGo = false;
				}
			}
			// No rows plus a failed request gives message 6; no rows from a successful request
			// gives message 14.
			if (count == 0 && loaded == false) {
				mHandler.sendEmptyMessage(6);
			} else if (count == 0 && loaded == true) {
				mHandler.sendEmptyMessage(14);
			} else {
				MaxCount = mObjectList.mRecords;
				pageCount = mObjectList.mPageCount;
				for (int i = 0; i < count; i++) {
					ObjectData object = ObjectList.mObjects.get(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					if (MainActivity.mCarIcon[0][0] == 0) {
						MainActivity.initCarArray();
					}
					map.put("ObjectID", object.mObjectID);
					try {
						int transType = Integer.parseInt(object.mTransType);
						int objectType = Integer.parseInt(object.mObjectType);
						if (objectType < 11 && transType < 4) {
							map.put("CarIcon", MainActivity.mCarIcon[objectType][transType]);
						} else {
							map.put("CarIcon", MainActivity.mCarIcon[4][0]);
						}
					} catch (NumberFormatException e) {
						map.put("CarIcon", MainActivity.mCarIcon[4][0]);
						e.printStackTrace();
					}

					if (object.mGPSFlag.contains("30")) {
						object.mGPSFlag = "[GPS]";
					} else {
						object.mGPSFlag = getResources().getString(R.string.jz);
					}
					map.put("CarExt",
							String.format(getResources().getString(R.string.bd), object.mSpeed, object.mDirect,
									object.mGPSFlag, object.mGPSTime, object.mHoldName));
					if (object.mAlarmDesc.equals("")) {
						map.put("CarBasic",
								String.format(getResources().getString(R.string.zt), object.mObjectName, object.mStatusDes));
					} else {
						map.put("CarBasic", String.format(getResources().getString(R.string.zt), object.mAlarmDesc + " "
								+ object.mObjectName, object.mStatusDes));
					}

					// 描述字段
					map.put("Miaoshu",
							String.format(getResources().getString(R.string.miaoshu), object.mGPSTime, object.mDirect,
									object.mGPSFlag));

					map.put("ObjectName", object.mObjectName);
					map.put("StatusDes", object.mStatusDes);
					map.put("Speed", object.mSpeed);
					map.put("time", object.mGPSTime);
					map.put("TransType", object.mTransType);
					// 是否在设防状态
					map.put("IsDefences", object.mIsDefences);
					// 是否在监听状态
					map.put("IsMonitor", object.mIsMonitor);
					// 是否关注的对象
					map.put("IsAttention", object.mIsAttention);
					mListItem.add(map);
					objectlist.add(object);
				}
				// Only a successful load adds the searched name to history, appended as "name," to
				// the stored string.
				if (!searchedname.equals("")) {
					String name = sp.getString("NAME", "");
					editor.putString("NAME", name + searchedname + ",");
					editor.commit();
					searchedname = "";
				}
				// Message 9 first removes the footer, so message 0 can add it back only when pages
				// remain.
				mHandler.sendEmptyMessage(9);
				mHandler.sendEmptyMessage(0); // 查询成功！
			}
			// Clearing the reference lets later callers start a new thread.
			mUpdatingThread = null;
			Looper.myLooper().quit();// 工作已完成：loop() 随即返回，线程结束
			Looper.loop();
		}
	}

	/**
	 * Parses the coordinates. When their integer parts fall inside the MapOffset grid, it adds
	 * that cell's offsets plus a fixed constant on each axis.
	 */
	public static void getObjectLonLat(String mlon, String mlat) {
		mLon = Double.parseDouble(mlon);
		mLat = Double.parseDouble(mlat);
		int iLon = (int) mLon;
		int iLat = (int) mLat;
		if (iLon >= MapOffset.BASELON && iLon <= 130 && iLat >= MapOffset.BASELAT && iLat <= 55) {
			// Each grid cell is a "dx,dy" string indexed by whole degrees above BASELON and
			// BASELAT, so longitude 116.39 reads column 116 - BASELON.
			String[] temp = MapOffset.mMap[iLon - MapOffset.BASELON][iLat - MapOffset.BASELAT].split(",");
			mLon += Double.parseDouble(temp[0]) + 0.006500000134110451;
			mLat += Double.parseDouble(temp[1]) + 0.006000000052154064;
		}

	}

	/**
	 * Maps a type code string to its display label; any unlisted code, null included, gets the
	 * same label as code "4".
	 */
	private String getMbType(String mbtype) {
		return "1".equals(mbtype) ? "小轿车" : "3".equals(mbtype) ? "大货车" : "4".equals(mbtype) ? "其他" : "7".equals(mbtype) ? "中巴"
				: "9".equals(mbtype) ? "个人" : "15".equals(mbtype) ? "气泡" : "16".equals(mbtype) ? "个人（中性）" : "17".equals(mbtype)
						? "摩托车/电动车" : "18".equals(mbtype) ? "宠物" : "19".equals(mbtype) ? "老人" : "20".equals(mbtype) ? "摩托车/电动车"
								: "21".equals(mbtype) ? "小货车" : "22".equals(mbtype) ? "泥土车" : "23".equals(mbtype) ? "挖掘机" : "其他";

	}

	/**
	 * The map view's state is saved and restored together with the activity's.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		quickMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		quickMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * The map view resumes with the activity, matching the pause in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		quickMapView.onResume();
	}

	/**
	 * Binds object rows from the shared display maps and handles the attention button. Changes are
	 * applied to both arrayMap and the static objectlist, so clicks stay aligned.
	 */
	public static class BaseAdaterCar extends BaseAdapter {
		Context mcontext;
		ArrayList<HashMap<String, Object>> arrayMap = new ArrayList<HashMap<String, Object>>();
		/**
		 * Keeps the caller's list itself, which is mListItem in this screen.
		 */
		public BaseAdaterCar(ArrayList<HashMap<String, Object>> arrayMap, Context context) {
			this.arrayMap = arrayMap;
			this.mcontext = context;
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
				mubiaoViewHolder.iv_jianting = (ImageView) convertView.findViewById(R.id.iv_jianting);
				mubiaoViewHolder.iv_setfang = (ImageView) convertView.findViewById(R.id.iv_setfang);
				mubiaoViewHolder.iv_into = (ImageView) convertView.findViewById(R.id.iv_into);
				mubiaoViewHolder.btn_attention = (Button) convertView.findViewById(R.id.btn_attention);
				mubiaoViewHolder.tv_speed = (TextView) convertView.findViewById(R.id.tv_speed);
				convertView.setTag(mubiaoViewHolder);
			} else {
				mubiaoViewHolder = (MubiaoViewHolder) convertView.getTag();
			}
			// Rows past the list size keep their recycled content unchanged.
			if (arrayMap.size() > position) {
				// The icon was stored as a resource id and is parsed back from its string form.
				String icon_str = arrayMap.get(position).get("CarIcon").toString();
				if (icon_str != null) {
					mubiaoViewHolder.caricon.setImageResource(Integer.parseInt(icon_str));
				}
				// 设置是否已关注
				if (arrayMap.get(position).get("IsAttention").equals("0")) {
					mubiaoViewHolder.btn_attention.setBackgroundResource(R.drawable.list_item_attention);
				} else {
					mubiaoViewHolder.btn_attention.setBackgroundResource(R.drawable.delete_list_item_attention);
				}
				// The listener is set on every bind so it captures this row's position.
				mubiaoViewHolder.btn_attention.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						String str = arrayMap.get(position).get("IsAttention").toString();
						String objectid = arrayMap.get(position).get("ObjectID").toString();
						if (str.equals("0")) {// 可关注
							AddAttentionThread addAttentionThread = new AddAttentionThread(objectid, position);
							addAttentionThread.start();
						} else {// 取消关注
							CancelAttentionThread cancelAttentionThread = new CancelAttentionThread(objectid, position);
							cancelAttentionThread.start();
						}
					}
				});

				mubiaoViewHolder.tv_objectname.setText(arrayMap.get(position).get("ObjectName").toString());
				mubiaoViewHolder.tv_status.setText(arrayMap.get(position).get("StatusDes").toString());
				int objectTransType = 0;
				try {
					objectTransType = Integer.parseInt(arrayMap.get(position).get("TransType").toString());
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
				// Transport type 0 is shown as offline with the number of days since the last fix.
				// More than 90 days shows the capped text, and zero or less shows plain offline.
				if (objectTransType == 0) {
					long ltime = CarListActivity.getQuot(sdf.format(new Date()), arrayMap.get(position).get("time")
							.toString());
					if (ltime > 0) {
						if (ltime > 90) {
							mubiaoViewHolder.tv_speed.setText("离线>90天");
						} else {
							mubiaoViewHolder.tv_speed.setText("离线" + (int) ltime + "天");
						}
					} else {
						mubiaoViewHolder.tv_speed.setText("离线");
					}
				} else {
					// A numeric speed of 0 shows the stationary text; otherwise the speed is shown
					// with "Km/h".
					try {
						if (Float.parseFloat(arrayMap.get(position).get("Speed").toString()) == 0) {
							mubiaoViewHolder.tv_speed.setText("静止");
						} else {
							mubiaoViewHolder.tv_speed.setText(arrayMap.get(position).get("Speed").toString() + "Km/h");
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				mubiaoViewHolder.tv_miaoshu.setText(arrayMap.get(position).get("Miaoshu").toString());
				// Guard and monitor icons are active for any value other than "0" or empty.
				if (!arrayMap.get(position).get("IsDefences").toString().equals("0")
						&& !arrayMap.get(position).get("IsDefences").toString().equals("")) {
					mubiaoViewHolder.iv_setfang.setImageResource(R.drawable.icon_setfang_list);
				} else {
					mubiaoViewHolder.iv_setfang.setImageResource(R.drawable.icon_setfang_nolist);
				}
				if (!arrayMap.get(position).get("IsMonitor").toString().equals("0")
						&& !arrayMap.get(position).get("IsMonitor").toString().equals("")) {
					mubiaoViewHolder.iv_jianting.setImageResource(R.drawable.icon_jianting_list);
				} else {
					mubiaoViewHolder.iv_jianting.setImageResource(R.drawable.icon_jianting_nolist);
				}
			}
			return convertView;
		}

		public final class MubiaoViewHolder {
			public ImageView caricon;
			public TextView tv_objectname;
			public TextView tv_status;
			public TextView tv_speed;
			public TextView tv_miaoshu;
			public ImageView iv_setfang;
			public ImageView iv_jianting;
			public ImageView iv_into;
			public Button btn_attention;

		}

		/**
		 * Codes 16 and 18 show progress, 17 and 19 show the failure reason, 20 removes the row
		 * after unfollowing, and 21 moves the row to the top after following.
		 */
		public Handler handler = new Handler() {
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 16) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					progressDialog = ProgressDialog.show(mcontext, "", mcontext.getString(R.string.zzqqgzdxsj) + "...", false, true);
					progressDialog.setCanceledOnTouchOutside(false);
				} else if (msg.what == 17) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(mcontext, result, Toast.LENGTH_LONG).show();
				} else if (msg.what == 18) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					progressDialog = ProgressDialog.show(mcontext, "", mcontext.getString(R.string.zzqxgzdxsj) + "...", false, true);
					progressDialog.setCanceledOnTouchOutside(false);
				} else if (msg.what == 19) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(mcontext, result, Toast.LENGTH_LONG).show();
				} else if (msg.what == 20) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// The row is removed from both lists, so later clicks index the same object.
					arrayMap.remove(postionitems);
					objectlist.remove(postionitems);// 点击行时按 objectlist 取对象，与显示的行保持一致
					MyAttentionListActivity.sArrayList = null;// 我的关注下次重新加载
					notifyDataSetChanged();
				} else if (msg.what == 21) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					// Moves the followed row to the top of both lists. Example: with postionitems
					// 3, adding the row at 0 shifts the old copy to 4, which is then removed.
					HashMap<String, Object> map = arrayMap.get(postionitems);
					map.put("IsAttention", "1");
					arrayMap.add(0, map);
					arrayMap.remove(postionitems + 1);
					objectlist.add(0, objectlist.remove(postionitems));
					MyAttentionListActivity.sArrayList = null;
					notifyDataSetChanged();
				}
			}
		};
		/**
		 * One dialog is shared by every adapter instance; each code closes the current one before
		 * showing another.
		 */
		private static ProgressDialog progressDialog;

		/**
		 * Row index set by an attention thread just before it posts message 20 or 21.
		 */
		public int postionitems;

		/**
		 * Asks the server to follow the object and keeps the reason text for the toast. A Result
		 * of "0" counts as failure.
		 */
		public class AddAttentionThread extends Thread {
			String objectid;
			int index;

			public AddAttentionThread(String objectid, int index) {
				this.objectid = objectid;
				this.index = index;
			}

			@Override
			public void run() {
				handler.sendEmptyMessage(16);
				Bundle bundle = ObjectList.addAttentionSheBei(LoadingActivity.getUserID(), objectid, "");
				result = bundle.get("Reason").toString();
				if (bundle.get("Result").toString().equals("0")) {
					handler.sendEmptyMessage(17);
				} else {
					postionitems = index;
					handler.sendEmptyMessage(21);
				}

			}
		}

		/**
		 * Asks the server to unfollow the object; a Result of "0" counts as failure, anything else
		 * removes the row.
		 */
		public class CancelAttentionThread extends Thread {
			String objectid;
			int postion;

			public CancelAttentionThread(String objectid, int postion) {
				this.objectid = objectid;
				this.postion = postion;
			}

			@Override
			public void run() {
				handler.sendEmptyMessage(18);
				Bundle bundle = ObjectList.deleteSheBeiByUserId(LoadingActivity.getUserID(), objectid);
				if (bundle.getString("Result").equals("0")) {
					result = bundle.getString("Reason");
					handler.sendEmptyMessage(19);
				} else {
					postionitems = postion;
					result = bundle.getString("Reason");
					handler.sendEmptyMessage(20);
				}
			}
		}
	}

	/**
	 * Binds the side panel's users and highlights the one whose name matches tv_username.
	 */
	public static class UserBaseAdaterCar extends BaseAdapter {
		private Context mcontext;
		private ArrayList<HashMap<String, Object>> arrayMap = new ArrayList<HashMap<String, Object>>();
		public UserBaseAdaterCar(ArrayList<HashMap<String, Object>> arrayMap, Context context) {
			this.arrayMap = arrayMap;
			this.mcontext = context;
		}
		@Override
		public int getCount() {
			// With fewer than five users, blank rows pad the list to fill the screen. A 1280 px
			// display gives (1280 - 150) / 80 = 14, minus 2, so 12 rows; the minimum is 2.
			int size = 2;
			if (arrayMap.size() < 5) {
				int count = (display.getHeight() - 150) / 80;
				size =count>2? (count - 2):2;
			} else {
				size = arrayMap.size();
			}
			return size;
		}
		@Override
		public Object getItem(int position) {
			return arrayMap.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(R.layout.user_listview_items, null);
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_user_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String uname = "";
			String uno = "";
			// Padding rows beyond the real users are left without text.
			if (position < arrayMap.size()) {
				try {
					uname = arrayMap.get(position).get("uUserName").toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				uno = arrayMap.get(position).get("uName").toString();
				holder.tv_username.setText(uno);
			}
			// A row matches on either login name or display name, and the matching row becomes the
			// shared tv so a later pick can un-highlight it.
			if (uname.equals(tv_username) || uno.equals(tv_username)) {
				holder.tv_username.setTextColor(Color.BLACK);
				holder.tv_username.setBackgroundResource(R.drawable.tv_user_pressed_bg);
				tv = holder.tv_username;
			} else {
				holder.tv_username.setTextColor(Color.DKGRAY);
				holder.tv_username.setBackgroundResource(R.drawable.tv_user_bg);
			}
			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_username;
		}
	}
}
