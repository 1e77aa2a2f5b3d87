/*
 * Generated Butter Knife binder for ZfbConfirmActivity's five views. bind looks each view up by id
 * in the source and stores it, cast to the field's type, in the matching field of the target.
 * unbind clears the same five fields. The activity triggers bind through ButterKnife.bind(this)
 * after setContentView, so the layout must already be in place.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.drariren.R;

// Generated code from Butter Knife. Do not modify!
public class ZfbConfirmActivity$$ViewBinder<T extends ZfbConfirmActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id goes through findRequiredView, so a layout missing any of these ids fails here at bind
   * time instead of leaving a null field; the quoted text names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edittext_zfbzh_content, "field 'edittextZfbzhContent'");
    target.edittextZfbzhContent = finder.castView(view, R.id.edittext_zfbzh_content, "field 'edittextZfbzhContent'");
    view = finder.findRequiredView(source, R.id.edittext_zzje_content, "field 'edittextZzjeContent'");
    target.edittextZzjeContent = finder.castView(view, R.id.edittext_zzje_content, "field 'edittextZzjeContent'");
    view = finder.findRequiredView(source, R.id.edittext_zzsj_content, "field 'edittextZzsjContent'");
    target.edittextZzsjContent = finder.castView(view, R.id.edittext_zzsj_content, "field 'edittextZzsjContent'");
    view = finder.findRequiredView(source, R.id.imageView_takeAccessory_Pic, "field 'imageViewTakeAccessoryPic'");
    target.imageViewTakeAccessoryPic = finder.castView(view, R.id.imageView_takeAccessory_Pic, "field 'imageViewTakeAccessoryPic'");
    view = finder.findRequiredView(source, R.id.button_submitAccessory_OK, "field 'buttonSubmitAccessoryOK'");
    target.buttonSubmitAccessoryOK = finder.castView(view, R.id.button_submitAccessory_OK, "field 'buttonSubmitAccessoryOK'");
  }

  /**
   * After this, every bound field is null, so any view access through the activity must stop
   * before unbind runs.
   */
  @Override public void unbind(T target) {
    target.edittextZfbzhContent = null;
    target.edittextZzjeContent = null;
    target.edittextZzsjContent = null;
    target.imageViewTakeAccessoryPic = null;
    target.buttonSubmitAccessoryOK = null;
  }
}
