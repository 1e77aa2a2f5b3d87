/*
 * Connects the activity's annotated fields to views in its layout through ButterKnife. bind looks
 * up each view id in the given source, casts the view to the field's declared type and stores it
 * straight into the target. unbind clears those same eleven fields to null. The binder writes the
 * fields directly, so they must stay non-private in the activity, and every field set in bind has
 * a matching null assignment in unbind.
 */
package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drariren.R;

public class BankCardInfoActivity$$ViewBinder<T extends BankCardInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required: findRequiredView fails if the id is absent from the source, and the
   * quoted field description is the text used in that failure. A layout missing any of these ids
   * therefore stops binding at the first missing one, and castView likewise fails if a view's type
   * does not match its field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_username, "field 'textViewUsername'");
    target.textViewUsername = finder.castView(view, R.id.textView_username, "field 'textViewUsername'");
    view = finder.findRequiredView(source, R.id.textview_id_card_info, "field 'textviewIdCardInfo'");
    target.textviewIdCardInfo = finder.castView(view, R.id.textview_id_card_info, "field 'textviewIdCardInfo'");
    view = finder.findRequiredView(source, R.id.textview_bank_card, "field 'textviewBankCard'");
    target.textviewBankCard = finder.castView(view, R.id.textview_bank_card, "field 'textviewBankCard'");
    view = finder.findRequiredView(source, R.id.textview_bank_info, "field 'textviewBankInfo'");
    target.textviewBankInfo = finder.castView(view, R.id.textview_bank_info, "field 'textviewBankInfo'");
    view = finder.findRequiredView(source, R.id.textview_bank_city, "field 'textviewBankCity'");
    target.textviewBankCity = finder.castView(view, R.id.textview_bank_city, "field 'textviewBankCity'");
    view = finder.findRequiredView(source, R.id.button_change_bank_card, "field 'buttonChangeBankCard'");
    target.buttonChangeBankCard = finder.castView(view, R.id.button_change_bank_card, "field 'buttonChangeBankCard'");
    view = finder.findRequiredView(source, R.id.button_shanxin_sign, "field 'buttonShanxinSign'");
    target.buttonShanxinSign = finder.castView(view, R.id.button_shanxin_sign, "field 'buttonShanxinSign'");
    view = finder.findRequiredView(source, R.id.content_bank_state, "field 'contentBankState'");
    target.contentBankState = finder.castView(view, R.id.content_bank_state, "field 'contentBankState'");
    view = finder.findRequiredView(source, R.id.shanxin_content, "field 'shanxinContent'");
    target.shanxinContent = finder.castView(view, R.id.shanxin_content, "field 'shanxinContent'");
    view = finder.findRequiredView(source, R.id.ImageView_contract, "field 'imageViewContract'");
    target.imageViewContract = finder.castView(view, R.id.ImageView_contract, "field 'imageViewContract'");
    view = finder.findRequiredView(source, R.id.button_contract, "field 'buttonContract'");
    target.buttonContract = finder.castView(view, R.id.button_contract, "field 'buttonContract'");
  }

  /**
   * Drops the references so the target no longer holds the views; a field added to bind needs a
   * matching line here too.
   */
  @Override public void unbind(T target) {
    target.textViewUsername = null;
    target.textviewIdCardInfo = null;
    target.textviewBankCard = null;
    target.textviewBankInfo = null;
    target.textviewBankCity = null;
    target.buttonChangeBankCard = null;
    target.buttonShanxinSign = null;
    target.contentBankState = null;
    target.shanxinContent = null;
    target.imageViewContract = null;
    target.buttonContract = null;
  }
}
