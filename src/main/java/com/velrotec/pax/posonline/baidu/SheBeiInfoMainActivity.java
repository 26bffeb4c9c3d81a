/*
 * Shows the details page for MainActivity.mObject in a WebView, with a progress bar over the load;
 * the address is built from Network.PATH_4S and the object's mObjectID. The chrome client feeds
 * load progress into the bar. The view client hides the bar when a page finishes and shows it
 * again when a link is followed, and btn_sx reloads the page.
 */
package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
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

public class SheBeiInfoMainActivity extends Activity implements View.OnClickListener{
	/**
	 * 加载页面的进度条
	 */
	 private ProgressBar pb;
    String title;
    String time;
    String content;
    String recid="";
	private WebView webview;
	private ImageView iv_return;
	private ImageView btn_sx;
	/**
	 * Title
	 */
	private TextView tv_title;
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
		 webview=(WebView)findViewById(R.id.webview);
		 pb = (ProgressBar) findViewById(R.id.progressbar);
		iv_return=(ImageView)findViewById(R.id.iv_return);
	    tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.titile_sbxq));
		btn_sx=(ImageView)findViewById(R.id.btn_sx);
	}

	/**
	 * MainActivity.mObject must be set before this page opens, since the URL reads its mObjectID
	 * without a null check.
	 */
	private void init() {
		WebSettings set = webview.getSettings();
        set.setJavaScriptEnabled(true);
        set.setSupportZoom(false);
        set.setBuiltInZoomControls(false);
        set.setPluginState(WebSettings.PluginState.ON);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        pb.setVisibility(View.VISIBLE);
        pb.setMax(100);
        // For an mObjectID of 42, the address ends with /4SService/ObjectInfo.aspx?ObjectId=42.
        webview.loadUrl(Network.PATH_4S+"/4SService/ObjectInfo.aspx?ObjectId="+MainActivity.mObject.mObjectID);
        webview.setWebViewClient(new myWebViewClient());
        webview.setWebChromeClient(new myWebChromeClient());
	}


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_sx:
			webview.reload();
			break;
		}
	}
	private class myWebChromeClient extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			// The bar is hidden on reaching 100. onPageFinished also hides it, so whichever of the
			// two callbacks comes first removes it.
			if(newProgress==100)
			{
				pb.setVisibility(View.GONE);
			}
			pb.postInvalidate();
			super.onProgressChanged(view, newProgress);
		}
		
	}
	private class myWebViewClient extends WebViewClient {
		 // 在WebView中而不是默认浏览器中显示页面  
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(pb.getVisibility()==View.VISIBLE){
				pb.setVisibility(View.GONE);
			}
			
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
        	// Makes the bar visible again for each followed link; the progress callbacks hide it
        	// when that load ends.
        	pb.setVisibility(View.VISIBLE);
			pb.setMax(100);
            return false;  
        }  
    }
}
