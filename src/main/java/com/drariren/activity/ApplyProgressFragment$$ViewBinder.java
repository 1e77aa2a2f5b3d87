/*
 * Connects an ApplyProgressFragment to its layout: bind looks up each of the fragment's view
 * fields by resource id in the given source and stores the cast view on the target, and unbind
 * clears the same fields again. Both methods handle the same 23 fields. A field added to one must
 * be added to the other, and the fragment's field names and types must match the ids and casts
 * used here.
 */
package com.drariren.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.drariren.R;

/**
 * The type parameter lets one binder serve ApplyProgressFragment and any subclass of it, writing
 * straight to the package-visible fields the fragment declares.
 */
public class ApplyProgressFragment$$ViewBinder<T extends ApplyProgressFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field takes two calls. findRequiredView fetches the view for the id from source and
     * throws if it is absent, naming the field through the quoted description. castView then
     * converts it to the field's declared type and throws if the view is of another kind. A throw
     * stops binding partway and leaves every later field unset.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The scroll container is bound first; the fragment hides or shows it as a whole depending
        // on whether a fetch returned an application.
        view = finder.findRequiredView(source, R.id.srcollview_container_item2, "field 'srcollviewContainerItem2'");
        target.srcollviewContainerItem2 = finder.castView(view, R.id.srcollview_container_item2, "field 'srcollviewContainerItem2'");
        view = finder.findRequiredView(source, R.id.textView_borrow_balance_content, "field 'textViewBorrowBalanceContent'");
        target.textViewBorrowBalanceContent = finder.castView(view, R.id.textView_borrow_balance_content, "field 'textViewBorrowBalanceContent'");
        view = finder.findRequiredView(source, R.id.textView_life_of_loan_content, "field 'textViewLifeOfLoanContent'");
        target.textViewLifeOfLoanContent = finder.castView(view, R.id.textView_life_of_loan_content, "field 'textViewLifeOfLoanContent'");
        // From here the fields are the status images, line images, time texts and titles that the
        // fragment restyles together for each application state.
        view = finder.findRequiredView(source, R.id.sj_tjsq_text, "field 'sjTjsqText'");
        target.sjTjsqText = finder.castView(view, R.id.sj_tjsq_text, "field 'sjTjsqText'");
        view = finder.findRequiredView(source, R.id.jd_zhpgjxz_img, "field 'jdZhpgjxzImg'");
        target.jdZhpgjxzImg = finder.castView(view, R.id.jd_zhpgjxz_img, "field 'jdZhpgjxzImg'");
        view = finder.findRequiredView(source, R.id.sx_zhpgjxz_img, "field 'sxZhpgjxzImg'");
        target.sxZhpgjxzImg = finder.castView(view, R.id.sx_zhpgjxz_img, "field 'sxZhpgjxzImg'");
        view = finder.findRequiredView(source, R.id.sj_zhpgjxz_text, "field 'sjZhpgjxzText'");
        target.sjZhpgjxzText = finder.castView(view, R.id.sj_zhpgjxz_text, "field 'sjZhpgjxzText'");
        view = finder.findRequiredView(source, R.id.jd_shqrjxz_img, "field 'jdShqrjxzImg'");
        target.jdShqrjxzImg = finder.castView(view, R.id.jd_shqrjxz_img, "field 'jdShqrjxzImg'");
        view = finder.findRequiredView(source, R.id.jd_shqrjxz_title, "field 'jdShqrjxzTitle'");
        target.jdShqrjxzTitle = finder.castView(view, R.id.jd_shqrjxz_title, "field 'jdShqrjxzTitle'");
        view = finder.findRequiredView(source, R.id.sx_shqrjxz_img, "field 'sxShqrjxzImg'");
        target.sxShqrjxzImg = finder.castView(view, R.id.sx_shqrjxz_img, "field 'sxShqrjxzImg'");
        view = finder.findRequiredView(source, R.id.sj_shqrjxz_text, "field 'sjShqrjxzText'");
        target.sjShqrjxzText = finder.castView(view, R.id.sj_shqrjxz_text, "field 'sjShqrjxzText'");
        view = finder.findRequiredView(source, R.id.jd_ffjdzjz_img, "field 'jdFfjdzjzImg'");
        target.jdFfjdzjzImg = finder.castView(view, R.id.jd_ffjdzjz_img, "field 'jdFfjdzjzImg'");
        view = finder.findRequiredView(source, R.id.sx_ffjdzjz_img, "field 'sxFfjdzjzImg'");
        target.sxFfjdzjzImg = finder.castView(view, R.id.sx_ffjdzjz_img, "field 'sxFfjdzjzImg'");
        view = finder.findRequiredView(source, R.id.sj_ffjdzjz_text, "field 'sjFfjdzjzText'");
        target.sjFfjdzjzText = finder.castView(view, R.id.sj_ffjdzjz_text, "field 'sjFfjdzjzText'");
        view = finder.findRequiredView(source, R.id.jd_ffjdzjz_title, "field 'jdFfjdzjzTitle'");
        target.jdFfjdzjzTitle = finder.castView(view, R.id.jd_ffjdzjz_title, "field 'jdFfjdzjzTitle'");
        view = finder.findRequiredView(source, R.id.jd_ywj_img, "field 'jdYwjImg'");
        target.jdYwjImg = finder.castView(view, R.id.jd_ywj_img, "field 'jdYwjImg'");
        view = finder.findRequiredView(source, R.id.jd_ywj_title, "field 'jdYwjTitle'");
        target.jdYwjTitle = finder.castView(view, R.id.jd_ywj_title, "field 'jdYwjTitle'");
        view = finder.findRequiredView(source, R.id.sj_yqx_text, "field 'sjYqxText'");
        target.sjYqxText = finder.castView(view, R.id.sj_yqx_text, "field 'sjYqxText'");
        // The last five fields are the controls and containers the fragment attaches click
        // listeners to or shows and hides, rather than timeline parts.
        view = finder.findRequiredView(source, R.id.button_cancel_request, "field 'buttonCancelRequest'");
        target.buttonCancelRequest = finder.castView(view, R.id.button_cancel_request, "field 'buttonCancelRequest'");
        view = finder.findRequiredView(source, R.id.textview_data_null, "field 'textviewDataNull'");
        target.textviewDataNull = finder.castView(view, R.id.textview_data_null, "field 'textviewDataNull'");
        view = finder.findRequiredView(source, R.id.loan_apply_info_relativeLayout, "field 'loanApplyInfoRelativeLayout'");
        target.loanApplyInfoRelativeLayout = finder.castView(view, R.id.loan_apply_info_relativeLayout, "field 'loanApplyInfoRelativeLayout'");
        view = finder.findRequiredView(source, R.id.button_bank, "field 'buttonBank'");
        target.buttonBank = finder.castView(view, R.id.button_bank, "field 'buttonBank'");
        view = finder.findRequiredView(source, R.id.bank_button_message_info, "field 'bankButtonMessageInfo'");
        target.bankButtonMessageInfo = finder.castView(view, R.id.bank_button_message_info, "field 'bankButtonMessageInfo'");
    }

    /**
     * Sets every field bound above back to null, so the fragment holds no view references after
     * its view goes away. The list must stay in step with bind, since any field left out keeps its
     * old view.
     */
    @Override public void unbind(T target) {
        target.srcollviewContainerItem2 = null;
        target.textViewBorrowBalanceContent = null;
        target.textViewLifeOfLoanContent = null;
        target.sjTjsqText = null;
        target.jdZhpgjxzImg = null;
        target.sxZhpgjxzImg = null;
        target.sjZhpgjxzText = null;
        target.jdShqrjxzImg = null;
        target.jdShqrjxzTitle = null;
        target.sxShqrjxzImg = null;
        target.sjShqrjxzText = null;
        target.jdFfjdzjzImg = null;
        target.sxFfjdzjzImg = null;
        target.sjFfjdzjzText = null;
        target.jdFfjdzjzTitle = null;
        target.jdYwjImg = null;
        target.jdYwjTitle = null;
        target.sjYqxText = null;
        target.buttonCancelRequest = null;
        target.textviewDataNull = null;
        target.loanApplyInfoRelativeLayout = null;
        target.buttonBank = null;
        target.bankButtonMessageInfo = null;
    }
}
