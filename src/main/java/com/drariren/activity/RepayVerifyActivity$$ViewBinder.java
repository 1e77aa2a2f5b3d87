/*
 * Connects the repayment summary screen's two pay buttons and its WebView to the activity's
 * fields. bind looks up each required id in the source and casts it. unbind nulls all three so the
 * views are released.
 */
package com.drariren.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;

import com.drariren.R;

public class RepayVerifyActivity$$ViewBinder<T extends RepayVerifyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.online_pay, "field 'onlinePay'");
    target.onlinePay = finder.castView(view, R.id.online_pay, "field 'onlinePay'");
    view = finder.findRequiredView(source, R.id.offline_pay, "field 'offlinePay'");
    target.offlinePay = finder.castView(view, R.id.offline_pay, "field 'offlinePay'");
    view = finder.findRequiredView(source, R.id.mWebView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.mWebView, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.onlinePay = null;
    target.offlinePay = null;
    target.mWebView = null;
  }
}
