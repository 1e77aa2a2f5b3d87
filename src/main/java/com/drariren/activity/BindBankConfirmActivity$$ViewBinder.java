/*
 * Looks up the three bank-detail views and the confirm and cancel buttons by id and assigns them
 * to the matching fields of BindBankConfirmActivity. findRequiredView makes each one mandatory in
 * the layout. unbind sets the same five fields back to null. The phone field is declared as
 * EditText in the activity, so castView yields that type for it.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

public class BindBankConfirmActivity$$ViewBinder<T extends BindBankConfirmActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_pay_bank_content, "field 'textViewPayBankContent'");
    target.textViewPayBankContent = finder.castView(view, R.id.textView_pay_bank_content, "field 'textViewPayBankContent'");
    view = finder.findRequiredView(source, R.id.textView_pay_bank_number_content, "field 'textViewPayBankNumberContent'");
    target.textViewPayBankNumberContent = finder.castView(view, R.id.textView_pay_bank_number_content, "field 'textViewPayBankNumberContent'");
    view = finder.findRequiredView(source, R.id.textView_pay_bank_phone_content, "field 'textViewPayBankPhoneContent'");
    target.textViewPayBankPhoneContent = finder.castView(view, R.id.textView_pay_bank_phone_content, "field 'textViewPayBankPhoneContent'");
    // The two buttons bound here get the activity's click listener after binding.
    view = finder.findRequiredView(source, R.id.button_confirm, "field 'buttonConfirm'");
    target.buttonConfirm = finder.castView(view, R.id.button_confirm, "field 'buttonConfirm'");
    view = finder.findRequiredView(source, R.id.button_cancel, "field 'buttonCancel'");
    target.buttonCancel = finder.castView(view, R.id.button_cancel, "field 'buttonCancel'");
  }

  @Override
  public void unbind(T target) {
    target.textViewPayBankContent = null;
    target.textViewPayBankNumberContent = null;
    target.textViewPayBankPhoneContent = null;
    target.buttonConfirm = null;
    target.buttonCancel = null;
  }

}
