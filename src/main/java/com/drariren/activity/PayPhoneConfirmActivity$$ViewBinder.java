package com.drariren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.drariren.R;

/**
 * <p/>
 * {@link butterknife.ButterKnife.ViewBinder} for {@link PayPhoneConfirmActivity}
 * <p/>
 */
public class PayPhoneConfirmActivity$$ViewBinder<T extends PayPhoneConfirmActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Method that binds views to fields in {@link PayPhoneConfirmActivity}
     *
     * @param finder the {@link butterknife.ButterKnife.Finder} that can find views
     * @param target the target, this is the {@link PayPhoneConfirmActivity} that holds views
     * @param source the source, this is generally the view that holds {@link PayPhoneConfirmActivity}
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Both views are required; a missing id throws with the field name.
        view = (View) finder.findRequiredView(source, R.id.textView_pay_bank_phone_content, "field 'textViewPayBankPhoneContent'");
        target.textViewPayBankPhoneContent = (EditText) finder.castView(view, R.id.textView_pay_bank_phone_content, "field 'textViewPayBankPhoneContent'");
        // The button's click listener is attached in initView only after this binding.
        view = (View) finder.findRequiredView(source, R.id.button_confirm, "field 'buttonConfirm'");
        target.buttonConfirm = (Button) finder.castView(view, R.id.button_confirm, "field 'buttonConfirm'");
    }

    /**
     * Method that resets bound {@link View} fields in {@link PayPhoneConfirmActivity}
     *
     * @param target target, this is the {@link PayPhoneConfirmActivity} that holds views
     */
    @Override
    public void unbind(T target) {
        // Both fields are cleared so the activity holds no views after unbinding.
        target.textViewPayBankPhoneContent = null;
        target.buttonConfirm = null;
    }
}
