/*
 * Butter Knife view binder for FirstTimeConfirmInfoThreeActivity. bind looks up five views in the
 * given source by resource id and stores each one, cast to its field's type, on the target. unbind
 * sets the same five fields back to null. The activity's ButterKnife.bind(this) call reaches this
 * class, so those fields stay null until that call.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.drariren.R;

// Generated code from Butter Knife. Do not modify!
public class FirstTimeConfirmInfoThreeActivity$$ViewBinder<T extends com.drariren.activity.FirstTimeConfirmInfoThreeActivity> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is not in the
    // source, so a layout missing any of these ids fails here at bind time rather than at first
    // use. castView then casts the view to the field's type, Button or ImageView.
    view = finder.findRequiredView(source, R.id.tx_example_firstIDAuthenActivity_takeIDPic, "field 'txExampleFirstIDAuthenActivityTakeIdPic'");
    target.txExampleFirstIDAuthenActivityTakeIdPic = finder.castView(view, R.id.tx_example_firstIDAuthenActivity_takeIDPic, "field 'txExampleFirstIDAuthenActivityTakeIdPic'");
    view = finder.findRequiredView(source, R.id.imageView_firstIDAuthenActivity_takeIDPic, "field 'imageViewFirstIDAuthenActivityTakeIDPic'");
    target.imageViewFirstIDAuthenActivityTakeIDPic = finder.castView(view, R.id.imageView_firstIDAuthenActivity_takeIDPic, "field 'imageViewFirstIDAuthenActivityTakeIDPic'");
    view = finder.findRequiredView(source, R.id.imageView_firstIDAuthenActivity_takeIDPic_front, "field 'imageViewFirstIDAuthenActivityTakeIDPicFront'");
    target.imageViewFirstIDAuthenActivityTakeIDPicFront = finder.castView(view, R.id.imageView_firstIDAuthenActivity_takeIDPic_front, "field 'imageViewFirstIDAuthenActivityTakeIDPicFront'");
    view = finder.findRequiredView(source, R.id.imageView_firstIDAuthenActivity_takeIDPic_back, "field 'imageViewFirstIDAuthenActivityTakeIDPicBack'");
    target.imageViewFirstIDAuthenActivityTakeIDPicBack = finder.castView(view, R.id.imageView_firstIDAuthenActivity_takeIDPic_back, "field 'imageViewFirstIDAuthenActivityTakeIDPicBack'");
    view = finder.findRequiredView(source, R.id.button_firstIDAuthenActivity_OK_three, "field 'buttonFirstIDAuthenActivityOKThree'");
    target.buttonFirstIDAuthenActivityOKThree = finder.castView(view, R.id.button_firstIDAuthenActivity_OK_three, "field 'buttonFirstIDAuthenActivityOKThree'");
  }

  /**
   * Clears the same five fields that bind set, releasing the target's references to its views. The
   * activity must not use these fields after this call.
   */
  @Override public void unbind(T target) {
    target.txExampleFirstIDAuthenActivityTakeIdPic = null;
    target.imageViewFirstIDAuthenActivityTakeIDPic = null;
    target.imageViewFirstIDAuthenActivityTakeIDPicFront = null;
    target.imageViewFirstIDAuthenActivityTakeIDPicBack = null;
    target.buttonFirstIDAuthenActivityOKThree = null;
  }
}
