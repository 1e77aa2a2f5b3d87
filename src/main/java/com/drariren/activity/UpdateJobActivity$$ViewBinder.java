/*
 * Binds thirteen widgets from the UpdateJobActivity layout into fields of the activity, and clears
 * them again. bind looks each view up by resource id in the given source and casts it to the
 * field's declared type. findRequiredView throws when an id is absent, so a layout that lacks any
 * of these views fails at bind time rather than later. unbind sets every field to null so the
 * activity stops holding the views. UpdateJobActivity calls ButterKnife.bind(this) at the start of
 * initView, before it touches any of these fields.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

/**
 * The type parameter lets this binder fill the fields of UpdateJobActivity or of any subclass of
 * it.
 */
public class UpdateJobActivity$$ViewBinder<T extends UpdateJobActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: a required lookup, then a cast. If a lookup throws, the fields
   * bound before it stay set and the ones after it stay null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only names the field in the exception message when the lookup or cast fails.
    view = finder.findRequiredView(source, R.id.editText_duty, "field 'editTextDuty'");
    target.editTextDuty = finder.castView(view, R.id.editText_duty, "field 'editTextDuty'");
    view = finder.findRequiredView(source, R.id.editText_duty_key, "field 'editTextDutyKey'");
    target.editTextDutyKey = finder.castView(view, R.id.editText_duty_key, "field 'editTextDutyKey'");
    view = finder.findRequiredView(source, R.id.edittext_unit_name, "field 'edittextUnitName'");
    target.edittextUnitName = finder.castView(view, R.id.edittext_unit_name, "field 'edittextUnitName'");
    view = finder.findRequiredView(source, R.id.edittext_thecity, "field 'edittextThecity'");
    target.edittextThecity = finder.castView(view, R.id.edittext_thecity, "field 'edittextThecity'");
    view = finder.findRequiredView(source, R.id.edittext_unit_address_rough, "field 'edittextUnitAddressRough'");
    target.edittextUnitAddressRough = finder.castView(view, R.id.edittext_unit_address_rough, "field 'edittextUnitAddressRough'");
    view = finder.findRequiredView(source, R.id.edittext_unit_address_tel, "field 'edittextUnitAddressTel'");
    target.edittextUnitAddressTel = finder.castView(view, R.id.edittext_unit_address_tel, "field 'edittextUnitAddressTel'");
    view = finder.findRequiredView(source, R.id.textview_unit_name, "field 'textviewUnitName'");
    target.textviewUnitName = finder.castView(view, R.id.textview_unit_name, "field 'textviewUnitName'");
    view = finder.findRequiredView(source, R.id.textview_unit_address_rough, "field 'textviewUnitAddressRough'");
    target.textviewUnitAddressRough = finder.castView(view, R.id.textview_unit_address_rough, "field 'textviewUnitAddressRough'");
    view = finder.findRequiredView(source, R.id.textview_unit_address_tel, "field 'textviewUnitAddressTel'");
    target.textviewUnitAddressTel = finder.castView(view, R.id.textview_unit_address_tel, "field 'textviewUnitAddressTel'");
    view = finder.findRequiredView(source, R.id.button_submit, "field 'buttonSubmit'");
    target.buttonSubmit = finder.castView(view, R.id.button_submit, "field 'buttonSubmit'");
    // These three fields hold the separate province, city and area values that submit sends.
    // edittextThecity only shows them joined.
    view = finder.findRequiredView(source, R.id.edit_provice_text, "field 'editProviceText'");
    target.editProviceText = finder.castView(view, R.id.edit_provice_text, "field 'editProviceText'");
    view = finder.findRequiredView(source, R.id.edit_city_text, "field 'editCityText'");
    target.editCityText = finder.castView(view, R.id.edit_city_text, "field 'editCityText'");
    view = finder.findRequiredView(source, R.id.edit_area_text, "field 'editAreaText'");
    target.editAreaText = finder.castView(view, R.id.edit_area_text, "field 'editAreaText'");
  }

  /**
   * This method must clear exactly the fields that bind sets. A field bound above but left out
   * here keeps its view referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.editTextDuty = null;
    target.editTextDutyKey = null;
    target.edittextUnitName = null;
    target.edittextThecity = null;
    target.edittextUnitAddressRough = null;
    target.edittextUnitAddressTel = null;
    target.textviewUnitName = null;
    target.textviewUnitAddressRough = null;
    target.textviewUnitAddressTel = null;
    target.buttonSubmit = null;
    target.editProviceText = null;
    target.editCityText = null;
    target.editAreaText = null;
  }
}
