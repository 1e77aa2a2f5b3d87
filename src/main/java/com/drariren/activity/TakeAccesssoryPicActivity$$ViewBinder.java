/*
 * Looks up each of the six views the attachment screen uses by its id in the given source, casts
 * it to its field's type and stores it on the activity; unbind clears those same six fields so the
 * activity stops holding the views.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

public class TakeAccesssoryPicActivity$$ViewBinder<T extends TakeAccesssoryPicActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView is called once per field; if an id is not found in the source, ButterKnife
   * throws, and the quoted string naming the field goes into that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edittext_accessoryPic_content, "field 'edittextAccessoryPicContent'");
    target.edittextAccessoryPicContent = finder.castView(view, R.id.edittext_accessoryPic_content, "field 'edittextAccessoryPicContent'");
    view = finder.findRequiredView(source, R.id.imageView_takeAccessory_Pic, "field 'imageViewTakeAccessoryPic'");
    target.imageViewTakeAccessoryPic = finder.castView(view, R.id.imageView_takeAccessory_Pic, "field 'imageViewTakeAccessoryPic'");
    view = finder.findRequiredView(source, R.id.button_submitAccessory_OK, "field 'buttonSubmitAccessoryOK'");
    target.buttonSubmitAccessoryOK = finder.castView(view, R.id.button_submitAccessory_OK, "field 'buttonSubmitAccessoryOK'");
    view = finder.findRequiredView(source, R.id.relative_pass_status_reason, "field 'relativePassStatusReason'");
    target.relativePassStatusReason = finder.castView(view, R.id.relative_pass_status_reason, "field 'relativePassStatusReason'");
    view = finder.findRequiredView(source, R.id.textview_pass_status_reason_title, "field 'textviewPassStatusReasonTitle'");
    target.textviewPassStatusReasonTitle = finder.castView(view, R.id.textview_pass_status_reason_title, "field 'textviewPassStatusReasonTitle'");
    view = finder.findRequiredView(source, R.id.TextView_pass_status_reason, "field 'TextViewPassStatusReason'");
    target.TextViewPassStatusReason = finder.castView(view, R.id.TextView_pass_status_reason, "field 'TextViewPassStatusReason'");
  }

  /**
   * Nulls exactly the fields set in bind; a field added there needs a matching line here, or the
   * activity keeps the old view after unbinding.
   */
  @Override public void unbind(T target) {
    target.edittextAccessoryPicContent = null;
    target.imageViewTakeAccessoryPic = null;
    target.buttonSubmitAccessoryOK = null;
    target.relativePassStatusReason = null;
    target.textviewPassStatusReasonTitle = null;
    target.TextViewPassStatusReason = null;
  }
}
