/*
 * Connects SettingActivity's view fields to its layout. bind looks up thirteen views by resource
 * id in the given source, casts each to its field's type and assigns it on the target. unbind sets
 * the same thirteen fields back to null. The target's fields are written directly from this class
 * in the same package, so they must keep package-level or wider access. bind has to run before the
 * activity touches any of those fields, and unbind drops the activity's hold on the views after
 * teardown.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

/**
 * The type parameter is bounded by SettingActivity, so bind and unbind can write its fields on the
 * target without a cast, and a subclass target gets the same fields bound.
 */
public class SettingActivity$$ViewBinder<T extends com.drariren.activity.SettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView resolves the id in source and fails if no view is
   * there, then castView converts the view to the field's declared type. The quoted text names the
   * field so a failure points at it. A missing id stops binding at that point, leaving the later
   * fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView infers its result type from the field being assigned, here a TextView, so a layout
    // element of another type fails at this cast rather than later.
    view = finder.findRequiredView(source, R.id.textView_line_of_credit_content, "field 'tvCcreditContent'");
    target.tvCcreditContent = finder.castView(view, R.id.textView_line_of_credit_content, "field 'tvCcreditContent'");
    view = finder.findRequiredView(source, R.id.quality_rating_tv, "field 'tvQqualityRating'");
    target.tvQqualityRating = finder.castView(view, R.id.quality_rating_tv, "field 'tvQqualityRating'");
    view = finder.findRequiredView(source, R.id.relativeLayout_set_iDCard_message, "field 'relativeLayoutSetIDCardMessage'");
    target.relativeLayoutSetIDCardMessage = finder.castView(view, R.id.relativeLayout_set_iDCard_message, "field 'relativeLayoutSetIDCardMessage'");
    view = finder.findRequiredView(source, R.id.relativeLayout_set_chi_iDCardPhone_message, "field 'relativeLayoutSetChiIDCardPhoneMessage'");
    target.relativeLayoutSetChiIDCardPhoneMessage = finder.castView(view, R.id.relativeLayout_set_chi_iDCardPhone_message, "field 'relativeLayoutSetChiIDCardPhoneMessage'");
    view = finder.findRequiredView(source, R.id.relativeLayout_set_bankCard_message, "field 'relativeLayoutSetBankCardMessage'");
    target.relativeLayoutSetBankCardMessage = finder.castView(view, R.id.relativeLayout_set_bankCard_message, "field 'relativeLayoutSetBankCardMessage'");
    view = finder.findRequiredView(source, R.id.relativeLayout_set_job_info, "field 'relativeLayoutSetJobInfo'");
    target.relativeLayoutSetJobInfo = finder.castView(view, R.id.relativeLayout_set_job_info, "field 'relativeLayoutSetJobInfo'");
    view = finder.findRequiredView(source, R.id.relativeLayout_set_household_contacts, "field 'relativeLayoutSetHouseholdContacts'");
    target.relativeLayoutSetHouseholdContacts = finder.castView(view, R.id.relativeLayout_set_household_contacts, "field 'relativeLayoutSetHouseholdContacts'");
    view = finder.findRequiredView(source, R.id.relativeLayout_set_adjunct_message, "field 'relativeLayoutSetAdjunctMessage'");
    target.relativeLayoutSetAdjunctMessage = finder.castView(view, R.id.relativeLayout_set_adjunct_message, "field 'relativeLayoutSetAdjunctMessage'");
    view = finder.findRequiredView(source, R.id.relativeLayout_set_change_loginPass, "field 'relativeLayoutSetChangeLoginPass'");
    target.relativeLayoutSetChangeLoginPass = finder.castView(view, R.id.relativeLayout_set_change_loginPass, "field 'relativeLayoutSetChangeLoginPass'");
    view = finder.findRequiredView(source, R.id.relativeLayout_set_change_phone, "field 'relativeLayoutSetChangePhone'");
    target.relativeLayoutSetChangePhone = finder.castView(view, R.id.relativeLayout_set_change_phone, "field 'relativeLayoutSetChangePhone'");
    view = finder.findRequiredView(source, R.id.relativeLayout_application_history_records, "field 'relativeLayoutApplicationHistoryRecords'");
    target.relativeLayoutApplicationHistoryRecords = finder.castView(view, R.id.relativeLayout_application_history_records, "field 'relativeLayoutApplicationHistoryRecords'");
    view = finder.findRequiredView(source, R.id.textView_line_of_name_content, "field 'textViewLineOfNameContent'");
    target.textViewLineOfNameContent = finder.castView(view, R.id.textView_line_of_name_content, "field 'textViewLineOfNameContent'");
    view = finder.findRequiredView(source, R.id.button_set_out, "field 'buttonSetOut'");
    target.buttonSetOut = finder.castView(view, R.id.button_set_out, "field 'buttonSetOut'");
  }

  /**
   * Clears the fields in the same order bind set them; the views themselves are left untouched,
   * and only the activity's references to them are dropped.
   */
  @Override public void unbind(T target) {
    target.tvCcreditContent = null;
    target.tvQqualityRating = null;
    target.relativeLayoutSetIDCardMessage = null;
    target.relativeLayoutSetChiIDCardPhoneMessage = null;
    target.relativeLayoutSetBankCardMessage = null;
    target.relativeLayoutSetJobInfo = null;
    target.relativeLayoutSetHouseholdContacts = null;
    target.relativeLayoutSetAdjunctMessage = null;
    target.relativeLayoutSetChangeLoginPass = null;
    target.relativeLayoutSetChangePhone = null;
    target.relativeLayoutApplicationHistoryRecords = null;
    target.textViewLineOfNameContent = null;
    target.buttonSetOut = null;
  }
}
