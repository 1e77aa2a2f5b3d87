/*
 * Connects the four payment-method buttons of the offline repayment screen to the activity's
 * fields. bind finds and casts each required view from the source, and unbind clears the fields. A
 * layout missing any of the four ids fails in bind, with the quoted field name in the error.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.drariren.R;

public class RepayOfflineSelectActivity$$ViewBinder<T extends RepayOfflineSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.use_bind_bank, "field 'useBindBank'");
    target.useBindBank = finder.castView(view, R.id.use_bind_bank, "field 'useBindBank'");
    view = finder.findRequiredView(source, R.id.use_other, "field 'useOther'");
    target.useOther = finder.castView(view, R.id.use_other, "field 'useOther'");
    view = finder.findRequiredView(source, R.id.use_zfb, "field 'useZfb'");
    target.useZfb = finder.castView(view, R.id.use_zfb, "field 'useZfb'");
    view = finder.findRequiredView(source, R.id.use_test, "field 'useTest'");
    target.useTest = finder.castView(view, R.id.use_test, "field 'useTest'");
  }

  @Override public void unbind(T target) {
    target.useBindBank = null;
    target.useOther = null;
    target.useZfb = null;
    target.useTest = null;
  }
}
