/*
 * Connects ChangePhoneActivity's six input and button fields to their views. bind looks up each id
 * in the given source and assigns the cast view to the matching field, and unbind clears those
 * same fields. ButterKnife.bind on the activity drives bind, so it must run after the layout is
 * set.
 */
package com.drariren.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drariren.R;

public class ChangePhoneActivity$$ViewBinder<T extends com.drariren.activity.ChangePhoneActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the whole bind when an id is absent from the layout, and the quoted
    // field name is what that error reports. castView then converts the view to the field's
    // declared type, here EditText.
    view = finder.findRequiredView(source, R.id.editText_old_tel_num, "field 'editTextOldTelNum'");
    target.editTextOldTelNum = finder.castView(view, R.id.editText_old_tel_num, "field 'editTextOldTelNum'");
    view = finder.findRequiredView(source, R.id.edittext_password, "field 'edittextPassword'");
    target.edittextPassword = finder.castView(view, R.id.edittext_password, "field 'edittextPassword'");
    view = finder.findRequiredView(source, R.id.edittext_new_tel_num, "field 'edittextNewTelNum'");
    target.edittextNewTelNum = finder.castView(view, R.id.edittext_new_tel_num, "field 'edittextNewTelNum'");
    view = finder.findRequiredView(source, R.id.edittext_sms_auth_code, "field 'edittextSmsAuthCode'");
    target.edittextSmsAuthCode = finder.castView(view, R.id.edittext_sms_auth_code, "field 'edittextSmsAuthCode'");
    view = finder.findRequiredView(source, R.id.button_obtain_sms_auth_code, "field 'buttonObtainSmsAuthCode'");
    target.buttonObtainSmsAuthCode = finder.castView(view, R.id.button_obtain_sms_auth_code, "field 'buttonObtainSmsAuthCode'");
    view = finder.findRequiredView(source, R.id.button_confirm, "field 'buttonConfirm'");
    target.buttonConfirm = finder.castView(view, R.id.button_confirm, "field 'buttonConfirm'");
  }

  /**
   * Clears exactly the six fields set in bind, so the target stops holding its views; touching
   * them afterwards gives a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.editTextOldTelNum = null;
    target.edittextPassword = null;
    target.edittextNewTelNum = null;
    target.edittextSmsAuthCode = null;
    target.buttonObtainSmsAuthCode = null;
    target.buttonConfirm = null;
  }
}
