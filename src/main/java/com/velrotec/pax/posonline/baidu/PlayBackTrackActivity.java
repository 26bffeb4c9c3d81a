/*
 * Replays a tracked object's route over a chosen time window. A dialog collects the start date,
 * start time, span and speed. A background thread then fetches the points, summary and events, and
 * the handler hands the result back to the UI thread. There the route line, the start, end and
 * event markers are drawn and the map is fitted to them. Playback then steps through the points
 * one handler message at a time, replacing the car marker and bubble at each point. index, paused
 * and is_HuiFang together drive play, pause and restart. PlayBacTarckMarker reads and writes the
 * public bubble views, map and flag, and MainActivity.mObject must be set when this screen opens.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.util.EventPoint;
import com.prilalio.posonline.baidu.util.PlayBacTarckMarker;
import com.prilalio.posonline.baidu.util.PlayBack;
import com.prilalio.posonline.baidu.util.PlayBackData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 轨迹回放：查询框选时间段和速度，从服务器取当前目标的轨迹点，画出路线，车辆按速度逐点移动，
 * 气泡（PlayBacTarckMarker 填写）显示每个点的信息。
 */
public class PlayBackTrackActivity extends Activity implements View.OnClickListener {
	/** 查询时长（小时），与 R.array.TimeArray 一一对应 */
	private static final int[] SPAN_HOURS = { 1, 2, 6, 12, 24 };
	/** 回放速度：每个点停留的毫秒数，与 R.array.SpeedArray 一一对应 */
	private static final int[] SPEED_MS = { 1000, 500, 200 };
	/**
	 * Handler codes: MSG_DATA carries a finished QueryThread in obj and its result Bundle in data;
	 * MSG_STEP advances playback by one point.
	 */
	private static final int MSG_DATA = 1;
	private static final int MSG_STEP = 2;

	// 以下字段由 PlayBacTarckMarker 读写：气泡及其各项、地址开关、是否在回放、地图
	public View popView;
	public TextView car_name;
	public TextView car_times;
	public TextView tv_adress;
	public TextView tv_status;
	public TextView tv_huifangjindu;
	public TextView tv_pmeliage;
	public TextView tv_dqmeliage;
	public TextView tv_gpsflag;
	public TextView tv_sudu;
	public CheckBox cb_isOpenAdress;
	/** 回放进行中（含暂停）为 true；这时点气泡不打开设备详情 */
	public boolean is_HuiFang = false;
	public MapView mMapView;

	private TextView tv_title;
	private TextView tv_startinfo;
	private TextView tv_endtime;
	private TextView tv_gjlc;
	private ImageView btn_startorstop;
	private Dialog inputDialog;
	private EditText InputSDate;
	private EditText InputSTime;
	private Spinner SelectTime;
	private Spinner SelectSpeed;
	private ProgressDialog progressDialog;

	private ArrayList<PlayBackData> playBackList = new ArrayList<PlayBackData>();
	private ArrayList<EventPoint> eventList = new ArrayList<EventPoint>();
	private GeoPoint[] trackPoints;
	private PlayBacTarckMarker carMarker;
	private Drawable carDrawable;
	/** 下一个要显示的点 */
	private int index = 0;
	/** 当前显示的点的信息（PlayBacTarckMarker 的 car_info） */
	private String[] curInfo;
	/**
	 * Defaults to 500 ms, matching the dialog's default speed selection 1; each query overwrites
	 * it from the speed spinner.
	 */
	private int interval = SPEED_MS[1];
	/**
	 * Only meaningful while is_HuiFang is true; startOrStop sets it, and startPlay and stopPlay
	 * clear it.
	 */
	private boolean paused = false;
	/**
	 * Mileage of the first point, handed to every car marker; it falls back to 0 when that value
	 * does not parse.
	 */
	private double startMeliage = 0;
	/**
	 * Empty means there is nothing to share, so the share button does nothing until a track has
	 * loaded.
	 */
	private String shareText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playbacktrack_activity);
		findViewId();
		// Without a current object the screen closes before any map setup, because later code
		// reads mObject's name, id and coordinates.
		if (MainActivity.mObject == null) {
			Toast.makeText(this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		tv_title.setText(MainActivity.mObject.mObjectName + " " + getString(R.string.mu_gjhf));
		carDrawable = getResources().getDrawable(R.drawable.w_car_icon);
		// Unparsable coordinates only skip centring; the zoom below is still applied.
		try {
			GeoPoint pt = MainActivity.lonlatToGeoPoint(Double.parseDouble(MainActivity.mObject.mLon),
					Double.parseDouble(MainActivity.mObject.mLat));
			mMapView.getController().setCenter(pt);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		mMapView.getController().setZoom(14);
		// 打开时先选时间段
		showInputDialog();
	}

	private void findViewId() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		mMapView = (MapView) findViewById(R.id.dingweiMapView);
		tv_startinfo = (TextView) findViewById(R.id.tv_startinfo);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		tv_gjlc = (TextView) findViewById(R.id.tv_gjlc);
		btn_startorstop = (ImageView) findViewById(R.id.btn_startorstop);
		cb_isOpenAdress = (CheckBox) findViewById(R.id.cb_isOpenAdress);
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
		findViewById(R.id.iv_rechoicetime).setOnClickListener(this);
		findViewById(R.id.iv_xcgj).setOnClickListener(this);
		findViewById(R.id.iv_open).setOnClickListener(this);
		btn_startorstop.setOnClickListener(this);
		cb_isOpenAdress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 车停着（暂停或回放完）时马上按开关显示地址或坐标
				if (curInfo != null && carMarker != null && (paused || !is_HuiFang)) {
					carMarker.update(curInfo, true);
				}
			}
		});

		// The bubble is inflated once and attached to the map with no point and hidden; showPoint
		// later moves it to each point with updateViewLayout.
		popView = getLayoutInflater().inflate(R.layout.playback_popview, null);
		car_name = (TextView) popView.findViewById(R.id.car_name);
		tv_huifangjindu = (TextView) popView.findViewById(R.id.huifang_jindu);
		tv_adress = (TextView) popView.findViewById(R.id.my_location);
		car_times = (TextView) popView.findViewById(R.id.car_times_info);
		tv_status = (TextView) popView.findViewById(R.id.tv_status);
		tv_sudu = (TextView) popView.findViewById(R.id.tv_sudu);
		tv_gpsflag = (TextView) popView.findViewById(R.id.tv_gpsflag);
		tv_pmeliage = (TextView) popView.findViewById(R.id.tv_meliage);
		tv_dqmeliage = (TextView) popView.findViewById(R.id.tv_dqmeliage);
		mMapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_rechoicetime:
			showInputDialog();
			break;
		case R.id.btn_startorstop:
			startOrStop();
			break;
		case R.id.iv_xcgj:
			// 整条轨迹放进地图
			showWholeTrack();
			break;
		case R.id.iv_open:
			// Toggling the box programmatically fires the same change listener as a direct tap, so
			// this button refreshes a stopped car's bubble the same way.
			cb_isOpenAdress.setChecked(!cb_isOpenAdress.isChecked());
			break;
		case R.id.iv_share:
			if (shareText.length() > 0) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, shareText);
				startActivity(Intent.createChooser(intent, getString(R.string.mu_gjhf)));
			}
			break;
		default:
			break;
		}
	}

	// ---------------------------------------------------------------- 查询框

	private void showInputDialog() {
		// Built lazily once; later openings reuse the same dialog, so the last entered values stay
		// in the fields.
		if (inputDialog == null) {
			inputDialog = new Dialog(this, R.style.MyDialog);
			inputDialog.setContentView(R.layout.inputplayback);
			InputSDate = (EditText) inputDialog.findViewById(R.id.InputSDate);
			InputSTime = (EditText) inputDialog.findViewById(R.id.InputSTime);
			SelectTime = (Spinner) inputDialog.findViewById(R.id.SelectTime);
			SelectSpeed = (Spinner) inputDialog.findViewById(R.id.SelectSpeed);
			// 缺省：今天 0 点起 24 小时，中速
			InputSDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			InputSTime.setText("00:00");
			// Selects the last span entry, 24 hours.
			SelectTime.setSelection(SPAN_HOURS.length - 1);
			SelectSpeed.setSelection(1);
			inputDialog.findViewById(R.id.InputTimeOk).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					queryFromDialog();
				}
			});
			inputDialog.findViewById(R.id.InputTimeCancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					inputDialog.dismiss();
				}
			});
		}
		inputDialog.show();
	}

	private void queryFromDialog() {
		// Strict parsing rejects values such as month 13 or minute 75 instead of rolling them over
		// into the next unit.
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		in.setLenient(false);
		Date start;
		try {
			start = in.parse(InputSDate.getText().toString().trim() + " " + InputSTime.getText().toString().trim());
		} catch (ParseException e) {
			Toast.makeText(this, getString(R.string.qsrqssj), Toast.LENGTH_SHORT).show();
			return;
		}
		// Math.max turns a selection position of -1 into 0. Example: span position 2 gives 6
		// hours, so end = start + 6 × 3600000 = 21,600,000 ms later.
		int span = SPAN_HOURS[Math.max(0, SelectTime.getSelectedItemPosition())];
		interval = SPEED_MS[Math.max(0, SelectSpeed.getSelectedItemPosition())];
		// The long constant keeps the hour-to-millisecond product in long arithmetic.
		Date end = new Date(start.getTime() + span * 3600000L);
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		inputDialog.dismiss();
		// Stops the current playback before loading, so no pending step runs against the old list
		// while the query is in flight.
		stopPlay();
		// The progress dialog cannot be cancelled; only the MSG_DATA handling or onDestroy
		// dismisses it.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.zzhqgjsj), true, false);
		new QueryThread(MainActivity.mObject.mObjectID, out.format(start), out.format(end)).start();
	}

	/** 在后台取轨迹点、概要和事件 */
	private class QueryThread extends Thread {
		private String objectId;
		private String sTime;
		private String eTime;
		/**
		 * Passed to PlayBack.getPlayBackListJson on the worker thread, and read by showTrack only
		 * after the MSG_DATA message arrives.
		 */
		ArrayList<PlayBackData> list = new ArrayList<PlayBackData>();
		ArrayList<EventPoint> events = new ArrayList<EventPoint>();

		QueryThread(String objectId, String sTime, String eTime) {
			this.objectId = objectId;
			this.sTime = sTime;
			this.eTime = eTime;
		}

		@Override
		public void run() {
			Bundle bundle = PlayBack.getPlayBackListJson(objectId, sTime, eTime, 0, list, events);
			// The thread object itself travels as msg.obj, so showTrack can read its lists
			// together with the Bundle.
			Message msg = handler.obtainMessage(MSG_DATA, this);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops messages that arrive after the screen has started closing, such as a query
			// result that finishes late.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case MSG_DATA:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				showTrack((QueryThread) msg.obj, msg.getData());
				break;
			case MSG_STEP:
				step();
				break;
			default:
				break;
			}
		}
	};

	// ---------------------------------------------------------------- 路线

	private void showTrack(QueryThread q, Bundle bundle) {
		// Clearing first means a failed or empty query leaves a blank map and disables sharing.
		clearTrack();
		// A Result of "2" is handled as a network failure; any other Result continues to the list
		// check.
		if ("2".equals(bundle.getString("Result"))) {
			Toast.makeText(this, getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
			return;
		}
		if (q.list.isEmpty()) {
			// 这段时间没有点：提示，不画
			Toast.makeText(this, getString(R.string.csdwgjsj), Toast.LENGTH_SHORT).show();
			return;
		}
		// The lists are replaced only by a non-empty result, which drawTrack relies on when it
		// indexes the first and last points.
		playBackList = q.list;
		eventList = q.events;
		drawTrack();
		String start = bundle.getString("StartTime");
		String end = bundle.getString("EndTime");
		String mileage = bundle.getString("TotalMileage");
		tv_startinfo.setText(getString(R.string.ks) + "：" + (start == null ? "--" : start));
		tv_endtime.setText(getString(R.string.jieshu) + "：" + (end == null ? "--" : end));
		tv_gjlc.setText(String.format(getString(R.string.formatlc), mileage == null ? "--" : mileage));
		shareText = MainActivity.mObject.mObjectName + " " + getString(R.string.mu_gjhf) + "\n"
				+ tv_startinfo.getText() + "\n" + tv_endtime.getText() + "\n" + tv_gjlc.getText();
		// Playback starts automatically once the track is drawn.
		startPlay();
	}

	/** 去掉路线、标记和气泡 */
	private void clearTrack() {
		// Removing every overlay drops the route, the point markers and the car marker at once;
		// carMarker is nulled so showPoint does not try to remove it again.
		mMapView.getOverlays().clear();
		popView.setVisibility(View.GONE);
		playBackList = new ArrayList<PlayBackData>();
		eventList = new ArrayList<EventPoint>();
		trackPoints = null;
		carMarker = null;
		curInfo = null;
		shareText = "";
		tv_startinfo.setText("");
		tv_endtime.setText("");
		tv_gjlc.setText("");
		mMapView.refresh();
	}

	/**
	 * Returns null when either coordinate fails to parse; addPoint, showWholeTrack and showPoint
	 * each skip null points.
	 */
	private static GeoPoint toGeoPoint(String lon, String lat) {
		try {
			return MainActivity.lonlatToGeoPoint(Double.parseDouble(lon), Double.parseDouble(lat));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private void drawTrack() {
		List<Overlay> overlays = mMapView.getOverlays();
		// One GeoPoint per PlayBackData, at the same index, so showPoint(i) can pair the data with
		// its position.
		trackPoints = new GeoPoint[playBackList.size()];
		for (int i = 0; i < playBackList.size(); i++) {
			trackPoints[i] = toGeoPoint(playBackList.get(i).Lon, playBackList.get(i).Lat);
		}
		// 路线
		Geometry line = new Geometry();
		line.setPolyLine(trackPoints);
		Symbol lineSymbol = new Symbol();
		Symbol.Color lineColor = lineSymbol.new Color();
		// The route is drawn in opaque RGB(17, 142, 233), 4 units wide.
		lineColor.red = 17;
		lineColor.green = 142;
		lineColor.blue = 233;
		lineColor.alpha = 255;
		lineSymbol.setLineSymbol(lineColor, 4);
		GraphicsOverlay route = new GraphicsOverlay(mMapView);
		route.setData(new Graphic(line, lineSymbol));
		overlays.add(route);

		// 起点、终点和事件点（1 停车、2 报警、其他）
		ItemizedOverlay<OverlayItem> points = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(
				R.drawable.other_point), mMapView);
		// With a single point, the start and end markers sit at the same position.
		addPoint(points, trackPoints[0], R.drawable.start_point);
		addPoint(points, trackPoints[trackPoints.length - 1], R.drawable.end_point);
		for (int i = 0; i < eventList.size(); i++) {
			EventPoint e = eventList.get(i);
			int icon = R.drawable.other_point;
			// Event type "1" gets the stop icon, "2" the alarm icon, and any other value the
			// generic icon.
			if ("1".equals(e.PointType)) {
				icon = R.drawable.stop_point;
			} else if ("2".equals(e.PointType)) {
				icon = R.drawable.baojing_point;
			}
			addPoint(points, toGeoPoint(e.Lon, e.Lat), icon);
		}
		overlays.add(points);

		try {
			startMeliage = Double.parseDouble(playBackList.get(0).Mileage);
		} catch (NumberFormatException e) {
			startMeliage = 0;
		}
		// The new track is fitted into view as soon as it is drawn.
		showWholeTrack();
	}

	private void addPoint(ItemizedOverlay<OverlayItem> points, GeoPoint pt, int icon) {
		if (pt == null) {
			return;
		}
		OverlayItem item = new OverlayItem(pt, "", "");
		item.setMarker(getResources().getDrawable(icon));
		points.addItem(item);
	}

	/** 地图移到整条路线，缩放到放得下 */
	private void showWholeTrack() {
		if (trackPoints == null) {
			return;
		}
		// Bounding box in E6 units. Example: latitudes 30000000 and 30010000 give a centre of
		// 30005000 and a latitude span of 10000.
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
		for (int i = 0; i < trackPoints.length; i++) {
			if (trackPoints[i] == null) {
				continue;
			}
			minLat = Math.min(minLat, trackPoints[i].getLatitudeE6());
			maxLat = Math.max(maxLat, trackPoints[i].getLatitudeE6());
			minLon = Math.min(minLon, trackPoints[i].getLongitudeE6());
			maxLon = Math.max(maxLon, trackPoints[i].getLongitudeE6());
		}
		// If every point is null, minLat is still Integer.MAX_VALUE and maxLat is
		// Integer.MIN_VALUE, so the map is left unchanged.
		if (minLat > maxLat) {
			return;
		}
		mMapView.getController().setCenter(new GeoPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2));
		mMapView.getController().zoomToSpan(maxLat - minLat, maxLon - minLon);
		mMapView.refresh();
	}

	// ---------------------------------------------------------------- 回放

	private void startPlay() {
		index = 0;
		paused = false;
		is_HuiFang = true;
		btn_startorstop.setImageResource(android.R.drawable.ic_media_pause);
		// Removing any queued step before sending keeps a single step chain running; otherwise two
		// chains would advance index twice as fast.
		handler.removeMessages(MSG_STEP);
		handler.sendEmptyMessage(MSG_STEP);
	}

	private void stopPlay() {
		// Cancels the step chain, so step is never called again until startPlay or a resume sends
		// a new message.
		handler.removeMessages(MSG_STEP);
		is_HuiFang = false;
		paused = false;
	}

	/** 暂停、继续；放完了再按从头放 */
	private void startOrStop() {
		// Nothing is loaded, so the button does nothing.
		if (playBackList.isEmpty()) {
			return;
		}
		// is_HuiFang is false after the last point or after stopPlay, so a press restarts from
		// point 0.
		if (!is_HuiFang) {
			startPlay();
		} else if (paused) {
			paused = false;
			btn_startorstop.setImageResource(android.R.drawable.ic_media_pause);
			// Resuming continues from the current index and shows the next point immediately
			// instead of waiting one interval.
			handler.sendEmptyMessage(MSG_STEP);
		} else {
			paused = true;
			handler.removeMessages(MSG_STEP);
			btn_startorstop.setImageResource(android.R.drawable.ic_media_play);
			// 车停下：按地址开关显示这个点的地址
			if (curInfo != null) {
				carMarker.update(curInfo, true);
			}
		}
	}

	/** 显示下一个点，按速度排好再下一个 */
	private void step() {
		// Guards against stray messages: nothing happens while paused or once index has passed the
		// end.
		if (paused || index >= playBackList.size()) {
			return;
		}
		// On the last point is_HuiFang is cleared before showPoint, so the final bubble is built
		// in the finished state, in which tapping it can open the device details.
		boolean last = index == playBackList.size() - 1;
		if (last) {
			is_HuiFang = false;
			btn_startorstop.setImageResource(android.R.drawable.ic_media_play);
		}
		showPoint(index, last);
		// After the last point, index equals the list size, so any later step returns at once.
		index++;
		if (last) {
			Toast.makeText(this, getString(R.string.playbackover), Toast.LENGTH_SHORT).show();
		} else {
			// The next point follows after interval ms. Example: 100 points at 200 ms take 99
			// delays, about 19.8 s.
			handler.sendEmptyMessageDelayed(MSG_STEP, interval);
		}
	}

	private void showPoint(int i, boolean last) {
		PlayBackData d = playBackList.get(i);
		GeoPoint pt = trackPoints[i];
		// Slot layout read by PlayBacTarckMarker: 0 name, 1 Status, 2 RevTime, 3 GPSTime, 4 speed,
		// 5 and 6 Lon and Lat, 7 progress, 8 Mileage, 9 positioning source, 10 Direct.
		String[] info = new String[11];
		info[0] = MainActivity.mObject.mObjectName;
		info[1] = d.Status;
		info[2] = d.RevTime;
		info[3] = d.GPSTime;
		info[4] = d.Speed + "km/h";
		info[5] = d.Lon;
		info[6] = d.Lat;
		// Example: the third of 50 points shows "3/50".
		info[7] = (i + 1) + "/" + playBackList.size();
		info[8] = d.Mileage;
		// A GPSFlag containing "30" is shown as "[GPS]"; any other value shows the jz string.
		info[9] = d.GPSFlag.contains("30") ? "[GPS]" : getString(R.string.jz);
		info[10] = d.Direct;
		curInfo = info;

		// 车辆换到这个点
		List<Overlay> overlays = mMapView.getOverlays();
		// A fresh marker is built for each point and the previous one is removed below, so only
		// one car overlay stays on the map.
		PlayBacTarckMarker marker = new PlayBacTarckMarker(carDrawable, null, this, info, mMapView);
		marker.startMeliage = startMeliage;
		// For a point whose coordinates did not parse, the marker is still added with no item, the
		// bubble is not moved, and its text is still updated.
		if (pt != null) {
			OverlayItem item = new OverlayItem(pt, "", "");
			item.setAnchor(1);
			item.setMarker(carDrawable);
			marker.addOverlay(item);
			marker.addItem(item);
			// The bubble is anchored at the point and raised by the car icon's height, so it sits
			// above the car.
			mMapView.updateViewLayout(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, pt, 0, -carDrawable.getIntrinsicHeight(),
					MapView.LayoutParams.BOTTOM_CENTER));
			mMapView.getController().animateTo(pt);
		}
		if (carMarker != null) {
			overlays.remove(carMarker);
		}
		overlays.add(marker);
		carMarker = marker;
		// 回放完后点气泡打开设备详情
		popView.setOnClickListener(marker.click);
		// The second argument is true whenever the car stands still: here only on the last point,
		// and elsewhere on pause or an address toggle.
		marker.update(info, last);
		mMapView.refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clearing all handler messages stops the step chain. A query still running can post
		// later, but handleMessage then ignores it through isFinishing.
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (inputDialog != null && inputDialog.isShowing()) {
			inputDialog.dismiss();
		}
		// The map is destroyed only after the handler is cleared, so no step touches it
		// afterwards.
		mMapView.destroy();
		super.onDestroy();
	}
}
