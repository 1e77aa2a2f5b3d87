/*
 * Connects the registration screen's eight widgets to the matching fields of a RegisterActivity,
 * and later releases them. bind looks up each view by its resource id in the given source and
 * casts it to the field's widget type. unbind sets the same eight fields back to null.
 * ButterKnife.bind(activity) dispatches to this class, so the fields can be used only after that
 * call.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.drariren.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, and each lookup is followed at once by its
    // cast into the field.
    View view;
    // The quoted description names the field in the error ButterKnife raises when the id is absent
    // from the layout or the view has another type.
    view = finder.findRequiredView(source, R.id.edittext_tel_num, "field 'editTextTelNum'");
    target.editTextTelNum = (EditText) finder.castView(view, R.id.edittext_tel_num, "field 'editTextTelNum'");
    view = finder.findRequiredView(source, R.id.button_register_obtain_sms_auth_code, "field 'buttonRegisterObtainSmsAuthCode'");
    target.buttonRegisterObtainSmsAuthCode = (Button) finder.castView(view, R.id.button_register_obtain_sms_auth_code, "field 'buttonRegisterObtainSmsAuthCode'");
    view = finder.findRequiredView(source, R.id.edittext_sms_auth_code, "field 'edittextSmsAuthCode'");
    target.edittextSmsAuthCode = (EditText) finder.castView(view, R.id.edittext_sms_auth_code, "field 'edittextSmsAuthCode'");
    view = finder.findRequiredView(source, R.id.edittext_password_registe, "field 'edittextPasswordRegiste'");
    target.edittextPasswordRegiste = (EditText) finder.castView(view, R.id.edittext_password_registe, "field 'edittextPasswordRegiste'");
    view = finder.findRequiredView(source, R.id.edittext_password_two, "field 'edittextPasswordTwo'");
    target.edittextPasswordTwo = (EditText) finder.castView(view, R.id.edittext_password_two, "field 'edittextPasswordTwo'");
    view = finder.findRequiredView(source, R.id.button_register, "field 'buttonRegister'");
    target.buttonRegister = (Button) finder.castView(view, R.id.button_register, "field 'buttonRegister'");
    view = finder.findRequiredView(source, R.id.imageButton_display_pwd, "field 'imageButtonDisplayPwd'");
    target.imageButtonDisplayPwd = (ImageButton) finder.castView(view, R.id.imageButton_display_pwd, "field 'imageButtonDisplayPwd'");
    view = finder.findRequiredView(source, R.id.imageButton_display_pwd_two, "field 'imageButtonDisplayPwdTwo'");
    target.imageButtonDisplayPwdTwo = (ImageButton) finder.castView(view, R.id.imageButton_display_pwd_two, "field 'imageButtonDisplayPwdTwo'");
  }

  @Override
  public void unbind(T target) {
    // Clearing all eight references lets the views be reclaimed; after this, using any of these
    // fields throws a NullPointerException until bind runs again.
    target.editTextTelNum = null;
    target.buttonRegisterObtainSmsAuthCode = null;
    target.edittextSmsAuthCode = null;
    target.edittextPasswordRegiste = null;
    target.edittextPasswordTwo = null;
    target.buttonRegister = null;
    target.imageButtonDisplayPwd = null;
    target.imageButtonDisplayPwdTwo = null;
  }
}
