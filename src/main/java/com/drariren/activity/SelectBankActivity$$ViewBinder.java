/*
 * Wires the six widgets of SelectBankActivity to their layout views, and releases them again, as
 * ButterKnife's binder for that class. bind looks up each view by resource id in the given source
 * and casts it to the type of the matching field. unbind sets the same six fields back to null so
 * the activity stops holding its views.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

public class SelectBankActivity$$ViewBinder<T extends SelectBankActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // source, so every listed id must exist in the inflated layout; castView then converts the
    // view to the field's declared type.
    view = finder.findRequiredView(source, R.id.textView_line_of_pay_content, "field 'textViewLineOfPayContent'");
    target.textViewLineOfPayContent = finder.castView(view, R.id.textView_line_of_pay_content, "field 'textViewLineOfPayContent'");
    view = finder.findRequiredView(source, R.id.textView_pay_money_content, "field 'textViewPayMoneyContent'");
    target.textViewPayMoneyContent = finder.castView(view, R.id.textView_pay_money_content, "field 'textViewPayMoneyContent'");
    view = finder.findRequiredView(source, R.id.textView_pay_bank_content, "field 'textViewPayBankContent'");
    target.textViewPayBankContent = finder.castView(view, R.id.textView_pay_bank_content, "field 'textViewPayBankContent'");
    view = finder.findRequiredView(source, R.id.textView_pay_bank_title, "field 'textViewPayBankTitle'");
    target.textViewPayBankTitle = finder.castView(view, R.id.textView_pay_bank_title, "field 'textViewPayBankTitle'");
    view = finder.findRequiredView(source, R.id.relativeLayout_bank, "field 'relativeLayoutBank'");
    target.relativeLayoutBank = finder.castView(view, R.id.relativeLayout_bank, "field 'relativeLayoutBank'");
    view = finder.findRequiredView(source, R.id.button_confirm, "field 'buttonConfirm'");
    target.buttonConfirm = finder.castView(view, R.id.button_confirm, "field 'buttonConfirm'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields assigned in bind, so a field added there must also be nulled here.
    target.textViewLineOfPayContent = null;
    target.textViewPayMoneyContent = null;
    target.textViewPayBankContent = null;
    target.textViewPayBankTitle = null;
    target.relativeLayoutBank = null;
    target.buttonConfirm = null;
  }
}
