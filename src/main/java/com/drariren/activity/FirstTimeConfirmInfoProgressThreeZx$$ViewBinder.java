/*
 * Binds the activity's startButton field to the start_button view and sets it back to null on
 * unbind.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.drariren.R;

public class FirstTimeConfirmInfoProgressThreeZx$$ViewBinder<T extends com.drariren.activity.FirstTimeConfirmInfoProgressThreeZx> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the view is absent, and the field description is used in that
    // error message.
    view = finder.findRequiredView(source, R.id.start_button, "field 'startButton'");
    target.startButton = (Button) finder.castView(view, R.id.start_button, "field 'startButton'");
  }

  @Override
  public void unbind(T target) {
    target.startButton = null;
  }
}
