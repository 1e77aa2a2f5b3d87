/*
 * Binds the required imageView_bigPic view into the activity's imageViewBigPic field when
 * ButterKnife.bind is called, and clears that field on unbind.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.drariren.R;

public class BigPicDialogActivity$$ViewBinder<T extends BigPicDialogActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView_bigPic, "field 'imageViewBigPic'");
    target.imageViewBigPic = finder.castView(view, R.id.imageView_bigPic, "field 'imageViewBigPic'");
  }

  @Override
  public void unbind(T target) {
    target.imageViewBigPic = null;
  }

}
