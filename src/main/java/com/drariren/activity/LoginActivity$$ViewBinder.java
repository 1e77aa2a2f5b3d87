/*
 * Connects five views of the login layout to LoginActivity's annotated fields. bind looks each
 * view up by its resource id in the given source and casts it to the field's widget type, and
 * unbind clears the same five fields. bind must run after the layout is set and before any of
 * those fields are used.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.drariren.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field when the id is absent, so a layout
    // missing any of these five views stops binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.imageButton_display_pwd, "field 'imageButtonDisplayPwd'");
    target.imageButtonDisplayPwd = (ImageButton) finder.castView(view, R.id.imageButton_display_pwd, "field 'imageButtonDisplayPwd'");
    view = finder.findRequiredView(source, R.id.button_remember_or_cancel_password, "field 'buttonRememberOrCancelPassword'");
    target.buttonRememberOrCancelPassword = (Button) finder.castView(view, R.id.button_remember_or_cancel_password, "field 'buttonRememberOrCancelPassword'");
    view = finder.findRequiredView(source, R.id.layout_code, "field 'layoutCode'");
    target.layoutCode = (RelativeLayout) finder.castView(view, R.id.layout_code, "field 'layoutCode'");
    view = finder.findRequiredView(source, R.id.login_code, "field 'loginCode'");
    target.loginCode = (ImageView) finder.castView(view, R.id.login_code, "field 'loginCode'");
    view = finder.findRequiredView(source, R.id.edittext_code, "field 'edittextCode'");
    target.edittextCode = (EditText) finder.castView(view, R.id.edittext_code, "field 'edittextCode'");
  }

  @Override public void unbind(T target) {
    // Dropping these references lets the views be released along with the activity.
    target.imageButtonDisplayPwd = null;
    target.buttonRememberOrCancelPassword = null;
    target.layoutCode = null;
    target.loginCode = null;
    target.edittextCode = null;
  }
}
