/*
 * Shows a fixed-title screen from the useagreement_activity layout. Tapping the return icon
 * finishes the activity, which closes the screen.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 使用协议
 */
public class UseAgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useagreement_activity);
		((TextView) findViewById(R.id.tv_title)).setText("使用协议");
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
