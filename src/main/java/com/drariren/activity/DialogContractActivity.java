/*
 * Shows a titled web page. The title and a relative url come from the starting Intent's extras,
 * and the page is loaded from Constants.API_ROOT with that url appended.
 */
package com.drariren.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drariren.R;
import com.drariren.utils.Constants;

/**
 * 协议页：标题是 "title"，网页是 API_ROOT 加 "url"
 */
public class DialogContractActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_contract);
        init();

        ((TextView) findViewById(R.id.textview_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.mWebView);
        // A WebViewClient keeps link navigation inside this WebView instead of passing it to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Constants.API_ROOT + getIntent().getStringExtra("url"));
    }
}
