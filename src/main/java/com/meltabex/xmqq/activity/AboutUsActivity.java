/*
 * Shows a fixed about page in a WebView, with a progress bar that fills as the page loads and
 * disappears at 100. JavaScript is enabled, and a chrome client reports progress. RequestData
 * stays empty because nothing else is fetched.
 */
package com.meltabex.xmqq.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.meltabex.xmqq.R;

public class AboutUsActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setUI();
    }

    @Override
    protected void setUI() {
        progressBar = getView(R.id.activity_about_us_progressBar);
        webView = getView(R.id.activity_about_us_webView);
        webView.loadUrl("http://www.app-service.example/MobileService/www/favorable/aboutUs.htm");
        webView.setWebChromeClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void RequestData(String url) {

    }

    /**
     * Receives load progress from the WebView as values from 0 to 100. Only 100 hides the bar, and
     * nothing shows it again afterwards.
     */
    class WebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
