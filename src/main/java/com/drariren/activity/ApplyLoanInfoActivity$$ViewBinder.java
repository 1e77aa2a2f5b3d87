/*
 * Binds ApplyLoanInfoActivity's views: bind finds the required view R.id.mWebView and assigns it
 * to target.mWebView, and unbind sets that field back to null.
 */
package com.drariren.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drariren.R;

public class ApplyLoanInfoActivity$$ViewBinder<T extends ApplyLoanInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mWebView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.mWebView, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
  }
}
