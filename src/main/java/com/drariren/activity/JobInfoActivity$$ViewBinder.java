/*
 * Generated ButterKnife binder for the job-information screen. It fills five content text views,
 * three title text views and the edit button from the layout. The title views are the labels whose
 * text JobInfoActivity changes between school and employer wording. bind and unbind cover the same
 * nine fields, so both must change together when a field is added or removed.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

public class JobInfoActivity$$ViewBinder<T extends JobInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required and cast to its field type; the quoted field name appears
   * in the error if an id is missing from the layout or the view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_duty_content, "field 'textviewDutyContent'");
    target.textviewDutyContent = finder.castView(view, R.id.textview_duty_content, "field 'textviewDutyContent'");
    view = finder.findRequiredView(source, R.id.textview_unit_content, "field 'textviewUnitContent'");
    target.textviewUnitContent = finder.castView(view, R.id.textview_unit_content, "field 'textviewUnitContent'");
    view = finder.findRequiredView(source, R.id.textview_thecity_content, "field 'textviewThecityContent'");
    target.textviewThecityContent = finder.castView(view, R.id.textview_thecity_content, "field 'textviewThecityContent'");
    view = finder.findRequiredView(source, R.id.textview_unit_address_content, "field 'textviewUnitAddressContent'");
    target.textviewUnitAddressContent = finder.castView(view, R.id.textview_unit_address_content, "field 'textviewUnitAddressContent'");
    view = finder.findRequiredView(source, R.id.textview_unit_tel_content, "field 'textviewUnitTelContent'");
    target.textviewUnitTelContent = finder.castView(view, R.id.textview_unit_tel_content, "field 'textviewUnitTelContent'");
    // The edit button's click listener is attached by the activity, not by this binder.
    view = finder.findRequiredView(source, R.id.button_change_job_info, "field 'buttonChangeJobInfo'");
    target.buttonChangeJobInfo = finder.castView(view, R.id.button_change_job_info, "field 'buttonChangeJobInfo'");
    // These three title views come after the button but are set in the same way.
    view = finder.findRequiredView(source, R.id.textview_unit_title, "field 'textviewUnitTitle'");
    target.textviewUnitTitle = finder.castView(view, R.id.textview_unit_title, "field 'textviewUnitTitle'");
    view = finder.findRequiredView(source, R.id.textview_unit_address_title, "field 'textviewUnitAddressTitle'");
    target.textviewUnitAddressTitle = finder.castView(view, R.id.textview_unit_address_title, "field 'textviewUnitAddressTitle'");
    view = finder.findRequiredView(source, R.id.textview_unit_tel_title, "field 'textviewUnitTelTitle'");
    target.textviewUnitTelTitle = finder.castView(view, R.id.textview_unit_tel_title, "field 'textviewUnitTelTitle'");
  }

  /**
   * Nulls all nine bound fields so the activity no longer holds its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.textviewDutyContent = null;
    target.textviewUnitContent = null;
    target.textviewThecityContent = null;
    target.textviewUnitAddressContent = null;
    target.textviewUnitTelContent = null;
    target.buttonChangeJobInfo = null;
    target.textviewUnitTitle = null;
    target.textviewUnitAddressTitle = null;
    target.textviewUnitTelTitle = null;
  }
}
