/*
 * Shows the server's pay page in a WebView. The payment parameters arrive as a JSON string extra
 * and become the URL's query. JavaScript is on and the activity is exposed to the page as
 * "repayRb", so the page can call closeActivity to end the flow. Links open inside the same
 * WebView, and any URL written to the log has its query removed first. Back walks the WebView
 * history, except on a page whose URL contains "result".
 */
package com.drariren.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

import java.util.HashMap;
import java.util.Map;

public class RepayConfirmRbActivity extends BaseActivity {

    private static String TAG = RepayConfirmRbActivity.class.getSimpleName();

    Repay repay;

    @Bind(R.id.mWebView)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_confirm_rb);
        init();
        initView();
    }

    private void initView() {
        ButterKnife.bind(this);

        String paramsJson = (String) getIntent().getSerializableExtra("params");
        // The "params" extra must hold a JSON object whose values are strings, such as the one
        // RepayVerifyActivity builds.
        Map<String, String > params = gson.fromJson(paramsJson, HashMap.class);
        String queryString = "";
        // Each entry adds "&key=value" with the value percent-encoded; keys are added as they are.
        // {a:1, b:2} gives "&a=1&b=2".
        for(String key : params.keySet()){
            queryString += "&"+ key + "=" + Uri.encode(params.get(key));
        }

        // Drops the leading "&" and prefixes "?", so "&a=1&b=2" becomes "?a=1&b=2". The map must
        // hold at least one entry, or substring(1) throws on the empty string.
        queryString = "?"+queryString.substring(1);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //js版本
        mWebView.addJavascriptInterface(this,"repayRb");
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
        // The query can carry the user's token, which is why the logging below uses stripQuery.
        mWebView.loadUrl(Constants.API_ROOT+"/reapal/pay"+queryString);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.i(TAG, "当前URL ： " + stripQuery(mWebView.getUrl()));
                return true;
            }
        });
        // This client replaces the one set just above. Only its callbacks take effect.
        mWebView.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                view.loadUrl(url);
                return true;
            }

            //在开始加载网页时会回调
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            //加载完成时回调
            public void onPageFinished(WebView view, String url) {
                // Logs each finished page without its query string.
                Log.i(TAG, "当前URL ： " + stripQuery(url));
            }
        });

    }

    // Drops the query part so the token in it is not written to the log
    private static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index == -1 ? url : url.substring(0, index);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if((keyCode == KeyEvent.KEYCODE_BACK)){
            // On a result page Back falls through to the default handling, which leaves the
            // activity rather than returning to the payment form.
            if(mWebView.getUrl() != null && mWebView.getUrl().indexOf("result") != -1){
                return super.onKeyDown(keyCode, event);
            }
            if(mWebView.canGoBack()){
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called by the page script through the "repayRb" name when payment has completed.
     */
    @JavascriptInterface
    public void closeActivity() {
        showShortToast("支付成功");
        finish();
    }
}
