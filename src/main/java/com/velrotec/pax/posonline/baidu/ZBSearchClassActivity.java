/*
 * Shows a grid of category buttons for a nearby-place search and starts a result screen with the
 * chosen keyword. onCreate builds one shared Intent aimed at ZBSearchResultActivity, and then
 * wires every button to the single onClickListener. Each category click puts a keyword from one of
 * the string arrays under "value", and startIntent adds the "lon" and "lat" integers from this
 * activity's launching Intent before starting the result screen. The btn_sc button builds a
 * separate Intent to ZBSearchSCActivitiy carrying only the coordinates, and iv_return closes the
 * screen.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 周边搜索
 */
public class ZBSearchClassActivity extends Activity {

	private TextView tv_title;
	private ImageView iv_return;
	private Button btn_sc;
	/**
	 * In each array, index 0 is the keyword for the group's heading button and later indices
	 * follow the order of that group's sub-buttons in setEvents. "加油站" and "停车场" appear both here
	 * and in jtList, so the matching buttons in both groups send the same keyword.
	 */
	private String[] qcfwList = {"汽车服务","加油站","停车场","服务区","汽车美容店","汽车租赁","4S店"};
	private String[] msList = {"美食","中餐","小吃快餐","自助餐","西餐","火锅","肯德基"};
	private String[] jdList = {"酒店","星级酒店","快捷酒店","青年旅社","旅馆","招待所"};
	/**
	 * Holds nine keywords, so its buttons use indices 0 to 8, one more than the other arrays'
	 * buttons reach.
	 */
	private String[] xxylList = {"休闲娱乐","电影院","KTV","咖啡馆","酒吧","网吧","商城","丽人","洗浴"};
	private String[] shfwList = {"生活服务","超市","药店","ATM","银行","医院","厕所"};
	private String[] jtList = {"交通","公交站","加油站","停车场","长途汽车站","火车站","火车票代售点"};
	/**
	 * Shared by every category click and built once in onCreate, so each click overwrites the
	 * extras left by the previous click rather than starting from an empty Intent.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zbsearchclass_activity);
		// Must be created before setEvents registers the listener, because every category case
		// writes into this object.
		intent = new Intent();
		intent.setClass(this, ZBSearchResultActivity.class);
		findViewId();
		setEvents();
		
	}
	/**
	 * 初始化组件
	 */
	private void findViewId() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		// The title text comes from a string resource rather than the layout.
		tv_title.setText(this.getString(R.string.mu_zbss));
		btn_sc = (Button) findViewById(R.id.btn_sc);
	}
	/**
	 * 组件事件注册
	 */
	private void setEvents() {
		// One listener serves every button and dispatches on the view id. Each id looked up here
		// must exist in zbsearchclass_activity, since findViewById on a missing id returns null
		// and the setOnClickListener call would then throw.
		iv_return.setOnClickListener(onClickListener);
		btn_sc.setOnClickListener(onClickListener);
		findViewById(R.id.btn_qcfw).setOnClickListener(onClickListener);
		findViewById(R.id.btn_qcfw_jyz).setOnClickListener(onClickListener);
		findViewById(R.id.btn_qcfw_tcc).setOnClickListener(onClickListener);
		findViewById(R.id.btn_qcfw_fwq).setOnClickListener(onClickListener);
		findViewById(R.id.btn_qcfw_qcmrd).setOnClickListener(onClickListener);
		findViewById(R.id.btn_qcfw_qczl).setOnClickListener(onClickListener);
		findViewById(R.id.btn_qcfw_ssd).setOnClickListener(onClickListener);
		
		findViewById(R.id.btn_ms).setOnClickListener(onClickListener);
		findViewById(R.id.btn_ms_zc).setOnClickListener(onClickListener);
		findViewById(R.id.btn_ms_xckc).setOnClickListener(onClickListener);
		findViewById(R.id.btn_ms_zzc).setOnClickListener(onClickListener);
		findViewById(R.id.btn_ms_xic).setOnClickListener(onClickListener);
		findViewById(R.id.btn_ms_huog).setOnClickListener(onClickListener);
		findViewById(R.id.btn_ms_kdj).setOnClickListener(onClickListener);
		
		findViewById(R.id.btn_jd).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jd_xjjd).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jd_kjjd).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jd_qnls).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jd_xc).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jd_zds).setOnClickListener(onClickListener);
		
		findViewById(R.id.btn_xxyl).setOnClickListener(onClickListener);
		findViewById(R.id.btn_xxyl_dyy).setOnClickListener(onClickListener);
		findViewById(R.id.btn_xxyl_ktv).setOnClickListener(onClickListener);
		findViewById(R.id.btn_xxyl_kfg).setOnClickListener(onClickListener);
		findViewById(R.id.btn_xxyl_jb).setOnClickListener(onClickListener);
		findViewById(R.id.btn_xxyl_wb).setOnClickListener(onClickListener);
		findViewById(R.id.btn_xxyl_sc).setOnClickListener(onClickListener);
		findViewById(R.id.btn_xxyl_lr).setOnClickListener(onClickListener);
		findViewById(R.id.btn_xxyl_xy).setOnClickListener(onClickListener);
		
		findViewById(R.id.btn_shfw).setOnClickListener(onClickListener);
		findViewById(R.id.btn_shfw_cs).setOnClickListener(onClickListener);
		findViewById(R.id.btn_shfw_yd).setOnClickListener(onClickListener);
		findViewById(R.id.btn_shfw_atm).setOnClickListener(onClickListener);
		findViewById(R.id.btn_shfw_yh).setOnClickListener(onClickListener);
		findViewById(R.id.btn_shfw_yy).setOnClickListener(onClickListener);
		findViewById(R.id.btn_shfw_cesuo).setOnClickListener(onClickListener);
		
		findViewById(R.id.btn_jt).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jt_gjz).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jt_jyz).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jt_tcc).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jt_ctqcz).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jt_hcz).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jt_hcpdsd).setOnClickListener(onClickListener);
	}
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// An id that is registered but has no case falls through to default and does nothing.
			switch (v.getId()) {
			case R.id.iv_return://返回
				finish();
				break;

			case R.id.btn_qcfw:
				
				// For example, tapping btn_qcfw sends qcfwList[0], "汽车服务", as the "value" extra.
				intent.putExtra("value", qcfwList[0]);
				startIntent();
				break;
			case R.id.btn_qcfw_jyz:
				intent.putExtra("value", qcfwList[1]);
				startIntent();
				break;
			case R.id.btn_qcfw_tcc:
				intent.putExtra("value", qcfwList[2]);
				startIntent();
				break;
			case R.id.btn_qcfw_fwq:
				// This is the only case that alters its keyword: it prefixes "高速", so the result
				// screen receives "高速服务区" instead of the bare array entry.
				intent.putExtra("value", "高速"+qcfwList[3]);
				startIntent();
				break;
			case R.id.btn_qcfw_qcmrd:
				intent.putExtra("value", qcfwList[4]);
				startIntent();
				break;
			case R.id.btn_qcfw_qczl:
				intent.putExtra("value", qcfwList[5]);
				startIntent();
				break;
			case R.id.btn_qcfw_ssd:
				intent.putExtra("value", qcfwList[6]);
				startIntent();
				break;
				
			case R.id.btn_ms:
				intent.putExtra("value", msList[0]);
				startIntent();
				break;
			case R.id.btn_ms_zc:
				intent.putExtra("value", msList[1]);
				startIntent();
				break;
			case R.id.btn_ms_xckc:
				intent.putExtra("value", msList[2]);
				startIntent();
				break;
			case R.id.btn_ms_zzc:
				intent.putExtra("value", msList[3]);
				startIntent();
				break;
			case R.id.btn_ms_xic:
				intent.putExtra("value", msList[4]);
				startIntent();
				break;
			case R.id.btn_ms_huog:
				intent.putExtra("value", msList[5]);
				startIntent();
				break;
			case R.id.btn_ms_kdj:
				intent.putExtra("value", msList[6]);
				startIntent();
				break;
			
			case R.id.btn_jd:
				intent.putExtra("value", jdList[0]);
				startIntent();
				break;
			case R.id.btn_jd_xjjd:
				intent.putExtra("value", jdList[1]);
				startIntent();
				break;
			case R.id.btn_jd_kjjd:
				intent.putExtra("value", jdList[2]);
				startIntent();
				break;
			case R.id.btn_jd_qnls:
				intent.putExtra("value", jdList[3]);
				startIntent();
				break;
			case R.id.btn_jd_xc:
				intent.putExtra("value", jdList[4]);
				startIntent();
				break;
			case R.id.btn_jd_zds:
				intent.putExtra("value", jdList[5]);
				startIntent();
				break;
			
			case R.id.btn_xxyl:
				intent.putExtra("value", xxylList[0]);
				startIntent();
				break;
			case R.id.btn_xxyl_dyy:
				intent.putExtra("value", xxylList[1]);
				startIntent();
				break;
			case R.id.btn_xxyl_ktv:
				intent.putExtra("value", xxylList[2]);
				startIntent();
				break;
			case R.id.btn_xxyl_kfg:
				intent.putExtra("value", xxylList[3]);
				startIntent();
				break;
			case R.id.btn_xxyl_jb:
				intent.putExtra("value", xxylList[4]);
				startIntent();
				break;
			case R.id.btn_xxyl_wb:
				intent.putExtra("value", xxylList[5]);
				startIntent();
				break;
			case R.id.btn_xxyl_sc:
				// Index 6 here is "商城", and index 8 below is "洗浴", the last entry of the
				// nine-element array.
				intent.putExtra("value", xxylList[6]);
				startIntent();
				break;
			case R.id.btn_xxyl_lr:
				intent.putExtra("value", xxylList[7]);
				startIntent();
				break;
			case R.id.btn_xxyl_xy:
				intent.putExtra("value", xxylList[8]);
				startIntent();
				break;
				
			case R.id.btn_shfw:
				intent.putExtra("value", shfwList[0]);
				startIntent();
				break;
			case R.id.btn_shfw_cs:
				intent.putExtra("value", shfwList[1]);
				startIntent();
				break;
			case R.id.btn_shfw_yd:
				intent.putExtra("value", shfwList[2]);
				startIntent();
				break;
			case R.id.btn_shfw_atm:
				intent.putExtra("value", shfwList[3]);
				startIntent();
				break;
			case R.id.btn_shfw_yh:
				intent.putExtra("value", shfwList[4]);
				startIntent();
				break;
			case R.id.btn_shfw_yy:
				intent.putExtra("value", shfwList[5]);
				startIntent();
				break;
			case R.id.btn_shfw_cesuo:
				intent.putExtra("value", shfwList[6]);
				startIntent();
				break;
			
			case R.id.btn_jt:
				intent.putExtra("value", jtList[0]);
				startIntent();
				break;
			case R.id.btn_jt_gjz:
				intent.putExtra("value", jtList[1]);
				startIntent();
				break;
			case R.id.btn_jt_jyz:
				intent.putExtra("value", jtList[2]);
				startIntent();
				break;
			case R.id.btn_jt_tcc:
				intent.putExtra("value", jtList[3]);
				startIntent();
				break;
			case R.id.btn_jt_ctqcz:
				intent.putExtra("value", jtList[4]);
				startIntent();
				break;
			case R.id.btn_jt_hcz:
				intent.putExtra("value", jtList[5]);
				startIntent();
				break;
			case R.id.btn_jt_hcpdsd:
				intent.putExtra("value", jtList[6]);
				startIntent();
				break;
				
			case R.id.btn_sc:
				// This local Intent shadows the shared field, so the favourites-style screen gets
				// a fresh Intent and the stored search keyword is left unchanged.
				Intent intent = new Intent(ZBSearchClassActivity.this,ZBSearchSCActivitiy.class);
            	// The launching Intent must carry extras. If it has none, getExtras returns null
            	// and the next line throws; if only the keys are missing, getInt returns 0.
            	Bundle bundle = getIntent().getExtras();
            	intent.putExtra("lon", bundle.getInt("lon"));
            	intent.putExtra("lat", bundle.getInt("lat"));
            	startActivity(intent);
				
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Completes a category click by copying the coordinates into the shared Intent and starting
	 * the result screen. It relies on the caller having already put "value".
	 */
	private void startIntent() {
        Bundle bundle = getIntent().getExtras();
    	// putExtra replaces any earlier "lon" and "lat" on the reused Intent, so the values always
    	// reflect the current launching extras.
    	intent.putExtra("lon", bundle.getInt("lon"));
    	intent.putExtra("lat", bundle.getInt("lat"));
		startActivity(intent);
        
    }
	
}
