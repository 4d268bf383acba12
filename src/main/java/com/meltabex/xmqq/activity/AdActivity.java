/*
 * Opens the URL passed in the "adUrl" extra in a WebView and shows load progress in a bar. When
 * the WebView reports the page's title, it goes into the header. The chrome client is the only
 * link from the page to the header and the bar, so setUI finds both views before it starts
 * loading.
 */
package com.meltabex.xmqq.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.meltabex.xmqq.R;
import com.meltabex.xmqq.view.BackHeaderView;

public class AdActivity extends BaseActivity {

    private BackHeaderView headerView;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Starts empty and then holds the last title the page reported.
     */
    private String mTitle ="";
    private String adUrl="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        // Replaces the empty default. Intent.getStringExtra returns null when the extra is absent.
        adUrl=getIntent().getStringExtra("adUrl");
        setUI();
    }

    @Override
    protected void setUI() {
        headerView = getView(R.id.activity_advertisement_header);
        progressBar = getView(R.id.activity_advertisement_progressBar);
        webView = getView(R.id.activity_advertisement_webView);
        webView.loadUrl(adUrl);
        webView.setWebChromeClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

    }

    @Override
    protected void RequestData(String url) {

    }
    class WebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            mTitle = title;
            headerView.setMiddleText(mTitle);
        }

    }
}
