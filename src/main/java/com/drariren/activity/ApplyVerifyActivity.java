/*
 * Lets the user review a loan request and submit it. The amount and term arrive as intent extras
 * and are used both in the confirmation page's URL and in the submit request. An image acts as an
 * agreement checkbox, and the confirm button only submits while it is ticked. Submitting posts on
 * a background thread and passes the reply to a handler. The handler toasts the server's message
 * and, on code "0", returns RESULT_OK to the caller and closes.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.drariren.R;
import com.drariren.entity.Result;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ApplyVerifyActivity extends BaseActivity {

    @Bind(R.id.mWebView)
    WebView mWebView;
    @Bind(R.id.ImageView_contract)
    ImageView imageViewContract;
    @Bind(R.id.button_contract)
    Button buttonContract;
    @Bind(R.id.button_apply_confirm)
    Button buttonApplyConfirm;

    /**
     * Loan amount and term read from the extras "capital" and "termLine". termLine is unboxed
     * below, so it must be supplied.
     */
    Integer capital, termLine;
    /**
     * Agreement state toggled by the image. It starts unticked, so confirming is refused until the
     * user taps the image once.
     */
    boolean isChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_verify);

        init();
        Intent intent = getIntent();
        capital = (Integer) intent.getSerializableExtra("capital");
        termLine = (Integer) intent.getSerializableExtra("termLine");
        initView();
    }

    private void initView() {
        ButterKnife.bind(this);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setAllowFileAccess(false);
        //不使用内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        // For example, user id 7, capital 5000 and termLine 30 load
        // /webview/applyConfirm?userId=7&capital=5000&termLine=30 under the API root.
        mWebView.loadUrl(Constants.API_ROOT + "/webview/applyConfirm?userId=" + Constants.LOGIN_USER.getId()
                + "&capital=" + capital + "&termLine=" + termLine.intValue());
        //载入链接
        mWebView.setWebViewClient(new WebViewClient());
        // One listener serves all three clickable views and dispatches on the clicked view's id.
        ButtonListener listener = new ButtonListener();
        imageViewContract.setOnClickListener(listener);
        buttonContract.setOnClickListener(listener);
        buttonApplyConfirm.setOnClickListener(listener);
    }

    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ImageView_contract:
                    // Flips the flag and the image together so the picture matches isChecked.
                    if (isChecked) {
                        imageViewContract.setImageResource(R.drawable.set_off);
                        isChecked = false;

                    } else {
                        imageViewContract.setImageResource(R.drawable.set_on);
                        isChecked = true;
                    }
                    break;
                case R.id.button_contract:
                    /**
                     * 电子合同页面
                     */
                    Intent contractIntent = new Intent(ApplyVerifyActivity.this,DialogContractActivity.class);
                    // Only a path is passed, so the contract screen receives a relative URL along
                    // with a title to show.
                    contractIntent.putExtra("url", "/webview/applyProtocol?userId="+Constants.LOGIN_USER.getId());
                    contractIntent.putExtra("title", "米米贷微额借贷协议");
                    startActivity(contractIntent);

                    break;
                case R.id.button_apply_confirm:
                    if (isChecked) {
                        showWaitDialog();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> param = new HashMap<String, String>();
                                param.put("token", Constants.LOGIN_USER.getToken());
                                param.put("userId", Constants.LOGIN_USER.getId().toString());
                                param.put("capital", capital.toString());
                                param.put("termLine", "" + termLine.intValue());
                                String result = HttpUtils.httpPostString(Constants.API_ROOT + "/loan/applyLoan", param, ApplyVerifyActivity.this);
                                // what 0 marks a blank reply, and what -1 carries the raw string,
                                // which the handler parses on the main thread.
                                Message message = new Message();
                                if (StringUtils.isBlank(result)) {
                                    message.what = 0;
                                } else {

                                    message.what = -1;
                                    message.obj = result;
                                }
                                handler.sendMessage(message);
                            }
                        }).start();
                    } else {
                        showShortToast("请勾选米米贷微额借贷协议");
                    }
                    break;
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showShortToast("连接超时");
                    break;
                case -1:
                    String result = (String) msg.obj;
                    // Parsed with an untyped payload because only the code and message are read.
                    Result data = Result.fromJson(result, Object.class);
                    showShortToast(data.getMsg());
                    // Code "0" is success: the caller receives RESULT_OK and this
                    // screen closes. Any other code keeps the screen open.
                    if ("0".equals(data.getCode())) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
            // Closes the dialog shown before the request for both outcomes. A rejected request
            // leaves the checkbox ticked, so the user can retry straight away.
            closeWaitDialog();
        }
    };
}
