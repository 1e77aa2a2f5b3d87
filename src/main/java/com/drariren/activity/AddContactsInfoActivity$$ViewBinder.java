/*
 * Binds the contact-entry screen's views for ButterKnife. bind finds each of the five required
 * views by resource id, casts it and stores it on the target activity. unbind sets the same five
 * fields back to null.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

public class AddContactsInfoActivity$$ViewBinder<T extends AddContactsInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edittext_linkman_tel, "field 'edittextLinkmanTel'");
    target.edittextLinkmanTel = finder.castView(view, R.id.edittext_linkman_tel, "field 'edittextLinkmanTel'");
    view = finder.findRequiredView(source, R.id.edittext_linkman_name, "field 'edittextLinkmanName'");
    target.edittextLinkmanName = finder.castView(view, R.id.edittext_linkman_name, "field 'edittextLinkmanName'");
    // The field is named edittextLinkanRelation and is bound to the id edittext_linkman_relation.
    // The description string uses that same field name.
    view = finder.findRequiredView(source, R.id.edittext_linkman_relation, "field 'edittextLinkanRelation'");
    target.edittextLinkanRelation = finder.castView(view, R.id.edittext_linkman_relation, "field 'edittextLinkanRelation'");
    view = finder.findRequiredView(source, R.id.button_submit, "field 'buttonSubmit'");
    target.buttonSubmit = finder.castView(view, R.id.button_submit, "field 'buttonSubmit'");
    view = finder.findRequiredView(source, R.id.open_contact, "field 'openContact'");
    target.openContact = finder.castView(view, R.id.open_contact, "field 'openContact'");
  }

  /**
   * Any field added to bind must also be nulled here.
   */
  @Override public void unbind(T target) {
    target.edittextLinkmanTel = null;
    target.edittextLinkmanName = null;
    target.edittextLinkanRelation = null;
    target.buttonSubmit = null;
    target.openContact = null;
  }
}
