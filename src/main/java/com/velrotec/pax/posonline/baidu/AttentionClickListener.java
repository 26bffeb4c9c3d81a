/*
 * Handles a tap on one list row's attention control. It reads that row's map from the adapter's
 * arrayMap and starts the adapter's add or cancel thread with the row's ObjectID and position,
 * choosing add when IsAttention is "0".
 */
package com.velrotec.pax.posonline.baidu;

import android.view.View;

class AttentionClickListener implements View.OnClickListener {

	private final int position;
	
	final ShouYe.BaseAdaterCar adapter;

	AttentionClickListener(ShouYe.BaseAdaterCar adapter,int pos){
		this.adapter = adapter;
		position = pos;
	}
	
	@Override
	public void onClick(View v) {
		// Ignores taps on a position beyond the current list, e.g. position 5 when arrayMap holds
		// 5 rows.
		if(adapter.arrayMap.size() > position) {
			// 未关注则添加关注，否则取消关注
			if(adapter.arrayMap.get(position).get("IsAttention").equals("0")) {
				ShouYe.BaseAdaterCar.AddAttentionThread addAttentionThread =adapter.new AddAttentionThread(adapter.arrayMap.get(position).get("ObjectID").toString(),position);
				addAttentionThread.start();
			}else {
				ShouYe.BaseAdaterCar.CancelAttentionThread cAttentionThread = adapter.new  CancelAttentionThread(adapter.arrayMap.get(position).get("ObjectID").toString(),position);
				cAttentionThread.start();
			}
		}
	}

}
