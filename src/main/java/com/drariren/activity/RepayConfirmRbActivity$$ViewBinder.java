/*
 * Connects the repayment page's WebView to the activity's mWebView field when bound, and clears
 * that field again when unbound.
 */
package com.drariren.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.drariren.R;

public class RepayConfirmRbActivity$$ViewBinder<T extends RepayConfirmRbActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mWebView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.mWebView, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
  }
}
