/*
 * Loads the Zfb repayment web page for the Repay passed in the intent and lets that page hand
 * control back to native code. The page gets the outstanding amount and the user's id and token in
 * its URL. Its script can call offlineZfb through the "repay" JavaScript name to open
 * ZfbConfirmActivity with the same repay.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drariren.R;
import com.drariren.entity.Repay;
import com.drariren.utils.Constants;

import java.math.BigDecimal;

public class OfflineZfbInfoActivity extends BaseActivity {
    private static String TAG = OfflineZfbInfoActivity.class.getSimpleName();
    @Bind(R.id.mWebView)
    WebView mWebView;
    Repay repay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_confirm_offline_zfb);
        init();
        initView();
    }


    private void initView() {
        ButterKnife.bind(this);

        repay = (Repay) getIntent().getSerializableExtra("repay");
        BigDecimal periodBalance = repay.getPeriodBalance() == null ? BigDecimal.ZERO : repay.getPeriodBalance();
        // The amount sent is repayTotal minus periodBalance, with a null balance counted as zero:
        // 500.00 minus 50.00 sends "450.00", and with a null balance the full 500.00 is sent.
        String realMoney = repay.getRepayTotal().subtract(periodBalance).toString();
        WebSettings webSettings = mWebView.getSettings();
        //设置WebView属性，允许执行js脚本
        webSettings.setJavaScriptEnabled(true);
        //添加js交互接口类，并起别名 repay
        mWebView.addJavascriptInterface(this, "repay");

        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);


        mWebView.loadUrl(Constants.API_ROOT + "/webview/repayByZfb?repayAmount=" + realMoney + "&userId=" + Constants.LOGIN_USER.getId() + "&token=" + Constants.LOGIN_USER.getToken());

        // The default WebViewClient keeps the page's own navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 不记录查询参数（含token）
                String url = mWebView.getUrl();
                // Only the part before "?" is logged, so the query string with the token stays out
                // of the log; returning true consumes the long press.
                Log.i(TAG, "当前URL ： " + (url == null ? null : url.split("\\?")[0]));
                return true;
            }
        });


    }



    /**
     * The page's script calls this as repay.offlineZfb(); finish() runs first so this page does
     * not stay beneath the confirmation screen.
     */
    @JavascriptInterface
    public void offlineZfb() {
        finish();
        Intent intent = new Intent(this, ZfbConfirmActivity.class);
        intent.putExtra("repay", repay);
        startActivity(intent);
    }



}
