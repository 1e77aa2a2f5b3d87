/*
 * Wires the confirmation screen's web view, agreement image and two buttons into the activity's
 * fields: bind looks up each view by id and casts it to the field's type, and unbind sets all four
 * fields to null.
 */
package com.drariren.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.drariren.R;

public class ApplyVerifyActivity$$ViewBinder<T extends ApplyVerifyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required, so a layout that lacks one of these ids makes binding fail, and the
    // failure cites the quoted field.
    view = (View) finder.findRequiredView(source, R.id.mWebView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.mWebView, "field 'mWebView'");
    view = (View) finder.findRequiredView(source, R.id.ImageView_contract, "field 'imageViewContract'");
    target.imageViewContract = finder.castView(view, R.id.ImageView_contract, "field 'imageViewContract'");
    view = (View) finder.findRequiredView(source, R.id.button_contract, "field 'buttonContract'");
    target.buttonContract = finder.castView(view, R.id.button_contract, "field 'buttonContract'");
    view = (View) finder.findRequiredView(source, R.id.button_apply_confirm, "field 'buttonApplyConfirm'");
    target.buttonApplyConfirm = finder.castView(view, R.id.button_apply_confirm, "field 'buttonApplyConfirm'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
    target.imageViewContract = null;
    target.buttonContract = null;
    target.buttonApplyConfirm = null;
  }
}
