/*
 * Shows the user agreement page in a WebView with a progress bar that follows page loading and
 * hides once loading reaches 100.
 */
package com.meltabex.xmqq.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.meltabex.xmqq.R;

/**
 * 用户协议
 */
public class UserProtocolActivity extends BaseActivity  {

	private WebView webView;
	private ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_protocol);
		setUI();
	}

	@Override
	protected void setUI() {
		progressBar=getView(R.id.activity_user_protocol_progressBar);
		webView=getView(R.id.activity_user_protocol_webView);
		webView.loadUrl("http://www.service-host.example/mobile/www/my/agreeissue.html");
		// This is the inner WebViewClient class below, a WebChromeClient subclass that only drives
		// the progress bar.
		webView.setWebChromeClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(false);
	}

	@Override
	protected void RequestData(String url) {
		
	}
	/**
	 * Copies each 0 to 100 progress value into the bar and hides it at 100; nothing here makes it
	 * visible again.
	 */
	class WebViewClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			if(newProgress==100){
				progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}
