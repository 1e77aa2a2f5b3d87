/*
 * Binds the views of the second first-time information screen into the matching fields of its
 * activity, and clears them again. bind looks up each of nineteen views by resource id in the
 * given source, casts it to the field's declared type and stores it on the target. unbind sets the
 * same nineteen fields back to null. The activity's ButterKnife.bind call drives bind, and the
 * fields can be used only between bind and unbind.
 */
package com.drariren.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drariren.R;

/**
 * The type is generic on T, so the same binder also serves subclasses of the activity, since every
 * field it touches is declared there.
 */
public class FirstTimeConfirmInfoTwoActivity$$ViewBinder<T extends FirstTimeConfirmInfoTwoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are searched in, such as the activity itself when bound with
   * ButterKnife.bind(this), and target receives the fields. Every lookup is required, so a layout
   * without one of these ids makes binding fail with a message naming the field. A view of the
   * wrong type fails in castView in the same way.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each value is used by the castView right after it.
    View view;
    view = finder.findRequiredView(source, R.id.edit_firstId_familyMarrry, "field 'editFirstIdFamilyMarrry'");
    target.editFirstIdFamilyMarrry = finder.castView(view, R.id.edit_firstId_familyMarrry, "field 'editFirstIdFamilyMarrry'");
    // Each key field is bound just like its visible field, so both ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.edit_firstId_familyMarrry_key, "field 'editFirstIdFamilyMarrryKey'");
    target.editFirstIdFamilyMarrryKey = finder.castView(view, R.id.edit_firstId_familyMarrry_key, "field 'editFirstIdFamilyMarrryKey'");
    view = finder.findRequiredView(source, R.id.edit_firstId_familyChildren, "field 'editFirstIdFamilyChildren'");
    target.editFirstIdFamilyChildren = finder.castView(view, R.id.edit_firstId_familyChildren, "field 'editFirstIdFamilyChildren'");
    view = finder.findRequiredView(source, R.id.edit_firstId_familyChildren_key, "field 'editFirstIdFamilyChildrenKey'");
    target.editFirstIdFamilyChildrenKey = finder.castView(view, R.id.edit_firstId_familyChildren_key, "field 'editFirstIdFamilyChildrenKey'");
    view = finder.findRequiredView(source, R.id.edit_firstId_radius_of_life, "field 'editFirstIdRadiusOfLife'");
    target.editFirstIdRadiusOfLife = finder.castView(view, R.id.edit_firstId_radius_of_life, "field 'editFirstIdRadiusOfLife'");
    view = finder.findRequiredView(source, R.id.edit_firstId_radius_of_life_key, "field 'editFirstIdRadiusOfLifeKey'");
    target.editFirstIdRadiusOfLifeKey = finder.castView(view, R.id.edit_firstId_radius_of_life_key, "field 'editFirstIdRadiusOfLifeKey'");
    view = finder.findRequiredView(source, R.id.edit_firstId_job, "field 'editFirstIdJob'");
    target.editFirstIdJob = finder.castView(view, R.id.edit_firstId_job, "field 'editFirstIdJob'");
    view = finder.findRequiredView(source, R.id.edit_firstId_job_key, "field 'editFirstIdJobKey'");
    target.editFirstIdJobKey = finder.castView(view, R.id.edit_firstId_job_key, "field 'editFirstIdJobKey'");
    view = finder.findRequiredView(source, R.id.edit_firstId_companyName, "field 'editFirstIdCompanyName'");
    target.editFirstIdCompanyName = finder.castView(view, R.id.edit_firstId_companyName, "field 'editFirstIdCompanyName'");
    view = finder.findRequiredView(source, R.id.edit_firstId_companyCity, "field 'editFirstIdCompanyCity'");
    target.editFirstIdCompanyCity = finder.castView(view, R.id.edit_firstId_companyCity, "field 'editFirstIdCompanyCity'");
    view = finder.findRequiredView(source, R.id.editText_firstId_companyStreet, "field 'editTextFirstIdCompanyStreet'");
    target.editTextFirstIdCompanyStreet = finder.castView(view, R.id.editText_firstId_companyStreet, "field 'editTextFirstIdCompanyStreet'");
    view = finder.findRequiredView(source, R.id.edit_firstId_company_tel, "field 'editFirstIdCompanyTel'");
    target.editFirstIdCompanyTel = finder.castView(view, R.id.edit_firstId_company_tel, "field 'editFirstIdCompanyTel'");
    view = finder.findRequiredView(source, R.id.button_firstIDAuthenActivity_OK_two, "field 'buttonFirstIdAuthenActivityOkTwo'");
    target.buttonFirstIdAuthenActivityOkTwo = finder.castView(view, R.id.button_firstIDAuthenActivity_OK_two, "field 'buttonFirstIdAuthenActivityOkTwo'");
    // These are the labels whose text the activity switches between school and company wording.
    view = finder.findRequiredView(source, R.id.textView_firstId_companyName, "field 'textViewFirstIdCompanyName'");
    target.textViewFirstIdCompanyName = finder.castView(view, R.id.textView_firstId_companyName, "field 'textViewFirstIdCompanyName'");
    view = finder.findRequiredView(source, R.id.textview_school_address, "field 'textviewSchoolAddress'");
    target.textviewSchoolAddress = finder.castView(view, R.id.textview_school_address, "field 'textviewSchoolAddress'");
    view = finder.findRequiredView(source, R.id.textView_firstId_company_tel, "field 'textViewFirstIdCompanyTel'");
    target.textViewFirstIdCompanyTel = finder.castView(view, R.id.textView_firstId_company_tel, "field 'textViewFirstIdCompanyTel'");
    // These hold the province, city and area parts of the chosen company area.
    view = finder.findRequiredView(source, R.id.edit_provice_text, "field 'editProviceText'");
    target.editProviceText = finder.castView(view, R.id.edit_provice_text, "field 'editProviceText'");
    view = finder.findRequiredView(source, R.id.edit_city_text, "field 'editCityText'");
    target.editCityText = finder.castView(view, R.id.edit_city_text, "field 'editCityText'");
    view = finder.findRequiredView(source, R.id.edit_area_text, "field 'editAreaText'");
    target.editAreaText = finder.castView(view, R.id.edit_area_text, "field 'editAreaText'");
  }

  /**
   * Clears exactly the fields that bind set, so the target stops holding references to the views;
   * reading them after this gives null.
   */
  @Override public void unbind(T target) {
    target.editFirstIdFamilyMarrry = null;
    target.editFirstIdFamilyMarrryKey = null;
    target.editFirstIdFamilyChildren = null;
    target.editFirstIdFamilyChildrenKey = null;
    target.editFirstIdRadiusOfLife = null;
    target.editFirstIdRadiusOfLifeKey = null;
    target.editFirstIdJob = null;
    target.editFirstIdJobKey = null;
    target.editFirstIdCompanyName = null;
    target.editFirstIdCompanyCity = null;
    target.editTextFirstIdCompanyStreet = null;
    target.editFirstIdCompanyTel = null;
    target.buttonFirstIdAuthenActivityOkTwo = null;
    target.textViewFirstIdCompanyName = null;
    target.textviewSchoolAddress = null;
    target.textViewFirstIdCompanyTel = null;
    target.editProviceText = null;
    target.editCityText = null;
    target.editAreaText = null;
  }
}
