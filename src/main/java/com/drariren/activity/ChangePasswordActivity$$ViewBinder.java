/*
 * Connects the password screen's seven views to ChangePasswordActivity's fields. bind looks up
 * each required id in the source, casts the view to the field's declared type and assigns it,
 * pairing each eye ImageButton with the EditText next to it in the layout. unbind clears all seven
 * references.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.drariren.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup and cast pair reuses the same id and quoted field name. An error from either
    // step then names the field being filled.
    view = finder.findRequiredView(source, R.id.imageButton_display_pwd_1, "field 'imageButtonDisplayPwd1'");
    target.imageButtonDisplayPwd1 = finder.castView(view, R.id.imageButton_display_pwd_1, "field 'imageButtonDisplayPwd1'");
    view = finder.findRequiredView(source, R.id.edittext_old_password, "field 'edittextOldPassword'");
    target.edittextOldPassword = finder.castView(view, R.id.edittext_old_password, "field 'edittextOldPassword'");
    view = finder.findRequiredView(source, R.id.imageButton_display_pwd_2, "field 'imageButtonDisplayPwd2'");
    target.imageButtonDisplayPwd2 = finder.castView(view, R.id.imageButton_display_pwd_2, "field 'imageButtonDisplayPwd2'");
    view = finder.findRequiredView(source, R.id.edittext_new_password, "field 'edittextNewPassword'");
    target.edittextNewPassword = finder.castView(view, R.id.edittext_new_password, "field 'edittextNewPassword'");
    view = finder.findRequiredView(source, R.id.imageButton_display_pwd_3, "field 'imageButtonDisplayPwd3'");
    target.imageButtonDisplayPwd3 = finder.castView(view, R.id.imageButton_display_pwd_3, "field 'imageButtonDisplayPwd3'");
    view = finder.findRequiredView(source, R.id.edittext_new_password_two, "field 'edittextNewPasswordTwo'");
    target.edittextNewPasswordTwo = finder.castView(view, R.id.edittext_new_password_two, "field 'edittextNewPasswordTwo'");
    // The cast to Button must match the field type; a view of another class at this id fails here
    // at bind time rather than on first use.
    view = finder.findRequiredView(source, R.id.password_change_OK, "field 'passwordChangeOK'");
    target.passwordChangeOK = finder.castView(view, R.id.password_change_OK, "field 'passwordChangeOK'");
  }

  /**
   * Nulls exactly the seven fields bind assigned, so code that runs after unbind must expect these
   * fields to be null.
   */
  @Override public void unbind(T target) {
    target.imageButtonDisplayPwd1 = null;
    target.edittextOldPassword = null;
    target.imageButtonDisplayPwd2 = null;
    target.edittextNewPassword = null;
    target.imageButtonDisplayPwd3 = null;
    target.edittextNewPasswordTwo = null;
    target.passwordChangeOK = null;
  }
}
