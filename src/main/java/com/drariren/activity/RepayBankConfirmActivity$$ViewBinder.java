/*
 * Connects the five views of the bank repayment confirmation screen to the activity's fields. bind
 * looks up each id in the given source and casts it to the field's type. unbind clears the same
 * fields again.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

public class RepayBankConfirmActivity$$ViewBinder<T extends RepayBankConfirmActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout that lacks one of these ids fails here. The quoted
   * description names the field in that error. Each cast takes its type from the field it is
   * assigned to.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_line_of_pay_money_content, "field 'textViewLineOfPayMoneyContent'");
    target.textViewLineOfPayMoneyContent = finder.castView(view, R.id.textView_line_of_pay_money_content, "field 'textViewLineOfPayMoneyContent'");
    view = finder.findRequiredView(source, R.id.textView_pay_bank_content, "field 'textViewPayBankContent'");
    target.textViewPayBankContent = finder.castView(view, R.id.textView_pay_bank_content, "field 'textViewPayBankContent'");
    view = finder.findRequiredView(source, R.id.textView_pay_bank_number_content, "field 'textView_payBankNumberContent'");
    target.textView_payBankNumberContent = finder.castView(view, R.id.textView_pay_bank_number_content, "field 'textView_payBankNumberContent'");
    view = finder.findRequiredView(source, R.id.button_confirm, "field 'buttonConfirm'");
    target.buttonConfirm = finder.castView(view, R.id.button_confirm, "field 'buttonConfirm'");
    view = finder.findRequiredView(source, R.id.button_cancel, "field 'buttonCancel'");
    target.buttonCancel = finder.castView(view, R.id.button_cancel, "field 'buttonCancel'");
  }

  /**
   * Nulls every field set in bind, so the activity stops holding references to the views once it
   * is unbound.
   */
  @Override public void unbind(T target) {
    target.textViewLineOfPayMoneyContent = null;
    target.textViewPayBankContent = null;
    target.textView_payBankNumberContent = null;
    target.buttonConfirm = null;
    target.buttonCancel = null;
  }
}
