/*
 * Generated ButterKnife binder that fills the password-reset screen's four input fields and two
 * buttons from its layout and clears them again. bind and unbind cover the same six fields, so a
 * field added to one needs adding to the other.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.drariren.R;

public class ForgetPasswrodActivity$$ViewBinder<T extends ForgetPasswrodActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found by id as required, so a missing id fails here with the quoted field name
   * rather than later as a null field. It is then cast to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edittext_tel_num, "field 'edittextTelNum'");
    target.edittextTelNum = finder.castView(view, R.id.edittext_tel_num, "field 'edittextTelNum'");
    view = finder.findRequiredView(source, R.id.edittext_sms_auth_code, "field 'edittextSmsAuthCode'");
    target.edittextSmsAuthCode = finder.castView(view, R.id.edittext_sms_auth_code, "field 'edittextSmsAuthCode'");
    view = finder.findRequiredView(source, R.id.edittext_id_card, "field 'edittextIdCard'");
    target.edittextIdCard = finder.castView(view, R.id.edittext_id_card, "field 'edittextIdCard'");
    view = finder.findRequiredView(source, R.id.edittext_new_password, "field 'edittextNewPassword'");
    target.edittextNewPassword = finder.castView(view, R.id.edittext_new_password, "field 'edittextNewPassword'");
    view = finder.findRequiredView(source, R.id.button_obtain_sms_auth_code, "field 'buttonObtainSmsAuthCode'");
    target.buttonObtainSmsAuthCode = finder.castView(view, R.id.button_obtain_sms_auth_code, "field 'buttonObtainSmsAuthCode'");
    view = finder.findRequiredView(source, R.id.button_reset_password, "field 'buttonResetPassword'");
    target.buttonResetPassword = finder.castView(view, R.id.button_reset_password, "field 'buttonResetPassword'");
  }

  /**
   * Nulls every bound field so the screen's views are no longer referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.edittextTelNum = null;
    target.edittextSmsAuthCode = null;
    target.edittextIdCard = null;
    target.edittextNewPassword = null;
    target.buttonObtainSmsAuthCode = null;
    target.buttonResetPassword = null;
  }
}
