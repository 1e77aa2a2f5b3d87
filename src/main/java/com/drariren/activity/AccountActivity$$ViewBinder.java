/*
 * Binds the account screen's views for ButterKnife. bind finds each required view by its resource
 * id in the source, casts it to the field's type and stores it on the target activity. unbind sets
 * the same seven fields back to null, so the activity stops holding those views.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

public class AccountActivity$$ViewBinder<T extends AccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error when the id is not in the source layout. The quoted
    // field description names the missing field in that error.
    view = finder.findRequiredView(source, R.id.textView_debt_content, "field 'textViewDebtContent'");
    target.textViewDebtContent = finder.castView(view, R.id.textView_debt_content, "field 'textViewDebtContent'");
    view = finder.findRequiredView(source, R.id.textView_account_money_content, "field 'textViewAccountMoneyContent'");
    target.textViewAccountMoneyContent = finder.castView(view, R.id.textView_account_money_content, "field 'textViewAccountMoneyContent'");
    view = finder.findRequiredView(source, R.id.listView_billing_date_of_loan, "field 'listViewBillingDateOfLoan'");
    target.listViewBillingDateOfLoan = finder.castView(view, R.id.listView_billing_date_of_loan, "field 'listViewBillingDateOfLoan'");
    view = finder.findRequiredView(source, R.id.listView_been_payment, "field 'listViewBeenPayment'");
    target.listViewBeenPayment = finder.castView(view, R.id.listView_been_payment, "field 'listViewBeenPayment'");
    view = finder.findRequiredView(source, R.id.textview_data_null, "field 'textviewDataNull'");
    target.textviewDataNull = finder.castView(view, R.id.textview_data_null, "field 'textviewDataNull'");
    view = finder.findRequiredView(source, R.id.radioButton_billing_date_of_loan, "field 'radioButtonBillingDateOfLoan'");
    target.radioButtonBillingDateOfLoan = finder.castView(view, R.id.radioButton_billing_date_of_loan, "field 'radioButtonBillingDateOfLoan'");
    view = finder.findRequiredView(source, R.id.radioButton_has_been_payment, "field 'radioButtonHasBeenPayment'");
    target.radioButtonHasBeenPayment = finder.castView(view, R.id.radioButton_has_been_payment, "field 'radioButtonHasBeenPayment'");
  }

  /**
   * This clears the same seven fields that bind sets. Any field added to bind must also be cleared
   * here.
   */
  @Override public void unbind(T target) {
    target.textViewDebtContent = null;
    target.textViewAccountMoneyContent = null;
    target.listViewBillingDateOfLoan = null;
    target.listViewBeenPayment = null;
    target.textviewDataNull = null;
    target.radioButtonBillingDateOfLoan = null;
    target.radioButtonHasBeenPayment = null;
  }
}
