/*
 * Shows the loan details for one repayment term in a WebView and offers two ways to pay. Online
 * payment builds a parameter map, serialises it with gson, opens RepayConfirmRbActivity and closes
 * this screen. Offline payment opens RepayOfflineSelectActivity with the Repay object and keeps
 * this screen underneath.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drariren.R;
import com.drariren.entity.Repay;
import com.drariren.utils.Constants;
import com.drariren.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class RepayVerifyActivity extends BaseActivity implements View.OnClickListener {

    Repay repay;

    @Bind(R.id.mWebView)
    WebView mWebView;

    @Bind(R.id.online_pay)
    Button onlinePay;

    @Bind(R.id.offline_pay)
    Button offlinePay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_verify);
        init();
        initView();
    }

    private void initView() {
        ButterKnife.bind(this);
        // Read after binding but before the URL is built. A missing "repay" extra throws at
        // loadUrl.
        repay = (Repay) getIntent().getSerializableExtra("repay");
        WebSettings webSettings = mWebView.getSettings();
        // The details page is only displayed, so scripts stay off.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
        // Values are joined into the query without encoding. The user id and token come from the
        // logged-in user in Constants.
        mWebView.loadUrl(Constants.API_ROOT+"/webview/getLoanInfoOfRepay?userId="+ Constants.LOGIN_USER.getId()+"&terms="+repay.getTerms()+"&loanId="+repay.getLoanId()+"&token="+Constants.LOGIN_USER.getToken());
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Consuming the long click stops the WebView's default long-press handling.
                return true;
            }
        });
        onlinePay.setOnClickListener(this);
        offlinePay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.online_pay:
                Map<String,String> params = new HashMap<>();
                params.put("title","示例借贷还款");
                params.put("body","偿还借款第"+repay.getTerms()+"期");
                params.put("totalFee",repay.getRepayTotal()+"");//总的价格
                params.put("userId",Constants.LOGIN_USER.getId()+"");//用户Id
                params.put("orderNo",repay.getId()+"");//商户订单号
                params.put("imei", SystemUtils.getSystemInfo(this).get("imei"));
                params.put("token",Constants.LOGIN_USER.getToken());//用户token
                Intent rbPayIntent = new Intent(RepayVerifyActivity.this,RepayConfirmRbActivity.class);
                // RepayConfirmRbActivity turns this JSON back into a map and then into the pay
                // page's query string.
                rbPayIntent.putExtra("params",gson.toJson(params));
                startActivity(rbPayIntent);
                // Online payment replaces this screen. The offline branch below keeps it on the
                // back stack.
                finish();

                break;
            case R.id.offline_pay:
                Intent offlinePayIntent = new Intent(RepayVerifyActivity.this,RepayOfflineSelectActivity.class);
                offlinePayIntent.putExtra("repay", repay);
                startActivity(offlinePayIntent);
                break;
            default:
                break;
        }
    }
}
