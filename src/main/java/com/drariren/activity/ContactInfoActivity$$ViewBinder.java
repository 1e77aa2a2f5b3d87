/*
 * Connects ContactInfoActivity's contact list, add-contact text and empty-list label to their
 * views. bind looks up each id in the source and assigns the cast view, and unbind clears the same
 * three fields.
 */
package com.drariren.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drariren.R;

public class ContactInfoActivity$$ViewBinder<T extends com.drariren.activity.ContactInfoActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A layout lacking any of these ids makes findRequiredView fail the bind; the quoted name
    // identifies the field in that error.
    view = finder.findRequiredView(source, R.id.listView_family_linkman, "field 'listViewFamilyLinkman'");
    target.listViewFamilyLinkman = finder.castView(view, R.id.listView_family_linkman, "field 'listViewFamilyLinkman'");
    view = finder.findRequiredView(source, R.id.TextView_add_contact, "field 'textViewAddContact'");
    target.textViewAddContact = finder.castView(view, R.id.TextView_add_contact, "field 'textViewAddContact'");
    view = finder.findRequiredView(source, R.id.textview_contacts_empty, "field 'textviewContactsEmpty'");
    target.textviewContactsEmpty = finder.castView(view, R.id.textview_contacts_empty, "field 'textviewContactsEmpty'");
  }

  @Override public void unbind(T target) {
    target.listViewFamilyLinkman = null;
    target.textViewAddContact = null;
    target.textviewContactsEmpty = null;
  }
}
