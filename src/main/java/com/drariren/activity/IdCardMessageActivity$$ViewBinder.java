/*
 * Generated ButterKnife binder for the ID-card information screen, filling its name, ID-number and
 * review-status text views.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

public class IdCardMessageActivity$$ViewBinder<T extends IdCardMessageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must be present in the layout; a missing one fails at bind time with the quoted field
   * name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_username, "field 'textViewUsername'");
    target.textViewUsername = finder.castView(view, R.id.textView_username, "field 'textViewUsername'");
    view = finder.findRequiredView(source, R.id.textview_id_card_info, "field 'textviewIdCardInfo'");
    target.textviewIdCardInfo = finder.castView(view, R.id.textview_id_card_info, "field 'textviewIdCardInfo'");
    view = finder.findRequiredView(source, R.id.textView_isOverLook, "field 'textViewIsOverLook'");
    target.textViewIsOverLook = finder.castView(view, R.id.textView_isOverLook, "field 'textViewIsOverLook'");
  }

  /**
   * Clears the three fields that bind set.
   */
  @Override public void unbind(T target) {
    target.textViewUsername = null;
    target.textviewIdCardInfo = null;
    target.textViewIsOverLook = null;
  }
}
