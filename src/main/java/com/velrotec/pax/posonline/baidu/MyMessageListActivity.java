/*
 * Shows one message category as a paged list, using a single background thread per request and one
 * Handler that applies the results on the UI thread. loadData starts LoadThread for curPage, and
 * the MSG_LIST result goes through showList, which replaces messageList and updates the title and
 * page buttons. Tapping an item starts SetThread to mark it read. Confirming a long-press delete
 * starts SetThread to remove it, and a successful delete reloads the current page. messageList is
 * shared by the adapter, the click listeners and the handler, and it is changed only on the UI
 * thread.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.parcelable.MessageParcelable;
import com.prilalio.posonline.baidu.util.ObjectList;

import java.util.ArrayList;

/**
 * 说明：消息箱中某一类消息（0 围栏、1 报警、2 系统）的列表。分页显示，点击一条设为已读并查看，
 * 有位置的消息在地图上显示；长按删除。
 */
public class MyMessageListActivity extends Activity {
	/** 每页条数 */
	private static final int PAGE_SIZE = 5;
	/** 按消息类型取列表的 action：围栏、报警、系统 */
	private static final String[] ACTIONS = { "getarea_ex", "getalarm_ex", "getsys" };
	/**
	 * Used as Message.what, so the handler can tell a page result from a read or delete result.
	 */
	private static final int MSG_LIST = 0;
	private static final int MSG_READ = 1;
	private static final int MSG_DEL = 2;

	private ImageView iv_return, iv_refresh;
	private TextView tv_title, tv_reason, tv_nodata;
	private LinearLayout ll_loading;
	private ListView lv_messageinfo;
	private Button btn_left, btn_right;
	/**
	 * Index into ACTIONS and the choice of item icon. It is clamped to a valid index in onCreate.
	 */
	private int msgtype = 0;
	private String titile = "";
	/**
	 * Sent with every request; "2" means the login was by device number.
	 */
	private String isUserType = "1";
	private String objectId = "";
	/** 当前页（从1开始）和总页数 */
	private int curPage = 1;
	private int pageCount = 0;
	/**
	 * True from loadData until the MSG_LIST result arrives, so only one page request runs at a
	 * time.
	 */
	private boolean isLoading = false;
	private ArrayList<MessageParcelable> messageList = new ArrayList<MessageParcelable>();
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymsglist_activity);
		SharedPreferences sp = getSharedPreferences("UserNamePwd", MODE_PRIVATE);
		// 与消息箱相同：usertype 为 "2" 时是设备号登录
		if (sp.getString("usertype", "1").equals("2")) {
			// Any stored value other than "2" keeps the default "1".
			isUserType = "2";
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			msgtype = bundle.getInt("msgtype", 0);
			if (bundle.getString("titile") != null) {
				titile = bundle.getString("titile");
			}
		}
		// An out-of-range type would index past ACTIONS, so it falls back to 0.
		if (msgtype < 0 || msgtype >= ACTIONS.length) {
			msgtype = 0;
		}
		// Empty when MainActivity has no current object, and then requests go out with an empty
		// object ID.
		if (MainActivity.mObject != null) {
			objectId = MainActivity.mObject.mObjectID;
		}
		findViewId();
		setEvents();
		adapter = new MessageAdapter();
		lv_messageinfo.setAdapter(adapter);
		// Runs before any data arrives. pageCount is still 0, so the title has no page numbers and
		// both page buttons are disabled.
		showPage();
		loadData();
	}

	private void findViewId() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		lv_messageinfo = (ListView) findViewById(R.id.lv_messageinfo);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
	}

	private void setEvents() {
		iv_return.setOnClickListener(onClickListener);
		iv_refresh.setOnClickListener(onClickListener);
		btn_left.setOnClickListener(onClickListener);
		btn_right.setOnClickListener(onClickListener);
		lv_messageinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header view is added to this ListView, so position indexes messageList
				// directly.
				openMessage(messageList.get(position));
			}
		});
		lv_messageinfo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				askDelete(messageList.get(position));
				// Returning true consumes the long press, so no item click fires after it.
				return true;
			}
		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			case R.id.iv_refresh:
				loadData();
				break;
			case R.id.btn_left:
				// The bounds keep curPage within 1..pageCount. If a load is already running,
				// loadData drops the request, and that load's result then sets curPage back to the
				// page it fetched.
				if (curPage > 1) {
					curPage--;
					loadData();
				}
				break;
			case R.id.btn_right:
				if (curPage < pageCount) {
					curPage++;
					loadData();
				}
				break;
			default:
				break;
			}
		}
	};

	/** 取当前页 */
	private void loadData() {
		// A request made while loading is dropped instead of queued.
		if (isLoading) {
			return;
		}
		isLoading = true;
		ll_loading.setVisibility(View.VISIBLE);
		// The page is copied into the thread, so its result says which page it belongs to even if
		// curPage changes meanwhile.
		new LoadThread(curPage).start();
	}

	private class LoadThread extends Thread {
		private int page;

		LoadThread(int page) {
			this.page = page;
		}

		@Override
		public void run() {
			// status 为空：已读、未读都取；filter 为空：不过滤
			Bundle b = ObjectList.getMessageList(isUserType, objectId, ACTIONS[msgtype], "", page, PAGE_SIZE, "");
			// arg1 carries the requested page to showList.
			Message msg = handler.obtainMessage(MSG_LIST);
			msg.arg1 = page;
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}

	/** 设为已读或删除，id 为消息ID */
	private class SetThread extends Thread {
		/**
		 * MSG_READ marks the message read, and any other value deletes it.
		 */
		private int what;
		private MessageParcelable item;

		SetThread(int what, MessageParcelable item) {
			this.what = what;
			this.item = item;
		}

		@Override
		public void run() {
			Bundle b;
			if (what == MSG_READ) {
				b = ObjectList.setMessageRead(isUserType, objectId, item.RecID);
			} else {
				b = ObjectList.delMessage(isUserType, objectId, item.RecID);
			}
			// The item rides in msg.obj so the handler updates or removes that same object in
			// messageList.
			Message msg = handler.obtainMessage(what, item);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results arriving after the activity has begun finishing are ignored, so no views are
			// touched.
			if (isFinishing()) {
				return;
			}
			Bundle b = msg.getData();
			String result = b.getString("Result");
			String reason = b.getString("Reason");
			switch (msg.what) {
			case MSG_LIST:
				isLoading = false;
				ll_loading.setVisibility(View.GONE);
				showList(msg.arg1, b);
				break;
			case MSG_READ:
				// Any Result other than "0", including a missing one, counts as success. The item
				// is greyed in place without reloading the page.
				if (!"0".equals(result)) {
					((MessageParcelable) msg.obj).isRead = "1";
					adapter.notifyDataSetChanged();
					// 未读数变了，回到消息箱时重新取
					MessageBoxActivity.isLoadSuccess = true;
				}
				break;
			case MSG_DEL:
				if (!"0".equals(result)) {
					Toast.makeText(MyMessageListActivity.this, getString(R.string.sccg), Toast.LENGTH_SHORT).show();
					MessageBoxActivity.isLoadSuccess = true;
					// msg.obj is typed Object, so this calls ArrayList.remove(Object) and removes
					// the item itself, not an index.
					messageList.remove(msg.obj);
					adapter.notifyDataSetChanged();
					// 重取本页，后面的消息补上来
					loadData();
				} else {
					Toast.makeText(MyMessageListActivity.this,
							getString(R.string.scsb) + (reason == null ? "" : "：" + reason), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
		}
	};

	private void showList(int page, Bundle b) {
		// A Result of "0" empties the list and shows the reason both in the view and as a toast.
		// pageCount and curPage are left as they were.
		if ("0".equals(b.getString("Result"))) {
			String reason = b.getString("Reason");
			messageList.clear();
			adapter.notifyDataSetChanged();
			tv_nodata.setVisibility(View.GONE);
			tv_reason.setText(getString(R.string.loadeooer)
					+ (reason == null || reason.equals("") ? "" : "：" + reason));
			tv_reason.setVisibility(View.VISIBLE);
			Toast.makeText(this, tv_reason.getText(), Toast.LENGTH_SHORT).show();
			return;
		}
		tv_reason.setVisibility(View.GONE);
		// 取到列表，回到消息箱时重新取未读数
		MessageBoxActivity.isLoadSuccess = true;
		try {
			// A missing PCount makes parseInt throw NumberFormatException, which is treated as 0
			// pages.
			pageCount = Integer.parseInt(b.getString("PCount"));
		} catch (NumberFormatException e) {
			pageCount = 0;
		}
		ArrayList<MessageParcelable> list = b.getParcelableArrayList("messagelist");
		// Example: page 3 held one message and it was deleted. Reloading page 3 returns no items
		// with PCount 2, so page 2 is loaded instead. isLoading was already cleared in the
		// handler, so this load is not dropped.
		if ((list == null || list.isEmpty()) && page > 1 && pageCount > 0 && page > pageCount) {
			// 删掉最后一页的最后一条后，这一页没有了，取最后一页
			curPage = pageCount;
			loadData();
			return;
		}
		// curPage follows the page actually shown.
		curPage = page;
		messageList.clear();
		if (list != null) {
			messageList.addAll(list);
		}
		adapter.notifyDataSetChanged();
		tv_nodata.setVisibility(messageList.isEmpty() ? View.VISIBLE : View.GONE);
		showPage();
	}

	/** 标题上显示页码，翻页按钮只在有上一页、下一页时可用 */
	private void showPage() {
		// Page numbers appear only once the server has reported a page count.
		if (pageCount > 0) {
			tv_title.setText(titile + "(" + curPage + "/" + pageCount + ")");
		} else {
			tv_title.setText(titile);
		}
		btn_left.setEnabled(curPage > 1);
		btn_right.setEnabled(curPage < pageCount);
	}

	/**
	 * A message counts as having a position only when both lat and lon are present and non-empty.
	 */
	private static boolean hasPosition(MessageParcelable item) {
		return item.lat != null && item.lon != null && !item.lat.equals("") && !item.lon.equals("");
	}

	/** 设为已读，有位置的在地图上显示，没有位置的显示内容 */
	private void openMessage(MessageParcelable item) {
		// Only unread messages send a read request. The message opens at once, without waiting for
		// that request to return.
		if (!"1".equals(item.isRead)) {
			new SetThread(MSG_READ, item).start();
		}
		if (hasPosition(item)) {
			// Messages with a position open on a map screen, and the others open in a simple
			// dialog.
			Intent intent = new Intent(this, BjMessageInfoActivity.class);
			intent.putExtra("Titile", item.titile);
			intent.putExtra("MsgContent", item.msgContent);
			intent.putExtra("Time", item.msgTime);
			intent.putExtra("Lat", item.lat);
			intent.putExtra("Lon", item.lon);
			startActivity(intent);
		} else {
			new AlertDialog.Builder(this).setTitle(item.titile)
					.setMessage(item.msgContent + "\n" + item.msgTime)
					.setPositiveButton(getString(R.string.qd), null).create().show();
		}
	}

	private void askDelete(final MessageParcelable item) {
		// Deletion runs only after the user confirms, and the delete result comes back through the
		// MSG_DEL branch of the handler.
		new AlertDialog.Builder(this).setTitle(getString(R.string.ts)).setMessage("确定要删除这条消息吗？")
				.setPositiveButton(getString(R.string.qd), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new SetThread(MSG_DEL, item).start();
					}
				}).setNegativeButton(getString(R.string.qx), null).create().show();
	}

	/**
	 * The adapter reads messageList directly, so every change to that list is followed by
	 * notifyDataSetChanged.
	 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the ID, since messages are identified by RecID elsewhere.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused, with child views cached in the tag to avoid
			// repeated lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyMessageListActivity.this).inflate(R.layout.meeagelist_view_items,
						null);
				holder = new ViewHolder();
				holder.tv_titile = (TextView) convertView.findViewById(R.id.tv_titile);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_rigth = (ImageView) convertView.findViewById(R.id.iv_rigth);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MessageParcelable item = messageList.get(position);
			holder.tv_titile.setText(item.titile);
			holder.tv_content.setText(item.msgContent);
			holder.tv_time.setText(item.msgTime);
			// 有位置的消息可以在地图上查看
			holder.iv_rigth.setVisibility(hasPosition(item) ? View.VISIBLE : View.GONE);
			// 本次看过的消息标题变灰
			holder.tv_titile.setTextColor("1".equals(item.isRead) ? Color.GRAY : Color.BLACK);
			// The icon follows the category: 2 gets the info icon, 1 the alert icon, and any other
			// value the map icon.
			if (msgtype == 2) {
				holder.iv_icon.setImageResource(android.R.drawable.ic_dialog_info);
			} else if (msgtype == 1) {
				holder.iv_icon.setImageResource(android.R.drawable.ic_dialog_alert);
			} else {
				holder.iv_icon.setImageResource(android.R.drawable.ic_dialog_map);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_titile, tv_content, tv_time;
			ImageView iv_rigth, iv_icon;
		}
	}
}
