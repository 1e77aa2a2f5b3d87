/*
 * Binds the UseBindBankCardActivity views into its fields by resource id and clears them on
 * unbind. Each lookup is required, so a missing id throws during bind. Each view is cast to the
 * declared type of its field.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

public class UseBindBankCardActivity$$ViewBinder<T extends UseBindBankCardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fields bound before a failing lookup stay set, and those after it stay null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.bank_num, "field 'bankNum'");
    target.bankNum = finder.castView(view, R.id.bank_num, "field 'bankNum'");
    view = finder.findRequiredView(source, R.id.edit_text_money, "field 'editTextMoney'");
    target.editTextMoney = finder.castView(view, R.id.edit_text_money, "field 'editTextMoney'");
    view = finder.findRequiredView(source, R.id.edit_text_time, "field 'edit_text_time'");
    target.edit_text_time = finder.castView(view, R.id.edit_text_time, "field 'edit_text_time'");
    view = finder.findRequiredView(source, R.id.button_confirm, "field 'buttonConfirm'");
    target.buttonConfirm = finder.castView(view, R.id.button_confirm, "field 'buttonConfirm'");
  }

  /**
   * This method clears the same five fields that bind sets, so the activity no longer holds the
   * views.
   */
  @Override public void unbind(T target) {
    target.userName = null;
    target.bankNum = null;
    target.editTextMoney = null;
    target.edit_text_time = null;
    target.buttonConfirm = null;
  }
}
