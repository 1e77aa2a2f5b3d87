/*
 * Connects the bank-phone confirm screen's views to the activity's fields: bind looks up each
 * required view by id in the source, casts it to the field's type and assigns it, and unbind sets
 * both fields back to null so the activity no longer holds the views.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

public class BindBankPhoneConfirmActivity$$ViewBinder<T extends BindBankPhoneConfirmActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field in the error reported when this id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.textView_pay_bank_phone_content, "field 'textViewPayBankPhoneContent'");
    target.textViewPayBankPhoneContent = finder.castView(view, R.id.textView_pay_bank_phone_content, "field 'textViewPayBankPhoneContent'");
    view = finder.findRequiredView(source, R.id.button_confirm, "field 'buttonConfirm'");
    target.buttonConfirm = finder.castView(view, R.id.button_confirm, "field 'buttonConfirm'");
  }

  @Override public void unbind(T target) {
    target.textViewPayBankPhoneContent = null;
    target.buttonConfirm = null;
  }
}
