/*
 * Runs the UI side of attention changes for a list adapter. Message 16 or 18 opens a progress
 * dialog, and 17, 19, 20 or 21 close it and report ShouYe.result. Codes 19 and 21 also write "0"
 * or "1" into IsAttention of the row at adapter.postionitems in the shared ShouYe.mListItem, then
 * refresh ShouYe.baseAdaterCar. The single progressDialog field links each opening code to the
 * later closing one.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class  AttentionHandler extends Handler {
	
	final ShouYe.BaseAdaterCar adapter;

	/**
	 * Holds the dialog opened by the last 16 or 18 message; a closing code that arrives first
	 * finds it null and only skips the dismiss.
	 */
	ProgressDialog progressDialog;
	
	AttentionHandler(ShouYe.BaseAdaterCar adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 16) {
			progressDialog = ProgressDialog.show(adapter.mcontext, "","正在提交数据...", false, true);
			progressDialog.setCanceledOnTouchOutside(false);
		} else if (msg.what == 17) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			MainActivity.showToast(ShouYe.result);
		} else if (msg.what == 18) {
			progressDialog = ProgressDialog.show(adapter.mcontext, "","正在取消关注...", false, true);
			progressDialog.setCanceledOnTouchOutside(false);
		} else if (msg.what == 19) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if(ShouYe.mListItem.size()>adapter.postionitems){
				ShouYe.mListItem.get(adapter.postionitems).put("IsAttention", "0");
				if(ShouYe.baseAdaterCar != null) {
					Toast.makeText(adapter.mcontext, ShouYe.result, Toast.LENGTH_SHORT).show();
					ShouYe.baseAdaterCar.notifyDataSetChanged();
				}
			}
		}else if (msg.what == 20) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(adapter.mcontext, ShouYe.result, Toast.LENGTH_SHORT).show();
			
		} else if (msg.what == 21) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if(ShouYe.mListItem.size() >adapter.postionitems){
				ShouYe.mListItem.get(adapter.postionitems).put("IsAttention", "1");
				if(ShouYe.baseAdaterCar != null) {
					Toast.makeText(adapter.mcontext, ShouYe.result, Toast.LENGTH_SHORT).show();
					ShouYe.baseAdaterCar.notifyDataSetChanged();
				}
			}
		} 
	}
	
}
