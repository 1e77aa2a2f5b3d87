/*
 * Wires the attachment screen's list, add button and empty-state text into the activity's fields:
 * bind finds each by id and casts it to the field's type, and unbind nulls all three.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

public class AttachmentListActivity$$ViewBinder<T extends AttachmentListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.listview_attachment, "field 'listviewAttachment'");
    target.listviewAttachment = finder.castView(view, R.id.listview_attachment, "field 'listviewAttachment'");
    // The add button is cast to the field's TextView type, so any TextView subclass in the layout
    // fits.
    view = (View) finder.findRequiredView(source, R.id.button_add_attachment, "field 'buttonAddAttachment'");
    target.buttonAddAttachment = finder.castView(view, R.id.button_add_attachment, "field 'buttonAddAttachment'");
    view = (View) finder.findRequiredView(source, R.id.textview_empty, "field 'textviewEmpty'");
    target.textviewEmpty = finder.castView(view, R.id.textview_empty, "field 'textviewEmpty'");
  }

  @Override public void unbind(T target) {
    target.listviewAttachment = null;
    target.buttonAddAttachment = null;
    target.textviewEmpty = null;
  }
}
