/*
 * Ties the ten annotated view fields of an UpdateBankActivity to views found by id in the given
 * source, and clears the same fields again on unbind. bind looks up each id through the finder,
 * casts the view to the field's declared widget type and assigns it. unbind sets those fields back
 * to null, so the target stops holding the views.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

/**
 * The type parameter lets one binder serve UpdateBankActivity or any subclass, writing straight
 * into its package-visible fields.
 */
public class UpdateBankActivity$$ViewBinder<T extends com.drariren.activity.UpdateBankActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: ButterKnife's findRequiredView throws, naming the field, when the id
   * is absent, and castView throws when the view is not of the cast type. A layout that drops or
   * retypes any of these ids therefore fails at binding time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_username, "field 'textViewUsername'");
    target.textViewUsername = (TextView) finder.castView(view, R.id.textView_username, "field 'textViewUsername'");
    view = finder.findRequiredView(source, R.id.textview_id_card, "field 'textviewIdCard'");
    target.textviewIdCard = (TextView) finder.castView(view, R.id.textview_id_card, "field 'textviewIdCard'");
    view = finder.findRequiredView(source, R.id.editView_bank_card, "field 'editViewBankCard'");
    target.editViewBankCard = (EditText) finder.castView(view, R.id.editView_bank_card, "field 'editViewBankCard'");
    view = finder.findRequiredView(source, R.id.editText_BankCategory, "field 'editTextBankCategory'");
    target.editTextBankCategory = (EditText) finder.castView(view, R.id.editText_BankCategory, "field 'editTextBankCategory'");
    view = finder.findRequiredView(source, R.id.editText_BankCategory_id, "field 'editTextBankCategoryId'");
    target.editTextBankCategoryId = (EditText) finder.castView(view, R.id.editText_BankCategory_id, "field 'editTextBankCategoryId'");
    view = finder.findRequiredView(source, R.id.editText_BankAddress, "field 'editTextBankAddress'");
    target.editTextBankAddress = (EditText) finder.castView(view, R.id.editText_BankAddress, "field 'editTextBankAddress'");
    view = finder.findRequiredView(source, R.id.button_confirm, "field 'buttonConfirm'");
    target.buttonConfirm = (Button) finder.castView(view, R.id.button_confirm, "field 'buttonConfirm'");
    // The last three fields hold province, city and area separately; the activity joins them into
    // the address text but sends them as separate request values.
    view = finder.findRequiredView(source, R.id.update_bank_provice_text, "field 'editProviceText'");
    target.editProviceText = (EditText) finder.castView(view, R.id.update_bank_provice_text, "field 'editProviceText'");
    view = finder.findRequiredView(source, R.id.update_bank_city_text, "field 'editCityText'");
    target.editCityText = (EditText) finder.castView(view, R.id.update_bank_city_text, "field 'editCityText'");
    view = finder.findRequiredView(source, R.id.update_bank_area_text, "field 'editAreaText'");
    target.editAreaText = (EditText) finder.castView(view, R.id.update_bank_area_text, "field 'editAreaText'");
  }

  /**
   * Must null exactly the fields bind set; after this call any read of them in the activity yields
   * null.
   */
  @Override public void unbind(T target) {
    target.textViewUsername = null;
    target.textviewIdCard = null;
    target.editViewBankCard = null;
    target.editTextBankCategory = null;
    target.editTextBankCategoryId = null;
    target.editTextBankAddress = null;
    target.buttonConfirm = null;
    target.editProviceText = null;
    target.editCityText = null;
    target.editAreaText = null;
  }
}
