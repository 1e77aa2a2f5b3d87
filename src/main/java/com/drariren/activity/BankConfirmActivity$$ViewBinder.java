/*
 * Fills the five view fields of a BankConfirmActivity from the given source by resource id, and
 * clears them again on unbind. Each lookup pairs findRequiredView with castView, and the quoted
 * text names the field in the error raised when a view is missing or has the wrong type.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.drariren.R;

public class BankConfirmActivity$$ViewBinder<T extends com.drariren.activity.BankConfirmActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view here is required, so a layout lacking any of these ids makes binding fail instead
   * of leaving a field null. castView converts each view to the field's declared type: EditText,
   * ImageView or Button.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edittext_hkzh_content, "field 'edittextHkzhContent'");
    target.edittextHkzhContent = finder.castView(view, R.id.edittext_hkzh_content, "field 'edittextHkzhContent'");
    view = finder.findRequiredView(source, R.id.edittext_hkje_content, "field 'edittextHkjeContent'");
    target.edittextHkjeContent = finder.castView(view, R.id.edittext_hkje_content, "field 'edittextHkjeContent'");
    view = finder.findRequiredView(source, R.id.edittext_hksj_content, "field 'edittextHksjContent'");
    target.edittextHksjContent = finder.castView(view, R.id.edittext_hksj_content, "field 'edittextHksjContent'");
    view = finder.findRequiredView(source, R.id.imageView_takeAccessory_Pic, "field 'imageViewTakeAccessoryPic'");
    target.imageViewTakeAccessoryPic = finder.castView(view, R.id.imageView_takeAccessory_Pic, "field 'imageViewTakeAccessoryPic'");
    view = finder.findRequiredView(source, R.id.button_submitAccessory_OK, "field 'buttonSubmitAccessoryOK'");
    target.buttonSubmitAccessoryOK = finder.castView(view, R.id.button_submitAccessory_OK, "field 'buttonSubmitAccessoryOK'");
  }

  /**
   * Nulls the same five fields that bind set, so the activity stops holding the views once
   * unbinding is done.
   */
  @Override public void unbind(T target) {
    target.edittextHkzhContent = null;
    target.edittextHkjeContent = null;
    target.edittextHksjContent = null;
    target.imageViewTakeAccessoryPic = null;
    target.buttonSubmitAccessoryOK = null;
  }
}
