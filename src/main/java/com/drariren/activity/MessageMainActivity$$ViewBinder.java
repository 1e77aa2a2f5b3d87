/*
 * Connects a MessageMainActivity's four view fields to the views with matching ids in the given
 * source, and clears them again on unbind. Each field goes through findRequiredView, which reports
 * a missing view as an error rather than leaving the field null, and then through castView to
 * reach the field's declared type.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.drariren.R;
import com.drariren.view.RefreshableView;

public class MessageMainActivity$$ViewBinder<T extends MessageMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refreshable_view, "field 'refreshableView'");
    target.refreshableView = finder.castView(view, R.id.refreshable_view, "field 'refreshableView'");
    view = finder.findRequiredView(source, R.id.lv_msg, "field 'lvMsg'");
    target.lvMsg = finder.castView(view, R.id.lv_msg, "field 'lvMsg'");
    view = finder.findRequiredView(source, R.id.editTxt_msg, "field 'editTxtMsg'");
    target.editTxtMsg = finder.castView(view, R.id.editTxt_msg, "field 'editTxtMsg'");
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend'");
    target.btnSend = finder.castView(view, R.id.btn_send, "field 'btnSend'");
  }

  /**
   * Nulls every field that bind set, so the activity keeps no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.refreshableView = null;
    target.lvMsg = null;
    target.editTxtMsg = null;
    target.btnSend = null;
  }
}
