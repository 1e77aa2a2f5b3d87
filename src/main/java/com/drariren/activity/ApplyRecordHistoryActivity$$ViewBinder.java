/*
 * Wires two views of the history screen into the activity's fields: bind looks each one up by id
 * in the source and casts it to the field's type, and unbind clears the same fields.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

public class ApplyRecordHistoryActivity$$ViewBinder<T extends ApplyRecordHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // A required lookup: if the id is missing from the source, binding fails, and the failure
    // cites the quoted field description.
    view = (View) finder.findRequiredView(source, R.id.textView_hint_history, "field 'textViewHintHistory'");
    target.textViewHintHistory = finder.castView(view, R.id.textView_hint_history, "field 'textViewHintHistory'");
    view = (View) finder.findRequiredView(source, R.id.listView_apply_history_record, "field 'listViewApplyHistoryRecord'");
    target.listViewApplyHistoryRecord = finder.castView(view, R.id.listView_apply_history_record, "field 'listViewApplyHistoryRecord'");
  }

  @Override public void unbind(T target) {
    target.textViewHintHistory = null;
    target.listViewApplyHistoryRecord = null;
  }
}
