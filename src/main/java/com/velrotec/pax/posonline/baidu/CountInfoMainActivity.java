/*
 * Shows a statistics report in a WebView, with a progress bar that tracks page loading. init reads
 * the stored user type and loads either the user report page with the login query string or the
 * object info page for the current object id. The return button closes the screen and the refresh
 * button reloads the page. The chrome client advances the bar and hides it at 100 percent, and the
 * view client hides it when a page finishes and shows it again when a link is followed.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilalio.posonline.baidu.net.Network;

public class CountInfoMainActivity extends Activity implements
		View.OnClickListener {
	private ImageView iv_return;
	private TextView tv_title;
	private WebView webview;
	private ProgressBar pb;
	private ImageView btn_sx;
	private SharedPreferences sp;
	String title;
	String content;
	String time;
	String recid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shebeiinfo_mainactivity);
		findViewId();
		iv_return.setOnClickListener(this);
		btn_sx.setOnClickListener(this);
		init();
	}

	private void findViewId() {
		webview = (WebView) findViewById(R.id.webview);
		pb = (ProgressBar) findViewById(R.id.progressbar);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.titile_tjbb));
		btn_sx = (ImageView) findViewById(R.id.btn_sx);
	}

	private void init() {
		sp = getSharedPreferences("UserNamePwd", MODE_PRIVATE);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 禁止缩放
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		// 启用插件
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		pb.setVisibility(View.VISIBLE);
		pb.setMax(100);
		// A missing usertype counts as "1". Both URLs drop the last three characters of
		// Network.PATH_V3 before appending the 4s page path.
		if(sp.getString("usertype", "1").equals("1")){
			webview.loadUrl(String.format("%s4s/UserReport/default.aspx?%s", Network.PATH_V3.substring(0, Network.PATH_V3.length()-3), LoadingActivity.getUserAndPwd()));
		}else{
			// Any other user type needs MainActivity.mObject to be set, because its object id goes
			// into the query.
			webview.loadUrl(String.format("%s4s/4SService/ObjectInfo.aspx?ObjectId=%s", Network.PATH_V3.substring(0, Network.PATH_V3.length()-3), MainActivity.mObject.mObjectID));
		}
		webview.setWebViewClient(new myWebViewClient());
		webview.setWebChromeClient(new myWebChromeClient());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_sx:
			webview.reload();
			break;
		default:
			break;
		}
	}

	private class myWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			// The bar is hidden at 100 here and also in onPageFinished, whichever comes first.
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
			pb.postInvalidate();
			super.onProgressChanged(view, newProgress);
		}

	}

	private class myWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (pb.getVisibility() == View.VISIBLE) {
				pb.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			pb.setVisibility(View.VISIBLE);
			pb.setMax(100);
			return false;
		}
	}
}
