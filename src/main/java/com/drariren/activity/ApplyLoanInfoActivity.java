/*
 * Shows a loan application's details in a WebView. onCreate reads the LoanApply from the
 * "loanApply" extra, and initView binds the view, enables JavaScript with file access off, exposes
 * this activity to the page as "applyInfo" and loads the server page for that application's id.
 * The page can call applyProtocol to open the agreement dialog.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drariren.R;
import com.drariren.entity.LoanApply;
import com.drariren.utils.Constants;

public class ApplyLoanInfoActivity extends BaseActivity {

	@Bind(R.id.mWebView)
	WebView mWebView;

	LoanApply loanApply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_progress_data_details);
		// Must be set before initView, which reads its id to build the page URL.
		loanApply = (LoanApply) getIntent().getSerializableExtra("loanApply");
		init();
		initView();
	}

	private void initView() {
		ButterKnife.bind(this);
		WebSettings webSettings = mWebView.getSettings();

		// 让WebView能够执行javaScript
		webSettings.setJavaScriptEnabled(true);

		// 禁止WebView访问文件
		webSettings.setAllowFileAccess(false);

		// 不显示WebView的缩放控制
		webSettings.setBuiltInZoomControls(false);

		mWebView.addJavascriptInterface(this,"applyInfo");
		// 加载一个网页
		mWebView.loadUrl(Constants.API_ROOT + "/webview/getApplyInfo?id=" + loanApply.getId());

		mWebView.setWebViewClient(new WebViewClient());
	}

	/**
	 * 打开借款协议页面，供网页中的JavaScript调用
	 */
	@JavascriptInterface
	public void applyProtocol() {
		String url = "/webview/applyProtocol";
		Intent intent = new Intent(this, DialogContractActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "示例金融微额借贷协议");
		startActivity(intent);

	}

}
