/*
 * Looks up each view the activity needs by resource id in the source and stores it into the
 * activity's matching field. It then clears those same fields on unbind, so the fields are usable
 * only between bind and unbind.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

/**
 * Generic over the activity type, so the assignments reach its package-visible fields directly;
 * the activity's ButterKnife.bind(this) call reaches this binder.
 */
public class TakeIdCardMakePicActivity$$ViewBinder<T extends com.drariren.activity.TakeIdCardMakePicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the description string when the id is absent
    // from the source, so a layout missing any of these ids stops binding at that point.
    view = finder.findRequiredView(source, R.id.imageView_firstIDAuthenActivity_takeIDPic, "field 'imageViewFirstIDAuthenActivityTakeIDPic'");
    // castView converts the found view to the field's declared type and reports the id and field
    // name if the view is of another class.
    target.imageViewFirstIDAuthenActivityTakeIDPic = finder.castView(view, R.id.imageView_firstIDAuthenActivity_takeIDPic, "field 'imageViewFirstIDAuthenActivityTakeIDPic'");
    view = finder.findRequiredView(source, R.id.imageView_firstIDAuthenActivity_takeIDPic_front, "field 'imageViewFirstIDAuthenActivityTakeIDPicFront'");
    target.imageViewFirstIDAuthenActivityTakeIDPicFront = finder.castView(view, R.id.imageView_firstIDAuthenActivity_takeIDPic_front, "field 'imageViewFirstIDAuthenActivityTakeIDPicFront'");
    view = finder.findRequiredView(source, R.id.imageView_firstIDAuthenActivity_takeIDPic_back, "field 'imageViewFirstIDAuthenActivityTakeIDPicBack'");
    target.imageViewFirstIDAuthenActivityTakeIDPicBack = finder.castView(view, R.id.imageView_firstIDAuthenActivity_takeIDPic_back, "field 'imageViewFirstIDAuthenActivityTakeIDPicBack'");
    view = finder.findRequiredView(source, R.id.button_firstIDAuthenActivity_OK, "field 'buttonFirstIDAuthenActivityOK'");
    target.buttonFirstIDAuthenActivityOK = finder.castView(view, R.id.button_firstIDAuthenActivity_OK, "field 'buttonFirstIDAuthenActivityOK'");
    view = finder.findRequiredView(source, R.id.textView_pic_state, "field 'textViewPicState'");
    target.textViewPicState = finder.castView(view, R.id.textView_pic_state, "field 'textViewPicState'");
    view = finder.findRequiredView(source, R.id.view_line2, "field 'viewLine2'");
    // The field is a plain View, so the found view is stored without a cast.
    target.viewLine2 = view;
    view = finder.findRequiredView(source, R.id.relativeLayout_mine_examine_and_verify_reason, "field 'relativeLayoutMineExamineAndVerifyReason'");
    target.relativeLayoutMineExamineAndVerifyReason = finder.castView(view, R.id.relativeLayout_mine_examine_and_verify_reason, "field 'relativeLayoutMineExamineAndVerifyReason'");
    view = finder.findRequiredView(source, R.id.textView_memo_id, "field 'textViewMemoId'");
    target.textViewMemoId = finder.castView(view, R.id.textView_memo_id, "field 'textViewMemoId'");
  }

  @Override public void unbind(T target) {
    // Nulls every field that bind set, so the activity stops holding these views and reads after
    // this point see null.
    target.imageViewFirstIDAuthenActivityTakeIDPic = null;
    target.imageViewFirstIDAuthenActivityTakeIDPicFront = null;
    target.imageViewFirstIDAuthenActivityTakeIDPicBack = null;
    target.buttonFirstIDAuthenActivityOK = null;
    target.textViewPicState = null;
    target.viewLine2 = null;
    target.relativeLayoutMineExamineAndVerifyReason = null;
    target.textViewMemoId = null;
  }
}
